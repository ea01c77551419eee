/*
 * Renders a multi-select grid of NameValueBean buttons, styling each from its own isClick flag. A
 * set flag gives a fixed blue background with theme-colored text, and a clear flag gives a light
 * background with title-colored text. The adapter holds no selection state, so callers change
 * isClick on the beans and refresh the adapter to update the look.
 */
package com.lanvavio.android.house591.adapter

import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewsInfoMultiGridAdapter(layoutResId: Int, data: MutableList<NameValueBean>) :
    BaseQuickAdapter<NameValueBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, bean: NameValueBean) {
        holder.setText(R.id.btn_grid, bean.name)
        if (bean.isClick) {
            holder.getView<TextView>(R.id.btn_grid)
                .setBackgroundResource(R.drawable.bg_conner_2478d2)
            holder.setTextColor(R.id.btn_grid, context.resources.getColor(R.color.new_house_theme_color))
        } else {
            holder.getView<TextView>(R.id.btn_grid)
                .setBackgroundResource(R.drawable.bg_conner_f5)
            holder.setTextColor(R.id.btn_grid, context.resources.getColor(R.color.color_title))
        }
    }
}
