/*
 * Binds each PriceQueryBean to a transaction row showing address, prices, deal time, usage, area,
 * layout, shape and house age. Only the two prices are formatted, and every other field goes into
 * its TextView as it is.
 */
package com.lanvavio.android.house591.adapter

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.PriceQueryBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PriceQueryListAdapter(layoutResId: Int, data: MutableList<PriceQueryBean>) :
    BaseQuickAdapter<PriceQueryBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, bean: PriceQueryBean) {
        holder.setText(R.id.tv_item_addr, bean.address)
        // The string templates append the units, so a totalPrice of 1200 shows "1200萬" and a
        // unitPrice of 45 shows "45萬/坪".
        holder.setText(R.id.tv_total_price, "${bean.totalPrice}萬")
        holder.setText(R.id.tv_unit_price, "${bean.unitPrice}萬/坪")
        holder.setText(R.id.tv_deal_time, bean.dealTime)
        holder.setText(R.id.tv_usage, bean.kind)
        holder.setText(R.id.tv_area, bean.area)
        holder.setText(R.id.tv_layout, bean.layout)
        holder.setText(R.id.tv_shape, bean.shape)
        holder.setText(R.id.tv_age, bean.houseAge)
    }
}
