/*
 * Draws a wrapped drawable at that drawable's intrinsic size, moved up by half the canvas height,
 * then down by half its own height plus a padding converted from dp on every draw.
 */
package com.fenvevo.designlib.circuitui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.NonNull

class TopCompoundDrawable(
    private val drawable: Drawable,
    private val context: Context,
    private val topPadding: Int = 0,
) : BitmapDrawable() {
    override fun getIntrinsicWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun draw(
        @NonNull canvas: Canvas,
    ) {
        val canvasHalfHeight: Int = canvas.height / 2
        val drawableHalfHeight: Int = drawable.intrinsicHeight / 2
        val padding = ViewUtils.dpToPx(context.resources, topPadding)
        canvas.save()
        // Example: a canvas 100 px high, an intrinsic height of 40 and topPadding 4 at density 2
        // give -50 + 20 + 8 = -22 px. The save/restore pair keeps this shift from affecting later
        // drawing on the same canvas.
        canvas.translate(0f, -canvasHalfHeight + drawableHalfHeight + padding)
        drawable.draw(canvas)
        canvas.restore()
    }
}
