/*
 * Two styles, NORMAL and ICONS_ONLY, that an index decoder maps integers onto.
 */
package com.fenvevo.designlib.circuitui.models

enum class SumUpContextualNavigationStyle {
  NORMAL,
  ICONS_ONLY
}
