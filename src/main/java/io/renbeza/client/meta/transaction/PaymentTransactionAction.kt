/*
 * Presents an ActionDelegate as a PaymentTransaction. Six positional arguments and two flags are
 * read from the delegate when the object is built. Processing, result, failure and card-data
 * callbacks go back to the matching delegate methods. The argument order, from amount through
 * tipping, must match what the delegate was given.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.dispatch.ActionForwarder
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.StoreCard

internal class PaymentTransactionAction(delegate: ActionDelegate) : ActionForwarder<Any?>(delegate), PaymentTransaction {

    /**
     * Nullable with no fallback, so a missing first argument leaves amount null, unlike
     * LoyaltyTransactionAction.
     */
    override val amount: Amount? = delegate.arg1(Amount::class.java)
    override val scheme: Scheme? = delegate.arg2(Scheme::class.java)
    override val posReferenceNumber: String? = delegate.arg3(String::class.java)
    override val storeCard: StoreCard? = delegate.arg4(StoreCard::class.java)
    override val surcharge: Boolean? = delegate.arg5(Boolean::class.java)
    override val tipping: Tipping? = delegate.arg6(Tipping::class.java)
    override val processingUpdates: Boolean = delegate.processingUpdates
    override val earlyResult: Boolean = delegate.earlyResult

    /**
     * Lets callers deliver an already typed Transaction, skipping the cast that onResult needs.
     */
    fun deliverResult(request: Request, result: Transaction?, failure: Failure?) {
        delegate.callOnResult(request, result, failure)
    }

    override fun onProcessing(request: Request, update: String?) {
        delegate.callOnProcessing(request, update)
    }

    /**
     * Results arrive as Any? because of ActionForwarder<Any?>; a value that is neither null nor a
     * Transaction throws ClassCastException here.
     */
    override fun onResult(request: Request, result: Any?, failure: Failure?) {
        delegate.callOnResult(request, result as Transaction?, failure)
    }

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure?) {
        delegate.callOnFailure(manager, request, failure)
    }

    override fun onCardData(request: Request, type: TransactionType?, cardData: CardData?) {
        delegate.callOnCardData(request, type, cardData)
    }

}
