package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import com.fenvevo.designlib.circuitui.R

/** A design-system button drawn for coloured backgrounds: light text on a transparent body. */
class SumUpButtonOnColoredBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SumUpButtonBase(context, attrs, defStyleAttr) {

    override val textColorRes: Int
        get() = R.color.sumup_btn_on_colored_background_text

    init {
        updateTextColor(textColorRes)
        updateIconConfiguration(textColorRes)
        updateBackground(R.drawable.sumup_btn_on_colored_background)
    }
}
