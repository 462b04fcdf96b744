/*
 * Decides whether a delayed result can be delivered for a given resume state. A disposed request
 * returns true and does nothing. A resume state other than false, or force, logs at INFO and
 * finishes the request with the three stored values. An explicit false without force logs at
 * VERBOSE and returns false.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.meta.logging2.LogMessage

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
class DelayedResultCheck internal constructor(private val request: ManagedRequest, private val dispatcher: RequestDispatcher, private val first: Any, private val second: Any, private val third: Any, private val activity: ActivityTracker) : (Boolean?, Boolean, Boolean) -> Boolean {
  override fun invoke(resumed: Boolean?, force: Boolean, weak: Boolean): Boolean {
    var retry = true
    if (!request.disposed) {
      // Example: resumed null with force false still counts as ready; only an explicit false holds
      // the result back.
      if (resumed != false || force) {
        val log = dispatcher.log
        if (log?.isLoggable(Log.INFO) == true) {
          val message = log.messageOnce(
            "Delayed result %s: '%s' -> %s: %s",
            if (force) "forced" else "ready",
            activity.describeResumed(resumed),
            request,
            dispatcher
          )
          if (message is LogMessage) {
            log.logAtTag(log.getTag(), Log.INFO, message)
          } else if (message != null) {
            log.logOnceAtTag(log.getTag(), Log.INFO, message)
          }
        }
        // The request's own flag is passed along with the stored values.
        dispatcher.finishRequest(request, first, second, third, request.flagOf())
      } else {
        val log = dispatcher.log
        if (log?.isLoggable(Log.VERBOSE) == true) {
          val message = log.messageOnce(
            "Delayed result not ready: '%s' -> %s: %s",
            activity.describeResumed(resumed),
            request,
            dispatcher
          )
          if (message is LogMessage) {
            log.logAtTag(log.getTag(), Log.VERBOSE, message)
          } else if (message != null) {
            log.logOnceAtTag(log.getTag(), Log.VERBOSE, message)
          }
        }
        // Only this branch reports false; both delivery and a disposed request leave retry true.
        retry = false
      }
    }
    return retry
  }

}
