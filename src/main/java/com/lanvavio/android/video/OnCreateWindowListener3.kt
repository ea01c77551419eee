/*
 * Video window listener that does nothing when told the current index.
 */
package com.lanvavio.android.video

import drarilix.ycj.videolibrary.listener.VideoWindowListener

internal object OnCreateWindowListener3 : VideoWindowListener{
    override fun onCurrentIndex(p1: Int, p2: Int) {

    }
}
