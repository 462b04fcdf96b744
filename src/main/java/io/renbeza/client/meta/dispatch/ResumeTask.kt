/*
 * Resumes a request by dispatching its final stage with its own request code and a null third
 * argument.
 */
package io.renbeza.client.meta.dispatch

/**
 * Resume task within dispatcher.
 */
internal class ResumeTask(
    private val processor: RequestProcessor,
    private val request: ManagedRequest
) : () -> Unit {
    override fun invoke(): Unit = execute()
    fun execute() {
        processor.dispatchRequestFinal(request.requestCode, request, null)
    }
}
