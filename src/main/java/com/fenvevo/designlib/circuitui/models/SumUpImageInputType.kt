/*
 * Gives each of the three image input types an attribute value, from 0 to 2 in declaration order,
 * and the drawable resource used as its placeholder.
 */
package com.fenvevo.designlib.circuitui.models

import androidx.annotation.DrawableRes
import com.fenvevo.designlib.circuitui.R

/**
 * placeholder is public, while attributeValue stays internal to the module.
 */
enum class SumUpImageInputType(
  internal val attributeValue: Int,
  @DrawableRes val placeholder: Int
) {
  OBJECT(
    attributeValue = 0,
    placeholder = R.drawable.sumup_image_input_object_placeholder
  ),
  IDENTITY_PROFILE(
    attributeValue = 1,
    placeholder = R.drawable.sumup_image_input_identity_profile_placeholder
  ),
  IDENTITY_BUSINESS(
    attributeValue = 2,
    placeholder = R.drawable.sumup_image_input_identity_business_placeholder
  )
}
