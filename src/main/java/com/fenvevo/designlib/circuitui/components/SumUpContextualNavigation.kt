/*
 * A FrameLayout that inflates one of three navigation layouts from its styled attributes, then
 * fills the tab children from label and icon resource arrays or from setItems. The init block
 * reads orientation and style first, because that inflation creates the container that the label
 * and icon steps write into. Tabs are the children of navContainer. setItemCount hides middle
 * children, and every index-based setter, selectedIndex and the click callback count only the
 * visible children. Selection is kept in each child's isSelected flag and is saved and restored
 * through a Bundle.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.updateLayoutParams
import com.fenvevo.android.logging.Log
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpContextualNavigationOrientation
import com.fenvevo.designlib.circuitui.models.SumUpContextualNavigationStyle
import com.fenvevo.designlib.circuitui.models.getSumUpContextualNavigationOrientationFromIndex
import com.fenvevo.designlib.circuitui.models.getSumUpContextualNavigationStyleFromIndex

/**
 * Custom view component for SumUp contextual navigation.
 *
 * This view can be used wherever contextual navigation is needed. Number of items
 * is configured through xml.
 *
 * Example usage:
 * ```
 * <com.fenvevo.designlib.circuitui.components.SumUpContextualNavigation
 *     android:id="@+id/nav_bar"
 *     android:layout_width="match_parent"
 *     android:layout_height="wrap_content"
 *     android:layout_alignParentBottom="true"
 *     app:sumupTabLabels="@array/nav_tab_labels"
 *     app:sumupTabIcons="@array/nav_tab_icons" />
 *
 * where:
 *
 *    <array name="nav_tab_labels" translatable="false">
 *        <item>@string/tab_home</item>
 *        <item>@string/tab_pos</item>
 *        <item>@string/tab_transaction</item>
 *    </array>
 *
 *    <array name="nav_tab_icons" translatable="false">
 *        <item>@drawable/ic_nav_tab_home</item>
 *        <item>@drawable/ic_nav_tab_pos</item>
 *        <item>@drawable/ic_nav_tab_transactions</item>
 *    </array>
 * ```
 */
