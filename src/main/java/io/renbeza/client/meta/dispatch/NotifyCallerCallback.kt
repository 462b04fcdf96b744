/*
 * Wraps a dispatchSuccess call on the processor as a no-argument block, so the request, result and
 * caller callback can be handed to dispatchCallback.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.CallerCallback

internal class NotifyCallerCallback(
        private val processor: RequestProcessor,
        private val request: ManagedRequest?,
        private val result: Any?,
        private val callback: CallerCallback)
    : () -> Unit {

    override fun invoke(): Unit = with(processor) {
        dispatchSuccess(request, result, callback)
    }

}
