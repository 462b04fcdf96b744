/*
 * Fits a drawable into a square canvas while keeping its intrinsic aspect ratio. The size math
 * makes the longer side fill the canvas and scales the other side. The drawable is wrapped in a
 * one-layer LayerDrawable, and that layer's size is set from the result.
 */
package com.fenvevo.designlib.circuitui.extensions

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.Size
import kotlin.math.round

fun Drawable.getScaledForCanvas(canvasSideLength: Int): Drawable {
  val layerDrawable = LayerDrawable(arrayOf(this))
  val layerOriginalSize = Size(
    layerDrawable.getDrawable(0).intrinsicWidth,
    layerDrawable.getDrawable(0).intrinsicHeight,
  )

  layerOriginalSize.getScaledSizeForCanvas(canvasSideLength).run {
    layerDrawable.setLayerWidth(0, width)
    layerDrawable.setLayerHeight(0, height)
  }
  return layerDrawable
}

fun Size.getScaledSizeForCanvas(canvasSideLength: Int): Size {
  val aspectRatio = width.toDouble() / height

  // For side 100, 200x100 gives ratio 2 and a size of 100x50, while 100x200 gives ratio 0.5 and
  // 50x100. A square, with ratio 1, takes the second branch.
  return aspectRatio.takeIf { it > 1 }?.let { ratio ->
    Size(canvasSideLength, round(canvasSideLength / ratio).toInt())
  } ?: Size(round(canvasSideLength * aspectRatio).toInt(), canvasSideLength)
}
