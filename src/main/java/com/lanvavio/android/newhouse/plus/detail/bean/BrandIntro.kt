/*
 * Groups a brand id, name, logo, link and a mutable list of Intro entries; every property has a
 * default, so it can be built with no arguments.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandIntro(
    var id: String = "",
    var intro: MutableList<Intro> = mutableListOf(),
    var logo: String = "",
    var name: String = "",
    var link_url: String = ""
) : Parcelable
