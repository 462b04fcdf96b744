/*
 * Connects the client and logs the failure's error if one is returned, otherwise logs the
 * connection result next to the client.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.connect

private suspend fun clientConnectSample(client: Client) {

    // The outcome splits into result and failure, and a non-null failure alone decides the branch.
    client.connect().let { (result, failure) ->
        if (failure != null) {
            client.log.err(failure.error, "Client could not connect: %s", client)
        } else {
            client.log(
                "Client is connected: %s -> %s", result, client
            )
        }
    }

}
