/*
 * Builds a selectable list row from an inflated layout with a title, an optional description, a
 * radio button and a divider. Clicking the row, or a shown description, goes through
 * setChecked(true), which sets the background from a theme attribute and checks the radio button,
 * so the two always change together. A click never unchecks a row; setChecked(false) runs only
 * when a caller asks for it.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.invisible
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.utils.ViewUtils

public class SumUpRadioButtonItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up on first access, which comes after init has inflated the layout; NONE mode skips
     * locking, so use it from one thread only.
     */
    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.item_title)
    }

    private val descriptionView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.item_description)
    }

    public val radioButtonView: RadioButton by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<RadioButton>(R.id.radio_button)
    }

    private val divider: View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.divider)
    }

    init {
        inflate(context, R.layout.sumup_radio_button_list_item, this)

        isClickable = true
        isFocusable = true
        // Clicking the row only checks it; it never toggles it off.
        setOnClickListener {
            this.setChecked(true)
        }

        setPadding(0, 0, 0, 0)
    }

    /**
     * Set a text for the main title of the item.
     */
    public fun setTitle(title: CharSequence) {
        titleView.text = title
        // Sets the same check-on-click listener again, replacing the one from init.
        setOnClickListener {
            this.setChecked(true)
        }
    }

    /**
     * Set a text for the description text of the item.
     */
    public fun setDescription(description: CharSequence?) {
        descriptionView.run {
            // Null or empty text hides the view but leaves its old text and listener in place.
            if (description.isNullOrEmpty()) {
                gone()
            } else {
                visible()
                text = description
                // Taps on the description would not reach the row's listener, so it gets its own.
                setOnClickListener {
                    this@SumUpRadioButtonItem.setChecked(true)
                }
            }
        }
    }

    /**
     * Set the list item as checked. Will change the background colour of this list item
     * and check the radio button.
     */
    public fun setChecked(checked: Boolean) {
        // Looked up in the current theme on each call: true picks the accent background, false the
        // transparent one.
        setBackgroundColor(
            ViewUtils.getColorFromAttr(
                context,
                if (checked) {
                    R.attr.circuitUi_tokens_background_Accent
                } else {
                    R.attr.circuitUi_tokens_background_Transparent
                }
            )
        )

        radioButtonView.isChecked = checked
    }

    /**
     * Hides the visibility of the divider element of this item.
     */
    public fun hideDivider() {
        divider.invisible()
    }
}
