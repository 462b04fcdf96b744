/*
 * Suspending versions of the transaction actions, plus callCatching versions that return an
 * Outcome instead of throwing. Each call declares a local class that implements the action
 * interface through its constructor properties and describes itself with stringify. Single-result
 * calls extend SuspendAction, and list calls extend ChunkCollector. The single-result calls hand
 * their object, the request code and an optional RequestHandlerOnTransactionRequestOptions to
 * awaitRequestResult, suspending until a result arrives. The list calls use awaitTransactionAction
 * on the manager instead. Each callCatching runs the matching call on client.transactionManager
 * and wraps either the value or the caught Throwable.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.chunk
import io.renbeza.client.Client
import io.renbeza.client.outcomeOf
import io.renbeza.client.Entity
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Outcome
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.Tier
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Batch
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Receipt
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.ChunkCollector
import io.renbeza.client.meta.dispatch.OutcomeFactory
import io.renbeza.client.meta.dispatch.asRequestManager
import io.renbeza.client.meta.dispatch.SuspendAction
import io.renbeza.client.meta.dispatch.awaitRequestResult
import io.renbeza.client.meta.dispatch.awaitTransactionAction
import io.renbeza.client.meta.dispatch.deliverSuspend
import java.util.Locale

/**
 * The suspending form of the loyalty amount callback returns the Amount directly, instead of
 * answering through an Action.Callback as LoyaltyTransactionOnAmount does.
 */
typealias LoyaltyTransactionOnAmountSuspend = suspend (request: Request, loyaltyToken: LoyaltyToken) -> Amount

@Deprecated(
    message = "As of 1.5.1, use RequestHandlerOnTransactionRequestOptions",
    replaceWith = ReplaceWith("RequestHandlerOnTransactionRequestOptions")
)
/**
 * Kept as an alias so code that still uses the old name compiles, with a deprecation warning
 * pointing at the new interface.
 */
typealias TransactionRequestOptionsCallback = RequestHandlerOnTransactionRequestOptions

/**
 * Awaits a cancellation and returns the resulting Transaction; a null requestId is passed through
 * unchanged and shown as "latest" in the description.
 */
@Require(privileges = [Privileges.CANCELLATION])
suspend fun CancelTransaction.Caller.call(
                manager: TransactionManager,
                requestId: String? = null,
                locale: Locale? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null
): Transaction {

    // A fresh local action object is created per call; requestId becomes the CancelTransaction
    // property, while locale is held only so toString can show it.
    class CancelCall(
        override val requestId: String?,
        private val locale: Locale?
    ) : SuspendAction<Transaction>(), CancelTransaction {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            // Forwards to the two-argument onFailure inherited from SuspendAction, dropping the
            // manager argument; every local call class in this file does the same.
            onFailure(request, failure)
        }

        override fun toString() = stringify(
            "CancelTransaction.callAwait",
            "request-id: ${requestId ?: "latest"}; locale: ${locale ?: "default"}")

    }

    val call = CancelCall(
        requestId,
        locale
    )

    // The caller's own options handler runs first, so a non-null locale set afterwards wins: if
    // options sets one card holder locale and locale is Locale.GERMANY, GERMANY ends up on the
    // transaction options.
    val handler = RequestHandlerOnTransactionRequestOptions { request, requestOptions, transactionOptions ->
        options?.onRequestOptions(request, requestOptions, transactionOptions)
        if (locale != null)
            // transactionOptions may be null here, in which case the locale is silently not
            // applied.
            transactionOptions?.cardHolderLocale(locale)
    }

    // asRequestManager adapts the TransactionManager so awaitRequestResult can take the action,
    // request code and options handler together and return the Transaction.
    return manager.asRequestManager()
                       .awaitRequestResult(call, requestCode, handler)

}

/**
 * Unlike cancel, no caller options handler is accepted, so the only thing this call changes in the
 * request options is the card holder locale.
 */
@Require(privileges = [Privileges.GET_TRANSACTIONS])
suspend fun GetReceipt.Caller.call(
                manager: TransactionManager,
                requestId: String,
                locale: Locale? = null,
                requestCode: Long? = null,
                ): Receipt {

    class GetReceiptCall(
        override val requestId: String,
        private val locale: Locale?
    ) : SuspendAction<Receipt>(), GetReceipt {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        override fun toString() = stringify(
            "GetReceipt.callAwait",
            "request-id: $requestId; locale: ${locale ?: "default"}")
    }

    val call = GetReceiptCall(
        requestId,
        locale
    )

    // The request options argument is ignored; only the transaction options get the locale, and
    // only when one was given.
    val handler = RequestHandlerOnTransactionRequestOptions { request, _, options ->
        if (locale != null)
            options?.cardHolderLocale(locale)
    }

    return manager.asRequestManager()
                       .awaitRequestResult(call, requestCode, handler)

}

