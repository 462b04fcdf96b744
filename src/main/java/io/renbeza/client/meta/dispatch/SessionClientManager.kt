/*
 * Drives the lifecycle of a SessionClient through its connector. Connection results and installed
 * targets are delivered on the client's handler, and dispose aborts pending requests before
 * disconnecting and unregistering the client.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.CallerCallback
import io.renbeza.client.Capabilities
import io.renbeza.client.ClientManager
import io.renbeza.client.Request
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.clientHandler
import io.renbeza.client.meta.bundles.ClientConnector

/**
 * The [ClientManager] of a [SessionClient]: connects it, disconnects and disposes it.
 */
class SessionClientManager(override val client: SessionClient) : ClientManager {

    /**
     * Set only by dispose and never reset, so a second dispose returns an empty list.
     */
    override var disposed = false
        private set

    override val capabilities: Capabilities? get() = client.connector.capabilities

    override val connected: Boolean get() = client.connector.connected

    override fun connect(callback: CallerCallback<Capabilities>?) {
        // In one post, the options' client handler hears onConnect first, then onCapabilities only
        // when capabilities arrived, and the caller's callback runs last.
        client.connector.connect { capabilities, failure ->
            client.handler.post {
                client.clientOptions.clientHandler()?.let { handler ->
                    handler.onConnect(client, capabilities, failure)
                    capabilities?.let { handler.onCapabilities(client, it) }
                }
                callback?.invoke(capabilities, failure)
            }
        }
    }

    override fun disconnect(reason: String?) = client.connector.disconnect(reason)

    override fun dispose(): List<Request> {
        if (disposed) return emptyList()
        // Transaction requests come first in the returned list, then config requests; each is
        // aborted with detailed code 0.
        val pending = client.transactionManager.disposePending() + client.configManager.disposePending()
        disposed = true
        client.connector.disconnect("client disposed")
        ClientRegistry.remove(client)
        client.clientOptions.clientHandler()?.let { handler -> client.handler.post { handler.onDispose(client, pending) } }
        return pending
    }

    override fun targets(callback: CallerCallback<Set<RenbezaTargetApp>>) {
        // Computed on the calling thread; the result is posted with a null failure.
        val installed = ClientConnector.installed(client.clientOptions.application, ClientConnector.candidatesFor(client.clientOptions.integrator))
        client.handler.post { callback(installed.toSet(), null) }
    }

    override fun toString() = "ClientManager[$client; connected: $connected; disposed: $disposed]"

}
