/*
 * Decodes an integer into a style: only 1 gives ICONS_ONLY, and every other value falls back to
 * NORMAL.
 */
package com.fenvevo.designlib.circuitui.models

internal fun getSumUpContextualNavigationStyleFromIndex(index: Int): SumUpContextualNavigationStyle {
  return when (index) {
    1 -> SumUpContextualNavigationStyle.ICONS_ONLY
    else -> SumUpContextualNavigationStyle.NORMAL
  }
}
