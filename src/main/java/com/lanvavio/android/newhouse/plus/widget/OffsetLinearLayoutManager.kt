/*
 * A LinearLayoutManager that works out the vertical scroll offset from item heights it has
 * recorded, instead of the default estimate. After each layout pass, onLayoutCompleted stores the
 * height of every visible item in heightMap, keyed by adapter position.
 * computeVerticalScrollOffset then adds up the stored heights of all items above the first visible
 * one and subtracts that item's top. An item that has never been laid out counts as zero height,
 * so the offset undercounts until the user has scrolled past it.
 */
package com.lanvavio.android.newhouse.plus.widget

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OffsetLinearLayoutManager(context: Context) :
    LinearLayoutManager(context) {
    /**
     * Position to last measured height; entries are overwritten on each layout and never removed.
     */
    private val heightMap = HashMap<Int, Int>()
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        try {
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            val firstVisibleItemView = findViewByPosition(firstVisibleItemPosition)
            var previousItemsHeight: Int = 0
            for (i in 0 until firstVisibleItemPosition) {
                previousItemsHeight += (heightMap[i] ?: 0)
            }
            val scrollOffset = when (firstVisibleItemView) {
                null -> 0
                else -> firstVisibleItemView.top
            }
            // Example: items 0 to 2 stored at 100 each, first visible is 3 with top -40, giving
            // 300 - (-40) = 340.
            return previousItemsHeight - scrollOffset
        } catch (e: Exception) {
        }
        return 0
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        var firstVisibleItemPosition = findFirstVisibleItemPosition()
        val lastVisibleItemPosition = findLastVisibleItemPosition()
        // Both finders return NO_POSITION when nothing is visible, so this skips recording.
        if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
            if (lastVisibleItemPosition >= firstVisibleItemPosition) {
                while (firstVisibleItemPosition <= lastVisibleItemPosition) {
                    findViewByPosition(firstVisibleItemPosition)?.let {
                        heightMap[firstVisibleItemPosition] = it.height
                    }
                    firstVisibleItemPosition++
                }
            }
        }
    }
}
