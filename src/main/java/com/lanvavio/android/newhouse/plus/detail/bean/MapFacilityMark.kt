/*
 * Holds one facility point for a map: its name and address, coordinates as strings, and distance
 * as both a number and display text.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

data class MapFacilityMark(
        val address: String,
        val distance: Int,
        val distance_text: String,
        val facility_id: String,
        val id: Int,
        val lat: String,
        val lng: String,
        val name: String,
        val sub_type: String,
        val type: Int
)
