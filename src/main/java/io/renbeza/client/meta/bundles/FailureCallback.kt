/*
 * Captures a failure and a connection so that a three-argument failure callback can later be run
 * as a plain no-argument function.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessengerBridge

internal class FailureCallback(
    private val callback: (
        MessengerBridge,
        envelope: Envelope?,
        Exception
    ) -> Unit,
    private val connection: ClientConnection,
    private val failure: Exception
) : () -> Unit {
    fun reportFailure() {
        // Passes a null envelope, since no message accompanies the failure.
        callback.invoke(connection.dispatcher, null, failure)
    }

    override fun invoke() {
        reportFailure()
    }
}
