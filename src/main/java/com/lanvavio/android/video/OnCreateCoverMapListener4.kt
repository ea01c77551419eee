/*
 * Cover image listener that leaves the supplied ImageView untouched when asked to fill it.
 */
package com.lanvavio.android.video

import android.widget.ImageView
import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener

internal object OnCreateCoverMapListener4 : OnCoverMapImageListener {
    override fun onCoverMap(p1: ImageView) {

    }

}
