/*
 * Payment callback that sends a POS reference number and logs which compatibility mode the request
 * used. On success it logs the result as JSON and chooses one of two messages, depending on
 * whether the returned transaction carries a reference number.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.toJson
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction

internal class PosReferenceNumberPaymentTransaction(
    override val amount: Amount,
    override val posReferenceNumber: String?,
    private val logger: Logger
) : PaymentTransaction {

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // Falls back to "default" when the request, its options or the compatibility value is
        // null; only the message for a non-null request uses it.
        val compatibility = request?.options?.compatibility ?: "default"
        val message = if(request == null) {
            "Could not get request id for payment: %s"
        } else {
            "Could not process payment with $compatibility compatibility: $request -> %s"
        }
        logger(failure.asFailureException(request), message, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {

        val reference = result.posReferenceNumber
        val compatibility = request.options.compatibility

        // With no reference on the result, the reference is left out of the message, so that
        // format has one %s fewer than the other branch.
        if(reference == null) {
           logger("Processed payment with %s compatibility without pos reference number: %s -> %s", compatibility, request, result.toJson())
        } else {
           logger("Processed payment with %s compatibility with pos reference number: %s -> %s = %s", compatibility, request, reference, result.toJson())
        }
    }
}
