/*
 * Presents an ActionDelegate as a LoyaltyTransaction. Six positional arguments and the
 * processing-updates and early-result flags are stored once, at construction. Each callback the
 * transaction raises goes back to the matching delegate method, while amount requests go through
 * forwardAmount.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.Action
import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.dispatch.ActionForwarder
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.StoreCard

internal class LoyaltyTransactionAction(delegate: ActionDelegate) : ActionForwarder<Any?>(delegate), LoyaltyTransaction {

    /**
     * Non-null, unlike in PaymentTransactionAction: a missing first argument falls back to
     * TransactionActionFactory.defaultAmount, an amount of -1 in DKK.
     */
    override val amount: Amount = delegate.arg1(Amount::class.java, false) ?: TransactionActionFactory.defaultAmount
    override val scheme: Scheme? = delegate.arg2(Scheme::class.java)
    override val posReferenceNumber: String? = delegate.arg3(String::class.java)
    override val storeCard: StoreCard? = delegate.arg4(StoreCard::class.java)
    override val surcharge: Boolean? = delegate.arg5(Boolean::class.java)
    override val tipping: Tipping? = delegate.arg6(Tipping::class.java)
    override val processingUpdates: Boolean = delegate.processingUpdates
    override val earlyResult: Boolean = delegate.earlyResult

    /**
     * Typed route for a finished transaction; it reaches the same delegate.callOnResult as
     * onResult without needing a cast.
     */
    fun deliverResult(request: Request, result: Transaction?, failure: Failure?) {
        delegate.callOnResult(request, result, failure)
    }

    override fun onProcessing(request: Request, update: String?) {
        delegate.callOnProcessing(request, update)
    }

    /**
     * The class is typed ActionForwarder<Any?>, so the result arrives untyped. The cast passes
     * null or a Transaction and throws ClassCastException for anything else, before the delegate
     * is called.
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

    /**
     * Not sent to a delegate method; forwardAmount receives the loyalty token and the callback
     * that takes the amount reply.
     */
    override fun onAmount(request: Request, loyaltyToken: LoyaltyToken?, response: Action.Callback<Amount>) {
        forwardAmount(request, loyaltyToken, response)
    }

}
