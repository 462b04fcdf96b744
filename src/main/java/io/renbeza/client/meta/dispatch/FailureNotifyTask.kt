/*
 * Runs an Action's failure callback as a deferred task, with no request argument. A disposed
 * target, except for one request code, is only warned about. Otherwise the target is cast to
 * Action and its onFailure is called. A finally block then takes the pending failure, records
 * timing and disposal state in a StatRecord, updates request and handler stats, and raises the
 * failure.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.Action
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

@Suppress("CanBeParameter", "KDocUnresolvedReference", "MemberVisibilityCanBePrivate", "RemoveRedundantQualifierName")
class FailureNotifyTask internal constructor(private val target: Any, private val requestCode: Int, private val request: ManagedRequest?, private val warnOverride: Boolean, private val handler: CallbackHandler?, private val description: String, private val dispatcher: RequestDispatcher, private val failure: FailureImpl) : () -> Unit {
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
    // The request code is noted before the callback, so it stays recorded even if the callback
    // throws.
    request?.detailCodes?.add(requestCode)
    val startTime = System.currentTimeMillis()
    try {
      // A target that is not an Action causes a ClassCastException, which the catch stores as the
      // pending failure.
      val action = target as Action<*>
      // null goes where ActionFailureTask passes the failed request.
      action.onFailure(dispatcher, null, failure)
    } catch (ex: Throwable) {
      CallbackDispatcher.setPendingStatic(ex to false)
    } finally {
      val pending = CallbackDispatcher.takePendingFailure()
      val execException = pending.component1()
      val execTypeOverflow = pending.component2()
      val resumed = CallbackDispatcher.isResumed()
      // The record keeps disposedChecked, which is false on this path unless the request code is
      // the exempt one.
      val record = StatRecord(requestCode, startTime, "exec", resumed, warnOverride, disposedChecked, execException)
      if (request != null) {
        StatsRegistry.statsOf(request, record).remove(requestCode)
      }
      handler?.execStats?.add(record)
      CallbackDispatcher.raise(requestCode, execException, execTypeOverflow)
    }
  }

}
