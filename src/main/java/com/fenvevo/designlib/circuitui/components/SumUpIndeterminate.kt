/*
 * Draws an indeterminate indicator purely as a background drawable chosen by style. The
 * constructor reads the style attribute, keeps Neutral when the attribute is missing or unmatched,
 * and then applies the style through setStyle.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpIndeterminateStyle
import com.fenvevo.designlib.circuitui.utils.ViewUtils

class SumUpIndeterminate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var style = SumUpIndeterminateStyle.Neutral

    init {
        val typedAttributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SumUpIndeterminate, defStyleAttr, 0)
        try {
            typedAttributes.getInt(R.styleable.SumUpIndeterminate_sumupIndeterminateStyle, style.attributeValue).let { attribute ->
                SumUpIndeterminateStyle.values().find { attribute == it.attributeValue }?.let { style ->
                    this.style = style
                }
            }
        } finally {
            // The array is recycled in finally so that it is released even if the lookup throws.
            typedAttributes.recycle()
        }
        setupView()
    }

    private fun setupView() {
        setStyle(this.style)
    }

    fun setStyle(style: SumUpIndeterminateStyle) {
        // Resolves the drawable resource of the given style and sets it as the background of the
        // whole view.
        background = ViewUtils.getDrawable(
            context,
            style.backgroundDrawableRes
        )
    }
}
