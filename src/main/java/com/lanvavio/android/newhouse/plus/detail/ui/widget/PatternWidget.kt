/*
 * Fills the featured-layout section: initPattern shows either an empty state with an optional
 * request button or a horizontal list of layout items through NewHouseDetailPlusPatternAdapter.
 * Phone-call and icon actions go to the two callback properties, which the host assigns; taps on
 * unassigned callbacks do nothing. Phone actions are offered only when sell_status is not 3 and a
 * phone number is present.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.detail.bean.LayoutItem
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.ui.adapter.NewHouseDetailPlusPatternAdapter
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find

class PatternWidget(
    var context: Activity,
    var rootView: View,
) {

    /**
     * Receives the tapped position, the icon view and the adapter's item list; the tap is logged
     * only when this callback is set.
     */
    lateinit var onPatternItemIconClick: ((position: Int, iconView: View, layoutItems: ArrayList<LayoutItem>) -> Unit)
    lateinit var showCallPhoneDialog: ((source: String) -> Unit)

    fun initPattern(item: NewHousePlusDetail, data: NewHouseDetailPlusContacts) {
        val pattern_no_data = rootView.find<LinearLayout>(R.id.patternNoData)
        val recyclerView = rootView.find<RecyclerView>(R.id.patternRecyclerView)
        val patternNumTitle = rootView.find<TextView>(R.id.patternNumTitle)
        val items = item.layout.items
        if (items.isNullOrEmpty()) {
            pattern_no_data.visibility = View.VISIBLE
            patternNumTitle.run {
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        com.lanvavio.log.R.color.color_ffffff,
                    ),
                )
            }
            // Example: sell_status 3 or an empty phone makes the request button INVISIBLE, which
            // keeps its space in the layout; otherwise the button opens the call dialog.
            if (data.sell_status.sell_status != 3 && !data.phone.isNullOrEmpty()) {
                rootView.find<View>(R.id.getPattern).click {
                    if (::showCallPhoneDialog.isInitialized) {
                        showCallPhoneDialog.invoke("主推格局-索取格局圖")
                    }
                }
                recyclerView.visibility = View.GONE
            } else {
                val getPatternBtn = rootView.find<TextView>(R.id.getPattern)
                getPatternBtn.visibility = View.INVISIBLE
            }
            return
        }
        // The count comes from layout.total, not items.size, so it may differ from the number of
        // cards shown.
        patternNumTitle.text = "主推格局(${item.layout.total})"
        val adapter: NewHouseDetailPlusPatternAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = NewHouseDetailPlusPatternAdapter(
            R.layout.item_newhouse_detail_plus_pattern_childrecycle,
            items.toMutableList(),
            !(data.sell_status.sell_status != 3 && !data.phone.isNullOrEmpty()),
        )
        recyclerView.adapter = adapter
        adapter.onItemBtnClick = {
            if (::showCallPhoneDialog.isInitialized) {
                showCallPhoneDialog.invoke("主推格局-詢首期款")
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Last-visible index recorded at the previous idle; each listener keeps its own value,
            // starting at 0.
            var lastVisiblePosition = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 滾動停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisiblePositionTmp =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // A left-swipe event is logged only when the list stops further right than
                    // before, e.g. 2 to 4 logs. Going from 4 back to 2 logs nothing but resets the
                    // baseline to 2.
                    if (lastVisiblePositionTmp > lastVisiblePosition) {
                        DataPushUtil.scroll(context, "主推格局", "左滑")
                    }
                    lastVisiblePosition = lastVisiblePositionTmp
                }
            }
        })
        adapter.onItemIconClick = { position, iconView, layoutItems ->
            if (::onPatternItemIconClick.isInitialized) {
                onPatternItemIconClick.invoke(position, iconView!!, layoutItems)
                DataPushUtil.click(context, "主推格局", "戶型圖")
            }
        }
    }
}
