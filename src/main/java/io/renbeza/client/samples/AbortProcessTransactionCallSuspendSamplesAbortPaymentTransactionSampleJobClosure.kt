package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.Logger
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.call

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope

// snippet: begin
class AbortProcessTransactionCallSuspendSamplesAbortPaymentTransactionSampleJobClosure(
    private val client: Client,
    private val amount: Amount,
    private val aborted: AtomicBoolean,
    private val logger: Logger
) : suspend (CoroutineScope) -> Transaction? {
    /**
     * Returns the processed payment, or null when the call fails with a FailureException; other
     * exceptions propagate to the caller.
     */
    override suspend fun invoke(scope: CoroutineScope): Transaction? {
        // initiate payment transaction (on POS app)
        return try {
            val transaction = PaymentTransaction.call(client.transactionManager, amount)
            // The aborted flag is read after the call returns, so a set flag here means the abort
            // came too late to stop the payment.
            logger("Processed payment" + if (aborted.get()) ", abort attempt unsuccessful: %s -> %s" else ": %s -> %s", transaction.state, transaction)
            transaction

        } catch (cause: FailureException) {
            // Codes are checked before the aborted flag, so a code of 800 or 1100 wins even when
            // an abort was attempted.
            val message = when {
                cause.failure.code == 800 -> "Payment aborted" // abort attempt successful
                cause.failure.code == 1100 -> "Payment cancelled in Renbeza app" // cancelled from Renbeza app
                aborted.get() -> "Could not process payment, abort attempt unsuccessful" // abort attempt unsuccessful
                else -> "Could not process payment" // failed for other reason
            }

            // inspect payment transaction associated with failure
            // -> NB. can be null
            val transaction = cause.failure.get<Transaction>()

            // The transaction from the failure may be null, so "no transaction" is logged in its
            // place.
            logger(cause, "%s: %s -> %d/%d - %s: %s", message, cause.failure.requestId, cause.failure.code, cause.failure.detailedCode, cause.failure.message, transaction ?: "no transaction")

            // alternatively, use request id to lookup payment in transaction history

            null
        }
    }
}
// snippet: end