/**
 * Here the locale does two jobs: it picks the receipt tier and, when present, becomes the card
 * holder locale.
 */
@Require(privileges = [Privileges.GET_TRANSACTIONS])
suspend fun GetTransaction.Caller.call(
                manager: TransactionManager,
                requestId: String,
                locale: Locale? = null,
                requestCode: Long? = null,
                ): Transaction {

    class GetTransactionCall(
        override val requestId: String,
        private val locale: Locale?
    ) : SuspendAction<Transaction>(), GetTransaction {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        override fun toString() = stringify(
            "GetTransaction.callAwait",
            "request-id: $requestId; receipt: ${locale ?: "no"}")

    }

    val call = GetTransactionCall(
        requestId,
        locale)

    // the receipt tier follows whether a locale is given
    val handler = RequestHandlerOnTransactionRequestOptions { request, _, options ->
        options?.receipt = if (locale == null) Tier.REMOTE else Tier.LOCAL
        // The tier is set before the locale, so Locale.UK gives a LOCAL receipt in that locale,
        // while null gives REMOTE and leaves the card holder locale untouched.
        locale?.let { options?.cardHolderLocale(it) }
    }

    return manager.asRequestManager()
                       .awaitRequestResult(call, requestCode, handler)

}

/**
 * This is the callback-based loyalty overload; the caller's options handler goes to
 * awaitRequestResult unwrapped, so nothing here touches the request options.
 */
@Require(privileges = [Privileges.PURCHASE])
suspend fun LoyaltyTransaction.Caller.call(
                manager: TransactionManager,
                amount: Amount,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                @Require(privileges = [Privileges.STORE_CARD])
                storeCard: StoreCard? = null,
                surcharge: Boolean? = null,
                tipping: Tipping? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null,
                onAmount: LoyaltyTransactionOnAmount
): Transaction {

    class LoyaltyCall(
        override val amount: Amount,
        override val scheme: Scheme?,
        override val posReferenceNumber: String?,
        override val storeCard: StoreCard?,
        override val surcharge: Boolean?,
        override val tipping: Tipping?,
        private val onAmount: LoyaltyTransactionOnAmount
    ) : SuspendAction<Transaction>(), LoyaltyTransaction {

        /**
         * The amount query is passed straight to the caller's LoyaltyTransactionOnAmount, which
         * answers through response rather than by returning a value.
         */
        override fun onAmount(request: Request, loyaltyToken: LoyaltyToken, response: Action.Callback<Amount>) {
            onAmount.onAmount(request, loyaltyToken, response)
        }

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        /**
         * Optional parts appear only when non-null: surcharge = true with tipping = null and
         * storeCard = null adds "; surcharge: true" and nothing else after pos-ref-num.
         */
        override fun toString() = stringify(
            "LoyaltyTransaction.callAwait",
            "amount: $amount" +
                "; scheme: ${scheme ?: "default"}" +
                "; pos-ref-num: ${posReferenceNumber ?: "none"}" +
                "${if (storeCard != null) "; store-card: $storeCard" else ""}" +
                "${if (surcharge != null) "; surcharge: $surcharge" else ""}" +
                "${if (tipping != null) "; tipping: $tipping" else ""}"
        )

    }

    val call = LoyaltyCall(
        amount, scheme, posReferenceNumber, storeCard, surcharge, tipping,
        onAmount
    )

    return manager.asRequestManager()
                       .awaitRequestResult(call, requestCode, options)

}

/**
 * This overload takes a suspending onAmount and delegates to the callback overload above, so that
 * overload's local class, description and options handling are shared.
 */
@Require(privileges = [Privileges.PURCHASE])
suspend fun LoyaltyTransaction.Caller.call(
                manager: TransactionManager,
                amount: Amount,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                @Require(privileges = [Privileges.STORE_CARD])
                storeCard: StoreCard? = null,
                surcharge: Boolean? = null,
                tipping: Tipping? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null,
                onAmount: LoyaltyTransactionOnAmountSuspend
): Transaction {

    // runs the suspending onAmount behind the callback based LoyaltyTransactionOnAmount
    return call(manager, amount, scheme, posReferenceNumber, storeCard, surcharge, tipping, requestCode, options,
        LoyaltyTransactionOnAmount { request, loyaltyToken, response ->
            request.deliverSuspend(response) { onAmount(request, loyaltyToken) }
        })

}

