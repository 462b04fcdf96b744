/*
 * Runs as a no-argument function that delivers a request's final callback. If the action is
 * disposed and the request code is not 110, it logs a warning and returns without calling back.
 * Otherwise it records the code on the request and calls the final handler. In `finally` it takes
 * any pending failure from DispatchState, builds a StatRecord, stores it on the request tracking
 * and the handler's stats, and then passes the failure to `DispatchState.raise`.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Action
import io.renbeza.client.RequestHandlerOnFinal
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

/** Delivers the final callback of a request, recording its execution stats. */
internal class ExecuteTask(
        private val action: Any,
        private val requestCode: Int,
        private val request: ManagedRequest?,
        private val resumed: Boolean,
        private val handler: CallbackHandler<*>?,
        private val label: String,
        private val finalHandler: RequestHandlerOnFinal,
        private val dispatcher: RequestDispatcher,
        private val timeout: Long?,
        private val processingActivity: Any?,
) : () -> Unit {

   override fun invoke() {

      val disposed = isDisposed(action, false)
      // Request code 110 skips the disposed check, so its callback still runs.
      if (disposed && requestCode != 110) {
         // disposed: log at level 5 and skip the callback
         val logger = DispatchState.logger
         if (logger != null && logger.isLoggable(Log.WARN)) {
            val actionText = action.toString()
            val message = logger.message(withAppSwitchFrame(IllegalStateException("!dispatch: $label ~ ${request?.id ?: actionText}", null), DispatchState.client), "Cannot dispatch, disposed: %s ~ %s", label, actionText)
            // A LogMessage is logged directly; any other non-null result is logged as formatted
            // text.
            if (message is LogMessage) {
               logger.log(logger.tag, Log.WARN, message)
               return
            }
            if (message != null) {
               logger.logFormatted(logger.tag, Log.WARN, message)
            }
         }
         return
      }

      request?.detailCodes?.add(requestCode)

      val m2 = System.currentTimeMillis()
      try {

         // For a non-Action value this cast throws ClassCastException, which the catch below
         // stores as the pending failure.
         action as Action<*>
         finalHandler.onFinal(dispatcher, timeout, null, processingActivity)

      } catch (t: Throwable) {

         // keep the failure pending, it is raised below
         DispatchState.pendingFailure = t to false

      }
      finally {

         // take any pending failure, if any
         val (fail, ref) = DispatchState.takePendingFailure()

         // `m2` is the start time taken before the handler call; `disposed` can only be true here
         // when the code is 110.
         val stat = StatRecord(requestCode, m2, "exec", DispatchState.debugging, resumed, disposed, fail)

         request?.let { track(it, stat).remove(requestCode) }

         handler?.execStats?.add(stat)

         // `raise` runs after the stat has been stored, so a failure is raised only once its stats
         // are recorded.
         DispatchState.raise(requestCode, fail, ref)

      }

   }

}
