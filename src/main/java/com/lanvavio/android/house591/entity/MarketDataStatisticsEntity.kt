package com.lanvavio.android.house591.entity

import java.io.Serializable

/**
 * 市场数据统计实体
 */
data class MarketDataStatisticsEntity(
    var msg: String?,
    var status: Int
) : Serializable
