/*
 * Renders the market-price section of a new-house detail page and records one-time exposure events
 * as the page scrolls. setData copies the server's market block into a NewHouseDetailMarketBean
 * and hands it to updateMarketData. updateMarketData shows or hides the section and wires the
 * subscribe button, the help sheet, the room tabs, four table rows and the line chart.
 * setChartviewData turns one tab's series into chart datasets and table rows. Tab clicks, chart
 * point clicks and the "more" link share the mutable selection state selectTab and selectX, so
 * every redraw reflects both the chosen tab and the chosen x index.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.event.MarketNewHouseCollectEvent
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketTabAdapter
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketTableAdapter
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.view.manager.NewHouseDetailMarketPKWidget
import com.lanvavio.lib_base.click
import com.android.util.ScreenSize
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.trello.rxlifecycle3.LifecycleProvider

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Takes the host activity and an already inflated root view. Two child views are looked up at
 * construction, so rootView must contain those ids before this class is created. The activity is
 * used for colors, dialogs, starting activities and posting chart updates to the UI thread.
 */
class NetPriceWidget(context: Activity, rootView: View) {
    var context: Activity = context
    var rootView: View = rootView
    /**
     * The "view more real-price records" link. Its visibility decides whether scroll() may fire
     * that link's exposure event.
     */
    val tv_more_realprice = rootView.findViewById<TextView>(R.id.tv_more_realprice)
    /**
     * The horizontal list of room tabs above the chart. It is also the view whose on-screen check
     * triggers the price exposure event.
     */
    val rv_chart_room = rootView.findViewById<RecyclerView>(R.id.rv_chart_room)

    /**
     * These four flags make each exposure event fire at most once per widget instance. None of
     * them is ever reset, so calling setData again does not re-arm them.
     */
    private var isShowedRealPrice = false//查看更多實价登録
    private var isShowedPriceBtn = false//实价登录
    private var isShowedDetailMapPrice = false//周边比价
    private var isShowedDetailMapMapBtn = false//周边比价地图

    /**
     * Set to true once the room tabs are bound with data. scroll() checks it so the price exposure
     * is not reported for an empty section.
     */
    private var isPrice = false

    /**
     * Index into the room-tab list of the tab whose series the chart shows. It starts at 0,
     * matching the first tab drawn by updateMarketData.
     */
    private var selectTab = 0
    /**
     * The x index (column) of the chart point the user selected, or -1 when none is selected.
     * setChartviewData reads it to add enlarged marker points, and the tab click handler reads it
     * to re-highlight the same column.
     */
    private var selectX = -1
    private var pkWidget: NewHouseDetailMarketPKWidget? = null

    /**
     * Forwards to the PK widget only when one is present, so the call is a no-op otherwise.
     */
    fun onResume() {
        pkWidget?.updatePkNum()
    }

    /**
     * Expected to be called on each scroll of the host page. Each block checks its own once-only
     * flag first, so a view that has already been reported costs no further visibility check.
     */
    fun scroll() {
        // Only a visible link can be reported. When price_num is "0" the link is GONE and this
        // event never fires.
        if (tv_more_realprice.visibility == View.VISIBLE && !isShowedRealPrice) {
            if (checkIsVisible(context, tv_more_realprice)) {
                isShowedRealPrice = true
                //页面曝光
                DataPushUtil.stateChanged(context, "實價登錄", "查看實價登錄曝光")
            }
        }
        // Requires isPrice, which is set only after the room tabs have been bound with data in
        // updateMarketData.
        if (!isShowedPriceBtn && isPrice && checkIsVisible(context, rv_chart_room)) {
            isShowedPriceBtn = true
            //页面曝光
            DataPushUtil.stateChanged(context, "實價登錄", "曝光")
        }

        // These views are looked up on every call rather than cached. The visibility test on the
        // outer container runs before the on-screen check of the inner build block.
        if (rootView.findViewById<View>(R.id.ll_detail_market_pk).visibility == View.VISIBLE
                && !isShowedDetailMapPrice && checkIsVisible(context, rootView.findViewById<View>(R.id.ll_newhouse_market_pk_build))) {
            isShowedDetailMapPrice = true
            //页面曝光
            DataPushUtil.stateChanged(context, "周邊比價", "曝光")

        }
        // The same view serves both as the VISIBLE gate and as the target of the on-screen check.
        if (rootView.findViewById<View>(R.id.rl_more_map_pk).visibility == View.VISIBLE
                && !isShowedDetailMapMapBtn && checkIsVisible(context, rootView.findViewById<View>(R.id.rl_more_map_pk))) {
            isShowedDetailMapMapBtn = true
            DataPushUtil.stateChanged(context, "周邊比價", "地圖比價曝光")
        }
    }


