/*
 * Immutable value holder for integer flags and counts alongside their string text, plus a nested
 * ReportTitle.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

/**
 * Every property is non-null with no default, so each must be supplied at construction.
 */
data class FeatureBaseInfo(
    val has_fav: Int,
    val id: String,
    val is_fb_shared: Int,
    val is_praised: Int,
    val jump_id: String,
    val jump_url: String,
    val praise_num: Int,
    val praise_num_txt: String,
    val report_title: ReportTitle,
    val share_num: Int,
    val share_num_txt: String,
    val title: String
)
