/*
 * Maps each status style to an integer attributeValue plus two theme colour attributes,
 * contentColor for the foreground and colorAttributeRes for the background, with values 0 to 5
 * following declaration order. Neutral is the only style that puts foreground_Normal on a
 * Highlight background, and every other style pairs foreground_OnStrong with a Strong background
 * token.
 */
package com.fenvevo.designlib.circuitui.models

import com.fenvevo.designlib.circuitui.R

/**
 * The style of the [SumUpStatus], define the background color of the component, foreground uses the
 * same color
 */
internal enum class SumUpStatusStyle(
    internal val attributeValue: Int,
    internal val contentColor: Int,
    internal val colorAttributeRes: Int,
) {

    Confirm(
        attributeValue = 0,
        contentColor = R.attr.circuitUi_tokens_foreground_OnStrong,
        colorAttributeRes = R.attr.circuitUi_tokens_background_Success_Strong,
    ),
    /**
     * The lighter Highlight background is why content uses the Normal foreground here instead of
     * OnStrong.
     */
    Neutral(
        attributeValue = 1,
        contentColor = R.attr.circuitUi_tokens_foreground_Normal,
        colorAttributeRes = R.attr.circuitUi_tokens_background_Highlight,
    ),
    Notify(
        attributeValue = 2,
        contentColor = R.attr.circuitUi_tokens_foreground_OnStrong,
        colorAttributeRes = R.attr.circuitUi_tokens_background_Warning_Strong,
    ),
    Alert(
        attributeValue = 3,
        contentColor = R.attr.circuitUi_tokens_foreground_OnStrong,
        colorAttributeRes = R.attr.circuitUi_tokens_background_Danger_Strong,
    ),
    Promo(
        attributeValue = 4,
        contentColor = R.attr.circuitUi_tokens_foreground_OnStrong,
        colorAttributeRes = R.attr.circuitUi_tokens_background_Promo_Strong,
    ),
    /**
     * Uses the plain Strong background token rather than a semantic one.
     */
    Special(
        attributeValue = 5,
        contentColor = R.attr.circuitUi_tokens_foreground_OnStrong,
        colorAttributeRes = R.attr.circuitUi_tokens_background_Strong,
    ),

}
