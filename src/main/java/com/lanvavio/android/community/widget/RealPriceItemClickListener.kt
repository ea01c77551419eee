/*
 * Handles taps on a three-tab selector for real-price records. The tapped position becomes the
 * selected tab, and the detail adapter gets the matching prebuilt list: position 0 the default
 * list, 1 the descending list, 2 the ascending list. The caption is then rebuilt, with the orange
 * segment naming the current order. Any other position only moves the tab highlight and refreshes
 * the detail list as it is.
 */
package com.lanvavio.android.community.widget

import android.view.View

import com.lanvavio.android.community.adapter.CommunityDetailRealPriceAdapter
import com.lanvavio.android.community.adapter.CommunityRealPriceTabAdapter
import com.lanvavio.android.community.entity.CommunityRealPriceBean
import com.lanvavio.lib_widget.rich.RichTextView
import com.lanvavio.log.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

internal class RealPriceItemClickListener: OnItemClickListener {
    /**
     * The adapters are declared nullable, but the only constructor takes non-null values, and
     * onItemClick dereferences both with !!.
     */
    var tabAdapter: CommunityRealPriceTabAdapter?
    var detailAdapter: CommunityDetailRealPriceAdapter?
    var listDefault: ArrayList<*> = ArrayList<Any>()
    var richText: RichTextView?
    var listDescending: ArrayList<*> = ArrayList<Any>()
    var listAscending: ArrayList<*> = ArrayList<Any>()

    constructor(
        tabAdapter: CommunityRealPriceTabAdapter,
        detailAdapter: CommunityDetailRealPriceAdapter,
        listDefault: ArrayList<*>, richText: RichTextView?,
        listDescending: ArrayList<*>,
        listAscending: ArrayList<*>
    ) {
        this.tabAdapter = tabAdapter
        this.detailAdapter = detailAdapter
        this.listDefault = listDefault
        this.richText = richText
        this.listDescending = listDescending
        this.listAscending = listAscending
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // The highlight moves before the full tab list redraws, so the previously selected tab
        // also loses its highlight.
        tabAdapter!!.selectorSelectPostion = position
        tabAdapter!!.notifyDataSetChanged()

        when (position) {
            0 -> {
                // The cast is unchecked, so each list must already hold CommunityRealPriceBean items.
                detailAdapter!!.setNewInstance(listDefault as MutableList<CommunityRealPriceBean>?)
                // The caption is rebuilt from empty on each tap. A null richText skips this step
                // while the list still switches.
                richText?.clear()
                    ?.addText("單價已扣車位，", 15f, R.color.color_222222)
                    ?.addText("成交時間", 15f, R.color.color_ff8800)
                    ?.addText("近到遠排序", 15f, R.color.color_222222)
                   ?.build()
            }
            1 -> {
                detailAdapter!!.setNewInstance(listDescending as MutableList<CommunityRealPriceBean>?)
                richText?.clear()
                    ?.addText("單價已扣車位，成交均價", 15f, R.color.color_222222)
                    ?.addText("高到低", 15f, R.color.color_ff8800)
                    ?.addText("排序", 15f, R.color.color_222222)
                    ?.build()
            }
            2 -> {
                detailAdapter!!.setNewInstance(listAscending as MutableList<CommunityRealPriceBean>?)
                richText?.clear()
                    ?.addText("單價已扣車位，成交均價", 15f, R.color.color_222222)
                    ?.addText("低到高", 15f, R.color.color_ff8800)
                    ?.addText("排序", 15f, R.color.color_222222)
                    ?.build()
            }
        }

        // Runs for every position, including ones outside 0 to 2, where the current list is
        // refreshed unchanged.
        detailAdapter!!.notifyDataSetChanged()

    }
}
