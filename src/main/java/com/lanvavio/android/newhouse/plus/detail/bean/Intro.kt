/*
 * Parcelable record of desc, id, image and title strings plus the Int is_video_logo, all defaulted
 * so Intro() needs no arguments.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Intro(
    var desc: String = "",
    var id: String = "",
    var image: String = "",
    var is_video_logo: Int = 0,
    var title: String = ""
) : Parcelable
