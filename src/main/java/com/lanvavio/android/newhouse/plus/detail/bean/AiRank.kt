/*
 * Holds two integer rank values as a parcelable object; both default to zero.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AiRank(var region_rank: Int = 0, var section_rank: Int = 0) : Parcelable
