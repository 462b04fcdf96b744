/*
 * Provides an abstract MaterialButton that fixes single-line bold text, theme-driven text size and
 * maximum width, and a minimum width at construction. The size property supplies padding and
 * corner radius, and onMeasure forces the height for that size and reapplies the icon setup with
 * the subclass's textColorRes. setIconGravity blocks icons on Kilo buttons and allows end
 * positions only for the extra-options chevron. Pressing shifts the top inset down and releasing
 * shifts it back. Subclasses give textColorRes and call the protected helpers for colour,
 * background, padding and width.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.button.MaterialButton
import com.fenvevo.android.logging.Log
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.capitalizeFirstLetter
import com.fenvevo.designlib.circuitui.extensions.getDimensionAsInt
import com.fenvevo.designlib.circuitui.utils.ViewUtils

/**
 * Base button of the design library.
 *
 *
 * <p>
 * Text cannot exceed 20 characters.
 * </p>
 */
abstract class SumUpButtonBase : MaterialButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Declared before init, so it is resolved before init runs; setPressed adds and removes it.
     */
    private val topInsetPressedMargin =
        context.getDimensionAsInt(R.dimen.button_pressed_top_inset_spacing)

    var isWithExtraOptions: Boolean = false
        set(value) {
            // The field is assigned before updateExtraOptionIcon, so the setIconGravity override
            // sees true and accepts the end gravity. Setting false leaves the current icon in
            // place.
            field = value
            if (value) {
                updateExtraOptionIcon()
            }
        }

    init {
        isAllCaps = false
        isClickable = true
        isFocusable = true
        maxLines = MAX_LINES
        // Longer text is only logged, not cut, and only text present at construction is checked.
        if (text.length > MAX_TEXT_LENGTH) {
            Log.e("Button text cannot exceed $MAX_TEXT_LENGTH characters")
        }
        // setTextSize(float) takes sp, so the theme's pixel dimension is converted back to sp.
        setTextSize(
            ViewUtils.pxToSp(
                resources,
                ViewUtils.obtainDimenAttributeValueInPx(context, R.attr.sumupButtonTextSize),
            ),
        )
        typeface = Typeface.DEFAULT_BOLD
        maxWidth = ViewUtils.obtainDimenAttributeValueInPx(context, R.attr.sumupButtonMaxWidth).toInt()
        setButtonMinWidth(context.getDimensionAsInt(R.dimen.button_min_width))
        // Drops the default press animator, so the pressed feedback here is the inset shift in
        // setPressed.
        stateListAnimator = null
        gravity = Gravity.CENTER
    }

    /**
     * The initializer writes the backing field without running the setter. Padding and corner
     * radius from the enum therefore apply only once size is assigned, for example through
     * setButtonSize.
     */
    open var size = ButtonSize.GIGA
        set(value) {
            field = value
            setPadding(context.getDimensionAsInt(value.margin))
            setButtonCornerRadius(context.getDimensionAsInt(value.cornerRadius))
        }

    /**
     * Sets text for the button.
     *
     * Capitalizes the first letter unless the text is spanned.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) =
        if (text is Spanned) {
            super.setText(text, type)
        } else {
            super.setText(text.capitalizeFirstLetter(), type)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height spec is discarded, and the height always comes from the theme
        // attribute for the current size, measured EXACTLY.
        val heightResourceAttribute = when (size) {
            ButtonSize.GIGA -> R.attr.sumupButtonHeightGiga
            ButtonSize.KILO -> R.attr.sumupButtonHeightKilo
        }
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                ViewUtils.obtainDimenAttributeValueInPx(context, heightResourceAttribute).toInt(),
                View.MeasureSpec.EXACTLY,
            ),
        )
        // Runs on every measure pass and reapplies icon padding and tint with textColorRes, or
        // reinstalls the chevron when extra options are on.
        updateIconConfiguration(textColorRes)
    }

    override fun setIconGravity(iconGravity: Int) {
        // Kilo buttons reject every gravity, start included, and keep the previous one.
        if (size == ButtonSize.KILO) {
            Log.e("Cannot use icon for buttons with Kilo size")
        } else {
            when (iconGravity) {
                ICON_GRAVITY_END, ICON_GRAVITY_TEXT_END -> {
                    // End positions are reserved for the extra-options chevron.
                    if (isWithExtraOptions) {
                        super.setIconGravity(iconGravity)
                    } else {
                        Log.e(
                            "Cannot use an icon at the right of a button. If you want to show a " +
                                "chevron for more options use the `sumupButtonWithExtraOptions` attribute.",
                        )
                    }
                }
                else -> super.setIconGravity(iconGravity)
            }
        }
    }

    override fun setPressed(pressed: Boolean) {
        // The inset is added when the button becomes pressed and removed when it is released, and
        // changes only when the pressed state actually changes.
        if (pressed && !isPressed) {
            // This must run before super.setPressed, because isPressed still holds the old state
            // here. With insetTop 4px and a margin of 2px, pressing gives 6px and releasing
            // returns 4px.
            insetTop += topInsetPressedMargin
        } else if (!pressed && isPressed) {
            insetTop -= topInsetPressedMargin
        }
        super.setPressed(pressed)
    }

    protected fun setPadding(@Px padding: Int) {
        // Only horizontal padding is set, because the height is fixed in onMeasure.
        setPadding(padding, 0, padding, 0)
    }

    /**
     * Updates the button size.
     *
     */
    fun setButtonSize(buttonSize: ButtonSize) {
        size = buttonSize
    }

    protected fun setButtonMinWidth(@Px width: Int) {
        // Both the TextView bound and the View bound are set, so neither stays at an older value.
        minWidth = width
        minimumWidth = width
    }

    /**
     * Each subclass supplies this colour; onMeasure and the chevron tint read it.
     */
    abstract val textColorRes: Int

    protected fun updateTextColor(@ColorRes colorRes: Int) {
        setTextColor(AppCompatResources.getColorStateList(context, colorRes))
    }

    protected fun updateIconConfiguration(@ColorRes colorRes: Int) {
        iconPadding = context.getDimensionAsInt(R.dimen.button_icon_text_margin_giga)
        updateIconColor(colorRes)
    }

    protected fun updateIconColor(@ColorRes colorRes: Int) {
        // With extra options the passed colour is ignored, and the chevron is tinted with
        // textColorRes.
        if (isWithExtraOptions) {
            updateExtraOptionIcon()
        } else {
            iconTint = AppCompatResources.getColorStateList(context, colorRes)
        }
    }

    protected fun updateBackground(@DrawableRes drawableRes: Int) {
        background = ViewUtils.getDrawable(context, drawableRes)
    }

    private fun updateExtraOptionIcon() {
        // Sets icon, tint and end gravity together. The gravity goes through the override above
        // and is dropped for Kilo buttons.
        icon = ViewUtils.getDrawable(context, R.drawable.sumup_ic_chevron_down_24)
        iconTint = AppCompatResources.getColorStateList(context, textColorRes)
        iconGravity = ICON_GRAVITY_END
    }

    private fun setButtonCornerRadius(buttonCornerRadius: Int) {
        this.cornerRadius = buttonCornerRadius
    }

    /**
     * margin is used as left and right padding and cornerRadius as the button's corner radius.
     * Both are dimension resource ids resolved through getDimensionAsInt.
     */
    enum class ButtonSize(val margin: Int, val cornerRadius: Int) {
        GIGA(R.dimen.button_margin_giga, R.dimen.circuit_ui_button_corner_radius),
        KILO(R.dimen.button_margin_kilo, R.dimen.circuit_ui_button_corner_radius_kilo),
    }

    companion object {
        private const val MAX_TEXT_LENGTH = 20
        /**
         * init assigns this to maxLines, so the text is limited to one line.
         */
        private const val MAX_LINES = 1
    }
}
