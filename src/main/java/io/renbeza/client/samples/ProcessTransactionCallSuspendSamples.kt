/*
 * Runs payment, loyalty, refund, cancellation and pending-transaction requests as suspend
 * functions against a Client's transaction manager. Each operation is shown two ways. `call`
 * returns the transaction and reports failure by throwing FailureException. `callCatching` takes
 * the Client itself and returns a transaction/failure pair, which is destructured through the
 * imported component1/component2. Some samples change the request before it runs:
 * RequestHandlerOnTransactionRequestOptions sets receipt tier, cardholder locale, application ids
 * or card selection, and a loyalty callback gets the card token and returns the amount to charge.
 * Every sample logs through client.log and returns a Transaction?, and the throwing variants turn
 * a caught failure into null.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.FailureException
import io.renbeza.client.Tier
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionTypes
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.LoyaltyTransactionOnAmount
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.ProcessPendingTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.RequestHandlerOnTransactionRequestOptions
import io.renbeza.client.transaction.call
import io.renbeza.client.transaction.callCatching
import java.util.Locale
import kotlin.coroutines.coroutineContext

/**
 * Holds no state; each sample gets everything it uses from its arguments, so the samples can be
 * called in any order.
 */
object ProcessTransactionCallSuspendSamples {

    // region Payment

    suspend fun paymentTransactionLateAmountSample(client: Client, scheme: Scheme? = null): Transaction? {
        // The logger is read once and captured by both the success block and the catch block.
        val log = client.log
        return try {
            // Call passing no amount
            PaymentTransaction.call(client.transactionManager, null, scheme).apply {
                // No amount was passed in, so the amount logged here is read from the processed
                // transaction, not from the caller.
                log("Processed payment: %s -> %s: %s -> %s", state, store, amount, this)
            }

        } catch (e: FailureException) {
            // The failure's requestId is the only thing that ties this log line to the rejected
            // request, because the caller just gets null.
            log(e, "Could not process payment: %s", e.failure.requestId)
            null
        }
    }

