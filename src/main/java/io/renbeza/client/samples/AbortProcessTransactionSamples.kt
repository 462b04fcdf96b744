/*
 * Samples of how a POS app can try to abort a cancellation, loyalty payment, payment or refund.
 * Each public method builds an anonymous handler with failure and success callbacks. It hands that
 * handler to the client's transaction manager through `requestFor`, along with a `toProcess`
 * lambda that gets the `Request` and passes it to a private helper. For cancellation, payment and
 * refund, the helper gives `SamplesUtil.randomDelay` an abort block and then calls
 * `request.process()`. The loyalty payment aborts instead from `onAmount`, when the loyalty token
 * arrives. The abort outcome reaches the handler's `onAbort` for payment and loyalty, a lambda
 * passed to `abort` for refund, and no callback for cancellation.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnAbort.Aborted
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.ShortLived
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.RefundTransaction

import kotlin.jvm.JvmStatic

object AbortProcessTransactionSamples {

    @JvmStatic
    fun abortCancelTransactionSample(client: Client, requestId: String? = null, maxWaitBeforeAbort: Long = 5_000): Boolean {

        val log = client.log
        // This handler implements only `CancelTransaction`, not `RequestHandlerOnAbort`, so the
        // cancellation has no `onAbort` to receive the abort outcome.
        val cancellation = object : CancelTransaction {

            override val requestId: String? = requestId

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                // Branch order matters. The null check comes first so the later branches can read
                // `request`. The code checks come before `abortAttempted`. For example, a failure
                // with code 800 on a request whose abort was attempted logs as "aborted by POS
                // app", not as an unsuccessful attempt.
                val s = when {
                    request == null -> "Could not get request id for cancellation"
                    failure.code == 800 -> "Cancellation aborted by POS app"
                    failure.code == 900 -> "Cancellation cancelled in Renbeza app"
                    request.abortAttempted != null -> "Could not process cancellation, abort attempt unsuccessful"
                    else -> "Could not process cancellation"
                }
                // The failure is logged with an exception from `asFailureException` and five
                // format arguments. The last one is the failure's `Transaction`, looked up by
                // class, or "no transaction" when that lookup is null.
                log(failure.asFailureException(request), "$s: %s -> %d/%d - %s: %s",
                        failure.requestId, failure.code, failure.detailedCode, failure.message, failure[Transaction::class.java] ?: "no transaction")
            }

            override fun onSuccess(request: Request, result: Transaction) {
                val s = when {
                    // A success whose request still has `abortAttempted` set means an abort was
                    // tried but the cancellation went through anyway.
                    request.abortAttempted != null -> "Processed cancellation, abort attempt unsuccessful: %s -> %s"
                    else -> "Processed cancellation: %s -> %s"
                }
                log(s, result.state, result)
            }
        }

        // `it` is the `Request` handed to `toProcess`. The abort for this request is started from
        // `processCancellation`.
        return client.transactionManager.requestFor(cancellation, toProcess = {
            processCancellation(log, cancellation, maxWaitBeforeAbort, it)
        })
    }

    @JvmStatic
    fun abortLoyaltyTransactionSample(client: Client, amount: Amount, abort: Boolean = true, quick: Boolean = abort): Boolean {

        val log = client.log
        // Implementing `RequestHandlerOnAbort` gives this handler the `onAbort` callback. That
        // callback reports the result of the `response.abort` call in `onAmount`.
        val loyaltyPayment = object : LoyaltyTransaction, RequestHandlerOnAbort {

            override val amount: Amount = amount

            // The token is only logged here. It is marked `@ShortLived` and is not stored.
            override fun onAmount(request: Request, @ShortLived loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
                log("Incoming loyalty token: %s -> %s", request, loyaltyToken)
                if (abort) {
                    // The abort goes through the response callback with code 42, a reason and the
                    // `quick` flag. When it returns true, the method returns without calling
                    // `response`, so no amount is sent.
                    when(response.abort(request, 42, "POS app abort", quick)) {
                        true -> {
                            log("Loyalty payment abort attempted, waiting for Renbeza reply: %s", request)
                            return
                        }
                        else -> log("Cannot abort loyalty payment: %s", request)
                    }
                }
                // Without a successful abort attempt, the loyalty payment goes on with half the amount.
                response(request, amount / 2)
            }

            // The two granted outcomes are logged together with the failure. Any other `Aborted`
            // value is logged with the request alone.
            override fun onAbort(request: Request, aborted: Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) = when (aborted) {
                Aborted.GRANTED_QUICK -> log("Quick abort granted for request for loyalty payment: %s -> %s", request, failure)
                Aborted.GRANTED -> log("Abort granted for request for loyalty payment: %s -> %s", request, failure)
                else -> log("Abort not granted for request for loyalty payment: %s", request)
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                val s = when {
                    request == null -> "Could not get request id for loyalty payment"
                    // Code 1100 marks a loyalty payment, payment or refund cancelled in the
                    // Renbeza app, while 900 is the code checked for a cancellation.
                    failure.code == 800 -> "Loyalty payment aborted by POS app: " + request.aborted
                    failure.code == 1100 -> "Loyalty payment cancelled in Renbeza app"
                    request.abortAttempted != null -> "Could not process loyalty payment, abort attempt unsuccessful"
                    else -> "Could not process loyalty payment"
                }
                log(failure.asFailureException(request), "$s: %s -> %d/%d - %s: %s",
                        failure.requestId, failure.code, failure.detailedCode, failure.message, failure[Transaction::class.java] ?: "no transaction")
            }

            override fun onSuccess(request: Request, result: Transaction) {
                val s = when {
                    request.abortAttempted != null -> "Processed loyalty payment, abort attempt unsuccessful: %s -> %s"
                    else -> "Processed loyalty payment: %s -> %s"
                }
                log(s, result.state, result)
            }
        }

        // `processLoyaltyPayment` starts no abort of its own, because this sample aborts from
        // `onAmount`.
        return client.transactionManager.requestFor(loyaltyPayment, toProcess = {
            processLoyaltyPayment(log, loyaltyPayment, it)
        })
    }

    @JvmStatic
    fun abortPaymentTransactionSample(client: Client, amount: Amount, maxWaitBeforeAbort: Long = 5_000, quick: Boolean = true): Boolean {

        val log = client.log
        val payment = object : PaymentTransaction, RequestHandlerOnAbort {

            override val amount: Amount = amount

            // `processPayment` passes no outcome callback to `abort`, so the payment's abort
            // result arrives here.
            override fun onAbort(request: Request, aborted: Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) = when (aborted) {
                Aborted.GRANTED_QUICK -> log("Quick abort granted for request for payment: %s -> %s", request, failure)
                Aborted.GRANTED -> log("Abort granted for request for payment: %s -> %s", request, failure)
                else -> log("Abort not granted for request for payment: %s", request)
            }

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                val s = when {
                    request == null -> "Could not get request id for payment"
                    failure.code == 800 -> "Payment aborted by POS app: " + request.aborted
                    failure.code == 1100 -> "Payment cancelled in Renbeza app"
                    request.abortAttempted != null -> "Could not process payment, abort attempt unsuccessful"
                    else -> "Could not process payment"
                }
                log(failure.asFailureException(request), "$s: %s -> %d/%d - %s: %s",
                        failure.requestId, failure.code, failure.detailedCode, failure.message, failure[Transaction::class.java] ?: "no transaction")
            }

            override fun onSuccess(request: Request, result: Transaction) {
                val s = when {
                    request.abortAttempted != null -> "Processed payment, abort attempt unsuccessful: %s -> %s"
                    else -> "Processed payment: %s -> %s"
                }
                log(s, result.state, result)
            }
        }

        // Both the wait bound and the `quick` flag go to `processPayment`, which uses them for its
        // abort call.
        return client.transactionManager.requestFor(payment, toProcess = {
            processPayment(log, payment, maxWaitBeforeAbort, quick, it)
        })

    }

    @JvmStatic
    fun abortRefundTransactionSample(client: Client, amount: Amount, maxWaitBeforeAbort: Long = 5_000, quick: Boolean = true): Boolean {

        val log = client.log
        // This handler implements only `RefundTransaction`. The abort outcome instead goes to the
        // lambda that `processRefund` passes to `abort`.
        val refund = object : RefundTransaction {

            override val amount: Amount = amount

            override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
                val s = when {
                    request == null -> "Could not get request id for refund"
                    failure.code == 800 -> "Refund aborted by POS app: " + request.aborted
                    failure.code == 1100 -> "Refund cancelled in Renbeza app"
                    request.abortAttempted != null -> "Could not process refund, abort attempt unsuccessful"
                    else -> "Could not process refund"
                }
                log(failure.asFailureException(request), "$s: %s -> %d/%d - %s: %s",
                        failure.requestId, failure.code, failure.detailedCode, failure.message, failure[Transaction::class.java] ?: "no transaction")
            }

            override fun onSuccess(request: Request, result: Transaction) {
                val s = when {
                    request.abortAttempted != null -> "Processed refund, abort attempt unsuccessful: %s -> %s"
                    else -> "Processed refund: %s -> %s"
                }
                log(s, result.state, result)
            }
        }

        return client.transactionManager.requestFor(refund, toProcess = {
            processRefund(log, refund, maxWaitBeforeAbort, quick, it)
        })
    }

    /**
     * The cancellation abort is called with code 42 and a reason only. It passes no `quick` flag
     * and no outcome callback.
     */
    private fun processCancellation(log: Logger, cancellation: CancelTransaction, maxWaitBeforeAbort: Long, request: Request) {

        log("Got request id for cancellation: %s -> %s", request.id, cancellation)

        // The abort block is handed to `SamplesUtil.randomDelay`, bounded by `maxWaitBeforeAbort`,
        // before `process()` is called. `abort` returning false is logged as "Cannot abort
        // cancellation".
        SamplesUtil.randomDelay(maxWaitBeforeAbort) {
            when (request.abort(42, "POS app abort")) {
                true -> log("Cancellation abort attempted: %s", request)
                else -> log("Cannot abort cancellation: %s", request)
            }
        }

        // Note the absence of `abort` callback.

        request.process()
    }

    /**
     * `quick` is forwarded to `abort`, and the outcome arrives in the payment handler's `onAbort`.
     */
    private fun processPayment(log: Logger, payment: PaymentTransaction, maxWaitBeforeAbort: Long, quick: Boolean, request: Request) {

        log("Got request id for payment: %s -> %s", request.id, payment)

        // Simulate a random abort action on this payment.
        SamplesUtil.randomDelay(maxWaitBeforeAbort) {
            // True only means the abort was attempted. Whether it was granted is reported later,
            // in `onAbort`.
            when (request.abort(42, "POS app abort", quick)) {
                true -> log("Payment abort attempted: %s", request)
                else -> log("Cannot abort payment: %s", request)
            }
        }

        request.process()
    }

    /**
     * The refund handler has no `onAbort`, so `logRefundAbort(log)` is passed as the fourth
     * argument to `abort` to receive the outcome.
     */
    private fun processRefund(log: Logger, refund: RefundTransaction, maxWaitBeforeAbort: Long, quick: Boolean, request: Request) {

        log("Got request id for refund: %s -> %s", request.id, refund)

        SamplesUtil.randomDelay(maxWaitBeforeAbort) {
            when (request.abort(42, "POS app abort", quick, logRefundAbort(log))) {
                true -> log("Refund abort attempted: %s", request)
                else -> log("Cannot abort refund: %s", request)
            }
        }

        request.process()
    }

    /**
     * This returns a lambda with the same four parameters as `onAbort`. It logs `GRANTED_QUICK`
     * and `GRANTED` with the failure, and any other value with the request only.
     */
    private fun logRefundAbort(log: Logger) = { request: Request, aborted: Aborted, failure: Failure, awaitedResponse: Action.Callback<*> ->
        when (aborted) {
            Aborted.GRANTED_QUICK -> log("Quick abort granted for request for refund: %s -> %s", request, failure)
            Aborted.GRANTED -> log("Abort granted for request for refund: %s -> %s", request, failure)
            else -> log("Abort not granted for request for refund: %s", request)
        }
    }

    /**
     * This helper only logs and calls `process()`, because the loyalty abort is driven from
     * `onAmount`.
     */
    private fun processLoyaltyPayment(log: Logger, loyaltyPayment: LoyaltyTransaction, request: Request) {

        log("Got request id for loyalty payment: %s -> %s", request.id, loyaltyPayment)

        request.process()
    }

}
