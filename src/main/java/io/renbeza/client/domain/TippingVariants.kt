/*
 * Defines one constant for each of the four combinations of the total and beforeTap flags. Every
 * constant reports unknown as false.
 */
package io.renbeza.client.domain

/**
 * Contains the actual instances of [TippingVariant].
 */
enum class TippingVariants constructor(override val total: Boolean, override val beforeTap: Boolean)
    : TippingVariant {

    TOTAL_BEFORE_TAP(total = true, beforeTap = true),
    TOTAL_AFTER_TAP(total = true, beforeTap = false),
    TIP_BEFORE_TAP(total = false, beforeTap = true),
    TIP_AFTER_TAP(total = false, beforeTap = false),
    ;

    override val unknown: Boolean = false

}
