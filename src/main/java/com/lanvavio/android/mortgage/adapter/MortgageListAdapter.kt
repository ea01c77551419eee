/*
 * Binds loan product entries to rows. Each row shows the bank name and a title, which is tagged
 * when favour is "1", plus three figures with % or 元 suffixes and the bank image loaded through
 * GlideUtil.
 */
package com.lanvavio.android.mortgage.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.mortgage.entity.MortgageBean
import com.lanvavio.lib_widget.rich.RichTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 利率对比
 */
class MortgageListAdapter : BaseQuickAdapter<MortgageBean, BaseViewHolder>, LoadMoreModule {
    constructor(
        layoutResId: Int,
        data: MutableList<MortgageBean>
    ) : super(layoutResId, data) {
    }

    override fun convert(
        holder: BaseViewHolder,
        bean: MortgageBean
    ) {
        holder?.setText(R.id.tv_bank_name, bean?.bank_name)
        // When favour is "1", the title is rebuilt in the RichTextView as the title at size 14, a
        // space, then a "優惠" tag at size 10 in white on a drawable background. Any other value
        // sets the title as plain text.
        if (!TextUtils.isEmpty(bean?.favour) && bean?.favour.equals("1")) {
            var rtv = holder?.getView<RichTextView>(R.id.tv_bank_msg)
            rtv?.clear()
                ?.addText(bean?.title, 14f, com.lanvavio.log.R.color.color_666666)
                ?.addEmptyText(" ")
                ?.addTagText(
                    "優惠",
                    10f,
                    com.lanvavio.log.R.color.color_ffffff,
                    com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other
                )
                ?.build()
        } else {
            holder?.setText(R.id.tv_bank_msg, bean?.title)
        }
        // The values are placed as they come with a suffix added, so seg_min "2.1" shows as "2.1%"
        // and per_pay "5000" shows as "5000元".
        holder?.setText(R.id.tv_bank_first_rate,"${bean?.seg_min}%")
        holder?.setText(R.id.tv_bank_apr,"${bean?.apr_min}%")
        holder?.setText(R.id.tv_bank_per,"${bean?.per_pay}元")
        GlideUtil.loadImage(
            context,
            bean.bank_img,
            holder.getView<ImageView>(R.id.iv_bank_img)
        )
    }

}
