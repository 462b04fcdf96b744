/*
 * Runs one abort callback as a deferred task. A disposed target, except for one request code, only
 * gets a warning logged once and no call. Otherwise the abort handler runs, and in every case the
 * pending failure is then taken from CallbackDispatcher, timed into a StatRecord and passed to
 * raise.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.util.isDisposed

@Suppress("CanBeParameter", "KDocUnresolvedReference", "MemberVisibilityCanBePrivate", "RemoveRedundantQualifierName")
class AbortTask internal constructor(private val target: Any, private val requestCode: Int, private val request: ManagedRequest?, private val warnOverride: Boolean, private val handler: CallbackHandler?, private val description: String, private val abort: RequestHandlerOnAbort, private val abortedRequest: ManagedRequest, private val failure: FailureImpl) : () -> Unit {
  override fun invoke() {
    // The result is kept even when dispatch goes ahead, because it is also stored in the
    // StatRecord.
    val disposedChecked = target.isDisposed(false)
    // Request code 110 is still dispatched to a disposed target
    if (disposedChecked && requestCode != 110) {
      val log = CallbackDispatcher.loggerOf()
      if (log != null) {
        if (log.isLoggable(Log.WARN)) {
          val targetText = target.toString()
          // The request id names the call in the error text when a request exists; otherwise the
          // target's string form is used.
          val detail = "!dispatch: ${description} ~ ${request?.id ?: targetText}"
          val stateError = IllegalStateException(detail, null)
          val ex = Errors.attachContext(stateError, CallbackDispatcher.clientOf())
          val message = log.messageOnce(ex, "Cannot dispatch, disposed: %s ~ %s", description, targetText)
          // messageOnce may return a LogMessage, some other message object, or null, and null logs
          // nothing.
          if (message is LogMessage) {
            log.logAtTag(log.getTag(), Log.WARN, message)
          } else if (message != null) {
            log.logOnceAtTag(log.getTag(), Log.WARN, message)
          }
        }
      }
      return
    }
    request?.detailCodes?.add(requestCode)
    val startTime = System.currentTimeMillis()
    try {
      val aborted = abortedRequest.aborted
      // A request whose aborted value is null is reported to the handler as GRANTED_QUICK.
      val abortedOrQuick = aborted ?: RequestHandlerOnAbort.Aborted.GRANTED_QUICK
      abort.onAbort(abortedRequest, abortedOrQuick, failure, abortedRequest.getPending())
    } catch (ex: Throwable) {
      // Throwables are not rethrown here; they are parked with false as the overflow flag and read
      // back in finally.
      CallbackDispatcher.setPendingStatic(ex to false)
    } finally {
      // Reading the pending failure in finally makes one stored by the catch above reach both the
      // StatRecord and raise.
      val pending = CallbackDispatcher.takePendingFailure()
      val execException = pending.component1()
      val execTypeOverflow = pending.component2()
      val resumed = CallbackDispatcher.isResumed()
      val record = StatRecord(requestCode, startTime, "exec", resumed, warnOverride, disposedChecked, execException)
      if (request != null) {
        StatsRegistry.statsOf(request, record).remove(requestCode)
      }
      handler?.execStats?.add(record)
      CallbackDispatcher.raise(requestCode, execException, execTypeOverflow)
    }
  }

}
