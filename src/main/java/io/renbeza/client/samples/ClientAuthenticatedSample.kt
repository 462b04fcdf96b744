/*
 * Logs whether the client reports itself authenticated; a missing readiness result is logged the
 * same as not authenticated.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.readiness

private suspend fun clientAuthenticatedSample(client: Client) {

    client.readiness().let { outcome ->
        if (outcome.result?.authenticated == true) {
            client.log("Client is authenticated: %s", client)
        } else {
            client.log("Client is *not* authenticated: %s", client)
        }
    }

}
