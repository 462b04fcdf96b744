/*
 * Runs a loyalty transaction that offers only half of the given amount as loyalty payment. It then
 * logs the result and returns the transaction, or logs the failure and returns null. A separate
 * abort action may store in the shared abortAttempted flag whether it tried to abort. This
 * function only reads that flag once the call has ended, to word its messages.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.Logger
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.LoyaltyTransactionOnAmount
import io.renbeza.client.transaction.call

import java.util.concurrent.atomic.AtomicBoolean

internal suspend fun abortLoyaltyTransaction(
    client: Client,
    amount: Amount,
    scheme: Scheme?,
    abortAttempted: AtomicBoolean,
    logger: Logger
): Transaction? {
    return try {

        // The second lambda parameter is ignored, and amount / 2 uses this function's amount, not
        // anything taken from the request.
        val transaction = LoyaltyTransaction.call(
            client.transactionManager,
            amount,
            scheme,
            amountAction = LoyaltyTransactionOnAmount { request, _, callback ->
                // Accept only 50% of the payment amount as loyalty payment.
                callback.invoke(request, amount / 2)
            }
        )

        // A transaction that completes after an abort was tried is logged as an unsuccessful abort
        // attempt.
        val abortMessageSuffix = if (abortAttempted.get()) {
            ", abort attempt unsuccessful"
        } else {
            ""
        }

        logger.invoke("Processed loyalty payment$abortMessageSuffix: %s -> %s", transaction.state, transaction)

        transaction

    } catch (exception: FailureException) {

        // Codes 800 and 1100 get fixed messages whatever the flag says. Only other codes mention
        // the abort attempt.
        val errorMessage = when (exception.failure.code) {
            800 -> "Loyalty payment aborted"
            1100 -> "Loyalty payment cancelled in Renbeza app"
            else ->
                if (abortAttempted.get())
                    "Could not process loyalty payment, abort attempt unsuccessful"
                else
                    "Could not process loyalty payment"
        }

        logger.invoke(exception, "%s: %s -> %d/%d - %s: %s", errorMessage, exception.failure.requestId, exception.failure.code, exception.failure.detailedCode, exception.failure.message, exception.failure.get(Transaction::class.java) ?: "no transaction")

        // The transaction carried by the failure is only logged, so callers see null on every
        // failure.
        null
    }
}
