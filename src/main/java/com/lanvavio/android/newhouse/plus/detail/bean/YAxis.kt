/*
 * Wraps one Axis value under price as a Parcelable.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Axis must be a type Parcelize can write; price defaults to a new Axis().
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class YAxis(
  var price: Axis = Axis()
) : Parcelable
