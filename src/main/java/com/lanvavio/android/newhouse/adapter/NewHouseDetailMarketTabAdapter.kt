/*
 * Binds price-trend entries into tab cells sized to a quarter of the screen width, after a 10dp
 * margin on each side is removed. An entry with neither title nor room shows the v_tab_empty
 * placeholder in place of the content. The tab whose layoutPosition equals selectorSelectPostion
 * gets dark and accent colours and a tab background; every other tab is grey on a transparent
 * background. The same field decides which divider gaps are hidden. It is read only inside
 * convert, so a new value takes effect only when cells are rebound.
 */
package com.lanvavio.android.newhouse.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean
import com.lanvavio.lib_base.util.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailMarketTabAdapter(layoutResId: Int, data: MutableList<NewHouseDetailMarketBean.PriceTrend>) :
    BaseQuickAdapter<NewHouseDetailMarketBean.PriceTrend, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /**
     * Index of the highlighted tab, compared with layoutPosition. The default of 0 highlights the
     * first tab.
     */
    var selectorSelectPostion = 0

    /**
     * 初始化数据
     *
     * @param helper
     * @param descBean
     */
    override fun convert(helper: BaseViewHolder, descBean: NewHouseDetailMarketBean.PriceTrend) {

        // The placeholder is used only when both fields are empty. If just one is present, the
        // content is shown, and an empty title shows as blank text.
        if (TextUtils.isEmpty(descBean.title) && TextUtils.isEmpty(descBean.room)) {
            val emptyView = helper.getView<View>(R.id.v_tab_empty)
            emptyView?.visibility = View.VISIBLE
            val rl_tab_content = helper.getView<RelativeLayout>(R.id.rl_tab_content)
            rl_tab_content?.visibility = View.GONE
        } else {
            val emptyView = helper.getView<View>(R.id.v_tab_empty)
            emptyView?.visibility = View.GONE
            val rl_tab_content = helper.getView<RelativeLayout>(R.id.rl_tab_content)
            rl_tab_content?.visibility = View.VISIBLE

            helper.setText(R.id.tv_tab_title, descBean.title)
            // With no price_unit the price text is not set here, so a recycled cell keeps the
            // price text it last showed.
            if (descBean.price_unit != null) {
                // A price of exactly "0" is shown as "待定" instead of the number.
                helper.setText(R.id.tv_tab_price, if (descBean.price_unit?.price == "0") "待定" else descBean.price_unit?.price)
            }

            val tv_tab_price = helper.getView<TextView>(R.id.tv_tab_price)
            // The font is loaded from assets on every bind, including cells that are not selected.
            tv_tab_price?.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")

            if (helper.layoutPosition == selectorSelectPostion) {
                val tv_tab_title = helper.getView<TextView>(R.id.tv_tab_title)
                tv_tab_title?.setTextColor(ContextCompat.getColor(context, R.color.color_222222))
                val tv_tab_price = helper.getView<TextView>(R.id.tv_tab_price)
                tv_tab_price?.setTextColor(ContextCompat.getColor(context, R.color.color_ff4400))

                val rl_tab_content = helper.getView<RelativeLayout>(R.id.rl_tab_content)
                rl_tab_content?.setBackgroundResource(R.drawable.bg_newhouse_market_tab)
            } else {
                val tv_tab_title = helper.getView<TextView>(R.id.tv_tab_title)
                tv_tab_title?.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                val tv_tab_price = helper.getView<TextView>(R.id.tv_tab_price)
                tv_tab_price?.setTextColor(ContextCompat.getColor(context, R.color.color_999999))

                val rl_tab_content = helper.getView<RelativeLayout>(R.id.rl_tab_content)
                rl_tab_content?.setBackgroundResource(R.color.color_00000000)
            }
        }

        // Integer division by 4. For example, a 1080px screen at density 3 gives (1080 - 30*2) / 4
        // = 255px per tab.
        val screenWidth =
            (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 10f) * 2) / 4

        val lin = helper.getView<RelativeLayout>(R.id.rl_tab_content)

        // The cast assumes rl_tab_content is the item root inside the RecyclerView. It throws if
        // the view is missing. The width is applied to placeholder cells too.
        val linparams = lin?.layoutParams as RecyclerView.LayoutParams
        linparams.width = screenWidth

        helper.getView<RelativeLayout>(R.id.rl_tab_content)?.layoutParams = linparams

        // The gap is hidden after the last tab, on the selected tab and on the tab just before it.
        // For example, with five tabs and tab 2 selected, gaps show only at 0 and 3.
        if (helper.layoutPosition != data.size - 1 && helper.layoutPosition != selectorSelectPostion && helper.layoutPosition != selectorSelectPostion - 1) {
            helper.getView<View>(R.id.v_tab_gap)?.visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.v_tab_gap)?.visibility = View.GONE
        }
    }
}
