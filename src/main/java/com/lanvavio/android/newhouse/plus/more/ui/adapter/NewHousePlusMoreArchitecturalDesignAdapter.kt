/*
 * Binds BuildingDesign entries to a title and a content TextView, and shows or hides each item's
 * divider line. The divider rule assumes two items per row, which matches the two-column grid the
 * architectural design widget sets up for this adapter.
 */
package com.lanvavio.android.newhouse.plus.more.ui.adapter

import android.view.View
import android.widget.TextView
import com.lanvavio.android.newhouse.plus.more.bean.BuildingDesign
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.R

class NewHousePlusMoreArchitecturalDesignAdapter(layoutResId: Int, data: MutableList<BuildingDesign>) : BaseQuickAdapter<BuildingDesign,BaseViewHolder>(layoutResId,data),LoadMoreModule{

    override fun convert(helper: BaseViewHolder, item: BuildingDesign) {
        val title = helper.getView<TextView>(R.id.title)
        val content = helper.getView<TextView>(R.id.content)

        // Null fields become empty text, so a recycled view never keeps the previous item's text.
        title.text = item.title ?: ""
        content.text = item.content ?: ""

        // Hide the divider on the items of the last grid row
        if (data.size % 2 == 0) {
            // With an even count such as 4, positions 2 and 3 form the last row, so both lose the
            // divider.
            helper.getView<View>(com.lanvavio.lib_widget.R.id.line).visibility = if (helper.adapterPosition != data.size-1 && helper.adapterPosition != data.size-2) View.VISIBLE else View.GONE
        }else{
            // With an odd count such as 5, the last row holds only position 4, so only that item
            // hides its divider.
            helper.getView<View>(com.lanvavio.lib_widget.R.id.line).visibility = if (helper.adapterPosition != data.size-1 ) View.VISIBLE else View.GONE
        }
    }
}
