/*
 * Binds bank rate entries to rows. Each row shows the rate and bank name in one text, for example
 * rate "1.8" and name "X" give "1.8%起（X）", and a selection mark.
 */
package com.lanvavio.android.mortgage.adapter

import android.view.View
import android.widget.ImageView
import com.lanvavio.android.house591.R
import com.lanvavio.android.mortgage.entity.MortgageRateBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 利率对比
 */
class MortgageBankRateAdapter : BaseQuickAdapter<MortgageRateBean, BaseViewHolder>, LoadMoreModule {
    constructor(
        layoutResId: Int,
        data: MutableList<MortgageRateBean>
    ) : super(layoutResId, data) {
    }

    override fun convert(
        holder: BaseViewHolder,
        bean: MortgageRateBean
    ) {
        holder?.setText(R.id.tv_bank_name, "${bean.rate}%起（${bean.name}）")
        // The mark is visible only when isSelect equals "1"; null, empty or any other value hides
        // it.
        holder?.getView<ImageView>(R.id.iv_select)
            ?.setVisibility(
                if (!bean.isSelect.isNullOrEmpty() &&
                    "1" == bean.isSelect
                ) View.VISIBLE else View.GONE
            )
    }

}
