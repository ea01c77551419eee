/*
 * Video window listener used for playback that ignores current index updates.
 */
package com.lanvavio.android.video

import drarilix.ycj.videolibrary.listener.VideoWindowListener

internal object PlayVideoWindowListener : VideoWindowListener {

    override fun onCurrentIndex(p1: Int, p2: Int) {

    }
}
