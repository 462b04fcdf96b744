/*
 * Two title styles with attribute values 0 and 1.
 */
package com.fenvevo.designlib.circuitui.models

enum class SumUpHeaderBarTitleSuperscriptTitleStyle(internal val attributeValue: Int) {
  Normal(attributeValue = 0),
  Swapped(attributeValue = 1);

  companion object {
    /**
     * values() builds a new array on every call, so this caches one array to be shared by all
     * callers.
     */
    val values = SumUpHeaderBarTitleSuperscriptTitleStyle.values()
  }
}
