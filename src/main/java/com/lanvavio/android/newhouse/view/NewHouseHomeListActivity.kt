/*
 * Shows a paginated, filterable list of new-construction listings under a collapsing header, with
 * five drop-down filter tabs (area or subway, unit price, total price, more, sort) and ad rows.
 * The filter listeners, the launch extras and the city check in onResume all write the activity's
 * filter fields (searchtype, cityValue, townValue, the price fields, the more-filter strings,
 * sort), set pageIndex back to 1 and call loadData. loadData builds a NewHouseListRequest from
 * those fields and then either rebuilds or appends the adapter's rows. initExpandTabView must run
 * before initData, because initData and setBuildCondition select values in filter views that
 * initExpandTabView creates. Analytics labels for each filter are collected in listWidget's
 * gaBundle, and the activity hands off to NewHouseListActivity when the chosen region is not among
 * the ids cached under "housing_index_region".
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.tool.HouseHelper
import com.lanvavio.android.house591.ui.ChooseCityActivity
import com.lanvavio.android.house591.ui.MainActivity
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
import com.lanvavio.android.house591.view.expandtab.TopEntity
import com.lanvavio.android.house591.widget.LocationRemarkWidget
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseNewListAdapter
import com.lanvavio.android.newhouse.model.ListMoreData
import com.lanvavio.android.newhouse.model.MockNewHouseData
import com.lanvavio.android.newhouse.model.NewHouseNewListBean
import com.lanvavio.android.newhouse.request.NewHouseListRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.manager.NewHouseHomeListAdWidget
import com.lanvavio.android.newhouse.view.manager.NewHouseListWidget
import com.lanvavio.android.newhouse.view.manager.NewListFilterMoreView
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.android.util.SharedPreferencesUtil
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

import kotlin.jvm.JvmField

/**
 * Also acts as the click listener for the header views registered in initView; onClick dispatches
 * on the view id.
 */
class NewHouseHomeListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set to this in onCreate and used for toasts and analytics calls, so it is null only before
     * onCreate runs.
     */
    private var mContext: Context? = null
    /**
     * Created in onCreate before initView and initExpandTabView, because their listeners and
     * initData call it (gaBundle, saveLastCity, counts). Its gaBundle gathers one label per filter
     * for analytics.
     */
    private var listWidget: NewHouseListWidget? = null
    private var listAdapter: NewHouseNewListAdapter? = null
    private var listAdWidget: NewHouseHomeListAdWidget? = null
    /**
     * Passed to listWidget together with listAdapter on every count call so that the widget can
     * work out which rows are visible.
     */
    private var layoutManage: LinearLayoutManager? = null

    // 篩選
    private var searchtype = "0" // 0:搜尋:1:區域:2:捷運
    /**
     * Value of the chosen sort entry, with "0" as the default. It can also come from the "o"
     * launch extra, and setExpandBlack treats "0" as the default icon state.
     */
    private var sort = "0"
    /**
     * Filled only from the "keyword" launch extra in setBuildCondition. It is sent with every
     * request and passed on to ListKeywordActivity, and when it is non-empty an empty first page
     * logs a keyword-no-result event.
     */
    private var keyword = ""
    /**
     * In area mode this holds the selected region id. In subway mode it holds getNewhousePriceTag
     * of the line instead; loadData then sends an empty region, but checkAndUpdateFilterData still
     * compares against this value.
     */
    private var cityValue = ""
    /**
     * Comma-separated ids: section ids in area mode, station ids in subway mode. loadData and
     * getAllFilterMap route it to the request slot that matches isSubway.
     */
    private var townValue = ""
    /**
     * Subway line id from the last line selection; it is only sent while isSubway is true.
     */
    private var subway_line = ""

    /**
     * True after a subway-line selection and false after an area selection or a city change in
     * onResume. It swaps the request parameters, skips the ad request and puts "-1" into the page
     * show count.
     */
    private var isSubway = false
    /**
     * Records whether the last refreshed page came back with recommend "1". An empty load-more
     * page adds the less-subscribe footer only while this is false.
     */
    private var isRecommend = false
    /**
     * 1-based page number. Every filter change resets it to 1 before a refreshing loadData, and
     * the load-more listener increments it.
     */
    private var pageIndex = 1

    /**
     * These three fields are exposed for ARouter injection, but initData overwrites them from the
     * intent extras and sets "" when a key is absent. The value "have_condition" selects
     * setBuildCondition; applink_detail, splash, push and ad enable the location remark widget.
     */
    @JvmField
    @Autowired(name = "from")
    var from: String = ""

    @JvmField
    @Autowired(name = "act_device_type")
    var act_device_type: String = ""

    @JvmField
    @Autowired(name = "act_device_category")
    var act_device_category: String = ""
    /**
     * Read only from the "where_from" extra and passed to sendStatisticsBehavior.
     */
    private var where_from: String = ""

    /**
     * Created only by initMarkWidget for certain launch sources, so it stays null otherwise;
     * onDestroy releases it.
     */
    private var locationRemarkWidget: LocationRemarkWidget? = null
    /**
     * False during the first onResume after onCreate, so the count flushing and the city-change
     * check run only when the user returns to an existing instance.
     */
    private var isResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.decorView.height
        setContentView(R.layout.activity_newhouse_home_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. It is combined with
        // LAYOUT_FULLSCREEN so that content is laid out under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        mContext = this

        // Must exist before the init calls below, which read listWidget.
        listWidget = NewHouseListWidget(this)
        // initView creates the adapter and the list wiring. initExpandTabView creates the filter
        // views. initData reads the extras and selects values in those views. initMarkWidget
        // depends on the `from` value that initData sets, so this order must hold.
        initView()
        initExpandTabView()
        initData()
        initMarkWidget()
        // Runs after initData so that the launch-source fields have already been read from the
        // extras.
        listWidget?.sendStatisticsBehavior(from, where_from, act_device_type, act_device_category)

        NewHouseCountUtil.addNewHouseCount(this, "1", "", "")
    }

    /**
     * Stops ad video playback and releases the widgets that hold views or listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        listAdWidget?.clearVideo()
        listWidget?.onDestroy()
        locationRemarkWidget?.onRelease()
    }

    /**
     * Pauses ad video and flushes the exposure counts gathered while the list was visible.
     */
    override fun onPause() {
        super.onPause()
        listAdWidget?.onVideoPause()
        listWidget?.clearVipCount(listAdapter, layoutManage)
        listWidget?.send720Count()
    }

    /**
     * notifyDataSetChanged rebinds the visible rows when the user comes back from another screen.
     */
    override fun onResume() {
        super.onResume()
        listAdWidget?.onVideoResume()
        listAdapter?.notifyDataSetChanged()
        if (isResume) {
            listWidget?.sendVipCount(listAdapter, layoutManage)
            listWidget?.sendNewsCount(listAdapter, layoutManage)
            listWidget?.collect720Count(listAdapter, layoutManage)

            // Reports a page show on every return. The key uses "-1" in subway mode and the region
            // id otherwise, the same as loadData.
            AdUtil.sendShowCount(
                mContext,
                "page-7",
                "page-android",
                "page-" + if (isSubway) "-1" else cityValue,
                null
            )
            // The last chosen city, which ChooseCityActivity or other screens may have changed
            // while this one was in the background.
            val homeCityId = PrefUtils.getLastCity(this)["id"].toString() + ""
            val cache = ACache.get(this)

            // Syncs the list to the new city only when it differs from the current region. This
            // repeats the area-selection steps of the cityFilterView listener, without a panel
            // tap.
            if (cityValue != homeCityId) {
                // "housing_index_region" is a comma-separated id list; if it is missing or empty,
                // "8" is used as the only entry.
                val oldhouseCity =
                    if (!TextUtils.isEmpty(cache.getAsString("housing_index_region"))) cache.getAsString("housing_index_region") else "8"
                // A city outside that list is not listed here. The activity finishes with the exit
                // animation and opens NewHouseListActivity with this activity's extras instead,
                // and the return skips all later steps.
                if (!oldhouseCity.split(",".toRegex()).toTypedArray()
                        .contains(homeCityId)
                ) {
                    finish()
                    overridePendingTransition(
                        R.anim.community_draw_exit,
                        R.anim.community_draw_exit
                    )
                    val intent = Intent(this, NewHouseListActivity::class.java)
                    if (this.intent != null && this.intent.extras != null) {
                        val bundle = this.intent.extras!!
                        // A "from" of "have_condition" is blanked before the extras are copied, so
                        // the launch conditions are not passed on again.
                        if (bundle.getString("from") == "have_condition") {
                            bundle.putString("from", "")
                        }
                        intent.putExtras(bundle)
                    }
                    startActivity(intent)
                    return
                }

                findViewById<TextView>(R.id.tv_select_city)?.text =
                    (PrefUtils.getLastCity(this)["name"].toString() + "")
                // Puts the cache back into area mode and stores the new city, as the
                // area-selection branch does.
                cache.put("newhouse_list_select", "1")
                isSubway = false
                cache.put("newhouseCity", homeCityId)
                // Must run while cityValue still holds the old id, because it compares the two.
                // For example, going from "1" to "3" swaps in the mockXinbei price tables and
                // resets both price tabs.
                checkAndUpdateFilterData(1, homeCityId)
                // For city ids outside this fixed set, and only when tag is non-empty, the "1"
                // entry is dropped from tag. For example "1,4" becomes the list [1, 4], then [4],
                // whose toString "[4]" is stripped of brackets and spaces to "4".
                if (homeCityId != "1" && homeCityId != "3" && homeCityId != "6" && homeCityId != "8" && homeCityId != "17" && homeCityId != "0" && !TextUtils.isEmpty(
                        tag
                    )
                ) {
                    val tagmutable: MutableList<String> = tag.split(",").toMutableList()
                    tagmutable.remove("1")
                    tag = tagmutable.toString()
                    tag = tag.replace("[", "").replace("]", "").replace(" ", "")
                    // Clears the more panel's selections, then rebuilds its title and labels from
                    // the remaining field values.
                    moreListFilterView?.clearViewStatus()
                    setMoreStatus()
                }
                // The tab title uses the default color only for id "0".
                setExpandTitle(0, PrefUtils.getLastCity(this)["name"].toString() + "", homeCityId == "0")
                // Selects the city with no section ("0") without firing the panel's own request;
                // the single loadData below does the reload.
                cityFilterView?.setHistoryValueSelectedNoRequest(0, homeCityId, "0")
                searchtype = "1"
                cityValue = homeCityId
                townValue = "0"
                pageIndex = 1
                loadData(true, false)
            }
        }
        isResume = true
    }

    /**
     * Builds the filter panels in tab order. The hard-coded positions used by setExpandTitle,
     * setExpandBlack and the tab click handler are 0 area, 1 unit price, 2 total price, 3 more and
     * 4 sort.
     */
    private fun initExpandTabView() {
        val mViews = ArrayList<View>()
        val nameList = ArrayList<String>()
        val xmlPraser = NewhouseXMLPraser()
        xmlPraser.setAddUnLimit(true)
        val mData = xmlPraser.parser(this)
        // 賦值
        if (mData != null && mData.size > 0) {
            cityFilterView = ThreeListFilterView(
                this@NewHouseHomeListActivity,
                "區域",
                mData,
                if (searchtype == "2") 1 else 0,
                0,
                0
            )
            nameList.add("區域")
            mViews.add(cityFilterView!!)
        }

        // Starts with the general unit-price table. setFilterData later swaps in a city-specific
        // table through checkAndUpdateFilterData.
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
        nameList.add("單價")
        mViews.add(priceListFilterView!!)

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
        nameList.add("總價")
        mViews.add(totalpriceListFilterView!!)

        // The more panel is given its own preferences store named "newhouse_filter_cache".
        moreListFilterView =
            NewListFilterMoreView(this, SharedPreferencesUtil("newhouse_filter_cache", this))
        nameList.add("更多")
        mViews.add(moreListFilterView!!)

        // The sort panel has an empty tab title; its state is shown only by the icon that
        // setExpandBlack sets.
        sortSingleListFilterView =
            SingleListFilterView(this, MockNewHouseData.mockSortData(), "", true)
        nameList.add("")
        mViews.add(sortSingleListFilterView!!)

        // nameList and mViews are parallel lists, so each name must be added at the same index as
        // its view.
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setValue(
            nameList,
            mViews,
            false,
            true
        )
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setIconDrawable(
            R.drawable.arrow_down_presssed_newhouse
        )
        // On a tab tap the app bar is collapsed. The two price panels re-select the committed
        // price or totalPrice, so each panel opens showing the last confirmed filter; the more
        // panel runs initMorePosition. An analytics event is then sent for the tab.
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)
            ?.setOnButtonClickListener(object :
                    ExpandTabViewOtherByBusiness.OnButtonClickListener {
                    override fun onClick(selectPosition: Int) {
                        findViewById<AppBarLayout>(R.id.barlayout)?.setExpanded(false)
                        // Event category is "篩選" in subway mode, otherwise the current city name
                        // followed by "篩選".
                        val titleText = if (isSubway) "篩選" else StringUtils.getCityNamegByID(
                            cityValue
                        ) + "篩選"
                        when (selectPosition) {
                            0 ->
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    titleText,
                                    "區域"
                                )
                            1 -> {
                                priceListFilterView?.setHistoryValueSelected(price)
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    titleText,
                                    "單價"
                                )
                            }
                            2 -> {
                                totalpriceListFilterView?.setHistoryValueSelected(totalPrice)
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    titleText,
                                    "總價"
                                )
                            }
                            3 -> {
                                moreListFilterView?.initMorePosition()
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    titleText,
                                    "更多"
                                )
                            }
                            4 ->
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    titleText,
                                    "排序"
                                )
                        }
                    }

                    override fun onCancel(selectPosition: Int) {
                    }
                })

        // 選中
        cityFilterView?.setOnSelectListener(object : ThreeListFilterView.OnSelectListener {
            // supervalue "1" means an area selection and "2" a subway-line selection. smutable is
            // what cityValue will receive: the city id for an area, or the line's price tag for a
            // subway line.
            override fun getValue(
                showText: String,
                supervalue: String, // 1:區域;2:路線
                cityvalue: String,
                townvalue: String
            ) {
                var smutable = cityvalue
                val cache = ACache.get(this@NewHouseHomeListActivity)
                if (supervalue == "1") { // 區域
                    cache.put("newhouse_list_select", "1")
                    isSubway = false
                    cache.put("newhouseCity", cityvalue)
                    // Stores the chosen city as the last city; the header text below reads it back
                    // through PrefUtils.
                    listWidget?.saveLastCity(mData, cityvalue)
                    // Called before cityValue is reassigned at the end of this method, since it
                    // compares the new id with the old one.
                    checkAndUpdateFilterData(1, cityvalue)
                    // Same tag pruning as in onResume: outside the listed ids, the "1" entry is
                    // removed from tag and the more tab is refreshed.
                    if (cityvalue != "1" && cityvalue != "3" && cityvalue != "6" && cityvalue != "8" && cityvalue != "17" && cityvalue != "0" && !TextUtils.isEmpty(
                            tag
                        )
                    ) {
                        val tagmutable: MutableList<String> = tag.split(",").toMutableList()
                        tagmutable.remove("1")
                        tag = tagmutable.toString()
                        tag = tag.replace("[", "").replace("]", "").replace(" ", "")
                        moreListFilterView?.clearViewStatus()
                        setMoreStatus()
                    }
                } else if (supervalue == "2") { // 路線
                    cache.put("newhouse_list_select", "2")
                    isSubway = true
                    // For a subway line, the price tag of the line is compared with the current
                    // cityValue; for example line "316" gives "3".
                    checkAndUpdateFilterData(2, cityvalue)
                    subway_line = cityvalue
                    // Lines not in getNewhousePriceTag's lists give "99", which matches none of
                    // the special cases in checkAndUpdateFilterData.
                    smutable = getNewhousePriceTag(cityvalue)
                }
                // Only area "0" with no further choice counts as the default title color.
                setExpandTitle(0, showText, supervalue == "1" && cityvalue == "0")
                if (supervalue == "1") {
                    // Same region allow-list check as in onResume, applied to the newly chosen
                    // city.
                    val oldhouseCity =
                        if (TextUtils.isEmpty(cache.getAsString("housing_index_region"))) "8" else cache.getAsString(
                            "housing_index_region"
                        )
                    if (!oldhouseCity.split(",".toRegex()).toTypedArray()
                            .contains(smutable)
                    ) {
                        finish()
                        overridePendingTransition(
                            R.anim.community_draw_exit,
                            R.anim.community_draw_exit
                        )
                        val intent = Intent(this@NewHouseHomeListActivity, NewHouseListActivity::class.java)
                        if (this@NewHouseHomeListActivity.intent != null && this@NewHouseHomeListActivity.intent.extras != null) {
                            val bundle = this@NewHouseHomeListActivity.intent.extras!!
                            if (bundle.getString("from") == "have_condition") {
                                bundle.putString("from", "")
                            }
                            intent.putExtras(bundle)
                        }
                        startActivity(intent)
                        return
                    }

                    findViewById<TextView>(R.id.tv_select_city)?.text =
                        (PrefUtils.getLastCity(this@NewHouseHomeListActivity)["name"].toString() + "")
                }

                // Collects the selected town names, comma-joined, for the "label_area" analytics
                // entry. For example two ids give two events and a label like "A,B".
                var label_area = ""
                // Choosing "0" logs only the all-Taiwan event and leaves label_area unset in
                // gaBundle.
                if (cityvalue == "0") { // 全台灣
                    NewGaUtils.doSendEvent(
                        this@NewHouseHomeListActivity,
                        "新建案列表頁",
                        "篩選_區域",
                        "全台灣"
                    )
                } else if (supervalue == "1" && !TextUtils.isEmpty(cityvalue) && !TextUtils.isEmpty(
                        townvalue
                    )
                ) { // 點區
                    val townid = townvalue.split(",".toRegex()).toTypedArray()
                    if (townid.size > 0) {
                        for (i in townid.indices) {
                            val tStr: String? = cityFilterView?.getTownName(townid[i])
                            label_area += tStr + (if (i == townid.size - 1) "" else ",")
                            NewGaUtils.doSendEvent(
                                this@NewHouseHomeListActivity,
                                "新建案列表頁",
                                (cityFilterView?.getCityName(cityvalue) + "篩選_區域"),
                                (cityFilterView?.getCityName(cityvalue) + "_" + tStr)
                            )
                        }
                    }
                    listWidget?.getGaBundle()?.putString("label_area", label_area)
                } else if (supervalue == "2" && !TextUtils.isEmpty(cityvalue) && !TextUtils.isEmpty(
                        townvalue
                    )
                ) { // 點站
                    // Sends one event per selected station. In subway mode no label is stored in
                    // gaBundle.
                    val stationid = townvalue.split(",".toRegex()).toTypedArray()
                    if (stationid.size > 0) {
                        for (i in stationid.indices) {
                            NewGaUtils.doSendEvent(
                                this@NewHouseHomeListActivity,
                                "新建案列表頁",
                                "篩選_捷運",
                                cityFilterView?.getCityName(cityvalue) + "_" + cityFilterView?.getTownName(
                                    stationid[i]
                                )
                            )
                        }
                    }
                }
                // Commits the selection only after all the side effects above, then reloads from
                // page 1.
                searchtype = supervalue
                cityValue = smutable
                townValue = townvalue
                pageIndex = 1
                loadData(true, false)
            }
        })

        priceListFilterView?.setOnSelectListener(object :
            SingleGridViewListMultiFilterView.OnSelectListener {
            // An empty showText is ignored entirely, so neither the fields nor the list change.
            override fun getValue(
                showText: String?,
                valueList: ArrayList<String>,
                nameList: ArrayList<String>,
                min: Int,
                max: Int
            ) {
                if (!TextUtils.isEmpty(showText)) {
                    var mlable: String? = showText
                    // The "不限" choice turns the tab back to its plain "單價" title and default
                    // color.
                    if ("不限" == showText) {
                        mlable = "單價"
                    }
                    // Two or more selected values show a count, for example "單價(3)".
                    setExpandTitle(
                        1,
                        if (valueList.size >= 2) "單價(${valueList.size})" else mlable,
                        "不限" == showText
                    )
                    // The analytics label is "不限" when nothing is named, the comma-joined names
                    // for list picks, or "自定義(min-max萬/坪)" for a custom range with a non-zero
                    // bound.
                    var label_unit_price = "不限"
                    if (nameList.size > 0) {
                        label_unit_price = ""
                        for (i in nameList.indices) {
                            if ("不限" != nameList[i]) {
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    (if (isSubway) "篩選_單價" else StringUtils.getCityNamegByID(
                                        cityValue
                                    ) + "篩選_單價"),
                                    nameList[i]
                                )
                            }
                            label_unit_price += nameList[i] + if (i == nameList.size - 1) "" else ","
                        }
                    } else {
                        if (min != 0 || max != 0) {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁",
                                (if (isSubway) "篩選_單價" else StringUtils.getCityNamegByID(
                                    cityValue
                                ) + "篩選_單價"),
                                "自定義"
                            )
                            label_unit_price = "自定義(${min}-${max}萬/坪)"
                        }
                    }
                    listWidget?.getGaBundle()?.putString("label_unit_price", label_unit_price)
                    // With no custom range (min and max both 0), price becomes the selected values
                    // joined by commas, for example [2, 3] turns into "2,3". Any custom range
                    // stores "99" and keeps the bounds in minprice and maxprice, for example 30
                    // and 50.
                    price = if (min == 0 && max == 0) {
                        valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                    } else {
                        "99"
                    }
                    minprice = min.toString()
                    maxprice = max.toString()
                    pageIndex = 1
                    loadData(true, false)
                }
            }

            // Gives the open popup focus when the panel reports a click, which this panel's input
            // depends on.
            override fun onClick() {
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setPopupWindowFocus(
                    true
                )
            }
        })

        totalpriceListFilterView?.setOnSelectListener(object :
            SingleGridViewListMultiFilterView.OnSelectListener {
            // Works exactly like the unit-price listener, but fills totalPrice, minTotalPrice,
            // maxTotalPrice and tab 2.
            override fun getValue(
                showText: String?,
                valueList: ArrayList<String>,
                nameList: ArrayList<String>,
                min: Int,
                max: Int
            ) { // min 最小数， max最大数。其中0为默认
                if (!TextUtils.isEmpty(showText)) {
                    var mlable: String? = showText
                    if ("不限" == showText) {
                        mlable = "總價"
                    }
                    setExpandTitle(
                        2,
                        if (valueList.size >= 2) "總價(${valueList.size})" else mlable,
                        "不限" == showText
                    )
                    // The label becomes "自定義(min-max萬)" for a custom total-price range.
                    var label_total_price = "不限"
                    // nameList 是选中项的分类集合
                    if (nameList.size > 0) {
                        label_total_price = ""
                        for (i in nameList.indices) {
                            if ("不限" != nameList[i]) {
                                NewGaUtils.doSendEvent(
                                    mContext,
                                    "新建案列表頁",
                                    (if (isSubway) "篩選_總價" else StringUtils.getCityNamegByID(
                                        cityValue
                                    ) + "篩選_總價"),
                                    nameList[i]
                                )
                            }
                            label_total_price += nameList[i] + if (i == nameList.size - 1) "" else ","
                        }
                    } else {
                        if (min != 0 || max != 0) {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "新建案列表頁",
                                (if (isSubway) "篩選_總價" else StringUtils.getCityNamegByID(
                                    cityValue
                                ) + "篩選_總價"),
                                "自定義"
                            )
                            label_total_price = "自定義(" + min + "-" + max + "萬)"
                        }
                    }
                    listWidget?.getGaBundle()?.putString("label_total_price", label_total_price)
                    // "99" again marks a custom range; otherwise the selected values are
                    // comma-joined.
                    totalPrice = if (min == 0 && max == 0) {
                        valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                    } else {
                        "99"
                    }
                    minTotalPrice = min.toString()
                    maxTotalPrice = max.toString()
                    pageIndex = 1
                    loadData(true, false)
                }
            }

            // Gives the open popup focus, as for the unit-price panel.
            override fun onClick() {
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setPopupWindowFocus(
                    true
                )
            }
        })

        moreListFilterView?.setListener(object : NewListFilterMoreView.OnConfirmListener {
            // showMap carries the request values keyed by field and nameMap the display names per
            // group. A null showMap ignores the callback.
            override fun onConfirmListener(
                title: String?,
                showMap: HashMap<String, String>?, // 回傳的字段
                nameList: ArrayList<String>?, // 显示的文字
                nameMap: HashMap<String, ArrayList<String>>?, // 显示的文字
                isDefault: Boolean
            ) {
                @Suppress("NAME_SHADOWING")
                val showMap = showMap ?: return
                // Logs every chosen name. The title shows the count only for two or more names, so
                // one name still shows "更多".
                if (nameList != null && nameList.size > 0) {
                    for (i in nameList.indices) {
                        NewGaUtils.doSendEvent(
                            mContext,
                            "新建案列表頁",
                            (if (isSubway) "篩選_更多" else StringUtils.getCityNamegByID(
                                cityValue
                            ) + "篩選_更多"),
                            nameList[i]
                        )
                    }
                    setExpandTitle(
                        3,
                        if (nameList.size == 1) "更多" else "更多(" + nameList.size + ")",
                        isDefault
                    )
                } else {
                    setExpandTitle(3, "更多", isDefault)
                }
                // Each group's name list is flattened from its toString form to "a,b"; a missing
                // group is labelled "不限".
                nameMap?.apply {
                    listWidget?.getGaBundle()?.putString("label_more_build_status", (if (this["build_status"] == null) "不限" else this["build_status"].toString().replace("[", "").replace("]", "").replace(" ".toRegex(), "")))
                    listWidget?.getGaBundle()?.putString("label_more_form", (if (this["shape"] == null) "不限" else this["shape"].toString().replace("[", "").replace("]", "").replace(" ".toRegex(), "")))
                    listWidget?.getGaBundle()?.putString("label_more_pattern", (if (this["room"] == null) "不限" else this["room"].toString().replace("[", "").replace("]", "").replace(" ".toRegex(), "")))
                    listWidget?.getGaBundle()?.putString("label_more_purpose", (if (this["purpose"] == null) "不限" else this["purpose"].toString().replace("[", "").replace("]", "").replace(" ".toRegex(), "")))
                    listWidget?.getGaBundle()?.putString("label_more_tag", (if (this["tag"] == null) "不限" else this["tag"].toString().replace("[", "").replace("]", "").replace(" ".toRegex(), "")))
                    listWidget?.getGaBundle()?.putString("label_more_time", (if (this["open_sell_time"] == null) "不限" else this["open_sell_time"].toString().replace("[", "").replace("]", "").replace(" ".toRegex(), "")))
                }

                // A key that is absent means no filter for that field, stored as "".
                // haveFilterCondition and setMoreStatus read these fields.
                buildstatus = if (showMap.containsKey("buildstatus")) showMap["buildstatus"]!! else ""
                shape = if (showMap.containsKey("shape")) showMap["shape"]!! else ""
                room = if (showMap.containsKey("room")) showMap["room"]!! else ""
                purpose = if (showMap.containsKey("purpose")) showMap["purpose"]!! else ""
                open_sell_time = if (showMap.containsKey("open_sell_time")) showMap["open_sell_time"]!! else ""
                tag = if (showMap.containsKey("tag")) showMap["tag"]!! else ""
                pageIndex = 1
                loadData(true, false)
            }
        })

        sortSingleListFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            // Position 0 is the default sort, so only that entry shows the normal icon.
            override fun getValue(sortName: String, position: Int, value: String) {
                setExpandBlack(4, position == 0)
                // Umeng event named from the pinyin of the sort name.
                MobclickAgent.onEvent(
                    this@NewHouseHomeListActivity,
                    "xinjiananliebiaoye",
                    "paixu_" + PinYinUtil.getPingYin(sortName)
                )

                // The default sort entry ("預設排序") is not sent to analytics.
                if ("預設排序" != sortName) {
                    NewGaUtils.doSendEvent(
                        this@NewHouseHomeListActivity,
                        "新建案列表頁",
                        if (isSubway) "篩選_排序" else StringUtils.getCityNamegByID(
                            cityValue
                        ) + "篩選_排序",
                        sortName
                    )
                }
                listWidget?.addNewHouseCount(false, "")
                sort = value
                pageIndex = 1
                loadData(true, false)
            }
        })
    }

    /**
     * Reads the launch extras and sets up the first query. "" + getString(...) gives "null" for a
     * key that is present with a null value; absent keys get defaults.
     */
    private fun initData() {
        intent?.extras?.apply {
            searchtype = if (containsKey("searchtype")) "" + getString("searchtype") else "0"
            from = if (containsKey("from")) "" + getString("from") else ""
            where_from = if (containsKey("where_from")) "" + getString("where_from") else ""
            act_device_type =
                if (containsKey("act_device_type")) "" + getString("act_device_type") else ""
            act_device_category =
                if (containsKey("act_device_category")
                ) "" + getString("act_device_category") else ""
        }

        // Starts in area mode; getFilterMap returns values only while this cache entry is "1".
        ACache.get(this).put("newhouse_list_select", "1")
        HouseHelper(this).setChannelId("8")
        // Resets every panel's selection before the launch state is applied.
        clearCache()
        // "have_condition" applies the filters passed in the extras; every other source starts
        // from the last chosen city.
        if (from == "have_condition") {
            setBuildCondition()
        } else {
            val mCityid = "" + PrefUtils.getLastCity(this)["id"].toString()
            val cityname = "" + PrefUtils.getLastCity(this)["name"].toString()
            // Runs while cityValue is still its initial "", so the check always sees a change of
            // city.
            checkAndUpdateFilterData(1, mCityid)
            cityValue = mCityid
            cityFilterView?.setHistoryValueSelected(0, mCityid, "0")
            // For "全台灣" the tab keeps its plain "區域" title and default color.
            setExpandTitle(
                0,
                if (cityname == "全台灣") "區域" else cityname,
                cityname == "全台灣"
            )
            findViewById<TextView>(R.id.tv_select_city)?.text = cityname
        }

        // Records the list display mode in the "house591" preferences.
        SharedPreferencesUtils(this, "house591").apply {
            set("current_list_mode", "list_mode")
        }.save()
    }

    /**
     * All five are created in initExpandTabView and null before it runs; cityFilterView can stay
     * null (see there).
     */
    private var priceListFilterView: SingleGridViewListMultiFilterView? = null
    private var totalpriceListFilterView: SingleGridViewListMultiFilterView? = null
    private var cityFilterView: ThreeListFilterView? = null
    private var moreListFilterView: NewListFilterMoreView? = null
    private var sortSingleListFilterView: SingleListFilterView? = null

    /**
     * Puts every filter back to its default and updates titles and analytics labels. isHomeCity
     * picks the last chosen city or "0", and isRequest decides whether page 1 is reloaded.
     * isSubway, subway_line and keyword are left unchanged.
     */
    fun resetCondition(isHomeCity: Boolean, isRequest: Boolean) {
        val cityid =
            if (isHomeCity) PrefUtils.getLastCity(this)["id"].toString() else "0"
        cityFilterView?.setDefaultSelected()
        val label_area = cityFilterView?.setHistoryValueSelectedNoRequest(0, cityid, "0")
        ACache.get(this).put("newhouseCity", cityid)
        // Called before cityValue is reassigned below, as elsewhere.
        checkAndUpdateFilterData(1, "" + cityid)
        // The tab shows the label returned by the panel, or "區域" when it is empty; only the exact
        // text "區域" counts as default.
        setExpandTitle(0, if (!TextUtils.isEmpty(label_area)) label_area!! else "區域", "區域" == label_area)
        listWidget?.getGaBundle()?.putString("label_area", if (!TextUtils.isEmpty(label_area)) label_area!! else "不限")
        searchtype = "1"
        cityValue = cityid + ""
        townValue = "0"
        price = "0"
        minprice = ""
        maxprice = ""
        priceListFilterView?.setDefSortSelected()
        listWidget?.getGaBundle()?.putString("label_unit_price", "不限")
        setExpandTitle(1, "單價", true)
        totalPrice = "0"
        minTotalPrice = ""
        maxTotalPrice = ""
        totalpriceListFilterView?.setDefSortSelected()
        listWidget?.getGaBundle()?.putString("label_total_price", "不限")
        setExpandTitle(2, "總價", true)
        buildstatus = ""
        room = ""
        shape = ""
        tag = ""
        purpose = ""
        open_sell_time = ""
        setMoreStatus()
        sort = "0"
        sortSingleListFilterView?.setHistoryValueNoSelected("0")
        // The sort icon goes back to its default state, which also closes any open panel.
        setExpandBlack(4, true)
        if (isRequest) {
            pageIndex = 1
            loadData(true, false)
        }
    }

    /**
     * Changes only the sort tab's icon (normal or pressed) and closes any open panel.
     */
    private fun setExpandBlack(position: Int, isDefault: Boolean) {
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.setBackRes(
            position,
            if (isDefault) R.drawable.ic_newhouse_sort_normal else R.drawable.ic_newhouse_sort_pressed
        )
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
    }

    /**
     * Sets the tab's text color (dialog color for default, theme color otherwise) and its title,
     * then closes any open panel. Every filter callback therefore dismisses its popup through this
     * call.
     */
    private fun setExpandTitle(position: Int, showText: String?, isDefault: Boolean) {
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)
            ?.setselectedTextColor(
                position,
                if (isDefault) ContextCompat.getColor(
                    this,
                    R.color.dialog_message_text
                ) else ContextCompat.getColor(this, R.color.new_house_theme_color)
            )
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)
            ?.setTitle(showText, position)
        findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
    }

    /**
     * Maps a subway line id to the value kept in cityValue during subway mode: the first group of
     * lines gives "1", line "316" gives "3", and every other line or null gives "99".
     */
    private fun getNewhousePriceTag(id: String?): String {
        return when (id) {
            "195", "100", "125", "148", "162", "168", "192" -> "1"
            "316" -> "3"
            else -> "99"
        }
    }

    /**
     * The six more-filter fields hold comma-separated ids, with "" meaning no filter.
     */
    private var buildstatus: String = ""
    private var shape: String = ""
    private var room: String = ""
    private var tag: String = ""
    private var purpose: String = ""
    private var open_sell_time: String = ""
    /**
     * price and totalPrice are "" before the first reset and "0" after one. Otherwise they hold
     * comma-joined ids, or "99" with the range in the matching min/max fields.
     */
    private var price: String = ""
    private var minTotalPrice: String = ""
    private var maxTotalPrice: String = ""
    private var minprice: String = ""
    private var maxprice: String = ""
    private var totalPrice: String = ""

    /**
     * Wires the header buttons, the RecyclerView with its adapter, paging, row clicks,
     * scroll-driven counting and pull-to-refresh.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_context)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_map)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_city)?.setOnClickListener(this)
        layoutManage = LinearLayoutManager(mContext)
        layoutManage?.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_newhouse)?.layoutManager = layoutManage
        val listData: MutableList<NewHouseNewListBean.Data> = ArrayList()
        listAdapter = NewHouseNewListAdapter(this, listData)
        findViewById<RecyclerView>(R.id.rv_newhouse)?.adapter = listAdapter
        listAdWidget = NewHouseHomeListAdWidget(this)

        // Load-more asks for the next page and appends it, without the loading overlay.
        listAdapter?.loadMoreModule?.setOnLoadMoreListener {
            pageIndex += 1
            loadData(isRefresh = false, isPullRefresh = false)
        }

        // Only view ids registered here reach setOnItemChildClickListener.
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

        // Both groups act on the first clue_ad entry: the first group calls callPhone, the second
        // jumpDetailToCallPhone. Rows without clue_ad entries ignore the click.
        listAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NewHouseNewListBean.Data
            when (view.id) {
                R.id.rl_taipei_content_bottom, R.id.rl_taipei_native_bottom, R.id.rl_taizhong_content_middle, R.id.rl_taizhong_native_top -> {
                    if (bean.clue_ad != null && bean.clue_ad.size > 0)
                        listWidget?.callPhone(bean.clue_ad[0] as NewHouseNewListBean.ClueAd)
                }
                R.id.rl_taipei_content_top, R.id.rl_taipei_native_top, R.id.rl_taizhong_content_bottom, R.id.rl_taizhong_content_top, R.id.rl_taizhong_native_bottom -> {
                    if (bean.clue_ad != null && bean.clue_ad.size > 0)
                        listWidget?.jumpDetailToCallPhone(bean.clue_ad[0] as NewHouseNewListBean.ClueAd)
                }
            }
        }

        // A tap on a row opens the detail page; the position is passed along with the bean.
        listAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NewHouseNewListBean.Data
            listWidget?.jumpToDetailActivity(bean, position)
        }

        // Exposure counts are re-evaluated on every scroll step and state change. Glide loading is
        // paused while dragging or settling and resumed when idle, but never once the activity is
        // finishing.
        findViewById<RecyclerView>(R.id.rv_newhouse)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                listWidget?.sendVipCount(listAdapter, layoutManage)
                listWidget?.sendNewsCount(listAdapter, layoutManage)
                listWidget?.collect720Count(listAdapter, layoutManage)

                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (!this@NewHouseHomeListActivity.isFinishing) Glide.with(applicationContext).pauseRequests()
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (!this@NewHouseHomeListActivity.isFinishing) Glide.with(applicationContext).resumeRequests()
                        // Scroll analytics are sent only once the first visible row is past
                        // position 0.
                        if (layoutManage != null && layoutManage!!.findFirstVisibleItemPosition() > 0) {
                            listWidget?.sendGa()
                        }
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (!this@NewHouseHomeListActivity.isFinishing) Glide.with(applicationContext).pauseRequests()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                listWidget?.sendVipCount(listAdapter, layoutManage)
                listWidget?.sendNewsCount(listAdapter, layoutManage)
                listWidget?.collect720Count(listAdapter, layoutManage)
            }
        })

        // Pull-to-refresh reloads page 1 with isPullRefresh set, so loadData skips its loading
        // overlay and the bluekai send.
        findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.setOnRefreshListener(object :
                OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    runOnUiThread {
                        pageIndex = 1
                        loadData(true, true)
                    }
                }
            })

        // Posted so the toolbar has been measured. ll_middle is then offset by the toolbar's
        // height; its layout params must be CollapsingToolbarLayout.LayoutParams or the cast
        // throws.
        findViewById<Toolbar>(R.id.toolbar)?.post {
            val params = findViewById<LinearLayout>(R.id.ll_middle)?.layoutParams as CollapsingToolbarLayout.LayoutParams
            params.setMargins(0, findViewById<Toolbar>(R.id.toolbar).height, 0, 0)
        }
    }

    /**
     * The location remark only appears for these launch sources. Any touch on the root closes its
     * dialog, and returning false lets the touch continue to its normal target.
     */
    private fun initMarkWidget() {
        if (from == "applink_detail" || from == "splash" || from == "push" || from == "ad") {
            locationRemarkWidget = LocationRemarkWidget(
                this@NewHouseHomeListActivity,
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)
            )
            findViewById<RelativeLayout>(R.id.ll_root)?.setOnTouchListener { _, _ ->
                locationRemarkWidget?.closeRemarkDialog()
                false
            }
            locationRemarkWidget?.handleLocationRemark()
        }
    }

    /**
     * tv_select_city opens ChooseCityActivity; the new city is picked up by the check in onResume
     * on return.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finishPage()
            R.id.tv_select_city -> {
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
                startActivity(Intent(this@NewHouseHomeListActivity, ChooseCityActivity::class.java))
            }
            R.id.tv_map -> {
                // Logs a map entry count, then opens HouseMapActivity with an empty bundle and a
                // no-op transition.
                NewHouseCountUtil.addNewHouseCount(this, "8", "", "")
                startActivity(
                    Intent(this@NewHouseHomeListActivity, HouseMapActivity::class.java)
                        .also { it.putExtras(Bundle()) }
                )
                @Suppress("DEPRECATION")
                overridePendingTransition(R.anim.remain, R.anim.remain)
                NewGaUtils.doSendEvent(
                    this,
                    "新建案列表頁",
                    PrefUtils.getLastCity(this)["name"].toString() + "地圖",
                    "地圖"
                )
            }
            // Opens the keyword screen with the current keyword and "home_list" as the source.
            R.id.tv_search_context -> {
                NewGaUtils.doSendEvent(
                    this,
                    "新建案列表頁",
                    PrefUtils.getLastCity(this)["name"].toString() + "搜索框",
                    "搜索框"
                )
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
                val intent = Intent(this@NewHouseHomeListActivity, ListKeywordActivity::class.java)
                val bundle = Bundle()
                bundle.putString("keyword", keyword)
                bundle.putString("from", "home_list")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * isRefresh rebuilds the list from page 1 of the current filters, while false appends page
     * pageIndex. isPullRefresh only skips the overlay and the bluekai send, since the refresh
     * layout shows its own header.
     */
    private fun loadData(isRefresh: Boolean, isPullRefresh: Boolean) {
        if (isRefresh) {
            if (!isPullRefresh) showLoading(findViewById(R.id.rv_newhouse))
            AdUtil.sendShowCount(
                this,
                "page-7",
                "page-android",
                "page-" + if (isSubway) "-1" else cityValue,
                null
            )
            // Ad requests follow the area: subway mode clears any ad instead of requesting one.
            listWidget?.setIsSendGa(true)
            findViewById<LinearLayout>(R.id.ll_newhouse_list_empty)?.visibility = View.GONE
            listAdapter?.setRefresh()
            if (!isSubway) {
                listAdWidget?.requestAd(cityValue, mLiftcycle)
            } else {
                listAdWidget?.clearAd()
            }
        }

        // Subway mode sends the line and townValue as stations and blanks region and section; area
        // mode does the reverse. The lifecycle object goes with the request.
        Api.getInstance()
            .doRequestAll(
                NewHouseListRequest(
                    searchtype,
                    if (isSubway) "" else cityValue,
                    if (isSubway) "" else townValue,
                    if (isSubway) subway_line else "",
                    if (isSubway) townValue else "",
                    price,
                    minprice,
                    maxprice,
                    totalPrice,
                    minTotalPrice,
                    maxTotalPrice,
                    buildstatus,
                    shape,
                    room,
                    purpose,
                    tag,
                    open_sell_time,
                    keyword,
                    sort,
                    pageIndex,
                    mLiftcycle
                )
            )
            .subscribe(object : DefaultResponseObserver<BaseResponse<NewHouseNewListBean>>() {
                // Ends the pull refresh and the loading overlay whatever the page holds. A refresh
                // first removes the header views that listWidget added to the adapter.
                override fun onNext(t: BaseResponse<NewHouseNewListBean>) {
                    findViewById<SmartRefreshLayout>(R.id.prv_refresh)?.finishRefresh()
                    if (isRefresh) listWidget?.removeAllView(listAdapter)
                    if (!isRefresh) listAdapter?.loadMoreModule?.loadMoreComplete()
                    dismissLoading()
                    t.data?.apply {
                        if (isRefresh) {
                            // Shows the total match count, for example "共25筆物件", only on a
                            // refresh.
                            ToastUtil.showBaseToast(mContext, "共" + totalRows + "筆物件")
                            if (!isPullRefresh) listWidget?.sendBluekaiData(bluekai_data)
                            commercial_size = 0
                        }

                        val list = data
                        val listData: MutableList<NewHouseNewListBean.Data> = ArrayList()
                        if (list != null && list.isNotEmpty()) {
                            if (isRefresh) {
                                // On a refresh, recommend "1" adds the recommendation header with
                                // the subscribe state. Otherwise the header is removed and the
                                // subscribe bar is set with the total count.
                                if ("1" == recommend) {
                                    listWidget?.addRecommendHead(
                                        listAdapter,
                                        isSubscribe == "1",
                                        subscribeId
                                    )
                                    isRecommend = true
                                } else {
                                    isRecommend = false
                                    listWidget?.removeRecommendHead(listAdapter)
                                    listWidget?.setSubscribe(
                                        isSubscribe == "1",
                                        subscribeId,
                                        totalRows
                                    )
                                }
                            }

                            // Rows with a hid are listings and also warm the detail cache. Other
                            // rows become typed rows by payload: lovely items 1, clue ads 4, list
                            // ads 2, news 3. A row without a hid and without any payload is
                            // dropped.
                            for (i in list.indices) {
                                val bean = list[i]
                                if (!TextUtils.isEmpty(bean.hid)) {
                                    listData.add(bean)
                                    listAdapter?.addData(bean)
                                    listAdapter?.loadMoreModule?.loadMoreComplete()
                                    listWidget?.getDetailCache(bean.hid)
                                } else {
                                    if (bean.lovely != null && bean.lovely.items != null && bean.lovely.items.size > 0) {
                                        bean.itemType = 1
                                        listData.add(bean)
                                        listAdapter?.addData(bean)
                                        listAdapter?.loadMoreModule?.loadMoreComplete()
                                    }
                                    if (bean.clue_ad != null && bean.clue_ad.size > 0) {
                                        bean.itemType = 4
                                        listData.add(bean)
                                        listAdapter?.addData(bean)
                                        listAdapter?.loadMoreModule?.loadMoreComplete()
                                    }
                                    if (bean.list_ad != null && bean.list_ad.size > 0) {
                                        bean.itemType = 2
                                        listData.add(bean)
                                        listAdapter?.addData(bean)
                                        listAdapter?.loadMoreModule?.loadMoreComplete()
                                    } // 列表廣告
                                    if (bean.news_list != null && bean.news_list.item != null && bean.news_list.item.size > 0) {
                                        bean.itemType = 3
                                        listData.add(bean)
                                        listAdapter?.addData(bean)
                                        listAdapter?.loadMoreModule?.loadMoreComplete()
                                    }
                                }
                            }

                            // On a refresh the adapter data is replaced by the rows collected here
                            // and the list jumps back to the top; on load more the addData calls
                            // have already appended them.
                            if (isRefresh) {
                                findViewById<RecyclerView>(R.id.rv_newhouse)?.scrollToPosition(0)
                                listAdapter?.setNewInstance(listData)
                            }

                            listAdapter?.loadMoreModule?.loadMoreComplete()
                        } else { // list.size()==0
                            if (!isRefresh && !isRecommend) {
                                listWidget?.setLessSubscribe(
                                    listAdapter,
                                    isSubscribe == "1",
                                    subscribeId,
                                    totalRows
                                )
                            }

                            // An empty first page shows the no-results view. Analytics tell a
                            // keyword search apart from a filtered one: searchtype "0" logs a
                            // recommendation event, any other type a filter-no-result event.
                            if (isRefresh) {
                                findViewById<LinearLayout>(R.id.ll_newhouse_list_empty)?.visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_newhouse_flag)?.setImageResource(R.drawable.ic_empty_search)
                                findViewById<TextView>(R.id.tv_newhouse_description)?.text = resources.getString(R.string.empty_message_no_search_result)
                                if (!TextUtils.isEmpty(keyword)) {
                                    MobclickAgent.onEvent(mContext, "xinjiananliebiaoye", "souxun_wujieguotuijianjianan")
                                    NewGaUtils.doSendEvent(
                                        mContext,
                                        "新建案列表頁", "搜尋",
                                        "關鍵字搜索無結果"
                                    )
                                } else if (haveFilterCondition()) {
                                    MobclickAgent.onEvent(
                                        mContext,
                                        "xinjiananliebiaoye", "souxun_shaixuanwujieguo"
                                    )
                                    NewGaUtils.doSendEvent(
                                        mContext,
                                        "新建案列表頁", "搜尋",
                                        if (searchtype == "0") "無結果推薦建案" else "篩選無結果"
                                    )
                                }
                            } else {
                                findViewById<LinearLayout>(R.id.ll_newhouse_list_empty)?.visibility = View.GONE
                            }

                            // Marks the end of paging, so load-more stops firing until the next
                            // refresh.
                            listAdapter?.loadMoreModule?.loadMoreEnd(false)
                        }
                    }
                }
            })
    }

    /**
     * True when any of the first three tab titles differs from its default or any more-filter
     * field is set; a missing expand view also counts as true. Sort and keyword are not counted;
     * for example the title "區域(2)" alone makes it true.
     */
    fun haveFilterCondition(): Boolean {
        return findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand) == null
                || findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand).getTitle(0) != "區域"
                || findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand).getTitle(1) != "單價"
                || findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand).getTitle(2) != "總價"
                || buildstatus != ""
                || shape != ""
                || tag != ""
                || room != ""
                || purpose != ""
                || open_sell_time != ""
    }

    private var commercial_size = 0
    /**
     * Applies the filters passed with "have_condition". The "unitprice" extra fills the unit-price
     * filter (price) and the "price" extra fills total price. A non-empty keyword instead resets
     * every filter to the defaults for city "0" and ignores the other extras.
     */
    private fun setBuildCondition() {
        intent?.extras?.apply {
            val regionId = if (containsKey("regionid")) "" + getString("regionid") else ""
            val sectionid = if (containsKey("sectionid")) "" + getString("sectionid") else ""
            val unitPrice = if (containsKey("price")) "" + getString("price") else ""
            val maxUnitprice = if (containsKey("unitprice")) "" + getString("unitprice") else ""
            val subwayLine = if (containsKey("subway_line")) "" + getString("subway_line") else ""
            val subwayId = if (containsKey("subway_id")) "" + getString("subway_id") else ""
            keyword = if (containsKey("keyword")) "" + getString("keyword") else ""
            if (!TextUtils.isEmpty(keyword)) {
                findViewById<TextView>(R.id.tv_search_context)?.text = if (TextUtils.isEmpty(keyword)) "建案名、位置或區域範圍" else keyword
                clearCache()
                resetCondition(false, false)
                listWidget?.addNewHouseCount(true, keyword)
            } else {
                // The six more-filter values come straight from the extras as comma-separated
                // strings and are shown by setMoreStatus below.
                sort = if (containsKey("o")) "" + getString("o") else "0"
                buildstatus = if (containsKey("buildstatus")) "" + getString("buildstatus") else ""
                room = if (containsKey("room")) "" + getString("room") else ""
                shape = if (containsKey("shape")) "" + getString("shape") else ""
                purpose = if (containsKey("purpose")) "" + getString("purpose") else ""
                open_sell_time = if (containsKey("open_sell_time")) "" + getString("open_sell_time") else ""
                tag = if (containsKey("tag")) "" + getString("tag") else ""
                tag = if (containsKey("tag")) "" + getString("tag") else ""
                var label_area: String? = ""
                var label_unit_price: String? = ""
                var label_total_price: String? = ""
                // An empty region or "0" skips the area branch. Several section ids collapse to a
                // count title, for example a label "A,B" becomes "區域(2)".
                if (!TextUtils.isEmpty(regionId) && regionId != "0") { // 选的区域
                    checkAndUpdateFilterData(1, regionId)
                    label_area =
                        cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionid)
                    label_area = if (!TextUtils.isEmpty(label_area)) {
                        val areaid = label_area!!.split(",".toRegex()).toTypedArray()
                        if (areaid.size >= 2) "區域(" + areaid.size + ")" else label_area
                    } else {
                        label_area
                    }
                    cityValue = regionId
                    townValue = sectionid
                    setExpandTitle(0, if (TextUtils.isEmpty(label_area)) "區域" else label_area, "區域" == label_area)
                    searchtype = "1"
                    // Parses the area data again so that saveLastCity can record the launched
                    // region as the last city.
                    val xmlPraser = NewhouseXMLPraser()
                    xmlPraser.setAddUnLimit(true)
                    val mData: List<TopEntity> = xmlPraser.parser(this@NewHouseHomeListActivity)
                    listWidget?.saveLastCity(mData, cityValue)
                    findViewById<TextView>(R.id.tv_select_city)?.text = PrefUtils.getLastCity(this@NewHouseHomeListActivity)["name"] as CharSequence?
                } else if (!TextUtils.isEmpty(subwayLine) && subwayLine != "0") { // 站
                    ACache.get(this@NewHouseHomeListActivity).put("newhouse_list_select", "2")
                    isSubway = true
                    checkAndUpdateFilterData(2, subwayLine)
                    subway_line = subwayLine
                    cityValue = getNewhousePriceTag(subwayLine)
                    label_area =
                        cityFilterView?.setHistoryValueSelectedNoRequest(1, subwayLine, subwayId)
                    label_area = if (!TextUtils.isEmpty(label_area)) {
                        val stationid = label_area!!.split(",".toRegex()).toTypedArray()
                        if (stationid.size >= 2) "捷運(" + stationid.size + ")" else label_area
                    } else {
                        label_area
                    }
                    setExpandTitle(0, if (TextUtils.isEmpty(label_area)) "區域" else label_area, "區域" == label_area)
                    searchtype = "2"
                    townValue = subwayId
                }
                // Empty or "99" values are skipped, so a custom range cannot be restored from the
                // extras. Otherwise the panel selects the ids and returns their label, and two or
                // more ids show "單價(n)".
                if (!TextUtils.isEmpty(maxUnitprice) && maxUnitprice != "99") { // 单价
                    price = maxUnitprice
                    label_unit_price = priceListFilterView?.setHistoryValueSelected(maxUnitprice)
                    val labelUnitPrice = if ("不限" != label_unit_price && !TextUtils.isEmpty(label_unit_price)) {
                        if (!TextUtils.isEmpty(price)) {
                            val idunit_price = price.split(",".toRegex()).toTypedArray()
                            if (idunit_price.size >= 2) "單價(" + idunit_price.size + ")" else label_unit_price
                        } else {
                            label_unit_price
                        }
                    } else {
                        "單價"
                    }
                    setExpandTitle(1, if (TextUtils.isEmpty(labelUnitPrice)) "單價" else labelUnitPrice, TextUtils.isEmpty(label_unit_price) || "不限" == label_unit_price)
                }
                // Same handling for total price on tab 2, with "總價(n)" for several ids.
                if (!TextUtils.isEmpty(unitPrice) && unitPrice != "99") { // 总价
                    totalPrice = unitPrice
                    label_total_price = totalpriceListFilterView?.setHistoryValueSelected(unitPrice)
                    val labelTotalPrice = if ("不限" != label_total_price && !TextUtils.isEmpty(label_total_price)) {
                        if (!TextUtils.isEmpty(totalPrice)) {
                            val idtotal_price = totalPrice.split(",".toRegex()).toTypedArray()
                            if (idtotal_price.size >= 2) "總價(" + idtotal_price.size + ")" else label_total_price
                        } else {
                            label_total_price
                        }
                    } else {
                        "總價"
                    }
                    setExpandTitle(2, if (TextUtils.isEmpty(labelTotalPrice)) "總價" else labelTotalPrice, TextUtils.isEmpty(label_total_price) || "不限" == label_total_price)
                }
                // Rebuilds the more tab from the fields set above, then restores the sort panel
                // and its icon.
                setMoreStatus()
                sortSingleListFilterView?.setHistoryValueNoSelected(sort)
                setExpandBlack(4, sort == "0")
            }
        }
        // Both the keyword path and the filter path end in a refresh of page 1.
        pageIndex = 1
        loadData(true, false)
    }

    /**
     * Swaps in new option tables for both price panels and clears both price filters and titles.
     * Nothing changes unless both lists are non-null.
     */
    private fun setFilterData(mPriceData: ArrayList<NameValueBean>?, mTotalPriceData: ArrayList<NameValueBean>?) { // 在切换城市时，清空已选中的条件，设置默认的信息
        if (mPriceData != null && mTotalPriceData != null) {
            priceListFilterView?.setListData(mPriceData)
            price = "0"
            minprice = ""
            maxprice = ""
            priceListFilterView?.setDefSortSelected()
            setExpandTitle(1, "單價", true)
            totalpriceListFilterView?.setListData(mTotalPriceData)
            totalPrice = "0"
            minTotalPrice = ""
            maxTotalPrice = ""
            totalpriceListFilterView?.setDefSortSelected()
            setExpandTitle(2, "總價", true)
        }
    }

    /**
     * Syncs the more panel, its tab title and the analytics labels from the six field strings.
     * With all six empty, everything goes back to the defaults and every label becomes "不限".
     */
    private fun setMoreStatus() {
        if (TextUtils.isEmpty(buildstatus) && TextUtils.isEmpty(room) && TextUtils.isEmpty(shape) && TextUtils.isEmpty(
                purpose
            ) && TextUtils.isEmpty(tag) && TextUtils.isEmpty(open_sell_time)
        ) {
            setExpandTitle(3, "更多", true)
            moreListFilterView?.seDefaultMore()
            listWidget?.getGaBundle()?.putString("label_more_build_status", "不限")
            listWidget?.getGaBundle()?.putString("label_more_form", "不限")
            listWidget?.getGaBundle()?.putString("label_more_pattern", "不限")
            listWidget?.getGaBundle()?.putString("label_more_purpose", "不限")
            listWidget?.getGaBundle()?.putString("label_more_time", "不限")
            listWidget?.getGaBundle()?.putString("label_more_tag", "不限")
        } else {
            // Counts every selected id across the fields; for example buildstatus "1,2" plus room
            // "3" gives 3 and the title "更多(3)". The panel is updated without a request and
            // returns the names used for the labels.
            var statusMoreSize = 0
            try { // 建案状态
                if (!TextUtils.isEmpty(buildstatus)) {
                    val build_stateid =
                        buildstatus.split(",".toRegex()).toTypedArray()
                    statusMoreSize = build_stateid.size
                    val curAmount = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_build_state",
                        buildstatus,
                        ListMoreData.getBuildStateData()
                    )
                    if (curAmount != null) listWidget?.getGaBundle()?.putString("label_more_build_status", curAmount.toString().replace("[", "").replace("]", "").replace(" ".toRegex(), ""))
                }
                // 格局
                if (!TextUtils.isEmpty(room)) {
                    val roomid = room.split(",".toRegex()).toTypedArray()
                    statusMoreSize += roomid.size
                    val curAmount = moreListFilterView?.setFilterMoreMultiNoRequest(
                        "type_value_pattern",
                        room,
                        ListMoreData.getPatternData()
                    )
                    if (curAmount != null) listWidget?.getGaBundle()?.putString("label_more_pattern", curAmount.toString().replace("[", "").replace("]", "").replace(" ".toRegex(), ""))
                }
                // 類型
                if (!TextUtils.isEmpty(shape)) {
                    val shapeid = shape.split(",".toRegex()).toTypedArray()
                    statusMoreSize += shapeid.size
                    val curAmount = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_form", shape, ListMoreData.getFormData())
                    if (curAmount != null) listWidget?.getGaBundle()?.putString("label_more_form", curAmount.toString().replace("[", "").replace("]", "").replace(" ".toRegex(), ""))
                }
                // 用途
                if (!TextUtils.isEmpty(purpose)) {
                    val purposeid = purpose.split(",".toRegex()).toTypedArray()
                    statusMoreSize += purposeid.size
                    val curAmount = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_purpose", purpose, ListMoreData.getMainPurpose())
                    if (curAmount != null) listWidget?.getGaBundle()?.putString("label_more_purpose", curAmount.toString().replace("[", "").replace("]", "").replace(" ".toRegex(), ""))
                }
                // 標籤
                if (!TextUtils.isEmpty(tag)) {
                    val tagid = tag.split(",".toRegex()).toTypedArray()
                    statusMoreSize += tagid.size
                    val curAmount = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_build_label", tag, ListMoreData.getBuildLabel(this))
                    if (curAmount != null) listWidget?.getGaBundle()?.putString("label_more_tag", curAmount.toString().replace("[", "").replace("]", "").replace(" ".toRegex(), ""))
                }
                // 開賣時間
                if (!TextUtils.isEmpty(open_sell_time)) {
                    val open_sell_timeid = open_sell_time.split(",".toRegex()).toTypedArray()
                    statusMoreSize += open_sell_timeid.size
                    val curAmount = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_build_time", open_sell_time, ListMoreData.getBuildTime())
                    if (curAmount != null) listWidget?.getGaBundle()?.putString("label_more_time", curAmount.toString().replace("[", "").replace("]", "").replace(" ".toRegex(), ""))
                }
            } catch (e: Exception) {
            }

            // A count of 1 still shows plain "更多"; only 0 uses the default color.
            setExpandTitle(3, if (statusMoreSize == 1 || statusMoreSize == 0) "更多" else "更多($statusMoreSize)", statusMoreSize == 0)
        }
    }

    /**
     * Resets only the panels' on-screen selections; the filter fields are left unchanged.
     */
    private fun clearCache() {
        cityFilterView?.setDefaultSelected()
        priceListFilterView?.setDefSortSelected()
        totalpriceListFilterView?.setDefSortSelected()
        moreListFilterView?.seDefaultMore()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
        finishPage()
    }

    /**
     * For launches from applink_detail, splash or from_push, MainActivity is started before this
     * activity finishes.
     */
    private fun finishPage() {
        if (from == "applink_detail" || from == "splash" || from == "from_push") startActivity(Intent(this@NewHouseHomeListActivity, MainActivity::class.java))
        finish()
    }

    /**
     * Chooses the price option tables for a new area or subway line, and must be called before
     * cityValue is updated. Area mode: the same city does nothing; "0" or "1" load the Taipei
     * tables and "3" the Xinbei tables; any other city loads the general tables only when leaving
     * "0", "1" or "3", so moving between two other cities keeps the current price picks.
     */
    private fun checkAndUpdateFilterData(superValue: Int, cityid: String) {
        val mTaipeiPriceData = MockNewHouseData.mockTaipeiPriceData()
        val mXinbeiPriceData = MockNewHouseData.mockXinbeiPriceData()
        val mTaiwanPriceData = MockNewHouseData.mockNormalPriceData()
        val mTaipeiTotalPriceData = MockNewHouseData.mockTaipeiTotalPriceData()
        val mXinbeiTotalPriceData = MockNewHouseData.mockXinbeiTotalPriceData()
        val mTaiwanTotalPriceData = MockNewHouseData.mockNormalTotalPriceData()
        if (superValue == 1) {
            if (cityValue != cityid) {
                when (cityid) {
                    "0", "1" -> {
                        setFilterData(mTaipeiPriceData, mTaipeiTotalPriceData)
                        return
                    }
                    "3" -> {
                        setFilterData(mXinbeiPriceData, mXinbeiTotalPriceData)
                        return
                    }
                }
                if (!TextUtils.isEmpty(cityValue) && (cityValue == "1" || cityValue == "3" || cityValue == "0")) {
                    setFilterData(mTaiwanPriceData, mTaiwanTotalPriceData)
                }
            }
        } else {
            // Subway mode: nothing changes when the line's price tag equals the current cityValue.
            // Otherwise the line's price tag is checked against the same special ids, and the
            // general tables load only when cityValue was "1" or "3".
            if (getNewhousePriceTag(cityid) == cityValue) return

            when (getNewhousePriceTag(cityid)) {
                "0", "1" -> {
                    setFilterData(mTaipeiPriceData, mTaipeiTotalPriceData)
                    return
                }
                "3" -> {
                    setFilterData(mXinbeiPriceData, mXinbeiTotalPriceData)
                    return
                }
            }
            if (!TextUtils.isEmpty(cityValue) && (cityValue == "1" || cityValue == "3")) {
                setFilterData(mTaiwanPriceData, mTaiwanTotalPriceData)
            }
        }
    }

    /**
     * Returns the area filters, but only while the cache is in area mode ("1"); in subway mode the
     * map is empty. Room, tag, sort and keyword are not included.
     */
    fun getFilterMap(): HashMap<String, String> {
        val cache: ACache = ACache.get(this)
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(cache.getAsString("newhouse_list_select")) && cache.getAsString("newhouse_list_select") == "1") {
            map["regionid"] = cityValue
            map["sectionid"] = townValue
            map["buildstatus"] = buildstatus
            map["unitprice"] = price
            map["unitmaxprice"] = maxprice
            map["unitminprice"] = minprice
            map["price"] = totalPrice
            map["maxprice"] = maxTotalPrice
            map["minprice"] = minTotalPrice
            map["shape"] = shape
            map["purpose"] = purpose
            map["open_sell_time"] = open_sell_time
        }
        return map
    }

    /**
     * Full snapshot of the current query. It splits region and subway slots the same way loadData
     * does, so the map matches what was last requested.
     */
    fun getAllFilterMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["regionid"] = if (isSubway) "" else cityValue
        map["sectionid"] = if (isSubway) "" else townValue
        map["subway_line"] = if (isSubway) subway_line else ""
        map["subway_id"] = if (isSubway) townValue else ""
        map["buildstatus"] = buildstatus
        map["unitprice"] = price
        map["unitmaxprice"] = maxprice
        map["unitminprice"] = minprice
        map["price"] = totalPrice
        map["maxprice"] = maxTotalPrice
        map["minprice"] = minTotalPrice
        map["shape"] = shape
        map["purpose"] = purpose
        map["open_sell_time"] = open_sell_time
        map["room"] = room
        map["tag"] = tag
        map["buildstatus"] = buildstatus
        map["searchtype"] = searchtype
        map["keywords"] = keyword
        return map
    }
}
