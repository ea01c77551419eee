/*
 * Shows a paged list of houses for sale in one community or around it, filtered by total price,
 * floor, layout and area. onCreate reads the launch extras, builds the list (initView) and the
 * four filter tabs (initExpandTabView), then calls loadData for page 1. Each filter listener
 * stores its value in a select* field and calls loadData with isRefresh true. The adapter's
 * load-more callback raises pageIndex and calls loadData with isRefresh false. loadData sends
 * every current filter with the page and fills the adapter from the JSON reply, whose search_type
 * and build_type are stamped onto each item and choose the labels of the analytics events. Visit
 * counts are reported at start, after 5 seconds through mHandler, and again in onDestroy.
 */
package com.lanvavio.android.community.market

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.adapter.CommunitySaleHouseAdapter
import com.lanvavio.android.community.entity.CommunitySaleHouseBean
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.util.BannerTracking
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.NetWorkType
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import java.util.ArrayList
import java.util.HashMap

@Route(path = "/community/sale_house")
class CommunityMarketSaleHouseActivity : BaseActivity(), View.OnClickListener, OnLoadMoreListener {

    /**
     * Community id, sent as community_id on every list request and in the visit counts.
     */
    @Autowired(name = "post_id")
    @JvmField
    var communityId: String = "" //社區id
    @Autowired(name = "title")
    @JvmField
    var communityName: String = "" // 社區名稱
    /**
     * Entry source; the values community_detail and community_map turn off both effective-visit
     * reports.
     */
    @Autowired(name = "from")
    @JvmField
    var from: String = "" // 進入來源
    /**
     * Layout filter, sent as room. A preset value from the extras preselects the layout tab unless
     * it is empty or "0".
     */
    @Autowired(name = "room")
    @JvmField
    var selectRoom: String = "" // 戶型
    /**
     * Total-price range string such as "200_400". Empty means unfiltered, and it is still sent as
     * an empty total_price.
     */
    private var selectPrice: String = ""
    /**
     * Floor filter: either comma-joined chosen values or a "min_max" range.
     */
    private var selectFloor: String = ""
    /**
     * Area filter, sent as area as comma-joined chosen values.
     */
    private var selectPlateauNumber: String = ""
    /**
     * Set only from the search_type extra and sent only when non-empty. The search_type in the
     * reply is what sets isMarketSale.
     */
    private var search_type: String = "" // 判斷社區排序或者周邊排序
    private var saleHouseListAdapter: CommunitySaleHouseAdapter? = null
    /**
     * Entry time in whole seconds since the epoch. It is the start value for both effective-visit
     * reports.
     */
    private var start_time : Long = 0
    /**
     * Page to request next. Refresh resets it to 1, onLoadMore raises it, and loadData lowers it
     * again when offline.
     */
    private var pageIndex = 1
    /**
     * Set from the fromActivity extra, defaulting to market_detail. Only "market_map" selects the
     * map category in item-click events.
     */
    private var fromActivity: String = "" // 進入類型，行情還是地圖
    private var position_name: String = ""
    /**
     * True when the last reply's search_type was "1" (community list) and false for the nearby
     * list; it picks the screen label in filter events.
     */
    private var isMarketSale = true
    /**
     * When true, each item click sends an extra push-source event.
     */
    private var isFromPush = false

