/*
 * Runs a plain payment for the given amount through callCatching and logs the outcome, with no
 * loyalty split. The failure half of the returned pair decides the branch. The transaction is
 * returned either way, so it can be non-null even when the payment failed. The abortAttempted
 * flag, set by a separate abort action, is only read here to choose the wording of the log.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Logger
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.callCatching

import java.util.concurrent.atomic.AtomicBoolean

internal suspend fun abortPaymentTransactionOutcome(
    client: Client,
    amount: Amount,
    abortAttempted: AtomicBoolean,
    logger: Logger
): Transaction? {

    val (transaction, failure) = PaymentTransaction.callCatching(client, amount)

    return if (failure == null) {

        val abortMessageSuffix = if (abortAttempted.get()) {
            ", abort attempt unsuccessful"
        } else {
            ""
        }

        logger.invoke("Processed payment$abortMessageSuffix: %s -> %s", transaction?.state, transaction)
        transaction

    } else {

        // Codes 800 and 1100 get fixed messages regardless of the flag. Only other codes say that
        // an abort attempt was unsuccessful.
        val errorMessage = when (failure.code) {
            800 -> "Payment aborted"
            1100 -> "Payment cancelled in Renbeza app"
            else ->
                if (abortAttempted.get())
                    "Could not process payment, abort attempt unsuccessful"
                else
                    "Could not process payment"
        }

        logger.invoke(failure.error, "%s: %s -> %d/%d - %s: %s", errorMessage, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
        transaction
    }
}