    /**
     * 点击关注市场
     */
    private fun doMarketCollect(communityId: String, whereFrom: String, collectLayout: LinearLayout, collectText: TextView, collectIcon: ImageView) {
        // The request sends device_type "4" and the community id. On success the response must be
        // a JSON object with a "status" string.
        val params = HashMap<String, String>()
        params["device_type"] = "4"
        params["id"] = communityId
        // Only status "1" changes anything. The UI is switched to the same subscribed look that
        // updateMarketData uses for follow_status "1", and tag "1" blocks further clicks. Any
        // parse failure, or a status other than "1", leaves the button unchanged.
        HttpHelper.getUrlCommon(context, Urls.URL_COMMUNITY_COLLECT, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                try {
                    val info = JSONObject(result)
                    val status = info.getString("status")
                    if (!TextUtils.isEmpty(status)) {
                        if (status == "1") {
                            collectLayout.setBackgroundResource(R.drawable.bg_conner_f5)
                            collectText.text = "已訂閱"
                            collectText.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                            collectIcon.setBackgroundResource(R.drawable.ic_newhouse_market_collected)
                            collectText.tag = "1"

                            ToastUtil.showBaseToast(context, "訂閱成功,最新成交及時推播")
                            // The local collect record for this community is updated to "1", so
                            // local storage matches the server result.
                            val dbHelp = CommunityCollectSQLHelper(context)
                            dbHelp.updateCommunityFav(dbHelp, communityId, "1")

                            // The event is posted only for the "community_map" origin. Other
                            // callers get the UI and database update without it.
                            if ("community_map" == whereFrom) {
                                EventBus.getDefault().post(MarketNewHouseCollectEvent(communityId))
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Returns false for a null view. Otherwise it returns the result of getLocalVisibleRect, which
     * is true when any part of v is currently not clipped on screen. A partly visible view
     * therefore counts as visible.
     */
    private fun checkIsVisible(context: Context, v: View?): Boolean {
        var localvisible = false
        if (v != null) {
            val screen = getScreenMetrics(context)
            val localX = screen.x
            val localY = screen.y
            val _Rect = Rect(0, 0, localX, localY)
            val location = IntArray(2)
            v.getLocationInWindow(location)
            localvisible = v.getLocalVisibleRect(_Rect)
        }
        return localvisible
    }

    /**
     * Returns the display's full pixel width and height as a Point(x, y), read from the resources'
     * DisplayMetrics.
     */
    private fun getScreenMetrics(context: Context): Point {
        val dm = context.resources.displayMetrics
        val w_screen = dm.widthPixels
        val h_screen = dm.heightPixels
        return Point(w_screen, h_screen)
    }

    /**
     * 设置市场行情chartview 数据
     */
    private fun setChartviewData(lc_chart: LineChart, series: List<NewHouseDetailMarketBean.Sery>?, yAxis: NewHouseDetailMarketBean.YAxis?,
                                 xAxis: NewHouseDetailMarketBean.XAxis?, tableAdapter1: NewHouseDetailMarketTableAdapter, tableAdapter2: NewHouseDetailMarketTableAdapter,
                                 tableAdapter3: NewHouseDetailMarketTableAdapter, tableAdapter4: NewHouseDetailMarketTableAdapter) {
        // With a null or empty series list the chart keeps its previous data and axis limits. The
        // x-axis categories below are still applied to tableAdapter1.
        if (series != null && series.size > 0) {
            // A value of 0 means "not yet set". Zero prices are skipped, so the first non-zero
            // value always becomes minY. For example, prices "0", "45", "38" give minY 38 and maxY
            // 45.
            var minY = 0f
            var maxY = 0f
            val data = LineData()

            val legendList = ArrayList<LegendEntry>()
            // The series are added in reverse order, and the legend built in the same loop is
            // reversed again on the UI thread. As a result the legend lists the series in their
            // original order, while the first series is drawn last, on top.
            for ((index, info) in series.reversed().withIndex()) {
                val listPrice = info.price

                val mChartValue = ArrayList<Entry>()
                // Each entry's x is its index in the price list, so x lines up with the same
                // column of the categories row. Values that fail to parse become 0 and are
                // skipped, which leaves a gap in the line rather than a point at zero.
                for (i in 0 until listPrice.size) {
                    var value = 0f
                    try {
                        value = listPrice[i].toFloat()
                    } catch (e: Exception) {
                    }

                    if (value != 0f) {
                        mChartValue.add(Entry(i.toFloat(), value))
                        if (value > maxY) {
                            maxY = value
                        }
                        // minY is lowered when a smaller value arrives, or when it is still unset.
                        // Negative prices would also lower it.
                        if (value < minY || minY == 0f && value != 0f) {
                            minY = value
                        }
                    }
                }

                val type = info.type
                val color: Int
                // The type picks the line color and which table row receives the raw price
                // strings: community to row 2, shop to row 3, section to row 4. An unknown type
                // gets the community color and fills no row. The raw strings, zeros included, go
                // to the table, unlike the chart.
                when (type) {
                    "community" -> {
                        color = ContextCompat.getColor(context, R.color.color_ff8000)
                        tableAdapter2.setNewInstance(listPrice.toMutableList())
                    }
                    "shop" -> {
                        color = ContextCompat.getColor(context, R.color.color_126aff)
                        tableAdapter3.setNewInstance(listPrice.toMutableList())
                    }
                    "section" -> {
                        color = ContextCompat.getColor(context, R.color.color_48c360)
                        tableAdapter4.setNewInstance(listPrice.toMutableList())
                    }
                    else -> color = ContextCompat.getColor(context, R.color.color_ff8000)
                }

                // Full lines use circle radius 4 with a hole of 2. The highlight crosshair is
                // vertical only, because the horizontal indicator is turned off.
                val set = LineDataSet(mChartValue, info.title)
                set.setColor(color)                     // 点线颜色
                set.setCircleColor(color)               // 圆点颜色
                set.setCircleHoleColor(ContextCompat.getColor(context, R.color.color_ffffff))// 空心圆的颜色
                set.setLineWidth(1f)                   // 线条厚度
                set.setCircleRadius(4f)            // 圆点的大小
                set.setCircleHoleRadius(2f)             // 空心圆的大小
                set.setHighLightColor(ContextCompat.getColor(context, R.color.color_cccccc))// 点击后的十字线的颜色
                set.setHighlightLineWidth(1f)      // 点击后的十字线的粗细
                set.setDrawHorizontalHighlightIndicator(false)
                //十字线 横向坐标

                data.addDataSet(set)
                //添加 底部线条代表
                legendList.add(LegendEntry(info.title, Legend.LegendForm.CIRCLE, 8f, 0f, null, color))
            }
            // When a column is selected, one extra single-point dataset is added per series at x =
            // selectX, with a larger circle (5 with a hole of 3) to mark the selection. A series
            // whose value there is 0 or unparsable is skipped. A series shorter than selectX still
            // adds an empty dataset.
            if (selectX != -1) {
                for (index in 0 until series.size) {
                    val listPrice = series[index].price

                    val mChartValue = ArrayList<Entry>()
                    if (listPrice.size > selectX) {
                        var value = 0f
                        try {
                            value = listPrice[selectX].toFloat()
                        } catch (e: Exception) {
                        }
                        if (value == 0f) {
                            continue
                        }
                        mChartValue.add(Entry(selectX.toFloat(), value))
                    }

                    val type = series[index].type
                    val color: Int
                    when (type) {
                        "community" -> {
                            color = ContextCompat.getColor(context, R.color.color_ff8000)
                        }
                        "shop" -> {
                            color = ContextCompat.getColor(context, R.color.color_126aff)
                        }
                        "section" -> {
                            color = ContextCompat.getColor(context, R.color.color_48c360)
                        }
                        else -> color = ContextCompat.getColor(context, R.color.color_ff8000)
                    }

                    val set = LineDataSet(mChartValue, series[index].title)
                    set.setCircleColor(color)               // 圆点颜色
                    set.setCircleHoleColor(ContextCompat.getColor(context, R.color.color_ffffff))// 空心圆的颜色
                    set.setCircleRadius(5f)            // 圆点的大小
                    set.setCircleHoleRadius(3f)             // 空心圆的大小
                    set.setDrawHorizontalHighlightIndicator(false)
                    //十字线 横向坐标

                    data.addDataSet(set)
                }
            }
            // The data and legend are handed to the chart through runOnUiThread.
            // Activity.runOnUiThread runs the block immediately when the caller is already on the
            // UI thread, and otherwise posts it.
            context.runOnUiThread(object : Runnable {
                override fun run() {
                    legendList.reverse()
                    lc_chart.legend.setCustom(legendList)//改变legend
                    lc_chart.data = data
                    Log.d("setChartviewData", "${data.dataSetCount}")
                    lc_chart.invalidate()
                    // Called after the data is set so the visible window is measured against the
                    // new data. Together with the -0.05..5.05 x range, at most six columns (x 0 to
                    // 5) show at once, and the rest are reached by dragging.
                    lc_chart.setVisibleXRangeMaximum(6f)
                    val legend = lc_chart.legend
                    legend.xOffset = -20f
                }
            })
            val leftAxis = lc_chart.axisLeft
            // A y spread of 80 or more turns on a step of 30 between labels. Otherwise granularity
            // stays off. For example, max 120 and min 30 give a spread of 90, so the step is 30;
            // max 60 and min 20 give 40, so there is no step.
            var isUseGrancularity = maxY - minY >= 80
            leftAxis.granularity = if (isUseGrancularity) 30f else 1f
            leftAxis.setGranularityEnabled(isUseGrancularity) //设置为true 刻度线间隔为30

            // When the server sends a y price range, its min and max replace the computed axis
            // limits, so both must be non-null whenever price is present. maxY and minY only drive
            // the granularity choice above.
            if (yAxis?.price != null) {
                lc_chart.axisLeft.axisMinimum = yAxis.price?.min!!.toFloat()
                lc_chart.axisLeft.axisMaximum = yAxis.price?.max!!.toFloat()
            }

        }
        // Row 1 of the table shows the x-axis category labels, in the same order as the chart's x
        // indices.
        if (xAxis?.categories != null && xAxis.categories.isNotEmpty()) {
            tableAdapter1.setNewInstance(xAxis.categories.toMutableList())
        }
    }

    /**
     * chartview 公共设置
     */
    private fun setChartviewSetting(lc_chart: LineChart?) {
        // Applies the static look of the chart. A null chart makes this a no-op. It is called
        // before the first setChartviewData, and the x window, the label count and the legend
        // style it sets are assumed by later data updates.
        if (lc_chart != null) {
            // In the chart library, value labels are drawn only while the entry count is below
            // this limit times the scale, so 0 means labels are never drawn on points.
            lc_chart.setMaxVisibleValueCount(0)     // 图表中显示的最大图标数量
            lc_chart.setDragEnabled(true)           // 是否允许拖拽
            lc_chart.setScaleEnabled(false)         // 是否允许缩放

            val xAxis = lc_chart.xAxis
            xAxis.setEnabled(false) //关闭x轴

            // The small margins around 0 and 5 keep the first and sixth circles from being clipped
            // at the chart edges.
            xAxis.setAxisMinimum(-0.05f) //起始刻度
            xAxis.setAxisMaximum(5.05f) //终点刻度

            val leftAxis = lc_chart.axisLeft
            leftAxis.setDrawAxisLine(false)         //y 轴线
            leftAxis.setDrawGridLines(true)         // 格线
            val gridColor = ContextCompat.getColor(context, R.color.color_e6e6e6)
            leftAxis.setGridColor(gridColor)        // 格线颜色
            val textColor = ContextCompat.getColor(context, R.color.color_999999)
            leftAxis.setTextColor(textColor)
            leftAxis.setXOffset(7.5f)
            leftAxis.setSpaceTop(20f) //顶部多余的空间。 这样, 轴的最大值就不精确了, 使其比最高的数据条目更高一些。
            leftAxis.setSpaceBottom(20f)
            // Forces exactly six evenly spaced y labels between the axis minimum and maximum,
            // however the data spreads.
            lc_chart.getAxisLeft().setLabelCount(6, true)//labelCount 表示y轴总共有几层

            val rightAxis = lc_chart.getAxisRight()
            rightAxis.setEnabled(false)             //关闭y轴

            val legend = lc_chart.getLegend()
            legend.setForm(Legend.LegendForm.CIRCLE)//设置图示样式
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)//y轴对齐方式
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)//x轴对齐方式
            legend.setXEntrySpace(20f)//数据间距
            legend.setFormSize(8f)
            legend.setFormToTextSpace(5f)
            legend.setXOffset(0f)
            legend.setYOffset(25f)
            legend.setTextSize(12f)
            legend.setWordWrapEnabled(false) //是否会在由空格指示的单词和单词之间换行

            // An empty description removes the default description text from the chart corner.
            val description = lc_chart.getDescription()
            description.setText("")

        }
    }

    /**
     * 新房详情市场数据
     */
    private fun updateMarketData(d: NewHouseDetailMarketBean?, whereFrom: String, house: House) {
        // All section views are looked up again on each call. Calling setData twice rebinds
        // listeners and adapters on the same views.
        val rvChartData1 = rootView.findViewById<RecyclerView>(R.id.rv_chart_data1)
        val rvChartData2 = rootView.findViewById<RecyclerView>(R.id.rv_chart_data2)
        val rvChartData3 = rootView.findViewById<RecyclerView>(R.id.rv_chart_data3)
        val rvChartData4 = rootView.findViewById<RecyclerView>(R.id.rv_chart_data4)
        val collectText = rootView.findViewById<TextView>(R.id.tv_newhouse_market_collect)
        val msgText = rootView.findViewById<TextView>(R.id.tv_newhouse_market_msg)
        val collectIcon = rootView.findViewById<ImageView>(R.id.iv_newhouse_market_collect)
        val helpLayout = rootView.findViewById<RelativeLayout>(R.id.rl_newhouse_market_help)
        val rl_empty_room: RelativeLayout = rootView.findViewById(R.id.rl_empty_room)
        val collectLayout = rootView.findViewById<LinearLayout>(R.id.ll_newhouse_market_collect)
        val rl_chart_room: RelativeLayout = rootView.findViewById(R.id.rl_chart_room)
        val rl_more_room: RelativeLayout = rootView.findViewById(R.id.rl_more_room)
        val rl_chart_point_3: RelativeLayout = rootView.findViewById(R.id.rl_chart_point_3)
        val view_room_shadow: View = rootView.findViewById(R.id.view_room_shadow)
        val v_chart_room_3: View = rootView.findViewById(R.id.v_chart_room_3)
        val detailMarketLayout = rootView.findViewById<LinearLayout>(R.id.ll_detail_market)
        val lc_chart = rootView.findViewById<LineChart>(R.id.lc_chart)
        // Without a community id the whole section is hidden, and no listener, chart or tracking
        // setup below runs.
        if (d == null || TextUtils.isEmpty(d.community_id)) {
            detailMarketLayout.visibility = View.GONE
        } else {
            detailMarketLayout.visibility = View.VISIBLE
            val followStatus = d.follow_status
            // Any follow_status other than "1" gets a click listener. That listener only acts when
            // the status is exactly "0" and the button tag is still "0". Once doMarketCollect
            // succeeds, the tag becomes "1" and later clicks are ignored.
            if (!TextUtils.isEmpty(followStatus) && "1" == followStatus) {
                collectText.text = "已訂閱"
                collectText.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                collectIcon.setBackgroundResource(R.drawable.ic_newhouse_market_collected)
                collectLayout.setBackgroundResource(R.drawable.bg_conner_f5)
                collectText.tag = "1"
            } else {
                collectText.tag = "0"
                collectLayout.setOnClickListener {
                    if (!TextUtils.isEmpty(followStatus) && "0" == followStatus) {
                        val collectTagUIStatus = collectText.tag as String
                        if (TextUtils.isEmpty(collectTagUIStatus) || "0" == collectTagUIStatus) {
                            //点击事件
                            DataPushUtil.click(context, "實價登錄", "訂閱成交")

                            doMarketCollect(d.community_id, whereFrom, collectLayout, collectText, collectIcon)
                        }
                    }
                }
            }
            msgText.text = "單價已扣車位，更新至${d.update_month}"
            // The help icon always opens the same explanation bottom sheet. It does not depend on
            // the tab or the selected point.
            helpLayout.setOnClickListener {
                showMarketHelpDialog()
            }
            //市场图表
            val listRoom = d.price_trend.toMutableList()
            // An empty price_trend leaves the chart, the table rows and the "more records" link
            // untouched. The link then keeps its layout visibility, and its exposure in scroll()
            // depends on that.
            if (listRoom.isNotEmpty()) {

                // There are four horizontal table rows. Row 1 (dark, 12sp) holds the x categories.
                // Rows 2 to 4 (14sp) hold the community, shop and section prices, in the same
                // colors as their chart lines.
                rvChartData1.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val messageAdapter1 = NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, ArrayList())
                rvChartData1.adapter = messageAdapter1
                messageAdapter1.setTextStyle(ContextCompat.getColor(context, R.color.color_222222), 12f)

                rvChartData2.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val messageAdapter2 = NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, ArrayList())
                rvChartData2.adapter = messageAdapter2
                messageAdapter2.setTextStyle(ContextCompat.getColor(context, R.color.color_ff8000), 14f)

                rvChartData3.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val messageAdapter3 = NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, ArrayList())
                rvChartData3.adapter = messageAdapter3
                messageAdapter3.setTextStyle(ContextCompat.getColor(context, R.color.color_126aff), 14f)

                rvChartData4.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val messageAdapter4 = NewHouseDetailMarketTableAdapter(R.layout.layout_newhouse_market_table_text, ArrayList())
                rvChartData4.adapter = messageAdapter4
                messageAdapter4.setTextStyle(ContextCompat.getColor(context, R.color.color_48c360), 14f)

                // A single tab whose room and deal are both "0" means there are no transactions,
                // so the empty-state layout replaces the chart area. The chart is still configured
                // and filled below while hidden.
                if (listRoom.size == 1 && "0" == listRoom[0].room && "0" == (listRoom[0].deal)) {
                    rl_empty_room.visibility = View.VISIBLE
                    rl_chart_room.visibility = View.GONE
                } else {
                    rl_empty_room.visibility = View.GONE
                    rl_chart_room.visibility = View.VISIBLE

                    // Pads the tab list to exactly four. The outer loop runs four times, and the
                    // inner check stops adding once the size reaches 4. For example, a size of 2
                    // gets two blank entries, while 1 gets three.
                    if (listRoom.size < 4) {
                        for (i in 0..3) {
                            if (listRoom.size < 4) {
                                //补成有4个空tab
                                listRoom.add(NewHouseDetailMarketBean.PriceTrend(null, "", "", arrayListOf(), "", null, null))
                            }
                        }
                    }
                    // The "more" arrow and its shadow appear only when there are more than four
                    // tabs, since padding guarantees at least four.
                    if (listRoom.size > 4) {
                        rl_more_room.visibility = View.VISIBLE
                        view_room_shadow.visibility = View.VISIBLE
                    } else {
                        rl_more_room.visibility = View.GONE
                        view_room_shadow.visibility = View.GONE
                    }
                    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rv_chart_room.layoutManager = layoutManager
                    // Each tap scrolls one tab past the last fully visible one. It stops once the
                    // final tab is fully visible.
                    rl_more_room.setOnClickListener {
                        if (layoutManager.findLastCompletelyVisibleItemPosition() < listRoom.size - 1) {
                            rv_chart_room.smoothScrollToPosition(layoutManager.findLastCompletelyVisibleItemPosition() + 1)
                        }
                    }
                    // The padded list is shared with the adapter. Indices used by the click
                    // handlers therefore refer to the same entries the user sees.
                    val messageAdapterTabChart = NewHouseDetailMarketTabAdapter(R.layout.layout_newhouse_market_tab, listRoom)
                    if (listRoom.isNotEmpty()) {
                        isPrice = true
                    }
                    rv_chart_room.adapter = messageAdapterTabChart
                    // Clicks on the current tab, or on a tab whose room and title are both empty,
                    // are ignored. Otherwise selectTab changes, the chart and table are rebuilt
                    // for that tab, and the selected column is kept.
                    messageAdapterTabChart.setOnItemClickListener { adapter, view, position ->
                        if (selectTab != position && listRoom.size > position) {
                            if (!TextUtils.isEmpty(listRoom[position].room) || !TextUtils.isEmpty(listRoom[position].title)) {

                                selectTab = position
                                messageAdapterTabChart.selectorSelectPostion = selectTab
                                messageAdapterTabChart.notifyDataSetChanged()
                                if (listRoom.size > selectTab) {
                                    val series = listRoom[selectTab].series
                                    // The !! means every clickable tab must carry both yAxis and
                                    // xAxis, or this handler throws.
                                    val yAxis = listRoom[selectTab].yAxis!!
                                    val xAxis = listRoom[selectTab].xAxis!!
                                    setChartviewData(lc_chart, series, yAxis, xAxis, messageAdapter1, messageAdapter2, messageAdapter3, messageAdapter4)
                                    // A tab with exactly two series hides row 3 with its marker
                                    // and divider. Three or more series, or null series, keep them
                                    // visible.
                                    rvChartData3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                                    rl_chart_point_3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                                    v_chart_room_3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                                }
                                //点击事件
                                DataPushUtil.click(context, "實價登錄", "格局切換")

                                //判断句点在线上
                                if (lc_chart.lineData != null && selectX != -1) {
                                    val lineData = lc_chart.lineData
                                    val dataSets = lineData.dataSets
                                    if (dataSets != null && dataSets.size > 0) {
                                        var indexData = 0
                                        var indexHasData = false
                                        //选中的铺局下，遍历折线
                                        for (index in dataSets.indices) {
                                            if (indexHasData) {
                                                continue
                                            }
                                            val set = dataSets[index] as LineDataSet
                                            if (set.values == null) {
                                                continue
                                            }
                                            indexData = index

                                            //折线点上的x轴
                                            for (j in set.values.indices) {
                                                val e = set.values[j]
                                                if (e.x == selectX.toFloat()) {
                                                    indexHasData = true
                                                    break
                                                }
                                            }
                                        }
                                        if (indexHasData) {
                                            // callListener is false, so this highlight does not
                                            // re-enter onValueSelected and trigger another
                                            // rebuild.
                                            lc_chart.highlightValue(selectX.toFloat(), indexData, false)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                //初始化 chartview样式
                setChartviewSetting(lc_chart)
                // The first render always uses tab 0. Here too, yAxis and xAxis must be non-null
                // or the call throws.
                val series = listRoom[0].series
                val yAxis = listRoom[0].yAxis!!
                val xAxis = listRoom[0].xAxis!!
                setChartviewData(lc_chart, series, yAxis, xAxis, messageAdapter1, messageAdapter2, messageAdapter3, messageAdapter4)
                rvChartData3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                rl_chart_point_3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                v_chart_room_3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE

                // Selecting a point stores its x index, moves the highlight in all four table rows
                // to that column, and rebuilds the current tab's chart, which adds the enlarged
                // marker points. Tapping the same column again does nothing.
                lc_chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry, h: Highlight) {
                        if (selectX != e.x.toInt()) {
                            selectX = e.x.toInt()

                            messageAdapter1.selectorSelectPostion = selectX
                            messageAdapter2.selectorSelectPostion = selectX
                            messageAdapter3.selectorSelectPostion = selectX
                            messageAdapter4.selectorSelectPostion = selectX
                            messageAdapter1.notifyDataSetChanged()
                            messageAdapter2.notifyDataSetChanged()
                            messageAdapter3.notifyDataSetChanged()
                            messageAdapter4.notifyDataSetChanged()

                            if (listRoom.size > selectTab) {
                                val series = listRoom[selectTab].series
                                val yAxis = listRoom[selectTab].yAxis!!
                                val xAxis = listRoom[selectTab].xAxis!!
                                setChartviewData(lc_chart, series, yAxis, xAxis, messageAdapter1, messageAdapter2, messageAdapter3, messageAdapter4)
                                rvChartData3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                                rl_chart_point_3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                                v_chart_room_3.visibility = if (series != null && series.size == 2) View.GONE else View.VISIBLE
                            }
                        }
                    }

                    // Clearing a selection leaves selectX and the markers as they are.
                    override fun onNothingSelected() {

                    }
                })

                //更多实价登录
                tv_more_realprice.visibility = if ("0".equals(d.price_num)) View.GONE else View.VISIBLE
                tv_more_realprice.text = "查看本案實價登錄(${d.price_num}筆)"
                tv_more_realprice.click {
                    //点击事件
                    DataPushUtil.click(context, "實價登錄", "查看實價登錄點擊")

                    // The post id is the community id. The room extra comes from the selected
                    // tab's room number.
                    val intent = Intent(context, CommunityMarketRealPriceSalesControlActivity::class.java)
                    intent.putExtra("post_id", d.community_id)
                    intent.putExtra("type", "realprice")
                    intent.putExtra("from", "community_newhouse")
                    // The room is sent as is below 5 and as an empty string at 5 or more; for
                    // example, "3" gives "3" and "6" gives "". A non-numeric room, as on padding
                    // tabs, throws NumberFormatException, which is caught, so the extra is simply
                    // left out.
                    try {
                        if (listRoom.size > selectTab) {
                            val title = listRoom[selectTab].room
                            intent.putExtra("room", if (title.toInt() >= 5) "" else title)

                        }
                    } catch (e: Exception) {
                    }

                    // isDoubleTab is true only when has_sale_ctrl is the string "1".
                    intent.putExtra("isDoubleTab", "1" == d.has_sale_ctrl)
                    intent.putExtra("housing_type", house.build_type)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Shows a bottom sheet of fixed height 610dp. It opens fully expanded with a peek height of 0,
     * so a downward swipe reaches the collapsed or hidden state, where the callback dismisses the
     * dialog. The close icon dismisses it as well.
     */
    private fun showMarketHelpDialog() {
        val moreSelectView = View.inflate(context, R.layout.layout_newhouse_market_explain, null)
        //区块高度
        val height = ScreenSize.dipToPx(context, 610f).toInt()
        val dialog = StrongBottomSheetDialog(context, R.style.BottomSheetDialog, height)
        dialog.setContentView(moreSelectView)

        // The behavior is taken from the content view's parent, the sheet container. That parent
        // exists only after setContentView, so the order of these two calls matters.
        val behavior = BottomSheetBehavior.from(moreSelectView.parent as View)
        behavior.setPeekHeight(0)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        val iv_dialog_close = moreSelectView.findViewById<ImageView>(R.id.iv_dialog_close)
        iv_dialog_close?.click {
            dialog.dismiss()
        }

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dialog.dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        dialog.show()
    }

    /**
     * The public entry point. It converts the server market block into the chart bean and then
     * runs updateMarketData. Numeric fields such as follow_status, has_sale_ctrl and price_num
     * become strings, so the "0" and "1" comparisons elsewhere are string comparisons.
     */
    fun setData(data: NewHousePlusDetail, where_from: String, house: House, mLiftcycle: LifecycleProvider<Lifecycle.Event>) {
        val market = data.market
        //将接口返回的市场数据转换为图表使用的数据结构
        val bean = NewHouseDetailMarketBean()
        bean.community_id = market.community_id
        bean.follow_status = market.follow_status.toString()
        bean.has_sale_ctrl = market.has_sale_ctrl.toString()
        bean.price_num = market.price_num.toString()
        bean.update_date = market.update_date
        bean.update_month = market.update_month
        // Starts from a mutable copy of the bean's default list, then appends one PriceTrend per
        // server entry in server order. That order is the tab order.
        val price_trend = bean.price_trend.toMutableList()
        for (dat in market.price_trend) {
            val priceT = NewHouseDetailMarketBean.PriceTrend()
            priceT.price_unit = NewHouseDetailMarketBean.PriceUnit(dat.price_unit.price, dat.price_unit.unit)
            priceT.room = dat.room.toString()
            priceT.deal = dat.deal.toString()
            val ar = priceT.series.toMutableList()
            for (serie in dat.series) {
                // Each series keeps its price strings, title and type, plus copies of its virtual
                // price and status lists. Only price, title and type are read when drawing.
                val ser = NewHouseDetailMarketBean.Sery(serie.price, serie.title, serie.type, serie.virtual_prices.toMutableList(), serie.virtual_status.toMutableList())
                ar.add(ser)
            }
            priceT.series = ar
            priceT.title = dat.title
            priceT.xAxis = NewHouseDetailMarketBean.XAxis(dat.xAxis.categories)
            val price = NewHouseDetailMarketBean.Price(dat.yAxis.price.max, dat.yAxis.price.min)
            // range is not a constructor argument of Price, so it is set separately after
            // construction.
            price.range = dat.yAxis.price.range
            val priceTrend = NewHouseDetailMarketBean.YAxis(price)
            priceT.yAxis = priceTrend
            price_trend.add(priceT)

        }
        bean.price_trend = price_trend
        // The where_from value is passed through for the subscribe flow, which posts an event only
        // for "community_map".
        updateMarketData(bean, where_from, house)
    }
}
