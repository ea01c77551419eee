/*
 * Shows a vertical timeline of past transactions, one row per CommunityRealPriceByMoveBean.
 * getDefItemViewType asks TimelineView for a type based on each position and the list size.
 * convert passes that same type back to initLine so that the line is drawn to match the row's
 * place in the list. Each row fills the month, house age, unit and total price, parking texts
 * (shown only when has_park is "1") and a colored quote change.
 */
package com.lanvavio.android.community.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lanvavio.android.community.entity.CommunityRealPriceByMoveBean
import com.lanvavio.android.house591.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.vipulasri.timelineview.TimelineView

/**
 * Description: 房行情-社区详情
 */
class CommunityRealPriceByMoveAdapter(layoutResId: Int, data: MutableList<CommunityRealPriceByMoveBean>) : BaseQuickAdapter<CommunityRealPriceByMoveBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * The view type encodes the row's place in the timeline, computed from position and data.size.
     * Changing it would also change the type that convert hands to initLine.
     */
    override fun getDefItemViewType(position: Int): Int {
        return TimelineView.getTimeLineViewType(position, data.size)
    }


    protected override fun convert(helper: BaseViewHolder, item: CommunityRealPriceByMoveBean) {
        (helper.getView(R.id.tv_timeline) as TimelineView).initLine(helper.itemViewType)
        // Only the first layout position gets a white background. Every other row uses #f2f6fa.
        if (helper.layoutPosition == 0) {
            helper.getView<View>(R.id.ll_bg).setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            helper.getView<View>(R.id.ll_bg).setBackgroundColor(Color.parseColor("#f2f6fa"))

        }
        helper.setText(R.id.tv_community_year, item.month)

        helper.setText(R.id.tv_real_price_msg, "當時屋齡 " + item.age)

        // A split_park of "1" gives 已扣車位. Any other value gives 含車位價格.
        helper.setText(R.id.tv_park_span, if (item.split_park == "1") "已扣車位" else "含車位價格")
        if (item.has_park == "1") {
            (helper.getView(R.id.tv_park_span) as TextView?)!!.visibility = View.VISIBLE
            (helper.getView(R.id.tv_park_total_price) as TextView?)!!.visibility = View.VISIBLE
        } else {
            (helper.getView(R.id.tv_park_span) as TextView?)!!.visibility = View.GONE
            (helper.getView(R.id.tv_park_total_price) as TextView?)!!.visibility = View.GONE
        }
        helper.setText(R.id.tv_price_plus, item.unit_price)
        helper.setText(R.id.tv_unit_price_unit, item.unit_price_unit)

        // An empty or "-" real_park_total_price shows 含車位價格 alone. Otherwise the value is wrapped,
        // so "350" becomes "含車位350萬".
        helper.setText(R.id.tv_park_total_price, if (TextUtils.isEmpty(item.real_park_total_price) || item.real_park_total_price == "-") "含車位價格" else "含車位" + item.real_park_total_price + "萬")
        // With a null quote_change the text is cleared, so a recycled row shows no old value.
        if (item.quote_change != null) {
            // Values longer than two characters are treated as a percentage and shown in #FF4400.
            // "-3.5" becomes "-3.5%" and "2.1" becomes "+2.1%". Shorter values such as "--" are
            // shown unchanged in #222222.
            if (item.quote_change!!.length > 2) {
                if (item.quote_change!!.contains("-")) {
                    helper.setText(R.id.tv_quote_change, item.quote_change + "%")
                } else {
                    helper.setText(R.id.tv_quote_change, "+" + item.quote_change + "%")
                }
                (helper.getView(R.id.tv_quote_change) as TextView?)!!.setTextColor(Color.parseColor("#FF4400"))
            } else {
                helper.setText(R.id.tv_quote_change, item.quote_change)
                (helper.getView(R.id.tv_quote_change) as TextView?)!!.setTextColor(Color.parseColor("#222222"))
            }
        } else {
            helper.setText(R.id.tv_quote_change, "")
        }
        // For example, a total_price of "1200" gives "1200萬".
        helper.setText(R.id.tv_real_price_total_price, item.total_price + "萬")

    }
}
