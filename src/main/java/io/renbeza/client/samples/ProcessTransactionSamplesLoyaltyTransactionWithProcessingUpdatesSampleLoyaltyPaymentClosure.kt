/*
 * Runs a loyalty payment that halves the amount when the loyalty token arrives and requests
 * processing updates. Each update is logged with the time since the request's last update. Success
 * logs the scheme, the store and any loyalty token, and failure logs the request when there is
 * one.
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
import io.renbeza.client.sinceLastUpdate
import io.renbeza.client.transaction.LoyaltyTransaction

class ProcessTransactionSamplesLoyaltyTransactionWithProcessingUpdatesSampleLoyaltyPaymentClosure(
    override val amount: Amount,
    override val scheme: Scheme,
    private val logger: Logger
) : LoyaltyTransaction {

    /**
     * A getter that returns true on every read turns processing updates on, and those updates
     * arrive through onProcessing.
     */
    override val processingUpdates: Boolean
        get() = true

    override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        logger("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, loyaltyToken.acquirerAid)

        // provide adjusted amount 50% loyalty discount in the demo
        response(request, amount / 2)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed loyalty payment with scheme: %s -> %s: %s -> %s", request, result.scheme, result.store, result)

        val loyaltyToken = result.loyaltyToken
        logger("Loyalty token: %s -> %s", request, loyaltyToken ?: "not available")
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        when (request) {
            null -> logger(failure.asFailureException(null), "Could not get request id for loyalty payment: %s", failure)
            else -> logger(failure.asFailureException(request), "Could not process loyalty payment: $request -> %s", failure)
        }
    }

    override fun onProcessing(request: Request, update: String) {
        // The update text fills the first placeholder and the elapsed milliseconds fill the %d
        // one.
        logger("Request %s ~%d ms ago in Renbeza: %s", update, request.sinceLastUpdate(), request)

        // An update can still arrive after the request state reports complete, and that case is
        // logged separately.
        if (request.state.complete) {
            logger("Loyalty payment processing completed in Renbeza, but request is still processing: %s", request)
        }
    }
}
