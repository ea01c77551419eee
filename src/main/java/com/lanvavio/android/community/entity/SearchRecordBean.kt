package com.lanvavio.android.community.entity

import java.io.Serializable

/**
 * 社區搜索記錄
 */
data class SearchRecordBean(
    var id: Int = -1,
    //搜索點擊的關鍵字
    var click_word: String,
    //瀏覽數
    var count_type: Int,
    //入口區域ID
    var regionid: Int,
    //搜索點擊的關鍵字的區域ID
    var search_regionid: Int,
    //搜索關鍵字
    var search_word: String
) : Serializable
