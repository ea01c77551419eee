/*
 * Binds the housing fields of a NewHousePlusDetail to text views under rootView. Null values and
 * entries marked pending show the placeholder 暫無. The housing purpose decides which parking rows
 * appear. A tap on the more-data view is logged and then calls onMoreClick, which the owner
 * assigns separately.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find

class CommunityWidget(
    var context: Activity,
    var rootView: View,
){
    /**
     * The click handler checks isInitialized, so a tap before assignment only logs and does not
     * throw.
     */
    lateinit var onMoreClick: ()-> Unit
    fun setData(item: NewHousePlusDetail) {
        rootView.find<TextView>(R.id.tv_more_realprice).click{
            DataPushUtil.click(context, "更多建案資料")
            if (::onMoreClick.isInitialized) {
                onMoreClick.invoke()
            }
        }
        // ?: swaps in the placeholder only when the value is null.
        rootView.find<TextView>(R.id.ratio).text = item.housing.ratio ?: "暫無"
        rootView.find<TextView>(R.id.jbrate).text = item.housing.jbrate ?: "暫無"
        // pending == 1 shows the placeholder. Any other value joins number and unit with no space
        // between them.
        rootView.find<TextView>(R.id.base_area).text = if (item.housing.base_area.pending == 1) "暫無" else "${item.housing.base_area.area}${item.housing.base_area.unit}"
        rootView.find<TextView>(R.id.manage_cost).text =
            if (item.housing.manage_cost.pending == 1) "暫無" else "${item.housing.manage_cost.price}${item.housing.manage_cost.unit}"
        rootView.find<TextView>(R.id.structural_engine).text = item.housing.structural_engine ?: "暫無"
        rootView.find<TextView>(R.id.structural_engine).text = item.housing.structural_engine ?: "暫無"
        rootView.find<TextView>(R.id.decorate).text = item.housing.decorate ?: "暫無"
        rootView.find<TextView>(R.id.purpose_other_name).text = item.housing.purpose_other_name ?: "暫無"
        rootView.find<TextView>(R.id.land_division).text = item.housing.land_division ?: "暫無"
        rootView.find<TextView>(R.id.park_ratio).text = item.housing.park_ratio ?: "暫無"
        // purpose 1 or 2 hides the park ratio and park planning rows. Every other value shows
        // them.
        rootView.find<View>(R.id.park_ratio_layout).visibility = if (item.housing.purpose == 1 || item.housing.purpose == 2) View.GONE else View.VISIBLE
        rootView.find<TextView>(R.id.park_planning).text = item.housing.park_planning ?: "暫無"
        rootView.find<View>(R.id.park_planning_layout).visibility = if (item.housing.purpose == 1 || item.housing.purpose == 2) View.GONE else View.VISIBLE
        rootView.find<TextView>(R.id.parkingMethod).text = item.housing.park_style ?: "暫無"
        // This is the opposite condition, so either the parking method row shows or the ratio and
        // planning rows do, never both.
        rootView.find<View>(R.id.parkingMethod_layout).visibility = if (item.housing.purpose == 1 || item.housing.purpose == 2) View.VISIBLE else View.GONE
        rootView.find<TextView>(R.id.households).text = item.housing.households ?: "暫無"
        rootView.find<TextView>(R.id.floor).text = item.housing.floor ?: "暫無"
    }
}
