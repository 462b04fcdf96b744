/*
 * Wraps a dispatchRequest call on the processor as a no-argument block, so a request and its
 * handler can be passed to dispatchCallback.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.RequestHandlerOnRequest

internal class NotifyRequestHandler(
        private val processor: RequestProcessor,
        private val request: ManagedRequest?,
        private val handler: RequestHandlerOnRequest)
    : () -> Unit {

    override fun invoke(): Unit = with(processor) {
        dispatchRequest(request, handler)
    }

}
