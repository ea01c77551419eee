/*
 * Renders tab items whose selection lives in each item's selected flag. Selected tabs show the
 * indicator, dark color and bold type; others get a lighter color and default type. select(pos)
 * rewrites the flags and rebinds. Row clicks only report the position through onItemClick.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.detail.entity.NewHousePlusDetailTabItem
import com.lanvavio.lib_base.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailPlusTabAdapter(layoutResId: Int) :
    BaseQuickAdapter<NewHousePlusDetailTabItem, BaseViewHolder>(layoutResId),
    LoadMoreModule {
    lateinit var onItemClick: (pos: Int) -> Unit

    override fun convert(helper: BaseViewHolder, item: NewHousePlusDetailTabItem) {

        val icon = helper.getView<ImageView>(R.id.mIcon)
        val chooseView = helper.getView<View>(R.id.tabSelected)

        val title = helper.getView<TextView>(com.lihang.R.id.title)
        icon.visibility = if (item.needIcon) View.VISIBLE else View.GONE
        chooseView.visibility =  if (item.selected) View.VISIBLE else View.GONE
        icon.visibility = if (item.needIcon) View.VISIBLE else View.GONE

        title.text = item.title
        if (item.selected) {
            title.setTextColor(context.resources.getColor(R.color.color_222222))
            title.typeface = Typeface.DEFAULT_BOLD
        } else {
            title.setTextColor(context.resources.getColor(R.color.color_666666))
            title.typeface = Typeface.DEFAULT
        }
        helper.itemView.click {
            if (::onItemClick.isInitialized) {
                onItemClick(helper.adapterPosition)
            }
        }
    }


    /**
     * Selects exactly index pos and clears the rest: with 3 tabs and pos 1 the flags become false,
     * true, false. A pos outside 0 until size clears every tab. notifyDataSetChanged then reruns
     * convert so the styling follows the flags.
     */
    fun select(pos: Int) {
        val size = data.size
        for (i in 0 until size) {
            data[i].selected = i == pos
        }
        notifyDataSetChanged()
    }

}
