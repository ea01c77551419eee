/*
 * Single callback delivering a bitmap loaded from the network, possibly null.
 */
package com.lanvavio.plugin.share.instagram

import android.graphics.Bitmap

interface ImageNetworkLoadResult {

    fun callBack(bitmap: Bitmap?)
}
