/*
 * Renders a small centred label whose colours come from a SumUpBadgeStyle, picked from the
 * sumupBadgeStyle XML attribute or set later through setStyle. Construction reads the attribute,
 * then setupView applies the text appearance, a 24dp minimum size, horizontal padding, the style's
 * colours and the three-character cap.
 */
package com.fenvevo.designlib.circuitui.components

import android.util.AttributeSet
import android.view.Gravity
import android.content.Context
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.textview.MaterialTextView
import com.fenvevo.android.logging.Log
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpBadgeStyle
import com.fenvevo.designlib.circuitui.utils.ViewUtils

private const val MAX_TEXT_LENGTH = 3
private const val MINIMUM_HEIGHT = 24
private const val MINIMUM_WIDTH = 24

/**
 *  Text cannot exceed 3 characters.
 *
 *  They use the badge label text appearance.
 */
class SumUpBadge @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    MaterialTextView(context, attributes, defStyleAttr) {

    /**
     * Lets setupView apply the style parsed in init; setStyle does not write back to it.
     */
    private var badgeStyle = SumUpBadgeStyle.Neutral

    init {
        context.theme.obtainStyledAttributes(
            attributes,
            R.styleable.SumUpBadge,
            defStyleAttr,
            0,
        ).apply {
            try {
                val style =
                    getInt(R.styleable.SumUpBadge_sumupBadgeStyle, badgeStyle.attributeValue)
                // An integer that matches no entry's attributeValue falls back to Neutral instead
                // of failing.
                badgeStyle = SumUpBadgeStyle.values().find { it.attributeValue == style }
                    ?: SumUpBadgeStyle.Neutral
            } finally {
                // The TypedArray must be recycled, and the finally block does this even if the
                // lookup throws.
                recycle()
            }
        }
        setupView()
    }

    private fun setupView() {
        TextViewCompat.setTextAppearance(this, R.style.SumUpTextBadgeLabel)
        minimumHeight = ViewUtils.dpToPx(resources, MINIMUM_HEIGHT).toInt()
        minimumWidth = ViewUtils.dpToPx(resources, MINIMUM_WIDTH).toInt()
        gravity = Gravity.CENTER
        setStyle(badgeStyle)
        setPaddingRelative(
            resources.getDimensionPixelSize(R.dimen.sumup_status_badge_padding),
            0,
            resources.getDimensionPixelSize(R.dimen.sumup_status_badge_padding),
            0,
        )
        // Runs only during construction, so text set later is never shortened; text "12345"
        // becomes "123".
        setMaxTextLength()
    }

    fun setStyle(style: SumUpBadgeStyle) {
        setTextColor(ViewUtils.getColorFromAttr(context, style.contentColor))
        // mutate gives this view its own drawable state, so the tint below does not change other
        // views using the same resource.
        val backgroundDrawable = ViewUtils.getDrawable(context, style.backgroundDrawableRes).mutate()

        // Styles with no colour attribute keep the drawable's own colours.
        style.colorAttributeRes?.let {
            DrawableCompat.setTint(backgroundDrawable, ViewUtils.getColorFromAttr(context, it))
        }
        background = backgroundDrawable
    }

    private fun setMaxTextLength() {
        if (text.length > MAX_TEXT_LENGTH) {
            Log.e("Badge text cannot exceed $MAX_TEXT_LENGTH characters")
            text = text.take(MAX_TEXT_LENGTH)
        }
    }
}
