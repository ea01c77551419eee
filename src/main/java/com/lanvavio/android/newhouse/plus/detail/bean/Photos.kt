/*
 * Bundles photo items with their tags in two lists that default to empty, so the whole set can be
 * passed through an Android Parcel.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parceling code from the two constructor lists.
 */
@Parcelize
data class Photos(
        var items: MutableList<PhotosItem> = ArrayList(),
        var tags: MutableList<Tag> = ArrayList()) : Parcelable
