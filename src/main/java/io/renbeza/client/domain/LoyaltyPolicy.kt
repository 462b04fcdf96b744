package io.renbeza.client.domain

/**
 * Whether loyalty transactions are supported.
 */
interface LoyaltyPolicy {
    val supported: Boolean
    val processor: PaymentProcessor?
    val derived: Boolean
}
