/*
 * Asks the deferred refund to abort, passing 42, a reason and the quick flag, and logs whether the
 * handler granted a quick abort, a normal one or none. The accepted-or-not result goes into the
 * AtomicBoolean so later outcome logging can tell an ignored abort from a plain failure.
 */
package io.renbeza.client.samples

import io.renbeza.client.Logger
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.abort
import io.renbeza.client.domain.Transaction

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Deferred

// snippet: begin
class AbortProcessTransactionCallSuspendSamplesAbortRefundTransactionSampleClosure2(
    private val refund: Deferred<Transaction>,
    private val quick: Boolean,
    private val aborted: AtomicBoolean,
    private val logger: Logger
) : () -> Unit {
    override fun invoke() {
        // The lambda's aborted parameter is the handler's verdict, not the field; any verdict
        // besides the two granted ones is logged without the failure.
        val abort = refund.abort(42, "POS app abort", quick) { request, aborted, failure, _ ->
            when (aborted) {
                RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> logger("Quick abort granted for request for refund: %s -> %s", request, failure)
                RequestHandlerOnAbort.Aborted.GRANTED -> logger("Abort granted for request for refund: %s -> %s", request, failure)
                else -> logger("Abort not granted for request for refund: %s", request)
            }
        }

        // Set after abort returns, so the flag reflects acceptance of the request, not its final
        // outcome.
        this.aborted.set(abort)

        when {
            abort -> logger("Refund abort attempted: %s", refund)
            else -> logger("Cannot abort refund: %s", refund)
        }
    }
}
// snippet: end
