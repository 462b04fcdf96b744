/*
 * Performs one deferred retry of a managed request. When run, it first applies the stored priority
 * to the request. If the bridge has a debug log accepting INFO, it then logs the reason, message
 * id and request code. Finally it asks the dispatcher to retry with the same retry count and
 * callback.
 */
package io.renbeza.client.meta.bundles

import android.util.Log
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.RenbezaCapabilities
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.MessengerBridge

class RetryRunnable(
    private val request: ManagedRequest,
    private val priority: Int,
    private val bridge: MessengerBridge,
    private val dispatcher: RequestDispatcher<*>,
    private val retry: Int,
    private val callback: (Any?, Any?, RenbezaCapabilities?) -> Unit,
    private val reason: String,
    private val messageId: MessageId?
) : () -> Unit {

    override fun invoke() {
        request.priority = priority
        val log = bridge.debugLog
        if (log != null && log.isLoggable(Log.INFO)) {
            val code = request.requestCode
            // A null request code is logged as "no code".
            val message = log.compose("Retrying because %s: (%s, %s) -> %s", reason, messageId, code ?: "no code", request)
            if (message != null) {
                log.write(log.tag(), Log.INFO, message)
            }
        }
        dispatcher.retry(request, retry, callback)
    }
}
