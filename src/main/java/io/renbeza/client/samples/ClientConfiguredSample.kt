/*
 * Logs whether the client reports itself configured; a missing readiness result is logged the same
 * as not configured.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.readiness

private suspend fun clientConfiguredSample(client: Client) {

    client.readiness().let { outcome ->
        if (outcome.result?.configured == true) {
            client.log("Client is configured: %s", client)
        } else {
            client.log("Client is *not* configured: %s", client)
        }
    }

}
