package com.fenvevo.merchant.reader.events

/**
 * Event which signals that Shopping Bag needs to get cleared.
 * @param type is a clarification as to what clear means.
 */
data class ClearShoppingBagEvent(
    val type: ClearShoppingBagReason
)
