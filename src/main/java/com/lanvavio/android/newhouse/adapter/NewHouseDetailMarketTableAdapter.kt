/*
 * Renders each string as one table cell, with six cells sharing the screen width after the margins
 * are removed. Values "0" and "0.0" display as "/". setTextStyle overrides the default text colour
 * and size for cells bound afterwards. The cell at selectorSelectPostion gets a tinted background
 * and all other cells are white.
 */
package com.lanvavio.android.newhouse.adapter

import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.log.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailMarketTableAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /**
     * The default of -1 matches no layoutPosition, so nothing is highlighted until a caller sets
     * an index.
     */
    var selectorSelectPostion = -1
    /**
     * 0 means the default dark colour is used. A colour int of 0 therefore cannot be chosen as an
     * override.
     */
    var textColor = 0
    var textSize = 14f

    /**
     * 初始化数据
     *
     * @param holder
     * @param marketBean
     */
    override fun convert(holder: BaseViewHolder, marketBean: String) {
        var rentPrice = marketBean

        // Only these two exact strings are replaced, so "0.00" or " 0" is shown unchanged.
        rentPrice = if (rentPrice == "0" || rentPrice == "0.0") "/" else rentPrice

        holder.setText(R.id.tv_table_price, rentPrice)

        if (textColor == 0)
            holder.setTextColor(R.id.tv_table_price, ContextCompat.getColor(context, R.color.color_222222))
        else
            holder.setTextColor(R.id.tv_table_price, textColor)

        val priceTxt = holder.getView<TextView>(R.id.tv_table_price)
        priceTxt?.textSize = textSize

        if (holder.layoutPosition == selectorSelectPostion) {
            holder.getView<RelativeLayout>(R.id.rl_table_layout)
                ?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_faf5f2))
        } else {
            holder.getView<RelativeLayout>(R.id.rl_table_layout)
                ?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff))
        }

        val layoutId = R.id.rl_table_layout

        // For example, at 1080px and density 3: (1080 - 60 - 42) / 6 = 163px per cell.
        val screenWidth =
            (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 10f) * 2 - ScreenUtil.dpToPx(
                context,
                14f
            )) / 6

        val lin = holder.getView<RelativeLayout>(layoutId)

        // The cast needs the rl_table_layout view to be the item root inside the RecyclerView.
        val linparams = lin?.layoutParams as RecyclerView.LayoutParams
        linparams.width = screenWidth

        holder.getView<RelativeLayout>(layoutId)?.layoutParams = linparams
    }

    /**
     * Cells already on screen keep their old style until they are rebound.
     */
    fun setTextStyle(color: Int, size: Float) {
        textColor = color
        textSize = size
    }
}
