/*
 * A shared listener that ignores cover-map callbacks and leaves the given ImageView untouched.
 */
package com.lanvavio.android.video

import android.widget.ImageView
import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener

internal object EmptyCoverMapImageListener : OnCoverMapImageListener {
    override fun onCoverMap(coverMapView: ImageView) {
    }
}
