/*
 * Styles each real-price tab row: it fills in the title and price, highlights the row at
 * selectorSelectPostion, sizes every row to a third of the padded screen width, and hides divider
 * gaps around the highlighted tab. All state is read when a row is bound in convert. Changing the
 * selection therefore shows only after the affected rows are bound again, for example through a
 * notify call.
 */
package com.lanvavio.android.community.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.lib_base.util.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunityRealPriceTabAdapter(layoutResId: Int, data: MutableList<NameValueBean>) : BaseQuickAdapter<NameValueBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Layout position of the highlighted tab, starting at the first row. Any value that matches no
     * row leaves every tab unhighlighted, but gaps are still hidden at that value and at the value
     * minus one.
     */
    var selectorSelectPostion:Int=0

    override fun convert(helper: BaseViewHolder, bean: NameValueBean) {
        helper.getView<View>(R.id.v_tab_empty)?.visibility=View.GONE
        // The help icon appears only on the second row, position 1, whatever the data holds.
        if (helper.layoutPosition==1){
            helper.getView<ImageView>(R.id.iv_title_help)?.visibility=View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_title_help)?.visibility=View.GONE
        }
        helper.getView<RelativeLayout>(R.id.rl_tab_content)?.visibility= View.VISIBLE
        helper.setText(R.id.tv_tab_title,bean.name)
        // The price text comes from the bean's id field, not from a separate price field.
        helper.setText(R.id.tv_tab_price,bean.id)
        // The typeface is built from the asset file again on every bind.
        helper.getView<TextView>(R.id.tv_tab_price)?.typeface= Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        if (helper.layoutPosition==selectorSelectPostion){
            helper.getView<TextView>(R.id.tv_tab_title)?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_222222))
            helper.getView<TextView>(R.id.tv_tab_price)?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff4400))
            helper.getView<RelativeLayout>(R.id.rl_tab_content)?.setBackgroundResource(R.drawable.bg_newhouse_market_tab)
        }else{
            helper.getView<TextView>(R.id.tv_tab_title)?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_999999))
            helper.getView<TextView>(R.id.tv_tab_price)?.setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_999999))
            // Unselected rows get the transparent colour resource as background, so a recycled row
            // loses the highlight drawable.
            helper.getView<RelativeLayout>(R.id.rl_tab_content)?.setBackgroundResource(com.lanvavio.log.R.color.color_00000000)
        }

        // Three tabs share the screen width minus the 15dp side margins
        val screenWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 15f) * 2
        // Integer division drops any remainder. Example: at 1080 px width and density 3, the
        // margins are 2 × 45 = 90 px, and 990 / 3 = 330 px per tab.
        var itemWidth: Int = screenWidth / 3
        // The cast only works if rl_tab_content carries RecyclerView.LayoutParams, which means it
        // is the item's root view. Any other parent type, or a missing view, makes the cast throw.
        var params = helper.getView<RelativeLayout>(R.id.rl_tab_content)?.layoutParams as RecyclerView.LayoutParams
        params.width = itemWidth
        helper.getView<RelativeLayout>(R.id.rl_tab_content)?.layoutParams = params

        // The gap is hidden on the last row, on the selected row and on the row before it.
        // Example: with five tabs and selection 2, gaps show only at positions 0 and 3.
        if (helper.layoutPosition==this.data.size-1||helper.layoutPosition==selectorSelectPostion||helper.layoutPosition==selectorSelectPostion-1){
            helper.getView<View>(R.id.v_tab_gap)?.visibility=View.GONE
        }else{
            helper.getView<View>(R.id.v_tab_gap)?.visibility=View.VISIBLE
        }



    }


}
