/*
 * Shows a paged, year-grouped list of recorded property transaction prices fetched from
 * Urls.URL_GET_REAL_PRICE_LOGIN, narrowed by year, layout, floor, area and total-price filters.
 * onCreate copies the intent extras into the filter and mode fields, and initView then builds the
 * tab filters, the adapter with its header and footer, and starts the first loadData(true). Each
 * filter callback stores its choice in a select* field and reloads from page 1, while onLoadMore
 * advances pageIndex and appends. loadData inserts a type-2 heading bean each time a new
 * trans_rep_year appears, and shows the empty layout or the footer when a page brings nothing.
 * Header toggles change the request flags, a bottom dialog posts correction feedback, and visit
 * time is reported through MarketUtil after five seconds and on destroy.
 */
package com.lanvavio.android.community.market

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityRealPriceListAdapter
import com.lanvavio.android.community.entity.CommunityRealPriceBean
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CommunityFeedBackAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.FeedBackBean
import com.lanvavio.android.house591.entity.NameValueListBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HighScoreProvider
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.IdentityHashMap

import kotlin.jvm.JvmField

import org.json.JSONArray

@Route(path = "/community/price_login")
class CommunityMarketRealPriceListActivity : BaseActivity(), View.OnClickListener, OnLoadMoreListener {
    private var region = ""

    /**
     * Shown as the tv_region text, but only in the search-bar layout that initView picks outside
     * community mode.
     */
    private var section = ""

    /**
     * Sent unchanged as the "regionid" parameter of every list request, including an empty value.
     */
    @Autowired(name = "regionid")
    @JvmField
    var regionid = ""

    /**
     * Sent unchanged as the "sectionid" parameter of every list request.
     */
    @Autowired(name = "sectionid")
    @JvmField
    var sectionid = ""

    /**
     * Picks the layout and the analytics behaviour. Any value containing "community" selects
     * community mode. "sale_detail" suppresses list events. "community_detail" and "community_map"
     * suppress visit-time reporting.
     */
    private var from = ""

    /**
     * Used once, as the argument of MarketUtil.sendMarketEntranceCount in onCreate.
     */
    private var source = ""

    @Autowired(name = "keyword")
    @JvmField
    var keyword = ""

    /**
     * Search text. It is filled from the "keyword" extra, shown in the search box and sent as the
     * "keyword" request parameter.
     */
    private var address = ""

    /**
     * Sent as "community_id" only in community mode or when form_type is "1". When it is
     * non-empty, onCreate and onDestroy also report visits for it.
     */
    @Autowired(name = "post_id")
    @JvmField
    var communityId = ""

    /**
     * Shown in the title bar as the name followed by "·實價登錄" whenever the community layout is
     * used.
     */
    @Autowired(name = "title")
    @JvmField
    var communityName = ""

    /**
     * Outside community mode, the value "1" switches to the community title layout and adds
     * community_id to requests, so one screen serves both the area search and a single community.
     */
    @Autowired(name = "form_type")
    @JvmField
    var form_type = ""

    /**
     * Comma-joined room values from the layout grid, for example "2,3". A non-empty value other
     * than "0" is preselected at the end of initExpandTabView.
     */
    @Autowired(name = "room")
    @JvmField
    var selectRoom = ""

    /**
     * Overwritten by every successful status-1 response with community_park.unit_price.
     */
    private var unit_price = ""
    /**
     * Counts empty or past-the-end responses since the last fresh load that returned rows. The
     * year filter is rebuilt from the server only once this count is already above zero.
     */
    private var noresultCount = 0
    /**
     * Year tab panel. It starts with the fixed list built in initExpandTabView and is replaced by
     * setYearList with the server-supplied years.
     */
    private var yearFilterView: SingleListFilterView? = null

    // 是否展示过footview
    private var isBandShow = false
    /**
     * 1-based page sent as "page". Fresh loads reset it to 1, onLoadMore increments it, and the
     * offline branch of loadData decrements it to undo that increment.
     */
    private var pageIndex = 1

    /**
     * Either 1 or 0, toggled by the car-place buttons. It is sent as "split_park" and also handed
     * to the detail screen, so the detail uses the same setting.
     */
    private var splitparkingspaces = 1

    /**
     * Header copy of the car-place toggle. Its twin in the empty layout is looked up again by id
     * every time, and both are restyled together.
     */
    private var tv_car_place: TextView? = null
    private var tv_transaction: TextView? = null
    private var footview: View? = null
    /**
     * Epoch seconds recorded in onCreate only when communityId is non-empty, and used as the start
     * of every visit-time report. Otherwise it stays 0.
     */
    private var start_time = 0L

