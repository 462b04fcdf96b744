/*
 * Starts a payment, cancellation, loyalty payment or refund through the client's transaction
 * manager and keeps the returned Request in an AtomicReference. It then asks that request to abort
 * with code 42, from a block handed to SamplesUtil.randomDelay with maxWaitBeforeAbort. Each
 * result callback reads the same reference when invoked, to see whether an abort was attempted.
 * Outcomes are told apart by failure code 800 for an abort by the POS app, 1100 (900 for
 * cancellations) for a cancellation in the Renbeza app, and otherwise by abortAttempted. Loyalty
 * payments report abort decisions through their result callback, refunds through a handler given
 * to abort.
 */
package io.renbeza.client.samples

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.LoyaltyTransactionOnAmount
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.RefundTransaction

import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.JvmStatic

/**
 * Code sample showcasing how to make a call (action) and abort processing waiting for a response from Renbeza.
 *
 * It showcases the different outcomes of aborting transaction processing at the POS app, logging each of them.
 */
object AbortProcessTransactionCallSamples {

    /**
     * Returns the payment request, or null when the call gave none; the quick flag is passed
     * unchanged to abort.
     */
    @JvmStatic
    fun abortPaymentTransactionSample(client: Client,
                                      amount: Amount,
                                      maxWaitBeforeAbort: Long = 5000L,
                                      quick: Boolean = true
    ): Request? {
        val log = client.log
        // The reference exists before the call so the callback lambda can capture it; the request
        // is only known once call returns.
        val request = AtomicReference<Request?>()
        // If the callback runs before this set completes, it reads null and takes its "could not
        // get request id" branch.
        request.set(
                // create a payment without additional parameters, and set callback to only log the outcome
                PaymentTransaction.Caller.call(client.transactionManager, amount) { transaction, failure ->
                    logPaymentResult(request, log, transaction, failure)
                })

        // With a null request no abort is scheduled and the method returns null.
        request.get()?.let { request ->
            log("Got request id for payment: %s -> %s", request.id, request.action)
            SamplesUtil.randomDelay(maxWaitBeforeAbort) {
                // attempt to abort the request, we can try different codes and messages here to see the outcome
                val aborted = request.abort(42, "POS app abort", quick)
                if (aborted) log("Payment abort attempted: %s", request)
                else log("Cannot abort payment: %s", request)
            }
        }

        // Reads the reference again rather than returning the shadowing local, so the null case is
        // covered too.
        return request.get()
    }

    /**
     * A null requestId is passed through to CancelTransaction.Caller.call as is.
     */
    @JvmStatic
    fun abortCancelTransactionSample(client: Client,
                                     requestId: String? = null,
                                     maxWaitBeforeAbort: Long = 5000L
    ): Request? {
        val log = client.log
        val request = AtomicReference<Request?>()
        request.set(
                // create a cancellation without additional parameters, and set callback to only log the outcome
                CancelTransaction.Caller.call(client.transactionManager, requestId) { transaction, failure ->
                    logCancellationResult(request, log, transaction, failure)
                })

        request.get()?.let { request ->
            log("Got request id for cancellation: %s -> %s", request.id, request.action)
            // Unlike the other samples, abort is called here without the quick flag.
            SamplesUtil.randomDelay(maxWaitBeforeAbort) {
                // attempt to abort the request, we can try different codes and messages here to see the outcome
                val aborted = request.abort(42, "POS app abort")
                if (aborted) log("Cancellation abort attempted: %s", request)
                else log("Cannot abort cancellation: %s", request)
            }
        }

        return request.get()
    }

