package io.renbeza.client

import android.os.Handler

/**
 * Something that names the [Handler] its callbacks run on.
 */
interface Handled {

    val handler: Handler?

    val threadNaming: Boolean get() = true

}
