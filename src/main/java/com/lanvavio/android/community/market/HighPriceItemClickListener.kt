/*
 * Toggles a grid item when it is tapped. The list entry at the tapped position, which must be a
 * FeedBackBean, flips isSelect. Its tv_grid_name label switches between bold text on the 9fb4c8
 * frame and plain text on the e6e6e6 frame.
 */
package com.lanvavio.android.community.market

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.FeedBackBean

internal class HighPriceItemClickListener(private val list: ArrayList<Any?>) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val tvRoom = view.findViewById<TextView>(R.id.tv_grid_name)
        // The branch follows the bean's current state, so each tap undoes the previous one.
        when {
            (list[position] as FeedBackBean).isSelect -> {
                tvRoom.paint.isFakeBoldText = false
                tvRoom.setBackgroundResource(R.drawable.bg_frame_e6e6e6)
                (list[position] as FeedBackBean).isSelect = false
            }
            else -> {
                tvRoom.paint.isFakeBoldText = true
                tvRoom.setBackgroundResource(R.drawable.bg_frame_9fb4c8)
                (list[position] as FeedBackBean).isSelect = true
            }
        }
    }
}
