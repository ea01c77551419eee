/*
 * Holds a series title, type, integer deal and three value lists as a Parcelable, so it can travel
 * in a Bundle or Intent.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so a no-argument constructor exists; the lists start empty.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Sery(
  var deal: Int = 0,
  var price: List<String> = ArrayList(),
  var title: String = "",
  var type: String = "",
  var virtual_prices: List<String> = ArrayList(),
  var virtual_status: List<Int> = ArrayList()
) : Parcelable
