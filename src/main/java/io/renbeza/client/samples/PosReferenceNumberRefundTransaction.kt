/*
 * Refund callback that sends a POS reference number and logs the compatibility mode that was used.
 * On success it logs the result as JSON and picks a message according to whether the returned
 * transaction has a reference number.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.toJson
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.RefundTransaction

internal class PosReferenceNumberRefundTransaction(
    override val amount: Amount,
    override val posReferenceNumber: String?,
    private val logger: Logger
) : RefundTransaction {

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // The value is "default" if the request, its options or the compatibility value is null;
        // it reaches the log only through the message for a non-null request.
        val compatibility = request?.options?.compatibility ?: "default"
        val message = if(request == null) {
            "Could not get request id for refund: %s"
        } else {
            "Could not process refund with $compatibility compatibility: $request -> %s"
        }
        logger(failure.asFailureException(request), message, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {

        val reference = result.posReferenceNumber
        val compatibility = request.options.compatibility

        // The "with reference" format adds a fourth placeholder, so the reference is passed
        // between the request and the JSON.
        if(reference == null) {
            logger("Processed refund with %s compatibility without pos reference number: %s -> %s", compatibility, request, result.toJson())
        } else {
           logger("Processed refund with %s compatibility with pos reference number: %s -> %s = %s", compatibility, request, reference, result.toJson())
        }
    }
}
