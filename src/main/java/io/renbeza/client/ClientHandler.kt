/*
 * Connection callbacks whose methods all default to doing nothing, so an implementer overrides
 * only what it needs; Factory.of builds a handler from lambdas, and @JvmOverloads lets Java
 * callers leave out the optional capabilities lambda.
 */
package io.renbeza.client

/**
 * Receives the client's connection events.
 */
interface ClientHandler {

    fun onConnect(client: Client, capabilities: Capabilities?, failure: Failure?) {}

    fun onCapabilities(client: Client, capabilities: Capabilities) {}

    fun onDispose(client: Client, pending: List<Request>) {}

    companion object Factory {

        @JvmStatic
        @JvmOverloads
        fun of(onConnect: (Client, Capabilities?, Failure?) -> Unit, onCapabilities: ((Client, Capabilities) -> Unit)? = null): ClientHandler =
                ClientHandlerFactoryOfClosure({ client, capabilities, failure -> onConnect(client, capabilities, failure) }, onCapabilities)

    }

}
