/*
 * Builds one row per transportation entry of a NewHousePlusMore inside the
 * transportationItemsLayout container of the given root view. setData clears the container first,
 * so calling it again replaces the rows instead of adding to them. A null or empty list leaves the
 * container empty.
 */
package com.lanvavio.android.newhouse.plus.more.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.android.newhouse.plus.more.bean.Transportation
import com.lanvavio.lib_base.find

class MoreTransportationInfoWidget(var context: Activity, var rootView: View) {

    @SuppressLint("InflateParams")
    fun setData(data: NewHousePlusMore) {
        val list: List<Transportation>? = data.transportation
        val group = rootView.find<LinearLayoutCompat>(R.id.transportationItemsLayout)
        group.removeAllViews()
        if (!list.isNullOrEmpty()) {
            for (index in list.indices) {
                // Rows are inflated without a parent and attached afterwards by addView, so each
                // row is added to the container exactly once.
                val item = View.inflate(context, R.layout.iem_newhouse_plus_transportation_info, null)
                val title = item.find<TextView>(com.lihang.R.id.title)
                val content = item.find<TextView>(com.lihang.R.id.content)
                val line = item.find<View>(com.lanvavio.lib_widget.R.id.line)
                // A null title or content is shown as empty text.
                title.text = list[index].title ?: ""
                content.text = list[index].content ?: ""
                // The divider is hidden below the last entry
                line.visibility = if (index != list.size - 1) View.VISIBLE else View.GONE
                group.addView(item)
            }
        }
    }
}
