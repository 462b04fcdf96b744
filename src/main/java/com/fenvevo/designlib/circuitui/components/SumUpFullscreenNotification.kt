/*
 * Shows a full-screen notification by inflating its own layout into this FrameLayout, then filling
 * an image, title, description and two buttons from XML attributes or from the public setters.
 * Child views are looked up lazily by id on first use, so they can only be reached after the
 * constructor has inflated the layout. Description and button setters hide their view on null
 * text, and click handlers are set separately from the titles.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.fenvevo.designlib.circuitui.R

class SumUpFullscreenNotification : FrameLayout {

    /**
     * Lazy lookup runs once on first access; before inflate the id would not be found.
     */
    val imageView: AppCompatImageView by lazy {
        findViewById(R.id.notification_image)
    }
    private val titleView: TextView by lazy {
        findViewById(R.id.notification_title)
    }
    private val descriptionView: TextView by lazy {
        findViewById(R.id.notification_description)
    }
    private val primaryButton: SumUpButton by lazy {
        findViewById(R.id.notification_primary_button)
    }
    private val tertiaryButton: SumUpButton by lazy {
        findViewById(R.id.notification_tertiary_button)
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributes,
        defStyleAttr
    ) {
        // Inflation must come before the attribute reads below, because each setter reaches a
        // lazily found child view.
        inflate(context, R.layout.sumup_fullscreen_notification, this)
        val attributeArray = context.theme.obtainStyledAttributes(
            attributes, R.styleable.SumUpFullscreenNotification, defStyleAttr, 0
        )
        try {
            setupImage(attributeArray)
            setTitle(attributeArray.getString(R.styleable.SumUpFullscreenNotification_sumupTitle))
            setDescription(attributeArray.getString(R.styleable.SumUpFullscreenNotification_sumupDescription))
            setPrimaryButtonTitle(attributeArray.getString(R.styleable.SumUpFullscreenNotification_sumupPrimaryButtonTitle))
            setTertiaryButtonTitle(attributeArray.getString(R.styleable.SumUpFullscreenNotification_sumupTertiaryButtonTitle))
        } finally {
            // Recycling in finally releases the array even if a setter throws.
            attributeArray.recycle()
        }
    }

    private fun setupImage(attributeArray: TypedArray) {
        val value = TypedValue()
        // When sumupImage is unset, value keeps its default resourceId of 0, which is then passed
        // to setImage.
        attributeArray.getValue(R.styleable.SumUpFullscreenNotification_sumupImage, value)
        setImage(value.resourceId)
    }

    fun setImage(@DrawableRes drawable: Int) {
        imageView.setImageResource(drawable)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setDescription(description: String?) {
        descriptionView.text = description
        // INVISIBLE rather than GONE, so a null description still keeps its space in the layout.
        descriptionView.visibility = if (description == null) INVISIBLE else VISIBLE
    }

    fun setPrimaryButtonTitle(title: String?) {
        primaryButton.text = title
        primaryButton.visibility = if (title == null) INVISIBLE else VISIBLE
    }

    fun setTertiaryButtonTitle(title: String?) {
        tertiaryButton.text = title
        tertiaryButton.visibility = if (title == null) INVISIBLE else VISIBLE
    }

    fun setPrimaryButtonAction(action: () -> Unit) {
        // Each call replaces the previous listener, and the clicked view is ignored.
        primaryButton.setOnClickListener { action() }
    }

    fun setTertiaryButtonAction(action: () -> Unit) {
        tertiaryButton.setOnClickListener { action() }
    }
}
