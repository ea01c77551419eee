/*
 * Immutable Parcelable holder of service-time strings; even the is_service_time flag is text, not
 * Boolean.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServiceTime(
    val is_service_time: String = "",
    val service_time: String = "",
    val service_time_end: String = "",
    val service_time_start: String = ""
): Parcelable
