package io.renbeza.client.domain

/**
 * A configured or derived policy for a payment processor.
 */
interface Policy {

    /**
     * The processor for this policy
     */
    val processor: PaymentProcessor

    /**
     * `true` if this policy is derived and not explicitly configured
     */
    val derived: Boolean
}
