package io.renbeza.client.domain

/**
 * A stored card's token.
 */
interface CardToken {
    /**
     * The token is read together with its [provider].
     */
    val token: String
    val provider: PaymentServiceProvider
}
