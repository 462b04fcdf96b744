/*
 * Runs a loyalty payment whose charged amount is cut in half once the customer's loyalty token
 * arrives, and logs each stage. onAmount answers the token through the callback. onCardData
 * reports whether the card's acquirer terminal supports loyalty under the request's compatibility.
 * onSuccess or onFailure logs the end result, including any loyalty token on the finished
 * transaction.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.TransactionRequestOptions

class ProcessTransactionSamplesLoyaltyTransactionSampleLoyaltyPaymentClosure(
    override val amount: Amount,
    override val scheme: Scheme,
    private val logger: Logger
) : LoyaltyTransaction {

    override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        // The acquirer aid may be null, and in that case the processor name is logged as null
        // instead of being looked up.
        val acquirerAid = loyaltyToken.acquirerAid
        logger("Incoming loyalty token from %s processor: %s -> (%s, %s, %s, %s, %s)", acquirerAid?.let(DomainUtil::getProcessor), request, loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, acquirerAid)

        // provide adjusted amount 50% loyalty discount in the demo
        response(request, amount / 2)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed loyalty payment with scheme: %s -> %s: %s -> %s", request, result.scheme, result.store, result)

        val loyaltyToken = result.loyaltyToken
        logger("Loyalty token: %s", loyaltyToken ?: "not available")
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val template = when (request) {
            null -> "Could not get request id for loyalty payment: %s"
            else -> "Could not process loyalty payment: $request -> %s"
        }
        // A failure message, when present, is appended after the template, so a failure with
        // message m for request r logs "Could not process loyalty payment: r -> %s - failure
        // message: m".
        logger(failure.asFailureException(request), failure.failureMessage?.let { "$template - failure message: $it" } ?: template, failure)
    }

    override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
        // Assumes the request options are TransactionRequestOptions; for any other type this cast
        // throws ClassCastException.
        val snapshot = request.options() as TransactionRequestOptions
        logger("Card data read in Renbeza app: %s -> %s: %s", cardData.aid, cardData.acquirerAid, cardData)

        val policy = cardData.acquirerAid.acquirerTerminal
        val supported = policy.loyaltyPolicy.supported
        val compatibility = snapshot.compatibility
        if (supported == ClientCompatibility.FULL) {
            logger("Payment processor *does* support loyalty, transaction will continue with %s compatibility: %s", compatibility, policy)
        } else {
            // Worked cases: unknown (null) support with FULL compatibility logs "may ... may
            // fail", known non-FULL support with FULL logs "does ... will fail", and any other
            // compatibility logs "will continue".
            logger("Payment processor %s *not* support loyalty, transaction %s because %s compatibility is specified: %s", if (supported == null) "may" else "does", if (compatibility == ClientCompatibility.FULL) if (supported == null) "may fail" else "will fail" else "will continue", compatibility, policy)
        }
    }
}
