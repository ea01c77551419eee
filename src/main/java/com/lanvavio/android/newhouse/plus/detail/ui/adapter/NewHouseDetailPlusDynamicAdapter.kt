/*
 * Binds each DynamicItem to a timeline row showing a day label, a year and the content text, plus
 * a connecting line whose visibility this adapter only manages when hideLine is true.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.adapter

import android.view.View
import android.widget.TextView
import com.lanvavio.android.newhouse.plus.detail.bean.DynamicItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.R

class NewHouseDetailPlusDynamicAdapter(
    layoutResId: Int,
    data: MutableList<DynamicItem>,
    val hideLine: Boolean = false
) : BaseQuickAdapter<DynamicItem, BaseViewHolder>(
    layoutResId, data
), LoadMoreModule {

    lateinit var onItemClick: (position: Int) -> Unit
    override fun convert(holder: BaseViewHolder, item: DynamicItem) {
        val day = holder.getView<TextView>(R.id.time)
        val year = holder.getView<TextView>(com.lanvavio.android.house591.R.id.year)
        val text = holder.getView<TextView>(R.id.content)
        val line = holder.getView<View>(com.lanvavio.im.R.id.v_line)
        // Prefers date.str; when it is null or empty the day label falls back to date.date, and
        // then to an empty string.
        if (item.date.str.isNullOrEmpty())
            day.text = item.date.date ?: ""
        else
            day.text = item.date.str
        year.text = item.date.year ?: ""
        text.text = item.content ?: ""
        // Hide the connecting line when the position equals the data size
        if (hideLine) {
            // With hideLine false this block never runs, so the line keeps whatever visibility its
            // layout gives it.
            line.visibility = if (holder.adapterPosition == data.size) View.GONE else View.VISIBLE
        }
    }
}
