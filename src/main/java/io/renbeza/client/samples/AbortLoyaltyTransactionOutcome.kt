/*
 * Runs the same half-amount loyalty transaction as abortLoyaltyTransaction, but through
 * callCatching, which yields a transaction and a failure as a pair instead of throwing. Whether
 * the failure is null picks the branch. Both branches return the transaction, so on failure the
 * caller may still get a non-null transaction. The shared abortAttempted flag, set by a separate
 * abort action, only changes the log wording.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Logger
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.LoyaltyTransactionOnAmount
import io.renbeza.client.transaction.callCatching

import java.util.concurrent.atomic.AtomicBoolean

internal suspend fun abortLoyaltyTransactionOutcome(
    client: Client,
    amount: Amount,
    scheme: Scheme?,
    abortAttempted: AtomicBoolean,
    logger: Logger
): Transaction? {

    val (transaction, failure) = LoyaltyTransaction.callCatching(
        client,
        amount,
        scheme,
        amountAction = LoyaltyTransactionOnAmount { request, _, callback ->
            callback.invoke(request, amount / 2)
        }
    )

    // A null failure counts as success even though transaction is nullable, hence the safe call on
    // its state.
    return if (failure == null) {

        val abortMessageSuffix = if (abortAttempted.get()) {
            ", abort attempt unsuccessful"
        } else {
            ""
        }

        logger.invoke("Processed loyalty payment$abortMessageSuffix: %s -> %s", transaction?.state, transaction)
        transaction

    } else {

        val errorMessage = when (failure.code) {
            800 -> "Loyalty payment aborted"
            1100 -> "Loyalty payment cancelled in Renbeza app"
            else ->
                if (abortAttempted.get())
                    "Could not process loyalty payment, abort attempt unsuccessful"
                else
                    "Could not process loyalty payment"
        }

        // failure.error is passed to the logger as the throwable, and a missing transaction is
        // logged as the text no transaction.
        logger.invoke(failure.error, "%s: %s -> %d/%d - %s: %s", errorMessage, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
        transaction
    }
}
