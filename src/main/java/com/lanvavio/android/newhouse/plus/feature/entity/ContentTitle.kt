/*
 * Parcelable type and title pair; both default to empty, allowing no-argument construction.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContentTitle(var type: String = "", var title: String = ""):Parcelable
