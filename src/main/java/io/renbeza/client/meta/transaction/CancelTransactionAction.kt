/*
 * Presents an ActionDelegate as a CancelTransaction. The request id and the processing-updates
 * flag are read from the delegate once, when the object is built, and processing and failure
 * callbacks go straight back to the delegate.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.dispatch.ActionForwarder
import io.renbeza.client.transaction.CancelTransaction

internal class CancelTransactionAction(delegate: ActionDelegate) : ActionForwarder<Transaction>(delegate), CancelTransaction {

    /**
     * Stays nullable with no fallback, unlike the get actions that substitute missingRequestId.
     */
    override val requestId: String? = delegate.arg1(String::class.java, true)
    override val processingUpdates: Boolean = delegate.processingUpdates

    override fun onProcessing(request: Request, update: String?) {
        delegate.callOnProcessing(request, update)
    }

    override fun onFailure(manager: Manager<*>, request: Request, failure: Failure?) {
        delegate.callOnFailure(manager, request, failure)
    }

}
