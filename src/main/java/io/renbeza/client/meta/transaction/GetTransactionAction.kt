/*
 * Presents an ActionDelegate as GetTransaction; the request id is fixed at construction and
 * failure callbacks are handed back to the delegate.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.dispatch.ActionForwarder
import io.renbeza.client.transaction.GetTransaction

internal class GetTransactionAction(delegate: ActionDelegate) : ActionForwarder<Transaction>(delegate), GetTransaction {

    /**
     * When the first argument is null, the fixed missingRequestId text fills in, so this property
     * is never null.
     */
    override val requestId: String = delegate.arg1(String::class.java, false) ?: TransactionActionFactory.missingRequestId

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure?) {
        return delegate.callOnFailure(manager, request, failure)
    }

}