/**
 * amount is nullable here, unlike loyalty and refund, and the required privileges include
 * PURCHASE_LATE_AMOUNT; a null amount is described as "late".
 */
@Require(privileges = [Privileges.PURCHASE, Privileges.PURCHASE_LATE_AMOUNT])
suspend fun PaymentTransaction.Caller.call(
                manager: TransactionManager,
                amount: Amount?,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                @Require(privileges = [Privileges.STORE_CARD])
                storeCard: StoreCard? = null,
                surcharge: Boolean? = null,
                tipping: Tipping? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null
): Transaction {

    // The fields mirror the PaymentTransaction properties one to one; no callback is held, since a
    // payment takes no amount query.
    class PaymentCall(
        override val amount: Amount?,
        override val scheme: Scheme?,
        override val posReferenceNumber: String?,
        override val storeCard: StoreCard?,
        override val surcharge: Boolean?,
        override val tipping: Tipping?,
    ) : SuspendAction<Transaction>(), PaymentTransaction {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        override fun toString() = stringify(
            "PaymentTransaction.callAwait",
            "amount: ${amount ?: "late"}" +
                "; scheme: ${scheme ?: "default"}" +
                "; pos-ref-num: ${posReferenceNumber ?: "none"}" +
                "${if (storeCard != null) "; store-card: $storeCard" else ""}" +
                "${if (surcharge != null) "; surcharge: $surcharge" else ""}" +
                "${if (tipping != null) "; tipping: $tipping" else ""}"
        )

    }

    val call = PaymentCall(
        amount, scheme, posReferenceNumber, storeCard, surcharge, tipping
    )

    return manager.asRequestManager()
                       .awaitRequestResult(call, requestCode, options)

}

/**
 * A null requestId is passed through and described as "first"; the required privileges span remote
 * transaction reads, purchase and refund.
 */
@Require(privileges = [Privileges.GET_TRANSACTIONS_REMOTE, Privileges.PURCHASE, Privileges.REFUND])
suspend fun ProcessPendingTransaction.Caller.call(
                manager: TransactionManager,
                requestId: String? = null,
                receipt: Tier? = null,
                requestCode: Long? = null
): Transaction {

    // Only requestId is a property; receipt is captured from the enclosing function both by this
    // class's toString and by the handler below.
    class ProcessPendingCall(
        override val requestId: String?
    ) : SuspendAction<Transaction>(), ProcessPendingTransaction {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        override fun toString() = stringify(
            "ProcessPendingTransaction.callAwait",
            "request-id: ${requestId ?: "first"}; receipt: ${receipt ?: "no"}"
        )

    }

    val call = ProcessPendingCall(requestId)

    val handler = RequestHandlerOnTransactionRequestOptions { request, _, options ->
        if (receipt != null)
            // A null receipt leaves the options' receipt tier as it was, so only an explicit Tier
            // changes what is requested.
            options?.receipt = receipt
    }

    return manager.asRequestManager()
                       .awaitRequestResult(call, requestCode, handler)
}

/**
 * Refund requires a non-null amount and, like payment, passes the caller's options handler through
 * unchanged.
 */
@Require(privileges = [Privileges.REFUND, Privileges.REFUND_LATE_AMOUNT])
suspend fun RefundTransaction.Caller.call(
                manager: TransactionManager,
                amount: Amount,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null
): Transaction {

    // The three constructor properties override those of RefundTransaction, whose scheme and
    // posReferenceNumber default to null in the interface.
    class RefundCall(
        override val amount: Amount,
        override val scheme: Scheme?,
        override val posReferenceNumber: String?
    ) : SuspendAction<Transaction>(), RefundTransaction {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        override fun toString() = stringify(
            "RefundTransaction.callAwait",
            "amount: ${amount ?: "late"}" +
                "; scheme: ${scheme ?: "default"}" +
                "; pos-ref-num: ${posReferenceNumber ?: "none"}"
        )

    }

    val call = RefundCall(
        amount, scheme, posReferenceNumber
    )

    return manager.asRequestManager()
                       .awaitRequestResult(call, requestCode, options)

}

