/*
 * Configures a compact MaterialButton in code from its constructor: transparent background, one
 * centered line, a width range from theme and dimens, horizontal padding, and one color state list
 * for text and icon. The icon is resized and tinted only when its gravity is start or end and an
 * icon exists. Text length is checked once; too long a text is only logged, not cut.
 */
package com.fenvevo.designlib.soloui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.button.MaterialButton
import com.fenvevo.android.logging.Log
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.getDimensionAsInt
import com.fenvevo.designlib.circuitui.utils.ViewUtils.getColorFromAttr
import com.fenvevo.designlib.circuitui.utils.ViewUtils.obtainDimenAttributeValueInPx
import com.fenvevo.designlib.circuitui.utils.ViewUtils.pxToSp

class SumUpSoloButtonNano : MaterialButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        setBackgroundColor(
            getColorFromAttr(
                context,
                R.attr.circuitUi_tokens_background_Transparent,
            ),
        )
        gravity = Gravity.CENTER
        maxLines = MAX_LINES
        isAllCaps = false
        isClickable = true
        isFocusable = true
        textSize = pxToSp(
            resources,
            resources.getDimension(com.fenvevo.designlib.soloui.R.dimen.solo_ui_button_nano_text_size),
        )

        maxWidth = obtainDimenAttributeValueInPx(
            context, com.fenvevo.designlib.soloui.R.attr.sumupButtonMaxWidth
        ).toInt()

        // Sets both the TextView minWidth and the View minimumWidth, since measurement takes both
        // into account.
        getDimensionAsInt(context, com.fenvevo.designlib.soloui.R.dimen.button_min_width).let {
            minWidth = it
            minimumWidth = it
        }

        getDimensionAsInt(context, com.fenvevo.designlib.soloui.R.dimen.solo_ui_button_nano_padding).let {
            // Only horizontal padding is set, and vertical padding becomes 0.
            setPadding(it, 0, it, 0)
        }

        updateTextColor(com.fenvevo.designlib.soloui.R.color.sumup_btn_solo_nano_colors)
        updateIconConfiguration(com.fenvevo.designlib.soloui.R.color.sumup_btn_solo_nano_colors)
        // Checks the text set from XML during super construction; later setText calls are not
        // checked.
        checkTextLength()
    }

    private fun checkTextLength() {
        // Example: 21 characters logs an error, 20 does not.
        if (text.length > MAX_TEXT_LENGTH) {
            Log.e("Button text cannot exceed $MAX_TEXT_LENGTH characters")
        }
    }

    private fun updateTextColor(colorRes: Int) {
        setTextColor(AppCompatResources.getColorStateList(context, colorRes))
    }

    private fun updateIconConfiguration(colorRes: Int) {
        // Top gravities, and TEXT_START or TEXT_END, exit here, leaving iconPadding and the icon
        // untouched.
        if (iconGravity != ICON_GRAVITY_START && iconGravity != ICON_GRAVITY_END) return
        iconPadding =
            getDimensionAsInt(context, com.fenvevo.designlib.soloui.R.dimen.solo_ui_button_nano_text_margin)
        // Without an icon there is nothing to resize or tint.
        val icon: Drawable = icon ?: return
        resizeIcon(icon)
        // Runs after resizeIcon so the tint lands on the new LayerDrawable now held in icon.
        updateIconColor(colorRes)
    }

    private fun updateIconColor(colorRes: Int) {
        iconTint = AppCompatResources.getColorStateList(context, colorRes)
    }

    private fun resizeIcon(drawable: Drawable) {
        val iconSize = getDimensionAsInt(context, com.fenvevo.designlib.soloui.R.dimen.solo_ui_button_nano_icon_size)
        // A one-layer LayerDrawable lets the icon take an explicit square size without touching
        // the original drawable's bounds.
        val layerDrawable = LayerDrawable(arrayOf(drawable))
        layerDrawable.setLayerSize(0, iconSize, iconSize)
        icon = layerDrawable
    }

    companion object {
        private const val MAX_LINES = 1
        private const val MAX_TEXT_LENGTH = 20
    }
}
