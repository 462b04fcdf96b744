package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.meta.codec.SessionCodec
import io.renbeza.client.meta.codec.TransactionCodec
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.GetReceipt
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.TransactionAction
import io.renbeza.client.transaction.TransactionManager

/**
 * The [TransactionManager] of a [SessionClient].
 */
class SessionTransactionManager(client: SessionClient) : SessionManager<TransactionAction<*>>(client), TransactionManager {

    override fun encode(action: TransactionAction<*>): Pair<MessageId, PersistableBundle>? = when (action) {
        is PaymentTransaction -> SessionCodec.PAYMENT to TransactionCodec.amountRequest(action.amount, action.scheme, action.posReferenceNumber)
        is RefundTransaction -> SessionCodec.REFUND to TransactionCodec.amountRequest(action.amount, action.scheme, action.posReferenceNumber)
        is CancelTransaction -> SessionCodec.CANCEL to TransactionCodec.requestIdRequest(action.requestId)
        is GetReceipt -> SessionCodec.GET_RECEIPT to TransactionCodec.requestIdRequest(action.requestId)
        else -> null
    }

    override fun decode(action: TransactionAction<*>, extras: PersistableBundle?): Any? = when (action) {
        is GetReceipt -> TransactionCodec.receiptOf(extras)
        else -> TransactionCodec.transactionOf(extras)
    }

    override fun toString() = "TransactionManager[$client]"

}
