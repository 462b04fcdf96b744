package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.getAttrColor

/**
 * A custom implementation of the ArrayAdapter for displaying selectable options with an optional
 * checkmark.
 *
 * @param context The context used to access resources and create views.
 */
internal class SumUpSelectAdapter(context: Context) :
    ArrayAdapter<String>(context, R.layout.sumup_select_view, ArrayList()) {

    private var placeholderValue: String? = null
    private val tickDrawable: Drawable? =
        ResourcesCompat.getDrawable(context.resources, R.drawable.sumup_ic_checkmark_16, null)
    private val primaryColor = context.getAttrColor(R.attr.circuitUi_tokens_foreground_Accent)
    private val bodyColor = context.getAttrColor(R.attr.sumupColorBody)

    var selectedItem: Int = 0
        set(value) {
            field = value
        }

    init {
        // The shared checkmark is tinted once here, but each selected row retints it with its own
        // colour before use.
        tickDrawable?.let {
            DrawableCompat.setTint(
                it,
                primaryColor,
            )
        }
    }

    /**
     * Sets the items for the adapter and optionally adds a placeholder at the beginning.
     *
     * @param newItems The list of new items to display in the adapter.
     * @param placeholderValue An optional placeholder value added at the beginning of the list.
     */
    fun setItems(newItems: List<String>, placeholderValue: String? = null) {
        this.placeholderValue = placeholderValue
        clear()
        placeholderValue?.let { add(it) }
        addAll(newItems)
        // Selection resets to index 0, which is the placeholder when one is given, otherwise the
        // first real item.
        selectedItem = 0
        notifyDataSetChanged()
    }

    /**
     * Returns a customized dropdown view for the item at the specified position. If a placeholder
     * value exists and the position is 0, it returns a zero-height TextView to serve as a fake view.
     * Otherwise, it inflates or reuses an existing view, displays the item's text, and applies
     * selection styling (color and optional checkmark).
     *
     * @param position The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible.
     * @param parent The parent ViewGroup that this view will eventually be attached to.
     * @return A configured view for the dropdown item at the specified position.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        // With a placeholder, item 0 is a zero-height view, so the placeholder never shows as a
        // choice in the open dropdown.
        if (placeholderValue != null && position == 0) {
            return TextView(context).apply { height = 0 }
        }
        val view =
            (convertView?.takeIf { it.tag == true }
                ?: LayoutInflater.from(context)
                    .inflate(R.layout.sumup_select_dropdown_view, parent, false))
                as AppCompatTextView

        view.apply {
            visibility = View.VISIBLE
            text = getItem(position)
            val isSelected = position == selectedItem
            setTextAppearance(
                if (isSelected) R.style.SumUpTextBody_1_Highlight else R.style.SumUpTextBody_1
            )
            val color = if (isSelected) primaryColor else bodyColor
            setTextColor(color)

            isActivated = isSelected
            val drawable: Drawable? =
                if (position == selectedItem) tickDrawable else null
            // The same drawable instance is shared by every row, so tinting it here changes it
            // wherever it is shown.
            drawable?.let { DrawableCompat.setTint(it, color) }
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            // Marks the view as a styled item row so later calls may recycle it.
            tag = true
        }
        // The dropdown list's scrollbar is hidden on every row bind, so it stays off even as the
        // list is rebuilt.
        parent.isVerticalScrollBarEnabled = false

        return view
    }
}
