/*
 * Adapts a capability notification into a function over a ClientHandler, so it can be invoked once
 * per handler.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.ClientHandler
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.RenbezaCapabilities

internal class CapabilitiesCallback(
    private val client: DefaultClient,
    private val connection: ClientConnection,
    private val capabilities: RenbezaCapabilities
) : (ClientHandler) -> Unit {
    fun notifyCapabilities(it: ClientHandler) {
        // applyCapabilities runs again on every invocation, and its result goes to onCapabilities
        // together with the client.
        it.onCapabilities(client, connection.applyCapabilities(capabilities))
    }

    override fun invoke(it: ClientHandler) {
        notifyCapabilities(it)
    }
}
