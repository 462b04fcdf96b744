/*
 * A vertical container whose visible height is scaled by an expansion fraction from 0 to 1.
 * setExpanded either jumps straight to the end value or runs a ValueAnimator that feeds
 * intermediate fractions to setExpansion, which derives the state from the direction of change and
 * requests layout. onMeasure then shrinks the reported height and shifts the children upward, so
 * the content slides out from under the top edge. Only the end value is saved in the instance
 * Bundle. Callbacks report the chevron direction when a change starts and the final state when an
 * animation ends.
 */
package com.fenvevo.designlib.circuitui.components

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.children
import com.fenvevo.designlib.circuitui.R
import kotlin.math.roundToInt

@Suppress("TooManyFunctions")
public class SumUpAccordionExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds one of the State constants. EXPANDING counts as expanded, so a toggle during an
     * opening animation collapses.
     */
    private var state: Int = State.COLLAPSED

    private var expansion: Float = 0f

    private var animator: ValueAnimator? = null

    var onChevronDrawableResChange: (Boolean) -> Unit = {}
    var onExpanded: (Boolean) -> Unit = {}

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.sumup_accordion_header_margin_4x)
        setPadding(padding, padding, padding, padding)
    }

    public fun isExpanded(): Boolean =
        state == State.EXPANDING || state == State.EXPANDED

    /**
     * Saving mid-animation rounds toward the target: an expanding layout saves 1 and a collapsing
     * one saves 0.
     */
    override fun onSaveInstanceState(): Parcelable? {
        expansion = if (isExpanded()) 1f else 0f

        return bundleOf(
            KEY_EXPANSION to expansion,
            KEY_SUPER_STATE to super.onSaveInstanceState(),
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            expansion = state.getFloat(KEY_EXPANSION)
            // Any restored value other than exactly 1 becomes COLLAPSED.
            this.state = if (expansion == 1f) State.EXPANDED else State.COLLAPSED
            super.onRestoreInstanceState(state.getParcelable(KEY_SUPER_STATE))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Example: measured height 200 at expansion 0.25 gives diff 150. Each child moves up 150 and
     * the reported height is 50.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        // Hidden only when fully collapsed and the last laid-out height is 0.
        visibility = if (expansion == 0f && height == 0) View.GONE else View.VISIBLE

        val diff = measuredHeight - measuredHeight * expansion
        children.forEach { child -> child.translationY = -diff }

        setMeasuredDimension(measuredWidth, measuredHeight - diff.roundToInt())
    }

    public fun toggle(animate: Boolean) {
        if (isExpanded()) collapse(animate) else expand(animate)
    }

    public fun expand(animate: Boolean) {
        setExpanded(true, animate)
    }

    public fun collapse(animate: Boolean) {
        setExpanded(false, animate)
    }

    private fun setExpanded(expanded: Boolean, animate: Boolean) {
        // Requests for the current state return early. Since EXPANDING counts as expanded, calling
        // expand during an opening animation does nothing.
        if (expanded == isExpanded()) return

        val transform = if (expanded) 1f else 0f
        if (animate) {
            animateSize(transform)
        } else {
            setExpansion(transform)
            state = if (expanded) State.EXPANDED else State.COLLAPSED
            // Cancelling marks the old listener canceled, so its end callback skips its state
            // writes but still calls onExpanded with the state just set.
            animator?.cancel()
            animator = null
        }

        onChevronDrawableResChange(expanded)
    }

    /**
     * Example: going from 0.4 to 0.3 gives delta -0.1, so COLLAPSING. The values 0 and 1 map to
     * the end states whatever the direction.
     */
    private fun setExpansion(value: Float) {
        if (expansion == value) return

        val delta = value - expansion

        if (value == 0f) state = State.COLLAPSED
        else if (value == 1f) state = State.EXPANDED
        else if (delta < 0) state = State.COLLAPSING
        else if (delta > 0) state = State.EXPANDING

        visibility = if (state == State.COLLAPSED) View.GONE else View.VISIBLE

        expansion = value
        requestLayout()
    }

    /**
     * Starting from the current expansion lets a reversal mid-way continue from that point instead
     * of jumping to an end.
     */
    private fun animateSize(targetExpansion: Float) {
        animator?.cancel()
        animator = null

        val animator = ValueAnimator.ofFloat(expansion, targetExpansion).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = DURATION

            addUpdateListener { setExpansion(it.animatedValue as Float) }
            addListener(ExpansionListener(targetExpansion))
            start()
        }
        this.animator = animator
    }

    private inner class ExpansionListener(
        private val targetExpansion: Float,
    ) : Animator.AnimatorListener {

        private var canceled = false

        override fun onAnimationStart(animation: Animator) {
            state = if (targetExpansion == 0f) State.COLLAPSING else State.EXPANDING
        }

        /**
         * Only a run that finished normally forces the end state. A cancelled run leaves the state
         * to whichever call replaced it.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (!canceled) {
                state = if (targetExpansion == 0f) State.COLLAPSED else State.EXPANDED
                setExpansion(targetExpansion)
            }
            onExpanded(isExpanded())
        }

        override fun onAnimationCancel(animation: Animator) {
            canceled = true
        }

        override fun onAnimationRepeat(animation: Animator) = Unit
    }

    private object State {

        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    private companion object {

        const val DURATION: Long = 300

        const val KEY_SUPER_STATE: String = "super_state"
        const val KEY_EXPANSION: String = "expansion"
    }
}