class SumUpContextualNavigation @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * The lookup runs on first access, which in init comes after a layout has been inflated into
     * this view.
     */
    private val navContainer by lazy { findViewById<LinearLayout>(R.id.nav_container) }

    /**
     * Receives the clicked tab's position among visible children and whether that tab was selected
     * before the click.
     */
    var onTabClickedListener: ((index: Int, isAlreadySelected: Boolean) -> Unit)? = null

    init {
        val attributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.SumUpContextualNavigation,
            defStyleAttr,
            0,
        )
        // The finally block recycles the TypedArray even if one of the reads throws.
        try {
            // Must run first: it inflates the layout holding navContainer, which the label and
            // icon readers then resize and fill.
            readOrientationAndStyleFromAttributes(attributes)
            readLabelsFromAttributes(attributes)
            // Runs after the labels and also calls setItemCount, so if the two arrays differ in
            // length, the icon array's length decides how many tabs are shown.
            readIconsFromAttributes(attributes)
        } finally {
            attributes.recycle()
        }

        // Listeners go on all children, hidden ones included, so a tab that setItemCount shows
        // later needs no new listener.
        navContainer.getChildren().forEach {
            it.setOnClickListener(::onTabClicked)
        }
    }

    private fun readLabelsFromAttributes(attributes: TypedArray) {
        val labels =
            attributes.getResourceId(R.styleable.SumUpContextualNavigation_sumupTabLabels, 0)
        // A missing attribute reads as 0, and then the layout's own tab count and labels stay
        // unchanged.
        if (labels != 0) {
            val labelsArray = context.resources.getStringArray(labels)
            // The count is set before labelling so that indices match visible children. For
            // example, three labels keep the first child, the first middle child and the last
            // child visible, and label 1 goes to that middle child.
            setItemCount(labelsArray.size)
            labelsArray.forEachIndexed { index, label -> setItemLabelAt(index, label) }
        }
    }

    private fun readIconsFromAttributes(attributes: TypedArray) {
        val icons =
            attributes.getResourceId(R.styleable.SumUpContextualNavigation_sumupTabIcons, 0)
        if (icons != 0) {
            val iconsArray = context.resources.obtainTypedArray(icons)
            setItemCount(iconsArray.length())
            for (x in 0 until iconsArray.length()) {
                // Entries whose drawable resolves to null are skipped, which leaves the layout's
                // icon in place.
                val resId = iconsArray.getResourceId(x, 0)
                AppCompatResources.getDrawable(context, resId)?.let { setItemIconAt(x, it) }
            }
            iconsArray.recycle()
        }
    }

    private fun readOrientationAndStyleFromAttributes(attributes: TypedArray) {
        // Both attributes default to index 0 when unset.
        val navStyle = getSumUpContextualNavigationStyleFromIndex(
            attributes.getInt(R.styleable.SumUpContextualNavigation_sumupContextualNavigationStyle, 0)
        )
        val navOrientation = getSumUpContextualNavigationOrientationFromIndex(
            attributes.getInt(R.styleable.SumUpContextualNavigation_sumupContextualNavigationOrientation, 0)
        )
        // Horizontal orientation ignores the style and always uses the bottom navigation layout.
        when (navOrientation) {
            SumUpContextualNavigationOrientation.HORIZONTAL -> {
                inflate(context, R.layout.sumup_contextual_bottom_navigation, this).apply {
                    navContainer.orientation = LinearLayout.HORIZONTAL
                    // updateLayoutParams casts, so navContainer's layout params must be
                    // FrameLayout.LayoutParams.
                    navContainer.updateLayoutParams<FrameLayout.LayoutParams> {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }

            SumUpContextualNavigationOrientation.VERTICAL -> {
                // Style only chooses between the two vertical layouts.
                val layoutResId =
                    when (navStyle) {
                        SumUpContextualNavigationStyle.NORMAL -> R.layout.sumup_contextual_vertical_navigation
                        SumUpContextualNavigationStyle.ICONS_ONLY -> R.layout.sumup_contextual_icons_only_vertical_navigation
                    }
                inflate(context, layoutResId, this).apply {
                    navContainer.orientation = LinearLayout.VERTICAL
                    navContainer.updateLayoutParams<FrameLayout.LayoutParams> {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }
            }
        }
    }

    /**
     * Index of selected item.
     *
     * The value is zero or greater if selected item is found; otherwise [NO_SELECTION].
     */
    var selectedIndex: Int
        get() = navContainer.getVisibleChildren().indexOfFirst { it.isSelected }
        set(value) {
            // Counts visible children only. Any value with no matching position, such as
            // NO_SELECTION, clears the selection of all visible tabs, while hidden tabs keep their
            // flag.
            navContainer.getVisibleChildren().forEachIndexed { index, view ->
                view.isSelected = index == value
            }
        }

    /**
     * isAlreadySelected is read before the flags change. All children, hidden ones included, are
     * then deselected except the clicked view.
     */
    private fun onTabClicked(view: View) {
        // Deselect all and select clicked view
        val isAlreadySelected = view.isSelected
        navContainer.getChildren().forEach { it.isSelected = it == view }
        // When no listener is set, the elvis branch logs instead of invoking anything.
        onTabClickedListener?.invoke(navContainer.getVisibleChildren().indexOf(view), isAlreadySelected)
            ?: Log.dAndCrashTracker("No tab listener set for contextual navigation component")
    }

    /**
     * Sets visible items count. Also hides / shows items surrounding fab.
     *
     * @param items number of total items (max 7, min 2)
     */
    fun setItemCount(items: Int) {
        // The first and last children are never touched. Middle children are shown in order for
        // items minus 2. For example, with 7 children and items = 4, children 1 and 2 stay visible
        // and children 3 to 5 are hidden. Any count of 2 or less hides every middle child.
        var remainingItems = items - 2
        navContainer.getChildren().subList(1, navContainer.childCount - 1).forEach {
            it.visibility = if (remainingItems > 0) View.VISIBLE else View.GONE
            remainingItems -= 1
        }
    }

    /**
     * Sets icons and labels of all items and keeps the current selection.
     *
     * @param items items to show (max 7, min 2)
     */
    fun setItems(vararg items: Item) {
        // Counts outside 2..7 fail require and throw IllegalArgumentException.
        require(items.size.toLong() in MIN_ITEM_COUNT..MAX_ITEM_COUNT) {
            Log.e("SumUpContextualNavigation: Number of items must be between 2 and 7")
        }
        // The selection is captured as a visible position and re-applied by position after the
        // count changes, so it follows the slot rather than the tab's content.
        val currentIndex = selectedIndex
        setItemCount(items.size)
        items.forEachIndexed { index, item ->
            item.iconRes?.let { setItemIconAt(index, it) }
            item.labelRes?.let { setItemLabelAt(index, it) }
            // Resource ids are applied first, so when an Item carries both forms, its Drawable and
            // String override them.
            item.icon?.let { setItemIconAt(index, it) }
            item.label?.let { setItemLabelAt(index, it) }
        }
        selectedIndex = currentIndex
    }

    /**
     * Sets label of tab item at given position (left to right)
     */
    fun setItemLabelAt(index: Int, label: String) {
        // The index counts visible children, and an index out of range throws from the list
        // access. Every direct TextView child of a group tab gets the label, and a tab that is not
        // a ViewGroup gets none.
        val button = navContainer.getVisibleChildren()[index] as? ViewGroup
        button?.getChildren()?.forEach { child ->
            (child as? TextView)?.text = label
        }
    }

    /**
     * Sets label of tab item at given position (left to right)
     */
    fun setItemLabelAt(index: Int, label: Int) {
        // Same lookup as the String overload, with the resource resolved by TextView.setText.
        val button = navContainer.getVisibleChildren()[index] as? ViewGroup
        button?.getChildren()?.forEach { child ->
            (child as? TextView)?.setText(label)
        }
    }

    /**
     * Sets icon of tab item at given position (left to right)
     */
    fun setItemIconAt(index: Int, icon: Int) {
        // A group tab gives the icon to each direct ImageView child, a bare ImageView tab takes it
        // itself, and any other view is left unchanged.
        when (val button = navContainer.getVisibleChildren()[index]) {
            is ViewGroup -> {
                button.getChildren().forEach { child ->
                    (child as? ImageView)?.setImageResource(icon)
                }
            }
            is ImageView -> {
                button.setImageResource(icon)
            }
        }
    }

    /**
     * Sets icon of tab item at given position (left to right)
     */
    fun setItemIconAt(index: Int, icon: Drawable) {
        // Every ImageView child receives the same Drawable instance.
        when (val button = navContainer.getVisibleChildren()[index]) {
            is ViewGroup -> {
                button.getChildren().forEach { child ->
                    (child as? ImageView)?.setImageDrawable(icon)
                }
            }
            is ImageView -> {
                button.setImageDrawable(icon)
            }
        }
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE children are both excluded.
     */
    private fun ViewGroup.getVisibleChildren(): List<View> =
        getChildren().filter { it.visibility == View.VISIBLE }

    private fun ViewGroup.getChildren(): List<View> = (0 until childCount).map { getChildAt(it) }

    /**
     * The selection is stored as a visible position next to the parent's state.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(STATE_SUPER_STATE, super.onSaveInstanceState())
            putInt(STATE_SELECTED_INDEX, selectedIndex)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state that is not a Bundle passes null to the superclass and leaves no tab selected.
        val bundle = state as? Bundle
        super.onRestoreInstanceState(bundle?.getParcelable(STATE_SUPER_STATE))
        // The position is applied to the children visible at restore time, so it lands on the same
        // tab only if the same tabs are visible as when the state was saved.
        selectedIndex = bundle?.getInt(STATE_SELECTED_INDEX, NO_SELECTION) ?: NO_SELECTION
    }

    companion object {

        /**
         * Long so that setItems can compare the count against a LongRange.
         */
        const val MIN_ITEM_COUNT = 2L
        const val MAX_ITEM_COUNT = 7L

        private const val STATE_SUPER_STATE = "super_state"
        private const val STATE_SELECTED_INDEX = "contextual_navigation_bar_selected_index"

        /**
         * Equals the -1 that indexOfFirst returns when no visible tab is selected.
         */
        const val NO_SELECTION = -1
    }

    /**
     * When both forms of icon or label are given, the Drawable and String are applied last and
     * win. An Item with all fields null leaves that tab as it was.
     */
    data class Item(
        internal val icon: Drawable? = null,
        @DrawableRes internal val iconRes: Int? = null,
        internal val label: String? = null,
        @StringRes internal val labelRes: Int? = null,
    )
}
