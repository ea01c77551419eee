package com.lanvavio.android.rent.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 租屋詳情頁「附近房屋」列表。點過的物件在 ACache 以 houseCode 存 "1"，標題改灰色（RentDetailActivity.onResume 會刷新）。
 */
class RentNearbyHouseListAdapter(data: List<House>) :
    BaseQuickAdapter<House, BaseViewHolder>(R.layout.item_rent_list_house, ArrayList(data)) {

    override fun convert(holder: BaseViewHolder, item: House) {
        bindRentHouse(holder, item)
        holder.getView<View>(R.id.iv_collect_select).visibility = View.GONE
    }
}

/**
 * 租屋列表卡片的共用綁定：圖片、標題、類型/格局/坪數、地址、其他說明、租金；看過的物件標題為灰色。
 */
internal fun BaseQuickAdapter<House, BaseViewHolder>.bindRentHouse(holder: BaseViewHolder, item: House) {
    val viewed = ACache.get(context).getAsString("" + item.houseCode) == "1"
    holder.setText(R.id.tv_title, item.title)
    holder.setTextColor(
        R.id.tv_title,
        ContextCompat.getColor(context, if (viewed) com.lanvavio.log.R.color.color_999999 else com.lanvavio.log.R.color.color_222222)
    )
    // 例：「整層住家 | 2房1廳 | 20坪」，空的部分略過
    holder.setText(
        R.id.tv_size_and_number,
        listOf(item.kindStr, item.layoutStr, item.area_str).filter { !it.isNullOrEmpty() }.joinToString(" | ")
    )
    holder.setText(R.id.tv_address, item.address)
    holder.setText(R.id.tv_other, item.other_desc)
    holder.getView<View>(R.id.tv_other).visibility = if (item.other_desc.isNullOrEmpty()) View.GONE else View.VISIBLE
    holder.setText(R.id.tv_price, item.priceUnit_price)
    holder.setText(R.id.tv_price_unit, item.priceUnit_unit)
    GlideUtil.loadImage(context, item.photoSrc ?: "", R.drawable.no_photo_80x60, holder.getView(R.id.iv))
}
