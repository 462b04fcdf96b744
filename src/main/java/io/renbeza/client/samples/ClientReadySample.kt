/*
 * Logs whether the client is ready to process transactions; a missing readiness result counts as
 * not ready.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.readiness

private suspend fun clientReadySample(client: Client) {

    client.readiness().let { outcome ->
        if (outcome.result?.ready == true) {
            client.log("Client is ready to process transactions: %s", client)
        } else {
            client.log("Client is *not* ready to process transactions: %s", client)
        }
    }

}
