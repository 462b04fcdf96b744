/*
 * Turns transaction actions into session messages, and their results back into values, on top of
 * the request handling of SessionManager. encode picks the message id and bundle by action type
 * and adds the two flags each encoded request carries. onCallback answers the loyalty amount
 * question and passes other callbacks to the superclass. decode turns the reply extras into a
 * receipt, a chunked list or a transaction.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.ProcessingAction
import io.renbeza.client.domain.Amount
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.codec.TransactionCodec
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.GetReceipt
import io.renbeza.client.transaction.GetBatches
import io.renbeza.client.transaction.GetTransaction
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.LoyaltyTransactionOnAmount
import io.renbeza.client.transaction.ProcessPendingTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.TransactionAction
import io.renbeza.client.transaction.TransactionManager

/**
 * The [TransactionManager] of a [SessionClient].
 */
class SessionTransactionManager(client: SessionClient) : SessionManager<TransactionAction<*>>(client), TransactionManager {

    /**
     * The first matching type wins. Amount actions share one bundle layout and id-based actions
     * share another, while GetBatches sends an empty bundle. An unknown action yields null, which
     * also skips the flags below.
     */
    override fun encode(action: TransactionAction<*>): Pair<MessageId, PersistableBundle>? = when (action) {
        is PaymentTransaction -> SessionCodec.PAYMENT to TransactionCodec.amountRequest(action.amount, action.scheme, action.posReferenceNumber)
        is RefundTransaction -> SessionCodec.REFUND to TransactionCodec.amountRequest(action.amount, action.scheme, action.posReferenceNumber)
        is LoyaltyTransaction -> SessionCodec.LOYALTY to TransactionCodec.amountRequest(action.amount, action.scheme, action.posReferenceNumber)
        is CancelTransaction -> SessionCodec.CANCEL to TransactionCodec.requestIdRequest(action.requestId)
        is ProcessPendingTransaction -> SessionCodec.PROCESS_PENDING to TransactionCodec.requestIdRequest(action.requestId)
        is GetTransaction -> SessionCodec.GET_TRANSACTION to TransactionCodec.requestIdRequest(action.requestId)
        is GetReceipt -> SessionCodec.GET_RECEIPT to TransactionCodec.requestIdRequest(action.requestId)
        is GetTransactions -> SessionCodec.GET_TRANSACTIONS to TransactionCodec.transactionsRequest(action.batchNumber, action.origin, action.entity)
        is GetBatches -> SessionCodec.GET_BATCHES to PersistableBundle()
        else -> null
    }?.also { (_, extras) ->
        extras.putBoolean(TransactionCodec.EARLY_RESULT, action.earlyResult)
        // A non-ProcessingAction, or a null setting, is sent as false.
        extras.putBoolean(TransactionCodec.PROCESSING_UPDATES, (action as? ProcessingAction<*>)?.processingUpdates == true)
    }

    /**
     * Besides processing updates: the amount callback of a loyalty payment, answered with the amount the
     * action gives for the card's loyalty token.
     */
    override fun onCallback(request: SessionRequest<TransactionAction<*>>, callback: SessionCodec.Envelope) {
        val action = request.action
        // Only an ON_AMOUNT callback on an action that can answer it is handled here; everything
        // else falls through to the superclass.
        if (callback.id == SessionCodec.ON_AMOUNT && action is LoyaltyTransactionOnAmount) {
            // Without a token, the callback is answered at once with an unsupported failure and
            // the action is never asked.
            val token = TransactionCodec.loyaltyTokenOf(callback.extras)
                    ?: return client.connector.answer(callback, null, ClientFailure(CODE_UNSUPPORTED, message = "no loyalty token", requestId = request.id))
            // The action gets a handle from awaitAnswer. The Amount it supplies is encoded like a
            // payment amount, but with no scheme or reference number.
            action.onAmount(request, token, awaitAnswer<Amount>(request, callback) { TransactionCodec.amountRequest(it, null, null) })
        } else {
            super.onCallback(request, callback)
        }
    }

    /**
     * List actions are wrapped by chunkedOf with the same extras. Any other action, including
     * payment, refund and cancel, decodes as a single transaction.
     */
    override fun decode(action: TransactionAction<*>, extras: PersistableBundle?): Any? = when (action) {
        is GetReceipt -> TransactionCodec.receiptOf(extras)
        is GetTransactions -> SessionCodec.chunkedOf(TransactionCodec.transactionsOf(extras), extras)
        is GetBatches -> SessionCodec.chunkedOf(TransactionCodec.batchesOf(extras), extras)
        else -> TransactionCodec.transactionOf(extras)
    }

    override fun toString() = "TransactionManager[$client]"

}
