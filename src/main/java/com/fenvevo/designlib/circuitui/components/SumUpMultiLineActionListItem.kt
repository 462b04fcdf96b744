/*
 * Builds a list row from an inflated layout whose leading slot holds either an image or a
 * checkbox, next to a title, description, label, secondary image, status line and divider. The
 * constructor passes the XML attributes to the public setters in a fixed order and recycles the
 * TypedArray afterwards. leadingType is the shared state: it decides which view leadingView
 * returns, so the checkbox accessors and showLeadingView act on the checkbox only when it is
 * CHECKBOX. Every setter that changes the description or the status line recomputes the separator
 * between them.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.imageview.ShapeableImageView
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.models.SumUpStatusStyle

@Suppress("TooManyFunctions")
class SumUpMultiLineActionListItem : ConstraintLayout {

    /**
     * Each child view is looked up on first access, which has to come after the constructor
     * inflates the layout. NONE means there is no locking, so read these from one thread only.
     */
    val iconView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ShapeableImageView>(R.id.item_icon) }
    val checkbox by lazy(LazyThreadSafetyMode.NONE) { findViewById<MaterialCheckBox>(R.id.item_checkbox) }
    private val titleView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.item_title) }
    private val descriptionView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.item_description) }
    val labelView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.item_label) }
    val secondaryImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<AppCompatImageView>(R.id.secondary_image) }
    private val statusLine by lazy(LazyThreadSafetyMode.NONE) { findViewById<SumUpStatusLine>(R.id.status_line) }
    private val divider by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.divider) }
    private val secondLineContentSeparator by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.second_line_content_separator)
    }

    /**
     * Starts as IMAGE. The constructor overwrites it from XML, and so does the public
     * setLeadingType. It decides which view leadingView returns.
     */
    private var leadingType: LeadingType = LeadingType.IMAGE

    private val leadingView: View
        get() = when (leadingType) {
            LeadingType.IMAGE -> iconView
            LeadingType.CHECKBOX -> checkbox
        }

    @JvmOverloads
    constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attributes, defStyleAttr) {
        // Inflation must come first, because every setter below reaches its views through the lazy
        // lookups.
        inflate(context, R.layout.sumup_multi_line_action_list_item, this)
        val typedArray = context.theme.obtainStyledAttributes(
            attributes,
            R.styleable.SumUpMultiLineActionListItem,
            defStyleAttr,
            0
        )
        // setupStatusLine runs after setDescription, so its separator check already sees the
        // description text.
        try {
            setMultiline(typedArray.getBoolean(R.styleable.SumUpMultiLineActionListItem_sumupMultilineDescription, false))
            setTitle(typedArray.getString(R.styleable.SumUpMultiLineActionListItem_sumupTitle))
            setDescription(typedArray.getString(R.styleable.SumUpMultiLineActionListItem_sumupDescription))
            setLeadingType(typedArray)
            setLabel(typedArray.getString(R.styleable.SumUpMultiLineActionListItem_sumupLabel))
            setupStatusLine(typedArray)
            setBackgroundResource(R.drawable.sumup_list_item_background)
        } finally {
            typedArray.recycle()
        }

        // Makes the whole row clickable and focusable whatever the leading type is. setPadding
        // then clears any padding, including padding the background drawable may have applied.
        enable(true)
        setPadding(0, 0, 0, 0)
    }

    /**
     * Only true changes the description: it wraps the height and removes the line cap and the
     * ellipsis. false leaves the layout's own settings in place.
     */
    fun setMultiline(isMultiline: Boolean) {
        descriptionView.apply {
            if (isMultiline) {
                layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                maxLines = Int.MAX_VALUE
                ellipsize = null
                requestLayout()
            }
        }
    }

    private fun setLeadingType(attributes: TypedArray) {
        // An absent or unknown sumupLeadingType falls back to IMAGE through LeadingType.create.
        val type = attributes.getInt(R.styleable.SumUpMultiLineActionListItem_sumupLeadingType, LeadingType.IMAGE.attributeValue)
        leadingType = LeadingType.create(type)
        // Only the IMAGE branch reads sumupIcon, sumupIconSize and sumupSecondaryImage from XML,
        // so a checkbox row ignores those attributes.
        when (leadingType) {
            LeadingType.IMAGE -> setUpLeadingIcon(attributes)
            LeadingType.CHECKBOX -> setUpLeadingCheckbox()
        }
    }

    /**
     * Unlike the XML path, the IMAGE branch here sets only the icon and its size. It leaves the
     * secondary image and the click listener untouched.
     */
    fun setLeadingType(leadingType: LeadingType, @DrawableRes leadingIconRes: Int, leadingIconSize: IconSize) {
        this.leadingType = leadingType
        when (leadingType) {
            LeadingType.IMAGE -> setupIcon(leadingIconRes, leadingIconSize)
            LeadingType.CHECKBOX -> setUpLeadingCheckbox()
        }
    }

    // Only installs the checkbox listener; the stored value keeps its default.
    var onCheckBoxChange: (Boolean) -> Unit = {}
        set(value) {
            // Each assignment replaces the previous listener. The lambda gets the new state on
            // every change, including changes made by the row click listener or by setChecked.
            checkbox.setOnCheckedChangeListener { _, isChecked -> value(isChecked) }
        }

    private fun setUpLeadingIcon(attributes: TypedArray) {
        setupIcon(attributes)
        setupSecondaryImage(attributes)
    }

    /**
     * The click listener on the whole row flips the checkbox, so a tap anywhere on the row reaches
     * onCheckBoxChange.
     */
    private fun setUpLeadingCheckbox() {
        checkbox.visible()
        setOnClickListener { checkbox.isChecked = !checkbox.isChecked }
    }

    private fun setupIcon(attributes: TypedArray) {
        val resourceValue = TypedValue()
        // When the attribute gives no resource, resourceId stays 0, and setIcon then hides the
        // icon view.
        attributes.getValue(R.styleable.SumUpMultiLineActionListItem_sumupIcon, resourceValue)
        setIcon(resourceValue.resourceId)
        // Defaults to LARGE when sumupIconSize is absent.
        setIconSize(
            attributes.getInt(
                R.styleable.SumUpMultiLineActionListItem_sumupIconSize,
                IconSize.LARGE.attributeValue
            )
        )
    }

    fun setupIcon(@DrawableRes iconResId: Int, iconSize: IconSize) {
        setIcon(iconResId)
        setIconSize(iconSize.attributeValue)
    }

    private fun setIconSize(iconValue: Int) {
        // Maps the stored int back to an IconSize, and an int with no match leaves the icon size
        // as it is. Example: 1 matches MEDIUM, so width and height both become the pixel size of
        // sumup_image_view_medium_size.
        val size = IconSize.values().find { iconValue == it.attributeValue }
        size?.apply {
            iconView.apply {
                layoutParams.apply {
                    // Inside apply, iconSize is the enum's dimension resource id, resolved here to
                    // whole pixels.
                    height = context.resources.getDimensionPixelSize(iconSize)
                    width = context.resources.getDimensionPixelSize(iconSize)
                }
                requestLayout()
            }
        }
    }

    private fun setupSecondaryImage(attributes: TypedArray) {
        val resourceValue = TypedValue()
        attributes.getValue(R.styleable.SumUpMultiLineActionListItem_sumupSecondaryImage, resourceValue)
        setSecondaryImage(resourceValue.resourceId)
    }

    private fun setupStatusLine(attributes: TypedArray) {
        val statusLineText = attributes.getString(R.styleable.SumUpMultiLineActionListItem_sumupStatusLineText)
        // -1 is used when the attribute is absent. When no Icon matches the value, icon is null.
        val statusLineValue = attributes.getInt(R.styleable.SumUpMultiLineActionListItem_sumupStatusLineIcon, -1)
        val icon = SumUpStatusLine.Icon.values().find { statusLineValue == it.attributeValue }
        
        val statusValue = attributes.getInt(R.styleable.SumUpMultiLineActionListItem_sumupStatusStyle, SumUpStatusStyle.Neutral.attributeValue)
        // If sumupStatusStyle matches no style, setStatusLine is never called and the status line
        // keeps its layout state.
        val status = SumUpStatusStyle.values().find { statusValue == it.attributeValue }
        status?.let {
            setStatusLine(statusLineText, icon, it)
        }
    }

    fun setupStatusLine(statusStyle: SumUpStatusStyle, statusLine: CharSequence, statusLineIcon: SumUpStatusLine.Icon) {
        setStatusLine(statusLine, statusLineIcon, statusStyle)
    }

    /**
     * A resource id of 0 hides the icon, and any other id shows it.
     */
    fun setIcon(@DrawableRes resId: Int) {
        iconView.run {
            setImageResource(resId)
            isVisible = resId != 0
        }
    }

    fun setIcon(drawable: Drawable?) {
        iconView.run {
            setImageDrawable(drawable)
            isVisible = drawable != null
        }
    }

    /**
     * As with the icon, id 0 hides the secondary image and any other id shows it.
     */
    fun setSecondaryImage(@DrawableRes resId: Int) {
        secondaryImageView.run {
            setImageResource(resId)
            if (resId == 0) {
                isVisible = false
            } else {
                isVisible = true
            }
        }
    }

    fun setSecondaryImage(drawable: Drawable?) {
        secondaryImageView.run {
            setImageDrawable(drawable)
            if (drawable == null) {
                isVisible = false
            } else {
                isVisible = true
            }
        }
    }

    /**
     * Null text hides the status line and the separator and clears the icon. Non-null text shows
     * the line with the given icon. Example: description "Card" plus status "Pending" leads the
     * final update to show the separator.
     */
    fun setStatusLine(text: CharSequence?, icon: SumUpStatusLine.Icon?, style: SumUpStatusStyle = SumUpStatusStyle.Neutral) {
        statusLine.run {
            setText(text)
            setStyle(style)
            if (text == null) {
                setIcon(null)
                isVisible = false
                secondLineContentSeparator.isVisible = false
            } else {
                isVisible = true
                setIcon(icon)
            }
        }
        // Runs in both branches, so the separator also follows the current description text.
        updateSecondLineContentSeparatorVisibility()
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setDescription(description: CharSequence?) {
        descriptionView.run {
            text = description
            isVisible = description != null
        }
        updateSecondLineContentSeparatorVisibility()
    }

    fun setDividerVisibility(showDivider: Boolean) {
        // INVISIBLE keeps the divider's space, so hiding the divider does not change the row
        // height.
        divider.visibility = if (showDivider) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Clones the current constraints, clears the divider's start anchor and reconnects it. true
     * anchors it to the start of the view carrying this layout's id, and false anchors it to the
     * end of start_free_space.
     */
    fun setDividerLast(isVisible: Boolean) {
        val set = ConstraintSet()
        set.clone(this)
        set.clear(R.id.divider, ConstraintSet.START)
        if (isVisible) {
            set.connect(R.id.divider, ConstraintSet.START, id, ConstraintSet.START)
        } else {
            set.connect(R.id.divider, ConstraintSet.START, R.id.start_free_space, ConstraintSet.END)
        }
        set.applyTo(this)
    }

    fun setLabel(label: CharSequence?) {
        labelView.run {
            text = label
            isVisible = label != null
        }
    }

    /**
     * Does nothing for an IMAGE row, because leadingView is then the icon view and the safe cast
     * yields null.
     */
    fun setChecked(isChecked: Boolean) {
        (leadingView as? MaterialCheckBox)?.isChecked = isChecked
    }

    /**
     * Returns null for an IMAGE row, not false.
     */
    fun isChecked(): Boolean? = (leadingView as? MaterialCheckBox)?.isChecked

    /**
     * For a checkbox row, hiding the leading view also makes the row unclickable, so the row
     * listener cannot toggle a hidden checkbox. An image row stays clickable.
     */
    fun showLeadingView(show: Boolean) {
        when (leadingType) {
            LeadingType.IMAGE -> {}
            LeadingType.CHECKBOX -> enable(show)
        }
        leadingView.isVisible = show
    }

    private fun enable(enable: Boolean) {
        isClickable = enable
        isFocusable = enable
    }

    private fun updateSecondLineContentSeparatorVisibility() = with(secondLineContentSeparator) {
        // The separator shows only when the description and the status line both have non-blank
        // text.
        isVisible = !descriptionView.text.isNullOrBlank() && statusLine.text.isNotBlank()
    }

    /**
     * attributeValue has to match the XML enum values of sumupIconSize. iconSize is a dimension
     * resource id.
     */
    enum class IconSize(val attributeValue: Int, val iconSize: Int) {
        SMALL(0, R.dimen.sumup_image_view_small_size),
        MEDIUM(1, R.dimen.sumup_image_view_medium_size),
        LARGE(2, R.dimen.sumup_image_view_large_size)
    }

    enum class LeadingType(val attributeValue: Int) {
        IMAGE(0),
        CHECKBOX(1);

        companion object {
            /**
             * Any unmatched value, such as 5, yields IMAGE.
             */
            fun create(value: Int): LeadingType {
                return values().find { it.attributeValue == value } ?: IMAGE
            }
        }
    }
}
