/*
 * Re-dispatches a stored failure for a managed request through the processor as a non-immediate
 * dispatch.
 */
package io.renbeza.client.meta.dispatch

/**
 * Resend task within dispatcher.
 */
internal class ResendTask(
    private val processor: RequestProcessor,
    private val request: ManagedRequest,
    private val failure: FailureImpl
) : () -> Unit {
    override fun invoke(): Unit = execute()
    fun execute() {
        processor.dispatchFailure(request, failure = failure, immediate = false)
    }
}
