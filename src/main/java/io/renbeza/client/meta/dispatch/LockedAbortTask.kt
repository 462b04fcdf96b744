/*
 * Aborts a managed request while holding a shared ReentrantLock, and returns whether the abort
 * took effect together with the failure it used. The lock is first tried for one second. On
 * timeout or interruption a warning is logged and the task then blocks on the lock without limit,
 * so the abort body always runs under the lock and the finally block always releases it. The body
 * matches QuickAbortTask: the request's state picks the engine, the processor or no abort at all.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestState
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

internal class LockedAbortTask(
    private val lock: ReentrantLock,
    private val logger: Logger2?,
    private val request: ManagedRequest,
    private val code: Int,
    private val tag: String,
    private val processor: RequestProcessor,
    private val quick: Boolean,
    private val coerced: Boolean
) : () -> Pair<Boolean, FailureImpl> {

    override fun invoke(): Pair<Boolean, FailureImpl> {
        // One second, which is also passed to the warning as its %d argument.
        val timeoutMs = 1 * 1000L
        val startTime = System.currentTimeMillis()
        val locked = try {
            lock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (ie: InterruptedException) {
            // An interrupt while waiting is treated like a timeout and leads to the blocking
            // lock() below.
            false
        }
        if (!locked) {
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val msg: Any? = logger.messageOnce(IllegalStateException(), "__84bf43fd235228c36bb8c56e038b2d5e099f03645a240280564ff4d2e1270f01__%d__114e8b8e244b30c04b29030fb8186dafa2ff2c10a75d0b31efbca39ef1024955__", timeoutMs)
                if (msg is LogMessage) logger.logAtTag(logger.tag, Log.WARN, msg)
                else if (msg != null) logger.logFormatAtTag(logger.tag, Log.WARN, msg)
            }
            // After the timeout, wait for the lock without limit
            lock.lock()
        }
        try {
            // Code 800 is fixed; the caller's code goes into detailedCode and the tag into
            // message.
            val failure = FailureImpl(requestId = request.requestId, code = 800, detailedCode = code, message = tag)

            val log = processor.log
            if (log != null && log.isLoggable(Log.INFO)) {
                // With quick true, coerced false and a submitted request, the line reads "Quick
                // abort requested by client for submitted request: ...".
                val status = if (quick) "Quick a" else "A"
                val coercion = if (coerced) "coerced for" else "requested by"
                val msg: Any? = log.messageOnce(
                    "%sbort %s client for %srequest: %s -> (%d, %s)",
                    status, coercion, if (request.submitted != null) "submitted " else "", request,
                    failure.detailedCode, failure.message
                )
                if (msg is LogMessage) log.logAtTag(log.tag, Log.INFO, msg)
                else if (msg != null) log.logFormatAtTag(log.tag, Log.INFO, msg)
            }
            // The failure is returned even when the state is neither PROCESSING nor CREATED and
            // the result is false.
            return request.state.let {
                when (it) {
                    RequestState.PROCESSING -> if (!request.readOnly)
                        processor.engine.abort(request, failure, quick)
                    else processor.abortRequest(request, failure,
                        if (quick) RequestHandlerOnAbort.Aborted.GRANTED_QUICK
                        else RequestHandlerOnAbort.Aborted.GRANTED)
                    RequestState.CREATED -> {
                        processor.abortRequest(request, failure,
                            if (quick) RequestHandlerOnAbort.Aborted.GRANTED_QUICK
                            else RequestHandlerOnAbort.Aborted.GRANTED)
                    }
                    else -> false
                }
            } to failure

        } finally {
            lock.unlock()
            val timeEnd = System.currentTimeMillis()
        }
    }
}
