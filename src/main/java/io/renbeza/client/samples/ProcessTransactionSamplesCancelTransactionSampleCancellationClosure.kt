/*
 * Logs the outcome of cancelling the request with the given requestId: success logs the request,
 * the result's store and the result, and failure logs the failure.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CancelTransaction

class ProcessTransactionSamplesCancelTransactionSampleCancellationClosure(
    override val requestId: String,
    private val logger: Logger
) : CancelTransaction {

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed cancellation: %s -> %s: %s", request, result.store, result)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // With no request only the failure is reported; otherwise the request is interpolated into
        // the message, and the failure fills the remaining placeholder.
        when (request) {
            null -> logger(failure.asFailureException(null), "Could not get request id for cancellation: %s", failure)
            else -> logger(failure.asFailureException(request), "Could not process cancellation: $request -> %s", failure)
        }
    }

}