@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
suspend fun GetBatches.Caller.call(
    manager: TransactionManager,
    requestCode: Long? = null
): List<Batch> {

    // ChunkCollector replaces SuspendAction because the result is a List built from chunks;
    // awaitTransactionAction is called on the manager directly, without asRequestManager and
    // without an options handler.
    class GetBatchesCall : ChunkCollector<Batch>(), GetBatches {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        override fun toString() = stringify("GetBatches.callAwait")

    }

    val call = GetBatchesCall()

    return manager.awaitTransactionAction(requestCode, call)
}

@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
suspend fun GetTransactions.Caller.call(
                manager: TransactionManager,
                batchNumber: String? = null,
                origin: Tier? = null,
                entity: Entity? = null,
                requestCode: Long? = null
): List<Transaction> {

    // ChunkCollector is constructed with 1000 here, while GetBatchesCall uses its no-argument
    // constructor.
    class GetTransactionsCall(
        override val entity: Entity?,
        override val origin: Tier?,
        override val batchNumber: String?
    ) : ChunkCollector<Transaction>(1000), GetTransactions {

        @Suppress("JoinDeclarationAndAssignment")
        override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
            onFailure(request, failure)
        }

        /**
         * entity takes precedence in the description: with entity null and origin null the text is
         * "batch-number: none; origin: any", and with an entity set origin is not shown at all.
         */
        override fun toString() = stringify(
            "GetTransactions.callAwait",
            "batch-number: ${batchNumber ?: "none"}" +
                "; ${if (entity != null) "entity: $entity" else "origin: ${origin ?: "any"}"}"
        )

    }

    val call = GetTransactionsCall(entity, origin, batchNumber)

    // The call returns the list, capped at 1000 transactions, only after its chunks have been collected.
    return manager.awaitTransactionAction(requestCode, call)
}

/**
 * Every Throwable thrown by call is caught and turned into a failure Outcome through
 * OutcomeFactory, so callers handle one return type instead of exceptions.
 */
