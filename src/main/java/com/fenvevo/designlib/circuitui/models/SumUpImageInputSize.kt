/*
 * Gives each of the two image input sizes an attribute value and two dimension resources: one for
 * the image and one for the call-to-action icon.
 */
package com.fenvevo.designlib.circuitui.models

import androidx.annotation.DimenRes
import com.fenvevo.designlib.circuitui.R

/**
 * Both sizes are resource ids, not pixels, so they must be resolved through a Context before use.
 */
enum class SumUpImageInputSize(
  internal val attributeValue: Int,
  @DimenRes val imageSize: Int,
  @DimenRes val iconSize: Int
) {
  YOTTA(
    attributeValue = 0,
    imageSize = R.dimen.sumup_image_input_yotta_size,
    iconSize = R.dimen.sumup_image_input_cta_icon_yotta_size
  ),
  GIGA(
    attributeValue = 1,
    imageSize = R.dimen.sumup_image_input_giga_size,
    iconSize = R.dimen.sumup_image_input_cta_icon_giga_size
  )
}
