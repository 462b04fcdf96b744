/*
 * Builds a fixed-height button from a FrameLayout that holds an inflated layout with a main line
 * and a subtle line of text. The constructor inflates the layout first, then styleComponent
 * applies padding and text styling, then extractAttributes applies the XML text, subtle text,
 * button type and enabled state. Attributes come last because their setters write to the TextViews
 * found only after inflation. The button type drives both text colors and the background, and
 * onMeasure overrides whatever height the parent offers.
 */
package com.fenvevo.designlib.soloui.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import com.fenvevo.designlib.circuitui.extensions.getDimensionAsInt
import com.fenvevo.designlib.circuitui.models.SumUpButtonType
import com.fenvevo.designlib.circuitui.models.getButtonTypeFromIndex
import com.fenvevo.designlib.circuitui.utils.ViewUtils.getDrawable
import com.fenvevo.designlib.circuitui.utils.ViewUtils.pxToSp
import com.fenvevo.designlib.soloui.R
import com.fenvevo.designlib.soloui.extensions.text

class SumUpSoloButtonBig : FrameLayout {
    /**
     * Looked up lazily so findViewById runs only after inflate; touching either view earlier would
     * fail to find it.
     */
    private val tvMain: TextView by lazy { findViewById(R.id.tv_text_main) }
    private val tvSubtle: TextView by lazy { findViewById(R.id.tv_text_subtle) }

    private var buttonType: SumUpButtonType = SumUpButtonType.PRIMARY

    /**
     * Both text lines get the same color state list, and the background is replaced, not layered.
     */
    private fun setButtonType(type: SumUpButtonType) {
        buttonType = type
        updateTextColor(buttonType.textColorRes)
        updateBackground(buttonType.backgroundDrawableRes)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaches the inflated layout directly to this FrameLayout.
        inflate(context, R.layout.sumup_solo_ui_button_layout, this)
        styleComponent()
        extractAttributes(attrs, defStyleAttr)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // Width passes through unchanged. Height is always EXACTLY the dimension truncated to int,
        // so height layout params have no effect.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.solo_ui_button_big_height).toInt(),
                MeasureSpec.EXACTLY,
            ),
        )
    }

    private fun styleComponent() {
        isClickable = true
        isFocusable = true

        // Applied as padding on the container, not as margins on the texts.
        val marginLeftAndRight = getDimensionAsInt(context, R.dimen.solo_ui_button_big_margin_horizontal)
        setPadding(marginLeftAndRight, 0, marginLeftAndRight, 0)
        // Config of Main Text
        val layoutParamsMainMargin = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        tvMain.layoutParams = layoutParamsMainMargin
        tvMain.maxLines = MAX_LINES
        tvMain.includeFontPadding = false
        // getDimension returns scaled pixels, and pxToSp converts them back. Because textSize is
        // read as sp, the text ends up at the dimension's size.
        tvMain.textSize = pxToSp(
            tvMain.resources,
            tvMain.resources.getDimension(R.dimen.solo_ui_button_big_text_size),
        )
        tvMain.typeface = Typeface.DEFAULT_BOLD
        tvMain.setTextIsSelectable(false)

        // Config of Subtle Text
        tvSubtle.layoutParams = layoutParamsMainMargin
        tvSubtle.maxLines = MAX_LINES
        tvSubtle.includeFontPadding = false
        tvSubtle.textSize = pxToSp(
            tvSubtle.resources,
            tvSubtle.resources.getDimension(R.dimen.solo_ui_button_big_subtle_text_size),
        )
        // Stays hidden until setSubtleText receives non-empty text.
        tvSubtle.visibility = View.GONE
        tvSubtle.setTextIsSelectable(false)
    }

    private fun extractAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpButtonSoloBig,
            defStyleAttr,
            0,
        ).apply {
            try {
                setText(getString(R.styleable.SumUpButtonSoloBig_android_text))
                setSubtleText(getString(R.styleable.SumUpButtonSoloBig_sumupButtonSoloBigSubtleText))
                // A missing attribute passes index 0 to getButtonTypeFromIndex.
                setButtonType(
                    getButtonTypeFromIndex(
                        getInt(
                            R.styleable.SumUpButtonSoloBig_sumupButtonType,
                            0,
                        ),
                    ),
                )
                // Defaults to the current state, so a missing attribute leaves enabled unchanged.
                isEnabled = getBoolean(R.styleable.SumUpButtonSoloBig_android_enabled, isEnabled)
            } finally {
                // The TypedArray must be recycled; the finally block does so even if a setter
                // throws.
                recycle()
            }
        }
    }

    /**
     * Forwards the state to both TextViews so their color state lists switch with the disabled
     * state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tvMain.isEnabled = enabled
        tvSubtle.isEnabled = enabled
    }

    private fun updateTextColor(colorRes: Int) {
        tvMain.setTextColor(AppCompatResources.getColorStateList(context, colorRes))
        tvSubtle.setTextColor(AppCompatResources.getColorStateList(context, colorRes))
    }

    private fun updateBackground(drawableRes: Int) {
        // getDrawable throws if the resource cannot be loaded, so an invalid type resource fails
        // at construction.
        val drawable = getDrawable(context, drawableRes)

        background = drawable
    }

    fun setText(text: String?) {
        tvMain.text(text)
    }

    /**
     * Resolves the string and then takes the same path as the String overload.
     */
    fun setText(@StringRes stringRes: Int) {
        setText(resources.getString(stringRes))
    }

    fun setSubtleText(text: String?) {
        tvSubtle.text(text)
        // Null or "" hides the line, while " " is non-empty and shows it.
        tvSubtle.visibility = if (text?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }

    fun setSubtleText(@StringRes stringRes: Int) {
        setSubtleText(resources.getString(stringRes))
    }

    companion object {
        private const val MAX_LINES = 1
    }
}
