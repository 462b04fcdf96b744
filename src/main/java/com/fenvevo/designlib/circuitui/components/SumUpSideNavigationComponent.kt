/*
 * Builds a side navigation bar whose inner layout is chosen once, at construction, from a styled
 * attribute: the style index selects one of two layout resources, which is inflated into this
 * view, and the child views are then looked up lazily by id on first use. Callers wire behaviour
 * through the setters, which forward tap handlers to the top area, the bottom icon and the
 * contextual navigation. setConfiguration pushes icons, visibility flags and menu items in one
 * call. The lazy lookups only work after inflation, so both layouts must contain every id they
 * use.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ArrayRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpContextualNavigationStyle
import com.fenvevo.designlib.circuitui.models.SumUpTabletSideNavigationConfig
import com.fenvevo.designlib.circuitui.models.getSumUpContextualNavigationStyleFromIndex

class SumUpSideNavigationComponent : ConstraintLayout {

    private val topView: LinearLayout by lazy {
        findViewById(R.id.side_nav_top_view)
    }
    private val backChevron: ImageView by lazy {
        findViewById(R.id.side_nav_chevron)
    }
    private val topIcon: ImageView by lazy {
        findViewById(R.id.side_nav_top_icon)
    }
    private val contextualNavigation: SumUpContextualNavigation by lazy {
        findViewById(R.id.side_nav_contextual_navigation)
    }
    private val bottomIcon: ImageView by lazy {
        findViewById(R.id.side_nav_bottom_icon)
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)

    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(context, attributes, defStyleAttr) {

        val typedArray = context.obtainStyledAttributes(
            attributes,
            R.styleable.SumUpSideNavigationComponent,
            defStyleAttr,
            0
        )

        // Recycling in finally returns the TypedArray even if reading the style or inflating
        // throws.
        try {
            val contextualNavigationStyle = typedArray.getInt(
                R.styleable.SumUpSideNavigationComponent_sumupContextualNavigationStyle,
                0
            ).getSumUpContextualNavigationStyleFromIndex()
            // The when has no else branch, so it must cover every style value; adding a style
            // means adding a layout here, or the code stops compiling.
            val resourceId = when (contextualNavigationStyle) {
                SumUpContextualNavigationStyle.NORMAL -> R.layout.sumup_side_navigation_component_normal
                SumUpContextualNavigationStyle.ICONS_ONLY -> R.layout.sumup_side_navigation_component_icons_only
            }
            // Inflating with this as root attaches the layout's views as children of this
            // component, which the lazy findViewById lookups rely on.
            inflate(context, resourceId, this)
        } finally {
            typedArray.recycle()
        }

    }

    fun setContextualNavigationSelectedItem(index: Int) {
        contextualNavigation.setSelectedIndex(index)
    }

    fun setContextualNavigationClickListener(onTabClickedListener: (Int, Boolean) -> Unit) {
        contextualNavigation.setOnTabClickedListener(onTabClickedListener)
    }

    /**
     * The listener goes on topView, the LinearLayout around the top icon, so the whole top area
     * responds to taps, not only the icon.
     */
    fun setTopButtonListener(action: () -> Unit) {
        topView.setOnClickListener {
            action()
        }
    }

    fun setBottomButtonListener(action: () -> Unit) {
        bottomIcon.setOnClickListener {
            action()
        }
    }

    /**
     * Each icon is only replaced when the config supplies one; a null keeps whatever the inflated
     * layout shows. The menu items list is spread into setItems as varargs.
     */
    fun setConfiguration(config: SumUpTabletSideNavigationConfig) {
        config.topIconDrawable?.let {
            topIcon.setImageResource(it)
        }

        setBackChevronVisibility(config.isBackChevronVisible)
        setContextualNavigationVisibility(config.isContextualNavigationVisible)

        contextualNavigation.setItems(*config.menuItems.toTypedArray())

        config.bottomIconDrawable?.let {
            bottomIcon.setImageResource(it)
        }
    }

    private fun setBackChevronVisibility(isVisible: Boolean) {
        backChevron.visibility = if (isVisible) VISIBLE else GONE
    }

    private fun setContextualNavigationVisibility(isVisible: Boolean) {
        contextualNavigation.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * A null array id does nothing. Otherwise the item count is set to the array length before
     * each label is written by index, so every position from 0 to size minus 1 exists when it is
     * written.
     */
    private fun setContextualNavigationLabels(@ArrayRes labelsArrayId: Int?) {
        labelsArrayId?.let {
            val labels = context.resources.getStringArray(it)
            contextualNavigation.setItemCount(labels.size)
            labels.forEachIndexed { index, label ->
                contextualNavigation.setItemLabelAt(index, label)
            }
        }
    }

    /**
     * Reads a typed array of drawable references. An entry for which getDrawable returns null is
     * skipped, leaving that item's icon as it was, and the array is recycled after the loop.
     */
    private fun setContextualNavigationIcons(@ArrayRes iconsArrayId: Int?) {
        iconsArrayId?.let {
            val typedArray = context.resources.obtainTypedArray(it)
            contextualNavigation.setItemCount(typedArray.length())
            for (index in 0 until typedArray.length()) {
                val iconId = typedArray.getResourceId(index, 0)
                AppCompatResources.getDrawable(context, iconId)?.let { drawable ->
                    contextualNavigation.setItemIconAt(index, drawable)
                }
            }
            typedArray.recycle()
        }
    }

}
