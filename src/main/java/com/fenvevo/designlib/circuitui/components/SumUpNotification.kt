/*
 * Builds snackbar and toast notifications that share one inflated notification layout. Both
 * builders fill the layout's title, description and icon views from a SumUpToastConfig. They also
 * give it a background whose stroke takes the style's highlight color. Only the snackbar wires up
 * a dismiss button. The snackbar replaces the children of Material's snackbar view with this
 * layout, while the toast sets it as a custom toast view and retries inflation with a themed
 * context if the first attempt fails. Neither builder shows the result; the caller must call
 * show().
 */
package com.fenvevo.designlib.circuitui.components

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.utils.ViewUtils

/**
 * Provides customizable snackbar and toast notifications.
 * See: [SumUpToastConfig]
 */
@SuppressLint("PrivateResource")
object SumUpNotification {

    /** Creates a customisable Snackbar */
    @SuppressLint("PrivateResource")
    fun snackbar(
        context: Context,
        config: SumUpToastConfig
    ): Snackbar? {
        // Snackbar
        val snackbar = createSnackbar(context, config.dismissibleByUser) ?: return null

        // Layout
        val snackbarLayout = getNotificationLayout(context) ?: return null
        showTitle(snackbarLayout, config.title?.toString())
        showDescription(snackbarLayout, config.description?.toString())
        // The button is visible only when dismissibleByUser is true. That same flag makes
        // createSnackbar choose an indefinite duration, so the button is how such a snackbar
        // closes without code.
        showDismissButton(snackbarLayout, config.dismissibleByUser) { snackbar.dismiss() }
        showNotificationIcon(
            snackbarLayout,
            config.style.notificationIcon,
            config.style.highlightColorAttrRes
        )

        snackbarLayout.background = gradientDrawable(context, config)

        // getDimension returns pixels as a float. The value is applied below as bottom padding,
        // which lifts the custom layout inside the snackbar; toInt truncates, so 48.7 becomes 48.
        val navbarHeight =
            context.resources.getDimension(R.dimen.sumup_snack_bar_margin_bottom)
        // This cast throws ClassCastException if Material's snackbar view is not a
        // Snackbar.SnackbarLayout.
        val snackbarView = snackbar.view as Snackbar.SnackbarLayout
        // A transparent background leaves only the custom layout's rounded drawable visible.
        snackbar.view.setBackgroundColor(Color.TRANSPARENT)
        snackbarView.setPadding(0, 0, 0, navbarHeight.toInt())
        // Dropping Material's own children removes its text and action views, so the empty text
        // given to Snackbar.make never appears. The custom layout becomes the only child.
        snackbarView.removeAllViews()
        snackbarView.addView(snackbarLayout, 0)

        return snackbar
    }

    /** Creates a customisable Toast */
    @SuppressLint("PrivateResource")
    fun toast(
        context: Context,
        config: SumUpToastConfig,
        fallbackTheme: Resources.Theme? = null
    ): Toast {
        // Layout; falls back to a themed context when the layout can't be inflated
        var toastContext: Context = context
        // A null result is turned into an InflateException, so a thrown exception and a null both
        // lead to one retry with a ContextThemeWrapper. A second throw is not caught, and a second
        // null fails at the !!. toastContext is reassigned so that the background, the Toast and
        // the margin below all use the context that actually inflated the layout.
        val toastLayout: View =
            try {
                getNotificationLayout(toastContext)
                    ?: throw InflateException()
            } catch (e: InflateException) {
                toastContext = getFallbackContextWrapper(fallbackTheme, context)
                getNotificationLayout(toastContext)!!
            }

        showTitle(toastLayout, config.title?.toString())
        showDescription(toastLayout, config.description?.toString())
        showNotificationIcon(
            toastLayout,
            config.style.notificationIcon,
            config.style.highlightColorAttrRes
        )

        toastLayout.background = gradientDrawable(toastContext, config)

        val toast = Toast(toastContext)
        toast.view = toastLayout
        toast.duration = Toast.LENGTH_LONG
        // The toast is anchored at the bottom center and raised by the margin dimension, in
        // pixels.
        toast.setGravity(
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            toastContext.resources.getDimension(R.dimen.sumup_simple_toast_margin_bottom).toInt()
        )

        return toast
    }