    /**
     * Builds the filter panels in tab order: 0 price, 1 floor, 2 layout, 3 area. That order must
     * match the indexes passed to setExpandTitle and handled by the tab-click listener below.
     */
    private fun initExpandTabView() {

        val mViewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()

        mTextArray.add("總價")
        mTextArray.add("樓層")
        mTextArray.add("格局")
        mTextArray.add("坪數")

        val exp_list = resources.getStringArray(R.array.filter_sale)
        val exp_list_value = resources.getStringArray(R.array.totalprice_key)

        // Pairs display names from filter_sale with values from totalprice_key by index, looping
        // over the values array, so the names array must be at least as long.
        val exp_list1 = ArrayList<Map<String, String>>()
        val size1 = exp_list_value.size
        for (i in 0 until size1) {
            val map1 = HashMap<String, String>()
            map1["name"] = exp_list[i]
            map1["value"] = exp_list_value[i]
            exp_list1.add(map1)
        }
        // The price panel reports a list position rather than a value; its listener below decodes
        // the position.
        val view = SingleListFilterView(this, exp_list1, "總價", true)
        mViewArray.add(view)
        view.setSelfDialogShow(resources.getColor(R.color.new_house_theme_color),
            R.drawable.shape_confirm_send_btn_bg, " ")
        // 樓層選擇區域
        val floorFilterView = SingleGridViewListMultiFilterView(this, MockMarketData.mockMarketFloorData(), "樓層", true,
            isShowReset = true, isMultiSelect = false, unit = "樓",
            selectedBackground = R.drawable.bg_conner_2478d2,
            selectedColor = ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2),
            sureBackground = R.drawable.bg_conner_blue3)
        mViewArray.add(floorFilterView)
        // 格局選擇區域
        val roomFilterView = SingleGridViewListMultiFilterView(this, MockMarketData.mockMarketRoomData(), "格局", false,
            isShowReset = true, isMultiSelect = false, unit = "",
            selectedBackground = R.drawable.bg_conner_2478d2,
            selectedColor = ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2),
            sureBackground = R.drawable.bg_conner_blue3)
        mViewArray.add(roomFilterView)

        // 坪數區域
        val areaFilterView = SingleGridViewListMultiFilterView(this, MockMarketData.mockAreaData(), "坪數", false,
            isShowReset = true, isMultiSelect = false, unit = "",
            selectedBackground = R.drawable.bg_conner_2478d2,
            selectedColor = ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2),
            sureBackground = R.drawable.bg_conner_blue3)
        mViewArray.add(areaFilterView)

        findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setValue(mTextArray, mViewArray)
        findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setIconDrawable(R.drawable.arrow_down_presssed_newhouse)

        findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setOnButtonClickListener(object : ExpandTabViewOther.OnButtonClickListener {

            // Opening a tab re-marks the stored value in its panel so it shows the current
            // selection; the price tab (0) is not restored here.
            override fun onClick(selectPosition: Int) {
                when (selectPosition) {
                    1 -> floorFilterView?.setHistoryValueSelected(selectFloor)
                    2 -> roomFilterView?.setHistoryValueSelected(selectRoom)
                    3 -> areaFilterView?.setHistoryValueSelected(selectPlateauNumber)
                }
            }

            override fun onCancel(selectPosition: Int) {}
        })

        // 戶型選擇監聽
        roomFilterView?.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                var title = showText
                // An empty text means nothing to apply, so there is no title change, no request
                // and no event.
                if (TextUtils.isEmpty(title)) return
                if ("不限" == showText) title = "格局"
                setExpandTitle(2, title, "不限" == showText)
                // The chosen values print as e.g. "[2, 3]". Stripping the brackets and spaces
                // sends "2,3".
                selectRoom = valueList.toString().replace("[", "").replace("]", "")
                    .replace(" ", "")
                // Any filter change restarts from page 1 with all current filters applied.
                loadData(isRefresh = true, isFirstIntoPage = false)
                // 統計篩選點擊
                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", if (isMarketSale) "社區在售列表頁" else "周邊在售列表頁", "房數篩選")
            }

            override fun onClick() {
                findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setPopupWindowFocus(false)
            }
        })

        // 坪數選擇監聽
        areaFilterView?.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                var title = showText
                if (TextUtils.isEmpty(title)) return
                if ("不限" == showText) title = "坪數"
                setExpandTitle(3, title, "不限" == showText)
                selectPlateauNumber = valueList.toString().replace("[", "").replace("]", "")
                    .replace(" ", "")
                loadData(isRefresh = true, isFirstIntoPage = false)
                // 統計篩選點擊
                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", if (isMarketSale) "社區在售列表頁" else "周邊在售列表頁", "坪數篩選")
            }

            override fun onClick() {
                findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setPopupWindowFocus(false)
            }
        })

        // 樓層選擇監聽
        floorFilterView?.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                var title = showText
                if (TextUtils.isEmpty(showText)) return
                if ("不限" == showText) {
                    title = "樓層"
                }
                setExpandTitle(1, title, "不限" == showText)
                // min and max both 0 mean discrete values were picked, giving e.g. "1,2".
                // Otherwise a range such as min 3, max 8 becomes "3_8".
                if (min == 0 && max == 0) { // 多選
                    selectFloor = valueList.toString().replace("[", "").replace("]", "")
                        .replace(" ", "")
                } else { // 區間
                    selectFloor = "${min}_$max"
                }
                loadData(isRefresh = true, isFirstIntoPage = false)
                // 統計篩選點擊
                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", if (isMarketSale) "社區在售列表頁" else "周邊在售列表頁", "樓層篩選")
            }

            // Unlike the layout and area panels, which clear popup focus, the floor panel asks for
            // focus when clicked.
            override fun onClick() {
                findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setPopupWindowFocus(true)
            }
        })

        // 總價選擇器監聽
        view.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(showText: String, position: Int, value: String) {
                var title = showText
                // Position 100 only closes the panel. It leaves selectPrice unchanged and loads
                // nothing, but the price event below is still sent.
                if (position == 100) {
                    findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.closeView()
                } else {
                    when (position) {
                        // Position 0 clears the filter and restores the default title and colour.
                        // Positions 1 to 6 map to fixed ranges with an open side left empty, e.g.
                        // "_200" or "2000_". Any other position keeps the old selectPrice but
                        // still reloads.
                        0 -> {
                            selectPrice = ""
                            title = "總價"
                        }
                        1 -> selectPrice = "_200"
                        2 -> selectPrice = "200_400"
                        3 -> selectPrice = "400_800"
                        4 -> selectPrice = "800_1200"
                        5 -> selectPrice = "1200_2000"
                        6 -> selectPrice = "2000_"
                        // Position 99 is a custom range: a value "300~500" is sent as "300_500".
                        99 -> selectPrice = value.replace("~", "_") // 區間數據
                    }
                    setExpandTitle(0, title, 0 == position)
                    loadData(isRefresh = true, isFirstIntoPage = false)
                }
                // 統計篩選點擊
                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", if (isMarketSale) "社區在售列表頁" else "周邊在售列表頁", "總價篩選")
            }

        })
        // 選擇戶型
        if (!TextUtils.isEmpty(selectRoom) && selectRoom != "0") {
            // The text returned by setHistoryValueSelected becomes the layout tab title. This runs
            // before the first loadData in onCreate, so that request already carries the room
            // filter.
            roomFilterView?.let { setExpandTitle(2, it.setHistoryValueSelected(selectRoom), false) }
        }
    }

    /**
     * Sets up the back button, the title, the list with its load-more callback and the item-click
     * routing. The adapter starts empty and only loadData fills it.
     */
    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_community_name)?.text = communityName
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_sale_house)?.layoutManager = linearLayoutManager
        saleHouseListAdapter = CommunitySaleHouseAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rv_sale_house)?.adapter = saleHouseListAdapter
        // The adapter calls onLoadMore when the end of the list is reached.
        saleHouseListAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.rv_sale_house)?.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, R.color.color_divider))
        // A click first sends analytics chosen by the item's stamped search_type and build_type
        // and by fromActivity, position_name and isFromPush. It then opens a detail screen chosen
        // by whether the item has an hid.
        saleHouseListAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as CommunitySaleHouseBean

            // search_type "1" marks a community-list item; any other value is treated as a nearby
            // item.
            if (bean.search_type == "1") {
                if (fromActivity == "market_map") {
                    // The position_name event and the push event are independent, so a pushed
                    // entry that also has a position name sends both.
                    if(!TextUtils.isEmpty(position_name)) {
                        // 社區地圖進入
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "房價地圖", "社區在售物件_$position_name")
                    }
                    if(isFromPush) {
                        // 推送進入
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "房價地圖", "社區在售物件_推送")
                    }
                } else {
                    if(!TextUtils.isEmpty(position_name)) {
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "詳情頁", "社區在售物件_$position_name")
                    }
                    if(isFromPush) {
                        // 推送進入
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "詳情頁", "社區在售物件_推送")
                    }
                }
                // 統計房價地圖資料
                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", if (bean.build_type == "2") "本棟在售列表頁" else "社區在售列表頁", if (bean.build_type == "2") "本棟在售-點擊物件" else "社區在售-點擊物件")
            } else {
                if (fromActivity == "market_map") {
                    if(!TextUtils.isEmpty(position_name)) {
                        // 社區地圖進入
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "房價地圖", "周邊在售物件_$position_name")
                    }
                    if(isFromPush) {
                        // 推送進入
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "房價地圖", "周邊在售物件_推送")
                    }
                } else {
                    if(!TextUtils.isEmpty(position_name)) {
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "詳情頁", "周邊在售物件_$position_name")
                    }
                    if(isFromPush) {
                        // 推送進入
                        NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "社區行情", "詳情頁", "周邊在售物件_推送")
                    }
                }
                // 統計房價地圖資料
                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", "周邊在售列表頁", "周邊在售-點擊物件")
            }

            // An item without hid gets the sale detail screen. It receives a House whose code is
            // "S" plus houseid (houseid 123 gives "S123") and resource 22.
            if (TextUtils.isEmpty(bean.hid)) { // 中古屋
                MarketUtil.sendSingleMarketDataCount(this@CommunityMarketSaleHouseActivity, "sale:browse_${bean.houseid}")
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this@CommunityMarketSaleHouseActivity, SaleHouseDetailActivity::class.java)
                val house = House()
                house.houseCode = "S${bean.houseid}"
                bundle.putSerializable("house", house)
                bundle.putInt("resource", 22)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                // An item with hid opens the new-house detail screen with hid as post_id, after
                // the browse count and banner id are recorded.
                MarketUtil.sendSingleMarketDataCount(this@CommunityMarketSaleHouseActivity, "housing:browse_${bean.hid}")
                BannerTracking.setBannerId(this@CommunityMarketSaleHouseActivity, "3234")
                val intent = Intent(this@CommunityMarketSaleHouseActivity, NewHouseDetailPlusActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", bean.hid)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Requests one page with every current filter. isRefresh true resets to page 1, shows loading
     * and replaces the list; false appends and drives the load-more footer. isFirstIntoPage only
     * adds the exposure event and the total-count toast.
     */
    private fun loadData(isRefresh: Boolean, isFirstIntoPage: Boolean) {
        if (!NetWorkType.isNetworkConnected(this)) {
            ToastUtil.showBaseToast(this, getString(R.string.sys_network_error))
            showNetLayView(findViewById(R.id.rv_sale_house), R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
            // Undoes the increment from onLoadMore so the same page is asked for next time. The
            // footer is marked failed only for an append.
            --pageIndex
            if (!isRefresh) saleHouseListAdapter?.loadMoreModule?.loadMoreFail()
            return
        } else {
            hideNetLayView()
            hideEmptyLayView()
        }
        if (isRefresh) {
            showLoading(findViewById(R.id.rv_sale_house))
            pageIndex = 1
        }
        val params = HashMap<String, String>().apply {
            put("community_id", communityId)
            put("page", "$pageIndex")
            put("total_price", selectPrice)
            put("floor", selectFloor)
            put("room", selectRoom)
            put("area", selectPlateauNumber)
            // search_type is left out entirely when empty, whereas empty filter values are still
            // sent.
            if (!TextUtils.isEmpty(search_type)) {
                put("search_type", search_type)
            }
        }
        HttpHelper.getUrlCommon(this, Urls.URL_COMMUNITY_DETAIL_COMMUNITYSALELIST, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    // Loading and the load-more footer are finished before parsing, so both end
                    // even if parsing later throws.
                    if (!isRefresh) saleHouseListAdapter?.loadMoreModule?.loadMoreComplete()
                    dismissLoading()
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    // Only status "1" updates the page; any other status leaves it unchanged.
                    if (status == "1") {
                        val total = JSONAnalyze.getJSONValue(jsonObject, "total")
                        val searchType = JSONAnalyze.getJSONValue(jsonObject, "search_type")
                        val buildType = JSONAnalyze.getJSONValue(jsonObject, "build_type")

                        // searchType "1" shows the plain community name; any other value appends
                        // 周邊 to mark the nearby list.
                        findViewById<TextView>(R.id.tv_community_name)
                            ?.text = if (searchType == "1") communityName else communityName + "周邊"

                        // Updated on every reply, so filter events sent after this use the
                        // matching list label.
                        isMarketSale = searchType == "1"

                        if (isFirstIntoPage) { // 當前是初次進入該類別
                            if (searchType == "1") {
                                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", if (buildType == "2") "本棟在售列表頁" else "社區在售列表頁", if (buildType == "2") "本棟在售列表頁曝光" else "社區在售列表頁曝光")
                            } else {
                                NewGaUtils.doSendEvent(this@CommunityMarketSaleHouseActivity, "房價地圖", "周邊在售列表頁", "周邊在售列表頁曝光")
                            }
                            ToastUtil.showBaseToastLong(this@CommunityMarketSaleHouseActivity, "共" + total + "筆在售物件")
                        }

                        // total must parse as an integer. A non-numeric total throws into the
                        // catch below and the list stays as it was.
                        if (!total.isNullOrEmpty() && Integer.parseInt(total) > 0) {
                            val listArray = JSONAnalyze.getJSONArray(jsonObject, "data")
                            if (listArray != null && listArray.length() > 0) {
                                val list = ArrayList<CommunitySaleHouseBean>()
                                for (i in 0 until listArray.length()) {
                                    val listObject = JSONAnalyze.getJSONObject(listArray, i)
                                    val bean = CommunitySaleHouseBean()
                                    //有hid字段說明是房寶
                                    val hid =  JSONAnalyze.getJSONValue(listObject, "hid")
                                    // Items without hid are second-hand listings (itemType 2),
                                    // with size and price nested in area_v and price_v and the
                                    // unit price in price_unit. Items with hid are itemType 1 and
                                    // use the area, sell_price and sell_price_total objects.
                                    if(TextUtils.isEmpty(hid)){//中古屋的資料
                                        bean.itemType = 2
                                        bean.address = JSONAnalyze.getJSONValue(listObject, "address")
                                        bean.houseid = JSONAnalyze.getJSONValue(listObject, "houseid")
                                        bean.is_online = JSONAnalyze.getJSONValue(listObject, "is_online")
                                        bean.photo_src = JSONAnalyze.getJSONValue(listObject, "photo_src")
                                        bean.room = JSONAnalyze.getJSONValue(listObject, "room")
                                        bean.title = JSONAnalyze.getJSONValue(listObject, "title")
                                        bean.url = JSONAnalyze.getJSONValue(listObject, "url")
                                        bean.floor = JSONAnalyze.getJSONValue(listObject, "floor")
                                        val area_vJson = JSONAnalyze.getJSONObject(listObject, "area_v")
                                        bean.area = JSONAnalyze.getJSONValue(area_vJson, "area")
                                        bean.area_unit = JSONAnalyze.getJSONValue(area_vJson, "unit")
                                        val price_vJson = JSONAnalyze.getJSONObject(listObject, "price_v")
                                        bean.total_price = JSONAnalyze.getJSONValue(price_vJson, "price")
                                        bean.total_price_unit = JSONAnalyze.getJSONValue(price_vJson, "unit")
                                        bean.price = JSONAnalyze.getJSONValue(listObject, "price_unit")
                                    }else{//房寶物件資料
                                        bean.hid = hid
                                        bean.itemType = 1
                                        bean.housing_type = JSONAnalyze.getJSONValue(listObject, "housing_type")
                                        bean.type_str = JSONAnalyze.getJSONValue(listObject, "type_str")
                                        bean.housing_type_str = JSONAnalyze.getJSONValue(listObject, "housing_type_str")
                                        bean.address = JSONAnalyze.getJSONValue(listObject, "address")
                                        bean.photo_src = JSONAnalyze.getJSONValue(listObject, "photo_src")
                                        bean.build_name = JSONAnalyze.getJSONValue(listObject, "build_name")
                                        bean.build_status = JSONAnalyze.getJSONValue(listObject, "build_status")
                                        bean.ratio = JSONAnalyze.getJSONValue(listObject, "ratio")
                                        val areaJson = JSONAnalyze.getJSONObject(listObject, "area")
                                        bean.area = JSONAnalyze.getJSONValue(areaJson, "area")
                                        bean.area_unit = JSONAnalyze.getJSONValue(areaJson, "unit")
                                        val sell_price = JSONAnalyze.getJSONObject(listObject, "sell_price")
                                        bean.price = JSONAnalyze.getJSONValue(sell_price, "price")
                                        bean.price_unit = JSONAnalyze.getJSONValue(sell_price, "unit")
                                        val sell_price_total = JSONAnalyze.getJSONObject(listObject, "sell_price_total")
                                        bean.total_price = JSONAnalyze.getJSONValue(sell_price_total, "price")
                                        bean.total_price_unit = JSONAnalyze.getJSONValue(sell_price_total, "unit")
                                    }
                                    // Every item carries the reply's search_type and build_type,
                                    // which the item-click handler reads for its event labels.
                                    bean.search_type = searchType
                                    bean.build_type = buildType
                                    // Each bean is appended as it is parsed. On refresh the
                                    // collected list then replaces the adapter's data, so a
                                    // refresh shows only this page.
                                    saleHouseListAdapter?.addData(bean)
                                    list.add(bean)
                                }
                                if (isRefresh) {
                                    findViewById<RecyclerView>(R.id.rv_sale_house)?.scrollToPosition(0)
                                    saleHouseListAdapter?.setNewData(list)
                                }
                            } else {
                                // A positive total with an empty data array means there are no
                                // more pages, so load-more ends and its footer hides.
                                saleHouseListAdapter?.loadMoreModule?.loadMoreEnd(gone = true)
                            }
                        } else {
                            // A total of zero shows the no-result view on refresh, or ends
                            // load-more on an append.
                            if (isRefresh) {
                                showEmptyLayNewView(findViewById(R.id.rv_sale_house), R.string.empty_message_no_search_result, R.drawable.bg_no_data)
                            } else {
                                saleHouseListAdapter?.loadMoreModule?.loadMoreEnd(gone = true)
                            }
                        }
                    } else if (status == "0") {
                    }
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * 搜索coordinator 维护标题名称
     *
     * @param viewPosition
     * @param showText
     */
    private fun setExpandTitle(viewPosition: Int, showText: String?, isDefault: Boolean) {
        // isDefault picks the neutral text colour for an unfiltered tab and the theme colour for
        // an active one. The panel is then closed, so every applied selection dismisses the popup.
        if (isDefault) {
            findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setselectedTextColor(viewPosition, resources.getColor(R.color.dialog_message_text))
        } else {
            findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setselectedTextColor(viewPosition, resources.getColor(R.color.new_house_theme_color))
        }
        findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.setTitle(showText, viewPosition)
        findViewById<ExpandTabViewOther>(R.id.sale_house_expand)?.closeView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> finish()
        }
    }

    /**
     * Reads the extras before building the filters so that a preset room reaches the layout tab,
     * then loads page 1 as the first entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        StatusBarSpecial.applyStatusBarStyle(this)
        setContentView(R.layout.activity_saleing_old_house)
        StatusBarSpecial.applyViewTop(this)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val bundle = intent?.extras
        if (bundle != null) {
            // Each key falls back to empty when absent, except fromActivity, which defaults to
            // market_detail. These reads overwrite any values the routed fields already held.
            communityId = if (bundle.containsKey("post_id")) bundle.getString("post_id").toString() else ""
            communityName = if (bundle.containsKey("title")) bundle.getString("title").toString() else ""
            fromActivity = if (bundle.containsKey("fromActivity")) bundle.getString("fromActivity").toString() else "market_detail"
            isFromPush = if (bundle.containsKey("isFromPush")) bundle.getBoolean("isFromPush") else false
            position_name = if (bundle.containsKey("position_name")) bundle.getString("position_name").toString() else ""
            from = if (bundle.containsKey("from")) bundle.getString("from").toString() else ""
            selectRoom = if (bundle.containsKey("room")) bundle.getString("room").toString() else ""
            search_type = if (bundle.containsKey("search_type")) bundle.getString("search_type").toString() else ""
        }

        initView()
        // 初始化頂部搜索view
        initExpandTabView()
        loadData(isRefresh = true, isFirstIntoPage = true)

        MarketUtil.sendMarketVisitCount(this, communityId)
        // Seconds since the epoch, taken after the first request has started.
        start_time = System.currentTimeMillis() / 1000
        // Schedules message 100 for 5000 ms later unless entry came from community_detail or
        // community_map.
        if(from != "community_detail" && from != "community_map") {
            mHandler.sendEmptyMessageDelayed(100, 5000)
        }
    }

    /**
     * Message 100 reports an effective visit from start_time to the current second. onCreate posts
     * it at most once.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 100) {
                MarketUtil.sendEffectVisitCount(this@CommunityMarketSaleHouseActivity, communityId,start_time,System.currentTimeMillis() / 1000)
            }
        }
    }

    /**
     * Moves to the next page before loading; loadData lowers it again when offline.
     */
    override fun onLoadMore() {
        pageIndex++
        loadData(isRefresh = false, isFirstIntoPage = false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (from != "community_detail" && from != "community_map") {
            // Reports again on exit with the same start_time, so a stay longer than 5 s sends both
            // reports.
            MarketUtil.sendEffectVisitCount(this, communityId,start_time,System.currentTimeMillis() / 1000)
        }
        // Drops the pending message, so a stay shorter than 5 s is reported only by the call
        // above.
        mHandler.removeCallbacksAndMessages(null)
    }
}
