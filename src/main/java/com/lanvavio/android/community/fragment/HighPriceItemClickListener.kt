/*
 * When a grid item is clicked, its option's isSelect flag flips in the shared list, and the
 * clicked cell is restyled to match: bold with one frame when selected, plain with another when
 * not. The list is held by reference, so each flag change lands in the caller's list.
 */
package com.lanvavio.android.community.fragment

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.FeedBackBean

// Toggles the selection state of a feedback option in the high price dialog grid
class HighPriceItemClickListener(private val list: ArrayList<FeedBackBean>) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // This throws if the view is null or lacks a tv_grid_name TextView.
        val tvText = view!!.findViewById<TextView>(R.id.tv_grid_name)

        // The position indexes both the grid row and this list, so both must keep the same order.
        if (list[position].isSelect) {
            tvText.paint.isFakeBoldText = false
            tvText.setBackgroundResource(R.drawable.bg_frame_e6e6e6)
            list[position].isSelect = false
        } else {
            tvText.paint.isFakeBoldText = true
            tvText.setBackgroundResource(R.drawable.bg_frame_9fb4c8)
            list[position].isSelect = true
        }
    }
}
