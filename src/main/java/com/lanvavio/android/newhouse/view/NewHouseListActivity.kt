/*
 * Shows a paged, filterable list of new-building projects under a five-tab dropdown bar, in the
 * tab order area or subway line, unit price, total price, More options and sort. Each filter lives
 * in a private string field. A tab listener updates that field, the tab title and the analytics
 * bundle, resets pageIndex to 1 and calls loadData, which builds NewHouseListRequest from all the
 * fields and fills the adapter. onCreate may hand off at once to NewHouseHomeListActivity.
 * Otherwise it runs initView, initExpandTabView and initData in that order, because initData
 * writes into the filter views that initExpandTabView creates. onDestroy saves part of the current
 * condition to ACache, and setCacheCondition restores it on a later visit.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.tool.HouseHelper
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
import com.lanvavio.android.house591.widget.LocationRemarkWidget
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseNewListAdapter
import com.lanvavio.android.newhouse.model.ListMoreData
import com.lanvavio.android.newhouse.model.MockNewHouseData
import com.lanvavio.android.newhouse.model.NewHouseNewListBean
import com.lanvavio.android.newhouse.request.NewHouseListRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.manager.NewHouseListAdWidget
import com.lanvavio.android.newhouse.view.manager.NewHouseListWidget
import com.lanvavio.android.newhouse.view.manager.NewListFilterMoreView
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.SharedPreferencesUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_newhouse_list.*
import kotlin.jvm.JvmField
import org.json.JSONObject

/**
 * 新房列表
 */
