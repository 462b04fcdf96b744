/*
 * Dispatches an abort for a request with its failure, running in the background only when the
 * abort is quick and the request can run in the background. When the abort is quick and
 * dispatchAbort returns true, the request is also finished here with the failure as its outcome.
 */
package io.renbeza.client.meta.dispatch

internal class SubmitAbortedRequest(
        private val quick: Boolean,
        private val request: ManagedRequest,
        private val processor: RequestProcessor,
        private val failure: FailureImpl?)
    : () -> Unit {

    override fun invoke(): Unit = with(processor) {
        val background = quick && request.canRunInBackground(true)
        val aborted = dispatchAbort(request, failure, background)
        if (aborted && quick) {
            finishRequest(request, outcome = failure, background = background)
        }
    }

}
