/*
 * Holds one building-design entry: a title and its content text.
 */
package com.lanvavio.android.newhouse.plus.more.bean

data class BuildingDesign(
    val content: String,
    val title: String
)
