/*
 * Attribute value 0 means visible and 1 means not visible, which is exposed as the isVisible flag.
 */
package com.fenvevo.designlib.circuitui.models

enum class SumUpListItemInsetTrailingVisibility(
  internal val attributeValue: Int,
  internal val isVisible: Boolean
) {
  VISIBLE(attributeValue = 0, isVisible = true),
  GONE(attributeValue = 1, isVisible = false)
}
