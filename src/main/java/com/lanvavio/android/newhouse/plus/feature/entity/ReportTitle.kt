/*
 * Groups an id and url with image URLs and a list of ContentTitle items.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

data class ReportTitle(
        val build_image_urls: List<String>,
        val content_title: List<ContentTitle>,
        val id: String,
        val url: String
)
