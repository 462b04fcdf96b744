/*
 * Offers a static caller that fetches a receipt for the request ID of an earlier logged request by
 * submitting an anonymous GetReceipt action. Results go straight to the caller's callback: the
 * receipt and a null failure on success, or null and the failure otherwise. onRequest hands the
 * request object to the callback. The optional locale is applied to the request options in the
 * submit block and is not kept on the action.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.domain.Receipt
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.meta.transaction.submitAction
import io.renbeza.client.onRequest
import java.util.Locale

/**
 * Gets a receipt using its [requestId].
 */
@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
interface GetReceipt : TransactionAction<Receipt> {

    /**
     * The request ID of a previous logged request.
     */
    val requestId: String?

    companion object Caller : Action.Caller {

        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
        fun call(manager: TransactionManager, requestId: String?, locale: Locale? = null, requestCode: Long? = null, callback: CallerCallback<Receipt>): Boolean {
            return manager.submitAction(requestCode, object : GetReceipt, RequestHandlerOnRequest {
                // The nullable requestId is passed through unchanged; it is not checked here.
                override val requestId = requestId

                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    // No partial result is taken from the failure; the callback always gets null
                    // here.
                    callback(null, failure)
                }

                override fun onSuccess(request: Request, result: Receipt) {
                    callback(result, null)
                }

                override fun onRequest(request: Request) {
                    callback.onRequest(request)
                }

                override fun toString(): String {
                    // A null requestId prints as "null" through the string template, while a null
                    // locale prints as "default".
                    return callAction("GetReceipt.call", requestCode, "request-id: $requestId; locale: ${locale ?: "default"}")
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
