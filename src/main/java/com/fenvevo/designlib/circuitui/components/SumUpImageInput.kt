/*
 * Builds an image picker tile from an inflated layout: a shaped image, a call-to-action icon and a
 * spinning progress overlay. The constructor first reads size, type and CTA type from XML
 * attributes into three fields, then sizes and shapes the child views from them, so each setup
 * step relies on those fields already being set. The image and the overlay share one square size
 * and one corner radius chosen from the size and type pair. At runtime, isProgressVisible swaps
 * the overlay for the CTA icon and blocks clicks while loading.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.getDimensionAsInt
import com.fenvevo.designlib.circuitui.models.SumUpImageInputCTAType
import com.fenvevo.designlib.circuitui.models.SumUpImageInputSize
import com.fenvevo.designlib.circuitui.models.SumUpImageInputType

class SumUpImageInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The children are looked up lazily in the inflated layout, so none of them may be touched
     * before the inflate call in init has run.
     */
    private val inputImageView: ShapeableImageView by lazy { findViewById(R.id.iv_input) }
    private val actionIconImageView: AppCompatImageView by lazy { findViewById(R.id.iv_cta) }
    private val progressView: SumUpImageInputProgress by lazy { findViewById(R.id.progress) }

    /**
     * These are the defaults kept when an XML attribute is absent or holds a value that no enum
     * entry maps to.
     */
    private var imageInputType = SumUpImageInputType.OBJECT
    private var imageInputSize = SumUpImageInputSize.YOTTA
    private var imageInputCTAType = SumUpImageInputCTAType.ADD

    /**
     * While this is true, the overlay replaces the CTA icon and the whole view stops taking
     * clicks. Setting it to false shows the icon again and restores clickability.
     */
    var isProgressVisible: Boolean = false
        set(value) {
            field = value
            if (value) {
                progressView.visibility = View.VISIBLE
                actionIconImageView.visibility = View.GONE
                isClickable = false
            } else {
                progressView.visibility = View.GONE
                actionIconImageView.visibility = View.VISIBLE
                isClickable = true
            }
        }

    init {
        inflate(context, R.layout.sumup_image_input, this)

        val typedAttributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpImageInput,
            defStyleAttr,
            0
        )
        try {
            init(attributes = typedAttributes)
        } finally {
            // The TypedArray is recycled even if reading it or setting up the views throws.
            typedAttributes.recycle()
        }
    }

    /**
     * Picks the corner radius from type and size. OBJECT with YOTTA gives the yotta object radius,
     * and OBJECT with any other size gives the giga object radius. Every other type uses the
     * identity radii in the same way, so a non-OBJECT type at GIGA resolves to the giga identity
     * radius.
     */
    private inline val imageRadius: Float
        get() {
            val radiusRes = when (imageInputType) {
                SumUpImageInputType.OBJECT -> {
                    if (imageInputSize == SumUpImageInputSize.YOTTA) {
                        R.dimen.sumup_image_input_yotta_object_radius
                    } else {
                        R.dimen.sumup_image_input_giga_object_radius
                    }
                }
                else -> {
                    if (imageInputSize == SumUpImageInputSize.YOTTA) {
                        R.dimen.sumup_image_input_yotta_identity_radius
                    } else {
                        R.dimen.sumup_image_input_giga_identity_radius
                    }
                }
            }
            return resources.getDimension(radiusRes)
        }

    /**
     * Copies the image view's current shape and replaces only its corner sizes, so its other shape
     * settings are kept.
     */
    private inline val imageShapeAppearanceModel: ShapeAppearanceModel
        get() = inputImageView.shapeAppearanceModel
            .toBuilder()
            .setAllCornerSizes(imageRadius)
            .build()

    val imageView: ImageView get() = inputImageView

    fun setOnImageInputClickListener(listener: () -> Unit) {
        setOnClickListener { listener.invoke() }
    }

    fun clearOnImageInputClickListeners() {
        // Installs a no-op listener instead of null, so the view stays clickable but clicks do
        // nothing.
        setOnClickListener {}
    }

    fun setImageInputDrawable(
        drawable: Drawable,
        isCenterScaleType: Boolean = false
    ) {
        inputImageView.scaleType =
            if (isCenterScaleType) ImageView.ScaleType.CENTER else ImageView.ScaleType.FIT_XY
        inputImageView.setImageDrawable(drawable)
    }

    /**
     * For example, passing the type's placeholder with isCenterScaleType set to true still gives
     * FIT_XY.
     */
    fun setImageInputResource(
        @DrawableRes drawableRes: Int,
        isCenterScaleType: Boolean = false
    ) {
        // The placeholder always fills the view
        inputImageView.scaleType =
            if (drawableRes != imageInputType.placeholder && isCenterScaleType) {
                ImageView.ScaleType.CENTER
            } else {
                ImageView.ScaleType.FIT_XY
            }
        inputImageView.setImageResource(drawableRes)
    }

    /**
     * Shows the placeholder for the current type but leaves the scale type as the last image set
     * it.
     */
    fun resetImageInput() {
        inputImageView.setImageResource(imageInputType.placeholder)
    }

    fun updateCTAIcon(sumUpImageInputCTAType: SumUpImageInputCTAType) {
        imageInputCTAType = sumUpImageInputCTAType
        bindCTAIcon()
    }

    /**
     * The three reads must run first, because the image, icon and overlay setup below all size and
     * shape themselves from the fields these reads fill.
     */
    private fun init(attributes: TypedArray) {
        updateImageInputSize(typedAttributes = attributes)
        updateImageInputType(typedAttributes = attributes)
        updateImageInputCTAType(typedAttributes = attributes)

        initImageView(attributes = attributes)
        initCTAIcon()
        initProgressView()
    }

    private fun initImageView(attributes: TypedArray) {
        val imageSize = context.getDimensionAsInt(imageInputSize.imageSize)
        // Falls back to the type's placeholder when no sumupImage attribute is given, and that
        // placeholder always renders as FIT_XY.
        val resId = attributes.getResourceId(
            R.styleable.SumUpImageInput_sumupImage,
            imageInputType.placeholder
        )
        with(inputImageView) {
            layoutParams.width = imageSize
            layoutParams.height = imageSize
        }
        setImageInputResource(resId, false)
        inputImageView.shapeAppearanceModel = imageShapeAppearanceModel
    }

    private fun initCTAIcon() {
        val iconSize = context.getDimensionAsInt(imageInputSize.iconSize)
        with(actionIconImageView) {
            layoutParams.width = iconSize
            layoutParams.height = iconSize
        }
        bindCTAIcon()
    }

    /**
     * Any CTA type other than NONE must supply a drawable resource, which is then shown and made
     * visible.
     */
    private fun bindCTAIcon() {
        when (imageInputCTAType) {
            SumUpImageInputCTAType.NONE -> {
                actionIconImageView.visibility = View.GONE
            }
            else -> {
                actionIconImageView.visibility = View.VISIBLE
                actionIconImageView.setImageResource(imageInputCTAType.drawable)
            }
        }
    }

    private fun updateImageInputSize(typedAttributes: TypedArray) {
        val sizeAttribute = typedAttributes.getInt(
            R.styleable.SumUpImageInput_sumupImageInputSize,
            imageInputSize.attributeValue
        )
        // The attribute defaults to the current value, so a missing attribute maps back to the
        // current entry. An integer that no entry claims yields null, and the current size is kept
        // instead of failing.
        val size = SumUpImageInputSize.values().find { it.attributeValue == sizeAttribute }
        size?.let { imageInputSize = it }
    }

    private fun updateImageInputType(typedAttributes: TypedArray) {
        val typeAttribute = typedAttributes.getInt(
            R.styleable.SumUpImageInput_sumupImageInputType,
            imageInputType.attributeValue
        )
        val type = SumUpImageInputType.values().find { it.attributeValue == typeAttribute }
        type?.let { imageInputType = it }
    }

    private fun updateImageInputCTAType(typedAttributes: TypedArray) {
        val type = typedAttributes.getInt(
            R.styleable.SumUpImageInput_sumupImageInputCTAType,
            imageInputCTAType.attributeValue
        )
        // Uses the same lookup as size and type, so an unknown value leaves the current CTA type
        // in place.
        val ctaType = SumUpImageInputCTAType.values().find { it.attributeValue == type }
        ctaType?.let { imageInputCTAType = it }
    }

    private fun initProgressView() {
        // The cast throws if the overlay resource does not inflate to a GradientDrawable.
        val drawable =
            ContextCompat.getDrawable(
                progressView.context,
                R.drawable.sumup_image_input_progress_overlay
            ) as GradientDrawable
        // Using the image's radius gives the overlay the same rounded corners as the image.
        drawable.cornerRadius = imageRadius
        progressView.background = drawable.mutate()
        // The overlay takes the image's square size so that it matches the image.
        val imageSize = progressView.context.getDimensionAsInt(imageInputSize.imageSize)
        with(progressView) {
            layoutParams.width = imageSize
            layoutParams.height = imageSize
        }
    }
}
