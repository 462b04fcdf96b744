/*
 * Wraps an abort of a pending transaction Deferred as a no-argument action that can be called
 * while the transaction is still running. It calls abort with code 42 and a fixed message, and the
 * handler logs how the abort was answered.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.RequestHandlerOnAbort.Aborted
import io.renbeza.client.abort
import io.renbeza.client.domain.Transaction

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Deferred

private class AbortLoyaltyTransactionAbort(
    private val deferred: Deferred<Transaction>,
    private val abortAttempted: AtomicBoolean,
    private val logger: Logger
) : () -> Unit {

    override fun invoke() {

        // Attempt to abort the pending call; the handler reports whether the abort was granted.
        val abortAttemptedValue = deferred.abort(
            code = 42,
            message = "POS app abort"
        ) { request, abort, failure, _ ->
            when (abort) {
                // Both granted results log the failure passed to the handler. Any other result
                // logs only the request.
                Aborted.GRANTED_QUICK -> logger.invoke("Quick abort granted for request for loyalty payment: %s -> %s", request, failure)
                Aborted.GRANTED -> logger.invoke("Abort granted for request for loyalty payment: %s -> %s", request, failure)
                else -> logger.invoke("Abort not granted for request for loyalty payment: %s", request)
            }
        }

        // The Boolean that abort returns goes into the shared flag. Transaction functions reading
        // the same flag after their call use it to report an unsuccessful abort attempt.
        abortAttempted.set(abortAttemptedValue)

        if (abortAttemptedValue) {
            logger.invoke("Loyalty payment abort attempted: %s", deferred)
        } else {
            logger.invoke("Cannot abort loyalty payment: %s", deferred)
        }
    }
}
