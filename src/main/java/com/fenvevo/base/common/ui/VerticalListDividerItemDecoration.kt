/*
 * Adds vertical spacing around each list item and draws a divider drawable under each attached
 * child, spanning from startMargin to the right edge minus padding and endMargin. getItemOffsets
 * reserves the space and onDrawOver paints the divider on top of the items. The last item's
 * divider can be left out with showLastDivider.
 */
package com.fenvevo.base.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvevo.base.common.R

class VerticalListDividerItemDecoration(
    context: Context,
    private val startMargin: Int = 0,
    private val endMargin: Int = 0,
    private val verticalSpaceHeight: Int = 0,
    private val showDivider: Boolean = true,
    private val showLastDivider: Boolean = true

) : RecyclerView.ItemDecoration() {

    /**
     * Loaded once from the constructor's context and reused for every child on every draw pass.
     */
    private val divider: Drawable? = ResourcesCompat.getDrawable(
        context.resources,
        R.drawable.vertical_list_divider_background,
        null
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each item gets this space both above and below, so two adjacent items are 2 *
        // verticalSpaceHeight apart.
        outRect.top = verticalSpaceHeight
        outRect.bottom = verticalSpaceHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (showDivider) {
            val left = startMargin
            val right = parent.width - parent.paddingRight - endMargin

            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                // With showLastDivider off and 10 items this is 9, so position 9 is skipped. With
                // it on the value is 10, which no adapter position matches, so every item gets a
                // divider.
                val lastPositionToDrawDivider = parent.layoutManager?.itemCount
                    ?.minus(if (showLastDivider) 0 else 1) ?: 0

                // Children without an adapter position, such as items being removed, are skipped.
                if (position < 0 || position == lastPositionToDrawDivider) continue

                val params = child.layoutParams as RecyclerView.LayoutParams

                // The divider starts below the child's bottom margin and its bottom spacing, so it
                // sits at the top of the next item's top spacing.
                val top = child.bottom + params.bottomMargin + verticalSpaceHeight
                val bottom = top + divider!!.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }
}
