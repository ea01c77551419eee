/*
 * Binds each CommunityTypeHouse to a listing row in a paging list. Name, setup and price are shown
 * as given, the address is cut to 10 characters plus "..." when longer, and the cover image loads
 * through GlideUtil.
 */
package com.lanvavio.android.house591.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.CommunityTypeHouse
import com.lanvavio.android.house591.util.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunityTypeListAdapter(layoutResId: Int, data: MutableList<CommunityTypeHouse>) : BaseQuickAdapter<CommunityTypeHouse, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, house: CommunityTypeHouse) {
        holder.setText(R.id.item_community_type_house_name, house.name)
        if (house.address.length <= 10) {
            holder.setText(R.id.item_community_type_house_address, house.address)
        } else {
            holder.setText(R.id.item_community_type_house_address, StringBuilder().append(house.address.substring(0, 10)).append("...").toString())
        }
        holder.setText(R.id.item_community_type_house_setup, house.setup)
        holder.setText(R.id.item_community_type_house_price, house.price)
        // Rent listings get one price color and every other type gets another, the same two colors
        // CommunityAdapter uses for rising and falling rates.
        holder.getView<TextView>(R.id.item_community_type_house_price).setTextColor(if (house.type == "rent") Color.parseColor("#ff6600") else Color.parseColor("#0E870B"))
        GlideUtil.loadImage(context, house.img, holder.getView<ImageView>(R.id.item_community_type_house_icon))
        // The online badge shows only when is_online is exactly "1". It is set both ways, so a
        // recycled row does not keep a stale badge.
        holder.getView<View>(R.id.item_community_type_img_online).visibility = if (house.is_online == "1") View.VISIBLE else View.GONE
    }
}
