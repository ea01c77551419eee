/*
 * Video window listener with an empty handler for index changes.
 */
package com.lanvavio.android.video

import drarilix.ycj.videolibrary.listener.VideoWindowListener

internal object OnCreateWindowListener5 : VideoWindowListener{
    override fun onCurrentIndex(p1: Int, p2: Int) {

    }
}
