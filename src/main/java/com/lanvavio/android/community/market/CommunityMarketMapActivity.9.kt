/*
 * Sets up the four-tab filter bar of the map screen and turns each tab's selection into the fields
 * that the map query reads. initExpandTabView builds the first tab in one of two ways, depending
 * on pageUid: a radius list, or an area/nearby/transit tree. It then builds the age, price and
 * grouped "more" tabs, hands all of them to the ExpandTabViewOther and registers a listener on
 * each. Each listener stores its choice in fields such as age, price, build_purpose, trans_date,
 * selectTypeList, radius, lineId or stationId, retitles its tab through setExpandTitle and usually
 * finishes with getMapData(true). When a tab is opened, the button listener pushes those stored
 * values back into the matching view, so earlier choices show as selected.
 */
package com.lanvavio.android.community.market

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.entity.NameValueListBean
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.view.expandtab.TopEntity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng

// Builds the expandable filter tab bar for the market map: the area, age, price,
// and more-filter views, and wires each filter's selection and history handling
// to the map state.
// Members used here but declared elsewhere in the class:
//   private fun dismissCard()
//   private fun exitSearchStyle()
//   private fun exitSubwayOrNearStyle(tag: Int, isChange: Boolean)
//   private fun getMapData(isChange: Boolean)
//   private fun getRegionPolygon(type: String, value: String, isClear: Boolean)
//   private fun handleClickNear()
//   private fun hideBranchWidget()
//   private fun moveToLatlng(latitude: Double, longitude: Double, zoom: Float, isSmooth: Boolean)
//   private fun saveLastCity(cityValue: String)
//   private fun setCondition(age: String?, price: String?, build_purpose: String?, trans_date: String?, selectTypeList: ArrayList<String>, isClose: Boolean)
//   private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean, isClose: Boolean)
//   private fun setPriceData(region_Id: String, section_Id: String)
//   private fun updateNewLocation()
@Route(path= "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    @JvmField
    @Autowired(name = "sectionid")
    var sectionId: String = ""
    /**
     * Stays null when pageUid contains "newhouse_market_pk", because the first tab is then the
     * radius list, which is why every use of it goes through a safe call.
     */
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    /**
     * Created in initExpandTabView, so these three views must not be touched before that method
     * has run.
     */
    private lateinit var ageListFilterView:SingleGridViewListMultiFilterView
    private lateinit var priceListFilterView:SingleGridViewListMultiFilterView
    private lateinit var moreFilterView:MultiGridViewMoreFilterView

    /**
     * Either the selected values joined by commas, e.g. ["1","3"] gives "[1, 3]" and then "1,3",
     * or a custom range "min_max" such as "5_20". The string is fed back to the view as its
     * history selection.
     */
    private var age: String? = null
    private var price: String? = null
    /**
     * Comma-joined like age, but set to "" rather than null when its group in the more tab is
     * empty; the tab's default-title flag tests for that empty string.
     */
    private var build_purpose: String? = null
    private  var trans_date: String? = null
    /**
     * Status values chosen in the more tab; cleared and refilled on each selection. It must be
     * assigned before initExpandTabView runs, since the pk branch passes it to setCondition and
     * the more listener clears it.
     */
    private lateinit var selectTypeList: ArrayList<String>

    /**
     * Set to 1 when the area listener moves to a county (sectionId "0") and to 2 for a section.
     */
    private var regionTag =0
    private var allCitys: List<TopEntity>? = null
    /**
     * Reset to false whenever the map is cleared for a nearby circle or a transit selection.
     */
    private var isAreaShow = false
    /**
     * Cleared at the start of every area selection and set to true only in the transit branch.
     */
    private var isSubwayMode=false
    private var isNearMode=false

    /**
     * stationId and lineId are both written only by the transit branch, from sectionValue and
     * regionValue.
     */
    private var stationId: String? = null   // 車站的id，【0】代表不限定
    private var lineId: String? = null  // 捷運id
    private var radius: String? = null

    /**
     * The nearby branch turns on its location updates before calling handleClickNear when no fix
     * is known yet.
     */
    private var locationUtil: LocationUtil? = null
    private var mMap: GoogleMap? = null
    private var mapWidget: CommunityMarketMapWidget? = null
    /**
     * Center of the pk radius circle and camera target for the radius tab.
     */
    private var marketLat = 0.0
    private var marketLng = 0.0
    /**
     * Both 0.0 is treated as "no location yet" by the nearby branch.
     */
    private var userLat = 0.0
    private var userLng = 0.0

    /**
     * REGION is used for a county; SECTION for a section, a transit line with station "0", or a
     * 3000 m nearby circle; SHOP for the pk circle and smaller nearby circles; MARKET_PRICE for a
     * specific station.
     */
    private val ZOOM_REGION: Float
    private val ZOOM_SECTION: Float
    private val ZOOM_SHOP: Float
    private val ZOOM_MARKET_PRICE: Float


    /**
     * Tab order matters: setExpandTitle indexes 0 to 3 and the button listener's positions 1 to 3
     * assume first tab, age, price, more, in that order.
     */
    private fun initExpandTabView(pageUid: String) {
        // tabList and defaultList are parallel, so title i labels view i.
        val tabList: ArrayList<View> = ArrayList()
        val defaultList = arrayListOf<String>()
        // The same pageUid test decides both this title and which view becomes tab 0 below.
        defaultList.add(if (pageUid.contains("newhouse_market_pk")) "周邊" else "縣市")
        defaultList.add("屋齡")
        defaultList.add("單價")
        defaultList.add("更多")

        //建案周邊比價：第一個分頁改為周邊距離
        if (pageUid.contains("newhouse_market_pk")) {
            // Radius list for the pk page; a selection redraws a circle around marketLat/marketLng
            // and reloads data.
            val nearView =
                SingleListFilterView(
                    this,
                    MockMarketData.mockMarketNearData(),
                    "",
                    false
                )
            tabList.add(nearView)
            nearView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
                override fun getValue(showText: String?, position: Int, postValue: String?) {
                    mapWidget?.hideRecentLayout()
                    //附近需求
                    postValue?.run {
                        // List code to meters, e.g. "5" gives "5000"; radius!! then relies on some
                        // earlier value when no code matches.
                        when (postValue) {
                            "3" -> radius =  "3000"
                            "5" -> radius =  "5000"
                            "10" -> radius =  "10000"
                        }
                    }
                    NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "建案周邊比價", "位置篩選點擊")
                    // Clearing removes every overlay, including the previous circle, so the new
                    // circle has to be added after clear and updateNewLocation, or it would be
                    // wiped.
                    mMap?.clear()
                    updateNewLocation()
                    //需要移圈圈
                    mMap?.addCircle(
                        CircleOptions().center(LatLng(marketLat, marketLng))
                            .radius(radius!!.toDouble())
                            .fillColor(Color.parseColor("#33FF8000"))
                            .strokeColor(Color.parseColor("#33FF8000"))
                            .strokeWidth(0F)
                    )
                    // Passes isDefault false, so the radius tab is always shown as actively
                    // filtered.
                    setExpandTitle(0, showText!!, false, true)
                    moveToLatlng(marketLat, marketLng, ZOOM_SHOP, true)
                    getMapData(true)
                }
            })
        } else {
            // Parsed area tree for the market screen; the cast is needed because the parser may
            // return null.
            allCitys = CityXmlPraser().parserAllMarketData(this)
             cityFilterView =
                ThreeListFilterViewByMarket(this, "區域", allCitys as List<TopEntity>, 0, 0, 0)
            tabList.add(this.cityFilterView!!)
        }


        //屋齡
        val ageList =
            MockMarketData.mockHouseAgeData()
        // Same view class as the price tab, differing only in the list, the title and the unit
        // label passed in.
        ageListFilterView = SingleGridViewListMultiFilterView(
            this,
            ageList,
            "屋齡",
            true,
            false,
            true,
            "年",
            R.drawable.bg_conner_ff8000_fff7e6,
            Color.parseColor("#ff8000"),
            com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other
        )
        tabList.add(ageListFilterView)

        //單價
        val priceList =
            MockMarketData.mockNormalPriceData()
        priceListFilterView = SingleGridViewListMultiFilterView(
            this,
            priceList,
            "單價",
            true,
            false,
            true,
            "萬/坪",
            R.drawable.bg_conner_ff8000_fff7e6,
            Color.parseColor("#ff8000"),
            com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other
        )
        tabList.add(priceListFilterView)

        //更多
        val moreFitlerData =  ArrayList<NameValueListBean>()
        run {
            val statusBean = NameValueListBean()
            statusBean.name = "狀態"
            statusBean.key = "select_type"
            statusBean.isMultiSelect = true
            statusBean.beanList = MockMarketData.mockMarketTypeData()

            val buildBean = NameValueListBean()
            buildBean.name = "類型"
            buildBean.key = "build_purpose"
            buildBean.isMultiSelect = true
            buildBean.beanList = MockMarketData.mockBuildPurposeData()

            val dateBean = NameValueListBean()
            dateBean.name = "近期成交社區"
            dateBean.key = "trans_date"
            dateBean.isMultiSelect = false
            dateBean.beanList = MockMarketData.mockTransDateData()

            moreFitlerData.add(statusBean)
            moreFitlerData.add(buildBean)
            moreFitlerData.add(dateBean)
        }
        moreFilterView =   MultiGridViewMoreFilterView(
            this,
            moreFitlerData,
            R.drawable.bg_conner_ff8000_fff7e6,
            Color.parseColor("#ff8000"),
            com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other
        )
        tabList.add(moreFilterView)

        // Pairs titles and views by index, so defaultList and tabList must stay the same length
        // and order.
        findViewById<ExpandTabViewOther>(R.id.market_expand)?.setValue(
            defaultList,
            tabList
        )
        findViewById<ExpandTabViewOther>(R.id.market_expand)?.setIconDrawable(R.drawable.arrow_down_presssed)

        //初始化默認值 - 附近的需要初始化默認值
        if (pageUid.contains("newhouse_market_pk")) {
            // The pk page starts with its first tab titled for 3 km, and pushes the current
            // condition fields to setCondition before any filter has been touched.
            setExpandTitle(0, "周圍3公里", false, true)
            setCondition(age, price, build_purpose, trans_date, selectTypeList, true)
        }

        //區域選項
        cityFilterView?.setOnSelectListener(object :ThreeListFilterViewByMarket.OnSelectListener {
            override fun getValue(
                areaString: String?,
                finalTagValue: String?,
                regionValue: String?,
                sectionValue: String?,
                latitude: String?,
                longitude: String?
            ) {
                mapWidget?.hideRecentLayout()
                //選到縣市
                isSubwayMode=false
                if (finalTagValue == "1"){
                        // Saves the city, leaves the search and other styles (tag 3 here, 1 for
                        // nearby, 2 for transit), loads price data and retitles tab 0 before the
                        // camera move.
                        saveLastCity(regionValue!!)
                        exitSearchStyle()
                        exitSubwayOrNearStyle(3,false)
                        setPriceData(regionValue, sectionValue!!)
                        setExpandTitle(0, areaString!!, false, true)
                        findViewById<ImageView>(R.id.iv_to_draw)?.setBackgroundResource(R.drawable.selector_market_draw)
                        // Exceptions, such as a null or non-numeric coordinate, end the block with
                        // no camera move, polygon or event, while the steps above it have already
                        // run.
                        try{
                            // Branches on the injected sectionId rather than on sectionValue.
                            if (sectionId=="0"){
                                regionTag=1
                                moveToLatlng(latitude!!.toDouble(), longitude!!.toDouble(),ZOOM_REGION, true)
                                getRegionPolygon("1",regionValue,true)
                                NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選縣市")
                            }else{
                                regionTag=2
                                moveToLatlng(latitude!!.toDouble(), longitude!!.toDouble(),ZOOM_SECTION, true)
                                getRegionPolygon("2",sectionValue,true)
                                NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選鄉鎮")
                            }
                        }catch (e:Exception){
                        }
                } else if (finalTagValue == "2") {//選到附近便利性
                    exitSearchStyle()
                    exitSubwayOrNearStyle(1,false)
                    // A fix exists only when both coordinates are non-zero; otherwise location is
                    // requested instead of drawing.
                    if( userLat!=0.0 && userLng!=0.0){//已有定位，畫出附近範圍
                        isNearMode = true
                        // Maps codes "1", "2", "3" to 1000, 2000 and 3000 meters.
                        when( regionValue){
                            "1" -> radius =  "1000"
                            "2" -> radius =  "2000"
                            "3" -> radius =  "3000"
                        }
                        setExpandTitle(0, areaString!!, false, true)
                        mMap?.clear()
                        isAreaShow=false
                        updateNewLocation()
                        // Added after clear and updateNewLocation for the same reason as in the
                        // radius tab.
                        mMap?.addCircle(
                            CircleOptions().center(LatLng(userLat, userLng)).radius(radius!!.toDouble()).fillColor(Color.parseColor("#33FF8000")).strokeColor(Color.parseColor("#33FF8000"))
                                .strokeWidth(0F))

                        findViewById<ImageView>(R.id.iv_to_draw)?.setBackgroundResource(R.drawable.selector_market_clear)
                        // A 3000 m circle zooms to section level, and 1000 or 2000 m zooms closer
                        // to shop level.
                        moveToLatlng(userLat, userLng,if(radius == "3000")ZOOM_SECTION else ZOOM_SHOP, true)
                    }else {//沒有經緯度，去獲取
                        // Enables updates first so handleClickNear can obtain a fix; no circle is
                        // drawn on this path.
                        locationUtil?.isRequestingLocationUpdates = true
                        handleClickNear()
                    }
                    NewGaUtils.doSendEvent(this@CommunityMarketMapActivity,"房價地圖","定位篩選功能","篩選附近")
                }else if (finalTagValue == "3") {//捷運
                    // Transit clears the map without drawing a circle; the line and station ids
                    // stored below carry the selection instead.
                    mMap?.clear()
                    isAreaShow=false
                    updateNewLocation()
                    exitSearchStyle()
                    exitSubwayOrNearStyle(2,false)

                    setExpandTitle(0, areaString!!, false, true)
                    isSubwayMode = true
                    lineId = regionValue!!
                    stationId = sectionValue!!

                    findViewById<ImageView>(R.id.iv_to_draw)?.setBackgroundResource(R.drawable.selector_market_clear)
                    // Station "0" means the whole line, so the camera uses a wider zoom; a
                    // specific station zooms in to MARKET_PRICE.
                    moveToLatlng(latitude!!.toDouble(), longitude!!.toDouble(),if(sectionValue == "0")ZOOM_SECTION else ZOOM_MARKET_PRICE, true)
                    // A title containing "(" marks a multi-station choice, which sends an extra
                    // event before the general transit one.
                    if (areaString.contains("(")){
                        NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選捷運多選")
                    }
                    NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選捷運")
                }
            }
        })

        ageListFilterView.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
                override fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int) {
                    mapWidget?.hideRecentLayout()
                    // "不限" maps back to the tab's default name, a null title throws, and any other
                    // title is shown as given.
                    val finalDefaultName =when(showText){
                        "不限" -> "屋齡"
                        null -> throw NullPointerException()
                        else ->showText
                    }
                    // Two or more values show a count, e.g. three values give "屋齡(3)". The tab
                    // counts as default only for "不限".
                    setExpandTitle(
                        1,
                        if (valueList.size >= 2) "屋齡(" + valueList.size + ")" else finalDefaultName,
                        showText == "不限",
                        true
                    )
                    // min and max both 0 means no custom range, so the list values are joined,
                    // e.g. ["0_5","10_20"] gives "0_5,10_20". Otherwise a range such as 3 to 10
                    // gives "3_10".
                    if (min ==0 && max==0)
                        age = valueList.toString().replace("[", "").replace("]", "").replace(" ","")
                    else{
                        NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選屋齡自定義")
                        age = "${min}_${max}"
                    }
                    if (valueList.size > 1) {
                        NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選屋齡多選")
                    }
                    NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選屋齡")

                    //附近比價特殊處理
                    if (pageUid.contains("newhouse_market_pk")){
                        NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "建案周邊比價", "屋齡篩選點擊")
                    }

                    // Reloads with the new age filter; true is passed as on every filter change
                    // here.
                    getMapData(true)
                }

                // Gives the popup focus when the view is clicked, so it can take input such as the
                // custom range.
                override fun onClick() {
                    findViewById<ExpandTabViewOther>(R.id.market_expand)?.setPopupWindowFocus(true)
                }

            })

        //價格
        priceListFilterView.setOnSelectListener(object :SingleGridViewListMultiFilterView.OnSelectListener{
            override fun getValue(
                showText: String?,
                valueList: ArrayList<String>,
                nameList: ArrayList<String>,
                min: Int,
                max: Int
            ) {
                mapWidget?.hideRecentLayout()
                val finalDefaultName =when(showText){
                    "不限" -> "單價"
                    null -> throw NullPointerException()
                    else ->showText
                }
                // Same title rule as age, e.g. two prices give "單價(2)".
                setExpandTitle(2, if (valueList.size >= 2) "單價(" + valueList.size + ")" else finalDefaultName, showText == "不限", true)
                // Same encoding as age: joined list values, or "min_max" when a custom range is
                // set.
                if (min ==0 && max==0)
                    price = valueList.toString().replace("[", "").replace("]", "").replace(" ","")
                else{
                    NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選單價自定義")
                    price = "${min}_${max}"
                }
                //屋齡單價多選 都有分
                if (valueList.size>1){
                    NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選單價多選")
                }
                NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "定位篩選功能", "篩選單價")

                if (pageUid.contains("newhouse_market_pk")){
                    NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "建案周邊比價", "單價篩選點擊")
                }

                getMapData(true)
            }

            override fun onClick() {
                findViewById<ExpandTabViewOther>(R.id.market_expand)?.setPopupWindowFocus(true)
            }


        })

        moreFilterView.setOnSelectListener(object : MultiGridViewMoreFilterView.OnSelectListener {
            override fun getValue(
                valueList: HashMap<String, ArrayList<String>>?,
                nameList: HashMap<String, ArrayList<String>>?
            ) {
                // Nothing happens unless both maps are present, so a null result keeps all earlier
                // more-tab values.
                if (valueList != null && nameList != null) {
                    mapWidget?.hideRecentLayout()
                    //狀態與類型是多選，近期成交社區是單選
                    selectTypeList.clear()

                    if (valueList["select_type"] != null && valueList["select_type"]!!.size > 0) {
                        selectTypeList.addAll(valueList["select_type"]!!)
                        NewGaUtils.doSendEvent(
                            this@CommunityMarketMapActivity,
                            "房價地圖",
                            "定位篩選功能",
                            if (valueList["select_type"]!!.size > 1) "篩選狀態多選" else "篩選狀態"
                        )

                        if (pageUid.contains("newhouse_market_pk")){
                            NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "建案周邊比價", "狀態篩選點擊")
                        }
                    }

                    if (valueList["build_purpose"] != null && valueList["build_purpose"]!!.size > 0) {
                        // ["1","2"] becomes "[1, 2]" and then "1,2"; the list's toString is
                        // stripped of brackets and spaces.
                        build_purpose = valueList["build_purpose"].toString().replace("[", "")
                            .replace("]", "").replace(" ", "")
                        NewGaUtils.doSendEvent(
                            this@CommunityMarketMapActivity,
                            "房價地圖",
                            "定位篩選功能",
                            if (valueList["build_purpose"]!!.size > 1) "篩選類型多選" else "篩選類型"
                        )
                        if (pageUid.contains("newhouse_market_pk")){
                            NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "建案周邊比價", "類型篩選點擊")
                        }
                    } else {
                        // Empty rather than null, which the default check below relies on.
                        build_purpose = ""
                    }

                    if (valueList["trans_date"] != null && valueList["trans_date"]!!.size > 0) {
                        trans_date =
                            valueList["trans_date"].toString().replace("[", "")
                                .replace("]", "").replace(" ", "")
                        NewGaUtils.doSendEvent(this@CommunityMarketMapActivity,
                            "房價地圖",
                            "定位篩選功能",
                            "近期成交社區篩選"
                        )
                        if (pageUid.contains("newhouse_market_pk")){
                            NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "建案周邊比價", "成交時間篩選點擊")
                        }
                    } else {
                        trans_date = ""
                    }

                    // The count is shown only when all three keys are present and their sizes sum
                    // above 1, e.g. 2+0+1 gives "更多(3)". A single choice keeps plain "更多".
                    var title = "更多"
                    if (valueList["build_purpose"] != null && valueList["trans_date"] != null && valueList["select_type"] != null) {
                        if (valueList["build_purpose"]!!.size + valueList["trans_date"]!!.size + valueList["select_type"]!!.size > 1) {
                            title =
                                "更多(" + (valueList["build_purpose"]!!.size + valueList["trans_date"]!!.size + valueList["select_type"]!!.size) + ")"
                        }
                    }
                    // The tab counts as default only when all three groups are empty.
                    setExpandTitle(
                        3,
                        title,
                        build_purpose == "" && trans_date == "" && selectTypeList.size == 0,
                        true
                    )
                    getMapData(true)
                }
            }
        })

        // Runs when a tab is opened: closes the card and branch widget, then restores that tab's
        // stored selection. Tab 0 is not restored here.
        findViewById<ExpandTabViewOther>(R.id.market_expand)?.setOnButtonClickListener(object :
            ExpandTabViewOther.OnButtonClickListener {
            override fun onClick(selectPosition: Int) {
                dismissCard()
                //显示原先选中值
                hideBranchWidget()
                when (selectPosition) {
                    1 -> {
                        ageListFilterView?.setHistoryValueSelected(age) // 篩選屋齡
                    }
                    2 -> {
                        priceListFilterView?.setHistoryValueSelected(price) // 篩選單價
                    }
                    3 -> {  // 選詳細
                        moreFilterView?.setHistoryValueSelected("build_purpose", build_purpose) // 篩選 類型
                        moreFilterView?.setHistoryValueSelected("trans_date", trans_date)       // 篩選 近期成交
                        // Joined into the same comma form as the other stored strings so the view
                        // can match it.
                        moreFilterView?.setHistoryValueSelected("select_type", selectTypeList.toString()
                            .replace("[", "").replace("]", "").replace(" ", ""))  // 篩選 狀態
                    }
                }
            }

            // Left empty, so cancelling a tab changes no stored filter.
            override fun onCancel(selectPosition: Int) {
            }
        })

    }

}
