/*
 * Calls a load callback when the user scrolls down near the end of a RecyclerView list. onScrolled
 * picks a check that matches the layout manager, then sets isLoading before calling load. After
 * that, no further loads are triggered until the caller calls itemsLoaded, so that call must
 * follow every load, including failed ones.
 */
package com.fenvevo.base.common.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreListener(
    private val loadMoreThreshold: Int = 5,
    private val load: () -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * This is the only guard against repeated loads. It turns true just before load() and turns
     * false only in itemsLoaded().
     */
    private var isLoading: Boolean = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only downward scrolls can trigger a load. Upward scrolls and layout passes with dy of 0
        // are ignored.
        if (dy > 0) {
            // GridLayoutManager extends LinearLayoutManager, so the grid branch must stay first or
            // grids would take the linear check.
            val loadMore = when (recyclerView.layoutManager) {
                is GridLayoutManager -> shouldLoadMoreItems(
                    recyclerView.getGridLayoutManager().findLastVisibleItemPosition(),
                    recyclerView.getGridLayoutManager().itemCount
                )
                is LinearLayoutManager -> shouldLoadMoreItems(
                    recyclerView.getLinearLayoutManager().itemCount,
                    recyclerView.childCount,
                    recyclerView.getLinearLayoutManager().findFirstVisibleItemPosition()
                )
                else -> false
            }
            if (loadMore) {
                isLoading = true
                load()
            }
        }
    }

    private fun RecyclerView.getGridLayoutManager() = layoutManager as GridLayoutManager
    private fun RecyclerView.getLinearLayoutManager() = layoutManager as LinearLayoutManager

    /**
     * Grids ignore loadMoreThreshold and load only once the last item is visible. For example,
     * with 20 items a load fires when the last visible position reaches 19.
     */
    private fun shouldLoadMoreItems(lastVisibleItemPosition: Int, currentItemCount: Int) =
        !isLoading && lastVisibleItemPosition >= currentItemCount - 1

    /**
     * Example: 50 items, 10 attached children and first visible position 36 give 40 <= 41, so a
     * load fires. A list that fits on screen never loads.
     */
    private fun shouldLoadMoreItems(
        currentItemCount: Int,
        visibleItemCount: Int,
        firstVisibleItemPosition: Int
    ) = !isLoading &&
        currentItemCount > visibleItemCount &&
        currentItemCount - visibleItemCount <= firstVisibleItemPosition + loadMoreThreshold

    fun itemsLoaded() {
        isLoading = false
    }
}
