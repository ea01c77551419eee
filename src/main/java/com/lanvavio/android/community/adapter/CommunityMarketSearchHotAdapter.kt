/*
 * Binds a ranked list of hot search results: a rank number, a hot icon and accent color for the
 * first three, the name, a location line, an optional price, and a tag whose presence narrows the
 * name's maximum width.
 */
package com.lanvavio.android.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavio.android.community.entity.SearchBean
import com.lanvavio.android.house591.R
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunityMarketSearchHotAdapter(
    layoutResId: Int,
    data: MutableList<SearchBean>
) : BaseQuickAdapter<SearchBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, bean: SearchBean) {
        // layoutPosition is 0-based, so position 0 shows rank 1.
        helper.setText(R.id.tv_num, (helper.layoutPosition + 1).toString())
        // Positions 0 to 2 are ranks 1 to 3.
        if (helper.layoutPosition <= 2) {
            helper.setTextColor(
                R.id.tv_num,
                context?.resources?.getColor(com.lanvavio.log.R.color.color_ffa244) as Int
            )
            helper.getView<ImageView>(R.id.iv_hot)?.visibility = View.VISIBLE
        } else {
            helper.setTextColor(
                R.id.tv_num,
                context?.resources?.getColor(R.color.c) as Int
            )
            helper.getView<ImageView>(R.id.iv_hot)?.visibility = View.GONE
        }
        helper.setText(R.id.tv_name, bean.name)

        // The address is shown only when build_type is "1"; other types show region plus section.
        // For searchType "7", even that case leaves out the street address.
        val address =
            if (bean.searchType == "7") (bean.region + bean.section) else (bean.region + bean.section + bean.address)
        var forsale = bean.region + bean.section
        helper.setText(
            R.id.tv_address,
            if (bean.build_type == "1") address else forsale
        )
        helper.setText(
            R.id.tv_price,
            if (bean.isHaveRealPrice) (bean.priceUnitPrice + bean.priceUnitUnit) else ""
        )
        // A housing_type of "0" hides the tag and gives the name 40 dp more width. In each case
        // the first three rows, which also show the hot icon, get 20 dp less: 190 or 210 dp
        // without the tag, 150 or 170 dp with it.
        if ("0" == bean.housing_type) {
            helper.getView<TextView>(R.id.tv_community_tag)?.visibility = View.GONE
            helper.getView<TextView>(R.id.tv_name)
                ?.setMaxWidth(
                    if (helper.layoutPosition <= 2) (ScreenSize.dipToPx(
                        context,
                        190f
                    )) else (ScreenSize.dipToPx(context, 210f))
                )
        } else {
            helper.getView<TextView>(R.id.tv_community_tag)?.visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_name)
                ?.setMaxWidth(
                    if (helper.layoutPosition <= 2) (ScreenSize.dipToPx(
                        context,
                        150f
                    )) else (ScreenSize.dipToPx(context, 170f))
                )
        }
    }
}
