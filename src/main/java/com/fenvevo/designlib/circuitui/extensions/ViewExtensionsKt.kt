/*
 * Sets a view's visibility to visible, invisible or gone in one call.
 */
package com.fenvevo.designlib.circuitui.extensions

import android.view.View

fun View.visible() {
  visibility = View.VISIBLE
}

fun View.invisible() {
  visibility = View.INVISIBLE
}

fun View.gone() {
  visibility = View.GONE
}
