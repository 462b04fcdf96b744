/*
 * Resolves colors and drawables from theme attributes by delegating to the design library's
 * ThemeUtils, always passing R.style.SumUpTheme as the theme. The @JvmStatic annotations let Java
 * callers use these as static methods.
 */
package com.fenvevo.base.common.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import com.fenvevo.base.common.R
import kotlin.jvm.JvmStatic

/**
 * Centralized location for utility methods to get certain data settings for themes (e.g. colors,
 * drawables)
 */

object ThemeUtils {

    /**
     * Returns the resolved color as an Int.
     */
    @JvmStatic
    fun getColorFromThemeAttribute(@AttrRes attributeResId: Int, context: Context): Int =
        com.fenvevo.designlib.circuitui.utils.ThemeUtils.getColorFromThemeAttribute(
            attributeResId,
            context,
            R.style.SumUpTheme
        )

    @JvmStatic
    fun getDrawableFromThemeAttribute(@AttrRes attributeResId: Int, context: Context): Drawable =
        com.fenvevo.designlib.circuitui.utils.ThemeUtils.getDrawableFromThemeAttribute(
            attributeResId,
            context,
            R.style.SumUpTheme
        )

}
