/*
 * Shows a paged, filterable list of new building projects with filter tabs for area or subway,
 * unit price, total price, "more" attributes and sort order. Each selection in a tab updates a
 * group of string fields, retitles its tab through setExpandTitle and calls loadData with
 * pageIndex set back to 1. loadData turns those fields into one NewHouseListRequest and fills
 * NewHouseNewListAdapter from the response. Load-more raises pageIndex, and pull-to-refresh starts
 * again from page 1. Filters can also be restored from intent extras at start-up or replaced by a
 * keyword through onNewIntent, and analytics labels are kept in sync in listWidget's GA bundle as
 * each filter changes.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.tool.HouseHelper
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.NewhouseXMLPraser
import com.lanvavio.android.house591.util.PinYinUtil
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.view.expandtab.ThreeListFilterView
import com.lanvavio.android.house591.widget.LocationRemarkWidget
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseNewListAdapter
import com.lanvavio.android.newhouse.model.ListMoreData
import com.lanvavio.android.newhouse.model.MockNewHouseData
import com.lanvavio.android.newhouse.model.NewHouseNewListBean
import com.lanvavio.android.newhouse.request.NewHouseListRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.manager.NewHouseListWidget
import com.lanvavio.android.newhouse.view.manager.NewListFilterMoreView
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.SharedPreferencesUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.HashMap

/**
 * Hosts the list and owns every piece of filter state. The request is built only from these
 * fields, so any path that changes a filter must update the field and its tab title before it
 * calls loadData.
 */
class NewHouseSecondListActivity : BaseActivity(), View.OnClickListener {
    private var mContext: Context? = null
    private var listAdapter: NewHouseNewListAdapter? = null
    private var layoutManage: LinearLayoutManager? = null
    private var cityFilterView: ThreeListFilterView? = null
    private var priceListFilterView: SingleGridViewListMultiFilterView? = null
    private var sortSingleListFilterView: SingleListFilterView? = null
    private var totalpriceListFilterView: SingleGridViewListMultiFilterView? = null
    private var moreListFilterView: NewListFilterMoreView? = null
    private var listWidget: NewHouseListWidget? = null
    /**
     * Set back to 0 on every first-page response; no other code here reads or changes it.
     */
    private var commercial_size = 0
    /**
     * True after a subway pick (superValue "2") and false after an area pick. It decides which
     * location fields loadData and allFilterMap send, and it removes the city name from analytics
     * categories.
     */
    private var isSubway = false
    /**
     * Stays false until the first onResume finishes. That first resume skips the view and ad
     * counts, because the first load in loadData already sends the page show count.
     */
    private var isResume = false
    /**
     * Holds the recommend flag of the latest first-page response. On a later page that comes back
     * empty, the subscribe footer is added only when this is false.
     */
    private var isRecommend = false
    /**
     * Starts as "0", becomes "1" when an area is restored or reset, and otherwise takes the
     * superValue reported by the area filter. It is sent to the request without change.
     */
    private var searchtype = "0"
    /**
     * In area mode this is the region id. In subway mode it holds getNewhousePriceTag of the line
     * id, so it is "1", "3" or "99". checkAndUpdateFilterData compares it with an incoming id
     * before it is overwritten.
     */
    private var cityValue: String = ""
    private var subway_line: String = ""
    /**
     * Comma-separated section ids in area mode, or station ids in subway mode. It is set to "0"
     * when conditions are reset.
     */
    private var townValue: String = ""
    /**
     * Comma-joined unit-price option values, for example "2,3". It is "0" after a reset and "99"
     * when a custom range was picked, in which case minprice and maxprice hold the range bounds as
     * text.
     */
    private var price: String = ""
    private var minprice: String = ""
    private var maxprice: String = ""
    /**
     * Same layout as price, but for the total-price tab. minTotalPrice and maxTotalPrice hold the
     * custom range bounds.
     */
    private var totalPrice: String = ""
    private var minTotalPrice: String = ""
    private var maxTotalPrice: String = ""
    /**
     * This field and the five after it store the "更多" tab choices as comma-separated value lists,
     * and an empty string means no filter. setMoreStatus and haveFilterCondition treat all six
     * empty as the default state.
     */
    private var buildstatus: String = ""
    private var shape: String = ""
    private var room: String = ""
    private var purpose: String = ""
    private var open_sell_time: String = ""
    private var tag: String = ""
    /**
     * "0" is the default order. The sort tab icon shows its normal state only while this is "0".
     */
    private var sort = "0"
    private var keyword: String = ""
    private var type_name: String = ""
    private var locationRemarkWidget: LocationRemarkWidget? = null
    /**
     * Page number starting at 1. It is set to 1 before every fresh query and increased only by the
     * load-more listener.
     */
    private var pageIndex = 1
    /**
     * The setup order matters: the views and adapter must exist before initExpandTabView builds
     * the filter views, and both must exist before initData restores filters and starts the first
     * load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏深色字体，内容延伸至状态栏下方
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        mContext = this@NewHouseSecondListActivity
        // Created before any init step because setBuildCondition and resetCondition write into its
        // GA bundle and call its count methods during initData.
        listWidget = NewHouseListWidget(this)
        // initView creates listAdapter, which loadData needs. initExpandTabView creates the filter
        // views that initData then restores, so these three calls cannot be reordered.
        initView()
        initExpandTabView()
        initData()
        NewHouseCountUtil.addNewHouseCount(this, "1", "", "")
    }

    private fun initData() {
        // Marks area mode in the cache, so filterMap returns real values until a subway choice
        // writes "2".
        ACache.get(this@NewHouseSecondListActivity).put("newhouse_list_select", "1")
        val mHouseHelper = HouseHelper(this)
        mHouseHelper.setChannelId("8")
        // Returns every filter view to its default first, so the selections restored from the
        // extras start from a clean state.
        clearCache()
        setBuildCondition()
        // Records the list display mode in the "house591" preferences. The change takes effect
        // only after save().
        val sp = SharedPreferencesUtils(this, "house591")
        sp["current_list_mode"] = "list_mode"
        sp.save()
    }

    /** 重置所有篩選視圖的選中狀態 **/
    private fun clearCache() {
        // Each view may be null; for example, the area view is never created when the XML parser
        // returns no data.
        if (cityFilterView != null) cityFilterView!!.setDefaultSelected()
        if (priceListFilterView != null) priceListFilterView!!.setDefSortSelected()
        if (totalpriceListFilterView != null) totalpriceListFilterView!!.setDefSortSelected()
        if (moreListFilterView != null) moreListFilterView!!.seDefaultMore()
    }

