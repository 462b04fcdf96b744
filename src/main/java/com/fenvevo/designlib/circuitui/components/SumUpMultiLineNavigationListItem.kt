/*
 * Builds a navigation list row from an inflated layout. The row holds a title and description,
 * either a label with detail or a chevron, a leading icon or radio button, a secondary image, two
 * status pills, a status line, a separator and a divider. The init block inflates the layout and
 * hands the styled attributes to setUpInternalComponents, where order matters because several
 * setters read text or visibility that earlier ones set. The views steer each other's visibility:
 * a label hides the chevron, a visible radio button keeps the icon hidden, and the start status
 * pill hides the status line and lets the title take two lines. The separator is recomputed from
 * the description and status-line text after each related change.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.fenvevo.android.logging.Log
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.invisible
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.models.SumUpListItemInsetTrailingVisibility
import com.fenvevo.designlib.circuitui.models.SumUpListItemStates
import com.fenvevo.designlib.circuitui.models.SumUpListItemStyle
import com.fenvevo.designlib.circuitui.models.SumUpMultilineContentStyle
import com.fenvevo.designlib.circuitui.models.SumUpStatusStyle
import com.fenvevo.designlib.circuitui.utils.ViewUtils

class SumUpMultiLineNavigationListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The early return turns assigning the current value into a no-op. Because the default is
     * false, the single-line settings are only applied after true has been set once.
     */
    var isMultilineDescription: Boolean = false
        set(value) {
            if (field == value) return
            field = value

            with(descriptionView) {
                if (value) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    maxLines = Int.MAX_VALUE
                    ellipsize = null
                } else {
                    // Single-line mode fixes the height to one inner line, allows one line and
                    // ends any overflow with an ellipsis.
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.sumup_list_item_inner_line_height)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }
                requestLayout()
            }
        }

    /**
     * Each view is looked up on first access after inflate. NONE means no locking, so read these
     * from one thread only.
     */
    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.item_title) }
    private val labelView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.item_label) }
    private val detailView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.item_detail) }
    private val descriptionView: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.item_description) }
    val iconView: AppCompatImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.item_icon) }
    private val chevron: AppCompatImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.navigation_caret) }
    private val secondaryImageView: AppCompatImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.secondary_image) }
    private val statusPill: SumUpStatusPill by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.status_pill) }
    val statusPillEnd: SumUpStatusPill by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.status_pill_end) }
    private val statusLine: SumUpStatusLine by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.status_line) }
    private val divider: View by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.divider) }
    val radioButton: RadioButton by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.radio_button) }
    private val secondLineContentSeparator: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.second_line_content_separator) }

    init {
        inflate(context, R.layout.sumup_multi_line_navigation_list_item, this)
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpMultiLineNavigationListItem,
            defStyleAttr,
            0)

        // setUpInternalComponents recycles the array in its finally block, so the array must not
        // be used after this call.
        setUpInternalComponents(attributes)

        // The row is always clickable and focusable. Padding is cleared after setListItemStyle has
        // already set the background.
        isClickable = true
        isFocusable = true
        setPadding(0, 0, 0, 0)
    }

    /**
     * Label and detail are set before inflateTrailing, which reads their text. The icon is set
     * before setUpRadioButton, which shows the radio button only when the icon is not visible. The
     * status line is set up after the pills, so status-line text from XML makes the line visible
     * again even if a pill hid it.
     */
    private fun setUpInternalComponents(array: TypedArray) {
        try {
            setListItemStyle(array)
            setTitle(array.getString(R.styleable.SumUpMultiLineNavigationListItem_sumupTitle))
            setLabel(array.getString(R.styleable.SumUpMultiLineNavigationListItem_sumupLabel))
            setDetail(array.getString(R.styleable.SumUpMultiLineNavigationListItem_sumupDetail))
            setDescription(array.getString(R.styleable.SumUpMultiLineNavigationListItem_sumupDescription))
            isMultilineDescription = array.getBoolean(R.styleable.SumUpMultiLineNavigationListItem_sumupMultilineDescription, false)
            setupIcon(array)
            setupSecondaryImage(array)
            setUpStatusPill(array)
            setUpStatusPillEnd(array)
            setupStatusLine(array)
            inflateTrailing(array)
            setUpListItemState(array)
            setUpRadioButton(array)
            setUpContentStyle(array)
        } finally {
            array.recycle()
        }

    }

    private fun setUpContentStyle(array: TypedArray) {
        val attributeValue = array.getInt(
            R.styleable.SumUpMultiLineNavigationListItem_sumupMultilineContentStyle,
            SumUpListItemStyle.Plain.attributeValue
        )

        // A value with no matching content style falls back to PAIR.
        setContentStyle(
            SumUpMultilineContentStyle.values().firstOrNull { style -> style.attributeValue == attributeValue }
                ?: SumUpMultilineContentStyle.PAIR
        )
    }

    private fun setListItemStyle(array: TypedArray) {
        val attributeValue = array.getInt(
                R.styleable.SumUpMultiLineNavigationListItem_sumupListItemStyle,
                SumUpListItemStyle.Plain.attributeValue
            )
        // first throws NoSuchElementException when the stored int matches no style, so the XML
        // values must stay in step with the enum.
        setStyle(
            SumUpListItemStyle.values().first { style -> attributeValue == style.attributeValue }
        )
    }

    private fun setStyle(sumUpListItemStyle: SumUpListItemStyle) {
        setBackgroundResource(sumUpListItemStyle.background)
        // Inset rows drop the divider entirely (GONE), and every other style shows it.
        if (sumUpListItemStyle == SumUpListItemStyle.Inset) {
            divider.gone()
        } else {
            divider.visible()
        }
    }

    private fun setupIcon(attributes: TypedArray) {
        val outValue = TypedValue()
        attributes.getValue(R.styleable.SumUpMultiLineNavigationListItem_sumupIcon, outValue)
        // resourceId stays 0 when no resource is given, which makes setIcon hide the icon.
        setIcon(outValue.resourceId)
    }

    private fun setupSecondaryImage(attributes: TypedArray) {
        val outValue = TypedValue()
        attributes.getValue(R.styleable.SumUpMultiLineNavigationListItem_sumupSecondaryImage, outValue)
        setSecondaryImage(outValue.resourceId)
    }

    private fun setUpStatusPill(array: TypedArray) {
        val text = array.getString(R.styleable.SumUpMultiLineNavigationListItem_sumupStatusPillText)
        val statusAttribute = array.getInt(
            R.styleable.SumUpMultiLineNavigationListItem_sumupStatusStyle,
            SumUpStatusStyle.Neutral.attributeValue
        )
        // Both pills read the same sumupStatusStyle attribute, so when set from XML they share one
        // style. first throws on an unmatched value.
        setStatusPill(text, SumUpStatusStyle.values().first { style -> statusAttribute == style.attributeValue })
    }

    private fun setUpStatusPillEnd(array: TypedArray) {
        val text = array.getString(R.styleable.SumUpMultiLineNavigationListItem_sumupStatusPillEndText)
        val statusAttribute = array.getInt(
            R.styleable.SumUpMultiLineNavigationListItem_sumupStatusStyle,
            SumUpStatusStyle.Neutral.attributeValue
        )
        setStatusPillEnd(text, SumUpStatusStyle.values().first { style -> statusAttribute == style.attributeValue })
    }

    private fun setupStatusLine(array: TypedArray) {
        val text = array.getString(R.styleable.SumUpMultiLineNavigationListItem_sumupStatusLineText)
        val iconAttribute = array.getInt(
            R.styleable.SumUpMultiLineNavigationListItem_sumupStatusLineIcon,
            -1
        )
        // When no Icon matches, icon is null, and setStatusLine then keeps whatever icon the line
        // already shows.
        val icon =
            SumUpStatusLine.Icon.values().firstOrNull { icon -> iconAttribute == icon.attributeValue }
        val statusAttribute = array.getInt(
            R.styleable.SumUpMultiLineNavigationListItem_sumupStatusStyle,
            SumUpStatusStyle.Neutral.attributeValue
        )
        val style = SumUpStatusStyle.values().firstOrNull { style -> statusAttribute == style.attributeValue }
        // An unmatched style skips the status line setup entirely.
        if (style != null) {
            setStatusLine(text, icon, style)
        }
    }

    private fun inflateTrailing(array: TypedArray) {
        val trailingVisibility = array.getInt(
                R.styleable.SumUpMultiLineNavigationListItem_sumupListItemTrailingVisibility,
                SumUpListItemInsetTrailingVisibility.VISIBLE.attributeValue
            )
        // first throws when the trailing visibility value matches no constant.
        setTrailingVisibility(
            SumUpListItemInsetTrailingVisibility
                .values()
                .first { style -> trailingVisibility == style.attributeValue }
                .isVisible
        )
    }

    /**
     * Without a label, the flag drives only the chevron. With a label, it drives the label and the
     * detail, and the detail shows only if it has text. Example: label "3" with an empty detail
     * and true gives a visible label, a GONE detail and an untouched chevron.
     */
    fun setTrailingVisibility(isVisible: Boolean){
        if (labelView.text.isNullOrEmpty()) {
            chevron.visibility = if (isVisible) View.VISIBLE else View.GONE
        } else {
            labelView.visibility = if (isVisible) View.VISIBLE else View.GONE
            detailView.visibility = if (isVisible && !detailView.text.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun setUpListItemState(typedArray: TypedArray) {
        val state = typedArray.getInt(
            R.styleable.SumUpMultiLineNavigationListItem_sumupListItemState,
            SumUpListItemStates.Default.attributeValue
        )
        setListItemState(SumUpListItemStates.values().first { style -> state == style.attributeValue })
    }

    private fun setListItemState(sumUpListItemStates: SumUpListItemStates) {
        // Only Selected and Default change isSelected, and any other result leaves it as it is.
        when (SumUpListItemStates.getStateFromIndex(sumUpListItemStates.attributeValue)) {
            SumUpListItemStates.Selected -> setItemSelected(true)
            SumUpListItemStates.Default -> setItemSelected(false)
            else -> {}
        }
    }

    fun setItemSelected(selected: Boolean) {
        isSelected = selected
    }

    private fun setUpRadioButton(typedAttributes: TypedArray) {
        val showRadioButton = typedAttributes.getBoolean(R.styleable.SumUpMultiLineNavigationListItem_sumupLeadingRadioButton, false)
        // The radio button appears only when requested and the icon is not visible. The row click
        // then toggles it, replacing any earlier click listener on the row.
        if (showRadioButton && iconView.visibility != View.VISIBLE ) {
            radioButton.visible()
            this.setOnClickListener {
                radioButton.isChecked = !radioButton.isChecked
            }
        } else {
            radioButton.gone()
        }
    }

    fun setIcon(@DrawableRes icon: Int) {
        // A visible radio button owns the leading slot, so the icon stays GONE whatever resource
        // is passed. Id 0 also hides it.
        if (radioButton.visibility == View.VISIBLE || icon == 0) {
            iconView.gone()
            return
        }
        this.iconView.setImageResource(icon)
        iconView.visible()
    }

    fun setIcon(icon: Drawable?) {
        // Same rule as the resource overload: a visible radio button or a null drawable keeps the
        // icon GONE.
        if (radioButton.visibility == View.VISIBLE || icon == null) {
            iconView.gone()
            return
        }
        this.iconView.setImageDrawable(icon)
        iconView.visible()
    }

    /**
     * Builds the tinted drawable from whatever drawable iconView holds right now, so call this
     * after setIcon. A later setIcon replaces the tinted drawable.
     */
    fun setIconTint(@ColorInt contentColor: Int) {
        with(iconView) {
            setImageDrawable(
                ViewUtils.getDrawableWithColorStateList(
                    context,
                    drawable,
                    contentColor
                )
            )
        }
    }

    /**
     * Id 0 hides the secondary image, and any other id shows it.
     */
    fun setSecondaryImage(@DrawableRes icon: Int) {
        secondaryImageView.setImageResource(icon)
        if (icon == 0) {
            secondaryImageView.gone()
        } else {
            Log.d(
                "SumUpMultiLineNavigationListItem",
                "Setting secondary image and hiding status pill. Both can't be shown simultaneously.",
            )
            secondaryImageView.visible()
        }
    }

    fun setSecondaryImage(icon: Drawable?) {
        secondaryImageView.setImageDrawable(icon)
        if (icon == null) {
            secondaryImageView.gone()
        } else {
            Log.d(
                "SumUpMultiLineNavigationListItem",
                "Setting secondary image and hiding status pill. Both can't be shown simultaneously.",
            )
            secondaryImageView.visible()
        }
    }

    /**
     * Null text hides only the pill. Non-null text shows it and, through setStatusPillVisibility,
     * hides the status line and separator and lets the title wrap to two lines. Clearing the pill
     * later restores neither the status line nor the title's earlier line cap.
     */
    fun setStatusPill(statusText: CharSequence?, statusStyle: SumUpStatusStyle = SumUpStatusStyle.Neutral) {
        statusPill.text = statusText
        statusPill.setStyle(statusStyle)
        if (statusText == null) {
            statusPill.gone()
        } else {
            setStatusPillVisibility()
        }
        updateSecondLineContentSeparatorVisibility()
    }

    /**
     * The end pill stands on its own: it shows or hides only itself and then refreshes the
     * separator.
     */
    fun setStatusPillEnd(statusText: CharSequence?, statusStyle: SumUpStatusStyle = SumUpStatusStyle.Neutral) {
        statusPillEnd.text = statusText
        statusPillEnd.setStyle(statusStyle)
        statusPillEnd.isVisible = statusText != null
        updateSecondLineContentSeparatorVisibility()
    }

    /**
     * The start pill and the status line compete for the second line, so showing the pill removes
     * the line and its separator.
     */
    private fun setStatusPillVisibility() {
        statusPill.visible()
        statusLine.gone()
        secondLineContentSeparator.gone()
        setTitleAsDoubleLine()
    }

    fun setTitleAsDoubleLine() {
        // Raises the title's line cap to TITLE_MAX_LINES, which is 2.
        titleView.maxLines = TITLE_MAX_LINES
    }

    /**
     * Null text hides the line, its icon and the separator. Non-null text shows the line, and a
     * null icon then leaves any icon already set on it.
     */
    fun setStatusLine(text: CharSequence?, icon: SumUpStatusLine.Icon?, style: SumUpStatusStyle = SumUpStatusStyle.Neutral) {
        statusLine.text = text
        statusLine.setStyle(style)
        if (text == null) {
            statusLine.setIcon(null)
            statusLine.gone()
            secondLineContentSeparator.gone()
        } else {
            statusLine.visible()
            if (icon != null) {
                statusLine.setIcon(icon)
            }
        }
        // Always rechecked, since new text here or in the description may call for the separator
        // to show.
        updateSecondLineContentSeparatorVisibility()
    }

    /**
     * @param label the text to fill the label with
     */
    fun setLabel(label: CharSequence?) {
        labelView.text = label
        // An empty label counts as none. "" hides the label and shows the chevron, while "New"
        // shows the label and hides the chevron.
        labelView.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
        chevron.visibility = if (!label.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setDetail(detail: CharSequence?) {
        detailView.text = detail
        // Detail visibility follows only its own text, and setTrailingVisibility can hide it again
        // afterwards.
        detailView.visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * @param title the text to fill the title with
     */
    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /**
     * Sets the text of the item description.
     * If text is null, the TextView becomes INVISIBLE.
     * Otherwise the TextView becomes VISIBLE and gets filled with the text.
     */
    fun setDescription(description: CharSequence?) {
        // An empty string still shows the view, unlike null, but the separator check treats empty
        // text as blank.
        descriptionView.text = description
        if (description == null) {
            descriptionView.invisible()
        } else {
            descriptionView.visible()
        }
        updateSecondLineContentSeparatorVisibility()
    }

    /**
     * @param showDivider Is true if the divider should be shown, otherwise it becomes invisible
     */
    fun setDividerVisibility(showDivider: Boolean) {
        // INVISIBLE keeps the divider's space, whereas setStyle uses GONE for Inset rows.
        if (showDivider) {
            divider.visible()
        } else {
            divider.invisible()
        }
    }

    /**
     * Clones the current constraints, clears the divider's start anchor and reconnects it. true
     * anchors it to the start of the view carrying this layout's id, and false anchors it to the
     * end of start_free_space.
     */
    fun setDividerLast(isVisible: Boolean) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.clear(R.id.divider, ConstraintSet.START)
        if (isVisible) {
            constraintSet.connect(R.id.divider, ConstraintSet.START, id, ConstraintSet.START)
        } else {
            constraintSet.connect(R.id.divider, ConstraintSet.START, R.id.start_free_space, ConstraintSet.END)
        }
        constraintSet.applyTo(this)
    }

    fun setContentStyle(style: SumUpMultilineContentStyle) {
        // PAIR gives the title the body text and the color selector. PAIR_INVERTED swaps the two
        // text appearances and puts the selector on the description. The selector is set after
        // setTextAppearance, so it overrides any color that call applies.
        when (style) {
            SumUpMultilineContentStyle.PAIR -> {
                titleView.setTextAppearance(R.style.SumUpTextBody_1)
                descriptionView.setTextAppearance(R.style.SumUpTextBody_2_Subtle)
                titleView.setTextColor(
                    ContextCompat.getColorStateList(context, R.color.sumup_list_item_title_color_selector)
                )
            }
            SumUpMultilineContentStyle.PAIR_INVERTED -> {
                titleView.setTextAppearance(R.style.SumUpTextBody_2_Subtle)
                descriptionView.setTextAppearance(R.style.SumUpTextBody_1)
                descriptionView.setTextColor(
                    ContextCompat.getColorStateList(context, R.color.sumup_list_item_title_color_selector)
                )
            }
        }
    }

    /**
     * Updates the visibility of the second line content separator.
     * Shows the separator if both description and status line have non-blank text.
     * Hides the separator in other cases.
     */
    private fun updateSecondLineContentSeparatorVisibility() {
        if (descriptionView.text.isNullOrBlank() || statusLine.text.isNullOrBlank()) {
            secondLineContentSeparator.gone()
        } else {
            secondLineContentSeparator.visible()
        }
    }
}

private const val TAG = "SumUpMultiLineNavigationListItem"
/**
 * The line cap that setTitleAsDoubleLine applies to the title.
 */
private const val TITLE_MAX_LINES = 2
