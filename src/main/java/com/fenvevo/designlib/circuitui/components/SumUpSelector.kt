/*
 * Lays out a horizontal row of checkable Material chips, one per Model, and keeps each chip's
 * checked state and border width in step as the user taps. The selector type and wrapping are read
 * from XML attributes in init. setItems rebuilds every chip, and each chip's click handler calls
 * selectItem and then reports the checked positions through onSelectionChanged. Checked chips use
 * selectedBorderWidth and the others use borderWidth.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import com.google.android.material.chip.Chip
import com.fenvevo.designlib.circuitui.R

class SumUpSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val innerSpacing = resources.getDimensionPixelSize(R.dimen.sumup_selector_inner_spacing)
    private val borderWidth =
        resources.getDimensionPixelSize(R.dimen.sumup_selector_border_default_width).toFloat()
    private val selectedBorderWidth =
        resources.getDimensionPixelSize(R.dimen.sumup_selector_border_active_width).toFloat()
    private val borderRadius =
        resources.getDimensionPixelSize(R.dimen.sumup_selector_border_radius_width).toFloat()

    /**
     * Receives the child indices of every checked chip after each click, in row order. For
     * example, with chips 0 and 2 checked it gets [0, 2]. setItems never calls it.
     */
    var onSelectionChanged: (List<Int>) -> Unit = {}

    var type: Type = Type.SINGLE_SELECT
    /**
     * This is only read while setItems builds chips, so a change applies from the next setItems
     * call. Type, by contrast, is read at click time.
     */
    var wrapContentHorizontally: Boolean = false

    init {
        val typedArray = context.theme
            .obtainStyledAttributes(attrs, R.styleable.SumUpSelector, defStyleAttr, 0)
        // The attribute integer is used as an enum ordinal: 0, the default, gives SINGLE_SELECT
        // and 1 gives MULTI_SELECT.
        type = Type.values()[
            typedArray.getInteger(
                R.styleable.SumUpSelector_sumupSelectorType,
                Type.SINGLE_SELECT.ordinal)]
        wrapContentHorizontally = typedArray.getBoolean(
            R.styleable.SumUpSelector_sumupSelectorWrapHorizontally, false)
        typedArray.recycle()
    }

    fun setItems(items: List<Model>) {
        removeAllViews()
        items.forEachIndexed { index, item ->
            val chip = (LayoutInflater.from(context)
                .inflate(R.layout.sumup_selector_item, this, false) as Chip).apply {
                text = item.text
                setTextAppearanceResource(R.style.SumUpTextBody_1)
                isEnabled = item.state != State.Disabled
                isCheckable = true
                chipIcon = null
                textAlignment = TEXT_ALIGNMENT_CENTER

                chipStrokeWidth = borderWidth
                chipCornerRadius = borderRadius
                // The checkable chip has already toggled its own checked state when this listener
                // runs, and selectItem builds on that.
                setOnClickListener {
                    selectItem(index)
                    onSelectionChanged(
                        children
                            .filter {
                                (it as Chip).isChecked
                            }
                            .map { indexOfChild(it) }
                            .toList())
                }
            }

            val params = if (wrapContentHorizontally) {
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            } else {
                // A zero width with weight 1 gives every chip an equal share of the row.
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }
            // Spacing goes only between chips: with three items, chips 0 and 1 get marginEnd.
            if (index < items.lastIndex) {
                params.marginEnd = innerSpacing
            }

            // Active items start checked whatever the type, so in single-select several can start
            // checked until the first click.
            if (item.state == State.Active) {
                select(chip)
            }

            addView(chip, params)
        }
    }

    private fun selectItem(position: Int) {
        when (type) {
            // The tapped chip is checked again even if its own toggle just unchecked it, so
            // tapping never leaves single-select empty.
            Type.SINGLE_SELECT ->
                onEachChipAfterClick { idx, view ->
                    if (idx == position) {
                        select(view)
                    } else {
                        deselect(view)
                    }
                }
            // The checked state comes from each chip's own toggle; only the border width is
            // matched to it here.
            Type.MULTI_SELECT ->
                onEachChipAfterClick { _, view ->
                    view.chipStrokeWidth =
                        if (view.isChecked) {
                            selectedBorderWidth
                        } else {
                            borderWidth
                        }
                }
        }
    }

    private fun onEachChipAfterClick(action: (Int, Chip) -> Unit) {
        (0 until childCount).forEach { idx -> action(idx, (getChildAt(idx) as Chip)) }
    }

    private fun deselect(chip: Chip) {
        chip.isChecked = false
        chip.chipStrokeWidth = borderWidth
    }

    private fun select(chip: Chip) {
        chip.isChecked = true
        chip.chipStrokeWidth = selectedBorderWidth
    }

    data class Model(
        val text: String,
        val state: State = State.Default,
    )

    enum class State {
        Default,
        Disabled,
        Active,
    }

    enum class Type {
        SINGLE_SELECT,
        MULTI_SELECT,
    }
}
