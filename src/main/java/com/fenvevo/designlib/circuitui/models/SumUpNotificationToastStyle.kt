/*
 * Each toast style bundles an integer attributeValue, an icon drawable and a theme colour
 * attribute for its highlight, with attributeValue running 0 to 3 in declaration order.
 */
package com.fenvevo.designlib.circuitui.models

import com.fenvevo.designlib.circuitui.R

/**
 * The style of the SumUpNotificationToastStyle, it can be:
 * Confirm
 * Neutral
 * Notify
 * Alert
 */
enum class SumUpNotificationToastStyle(
    internal val attributeValue: Int,
    internal val notificationIcon: Int,
    internal val highlightColorAttrRes: Int,
) {

    /**
     * Pairs the confirm icon with the Success foreground colour.
     */
    Confirm(
        attributeValue = 0,
        notificationIcon = R.drawable.sumup_ic_confirm_24,
        highlightColorAttrRes = R.attr.circuitUi_tokens_foreground_Success,
    ),
    /**
     * Neutral uses the Accent colour with the info icon.
     */
    Neutral(
        attributeValue = 1,
        notificationIcon = R.drawable.sumup_ic_info_24,
        highlightColorAttrRes = R.attr.circuitUi_tokens_foreground_Accent,
    ),
    Notify(
        attributeValue = 2,
        notificationIcon = R.drawable.sumup_ic_notify_24,
        highlightColorAttrRes = R.attr.circuitUi_tokens_foreground_Warning,
    ),
    /**
     * Alert maps to the Danger foreground colour.
     */
    Alert(
        attributeValue = 3,
        notificationIcon = R.drawable.sumup_ic_alert_24,
        highlightColorAttrRes = R.attr.circuitUi_tokens_foreground_Danger,
    );
}
