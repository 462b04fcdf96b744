/*
 * A vertical LinearLayout that shows at most three notification toasts at a time and queues the
 * rest. submitNotification ignores configs already on screen. Otherwise it slides a new toast in
 * at the top or, when three are showing, queues the config unless it is already queued. Each
 * toast's view tag holds its config, which is how on-screen duplicates are found. A toast leaves
 * when its dismiss icon is tapped or, for non-Alert styles, after five seconds. Once its slide-out
 * animation ends and it is removed, the next queued config is shown.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SumUpNotificationToastStyle
import com.fenvevo.designlib.circuitui.utils.ViewUtils
import java.util.ArrayDeque
import java.util.Queue
import java.util.concurrent.TimeUnit

public class StackOfToastsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Half the device screen height in pixels, taken from the system display metrics rather than
     * from this view's size. Toasts slide in from this offset and slide out to it.
     */
    private val halfOfScreen: Float
    /**
     * FIFO of configs that arrived while three toasts were showing. It is drained one config per
     * removed toast.
     */
    private val waitingQueue: Queue<SumUpToastConfig>

    init {
        orientation = VERTICAL
        // Dividers appear only between toasts, which gives the toasts vertical spacing.
        showDividers = SHOW_DIVIDER_MIDDLE

        // Initialize with an empty waiting queue
        waitingQueue = ArrayDeque()

        // Initialize Divider
        setDividerDrawable(
            ShapeDrawable().apply {
                // The divider is a transparent square whose sides equal the toast vertical
                // padding, so it adds space without drawing a visible line.
                shape = RectShape()
                // Height of the divider
                intrinsicHeight = resources.getDimensionPixelSize(
                    R.dimen.sumup_notification_toast_vertical_padding
                )
                intrinsicWidth = resources.getDimensionPixelSize(
                    R.dimen.sumup_notification_toast_vertical_padding
                )
                // Color of the divider
                paint.color = ViewUtils.getColorFromAttr(
                    context,
                    R.attr.circuitUi_tokens_background_Transparent
                )
            }
        )

        halfOfScreen = Resources.getSystem().displayMetrics.heightPixels / 2f
    }

    /**
     * Iterates over the child views in index order. remove deletes the child most recently
     * returned and steps the index back, so the next call does not skip a view.
     */
    private operator fun ViewGroup.iterator(): MutableIterator<View> {
        return object : MutableIterator<View> {
            private var index = 0

            override fun hasNext(): Boolean {
                return index < childCount
            }

            override fun next(): View {
                return getChildAt(index++)
                    ?: throw IndexOutOfBoundsException("Index: $index, Size: $childCount")
            }

            override fun remove() {
                removeViewAt(--index)
            }
        }
    }

    /**
     * Wraps the iterator in a Sequence, so each pass reads the children present at that moment.
     */
    private fun ViewGroup.getChildren(): Sequence<View> {
        return object : Sequence<View> {
            override fun iterator() = this@getChildren.iterator()
        }
    }

    /**
     * Adds a new SumUpToastConfig to be displayed on UI.
     *
     * @param config config to be added.
     */
    public fun submitNotification(config: SumUpToastConfig) {
        // Example: with three toasts showing, a new fourth config is queued. Submitting it again
        // changes nothing, and it appears when one of the three is removed. Duplicates are judged
        // by the config's equals.
        if (!isOnUI(config)) {
            if (childCount < 3) {
                addToast(config = config)
            } else {
                if (!waitingQueue.contains(config)) {
                    waitingQueue.add(config)
                }
            }
        }
    }

    /**
     * Adds a list of new SumUpToastConfig to be displayed on UI.
     *
     * @param configs configs to be added.
     */
    public fun submitNotifications(configs: Iterable<SumUpToastConfig>) {
        configs.forEach { submitNotification(it) }
    }

    private fun isOnUI(config: SumUpToastConfig): Boolean {
        // Every child must carry a SumUpToastConfig tag, as fromConfig sets it. A child without
        // such a tag makes this cast throw.
        return config in getChildren().map { it.tag as SumUpToastConfig }
    }

    private fun fromConfig(sumupToastConfig: SumUpToastConfig): SumUpNotificationToast {
        return SumUpNotificationToast(context).apply {
            tag = sumupToastConfig
            setToastStyle(sumupToastConfig.style)
            // A null title or description returns from let early, so its setter is never called.
            sumupToastConfig.title.let { title ->
                setTitle(title?.toString() ?: return@let)
            }
            sumupToastConfig.description.let { description ->
                setDescription(description?.toString() ?: return@let)
            }
            setDismissIconVisibility(visible = sumupToastConfig.dismissibleByUser)
            // Inside apply, this is the new toast, so a tap on its dismiss icon removes that
            // toast.
            setOnDismissClickedListener {
                removeToast(this)
            }

            // Alert toasts stay until the user dismisses them. The timer is posted on the layout,
            // so it still fires after an earlier dismiss, and removeToast then finds the toast
            // detached.
            if (sumupToastConfig.style != SumUpNotificationToastStyle.Alert) {
                this@StackOfToastsLayout.postDelayed({
                    removeToast(this)
                }, TimeUnit.SECONDS.toMillis(5))
            }
        }
    }

    /**
     * Slides the toast down by half the screen and removes it only after the animation ends.
     */
    private fun removeToast(toast: SumUpNotificationToast) {
        toast.animate()
            .translationY(halfOfScreen)
            .withEndAction {
                // The parent check turns a second removal of the same toast, such as a dismiss tap
                // followed by the five-second timeout, into a no-op. This keeps the queue from
                // advancing twice.
                if (toast.parent === this@StackOfToastsLayout) {
                    removeView(toast)

                    // Check if there is any more waiting
                    processWaitingQueue()
                }
            }
            .start()
    }

    private fun processWaitingQueue() {
        // poll returns null when the queue is empty, and then nothing is added.
        waitingQueue.poll()
            ?.let(::addToast)
    }

    private fun addToast(config: SumUpToastConfig) {
        val notificationToast = fromConfig(config).also {
            // Index 0 places the newest toast at the top of the stack.
            addView(it, 0)
        }
        notificationToast.playAddAnimation()
    }

    private fun SumUpNotificationToast.playAddAnimation() {
        // The toast starts half a screen below its slot and animates up to its resting position.
        translationY = halfOfScreen
        animate().translationY(0f).start()
    }
}
