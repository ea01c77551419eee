/*
 * Holds one house listing as a MultiItemEntity, so a multi-type adapter can tell items apart by
 * itemType. Nearly every field is a non-null string that defaults to empty.
 */
package com.lanvavio.android.community.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class CommunitySaleHouseBean : MultiItemEntity {

    var houseid = ""
    /**
     * title is the only nullable field here, so callers must handle null.
     */
    var title: String? = ""
    var total_price = ""
    var total_price_unit = ""
    var room = ""
    var address = ""
    var area = ""
    var area_unit = ""
    var photo_src = ""
    var url = ""
    var is_online = ""
    var is_mvip = ""
    var price: String = ""
    var price_unit: String = ""
    var floor: String = ""
    var search_type: String = ""
    var build_type: String = ""
    var newTag: String = ""
    var from: String = ""
    var hid: String = ""
    var housing_type: String = ""
    var type_str: String = ""
    var housing_type_str: String = ""
    var build_name: String = ""
    var build_status: String = ""
    var ratio: String = ""



    /**
     * Starts as SALE (2). Because it is a var, an instance can be set to NEWHOUSE (1).
     */
    override var itemType: Int = SALE

    companion object {
        const val NEWHOUSE: Int = 1
        const val SALE: Int = 2
    }
}
