/*
 * Pairs a list of nullable DynamicItem entries with limit and total counts.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

data class NewHouseDetailPlusDynamicBean(
        val items: List<DynamicItem?>,
        val limit: Int,
        val total: Int
)
