/*
 * Runs a caller callback as a dispatcher task. If the target object is disposed, the task logs a
 * warning and stops, except when the code is 110. Otherwise it adds the code to the request's
 * detail codes and invokes the callback with the subject and the failure. Whether the callback
 * returns or throws, the finally block builds a timing record and hands the code and the pending
 * error to the dispatcher. A throw from the callback is not propagated; it is stored in the
 * dispatcher's shared pending error, which the finally block reads back.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.CallerCallback
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

internal class CallerCallbackTask(
    private val obj: Any,
    private val code: Int,
    private val request: ManagedRequest?,
    private val background: Boolean,
    private val handler: CallbackHandler?,
    private val tag: String,
    private val callback: CallerCallback,
    private val subject: ManagedRequest?,
    private val failure: FailureImpl?
) : () -> Unit {
    override fun invoke(): Unit = execute()
    fun execute() {
        val disposed = obj.isDisposed(false)
        // Code 110 still runs on a disposed target, and its stat then records disposed as true.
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
            callback.invoke(subject, failure)
        } catch (t: Throwable) {
            Dispatcher.pendingError = t to false
        } finally {
            val (ed, processed) = Dispatcher.pendingError
            val resumed = Dispatcher.isResumed
            val stat = StatRecord(code, timeStart, "exec", resumed, background, disposed, ed)
            request?.stats(stat)?.remove(code)
            handler?.execStats?.record(stat)
            Dispatcher.raise(code, ed, processed)
        }
    }
}
