package io.renbeza.client.meta.dispatch

import android.content.Context
import io.renbeza.client.CallerCallback
import io.renbeza.client.Client
import io.renbeza.client.ClientOptions
import io.renbeza.client.RenbezaOnTargetApps
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.meta.bundles.ClientConnector
import io.renbeza.client.meta.bundles.listTargetApps

/**
 * Keeps the one current [Client] of the process, as [io.renbeza.client.Renbeza] hands it out.
 */
object ClientRegistry {

    /**
     * Returns the object itself, for callers that ask for an instance.
     */
    val instance: ClientRegistry get() = this

    private var client: SessionClient? = null

    @Synchronized
    fun getOrCreateClient(options: ClientOptions): Client = client ?: createClient(options)

    @Synchronized
    fun getOrCreateClientLazy(options: () -> ClientOptions): Client = client ?: createClient(options())

    @Synchronized
    fun findClient(): Client? = client

    @Synchronized
    fun requireClient(): Client = client ?: throw IllegalStateException("no client: call Renbeza.newClient first")

    /**
     * Creates the client for [options], disposing the current one.
     */
    @Synchronized
    fun createClient(options: ClientOptions): Client {
        // The current client is disposed before it is replaced, so one client at most is live.
        client?.clientManager?.dispose()
        return SessionClient(options).also { client = it }
    }

    @Synchronized
    internal fun remove(disposed: SessionClient) {
        // Identity check: a client that was already replaced must not clear its successor.
        if (client === disposed) client = null
    }

    /**
     * Finds the installed target apps among [targetApps] (else those of [label]), lets [onTargets] choose
     * the options of the client, and passes the new client to [callback].
     */
    fun discoverTargets(context: Context, targetApps: Iterable<RenbezaTargetApp>?, label: String?,
                        onTargets: RenbezaOnTargetApps, callback: CallerCallback<Client>) {
        // With nothing installed, onTargets is never asked and the callback gets CODE_NO_TARGET.
        val installed = ClientConnector.installed(context, targetApps?.toList() ?: listTargetApps(label)).toSet()
        if (installed.isEmpty()) {
            callback(null, ClientFailure(ClientConnector.CODE_NO_TARGET, message = "no payment app installed"))
            return
        }
        // The client is created inside the choice callback; a null choice fails with
        // CODE_NO_TARGET and leaves the current client in place.
        onTargets.onTargets(context, installed) { options ->
            if (options == null) callback(null, ClientFailure(ClientConnector.CODE_NO_TARGET, message = "no target app chosen"))
            else callback(createClient(options), null)
        }
    }

}
