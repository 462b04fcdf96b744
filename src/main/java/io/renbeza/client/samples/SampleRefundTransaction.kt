/*
 * Refund callback that logs the card data read, the result or the failure. Its failure message
 * adds the failure's own message text when there is one.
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
import io.renbeza.client.transaction.RefundTransaction

internal class SampleRefundTransaction(
    override val amount: Amount,
    override val scheme: Scheme?,
    private val logger: Logger
) : RefundTransaction {

    override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
        logger("Card data read in Renbeza app: %s -> %s", cardData.aid, cardData.acquirerAid)
    }

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        // Declared var because the failure text may be appended to it below.
        var message = if(request == null) {
            "Could not get request id for refund: %s"
        } else {
            "Could not process refund: $request -> %s"
        }
        // The text goes after the %s, so a line reads, for example, "Could not process refund:
        // <request> -> <failure> - failure message: <text>".
        failure.failureMessage?.let { message += " - failure message: $it" }
        logger(failure.asFailureException(request), message, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {
        logger("Processed refund: %s -> %s: %s", request, result.store, result)
    }
}
