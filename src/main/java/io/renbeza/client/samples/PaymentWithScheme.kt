/*
 * Logs a payment made with an optional scheme, including what the card reports about its locales.
 * onCardData classifies the card's locale map and logs it with the cardholder locale from the
 * request options. onFailure appends the optional failure message to the template. onSuccess
 * compares the requested scheme with the one on the Transaction.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.domain.supportedCardLocale
import io.renbeza.client.domain.supportedCardLocales
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.TransactionRequestOptions

class PaymentWithScheme(
    override val amount: Amount,
    override val scheme: Scheme?,
    private val logger: Logger
) : PaymentTransaction {

    override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
        val cardLocales = cardData.cardLocales
        // Order matters here. The empty check must come before the all check, because all on an
        // empty map is true and would report an empty map as fully supported.
        val message = when {
            cardLocales == null ->
                "card locales not available"
            cardLocales.isEmpty() ->
                "no card locales"
            // A null value counts as an unsupported locale. For example, two entries with one null
            // value fail this check and land in the some-supported branch. Only when every value
            // is null does the else branch run.
            cardLocales.values.all { it != null } -> {
                val locale = cardData.supportedCardLocale()
                val supported = cardData.supportedCardLocales()
                "all card locales supported, using $locale from $supported"
            }
            cardLocales.values.any { it != null } -> {
                val locale = cardData.supportedCardLocale()
                "some card locales supported, using $locale from $cardLocales"
            }
            else ->
                "all card locales unsupported: $cardLocales"
        }
        // cardLocales?.size ?: 0 logs 0 when the map is missing. The cardholder locale is read
        // through request.options typed as TransactionRequestOptions.
        logger("Card data read in Renbeza app: %s -> %s: %s -> %s (%d) -> %s",
            cardData.aid, cardData.acquirerAid, cardData, message, cardLocales?.size ?:0, request.options<TransactionRequestOptions>().cardHolderLocale)
    }
    
    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val template = if (request == null) {
            "Could not get request id for payment: %s"
        } else {
            "Could not process payment: $request -> %s"
        }
        // A non-null failureMessage is appended to the template as " - failure message: …", and
        // otherwise nothing is added. Either way failure still fills the single %s.
        val message = failure.failureMessage?.run { " - failure message: $this" } ?: ""
        logger(failure.asFailureException(request), template + message, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        // null and Scheme.NO_SCHEME both branch on whether the result still reports a scheme. Any
        // other requested scheme is logged as specified, without that check.
        when (scheme) {
            null -> {
                if (result.scheme != null) {
                    logger("Processed payment with default scheme: %s -> %s: %s -> %s", request, result.store, result.scheme, result)
                } else {
                    logger("Processed payment with no scheme (no default): %s -> %s: %s", request, result.store, result)
                }
            }
            Scheme.NO_SCHEME -> {
                if (result.scheme != null) {
                    logger("Processed payment with default scheme (ignored no scheme): %s -> %s: %s -> %s", request, result.store, result.scheme, result)
                } else {
                    logger("Processed payment with no scheme: %s -> %s: %s", request, result.store, result)
                }
            }
            else -> {
                logger("Processed payment with specified scheme: %s -> %s: %s -> %s", request, result.store, result.scheme, result)
            }
        }
    }

}
