/*
 * Defines a cancellation action and a static caller that turns its arguments into a request built
 * through the transaction manager. The requestId is carried as an interface property that defaults
 * to null. The locale is not held on the action: it is applied to the request options in the block
 * passed to buildRequest. The caller's callback is told when the request object is handed out,
 * gets the transaction on success, and on failure gets the failure together with whatever
 * Transaction the failure yields.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.ProcessingAction
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.BlockingAction
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.meta.transaction.buildRequest
import io.renbeza.client.onRequest
import java.util.Locale

/**
 * Cancels a transaction.
 */
@Require(privileges = [Privileges.CANCELLATION])
interface CancelTransaction : TransactionAction<Transaction>, ProcessingAction<Transaction> {

    /**
     * Request Id of an existing request. If given this
     * identifies which transaction to cancel. Otherwise the latest one is cancelled.
     */
    val requestId: String?
        get() = null

    companion object Caller : Action.Caller {

        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.CANCELLATION])
        fun call(manager: TransactionManager,
                 requestId: String? = null,
                 locale: Locale? = null,
                 process: Boolean? = true,
                 requestCode: Long? = null,
                 callback: CallerCallback<Transaction>): Request {

            // Returns the Request from buildRequest, passing requestCode and the process flag
            // through as given.
            return manager.buildRequest(
                requestCode, process, object : BlockingAction<Transaction>(), CancelTransaction, RequestHandlerOnRequest {

                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    // The BlockingAction failure handling runs first, so the callback is only
                    // reached after it.
                    super<BlockingAction>.onFailure(manager, request, failure)
                    // Unlike the Get* callers, the result is asked of the failure rather than
                    // passed as null.
                    callback(failure.get(Transaction::class.java), failure)
                }

                override fun onSuccess(request: Request, result: Transaction) {
                    callback(result, null)
                }

                // Captures the call argument; null keeps the interface default of targeting the
                // latest transaction.
                override val requestId = requestId

                override fun onRequest(request: Request) {
                    callback.onRequest(request)
                }

                override fun toString(): String {
                    // Null arguments are shown as placeholders, e.g. both null gives "request-id:
                    // latest; locale: default".
                    return callAction("CancelTransaction.call", requestCode, "request-id: ${requestId ?: "latest"}; locale: ${locale ?: "default"}")
                }
            }, block = { _, _, options ->
                // The card holder locale is only set when one is given
                if (locale != null && options != null) {
                    options.cardHolderLocale(locale)
                }
            })

        }

    }

}
