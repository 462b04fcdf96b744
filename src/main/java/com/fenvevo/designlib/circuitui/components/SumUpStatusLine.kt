/*
 * Shows a horizontal, vertically centred row with a status icon and a text, and exposes the text
 * as a property. The icon starts hidden. setIcon shows the drawable of an Icon entry, or hides the
 * icon when given null. setStyle reads the style's colour attribute from the current theme and
 * applies it to both the text and the icon tint, so the text and any icon set later share one
 * colour.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.databinding.SumupStatusLineBinding
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.models.SumUpStatusStyle
import com.fenvevo.designlib.circuitui.utils.ThemeUtils

/** A line of status text with an optional icon, both in the colour of its style. */
class SumUpStatusLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this view as the parent puts the layout's views straight into this LinearLayout,
     * which is why init sets orientation and gravity on this view.
     */
    private val binding = SumupStatusLineBinding.inflate(LayoutInflater.from(context), this)

    var text: CharSequence?
        get() = binding.statusLineText.text
        set(value) {
            binding.statusLineText.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A line built from code shows only text until setIcon gets a non-null icon.
        setIcon(null)
    }

    internal fun setStyle(style: SumUpStatusStyle) {
        // The colour is resolved from the context's theme on each call, so the same style can give
        // different colours under different themes.
        val color = ThemeUtils.getColorFromThemeAttribute(style.colorAttributeRes, context)
        binding.statusLineText.setTextColor(color)
        // The tint replaces the drawable's own colours, so an icon set later takes the style
        // colour with no further call.
        binding.statusLineIcon.imageTintList = ColorStateList.valueOf(color)
    }

    fun setIcon(icon: Icon?) {
        if (icon == null) {
            binding.statusLineIcon.gone()
        } else {
            binding.statusLineIcon.setImageResource(icon.drawableRes)
            binding.statusLineIcon.visible()
        }
    }

    /** The icons a status line shows; [attributeValue] is the index of the XML attribute. */
    enum class Icon(val attributeValue: Int, @DrawableRes val drawableRes: Int) {
        /**
         * The attributeValue numbers run 0 to 3 in declaration order, so each one equals its
         * entry's ordinal.
         */
        Confirm(0, R.drawable.sumup_ic_confirm_24),
        Info(1, R.drawable.sumup_ic_info_24),
        Notify(2, R.drawable.sumup_ic_notify_24),
        Alert(3, R.drawable.sumup_ic_alert_24),
    }
}
