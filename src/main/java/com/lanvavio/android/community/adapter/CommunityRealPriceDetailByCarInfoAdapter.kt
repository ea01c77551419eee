/*
 * Binds one parking-space transaction row: its type, total price with 萬 and area with 坪. The
 * estimate badges are shown only when their flag is non-empty and not "0". Afterwards, a missing
 * or "-" price or area turns its value into 暫無, hides that estimate badge and shows a help icon
 * instead. These checks run after the badges are set, so they override them.
 */
package com.lanvavio.android.community.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavio.android.community.entity.RealPriceByCarInfoBean
import com.lanvavio.android.house591.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 房行情-搜车位
 */
class CommunityRealPriceDetailByCarInfoAdapter(layoutResId: Int, data: MutableList<RealPriceByCarInfoBean>) : BaseQuickAdapter<RealPriceByCarInfoBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    protected override fun convert(helper: BaseViewHolder, item: RealPriceByCarInfoBean) {
        helper.setText(R.id.tv_title, item.type)
        helper.setText(R.id.tv_real_price_total_price, item.total_price + "萬")
        helper.setText(R.id.tv_real_price_shi, item.area + "坪")
        (helper.getView(R.id.tv_price_gu) as TextView?)!!.visibility = if (TextUtils.isEmpty(item.price_estimate) || item.price_estimate == "0") View.GONE else View.VISIBLE
        (helper.getView(R.id.tv_area_gu) as TextView?)!!.visibility = if (TextUtils.isEmpty(item.area_estimate) || item.area_estimate == "0") View.GONE else View.VISIBLE
        // A valid price hides the help icon. The other branch replaces the "萬" text set above with
        // 暫無.
        if (!TextUtils.isEmpty(item.total_price) && item.total_price != "-") {
            (helper.getView(R.id.iv_price_help) as ImageView?)!!.visibility = View.GONE
        } else {
            helper.setText(R.id.tv_real_price_total_price, "暫無")
            (helper.getView(R.id.tv_price_gu) as TextView?)!!.visibility = View.GONE
            (helper.getView(R.id.iv_price_help) as ImageView?)!!.visibility = View.VISIBLE
        }
        // The same rule applies to area: if area is missing, 暫無 replaces the "坪" text and the help
        // icon appears.
        if (!TextUtils.isEmpty(item.area) && item.area != "-") {
            (helper.getView(R.id.iv_area_help) as ImageView?)!!.visibility = View.GONE
        } else {
            helper.setText(R.id.tv_real_price_shi, "暫無")
            (helper.getView(R.id.tv_area_gu) as TextView?)!!.visibility = View.GONE
            (helper.getView(R.id.iv_area_help) as ImageView?)!!.visibility = View.VISIBLE
        }
    }

}
