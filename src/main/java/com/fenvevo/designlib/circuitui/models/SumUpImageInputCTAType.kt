/*
 * Maps each call-to-action type to an attribute value and a drawable resource.
 */
package com.fenvevo.designlib.circuitui.models

import androidx.annotation.DrawableRes
import com.fenvevo.designlib.circuitui.R

enum class SumUpImageInputCTAType(
  internal val attributeValue: Int,
  @DrawableRes val drawable: Int
) {
  /**
   * Uses attribute value -1 and drawable 0. Zero is never a valid Android resource id, so no icon
   * resource is attached.
   */
  NONE(
    attributeValue = -1,
    drawable = 0
  ),
  EDIT(
    attributeValue = 0,
    drawable = R.drawable.sumup_ic_edit_round_32
  ),
  ADD(
    attributeValue = 1,
    drawable = R.drawable.sumup_ic_add_round_32
  )
}