    /**
     * The scheme may be null; amount is used both for the call and, halved, as the answer to
     * onAmount.
     */
    @JvmStatic
    fun abortLoyaltyTransactionSample(client: Client,
                                      amount: Amount,
                                      scheme: Scheme? = null,
                                      maxWaitBeforeAbort: Long = 5000L,
                                      quick: Boolean = true
    ): Request? {
        val log = client.log
        val request = AtomicReference<Request?>()
        request.set(

                // create a loyalty payment, the amount and callback functions are given:
                // * onAmount, simulated by just calling back with half of the provided amount.
                // * onResult, called with the resulting transaction (if any) or a failure, and with abort updates.
                LoyaltyTransaction.Caller.call(client.transactionManager, amount, scheme,
                        onAmount = LoyaltyTransactionOnAmount { request, loyaltyToken, callback ->
                            callWithHalfAmount(amount, request, loyaltyToken, callback)
                        },
                        onResult = object : CallerCallback<Transaction>, RequestHandlerOnAbort {

                            // logs the outcome of aborting the ongoing request
                            override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
                                // Only GRANTED and GRANTED_QUICK count as granted; any other
                                // Aborted value is logged as not granted.
                                when (aborted) {
                                    RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for loyalty payment: %s -> %s", request, failure)
                                    RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for loyalty payment: %s -> %s", request, failure)
                                    else -> log("Abort not granted for request for loyalty payment: %s", request)
                                }
                            }

                            // callback to only log the transaction outcome
                            override fun invoke(transaction: Transaction?, failure: Failure?) {
                                // Reads the shared reference at callback time, so r is null only
                                // if no request has been stored yet.
                                val r = request.get()
                                val t = transaction ?: "no transaction"
                                when {
                                    failure == null -> {
                                        // A successful result with abortAttempted set means the
                                        // abort came too late to stop processing.
                                        val abortAttempted = r?.abortAttempted
                                        if (abortAttempted != null) {
                                            log("Processed loyalty payment, abort attempt unsuccessful: %s", t)
                                        } else {
                                            log("Processed loyalty payment: %s", t)
                                        }
                                    }
                                    // From here failure is non-null, since the null case is
                                    // handled above.
                                    r == null -> log(failure.asFailureException(), "Could not get request id for loyalty payment")
                                    // Code 800 logs r.aborted alongside the transaction; checked
                                    // before 1100 and before abortAttempted.
                                    failure.code == 800 -> log(failure.asFailureException(), "Loyalty payment aborted by POS app: %s -> %s", r.aborted, t)
                                    // Code 1100 marks a cancellation by the user in the Renbeza
                                    // app rather than an abort by the POS app.
                                    failure.code == 1100 -> log(failure.asFailureException(), "Loyalty payment cancelled in Renbeza app: %s", t)
                                    // Reached only for codes other than 800 and 1100; for example
                                    // a failure with code 500 after an abort call lands here.
                                    r.abortAttempted != null -> log(failure.asFailureException(), "Could not process loyalty payment, abort attempt unsuccessful: %s", t)
                                    else -> log(failure.asFailureException(), "Could not process loyalty payment: %s", t)
                                }
                            }
                        }
                )
        )

        request.get()?.let { request ->
            log("Got request id for loyalty payment: %s -> %s", request.id, request.action)
            SamplesUtil.randomDelay(maxWaitBeforeAbort) {
                // attempt to abort the request, we can try different codes and messages here to see the outcome
                val aborted = request.abort(42, "POS app abort", quick)
                if (aborted) log("Loyalty payment abort attempted: %s", request)
                else log("Cannot abort loyalty payment: %s", request)
            }
        }

