/*
 * Binds each string to a single title TextView and stretches that view to the full width of its
 * parent.
 */
package com.lanvavio.android.newhouse.plus.more.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.R

class NewHousePlusMorePublicUtilitiesAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId,data),LoadMoreModule{

    override fun convert(helper: BaseViewHolder, item: String) {
        val title = helper.getView<TextView>(R.id.title)
        title.text = item
        // Changes the width on the view's existing layout params instead of assigning new params.
        title.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
