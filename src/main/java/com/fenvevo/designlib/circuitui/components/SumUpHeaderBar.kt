/*
 * Builds a header bar view whose children come from a generated binding inflated into it. It sets
 * their visibility, icons, text and styling either from XML attributes or from public setters.
 * During construction the styled attributes are read once and passed through a chain of handlers
 * in a fixed order. Each handler forwards to the same private setter that the matching public
 * method uses, so XML and code give the same result. Text and icon setters hide their view when
 * given nothing to show, click and scroll listeners are attached only when callers ask for them,
 * and onMeasure fixes the bar's height to the theme's action bar size.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.databinding.SumupHeaderBarBinding
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.models.SumUpHeaderBarStyle
import com.fenvevo.designlib.circuitui.models.SumUpHeaderBarTitleSuperscriptTitleStyle
import com.fenvevo.designlib.circuitui.utils.ViewUtils

/**
 * Alpha values used by setActionItemEnabled; a disabled action item is drawn at 38% opacity but
 * keeps its place in the layout.
 */
private const val ENABLED_ALPHA = 1f
private const val DISABLED_ALPHA = 0.38f

/**
 * A view component that displays an app bar (header view).
 *
 * Supported attributes:
 * @property [sumupHeaderBarStyle] sets the navigation icon type, see: [SumUpHeaderBarStyle]
 * @property [sumupHeaderBarSuperscriptTitle] handles the superscript text of the header.
 * @property [sumupHeaderBarTitle] handles the title text of the header.
 * @property [sumupHeaderBarActionItemIcon] sets the icon of the action item
 * @property [sumupHeaderBarOverflowMenuItemIcon] sets the icon of the overflow menu item
 * @property [sumupHeaderBarActionItemEnabled] enables the action item and changes its alpha depending on boolean
 * @property [sumupHeaderBarTitleSuperscriptTitleStyle] sets the styling of the title and superscript title
 */
class SumUpHeaderBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block so Kotlin initializes it first; the attribute handlers run
     * from init and read binding, so moving this below init would leave it null when they run.
     */
    val binding: SumupHeaderBarBinding =
        SumupHeaderBarBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Default style attribute and default style resource are both 0, so only values from attrs
        // and the theme apply; the constructor's defStyleAttr reaches ConstraintLayout but is not
        // used here.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpHeaderBar,
            0,
            0
        )
        // The handler chain recycles the array when done, so it must not be used after this call.
        handleAttributes(typedArray)
    }

    /**
     * A function that takes [action] of navigation item for different variants,
     * see: [SumUpHeaderBarStyle].
     */
    fun setNavigationOnClickListener(action: () -> Unit) {
        // The same action goes on all three navigation views, so a later setStyle that changes
        // which icons are visible keeps the handler; calling again replaces the previous listener
        // on each view.
        binding.navigationIcon.setOnClickListener { action() }
        binding.chevronNavigationIcon.setOnClickListener { action() }
        binding.homeNavigationIcon.setOnClickListener { action() }
    }

    /**
     * A function that takes [action] of a click event on header action item.
     */
    fun setOnActionItemClickListener(action: () -> Unit) {
        // Replaces any earlier listener; a disabled view does not deliver clicks, so after
        // setActionEnabled(false) the action is not invoked.
        binding.actionItem.setOnClickListener { action() }
    }

    /**
     * A function that takes [action] of a click event on header menu item.
     */
    fun setOnOverflowMenuItemClickListener(action: () -> Unit) {
        binding.overflowMenuItem.setOnClickListener { action() }
    }

    /**
     * A function that handles elevation of the header bar when
     * using ScrollView or NestedScrollView
     */
    fun setOnScrollHeaderBarDividingLine(
        scrollView: ScrollView? = null,
        nestedScrollView: NestedScrollView? = null,
    ) {
        // Elevation draws a shadow through the view's outline, which by default comes from its
        // background, so a theme background colour is set when none exists; an existing background
        // is kept.
        if (this.background == null) {
            this.setBackgroundColor(
                ViewUtils.getColorFromAttr(
                    context,
                    R.attr.circuitUi_tokens_background_Normal
                )
            )
        }
        // Elevation follows the scroll position: at scrollY 0 it returns to 0f, and any scroll
        // past the top, e.g. scrollY 1, raises it to the header bar elevation dimension. Both
        // views may be passed; each gets its own listener, replacing any it had.
        scrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            elevation = if (scrollY > 0) resources.getDimension(R.dimen.sumup_header_bar_elevation) else 0f
        }
        nestedScrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            elevation = if (scrollY > 0) resources.getDimension(R.dimen.sumup_header_bar_elevation) else 0f
        }
    }

    /**
     * To set [SumUpHeaderBarStyle] programmatically call this method.
     */
    fun setStyle(headerBarStyle: SumUpHeaderBarStyle) {
        setHeaderBarStyle(headerBarStyle)
    }

    /**
     * To set superscript title programmatically call this method.
     */
    fun setSuperscriptTitle(superscriptTitle: CharSequence?) {
        setSuperscriptTitleText(superscriptTitle)
    }

    /**
     * To set title text programmatically call this method.
     */
    fun setTitle(titleText: CharSequence?) {
        setTitleText(titleText)
    }

    /**
     * To set action icon programmatically call this method.
     */
    fun setActionIcon(resourceId: Int) {
        setActionItemIcon(resourceId)
    }

    /**
     * To set action icon programmatically call this method.
     */
    fun setActionIcon(drawableIcon: Drawable?) {
        setActionItemIcon(drawableIcon)
    }

    /**
     * To set overflow menu icon programmatically call this method.
     */
    fun setOverflowMenuIcon(resourceId: Int) {
        setOverflowMenuItem(resourceId)
    }

    /**
     * To set overflow menu icon programmatically call this method.
     */
    fun setOverflowMenuIcon(drawableIcon: Drawable?) {
        setOverflowMenuItem(drawableIcon)
    }

    /**
     * To set action item enabled programmatically call this method.
     */
    fun setActionEnabled(enabled: Boolean) {
        setActionItemEnabled(enabled)
    }

    /**
     * To set the style of the superscript title and title programmatically
     */
    fun setTitleAndSuperscriptStyles(style: SumUpHeaderBarTitleSuperscriptTitleStyle) {
        setTitleSuperscriptTitleStyle(style)
    }

    /**
     * Order matters: the title style runs after both texts are set and changes only their
     * appearance, not their visibility, and the enabled state is applied after the action icon.
     * recycle must come last because the array is invalid afterwards.
     */
    private fun handleAttributes(typedArray: TypedArray) {
        handleSuperscriptTitle(typedArray)
        handleTitle(typedArray)
        handleActionItemIcon(typedArray)
        handleOverflowMenuItemIcon(typedArray)
        handleHeaderBarStyle(typedArray)
        handleHeaderBarTitleSuperscriptTitleStyle(typedArray)
        handleActionItemEnabled(typedArray)
        typedArray.recycle()
    }

    private fun handleSuperscriptTitle(typedArray: TypedArray) {
        val headerSuperscriptTitle =
            typedArray.getString(R.styleable.SumUpHeaderBar_sumupHeaderBarSuperscriptTitle)
        setSuperscriptTitleText(headerSuperscriptTitle)
    }

    private fun setSuperscriptTitleText(headerSuperscriptTitle: CharSequence?) {
        val superscriptTitleText = binding.superscriptTitleText
        superscriptTitleText.setText(headerSuperscriptTitle)
        // A null, empty or whitespace-only text hides the view with gone, so it takes no layout
        // space; any other text shows it again.
        if (headerSuperscriptTitle.isNullOrBlank()) {
            superscriptTitleText.gone()
        } else {
            superscriptTitleText.visible()
        }
    }

    private fun handleTitle(typedArray: TypedArray) {
        val headerTitle = typedArray.getString(R.styleable.SumUpHeaderBar_sumupHeaderBarTitle)
        setTitleText(headerTitle)
    }

    private fun setTitleText(headerTitle: CharSequence?) {
        val titleText = binding.titleText
        titleText.setText(headerTitle)
        // Same rule as the superscript: blank or null hides the title, anything else shows it.
        if (headerTitle.isNullOrBlank()) {
            titleText.gone()
        } else {
            titleText.visible()
        }
    }

    private fun handleActionItemIcon(typedArray: TypedArray) {
        val iconTypedValue = TypedValue()
        // If the attribute is absent, getValue returns false without touching the TypedValue, so
        // resourceId stays 0 and setActionItemIcon hides the item.
        typedArray.getValue(R.styleable.SumUpHeaderBar_sumupHeaderBarActionItemIcon, iconTypedValue)
        setActionItemIcon(iconTypedValue.resourceId)
    }

    private fun setActionItemIcon(resourceId: Int) {
        val actionItem = binding.actionItem
        // Resource id 0 means no icon and hides the item; any other id is loaded and shown. The
        // Drawable overload below applies the same rule to null.
        if (resourceId == 0) {
            actionItem.gone()
        } else {
            actionItem.setImageResource(resourceId)
            actionItem.visible()
        }
    }

    private fun setActionItemIcon(drawableIcon: Drawable?) {
        val actionItem = binding.actionItem
        if (drawableIcon == null) {
            actionItem.gone()
        } else {
            actionItem.setImageDrawable(drawableIcon)
            actionItem.visible()
        }
    }

    private fun handleOverflowMenuItemIcon(typedArray: TypedArray) {
        val iconTypedValue = TypedValue()
        typedArray.getValue(
            R.styleable.SumUpHeaderBar_sumupHeaderBarOverflowMenuItemIcon,
            iconTypedValue
        )
        // Like the action icon, a missing attribute leaves resourceId at 0, which hides the
        // overflow item.
        setOverflowMenuItem(iconTypedValue.resourceId)
    }

    private fun setOverflowMenuItem(resourceId: Int) {
        val overflowMenuItem = binding.overflowMenuItem
        if (resourceId == 0) {
            overflowMenuItem.gone()
        } else {
            overflowMenuItem.setImageResource(resourceId)
            overflowMenuItem.visible()
        }
    }

    private fun setOverflowMenuItem(drawableIcon: Drawable?) {
        val overflowMenuItem = binding.overflowMenuItem
        if (drawableIcon == null) {
            overflowMenuItem.gone()
        } else {
            overflowMenuItem.setImageDrawable(drawableIcon)
            overflowMenuItem.visible()
        }
    }

    private fun handleActionItemEnabled(typedArray: TypedArray) {
        // Defaults to true when the attribute is missing, so the action item starts enabled at
        // full alpha.
        val isActionEnabled = typedArray.getBoolean(
            R.styleable.SumUpHeaderBar_sumupHeaderBarActionItemEnabled,
            true
        )
        setActionEnabled(isActionEnabled)
    }

    /**
     * Only the enabled state and alpha change; visibility stays with the icon setters, so a hidden
     * item stays hidden when enabled.
     */
    private fun setActionItemEnabled(enabled: Boolean) {
        binding.actionItem.apply {
            isEnabled = enabled
            alpha = if (enabled) ENABLED_ALPHA else DISABLED_ALPHA
        }
    }

    /**
     * Chooses which view gets which look. For Normal, the superscript view gets the body style
     * shrunk to 12sp and the title gets Headline 4. For Swapped the roles flip: the title view
     * becomes the small body text and the superscript view becomes the headline. Any other style
     * value behaves like Normal.
     */
    private fun setTitleSuperscriptTitleStyle(style: SumUpHeaderBarTitleSuperscriptTitleStyle) {
        var titleText = binding.titleText
        var superscriptTitle = binding.superscriptTitleText

        if (style == SumUpHeaderBarTitleSuperscriptTitleStyle.Swapped) {
            titleText = binding.superscriptTitleText
            superscriptTitle = binding.titleText
        }
        superscriptTitle.apply {
            setTextAppearance(R.style.SumUpTextBody)
            // Set after setTextAppearance, which would otherwise overwrite it; the Float setter
            // reads the value as sp.
            textSize = 12f
        }
        titleText.setTextAppearance(R.style.SumUpTextHeadline_4)

    }

    private fun handleHeaderBarStyle(typedArray: TypedArray) {
        // The XML integer is mapped back to an enum entry by matching attributeValue; a missing
        // attribute falls back to Navigational, and first throws if no entry matches the stored
        // value.
        val variantAttribute = typedArray.getInt(
            R.styleable.SumUpHeaderBar_sumupHeaderBarStyle,
            SumUpHeaderBarStyle.Navigational.attributeValue
        )

        SumUpHeaderBarStyle.values().first { it.attributeValue == variantAttribute }.let {
            setHeaderBarStyle(it)
        }
    }

    private fun handleHeaderBarTitleSuperscriptTitleStyle(typedArray: TypedArray) {
        // Same lookup for the title style, with Normal as the fallback when the attribute is
        // missing.
        val variantAttribute = typedArray.getInt(
            R.styleable.SumUpHeaderBar_sumupHeaderBarTitleSuperscriptTitleStyle,
            SumUpHeaderBarTitleSuperscriptTitleStyle.Normal.attributeValue
        )

        SumUpHeaderBarTitleSuperscriptTitleStyle.values.first {
            it.attributeValue == variantAttribute
        }.let {
            setTitleSuperscriptTitleStyle(it)
        }
    }

    private fun setHeaderBarStyle(headerBarStyle: SumUpHeaderBarStyle) {
        // Navigational and Closable share one layout and differ only in the icon each enum entry
        // supplies; BackToHome switches to the chevron and home pair.
        when (headerBarStyle) {
            SumUpHeaderBarStyle.Navigational -> setUpPrimaryNavigationType(headerBarStyle.navigationIcon)
            SumUpHeaderBarStyle.Closable -> setUpPrimaryNavigationType(headerBarStyle.navigationIcon)
            SumUpHeaderBarStyle.BackToHome -> setUpSecondaryNavigationType(headerBarStyle.navigationIcon)
        }
    }

    private fun setUpPrimaryNavigationType(navigationIcon: Int) {
        // Hides the chevron and home views before showing the single navigation icon, so switching
        // away from BackToHome leaves no stale icons.
        setBackToHomeVisibility(View.GONE)
        binding.navigationIcon.visibility = View.VISIBLE
        binding.navigationIcon.setImageResource(navigationIcon)
    }

    private fun setUpSecondaryNavigationType(navigationIcon: Int) {
        // Mirror of the primary setup; only the home icon's image is replaced, and the chevron
        // keeps whatever image the layout gives it.
        binding.navigationIcon.visibility = View.GONE
        setBackToHomeVisibility(View.VISIBLE)
        binding.homeNavigationIcon.apply {
            setImageResource(navigationIcon)
        }
    }

    private fun setBackToHomeVisibility(visibility: Int) {
        binding.chevronNavigationIcon.visibility = visibility
        binding.homeNavigationIcon.visibility = visibility
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The bar's height is forced to the theme's actionBarSize in pixels with EXACTLY, so
        // layout params and content cannot make it taller or shorter.
        val actionBarHeight =
            ViewUtils.obtainDimenAttributeValueInPx(context, R.attr.actionBarSize).toInt()

        val originalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
            widthMeasureSpec,
            MeasureSpec.EXACTLY
        )
        val originalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
            actionBarHeight,
            MeasureSpec.EXACTLY
        )
        super.onMeasure(originalWidthMeasureSpec, originalHeightMeasureSpec)
    }
}
