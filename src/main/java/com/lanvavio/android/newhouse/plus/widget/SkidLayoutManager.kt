package com.lanvavio.android.newhouse.plus.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 建商品牌卡片的橫向 LayoutManager: 卡片依序排開, 離左邊起點越遠的卡片越小 (最小 MIN_SCALE),
 * 停止滑動時由 mSkidSnapHelper 對齊到一張卡片.
 */
class SkidLayoutManager : RecyclerView.LayoutManager() {

    companion object {
        const val MIN_SCALE = 0.85f
    }

    val mSkidSnapHelper = SkidSnapHelper()

    /**
     * 已橫向滑動的距離 (px)
     */
    private var mScrollOffset = 0
    private var mItemWidth = 0
    private var mItemHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        mSkidSnapHelper.attachToRecyclerView(view)
    }

    override fun canScrollHorizontally(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            mScrollOffset = 0
            return
        }
        if (mItemWidth == 0) {
            val first = recycler.getViewForPosition(0)
            measureChildWithMargins(first, 0, 0)
            mItemWidth = getDecoratedMeasuredWidth(first)
            mItemHeight = getDecoratedMeasuredHeight(first)
            recycler.recycleView(first)
        }
        mScrollOffset = mScrollOffset.coerceIn(0, maxOffset())
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val target = (mScrollOffset + dx).coerceIn(0, maxOffset())
        val consumed = target - mScrollOffset
        mScrollOffset = target
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        mScrollOffset = (position * mItemWidth).coerceIn(0, maxOffset())
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        recyclerView.smoothScrollBy(calculateDistanceToPosition(position), 0)
    }

    /**
     * 從目前位置滑到 position 那張卡片所需的距離
     */
    fun calculateDistanceToPosition(position: Int): Int {
        return position * mItemWidth - mScrollOffset
    }

    /**
     * 停止滑動時應對齊的卡片: direction > 0 (向左滑) 時超過 1 - fixValue 就進到下一張,
     * direction < 0 時退回上一張, 沒有方向時取最近的一張
     */
    fun getFixedScrollPosition(direction: Int, fixValue: Float): Int {
        if (mItemWidth == 0 || itemCount == 0) {
            return RecyclerView.NO_POSITION
        }
        val current = mScrollOffset.toFloat() / mItemWidth
        val position = when {
            direction > 0 -> (current + fixValue).toInt()
            direction < 0 -> (current + 1 - fixValue).toInt()
            else -> Math.round(current)
        }
        return position.coerceIn(0, itemCount - 1)
    }

    private fun maxOffset(): Int = ((itemCount - 1) * mItemWidth).coerceAtLeast(0)

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        if (mItemWidth == 0) {
            return
        }
        val first = (mScrollOffset / mItemWidth).coerceAtLeast(0)
        val last = ((mScrollOffset + width) / mItemWidth + 1).coerceAtMost(itemCount - 1)
        for (i in first..last) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val left = paddingLeft + i * mItemWidth - mScrollOffset
            val top = paddingTop
            layoutDecoratedWithMargins(view, left, top, left + mItemWidth, top + mItemHeight)
            scaleChild(view, left - paddingLeft)
        }
    }

    /**
     * 起點位置的卡片原尺寸, 往右每一張寬度的距離縮小一些
     */
    private fun scaleChild(view: View, distance: Int) {
        val fraction = (Math.abs(distance).toFloat() / mItemWidth).coerceAtMost(1f)
        val scale = 1f - (1f - MIN_SCALE) * fraction
        view.pivotX = 0f
        view.pivotY = mItemHeight / 2f
        view.scaleX = scale
        view.scaleY = scale
    }
}
