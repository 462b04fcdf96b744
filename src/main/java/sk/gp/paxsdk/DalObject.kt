package sk.gp.paxsdk

import android.content.Context
import com.pax.dal.IDAL

/**
 * General superclass for wrapper objects around the [IDAL] object.
 *
 * @property dal [IDAL] instance
 * @property context [Context] instance
 */
abstract class DalObject(val dal: IDAL, val context: Context)
