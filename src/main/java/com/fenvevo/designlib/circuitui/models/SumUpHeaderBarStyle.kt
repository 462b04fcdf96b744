/*
 * Ties each header bar style to an integer attribute value and the drawable resource used as its
 * navigation icon.
 */
package com.fenvevo.designlib.circuitui.models

import androidx.annotation.DrawableRes
import com.fenvevo.designlib.circuitui.R

/**
 * attributeValue runs from 0 to 2 in declaration order, so it equals each constant's ordinal.
 */
enum class SumUpHeaderBarStyle(
  internal val attributeValue: Int,
  @DrawableRes internal val navigationIcon: Int
) {
  Navigational(
    attributeValue = 0,
    navigationIcon = R.drawable.sumup_ic_arrow_left_24
  ),
  Closable(
    attributeValue = 1,
    navigationIcon = R.drawable.sumup_ic_close_24
  ),
  BackToHome(
    attributeValue = 2,
    navigationIcon = R.drawable.sumup_ic_home_24
  )
}
