/*
 * Renders a multi-select grid of NameValueBean buttons whose look follows each bean's isClick
 * flag, so any number can appear selected at once. Callers toggle isClick and refresh the adapter.
 * setSelectedBgColor swaps the selected drawable and text color that convert uses.
 */
package com.lanvavio.android.house591.adapter

import android.graphics.Color
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MultiFilterGridAdapter(layoutResId: Int, data: MutableList<NameValueBean>) :
    BaseQuickAdapter<NameValueBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    private var selectedBackground = R.drawable.bg_conner_2478d2
    /**
     * Default selected text color, paired with selectedBackground; setSelectedBgColor can replace
     * both.
     */
    private var selectedColor = Color.parseColor("#2478d2")
    override fun convert(holder: BaseViewHolder, bean: NameValueBean) {
        holder.setText(R.id.btn_grid, bean.name)
        if (bean.isClick) {
            holder.getView<TextView>(R.id.btn_grid)
                .setBackgroundResource(selectedBackground)
            holder.setTextColor(R.id.btn_grid, selectedColor)
        } else {
            holder.getView<TextView>(R.id.btn_grid)
                .setBackgroundResource(R.drawable.bg_conner_f5)
            // Unselected buttons always use the fixed light background and title color, whatever
            // selected style has been set.
            holder.setTextColor(R.id.btn_grid, context.resources.getColor(R.color.color_title))
        }
    }

    /**
     * Takes a drawable resource id and a color int and triggers no redraw, so buttons already
     * bound keep their old style until they are rebound.
     */
    fun setSelectedBgColor(selectedBackground: Int, selectedColor: Int) {
        this.selectedBackground = selectedBackground
        this.selectedColor = selectedColor
    }
}
