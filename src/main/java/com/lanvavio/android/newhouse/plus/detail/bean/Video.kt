/*
 * Pairs two strings, handle and origin, as a Parcelable value.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both fields default to empty strings.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Video(
  var handle: String = "",
  var origin: String = ""
) : Parcelable
