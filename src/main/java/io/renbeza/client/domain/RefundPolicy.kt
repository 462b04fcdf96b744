package io.renbeza.client.domain

/**
 * Whether refunds must be linked to a transaction.
 */
interface RefundPolicy {
    /**
     * `true` when a refund must refer to an earlier transaction.
     */
    val linked: Boolean
    val processor: PaymentProcessor?
    val derived: Boolean
}
