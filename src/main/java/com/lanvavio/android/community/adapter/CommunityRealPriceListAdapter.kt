/*
 * A list with two row types, registered in init and chosen in convert by item view type: type 1
 * shows a transaction detail and type 2 shows a year header. initDetail fills the date, layout,
 * floor, unit and total price in an asset font, and a house-plus-parking price breakdown with 待定
 * or 無車位 fallbacks. It also fills an optional address block and either a community title row or a
 * detail label. The two public tag fields are changed through setters that also rebind every row.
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 實價登入adapter
 */
class CommunityRealPriceListAdapter(data: MutableList<CommunityRealPriceBean>?) : BaseMultiItemQuickAdapter<CommunityRealPriceBean, BaseViewHolder>(data), LoadMoreModule {
    /**
     * Starts at 0 and is changed by setBackGroudTranscation.
     */
    var specialTransactionTag = 0
    /**
     * Starts at 1 and is changed by setBackGroudSplitpark.
     */
    var splitparkingspacesTag = 1

    /**
     * Stores the tag and calls notifyDataSetChanged, which rebinds every visible row.
     */
    fun setBackGroudTranscation(tag: Int) {
        specialTransactionTag = tag
        notifyDataSetChanged()
    }

    /**
     * Stores the tag and calls notifyDataSetChanged, which rebinds every visible row.
     */
    fun setBackGroudSplitpark(tag: Int) {
        splitparkingspacesTag = tag
        notifyDataSetChanged()
    }

    /**
     * Fills a type 1 row. Every branch sets both sides of each shown/hidden pair, so a recycled
     * row does not keep the previous item's layout.
     */
    private fun initDetail(helper: BaseViewHolder, item: CommunityRealPriceBean) {
        helper.setText(R.id.tv_community_year, item.month)
        helper.setText(R.id.tv_community_layout, item.layout)
        helper.setText(R.id.tv_community_floor, item.shift_floor)
        helper.setText(R.id.tv_real_price_unit_price, item.real_unit_price)
        (helper.getView(R.id.tv_real_price_unit_price) as TextView?)!!.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        helper.setText(R.id.tv_real_price_v, item.real_unit_price_unit)
        helper.setText(R.id.tv_real_price_total_price, item.total_price_v)
        (helper.getView(R.id.tv_real_price_total_price) as TextView?)!!.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        (helper.getView(R.id.rl_market_money) as RelativeLayout?)!!.visibility = if (TextUtils.isEmpty(item.price_tips)) View.GONE else View.VISIBLE
        helper.setText(R.id.tv_house_price, item.building_total_price)
        helper.setText(R.id.tv_house_price_unit, item.building_total_price_unit)
        // building_area is used with its unit only when it is not empty, "-" or "0". Otherwise the
        // text falls back to "房屋" plus build_area without a unit.
        if (!TextUtils.isEmpty(item.building_area) && item.building_area != "-" && item.building_area != "0") {
            helper.setText(R.id.tv_house_area, "房屋" + item.building_area + item.building_area_unit)
        } else {
            helper.setText(R.id.tv_house_area, "房屋" + item.build_area)
        }
        (helper.getView(R.id.tv_house_price_add) as TextView?)!!.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        (helper.getView(R.id.tv_house_price) as TextView?)!!.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        (helper.getView(R.id.tv_house_price_equal) as TextView?)!!.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        (helper.getView(R.id.tv_park_price) as TextView?)!!.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        // A has_park of "1" shows the parking price and area. A missing, "-" or "0" price becomes
        // 待定 with an empty unit, and a missing area becomes 車位面積待定.
        if (item.has_park == "1") {
            if (!TextUtils.isEmpty(item.real_park_total_price) && item.real_park_total_price != "-" && item.real_park_total_price != "0") {
                helper.setText(R.id.tv_park_price, item.real_park_total_price)
                helper.setText(R.id.tv_park_price_unit, item.real_park_total_price_unit)
            } else {
                helper.setText(R.id.tv_park_price, "待定")
                helper.setText(R.id.tv_park_price_unit, "")
            }
            if (!TextUtils.isEmpty(item.real_park_area) && item.real_park_area != "-" && item.real_park_area != "0") {
                helper.setText(R.id.tv_park_area, "車位" + item.real_park_area + item.real_park_area_unit)
            } else {
                helper.setText(R.id.tv_park_area, "車位面積待定")
            }
        } else {
            // With no parking, the row reads "0" "萬" and 無車位, so the breakdown still has a value
            // on each side.
            helper.setText(R.id.tv_park_price, "0")
            helper.setText(R.id.tv_park_price_unit, "萬")
            helper.setText(R.id.tv_park_area, "無車位")
        }
        // The address row is shown only when address is non-empty and build_type is not "2".
        // Inside it, the notice is shown only when tips is non-empty.
        if (!TextUtils.isEmpty(item.address) && item.build_type != "2") {
            helper.setText(R.id.tv_address, item.address)
            (helper.getView(R.id.ll_address) as LinearLayout?)!!.visibility = View.VISIBLE
            (helper.getView(R.id.rl_address_notice) as RelativeLayout?)!!.visibility = if (TextUtils.isEmpty(item.tips)) View.GONE else View.VISIBLE
        } else {
            (helper.getView(R.id.ll_address) as LinearLayout?)!!.visibility = View.GONE
        }
        // The detail label is shown instead of the community row when any of these holds: from
        // contains "community", community_id is null or empty, or form_type is "1". In every other
        // case, the community row is shown and titled with community_name.
        if (item.from.contains("community") || item.community_id == null || item.community_id!!.length == 0 || item.form_type == "1") {
            (helper.getView(R.id.tv_community_detail) as TextView?)!!.visibility = View.VISIBLE
            (helper.getView(R.id.rl_community) as RelativeLayout?)!!.visibility = View.GONE
        } else {
            (helper.getView(R.id.rl_community) as RelativeLayout?)!!.visibility = View.VISIBLE
            (helper.getView(R.id.tv_community_detail) as TextView?)!!.visibility = View.GONE
            helper.setText(R.id.tv_community_title, item.community_name)
        }
    }

    /**
     * Fills a type 2 header with the year text only.
     */
    private fun initYear(helper: BaseViewHolder, item: CommunityRealPriceBean) {
        helper.setText(R.id.tv_real_price_year, item.trans_rep_year)
    }

    protected override fun convert(helper: BaseViewHolder, item: CommunityRealPriceBean) {
        // Type 1 binds a detail row and type 2 a year header. Any other type binds nothing.
        when (helper.itemViewType) {
            1 -> initDetail(helper, item)
            2 -> initYear(helper, item)
            else -> {
            }
        }
    }

    /**
     * Each bean's item type picks one of the layouts registered here.
     */
    init {
        // 1: transaction detail row, 2: year header row
        addItemType(1, R.layout.item_community_real_price_list)
        addItemType(2, R.layout.item_real_price_year)
    }
}
