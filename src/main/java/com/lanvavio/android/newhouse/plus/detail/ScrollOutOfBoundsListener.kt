/*
 * Switches the detail screen between its video area and its detail scroll area when the
 * ScrollWaitView reports an out-of-bounds scroll. Each switch changes some state at once, then
 * schedules a chain of runnables that finishes the layout change and starts or pauses the video.
 * Moving down uses a 20 ms delay and then a post; moving up uses a 75 ms delay and then a post.
 * Both chains read scrollDistance, videoOffset and the activity through this listener.
 */
package com.lanvavio.android.newhouse.plus.detail

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.widget.FixedTextureVideoView
import com.lanvavio.android.newhouse.plus.widget.ScrollWaitView
import com.android.view.BorderScrollView

/**
 * 视频区域与详情滚动区域之间的越界切换监听
 */
class ScrollOutOfBoundsListener(
        activity: NewHouseDetailPlusActivity,
        scrollDistance: Int,
        videoOffset: Int
) : ScrollWaitView.OnOutOfBoundsListener {
    val scrollDistance = scrollDistance
    val videoOffset = videoOffset
    val activity = activity
        /**
         * 底部切换至顶部
         */
        override fun moveDownSwitch(y: Int) {
        activity.isCurVideo = false
        activity.findViewById<View>(R.id.baseInfoLayout).findViewById<ImageView>(R.id.upTag).setImageResource(R.drawable.ic_market_card_up)
        activity.findViewById<FrameLayout>(R.id.videoLayout).visibility = (View.VISIBLE)
        // Example: with scrollDistance 800 and videoOffset 200, the video layout gets 600 here,
        // and ScrollMoveDownRunnable raises it to 800 after 20 ms.
        activity.findViewById<FrameLayout>(R.id.videoLayout).getLayoutParams().height = scrollDistance - videoOffset
        activity.findViewById<BorderScrollView>(R.id.scroll).getLayoutParams().height = scrollDistance
        activity.findViewById<BorderScrollView>(R.id.scroll).requestLayout()
        activity.findViewById<ScrollWaitView>(R.id.bsv_detail).isFling = true
        activity.findViewById<ScrollWaitView>(R.id.bsv_detail).isNeedIntercept = true
        activity.findViewById<BorderScrollView>(R.id.scroll).postDelayed(ScrollMoveDownRunnable(this),20L)
    }

    /**
     * 顶部切换至底部
     */
    override fun moveUpSwitch(y: Int) {
        activity.isCurVideo = true
        activity.findViewById<FixedTextureVideoView>(R.id.fixedTextureVideoView)?.pause()
        // The collapse runs 75 ms later, after this smooth scroll of scrollDistance pixels has
        // been started.
        activity.findViewById<BorderScrollView>(R.id.scroll).smoothScrollBy(0, scrollDistance)
        activity.findViewById<BorderScrollView>(R.id.scroll).postDelayed(ScrollMoveUpRunnable(this), 75)
    }

}
