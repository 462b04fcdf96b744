/*
 * Two directions, HORIZONTAL and VERTICAL, that an index decoder maps integers onto.
 */
package com.fenvevo.designlib.circuitui.models

enum class SumUpContextualNavigationOrientation {
  HORIZONTAL,
  VERTICAL
}
