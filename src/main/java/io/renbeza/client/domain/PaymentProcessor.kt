package io.renbeza.client.domain

/**
 * The processor an acquirer works with.
 */
interface PaymentProcessor {
    /**
     * Named by text; [unknown] marks a processor outside the known set.
     */
    val name: String
    val unknown: Boolean
}
