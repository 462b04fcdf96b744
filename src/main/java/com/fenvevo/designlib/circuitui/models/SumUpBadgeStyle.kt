/*
 * Maps each badge style to an integer attribute value, a theme attribute for its content color, an
 * optional theme attribute for its background color, and a background drawable. Every style but
 * SpecialOutline keeps the default pill drawable and sets a background color attribute.
 * SpecialOutline swaps in its own drawable and leaves the color attribute null.
 */
package com.fenvevo.designlib.circuitui.models

import com.fenvevo.designlib.circuitui.R

/**
 * contentColor and colorAttributeRes hold theme attribute ids, not color values, so they must be
 * resolved against a theme before use.
 */
enum class SumUpBadgeStyle(
  internal val attributeValue: Int,
  internal val contentColor: Int,
  internal val colorAttributeRes: Int? = null,
  internal val backgroundDrawableRes: Int = R.drawable.sumup_status_pill_background_shape,
) {
  /**
   * attributeValue runs from 0 to 6 in declaration order, so each value equals its constant's
   * ordinal.
   */
  Confirm(
    attributeValue = 0,
    contentColor = R.attr.circuitUi_tokens_foreground_OnStrong,
    colorAttributeRes = R.attr.circuitUi_tokens_background_Success_Strong,
  ),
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
  Special(
    attributeValue = 5,
    contentColor = R.attr.circuitUi_tokens_foreground_OnStrong,
    colorAttributeRes = R.attr.circuitUi_tokens_background_Strong,
  ),
  /**
   * Keeps the default null colorAttributeRes, so only its drawable defines the background.
   */
  SpecialOutline(
    attributeValue = 6,
    contentColor = R.attr.circuitUi_tokens_foreground_Normal,
    backgroundDrawableRes = R.drawable.sumup_badge_outline_background_shape,
  )
}
