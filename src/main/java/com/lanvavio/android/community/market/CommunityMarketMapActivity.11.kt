/*
 * Shows a map screen of housing market data with a row of filter tabs for city, house age, unit
 * price and further options. Filter choices are kept both in the filter views and in this
 * activity's fields. The tab titles and colours are refreshed through setExpandTitle, and the
 * price list is swapped when the region moves into or out of a special group. The map is
 * configured in setUpMapIfNeeded, which routes marker, camera, info-window and map-click events
 * back to this activity. City and search changes drive the same sequence: select the city in the
 * filter, save it as the last city, update the price list, retitle tab 0, then load map data or
 * move the camera.
 */
package com.lanvavio.android.community.market

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HighScoreProvider
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.TopEntity
import com.lanvavio.android.newhouse.util.GtmUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener
import com.google.android.gms.maps.GoogleMap.OnMapClickListener
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The activity itself implements the map and view listener interfaces, so setUpMapIfNeeded can
 * register this one object for every map callback.
 */
@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, OnMarkerClickListener, OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, InfoWindowAdapter, OnInfoWindowClickListener {
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    private var ageListFilterView: SingleGridViewListMultiFilterView? = null
    private var priceListFilterView: SingleGridViewListMultiFilterView? = null
    private var moreFilterView: MultiGridViewMoreFilterView? = null
    private var allCitys: List<TopEntity>? = null
    /**
     * True while a card is shown; resetMapPosition clears it after moving back to cardLatlng.
     */
    private var isShowCard: Boolean = false
    /**
     * Where the camera returns in resetMapPosition; it starts at 0,0 until set elsewhere.
     */
    private var cardLatlng = LatLng(0.0, 0.0)
    private var selectTypeList: ArrayList<String>? = null
    /**
     * setSearchStyle sets this to 2 when the screen is positioned from a search result.
     */
    private var locationTag = 0
    private var isFromSearch = false
    private var mMap: GoogleMap? = null
    private val ZOOM_MARKET_NAME: Float //名称地图缩放比例
    /**
     * age, price, build_purpose and trans_date hold the filter values last applied by
     * setCondition; setFilterData resets price to "0".
     */
    private var age: String? = null
    private var price: String? = null
    private var build_purpose: String? = null
    private var trans_date: String? = null

    /**
     * The four fields below are matched to route parameter keys lat, lng, regionid and sectionid
     * through the Autowired names.
     */
    @Autowired(name = "lat")
    @JvmField
    var lat: String

    @Autowired(name = "lng")
    @JvmField
    var lng: String

    @Autowired(name = "regionid")
    @JvmField
    var regionId: String

    @Autowired(name = "sectionid")
    @JvmField
    var sectionId: String

    /**
     * 重置地图按钮模式
     */
    private fun resetCityMode(isChange: Boolean) {
        // The draw button goes back to its normal icon, undoing the clear icon that setSearchStyle
        // sets.
        val v = findViewById<ImageView>(R.id.iv_to_draw)
        if (v != null) {
            v.setBackgroundResource(R.drawable.selector_market_draw)
        }
        // Only a changed city re-syncs the city filter, saved city, price list and tab 0 title;
        // the map data reload below runs either way.
        if (isChange) {
            cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
            saveLastCity(regionId)
            setPriceData(regionId, sectionId)
            val s = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
            setExpandTitle(0, s, false, true)
        }
        getMapData(true)
    }

    /**
     * 恢复地图位置
     */
    private fun resetMapPosition() {
        try {
            if (mMap != null) {
                if (mMap?.cameraPosition != null) {
                    // Returns to the card position at the current zoom, so only the centre moves;
                    // any exception, including a null zoom hitting the !!, is swallowed and leaves
                    // isShowCard unchanged.
                    moveToLatlng(
                            cardLatlng.latitude,
                            cardLatlng.longitude,
                            mMap?.cameraPosition?.zoom!!,
                            true
                    )
                    isShowCard = false
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 保存城市定位记录
     */
    private fun saveLastCity(region_id: String) {
        val lastCityMap = HashMap<String, String>()
        // For "0" a fixed whole-Taiwan entry with fixed coordinates is stored; any other id is
        // looked up in the first-level list of the first TopEntity.
        if ("0" != region_id) {
            // allCitys must be loaded and non-empty here, or the !! or the index throws.
            for (city in allCitys!![0].getFirstEntity()) {
                // An id with no matching city saves nothing, so the previous last-city record is
                // kept.
                if (region_id == city.getValue()) {
                    val entity = city
                    lastCityMap["name"] = entity.getName()
                    lastCityMap["id"] = entity.getValue()
                    lastCityMap["lat"] = entity.getLat()
                    lastCityMap["lng"] = entity.getLng()
                    PrefUtils.saveLastCity(this, lastCityMap)
                    break
                }
            }
        } else {
            lastCityMap["name"] = "全台灣"
            lastCityMap["id"] = "0"
            lastCityMap["lat"] = "25.0910750"
            lastCityMap["lng"] = "121.5598345"
            PrefUtils.saveLastCity(this, lastCityMap)
        }
    }

    /**
     * 保存空定位记录
     */
    private fun saveNullPosition() {
        // Overwrites all seven market_temp_* cache keys with empty strings in one pass.
        var cache = ACache.get(this)
        cache.put("market_temp_lat", "")
        cache.put("market_temp_lng", "")
        cache.put("market_temp_region", "")
        cache.put("market_temp_regionid", "")
        cache.put("market_temp_section", "")
        cache.put("market_temp_sectionid", "")
        cache.put("market_temp_street", "")
    }

    //SendBlueKai
    private fun sendBlueKai() {
        var bundle_blueKai = Bundle()
        bundle_blueKai.putString("screen_name", CommunityMarketMapActivity::class.java.toString())
        bundle_blueKai.putString("label_real_ price_login", "housing_market_504")
        // Sends a GTM dimension bundle under the GaRealPriceLogin event, then registers the page
        // name with HighScoreProvider and logs a Firebase event with the same page name.
        GtmUtils.doSendDimension(
            BaseApplication
                .getInstance().applicationContext, bundle_blueKai, "GaRealPriceLogin"
        );
        var dataListMap = HashMap<String, String>()
        dataListMap.put("page_name", "housing_market")
        HighScoreProvider.setDataList(dataListMap)

        var bundle_firebase = Bundle()
        bundle_firebase.putString("page_name", "housing_market")
        FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", bundle_firebase)
    }

    /**
     * 设置过滤条件
     */
    private fun setCondition(
            age: String, price: String, build_purpose: String, trans_date: String, selectTypeList: ArrayList<String>?, isClose: Boolean
    ) {
        // Empty values leave that tab and its stored field untouched, so callers can update one
        // filter group at a time.
        if (!TextUtils.isEmpty(age)) {
            val title = ageListFilterView?.setHistoryValueSelected(age)
            this.age = age
            // If ageListFilterView is null, title is null and the !! throws, so the filter views
            // must exist before this is called.
            val showText = if (title == "不限") "屋齡" else title!!
            val leg = age.split(",")
            // Worked example: age "3,5" splits into two parts and shows "屋齡(2)". A single value
            // shows the selected title, and "不限" shows the plain tab name in the default colour.
            setExpandTitle(1, if (leg.size >= 2) "屋齡(${leg.size})" else showText,
                    title == "不限", isClose)
        }
        if (!TextUtils.isEmpty(price)) {
            val title = priceListFilterView?.setHistoryValueSelected(price)
            this.price = price
            val showText = if (title == "不限") "單價" else title!!
            val leg = price.split(",")
            setExpandTitle(2, if (leg.size >= 2) "單價(${leg.size})" else showText,
                    title == "不限", isClose)
        }
        var buildLeg: List<String> = ArrayList<String>()
        var dateLeg: List<String> = ArrayList<String>()
        var typeLeg: List<String> = ArrayList<String>()
        if (!TextUtils.isEmpty(build_purpose)) {
            val leg = moreFilterView?.setHistoryValueSelected("build_purpose", build_purpose)
            if (leg != null) {
                buildLeg = leg
                this.build_purpose = build_purpose
            }
        }
        if (!TextUtils.isEmpty(trans_date)) {
            val leg = moreFilterView?.setHistoryValueSelected("trans_date", trans_date)
            if (leg != null) {
                dateLeg = leg
                this.trans_date = trans_date
            }
        }
        // The list's toString is flattened to a comma list, so ["1", "2"] becomes "[1, 2]" and
        // then "1,2".
        if (selectTypeList != null && selectTypeList!!.size > 0) {
            val leg = moreFilterView?.setHistoryValueSelected("select_type",
                    selectTypeList?.toString()?.replace("[", "")?.replace("]", "")?.replace(" ", "")!!
            )
            if (leg != null) {
                typeLeg = leg
                this.selectTypeList = selectTypeList
            }
        }
        // The counts of the three groups are added. With 1 purpose, 1 date and 0 types the title
        // is "更多(2)", while a total below 2 shows plain "更多". The default colour needs both
        // strings to be empty and a non-null empty type list, because a null list makes size == 0
        // false.
        setExpandTitle(3,
                if (buildLeg.size + dateLeg.size + typeLeg.size < 2) "更多"
                else "更多(${buildLeg.size + dateLeg.size + typeLeg.size})",
                build_purpose == "" && trans_date == "" && selectTypeList?.size == 0,
                isClose
        )
    }

    /**
     * 设置标题
     */
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean, isClose: Boolean) {
        // Tab positions used here are 0 city, 1 age, 2 price and 3 more. Default selections get
        // the title colour and active ones the primary colour.
        if (isDefault) {
            findViewById<ExpandTabViewOther>(R.id.market_expand)?.setselectedTextColor(
                    viewPosition, resources.getColor(R.color.color_title)
            )
        } else {
            findViewById<ExpandTabViewOther>(R.id.market_expand)?.setselectedTextColor(
                    viewPosition, resources.getColor(com.lanvavio.im.R.color.colorPrimary)
            )
        }
        findViewById<ExpandTabViewOther>(R.id.market_expand)?.setTitle(showText, viewPosition)
        // Closing the dropdown is optional so callers can retitle a tab while its panel stays
        // open.
        if (isClose) {
            findViewById<ExpandTabViewOther>(R.id.market_expand)?.closeView()
        }
    }

    /**
     * 切换单价列表
     */
    private fun setFilterData(unitData: List<NameValueBean>) {
        priceListFilterView?.setListData(unitData)
        // Switching lists resets the price filter to "0" and its default selection, because the
        // old value may not exist in the new list.
        price = "0"
        priceListFilterView?.setDefSortSelected()
        setExpandTitle(2, "單價", true, true)
    }

    /**
     * 切换单价列表
     */
    private fun setPriceData(region_Id: String, section_Id: String) {
        var normalPriceData = MockMarketData.mockNormalPriceData()
        val taipeiPriceData = MockMarketData.mockTaipeiPriceData()
        val xinbeiPriceData = MockMarketData.mockXinbeiPriceData()
        // The new id is compared with the stored regionId before it is overwritten, so the order
        // matters. When called with the current fields, as in resetCityMode and setSearchStyle,
        // only the last branch runs and the list stays the same.
        if (region_Id != regionId) {
            when (region_Id) {
                "0" -> {
                    setFilterData(taipeiPriceData)
                    regionId = region_Id
                    sectionId = section_Id
                }
                "1" -> {
                    setFilterData(taipeiPriceData)
                    regionId = region_Id
                    sectionId = section_Id
                }
                "3" -> {
                    setFilterData(xinbeiPriceData)
                    regionId = region_Id
                    sectionId = section_Id
                }
                else -> {
                    // The normal list is loaded only when leaving region 0, 1 or 3. Going from "1"
                    // to "5" resets it, while going from "5" to "7" keeps the current list.
                    if (!TextUtils.isEmpty(regionId) && (regionId == "0" || regionId == "1" || regionId == "3")) {
                        setFilterData(normalPriceData)
                    }
                    regionId = region_Id
                    sectionId = section_Id
                }
            }
        } else {
            regionId = region_Id
            sectionId = section_Id
        }
    }

    private fun setSearchStyle(text: String) {
        isFromSearch = true
        locationTag = 2
        moveToLatlng(
                lat.toDouble(),
                lng.toDouble(),
                ZOOM_MARKET_NAME,
                false
        )
        // The same city, saved-city, price and tab 0 sequence as resetCityMode, driven by the
        // routed regionId and sectionId.
        cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
        saveLastCity(regionId)
        setPriceData(regionId, sectionId)
        val s = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
        setExpandTitle(0, s, false, true)
        this.exitSubwayOrNearStyle(3, true)
        // Switches the draw button to the clear icon; resetCityMode switches it back.
        val v = findViewById<ImageView>(R.id.iv_to_draw)
        if (v != null) {
            v.setBackgroundResource(R.drawable.selector_market_clear)
        }
        val textView = findViewById<TextView>(R.id.tv_search_content)
        if (textView != null) {
            textView.text = text
        }
        findViewById<TextView>(R.id.tv_search_content)?.setTextColor(Color.parseColor("#222222"))
        // The cast throws if the layout is missing or its params are not RelativeLayout params.
        var rlParams = findViewById<LinearLayout>(R.id.ll_search_content)?.layoutParams as RelativeLayout.LayoutParams
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        findViewById<LinearLayout>(R.id.ll_search_content)?.layoutParams = rlParams
    }

    private fun setUpMapIfNeeded() {
        // A local copy of mMap is read once, so every step below uses the same map reference.
        val mMap = this.mMap
        //判断位置权限
        if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The location-layer setter is called only when fine or coarse location permission is
            // granted.
            mMap?.isMyLocationEnabled = false
        }
        // Zoom works by gesture only, with on-screen buttons and rotation turned off.
        mMap?.uiSettings?.isZoomControlsEnabled = false
        mMap?.uiSettings?.isZoomGesturesEnabled = true
        mMap?.uiSettings?.isRotateGesturesEnabled = false
        // Marker, camera-idle, info-window and info-window-click events all come back to this
        // activity.
        mMap?.setOnMarkerClickListener(this)
        mMap?.setOnCameraIdleListener(this)
        mMap?.setInfoWindowAdapter(this)
        mMap?.setOnInfoWindowClickListener(this)
        // A tap on empty map space hides the current card.
        mMap?.setOnMapClickListener(OnMapClickListener(function = fun(latLng: LatLng?) {
            //点击空白隐藏卡片
            dismissCard()
        }))
    }
}
