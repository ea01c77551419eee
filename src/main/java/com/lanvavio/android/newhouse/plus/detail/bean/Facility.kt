/*
 * Three MapFacilityMark lists and a total; it is not Parcelable and has no defaults, so all four
 * values are required.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

data class Facility(
    val education: List<MapFacilityMark>,
    val life: List<MapFacilityMark>,
    val total: Int,
    val traffic: List<MapFacilityMark>

)
