/*
 * Holds one paged response of building entries plus an optional jump row, all Serializable so it
 * can be passed whole between components. Items and Jump both implement MultiItemEntity, whose
 * itemType picks the row layout in a multi-type adapter. Items default to BUILD and Jump to END.
 * TABLE is a third code that no shown default uses.
 */
package com.lanvavio.android.newhouse.view.region

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Paging values are kept as nullable strings, so callers must parse them; items starts empty
 * rather than null.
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
     * itemType is a var, so an entry can be retagged, for example to TABLE; title and type carry
     * jump-row text when an entry is used that way.
     */
    data class Items(
        var build_id: String = "",
        var build_name: String = "",
        var build_type: String = "",
        var sectionid: String = "",
        var section_name: String = "",
        var address: String = "",
        var logo: String = "",
        var url: String = "",
        var browsenum: String = "",
        var callnum: String = "",
        var is_full: String = "",
        var is_full_720: String = "",
        var is_full_sky: String = "",
        var is_video: String = "",
        var house_area: String = "",
        var room: String = "",
        var price: String = "",
        var price_unit: String = "",
        var area_pirce: String = "",
        var title: String = "",//跳转行的标题 (jump)
        var type: String = "",//跳转行的类型 (jump)
        override var itemType: Int = BUILD
    ) : MultiItemEntity, Serializable

    /**
     * itemType is a val here, fixed at END unless another value is given at construction.
     */
    data class Jump(
        var title: String = "",
        var type: String = "",
        override val itemType: Int = END
    ) : MultiItemEntity, Serializable

    /**
     * These codes must stay distinct, because the adapter tells row layouts apart by them.
     */
    companion object {
        const val BUILD = 1
        const val TABLE = 2
        const val END = 3
    }
}
