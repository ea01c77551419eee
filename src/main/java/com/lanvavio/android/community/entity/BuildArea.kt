package com.lanvavio.android.community.entity

/**
 * 建築面積
 */
data class BuildArea(val area: String, val unit: String)
