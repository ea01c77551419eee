package com.lanvavio.android.video

import android.widget.ImageView
import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener

internal object VideoPlayActivityOnCreate6 : OnCoverMapImageListener {
    /**
     * Leaves the cover image view as the library set it up.
     */
    override fun onCoverMap(coverMapView: ImageView) {
    }
}
