package com.fenvevo.designlib.circuitui.models

import com.fenvevo.designlib.circuitui.R

/**
 * The style of the [SumUpNotificationBanner].
 * - System notifications are used for standard interactions and feedback.
 * - Promotional notifications are used for promotional messages.
 */
enum class SumUpNotificationBannerStyle(
    internal val attributeValue: Int,
    internal val backgroundColorAttrRes: Int,
) {
    /**
     * System uses the accent background token; Promotional uses the subtle one.
     */
    System(
        attributeValue = 0,
        backgroundColorAttrRes = R.attr.circuitUi_tokens_background_Accent,
    ),
    Promotional(
        attributeValue = 1,
        backgroundColorAttrRes = R.attr.circuitUi_tokens_background_Subtle,
    );

    internal companion object {
        /**
         * Throws NoSuchElementException when no entry matches, unlike the index helpers that fall
         * back to a default.
         */
        fun from(attributeValue: Int): SumUpNotificationBannerStyle {
            return entries.first { it.attributeValue == attributeValue }
        }
    }
}
