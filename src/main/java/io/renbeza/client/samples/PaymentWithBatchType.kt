/*
 * Logs the outcome of a payment made with a batch type and an optional scheme. onFailure picks a
 * template by whether a request exists. onSuccess compares the requested scheme with the scheme
 * reported on the Transaction to choose one of five messages. batchType is only ever used as a log
 * argument.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction

class PaymentWithBatchType(
    override val amount: Amount,
    override val scheme: Scheme?,
    private val logger: Logger,
    private val batchType: BatchType
) : PaymentTransaction {

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // With no request there is no id to show, so in both branches failure fills the single %s.
        val template = if (request == null) {
            "Could not get request id for payment: %s"
        } else {
            "Could not process payment: $request -> %s"
        }
        logger(failure.asFailureException(request), template, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        // null and Scheme.NO_SCHEME both branch on whether the result still reports a scheme. For
        // example, a NO_SCHEME request with a scheme returned gives the "ignored no scheme"
        // message. Any other requested scheme is logged without that check.
        when (scheme) {
            null -> {
                if (result.scheme != null) {
                    logger("Processed payment with batch type %s and default scheme: %s -> %s: %s -> %s", batchType, request, result.store, result.scheme, result)
                } else {
                    logger("Processed payment with batch type %s and no scheme (no default): %s -> %s: %s", batchType, request, result.store, result)
                }
            }
            Scheme.NO_SCHEME -> {
                if (result.scheme != null) {
                    logger("Processed payment with batch type %s and default scheme (ignored no scheme): %s -> %s: %s -> %s", batchType, request, result.store, result.scheme, result)
                } else {
                    logger("Processed payment with batch type %s and no scheme: %s -> %s: %s", batchType, request, result.store, result)
                }
            }
            else -> {
                logger("Processed payment with batch type %s and specified scheme: %s -> %s: %s -> %s", batchType, request, result.store, result.scheme, result)
            }
        }
    }

}
