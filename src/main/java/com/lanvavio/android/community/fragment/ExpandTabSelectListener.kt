/*
 * Handles a floor choice from the sales-control filter drop-down: it logs an analytics event,
 * retitles the filter tab, and then either clears the highlight or scrolls the fragment's list to
 * the matching floor row and highlights it. All of this works through state held on
 * CommunityMarketSalesControlFragment, so its view and adapter must exist when a choice arrives.
 */
package com.lanvavio.android.community.fragment

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.entity.MarketSalesControlBean
import com.lanvavio.android.community.view.SyncHScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.expandtab.AutoSizeSingleGridViewListMultiFilterView
import com.lanvavio.lib_base.util.ScreenUtil

class ExpandTabSelectListener(private val fragment: CommunityMarketSalesControlFragment) :
    AutoSizeSingleGridViewListMultiFilterView.OnSelectListener {

    //第一回调参数不一定都有命中内容，所以需要判断是否为空
    override fun getValue(
        showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>,
        min: Int, max: Int
    ) {
        NewGaUtils.doSendEvent(
            fragment.mContext!!,
            "房價地圖",
            "銷控表模塊",
            "銷控表樓層定位"
        )
        // An empty showText means nothing was picked, so no retitle, scroll or highlight happens;
        // only the event above is sent.
        if (!TextUtils.isEmpty(showText)) {
            // Joins the chosen values with commas and no spaces, e.g. [5] becomes "5" and [5, 6]
            // becomes "5,6".
            val filterNumber =
                valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
            // The "不限" choice shows the generic "樓層" label and passes true as the last argument.
            val text = if (showText == "不限") "樓層" else showText!!
            fragment.setExpandTitle(1, text, showText == "不限")
            // Without the list or a LinearLayoutManager there is nothing to scroll, so the handler
            // stops here.
            val layoutManager = fragment.requireView().findViewById<RecyclerView>(R.id.rv_list_product)
                ?.layoutManager as LinearLayoutManager? ?: return
            if (showText == "不限") {
                // Position -1 singles out no row.
                fragment.mTableAdapter?.highLight(layoutManager, "不限", -1)
            } else {
                val list = fragment.mTableAdapter?.data
                if (null != list && list.isNotEmpty()) {
                    val itemCount = list.size
                    for (i in 0 until itemCount) {
                        // A row matches when its title is the filter value plus "F" and its type
                        // is "floor", e.g. value "5" matches "5F"; every element of data is cast
                        // to MarketSalesControlBean.Item.
                        if ((list[i] as MarketSalesControlBean.Item).title == "${filterNumber}F" && (list[i] as MarketSalesControlBean.Item).type == "floor") {
                            // When the stored height is still 0, 37dp is used and kept, so the row
                            // lands below the pinned bar.
                            fragment.mSuspensionHeight =
                                if (fragment.mSuspensionHeight == 0) ScreenUtil.dpToPx(fragment.mContext, 37f) else fragment.mSuspensionHeight
                            fragment.isSwitchFloors = true
                            fragment.highLightPos = i
                            layoutManager.scrollToPositionWithOffset(
                                i,
                                fragment.mSuspensionHeight
                            )
                            // Posted so the horizontal reset, bar update and highlight run after
                            // the scroll request has been queued.
                            fragment.requireView().findViewById<RecyclerView>(R.id.rv_list_product).post {
                                fragment.requireView().findViewById<SyncHScrollView>(R.id.hsv_list_right).smoothScrollTo(
                                    0,
                                    0
                                )
                                fragment.updateSuspensionBar()
                                fragment.mTableAdapter?.highLight(
                                    layoutManager,
                                    (list[i] as MarketSalesControlBean.Item).title,
                                    i
                                )
                            }
                            // Only the first matching floor row is used.
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onClick() {
    }

}
