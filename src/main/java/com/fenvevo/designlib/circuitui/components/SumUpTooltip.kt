/*
 * Builds and shows a Balloon popup tooltip anchored to another view, filling a fixed layout with a
 * description, an optional headline and icon, and a dismiss button. The public show method
 * configures a Balloon.Builder, stores the built balloon in a field, fills in its content views,
 * then hands off to a private show overload that picks the side of the anchor. A single
 * arrow-position enum value drives three helpers: the arrow's edge, its fractional spot along that
 * edge, and the margins. The view adds no drawing of its own and mainly supplies the Context.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpTooltipArrowPosition
import com.fenvevo.designlib.circuitui.models.SumUpTooltipArrowPosition.*
import com.fenvevo.designlib.circuitui.utils.ViewUtils

class SumUpTooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Reassigned on every show call, replacing the previous balloon. Both the local view() helper
     * and the dismiss click listener read it, so reading it before the first show throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var balloon: Balloon

    fun show(
        anchorView: View,
        arrowPosition: SumUpTooltipArrowPosition,
        @StringRes headline: Int? = null,
        @StringRes subHeadline: Int,
        @DrawableRes headlineIcon: Int? = null,
        lifecycleOwner: LifecycleOwner?,
        sharedPreferencesKey: String? = null,
        showCounts: Int = 1,
        xOffset: Int = 0,
        yOffset: Int = 0,
        width: Int,
        height: Int? = null,
        dismissWhenTouchOutside: Boolean = false,
        onDismissButtonClicked: (() -> Unit)? = null,
        onTouchOutsideClicked: (() -> Unit)? = null,
        hasDismissButton: Boolean = true,
        autoDismissDuration: Long? = null
    ) {
        // Looks up children inside the built balloon's content, so it only works after balloon is
        // assigned below.
        fun view(@IdRes resId: Int) = balloon.contentView.findViewById<View>(resId)

        val builder = Balloon.Builder(context)
            .apply {
                setLayout(R.layout.sumup_tooltip)
                setWidth(width)
                // A null height falls back to wrapping the content.
                setHeight(height ?: BalloonSizeSpec.WRAP)
                setArrowOrientation(getArrowOrientation(arrowPosition))
                // ALIGN_BALLOON measures the arrow position as a fraction of the balloon's own
                // edge rather than relative to the anchor. For example, TOP_RIGHT puts the arrow
                // at 0.925 of the width.
                setArrowPositionRules(ArrowPositionRules.ALIGN_BALLOON)
                setArrowPosition(getArrowPosition(arrowPosition))
                setArrowSize(10)
                setCornerRadius(8f)
                setArrowElevation(0)
                setElevation(0)
                setOverlayPadding(0f)
                setPadding(0)
                setTooltipMargin(this, arrowPosition)
                setBalloonAnimation(BalloonAnimation.NONE)
                setLifecycleOwner(lifecycleOwner)
                // Dismisses automatically when the given lifecycle owner pauses.
                setDismissWhenLifecycleOnPause(true)
                autoDismissDuration?.let { setAutoDismissDuration(it) }
                // When an outside-touch callback is given, outside touches always dismiss and
                // dismissWhenTouchOutside is ignored; that flag only applies when the callback is
                // null.
                onTouchOutsideClicked?.let {
                    setOnBalloonOutsideTouchListener { _, _ -> onTouchOutsideClicked() }
                    setDismissWhenTouchOutside(true)
                } ?: setDismissWhenTouchOutside(dismissWhenTouchOutside)
                // showCounts has effect only together with a preference name, under which the
                // library records how often this tooltip has been shown.
                sharedPreferencesKey?.let {
                    setShowCounts(showCounts)
                    setPreferenceName(sharedPreferencesKey)
                }
            }

        balloon = builder.build()

        (view(R.id.tooltip_description) as TextView).setText(subHeadline)

        // The title is hidden whenever no headline resource is passed.
        ViewUtils.visible(view(R.id.tooltip_title), headline != null)

        // Show headline if needed
        when {
            headline != null -> (view(R.id.tooltip_title) as TextView).setText(headline)

            else -> {
                // New params replace the description's layout params, which drops any margins and
                // ConstraintLayout constraints it had from the layout file.
                val lp = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 0, 0, 0) }
                view(R.id.tooltip_description).layoutParams = lp
            }
        }

        // Show dismiss button if needed
        (view(R.id.tooltip_dismiss) as AppCompatImageView).apply {
            ViewUtils.visible(this, hasDismissButton)
            // The callback runs before dismissal. The listener is attached even when the button is
            // hidden.
            setOnClickListener {
                onDismissButtonClicked?.invoke()
                balloon.dismiss()
            }
        }

        // Show icon on headline
        headlineIcon?.let {
            (view(R.id.tooltip_title_icon) as AppCompatImageView).apply {
                setImageResource(headlineIcon)
                // Made visible only when an icon is supplied; otherwise the icon keeps the
                // visibility set in the layout.
                visibility = View.VISIBLE
            }
        }

        // Underline the call to action
        // ToDo: Next Icon && Steps
        view(R.id.tooltip_steps) as TextView
        (view(R.id.tooltip_next) as TextView).apply {
            // ORs the underline flag into the existing paint flags so the other flags are kept.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // Must run last, after all content is populated.
        show(balloon, anchorView, arrowPosition, xOffset, yOffset)
    }

    /**
     * Gives 20 on every side except the arrow's edge, which gets 0. For example, LEFT_CENTER
     * yields left 0 and top, right and bottom 20.
     */
    private fun setTooltipMargin(
        builder: Balloon.Builder,
        arrowPosition: SumUpTooltipArrowPosition
    ) {
        builder.setMarginTop(if (getArrowOrientation(arrowPosition) == ArrowOrientation.TOP) 0 else 20)
        builder.setMarginRight(if (getArrowOrientation(arrowPosition) == ArrowOrientation.RIGHT) 0 else 20)
        builder.setMarginBottom(if (getArrowOrientation(arrowPosition) == ArrowOrientation.BOTTOM) 0 else 20)
        builder.setMarginLeft(if (getArrowOrientation(arrowPosition) == ArrowOrientation.LEFT) 0 else 20)
    }

    /**
     * The first word of the enum name selects the edge the arrow sits on; the second word is
     * ignored here.
     */
    private fun getArrowOrientation(arrowPosition: SumUpTooltipArrowPosition): ArrowOrientation {
        return when (arrowPosition) {
            TOP_LEFT -> ArrowOrientation.TOP
            TOP_CENTER -> ArrowOrientation.TOP
            TOP_RIGHT -> ArrowOrientation.TOP

            RIGHT_TOP -> ArrowOrientation.RIGHT
            RIGHT_CENTER -> ArrowOrientation.RIGHT
            RIGHT_BOTTOM -> ArrowOrientation.RIGHT

            BOTTOM_LEFT -> ArrowOrientation.BOTTOM
            BOTTOM_CENTER -> ArrowOrientation.BOTTOM
            BOTTOM_RIGHT -> ArrowOrientation.BOTTOM

            LEFT_TOP -> ArrowOrientation.LEFT
            LEFT_CENTER -> ArrowOrientation.LEFT
            LEFT_BOTTOM -> ArrowOrientation.LEFT
        }
    }

    /**
     * Horizontal edges put the corner positions at 0.075 and 0.925, while vertical edges use 0.25
     * and 0.75; CENTER is 0.5 on every edge.
     */
    private fun getArrowPosition(arrowPosition: SumUpTooltipArrowPosition): Float {
        return when (arrowPosition) {
            TOP_LEFT -> 0.075f
            TOP_CENTER -> 0.5f
            TOP_RIGHT -> 0.925f

            RIGHT_TOP -> 0.25f
            RIGHT_CENTER -> 0.5f
            RIGHT_BOTTOM -> 0.75f

            BOTTOM_LEFT -> 0.075f
            BOTTOM_CENTER -> 0.5f
            BOTTOM_RIGHT -> 0.925f

            LEFT_TOP -> 0.25f
            LEFT_CENTER -> 0.5f
            LEFT_BOTTOM -> 0.75f
        }
    }

    /**
     * Places the balloon on the side of the anchor opposite its arrow. An arrow on top means the
     * balloon sits below the anchor, so TOP_* uses showAlignBottom and RIGHT_* uses showAlignLeft.
     * The offsets pass through unchanged.
     */
    private fun show(
        balloon: Balloon,
        anchorView: View,
        arrowPosition: SumUpTooltipArrowPosition,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        when (arrowPosition) {
            TOP_LEFT -> balloon.showAlignBottom(anchorView, xOffset, yOffset)
            TOP_CENTER -> balloon.showAlignBottom(anchorView, xOffset, yOffset)
            TOP_RIGHT -> balloon.showAlignBottom(anchorView, xOffset, yOffset)

            RIGHT_TOP -> balloon.showAlignLeft(anchorView, xOffset, yOffset)
            RIGHT_CENTER -> balloon.showAlignLeft(anchorView, xOffset, yOffset)
            RIGHT_BOTTOM -> balloon.showAlignLeft(anchorView, xOffset, yOffset)

            BOTTOM_LEFT -> balloon.showAlignTop(anchorView, xOffset, yOffset)
            BOTTOM_CENTER -> balloon.showAlignTop(anchorView, xOffset, yOffset)
            BOTTOM_RIGHT -> balloon.showAlignTop(anchorView, xOffset, yOffset)

            LEFT_TOP -> balloon.showAlignRight(anchorView, xOffset, yOffset)
            LEFT_CENTER -> balloon.showAlignRight(anchorView, xOffset, yOffset)
            LEFT_BOTTOM -> balloon.showAlignRight(anchorView, xOffset, yOffset)
        }
    }
}