    /**
     * Builds the four tabs in the order year, layout, floor, more. A view's index in ret_list is
     * the position used by setExpandTitle, by the button listener's selectPosition and by the
     * setTitle calls, so reordering the list means updating every hard-coded position below.
     */
    private fun initExpandTabView() {
        val ret_list = ArrayList<View>()
        val typeTexts = ArrayList<String>()
        typeTexts.add("年份")
        typeTexts.add("格局")
        typeTexts.add("樓層")
        typeTexts.add("更多")
        val yearList = ArrayList<Map<String, String>>()
        // Seeds ten descending year entries from 109 down to 100. The first entry has name "109年"
        // and value "109". They apply only until setYearList replaces them with years from a
        // response.
        var i = 109
        while (i >= 100) {
            val map = HashMap<String, String>()
            map["name"] = "${i}年"
            map["value"] = i.toString()
            yearList.add(map)
            i--
        }

        //列表筛选器
        yearFilterView = SingleListFilterView(
            this,
            yearList,
            "年份",
            true
        )
        // Year list, index 0.
        ret_list.add(yearFilterView!!)

        //多个筛选器
        val listViews = ArrayList<NameValueListBean>()
        // The "more" tab holds two single-select groups. Their keys "area" and "total_price" are
        // the map keys later read in getValue and passed to setHistoryValueSelected, so they must
        // stay identical in all three places.
        val areaBean = NameValueListBean()
        areaBean.name = "坪數"
        areaBean.key = "area"
        areaBean.isMultiSelect = false
        areaBean.beanList = MockMarketData.mockAreaData()
        listViews.add(areaBean)

        val priceBean = NameValueListBean()
        priceBean.name = "總價"
        priceBean.key = "total_price"
        priceBean.isMultiSelect = false
        priceBean.beanList = MockMarketData.mockTotalPriceData()
        listViews.add(priceBean)

        //listview筛选器
        val gridView1 = SingleGridViewListMultiFilterView(
            this, MockMarketData.mockMarketRoomData(), "格局",
            false, true, false, "", R.drawable.bg_conner_2478d2,
            ContextCompat.getColor(
                this,
                com.lanvavio.log.R.color.color_2478d2
            ), R.drawable.bg_conner_blue3
        )
        // Layout grid, index 1, which is why its callback and the button listener use position 1.
        ret_list.add(gridView1)

        // Floor grid, index 2. It differs from the layout grid in its third flag and the "樓" unit
        // text, and its callback may report a min/max range instead of discrete values.
        val gridView2 = SingleGridViewListMultiFilterView(
            this, MockMarketData.mockMarketFloorData(), "樓層",
            true, true, false, "樓", R.drawable.bg_conner_2478d2,
            ContextCompat.getColor(
                this,
                com.lanvavio.log.R.color.color_2478d2
            ), R.drawable.bg_conner_blue3
        )
        ret_list.add(gridView2)


        // Area and price panel, index 3, built from the two groups above.
        val multiSlideFilterView = MultiGridViewMoreFilterView(
            this, listViews
        )
        ret_list.add(multiSlideFilterView)
        // Titles and views are handed over as parallel lists, so typeTexts and ret_list must keep
        // the same length and order.
        val newhouse_expand = findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
        newhouse_expand?.setValue(typeTexts, ret_list)
        newhouse_expand?.setIconDrawable(R.drawable.arrow_down_presssed_newhouse)
        // Opening a tab re-applies the stored selection, so the panel matches the active filter.
        // The year tab, position 0, is not re-synced here because its title follows scrolling
        // instead.
        newhouse_expand?.setOnButtonClickListener(object : ExpandTabViewOther.OnButtonClickListener {
            override fun onClick(selectPosition: Int) {
                when (selectPosition) {
                    1 -> {
                        gridView1.setHistoryValueSelected(selectRoom)
                    }
                    2 -> {
                        gridView2.setHistoryValueSelected(selectFloor)
                    }
                    3 -> {
                        multiSlideFilterView.setHistoryValueSelected("area", selectPlateauNumber)
                        multiSlideFilterView.setHistoryValueSelected("total_price", selectPrice)
                    }
                }
            }

            override fun onCancel(selectPosition: Int) {}
        })
        // Layout grid selection: updates the tab title, stores the room filter, reloads from page
        // 1 and logs an event.
        gridView1.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(
                showText: String?,
                valueList: ArrayList<String>,
                nameList: ArrayList<String>,
                min: Int,
                max: Int
            ) {
                // An empty display text stops everything, so no filter change and no reload
                // happen.
                if (TextUtils.isEmpty(showText)) return
                val position = 1
                // Picking "不限" restores the tab's default title and default colour. Any other
                // choice shows the chosen text in the theme colour.
                val text = if ("不限" == showText) "格局" else showText!!
                setExpandTitle(position, text, "不限" == showText)
                // The list's toString output is stripped of brackets and spaces. For example,
                // values "2" and "3" give "[2, 3]", which becomes "2,3".
                selectRoom = valueList.toString().replace("[", "").replace("]", "").replace(" ", "");
                loadData(true)
                NewGaUtils.doSendEvent(this@CommunityMarketRealPriceListActivity, "房價地圖", "實價登錄列表頁", "房數篩選")
            }

            override fun onClick() {
                newhouse_expand?.setPopupWindowFocus(false)
            }
        })
        // Year selection stores the chosen value as selectYear, sets the tab title, closes the
        // panel and reloads from page 1.
        yearFilterView?.setOnSelectListener(object :
            SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String, index: Int, value: String) {
                selectYear = value
                setExpandTitle(0, showText, false)
                newhouse_expand?.closeView()
                loadData(true)
                NewGaUtils.doSendEvent(
                    this@CommunityMarketRealPriceListActivity,
                    "房價地圖",
                    "實價登錄列表頁",
                    "年份篩選"
                )
            }
        })

        gridView2.setOnSelectListener(object :
            SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(
                showText: String?,
                valueList: ArrayList<String>,
                nameList: ArrayList<String>,
                min: Int,
                max: Int
            ) {
                // Same guard as the layout grid: an empty display text changes nothing.
                if (TextUtils.isEmpty(showText)) return
                val position = 2
                val text = if ("不限" == showText) "樓層" else showText!!
                setExpandTitle(position, text, "不限" == showText)
                // When both min and max are 0, the discrete values are sent comma-joined.
                // Otherwise the range is encoded as "min_max", so min 3 and max 10 give "3_10".
                selectFloor = if (min == 0 && max == 0) {
                    valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                } else {
                    "${min}_${max}"
                }
                loadData(true)
                NewGaUtils.doSendEvent(this@CommunityMarketRealPriceListActivity, "房價地圖", "實價登錄列表頁", "樓層篩選")
            }

            override fun onClick() {
                newhouse_expand?.setPopupWindowFocus(true)
            }
        })

        // Area and total-price selection from the "more" panel.
        multiSlideFilterView.setOnSelectListener(object :
            MultiGridViewMoreFilterView.OnSelectListener {
            override fun getValue(
                valueList: HashMap<String, ArrayList<String>>?,
                nameList: HashMap<String, ArrayList<String>>?
            ) {
                // A null map does nothing at all, with no reload.
                if (valueList != null) {
                    // For each group, a missing key or an empty list clears that filter to "". The
                    // analytics event fires only when the group has values.
                    if (valueList["area"] != null) {
                        if (valueList["area"]!!.size > 0) {
                            selectPlateauNumber = valueList["area"].toString().replace("[", "").replace("]", "")
                                .replace(" ", "");
                            NewGaUtils.doSendEvent(
                                this@CommunityMarketRealPriceListActivity,
                                "房價地圖",
                                "實價登錄列表頁",
                                "坪數篩選"
                            )
                        } else
                            selectPlateauNumber = ""
                    } else
                        selectPlateauNumber = ""
                    if (valueList["total_price"] != null) {
                        if (valueList["total_price"]!!.size > 0) {
                            selectPrice = valueList["total_price"].toString().replace("[", "").replace("]", "")
                                .replace(" ", "");
                            NewGaUtils.doSendEvent(
                                this@CommunityMarketRealPriceListActivity,
                                "房價地圖",
                                "實價登錄列表頁",
                                "總價篩選"
                            )
                        } else
                            selectPrice = ""
                    } else
                        selectPrice = ""
                    // The tab always keeps the title "更多". Only its colour shows whether either
                    // the area or the price filter is active.
                    if (selectPlateauNumber.isEmpty() && selectPrice.isEmpty()) {
                        setExpandTitle(3, "更多", true)
                    } else {
                        setExpandTitle(3, "更多", false)
                    }
                    // Reloads once for both groups together, after both fields have been updated.
                    loadData(true)
                }

            }
        })

        // Preselects a room filter that arrived with the extras. setHistoryValueSelected returns
        // the display text, which becomes the tab title. "0" counts as no selection.
        if (!TextUtils.isEmpty(selectRoom) && selectRoom != "0") {
            setExpandTitle(1, gridView1.setHistoryValueSelected(selectRoom), false)
        }
    }

    /**
     * Chooses between the search-bar header and the community title header, wires the click
     * targets, builds the adapter with its header and footer, starts the first load and installs
     * the scroll and item listeners. It reads the fields that onCreate fills, so it must run after
     * the extras are read.
     */
    private fun initView() {
        // Community mode is used when from contains "community", or when form_type is "1".
        // loadData applies the same rule to decide whether community_id is sent.
        if (from.isEmpty() || !from.contains("community")) {
            if (form_type.isEmpty() || form_type != "1") {
                val tv_region = findViewById<TextView>(R.id.tv_region)
                tv_region?.text = section
                val ll_search = findViewById<LinearLayout>(R.id.ll_search)
                ll_search?.visibility = View.VISIBLE
                val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
                rl_title?.visibility = View.GONE
            } else {
                val ll_search = findViewById<LinearLayout>(R.id.ll_search)
                ll_search?.visibility = View.GONE
                val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
                rl_title?.visibility = View.VISIBLE
                val tv_community_name = findViewById<TextView>(R.id.tv_community_name)
                tv_community_name?.text = "$communityName·實價登錄"
            }
        } else {
            val ll_search = findViewById<LinearLayout>(R.id.ll_search)
            ll_search?.visibility = View.GONE
            val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
            rl_title?.visibility = View.VISIBLE
            val tv_community_name = findViewById<TextView>(R.id.tv_community_name)
            tv_community_name?.text = "$communityName·實價登錄"
        }

        // The exposure event, like the other list events, is skipped when the screen is opened
        // from "sale_detail".
        if (from != "sale_detail") {
            NewGaUtils.doSendEvent(
                this,
                "房價地圖",
                "實價登錄列表頁",
                "實價登錄列表頁曝光"
            )
        }

        // The search box is a click target rather than an editor here. onClick hands its text back
        // to the caller with result code 3 and finishes.
        val et_search = findViewById<EditText>(R.id.et_search_context)
        et_search?.setText(address)
        val tv_back = findViewById<ImageButton>(R.id.tv_back)
        tv_back?.setOnClickListener(this)

        et_search?.setOnClickListener(this)

        initExpandTabView()

        // The manager is kept as a local variable because the scroll listener below reads its
        // visible positions.
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        val rv_price = findViewById<RecyclerView>(R.id.rv_price)
        rv_price?.layoutManager = manager
        // The adapter starts empty, and loadData fills it.
        realPriceListAdapter = CommunityRealPriceListAdapter(ArrayList())
        val rv_price1 = findViewById<RecyclerView>(R.id.rv_price)
        rv_price1?.adapter = realPriceListAdapter
        realPriceListAdapter?.loadMoreModule?.setOnLoadMoreListener(this)

        // The header is inflated without a parent. Its toggles share onClick with the _empty twins
        // in the empty layout, so the same controls work whether or not rows are shown.
        val headView = LayoutInflater.from(this).inflate(R.layout.item_market_realprice_header, null)
        tv_car_place = headView.findViewById(R.id.tv_car_place)
        tv_transaction = headView.findViewById(R.id.tv_transaction)
        val tv_market_high_price = headView.findViewById<TextView>(R.id.tv_market_high_price)

        tv_car_place?.setOnClickListener(this)
        tv_transaction?.setOnClickListener(this)
        tv_market_high_price?.setOnClickListener(this)

        val tv_transaction_empty = findViewById<TextView>(R.id.tv_transaction_empty)
        tv_transaction_empty?.setOnClickListener(this)
        val tv_car_place_empty = findViewById<TextView>(R.id.tv_car_place_empty)
        tv_car_place_empty?.setOnClickListener(this)

        val tv_feedback_empty = findViewById<TextView>(R.id.tv_feedback_empty)
        tv_feedback_empty?.setOnClickListener(this)

        realPriceListAdapter?.setHeaderView(headView)
        // The footer is inflated once and reused. loadData removes it at the start of every
        // request and attaches it again only when a response ends the list.
        footview = LayoutInflater.from(this).inflate(R.layout.layout_load_more_realprice, null)
        val tv_laste_price_time = footview?.findViewById<TextView>(R.id.tv_msg_time)
        // Calendar months are 0-based, hence the +1. For March 2024 the label reads "113年3月",
        // because 2024 − 1911 = 113.
        val c = Calendar.getInstance()
        val currentYear = c[Calendar.YEAR]
        val currentMonth = c[Calendar.MONTH] + 1
        tv_laste_price_time?.text = "※更新時間：" + (currentYear - 1911) + "年" + currentMonth + "月"

        // Starts the page-1 request. Its result arrives through the callback, after the listeners
        // below are installed.
        loadData(true)

        // Makes the brand exposure event fire at most once for the lifetime of this screen. It is
        // never reset.
        var second = false
        rv_price?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Position 0 is the header, so subtracting 1 maps to a data index. A first visible
                // position of 5 reads data[4], while 0 stays 0 and reads data[0].
                var index = manager.findFirstVisibleItemPosition()
                // Logs the exposure only when the last visible item is not the header, is within
                // one item of the end, and the footer is attached.
                if (from != "sale_detail" && realPriceListAdapter != null && manager.findLastVisibleItemPosition() != 0
                    && realPriceListAdapter!!.itemCount - manager.findLastVisibleItemPosition() <= 1 && !second
                    && isBandShow
                ) {
                    second = true
                    NewGaUtils.doSendEvent(
                        this@CommunityMarketRealPriceListActivity,
                        "房價地圖",
                        "實價登錄列表頁",
                        "品牌特色-曝光量"
                    )
                }
                if (index >= 1) {
                    index -= 1
                }
                // Keeps the year tab title in step with the row at the top of the screen. Type-2
                // heading beans also carry trans_rep_year, so headings work here too.
                if (realPriceListAdapter != null && realPriceListAdapter?.data != null && realPriceListAdapter!!.data.size > index) {
                    val bean = realPriceListAdapter?.data?.get(index)
                    setExpandTitle(0, bean?.trans_rep_year, false)
                    yearFilterView?.setHistoryNameSelectedNoSelected(bean?.trans_rep_year)
                }
            }
        })

        // The adapter reports child clicks only for ids registered here, so a new clickable child
        // needs its id added to this call.
        realPriceListAdapter?.addChildClickViewIds(
            R.id.rl_community, R.id.rl_market_money, R.id.rl_address_notice
        )
        realPriceListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CommunityRealPriceBean
            // The community block opens the community detail screen with the row's community id
            // and name.
            if (view.id == R.id.rl_community) {
                val intent = Intent(
                    this@CommunityMarketRealPriceListActivity,
                    CommunityMarketDetailActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("post_id", bean?.community_id)
                bundle.putString("name", bean?.community_name)
                intent.putExtras(bundle)
                startActivity(intent)

            } else if (view.id == R.id.rl_market_money) {
                // Tip popups are anchored at the view's screen coordinates. The address tip is
                // shifted 7dp to the right, and both pass 12dp as the last argument.
                val locations = IntArray(2)
                view.getLocationOnScreen(locations)
                infoDialog?.showPopupWindow(
                    view,
                    bean?.price_tips,
                    locations[0],
                    locations[1], ScreenSize.dipToPx(
                        this@CommunityMarketRealPriceListActivity,
                        12f
                    )
                )

            } else if (view.id == R.id.rl_address_notice) {
                val locations = IntArray(2)
                view.getLocationOnScreen(locations)
                infoDialog?.showPopupWindow(
                    view,
                    bean?.tips,
                    locations[0] + ScreenSize.dipToPx(
                        this@CommunityMarketRealPriceListActivity,
                        7f
                    ),
                    locations[1], ScreenSize.dipToPx(
                        this@CommunityMarketRealPriceListActivity,
                        12f
                    )
                )
            }
        }

        // Only type-1 transaction rows open the detail screen. Type-2 year headings ignore taps.
        realPriceListAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as CommunityRealPriceBean

            if (bean.itemType == 1) {
                val intent = Intent(
                    this@CommunityMarketRealPriceListActivity,
                    CommunityMarketRealPriceDetailActivity::class.java
                )
                val bundle2 = Bundle()
                // Passes the current parking split and floor filter so the detail screen shows the
                // same basis as this list.
                bundle2.putString("split_park", splitparkingspaces.toString())
                bundle2.putString("floor", selectFloor)
                bundle2.putString("id", bean.id.toString())
                intent.putExtras(bundle2)
                startActivity(intent)
                overridePendingTransition(R.anim.community_a, R.anim.community_c)
                if (from != "sale_detail")
                    NewGaUtils.doSendEvent(
                        this@CommunityMarketRealPriceListActivity,
                        "房價地圖",
                        "實價登錄列表頁",
                        "展開成交詳情頁"
                    )
            }
        }
    }

    /**
     * Filter strings go into the request exactly as stored, and an empty string is still sent as
     * an empty parameter.
     */
    private var selectPrice = ""
    private var selectFloor = ""
    private var selectPlateauNumber = ""
    private var selectYear = ""
    /**
     * Sends one request for page pageIndex. With clear set, it first resets to page 1, clears the
     * seen years and shows the progress bar, and the results replace the list. Otherwise the
     * results are appended. Fresh loads come from filter and toggle changes, appends from
     * onLoadMore.
     */
    private fun loadData(clear: Boolean) {
        isBandShow = false
        // The footer is removed first, so it reappears only if this response ends the list, and
        // isBandShow is cleared to match.
        realPriceListAdapter?.removeAllFooterView()
        if (!NetWorkType.isNetworkConnected(this)) {
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error))
            // When offline, the network toast shows, the empty layout replaces the list, and the
            // page counter steps back so a retry asks for the same page again.
            pageIndex--
            val lv_null = findViewById<LinearLayout>(R.id.lv_null)
            lv_null?.visibility = View.VISIBLE
            val rv_special_empty = findViewById<RelativeLayout>(R.id.rl_special_empty)
            rv_special_empty?.visibility = View.VISIBLE
            val rv_price = findViewById<RecyclerView>(R.id.rv_price)
            rv_price?.visibility = View.GONE
        } else {
            if (clear) {
                val pb = findViewById<ProgressBar>(R.id.progressBar)
                pb?.visibility = View.VISIBLE
                // Clearing the seen years makes the first row of the new result set the year tab
                // title instead of getting a heading.
                yearList = ArrayList()
                pageIndex = 1
            }

            val params: MutableMap<String, String> = HashMap()
            params["regionid"] = regionid
            params["sectionid"] = sectionid
            // Both toggles are sent on every request as the strings "0" or "1".
            params["hid_special"] = specialTtransaction.toString()
            params["split_park"] = splitparkingspaces.toString()
            params["page"] = pageIndex.toString()
            params["keyword"] = address
            params["total_price"] = selectPrice
            params["floor"] = selectFloor
            params["room"] = selectRoom
            params["area"] = selectPlateauNumber
            params["year"] = selectYear
            // Same community-mode rule as initView. community_id is omitted entirely, not sent
            // empty, outside that mode.
            if (from.isEmpty() || !from.contains("community")) {
                if (form_type.isNotEmpty() && form_type == "1") {
                    params["community_id"] = communityId
                }
            } else {
                params["community_id"] = communityId
            }
            HttpHelper.getUrlCommon(
                this,
                Urls.URL_GET_REAL_PRICE_LOGIN,
                params,
                object : CommonResultCallBack() {
                    override fun onFailed() {
                        super.onFailed()
                        val pb = findViewById<ProgressBar>(R.id.progressBar)
                        pb?.visibility = View.GONE
                        if (!clear) pageIndex--
                        realPriceListAdapter?.loadMoreModule?.loadMoreFail()
                    }

                    // The progress bar is hidden for any reply, but only status "1" changes the
                    // list. Everything runs inside a catch-all, so a parse failure stops
                    // processing at that step.
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        try {
                            val pb = findViewById<ProgressBar>(R.id.progressBar)
                            pb?.visibility = View.GONE
                            val baseJson = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(baseJson, "status")
                            if (!status.isEmpty() && status == "1") {
                                val lv_null = findViewById<LinearLayout>(R.id.lv_null)
                                lv_null?.visibility = View.GONE
                                val rv_special_empty = findViewById<RelativeLayout>(R.id.rl_special_empty)
                                rv_special_empty?.visibility = View.GONE
                                val rv_price = findViewById<RecyclerView>(R.id.rv_price)
                                rv_price?.visibility = View.VISIBLE
                                val jsonObj = JSONAnalyze.getJSONObject(baseJson, "data")
                                val jsonj = JSONAnalyze.getJSONArray(jsonObj, "items")

                                val total_page = JSONAnalyze.getJSONValue(jsonObj, "total_page")
                                // Integer.parseInt throws for an empty or non-numeric total_page,
                                // which ends handling in the catch.
                                totalPage = Integer.parseInt(total_page)
                                special_num = JSONAnalyze.getJSONValue(jsonObj, "special_num")
                                val communityPark = JSONAnalyze.getJSONObject(jsonObj, "community_park")
                                unit_price = JSONAnalyze.getJSONValue(communityPark, "unit_price")
                                // A page beyond the reported total goes to the end-of-list branch.
                                // For example, with totalPage 3, page 4 is never parsed.
                                if (pageIndex <= totalPage) {
                                    if (jsonj != null && jsonj.length() > 0) {
                                        // Only a fresh load that brings rows resets the
                                        // empty-response counter and rebuilds the year filter from
                                        // trans_rep_years.
                                        if (clear) {
                                            noresultCount = 0
                                            setYearList(JSONAnalyze.getJSONArray(jsonObj, "trans_rep_years"))
                                        }
                                        // Collects this page's rows and headings in display order.
                                        // It is used only for the fresh-load replacement below.
                                        val datas = mutableListOf<CommunityRealPriceBean>()
                                        for (j in 0 until jsonj.length()) {
                                            // Type 1 marks a transaction row. Type 2, created
                                            // below, marks a year heading.
                                            val bean = CommunityRealPriceBean(1)
                                            val jobj = JSONAnalyze.getJSONObject(jsonj, j)
                                            bean.id = JSONAnalyze.getJSONValue(jobj, "id")
                                            bean.from = from
                                            bean.form_type = form_type
                                            bean.match_type = JSONAnalyze.getJSONValue(jobj, "match_type")
                                            bean.month = JSONAnalyze.getJSONValue(jobj, "month")
                                            bean.layout = JSONAnalyze.getJSONValue(jobj, "layout")
                                            bean.park_type_str = JSONAnalyze.getJSONValue(jobj, "park_type_str")
                                            bean.build_purpose_str = JSONAnalyze.getJSONValue(jobj, "build_purpose_str")
                                            bean.address = JSONAnalyze.getJSONValue(jobj, "address")
                                            bean.shift_floor = JSONAnalyze.getJSONValue(jobj, "shift_floor")
                                            bean.context = JSONAnalyze.getJSONValue(jobj, "context")
                                            bean.total_price_v = JSONAnalyze.getJSONValue(jobj, "total_price_v")
                                            bean.trans_rep_year = JSONAnalyze.getJSONValue(jobj, "trans_rep_year")
                                            bean.price_tips = JSONAnalyze.getJSONValue(jobj, "price_tips")
                                            bean.tips = JSONAnalyze.getJSONValue(jobj, "tips")
                                            bean.build_area = JSONAnalyze.getJSONValue(jobj, "build_area")
                                            val unit_price = JSONAnalyze.getJSONObject(jobj, "unit_price")
                                            bean.real_unit_price = JSONAnalyze.getJSONValue(unit_price, "price")
                                            bean.real_unit_price_unit = JSONAnalyze.getJSONValue(unit_price, "unit")


                                            val build_area_v = JSONAnalyze.getJSONObject(jobj, "build_area_v")
                                            bean.build_area_v = JSONAnalyze.getJSONValue(build_area_v, "area")
                                            bean.build_area_v_unit = JSONAnalyze.getJSONValue(build_area_v, "unit")

                                            val real_park_area = JSONAnalyze.getJSONObject(jobj, "real_park_area")
                                            bean.real_park_area = JSONAnalyze.getJSONValue(real_park_area, "area")
                                            bean.real_park_area_unit = JSONAnalyze.getJSONValue(real_park_area, "unit")
                                            bean.real_park_area_estimate =
                                                JSONAnalyze.getJSONValue(real_park_area, "estimate")

                                            val real_park_total_price =
                                                JSONAnalyze.getJSONObject(jobj, "real_park_total_price_v")
                                            bean.real_park_total_price =
                                                JSONAnalyze.getJSONValue(real_park_total_price, "price")
                                            bean.real_park_total_price_unit =
                                                JSONAnalyze.getJSONValue(real_park_total_price, "unit")
                                            bean.real_park_total_price_estimate =
                                                JSONAnalyze.getJSONValue(real_park_total_price, "estimate")

                                            val building_area = JSONAnalyze.getJSONObject(jobj, "building_area")
                                            bean.building_area = JSONAnalyze.getJSONValue(building_area, "area")
                                            bean.building_area_unit = JSONAnalyze.getJSONValue(building_area, "unit")

                                            val building_total_price =
                                                JSONAnalyze.getJSONObject(jobj, "building_total_price")
                                            bean.building_total_price =
                                                JSONAnalyze.getJSONValue(building_total_price, "price")
                                            bean.building_total_price_unit =
                                                JSONAnalyze.getJSONValue(building_total_price, "unit")

                                            bean.has_park = JSONAnalyze.getJSONValue(jobj, "has_park")
                                            val community = JSONAnalyze.getJSONObject(jobj, "community")
                                            // When the community object is missing, the community
                                            // fields keep the bean's default values.
                                            if (community != null) {
                                                bean.community_id = JSONAnalyze.getJSONValue(community, "id")
                                                bean.community_name = JSONAnalyze.getJSONValue(community, "name")
                                                bean.community_lat = JSONAnalyze.getJSONValue(community, "lat")
                                                bean.community_lng = JSONAnalyze.getJSONValue(community, "lng")
                                                bean.build_type = JSONAnalyze.getJSONValue(community, "build_type")
                                            }

                                            // tag is assigned only when the array has entries.
                                            val mapBottomArrivalJSONArray = JSONAnalyze.getJSONArray(jobj, "tag")
                                            if (mapBottomArrivalJSONArray != null && mapBottomArrivalJSONArray.length() > 0) {
                                                val list = ArrayList<String>()
                                                for (k in 0 until mapBottomArrivalJSONArray.length()) {
                                                    list.add(JSONAnalyze.getJSONValue(mapBottomArrivalJSONArray, k))
                                                }
                                                bean.tag = list
                                            }
                                            // Groups rows by year. The first year of a fresh list
                                            // gets no heading and sets the year tab title instead.
                                            // Each later new year gets a heading bean just before
                                            // its row. Because yearList survives appends, a year
                                            // continuing from the previous page gets no second
                                            // heading. For rows of 112, 112, 111 the result is
                                            // row, row, heading 111, row.
                                            if (!yearList.contains(bean.trans_rep_year)) {
                                                if (yearList.size == 0) {
                                                    setExpandTitle(0, bean.trans_rep_year, false)
                                                    yearFilterView?.setHistoryNameSelectedNoSelected(bean?.trans_rep_year)
                                                } else {
                                                    val headBean = CommunityRealPriceBean(2)
                                                    headBean.trans_rep_year =
                                                        JSONAnalyze.getJSONValue(jobj, "trans_rep_year")
                                                    realPriceListAdapter?.addData(headBean)
                                                    datas.add(headBean)
                                                }
                                                yearList.add(bean.trans_rep_year)
                                            }
                                            // Rows are added to the adapter at once for appends.
                                            // For fresh loads, setNewData(datas) then replaces
                                            // everything, so these additions are not duplicated.
                                            realPriceListAdapter?.addData(bean)
                                            datas.add(bean)
                                        }
                                        if (clear) {
                                            realPriceListAdapter?.setNewData(datas)
                                            realPriceListAdapter?.loadMoreModule?.loadMoreComplete()
                                            // After a fresh load the list jumps back to the top.
                                            if (pageIndex == 1) {
                                                val rv_price = findViewById<RecyclerView>(R.id.rv_price)
                                                rv_price?.scrollToPosition(0)
                                            }

                                        } else {
                                            // On appends the rows were already added one by one,
                                            // so only the load-more state needs completing.
                                            realPriceListAdapter?.loadMoreModule?.loadMoreComplete()
                                        }
                                    } else {
                                        // An empty page shows the empty layout only on page 1. A
                                        // later empty page leaves the loaded rows visible.
                                        if (pageIndex == 1) {
                                            val lv_null = findViewById<LinearLayout>(R.id.lv_null)
                                            lv_null?.visibility = View.VISIBLE
                                            val rv_special_empty = findViewById<RelativeLayout>(R.id.rl_special_empty)
                                            rv_special_empty?.visibility = View.VISIBLE
                                            val rv_price = findViewById<RecyclerView>(R.id.rv_price)
                                            rv_price?.visibility = View.GONE
                                        }

                                        realPriceListAdapter?.loadMoreModule?.loadMoreEnd(true)
                                        // The footer is attached and isBandShow is set, so the
                                        // scroll listener may log the brand exposure.
                                        if (footview != null) {
                                            isBandShow = true
                                            realPriceListAdapter?.setFooterView(footview!!)
                                        }
                                        // The year list is rebuilt from this response only from
                                        // the second consecutive empty result on. After a fresh
                                        // load with rows, the first empty result moves the count
                                        // from 0 to 1 without a rebuild. The next empty result
                                        // rebuilds.
                                        if (noresultCount > 0)
                                            setYearList(JSONAnalyze.getJSONArray(jsonObj, "trans_rep_years"))
                                        noresultCount += 1
                                    }
                                } else {
                                    // Past the last page: same handling as an empty page.
                                    if (pageIndex == 1) {
                                        val lv_null = findViewById<LinearLayout>(R.id.lv_null)
                                        lv_null?.visibility = View.VISIBLE
                                        val rv_special_empty = findViewById<RelativeLayout>(R.id.rl_special_empty)
                                        rv_special_empty?.visibility = View.VISIBLE
                                        val rv_price = findViewById<RecyclerView>(R.id.rv_price)
                                        rv_price?.visibility = View.GONE
                                    }
                                    realPriceListAdapter?.loadMoreModule?.loadMoreEnd(true)
                                    if (footview != null) {
                                        isBandShow = true
                                        realPriceListAdapter?.setFooterView(footview!!)
                                    }
                                    if (noresultCount > 0)
                                        setYearList(JSONAnalyze.getJSONArray(jsonObj, "trans_rep_years"))
                                    noresultCount += 1
                                }
                            } else {
                                if (!clear) pageIndex--
                                realPriceListAdapter?.loadMoreModule?.loadMoreFail()
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
        }

    }

    /**
     * Page count from the latest status-1 response, compared with pageIndex to detect the end of
     * the list.
     */
    private var totalPage = 0
    /**
     * Count from the latest response, quoted in the toast when special transactions are excluded.
     */
    private var special_num = ""
    /**
     * Either 0 or 1, toggled by the transaction buttons and sent as "hid_special".
     */
    private var specialTtransaction = 0
    /**
     * Years already present in the current list, in the order they first appeared. It drives
     * heading insertion in loadData.
     */
    private var yearList: ArrayList<String> = ArrayList()
    private var realPriceListAdapter: CommunityRealPriceListAdapter? = null

    /**
     * The content view is set before any findViewById call. The extras are read before initView
     * because initView and the first loadData use them. infoDialog is created before initView
     * because the child-click listener relies on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_realprice_login)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // On API 23 and higher, switches to dark status-bar icons and lets the layout extend
        // behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val bundle = intent?.extras
        if (bundle != null) {
            // A missing key gives "". A key present with a null value gives the text "null",
            // because toString on a null String? returns "null".
            form_type = if (bundle.containsKey("form_type")) bundle.getString("form_type").toString() else ""
            region = if (bundle.containsKey("region")) bundle.getString("region").toString() else ""
            section = if (bundle.containsKey("section")) bundle.getString("section").toString() else ""
            regionid = if (bundle.containsKey("regionid")) bundle.getString("regionid").toString() else ""
            sectionid = if (bundle.containsKey("sectionid")) bundle.getString("sectionid").toString() else ""
            from = if (bundle.containsKey("from")) bundle.getString("from").toString() else ""
            source = if (bundle.containsKey("source")) bundle.getString("source").toString() else ""
            // The "keyword" extra goes into address, which is used for the search box and the
            // request.
            address = if (bundle.containsKey("keyword")) bundle.getString("keyword").toString() else ""
            communityId = if (bundle.containsKey("post_id")) bundle.getString("post_id").toString() else ""
            communityName = if (bundle.containsKey("title")) bundle.getString("title").toString() else ""
            selectRoom = if (bundle.containsKey("room")) bundle.getString("room").toString() else ""
        }

        MarketUtil.sendMarketEntranceCount(this, source)
        infoDialog = DetailUpInfoDialog(this)
        sendBlueKai()
        initView()

        // Visit reporting happens only when a community id is known. Message 100 fires after 5000
        // ms unless the screen came from "community_detail" or "community_map".
        if (!TextUtils.isEmpty(communityId)) {
            MarketUtil.sendMarketVisitCount(this, communityId)
            start_time = System.currentTimeMillis() / 1000
            if (from != "community_detail" && from != "community_map")
                mHandler.sendEmptyMessageDelayed(100, 5000)
        }
    }


    /**
     * Under the same conditions as onCreate, reports the visit span in seconds. A stay longer than
     * five seconds is therefore reported both by the delayed message and here. Pending handler
     * messages are removed so message 100 cannot fire after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (from != "community_detail" && from != "community_map")
            if (!TextUtils.isEmpty(communityId)) {
                MarketUtil.sendEffectVisitCount(
                    this@CommunityMarketRealPriceListActivity,
                    communityId,
                    start_time,
                    System.currentTimeMillis() / 1000
                )
            }
        val newhouse_expand = findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
        newhouse_expand?.closeView()
        mHandler.removeCallbacksAndMessages(null)
    }

    private var infoDialog: DetailUpInfoDialog? = null

    /**
     * Increments before loading. If the device is offline, loadData undoes the increment.
     */
    override fun onLoadMore() {
        pageIndex += 1
        loadData(false)
    }

    /**
     * Routes every click target registered in initView. The header toggles and their empty-layout
     * twins share one branch each.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_back -> {
                finish()
            }
            // Returns the current search text to the caller with result code 3 and closes the
            // screen.
            R.id.et_search_context -> {
                val intent = Intent()
                val et_search = findViewById<EditText>(R.id.et_search_context)
                intent.putExtra("result", et_search?.text.toString())
                setResult(3, intent)
                finish()
            }
            // Flips the special-transaction flag, restyles the header and empty-layout buttons to
            // match, tells the adapter the new state and reloads from page 1. Enabling it shows a
            // toast quoting the last known special_num.
            R.id.tv_transaction, R.id.tv_transaction_empty -> {
                if (specialTtransaction == 1) {
                    specialTtransaction = 0
                    realPriceListAdapter?.setBackGroudTranscation(specialTtransaction)
                    tv_transaction?.setTextColor(resources.getColor(R.color.color_title))
                    val tv_transaction_empty = findViewById<TextView>(R.id.tv_transaction_empty)
                    tv_transaction_empty?.setTextColor(resources.getColor(R.color.color_title))
                    tv_transaction?.background = resources.getDrawable(R.drawable.shape_conner_fffffff)
                    val tv_transaction = findViewById<TextView>(R.id.tv_transaction_empty)
                    tv_transaction?.background = resources.getDrawable(R.drawable.shape_conner_fffffff)
                } else {
                    specialTtransaction = 1
                    realPriceListAdapter?.setBackGroudTranscation(specialTtransaction)
                    tv_transaction?.setTextColor(resources.getColor(R.color.white))
                    val tv_transaction_empty = findViewById<TextView>(R.id.tv_transaction_empty)
                    tv_transaction_empty?.setTextColor(resources.getColor(R.color.white))
                    tv_transaction?.background = resources.getDrawable(R.drawable.bg_conner_blue2)

                    val tv_transaction = findViewById<TextView>(R.id.tv_transaction_empty)
                    tv_transaction?.background = resources.getDrawable(R.drawable.bg_conner_blue2)
                    ToastUtil.showBaseToastLong(this, "已剔除${special_num}筆實價登錄")
                }
                loadData(true)
                NewGaUtils.doSendEvent(this, "房價地圖", "實價登錄列表頁", "剔除特殊交易")

            }
            // Flips the parking split, restyles both buttons and reloads from page 1. Unlike the
            // transaction toggle, it logs the event before reloading.
            R.id.tv_car_place, R.id.tv_car_place_empty -> {
                if (splitparkingspaces == 1) {
                    splitparkingspaces = 0
                    realPriceListAdapter?.setBackGroudSplitpark(splitparkingspaces)
                    tv_car_place?.setTextColor(resources.getColor(R.color.color_title))
                    val tv_car_place_empty = findViewById<TextView>(R.id.tv_car_place_empty)
                    tv_car_place_empty?.setTextColor(resources.getColor(R.color.color_title))
                    tv_car_place?.background = resources.getDrawable(R.drawable.shape_conner_fffffff)
                    val tv_car_place = findViewById<TextView>(R.id.tv_car_place_empty)
                    tv_car_place?.background = resources.getDrawable(R.drawable.shape_conner_fffffff)
                } else {
                    splitparkingspaces = 1
                    realPriceListAdapter?.setBackGroudSplitpark(splitparkingspaces)
                    tv_car_place?.setTextColor(resources.getColor(R.color.white))
                    val tv_car_place_empty = findViewById<TextView>(R.id.tv_car_place_empty)
                    tv_car_place_empty?.setTextColor(resources.getColor(R.color.white))
                    tv_car_place?.background = resources.getDrawable(R.drawable.bg_conner_blue2)
                    val tv_car_place = findViewById<TextView>(R.id.tv_car_place_empty)
                    tv_car_place?.background = resources.getDrawable(R.drawable.bg_conner_blue2)

                }
                NewGaUtils.doSendEvent(this, "房價地圖", "實價登錄列表頁", "單價扣除車位")
                loadData(true)
            }
            // The header link and the empty-layout link open the same correction dialog.
            R.id.tv_market_high_price, R.id.tv_feedback_empty -> {
                showHighPriceDialog("你認為實價登錄錯誤的原因是？")
            }
        }

    }

    /**
     * Builds a bottom-anchored dialog with four fixed reasons and a free-text box. Submitting
     * gathers the ids of the ticked reasons and calls feedback. At least one reason must be
     * ticked, because typed text alone does not submit.
     */
    fun showHighPriceDialog(title: String) {
        val dialog = AlertDialog.Builder(this, R.style.AppBaseTheme).create()
        val view = View.inflate(this, R.layout.dialog_community_high_price, null)
        val ivDismiss = view.findViewById<ImageView>(R.id.iv_dismiss)
        val tvHighPrice = view.findViewById<TextView>(R.id.tv_high_price)
        val et_why = view.findViewById<EditText>(R.id.et_why)
        val gv = view.findViewById<GridView>(R.id.gv_select)
        val tv_why = view.findViewById<TextView>(R.id.tv_why)
        val tv_submit = view.findViewById<TextView>(R.id.tv_submit)
        tvHighPrice?.text = title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.setWindow(view)
        // These are recomputed on every submit, and the close button resets them before
        // dismissing.
        var priceHightReson = ""
        var cfbList: ArrayList<String> = arrayListOf()
        val list = ArrayList<FeedBackBean>()
        var name = arrayOf("車位價格錯誤", "實價登錄不屬於該社區", "實價登錄資訊錯誤", "實價登錄缺失")
        // Reason ids are 1 to 4 in display order, so the third reason sends id 3.
        for (i in 0..3) {
            val bean = FeedBackBean()
            bean.name = name[i]
            bean.id = i + 1
            list.add(bean)
        }
        val adapter = CommunityFeedBackAdapter(this, list)
        gv.adapter = adapter
        // Toggles the tapped reason and redraws the grid
        gv.setOnItemClickListener { parent, _, position, _ ->
            list[position].isSelect = !list[position].isSelect
            (parent.adapter as? BaseAdapter)?.notifyDataSetChanged()
        }
        // Closing discards the selections and dismisses the dialog without any request.
        ivDismiss.setOnClickListener {
            priceHightReson = ""
            cfbList = arrayListOf()
            dialog.dismiss()
        }
        et_why.hint = "請輸入你認為實價登錄錯誤的原因"
        tv_why.visibility = View.GONE
        tv_submit.visibility = View.VISIBLE
        tv_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rebuilt on every tap so repeated submits do not accumulate ids.
                cfbList = arrayListOf()
                for (i in 0 until list.size) {
                    if (list[i].isSelect) {
                        cfbList.add(list[i].id.toString())
                    }
                }
                priceHightReson = et_why.text.toString()
                if (cfbList.size > 0) {
                    feedback(dialog, priceHightReson, cfbList)
                } else {
                    ToastUtil.showBaseToast(
                        this@CommunityMarketRealPriceListActivity,
                        "請選擇或輸入你反饋的內容"
                    )
                }
            }
        })
    }

    /**
     * Posts the correction with the community id, the typed reason and the comma-joined option
     * ids, for example [1, 3] → "1,3". The progress dialog closes on both success and failure. The
     * feedback dialog closes only on status "1". Status "0" shows the server message and keeps the
     * dialog open, and any other status changes nothing.
     */
    fun feedback(dialog: AlertDialog, priceHightReson: String, cfbList: ArrayList<String>) {
        val progressDialog =
            ProgressDialog.show(this, "", "正在提交...", true)
        // IdentityHashMap compares keys by reference. The four keys here are distinct literals, so
        // each one still appears exactly once.
        val params: MutableMap<String, String> = IdentityHashMap()
        params["community_id"] = communityId
        params["device"] = "android"
        params["reason"] = priceHightReson
        params["option_id"] = cfbList.toString().replace("[", "").replace("]", "").replace(" ", "");
        HttpHelper.postUrlCommon(
            this,
            Urls.URL_COMMUNITY_PRICE_FEEDBACK,
            params,
            object : CommonResultCallBack() {
                override fun onFailed() {
                    super.onFailed()
                    progressDialog.dismiss()
                }

                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    progressDialog.dismiss()
                    try {
                        val baseObj = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(baseObj, "status")
                        val msg = JSONAnalyze.getJSONValue(baseObj, "msg")
                        if (status == "1") {
                            dialog.dismiss()
                            ToastUtil.showBaseToast(
                                this@CommunityMarketRealPriceListActivity,
                                msg
                            )
                            NewGaUtils.doSendEvent(
                                this@CommunityMarketRealPriceListActivity,
                                "房價地圖",
                                "實價登錄列表頁",
                                "糾錯反饋提交成功"
                            )
                        } else if (status == "0") {
                            ToastUtil.showBaseToast(
                                this@CommunityMarketRealPriceListActivity,
                                msg
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Tags the page as "housing_market" in HighScoreProvider and logs a Firebase Analytics event
     * carrying the same page name. It runs once from onCreate.
     */
    private fun sendBlueKai() {
        val dataObject = HashMap<String, String>()
        dataObject["page_name"] = "housing_market"
        HighScoreProvider.setDataList(dataObject)
        val bundle = Bundle()
        bundle.putString("page_name", "housing_market")
        FirebaseAnalytics.getInstance(this)
            .logEvent("gtm_event_onclick", bundle)
    }

    /**
     * Sets a tab's title and colour: the default colour when isDefault is true, the theme colour
     * otherwise. It always closes any open panel, so even scroll-driven title updates collapse a
     * panel the user has open.
     */
    private fun setExpandTitle(viewPosition: Int, showText: String?, isDefault: Boolean) {
        if (isDefault) {
            val newhouse_expand = findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
            newhouse_expand?.setselectedTextColor(
                viewPosition,
                resources.getColor(R.color.dialog_message_text)
            )
        } else {
            val newhouse_expand = findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
            newhouse_expand?.setselectedTextColor(
                viewPosition,
                resources.getColor(R.color.new_house_theme_color)
            )
        }
        val newhouse_expand = findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
        newhouse_expand?.setTitle(showText, viewPosition)
        val newhouse_expand2 = findViewById<ExpandTabViewOther>(R.id.newhouse_expand)
        newhouse_expand2?.closeView()

    }

    /**
     * Turns the dialog into a full-width bottom sheet with 50% dimming, the keyboard resizing the
     * layout and starting hidden. A null dialog or window throws at the !! and the catch leaves it
     * unchanged.
     */
    private fun AlertDialog?.setWindow(view: View) {
        try {
            val window = this?.window!!
            window.setGravity(Gravity.BOTTOM)
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )
            window.setContentView(view)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.dimAmount = 0.5f
            window.attributes = lp
        } catch (e: Exception) {
        }
    }

    /**
     * Rebuilds the year panel from the server array in reverse order and sets the tab title from
     * element 0. For entries A, B, C the panel lists C, B, A and the title shows A. A null or
     * empty array leaves the current list and title untouched.
     */
    private fun setYearList(jsonj: JSONArray?) {
        if (jsonj != null && jsonj.length() > 0) {
            val yearList = ArrayList<Map<String, String>>()
            var i = jsonj.length() - 1
            while (i >= 0) {
                val jobj = JSONAnalyze.getJSONObject(jsonj, i)
                val map: MutableMap<String, String> = HashMap()
                map["name"] = JSONAnalyze.getJSONValue(jobj, "title")
                map["value"] = JSONAnalyze.getJSONValue(jobj, "val")
                yearList.add(map)
                if (i == 0) {
                    setExpandTitle(0, JSONAnalyze.getJSONValue(jobj, "title"), false)
                }

                i--
            }

            yearFilterView?.setListNewData(yearList)
            // After the data is replaced, the panel resets to its default selection.
            yearFilterView?.setDefSortSelected()

        }
    }


    /**
     * Handles only message 100, which onCreate posts with a five-second delay to report the visit
     * span so far. Other codes are ignored.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> MarketUtil.sendEffectVisitCount(
                    this@CommunityMarketRealPriceListActivity,
                    communityId,
                    start_time,
                    System.currentTimeMillis() / 1000
                )
                else -> {
                }
            }
        }
    }

}
