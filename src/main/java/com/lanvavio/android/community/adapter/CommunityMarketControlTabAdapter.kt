/*
 * Renders building tabs for the sales-control table. The tab at selectorSelectPostion is drawn in
 * bold, dark text with the tab background, and the others are gray, normal and transparent.
 */
package com.lanvavio.android.community.adapter

import android.graphics.Typeface
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanvavio.android.community.entity.MarketSalesControlBean
import com.lanvavio.android.house591.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 銷控表Tab
 */
class CommunityMarketControlTabAdapter(layoutResId: Int, data: MutableList<MarketSalesControlBean.Building>) : BaseQuickAdapter<MarketSalesControlBean.Building, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /**
     * The caller changes this value and must refresh the adapter before the highlight moves.
     */
    var selectorSelectPostion = 0

    override fun convert(helper: BaseViewHolder, building: MarketSalesControlBean.Building) {
        val tvTabName = helper.getView<TextView>(R.id.tv_tags)
        tvTabName.text = building.name
        // The building id is stored on the view as a tag, so click handlers can read it.
        tvTabName.tag = building.id
        if (helper.adapterPosition == selectorSelectPostion) {
            tvTabName?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_222222))
            tvTabName?.setBackgroundResource(R.drawable.bg_salescontrol_tab)
            tvTabName?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            tvTabName?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_999999))
            tvTabName?.setBackgroundResource(com.lanvavio.log.R.color.color_00000000)
            tvTabName?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
    }
}