    suspend fun paymentTransactionSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        return try {
            // Call passing the amount upfront
            PaymentTransaction.call(client.transactionManager, amount, scheme).apply {
                // Inside apply, a bare `scheme` is the function parameter, because local names
                // take priority over receiver members, while `this.scheme` is the processed
                // transaction's scheme. The branches compare the scheme that was requested with
                // the one actually used.
                if (scheme == null) { // no scheme, let default apply
                    if (this.scheme != null) {
                        log("Processed payment with default scheme: %s -> %s: %s -> %s", state, store, this.scheme, this)
                    } else {
                        log("Processed payment with no scheme (no default): %s -> %s: %s", state, store, this)
                    }
                } else if (scheme == Scheme.NO_SCHEME) { // select no scheme
                    if (this.scheme != null) { // may have a scheme
                        log("Processed payment with default scheme (ignored no scheme): %s -> %s: %s -> %s", state, store, this.scheme, this)
                    } else {
                        log("Processed payment with no scheme: %s -> %s: %s", state, store, this)
                    }
                } else { // explicit scheme
                    log("Processed payment with specified scheme: %s -> %s: %s -> %s", state, store, this.scheme, this)
                }
            }

        } catch (e: FailureException) {
            log(e, "Could not process payment: %s", e.failure.requestId)
            null
        }
    }

    suspend fun paymentTransactionOutcomeSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log

        // note use of "callCatching" which does not throw
        val (transaction, failure) = PaymentTransaction.callCatching(client, amount, scheme)
        // On failure, the transaction from the pair is returned unchanged, so both exits return
        // the same value and only the logging differs.
        if (failure != null) {
            log(failure.error, "Could not process payment: %s", failure.requestId)
            return transaction
        }

        return transaction
    }

    suspend fun paymentTransactionWithReceiptSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        // The first two handler arguments are ignored. Only the transaction options are edited,
        // and ?.apply leaves the request untouched when they are null.
        val options = RequestHandlerOnTransactionRequestOptions { _, _, transactionOptions ->
            // explicitly request a local receipt with a specific cardholder locale
            transactionOptions?.apply {
                receipt = Tier.LOCAL
                setCardHolderLocale(Country.UnitedStatesOfAmerica, false, true)
            }
        }
        return try {
            // specify request specific options to alter the transaction receipt locale and tier
            PaymentTransaction.call(client.transactionManager, amount, scheme, options = options).apply {
                log("Processed payment with localised receipt: %s -> %s: %s", state, store, this)
                // The receipt is nullable, so nothing about it is logged when the transaction came
                // back without one.
                receipt?.let {
                    log("Receipt locale: %s -> %s", it.locale, it.requestId)
                    log(it.format())
                }
            }
        } catch (e: FailureException) {
            log(e, "Could not process payment: %s", e.failure.requestId)
            null
        }
    }

    suspend fun paymentTransactionWithReceiptOutcomeSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        // Same options as the throwing receipt sample, but the locale is given as Locale.US rather
        // than a Country value. setCardHolderLocale accepts both in the calls shown.
        val options = RequestHandlerOnTransactionRequestOptions { _, _, transactionOptions ->
            // explicitly request a local receipt with a specific cardholder locale
            transactionOptions?.apply {
                receipt = Tier.LOCAL
                setCardHolderLocale(Locale.US, false, true)
            }
        }
        // note use of "callCatching" which does not throw
        val (transaction, failure) = PaymentTransaction.callCatching(client, amount, scheme, options = options)

        if (failure != null) {
            log(failure.error, "Could not process payment: %s", failure.requestId)
            return transaction
        }

        // The pair types the transaction as nullable even after a failure-free call, so every
        // access here uses a safe call.
        log("Processed payment with localised receipt: %s -> %s: %s", transaction?.state, transaction?.store, transaction)
        // apply on the nullable receipt runs even when it is null, so each log falls back to "no
        // receipt" instead of being skipped as in the throwing variant.
        transaction?.receipt.apply {
            log("Receipt locale: %s", this?.locale ?: "no receipt")
            log(this?.format() ?: "no receipt")
        }

        return transaction
    }

    // endregion

    // region Loyalty

    suspend fun loyaltyTransactionSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        // The handler's third parameter is also named callback and shadows the outer val, so
        // callback(request, ...) calls the continuation the handler was given, not this handler.
        // It passes half of the amount on the loyalty action taken from request.action().
        val callback = LoyaltyTransactionOnAmount { request, token, callback ->
            val loyalty = request.action() as LoyaltyTransaction
            log("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, token.token, token.scheme, token.partialPan, token.aid, token.acquirerAid)
            callback(request, loyalty.amount / 2)
        }
        return try {
            // The named transactionAmountCallback argument hands the handler to the loyalty flow,
            // which asks it for the amount once the card token is known.
            LoyaltyTransaction.call(client.transactionManager, amount, scheme, transactionAmountCallback = callback).apply {
                log("Processed loyalty payment: %s -> %s: %s", state, store, this)
            }
        } catch (e: FailureException) {
            log(e, "Could not process loyalty payment: %s", e.failure.requestId)
            null
        }
    }

    suspend fun loyaltyTransactionOutcomeSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        val callback = LoyaltyTransactionOnAmount { request, token, callback ->
            val loyalty = request.action() as LoyaltyTransaction
            log("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, token.token, token.scheme, token.partialPan, token.aid, token.acquirerAid)
            callback(request, loyalty.amount / 0) // divided by zero faulting the callback
        }
        // Whatever the callback does, the outcome goes into the pair. The failure is only logged,
        // and the transaction is returned in either case.
        val (transaction, failure) = LoyaltyTransaction.callCatching(client, amount, scheme, transactionAmountCallback = callback)
        if (failure != null) {
            log(failure.error, "Could not process loyalty payment: %s", failure.requestId)
        }
        return transaction
    }

    /**
     * A null or empty applicationIds argument means the ids are chosen from those the options
     * already offer.
     */
    suspend fun loyaltyTransactionWithApplicationIdsAndCardSelectionSample(client: Client, amount: Amount, scheme: Scheme? = null, applicationIds: Collection<Aid>? = null): Transaction? {
        val log = client.log
        val options = RequestHandlerOnTransactionRequestOptions { _, _, transactionOptions ->
            val availableIds = transactionOptions?.applicationIds
            // Only changes the options when both the options and their existing id list are
            // present; otherwise the request goes ahead as configured.
            if (transactionOptions != null && availableIds != null) {
                // use the given application ids, or else a random half of the available ones
                transactionOptions.applicationIds = if (applicationIds.isNullOrEmpty()) availableIds.shuffled().subList(0, availableIds.size / 2) else applicationIds
                // run the card selection upfront
                transactionOptions.cardSelection = true
                log("Using application ids for card selection mode upfront: %s -> %s", transactionOptions.applicationIds, availableIds)
            }
        }
        // This trailing lambda takes (request, token) and returns the amount directly instead of
        // passing it to a continuation. It halves the sample's own amount argument, not the amount
        // on the request.
        val (transaction, failure) = LoyaltyTransaction.callCatching(client, amount, scheme, options = options) { request, token ->
            log("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, token.token, token.scheme, token.partialPan, token.aid, token.acquirerAid)
            amount / 2
        }
        if (failure != null) {
            log(failure.error, "Could not process loyalty payment: %s", failure.requestId)
        }
        return transaction
    }

    suspend fun loyaltyTransactionOutcomeSuspendSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        // Logs the coroutine context the suspend call starts from, so it can be compared with the
        // context the loyalty lambda's log runs in.
        log("Coroutine context before 'LoyaltyTransaction.callCatching': %s", coroutineContext)
        // The lambda reads the amount from the request's loyalty action, as the callback-object
        // samples do, rather than from the sample argument.
        val (transaction, failure) = LoyaltyTransaction.callCatching(client, amount, scheme) { request, token ->
            log("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, token.token, token.scheme, token.partialPan, token.aid, token.acquirerAid)
            (request.action() as LoyaltyTransaction).amount / 2
        }
        if (failure != null) {
            log(failure.error, "Could not process loyalty payment: %s", failure.requestId)
        }
        return transaction
    }

    suspend fun loyaltyTransactionSuspendSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        log("Coroutine context before 'LoyaltyTransaction.callCatching': %s", coroutineContext)
        return try {
            // Here call returns a non-null transaction, so its fields are read without safe calls.
            // Only a FailureException sends control to the catch block.
            val transaction = LoyaltyTransaction.call(client.transactionManager, amount, scheme) { request, token ->
                log("Incoming loyalty token: %s -> (%s, %s, %s, %s, %s)", request, token.token, token.scheme, token.partialPan, token.aid, token.acquirerAid)
                (request.action() as LoyaltyTransaction).amount / 2
            }
            log("Processed loyalty payment: %s -> %s: %s", transaction.state, transaction.store, transaction)
            transaction
        } catch (e: FailureException) {
            log(e, "Could not process loyalty payment: %s", e.failure.requestId)
            null
        }
    }

    // endregion

    // region Refund

    suspend fun refundTransactionLateAmountSample(client: Client, scheme: Scheme? = null): Transaction? {
        val log = client.log
        return try {
            // Call passing no amount
            RefundTransaction.call(client.transactionManager, null, scheme).apply {
                // As with the late-amount payment, the amount is read from the refund result
                // because none was supplied.
                log("Processed refund: %s -> %s: %s -> %s", state, store, amount, this)
            }

        } catch (e: FailureException) {
            log(e, "Could not process refund: %s", e.failure.requestId)
            null
        }
    }

    /**
     * Passes the refund amount up front, so the logged result does not need its amount listed
     * separately.
     */
    suspend fun refundTransactionSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        return try {
            // Call passing the amount upfront
            RefundTransaction.call(client.transactionManager, amount, scheme).apply {
                log("Processed refund: %s -> %s: %s", state, store, this)
            }

        } catch (e: FailureException) {
            log(e, "Could not process refund: %s", e.failure.requestId)
            null
        }
    }

    suspend fun refundTransactionOutcomeSample(client: Client, amount: Amount, scheme: Scheme? = null): Transaction? {
        val log = client.log
        // note use of "callCatching" which does not throw
        val (transaction, failure) = RefundTransaction.callCatching(client, amount, scheme)
        // Unlike the payment outcome sample, there is no early return. The transaction is returned
        // after the failure is logged, either way.
        if (failure != null) {
            log(failure.error, "Could not process refund: %s", failure.requestId)
        }
        return transaction
    }

    // endregion

    // region Cancel

    suspend fun cancelTransactionSample(client: Client, requestId: String? = null, locale: Locale? = null): Transaction? {
        val log = client.log
        return try {
            // The requestId and locale are passed on as given, including null.
            CancelTransaction.call(client.transactionManager, requestId, locale).apply {
                log("Processed cancellation: %s -> %s: %s", state, store, this)
            }

        } catch (e: FailureException) {
            // Logs both the failed request's own id and the id that was asked to be cancelled,
            // which may be null.
            log(e, "Could not process payment: %s -> %s", e.failure.requestId, requestId)
            null
        }
    }

    suspend fun cancelTransactionOutcomeSample(client: Client, requestId: String? = null, locale: Locale? = null): Transaction? {
        val log = client.log
        // note use of "callCatching" which does not throw
        val (transaction, failure) = CancelTransaction.callCatching(client, requestId, locale)

        // The success message is logged only when the pair carries no failure.
        if (failure != null) {
            log(failure.error, "Could not process payment: %s -> %s", failure.requestId, requestId)
            return transaction
        }

        log("Processed cancellation: %s -> %s: %s", transaction?.state, transaction?.store, transaction)
        return transaction
    }

    // endregion

    // region Pending

    suspend fun processPendingTransactionSample(client: Client, requestId: String? = null, receipt: Tier? = null): Transaction? {
        val log = client.log
        return try {
            // This call returns a nullable transaction, so the also block handles null. A null
            // result, or a type other than PURCHASE or REFUND, reaches the else branch.
            ProcessPendingTransaction.call(client.transactionManager, requestId, receipt).also { transaction ->
                when (transaction?.type) {
                    TransactionTypes.PURCHASE -> log("Pending payment transaction processed: %s -> %s", transaction.requestId, transaction)
                    TransactionTypes.REFUND -> log("Pending refund transaction processed: %s -> %s", transaction.requestId, transaction)
                    else -> log("No pending transaction available: %s", requestId ?: "first")
                }
            }

        } catch (e: FailureException) {
            // As in the cancel sample, both the failure's id and the id that was requested are
            // logged.
            log(e, "Could not process pending transaction: %s -> %s", e.failure.requestId, requestId)
            null
        }
    }

    /**
     * Same flow as the throwing variant, but the failure comes back in the pair and the
     * transaction is returned even when the failure is set.
     */
    suspend fun processPendingTransactionOutcomeSample(client: Client, requestId: String? = null, receipt: Tier? = null): Transaction? {
        val log = client.log
        // note use of "callCatching" which does not throw
        val (transaction, failure) = ProcessPendingTransaction.callCatching(client, requestId, receipt)

        if (failure != null) {
            log(failure.error, "Could not process pending transaction: %s -> %s", failure.requestId, requestId)
            return transaction
        }

        when {
            transaction?.type == TransactionTypes.PURCHASE -> log("Pending payment transaction processed: %s -> %s", transaction.requestId, transaction)
            transaction?.type == TransactionTypes.REFUND -> log("Pending refund transaction processed: %s -> %s", transaction.requestId, transaction)
            else -> log("No pending transaction available: %s", requestId ?: "first")
        }

        return transaction
    }

    // endregion
}
