/*
 * Runs a refund through callCatching, which hands back a transaction and a failure as a
 * destructured pair rather than throwing. The failure branch picks a message from the failure code
 * and then the abort flag, and both branches return whatever transaction came back.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Logger
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.callCatching

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope

// snippet: begin
class AbortProcessTransactionCallSuspendSamplesAbortRefundTransactionOutcomeSampleJobClosure(
    private val client: Client,
    private val amount: Amount,
    private val aborted: AtomicBoolean,
    private val logger: Logger
) : suspend (CoroutineScope) -> Transaction? {
    override suspend fun invoke(scope: CoroutineScope): Transaction? {
        // initiate refund transaction
        val (transaction, failure) = RefundTransaction.callCatching(client, amount)

        // handle outcome
        return when {
            // A non-null failure takes this branch even when a transaction was also returned, and
            // that transaction is still passed back to the caller.
            failure != null -> {

                // transaction failed for some reason, let's inspect failure
                val message = when {
                    // Codes are tested before the flag: code 800 reads as aborted even if aborted
                    // is false, while code 500 with the flag set yields the unsuccessful-attempt
                    // message.
                    failure.code == 800 -> "Refund aborted" // abort attempt successful
                    failure.code == 1100 -> "Refund cancelled in Renbeza app" // cancelled from Renbeza app
                    aborted.get() -> "Could not process refund, abort attempt unsuccessful" // abort attempt unsuccessful
                    else -> "Could not process refund" // failed for other reason
                }

                // A null transaction is replaced by a placeholder, so the last %s is always
                // filled.
                logger(failure.error, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")

                transaction
            }
            else -> {

                // transaction was processed
                logger((if (aborted.get()) "Processed refund, abort attempt unsuccessful: %s -> %s" else "Processed refund: %s -> %s"), transaction?.state, transaction)

                // The abort flag only changes the log wording; the processed refund is returned
                // either way.
                transaction
            }
        }
    }
}
// snippet: end
