package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.fenvevo.android.logging.Log
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpStatusStyle

private const val TAG: String = "SumUpOneLineNavigationListItem"

/**
 * A One-Line Navigation List item view.
 *
 * A one-line navigation list item consists of an icon view, a title view, a label view OR
 * a status pill view. The intended behaviour for this is:
 * - Optional: divider element
 * - Either or but not both simultaneously: label, status pill.
 */
public class SumUpOneLineNavigationListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.item_title)
    }

    private val labelView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.item_label)
    }

    private val statusPill: SumUpStatusPill by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<SumUpStatusPill>(R.id.status_pill)
    }

    private val dividerView: View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.divider)
    }

    public val iconView: AppCompatImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<AppCompatImageView>(R.id.item_icon)
    }

    init {
        inflate(context, R.layout.sumup_one_line_navigation_list_item, this)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpOneLineNavigationItem,
            defStyleAttr,
            0
        ).run {
            try {
                // Runs before the title, label and pill are set, so the icon's visibility follows
                // the icon attribute alone.
                setupIcon(this)
                setTitle(getString(R.styleable.SumUpOneLineNavigationItem_sumupTitle))
                setLabel(getString(R.styleable.SumUpOneLineNavigationItem_sumupLabel))
                // Runs after setLabel, so when both a label and a status text are given in XML the
                // pill wins and the label ends up hidden.
                setupStatusPill(this)
                // Set on every inflation, so a background given in XML for this view is replaced.
                setBackgroundResource(R.drawable.sumup_list_item_background)
            } finally {
                // The attributes are read only inside the try, so the TypedArray is recycled even
                // if one of the setters throws.
                recycle()
            }
        }

        isClickable = true
        isFocusable = true

        // Clears any padding from XML or the background drawable; spacing comes from the inflated
        // layout.
        setPadding(0, 0, 0, 0)
    }

    private fun setupIcon(typedArray: TypedArray) {
        val iconAttr = TypedValue()
        // Reads the raw value rather than resolving a drawable; with no icon attribute resourceId
        // stays 0 and the icon is hidden.
        typedArray.getValue(R.styleable.SumUpOneLineNavigationItem_sumupIcon, iconAttr)
        setIcon(iconAttr.resourceId)
    }

    /**
     * Set the icon by passing in the icon resource id
     */
    public fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
        // Resource id 0 means "no icon", so the view is hidden instead of leaving empty space.
        iconView.isVisible = resId != 0
    }

    /**
     * Set the icon by passing in a drawable
     */
    public fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
        iconView.isVisible = drawable != null
    }

    /**
     * Set a text for the item label. This will hide the status pill if set.
     */
    public fun setLabel(label: CharSequence?) {
        labelView.text = label

        // Null hides the label but leaves the pill as it was, while any non-null text, even empty,
        // shows the label and hides the pill.
        if (label == null) {
            labelView.isVisible = false
        } else {
            Log.d(
                TAG,
                "Setting label and hiding status pill. Both can't be shown simultaneously."
            )
            labelView.isVisible = true
            statusPill.isVisible = false
        }
    }

    /**
     * Set a text for the main title of the item.
     */
    public fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /**
     * Set a status pill text for the end of the item word wrap.
     * This will hide the label element if set.
     */
    public fun setStatusPill(text: CharSequence?, style: SumUpStatusStyle = SumUpStatusStyle.Neutral) {
        statusPill.style = style
        statusPill.text = text

        // Style and text are applied before this check, so a null text still stores the given
        // style on the hidden pill.
        if (text == null) {
            statusPill.isVisible = false
        } else {
            Log.d(
                TAG,
                "Setting status pill and hiding label. Both can't be shown simultaneously."
            )
            statusPill.isVisible = true
            labelView.isVisible = false
        }
    }

    /**
     * Enables or disables showing a Divider at the bottom of the item view
     */
    public fun setDividerEnabled(enabled: Boolean) {
        dividerView.isVisible = enabled
    }

    private fun setupStatusPill(typedArray: TypedArray) {
        val statusPillText =
            typedArray.getString(R.styleable.SumUpOneLineNavigationItem_sumupStatusText)
        val statusPillStyleIndex = typedArray.getInt(
            R.styleable.SumUpOneLineNavigationItem_sumupStatusStyle,
            SumUpStatusStyle.Neutral.attributeValue
        )

        val pillStyle = SumUpStatusStyle.values().find {
            statusPillStyleIndex == it.attributeValue
        }

        // An unknown style value in XML skips the pill entirely, so its text is ignored too.
        if (pillStyle != null) {
            setStatusPill(statusPillText, pillStyle)
        }
    }
}
