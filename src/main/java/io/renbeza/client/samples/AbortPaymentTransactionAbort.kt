/*
 * Builds a no-argument action that tries to abort a pending payment Deferred with code 42 and a
 * fixed message, passing its force flag through to abort. The handler logs whether the abort was
 * granted quickly, granted or not granted.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.RequestHandlerOnAbort.Aborted
import io.renbeza.client.abort
import io.renbeza.client.domain.Transaction

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Deferred

private class AbortPaymentTransactionAbort(
    private val deferred: Deferred<Transaction>,
    private val force: Boolean,
    private val abortAttempted: AtomicBoolean,
    private val logger: Logger
) : () -> Unit {

    override fun invoke() {

        // Attempt to abort the pending call; the handler reports whether the abort was granted.
        val abortAttemptedValue = deferred.abort(
            code = 42,
            message = "POS app abort",
            force = force
        ) { request, abort, failure, _ ->
            when (abort) {
                Aborted.GRANTED_QUICK -> logger.invoke("Quick abort granted for request for payment: %s -> %s", request, failure)
                Aborted.GRANTED -> logger.invoke("Abort granted for request for payment: %s -> %s", request, failure)
                else -> logger.invoke("Abort not granted for request for payment: %s", request)
            }
        }

        // The Boolean returned by abort is kept in the shared flag, so a payment function reading
        // it after its call can say that an abort was tried. The same value picks the log line
        // below.
        abortAttempted.set(abortAttemptedValue)

        if (abortAttemptedValue) {
            logger.invoke("Payment abort attempted: %s", deferred)
        } else {
            logger.invoke("Cannot abort payment: %s", deferred)
        }
    }
}
