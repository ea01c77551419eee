/*
 * Grid adapter that shows each entry's name in tv_item.
 */
package com.lanvavio.android.mortgage.adapter

import com.lanvavio.android.house591.R
import com.lanvavio.android.mortgage.entity.MortgageWheelBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MortgageGridAdapter : BaseQuickAdapter<MortgageWheelBean, BaseViewHolder>, LoadMoreModule {
    constructor(
        layoutResId: Int,
        data: MutableList<MortgageWheelBean>
    ) : super(layoutResId, data) {
    }

    override fun convert(
        holder: BaseViewHolder,
        bean: MortgageWheelBean
    ) {
        holder?.setText(R.id.tv_item, bean.name)
    }

    /**
     * Using the position as the view type gives every position its own type, so RecyclerView never
     * hands one position's holder to another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
