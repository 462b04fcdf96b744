/*
 * Defines the refund action and a callback-based way to start it. Caller.call builds a request
 * through buildRequest from one anonymous object. That object is a BlockingAction, implements
 * RefundTransaction and the request and abort handler interfaces, and copies the call arguments
 * into the interface properties. Every request, card-data, abort, success and failure event on
 * that object is passed on to the single CallerCallback. Success reaches the callback as (result,
 * null). Failure reaches it as the Transaction the failure holds plus the failure itself.
 */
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
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.onAbort
import io.renbeza.client.onCardData
import io.renbeza.client.onRequest
import io.renbeza.client.meta.transaction.buildRequest

/**
 * Refund a previously completed transaction.
 *
 * @param amount the amount to refund
 * @param posReferenceNumber the pos reference number of the transaction to refund
 * @param scheme an optional scheme, or `null` for the default
 */
@Require(privileges=[Privileges.REFUND, Privileges.REFUND_LATE_AMOUNT])
interface RefundTransaction : CardTransactionAction<Transaction> {

    val amount: Amount

    /**
     * Both optional properties default to null here; the object built in Caller.call overrides
     * them with the arguments given to call, which also default to null.
     */
    val posReferenceNumber: String? get() = null
    val scheme: Scheme? get() = null

    companion object Caller : Action.Caller {

        /**
         * @see RefundTransaction
         */
        @Require(privileges=[Privileges.REFUND, Privileges.REFUND_LATE_AMOUNT])
        @JvmStatic
        @JvmOverloads
        fun call(manager: TransactionManager, amount: Amount,
                 scheme: Scheme? = null, posReferenceNumber: String? = null,
                 process: Boolean? = true, requestCode: Long? = null,
                 callback: CallerCallback<Transaction>
        ): Request = buildRequest(manager, requestCode, process, object : BlockingAction<Transaction>(), RefundTransaction, RequestHandlerOnRequest, RequestHandlerOnAbort {

            // Constructor arguments are captured into overriding properties, so the request reads
            // amount, scheme and posReferenceNumber through the RefundTransaction interface.
            override val amount: Amount = amount
            override val scheme: Scheme? = scheme
            override val posReferenceNumber: String? = posReferenceNumber

            override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) {
                callback.onAbort(request, aborted, failure, awaitedResponse)
            }

            override fun onCardData(request: Request, type: TransactionType, cardData: CardData) {
                callback.onCardData(request, type, cardData)
            }

            override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                // The inherited BlockingAction failure handling runs before the callback, so the
                // callback sees the failure only after that base step has finished.
                super<BlockingAction>.onFailure(manager, request, failure)
                // The callback gets whatever failure.get returns for the Transaction class, paired
                // with the failure itself; onSuccess pairs the result with null instead.
                callback.invoke(failure.get(Transaction::class.java), failure)
            }

            override fun onRequest(request: Request) {
                callback.onRequest(request)
            }

            override fun onSuccess(request: Request, result: Transaction) {
                callback.invoke(result, null)
            }

            // With scheme null and posReferenceNumber null, the detail text reads "scheme:
            // default; pos-ref-number: none"; callAction combines it with the call name and
            // requestCode.
            override fun toString(): String = callAction("RefundTransaction.call", requestCode, "amount: ${amount ?: "late"}; scheme: ${scheme ?: "default"}; pos-ref-number: ${posReferenceNumber ?: "none"}")
        })
    }
}
