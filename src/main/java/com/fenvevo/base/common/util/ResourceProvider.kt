/*
 * Wraps an injected Context so callers can read strings, string arrays, colors, booleans and the
 * current configuration by resource id without holding a Context themselves. Each call reads from
 * the context again, with nothing cached here.
 */
package com.fenvevo.base.common.util

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import javax.inject.Inject

class ResourceProvider @Inject constructor(private val context: Context) {

    fun getString(stringResId: Int): String {
        return context.getString(stringResId)
    }

    /**
     * Similar to [ResourceProvider.getString] removes html formatted characters
     */
    fun getSafeString(stringResId: Int): String {
        return StringUtils.getSafeString(getString(stringResId))
    }

    /**
     * Passes params in order as format arguments for the placeholders in the string resource.
     */
    fun getString(stringResId: Int, vararg params: Any): String {
        return context.getString(stringResId, *params)
    }

    fun getArrayString(stringArrayResId: Int): Array<String> {
        return context.resources.getStringArray(stringArrayResId)
    }

    /**
     * Takes a theme attribute and resolves it against this context's theme, whereas getColor takes
     * a color resource id.
     */
    fun getColorFromThemeAttribute(colorToken: Int): Int {
        return ThemeUtils.getColorFromThemeAttribute(colorToken, context)
    }

    fun getColor(@ColorRes resId: Int): Int {
        return context.getColor(resId)
    }

    fun getBoolean(@BoolRes boolResId: Int): Boolean {
        return context.resources.getBoolean(boolResId)
    }

    fun getConfiguration(): Configuration {
        return context.resources.configuration
    }
}
