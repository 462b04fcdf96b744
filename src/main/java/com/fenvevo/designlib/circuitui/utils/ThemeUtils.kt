package com.fenvevo.designlib.circuitui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import com.fenvevo.designlib.circuitui.R

object ThemeUtils {

/**
 * Resolve a color associated to an attribute.
 *
 * @param context (the Activity Context)
 */

@JvmStatic
@ColorInt
fun getColorFromThemeAttribute(
    @AttrRes attributeResId: Int,
    context: Context,
): Int = getColorFromThemeAttribute(attributeResId, context, R.style.CircuitUITheme)

/**
 * Resolves the attribute against the given theme layered over the context, so the value comes from
 * themeId even when the context's own theme lacks it.
 */
@JvmStatic
@ColorInt
fun getColorFromThemeAttribute(
    @AttrRes attributeResId: Int,
    context: Context,
    @StyleRes themeId: Int,
): Int {
    val attributes = getAttributes(attributeResId, context, themeId)
    // When the attribute is unset or not a color, -1 is returned, which as a color int is opaque
    // white, not an error.
    val color = attributes.getColor(0, -1)
    // Recycling is required after reading; the color is already copied into a local, so returning
    // it afterwards is fine.
    attributes.recycle()
    return color
}

/**
 * Resolves a drawable from a resource
 *
 * @param context (the Activity Context)
 * @param attributeResId The attributeId
 */

@JvmStatic
fun getDrawableFromThemeAttribute(@AttrRes attributeResId: Int, context: Context): Drawable =
    getDrawableFromThemeAttribute(attributeResId, context, R.style.CircuitUITheme)

@JvmStatic
@SuppressLint("PrivateResource")
fun getDrawableFromThemeAttribute(
    @AttrRes attributeResId: Int,
    context: Context,
    @StyleRes themeId: Int,
): Drawable {
    val attributes = getAttributes(attributeResId, context, themeId)
    // An unset attribute yields resource id -1, which leads to the error below rather than a null
    // drawable.
    val drawable =
        AppCompatResources.getDrawable(context, attributes.getResourceId(0, RESOURCE_NOT_FOUND))
            ?: error("Unable to resolve drawable in current theme")
    attributes.recycle()
    return drawable
}
}

private const val RESOURCE_NOT_FOUND = -1

/**
 * Resolve an Array with Theme attributes.
 *
 * @param attributeResId Attributes to be found.
 * @param context (the Activity Context)
 */
private fun getAttributes(
    @AttrRes attributeResId: Int,
    context: Context,
    @StyleRes themeId: Int = R.style.CircuitUITheme,
): TypedArray =
    ContextThemeWrapper(context, themeId).obtainStyledAttributes(intArrayOf(attributeResId))
