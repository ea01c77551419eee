/*
 * Holds a community's market price data: top-level flags and dates, a list of price trend charts,
 * and an optional official guide price. Each PriceTrend carries its own chart series, x-axis
 * categories and y-axis bound. Every top-level field has a default, so the outer bean can be built
 * with no arguments.
 */
package com.lanvavio.android.newhouse.model

data class NewHouseDetailMarketBean(
    var community_id: String = "",//楼盘id
    var follow_status: String = "",//是否关注
    var has_sale_ctrl: String = "",//是否有官方指导价
    var price_num: String = "",//市场数
    var price_trend: List<PriceTrend> = arrayListOf(),//成交/预售/在售 价格 列表
    var sale_ctrl_info: SaleCtrlInfo? = null,//官方指导价
    var update_date: String = "", //价格起止时间
    var update_month: String = "",
) {
    data class PriceTrend(
        var price_unit: PriceUnit? = null,//单位
        var room: String = "",//房号
        var deal: String = "",
        var series: List<Sery> = arrayListOf(),
        var title: String = "",
        var xAxis:XAxis? = null,
        var yAxis:YAxis? = null
    )

    /**
     * price has no default, so it must be passed explicitly, even when null.
     */
    data class SaleCtrlInfo(
        val price: PriceX?,
        val update_count: String = ""
    )

    data class PriceUnit(
        val price: String = "",
        val unit: String = ""
    )

    /**
     * Unlike the other fields, virtual_prices and virtual_status have no defaults and must always
     * be given.
     */
    data class Sery(
        val price: List<String> = arrayListOf(),
        val title: String = "",
        val type: String = "",
        val virtual_prices: List<String>,
        val virtual_status: List<Int>
    )
    data class XAxis(
        val categories: List<String> = arrayListOf()
    )
    data class YAxis(
        val price: Price?
    )

    /**
     * Values left unset give an axis bound of 0 to 0 with an empty range.
     */
    data class Price(
        var max: Int = 0,
        var min: Int = 0,
        var range: List<Int> = arrayListOf()
    )

    data class PriceX(
        val address: String = "",
        val id: String = "",
        val room: String = "",
        val unit_price: UnitPrice?
    )
    data class UnitPrice(
            val price: String = "",
            val unit: String = ""
        )

}
