/*
 * Refund callback whose amount starts as null and is a writable property, so it can be set after
 * construction; both callbacks only build a message and pass it, with the failure or result
 * details, to the logger.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.RefundTransaction

internal class LateAmountRefundTransaction(override val scheme: Scheme?, private val logger: Logger) : RefundTransaction {

    override var amount: Amount? = null

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // A null request means no request id was obtained, so that message leaves the request out;
        // each message keeps one %s, filled by the failure argument passed after it.
        val message = if(request == null) {
            "Could not get request id for refund: %s"
        } else {
            "Could not process refund: $request -> %s"
        }
        logger(failure.asFailureException(request), message, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed refund: %s -> %s: %s -> %s", request, result.store, result.amount, result)
    }
}
