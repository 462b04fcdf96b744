package io.renbeza.client.domain

import java.util.Currency

/**
 * A batch of transactions of the payment app (closed at the end of day): its totals in one [currency].
 */
interface Batch {
    val batchNumber: String
    val batchType: BatchType
    /** When the batch was closed, in milliseconds since the epoch. */
    val date: Long
    /**
     * All totals are in this one currency; tips and surcharges may be `null`.
     */
    val currency: Currency
    val amount: Amount
    val tips: Amount?
    val surcharges: Amount?
}
