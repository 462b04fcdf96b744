package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.CallerCallback
import io.renbeza.client.onAbort
import io.renbeza.client.onCardData
import io.renbeza.client.onRequest
import io.renbeza.client.Failure
import io.renbeza.client.Manager
import io.renbeza.client.Privileges
import io.renbeza.client.Request
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RequestOptions
import io.renbeza.client.Tier
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.Require
import io.renbeza.client.meta.dispatch.callAction
import io.renbeza.client.meta.transaction.submitActionWithOptions
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Processes a pending [Transaction], the first one unless a [requestId] is given.
 */
@Require(privileges = [Privileges.GET_TRANSACTIONS_REMOTE, Privileges.PURCHASE, Privileges.REFUND])
interface ProcessPendingTransaction : CardTransactionAction<Transaction> {

    /**
     * An optional request id of the pending [Transaction] to process, `null` for the first one.
     */
    val requestId: String? get() = null

    /**
     * Caller of [ProcessPendingTransaction] requests.
     *
     * @see call
     * @see toString
     */
    companion object Caller : Action.Caller {

        /**
         * Calls a [ProcessPendingTransaction] on the [manager], invoking the [callback] with the resulting
         * [Transaction] or [Failure].
         *
         * @param callback The [CallerCallback] to invoke for action results and failure, cannot be `null`.
         * @param requestId See [ProcessPendingTransaction.requestId].
         * @param receipt Defaults to `null`, meaning no receipt.
         * @param requestCode The optional request-code to associate the [Request] with.
         */
        @Require(privileges = [Privileges.GET_TRANSACTIONS_REMOTE, Privileges.PURCHASE, Privileges.REFUND])
        @JvmStatic
        @JvmOverloads
        fun call(
                manager: TransactionManager,
                requestId: String? = null,
                receipt: Tier? = null,
                requestCode: Long? = null,
                callback: CallerCallback<Transaction>
        ) = run {
            // The trailing lambda receives the request and both option objects, so the receipt
            // tier can be applied before processing.
            submitActionWithOptions(manager, requestCode, object : ProcessPendingTransaction, RequestHandlerOnRequest, RequestHandlerOnAbort {

                override val requestId = requestId

                override fun onRequest(request: Request) = callback.onRequest(request)

                override fun onAbort(request: Request, aborted: RequestHandlerOnAbort.Aborted, failure: Failure, awaitedResponse: Action.Callback<*>) = callback.onAbort(request, aborted, failure, awaitedResponse)

                override fun onCardData(request: Request, type: TransactionType, cardData: CardData) = callback.onCardData(request, type, cardData)

                override fun onSuccess(request: Request, result: Transaction) = callback.invoke(result, null)

                // A failure here always passes a null Transaction, whereas a payment failure
                // passes any Transaction the failure holds.
                override fun onFailure(manager: Manager<*>, request: Request, failure: Failure) = callback.invoke(null, failure)

                // A null requestId prints as "first" and a null receipt as "no". For example,
                // "request-id: first; receipt: no".
                override fun toString() = callAction("ProcessPendingTransaction.call", requestCode,
                        "request-id: ${requestId ?: "first"}; receipt: ${receipt ?: "no"}")

            }) { request, options, transactionOptions -> applyReceipt(receipt, request, options, transactionOptions) }
        }

        /**
         * The receipt is set only when a tier is given and transaction options exist. Otherwise
         * the options stay untouched, so a null tier never clears a receipt set elsewhere.
         */
        private fun applyReceipt(tier: Tier?, request: Request, options: RequestOptions?, transactionOptions: TransactionRequestOptions?) {
            if (tier != null && transactionOptions != null)
                transactionOptions.receipt = tier
        }

    }

}
