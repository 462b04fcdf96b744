package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpButtonType
import com.fenvevo.designlib.circuitui.models.getButtonTypeFromIndex

/**
 * The design-system button: text colour and background follow its [SumUpButtonType], read from the
 * `sumupButtonType` attribute and changed with [setType].
 */
class SumUpButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SumUpButtonBase(context, attrs, defStyleAttr) {

    private var buttonType: SumUpButtonType = SumUpButtonType.PRIMARY

    override val textColorRes: Int
        get() = buttonType.textColorRes

    init {
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.sumupButtonType))
        val typeIndex = attributes.getInt(0, 0)
        attributes.recycle()
        setType(typeIndex.getButtonTypeFromIndex())
    }

    fun setType(type: SumUpButtonType) {
        buttonType = type
        updateTextColor(type.textColorRes)
        updateIconConfiguration(type.textColorRes)
        updateBackground(type.backgroundDrawableRes)
    }
}
