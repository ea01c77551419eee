/*
 * Renders a single-select grid of NameValueBean buttons, tracking the highlighted one by its
 * position in the adapter rather than on the beans. setSelected stores that position and redraws
 * every item, and getSelected reports it back.
 */
package com.lanvavio.android.house591.adapter

import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewsInfoGridAdapter(layoutResId: Int, data: MutableList<NameValueBean>) :
    BaseQuickAdapter<NameValueBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * -1 means nothing is selected, since no bound row has that layout position.
     */
    private var selectPosition = -1
    override fun convert(holder: BaseViewHolder, bean: NameValueBean) {
        holder.setText(R.id.btn_grid, bean.name)
        // The check uses holder.layoutPosition, the row's current place in the layout, so the
        // highlight follows the position rather than the bean when data is inserted or removed.
        if (selectPosition == holder.layoutPosition) {
            holder.getView<TextView>(R.id.btn_grid)
                .setBackgroundResource(R.drawable.bg_conner_2478d2)
            holder.setTextColor(R.id.btn_grid, context.resources.getColor(R.color.new_house_theme_color))
        } else {
            holder.getView<TextView>(R.id.btn_grid)
                .setBackgroundResource(R.drawable.bg_conner_f5)
            holder.setTextColor(R.id.btn_grid, context.resources.getColor(R.color.color_title))
        }
    }

    fun setSelected(position: Int) {
        selectPosition = position
        // A full refresh is needed so the previously highlighted button is also redrawn as
        // unselected.
        notifyDataSetChanged()
    }

    fun getSelected() = selectPosition

}
