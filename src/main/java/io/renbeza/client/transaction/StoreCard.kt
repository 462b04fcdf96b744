package io.renbeza.client.transaction

/**
 * Whether the card of a payment is stored: not at all, yes, or yes and else cancel the payment.
 */
enum class StoreCard {
    NO,
    YES,
    /**
     * Declaration order fixes the ordinals; reordering changes them.
     */
    YES_OR_CANCEL
}
