/*
 * Shows a loader image that spins continuously while this view is visible. The animation is built
 * once and is started or cleared from setVisibility, so every visibility change, including those
 * made by the image input's progress flag, also starts or stops the spin.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import com.fenvevo.designlib.circuitui.R

class SumUpImageInputProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val loader: ImageView by lazy { findViewById(R.id.iv_loader) }
    /**
     * The loader makes one full turn per second around its own centre, repeating forever at a
     * constant speed.
     */
    private val rotateAnimation = RotateAnimation(
        0f,
        360f,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        duration = 1000
        repeatCount = RotateAnimation.INFINITE
        setInterpolator(context, android.R.anim.linear_interpolator)
    }

    init {
        inflate(context, R.layout.sumup_image_load_progress, this)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            loader.startAnimation(rotateAnimation)
        } else {
            loader.clearAnimation()
        }
    }
}
