/*
 * Final step of the move into the detail area: pauses the texture video view if the activity
 * contains one.
 */
package com.lanvavio.android.newhouse.plus.detail

import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.widget.FixedTextureVideoView

internal class ScrollMoveUpPostRunnable(private val  owner: ScrollMoveUpRunnable) :
        Runnable {

    override fun run() {
        owner.listener.activity.findViewById<FixedTextureVideoView>(R.id.fixedTextureVideoView)?.pause()
    }
}
