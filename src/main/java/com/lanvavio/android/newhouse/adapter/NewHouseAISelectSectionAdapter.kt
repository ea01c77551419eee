/*
 * Binds section-name chips and highlights the row whose position equals selectPosition with its
 * own text color and background, while every other row gets the plain style. Selection lives only
 * in this adapter field and is read during convert.
 */
package com.lanvavio.android.newhouse.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.model.NewHouseAISelectBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseAISelectSectionAdapter(
    layoutResId: Int,
    datas: MutableList<NewHouseAISelectBean.Item>
) :
    BaseQuickAdapter<NewHouseAISelectBean.Item, BaseViewHolder>(layoutResId, datas),
    LoadMoreModule {
    /**
     * Starts at 0, so the first row is highlighted until setSelectPositoin is called.
     */
    private var selectPosition = 0
    override fun convert(
        helper: BaseViewHolder, item: NewHouseAISelectBean.Item
    ) {
        helper.setText(R.id.tv_section_name, item.section_name)
        helper.setTextColor(
            R.id.tv_section_name, ContextCompat.getColor(
                context,
                if (selectPosition == helper.layoutPosition) com.lanvavio.log.R.color.color_126aff else com.lanvavio.log.R.color.color_222222
            )
        )
        helper.getView<TextView>(R.id.tv_section_name)?.setBackgroundResource(
            if (selectPosition == helper.layoutPosition) R.drawable.bg_conner_f0f6ff else com.lanvavio.lib_widget.R.drawable.bg_conner_f5
        )
    }

    /**
     * Only stores the index. Rows repaint only when they are rebound, so the caller must notify
     * the adapter for both the old and new positions to update.
     */
    fun setSelectPositoin(select: Int) {
        selectPosition = select
    }
}
