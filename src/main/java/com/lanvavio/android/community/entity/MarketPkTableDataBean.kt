/*
 * Describes one row of a multi-item list, implementing MultiItemEntity so itemType selects how the
 * row is shown; the mutable lists carry room, parking price, group or sale status data for it.
 */
package com.lanvavio.android.community.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class MarketPkTableDataBean(
    var name:String,
    override val itemType: Int,
    var roomList:ArrayList<ArrayList<MarketPkTableBean.Room>> = arrayListOf(),
    var spaceData:ArrayList<MarketPkTableBean.ParkTotalPrice> = arrayListOf(),
    var groupData:ArrayList<String> = arrayListOf(),
    var saleatatus:ArrayList<MarketPkTableBean.SaleStatus> = arrayListOf(),
    var title:String = "",
    var tab_msg:String = "",
):MultiItemEntity{
    /**
     * The itemType values rows can take, numbered 1 to 5.
     */
    companion object {
        const val LAYOUT = 1
        const val PARK_PRICE = 2
        const val CONTENT = 3
        const val SALE_STATUS = 4
        const val TITLE = 5
    }

    var isVisible = false

}
