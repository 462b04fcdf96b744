/*
 * Turns a generic TransactionAction into a typed action class. wrap leaves anything that is not an
 * ActionDelegate as it is. For a delegate it asks which transaction interface was requested and
 * builds the matching adapter, returning null for a type it does not know. The two constants are
 * the fallbacks those adapters use for a missing amount or request id.
 */
package io.renbeza.client.meta.transaction

import io.renbeza.client.ActionDelegate
import io.renbeza.client.Manager
import io.renbeza.client.domain.Amount
import io.renbeza.client.meta.dispatch.asRequestManager
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.GetBatches
import io.renbeza.client.transaction.GetReceipt
import io.renbeza.client.transaction.GetTransaction
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.ProcessPendingTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.TransactionAction

internal object TransactionActionFactory {

    /**
     * LoyaltyTransactionAction's amount when its first argument is missing: -1 in DKK.
     */
    val defaultAmount = Amount(-1L, "DKK")

    /**
     * Fills requestId in GetReceiptAction and GetTransactionAction when the delegate supplies
     * none, keeping those properties non-null.
     */
    const val missingRequestId = "missing transaction request id"

    fun wrap(action: TransactionAction<*>, manager: Manager<TransactionAction<*>>): TransactionAction<*>? {
        // Anything not an ActionDelegate is returned as given, never null.
        if (action !is ActionDelegate) return action
        // Classes compare by identity, so a type not listed here, a subtype included, gets null
        // back.
        return when (action.type(manager.asRequestManager())) {
            PaymentTransaction::class.java -> PaymentTransactionAction(action)
            LoyaltyTransaction::class.java -> LoyaltyTransactionAction(action)
            RefundTransaction::class.java -> RefundTransactionAction(action)
            GetTransaction::class.java -> GetTransactionAction(action)
            GetReceipt::class.java -> GetReceiptAction(action)
            GetTransactions::class.java -> GetTransactionsAction(action)
            GetBatches::class.java -> GetBatchesAction(action)
            CancelTransaction::class.java -> CancelTransactionAction(action)
            ProcessPendingTransaction::class.java -> ProcessPendingTransactionAction(action)
            else -> null
        }
    }

}
