/*
 * Runs an Action's failure callback as a deferred task, passing null for the request. A disposed
 * target, except for one request code, gets a one-time warning and is not called. Otherwise the
 * callback runs, and the finally block takes the pending failure, builds a StatRecord, removes the
 * code from the request's stats, appends to the handler's stats and calls raise.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Action
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

@Suppress("CanBeParameter", "KDocUnresolvedReference", "MemberVisibilityCanBePrivate", "RemoveRedundantQualifierName")
class FailureTask internal constructor(private val target: Any, private val requestCode: Int, private val request: ManagedRequest?, private val warnOverride: Boolean, private val handler: CallbackHandler?, private val description: String, private val dispatcher: RequestDispatcher, private val failure: FailureImpl) : () -> Unit {
  override fun invoke() {
    val disposedChecked = target.isDisposed(false)
    // Request code 110 is still dispatched to a disposed target
    if (disposedChecked && requestCode != 110) {
      val log = CallbackDispatcher.loggerOf()
      if (log != null) {
        if (log.isLoggable(Log.WARN)) {
          val targetText = target.toString()
          val detail = "!dispatch: ${description} ~ ${request?.id ?: targetText}"
          val stateError = IllegalStateException(detail, null)
          val ex = Errors.attachContext(stateError, CallbackDispatcher.clientOf())
          val message = log.messageOnce(ex, "Cannot dispatch, disposed: %s ~ %s", description, targetText)
          if (message is LogMessage) {
            log.logAtTag(log.getTag(), Log.WARN, message)
          } else if (message != null) {
            log.logOnceAtTag(log.getTag(), Log.WARN, message)
          }
        }
      }
      return
    }
    // The code is added before the try, so it stays on the request even when the callback fails.
    request?.detailCodes?.add(requestCode)
    val startTime = System.currentTimeMillis()
    try {
      // A target of another type throws ClassCastException here, which is caught and raised like a
      // callback failure.
      val action = target as Action<*>
      action.onFailure(dispatcher, null, failure)
    } catch (ex: Throwable) {
      CallbackDispatcher.setPendingStatic(ex to false)
    } finally {
      val pending = CallbackDispatcher.takePendingFailure()
      val execException = pending.component1()
      val execTypeOverflow = pending.component2()
      val resumed = CallbackDispatcher.isResumed()
      // The record is built after the pending failure is taken, so it holds whatever the callback
      // or the catch stored.
      val record = StatRecord(requestCode, startTime, "exec", resumed, warnOverride, disposedChecked, execException)
      if (request != null) {
        StatsRegistry.statsOf(request, record).remove(requestCode)
      }
      handler?.execStats?.add(record)
      // raise runs last, after all statistics are updated.
      CallbackDispatcher.raise(requestCode, execException, execTypeOverflow)
    }
  }

}
