/*
 * Runs a handler's success path as a deferred task, with the same disposal guard and bookkeeping
 * as the other callback tasks. If the target is disposed and the code is not 110, a warning may be
 * logged and nothing runs. Otherwise the code is added to the managed request's pending set, and
 * pendingHandler.handle runs with no request and the capabilities given at construction. A true
 * result reports pendingFailure with the stored duration. Any throwable is parked in
 * CallbackExecutor, and the finally block always records a StatRecord and passes the failure to
 * CallbackExecutor.raise.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed
import java.lang.System.currentTimeMillis

internal class SuccessTask(
        private val target: Any,
        private val hashCode: Int,
        private val managed: ManagedRequest?,
        private val isDisposed: Boolean,
        private val handler: CallbackHandler?,
        private val message: String,
        private val pendingHandler: Handler2,
        private val processor: RequestDispatcher,
        private val pendingFailure: FailureImpl,
        private val capabilities: Capabilities,
        private val duration: Long
) : () -> Unit {

    override fun invoke() {
        val disposed = target.isDisposed(alsoCheckNode = false)
        // Code 110 bypasses disposal, so the callback runs even on a disposed target.
        if (disposed && hashCode != 110) {
            val logger = CallbackExecutor.loggerOf()
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val targetString = target.toString()
                val id = managed?.getId() ?: targetString
                val entry = logger.createMessage(
                        IllegalStateException("!dispatch: $message ~ $id", null).attachTrace(CallbackExecutor.traceOf()),
                        "Cannot dispatch, disposed: %s ~ %s", message, targetString)
                // Each logging branch ends at a return, so the bookkeeping in finally is never
                // reached for a disposed target.
                if (entry is LogMessage) {
                    logger.log(logger.tag(), Log.WARN, entry)
                    return
                }
                if (entry != null) {
                    logger.logFormat(logger.tag(), Log.WARN, entry)
                }
            }
            return
        }
        managed?.getPending()?.add(hashCode)
        val startExec = currentTimeMillis()
        try {
            (target as Handler2).apply {
                // Unlike CapabilityTask, the request argument is null here, and the capabilities
                // come from the constructor rather than from a request.
                val predicate = pendingHandler.handle(processor, null, pendingFailure, capabilities)
                if (predicate) processor.reportFailure(pendingFailure, true, duration)
            }
        } catch (x: Throwable) {
            // Failures of the callback are recorded and raised below, not thrown
            CallbackExecutor.setPendingFailure(x to false)
        } finally {
            val (failure, shouldContinue) = CallbackExecutor.takePendingFailure()
            val resumed = CallbackExecutor.isResumed()
            // The disposed flag read at run time can be true only for code 110.
            val stat = StatRecord(hashCode, startExec, "exec", resumed, isDisposed, disposed, failure)
            managed?.requestStats(stat)?.remove(hashCode)
            // Stats are recorded on the handler only when one was provided, and on the managed
            // request only when it is non-null.
            handler?.getExecStats()?.record(stat)
            CallbackExecutor.raise(hashCode, failure, shouldContinue)
        }
    }

}
