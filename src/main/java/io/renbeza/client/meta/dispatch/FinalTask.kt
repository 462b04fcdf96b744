/*
 * Runs a request handler's final callback on the dispatcher, passing the processor, timestamp,
 * subject and extra value. The flow matches the other dispatch tasks: a disposed target stops with
 * a warning unless the code is 110, and the code is added to the request's detail codes before the
 * call is timed. Any throw is caught into Dispatcher.pendingError. The finally block reads that
 * shared pair back, records an exec stat on the request and the handler, and calls
 * Dispatcher.raise with it.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.RequestHandlerOnFinal
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

internal class FinalTask(
    private val obj: Any,
    private val code: Int,
    private val request: ManagedRequest?,
    private val background: Boolean,
    private val handler: CallbackHandler?,
    private val tag: String,
    private val onFinal: RequestHandlerOnFinal,
    private val processor: RequestProcessor,
    private val timestamp: Long?,
    private val subject: ManagedRequest?,
    private val extra: Any?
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
        // StatRecord gets this start time, and the record is built in finally after the handler
        // returns or throws.
        val timeStart = System.currentTimeMillis()
        try {
            // A target that is not a managed request fails here and is recorded like a handler failure
            obj as ManagedRequest
            onFinal.onFinal(processor, timestamp, subject, extra)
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
