/*
 * Logs the outcome of cancelling the request that a processed result refers to, and uses that
 * result both for the request id and in the success and failure messages.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Processed
import io.renbeza.client.Request
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CancelTransaction

class ProcessTransactionSamplesCancelTransactionProcessedSampleCancellationClosure(
    private val processed: Processed,
    private val logger: Logger
) : CancelTransaction {

    /**
     * This is read once at construction, so the closure keeps the request id that the processed
     * result held when the closure was built.
     */
    override val requestId = processed.requestId

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed cancellation: %s -> %s: %s -> %s", request, result.store, result, processed)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        when (request) {
            null -> logger(failure.asFailureException(null), "Could not get request id for cancellation: %s -> %s", failure, processed)
            else -> logger(failure.asFailureException(request), "Could not process cancellation: $request -> %s: %s", failure, processed)
        }
    }

}
