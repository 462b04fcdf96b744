/*
 * Renders a nullable handler for logs as its looper thread's id, "=", and the handler's string.
 */
package io.renbeza.client.samples

import android.os.Handler

/**
 * Formats a handler as "<looper thread id>=<handler>".
 */
internal object ClientSamplesClientOptionsMyLooperHandlerSampleHandlerStrClosure : (Handler?) -> String? {

    override fun invoke(handler: Handler?): String? {
        if (handler != null) {
            return handler.looper.thread.id.toString() + "=" + handler
        }
        // A null handler yields null rather than a string.
        return null
    }

}
