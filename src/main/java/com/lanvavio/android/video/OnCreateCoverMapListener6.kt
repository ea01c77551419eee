/*
 * Cover image listener whose callback receives an ImageView and sets nothing on it.
 */
package com.lanvavio.android.video

import android.widget.ImageView
import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener

internal object OnCreateCoverMapListener6 : OnCoverMapImageListener {
    override fun onCoverMap(p1: ImageView) {

    }

}
