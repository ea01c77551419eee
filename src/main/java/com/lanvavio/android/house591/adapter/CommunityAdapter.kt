/*
 * Binds a CommunityHouse to a row in a paging list. Long names and addresses are shortened, the
 * price unit is hidden when there is no price, and the signed price_rate string becomes an arrow,
 * a percentage and a color. When the item's from field is "favorite_community", it also shows or
 * hides a new-listing label and a price-amplitude badge. The cover image is loaded last through
 * GlideUtil.
 */
package com.lanvavio.android.house591.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.CommunityHouse
import com.lanvavio.android.house591.util.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunityAdapter(layoutResId: Int, data: MutableList<CommunityHouse>) : BaseQuickAdapter<CommunityHouse, BaseViewHolder>(layoutResId, data), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, house: CommunityHouse) {
        // Names under 10 characters show whole. A 10-character name becomes its first 9 characters
        // plus "...", so the shown text is at most 12 characters long.
        if (house.name.length < 10) {
            holder.setText(R.id.item_community_house_name, house.name)
        } else {
            holder.setText(R.id.item_community_house_name, StringBuilder().append(house.name.substring(0, 9)).append("...").toString())
        }
        // Addresses keep up to 10 characters, so an 11-character address shows its first 10 plus
        // "...". This cutoff is one character longer than the name's.
        if (house.address.length <= 10) {
            holder.setText(R.id.item_community_house_address, house.address)
        } else {
            holder.setText(R.id.item_community_house_address, StringBuilder().append(house.address.substring(0, 10)).append("...").toString())
        }
        // Both branches set the unit label's visibility, so a reused row never keeps the previous
        // item's state.
        if (house.price.isNullOrEmpty()) {
            holder.setText(R.id.item_community_house_price, "")
            holder.getView<TextView>(R.id.item_community_house_price_unit).visibility = View.GONE
        } else {
            holder.setText(R.id.item_community_house_price, house.price)
            holder.getView<TextView>(R.id.item_community_house_price_unit).visibility = View.VISIBLE
        }
        // The formatted string resource takes finish_year as its argument, and an empty value
        // shows a fixed unknown-time text instead.
        if (house.finish_year.isNullOrEmpty()) {
            holder.setText(R.id.item_community_house_finish_year, "交屋時間：未知")
        } else {
            holder.setText(R.id.item_community_house_finish_year, context?.getString(R.string.finish_year, house.finish_year))
        }
        if (house.price_rate.isNullOrEmpty()) {
            holder.getView<TextView>(R.id.item_community_house_price_rate_than).visibility = View.GONE
            holder.setText(R.id.item_community_house_price_rate, "")
        } else {
            // Only these three spellings count as unchanged. Any other value, such as "0.000",
            // goes down the up/down path.
            if (house.price_rate != "0" && house.price_rate != "0.0" && house.price_rate != "0.00") {
                holder.getView<TextView>(R.id.item_community_house_price_rate_than).visibility = View.VISIBLE
                // The minus sign becomes a down arrow, so "-2.5" shows "↓2.5%" in the falling
                // color, while "3" shows "↑3%" in the rising color.
                if (house.price_rate.contains("-")) {
                    holder.setText(R.id.item_community_house_price_rate, house.price_rate.replace("-", "\u2193") + "%")
                    holder.setTextColor(R.id.item_community_house_price_rate, Color.parseColor("#0E870B"))
                } else {
                    holder.setText(R.id.item_community_house_price_rate, "\u2191" + house.price_rate + "%")
                    holder.setTextColor(R.id.item_community_house_price_rate, Color.parseColor("#ff6600"))
                }
            } else {
                holder.getView<TextView>(R.id.item_community_house_price_rate_than).visibility = View.GONE
                // In the flat case the comparison label is hidden and a fixed no-change text is
                // shown in grey.
                holder.setText(R.id.item_community_house_price_rate, "與上月持平")
                holder.setTextColor(R.id.item_community_house_price_rate, Color.parseColor("#999999"))
            }
        }
        // Items from other sources leave the two badge views as the layout or the last bind set
        // them.
        if (house.from == "favorite_community") {
            if (house.has_new_housing == "1") {
                if (house.price_amplitude.isNullOrEmpty()) {
                    holder.getView<TextView>(R.id.item_community_new_house_name).visibility = View.GONE
                    holder.getView<TextView>(R.id.item_community_price_amplitude).visibility = View.GONE
                } else {
                    // Values other than "1" or "2" still make both views visible but keep whatever
                    // text and background they had.
                    if (house.price_amplitude == "1") {
                        holder.setText(R.id.item_community_price_amplitude, "單價小漲")
                        holder.setBackgroundColor(R.id.item_community_price_amplitude, Color.parseColor("#DA3030"))
                    } else if (house.price_amplitude == "2") {
                        holder.setText(R.id.item_community_price_amplitude, "單價小跌")
                        holder.setBackgroundColor(R.id.item_community_price_amplitude, Color.parseColor("#3B993E"))
                    }
                    holder.getView<TextView>(R.id.item_community_new_house_name).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.item_community_price_amplitude).visibility = View.VISIBLE
                }
            } else {
                holder.getView<TextView>(R.id.item_community_new_house_name).visibility = View.GONE
                holder.getView<TextView>(R.id.item_community_price_amplitude).visibility = View.GONE
            }
        }

        GlideUtil.loadImage(context, house.cover_img, holder.getView<ImageView>(R.id.item_community_house_icon))
    }
}
