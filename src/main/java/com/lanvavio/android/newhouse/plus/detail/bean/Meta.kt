/*
 * Holds text metadata for a page, a title, keywords, a description and og_ fields; @Parcelize lets
 * it pass between Android components.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Meta(
    var title: String = "",
    var keywords: String = "",
    var description: String = "",
    var og_title: String = "",
    var og_description: String = "",
    var og_url: String = "",
    var og_photo: String = ""
) : Parcelable
