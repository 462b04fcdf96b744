/*
 * Injectable wrapper over Color.parseColor, which throws IllegalArgumentException for unrecognised
 * color strings.
 */
package com.fenvevo.base.common.util

import android.graphics.Color
import javax.inject.Inject

class ColorProvider @Inject constructor() {

    fun parse(colorHex: String): Int {
        return Color.parseColor(colorHex)
    }
}
