package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onAbort
import io.renbeza.client.onCardData
import io.renbeza.client.onRequest
import io.renbeza.client.meta.transaction.buildRequest
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Starts a purchase [Transaction] for an [amount]. A `null` [amount] requests a late amount.
 */
@Require(privileges = [Privileges.PURCHASE, Privileges.PURCHASE_LATE_AMOUNT])
interface PaymentTransaction : CardTransactionAction<Transaction> {

    /**
     * The amount of the [Transaction], `null` for a late amount.
     */
    val amount: Amount?

    /**
     * An optional reference number, associated with the [Transaction], used by the POS system, `null` for none.
     */
    val posReferenceNumber: String? get() = null

    /**
     * An optional scheme to use, `null` for the default.
     */
    val scheme: Scheme? get() = null

    /**
     * An optional request to store the card used for the [Transaction].
     */
    @Require(privileges = [Privileges.STORE_CARD])
    val storeCard: StoreCard? get() = null

    /**
     * An optional request to apply a surcharge to the [Transaction], `null` for the default.
     */
    val surcharge: Boolean? get() = null

    /**
     * An optional tipping setup for the [Transaction], `null` for the default.
     */
    val tipping: Tipping? get() = null

    /**
     * Caller of [PaymentTransaction] requests.
     *
     * @see call
     * @see toString
     */
    companion object Caller : Action.Caller {

        /**
         * Calls a [PaymentTransaction] on the [manager], invoking the [callback] with the resulting [Transaction]
         * or [Failure].
         *
         * @param callback The [CallerCallback] to invoke for action results and failure, cannot be `null`.
         * @param amount May be `null`, @see [amount].
         * @param scheme See [scheme].
         * @param posReferenceNumber See [posReferenceNumber].
         * @param storeCard See [storeCard].
         * @param surcharge See [surcharge].
         * @param tipping See [tipping].
         * @param process See [io.renbeza.client.Action.Caller].
         * @param requestCode The optional request-code to associate the [Request] with.
         * @return The [Request] of the call.
         */
        @Require(privileges = [Privileges.PURCHASE, Privileges.PURCHASE_LATE_AMOUNT])
        @JvmStatic
        @JvmOverloads
        fun call(
                manager: TransactionManager,
                amount: Amount?,
                scheme: Scheme? = null,
                posReferenceNumber: String? = null,
                @Require(privileges = [Privileges.STORE_CARD]) storeCard: StoreCard? = null,
                surcharge: Boolean? = null,
                tipping: Tipping? = null,
                process: Boolean? = true,
                requestCode: Long? = null,
                callback: CallerCallback<Transaction>
        ) = manager.run {
            // The anonymous object is both the PaymentTransaction action and the handler for its
            // request, so every outcome is routed to callback. process (default true) and
            // requestCode are passed to buildRequest unchanged.
            buildRequest(manager, requestCode, process, object : PaymentTransaction, RequestHandlerOnRequest, RequestHandlerOnAbort, BlockingAction<Transaction>() {

                override val amount = amount

                override val posReferenceNumber get() = posReferenceNumber

                override val scheme get() = scheme

                override val storeCard get() = storeCard

                override val surcharge get() = surcharge

                override val tipping get() = tipping

                // Request, abort and card-data events are forwarded to callback through ClientUtil
                // instead of being handled here.
                override fun onRequest(request: Request) = callback.onRequest(request)

                override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) = callback.onAbort(request, aborted, failure, awaitedResponse)

                override fun onCardData(request: Request, type: TransactionType, cardData: CardData) = callback.onCardData(request, type, cardData)

                // Success passes the Transaction with a null failure.
                override fun onSuccess(request: Request, result: Transaction) = callback.invoke(result, null)

                // The inherited BlockingAction failure handling runs first. Then callback receives
                // the failure together with whatever Transaction the failure holds, so a partly
                // processed purchase can still be reported.
                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    super<BlockingAction>.onFailure(manager, request, failure)
                    callback.invoke(failure.get(Transaction::class.java), failure)
                }

                // Null values print as "late", "default" and "none". Store-card, surcharge and
                // tipping are each prefixed with "; " and appended only when non-null. With no
                // amount and all defaults, this gives "amount: late; scheme: default;
                // pos-ref-number: none".
                override fun toString() = callAction("PaymentTransaction.call", requestCode,
                        "amount: ${amount ?: "late"}; " +
                                "scheme: ${scheme ?: "default"}; " +
                                "pos-ref-number: ${posReferenceNumber ?: "none"}" +
                                (storeCard?.let { "; store-card: $storeCard" } ?: "") +
                                (surcharge?.let { "; surcharge: $surcharge" } ?: "") +
                                (tipping?.let { "; tipping: $tipping" } ?: ""))
            })
        }

    }

}
