/*
 * Delayed second step of moving from the video area to the detail scroll area, queued by
 * ScrollOutOfBoundsListener.moveUpSwitch. It switches the up tag to the put-away icon, clears
 * isCurVideo, enables fling, and hides the video layout with zero height. It then sets the scroll
 * view's height to videoOffset, logs the brand showcase scroll, and posts ScrollMoveUpPostRunnable
 * to pause the video.
 */
package com.lanvavio.android.newhouse.plus.detail

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.plus.widget.ScrollWaitView
import com.android.view.BorderScrollView

/**
 * 滚动向上
 */
internal class ScrollMoveUpRunnable(listener: ScrollOutOfBoundsListener) : Runnable {
    val listener = listener
    override fun run() {
        listener.activity.findViewById<View>(R.id.baseInfoLayout).findViewById<ImageView>(R.id.upTag).setImageResource(R.drawable.ic_market_card_put_away)
        listener.activity.isCurVideo = false
        listener.activity.findViewById<ScrollWaitView>(R.id.bsv_detail).isFling = true
        listener.activity.findViewById<FrameLayout>(R.id.videoLayout).visibility = View.GONE
        listener.activity.findViewById<FrameLayout>(R.id.videoLayout).getLayoutParams().height = 0
        // The scroll view's parent must be a LinearLayout, else this cast throws
        // ClassCastException.
        var layoutParams = listener.activity.findViewById<BorderScrollView>(R.id.scroll).getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.height = listener.videoOffset
        DataPushUtil.scroll(listener.activity, "品牌展示")
        listener.activity.findViewById<BorderScrollView>(R.id.scroll).post(ScrollMoveUpPostRunnable(this))
    }
}
