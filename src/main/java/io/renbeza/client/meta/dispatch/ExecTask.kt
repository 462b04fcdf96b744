/*
 * Runs one action on a value unless the value is disposed, and records execution statistics. While
 * the action runs, its callbackId sits in the request's detailCodes. After the action, the pending
 * failure is taken from Dispatcher, stored in a "exec" StatRecord that goes to both the request
 * and handler exec statistics, and forwarded to raiseThrowable. Callback id 110 runs even on a
 * disposed value.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log.WARN
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

internal class ExecTask(
    private val value: Any,
    private val callbackId: Int,
    private val request: ManagedRequest?,
    private val action: (Any) -> Unit,
    private val notOnThread: Boolean,
    private val callbackHandler: CallbackHandler?,
    private val description: String,
) : () -> Unit {

    override fun invoke() {
        val isDisposed = value.isDisposed(false)

        // callback id 110 is still executed when disposed
        if (isDisposed && callbackId != 110) {
            // Every exit from this branch skips the action without recording statistics.
            val fault = Dispatcher.loggerOf()
            if (fault?.isLoggable(WARN) == true) {
                val valueDetail = value.toString()
                val valueId = request?.id ?: valueDetail
                val detail = "!dispatch: $description ~ $valueId"
                val message = fault.messageOnce(IllegalStateException(detail, null).withAppSwitchFrame(Dispatcher.clientOf()),
                    "Cannot dispatch, disposed: %s ~ %s", description, valueDetail)
                if (message is LogMessage) {
                    fault.logMessage(fault.tag, WARN, message)
                    return
                }
                if (message != null) {
                    fault.logFormat(fault.tag, WARN, message)
                    return
                }
            }
            return
        }

        // The id is removed again after the action, so detailCodes holds only actions still
        // running.
        request?.detailCodes?.add(callbackId)

        val start = System.currentTimeMillis()
        try {
            action.invoke(value)
        } catch (e: Throwable) {
            // A throw from the action is not rethrown; it is stored as the pending failure with
            // rethrow false and then picked up by the normal path below.
            try {
                Dispatcher.setPendingStatic(Pair(e, false))
            } catch (e: Throwable) {
                // This path runs only if storing the pending failure itself throws; it records the
                // same statistics and then rethrows that storing error.
                val pending = Dispatcher.takePendingFailure()
                val stats = StatRecord(callbackId, start, "exec", Dispatcher.isResumed(), notOnThread, isDisposed, pending.first)
                request?.execStats?.add(stats)
                request?.detailCodes?.remove(callbackId)
                callbackHandler?.execStats?.add(stats)
                Dispatcher.raiseThrowable(callbackId, pending.first, pending.second)
                throw e
            }
        }

        val pending = Dispatcher.takePendingFailure()
        // pending.first, the failure or null, is stored in the record, so a failed action is still
        // counted.
        val stats = StatRecord(callbackId, start, "exec", Dispatcher.isResumed(), notOnThread, isDisposed, pending.first)
        request?.execStats?.add(stats)
        request?.detailCodes?.remove(callbackId)
        callbackHandler?.execStats?.add(stats)
        Dispatcher.raiseThrowable(callbackId, pending.first, pending.second)
    }
}
