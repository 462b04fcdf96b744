/*
 * Runs a request's failure action as a deferred task, with the same disposal guard and bookkeeping
 * as the other callback tasks. If the target is disposed and the code is not 110, a warning is
 * logged when WARN is enabled, and nothing runs. Otherwise the code is added to the pending set,
 * and the target's action receives onFailure. Any throwable is parked in CallbackExecutor, and the
 * finally block always builds a StatRecord, records it, and hands the failure to
 * CallbackExecutor.raise.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed
import java.lang.System.currentTimeMillis

internal class FailureTask2(
        private val target: Any,
        private val hashCode: Int,
        private val managed: ManagedRequest?,
        private val isDisposed: Boolean,
        private val handler: CallbackHandler?,
        private val message: String,
        private val processor: RequestDispatcher,
        private val pendingRequest: ManagedRequest,
        private val pendingFailure: FailureImpl
) : () -> Unit {

    override fun invoke() {
        val disposed = target.isDisposed(alsoCheckNode = false)
        // Only code 110 gets past a disposed target.
        if (disposed && hashCode != 110) {
            val logger = CallbackExecutor.loggerOf()
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val targetString = target.toString()
                val id = managed?.getId() ?: targetString
                val entry = logger.createMessage(
                        IllegalStateException("!dispatch: $message ~ $id", null).attachTrace(CallbackExecutor.traceOf()),
                        "Cannot dispatch, disposed: %s ~ %s", message, targetString)
                // When createMessage returns a LogMessage, it is logged and the method returns at
                // once. Any other non-null entry goes through logFormat instead.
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
        // The code is added before execution starts, so it is already registered while onFailure
        // runs.
        managed?.getPending()?.add(hashCode)
        val startExec = currentTimeMillis()
        try {
            (target as ManagedRequest).getAction().onFailure(processor, pendingRequest, pendingFailure)
        } catch (x: Throwable) {
            // Failures of the callback are recorded and raised below, not thrown
            CallbackExecutor.setPendingFailure(x to false)
        } finally {
            // This failure is what reaches raise. It is null unless something was parked during
            // the callback.
            val (failure, shouldContinue) = CallbackExecutor.takePendingFailure()
            val resumed = CallbackExecutor.isResumed()
            // The stat carries the start time taken just before the callback, so elapsed time
            // covers only the onFailure call.
            val stat = StatRecord(hashCode, startExec, "exec", resumed, isDisposed, disposed, failure)
            managed?.requestStats(stat)?.remove(hashCode)
            handler?.getExecStats()?.record(stat)
            CallbackExecutor.raise(hashCode, failure, shouldContinue)
        }
    }

}
