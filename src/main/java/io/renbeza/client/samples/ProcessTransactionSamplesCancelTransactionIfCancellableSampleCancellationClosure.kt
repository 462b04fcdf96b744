/*
 * Logs the outcome of cancelling the request with the given requestId, and holds the transaction
 * only so that failure messages can show what was being cancelled.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CancelTransaction

class ProcessTransactionSamplesCancelTransactionIfCancellableSampleCancellationClosure(
    override val requestId: String,
    private val logger: Logger,
    private val transaction: Transaction
) : CancelTransaction {

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed cancellation: %s -> %s", request, result)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // A null request means no request id could be found, so only the failure and the
        // transaction are logged; otherwise the request is built into the template itself and the
        // failure and transaction fill the placeholders.
        when (request) {
            null -> logger(failure.asFailureException(null), "Could not get request id for cancellation: %s -> %s", failure, transaction)
            else -> logger(failure.asFailureException(request), "Could not process cancellation: $request -> %s: %s", failure, transaction)
        }
    }

}
