package io.renbeza.client.domain

/**
 * The provider that keeps stored cards.
 */
interface PaymentServiceProvider {
    /**
     * Carries both an id and a name; [CardToken] points to a provider.
     */
    val id: Long
    val name: String
}
