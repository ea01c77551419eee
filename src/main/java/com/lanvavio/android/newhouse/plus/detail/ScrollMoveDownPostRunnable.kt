/*
 * Last step of the move back to the video area. It runs after the video layout has been resized.
 * It logs a downward scroll for the brand showcase section. Then, only when the activity has a
 * base info widget whose hasVideo is true, it pins the texture view's buffer size to its current
 * width and height, redraws the view and starts playback.
 */
package com.lanvavio.android.newhouse.plus.detail

import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.plus.widget.FixedTextureVideoView

/**
 * 滚动向下切换
 */
internal class ScrollMoveDownPostRunnable(private val owner: ScrollMoveDownRunnable) :
        Runnable {

    override fun run() {
        DataPushUtil.scroll(owner.listener.activity, "品牌展示", "下滑")
        owner.listener.activity.baseInfoWidget?.let {
            if (it.hasVideo) {
                val fixedTextureVideoView = owner.listener.activity.findViewById<FixedTextureVideoView>(R.id.fixedTextureVideoView)
                fixedTextureVideoView?.setFixedSize(owner.listener.activity.findViewById<FixedTextureVideoView>(R.id.fixedTextureVideoView).width, owner.listener.activity.findViewById<FixedTextureVideoView>(R.id.fixedTextureVideoView).height)
                owner.listener.activity.findViewById<FixedTextureVideoView>(R.id.fixedTextureVideoView)?.invalidate()
                owner.listener.activity.findViewById<FixedTextureVideoView>(R.id.fixedTextureVideoView)?.start()
            }
        }
    }
}
