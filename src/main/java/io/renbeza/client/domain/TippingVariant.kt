package io.renbeza.client.domain

/**
 * How a tip is entered: as a total or as a tip, before or after the card is tapped.
 */
interface TippingVariant {
    val name: String
    /**
     * `true` when a total is entered, `false` when the tip itself is entered.
     */
    val total: Boolean
    val beforeTap: Boolean
    val unknown: Boolean
}
