/*
 * Logs the outcome of a payment, reporting the application id (aid) of the finished Transaction on
 * success. Failures use a template that depends on whether a request exists.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction

class PaymentWithApplicationId(
    override val amount: Amount,
    private val logger: Logger
) : PaymentTransaction {
    
    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // A null request means no request id was obtained. Otherwise the request is interpolated
        // into the template, and failure fills the remaining %s.
        val template = if (request == null) {
            "Could not get request id for payment: %s"
        } else {
            
            "Could not process payment: $request -> %s"
        }
        logger(failure.asFailureException(request), template, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed payment with specific application id: %s -> %s: %s", request, result.aid, result)
    }

}
