/*
 * Parcelable report bean that links an id to image URL strings and to content titles from the
 * feature entity package.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import com.lanvavio.android.newhouse.plus.feature.entity.ContentTitle
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Report(
    var id: String = "",
    var build_image_urls: List<String> = arrayListOf(),
    var content_title: List<ContentTitle> = arrayListOf()
) : Parcelable
