package io.renbeza.client

/**
 * The connection of a [Client] to the payment app.
 */
interface ClientManager {

    val client: Client

    val capabilities: Capabilities?

    val connected: Boolean

    val disposed: Boolean

    /**
     * Connects to the payment app, passing its [Capabilities] or the [Failure] to [callback].
     */
    fun connect(callback: CallerCallback<Capabilities>?)

    /**
     * Disconnects from the payment app.
     */
    fun disconnect(reason: String?)

    /**
     * Disposes the client, returning the requests that were still pending.
     */
    fun dispose(): List<Request>

    /**
     * Finds the installed target apps, passing them to [callback].
     */
    fun targets(callback: CallerCallback<Set<RenbezaTargetApp>>)

}