@Route(path = "/newhouse/housinglist")
class NewHouseListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set to this in onCreate only after the redirect check, so it stays null if the activity
     * hands off to NewHouseHomeListActivity.
     */
    private var mContext: Context? = null
    /**
     * Created in onCreate before any init method runs. Statistics, detail navigation, phone calls
     * and the subscribe and recommend headers all go through it.
     */
    private var listWidget: NewHouseListWidget? = null

    /**
     * 导航栏城市类型
     */
    private var searchtype = "0"

    /**
     * 城市Id
     */
    private var cityValue = ""

    /**
     * 捷运路线Id
     */
    private var subway_line = ""

    /**
     * Comma-separated town ids in district mode, or station ids in subway mode. loadData puts it
     * into the district slot or the subway slot of the request depending on isSubway.
     */
    private var townValue = ""
    /**
     * All five filter views are created in initExpandTabView and stay null before that. Calls made
     * through ?. earlier do nothing.
     */
    private var cityFilterView: ThreeListFilterView? = null
    private var priceListFilterView: SingleGridViewListMultiFilterView? = null
    private var totalpriceListFilterView: SingleGridViewListMultiFilterView? = null
    private var moreListFilterView: NewListFilterMoreView? = null
    private var sortSingleListFilterView: SingleListFilterView? = null
    /**
     * 房屋单价
     */
    private var price = ""
    /**
     * Bounds of a custom unit-price range. When either is non-zero, price is set to the marker
     * "99" and these two carry the range.
     */
    private var minprice = ""
    private var maxprice = ""
    /**
     * 房屋总价
     */
    private var totalPrice = ""
    /**
     * Bounds of a custom total-price range, used in the same way as minprice and maxprice.
     */
    private var minTotalPrice = ""
    private var maxTotalPrice = ""
    /**
     * These six More-panel fields hold comma-separated values. An empty string means no
     * restriction, and setMoreStatus counts values across all six.
     */
    private var buildstatus = ""
    private var shape = ""
    private var room = ""
    private var purpose = ""
    private var tag = ""
    private var open_sell_time = ""
    /**
     * "0" is the default sort. setExpandBlack shows the normal sort icon only for this value.
     */
    private var sort = "0"
    /**
     * Sent with every request. It is filled from the start extras or from a later list_keyword
     * intent.
     */
    private var keyword = ""
    private var commercial_size = 0
    private var layoutManage: LinearLayoutManager? = null
    private var listAdapter: NewHouseNewListAdapter? = null

    /**
     * JSON condition text, injected by ARouter and overwritten from the extras in initData. A
     * non-empty value makes setBuildCondition(false) parse it, and it must be a valid JSON object
     * or JSONObject throws.
     */
    @Autowired(name = "options")
    @JvmField
    var options: String = ""

    /**
     * Entry marker that picks the start-up path in initData and decides in finishPage whether
     * MainActivity is launched on exit. initMarkWidget also reads it.
     */
    @Autowired(name = "from")
    @JvmField
    var from: String = ""
    @Autowired(name = "act_device_type")
    @JvmField
    var act_device_type: String = ""
    @Autowired(name = "act_device_category")
    @JvmField
    var act_device_category: String = ""

    /**
     * Read from the extras and only passed on to sendStatisticsBehavior.
     */
    private var where_from = ""
    /**
     * One-based page number. Every filter change and refresh sets it to 1 before loading, and
     * load-more increments it first, so the second request asks for page 2.
     */
    private var pageIndex = 1
    /**
     * Stays false until the first onResume finishes. The resume-only counters therefore skip the
     * first showing and fire only when the user returns.
     */
    private var isResume = false
    /**
     * True once a subway line is chosen. It moves the request to the subway fields, replaces the
     * list ad with clearAd and drops the city prefix from analytics labels.
     */
    private var isSubway = false
    /**
     * Set on every non-empty refresh from the server's recommend flag. A later empty page calls
     * setLessSubscribe only while this is false.
     */
    private var isRecommend = false
    private var locationRemarkWidget: LocationRemarkWidget? = null
    private var listAdWidget: NewHouseListAdWidget? = null

    /**
     * Swaps the option sets of the unit-price and total-price tabs when the chosen area needs a
     * different set, and setFilterData then resets both price filters to unlimited. With
     * superValue 1, cityid is a district id compared with cityValue. Otherwise it is a subway line
     * id whose getNewhousePriceTag result is compared, because cityValue holds that tag in subway
     * mode. An unchanged value returns early so a re-pick keeps the current price choices.
     * Example: cityValue "1" and district "3" load the xin sets and reset price and totalPrice to
     * "0".
     */
    private fun checkAndUpdateFilterData(superValue: Int, cityid: String) {
        val taiPriceData: ArrayList<NameValueBean>? = MockNewHouseData.mockTaipeiPriceData()
        val xinPriceData: ArrayList<NameValueBean>? = MockNewHouseData.mockXinbeiPriceData()
        val normalPriceData: ArrayList<NameValueBean>? = MockNewHouseData.mockNormalPriceData()
        val taiTotalPriceData: ArrayList<NameValueBean>? = MockNewHouseData.mockTaipeiTotalPriceData()
        val xinTotalPriceData: ArrayList<NameValueBean>? = MockNewHouseData.mockXinbeiTotalPriceData()
        val normalTotalData: ArrayList<NameValueBean>? = MockNewHouseData.mockNormalTotalPriceData()
        if (superValue == 1) {//行政区
            if (cityValue == cityid) {
                return
            }
            when (cityid) {
                "0", "1" -> setFilterData(taiPriceData, taiTotalPriceData)
                "3" -> setFilterData(xinPriceData, xinTotalPriceData)
                else -> if (!TextUtils.isEmpty(cityValue) && (cityValue == "1" || cityValue == "3" || cityValue == "0")) {
                    // Switches back to the normal sets only when the previous value was one of the
                    // specially priced ids. Otherwise the normal sets are already loaded:
                    // cityValue "7" followed by district "5" changes nothing.
                    setFilterData(normalPriceData, normalTotalData)
                }
            }
        } else { //捷运
            // Unlike the district branch, the else case below does not treat a previous cityValue
            // of "0" as needing a switch.
            if (getNewhousePriceTag(cityid) == cityValue) {
                return
            }
            when (getNewhousePriceTag(cityid)) {
                "0", "1" -> setFilterData(taiPriceData, taiTotalPriceData)
                "3" -> setFilterData(xinPriceData, xinTotalPriceData)
                else -> if (!TextUtils.isEmpty(cityValue) && (cityValue == "1" || cityValue == "3")) {
                    setFilterData(normalPriceData, normalTotalData)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light-status-bar flag exists only from API 23, so older devices keep the default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var decorView = getWindow().getDecorView()
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        // Reads the extra directly, because the field from is only reassigned later in initData.
        val from = intent?.extras?.getString("from")
        // Unless the caller passes a ready condition, the last chosen city decides which list is
        // shown. housing_index_region is a comma-separated city-id list that defaults to "8" when
        // nothing is cached. Example: a cached "1,3" with last city "3" redirects.
        if (from != "have_condition") {
            val cityId = PrefUtils.getLastCity(this)["id"] as String?
            val aCache = ACache.get(this)
            val housingRegion = if (!TextUtils.isEmpty(aCache.getAsString("housing_index_region"))) aCache.getAsString("housing_index_region") else "8"
            if (housingRegion.split(",").contains(cityId)) {
                // The extras are copied to the new intent so the home list gets the same
                // parameters. The return skips all setup, so listWidget and the filter views stay
                // null. onDestroy then sees an empty cityValue and blanks the newhouse_temp cache
                // keys.
                finish()
                overridePendingTransition(R.anim.community_draw_exit, R.anim.community_draw_exit)
                var intent = Intent(this, NewHouseHomeListActivity::class.java)
                if (getIntent() != null) {
                    val extras = getIntent().extras
                    if (extras != null) intent.putExtras(extras)
                }
                startActivity(intent)
                return
            }
        }

        // The order matters. Filter views must exist before initData writes into them, and
        // initData fills from, where_from and the device fields that the statistics call below
        // sends.
        mContext = this
        listWidget = NewHouseListWidget(this)
        initView()
        initExpandTabView()
        initData()
        initMarkWidget()
        listWidget?.sendStatisticsBehavior(this.from, where_from, act_device_type, act_device_category)
        NewHouseCountUtil.addNewHouseCount(this@NewHouseListActivity, "1", "", "")
    }

    /*初期化LocationRemarkWidget*/
    private fun initMarkWidget() {
        // The location remark is only set up for these entry markers.
        if (from == "applink_detail" || from == "splash" || from == "ad" || from == "push") {
            val expandTabViewOtherByBusiness: ExpandTabViewOtherByBusiness = findViewById(R.id.newhouse_expand)
            locationRemarkWidget = LocationRemarkWidget(this, expandTabViewOtherByBusiness)
            val llRoot: LinearLayout? = findViewById(R.id.ll_root)
            // Any touch on the root closes the remark dialog. Returning false leaves the touch
            // unconsumed so the views underneath still get it.
            llRoot?.setOnTouchListener { v, event ->
                locationRemarkWidget?.closeRemarkDialog()
                false
            }
            locationRemarkWidget?.handleLocationRemark()
        }
    }


    /**
     * Copies the known extras into fields, using defaults for missing keys. The template turns a
     * present but null extra into the text "null". It then picks one condition source in priority
     * order: the have_condition extras, the options JSON, a keyword, the cached condition when
     * from is home, or else the last chosen city.
     */
    private fun initData() {
        intent?.run {
            extras?.run {
                searchtype = if (containsKey("searchtype")) "${getString("searchtype")}" else "0"
                options = if (containsKey("options")) "${getString("options")}" else ""
                from = if (containsKey("from")) "${getString("from")}" else ""
                where_from = if (containsKey("where_from")) "${getString("where_from")}" else ""
                act_device_type = if (containsKey("act_device_type")) "${getString("act_device_type")}" else ""
                act_device_category = if (containsKey("act_device_category")) "${getString("act_device_category")}" else ""
                keyword = if (containsKey("keyword")) "${getString("keyword")}" else ""
            }
        }
        // The value "1" marks district mode in the cache, and picking a subway line later writes
        // "2". getFilterMap returns values only while this is "1".
        ACache.get(this@NewHouseListActivity).put("newhouse_list_select", "1")
        val per = HouseHelper(this@NewHouseListActivity)
        per.setChannelId("8")
        // Returns every filter view to its default before any condition source is applied, so no
        // stale selection remains.
        clearCache()
        if (from == "have_condition") {
            setBuildCondition(true)
        } else if (!TextUtils.isEmpty(options)) {
            setBuildCondition(false)
        } else if (!TextUtils.isEmpty(keyword)) {
            tv_search_context?.text = keyword
            clearCache()
            // isHomeCity false resets the area to "0". isRequest false avoids a double load,
            // because loadData is called explicitly just below.
            resetCondition(isHomeCity = false, isRequest = false)
            pageIndex = 1
            loadData(true, false, false)
            listWidget?.addNewHouseCount(true, keyword)
        } else {
            var aCache = ACache.get(this@NewHouseListActivity)
            var city = aCache.getAsString("newhouse_temp_regionid")
            // The cached region comes from an earlier onDestroy, which only stores ids that
            // StringUtils.isTaiWanSevenCity accepts.
            if (from == "home" && StringUtils.isTaiWanSevenCity(city)) {
                setCacheCondition()
            } else {
                // The last-city map must hold both id and name, or the !! casts throw.
                // checkAndUpdateFilterData runs before cityValue is set, so it compares against
                // the initial empty value. Example: with cityValue "" and id "5", no branch
                // matches and the default normal price sets stay.
                val cityId = PrefUtils.getLastCity(this@NewHouseListActivity)["id"]!! as String
                checkAndUpdateFilterData(1, cityId)
                cityValue = PrefUtils.getLastCity(this@NewHouseListActivity)["id"]!! as String
                val cityStr = PrefUtils.getLastCity(this@NewHouseListActivity)["name"]!! as String
                cityFilterView?.setHistoryValueSelected(0, cityValue, "0")
                var showCityStr = cityStr
                // The all-Taiwan choice shows the generic area title in the default colour instead
                // of its own name.
                if (showCityStr == "全台灣") {
                    showCityStr = "區域"
                }
                setExpandTitle(0, showCityStr, cityStr == "全台灣")
            }
        }
        // Records that the list mode, not the map, was last used, in the shared preferences file
        // named here.
        val utils = SharedPreferencesUtils(this@NewHouseListActivity, "house591")
        utils.set("current_list_mode", "list_mode")
        utils.save()
    }

    /**
     * 筛选初始化
     */
    private fun initExpandTabView() {
        // The two lists are parallel, and each item's index becomes the tab position used by
        // setExpandTitle and setExpandBlack: 0 area, 1 unit price, 2 total price, 3 More, 4 sort.
        val mViewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()

        val praser = NewhouseXMLPraser()
        praser.setAddUnLimit(true)
        val allCitys = praser.parser(this@NewHouseListActivity)

        if (allCitys != null && allCitys.size > 0) {
            cityFilterView = ThreeListFilterView(this, "區域", allCitys, if (searchtype == "2") 1 else 0, 0, 0)
            mTextArray.add("區域")
            mViewArray.add(cityFilterView!!)
        }

        // Both price tabs start with the normal option sets. checkAndUpdateFilterData replaces
        // them once the area needs the Taipei or xin sets.
        priceListFilterView = SingleGridViewListMultiFilterView(this, MockNewHouseData.mockNormalPriceData(), "單價", true, false, true, "萬/坪", R.drawable.bg_conner_2478d2, ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2), R.drawable.bg_conner_blue3)
        mTextArray.add("單價")
        mViewArray.add(priceListFilterView!!)

        totalpriceListFilterView = SingleGridViewListMultiFilterView(this, MockNewHouseData.mockNormalTotalPriceData(), "總價", true, false, true, "萬", R.drawable.bg_conner_2478d2, ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2), R.drawable.bg_conner_blue3)
        mTextArray.add("總價")
        mViewArray.add(totalpriceListFilterView!!)

        // The More panel keeps its own state in the separate newhouse_filter_cache preferences
        // file.
        moreListFilterView = NewListFilterMoreView(this, SharedPreferencesUtil("newhouse_filter_cache", this))
        mTextArray.add("更多")
        mViewArray.add(moreListFilterView!!)

        // The sort tab has an empty title. Its state is shown only through the icon that
        // setExpandBlack sets.
        sortSingleListFilterView = SingleListFilterView(this, MockNewHouseData.mockSortData(), "", true)
        mTextArray.add("")
        mViewArray.add(sortSingleListFilterView!!)

        newhouse_expand?.setValue(mTextArray, mViewArray, false, true)
        newhouse_expand?.setIconDrawable(R.drawable.arrow_down_presssed_newhouse)
        newhouse_expand?.setOnButtonClickListener(object : ExpandTabViewOtherByBusiness.OnButtonClickListener {
            /**選择标题时触发*/
            override fun onClick(selectPosition: Int) {

                // Before a popup opens, the price tabs are reselected from the current field
                // values, so the popup matches the state even after resetCondition or
                // setFilterData changed it. Each tap also sends an analytics event with the
                // city-name prefix unless a subway line is active.
                when (selectPosition) {
                    0 -> {
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選", "區域")

                    }
                    1 -> {
                        priceListFilterView?.setHistoryValueSelected(price)
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選", "單價")
                    }
                    2 -> {
                        totalpriceListFilterView?.setHistoryValueSelected(totalPrice)
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選", "總價")
                    }
                    3 -> {
                        moreListFilterView?.initMorePosition()
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選", "更多")
                    }
                    4 -> {
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選" else "篩選", "排序")
                    }
                }
            }

            override fun onCancel(selectPosition: Int) {
            }
        })

        cityFilterView?.setOnSelectListener(object :
                ThreeListFilterView.OnSelectListener {
            /**
             * supervalue：1=行政区，2=捷运路线
             */
            override fun getValue(showText: String, supervalue: String, cityvalue: String, townvalue: String) {
                // Starts as the picked id. In subway mode it is replaced by the
                // getNewhousePriceTag result, which becomes cityValue, while the raw line id goes
                // into subway_line.
                var subwayTagId = cityvalue
                val aCache = ACache.get(this@NewHouseListActivity)
                if (supervalue == "1") {//行政区
                    aCache.put("newhouse_list_select", "1")
                    isSubway = false
                    aCache.put("newhouseCity", cityvalue)
                    listWidget?.saveLastCity(allCitys, cityvalue)
                    // Called before cityValue is updated further down, so the comparison inside
                    // sees the previous area.
                    checkAndUpdateFilterData(1, cityvalue)
                    // Outside the listed district ids, the value "1" is dropped from tag and the
                    // More panel is redrawn. Example: tag "1,4" becomes "[4]" from the list and
                    // then "4" after stripping; tag "1" becomes "[]" and then "".
                    if (cityvalue != "1" && cityvalue != "3" && cityvalue != "6" && cityvalue != "8" && cityvalue != "17" && cityvalue != "0") {
                        if (!TextUtils.isEmpty(tag)) {
                            val mutableList = tag.split(",").toMutableList()
                            mutableList.remove("1")
                            tag = mutableList.toString().replace("[", "").replace("]", "").replace(" ", "")
                            moreListFilterView?.clearViewStatus()
                            setMoreStatus()
                        }
                    }
                } else if (supervalue == "2") {//捷运路线
                    aCache.put("newhouse_list_select", "2")
                    isSubway = true
                    checkAndUpdateFilterData(2, cityvalue)
                    subway_line = cityvalue
                    subwayTagId = getNewhousePriceTag(cityvalue)
                }
                var tabShowText = showText
                // The area title is grey only for the all-area district "0". Any other pick is
                // shown in the theme colour.
                setExpandTitle(0, tabShowText, supervalue == "1" && cityvalue == "0")

                // This is the same hand-off rule as in onCreate, applied to a newly picked
                // district. The have_condition marker is blanked in the forwarded extras, and
                // return skips the reload.
                if (supervalue == "1") {
                    val housingRegion = if (!TextUtils.isEmpty(aCache.getAsString("housing_index_region"))) aCache.getAsString("housing_index_region") else "8"
                    if (housingRegion.split(",").contains(subwayTagId)) {
                        finish()
                        overridePendingTransition(R.anim.community_draw_exit, R.anim.community_draw_exit)
                        val intent = Intent(this@NewHouseListActivity, NewHouseHomeListActivity::class.java)
                        this@NewHouseListActivity.intent?.extras?.run {
                            if (getString("from") == "have_condition") {
                                putString("from", "")
                            }
                            intent.putExtras(this)
                        }
                        startActivity(intent)
                        return
                    }
                }

                // For a district pick, town names are joined with commas into label_area, and one
                // event is sent per town. Example: towns "12,15" give "NameA,NameB" and two
                // events.
                var label_area = ""
                if (cityvalue == "0") {
                    NewGaUtils.doSendEvent(this@NewHouseListActivity, "新建案列表頁", "篩選_區域", "全台灣")
                } else if (supervalue == "1" && !TextUtils.isEmpty(cityvalue) && !TextUtils.isEmpty(townvalue)) {
                    val townIdArr = townvalue.split(",")
                    if (townIdArr.isNotEmpty()) {
                        for (town in townIdArr.indices) {
                            val townName = cityFilterView!!.getTownName(townIdArr[town])
                            label_area += townName + if (town == townIdArr.size - 1) "" else ","
                            NewGaUtils.doSendEvent(this@NewHouseListActivity, "新建案列表頁", "${cityFilterView!!.getCityName(cityvalue)}篩選_區域", "${cityFilterView!!.getCityName(cityvalue)}_$townName")
                        }
                    }
                    listWidget?.getGaBundle()?.putString("label_area", label_area)
                } else if (supervalue == "2" && !TextUtils.isEmpty(cityvalue) && !TextUtils.isEmpty(townvalue)) {
                    val townIdArr = townvalue.split(",")
                    for (town in townIdArr.indices) {
                        NewGaUtils.doSendEvent(this@NewHouseListActivity, "新建案列表頁", "篩選_捷運", "${cityFilterView!!.getCityName(cityvalue)}_${cityFilterView!!.getTownName(townIdArr[town])}")
                    }
                }
                // Fields are committed only after the analytics above, which still read the
                // previous cityValue through StringUtils.getCityNamegByID.
                searchtype = supervalue
                cityValue = subwayTagId
                townValue = townvalue

                pageIndex = 1
                loadData(true, false, false)
            }
        })

        priceListFilterView?.setOnSelectListener(object :
                SingleGridViewListMultiFilterView.OnSelectListener {
            // Title rules: unlimited shows the plain tab name, and two or more options show the
            // count, so ["2","3"] gives "單價(2)". With no custom range, price is the joined values,
            // here "2,3". A custom range of 30 to 50 sets price to "99" with minprice "30" and
            // maxprice "50". Because min 0 and max 0 mean no range, a range of 0 to 0 cannot be
            // expressed.
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                // A null or empty text ignores the callback completely, with no title change and
                // no reload.
                if (showText.isNullOrEmpty()) return

                var tabShowText = showText
                if ("不限" == tabShowText) {
                    tabShowText = "單價"
                }
                if (valueList.size >= 2) {
                    tabShowText = "單價(${valueList.size})"
                }
                setExpandTitle(1, tabShowText, "不限" == showText)

                var label_unit_price: String
                if (nameList.size > 0) {
                    label_unit_price = ""
                    for (i in nameList.indices) {
                        if (nameList[i] != "不限") {
                            NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (isSubway) "篩選_單價" else StringUtils.getCityNamegByID(cityValue) + "篩選_單價", nameList[i])
                        }
                        label_unit_price += nameList[i] + (if (i == nameList.size - 1) "" else ",")
                    }
                } else if (min == 0 && max == 0) {
                    label_unit_price = "不限"
                } else {
                    NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選_單價" else "篩選_單價", "自定義")
                    label_unit_price = "自定義($min-${max}萬/坪)"
                }
                listWidget?.getGaBundle()?.putString("label_unit_price", label_unit_price)
                price = if (min == 0 && max == 0) {
                    valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                } else {
                    "99"
                }
                minprice = "$min"
                maxprice = "$max"

                pageIndex = 1
                loadData(true, false, false)
            }

            // Makes the dropdown's popup focusable when the panel reports a click.
            override fun onClick() {
                newhouse_expand?.setPopupWindowFocus(true)
            }
        })

        totalpriceListFilterView?.setOnSelectListener(object :
                SingleGridViewListMultiFilterView.OnSelectListener {
            // Follows the same rules as the unit-price listener but writes totalPrice,
            // minTotalPrice and maxTotalPrice, and its custom label ends in 萬.
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                if (showText.isNullOrEmpty()) return

                var tabShowText = showText
                if ("不限" == tabShowText) {
                    tabShowText = "總價"
                }
                if (valueList.size >= 2) {
                    tabShowText = "總價(${valueList.size})"
                }
                setExpandTitle(2, tabShowText, "不限" == showText)

                var label_total_price: String
                if (nameList.size > 0) {
                    label_total_price = ""
                    for (i in nameList.indices) {
                        if (nameList[i] != "不限") {
                            NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (isSubway) "篩選_總價" else StringUtils.getCityNamegByID(cityValue) + "篩選_總價", nameList[i])
                        }
                        label_total_price += nameList[i] + (if (i == nameList.size - 1) "" else ",")
                    }
                } else if (min == 0 && max == 0) {
                    label_total_price = "不限"
                } else {
                    NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選_總價" else "篩選_總價", "自定義")
                    label_total_price = "自定義($min-${max}萬)"
                }
                listWidget?.getGaBundle()?.putString("label_total_price", label_total_price)
                totalPrice = if (min == 0 && max == 0) {
                    valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                } else {
                    "99"
                }
                minTotalPrice = "$min"
                maxTotalPrice = "$max"
                pageIndex = 1
                loadData(true, false, false)
            }

            override fun onClick() {
                newhouse_expand?.setPopupWindowFocus(true)
            }
        })

        moreListFilterView?.setListener(object : NewListFilterMoreView.OnConfirmListener {
            /**
             * 更多筛选
             */
            override fun onConfirmListener(showText: String?, map: HashMap<String, String>?, list: ArrayList<String>?, map1: HashMap<String, ArrayList<String>>?, isDefault: Boolean) {
                if (map == null) return
                var label_more: String? = "更多"
                if (list != null && list.size > 0) {
                    for (i in list.indices) {
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", if (isSubway) "篩選_更多" else StringUtils.getCityNamegByID(cityValue) + "篩選_更多", list[i])
                    }
                    label_more = if (list.size == 1) "更多" else {
                        "更多(${list.size})"
                    }
                    setExpandTitle(3, label_more, isDefault)
                } else {
                    setExpandTitle(3, label_more, isDefault)
                }
                if (map1 != null) {
                    // Each group's name list becomes comma text by stripping brackets and spaces,
                    // so ["A", "B"] becomes "A,B". A missing group is labelled "不限".
                    listWidget?.getGaBundle()?.putString("label_more_build_status", if (map1["build_status"] == null) "不限" else "${map1["build_status"]}".replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    listWidget?.getGaBundle()?.putString("label_more_form", if (map1["shape"] == null) "不限" else "${map1["shape"]}".replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    listWidget?.getGaBundle()?.putString("label_more_pattern", if (map1["room"] == null) "不限" else "${map1["room"]}".replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    listWidget?.getGaBundle()?.putString("label_more_purpose", if (map1["purpose"] == null) "不限" else "${map1["purpose"]}".replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    listWidget?.getGaBundle()?.putString("label_more_tag", if (map1["tag"] == null) "不限" else "${map1["tag"]}".replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    listWidget?.getGaBundle()?.putString("label_more_time", if (map1["open_sell_time"] == null) "不限" else "${map1["open_sell_time"]}".replace("[", "").replace("]", "").replace(Regex(" "), ""))
                }
                // A key missing from map clears its field, so every confirm replaces all six More
                // fields rather than merging with them.
                buildstatus = if (map.containsKey("buildstatus")) map["buildstatus"]!! else ""
                shape = if (map.containsKey("shape")) map["shape"]!! else ""
                room = if (map.containsKey("room")) map["room"]!! else ""
                purpose = if (map.containsKey("purpose")) map["purpose"]!! else ""
                open_sell_time = if (map.containsKey("open_sell_time")) map["open_sell_time"]!! else ""
                tag = if (map.containsKey("tag")) map["tag"]!! else ""
                pageIndex = 1
                loadData(true, false, false)
            }

        })

        sortSingleListFilterView?.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            // Position 0 is the default sort and keeps the normal icon. values is the request code
            // stored in sort. The default sort sends no GA event, but it does send the Umeng
            // event.
            override fun getValue(showText: String, position: Int, values: String) {
                setExpandBlack(4, position == 0)
                MobclickAgent.onEvent(this@NewHouseListActivity, "xinjiananliebiaoye", "paixu_" + PinYinUtil.getPingYin(showText))
                if (showText != "預設排序") {
                    NewGaUtils.doSendEvent(this@NewHouseListActivity, "新建案列表頁", if (!isSubway) StringUtils.getCityNamegByID(cityValue) + "篩選_排序" else "篩選_排序", showText)
                }
                listWidget?.addNewHouseCount(false, "")
                sort = values
                pageIndex = 1
                loadData(true, false, false)
            }
        })
    }

    private fun initView() {
        iv_back?.setOnClickListener(this)
        ll_search?.setOnClickListener(this)
        tv_map?.setOnClickListener(this)
        // The same layout manager is passed to the listWidget counters so they can read the
        // visible range.
        layoutManage = LinearLayoutManager(mContext)
        layoutManage?.orientation = LinearLayoutManager.VERTICAL
        rv_newhouse?.layoutManager = layoutManage
        val list: ArrayList<NewHouseNewListBean.Data>? = arrayListOf()
        // The adapter starts empty, and loadData fills it. listAdWidget receives the same adapter
        // so it can place its ad rows.
        listAdapter = NewHouseNewListAdapter(this, list)
        rv_newhouse?.adapter = listAdapter
        listAdWidget = NewHouseListAdWidget(this, listAdapter)
        // The page is incremented before the request, so a failed load-more still leaves pageIndex
        // advanced.
        listAdapter?.loadMoreModule?.setOnLoadMoreListener {
            pageIndex++
            loadData(false, isSilent = false, fromCondition = false)
        }

        // BaseQuickAdapter only reports child clicks for ids registered here, so a new clickable
        // area in a row must be added to this list.
        listAdapter?.addChildClickViewIds(R.id.rl_taipei_content_top, R.id.rl_taipei_content_bottom,
                R.id.rl_taizhong_content_top, R.id.rl_taizhong_content_bottom, R.id.rl_taizhong_content_middle,
                R.id.rl_taizhong_native_bottom, R.id.rl_taizhong_native_top, R.id.rl_taipei_native_top, R.id.rl_taipei_native_bottom)
        listAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast assumes every adapter item is a NewHouseNewListBean.Data.
                val data = adapter.data[position] as NewHouseNewListBean.Data
                when (view.id) {
                    // This group opens the detail page and then dials, while the next group dials
                    // directly. Both use only the first clue_ad entry and ignore rows whose
                    // clue_ad is null or empty.
                    R.id.rl_taipei_content_top, R.id.rl_taipei_native_top, R.id.rl_taizhong_content_bottom, R.id.rl_taizhong_content_top, R.id.rl_taizhong_native_bottom ->
                        // 跳转详情后拨打电话
                        run {
                            if (data.clue_ad != null && data.clue_ad.size > 0) {
                                listWidget?.jumpDetailToCallPhone(data.clue_ad[0])
                            }
                        }

                    R.id.rl_taipei_content_bottom, R.id.rl_taipei_native_bottom, R.id.rl_taizhong_content_middle, R.id.rl_taizhong_native_top ->
                        run {
                            if (data.clue_ad != null && data.clue_ad.size > 0) {
                                listWidget?.callPhone(data.clue_ad[0])
                            }
                        }
                    else -> {
                    }
                }
            }
        })

        listAdapter?.setOnItemClickListener(object :
                OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var data = adapter.data[position]
                // The position passed on counts all adapter rows, including the ad, recommend and
                // news rows mixed into the list.
                listWidget?.jumpToDetailActivity(data as NewHouseNewListBean.Data, position)
            }

        })

        // The exposure counters run on every scroll event and every state change. Glide image
        // requests pause while the list drags or settles and resume when it goes idle, and are
        // skipped once the activity is finishing.
        rv_newhouse?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                listWidget?.sendVipCount(listAdapter, layoutManage)
                listWidget?.sendNewsCount(listAdapter, layoutManage)
                listWidget?.collect720Count(listAdapter, layoutManage)

                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (!isFinishing) {
                            Glide.with(applicationContext).resumeRequests()
                        }
                        // If there is no layout manager, the elvis return leaves the callback.
                        // sendGa fires only after the first visible row has moved past position 0.
                        val firstVisible = layoutManage?.findFirstVisibleItemPosition() ?: return
                        if (firstVisible > 0) {
                            listWidget?.sendGa()

                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (!isFinishing) {
                            Glide.with(applicationContext).pauseRequests()
                        }
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (!isFinishing) {
                            Glide.with(applicationContext).pauseRequests()
                        }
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

        // Pull-to-refresh reloads page 1 silently, with no loading view and no sendBluekaiData
        // call.
        prv_refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                runOnUiThread {
                    pageIndex = 1
                    loadData(true, true, false)
                }
            }
        })
    }

    /**
     * 请求接口
     */
    private fun loadData(isRefresh: Boolean, isSilent: Boolean, fromCondition: Boolean) {
        if (isRefresh) {
            if (!isSilent) {
                showLoading(prv_refresh)
            }
            AdUtil.sendShowCount(this@NewHouseListActivity, "page-7", "page-android", "page-${if (isSubway) "-1" else cityValue}", null)

            listWidget?.setIsSendGa(true)
            ll_newhouse_list_empty?.setVisibility(View.GONE)
            listAdapter?.setRefresh()
            if (!isSubway) {
                listAdWidget?.requestAd(cityValue)
            } else {
                listAdWidget?.clearAd()
            }
        }

        // District and subway values are mutually exclusive in the request. In subway mode the
        // region and section slots are empty, and townValue goes into the subway-id slot next to
        // subway_line.
        val request = NewHouseListRequest(searchtype, if (isSubway) "" else cityValue, if (isSubway) "" else townValue, if (!isSubway) "" else subway_line, if (!isSubway) "" else townValue, price, minprice, maxprice, totalPrice, minTotalPrice, maxTotalPrice, buildstatus, shape, room, purpose, tag, open_sell_time, keyword, sort, pageIndex, mLiftcycle)
        Api.getInstance().doRequestAll(request).subscribe(object : DefaultResponseObserver<BaseResponse<NewHouseNewListBean>>() {
            override fun onNext(response: BaseResponse<NewHouseNewListBean>) {
                prv_refresh?.finishRefresh()

                // Rows from the previous condition are removed only after a response arrives, so
                // the old list stays visible during the request.
                if (isRefresh) {
                    // 如果刷新，移除全部数据
                    listWidget?.removeAllView(listAdapter)
                }
                if (!isRefresh) {
                    listAdapter?.loadMoreModule?.loadMoreComplete()
                }

                dismissLoading()
                val data = response.data
                if (data != null) {
                    if (isRefresh) {
                        // The longer prefix is used only for setCacheCondition, the one caller
                        // that passes fromCondition true.
                        ToastUtil.showBaseToast(mContext, "${if (fromCondition) "根據您上期篩選條件，共" else "共"}${data.totalRows}筆物件")
                        if (!isSilent) {
                            listWidget?.sendBluekaiData(data.bluekai_data)
                        }
                        commercial_size = 0
                    }
                    val values = data.data
                    val mNewhouseList = ArrayList<NewHouseNewListBean.Data>()
                    if (values?.isNotEmpty() == true) {
                        if (isRefresh) {
                            // The recommend flag adds the recommend header. Otherwise the header
                            // is removed and the subscribe state with the total count is applied.
                            if (data.recommend == "1") {
                                listWidget?.addRecommendHead(listAdapter, data.isSubscribe == "1", data.subscribeId)
                                isRecommend = true
                            } else {
                                isRecommend = false
                                listWidget?.removeRecommendHead(listAdapter)
                                listWidget?.setSubscribe(data.isSubscribe == "1", data.subscribeId, data.totalRows)
                            }
                        }
                        // A bean with a hid is a normal project row. Otherwise each kind of
                        // content present turns the same bean into another row type: lovely 1,
                        // clue_ad 4, list_ad 2, news 3. A bean with several kinds is added once
                        // per kind, and all copies share the itemType set last.
                        for (index in values.indices) {
                            val bean = values[index]
                            if (!TextUtils.isEmpty(bean.hid)) {
                                mNewhouseList.add(bean)
                                listAdapter?.addData(bean)
                                listAdapter?.loadMoreModule?.loadMoreComplete()
                                listWidget?.getDetailCache(bean.hid)
                            } else {
                                if (bean.lovely != null && bean.lovely.items != null && bean.lovely.items.size > 0) {
                                    bean.itemType = 1
                                    mNewhouseList.add(bean)
                                    listAdapter?.addData(bean)
                                    listAdapter?.loadMoreModule?.loadMoreComplete()
                                }
                                if (bean.clue_ad != null && bean.clue_ad.size > 0) {
                                    bean.itemType = 4
                                    mNewhouseList.add(bean)
                                    listAdapter?.addData(bean)
                                    listAdapter?.loadMoreModule?.loadMoreComplete()
                                }

                                if (bean.list_ad != null && bean.list_ad.size > 0) {
                                    bean.itemType = 2
                                    mNewhouseList.add(bean)
                                    listAdapter?.addData(bean)
                                    listAdapter?.loadMoreModule?.loadMoreComplete()
                                }

                                if (bean.news_list != null && bean.news_list.item != null && bean.news_list.item.size > 0) {
                                    bean.itemType = 3
                                    mNewhouseList.add(bean)
                                    listAdapter?.addData(bean)
                                    listAdapter?.loadMoreModule?.loadMoreComplete()
                                }
                            }
                        }
                        // On refresh the list jumps to the top, and the collected rows replace the
                        // adapter data.
                        if (isRefresh) {
                            rv_newhouse?.scrollToPosition(0)
                            listAdapter?.setNewInstance(mNewhouseList)
                        }
                        listAdapter?.loadMoreModule?.loadMoreComplete()

                    } else {
                        // An empty later page shows the short subscribe prompt only when no
                        // recommend header was added by the refresh.
                        if (!isRefresh && !isRecommend) {
                            listWidget?.setLessSubscribe(listAdapter, data.isSubscribe == "1", data.subscribeId, data.totalRows)
                        }

                        if (isRefresh) {
                            ll_newhouse_list_empty?.setVisibility(View.VISIBLE)
                            iv_newhouse_flag?.setImageResource(R.drawable.ic_empty_search)
                            tv_newhouse_description?.text = resources.getString(R.string.empty_message_no_search_result)
                            if (!TextUtils.isEmpty(keyword)) {
                                MobclickAgent.onEvent(mContext, "xinjiananliebiaoye", "souxun_wujieguotuijianjianan")
                                NewGaUtils.doSendEvent(mContext, "新建案列表頁", "搜尋", "關鍵字搜索無結果")
                            } else if (haveFilterCondition()) {
                                MobclickAgent.onEvent(mContext, "xinjiananliebiaoye", if (searchtype == "0") "souxun_shaixuanwujieguo" else "souxun_shaixuanwujieguo")
                                NewGaUtils.doSendEvent(mContext, "新建案列表頁", "搜尋", if (searchtype == "0") "無結果推薦建案" else "篩選無結果")
                            }
                        } else {
                            ll_newhouse_list_empty?.setVisibility(View.GONE)
                        }
                        // Passing true to loadMoreEnd stops further paging and hides the
                        // end-of-list footer.
                        listAdapter?.loadMoreModule?.loadMoreEnd(true)
                    }
                }
            }
        })
    }

    /**
     * Resets only the area, price and More views. Sort and all condition fields stay unchanged, so
     * a request made afterwards still uses the old values unless they are reset too.
     */
    private fun clearCache() {
        /** area ****/
        cityFilterView?.setDefaultSelected()

        /** Price  **/
        priceListFilterView?.setDefSortSelected()

        /** Price  **/
        totalpriceListFilterView?.setDefSortSelected()

        /**More  **/
        moreListFilterView?.seDefaultMore()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finishPage()
            }
            // Closes any open dropdown and opens ListKeywordActivity with the current keyword. A
            // later intent with type list_keyword is handled by setKeywordSearch.
            R.id.ll_search -> {
                NewGaUtils.doSendEvent(this, "新建案列表頁", if (isSubway) "搜索框" else StringUtils.getCityNamegByID(cityValue) + "搜索框", "搜索框")
                findViewById<ExpandTabViewOtherByBusiness>(R.id.newhouse_expand)?.closeView()
                val intent = Intent(mContext, ListKeywordActivity::class.java)
                var bundle = Bundle()
                bundle.putString("keyword", keyword)
                bundle.putString("from", "normal_list")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Opens HouseMapActivity with an empty bundle, so none of the list's filters are
            // passed to the map.
            R.id.tv_map -> {
                NewHouseCountUtil.addNewHouseCount(this@NewHouseListActivity, "8", "", "")
                var intent = Intent(mContext, HouseMapActivity::class.java)
                var bundle = Bundle()
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.remain, R.anim.remain)
                NewGaUtils.doSendEvent(this, "新建案列表頁", if (isSubway) "地圖" else StringUtils.getCityNamegByID(cityValue) + "地圖", "地圖")
            }
        }
    }

    /**
     * Grey marks the default state and the theme colour marks an active filter. Every caller also
     * closes the open dropdown through this method.
     */
    private fun setExpandTitle(position: Int, showText: String?, isDefault: Boolean) {
        newhouse_expand?.setselectedTextColor(position, ContextCompat.getColor(this, if (isDefault) R.color.dialog_message_text else R.color.new_house_theme_color))
        newhouse_expand?.setTitle(showText, position)
        newhouse_expand?.closeView()
    }

    /**
     * Sort counterpart of setExpandTitle. It swaps the sort icon instead of the title colour and
     * also closes the dropdown.
     */
    private fun setExpandBlack(position: Int, isDefault: Boolean) {
        newhouse_expand?.setBackRes(position, if (isDefault) R.drawable.ic_newhouse_sort_normal else R.drawable.ic_newhouse_sort_pressed)
        newhouse_expand?.closeView()
    }

    /**
     * setIntent must come first, because setKeywordSearch reads the intent property.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        setKeywordSearch()
    }

    override fun onBackPressed() {
        // super already finishes the activity. finishPage adds the MainActivity launch for some
        // entry markers, and a second finish has no further effect.
        super.onBackPressed()
        finishPage()
    }

    /**
     * For these entry markers, MainActivity is started before this screen finishes.
     */
    private fun finishPage() {
        if (from == "applink_detail" || from == "splash" || from == "from_push") {
            val intent = Intent(this@NewHouseListActivity, MainActivity::class.java)
            startActivity(intent)
        }
        this.finish()
    }

    override fun onResume() {
        super.onResume()
        listAdWidget?.onVideoResume()
        // Rebinds all rows on return, for example after a detail page was visited. The exposure
        // and page-view counts are sent only on returns, not on the first showing.
        listAdapter?.notifyDataSetChanged()
        if (isResume) {
            listWidget?.sendVipCount(listAdapter, layoutManage)
            listWidget?.sendNewsCount(listAdapter, layoutManage)
            listWidget?.collect720Count(listAdapter, layoutManage)
            AdUtil.sendShowCount(mContext, "page-7", "page-android", "page-${if (isSubway) "-1" else cityValue}", null)
        }
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        // Pauses the list ad video, clears the VIP exposure count and sends the 720 count while
        // the screen is hidden.
        listAdWidget?.onVideoPause()
        listWidget?.clearVipCount(listAdapter, layoutManage)
        listWidget?.send720Count()
    }

    /**
     * Saves the condition only when StringUtils.isTaiWanSevenCity accepts cityValue. Ids "3", "6"
     * and "8" get a lifetime half as long as the others. Only one price kind is kept: total price
     * wins if set, and a "99" custom marker is saved as "0" because the range bounds are not
     * saved. Example: totalPrice "0" and price "2,3" store price "2,3" and total "0". purpose, tag
     * and open_sell_time are never saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        val aCache = ACache.get(this)
        if (!TextUtils.isEmpty(cityValue) && StringUtils.isTaiWanSevenCity(cityValue)) {
            val cacheTime: Int = if (cityValue == "3" || cityValue == "6" || cityValue == "8") 1296000 else 2592000
            aCache.put("newhouse_temp_regionid", cityValue, cacheTime)
            aCache.put("newhouse_temp_sectionid", townValue, cacheTime)
            if (TextUtils.isEmpty(totalPrice) || "0" == totalPrice) {
                aCache.put("newhouse_temp_totalprice", "0", cacheTime)
                aCache.put("newhouse_temp_price", if ("99" != price) price else "0", cacheTime)
            } else {
                aCache.put("newhouse_temp_totalprice", if ("99" != totalPrice) totalPrice else "0", cacheTime)
                aCache.put("newhouse_temp_price", "0", cacheTime)
            }
            // These three More fields are stored without a lifetime, unlike the region and price
            // entries above.
            aCache.put("newhouse_temp_buildstatus", buildstatus)
            aCache.put("newhouse_temp_room", room)
            aCache.put("newhouse_temp_shape", shape)
        } else {
            aCache.put("newhouse_temp_regionid", "")
            aCache.put("newhouse_temp_sectionid", "")
            aCache.put("newhouse_temp_price", "0")
            aCache.put("newhouse_temp_totalprice", "0")
            aCache.put("newhouse_temp_buildstatus", "")
            aCache.put("newhouse_temp_room", "")
            aCache.put("newhouse_temp_shape", "")
        }

        // Releases the ad video and the helper widgets after the condition has been written.
        listAdWidget?.clearVideo()
        listWidget?.onDestroy()
        locationRemarkWidget?.onRelease()
    }

    /**
     * Maps subway line ids to the tag kept in cityValue during subway mode: the listed ids give
     * "1" or "3", and any other line gives "99".
     */
    private fun getNewhousePriceTag(value: String): String {
        return when (value) {
            "100", "125", "148", "162", "168", "192", "195" -> "1"
            "316" -> "3"
            else -> "99"
        }
    }

    /**
     * Public reset of every filter to unlimited. isHomeCity chooses between the last chosen city
     * and "0", and isRequest decides whether page 1 is loaded at once. The newhouseCity entry
     * gets the new city.
     */
    fun resetCondition(isHomeCity: Boolean, isRequest: Boolean) {
        val city = if (isHomeCity) PrefUtils.getLastCity(this)["id"] as String? else "0"
        /** area ****/
        cityFilterView?.setDefaultSelected()
        val townName = cityFilterView?.setHistoryValueSelectedNoRequest(0, city, "0") ?: ""
        val aCache = ACache.get(this@NewHouseListActivity)
        aCache.put("newhouseCity", "$city")

        // Runs before cityValue changes, so the price sets switch only when the new city differs
        // from the current one.
        checkAndUpdateFilterData(1, "$city")
        var areaName = if (!TextUtils.isEmpty(townName)) townName else "區域"
        val label_area = if (!TextUtils.isEmpty(townName)) areaName else "不限"
        setExpandTitle(0, areaName, "區域" == townName)
        listWidget?.getGaBundle()?.putString("label_area", label_area)

        searchtype = "1"
        cityValue = "$city"
        // "0" is the unlimited value for the town and both price kinds, and empty bounds mean no
        // custom range.
        townValue = "0"

        price = "0"
        minprice = ""
        maxprice = ""
        /** Price  **/
        priceListFilterView?.setDefSortSelected()
        val label_unit_price = "不限"
        listWidget?.getGaBundle()?.putString("label_unit_price", label_unit_price)
        setExpandTitle(1, "單價", true)

        totalPrice = "0"
        minTotalPrice = ""
        maxTotalPrice = ""
        /** Price  **/
        totalpriceListFilterView?.setDefSortSelected()
        val label_total_price = "不限"
        listWidget?.getGaBundle()?.putString("label_total_price", label_total_price)
        setExpandTitle(2, "總價", true)

        buildstatus = ""
        room = ""
        shape = ""
        tag = ""
        purpose = ""
        open_sell_time = ""
        /**More  **/
        setMoreStatus()

        sort = "0"
        sortSingleListFilterView?.setHistoryValueNoSelected("0")
        setExpandBlack(4, true)
        if (isRequest) {
            pageIndex = 1
            loadData(true, false, false)
        }
    }

    /**
     * A null list in either argument leaves both tabs unchanged. Otherwise each tab gets the new
     * options, loses its selection and custom range, and shows the plain grey title.
     */
    private fun setFilterData(unitData: ArrayList<NameValueBean>?, totalData: ArrayList<NameValueBean>?) {
        if (unitData == null || totalData == null) return
        priceListFilterView?.setListData(unitData)
        price = "0"
        minprice = ""
        maxprice = ""
        priceListFilterView?.setDefSortSelected()
        setExpandTitle(1, "單價", true)

        totalpriceListFilterView?.setListData(totalData)
        totalPrice = "0"
        minTotalPrice = ""
        maxTotalPrice = ""
        totalpriceListFilterView?.setDefSortSelected()
        setExpandTitle(2, "總價", true)
    }

    /**
     * The local price and subway_line shadow the fields, so inside this block price means total
     * price. Fields are written through the qualified this. isExtras reads the plain extras, and
     * false parses options as JSON. The block runs only when extras exist, but page 1 is always
     * loaded afterwards.
     */
    private fun setBuildCondition(isExtras: Boolean) {
        var regionid: String
        var sectionid: String
        var unitprice: String
        var price: String
        var subway_line: String
        var subway_id: String
        intent?.extras?.run {
            if (isExtras) { //从Intent参数读取
                regionid = if (containsKey("regionid")) "${getString("regionid")}" else ""
                sectionid = if (containsKey("sectionid")) "${getString("sectionid")}" else ""
                price = if (containsKey("price")) "${getString("price")}" else ""
                unitprice = if (containsKey("unitprice")) "${getString("unitprice")}" else ""
                subway_line = if (containsKey("subway_line")) "${getString("subway_line")}" else ""
                subway_id = if (containsKey("subway_id")) "${getString("subway_id")}" else ""
                // From the extras, a missing o falls back to the default sort "0". From the JSON
                // below, a missing o leaves sort empty.
                this@NewHouseListActivity.sort = if (containsKey("o")) "${getString("o")}" else "0"
                this@NewHouseListActivity.buildstatus = if (containsKey("buildstatus")) "${getString("buildstatus")}" else ""
                this@NewHouseListActivity.room = if (containsKey("room")) "${getString("room")}" else ""
                this@NewHouseListActivity.shape = if (containsKey("shape")) "${getString("shape")}" else ""
                this@NewHouseListActivity.purpose = if (containsKey("purpose")) "${getString("purpose")}" else ""
                this@NewHouseListActivity.open_sell_time = if (containsKey("open_sell_time")) "${getString("open_sell_time")}" else ""
                this@NewHouseListActivity.tag = if (containsKey("tag")) "${getString("tag")}" else ""
            } else { //从options JSON读取
                var data = JSONObject(options)
                regionid = if (data.isNull("regionid")) "" else data.getString("regionid")
                sectionid = if (data.isNull("sectionid")) "" else data.getString("sectionid")
                price = if (data.isNull("price")) "" else data.getString("price")
                unitprice = if (data.isNull("unitprice")) "" else data.getString("unitprice")
                subway_line = if (data.isNull("subway_line")) "" else data.getString("subway_line")
                subway_id = if (data.isNull("subway_id")) "" else data.getString("subway_id")

                this@NewHouseListActivity.sort = if (data.isNull("o")) "" else data.getString("o")
                this@NewHouseListActivity.buildstatus = if (data.isNull("buildstatus")) "" else data.getString("buildstatus")
                this@NewHouseListActivity.room = if (data.isNull("room")) "" else data.getString("room")
                this@NewHouseListActivity.shape = if (data.isNull("shape")) "" else data.getString("shape")
                this@NewHouseListActivity.purpose = if (data.isNull("purpose")) "" else data.getString("purpose")
                this@NewHouseListActivity.open_sell_time = if (data.isNull("open_sell_time")) "" else data.getString("open_sell_time")
                this@NewHouseListActivity.tag = if (data.isNull("tag")) "" else data.getString("tag")
            }

            //行政区
            if (!TextUtils.isEmpty(regionid) && regionid != "0") {
                checkAndUpdateFilterData(1, "$regionid")
                val townName = cityFilterView?.setHistoryValueSelectedNoRequest(0, "$regionid", "$sectionid") ?: ""
                var showTownName = townName
                if (!TextUtils.isEmpty(townName)) {
                    val towns = townName.split(",")
                    // Several towns show as a count, so "A,B,C" gives the title "區域(3)".
                    if (towns.size >= 2) {
                        showTownName = "區域(${towns.size})"
                    }
                }
                cityValue = "$regionid"
                townValue = "$sectionid"
                setExpandTitle(0, showTownName.ifEmpty { "區域" }, "區域" == townName)
                this@NewHouseListActivity.searchtype = "1"
                // The city list is parsed again here only so saveLastCity can record the restored
                // district.
                var praser = NewhouseXMLPraser()
                praser.setAddUnLimit(true)
                val allCitys = praser.parser(this@NewHouseListActivity)
                listWidget?.saveLastCity(allCitys, cityValue)
            } else if (!TextUtils.isEmpty(subway_line) && subway_line != "0") { //捷运
                // Subway mode is marked in the cache, where getFilterMap sees it. cityValue
                // becomes the mapped tag and townValue the station ids.
                ACache.get(this@NewHouseListActivity).put("newhouse_list_select", "2")
                isSubway = true
                checkAndUpdateFilterData(2, "$subway_line")
                this@NewHouseListActivity.subway_line = "$subway_line"
                val subwayToCityId = getNewhousePriceTag("$subway_line")
                val townName = cityFilterView?.setHistoryValueSelectedNoRequest(1, "$subway_line", "$subway_id") ?: ""
                var showTownName = townName
                if (!TextUtils.isEmpty(townName)) {
                    val towns = townName.split(",")
                    if (towns.size >= 2) {
                        showTownName = "捷運(${towns.size})"
                    }
                }
                setExpandTitle(0, showTownName.ifEmpty { "區域" }, "區域" == townName)
                this@NewHouseListActivity.searchtype = "2"
                cityValue = subwayToCityId
                townValue = "$subway_id"
            }

            //单价
            if (!TextUtils.isEmpty(unitprice) && unitprice != "99") {
                this@NewHouseListActivity.price = unitprice
                val priceName = priceListFilterView?.setHistoryValueSelected(unitprice) ?: ""
                var unitTitle = priceName
                if ("不限" == priceName || TextUtils.isEmpty(priceName)) {
                    unitTitle = "單價"
                } else {
                    if (!TextUtils.isEmpty(this@NewHouseListActivity.price)) {
                        val prices = this@NewHouseListActivity.price.split(",")
                        if (prices.size >= 2) {
                            unitTitle = "單價(${prices.size})"
                        }
                    }
                }
                setExpandTitle(1, unitTitle, TextUtils.isEmpty(priceName) || "不限" == priceName)
            }
            //总价
            if (!TextUtils.isEmpty(price) && price != "99") {
                this@NewHouseListActivity.totalPrice = price
                val totalPriceName = totalpriceListFilterView?.setHistoryValueSelected(price) ?: ""
                var totalTitle = totalPriceName
                if ("不限" == totalPriceName || TextUtils.isEmpty(totalPriceName)) {
                    totalTitle = "總價"
                } else {
                    if (!TextUtils.isEmpty(this@NewHouseListActivity.totalPrice)) {
                        val totalPrices = this@NewHouseListActivity.totalPrice.split(",")
                        if (totalPrices.size >= 2) {
                            totalTitle = "總價(${totalPrices.size})"
                        }
                    }
                }
                setExpandTitle(2, totalTitle, TextUtils.isEmpty(totalPriceName) || "不限" == totalPriceName)
            }

            /** More****/
            setMoreStatus()

            /** Sort ****/
            sortSingleListFilterView?.setHistoryValueNoSelected(this@NewHouseListActivity.sort)
            setExpandBlack(4, "0" == this@NewHouseListActivity.sort)
        }

        pageIndex = 1
        loadData(true, false, false)
    }

    /**
     * Restores the condition that onDestroy saved. Missing cache entries become empty strings, and
     * an empty unit price becomes "0". It loads page 1 with fromCondition true, so the toast
     * mentions the previous condition.
     */
    private fun setCacheCondition() {
        var aCache = ACache.get(this@NewHouseListActivity)
        val regionid = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_regionid"))) "" else aCache.getAsString("newhouse_temp_regionid")
        val sectionid = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_sectionid"))) "" else aCache.getAsString("newhouse_temp_sectionid")
        // The price-set check runs before cityValue is assigned, so it compares against the
        // initial empty value.
        checkAndUpdateFilterData(1, regionid)
        cityValue = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_regionid"))) "" else aCache.getAsString("newhouse_temp_regionid")
        townValue = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_sectionid"))) "" else aCache.getAsString("newhouse_temp_sectionid")

        /** area ****/
        cityFilterView?.setDefaultSelected()
        val townName = cityFilterView?.setHistoryValueSelectedNoRequest(0, cityValue, townValue) ?: ""
        aCache.put("newhouseCity", cityValue)
        var showTownName = townName
        if (!TextUtils.isEmpty(townName)) {
            val towns = townName.split(",")
            if (towns.size >= 2) {
                showTownName = "區域(${towns.size})"
            }
        }

        // label_area joins the town names of the cached section ids with commas and is only
        // written when section ids exist.
        var areaName = ""
        if (!TextUtils.isEmpty(sectionid)) {
            val ids = sectionid.split(",")
            if (cityFilterView != null && ids.isNotEmpty()) {
                for (index in ids.indices) {
                    val townName = cityFilterView!!.getTownName(ids[index])
                    areaName += townName + if (index == ids.size - 1) "" else ","
                }
            }
            listWidget?.getGaBundle()?.putString("label_area", areaName)
        }
        setExpandTitle(0, showTownName.ifEmpty { "區域" }, "區域" == townName)
        this@NewHouseListActivity.searchtype = "1"


        /** unitprice  *****/
        var unitPrice = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_price"))) "" else aCache.getAsString("newhouse_temp_price")
        price = if (TextUtils.isEmpty(unitPrice)) "0" else unitPrice
        minprice = ""
        maxprice = ""
        val selectedPriceName = priceListFilterView?.setHistoryValueSelected(price)
        var priceName = selectedPriceName ?: ""
        if ("不限" == priceName || TextUtils.isEmpty(priceName)) {
            priceName = "單價"
        } else {
            if (!TextUtils.isEmpty(unitPrice)) {
                val prices = unitPrice.split(",")
                if (prices.size >= 2) {
                    priceName = "單價(${prices.size})"
                }
            }
        }
        // The label gets the raw name returned by the panel, which can be null or "不限".
        listWidget?.getGaBundle()?.putString("label_unit_price", selectedPriceName)
        setExpandTitle(1, priceName.ifEmpty { "單價" }, TextUtils.isEmpty(selectedPriceName) || "不限" == selectedPriceName)

        /** totalPrice  *****/
        totalPrice = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_totalprice"))) "" else aCache.getAsString("newhouse_temp_totalprice")
        minTotalPrice = ""
        maxTotalPrice = ""
        val selectedTotalPriceName = totalpriceListFilterView?.setHistoryValueSelected(totalPrice)
        var totalPriceName = selectedTotalPriceName ?: ""
        if ("不限" == totalPriceName || TextUtils.isEmpty(totalPriceName)) {
            totalPriceName = "總價"
        } else {
            if (!TextUtils.isEmpty(totalPrice)) {
                val totalPrices = totalPrice.split(",")
                if (totalPrices.size >= 2) {
                    totalPriceName = "總價(${totalPrices.size})"
                }
            }
        }
        listWidget?.getGaBundle()?.putString("label_total_price", selectedTotalPriceName)
        setExpandTitle(2, totalPriceName.ifEmpty { "總價" }, TextUtils.isEmpty(selectedTotalPriceName) || "不限" == selectedTotalPriceName)

        /** More****/
        buildstatus = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_buildstatus"))) "" else aCache.getAsString("newhouse_temp_buildstatus")
        room = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_room"))) "" else aCache.getAsString("newhouse_temp_room")
        shape = if (TextUtils.isEmpty(aCache.getAsString("newhouse_temp_shape"))) "" else aCache.getAsString("newhouse_temp_shape")
        setMoreStatus()

        pageIndex = 1
        loadData(true, false, true)
    }

    /**
     * With every More field empty, it resets the panel, the title and all six analytics labels to
     * unlimited. Otherwise it ticks each non-empty group in the panel and counts values across
     * groups. Example: buildstatus "1,2" and room "3" give 3 and the title "更多(3)". A single value
     * keeps the plain title but in the theme colour. Exceptions from the panel are swallowed,
     * keeping the count reached so far.
     */
    private fun setMoreStatus() {
        if (TextUtils.isEmpty(buildstatus) && TextUtils.isEmpty(room) && TextUtils.isEmpty(shape) && TextUtils.isEmpty(purpose) && TextUtils.isEmpty(tag) && TextUtils.isEmpty(open_sell_time)) {
            setExpandTitle(3, "更多", true)
            moreListFilterView?.seDefaultMore()

            listWidget?.getGaBundle()?.putString("label_more_build_status", "不限")
            listWidget?.getGaBundle()?.putString("label_more_form", "不限")
            listWidget?.getGaBundle()?.putString("label_more_pattern", "不限")
            listWidget?.getGaBundle()?.putString("label_more_purpose", "不限")
            listWidget?.getGaBundle()?.putString("label_more_time", "不限")
            listWidget?.getGaBundle()?.putString("label_more_tag", "不限")
        } else {
            var moreCount = 0
            try {
                if (!TextUtils.isEmpty(buildstatus)) {
                    moreCount += buildstatus.split(",").size
                    val buildState = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_build_state", buildstatus, ListMoreData.getBuildStateData())
                    if (buildState != null) {
                        listWidget?.getGaBundle()?.putString("label_more_build_status", buildState.toString().replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    }
                }

                if (!TextUtils.isEmpty(room)) {
                    moreCount += room.split(",").size
                    val pattern = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_pattern", room, ListMoreData.getPatternData())
                    if (pattern != null) {
                        listWidget?.getGaBundle()?.putString("label_more_pattern", pattern.toString().replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    }
                }

                if (!TextUtils.isEmpty(shape)) {
                    moreCount += shape.split(",").size
                    val form = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_form", shape, ListMoreData.getFormData())
                    if (form != null) {
                        listWidget?.getGaBundle()?.putString("label_more_form", form.toString().replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    }
                }

                if (!TextUtils.isEmpty(purpose)) {
                    moreCount += purpose.split(",").size
                    val newHousePurpose = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_purpose", purpose, ListMoreData.getMainPurpose())
                    if (newHousePurpose != null) {
                        listWidget?.getGaBundle()?.putString("label_more_purpose", newHousePurpose.toString().replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    }
                }

                if (!TextUtils.isEmpty(tag)) {
                    moreCount += tag.split(",").size
                    val label = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_build_label", tag, ListMoreData.getBuildLabel(this))
                    if (label != null) {
                        listWidget?.getGaBundle()?.putString("label_more_tag", label.toString().replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    }
                }

                if (!TextUtils.isEmpty(open_sell_time)) {
                    moreCount += open_sell_time.split(",").size
                    val buildTime = moreListFilterView?.setFilterMoreMultiNoRequest("type_value_build_time", open_sell_time, ListMoreData.getBuildTime())
                    if (buildTime != null) {
                        listWidget?.getGaBundle()?.putString("label_more_time", buildTime.toString().replace("[", "").replace("]", "").replace(Regex(" "), ""))
                    }
                }

            } catch (e: Exception) {

            }
            setExpandTitle(3, if (moreCount == 1 || moreCount == 0) "更多" else "更多($moreCount)", moreCount == 0)
        }
    }

    /**
     * Acts only on an intent whose type is list_keyword. It resets every filter to the all-area
     * default and reloads page 1 with the new keyword, and an empty keyword shows the placeholder
     * text.
     */
    private fun setKeywordSearch() {
        intent?.extras?.run {
            if ("${getString("type")}" == "list_keyword") {
                keyword = if (containsKey("keyword")) "${getString("keyword")}" else ""
                tv_search_context?.text = if (TextUtils.isEmpty(keyword)) "建案名、位置或區域範圍" else keyword
                clearCache()
                resetCondition(false, false)
                pageIndex = 1
                loadData(true, false, false)
                listWidget?.addNewHouseCount(true, keyword)
            }
        }
    }

    /**
     * Public snapshot of the full condition under request-style keys. District and subway keys
     * exclude each other, so in subway mode regionid and sectionid are empty and subway_id holds
     * townValue.
     */
    fun getAllFilterMap(): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap()
        map["regionid"] = if (isSubway) "" else cityValue
        map["sectionid"] = if (isSubway) "" else townValue
        map["subway_line"] = if (!isSubway) "" else subway_line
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

    /**
     * Returns the district condition only while the cached select flag is "1" and an empty map
     * otherwise. It never includes subway, room, tag, sort or keyword values.
     */
    fun getFilterMap(): HashMap<String, String> {
        val aCache = ACache.get(this@NewHouseListActivity)
        val map: HashMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(aCache.getAsString("newhouse_list_select")) && aCache.getAsString("newhouse_list_select") == "1") {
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
     * True when the dropdown bar is missing, when any of the first three tab titles differs from
     * its default, or when any More field is set. Example: the title "單價(2)" alone makes it true.
     * Sort and keyword are not considered.
     */
    fun haveFilterCondition(): Boolean {
        val expand: ExpandTabViewOtherByBusiness? = findViewById(R.id.newhouse_expand)
        return expand == null || expand.getTitle(0) != "區域" || expand.getTitle(1) != "單價" || expand.getTitle(2) != "總價"
                || buildstatus != "" || shape != "" || tag != "" || room != "" || purpose != "" || open_sell_time != ""
    }
}
