/*
 * Maps four indeterminate styles to attribute values 0 to 3, each with a background drawable
 * resource. Unlike the badge styles, this enum has no Notify entry. As a result, Alert is 2 here
 * but 3 in the badge enum, so the two enums' values cannot be used interchangeably.
 */
package com.fenvevo.designlib.circuitui.models

import androidx.annotation.DrawableRes
import com.fenvevo.designlib.circuitui.R

enum class SumUpIndeterminateStyle(
  internal val attributeValue: Int,
  @DrawableRes internal val backgroundDrawableRes: Int
) {
  Confirm(
    attributeValue = 0,
    backgroundDrawableRes = R.drawable.sumup_indeterminate_confirm_background
  ),
  Neutral(
    attributeValue = 1,
    backgroundDrawableRes = R.drawable.sumup_indeterminate_neutral_background
  ),
  Alert(
    attributeValue = 2,
    backgroundDrawableRes = R.drawable.sumup_indeterminate_alert_background
  ),
  Promo(
    attributeValue = 3,
    backgroundDrawableRes = R.drawable.sumup_indeterminate_promo_background
  )
}
