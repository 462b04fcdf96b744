/*
 * Builds a search call-to-action view by inflating a fixed layout into itself and putting the
 * styled sumupLabel text into its text view.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.fenvevo.designlib.circuitui.R

class SumUpSearchCTA : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)

    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributes,
        defStyleAttr,
    ) {

        // This must run before findViewById below, because tv_search only exists once the layout
        // is inflated.
        inflate(context, R.layout.sumup_search_cta, this)

        val typedArray = context.theme
            .obtainStyledAttributes(attributes, R.styleable.SumUpSearchCTA, defStyleAttr, 0)
        try {
            findViewById<TextView>(R.id.tv_search).text =
                typedArray.getString(R.styleable.SumUpSearchCTA_sumupLabel)
        } finally {
            // The typed array is recycled in finally, so it is released even if setting the text
            // throws.
            typedArray.recycle()
        }
    }
}
