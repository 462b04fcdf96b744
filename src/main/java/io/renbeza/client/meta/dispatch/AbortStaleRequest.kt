/*
 * Looks at a request that is still PROCESSING while an activity is resumed, and either reports it
 * or tries to abort it in the background. Requests older than 20 minutes are only reported with an
 * IllegalStateException. Younger ones go to abortRequest with a message built from the lifecycle
 * label and the UUID. If that abort succeeds, the resumed activity is resumed again through the
 * request code handler with the same message.
 */
package io.renbeza.client.meta.dispatch

import android.util.Log
import io.renbeza.client.RequestState

import java.util.UUID
import java.util.concurrent.TimeUnit

internal class AbortStaleRequest(
        private val lifecycle: Lifecycle,
        private val request: ManagedRequest,
        private val processor: RequestProcessor,
        private val uuid: UUID,
        private val requestCode: Int)
    : () -> Unit {

    override fun invoke(): Unit = with(processor) {
        val activity = lifecycle.resumedActivity
        // Nothing happens when no activity is resumed or the state is anything other than
        // PROCESSING.
        if (activity != null && request.state === RequestState.PROCESSING) {
            // requests processing for more than 20 minutes are only reported, not aborted
            if (request.isOlderThan(20L, TimeUnit.MINUTES)) {
                log.report(6, IllegalStateException("stale after delay: $request", null).withClient(client),
                        "Ignoring stale request: %s -> %s", request, processor)
                return
            }
            val message = "must remain in background: ${lifecycle.descriptor.label}: $uuid"
            val aborted = request.abortRequest(requestCode, message, background = true)
            if (aborted) {
                log.print(Log.WARN, "Attempting coerced abort, %s -> %s: %s", message, request, activity)
                // This runs only when abortRequest returned true.
                requestCodeHandler().resumeActivity(activity, message)
            }
        }
    }

}
