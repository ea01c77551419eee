/*
 * Video window listener whose index callback ignores both values entirely.
 */
package com.lanvavio.android.video

import drarilix.ycj.videolibrary.listener.VideoWindowListener

internal object OnCreateWindowListener1 : VideoWindowListener{
    override fun onCurrentIndex(p1: Int, p2: Int) {

    }
}
