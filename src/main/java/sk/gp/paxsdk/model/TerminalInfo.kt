/*
 * Reads terminal identity values from the device's system module, getting the DAL and its Sys
 * module lazily on first use. Each public property fetches its value once and caches it, or caches
 * an empty string if the lookup fails.
 */
package sk.gp.paxsdk.model

import android.content.Context
import android.util.Log
import com.pax.dal.IDAL
import com.pax.dal.ISys
import com.pax.dal.entity.ETermInfoKey
import com.pax.neptunelite.api.NeptuneLiteUser

class TerminalInfo(context: Context) {

    private val TAG = "TerminalInfo"
    private val dal: IDAL by lazy {
        NeptuneLiteUser.getInstance().getDal(context)
    }

    /**
     * A failure here is rethrown, not cached, so each later property access retries it; the
     * properties below catch it and keep "".
     */
    private val sys: ISys by lazy {
        try {
            dal.getSys()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get Sys module from DAL", e)
            throw IllegalStateException("Failed to initialize Sys module. DAL may be null.", e)
        }
    }

    val serialNumber: String by lazy {
        try {
            // Each property calls getTermInfo separately, and a missing key yields "" rather than
            // null.
            sys.getTermInfo()[ETermInfoKey.SN] ?: ""
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "Serial Number could not be obtained", e)
            ""
        }
    }

    val modelName: String by lazy {
        try {
            sys.getTermInfo()[ETermInfoKey.MODEL] ?: ""
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "Model Name could not be obtained", e)
            ""
        }
    }

    val osVersion: String by lazy {
        try {
            sys.getTermInfo()[ETermInfoKey.AP_VER] ?: ""
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "OS Version could not be obtained", e)
            ""
        }
    }

    val partNumber: String by lazy {
        try {
            sys.getPN() ?: ""
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "Part Number could not be obtained", e)
            ""
        }
    }

    /**
     * Writes every key as "NAME: value" on its own line, with absent values printed as null, then
     * the part number; any failure drops the whole text.
     */
    val fullInfoString: String by lazy {
        try {
            val termInfo = sys.getTermInfo()
            val sb = StringBuilder()
            ETermInfoKey.entries.forEach { key ->
                sb.appendLine("${key.name}: ${termInfo[key]}")
            }
            sb.append("PN: ${sys.getPN()}")
            sb.toString()
        } catch (e: Exception) {
            Log.e(TAG, "Full Terminal Info could not be obtained", e)
            ""
        }
    }
}
