/*
 * Binds one real-price transaction row. It shows the date, layout and floor, the unit and total
 * prices in the bundled Bebas font, and a house-price plus parking-price breakdown. Placeholder
 * labels stand in for empty, "-" or "0" parking values, and the address block appears only when an
 * address is present and build_type is not "2".
 */
package com.lanvavio.android.community.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanvavio.android.community.entity.CommunityRealPriceBean
import com.lanvavio.android.house591.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunityDetailRealPriceAdapter(
    layoutResId: Int,
    data: MutableList<CommunityRealPriceBean>
) : BaseQuickAdapter<CommunityRealPriceBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CommunityRealPriceBean) {

        if (item.newTag == "1") {
            helper.getView<TextView>(R.id.tv_market_new).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tv_market_new).visibility = View.GONE
        }

        helper.setText(R.id.tv_community_year, item.month)

        helper.setText(R.id.tv_community_layout, item.layout)

        helper.setText(R.id.tv_community_floor, item.shift_floor)

        helper.setText(R.id.tv_community_unit_price, item.real_unit_price)
        helper.getView<TextView>(R.id.tv_community_unit_price).typeface = Typeface
            .createFromAsset(context.assets, "fonts/bebas_regular.otf")
        helper.setText(R.id.tv_community_unit_price_unit, item.real_unit_price_unit)

        helper.setText(R.id.tv_total_price, item.total_price_v)
        helper.getView<TextView>(R.id.tv_total_price).typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")

        // The price-tips block is visible only when price_tips has text.
        helper.getView<RelativeLayout>(R.id.rl_market_money).visibility = if (TextUtils.isEmpty(item.price_tips)) View.GONE else View.VISIBLE

        helper.setText(R.id.tv_house_price, item.building_total_price)
        helper.setText(R.id.tv_house_price_unit, item.building_total_price_unit)
        // The building area is used when it is set and not "-" or "0". Otherwise the row falls
        // back to build_area, with no unit appended.
        if (!TextUtils.isEmpty(item.building_area) && item.building_area != "-" && item.building_area != "0") {
            helper.setText(R.id.tv_house_area, "房屋${item.building_area}${item.building_area_unit}")
        } else {
            helper.setText(R.id.tv_house_area, "房屋${item.build_area}")
        }
        helper.getView<TextView>(R.id.tv_house_price_add).typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        helper.getView<TextView>(R.id.tv_house_price).typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        helper.getView<TextView>(R.id.tv_house_price_equal).typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")

        helper.getView<TextView>(R.id.tv_park_price).typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        // Only has_park "1" counts as having parking. Any other value shows a 0 price in 萬 and the
        // no-parking label.
        if (item.has_park == "1") {
            // 有车位
            if (TextUtils.isEmpty(item.real_park_total_price) || item.real_park_total_price == "-" || item.real_park_total_price == "0") {
                helper.setText(R.id.tv_park_price, "待定")
                helper.setText(R.id.tv_park_price_unit, "")
            } else {
                helper.setText(R.id.tv_park_price, item.real_park_total_price)
                helper.setText(R.id.tv_park_price_unit, item.real_park_total_price_unit)
            }

            // The area uses the same empty, "-" or "0" rule but with its own pending text.
            if (TextUtils.isEmpty(item.real_park_area) || item.real_park_area == "-" || item.real_park_area == "0") {
                helper.setText(R.id.tv_park_area, "車位面積待定")
            } else {
                helper.setText(R.id.tv_park_area, "車位${item.real_park_area}${item.real_park_area_unit}")
            }

        } else {
            helper.setText(R.id.tv_park_price, "0")
            helper.setText(R.id.tv_park_price_unit, "萬")
            helper.setText(R.id.tv_park_area, "無車位")
        }

        // The address section is hidden when there is no address or when build_type is "2", the
        // same rule the collect list uses.
        if (TextUtils.isEmpty(item.address) || item.build_type == "2") {
            helper.getView<LinearLayout>(R.id.ll_address).visibility = View.GONE
        } else {
            helper.setText(R.id.tv_address, item.address)
            helper.getView<LinearLayout>(R.id.ll_address).visibility = View.VISIBLE
            // The address notice is set only in this branch, so a hidden address section leaves it
            // untouched.
            helper.getView<RelativeLayout>(R.id.rl_address_notice).visibility = if (TextUtils.isEmpty(item.tips)) View.GONE else View.VISIBLE
        }
    }
}
