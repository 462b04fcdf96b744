package io.renbeza.client

import android.content.Context
import io.renbeza.client.meta.dispatch.ClientRegistry
import java.util.concurrent.Callable
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

/**
 * Entry point for getting, creating and disposing the [Client], and for
 * obtaining a client for a target app.
 */
object Renbeza {

    /**
     * Return the existing [Client], or create a new one with
     * [clientOptions].
     */
    @JvmStatic
    fun clientWithOptionsOrNew(clientOptions: ClientOptions): Client =
            ClientRegistry.instance.getOrCreateClient(clientOptions)

    /**
     * Get the current client.
     */
    @JvmStatic
    fun client(): Client =
            ClientRegistry.instance.requireClient()

    /**
     * Return current stored [Client], or create a new one, based on [clientParameters]
     */
    @JvmStatic
    fun clientOrNew(clientParameters: Callable<ClientOptions>): Client =
            clientOrNew { clientParameters.call() }


    /**
     * Kotlin variant of [Renbeza.clientOrNew] with [clientParameters]
     */
    fun clientOrNew(clientParameters: () -> ClientOptions): Client =
            ClientRegistry.instance.getOrCreateClientLazy(clientParameters)

    /**
     * Get the current client, or `null` if none exists.
     */
    @JvmStatic
    fun clientOrNull(): Client? =
            ClientRegistry.instance.findClient()


    /**
    * Get the singleton client [Client] or `null` if no such exists.
    * @see [clientOrNull]
    */
    @Deprecated("As of 1.5.5, use clientOrNull", ReplaceWith("clientOrNull()"))
    @JvmStatic
    fun clientIfExists(): Client? = this.clientOrNull()


    /**
     * Create a new [Client] with the [clientOptions].
     */
    @JvmStatic
    fun newClient(clientOptions: ClientOptions): Client =
            ClientRegistry.instance.createClient(clientOptions)


    /**
     * Dispose the current Client - if one exists.
     *
     * @see [newClient]
     */
    @JvmStatic
    fun disposeClient(): Renbeza {
        // Disposing goes through the client manager; with no current client this does nothing.
        Renbeza.clientOrNull()?.clientManager?.dispose()
        // Returns Renbeza so calls can be chained, e.g. disposeClient().newClient(options).
        return this;
    }

    /**
     * Obtain a [Client] for a target app, passing it to [callback].
     */
    @JvmStatic
    fun clientForTarget(context: Context,
                        onTargets: RenbezaOnTargetApps,
                        callback: CallerCallback<Client>) {
        // Neither target list nor label given, so discovery is not narrowed to specific apps.
        ClientRegistry.instance.discoverTargets(context, null, null, onTargets, callback)
    }

    /**
     * Obtain a [Client] for [targetApp], passing it to [callback].
     */
    @JvmStatic
    fun clientForTarget(context: Context,
                        targetApp: RenbezaTargetApp,
                        onTargets: RenbezaOnTargetApps,
                        callback: CallerCallback<Client>) {
        // A single target app is wrapped in a one-element list and handled like the collection
        // overload.
        clientForTarget(context, listOf(targetApp), onTargets, callback)
    }

    /**
     * Obtain a [Client] for a target app matching [label], passing it to [callback].
     */
    @JvmStatic
    fun clientForTarget(context: Context,
                        label: String,
                        onTargets: RenbezaOnTargetApps,
                        callback: CallerCallback<Client>) {
        // Discovery is narrowed by label only, with no explicit target list.
        ClientRegistry.instance.discoverTargets(context, null, label, onTargets, callback)
    }

    /**
     * Obtain a [Client] for one of [targetApps], passing it to [callback].
     */
    @JvmStatic
    fun clientForTarget(context: Context,
                        targetApps: Collection<RenbezaTargetApp>,
                        onTargets: RenbezaOnTargetApps,
                        callback: CallerCallback<Client>) {
        // Discovery is narrowed to the given apps; the label is not used.
        ClientRegistry.instance.discoverTargets(context, targetApps, null, onTargets, callback)
    }
}
