/*
 * Shows one dot per page in a horizontal row, inflated from a layout resource, and marks the
 * current page by widening its dot and running its background TransitionDrawable forward. Each
 * public entry point clears the old dots, rejects counts below one, adds new dots with a click
 * handler and then selects the starting page. The two attach methods also register a page-change
 * listener, so later page changes reselect with animation. The selected field holds the
 * highlighted dot between calls, so selectPage can restore it before highlighting the next one.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.fenvevo.designlib.circuitui.R

/**
 * Milliseconds used for both the background cross-fade and the ChangeBounds width animation when
 * selection is animated; otherwise zero is used.
 */
private const val TRANSITION_DURATION = 200

/**
 * This composite view is an indicator for ViewPager or ViewPager2.
 * Example how to use this composite view:
 * In XML:
 *     <com.fenvevo.designlib.circuitui.components.SumUpCarouselPagination
 *         android:id="@+id/pagination"
 *         android:layout_width="wrap_content"
 *         android:layout_height="wrap_content" />
 * In code:
 *     pagination.attachToViewPager(viewPager)
 *  or
 *     pagination.attachToViewPager2(viewPager2)
 */
class SumUpCarouselPagination @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Null until the first selectPage call. It is not reset by removeAllViews, so the next
     * selectPage first restores the previous dot.
     */
    private var selected: ImageView? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * Attach this indicator to an existing ViewPager.
     */
    fun attachToViewPager(viewPager: ViewPager) {
        // Clearing first lets the same indicator be attached again without duplicating dots.
        removeAllViews()
        val adapter = viewPager.adapter
        if (adapter == null || adapter.count < 1) {
            throw IllegalArgumentException("Can't attach to ViewPager with empty adapter")
        }
        // A click only scrolls the pager. The pager's listener below then calls selectPage, which
        // moves the highlight.
        addPages(adapter.count) { pageNumber: Int -> viewPager.setCurrentItem(pageNumber, true) }
        // The starting selection is not animated because showAnimation defaults to false.
        selectPage(viewPager.currentItem)

        // The listener is added but never removed, so attaching twice to one pager registers two
        // listeners.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPage(position, showAnimation = true)
            }
        })
    }

    /**
     * Attach this indicator to an existing ViewPager2.
     */
    fun attachToViewPager2(viewPager2: ViewPager2) {
        // Same flow as attachToViewPager, using itemCount and registerOnPageChangeCallback
        // instead.
        removeAllViews()
        val adapter = viewPager2.adapter
        if (adapter == null || adapter.itemCount < 1) {
            throw IllegalArgumentException("Can't attach to ViewPager2 with empty adapter")
        }
        addPages(adapter.itemCount) { pageNumber: Int -> viewPager2.setCurrentItem(pageNumber, true) }
        selectPage(viewPager2.currentItem)

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectPage(position, showAnimation = true)
            }
        })
    }

    /**
     * Show given amount of pages in the indicator.
     */
    fun showPages(pagesCount: Int, selectedPage: Int, onPageClicked: (pageNumber: Int) -> Unit) {
        removeAllViews()
        // This check runs after removeAllViews, so a count of 0 leaves the row empty before it
        // throws.
        if (pagesCount < 1) {
            throw IllegalArgumentException("Can't show less than 1 indicator")
        }
        // Here a click only calls onPageClicked, so the caller must call selectPage to move the
        // highlight.
        addPages(pagesCount) { pageNumber: Int -> onPageClicked(pageNumber) }
        selectPage(selectedPage)
    }

    private fun addPages(pagesCount: Int, onPageClicked: (pageNumber: Int) -> Unit) {
        for (pageNumber in 0 until pagesCount) {
            // Passing this as root with attachToRoot false gives the item this layout's
            // LayoutParams, which is why the cast below works.
            val view = LayoutInflater.from(context).inflate(R.layout.sumup_carousel_pagination_item, this, false)
            view.setOnClickListener { onPageClicked(pageNumber) }
            addView(view)

            // For 3 pages, dots 1 and 2 get a left margin and dot 0 gets none, so margins only
            // appear between dots.
            if (pageNumber != 0) {
                val layoutParams = view.layoutParams as LayoutParams
                layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.sumup_carousel_pagination_item_margin)
            }
        }
    }

    fun selectPage(position: Int, showAnimation: Boolean = false) {
        // A position at or beyond childCount makes getChildAt return null, and the cast to
        // ImageView throws.
        if (position < 0) {
            throw IllegalArgumentException("Can't select negative position")
        }
        val duration = if (showAnimation) TRANSITION_DURATION else 0

        // The previous dot returns to the base size and its drawable reverses, which requires the
        // item background to be a TransitionDrawable.
        selected?.let { prevSelectedImageView ->
            prevSelectedImageView.layoutParams.width = prevSelectedImageView.resources.getDimensionPixelSize(R.dimen.sumup_carousel_pagination_item_size)
            prevSelectedImageView.requestLayout()
            (prevSelectedImageView.background as TransitionDrawable).reverseTransition(duration)
        }

        selected = getChildAt(position) as ImageView
        selected?.let { currentSelectedImageView ->
            currentSelectedImageView.layoutParams.width =
                currentSelectedImageView.resources.getDimensionPixelSize(R.dimen.sumup_carousel_pagination_item_width_selected)
            currentSelectedImageView.requestLayout()
            (currentSelectedImageView.background as TransitionDrawable).startTransition(duration)
        }

        // Layout has only been requested so far, so the captured start bounds still hold the old
        // widths and ChangeBounds animates to the new ones.
        TransitionManager.beginDelayedTransition(
            this,
            ChangeBounds().apply { this.duration = duration.toLong() },
        )
    }
}