        return request.get()
    }

    /**
     * Unlike the payment sample, the abort outcome is reported through a handler passed to abort
     * itself.
     */
    @JvmStatic
    fun abortRefundTransactionSample(client: Client,
                                     amount: Amount,
                                     maxWaitBeforeAbort: Long = 5000L,
                                     quick: Boolean = true
    ): Request? {
        val log = client.log
        val request = AtomicReference<Request?>()
        request.set(
                // create a refund without additional parameters, and set callback to only log the outcome
                RefundTransaction.Caller.call(client.transactionManager, amount) { transaction, failure ->
                    logRefundResult(request, log, transaction, failure)
                })

        request.get()?.let { request ->
            log("Got request id for refund: %s -> %s", request.id, request.action)
            // The handler's fourth argument, the awaited response callback, is ignored.
            SamplesUtil.randomDelay(maxWaitBeforeAbort) {
                // attempt to abort the request, we can try different codes and messages here to see the outcome
                val aborted = request.abort(42, "POS app abort", quick) { request, aborted, failure, _ ->
                    logRefundAbortResult(request, aborted, log, failure)
                }
                // The boolean logged here only says whether the abort could be attempted; the
                // grant decision arrives later through the handler.
                if (aborted) log("Refund abort attempted: %s", request)
                else log("Cannot abort refund: %s", request)
            }
        }

        return request.get()
    }

    /**
     * aborted is nullable; null, like any value other than the two grants, is logged as not
     * granted.
     */
    private fun logRefundAbortResult(request: Request, aborted: RequestHandlerOnAbort.Aborted?, log: Logger, failure: Failure) {
        when (aborted) {
            RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for refund: %s -> %s", request, failure)
            RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for refund: %s -> %s", request, failure)
            else -> log("Abort not granted for request for refund: %s", request)
        }
    }

    /**
     * loyaltyToken is ignored; the reply is the original amount divided by two through Amount's
     * division operator.
     */
    private fun callWithHalfAmount(amount: Amount, request: Request, loyaltyToken: LoyaltyToken?, callback: Action.Callback<Amount?>) {
        callback(request, amount / 2)
    }

    /**
     * The branch order matters: a failure with code 800 after an abort attempt is logged as
     * aborted by the POS app, not as an unsuccessful abort attempt.
     */
    private fun logCancellationResult(request: AtomicReference<Request?>, log: Logger, transaction: Transaction?, failure: Failure?) {
        val r = request.get()
        val t = transaction ?: "no transaction"
        when {
            failure == null -> {
                val abortAttempted = r?.abortAttempted
                if (abortAttempted != null) {
                    log("Processed cancellation, abort attempt unsuccessful: %s", t)
                } else {
                    log("Processed cancellation: %s", t)
                }
            }
            r == null -> log(failure.asFailureException(), "Could not get request id for cancellation")
            // Unlike the other result loggers, this branch does not log r.aborted.
            failure.code == 800 -> log(failure.asFailureException(), "Cancellation aborted by POS app: %s", t)
            // Cancellations check code 900 here, where payments, refunds and loyalty payments
            // check 1100 for a cancellation in the Renbeza app.
            failure.code == 900 -> log(failure.asFailureException(), "Cancellation cancelled in Renbeza app: %s", t)
            // Reached for any failure code other than 800 and 900 when an abort was attempted.
            r.abortAttempted != null -> log(failure.asFailureException(), "Could not process cancellation, abort attempt unsuccessful: %s", t)
            else -> log(failure.asFailureException(), "Could not process cancellation: %s", t)
        }
    }

    /**
     * Same decision order as the payment logger: success, missing request, code 800, code 1100,
     * abort attempted, other failure.
     */
    private fun logRefundResult(request: AtomicReference<Request?>, log: Logger, transaction: Transaction?, failure: Failure?) {
        val r = request.get()
        val t = transaction ?: "no transaction"
        when {
            failure == null -> {
                val abortAttempted = r?.abortAttempted
                if (abortAttempted != null) {
                    log("Processed refund, abort attempt unsuccessful: %s", t)
                } else {
                    log("Processed refund: %s", t)
                }
            }
            r == null -> log(failure.asFailureException(), "Could not get request id for refund")
            // r is known to be non-null here because the null case is handled in the branch above.
            failure.code == 800 -> log(failure.asFailureException(), "Refund aborted by POS app: %s -> %s", r.aborted, t)
            failure.code == 1100 -> log(failure.asFailureException(), "Refund cancelled in Renbeza app: %s", t)
            r.abortAttempted != null -> log(failure.asFailureException(), "Could not process refund, abort attempt unsuccessful: %s", t)
            else -> log(failure.asFailureException(), "Could not process refund: %s", t)
        }
    }

    /**
     * For example, a failure with code 1100 after an abort call is logged as cancelled in the
     * Renbeza app, because code checks come before abortAttempted.
     */
    private fun logPaymentResult(request: AtomicReference<Request?>, log: Logger, transaction: Transaction?, failure: Failure?) {
        val r = request.get()
        val t = transaction ?: "no transaction"
        when {
            failure == null -> {
                val abortAttempted = r?.abortAttempted
                if (abortAttempted != null) {
                    log("Processed payment, abort attempt unsuccessful: %s", t)
                } else {
                    log("Processed payment: %s", t)
                }
            }
            r == null -> log(failure.asFailureException(), "Could not get request id for payment")
            failure.code == 800 -> log(failure.asFailureException(), "Payment aborted by POS app: %s -> %s", r.aborted, t)
            failure.code == 1100 -> log(failure.asFailureException(), "Payment cancelled in Renbeza app: %s", t)
            // A non-null abortAttempted with a failure other than 800 or 1100 means the abort did
            // not produce the failure.
            r.abortAttempted != null -> log(failure.asFailureException(), "Could not process payment, abort attempt unsuccessful: %s", t)
            else -> log(failure.asFailureException(), "Could not process payment: %s", t)
        }
    }
}