    /**
     * Reads the launch extras and either runs a keyword search or restores each filter tab from
     * its extra. It always ends with a first-page load, even when there are no extras.
     */
    private fun setBuildCondition() {
        val bundle = intent?.extras
        if (null != bundle) {
            // Each extra is read only when its key exists; otherwise the field becomes an empty
            // string.
            val regionId = if (bundle.containsKey("regionid")) bundle.getString("regionid")
                .toString() + "" else ""
            val sectionId = if (bundle.containsKey("sectionid")) bundle.getString("sectionid")
                .toString() + "" else ""
            val priceValue =
                if (bundle.containsKey("price")) bundle.getString("price").toString() + "" else ""
            val unitpriceValue =
                if (bundle.containsKey("unitprice")) bundle.getString("unitprice")
                    .toString() + "" else ""
            keyword =
                if (bundle.containsKey("keyword")) bundle.getString("keyword").toString() + "" else ""
            type_name =
                if (bundle.containsKey("type_name")) bundle.getString("type_name")
                    .toString() + "" else ""
            // A non-empty keyword overrides every other extra. All tabs are reset to city id "0"
            // without a request, and the single load happens at the end of this method.
            if (!TextUtils.isEmpty(keyword)) {
                /** bundle keyword **/
                findViewById<TextView>(R.id.tv_search_context)?.text =
                    if (TextUtils.isEmpty(keyword)) "建案名、位置或區域範圍" else keyword
                clearCache()
                resetCondition(false, false)
                listWidget?.addNewHouseCount(true, keyword)
            } else {
                // Without an "o" extra the sort falls back to the default "0".
                sort = if (bundle.containsKey("o")) bundle.getString("o").toString() + "" else "0"
                buildstatus = if (bundle.containsKey("buildstatus")) bundle.getString("buildstatus")
                    .toString() + "" else ""
                room =
                    if (bundle.containsKey("room")) bundle.getString("room").toString() + "" else ""
                shape =
                    if (bundle.containsKey("shape")) bundle.getString("shape").toString() + "" else ""
                purpose = if (bundle.containsKey("purpose")) bundle.getString("purpose")
                    .toString() + "" else ""
                open_sell_time =
                    if (bundle.containsKey("open_sell_time")) bundle.getString("open_sell_time")
                        .toString() + "" else ""
                tag = if (bundle.containsKey("tag")) bundle.getString("tag").toString() + "" else ""
                tag = if (bundle.containsKey("tag")) bundle.getString("tag").toString() + "" else ""

                // The area is restored only for a real region id. An empty value or "0" leaves the
                // area tab at its default.
                if (!TextUtils.isEmpty(regionId) && "0" != regionId) {
                    // Must run while cityValue still holds the old id, because it compares the two
                    // ids to decide whether to replace the price option lists. It therefore
                    // precedes the assignment to cityValue below.
                    checkAndUpdateFilterData(1, regionId)
                    var cityName: String? = null
                    if (cityFilterView != null) cityName =
                        cityFilterView!!.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                    var areaName: String? = cityName
                    if (!TextUtils.isEmpty(areaName)) {
                        // The view returns the selected names joined by commas. For "A,B" the
                        // split gives 2 parts, so the tab reads "區域(2)"; a single name is shown as
                        // it is.
                        val split = cityName!!.split(",".toRegex(), limit = 0).toTypedArray()
                        if (split.size >= 2) {
                            areaName = "區域(" + split.size + ")"
                        }
                    }
                    cityValue = regionId
                    townValue = sectionId
                    if (TextUtils.isEmpty(areaName)) {
                        areaName = "區域"
                    }
                    // The tab is drawn in the default color only when the view reports exactly
                    // "區域".
                    setExpandTitle(0, areaName, "區域" == cityName)
                    searchtype = "1"

                }
                // A "99" unit price, the marker the price listener stores for a custom range, is
                // not restored, because no range bounds are read here.
                if (!TextUtils.isEmpty(unitpriceValue) && "99" != unitpriceValue) {
                    price = unitpriceValue
                    var priceName: String? = null
                    if (priceListFilterView != null) priceName =
                        priceListFilterView!!.setHistoryValueSelected(unitpriceValue)
                    var price = "單價"
                    // For example, unitprice "2,3" with a non-"不限" name returns a title of
                    // "單價(2)". A single value keeps the option name the view returned.
                    if ("不限" != priceName && !TextUtils.isEmpty(priceName)) {
                        price = priceName!!
                        if (!TextUtils.isEmpty(this.price)) {
                            val split = this.price.split(",".toRegex(), limit = 0).toTypedArray()
                            if (split.size >= 2) {
                                price = "單價(" + split.size + ")"
                            }
                        }
                    }
                    if (TextUtils.isEmpty(price)) {
                        price = "單價"
                    }
                    setExpandTitle(1, price, TextUtils.isEmpty(priceName) || "不限" == priceName)
                }
                // Same restore as the unit price, but for the total-price tab and the totalPrice
                // field.
                if (!TextUtils.isEmpty(priceValue) && "99" != priceValue) {
                    totalPrice = priceValue
                    /** 总价 **/
                    var pricevalue: String? = null
                    if (totalpriceListFilterView != null) pricevalue =
                        totalpriceListFilterView!!.setHistoryValueSelected(
                            priceValue
                        )
                    var price = "總價"
                    if ("不限" != pricevalue && !TextUtils.isEmpty(pricevalue)) {
                        price = pricevalue!!
                        if (!TextUtils.isEmpty(totalPrice)) {
                            val split = totalPrice.split(",".toRegex(), limit = 0).toTypedArray()
                            if (split.size >= 2) {
                                price = "總價(" + split.size + ")"
                            }
                        }
                    }
                    if (TextUtils.isEmpty(price)) {
                        price = "總價"
                    }
                    setExpandTitle(2, price, TextUtils.isEmpty(pricevalue) || "不限" == pricevalue)
                }
                // Uses the "more" fields just read from the extras to reselect the options in the
                // more view and to compute the tab title.
                setMoreStatus() //更多
                if (sortSingleListFilterView != null) sortSingleListFilterView!!.setHistoryValueNoSelected(
                    sort
                )
                // The sort view is only marked, without a request, and its tab icon shows the
                // default state when sort is "0".
                setExpandBlack(4, sort == "0")
            }
        }
        // A fresh first-page load with the loading dialog shown.
        pageIndex = 1
        loadData(true, false)
    }

    /**
     * Puts every filter back to its default: the area becomes the last home city when isHomeCity
     * is true and "0" otherwise, and the prices, "more" fields and sort are cleared. It reloads
     * only when isRequest is true, so callers that load on their own pass false.
     */
    fun resetCondition(isHomeCity: Boolean, isRequest: Boolean) {
        // The last city is read from a map and cast to String?. When the map has no "id", the
        // string template later turns it into "null".
        val templierCity = if (isHomeCity) PrefUtils.getLastCity(this)["id"] as String? else "0"

        /** 区域 **/
        if (cityFilterView != null) cityFilterView!!.setDefaultSelected()
        // This local holds the display text returned by the area view; it is not the townValue
        // field, which is set to "0" further down.
        var townValue: String? = null
        if (cityFilterView != null) townValue =
            cityFilterView!!.setHistoryValueSelectedNoRequest(0, templierCity, "0")

        // The newhouseCity entry gets the new city.
        ACache.get(this).put("newhouseCity", "$templierCity")
        // Compared against the old cityValue, so it may swap the price and total-price option
        // lists for the new city and clear both prices.
        checkAndUpdateFilterData(1, "$templierCity")

        var te = townValue
        if (TextUtils.isEmpty(townValue)) {
            te = "區域"
        }
        setExpandTitle(0, te, "區域" == townValue)
        // Keeps the GA area label in step with the reset, using "不限" when the view returned
        // nothing.
        if (null != listWidget) {
            if (null != listWidget!!.getGaBundle()) {
                listWidget!!.getGaBundle().putString(
                    "label_area",
                    if (TextUtils.isEmpty(townValue)) "不限" else townValue
                )
            }
        }

        /** 请求参数重置 **/
        searchtype = "1"
        isSubway = false
        cityValue = "$templierCity"
        this.townValue = "0"

        /** 单价 **/
        price = "0"
        minprice = ""
        maxprice = ""
        if (priceListFilterView != null) priceListFilterView!!.setDefSortSelected()
        if (null != listWidget) {
            if (null != listWidget!!.getGaBundle()) {
                listWidget!!.getGaBundle().putString("label_unit_price", "不限")
            }
        }
        setExpandTitle(1, "單價", true)

        /** 总价 **/
        totalPrice = "0"
        minTotalPrice = ""
        maxTotalPrice = ""
        if (totalpriceListFilterView != null) totalpriceListFilterView!!.setDefSortSelected()
        if (null != listWidget) {
            if (null != listWidget!!.getGaBundle()) {
                listWidget!!.getGaBundle().putString("label_total_price", "不限")
            }
        }
        setExpandTitle(2, "總價", true)

        /** 更多 **/
        buildstatus = ""
        room = ""
        shape = ""
        tag = ""
        purpose = ""
        open_sell_time = ""
        // With all six fields now empty, this gives the default "更多" title, resets the more view
        // and sets every more-related GA label to "不限".
        setMoreStatus()

        /** 排序 **/
        sort = "0"
        if (sortSingleListFilterView != null) sortSingleListFilterView!!.setHistoryValueNoSelected(
            "0"
        )
        setExpandBlack(4, true)
        // Callers that pass false (setBuildCondition, setKeywordSearch) start their own load right
        // after this call.
        if (isRequest) {
            pageIndex = 1
            loadData(true, false)
        }
    }

