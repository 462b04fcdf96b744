/*
 * Runs one capability callback as a deferred zero-argument task, and skips the callback when its
 * target has been disposed. A disposed target with any code other than 110 only produces a
 * warning. Otherwise the code is added to the managed request's pending set, and
 * pendingHandler.handle runs with the request's capabilities. Anything the callback throws is
 * parked in CallbackExecutor rather than thrown. The finally block then takes the parked failure
 * back, builds a StatRecord, updates the request and handler statistics, and passes the failure to
 * CallbackExecutor.raise.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed
import java.lang.System.currentTimeMillis

internal class CapabilityTask(
        private val target: Any,
        private val hashCode: Int,
        private val managed: ManagedRequest?,
        private val isDisposed: Boolean,
        private val handler: CallbackHandler?,
        private val message: String,
        private val pendingHandler: Handler2,
        private val processor: RequestDispatcher,
        private val pendingRequest: ManagedRequest,
        private val pendingFailure: FailureImpl,
        private val duration: Long
) : () -> Unit {

    override fun invoke() {
        val disposed = target.isDisposed(alsoCheckNode = false)
        // Code 110 skips the disposed check, so such a task still runs on a disposed target.
        // LockedDispatch and LockedExecTask pass this same value to dispatchCallback.
        if (disposed && hashCode != 110) {
            val logger = CallbackExecutor.loggerOf()
            if (logger != null && logger.isLoggable(Log.WARN)) {
                val targetString = target.toString()
                val id = managed?.getId() ?: targetString
                val entry = logger.createMessage(
                        IllegalStateException("!dispatch: $message ~ $id", null).attachTrace(CallbackExecutor.traceOf()),
                        "Cannot dispatch, disposed: %s ~ %s", message, targetString)
                // Both logging branches end in a return, so a disposed target never reaches the
                // callback or the stat recording below.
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
        // The code is added before the try, so the finally block always runs for a code that was
        // added.
        managed?.getPending()?.add(hashCode)
        val startExec = currentTimeMillis()
        try {
            (target as ManagedRequest).apply {
                // A true result from handle reports pendingFailure through the dispatcher, with
                // the duration captured when the task was built.
                val predicate = pendingHandler.handle(processor, pendingRequest, pendingFailure, pendingRequest.getCapabilities())
                if (predicate) processor.reportFailure(pendingFailure, true, duration)
            }
        } catch (x: Throwable) {
            // Failures of the callback are recorded and raised below, not thrown
            CallbackExecutor.setPendingFailure(x to false)
        } finally {
            // Takes back whatever was parked, either by the catch above (with false as the
            // continue flag) or by the callback itself.
            val (failure, shouldContinue) = CallbackExecutor.takePendingFailure()
            val resumed = CallbackExecutor.isResumed()
            // Records both disposed states. isDisposed is fixed at construction, and disposed is
            // read at run time. For code 110, disposed can be true here.
            val stat = StatRecord(hashCode, startExec, "exec", resumed, isDisposed, disposed, failure)
            managed?.requestStats(stat)?.remove(hashCode)
            handler?.getExecStats()?.record(stat)
            // Raising comes last, so the stats are already recorded before raise acts on the
            // failure.
            CallbackExecutor.raise(hashCode, failure, shouldContinue)
        }
    }

}
