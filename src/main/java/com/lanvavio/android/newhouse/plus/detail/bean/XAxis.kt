/*
 * Wraps a list of category labels as a Parcelable value.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Categories start as an empty list.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class XAxis(
  var categories: List<String> = ArrayList()
) : Parcelable
