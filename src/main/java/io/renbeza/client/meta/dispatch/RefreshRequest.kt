/*
 * Wraps a resumeActivity call on the processor, with a null second argument, as the block
 * AbortRequestTask dispatches when an abort does not go through.
 */
package io.renbeza.client.meta.dispatch

internal class RefreshRequest(
        private val processor: RequestProcessor,
        private val request: ManagedRequest)
    : () -> Unit {

    override fun invoke(): Unit = with(processor) {
        resumeActivity(request, null)
    }

}