    /**
     * Wires the header buttons, the RecyclerView with its adapter, the load-more, item-click and
     * scroll listeners, and pull-to-refresh.
     */
    private fun initView() {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack?.setOnClickListener(this)
        val llSearch = findViewById<LinearLayout>(R.id.ll_search)
        llSearch?.setOnClickListener(this)
        val tvMap = findViewById<TextView>(R.id.tv_map)
        tvMap?.setOnClickListener(this)

        // Shared with listWidget's count methods, which use it to find the visible rows.
        layoutManage = LinearLayoutManager(mContext)
        layoutManage!!.orientation = LinearLayoutManager.VERTICAL

        //recyclerview adapter
        val recyclerView = findViewById<RecyclerView>(R.id.rv_newhouse)
        recyclerView?.layoutManager = layoutManage
        // The adapter starts empty; loadData fills it.
        val listDatums = ArrayList<NewHouseNewListBean.Data>()
        val adapter = NewHouseNewListAdapter(this, listDatums)
        listAdapter = adapter
        recyclerView?.adapter = adapter
        // Each load-more request fetches the next page and appends it, because isCleanNumber is
        // false.
        listAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                pageIndex += 1
                loadData(false, false)
            }
        })
        // Only the ids registered here trigger the child click listener below.
        listAdapter?.addChildClickViewIds(
            R.id.rl_taipei_content_top,
            R.id.rl_taipei_content_bottom,
            R.id.rl_taizhong_content_top,
            R.id.rl_taizhong_content_bottom,
            R.id.rl_taizhong_content_middle,
            R.id.rl_taizhong_native_bottom,
            R.id.rl_taizhong_native_top,
            R.id.rl_taipei_native_top,
            R.id.rl_taipei_native_bottom
        )
        listAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Items in the adapter are cast straight to NewHouseNewListBean.Data.
                val datum = adapter.data[position] as NewHouseNewListBean.Data
                when (view.id) {
                    // The first group of ids goes to jumpDetailToCallPhone and the second to
                    // callPhone. Both use only the first clue ad, and rows without clue ads do
                    // nothing.
                    R.id.rl_taipei_content_top, R.id.rl_taipei_native_top, R.id.rl_taizhong_content_bottom, R.id.rl_taizhong_content_top, R.id.rl_taizhong_native_bottom -> {
                        if (datum.clue_ad != null && datum.clue_ad.size > 0) {
                            val clueAd = datum.clue_ad[0] as NewHouseNewListBean.ClueAd
                            listWidget?.jumpDetailToCallPhone(clueAd)
                        }
                    }
                    R.id.rl_taipei_content_bottom, R.id.rl_taipei_native_bottom, R.id.rl_taizhong_content_middle, R.id.rl_taizhong_native_top -> if (datum.clue_ad != null && datum.clue_ad.size > 0) {
                        val clueAd = datum.clue_ad[0] as NewHouseNewListBean.ClueAd
                        listWidget?.callPhone(clueAd)
                    }
                    else -> {
                    }
                }
            }
        })
        listAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The detail-click event is sent only when a type_name came in through the extras.
                // The city name is left out in subway mode.
                if (!TextUtils.isEmpty(type_name)) {
                    NewGaUtils.doSendEvent(
                        this@NewHouseSecondListActivity,
                        "新建案列表頁",
                        (if (isSubway) "" else StringUtils.getCityNamegByID(cityValue)) + type_name + "詳情點擊",
                        "詳情點擊"
                    )
                }
                val data = adapter.data[position] as NewHouseNewListBean.Data
                listWidget?.jumpToDetailActivity(data, position)
            }
        })
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // The view and ad counts run on every state change. Glide image loading is paused
            // while dragging or settling and resumed once the list stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                listWidget?.sendVipCount(listAdapter, layoutManage)
                listWidget?.sendNewsCount(listAdapter, layoutManage)
                listWidget?.collect720Count(listAdapter, layoutManage)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Glide calls are skipped once the activity is finishing.
                        if (!this@NewHouseSecondListActivity.isFinishing) {
                            Glide.with(applicationContext)
                                .resumeRequests()
                        }
                        if (null != layoutManage) {
                            listWidget?.let {
                                // The scroll GA event fires only after the list has moved past its
                                // first item.
                                if (layoutManage!!.findFirstVisibleItemPosition() > 0) {
                                    listWidget?.sendGa()
                                }
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (!this@NewHouseSecondListActivity.isFinishing) {
                            Glide.with(applicationContext)
                                .pauseRequests()
                        }
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> this@NewHouseSecondListActivity.run {
                        if (!isFinishing) {
                            Glide.with(applicationContext)
                                .pauseRequests()
                        }
                    }
                }
            }

            // Also recounts the visible rows while the list moves.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                listWidget?.sendVipCount(listAdapter, layoutManage)
                listWidget?.sendNewsCount(listAdapter, layoutManage)
                listWidget?.collect720Count(listAdapter, layoutManage)
            }
        })
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.prv_refresh)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // Pull-to-refresh reloads page 1 with needActive true, so loadData neither shows
                // the loading dialog nor sends the bluekai data.
                this@NewHouseSecondListActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        pageIndex = 1
                        loadData(true, true)


                    }
                })
            }
        })
    }

    /**
     * Builds the five filter tabs and their listeners. The tab positions 0 (area), 1 (unit price),
     * 2 (total price), 3 (more) and 4 (sort) used by setExpandTitle and the click listener follow
     * the order in which views are added here.
     */
    private fun initExpandTabView() {
        val viewList = ArrayList<View>()
        val list = ArrayList<String?>()

        /** 區域 **/
        val praser = NewhouseXMLPraser()
        praser.setAddUnLimit(true)
        // The area tab is added only when the parser returns data; otherwise cityFilterView stays
        // null.
        val dataList = praser.parser(this@NewHouseSecondListActivity)
        if (dataList != null && dataList.size > 0) {
            // This runs before initData, so searchtype is still "0" and the mode argument is 0.
            cityFilterView = ThreeListFilterView(
                this,
                "區域",
                dataList,
                if (searchtype == "2") 1 else 0,
                0,
                0
            )
            list.add("區域")
            viewList.add(cityFilterView!!)
        }

        /** 單價 */
        priceListFilterView = SingleGridViewListMultiFilterView(
            this,
            MockNewHouseData.mockNormalPriceData(),
            "單價",
            true,
            false,
            true,
            "萬/坪",
            R.drawable.bg_conner_2478d2,
            ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2),
            R.drawable.bg_conner_blue3
        )
        list.add("單價")
        viewList.add(priceListFilterView!!)

        /** 總價 */
        totalpriceListFilterView = SingleGridViewListMultiFilterView(
            this,
            MockNewHouseData.mockNormalTotalPriceData(),
            "總價",
            true,
            false,
            true,
            "萬",
            R.drawable.bg_conner_2478d2,
            ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2),
            R.drawable.bg_conner_blue3
        )
        list.add("總價")
        viewList.add(totalpriceListFilterView!!)

        /** 更多 */
        val sharePreferencesUtil = SharedPreferencesUtil("newhouse_filter_cache_newhouse_second", this)
        moreListFilterView = NewListFilterMoreView(this, sharePreferencesUtil)
        list.add("更多")
        viewList.add(moreListFilterView!!)

        /** 排序 */
        sortSingleListFilterView = SingleListFilterView(
            this,
            MockNewHouseData.mockSortData(),"",true
        )
        list.add("")
        viewList.add(sortSingleListFilterView!!)


        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setValue(
            list,
            viewList, false, true
        )
        val tv_icon = findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)
        if (tv_icon != null) {
            tv_icon.setIconDrawable(R.drawable.arrow_down_presssed_newhouse)
        }

        /** title click ,trigger **/
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setOnButtonClickListener(
            object :
                ExpandTabViewOtherByBusiness.OnButtonClickListener {
                // Called when a tab header is tapped. The price tabs reselect the stored value so
                // their grid matches the current state, because an option list swap may have
                // cleared the view's selection.
                override fun onClick(selectPosition: Int) {
                    when (selectPosition) {
                        0 -> {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁",
                                if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選",
                                "區域"
                            )
                        }
                        1 -> {
                            priceListFilterView?.setHistoryValueSelected(price)
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁",
                                if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選",
                                "單價"
                            )
                        }
                        2 -> {
                            totalpriceListFilterView?.setHistoryValueSelected(totalPrice)
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁",
                                if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選",
                                "總價"
                            )
                        }
                        3 -> {
                            moreListFilterView?.initMorePosition()
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁",
                                if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選",
                                "更多"
                            )
                        }
                        4 -> {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁",
                                if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選",
                                "排序"
                            )
                        }
                    }
                }

                override fun onCancel(position: Int) {}
        })

        /** 区域的【清空】确定 **/
        cityFilterView?.setOnSelectListener { showText, superValue, cityId, townIds ->

            val mACache = ACache.get(this)
            var mId: String = cityId
            // superValue "1" means an area pick and "2" means a subway pick; any other value
            // changes only the ids further down.
            if ("1" == superValue) {
                //區域
                mACache.put("newhouse_list_select", "1")
                isSubway = false
                mACache.put("newhouseCity", cityId)
                //地區與上一次不同時重置價格篩選
                checkAndUpdateFilterData(1, cityId)
                // For city ids outside this list, the tag value "1" is removed. For example, tag
                // "1,5" splits into [1, 5], loses its first "1" and becomes "[5]" and then "5";
                // the more view is then cleared and rebuilt from the updated fields.
                if ("1" != cityId && "3" != cityId && "6" != cityId && "8" != cityId && "17" != cityId && "0" != cityId && !TextUtils.isEmpty(tag)) {
                    val tagCache = tag.split(",").toMutableList()
                    tagCache.remove("1")
                    tag = tagCache.toString().replace("[", "").replace("]", "").replace(" ", "")
                    moreListFilterView?.clearViewStatus()
                    setMoreStatus()
                }
            } else if ("2" == superValue) {
                //捷運
                mACache.put("newhouse_list_select", "2")
                isSubway = true
                //地區與上一次不同時重置價格篩選
                checkAndUpdateFilterData(2, cityId)
                subway_line = cityId
                // In subway mode the line id is stored as-is, and cityValue receives its price tag
                // ("1", "3" or "99").
                mId = getNewhousePriceTag(cityId)
            }
            // The area tab shows the default color only for an area pick with id "0".
            setExpandTitle(0, showText, "1" == superValue && "0" == cityId)

            // City id "0" sends a single event. Otherwise one event is sent per id in townIds.
            if ("0" == cityId) {
                NewGaUtils.doSendEvent(
                    this@NewHouseSecondListActivity,
                    "新建案列表頁",
                    "篩選_區域",
                    "全台灣"
                )
            } else if ("1" == superValue && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(
                    townIds
                )
            ) {
                // For townIds "12,13" this builds a label such as "A,B" from the town names, with
                // no trailing comma, and sends one event for each town.
                val split = townIds.split(",".toRegex()).toTypedArray()
                var label_area = ""
                if (split.isNotEmpty()) {
                    for (i in split.indices) {
                        val st = cityFilterView!!.getTownName(split[i])
                        label_area += st + if (i == split.size - 1) "" else ","
                        NewGaUtils.doSendEvent(
                            this@NewHouseSecondListActivity,
                            "新建案列表頁",
                            cityFilterView!!.getCityName(cityId) + "篩選_區域",
                            cityFilterView!!.getCityName(cityId) + "_" + st
                        )
                    }
                }
                if (null != listWidget && null != listWidget!!.getGaBundle()) {
                    listWidget!!.getGaBundle().putString(
                        "label_area",
                        label_area
                    )
                }
            } else if ("2" == superValue && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(
                    townIds
                )
            ) {
                val split = townIds.split(",".toRegex()).toTypedArray()
                if (split.isNotEmpty()) {
                    for (i in split.indices) {
                        NewGaUtils.doSendEvent(
                            this@NewHouseSecondListActivity,
                            "新建案列表頁",
                            "篩選_捷運",
                            cityFilterView!!.getCityName(cityId) + "_" + cityFilterView!!.getTownName(
                                split[i]
                            )
                        )
                    }
                }
            }

            // The selection is committed only after the GA work above, and then page 1 is
            // reloaded.
            searchtype = superValue
            cityValue = mId
            townValue = townIds
            pageIndex = 1
            loadData(true, false)
        }

        /** 单价的【清空】确定  **/
        priceListFilterView?.setOnSelectListener(object :
            SingleGridViewListMultiFilterView.OnSelectListener {
            // An empty showText is ignored, so no state changes and no request is made.
            override fun getValue(
                showText: String?,
                valueList: java.util.ArrayList<String>,
                nameList: java.util.ArrayList<String>,
                minPosition: Int, maxPosition: Int
            ) {
                if (!TextUtils.isEmpty(showText)) {
                    var title = showText
                    if ("不限" == showText) {
                        title = "單價"
                    }
                    //选下拉菜单大于2的时候
                    if (valueList.size >= 2) {
                        title = "單價(${valueList.size})"
                    }

                    setExpandTitle(1, title, "不限" == showText)
                    var labelUnitPrice = "不限"
                    // The GA label joins every chosen name, "不限" included. With no names, a
                    // non-zero range gives a label such as "自定義(20-40萬/坪)".
                    if (nameList.size > 0) {
                        labelUnitPrice = ""
                        for (i in nameList.indices) {
                            if (nameList[i] != "不限") {
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    if (isSubway) "篩選_單價" else StringUtils.getCityNamegByID(
                                        cityValue
                                    ) + "篩選_單價",
                                    nameList[i]
                                )
                            }
                            labelUnitPrice += nameList[i] + if (i == nameList.size - 1) "" else ","
                        }
                    } else if (0 != minPosition || 0 != maxPosition) {
                        NewGaUtils.doSendEvent(
                            mContext,
                            "新建案列表頁",
                            if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選_單價" else "篩選_單價",
                            "自定義"
                        )
                        labelUnitPrice =
                            "自定義" + "(" + minPosition + "-" + maxPosition + "萬/坪)"
                    }
                    listWidget?.getGaBundle()?.putString("label_unit_price", labelUnitPrice)

                    // With no range, the list ["2", "3"] prints as "[2, 3]" and becomes "2,3".
                    // With min 20 and max 40, price becomes "99" and the bounds are stored as
                    // text.
                    price = if (minPosition == 0 && maxPosition == 0) {
                        "$valueList".replace("[", "").replace("]", "").replace(" ", "")
                    } else {
                        "99"
                    }
                    this@NewHouseSecondListActivity.minprice = "$minPosition"
                    this@NewHouseSecondListActivity.maxprice = "$maxPosition"
                    pageIndex = 1
                    loadData(true, false)
                }
            }

            override fun onClick() {
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setPopupWindowFocus(
                    true
                )
            }
        })

        /** 总价的【清空】确定  **/
        totalpriceListFilterView?.setOnSelectListener(object :
            SingleGridViewListMultiFilterView.OnSelectListener {
            // Mirrors the unit-price listener for the total-price tab, using totalPrice,
            // minTotalPrice and maxTotalPrice.
            override fun getValue(
                showText: String?,
                valueList: java.util.ArrayList<String>,
                nameList: java.util.ArrayList<String>,
                minPosition: Int, maxPosition: Int
            ) {
                if (!TextUtils.isEmpty(showText)) {
                    var title = showText
                    if ("不限" == showText) {
                        title = "總價"
                    }

                    //选下拉菜单大于2的时候
                    if (valueList.size >= 2) {
                        // For example, three values give "總價(3)".
                        title = "總價(${valueList.size})"
                    }

                    setExpandTitle(2, title, "不限" == showText)
                    var labelTotalPrice = "不限"
                    if (nameList.size > 0) {
                        labelTotalPrice = ""
                        for (i in nameList.indices) {
                            if (nameList[i] != "不限") {
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    if (isSubway) "篩選_總價" else StringUtils.getCityNamegByID(
                                        cityValue
                                    ) + "篩選_總價",
                                    nameList[i]
                                )
                            }
                            labelTotalPrice += nameList[i] + if (i == nameList.size - 1) "" else ","
                        }
                    } else if (0 != minPosition || 0 != maxPosition) {
                        NewGaUtils.doSendEvent(
                            mContext,
                            "新建案列表頁",
                            if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選_總價" else "篩選_總價",
                            "自定義"
                        )
                        labelTotalPrice = "自定義" + "(" + minPosition + "-" + maxPosition + "萬)"
                    }
                    listWidget?.getGaBundle()?.putString("label_total_price", labelTotalPrice)

                    // Uses the same list-or-"99" rule as the unit price.
                    totalPrice = if (minPosition == 0 && maxPosition == 0) {
                        "$valueList".replace("[", "").replace("]", "").replace(" ", "")
                    } else "99"

                    this@NewHouseSecondListActivity.minTotalPrice = "$minPosition"
                    this@NewHouseSecondListActivity.maxTotalPrice = "$maxPosition"
                    pageIndex = 1
                    loadData(true, false)
                }
            }

            override fun onClick() {
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setPopupWindowFocus(
                    true
                )
            }
        })

        /** 更多的【清空】确定  **/
        moreListFilterView?.setListener(object : NewListFilterMoreView.OnConfirmListener {
            // Applies the more view's confirmation: it sends one GA event per name, retitles tab
            // 3, refreshes the GA labels and copies the six values into their fields before
            // reloading.
            override fun onConfirmListener(
                showText: String?, value: HashMap<String, String>?, nameList: java.util.ArrayList<String>?,
                name: HashMap<String, java.util.ArrayList<String>>?, isShowRedPoint: Boolean
            ) {
                // A null value map ends the listener, so the tab, the fields and the list are left
                // unchanged.
                if (value == null) {
                    return
                }
                if (nameList != null && nameList.size > 0) {
                    for (i in nameList.indices) {
                        NewGaUtils.doSendEvent(
                            mContext,
                            "新建案列表頁",
                            if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選_更多" else "篩選_更多",
                            nameList[i]
                        )
                    }
                    // One name leaves the title as "更多", while three give "更多(3)". An empty or
                    // null list also gives "更多", and the red-point flag sets the color.
                    setExpandTitle(
                        3,
                        if (nameList.size != 1) "更多(${nameList.size})" else "更多",
                        isShowRedPoint
                    )
                } else {
                    setExpandTitle(3, "更多", isShowRedPoint)
                }

                // Each category label is its name list printed without brackets or spaces, for
                // example "A,B", or "不限" when the category is absent.
                if (name != null) {
                    listWidget?.getGaBundle()?.putString(
                        "label_more_build_status",
                        if (name["build_status"] == null) "不限" else "${name["build_status"]}".replace(
                            "[",
                            ""
                        ).replace("]", "").replace(" ", "")
                    )
                    listWidget?.getGaBundle()?.putString(
                        "label_more_form",
                        if (name["shape"] == null) "不限" else "${name["shape"]}".replace("[", "")
                            .replace("]", "").replace(" ", "")
                    )
                    listWidget?.getGaBundle()?.putString(
                        "label_more_pattern",
                        if (name["room"] == null) "不限" else "${name["room"]}".replace("[", "")
                            .replace("]", "").replace(" ", "")
                    )
                    listWidget?.getGaBundle()?.putString(
                        "label_more_purpose",
                        if (name["purpose"] == null) "不限" else "${name["purpose"]}".replace("[", "")
                            .replace("]", "").replace(" ", "")
                    )
                    listWidget?.getGaBundle()?.putString(
                        "label_more_tag",
                        if (name["tag"] == null) "不限" else "${name["tag"]}".replace("[", "")
                            .replace("]", "").replace(" ", "")
                    )
                    listWidget?.getGaBundle()?.putString(
                        "label_more_time",
                        if (name["open_sell_time"] == null) "不限" else "${name["open_sell_time"]}".replace(
                            "[",
                            ""
                        ).replace("]", "").replace(" ", "")
                    )
                }

                // A key missing from the value map clears that field to an empty string.
                buildstatus = if (value.containsKey("buildstatus")) value["buildstatus"]!! else ""
                shape = if (value.containsKey("shape")) value["shape"]!! else ""
                room = if (value.containsKey("room")) value["room"]!! else ""
                purpose = if (value.containsKey("purpose")) value["purpose"]!! else ""
                open_sell_time = if (value.containsKey("open_sell_time")) value["open_sell_time"]!! else ""
                tag = if (value.containsKey("tag")) value["tag"]!! else ""
                pageIndex = 1
                loadData(true, false)
            }
        })

        /** 排序的【清空】确定  **/
        sortSingleListFilterView?.setOnSelectListener(object :
            SingleListFilterView.OnSelectListener {
            // The icon stays in its default state only for position 0. The GA event is skipped for
            // the default sort name, while the MobclickAgent event is always sent.
            override fun getValue(showText: String, position: Int, value: String) {
                setExpandBlack(4, position == 0)
                MobclickAgent.onEvent(
                    this@NewHouseSecondListActivity,
                    "xinjiananliebiaoye", "paixu_" + PinYinUtil.getPingYin(showText)
                )
                //非"預設排序"才送出事件
                if (showText != "預設排序") {
                    NewGaUtils.doSendEvent(
                        this@NewHouseSecondListActivity,
                        "新建案列表頁",
                        if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選_排序" else "篩選_排序",
                        showText
                    )
                }
                if (listWidget != null) {
                    listWidget!!.addNewHouseCount(false, "")
                }
                sort = value
                pageIndex = 1
                loadData(true, false)
            }
        })
    }

    /**loadData**/
    private fun loadData(isCleanNumber: Boolean, needActive: Boolean) {
        // isCleanNumber true means a fresh first page: it shows the loading dialog unless
        // needActive (pull-to-refresh) is set, sends the ad show count, hides the empty view and
        // calls setRefresh on the adapter. False means a load-more append.
        if (isCleanNumber) {
            if (!needActive) {
                //pull 時不顯示
                showLoading(findViewById(R.id.prv_refresh))
            }
            // In subway mode the page key uses "-1" instead of the city id.
            AdUtil.sendShowCount(
                this,
                "page-7",
                "page-android",
                "page-" + if (isSubway) "-1" else cityValue,
                null
            )
            if (null != listWidget) {
                listWidget!!.setIsSendGa(true)
            }
            findViewById<LinearLayout>(R.id.ll_newhouse_list_empty)?.visibility = View.GONE
            if (listAdapter != null) listAdapter!!.setRefresh()
        }
        // The current filter fields are copied into the request. In subway mode the area ids are
        // sent empty and the line and station ids filled, and in area mode it is the other way
        // round.
        val mSearchtype: String = searchtype
        val mCityValue: String =
            if (isSubway) "" else cityValue //区域
        val mTownValue: String =
            if (isSubway) "" else townValue // 区域
        val mSubwayLine: String =
            if (!isSubway) "" else subway_line //捷運線
        val mSubwayId: String =
            if (!isSubway) "" else townValue //捷運站
        val mPrice: String = price
        val mMinprice: String = minprice
        val mMaxprice: String = maxprice
        val mTotalPrice: String = totalPrice
        val mMinTotalPrice: String = minTotalPrice
        val mMaxTotalPrice: String = maxTotalPrice
        val mBuildstatus: String = buildstatus
        val mShape: String = shape
        val mRoom: String = room
        val mPurpose: String = purpose
        val mTag: String = tag
        val mOpenSellTime: String = open_sell_time
        val mKeyword: String = keyword
        val mSort: String = sort
        val mPageIndex: Int = pageIndex
        Api.getInstance()
            .doRequestAll(
                NewHouseListRequest(
                    mSearchtype,
                    mCityValue,
                    mTownValue,
                    mSubwayLine,
                    mSubwayId,
                    mPrice,
                    mMinprice,
                    mMaxprice,
                    mTotalPrice,
                    mMinTotalPrice,
                    mMaxTotalPrice,
                    mBuildstatus,
                    mShape,
                    mRoom,
                    mPurpose,
                    mTag,
                    mOpenSellTime,
                    mKeyword,
                    mSort,
                    mPageIndex,
                    mLiftcycle
                )
            )
            .subscribe(object :
            DefaultResponseObserver<BaseResponse<NewHouseNewListBean>>() {
            // Runs for each response. It stops the refresh or load-more indicator and the loading
            // dialog before anything else, so they close even when the body is null.
            override fun onNext(t: BaseResponse<NewHouseNewListBean>) {
                findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                // On a fresh load, listWidget removes its extra views from the adapter before the
                // new rows arrive.
                if (isCleanNumber) {
                    listWidget?.removeAllView(listAdapter)
                }
                if (!isCleanNumber) {
                    listAdapter?.loadMoreModule?.loadMoreComplete()
                }
                dismissLoading()
                // A null body ends the handling here, after the indicators have already been
                // closed.
                val data1 = t.data ?: return
                if (isCleanNumber) {
                    // A fresh load shows a toast with the total row count.
                    ToastUtil.showBaseToast(
                        mContext,
                        "共" + data1.totalRows + "筆物件"
                    )
                    if (!needActive) {
                        //pull 時不傳送
                        listWidget?.sendBluekaiData(data1.bluekai_data)
                    }
                    commercial_size = 0
                }
                val data: List<NewHouseNewListBean.Data>? = data1.data
                val mData: java.util.ArrayList<NewHouseNewListBean.Data> =
                    java.util.ArrayList<NewHouseNewListBean.Data>()
                // The row-building branch runs only when the page has data; otherwise the empty
                // branch below runs.
                if (data != null && !data.isEmpty()) { //有建案顯示
                    if (isCleanNumber) {
                        // recommend "1" adds the recommendation header with its subscribe state.
                        // Otherwise the header is removed and the subscribe state is set together
                        // with the total row count.
                        if (data1.recommend == "1") {
                            listWidget?.addRecommendHead(
                                listAdapter,
                                data1.isSubscribe == "1" /**訂閱**/,
                                data1.subscribeId /**取得訂閱id**/
                            )
                            this@NewHouseSecondListActivity.isRecommend = true
                        } else {
                            this@NewHouseSecondListActivity.isRecommend = false
                            listWidget?.removeRecommendHead(listAdapter)
                            listWidget?.setSubscribe(
                                data1.isSubscribe == "1",
                                data1.subscribeId,
                                data1.totalRows
                            )
                        }
                    }
                    // Rows with a hid are normal project rows and also start a detail cache fetch.
                    // Other rows are shown only when they carry content, using itemType 1 for
                    // lovely items, 4 for clue ads, 2 for list ads and 3 for news.
                    for (k in data.indices) {
                        val datum: NewHouseNewListBean.Data = data[k]
                        if (!TextUtils.isEmpty(datum.hid)) {
                            mData.add(datum)
                            listAdapter?.addData(datum)
                            listAdapter?.loadMoreModule?.loadMoreComplete()
                            listWidget?.getDetailCache(datum.hid)
                        } else {
                            //取得推薦集合
                            if (datum.lovely != null && datum.lovely.items != null && datum.lovely.items.size > 0) {
                                datum.itemType = 1
                                mData.add(datum)
                                listAdapter?.addData(datum)
                                listAdapter?.loadMoreModule?.loadMoreComplete()
                            }

                            //广告
                            if (datum.clue_ad != null && datum.clue_ad.size > 0) {
                                datum.itemType = 4
                                mData.add(datum)
                                listAdapter?.addData(datum)
                                listAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                            if (datum.list_ad != null && datum.list_ad.size > 0) {
                                datum.itemType = 2
                                mData.add(datum)
                                listAdapter?.addData(datum)
                                listAdapter?.loadMoreModule?.loadMoreComplete()
                            }

                            //取得报导集合
                            if (datum.news_list != null && datum.news_list.item != null && datum.news_list.item.size > 0) {
                                datum.itemType = 3
                                mData.add(datum)
                                listAdapter?.addData(datum)
                                listAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                        }
                    }
                    // On a fresh load the adapter is replaced with exactly the rows collected in
                    // this pass and scrolled to the top. On load-more the appended rows stay.
                    if (isCleanNumber) {
                        findViewById<RecyclerView>(R.id.rv_newhouse)?.scrollToPosition(0)
                        listAdapter?.setNewInstance(mData)
                    }
                    listAdapter?.loadMoreModule?.loadMoreComplete()
                } else {// 沒有建案顯示
                    // An empty later page adds the less-result subscribe footer, but only when the
                    // first page was not a recommendation list.
                    if (!isCleanNumber && !this@NewHouseSecondListActivity.isRecommend) {
                        listWidget?.setLessSubscribe(
                            listAdapter,
                            data1.isSubscribe == "1",
                            data1.subscribeId,
                            data1.totalRows
                        )
                    }
                    // An empty first page shows the no-result view.
                    if (isCleanNumber) {
                        findViewById<LinearLayout>(R.id.ll_newhouse_list_empty)?.visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.iv_newhouse_flag)?.setImageResource(
                            R.drawable.ic_empty_search
                        )
                        findViewById<TextView>(R.id.tv_newhouse_description)?.text =
                            resources.getString(R.string.empty_message_no_search_result)
                        // A keyword search with no result takes priority for the events. Otherwise
                        // an event is sent only when haveFilterCondition reports an active filter,
                        // and its label depends on searchtype.
                        if (!TextUtils.isEmpty(keyword)) {
                            MobclickAgent.onEvent(mContext, "xinjiananliebiaoye", "souxun_wujieguotuijianjianan")
                            NewGaUtils.doSendEvent(mContext, "新建案列表頁", "搜尋", "關鍵字搜索無結果")
                        } else if (haveFilterCondition()) {
                            MobclickAgent.onEvent(mContext, "xinjiananliebiaoye", "souxun_shaixuanwujieguo")
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁", "搜尋", if (searchtype == "0") "無結果推薦建案" else "篩選無結果"
                            )
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ll_newhouse_list_empty)?.visibility =
                            View.GONE
                    }
                    // Marks the end of paging, so load-more stops firing.
                    listAdapter?.loadMoreModule?.loadMoreEnd()
                }
            }
        })
    }

    private fun checkAndUpdateFilterData(superValue: Int, cityid: String): Unit {
        // Decides whether a new area or subway selection needs different price option lists. When
        // it does, setFilterData installs them and clears both prices. The comparison uses the old
        // cityValue, so callers must call this before they overwrite that field.
        val tailPeiPriceData = MockNewHouseData.mockTaipeiPriceData()
        val primeXinbeiPriceData = MockNewHouseData.mockXinbeiPriceData()
        val normalPriceData = MockNewHouseData.mockNormalPriceData()

        val taiPeiTotalData = MockNewHouseData.mockTaipeiTotalPriceData()
        val xinbeiTotalData = MockNewHouseData.mockXinbeiTotalPriceData()
        val normalTotalData = MockNewHouseData.mockNormalTotalPriceData()
        // Area path, which acts only when the id changes. Ids "1" and "0" get the mockTaipei lists
        // and "3" gets the mockXinbei lists. Any other id falls back to the normal lists only when
        // the previous cityValue was "1", "3" or "0"; for example, moving from "5" to "7" keeps
        // the current lists and prices.
        if (superValue == 1) {
            if (cityValue != cityid) {
                when (cityid) {
                    "1", "0" -> {
                        setFilterData(tailPeiPriceData, taiPeiTotalData)
                    }
                    "3" -> {
                        setFilterData(primeXinbeiPriceData, xinbeiTotalData)
                    }
                    else -> {
                        if (!TextUtils.isEmpty(cityValue) && ("1" == cityValue || "3" == cityValue || "0" == cityValue)) {
                            setFilterData(normalPriceData, normalTotalData)
                        }
                    }
                }

            }
        } else {
            // Subway path: the id's price tag is compared with cityValue. For example, id "125"
            // gives tag "1", so nothing changes when cityValue is already "1". The when matches
            // the tag, so any tag other than "1" or "3" falls back to the normal lists only when
            // cityValue was "1" or "3".
            if (getNewhousePriceTag(cityid) != cityValue) {
                when (getNewhousePriceTag(cityid)) {
                    "1", "0" -> {
                        setFilterData(tailPeiPriceData, taiPeiTotalData)
                    }
                    "3" -> {
                        setFilterData(primeXinbeiPriceData, xinbeiTotalData)
                    }
                    else -> {
                        if (!TextUtils.isEmpty(cityValue) && ("1" == cityValue || "3" == cityValue)) {
                            setFilterData(normalPriceData, normalTotalData)
                        }
                    }
                }
            }
        }
    }

    private fun setFilterData(
        priceData: ArrayList<NameValueBean>?,
        totalData: ArrayList<NameValueBean>?
    ): Unit {
        // Nothing happens unless both lists are non-null. Otherwise both grids get the new
        // options, both prices are reset to "0" with their ranges cleared, and both tabs show
        // their default titles.
        if (priceData != null && totalData != null) {
            if (priceListFilterView != null) priceListFilterView!!.setListData(priceData)
            price = "0"
            minprice = ""
            maxprice = ""
            if (priceListFilterView != null) priceListFilterView!!.setDefSortSelected()
            setExpandTitle(1, "單價", true)
            if (totalpriceListFilterView != null) totalpriceListFilterView!!.setListData(
                totalData
            )
            totalPrice = "0"
            minTotalPrice = ""
            maxTotalPrice = ""
            if (totalpriceListFilterView != null) totalpriceListFilterView!!.setDefSortSelected()
            setExpandTitle(2, "總價", true)
        }
    }

    private fun getNewhousePriceTag(value: String?): String {
        // Maps the listed subway ids to "1", "316" to "3" and every other value, null included, to
        // "99".
        return when (value) {
            "100", "125", "148", "162", "168", "192", "195" -> "1"
            "316" -> "3"
            else -> "99"
        }
    }

    /**
     * Expand box title
     *
     * @param position tab index
     * @param title    title
     */
    private fun setExpandTitle(position: Int, title: String?, isDefault: Boolean) {
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setselectedTextColor(
            position, ContextCompat.getColor(this, if (isDefault) R.color.dialog_message_text else R.color.new_house_theme_color)
        )
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setTitle(
            title, position
        )
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
    }

    /**
     * Expand box sort icon
     *
     * @param position tab index
     * @param isDefault    whether the default sort is selected
     */
    private fun setExpandBlack(position: Int, isDefault: Boolean) {
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setBackRes(
            position, if (isDefault) R.drawable.ic_newhouse_sort_normal else R.drawable.ic_newhouse_sort_pressed
        )
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
    }

    /**
     * setIntent makes the new extras visible to setKeywordSearch; without it, intent would still
     * return the old ones.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        setKeywordSearch()
    }

    private fun setKeywordSearch() {
        // Acts only when the extra "type" is "list_keyword". It then takes the keyword, resets
        // every filter without a request and loads page 1 once.
        val bundle = intent?.extras
        if (null != bundle) {
            val type =
                if (bundle.containsKey("type")) bundle.getString("type").toString() + "" else ""
            if ("list_keyword" == type) {
                keyword =
                    if (bundle.containsKey("keyword")) bundle.getString("keyword").toString() + "" else ""
                /** bundle keyword **/
                findViewById<TextView>(R.id.tv_search_context)?.text =
                    if (TextUtils.isEmpty(keyword)) "建案名、位置或區域範圍" else keyword
                clearCache()
                resetCondition(false, false)
                pageIndex = 1
                loadData(true, false)
                listWidget?.addNewHouseCount(true, keyword)
            }
        }
    }

    /**
     * 设置更多标签的样式
     */
    private fun setMoreStatus() {
        // Retitles the "更多" tab from the six more fields and reselects their options in the more
        // view. buildState counts the selected values across all categories.
        var buildState = 0
        // When all six fields are empty, the tab, the more view and every more-related GA label go
        // back to their defaults.
        if (TextUtils.isEmpty(buildstatus) && TextUtils.isEmpty(room) && TextUtils.isEmpty(shape)
            && TextUtils.isEmpty(purpose) && TextUtils.isEmpty(tag) && TextUtils.isEmpty(open_sell_time)
        ) {
            setExpandTitle(3, "更多", true)
            if (moreListFilterView != null) {
                moreListFilterView!!.seDefaultMore()
            }
            listWidget?.getGaBundle()?.putString("label_more_build_status", "不限")
            listWidget?.getGaBundle()?.putString("label_more_form", "不限")
            listWidget?.getGaBundle()?.putString("label_more_pattern", "不限")
            listWidget?.getGaBundle()?.putString("label_more_purpose", "不限")
            listWidget?.getGaBundle()?.putString("label_more_time", "不限")
            listWidget?.getGaBundle()?.putString("label_more_tag", "不限")
        } else {
            // An exception thrown by any category ends the remaining categories early, but the tab
            // title below is still set from the count gathered so far.
            try {
                if (!TextUtils.isEmpty(buildstatus)) {
                    // Each category adds its comma count and reselects its values without a
                    // request. A non-null result updates that category's GA label.
                    buildState += buildstatus.split(",".toRegex(), limit = 0).toTypedArray().size
                    val datum = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_build_state",
                        buildstatus, ListMoreData.getBuildStateData()
                    )
                    if (datum != null) {
                        listWidget?.getGaBundle()?.putString(
                            "label_more_build_status",
                            datum.toString().replace("[", "").replace("]", "").replace(" ", "")
                        )
                    }
                }
                if (!TextUtils.isEmpty(room)) {
                    buildState += room.split(",".toRegex(), limit = 0).toTypedArray().size
                    val datum = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_pattern",
                        room, ListMoreData.getPatternData()
                    )
                    if (datum != null) {
                        listWidget?.getGaBundle()?.putString(
                            "label_more_pattern",
                            datum.toString().replace("[", "").replace("]", "").replace(" ", "")
                        )
                    }
                }
                if (!TextUtils.isEmpty(shape)) {
                    buildState += shape.split(",".toRegex(), limit = 0).toTypedArray().size
                    val datum = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_form",
                        shape, ListMoreData.getFormData()
                    )
                    if (datum != null) {
                        listWidget?.getGaBundle()?.putString(
                            "label_more_form",
                            datum.toString().replace("[", "").replace("]", "").replace(" ", "")
                        )
                    }
                }
                if (!TextUtils.isEmpty(purpose)) {
                    buildState += purpose.split(",".toRegex(), limit = 0).toTypedArray().size
                    val datum = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_purpose",
                        purpose, ListMoreData.getMainPurpose()
                    )
                    if (datum != null) {
                        listWidget?.getGaBundle()?.putString(
                            "label_more_purpose",
                            datum.toString().replace("[", "").replace("]", "").replace(" ", "")
                        )
                    }
                }
                if (!TextUtils.isEmpty(tag)) {
                    buildState += tag.split(",".toRegex(), limit = 0).toTypedArray().size
                    val datum = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_build_label",
                        tag, ListMoreData.getBuildLabel(this)
                    )
                    if (datum != null) {
                        listWidget?.getGaBundle()?.putString(
                            "label_more_tag",
                            datum.toString().replace("[", "").replace("]", "").replace(" ", "")
                        )
                    }
                }
                if (!TextUtils.isEmpty(open_sell_time)) {
                    buildState += open_sell_time.split(",".toRegex(), limit = 0).toTypedArray().size
                    val datum = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_build_time",
                        open_sell_time, ListMoreData.getBuildTime()
                    )
                    if (datum != null) {
                        listWidget?.getGaBundle()?.putString(
                            "label_more_time",
                            datum.toString().replace("[", "").replace("]", "").replace(" ", "")
                        )
                    }
                }
            } catch (e: Exception) {
            }
            // For example, buildstatus "1,2" and room "3" give 3, so the title is "更多(3)". A
            // single value keeps "更多" but, since the count is not 0, the tab is drawn with the
            // non-default color.
            setExpandTitle(
                3,
                if (buildState == 1 || buildState == 0) "更多" else "更多($buildState)",
                buildState == 0
            )
        }
    }

    /**
     * 目前所有篩選條件
     *
     * @return map
     */
    val allFilterMap: HashMap<String, String>
        get() {
            // Includes every current filter and the keyword. The area keys are empty in subway
            // mode, and the subway keys are empty in area mode.
            val dataMap = HashMap<String, String>()
            dataMap["regionid"] = if (isSubway) "" else cityValue
            dataMap["sectionid"] = if (isSubway) "" else townValue
            dataMap["subway_line"] = if (!isSubway) "" else subway_line
            // In subway mode the station ids come from townValue.
            dataMap["subway_id"] = if (isSubway) townValue else ""
            dataMap["buildstatus"] = buildstatus
            dataMap["unitprice"] = price
            dataMap["unitmaxprice"] = maxprice
            dataMap["unitminprice"] = minprice
            dataMap["price"] = totalPrice
            dataMap["maxprice"] = maxTotalPrice
            dataMap["minprice"] = minTotalPrice
            dataMap["shape"] = shape
            dataMap["purpose"] = purpose
            dataMap["open_sell_time"] = open_sell_time
            dataMap["room"] = room
            dataMap["tag"] = tag
            dataMap["buildstatus"] = buildstatus
            dataMap["searchtype"] = searchtype
            dataMap["keywords"] = keyword
            return dataMap
        }

    /**
     * 區域模式下的篩選條件，非區域模式時為空
     *
     * @return map
     */
    val filterMap: HashMap<String, String>
        get() {
            // Returns the area-mode filters only while the cache holds "1" under
            // "newhouse_list_select"; it returns an empty map when that entry is missing or "2".
            val mACache = ACache.get(this)
            val dataMap = HashMap<String, String>()
            if (TextUtils.isEmpty(mACache.getAsString("newhouse_list_select")) || mACache.getAsString(
                    "newhouse_list_select"
                ) != "1"
            ) {
                return dataMap
            }
            dataMap["regionid"] = cityValue
            dataMap["sectionid"] = townValue
            dataMap["buildstatus"] = buildstatus
            dataMap["unitprice"] = price
            dataMap["unitmaxprice"] = maxprice
            dataMap["unitminprice"] = minprice
            dataMap["price"] = totalPrice
            dataMap["maxprice"] = maxTotalPrice
            dataMap["minprice"] = minTotalPrice
            dataMap["shape"] = shape
            dataMap["purpose"] = purpose
            dataMap["open_sell_time"] = open_sell_time
            return dataMap
        }

    fun haveFilterCondition(): Boolean {
        var flag = false
        // Returns true when the expand view is missing, when any of the first three tab titles
        // differs from its default text (so a count title such as "區域(2)" counts), or when any
        // more field is set. Price and sort values are not checked directly.
        if (findViewById<View>(R.id.newhouse_expand) == null || findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand).getTitle(
                0
            ) != "區域" || findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand).getTitle(
                1
            ) != "單價" || findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand).getTitle(
                2
            ) != "總價"
            || buildstatus != "" || shape != "" || tag != "" || room != "" || purpose != ""
            || open_sell_time != ""
        ) {
            flag = true
        }
        return flag
    }

    /**
     * Lets the list widget and the location widget release their resources after the framework's
     * own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        listWidget?.onDestroy()
        locationRemarkWidget?.onRelease()
    }

    /**
     * The map button opens HouseMapActivity with an empty bundle. The search box closes any open
     * filter popup and opens ListKeywordActivity with the current keyword. The back button
     * finishes the activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_map -> {
                NewHouseCountUtil.addNewHouseCount(this, "8", "", "")
                val intent = Intent(this@NewHouseSecondListActivity, HouseMapActivity::class.java)
                // The map screen receives an empty bundle, so none of the current filters are
                // passed to it.
                intent.putExtras(Bundle())
                startActivity(intent)
                overridePendingTransition(R.anim.remain, R.anim.remain)
                NewGaUtils.doSendEvent(
                    this,
                    "新建案列表頁",
                    if (isSubway) "地圖" else StringUtils.getCityNamegByID(cityValue) + "地圖",
                    "地圖"
                )
            }
            R.id.ll_search -> {
                NewGaUtils.doSendEvent(
                    this,
                    "新建案列表頁",
                    if (isSubway) "搜索框" else StringUtils.getCityNamegByID(cityValue) + "搜索框",
                    "搜索框"
                )
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
                // "from" is set to "second_list" so the keyword screen can tell which list opened
                // it.
                val intent = Intent(this, ListKeywordActivity::class.java)
                val bundle = Bundle()
                bundle.putString("keyword", keyword)
                bundle.putString("from", "second_list")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.iv_back -> finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every visible row when returning to the screen.
        listAdapter?.notifyDataSetChanged()
        // Skipped on the first resume, after which isResume stays true and later resumes resend
        // the counts and the page show count.
        if (isResume) {
            listWidget?.sendVipCount(listAdapter, layoutManage)
            listWidget?.sendNewsCount(listAdapter, layoutManage)
            listWidget?.collect720Count(listAdapter, layoutManage)
            AdUtil.sendShowCount(
                mContext,
                "page-7",
                "page-android",
                "page-" + if (isSubway) "-1" else cityValue,
                null
            )
        }
        isResume = true
    }

    /**
     * Clears the visible-row counts and sends the collected 720 count when the screen leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        listWidget?.clearVipCount(listAdapter, layoutManage)
        listWidget?.send720Count()
    }

}
