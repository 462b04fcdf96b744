/*
 * Logs the outcome of a payment built from a scheme alone, with the amount left unset at
 * construction. On success it logs the store and the amount reported on the Transaction.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction

class PaymentWithLateAmount(
    override val scheme: Scheme,
    private val logger: Logger
) : PaymentTransaction {

    /**
     * Declared as a nullable var so the amount can be assigned after construction. onSuccess reads
     * result.amount rather than this field.
     */
    override var amount: Amount? = null

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val template = if (request == null) {
            "Could not get request id for payment: %s"
        } else {
            "Could not process payment: $request -> %s"
        }
        logger(failure.asFailureException(request), template, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed payment: %s -> %s: %s -> %s", request, result.store, result.amount, result)
    }

}
