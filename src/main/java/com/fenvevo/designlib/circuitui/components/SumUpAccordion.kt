/*
 * A vertical LinearLayout that stacks an inflated header, an expandable container and an optional
 * divider, and sends every other child added to it into the container. Clicking the header toggles
 * the container with animation. The container reports each open or close back through
 * onChevronDrawableResChange, which rotates the header's trailing icon, and through onExpanded,
 * which is the callback assigned via onStateChange. XML attributes are read once at the end of
 * init, after the header and container are attached, so the attribute setters can update header
 * views and append the divider last.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.databinding.SumupAccordionHeaderBinding
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.visible

class SumUpAccordion @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so its root is attached only by the addView call in init.
     */
    val header: SumupAccordionHeaderBinding =
        SumupAccordionHeaderBinding.inflate(LayoutInflater.from(context))

    /**
     * Setting true first detaches the divider from any parent so it can be appended again as the
     * last child, below the container. Setting false removes it.
     */
    var showBottomDivider = true
        set(value) {
            field = value
            if (value) {
                bottomDivider.parent?.let { (it as? ViewGroup)?.removeView(bottomDivider) }
                addView(bottomDivider)
            } else {
                removeView(bottomDivider)
            }
        }

    /**
     * Assigning this replaces the container's onExpanded, which fires only when an animation ends,
     * so non-animated changes such as setExpanded do not report here.
     */
    var onStateChange: (Boolean) -> Unit = {}
        set(value) {
            field = value
            expandableContainer.onExpanded = value
        }

    private var isExpanded: Boolean = false

    private val expandableContainer: SumUpAccordionExpandableLayout =
        SumUpAccordionExpandableLayout(context)

    private val bottomDivider = View(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.sumup_accordion_divider_height),
        )
        background = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.sumup_underline_background,
            context.theme,
        )
    }

    /**
     * Declared after the three views so that none of them is still null when the list is built.
     * Only these views reach LinearLayout itself, and the addView override routes everything else
     * into expandableContainer.
     */
    private val staticLayoutsList = listOf(header.root, expandableContainer, bottomDivider)
    /**
     * Stays true until the first header click. Until then, an opening change (from XML or
     * setExpanded) sets the chevron to -180 at once instead of animating.
     */
    private var firstChevronRotation = true

    init {
        orientation = VERTICAL

        // These calls pass through the addView override, and both views are in staticLayoutsList,
        // so they land in this layout rather than in the container.
        addView(header.root)
        addView(expandableContainer)

        header.root.setOnClickListener {
            firstChevronRotation = false
            toggle()
        }

        // Must run before handleAttributes so that an expanded attribute already rotates the
        // chevron.
        setChevronRotation()

        context.theme
            .obtainStyledAttributes(attrs, R.styleable.SumUpAccordion, 0, 0)
            .let { handleAttributes(it) }
    }

    public fun isExpanded(): Boolean = expandableContainer.isExpanded()

    /**
     * Always applies without animation. The container returns early if it is already in the
     * requested state, so no chevron callback fires then.
     */
    public fun setExpanded(isExpanded: Boolean) {
        this.isExpanded = isExpanded
        if (isExpanded) {
            expand(false)
        } else {
            collapse(false)
        }
    }

    public fun toggle(animate: Boolean = true) = expandableContainer.toggle(animate)

    public fun expand(animate: Boolean = true) = expandableContainer.expand(animate)

    public fun collapse(animate: Boolean = true) = expandableContainer.collapse(animate)

    public fun setLabel(label: CharSequence) {
        header.label.text = label
        header.label.visible()
    }

    /**
     * A zero id is ignored and leaves the icon's current visibility unchanged, unlike the
     * attribute path, which hides it.
     */
    public fun setLeadingIcon(@DrawableRes icon: Int) {
        if (icon != 0) {
            header.leadingIcon.setImageResource(icon)
            header.leadingIcon.visible()
        }
    }

    /**
     * XML children declared inside the accordion arrive here after init and go into the container.
     * Their index then counts within the container's children.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child in staticLayoutsList) {
            super.addView(child, index, params)
        } else {
            expandableContainer.addView(child, index, params)
        }
    }

    /**
     * Opening turns the chevron to -180 and closing turns it back to 0, both over 300 ms to match
     * the container's DURATION.
     */
    private fun setChevronRotation() {
        expandableContainer.onChevronDrawableResChange = { changeStylingToOpen ->
            if (changeStylingToOpen) {
                if (firstChevronRotation) {
                    header.trailingIcon.rotation = -180f
                } else {
                    header.trailingIcon
                        .animate()
                        .rotation(-180f)
                        .setDuration(300L)
                        .start()
                }
            } else {
                header.trailingIcon
                    .animate()
                    .rotation(0f)
                    .setDuration(300L)
                    .start()
            }
        }
    }

    /**
     * Order matters: setBottomDivider appends the divider after header and container. Recycle must
     * come last because the array cannot be read after it.
     */
    private fun handleAttributes(typedArray: TypedArray) {
        setLeadingIcon(typedArray)
        setTitle(typedArray)
        setLabel(typedArray)
        setBottomDivider(typedArray)
        setExpanded(typedArray)
        typedArray.recycle()
    }

    /**
     * The TypedValue's resourceId stays 0 when the attribute is absent, which hides the icon.
     */
    private fun setLeadingIcon(typedArray: TypedArray) {
        val leadingIconTV = TypedValue()
        typedArray.getValue(R.styleable.SumUpAccordion_sumupAccordionLeadingIcon, leadingIconTV)

        val leadingIconResId = leadingIconTV.resourceId
        header.leadingIcon.apply {
            if (leadingIconResId == 0) {
                gone()
            } else {
                setImageResource(leadingIconResId)
                visible()
            }
        }
    }

    /**
     * A missing or blank title keeps whatever text the header layout already has.
     */
    private fun setTitle(typedArray: TypedArray) {
        typedArray.getString(R.styleable.SumUpAccordion_sumupAccordionTitle)
            ?.takeIf { it.isNotBlank() }
            ?.let {
                header.title.text = it
            }
    }

    private fun setLabel(typedArray: TypedArray) {
        typedArray.getString(R.styleable.SumUpAccordion_sumupAccordionLabel)
            ?.takeIf { it.isNotBlank() }
            ?.let {
                header.label.apply {
                    text = it
                    visible()
                }
            }
    }

    private fun setBottomDivider(typedArray: TypedArray) {
        showBottomDivider =
            typedArray.getBoolean(R.styleable.SumUpAccordion_sumupAccordionShowBottomDivider, true)
    }

    /**
     * The default false is a no-op, because the container already starts COLLAPSED.
     */
    private fun setExpanded(typedArray: TypedArray) {
        setExpanded(
            typedArray.getBoolean(R.styleable.SumUpAccordion_sumupIsExpanded, false)
        )
    }
}
