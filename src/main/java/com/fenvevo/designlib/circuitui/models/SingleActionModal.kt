/*
 * Has two values, PRIMARY and SECONDARY, with no data attached to either.
 */
package com.fenvevo.designlib.circuitui.models

enum class SingleActionModal {
  PRIMARY,
  SECONDARY
}
