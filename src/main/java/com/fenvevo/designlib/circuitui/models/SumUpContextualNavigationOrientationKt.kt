/*
 * Turns an integer index into an orientation: 1 gives VERTICAL, and any other value, including
 * negatives, gives HORIZONTAL.
 */
package com.fenvevo.designlib.circuitui.models

internal fun getSumUpContextualNavigationOrientationFromIndex(index: Int): SumUpContextualNavigationOrientation {
  return when (index) {
    1 -> SumUpContextualNavigationOrientation.VERTICAL
    else -> SumUpContextualNavigationOrientation.HORIZONTAL
  }
}