    /** Creates a snackbar based on the context and if the snackbar is dismissible */
    private fun createSnackbar(context: Context, dismissibleByUser: Boolean): Snackbar? {
        // Returns null, which makes snackbar() return null, when the context is not an Activity or
        // the content view's first child is missing or not a ViewGroup. The snackbar attaches to
        // that first child.
        val contentView =
            (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val topView = contentView.getChildAt(0) as? ViewGroup ?: return null

        // Dismissible snackbars stay until dismissed; the others hide after LENGTH_LONG.
        val duration = if (dismissibleByUser) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
        return Snackbar.make(topView, "", duration)
    }

    /**
     * Inflating with a null parent leaves the view unattached, so each builder attaches it itself.
     */
    @SuppressLint("InflateParams")
    private fun getNotificationLayout(context: Context): View? =
        LayoutInflater.from(context).inflate(
            R.layout.sumup_notification_toast,
            null
        )

    /**
     * Without a caller theme, the library's CircuitUITheme is used for the retry.
     */
    private fun getFallbackContextWrapper(
        fallbackTheme: Resources.Theme?,
        context: Context
    ) = if (fallbackTheme == null) {
        ContextThemeWrapper(context, R.style.CircuitUITheme)
    } else {
        ContextThemeWrapper(context, fallbackTheme)
    }

    /**
     * Creates drawable for the background of the notification rectangle with its stroke
     * based on its config [SumUpToastConfig]
     */
    private fun gradientDrawable(context: Context, config: SumUpToastConfig): GradientDrawable =
        ContextCompat
            .getDrawable(
                context,
                R.drawable.sumup_notification_toast_background
            )?.let { gradient ->
                gradient as GradientDrawable
                // The drawable is cast to GradientDrawable, so any other type throws, and a null
                // from getDrawable fails at the !!. The stroke color comes from the same highlight
                // attribute that tints the icon.
                gradient.apply {
                    setStroke(
                        context.resources.getDimension(
                            R.dimen.sumup_notification_toast_stroke_size
                        ).toInt(),
                        ViewUtils.getColorFromAttr(context, config.style.highlightColorAttrRes)
                    )
                }
            }!!

    /** Sets the [title] into the text view */
    private fun showTitle(toastLayout: View, title: String?) {
        val titleTextView =
            toastLayout.findViewById<TextView>(R.id.tv_notification_toast_title)
        titleTextView?.apply {
            text = title
            // Null or blank text hides the view; for example, "  " gives GONE. The safe call skips
            // this step if the layout has no such view.
            visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    /** Sets the [description] into the text view */
    private fun showDescription(toastLayout: View, description: String?) {
        val descriptionTextView =
            toastLayout.findViewById<TextView>(R.id.tv_notification_toast_description)
        descriptionTextView?.apply {
            text = description
            visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    /** Shows the button with an x for dismissing */
    private fun showDismissButton(
        toastLayout: View,
        dismissibleByUser: Boolean,
        onDismissAction: (() -> Unit)?
    ) {
        val dismissImageView =
            toastLayout.findViewById<AppCompatImageView>(R.id.iv_notification_toast_dismiss_icon)
        dismissImageView?.apply {
            // The listener is set even when the button is hidden; it only fires while the button
            // is visible.
            setOnClickListener {
                onDismissAction?.invoke()
            }
            visibility = if (dismissibleByUser) View.VISIBLE else View.GONE
        }
    }

    /** Shows the notification icon */
    private fun showNotificationIcon(
        toastLayout: View,
        @DrawableRes notificationIcon: Int,
        highlightColorAttrRes: Int
    ) {
        // The icon is always shown and tinted with the highlight color, matching the stroke.
        toastLayout.findViewById<AppCompatImageView>(R.id.iv_notification_toast_icon)?.apply {
            setImageResource(notificationIcon)
            setColorFilter(ViewUtils.getColorFromAttr(context, highlightColorAttrRes))
            visibility = View.VISIBLE
        }
    }
}
