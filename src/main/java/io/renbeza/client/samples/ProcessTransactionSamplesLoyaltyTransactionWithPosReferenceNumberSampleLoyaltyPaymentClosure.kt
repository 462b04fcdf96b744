/*
 * Runs a loyalty payment tagged with a caller-supplied POS reference number, and halves the amount
 * when the loyalty token arrives. On success the whole transaction is logged as JSON. The log line
 * is chosen by whether the result carries a reference number. The success and failure messages
 * state the request's compatibility.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.toJson
import io.renbeza.client.transaction.LoyaltyTransaction

/**
 * An example loyalty payment that requests a loyalty token from the customer. This sample provides the customer a discounted price.
 */
class ProcessTransactionSamplesLoyaltyTransactionWithPosReferenceNumberSampleLoyaltyPaymentClosure(
    override val amount: Amount,
    override val scheme: Scheme,
    override val posReferenceNumber: String,
    private val logger: Logger
) : LoyaltyTransaction {

    override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        // Logs the token fields directly, including the acquirer aid, without resolving a
        // processor name.
        logger("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, loyaltyToken.acquirerAid)

        // provide adjusted amount 50% loyalty discount in the demo
        response(request, amount / 2)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        // this sample logs the created transaction as JSON
        val posReferenceNumber = result.posReferenceNumber
        val compatibility = request.options.compatibility
        // The result may come back with a null reference number even though the closure always
        // holds one, so that case gets its own message.
        if (posReferenceNumber == null) {
            logger("Processed loyalty payment with %s compatibility without pos reference number: %s -> %s", compatibility, request, result.toJson())
        } else {
            logger("Processed loyalty payment with %s compatibility with pos reference number: %s -> %s = %s", compatibility, request, posReferenceNumber, result.toJson())
        }

        val loyaltyToken = result.loyaltyToken
        logger("Loyalty token with %s compatibility: %s -> %s", compatibility, request, loyaltyToken ?: "not available")
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // Falls back to the text "default" when the request or its options are null; only the
        // branch that has a request uses it.
        val compatibility = request?.options?.compatibility ?: "default"
        when (request) {
            null -> logger(failure.asFailureException(null), "Could not get request id for loyalty payment: %s", failure)
            else -> logger(failure.asFailureException(request), "Could not process loyalty payment with $compatibility compatibility: $request -> %s", failure)
        }
    }
}
