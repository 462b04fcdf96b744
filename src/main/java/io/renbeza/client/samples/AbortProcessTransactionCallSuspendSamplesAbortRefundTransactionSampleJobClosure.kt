package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.Logger
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.call

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope

// snippet: begin
class AbortProcessTransactionCallSuspendSamplesAbortRefundTransactionSampleJobClosure(
    private val client: Client,
    private val amount: Amount,
    private val aborted: AtomicBoolean,
    private val logger: Logger
) : suspend (CoroutineScope) -> Transaction? {
    /**
     * Returns the processed refund, or null when the call fails with a FailureException; the
     * failure's transaction is only logged, not returned.
     */
    override suspend fun invoke(scope: CoroutineScope): Transaction? {
        // initiate refund transaction (on POS app)
        return try {
            val transaction = RefundTransaction.call(client.transactionManager, amount)
            // A set aborted flag at this point means the refund completed despite the abort
            // attempt.
            logger((if (aborted.get()) "Processed refund, abort attempt unsuccessful: %s -> %s" else "Processed refund: %s -> %s"), transaction.state, transaction)
            transaction

        } catch (cause: FailureException) {
            // Known codes take precedence over the aborted flag when choosing the message.
            val message = when {
                cause.failure.code == 800 -> "Refund aborted" // abort attempt successful
                cause.failure.code == 1100 -> "Refund cancelled in Renbeza app" // cancelled from Renbeza app
                aborted.get() -> "Could not process refund, abort attempt unsuccessful" // abort attempt unsuccessful
                else -> "Could not process refund" // failed for other reason
            }

            // inspect refund transaction associated with failure
            // -> NB. can be null
            val transaction = cause.failure.get<Transaction>()

            logger(cause, "%s: %s -> %d/%d - %s: %s", message, cause.failure.requestId, cause.failure.code, cause.failure.detailedCode, cause.failure.message, transaction ?: "no transaction")

            // alternatively, use request id to lookup refund in transaction history

            null
        }
    }
}
// snippet: end
