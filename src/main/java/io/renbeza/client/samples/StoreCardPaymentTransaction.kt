/*
 * Payment callback that asks for the card to be stored and logs the outcome under a
 * caller-supplied label. On failure, a few known codes get fixed text, and any other code uses the
 * failure's own message. On success it logs the card token and the stored flag, then splits a
 * present token into its token and provider parts.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.component1
import io.renbeza.client.domain.component2
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.StoreCard

internal class StoreCardPaymentTransaction(
    override val amount: Amount,
    override val storeCard: StoreCard,
    private val logger: Logger,
    private val label: String
) : PaymentTransaction {

    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        val compatibility = request?.options?.compatibility ?: "default"
        // This format has two %s, filled in order by the label and the failure passed in the
        // logger call below.
        val message = if(request == null) {
            "Could not get request id for payment %s store card: %s"
        } else {
            // Four codes get a fixed description; any other code uses failure.message.
            val failureMessage = when(failure.code) {
                1500 -> "card not supported by payment service provider" // change the message as necessary
                1550 -> "payment service provider failed to store the card" // change the message as necessary
                300 -> "missing privilege(s)" // change the message as necessary
                1510 -> "store card manually cancelled by end-user"
                else -> failure.message
            }
            val failureCode = failure.code
            "Could not process payment %s store card with $compatibility compatibility, failure: $failureCode -> $failureMessage; $request -> %s"
        }
        logger(failure.asFailureException(request), message, label, failure)
    }

    override fun onSuccess(request: Request, result: Transaction) {

        val compatibility = request.options.compatibility
        val cardToken = result.cardToken
        val cardStored = result.cardStored

        logger("Processed payment %s store card with %s compatibility: %s -> (%s, %s) = %s", label, compatibility, request, cardToken, cardStored, result)

        if(cardToken != null) {
            // Destructuring relies on the component1 and component2 extensions imported from the
            // domain package.
            val (token, provider) = cardToken
            logger("Card token: %s", token)
            logger("Provider:   %s", provider)
        }
    }
}
