/*
 * Runs the onFailure callback of a target that is itself a FailureHandler, unless the target
 * reports as disposed. When isDisposed is true and the code is anything but 110, it only logs a
 * warning and never calls the handler. Otherwise it adds the code to the request's detail codes
 * and times the callback. On every exit path it then takes the pending failure from RenbezaState,
 * builds a CallbackEvent, removes the code from the request's exec stats, records the event on the
 * owner and hands it to state.raise.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.FailureHandler
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

class FailureDispatchTask(private val target: Any, private val code: Int, private val request: ManagedRequest?, resumed: Boolean, private val owner: DisposableHandler?, private val reason: String, private val processor: RequestProcessor, private val failure: FailureImpl) : () -> Unit {
    /**
     * This is the resume state seen when the task was built; the CallbackEvent stores it next to
     * isResumed() read after the callback, so the two can differ.
     */
    private val resumed: Boolean = resumed

    override fun invoke() {
        val disposed = isDisposed(target, false)
        val state = RenbezaState

        // Code 110 skips the disposed check, so it is dispatched even to a disposed target.
        if (disposed && code != 110) {
            state.logger?.apply {
                if (isLoggable(Log.WARN)) {
                    val targetToId = target.toString()
                    val roleAndId = "$reason ~ ${request?.id ?: targetToId}"
                    val message = formatWithCause(IllegalStateException("!dispatch: $roleAndId", null).withAppSwitchFrame(state.client),
                            "Cannot dispatch, disposed: %s ~ %s", reason, targetToId)
                    if (message is LogMessage) write(tag(), Log.WARN, message)
                    else if (message != null) writeFormatted(tag(), Log.WARN, message)
                }
            }
        }
        else {
            // The code is added before the callback runs and removed from the exec stats after it,
            // whichever way the callback ends.
            request?.apply { detailCodes?.add(code) }

            val start = System.currentTimeMillis()
            // The cast is inside the try, so a target that is not a FailureHandler throws
            // ClassCastException and follows the same catch path as a failing callback.
            try {
                (target as FailureHandler).onFailure(processor, null, failure)
            }
            catch (t: Throwable) {
                try {
                    // Parks the throwable in shared state so that takePendingFailure returns it to
                    // raise. If storing it throws, the stats are still recorded and raised before
                    // that second error is rethrown.
                    state.pendingStatic = t to false
                }
                catch (eh: Throwable) {
                    val (exception, forgotten) = state.takePendingFailure()
                    val resumedNow = state.isResumed()
                    val event = CallbackEvent(code, start, "exec", resumedNow, resumed, disposed, exception)
                    request?.apply { getExecStats(event).remove(code) }
                    owner?.execStats?.record(event)
                    state.raise(code, exception, forgotten)
                    throw eh
                }

                val (exception, forgotten) = state.takePendingFailure()
                val resumedNow = state.isResumed()
                val event = CallbackEvent(code, start, "exec", resumedNow, resumed, disposed, exception)
                request?.apply { getExecStats(event).remove(code) }
                owner?.execStats?.record(event)
                state.raise(code, exception, forgotten)
                return
            }

            // Normal completion: takePendingFailure may still return a failure left there during
            // the callback.
            val (exception, forgotten) = state.takePendingFailure()
            val resumedNow = state.isResumed()
            val event = CallbackEvent(code, start, "exec", resumedNow, resumed, disposed, exception)
            request?.apply { getExecStats(event).remove(code) }
            owner?.execStats?.record(event)
            state.raise(code, exception, forgotten)
        }
    }
}
