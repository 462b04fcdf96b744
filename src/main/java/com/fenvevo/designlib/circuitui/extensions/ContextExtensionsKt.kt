/*
 * Reads a resource dimension truncated to Int, and the raw data of a theme attribute resolved
 * through its references.
 */
package com.fenvevo.designlib.circuitui.extensions

import android.content.Context
import android.util.TypedValue

fun Context.getDimensionAsInt(dimenRes: Int): Int {
  return resources.getDimension(dimenRes).toInt()
}

fun Context.getAttrColor(attr: Int): Int {
  val value = TypedValue()
  this.theme.resolveAttribute(attr, value, true)
  return value.data
}
