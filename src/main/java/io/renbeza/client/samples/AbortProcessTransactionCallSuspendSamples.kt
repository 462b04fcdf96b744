/*
 * Each sample starts one request (a cancellation, loyalty payment, payment or refund) as a
 * GlobalScope async job, tries to abort that job with code 42 in the block passed to randomDelay,
 * and then awaits the job's result. The outcome variants use callCatching and destructure a
 * transaction/failure pair, and they return that transaction even on failure. The exception
 * variants use call, catch FailureException, and return null on failure. In every sample, an
 * AtomicBoolean carries the abort block's result into the job so that its final log line can
 * report an abort that did not take effect. The job must exist before the abort block runs, and
 * await comes last.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.abort
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.ProcessLoyaltyTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.call
import io.renbeza.client.transaction.callCatching
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Samples of aborting transactions that are processed via suspending calls.
 */
object AbortProcessTransactionCallSuspendSamples {

    /**
     * Abort example for cancellations, using an outcome.
     */
    suspend fun Client.abortCancelTransactionOutcomeSample(requestId: String? = null, maxWaitBeforeAbort: Long = 5000): Transaction? {

        // The logger is captured into a local once, so the async job and the abort block both log
        // through the same reference.
        val log = this.log
        // Written by the abort block and read by the job, which may run on another thread;
        // AtomicBoolean makes the write visible to the job's later get().
        val abortAttempted = AtomicBoolean(false)

        // The job is launched in GlobalScope, so it is not a child of the caller's coroutine, and
        // cancelling the caller does not cancel it. The returned Deferred is also the handle that
        // abort targets.
        val job = GlobalScope.async {

            // callCatching takes the Client itself, not transactionManager, and reports failure
            // through the outcome instead of throwing.
            val outcome = CancelTransaction.Caller.callCatching(this@abortCancelTransactionOutcomeSample, requestId)
            // The component1/component2 imports give the order (transaction, failure); a non-null
            // failure can still come with a transaction.
            val (transaction, failure) = outcome
            // Only codes other than 800 and 900 consult abortAttempted; those two codes already
            // say how the request ended.
            if (failure != null) {
                // 800: aborted, 900: cancelled in the app
                val message = when (failure.code) {
                    800 -> "Cancellation aborted"
                    900 -> "Cancellation cancelled in Renbeza app"
                    else -> if (abortAttempted.get()) "Could not process cancellation, abort attempt unsuccessful" else "Could not process cancellation"
                }
                // The failure's error is passed first, ahead of the format string; the two %d
                // slots are the code and detailedCode, and "no transaction" fills the last slot
                // when none came back.
                log(failure.error, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
            } else {
                val message = if (abortAttempted.get()) "Processed cancellation, abort attempt unsuccessful: %s -> %s" else "Processed cancellation: %s -> %s"
                // state is read with a safe call because the destructured transaction is nullable
                // even when there is no failure.
                log(message, transaction?.state, transaction)
            }
            // The outcome's transaction is returned on both paths, so a non-null result here does
            // not by itself mean success.
            transaction
        }

        // Attempts the abort after a random delay and records whether it was attempted.
        randomDelay(maxWaitBeforeAbort) {
            // abort returns whether an abort was attempted, not whether it was granted. If the job
            // already finished, the flag set below no longer changes its messages.
            val attempted = job.abort(42, "POS app abort")
            abortAttempted.set(attempted)
            if (attempted) log("Cancellation abort attempted: %s", job) else log("Cannot abort cancellation: %s", job)
        }

        // await returns the job's value and rethrows anything the job threw.
        return job.await()

    }

    /**
     * Abort example for cancellations, using exceptions.
     */
    suspend fun Client.abortCancelTransactionSample(requestId: String? = null, maxWaitBeforeAbort: Long = 5000): Transaction? {

        val log = this.log
        val abortAttempted = AtomicBoolean(false)

        val job = GlobalScope.async {

            try {

                // call takes transactionManager and throws FailureException on failure instead of
                // returning an outcome.
                val transaction = CancelTransaction.Caller.call(transactionManager, requestId)

                val message = if (abortAttempted.get()) "Processed cancellation, abort attempt unsuccessful: %s -> %s" else "Processed cancellation: %s -> %s"
                log(message, transaction.state, transaction)
                transaction

            } catch (exception: FailureException) {
                // Only FailureException is caught; any other exception fails the job and is
                // rethrown by the await below.
                val failure = exception.failure
                // 800: aborted, 900: cancelled in the app
                val message = when (failure.code) {
                    800 -> "Cancellation aborted"
                    900 -> "Cancellation cancelled in Renbeza app"
                    else -> if (abortAttempted.get()) "Could not process cancellation, abort attempt unsuccessful" else "Could not process cancellation"
                }
                // The transaction attached to the failure, if any, is used only for the log line.
                // This sample still returns null.
                val transaction = failure.get(Transaction::class.java)
                log(exception, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
                // Returning null on every failure is where this variant differs from the outcome
                // variant.
                null
            }

        }

        // Attempts the abort after a random delay and records whether it was attempted.
        randomDelay(maxWaitBeforeAbort) {
            val attempted = job.abort(42, "POS app abort")
            abortAttempted.set(attempted)
            if (attempted) log("Cancellation abort attempted: %s", job) else log("Cannot abort cancellation: %s", job)
        }

        // The result is the transaction on success and null after a caught FailureException.
        return job.await()

    }

    /**
     * Abort example for loyalty payments, using an outcome.
     */
    suspend fun Client.abortLoyaltyTransactionOutcomeSample(amount: Amount, scheme: Scheme? = null, maxWaitBeforeAbort: Long = 5000): Transaction? {

        val log = this.log
        val abortAttempted = AtomicBoolean(false)

        val job = GlobalScope.async {
            // scheme is passed through as given, including null when the caller supplies none.
            val (transaction, failure) = ProcessLoyaltyTransaction.Caller.callCatching(this@abortLoyaltyTransactionOutcomeSample, amount, scheme)
            if (failure != null) {
                // A loyalty failure has no special codes here; the message depends only on whether
                // an abort was attempted.
                val message = if (abortAttempted.get()) "Could not process loyalty payment, abort attempt unsuccessful" else "Could not process loyalty payment"
                log(failure.error, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
            } else {
                val message = if (abortAttempted.get()) "Processed loyalty payment, abort attempt unsuccessful: %s -> %s" else "Processed loyalty payment: %s -> %s"
                log(message, transaction?.state, transaction)
            }
            transaction
        }

        randomDelay(maxWaitBeforeAbort) {
            // This abort overload also takes a callback with the request, the abort result, a
            // failure and an ignored fourth argument. The returned Boolean only says an attempt
            // was made; the callback logs whether it was granted.
            val attempted = job.abort(42, "POS app abort") { request, aborted, failure, _ ->
                when (aborted) {
                    // GRANTED_QUICK and GRANTED are logged separately; every other Aborted value
                    // falls to the "not granted" branch.
                    RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for loyalty payment: %s -> %s", request, failure)
                    RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for loyalty payment: %s -> %s", request, failure)
                    else -> log("Abort not granted for request for loyalty payment: %s", request)
                }
            }
            // Unlike the payment and refund samples, this sample records the attempt
            // unconditionally.
            abortAttempted.set(attempted)
            if (attempted) log("Loyalty payment abort attempted: %s", job) else log("Cannot abort loyalty payment: %s", job)
        }

        // A failed loyalty payment may still produce a non-null result here if the outcome carried
        // a transaction.
        return job.await()

    }

    /**
     * Abort example for loyalty payments, using exceptions.
     */
    suspend fun Client.abortLoyaltyTransactionSample(amount: Amount, scheme: Scheme? = null, maxWaitBeforeAbort: Long = 5000): Transaction? {

        val log = this.log
        val abortAttempted = AtomicBoolean(false)

        val job = GlobalScope.async {
            try {

                // The exception variant passes transactionManager, while the outcome variant
                // passes the Client.
                val transaction = ProcessLoyaltyTransaction.Caller.call(transactionManager, amount, scheme)

                val message = if (abortAttempted.get()) "Processed loyalty payment, abort attempt unsuccessful: %s -> %s" else "Processed loyalty payment: %s -> %s"
                log(message, transaction.state, transaction)
                transaction

            } catch (exception: FailureException) {
                val failure = exception.failure
                val message = if (abortAttempted.get()) "Could not process loyalty payment, abort attempt unsuccessful" else "Could not process loyalty payment"
                // The transaction attached to the failure is logged but never returned.
                val transaction = failure.get(Transaction::class.java)
                log(exception, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
                null
            }
        }

        randomDelay(maxWaitBeforeAbort) {
            // The callback logs the grant result for this request; the Boolean returned beside it
            // only feeds abortAttempted and the log below.
            val attempted = job.abort(42, "POS app abort") { request, aborted, failure, _ ->
                when (aborted) {
                    RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for loyalty payment: %s -> %s", request, failure)
                    RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for loyalty payment: %s -> %s", request, failure)
                    else -> log("Abort not granted for request for loyalty payment: %s", request)
                }
            }
            // Recording happens after abort returns. A job that completes first logs without the
            // "abort attempt unsuccessful" wording.
            abortAttempted.set(attempted)
            if (attempted) log("Loyalty payment abort attempted: %s", job) else log("Cannot abort loyalty payment: %s", job)
        }

        return job.await()

    }

    /**
     * Abort example for payments, using an outcome.
     */
    suspend fun Client.abortPaymentTransactionOutcomeSample(amount: Amount, maxWaitBeforeAbort: Long = 5000, quick: Boolean = true): Transaction? {

        val log = this.log
        val abortAttempted = AtomicBoolean(false)

        val job = GlobalScope.async {
            // Unlike the loyalty sample, only the amount is passed; there is no scheme.
            val (transaction, failure) = PaymentTransaction.Caller.callCatching(this@abortPaymentTransactionOutcomeSample, amount)
            if (failure != null) {
                val message = if (abortAttempted.get()) "Could not process payment, abort attempt unsuccessful" else "Could not process payment"
                log(failure.error, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
            } else {
                val message = if (abortAttempted.get()) "Processed payment, abort attempt unsuccessful: %s -> %s" else "Processed payment: %s -> %s"
                log(message, transaction?.state, transaction)
            }
            transaction
        }

        randomDelay(maxWaitBeforeAbort) {
            // The abort call is the same whether quick is true or false; quick only controls the
            // flag below.
            val attempted = job.abort(42, "POS app abort") { request, aborted, failure, _ ->
                when (aborted) {
                    RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for payment: %s -> %s", request, failure)
                    RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for payment: %s -> %s", request, failure)
                    else -> log("Abort not granted for request for payment: %s", request)
                }
            }
            // With quick false the flag stays false, so the job's messages never mention an abort,
            // although the attempt is still made and logged on the next line. Example: quick =
            // false with attempted = true still produces the plain "Processed payment" line.
            if (quick) abortAttempted.set(attempted)
            if (attempted) log("Payment abort attempted: %s", job) else log("Cannot abort payment: %s", job)
        }

        // The result is null only when the outcome carried no transaction.
        return job.await()

    }

    /**
     * Abort example for payments, using exceptions.
     */
    suspend fun Client.abortPaymentTransactionSample(amount: Amount, maxWaitBeforeAbort: Long = 5000, quick: Boolean = true): Transaction? {

        val log = this.log
        val abortAttempted = AtomicBoolean(false)

        val job = GlobalScope.async {
            try {

                // A thrown FailureException skips the success log and return and goes straight to
                // the catch block.
                val transaction = PaymentTransaction.Caller.call(transactionManager, amount)

                val message = if (abortAttempted.get()) "Processed payment, abort attempt unsuccessful: %s -> %s" else "Processed payment: %s -> %s"
                log(message, transaction.state, transaction)
                transaction

            } catch (exception: FailureException) {
                val failure = exception.failure
                val message = if (abortAttempted.get()) "Could not process payment, abort attempt unsuccessful" else "Could not process payment"
                val transaction = failure.get(Transaction::class.java)
                // The exception itself is passed to log, where the outcome variant passes
                // failure.error.
                log(exception, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
                null
            }
        }

        randomDelay(maxWaitBeforeAbort) {
            // The callback uses the same grant branches as the outcome variant, with payment
            // wording.
            val attempted = job.abort(42, "POS app abort") { request, aborted, failure, _ ->
                when (aborted) {
                    RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for payment: %s -> %s", request, failure)
                    RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for payment: %s -> %s", request, failure)
                    else -> log("Abort not granted for request for payment: %s", request)
                }
            }
            // As in the outcome variant, the attempt only reaches the job's messages when quick is
            // true.
            if (quick) abortAttempted.set(attempted)
            if (attempted) log("Payment abort attempted: %s", job) else log("Cannot abort payment: %s", job)
        }

        // A failed payment gives null here, whatever transaction was attached to the failure.
        return job.await()

    }

    /**
     * Abort example for refunds, using an outcome.
     */
    suspend fun Client.abortRefundTransactionOutcomeSample(amount: Amount, maxWaitBeforeAbort: Long = 5000, quick: Boolean = true): Transaction? {

        val log = this.log
        val abortAttempted = AtomicBoolean(false)

        val job = GlobalScope.async {
            // The refund request takes the same Client-and-amount pair as the payment outcome
            // sample.
            val (transaction, failure) = RefundTransaction.Caller.callCatching(this@abortRefundTransactionOutcomeSample, amount)
            if (failure != null) {
                val message = if (abortAttempted.get()) "Could not process refund, abort attempt unsuccessful" else "Could not process refund"
                log(failure.error, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
            } else {
                val message = if (abortAttempted.get()) "Processed refund, abort attempt unsuccessful: %s -> %s" else "Processed refund: %s -> %s"
                log(message, transaction?.state, transaction)
            }
            transaction
        }

        randomDelay(maxWaitBeforeAbort) {
            // A callback logging GRANTED_QUICK, GRANTED or any other result is registered
            // alongside the abort attempt.
            val attempted = job.abort(42, "POS app abort") { request, aborted, failure, _ ->
                when (aborted) {
                    RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for refund: %s -> %s", request, failure)
                    RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for refund: %s -> %s", request, failure)
                    else -> log("Abort not granted for request for refund: %s", request)
                }
            }
            // With quick false, a refund that completes after an attempted abort is logged as a
            // plain "Processed refund".
            if (quick) abortAttempted.set(attempted)
            if (attempted) log("Refund abort attempted: %s", job) else log("Cannot abort refund: %s", job)
        }

        // Like the other outcome samples, this can return a transaction even when the refund
        // failed.
        return job.await()

    }

    /**
     * Abort example for refunds, using exceptions.
     */
    suspend fun Client.abortRefundTransactionSample(amount: Amount, maxWaitBeforeAbort: Long = 5000, quick: Boolean = true): Transaction? {

        val log = this.log
        val abortAttempted = AtomicBoolean(false)

        val job = GlobalScope.async {
            try {

                // Only FailureException is handled below; any other exception reaches the caller
                // through await.
                val transaction = RefundTransaction.Caller.call(transactionManager, amount)

                val message = if (abortAttempted.get()) "Processed refund, abort attempt unsuccessful: %s -> %s" else "Processed refund: %s -> %s"
                log(message, transaction.state, transaction)
                transaction

            } catch (exception: FailureException) {
                val failure = exception.failure
                val message = if (abortAttempted.get()) "Could not process refund, abort attempt unsuccessful" else "Could not process refund"
                // failure.get can return null, in which case "no transaction" is logged.
                val transaction = failure.get(Transaction::class.java)
                log(exception, "%s: %s -> %d/%d - %s: %s", message, failure.requestId, failure.code, failure.detailedCode, failure.message, transaction ?: "no transaction")
                null
            }
        }

        randomDelay(maxWaitBeforeAbort) {
            // The refund callback branches on the abort result in the same way as the payment
            // callback.
            val attempted = job.abort(42, "POS app abort") { request, aborted, failure, _ ->
                when (aborted) {
                    RequestHandlerOnAbort.Aborted.GRANTED_QUICK -> log("Quick abort granted for request for refund: %s -> %s", request, failure)
                    RequestHandlerOnAbort.Aborted.GRANTED -> log("Abort granted for request for refund: %s -> %s", request, failure)
                    else -> log("Abort not granted for request for refund: %s", request)
                }
            }
            // The attempt flag is gated by quick, as in the payment samples.
            if (quick) abortAttempted.set(attempted)
            if (attempted) log("Refund abort attempted: %s", job) else log("Cannot abort refund: %s", job)
        }

        // The result is the refunded transaction on success and null after a FailureException.
        return job.await()

    }

}
