package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility

/**
 * How far loyalty transactions are supported.
 */
interface LoyaltyPolicy {
    /**
     * May be `null`, in which case no support level is given.
     */
    val supported: ClientCompatibility?
    val processor: PaymentProcessor?
    val derived: Boolean
}
