/*
 * Holds one connect outcome and delivers it to whichever ClientHandler it is invoked with.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.ClientHandler
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.RenbezaCapabilities

class ConnectCallback(private val clientImpl: DefaultClient, private val capabilities: RenbezaCapabilities, private val throwable: Any?) : ((ClientHandler) -> Unit) {
    override fun invoke(handler: ClientHandler) {
        // A null throwable gives a null failure, so onConnect sees success; otherwise
        // FailureImpl.of wraps it.
        handler.onConnect(clientImpl, capabilities, throwable?.let { FailureImpl.of(it) })
    }
}
