/*
 * A SnapHelper for SkidLayoutManager that snaps to a position chosen by the layout manager from
 * the fling direction and reports page changes. findTargetSnapPosition only stores the fling
 * velocity in mDirection and returns NO_POSITION, so the fling runs without a preset target. The
 * idle-state snap then calls findSnapView, which passes that velocity to getFixedScrollPosition
 * and resets it. calculateDistanceToFinalSnap gets the distance along the scrolling axis and fires
 * onPageChanged when the target position changes. With any other layout manager nothing snaps.
 */
package com.lanvavio.android.newhouse.plus.widget

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SkidSnapHelper : SnapHelper() {

    /**
     * Optional: it is only invoked after the isInitialized check, so leaving it unset is allowed.
     */
    lateinit var onPageChanged: ((Int) -> Unit)
    private var mDirection: Int = 0
    /**
     * Starts at 0, so a first snap to position 0 fires no callback.
     */
    private var lastPos: Int = 0
    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        if (layoutManager is SkidLayoutManager) {
            val out = IntArray(2)
            if (layoutManager.canScrollHorizontally()) {
                out[0] = layoutManager.calculateDistanceToPosition(
                    layoutManager.getPosition(
                        targetView
                    )
                )
                out[1] = 0
            } else {
                out[0] = 0
                out[1] = layoutManager.calculateDistanceToPosition(
                    layoutManager.getPosition(
                        targetView
                    )
                )
            }
            // Fires once per change, not on every repeated snap to the same item.
            if (layoutManager.getPosition(targetView) != lastPos) {
                lastPos = layoutManager.getPosition(targetView)
                if (this::onPageChanged.isInitialized) {
                    onPageChanged(lastPos)
                }
            }
            return out
        }
        return null
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        Log.d("mDirection", mDirection.toString())
        if (layoutManager is SkidLayoutManager) {
            val scrollPosition = layoutManager.getFixedScrollPosition(mDirection, .95f)
            // Cleared so that a later snap not caused by a fling uses a zero direction.
            mDirection = 0
            val targetView: View? =
                if (scrollPosition != RecyclerView.NO_POSITION) layoutManager.findViewByPosition(
                    scrollPosition
                ) else null
            return targetView
        }
        return null
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        Log.d("mDirection", "findTargetSnapPosition")
        // Only the velocity on the scrolling axis is kept; its sign gives the direction.
        mDirection = if (!layoutManager.canScrollHorizontally()) {
            velocityY
        } else {
            velocityX
        }
        return RecyclerView.NO_POSITION

    }

}
