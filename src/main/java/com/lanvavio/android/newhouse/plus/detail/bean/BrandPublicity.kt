/*
 * Gathers builder and entry identifiers, a description, image and label string lists, a logo and a
 * nested Video, all defaulted.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandPublicity(
    var builder_id: String = "",
    var builder_name: String = "",
    var desc: String = "",
    var hid: String = "",
    var id: String = "",
    var images: MutableList<String> = mutableListOf(),
    var labels: MutableList<String> = mutableListOf(),
    var logo: String = "",
    var video: Video = Video()
) : Parcelable
