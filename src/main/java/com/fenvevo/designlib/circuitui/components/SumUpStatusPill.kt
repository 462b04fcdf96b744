/*
 * Shows status text as a centred pill: init fixes a minimum height of 24 dp and applies the
 * neutral style, and each setStyle call resolves theme colours and swaps in a fresh rounded
 * background.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.fenvevo.designlib.circuitui.models.SumUpStatusStyle
import com.fenvevo.designlib.circuitui.utils.ThemeUtils

/** A rounded pill of status text in the colours of its style. */
class SumUpStatusPill @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        // MINIMUM_HEIGHT is in dp; at density 2.0 it gives 48 px.
        minHeight = (MINIMUM_HEIGHT * resources.displayMetrics.density).toInt()
        setStyle(SumUpStatusStyle.Neutral)
    }

    internal fun setStyle(style: SumUpStatusStyle) {
        setTextColor(ThemeUtils.getColorFromThemeAttribute(style.contentColor, context))
        background = GradientDrawable().apply {
            // Half the minimum height, for example 24 px at density 2.0, so the ends are full
            // semicircles while the pill is at its minimum height.
            cornerRadius = MINIMUM_HEIGHT * resources.displayMetrics.density / 2
            setColor(ThemeUtils.getColorFromThemeAttribute(style.colorAttributeRes, context))
        }
    }
}

private const val MINIMUM_HEIGHT: Int = 24
