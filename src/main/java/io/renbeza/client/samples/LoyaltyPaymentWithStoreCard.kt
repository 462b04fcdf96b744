/*
 * Logs the three callbacks of a loyalty payment that also asks to store the card. onAmount answers
 * the loyalty-token callback with amount / 2. onFailure turns known failure codes into readable
 * reasons. onSuccess reports the stored-card token and the loyalty token from the finished
 * Transaction. Each callback only logs through the injected logger with label, and no state is
 * kept between calls.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.component1
import io.renbeza.client.domain.component2
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.StoreCard

class LoyaltyPaymentWithStoreCard(
    override val amount: Amount,
    override val storeCard: StoreCard,
    private val logger: Logger,
    private val label: String
) : LoyaltyTransaction {
    
    /**
     * Logs the loyalty token fields, then passes the same request back to response together with
     * the reduced amount.
     */
    override fun onAmount(request: Request, loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        // The division uses Amount's own operator.
        val loyaltyAmount = amount / 2
        logger("Incoming loyalty token for loyalty payment %s store card: %s -> (%s, %s, %s, %s, %s)",
            label, request,
            loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, loyaltyToken.acquirerAid)
        response.invoke(request, loyaltyAmount)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // The ?: fallback gives the text "default" whenever the chain yields null, which includes
        // a null request.
        val compatibility = request?.options?.compatibility ?: "default"
        // In both branches the logger gets label and then failure as arguments, while
        // compatibility, the code and the reason are written into the template text itself.
        val (template, message) = if (request == null) {
            "Could not get request id for loyalty payment %s store card: %s" to failure
        } else {
            // Codes 300, 1500, 1510 and 1550 get a fixed description, and any other code falls
            // back to failure.message.
            val reason = when (failure.code) {
                300 -> "missing privilege(s)"
                1500 -> "card not supported by payment service provider"
                1510 -> "store card manually cancelled by end-user"
                1550 -> "payment service provider failed to store the card"
                else -> failure.message
            }
            "Could not process loyalty payment %s store card with $compatibility compatibility, failure: ${failure.code} -> $reason; $request -> %s" to failure
        }

        logger(failure.asFailureException(request), template, label, message)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        val compatibility = request.options.compatibility
        val cardToken = result.cardToken
        val cardStored = result.cardStored
        logger("Processed loyalty payment %s store card with %s compatibility: %s -> (%s, %s) = %s", label, compatibility, request, cardToken, cardStored, result)
        // Destructures through the imported component1/component2 extensions, and nothing is
        // logged here when the transaction carries no card token.
        cardToken?.let { (token, provider) ->
            logger("Card token: %s", token)
            logger("Provider:   %s", provider)
        }
        val loyaltyToken = result.loyaltyToken
        logger("Loyalty token with %s compatibility: %s -> %s", compatibility, request, loyaltyToken ?: "not available")
    }
    
}
