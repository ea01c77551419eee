/*
 * Immutable record of one recommended entry: identifiers, text, URLs, two string lists and
 * counters, where only browse_num is an Int and the other counts are Strings.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

/**
 * No property is nullable or defaulted, so every field must be given.
 */
data class RecomNew(
    val author: String,
    val browse_num: Int,
    val browse_num_txt: String,
    val browsenum: String,
    val cover: List<String>,
    val date: String,
    val description: String,
    val first_tag: String,
    val id: String,
    val jump_id: String,
    val news_id: String,
    val news_url: String,
    val play_num: String,
    val play_num_third: String,
    val play_num_third_txt: String,
    val play_num_txt: String,
    val praise_num: String,
    val praise_num_txt: String,
    val share_num: String,
    val share_num_txt: String,
    val summary: String,
    val tag: String,
    val tag_arr: List<String>,
    val title: String,
    val type: String,
    val type_id: String,
    val type_name: String
)
