/*
 * Renders a nullable thread for logs as its id, "=", and its string.
 */
package io.renbeza.client.samples

/**
 * Formats a thread as "<thread id>=<thread>".
 */
internal object ClientSamplesClientOptionsMyLooperHandlerSampleThreadStrClosure : (Thread?) -> String? {

    override fun invoke(thread: Thread?): String? {
        if (thread != null) {
            return thread.id.toString() + "=" + thread
        }
        // A null thread yields null, not a string.
        return null
    }

}
