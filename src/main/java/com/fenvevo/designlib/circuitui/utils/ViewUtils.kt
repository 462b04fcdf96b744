/*
 * Converts between px, dp and sp using the display metrics, loads drawables through AppCompat, and
 * tints them with color state lists. It also reads raw colors and dimensions from the current
 * theme. Both tinting overloads of getDrawableWithColorStateList end in
 * applyColorStateListOnDrawable. The solo buttons pass pxToSp results into TextView.textSize.
 */
package com.fenvevo.designlib.circuitui.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object ViewUtils {

@JvmStatic
fun pxToSp(
    resources: Resources,
    px: Float,
): Float {
    // Example: 32 px at a scaled density of 2.0 gives 16 sp.
    return px / scaledDensity(resources)
}

@JvmStatic
fun dpToPx(
    resources: Resources,
    dp: Int,
): Float {
    // The result is not rounded, so 8 dp at density 2.75 gives 22.0.
    return dp * resources.displayMetrics.density
}

private fun scaledDensity(resources: Resources): Float {
    val scaledDensity = resources.displayMetrics.scaledDensity
    // A zero scaled density falls back to 1, so pxToSp never divides by zero.
    if (scaledDensity == 0.0f) {
        return 1.0f
    }
    return scaledDensity
}

@JvmStatic
fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable {
    val drawable = AppCompatResources.getDrawable(context, drawableRes)
        ?: error("Unable to resolve drawable")
    return DrawableCompat.wrap(drawable)
}

@JvmStatic
fun getDrawableWithColorStateList(
    context: Context,
    @DrawableRes drawableResId: Int,
    @ColorRes colorResId: Int,
): Drawable {
    // Throws IllegalStateException when the resource cannot be loaded as a vector drawable.
    val drawable = VectorDrawableCompat.create(context.resources, drawableResId, null)
        ?: error("Unable to resolve vector drawable")

    return applyColorStateListOnDrawable(context, drawable, colorResId)
}

@JvmStatic
fun getDrawableWithColorStateList(
    context: Context,
    drawable: Drawable?,
    @ColorRes colorResId: Int,
): Drawable? = drawable?.let {
    applyColorStateListOnDrawable(context, it, colorResId)
}

@JvmStatic
fun applyColorStateListOnDrawable(
    context: Context,
    drawable: Drawable,
    @ColorRes colorResId: Int,
): Drawable {
    // mutate() gives the wrapped drawable its own state, so the tint does not spread to other
    // drawables loaded from the same resource.
    val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
    DrawableCompat.setTintList(wrappedDrawable, AppCompatResources.getColorStateList(context, colorResId))
    return wrappedDrawable
}

@JvmStatic
fun getColorFromAttr(context: Context, @AttrRes attrResId: Int): Int {
    val typedValue = TypedValue()
    // With resolveRefs true, references are followed. The returned data is only a color when the
    // attribute resolves to a color value, and it stays 0 when the attribute is not found.
    context.theme.resolveAttribute(attrResId, typedValue, true)
    return typedValue.data
}

@JvmStatic
fun obtainDimenAttributeValueInPx(
    context: Context,
    @AttrRes attrRes: Int,
): Float {
    val styledAttributes = context.obtainStyledAttributes(intArrayOf(attrRes))

    try {
        // Returns -1 when the attribute is absent. The finally block recycles the TypedArray even
        // if getDimension throws.
        return styledAttributes.getDimension(INDEX_ZERO, VALUE_FOR_NOT_AVAILABLE_DIMEN)
    } finally {
        styledAttributes.recycle()
    }
}
}

/**
 * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
 */
fun View.visible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

private const val VALUE_FOR_NOT_AVAILABLE_DIMEN = -1F

private const val INDEX_ZERO = 0
