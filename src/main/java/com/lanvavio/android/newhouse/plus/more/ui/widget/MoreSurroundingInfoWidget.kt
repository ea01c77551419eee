/*
 * Rebuilds the surrounding-information list: it clears the container, then inflates one
 * title-and-content row per entry of data.surrounding, in order, and shows the divider line on
 * every row except the last. Clearing first keeps repeated setData calls from stacking duplicate
 * rows. A null or empty list leaves the container empty.
 */
package com.lanvavio.android.newhouse.plus.more.ui.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.lib_base.find

class MoreSurroundingInfoWidget(
    var context: Activity,
    var rootView: View
) {
    fun setData(data: NewHousePlusMore) {
        val dataList = data.surrounding
        val linearLayout = rootView.find<LinearLayoutCompat>(R.id.surroundingItemsLayout)
        linearLayout.removeAllViews()
        if (dataList.isNullOrEmpty()) return
        for (i in dataList.indices) {
            val view =
                View.inflate(context, R.layout.iem_newhouse_plus_transportation_info, null)
            val title = view.find<TextView>(R.id.title)
            val content = view.find<TextView>(R.id.content)
            val line = view.find<View>(R.id.line)

            title.text = dataList[i].title ?: ""
            content.text = dataList[i].content ?: ""
            line.visibility = if (i != dataList.size - 1)View.VISIBLE else View.GONE
            linearLayout.addView(view)
        }
    }

}
