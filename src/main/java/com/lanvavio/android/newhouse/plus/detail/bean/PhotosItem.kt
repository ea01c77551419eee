/*
 * Holds one item's image, category, note and video fields as mutable values that Android can write
 * to a Parcel.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property defaults to an empty string or 0, so construction needs no arguments.
 */
@Parcelize
data class PhotosItem(
        var big_img: String = "",
        var cate: String = "",
        var cate_name: String = "",
        var full_url: String = "",
        var id: String = "",
        var note: String = "",
        var small_img: String = "",
        var src_img: String = "",
        var video_type: Int = 0,
        var video_url: String = ""
) : Parcelable
