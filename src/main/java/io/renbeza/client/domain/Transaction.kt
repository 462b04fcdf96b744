/*
 * Describes a card transaction as the payment app reports it: its acquirer, terminal, batch, card
 * data, amounts and state, and whether it came from the local or the remote tier. It is also an
 * Output and can be compared with other transactions; the order comes from the implementing class.
 */
package io.renbeza.client.domain

import android.os.PersistableBundle
import io.renbeza.client.Entity
import io.renbeza.client.Output
import io.renbeza.client.Tier

/**
 * A card transaction as the payment app reports it.
 */
interface Transaction : Output, Comparable<Transaction> {
    val entity: Entity
    val acquirer: Acquirer?
    val requestId: String
    val posReferenceNumber: String?
    val terminalId: String
    val batchNumber: String
    val batchType: BatchType
    val auditNumber: String
    val storeId: Long
    val aid: Aid
    val partialPan: String?
    val par: String?
    val date: Long
    val cardToken: CardToken?
    val cardStored: Boolean?
    val loyaltyToken: LoyaltyToken?
    val receiptToken: ReceiptToken?
    val scheme: Scheme
    val type: TransactionType
    val state: TransactionState
    val amount: Amount
    /**
     * Unlike amount, which is an Amount, surcharge is a bare Long.
     */
    val surcharge: Long?
    val tip: Tip?
    val cvm: TransactionCvm
    val posData: PersistableBundle?
    val acquirerStoreId: String?
    val processor: PaymentProcessor?
    val origin: Tier
}
