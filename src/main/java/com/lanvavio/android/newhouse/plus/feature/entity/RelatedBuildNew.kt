/*
 * Immutable value for one building listing: address, name, type, price, region, contact numbers,
 * service hours, media flags and tags. Every field is non-null, and equality and copy cover all of
 * them.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

data class RelatedBuildNew(
        val address: String,
        val address_new: String,
        val area: String,
        val build_name: String,
        val build_type: String,
        val hid: Int,
        val is_article: String,
        val is_full: Int,
        val is_full_720: Int,
        val is_full_sky: Int,
        val is_video: Int,
        val phone: String,
        val phone_str: String,
        val photo_src: String,
        val price: String,
        val price_unit: String,
        val region: String,
        val regionid: Int,
        val room: String,
        val section: String,
        val service_time_end: String,
        val service_time_start: String,
        val status: Int,
        val tag: List<String>,
        val tel_num: Int,
        val video_pic: String
)
