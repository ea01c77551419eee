/*
 * Second step of the move back to the video area. It sets the video layout's height to the
 * listener's full scroll distance and requests layout. It then posts ScrollMoveDownPostRunnable on
 * that layout, which queues video playback behind the layout request.
 */
package com.lanvavio.android.newhouse.plus.detail

import android.widget.FrameLayout
import com.lanvavio.android.house591.R

/**
 * 滚动向下切换
 */
internal class ScrollMoveDownRunnable(listener: ScrollOutOfBoundsListener) : Runnable {
        val listener = listener
    override fun run() {
        var layoutParams = listener.activity.findViewById<FrameLayout>(R.id.videoLayout).getLayoutParams()
        layoutParams.height = listener.scrollDistance
        listener.activity.findViewById<FrameLayout>(R.id.videoLayout).requestLayout()
        listener.activity.findViewById<FrameLayout>(R.id.videoLayout).post(ScrollMoveDownPostRunnable(this))
    }
}
