package com.lanvavio.android.community.entity

/**
 * 建筑總面積
 * ex:33坪
 */
data class AreaTotal(val area: String, val unit: String)
