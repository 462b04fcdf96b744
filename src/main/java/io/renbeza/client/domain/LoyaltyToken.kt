package io.renbeza.client.domain

/**
 * The loyalty token of a card.
 */
interface LoyaltyToken {
    /**
     * The token is always set; [scheme] and [partialPan] may be `null`.
     */
    val token: String
    val scheme: Scheme?
    val partialPan: String?
}
