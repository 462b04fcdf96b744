/*
 * Runs an action's failure callback as a deferred task. The target must itself be a
 * ManagedRequest, whose action receives the dispatcher, the failed request and the failure. It
 * uses the same disposed-target check, logging and finally-block accounting as AbortTask: the
 * pending failure is taken, recorded with the start time, removed from the request's stats and
 * raised.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

@Suppress("CanBeParameter", "KDocUnresolvedReference", "MemberVisibilityCanBePrivate", "RemoveRedundantQualifierName")
class ActionFailureTask internal constructor(private val target: Any, private val requestCode: Int, private val request: ManagedRequest?, private val warnOverride: Boolean, private val handler: CallbackHandler?, private val description: String, private val dispatcher: RequestDispatcher, private val failedRequest: ManagedRequest, private val failure: FailureImpl) : () -> Unit {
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
    // The code is added before the call, so it is present even if the callback throws.
    request?.detailCodes?.add(requestCode)
    val startTime = System.currentTimeMillis()
    try {
      // If the target is not a ManagedRequest, the ClassCastException is caught below and raised
      // like any callback failure.
      val managedRequest = target as ManagedRequest
      val action = managedRequest.action
      action.onFailure(dispatcher, failedRequest, failure)
    } catch (ex: Throwable) {
      CallbackDispatcher.setPendingStatic(ex to false)
    } finally {
      val pending = CallbackDispatcher.takePendingFailure()
      val execException = pending.component1()
      val execTypeOverflow = pending.component2()
      val resumed = CallbackDispatcher.isResumed()
      // startTime was taken before the try, so the record's timing covers the whole callback,
      // including a throw.
      val record = StatRecord(requestCode, startTime, "exec", resumed, warnOverride, disposedChecked, execException)
      if (request != null) {
        // Only requests get their per-code entry removed; with no request, the record goes only to
        // the handler's execStats.
        StatsRegistry.statsOf(request, record).remove(requestCode)
      }
      handler?.execStats?.add(record)
      CallbackDispatcher.raise(requestCode, execException, execTypeOverflow)
    }
  }

}
