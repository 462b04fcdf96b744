/*
 * Presents an ActionDelegate as a ProcessPendingTransaction. The request id and the
 * processing-updates and early-result flags are fixed at construction, and each transaction
 * callback is relayed to the matching delegate method.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.dispatch.ActionForwarder
import io.renbeza.client.transaction.ProcessPendingTransaction

internal class ProcessPendingTransactionAction(delegate: ActionDelegate) : ActionForwarder<Any?>(delegate), ProcessPendingTransaction {

    /**
     * Nullable, with none of the missingRequestId fallback used by the get actions.
     */
    override val requestId: String? = delegate.arg1(String::class.java)
    override val processingUpdates: Boolean = delegate.processingUpdates
    override val earlyResult: Boolean = delegate.earlyResult

    /**
     * Typed alternative to onResult for callers that already hold a Transaction.
     */
    fun deliverResult(request: Request, result: Transaction?, failure: Failure?) {
        delegate.callOnResult(request, result, failure)
    }

    override fun onProcessing(request: Request, update: String?) {
        delegate.callOnProcessing(request, update)
    }

    /**
     * Untyped because the class extends ActionForwarder<Any?>; null or a Transaction passes the
     * cast, and any other value throws ClassCastException.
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
