/*
 * A shared listener that discards every current-index and total update.
 */
package com.lanvavio.android.video

import drarilix.ycj.videolibrary.listener.VideoWindowListener

internal object EmptyVideoWindowListener : VideoWindowListener {
    override fun onCurrentIndex(index: Int, total: Int) {

    }
}
