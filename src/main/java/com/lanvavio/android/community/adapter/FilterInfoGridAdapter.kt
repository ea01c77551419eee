/*
 * Shows a grid of name options with at most one highlighted. The highlighted entry is a layout
 * position kept in selectPosition, which setSelected changes and then redraws, and which convert
 * compares against each row.
 */
package com.lanvavio.android.community.adapter

import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FilterInfoGridAdapter(layoutResId: Int, data: MutableList<NameValueBean>) : BaseQuickAdapter<NameValueBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * -1 matches no layout position, so no cell is highlighted until setSelected is called.
     */
    private var selectPosition: Int = -1

    fun setSelected(checkIndex: Int) {
        selectPosition = checkIndex
        // Rebinding every row makes the old highlight clear along with the new one appearing.
        notifyDataSetChanged()
    }

    fun getSelected(): Int {
        return selectPosition
    }

    override fun convert(helper: BaseViewHolder, bean: NameValueBean) {
        helper.setText(R.id.tv_title,bean.name)
        if (selectPosition== helper.layoutPosition){
            helper.getView<TextView>(R.id.tv_title)?.setBackgroundResource(R.drawable.shape_btn_box_bg)
            helper.setTextColor(R.id.tv_title,context.resources.getColor(R.color.new_house_theme_color))
        }else{
            helper.getView<TextView>(R.id.tv_title)?.setBackgroundResource(R.drawable.shape_btn_box_bg_other)
            helper.setTextColor(R.id.tv_title,context.resources.getColor(R.color.black))
        }
    }


}
