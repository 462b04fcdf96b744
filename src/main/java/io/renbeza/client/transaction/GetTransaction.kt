/*
 * Offers a static caller that fetches a transaction by the request ID of an earlier request,
 * submitting an anonymous GetTransaction action whose handlers forward to the caller's callback.
 * On success the callback gets the transaction and a null failure; on failure it gets null and the
 * failure. The locale argument does two jobs in the options block: it picks the receipt tier, and
 * when present it sets the card holder locale.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.Tier
import io.renbeza.client.domain.Transaction
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.meta.transaction.submitAction
import io.renbeza.client.onRequest
import java.util.Locale

/**
 * Gets a transaction using its [requestId].
 */
@Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
interface GetTransaction : TransactionAction<Transaction> {

    /**
     * The request ID of a previous logged
     * [TransactionAction].
     */
    val requestId: String?

    companion object Caller : Action.Caller {

        @JvmStatic
        @JvmOverloads
        @Require(privileges = [Privileges.GET_TRANSACTIONS, Privileges.GET_TRANSACTIONS_REMOTE])
        fun call(manager: TransactionManager, requestId: String?, locale: Locale? = null, requestCode: Long? = null, callback: CallerCallback<Transaction>): Boolean {
            return manager.submitAction(requestCode, object : GetTransaction, RequestHandlerOnRequest {
                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) {
                    callback(null, failure)
                }

                override fun onSuccess(request: Request, result: Transaction) {
                    callback(result, null)
                }

                // The nullable requestId is captured unchanged; it is not checked here.
                override val requestId = requestId

                override fun onRequest(request: Request) {
                    callback.onRequest(request)
                }

                override fun toString(): String {
                    // The locale stands in for the receipt flag here, so a null locale gives
                    // "receipt: no".
                    return callAction("GetTransaction.call", requestCode, "request-id: $requestId; receipt: ${locale ?: "no"}")
                }
            }, block = { _, _, options ->
                // A locale selects a locally made receipt, otherwise the remote one is used
                options?.receipt = if (locale == null) Tier.REMOTE else Tier.LOCAL
                locale?.let { options?.cardHolderLocale(it) }
            })
        }
    }
}
