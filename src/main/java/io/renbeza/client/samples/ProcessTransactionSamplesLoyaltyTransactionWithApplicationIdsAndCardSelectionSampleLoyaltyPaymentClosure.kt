/*
 * Runs a loyalty payment that halves the amount once the loyalty token arrives, and logs the
 * request's application ids along the way. onCardData sorts the card's locales by how many of them
 * map to a supported Locale, then reports loyalty support under the requested compatibility.
 * onSuccess and onFailure log the outcome, and the success message and the token line are keyed by
 * the transaction's aid.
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

import java.util.Locale

/**
 * An example loyalty payment that requests a loyalty token from the customer. This sample provides the customer a discounted price.
 *
 * @param amount The loyalty payment amount as if no loyalty would be used.
 * @param logger The logger used.
 * @param scheme The loyalty scheme used.
 */
class ProcessTransactionSamplesLoyaltyTransactionWithApplicationIdsAndCardSelectionSampleLoyaltyPaymentClosure(
    override val amount: Amount,
    override val scheme: Scheme,
    private val logger: Logger
) : LoyaltyTransaction {

    override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
        // The cast assumes the options are TransactionRequestOptions and is needed here only to
        // read applicationIds for the log line.
        val snapshot = request.options() as TransactionRequestOptions
        val acquirerAid = loyaltyToken.acquirerAid
        logger("Incoming loyalty token from %s processor: %s -> (%s, %s, %s, %s, %s) -> %s", acquirerAid?.let(DomainUtil::getProcessor), request, loyaltyToken.token, loyaltyToken.scheme, loyaltyToken.partialPan, loyaltyToken.aid, acquirerAid, snapshot.applicationIds)

        // provide adjusted amount 50% loyalty discount in the demo
        response(request, amount / 2)
    }

    override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
        val snapshot = request.options() as TransactionRequestOptions

        val cardLocales: Map<String, Locale?>? = cardData.cardLocales

        // A null map value marks a card locale with no supported Locale. For example, {en=en,
        // xx=null} takes the some-supported branch, {en=en} the all-supported branch, and
        // {xx=null} the all-unsupported branch.
        val cardLocalesString: String = when {
            cardLocales == null -> {
                "card locales not available"
            }
            cardLocales.isEmpty() -> {
                "no card locales"
            }
            cardLocales.values.any { it != null } -> {
                when {
                    cardLocales.values.any { it == null } -> {
                        // The chosen locale comes from DomainUtil and may be null; it is logged as
                        // it is.
                        val locale: Locale? = DomainUtil.supportedCardLocale(cardData)
                        "some card locales supported, using $locale from $cardLocales"
                    }
                    else -> {
                        val locale: Locale? = DomainUtil.supportedCardLocale(cardData)
                        // Only when every value is non-null is the full supported list also
                        // fetched, and it is shown in place of the raw map.
                        val locales: List<Locale>? = DomainUtil.supportedCardLocales(cardData)
                        "all card locales supported, using $locale from $locales"
                    }
                }
            }
            else -> {
                "all card locales unsupported: $cardLocales"
            }
        }

        // The %d count falls back to 0 when the card gave no locale map, so the format argument
        // stays an integer.
        logger("Card data read in Renbeza app: %s -> %s: %s -> %s (%d) -> %s: %s", cardData.aid, cardData.acquirerAid, cardData, cardLocalesString, cardLocales?.size ?: 0, snapshot.cardHolderLocale, snapshot.applicationIds)

        val policy = cardData.acquirerAid.acquirerTerminal
        val supported = policy.loyaltyPolicy.supported
        val compatibility = snapshot.compatibility
        if (supported == ClientCompatibility.FULL) {
            logger("Payment processor *does* support loyalty, transaction will continue with %s compatibility: %s", compatibility, policy)
        } else {
            // Same outcome table as above: null support with FULL compatibility may fail, known
            // lack of support with FULL will fail, and otherwise the transaction continues.
            logger("Payment processor %s *not* support loyalty, transaction %s because %s compatibility is specified: %s", if (supported == null) "may" else "does", if (compatibility == ClientCompatibility.FULL) if (supported == null) "may fail" else "will fail" else "will continue", compatibility, policy)
        }
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed loyalty payment with aid: %s -> %s: %s -> %s", request, result.aid, result.store, result)

        val loyaltyToken = result.loyaltyToken
        // Logs "not available" when the finished transaction carries no loyalty token.
        logger("Loyalty token for %s: %s", result.aid, loyaltyToken ?: "not available")
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        when (request) {
            null -> logger(failure.asFailureException(null), "Could not get request id for loyalty payment: %s", failure)
            else -> logger(failure.asFailureException(request), "Could not process loyalty payment: $request -> %s", failure)
        }
    }
}