@Require(privileges = [Privileges.CANCELLATION])
suspend fun CancelTransaction.Caller.callCatching(
                client: Client,
                requestId: String? = null,
                locale: Locale? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null
): Outcome<Transaction> {
    return try {
        val transaction = call(client.transactionManager, requestId, locale, requestCode, options)
        // A success is wrapped with outcomeOf, typed by the Transaction class, with a null
        // failure.
        outcomeOf(Transaction::class.java, transaction, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
suspend fun GetBatches.Caller.callCatching(
    client: Client,
    requestCode: Long? = null
): Outcome<List<Batch>> {
    return try {
        val batches = call(client.transactionManager, requestCode)
        // outcomeOf can only be given the raw List class, so the Outcome is cast back to
        // List<Batch>; the cast is unchecked because generic arguments are erased at runtime.
        @Suppress("UNCHECKED_CAST")
        outcomeOf(List::class.java, batches, null) as Outcome<List<Batch>>
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

@Require(privileges = [Privileges.GET_TRANSACTIONS])
suspend fun GetReceipt.Caller.callCatching(
                client: Client,
                requestId: String,
                locale: Locale? = null,
                requestCode: Long? = null
): Outcome<Receipt> {
    return try {
        val receipt = call(client.transactionManager, requestId, locale, requestCode)
        outcomeOf(Receipt::class.java, receipt, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

@Require(privileges = [Privileges.GET_TRANSACTIONS])
suspend fun GetTransaction.Caller.callCatching(
                client: Client,
                requestId: String,
                locale: Locale? = null,
                requestCode: Long? = null
): Outcome<Transaction> {
    return try {
        val transaction = call(client.transactionManager, requestId, locale, requestCode)
        outcomeOf(Transaction::class.java, transaction, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
suspend fun GetTransactions.Caller.callCatching(
                client: Client,
                batchNumber: String? = null,
                origin: Tier? = null,
                entity: Entity? = null,
                requestCode: Long? = null
): Outcome<List<Transaction>> {
    return try {
        val transactions = call(client.transactionManager, batchNumber, origin, entity, requestCode)
        // The same erasure applies here: List::class.java carries no element type, so the cast to
        // Outcome<List<Transaction>> cannot be checked.
        @Suppress("UNCHECKED_CAST")
        outcomeOf(List::class.java, transactions, null) as Outcome<List<Transaction>>
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

@Require(privileges = [Privileges.PURCHASE])
suspend fun LoyaltyTransaction.Caller.callCatching(
                client: Client,
                amount: Amount,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                @Require(privileges = [Privileges.STORE_CARD])
                storeCard: StoreCard? = null,
                surcharge: Boolean? = null,
                tipping: Tipping? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null,
                onAmount: LoyaltyTransactionOnAmount
): Outcome<Transaction> {
    return try {
        val transaction = call(client.transactionManager, amount, scheme, posReferenceNumber, storeCard,
            surcharge, tipping, requestCode, options, onAmount)
        outcomeOf(Transaction::class.java, transaction, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

/**
 * This is the same wrapping for the suspending onAmount; Kotlin picks the call overload from the
 * static type of onAmount.
 */
@Require(privileges = [Privileges.PURCHASE])
suspend fun LoyaltyTransaction.Caller.callCatching(
                client: Client,
                amount: Amount,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                @Require(privileges = [Privileges.STORE_CARD])
                storeCard: StoreCard? = null,
                surcharge: Boolean? = null,
                tipping: Tipping? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null,
                onAmount: LoyaltyTransactionOnAmountSuspend
): Outcome<Transaction> {
    return try {
        val transaction = call(client.transactionManager, amount, scheme, posReferenceNumber, storeCard,
            surcharge, tipping, requestCode, options, onAmount)
        outcomeOf(Transaction::class.java, transaction, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

/**
 * Positional arguments must keep the order of the payment call's parameters, since amount through
 * options are passed without names.
 */
@Require(privileges = [Privileges.PURCHASE, Privileges.PURCHASE_LATE_AMOUNT])
suspend fun PaymentTransaction.Caller.callCatching(
                client: Client,
                amount: Amount?,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                @Require(privileges = [Privileges.STORE_CARD])
                storeCard: StoreCard? = null,
                surcharge: Boolean? = null,
                tipping: Tipping? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null
): Outcome<Transaction> {
    return try {
        val transaction = call(client.transactionManager, amount, scheme, posReferenceNumber, storeCard,
            surcharge, tipping, requestCode, options)
        outcomeOf(Transaction::class.java, transaction, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

@Require(privileges = [Privileges.GET_TRANSACTIONS_REMOTE, Privileges.PURCHASE, Privileges.REFUND])
suspend fun ProcessPendingTransaction.Caller.callCatching(
                client: Client,
                requestId: String? = null,
                receipt: Tier? = null,
                requestCode: Long? = null
): Outcome<Transaction> {
    return try {
        val transaction = call(client.transactionManager, requestId, receipt, requestCode)
        outcomeOf(Transaction::class.java, transaction, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

/**
 * The arguments are passed positionally in the refund call's order; no onAmount or tipping applies
 * to refunds.
 */
@Require(privileges = [Privileges.REFUND, Privileges.REFUND_LATE_AMOUNT])
suspend fun RefundTransaction.Caller.callCatching(
                client: Client,
                amount: Amount,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                requestCode: Long? = null,
                options: RequestHandlerOnTransactionRequestOptions? = null
): Outcome<Transaction> {
    return try {
        val transaction = call(client.transactionManager, amount, scheme, posReferenceNumber, requestCode, options)
        outcomeOf(Transaction::class.java, transaction, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }
}

/**
 * Runs the awaiting callback and reports its outcome to the callback: a failure, the next chunk, an abort when no
 * chunks remain, or the resulting amount.
 */
internal suspend fun callAwaitingCallbackMethod(
    callback: Action.Callback<Amount>,
    request: Request,
    response: Any?,
    awaitingCallback: suspend (request: Request, variant: LoyaltyToken) -> Amount?,
    variantRequest: Request,
    variant: LoyaltyToken
) {

    // A null amount is accepted only when a response exists; with neither, the
    // IllegalStateException is caught right here and becomes a failure outcome rather than
    // escaping.
    val outcome = try {
        // The awaiting callback sees variantRequest and variant, while every result below is
        // reported against request.
        val amount = awaitingCallback(variantRequest, variant)
        if (amount == null && response == null)
            throw IllegalStateException("no amount and no response")
        outcomeOf(Amount::class.java, amount, null)
    } catch (e: Throwable) {
        OutcomeFactory.outcomeOf(throwable = e)
    }

    when {
        // Branches are tried in order: a failure wins, then a null amount with a response moves on
        // to the next chunk, and otherwise the amount is delivered.
        outcome.failure != null ->
            callback.fail(request, outcome.failure!!)
        outcome.result == null && response != null ->
            chunk(response).let { chunk ->
                if (chunk != null && !chunk.last) {
                    request.processChunk(chunk)
                } else {
                    // A missing chunk and a last chunk are treated alike: both end the request
                    // with an abort instead of processing further.
                    request.abort(-5, "no more chunks")
                }
            }
        else ->
            callback.invoke(request, outcome.result as Amount)
    }
}
