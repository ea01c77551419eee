package com.lanvavio.android.subscribe.adapter

import android.view.View
import com.lanvavio.android.house591.R
import com.lanvavio.android.subscribe.bean.SubscribeListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 我的訂閱列表：每一列是一筆訂閱（縣市/區域、條件、新物件數）。
 * rl_sub_condition（查看/編輯條件）與 rl_more_sub_detail（取消訂閱）由 MySubscribeFragment 註冊點擊。
 */
class MySubscribeListAdapter(
    layoutResId: Int, data: MutableList<SubscribeListBean>
) : BaseQuickAdapter<SubscribeListBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SubscribeListBean) {
        // 縣市與區域以空格相連，沒有區域時只顯示縣市
        holder.setText(
            R.id.tv_sub_region,
            if (item.sectionName.isEmpty()) item.regionName else "${item.regionName} ${item.sectionName}"
        )
        holder.setText(R.id.tv_sub_condition, item.conditionStr)
        // 符合條件的物件數，沒有數字時不顯示
        val num = item.num
        if (num.isNullOrEmpty() || num == "0") {
            holder.getView<View>(R.id.tv_sub_num).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.tv_sub_num).visibility = View.VISIBLE
            holder.setText(R.id.tv_sub_num, "${num}筆")
        }
        // hasNew 為 "1" 時顯示「新」標記
        holder.getView<View>(R.id.tv_sub_new).visibility = if (item.hasNew == "1") View.VISIBLE else View.GONE
    }
}
