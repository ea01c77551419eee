/*
 * Holds one paged listing response: titles, paging counters, an optional jump link and a list of
 * entries. It is serializable so the whole object can travel through Java serialization. Entries
 * and the jump row implement MultiItemEntity, so a multi-type list adapter can draw them as
 * different row kinds by their itemType code.
 */
package com.lanvavio.android.newhouse.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Paging values are kept as strings and must be parsed before any arithmetic. The items list
 * starts empty rather than null, so rows can be appended at once.
 */
data class AveragePriceBean(
        var title3: String?,
        var title2: String?,
        var title: String?,
        var total: String?,
        var page: String?,
        var last_page: String?,
        var per_page: String?,
        var jump: Jump?,
        var items: MutableList<Items> = mutableListOf()
) : Serializable {

    /**
     * Row-kind codes that the adapter reads through itemType.
     */
    companion object {
        const val BUILD = 0x001
        const val TABLE = 0x002
        const val END = 0x003
    }

    /**
     * An entry also carries the jump row's title and type, and its itemType is mutable, so one
     * entry can be reassigned from the BUILD default to another row kind.
     */
    data class Items(
            var build_id: String = "", var build_name: String = "", var build_type: String = "",
            var sectionid: String = "",//区域编号
            var section_name: String = "",//区域名字
            var address: String = "",//楼盘别名/地址
            var logo: String = "",//图片
            var url: String = "",//楼盘详情URL
            var browsenum: String = "",//浏览量
            var callnum: String = "",
            var is_full: String = "",//是否落地 1是落地，0不是
            var is_full_720: String = "",//是否720 1是720，0不是
            var is_full_sky: String = "",//是否空中 1是空中，0不是
            var is_video: String = "",//是否视频 1是视频，0不是
            var house_area: String = "",//是否有户型
            var room: String = "",//房间数
            var price: String = "",//起价
            var price_unit: String = "",//单位
            var area_pirce: String = "",//面积
            var title: String = "",//跳转行的标题 (jump)
            var type: String = "",//跳转行的类型 (jump)
            override var itemType: Int = AveragePriceBean.BUILD
    ) : MultiItemEntity, Serializable

    /**
     * A jump row's itemType is read-only and defaults to END.
     */
    data class Jump(var title: String = "", var type: String = "",
                    override val itemType: Int = END
    ) : MultiItemEntity, Serializable
}
