/*
 * Loads a drawable resource and returns a wrapped copy tinted with the color resolved from a theme
 * attribute in the given context.
 */
package com.fenvevo.base.common.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

fun getColoredDrawable(context: Context, @DrawableRes drawableResId: Int, @AttrRes colorAttributeResId: Int): Drawable {
    val drawable = AppCompatResources.getDrawable(context, drawableResId)!!
    val wrapped = DrawableCompat.wrap(drawable)

    DrawableCompat.setTint(wrapped, ThemeUtils.getColorFromThemeAttribute(colorAttributeResId, context))

    return wrapped
}
