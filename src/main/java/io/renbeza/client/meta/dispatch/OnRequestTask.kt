/*
 * Delivers a request to a handler's onRequest callback on the dispatcher, passing the subject
 * request. A disposed target stops the task with a warning unless the code is 110. Otherwise the
 * code is added to the request's detail codes and the callback runs under a timer. Any throw is
 * kept in Dispatcher.pendingError rather than rethrown.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

internal class OnRequestTask(
    private val obj: Any,
    private val code: Int,
    private val request: ManagedRequest?,
    private val background: Boolean,
    private val handler: CallbackHandler?,
    private val tag: String,
    private val onRequest: RequestHandlerOnRequest,
    private val subject: ManagedRequest
) : () -> Unit {

    override fun invoke(): Unit = execute()

    fun execute() {
        val disposed = obj.isDisposed(false)
        if (disposed && code != 110) {
            val logger = Dispatcher.log
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val target = obj.toString()
                val stmt = IllegalStateException("!dispatch: ${tag} ~ ${request?.id ?: target}", null)
                    .withContext(Dispatcher.context)
                val msg: Any? = logger.messageOnce(stmt, "Cannot dispatch, disposed: %s ~ %s", tag, target)
                if (msg is LogMessage) logger.logAtTag(logger.tag, Log.WARN, msg)
                else if (msg != null) logger.logFormatAtTag(logger.tag, Log.WARN, msg)
            }
            return
        }
        request?.detailCodes?.add(code)
        val timeStart = System.currentTimeMillis()
        try {
            // A target that is not a managed request fails here and is recorded like a handler failure
            obj as ManagedRequest
            onRequest.onRequest(subject)
        } catch (t: Throwable) {
            // The false half of the pair is passed on to Dispatcher.raise as its processed flag.
            Dispatcher.pendingError = t to false
        } finally {
            // This is read in finally so the stat and raise see this call's error when it threw,
            // or the shared value already held otherwise.
            val (ed, processed) = Dispatcher.pendingError
            val resumed = Dispatcher.isResumed
            val stat = StatRecord(code, timeStart, "exec", resumed, background, disposed, ed)
            request?.stats(stat)?.remove(code)
            handler?.execStats?.record(stat)
            Dispatcher.raise(code, ed, processed)
        }
    }
}
