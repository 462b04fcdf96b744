/*
 * Pairs each of the four button types with a color resource for its text and a drawable resource
 * for its background. Both are plain resource ids, not theme attributes.
 */
package com.fenvevo.designlib.circuitui.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.fenvevo.designlib.circuitui.R

enum class SumUpButtonType(
  @ColorRes val textColorRes: Int,
  @DrawableRes val backgroundDrawableRes: Int
) {
  PRIMARY(
    textColorRes = R.color.sumup_btn_primary_text,
    backgroundDrawableRes = R.drawable.sumup_btn_primary_background
  ),
  SECONDARY(
    textColorRes = R.color.sumup_btn_secondary_text,
    backgroundDrawableRes = R.drawable.sumup_btn_secondary_background
  ),
  TERTIARY(
    textColorRes = R.color.sumup_btn_tertiary_text,
    backgroundDrawableRes = R.drawable.sumup_btn_tertiary_background
  ),
  CTA(
    textColorRes = R.color.sumup_btn_cta_text,
    backgroundDrawableRes = R.drawable.sumup_btn_cta_background
  )
}
