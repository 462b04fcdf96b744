/*
 * Presents an ActionDelegate as GetReceipt, reading the request id once at construction and
 * returning failures to the delegate.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Receipt
import io.renbeza.client.meta.dispatch.ActionForwarder
import io.renbeza.client.transaction.GetReceipt

internal class GetReceiptAction(delegate: ActionDelegate) : ActionForwarder<Receipt>(delegate), GetReceipt {

    /**
     * Never null: if the delegate yields no first argument,
     * TransactionActionFactory.missingRequestId is used instead.
     */
    override val requestId: String = delegate.arg1(String::class.java, false) ?: TransactionActionFactory.missingRequestId

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure?) {
        return delegate.callOnFailure(manager, request, failure)
    }

}
