/*
 * Turns a messaging reply into a result callback by reading the value stored under the key from
 * the envelope's result bundle and pairing it with a failure or null; the bridge argument is not
 * used.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.FailureException
import io.renbeza.client.meta.codec.ResultBundle
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessengerBridge

internal class ResponseCallback(
    private val key: BundleKey,
    private val callback: (Any?, FailureException?) -> Unit,
    private val required: Boolean,
    private val builder: MessageBuilder
) : (MessengerBridge, Envelope?, Exception?) -> Unit {
    fun handleResult(bridge: MessengerBridge, envelope: Envelope?, exception: Exception?) {
        // A null envelope yields a null result.
        val result = envelope?.getTyped(ResultBundle.keysHolder.keys(), key)
        // Only failure exceptions are forwarded; any other exception is not passed on
        val failure = exception as? FailureException
        // A FailureException takes priority and is passed along even when a result was read.
        if (failure != null) {
            callback(result, failure)
            return
        }
        // With no result and required false, a FailureImpl with code 470 and errorCode 5000 is
        // sent; with no result and required true, the callback gets null for both.
        callback(
            result,
            if (result == null && !required)
                FailureImpl(
                    requestId = builder.resolveRequestId(),
                    code = 470,
                    errorCode = 5000,
                    cause = "invalid/null response: $key"
                ).asFailureException()
            else null
        )
    }

    override fun invoke(bridge: MessengerBridge, envelope: Envelope?, exception: Exception?) {
        handleResult(bridge, envelope, exception)
    }
}
