/*
 * Binds each DynamicBean to a timeline row that shows its title, its date and a TimelineView line.
 * The row's view type comes from the item's position and the list size, and convert passes that
 * type to initLine so the line is drawn for that place in the list.
 */
package com.lanvavio.android.newhouse.adapter

import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.model.DynamicBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.vipulasri.timelineview.TimelineView

class DynamicTimeLineAdapter(layoutResId: Int, datas: MutableList<DynamicBean>) :
    BaseQuickAdapter<DynamicBean, BaseViewHolder>(layoutResId, datas), LoadMoreModule {
    override fun getDefItemViewType(position: Int): Int {
        // The result depends on data.size, so appending rows changes the type of the old last row
        // only once that row is bound again.
        return TimelineView.getTimeLineViewType(position, data.size)
    }

    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        helper.setText(R.id.tv_name, item.title)
        helper.setText(R.id.tv_date, item.date)
        helper.getView<TimelineView>(R.id.timeline)?.initLine(helper.itemViewType)
    }
}
