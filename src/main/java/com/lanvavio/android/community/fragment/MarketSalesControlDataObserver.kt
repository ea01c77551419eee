/*
 * Turns one sales-control response into the fragment's table. It stores the response on the
 * fragment, rebuilds share data, update time, tabs and the floor filter only for a refresh, then
 * fills the household and layout header rows and hands the item rows to the adapter. Before that,
 * it tags each row in place with a view type and with the areas of the nearest preceding "area"
 * row. Finally it may toast the household total.
 */
package com.lanvavio.android.community.fragment

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.entity.MarketSalesControlBean
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver

class MarketSalesControlDataObserver(
    private val fragment: CommunityMarketSalesControlFragment,
    private val isRefresh: Boolean
) :
    DefaultResponseObserver<BaseResponse<MarketSalesControlBean>>() {
    override fun onNext(response: BaseResponse<MarketSalesControlBean>) {
        val data = response.data
        // The fragment's field is overwritten even with null, before the null check returns.
        fragment.marketsalescontrolbean = data
        if (data == null) return
        // When isRefresh is false, share data, update time, tabs and floor filter stay as they
        // were.
        if (isRefresh) {
            fragment.setShareData(data)
        }
        val salesContro = data.data
        if (isRefresh) {
            fragment.requireView().findViewById<TextView>(R.id.tv_update_time)?.text =
                "最近更新:" + salesContro?.update_date
            fragment.setTab(salesContro)
            if (null != salesContro?.floor && salesContro.floor!!.isNotEmpty()) {
                val floorNvs: ArrayList<NameValueBean> = ArrayList()
                // The filter list always starts with a "不限" entry with id "0", followed by one
                // entry per floor in server order.
                floorNvs.add(NameValueBean("0", "不限"))
                val floorlist =
                    salesContro.floor
                val itemCount = floorlist!!.size
                for (i in 0 until itemCount) {
                    val nv =
                        NameValueBean()
                    nv.id = floorlist[i].id
                    nv.name = floorlist[i].name
                    floorNvs.add(nv)
                }
                fragment.floorFilterView?.setListData(floorNvs)
            }
        }
        // The table is shown only when there is at least one household; otherwise the empty state
        // is shown, but the total toast below still runs.
        if (null != salesContro?.rooms && null != salesContro.rooms!!.households && salesContro.rooms!!.households!!.isNotEmpty()) {
            fragment.showContent()
            if (salesContro.rooms!!.households != null && salesContro.rooms!!.households!!.isNotEmpty()) {
                val households =
                    salesContro.rooms!!.households
                val mHeads =
                    fragment.requireView().findViewById<LinearLayout>(R.id.ll_head)
                // Clearing first keeps a repeated response from appending a second set of header
                // cells.
                mHeads?.removeAllViews()
                val itemCount = households!!.size
                for (i in 0 until itemCount) {
                    val inflate =
                        LayoutInflater.from(fragment.mContext).inflate(
                            R.layout.item_market_sales_control_head_content,
                            null, false
                        )
                    inflate.findViewById<TextView>(R.id.tv_content).text =
                        households[i].household
                    // Each household becomes one header cell in ll_head, in list order; layouts
                    // fill ll_head2 the same way below.
                    fragment.requireView().findViewById<LinearLayout>(R.id.ll_head)
                        ?.addView(inflate)
                }
            }
            if (salesContro.rooms!!.layouts != null && salesContro.rooms!!.layouts!!.isNotEmpty()) {
                val layouts =
                    salesContro.rooms!!.layouts
                val mLayouts =
                    fragment.requireView().findViewById<LinearLayout>(R.id.ll_head2)
                mLayouts?.removeAllViews()
                val itemCount = layouts!!.size
                for (i in 0 until itemCount) {
                    val inflate =
                        LayoutInflater.from(fragment.mContext).inflate(
                            R.layout.item_market_sales_control_head_content,
                            null, false
                        )
                    inflate.findViewById<TextView>(R.id.tv_content).text =
                        layouts[i].layout
                    fragment.requireView().findViewById<LinearLayout>(R.id.ll_head2)
                        ?.addView(inflate)
                }
            }
            if (salesContro.rooms!!.items != null && salesContro.rooms!!.items!!.isNotEmpty()) {
                val items = salesContro.rooms!!.items
                // These two carry the most recent "area" row down to the rows that follow it,
                // until the next "area" row replaces them.
                var tempItemList: MutableList<MarketSalesControlBean.Area?>? = ArrayList()
                var tempItemTitle: String = ""//气泡标题
                for (i in items!!.indices) {
                    // Area rows get view type 1; every other row gets type 2 and the latest area
                    // title.
                    if (items[i]!!.type == "area") {
                        items[i]!!.itemType = 1
                        tempItemList!!.clear()
                        tempItemList.addAll(items[i]!!.areas)
                        tempItemTitle =
                            items[i]!!.title
                    } else {
                        items[i]!!.itemType = 2
                        items[i]!!.areasTitle = tempItemTitle
                        // Cell k of a non-area row takes its area from entry k of the last area
                        // row. For example, areas [A, B] give cells [d0, d1] the areas A and B. A
                        // row therefore needs a preceding area row with at least as many areas as
                        // it has cells.
                        for (k in items[i]!!.data.indices) {
                            val featureList = items[i]!!.data
                            val item = featureList[k] as MarketSalesControlBean.ItemData
                            item.areas = tempItemList!![k]!!.area
                        }
                    }
                    if (items[i]!!.type == "area") {
                        items[i]!!.itemType = 1
                    } else {
                        items[i]!!.itemType = 2
                    }
                }
                // The adapter gets the same list, now annotated in place.
                fragment.setAdapter(items)
            }
            // Runs after the header rows and the adapter have been filled.
            fragment.initSuspensionBar()
        } else fragment.showEmpty()
        if (null != salesContro?.rooms) {
            val totalData = salesContro.rooms?.total
            if (totalData != null) {
                // The toast appears only while the host activity, which must be a
                // CommunityMarketRealPriceSalesControlActivity, is at position 0. It is posted
                // onto the list's queue rather than shown at once.
                if (((fragment.lifecycleActivity) as CommunityMarketRealPriceSalesControlActivity).currentPosition == 0) {
                    fragment.requireView().findViewById<RecyclerView>(R.id.rv_list_product).post {
                        ToastUtil.showBaseToastLong(
                            fragment.mContext,
                            "已登錄" + salesContro?.rooms?.total + "戶"
                        )
                    }
                }
            }
        }
    }
}
