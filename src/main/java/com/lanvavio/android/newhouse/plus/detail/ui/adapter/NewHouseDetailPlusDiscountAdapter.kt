/*
 * Binds each Preferential to a row with a title and a status line, and forwards taps on the row's
 * button to onItemBtnClick by adapter position. The status line is picked in a fixed order: a view
 * count, hidden, or the days left.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.adapter

import android.view.View
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.detail.bean.Preferential
import com.lanvavio.lib_base.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseDetailPlusDiscountAdapter(
    layoutResId: Int,
    data: MutableList<Preferential>
) : BaseQuickAdapter<Preferential, BaseViewHolder>(
    layoutResId, data
), LoadMoreModule {

    lateinit var onItemBtnClick: (position: Int) -> Unit
    override fun convert(b: BaseViewHolder, preferential: Preferential) {

        val text1 = b.getView<TextView>(R.id.disconnectTitle)
        val text2 = b.getView<TextView>(R.id.disconnectContent)
        text1.text = preferential.title ?: ""
        // Made visible again on every bind, since a recycled holder may still have it hidden from
        // an earlier row.
        text2.visibility = View.VISIBLE
        // Checks run top to bottom: pv 25 shows "25人關注" whatever ective_time is; pv -1 hides the
        // line; otherwise ective_time 31 hides it and ective_time 5 shows a 5-day countdown.
        when {
            preferential.pv >= 10 -> {
                text2.text = preferential.pv.toString() + "人關注"
            }
            preferential.pv == -1 -> {
                text2.visibility = View.GONE
            }
            preferential.ective_time > 30 -> {
                text2.visibility = View.GONE
            }
            else -> {
                text2.text = "距結束還有 ${preferential.ective_time} 天"
            }
        }

        b.getView<View>(R.id.disconnectBtn).click {
            // Taps are ignored until onItemBtnClick is assigned.
            if (::onItemBtnClick.isInitialized) {
                onItemBtnClick.invoke(b.adapterPosition)
            }
        }
    }
}
