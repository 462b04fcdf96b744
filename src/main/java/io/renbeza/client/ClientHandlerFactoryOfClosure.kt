/*
 * Adapts two Kotlin function values into a ClientHandler, forwarding connect results to one and
 * capability updates to the other.
 */
package io.renbeza.client

class ClientHandlerFactoryOfClosure(
    private val connectHandler: (Client, Capabilities?, Failure?) -> Unit,
    private val capabilitiesHandler: ((Client, Capabilities) -> Unit)?
) : ClientHandler {

    override fun onCapabilities(client: Client, capabilities: Capabilities) {
        // A null capabilitiesHandler makes capability updates a no-op.
        capabilitiesHandler?.invoke(client, capabilities)
    }

    override fun onConnect(client: Client, capabilities: Capabilities?, failure: Failure?) {
        connectHandler(client, capabilities, failure)
    }

    override fun toString() = "ClientHandler[${System.identityHashCode(this)}]"

}
