/*
 * A ConstraintLayout that inflates the banner layout into itself. It exposes setters for the card
 * color, title, description, image, custom child view, call-to-action button and dismiss button.
 * At construction it reads the SumUpNotificationBanner styleable attributes and passes each one
 * through the same public setters, so XML and code share one path. Child views are looked up by id
 * on first use, which works only after init has inflated the layout. Click actions for both
 * buttons can be set only from code.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.card.MaterialCardView
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpButtonType
import com.fenvevo.designlib.circuitui.models.SumUpNotificationBannerStyle
import com.fenvevo.designlib.circuitui.models.getButtonTypeFromIndex
import com.fenvevo.designlib.circuitui.utils.ThemeUtils

import kotlin.LazyThreadSafetyMode

class SumUpNotificationBanner @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr) {

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so these lookups must run on the UI thread.
     */
    private val materialCardView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<MaterialCardView>(R.id.notification_banner_material_card)
    }
    private val titleView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.notification_banner_title)
    }
    private val bodyView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.notification_banner_body)
    }
    private val imageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.notification_banner_image)
    }
    private val frameLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<FrameLayout>(R.id.notification_banner_frame_layout)
    }
    private val ctaButton by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<SumUpButton>(R.id.notification_banner_cta_button)
    }
    private val dismissButton by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.notification_banner_dismiss)
    }

    private var attributes: AttributeSet? = null

    init {
        // Inflation must come before setupViews, because each setter resolves the lazy child
        // views.
        inflate(context, R.layout.sumup_notification_banner, this)
        // Values come from the XML attributes first, then from the theme's default style named by
        // defStyleAttr; no default style resource is given.
        val typedArray =
            context.theme.obtainStyledAttributes(
                attributes,
                R.styleable.SumUpNotificationBanner,
                defStyleAttr,
                0
            )
        this.attributes = attributes

        // The finally block recycles the TypedArray even if a setter throws.
        try {
            setupViews(typedArray)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * A null title leaves the current title unchanged, while "" hides it. This differs from
     * setDescription, where null also hides the view.
     */
    fun setTitle(title: CharSequence?) = title?.let {
        titleView.setVisibility(if (it.isEmpty()) View.GONE else View.VISIBLE)
        titleView.text = it
    }

    fun setDescription(description: CharSequence?) {
        bodyView.setVisibility(if (description.isNullOrEmpty()) View.GONE else View.VISIBLE)
        bodyView.text = description
    }

    /**
     * As with setTitle, null does nothing. setupViews calls this only when the text attribute is
     * present, so without that attribute the button keeps the visibility set in the layout.
     */
    fun setButtonTitle(buttonTitle: String?) = buttonTitle?.let {
        ctaButton.setVisibility(if (buttonTitle.isEmpty()) View.GONE else View.VISIBLE)
        ctaButton.text = it
    }

    fun setImage(@DrawableRes imageResourceId: Int) {
        // The image is hidden when the id is 0 or the isSmallScreen boolean resource is true.
        // setImageResource still runs even in those cases.
        val isSmallScreen = resources.getBoolean(R.bool.isSmallScreen)
        imageView.setVisibility(if (imageResourceId == 0 || isSmallScreen) View.GONE else View.VISIBLE)
        imageView.setImageResource(imageResourceId)
    }

    fun setView(view: View) {
        // Any earlier custom view is replaced, so the frame holds at most one child.
        frameLayout.removeAllViews()
        frameLayout.addView(view)
        frameLayout.visibility = View.VISIBLE
    }

    fun setButtonType(type: ButtonType) {
        val sumUpButtonType =
            when (type) {
                ButtonType.PRIMARY -> SumUpButtonType.PRIMARY
                ButtonType.TERTIARY -> SumUpButtonType.TERTIARY
            }

        ctaButton.setType(sumUpButtonType)
    }

    fun setButtonAction(action: () -> Unit) {
        ctaButton.setOnClickListener { action.invoke() }
    }

    /**
     * The color is resolved from the style's background attribute, with CircuitUITheme passed to
     * ThemeUtils as the style.
     */
    fun setBannerStyle(style: SumUpNotificationBannerStyle) {
        val color = ThemeUtils.getColorFromThemeAttribute(
            style.backgroundColorAttrRes,
            context,
            R.style.CircuitUITheme
        )
        materialCardView.setCardBackgroundColor(color)
    }

    fun setDismissable(isBannerDismissable: Boolean) {
        dismissButton.visibility = if (isBannerDismissable) View.VISIBLE else View.GONE
    }

    fun setDismissButtonAction(action: () -> Unit) {
        dismissButton.setOnClickListener { action.invoke() }
    }

    enum class ButtonType {
        PRIMARY, TERTIARY
    }

    private fun setupViews(attributes: TypedArray) {
        // Background
        val sumupBackgroundStyleAttr = attributes.getInt(
            R.styleable.SumUpNotificationBanner_sumupNotificationBannerStyle,
            0
        )
        // A missing style attribute reads as 0 before being mapped.
        val sumUpNotificationBannerStyle =
            SumUpNotificationBannerStyle.from(sumupBackgroundStyleAttr)
        setBannerStyle(sumUpNotificationBannerStyle)

        // Title
        val sumupPanelTitle = attributes.getString(
            R.styleable.SumUpNotificationBanner_sumupTitle
        )
        setTitle(sumupPanelTitle)

        // Description
        val sumupPanelBody = attributes.getString(
            R.styleable.SumUpNotificationBanner_sumupDescription
        )
        setDescription(sumupPanelBody)

        // Button type
        val sumupButtonTypeAttr = attributes.getInt(
            R.styleable.SumUpNotificationBanner_sumupButtonType,
            0
        )
        // Any result other than PRIMARY becomes TERTIARY, including the value read when the
        // attribute is missing (0).
        val buttonType = sumupButtonTypeAttr.getButtonTypeFromIndex()
        val buttonTypeProp = when (buttonType) {
            SumUpButtonType.PRIMARY -> ButtonType.PRIMARY
            else -> ButtonType.TERTIARY // Default value
        }
        setButtonType(buttonTypeProp)

        // Button Text
        val sumUpButtonText = attributes.getString(
            R.styleable.SumUpNotificationBanner_sumupNotificationBannerActionText
        )
        sumUpButtonText?.let { setButtonTitle(it) }

        // ImageView
        val resourceId = attributes.getResourceId(
            R.styleable.SumUpNotificationBanner_sumupImage,
            0
        )
        // Without a sumupImage attribute, the id is 0 and the image stays hidden.
        setImage(resourceId)

        // Dismissable
        val isDismissAble = attributes.getBoolean(
            R.styleable.SumUpNotificationBanner_sumupNotificationBannerIsDismissable,
            false
        )
        // Banners are not dismissable unless the attribute says so.
        setDismissable(isDismissAble)
    }
}
