/*
 * Drives a Google Map screen for community market data, reached through the ARouter path on the
 * class. onCreate checks that maps are usable, builds the helpers and filter tabs, then shows a
 * dialog. Filter choices arrive later as MarketConditionEvent and are dispatched by superValue
 * into region, nearby, subway or my-location modes. Each mode resets the shared mode flags
 * (isSubwayMode, isNearMode, isAreaShow, nearTag, regionTag) and then moves the camera. onDestroy
 * caches or clears the last map position, then releases helpers and posts the last saved city.
 */
package com.lanvavio.android.community.market

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.ImageView
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.event.MarketConditionEvent
import com.lanvavio.android.community.util.MapUtil
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.community.widget.MarketSalesControlOnlineDialog
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.event.CityEvent
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.ScreenshotUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.widget.LocationRemarkWidget
import com.lanvavio.android.house591.widget.ToastUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.SharedPreferencesUtil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(),
    View.OnClickListener,
    OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraIdleListener,
    TouchableWrapper.UpdateMapAfterUserInterection,
    GoogleMap.InfoWindowAdapter,
    GoogleMap.OnInfoWindowClickListener {
    private var mMap: GoogleMap? = null
    /**
     * onDestroy reads index 1 of this list for region fields, so it only caches a position when
     * the list has at least two entries.
     */
    private var dataList: ArrayList<CommunityMapBean>? = null
    private var pkdbHelper: CommunityPKDBHelper? = null
    /**
     * Emptied in onDestroy along with dataList.
     */
    private var clickDataIdList: ArrayList<String>? = null
    private var mapWidget: CommunityMarketMapWidget? = null
    private var lineId: String? = null
    private var stationId: String? = null
    private var radius: String? = null
    /**
     * A value of 0.0 in either coordinate is treated as having no user location; the nearby and
     * my-location branches then ask for location instead of searching.
     */
    private var userLat = 0.0
    private var userLng = 0.0
    private var sharedPre: SharedPreferencesUtil? = null
    private var locationRemarkWidget: LocationRemarkWidget? = null
    /**
     * Zoom levels used by the event handler: ZOOM_REGION for a whole region, ZOOM_SECTION for a
     * section or a whole subway line, ZOOM_MARKET_PRICE for a single station.
     */
    private val ZOOM_REGION = Constants.COMMUNITY_ZOOM_REGION_5
    private val ZOOM_SECTION = Constants.COMMUNITY_ZOOM_SECTION_13
    private val ZOOM_MARKET_PRICE = Constants.COMMUNITY_ZOOM_MARKET_PRICE_15
    /**
     * onDestroy caches the camera target only while this equals 1.
     */
    private var zoomGrade = 1
    private var locationUtil: LocationUtil? = null//地图首次定位
    private var screenshotUtil: ScreenshotUtil? = null
    private var mCommunityDb: CommunitySearchDBHelper? = null
    /**
     * Bound to the creating thread; every pending callback and message is dropped in onDestroy.
     */
    private val mHandler = Handler()
    private var selectTypeList: ArrayList<String>? = null

    private var isSubwayMode = false
    /**
     * Set to false whenever the map is cleared, because clear() also removes any drawn polygons.
     */
    private var isAreaShow = false//区域多边形渲染状态
    private var isNearMode = false
    /**
     * nearTag is set to 1 by the my-location branch; regionTag is 1 for a whole region and 2 for a
     * section.
     */
    private var nearTag = 0
    private var regionTag = 0

    /**
     * Passed to sendMarketDataCount as isDetail when the screen is destroyed.
     */
    private var isVisitDetail = false

    private var cityFilterView: ThreeListFilterViewByMarket? = null//城市板块

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val isHasGoogleMap =
            MapUtil.isHasGoogleMap(this@CommunityMarketMapActivity, "CommunityMarketMapActivity")
        // Returning here leaves the layout unset and every helper field null.
        if (!isHasGoogleMap) {
            return
        }
        // An initializer failure only shows a toast, and creation goes on.
        try {
            MapsInitializer.initialize(this);
        } catch (e: Exception) {
            ToastUtil.showBaseToast(this, "缺少Google Play服務")
        }
        try {
            // If inflation fails, an install-map dialog is shown instead of crashing, so later
            // view lookups are null-checked.
            setContentView(R.layout.activity_community_market_map)
        } catch (e: Exception) {
            MapUtil.showInstallMapDialog(this)
        }
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // Lays content out under the status bar and asks for dark status-bar icons; the light
        // status bar flag needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // The location remark widget is built only when the expand tab view exists in the inflated
        // layout.
        if (findViewById<ExpandTabViewOther>(R.id.market_expand) != null) {
            val expandTabViewOther = findViewById<ExpandTabViewOther>(R.id.market_expand)
            locationRemarkWidget = LocationRemarkWidget(this, expandTabViewOther)
        }

        // Stays empty when the intent has no "from" extra; it is then passed to initExpandTabView
        // as is.
        var from = ""
        screenshotUtil = ScreenshotUtil(this@CommunityMarketMapActivity, "community", "", "")
        screenshotUtil?.init()//截屏
        locationUtil = LocationUtil(this)
        mCommunityDb = CommunitySearchDBHelper.getInstance(this)
        pkdbHelper = CommunityPKDBHelper.getInstance(this)
        mapWidget = CommunityMarketMapWidget(this@CommunityMarketMapActivity)
        sharedPre =
            SharedPreferencesUtil("branch_show_info", this)
        selectTypeList = ArrayList()
        initView()//view初始化
        if (intent != null && intent.extras != null) {
            val extras = intent.extras!!
            if (extras.containsKey("from")) {
                from = extras.getString("from").toString()
            }
        }
        initExpandTabView(from)
        sendBlueKai()
        // A new dialog is created and shown on every onCreate.
        val marketChanceOnlineDialog = MarketSalesControlOnlineDialog(this)
        marketChanceOnlineDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        val mCache = ACache.get(this)
        //持久缓存区域地圖显示内容，外加經緯度以及區域暫時性標記
        if (zoomGrade == 1 && findViewById<View>(R.id.ll_bottom_card) != null) {
            // For example, a list of size 1 takes the else branch, because index 1 would be out of
            // range.
            if (dataList != null && dataList!!.size > 1) {
                if (mMap != null && mMap!!.cameraPosition != null && mMap!!.cameraPosition!!.target != null) {
                    // The target and the region, section and street fields of entry 1 are stored
                    // as strings.
                    val latLng = mMap!!.cameraPosition!!.target
                    mCache.put("market_temp_lat", latLng!!.latitude.toString())
                    mCache.put("market_temp_lng", latLng.longitude.toString())
                    mCache.put("market_temp_region", dataList!![1].region.toString())
                    mCache.put("market_temp_regionid", dataList!![1].regionid.toString())
                    mCache.put("market_temp_section", dataList!![1].section.toString())
                    mCache.put("market_temp_sectionid", dataList!![1].sectionid.toString())
                    mCache.put("market_temp_street", dataList!![1].street.toString())
                } else {
                    saveNullPosition()
                }
            } else {
                saveNullPosition()
            }
        } else {
            saveNullPosition()
        }

        // Reported with isAddFav fixed to false; only the detail-visit flag varies.
        MarketUtil.sendMarketDataCount(this, isAddFav = false, isDetail = isVisitDetail)

        screenshotUtil?.onRemoveHandler()
        locationUtil?.onRelease()
        // Markers are removed before the map is cleared and the lists emptied.
        removeMarker()
        mMap?.clear()
        dataList?.clear()
        clickDataIdList?.clear()
        // A null token removes every callback and message posted to this handler.
        mHandler.removeCallbacksAndMessages(null)
        //---------------webView优化start--------------------
        val mWebView = findViewById<WebView>(R.id.webView)
        // Only runs when the layout holds a WebView; it is hidden and its drawing cache is
        // released.
        mWebView?.let {
            it.settings?.builtInZoomControls = true
            it.visibility = View.GONE
            it.isDrawingCacheEnabled = true
            it.destroyDrawingCache()
        }
        //---------------webView优化end--------------------
        val currentMap = PrefUtils.getLastCity(this@CommunityMarketMapActivity)
        // Posts the city saved in preferences, using its "name" and "id" entries, so subscribers
        // get it when this screen closes.
        EventBus.getDefault().post(CityEvent(currentMap["name"], currentMap["id"], 0))
        locationRemarkWidget?.onRelease()
        System.gc()
    }

    /**
     * Runs on the main thread because every branch touches the map or views; a null superValue or
     * an unknown value does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MarketConditionEvent) {
        val regionId = event.regionId
        val sectionId = event.sectionId
        val age = event.age
        val price = event.price
        val build_purpose = event.build_purpose
        val trans_date = event.trans_date
        val lat = event.lat
        val lng = event.lng
        val zoom = event.zoom
        val isClickCity = event.isClickCity
        val position = event.superValue
        val showText = event.showText
        val selectTypeList = event.selectTypeList
        if (position != null) {
            when (position) {
                "1" -> {
                    // Region and section filter: the price data, the filter history and the
                    // expand-tab title are updated first, then the remaining conditions.
                    setPriceData(regionId, sectionId)
                    cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                    saveLastCity(regionId!!)
                    val cityXmlPraser = CityXmlPraser()
                    val filterTypeNameArray: String =
                        cityXmlPraser.getFilterNameByValue(this, regionId, sectionId)
                    setExpandTitle(0, filterTypeNameArray, false, true)
                    setCondition(age, price, build_purpose, trans_date, selectTypeList, true)
                    // sectionId "0" means a whole region, so regionTag 1, ZOOM_REGION and a
                    // type-"1" polygon for regionId; any other section uses regionTag 2,
                    // ZOOM_SECTION and a type-"2" polygon for sectionId. Exceptions are swallowed,
                    // so the camera may move without a polygon.
                    if (isClickCity) {
                        try {
                            if (sectionId == "0") {
                                regionTag = 1
                                moveToLatlng(lat, lng, ZOOM_REGION, true)
                                getRegionPolygon("1", regionId, true)
                            } else {
                                regionTag = 2
                                moveToLatlng(lat, lng, ZOOM_SECTION, true)
                                getRegionPolygon("2", sectionId, true)
                            }
                        } catch (e: Exception) {
                            // ignored
                        }
                    } else {
                        // When the pick was not a city click, the event's own coordinates and zoom
                        // are used as given.
                        moveToLatlng(lat, lng, zoom, false)
                    }
                }
                "2" -> {
                    // Nearby search: any search or subway style is left first, and only then is a
                    // radius circle drawn.
                    exitSearchStyle()
                    exitSubwayOrNearStyle(1, false)
                    if (userLat != 0.0 && userLng != 0.0) {
                        //周邊搜尋
                        isNearMode = true
                        // regionId carries a radius code here, so "2" gives 2000 metres; any other
                        // code keeps the previous radius.
                        when (regionId) {
                            "1" -> radius = "1000"
                            "2" -> radius = "2000"
                            "3" -> radius = "3000"
                        }
                        setExpandTitle(0, showText, false, true)
                        // Clearing removes old overlays before the circle is added, so isAreaShow
                        // is reset.
                        mMap?.clear()
                        isAreaShow = false
                        updateNewLocation()
                        // The circle is centred on the user's position with the same translucent
                        // fill and stroke colour, and zero stroke width so no outline is drawn.
                        mMap?.addCircle(
                            CircleOptions()
                                .center(LatLng(userLat, userLng))
                                .radius(radius!!.toDouble())
                                .fillColor(Color.parseColor("#33FF8000"))
                                .strokeColor(Color.parseColor("#33FF8000"))
                                .strokeWidth(0f)
                        )
                        val ivClear: ImageView? = findViewById(R.id.iv_to_draw)
                        ivClear?.setBackgroundResource(R.drawable.selector_market_clear)
                        // Nearby results always open at a fixed zoom of 13.5.
                        moveToLatlng(userLat, userLng, 13.5f, true)
                    } else {
                        // With no location yet, updates are switched on and permission is checked
                        // under the "near" tag; the search is not run yet.
                        locationUtil?.setRequestingLocationUpdates(true)
                        checkPeimission("near")
                    }
                }
                "3" -> {
                    // Subway search: the map is cleared and search style left before the line and
                    // station ids are stored.
                    mMap?.clear()
                    isAreaShow = false
                    exitSearchStyle()
                    updateNewLocation()
                    cityFilterView?.setHistoryValueSelectedNoRequest(2, regionId, sectionId)
                    setExpandTitle(0, showText, false, true)
                    //地铁搜索
                    isSubwayMode = true
                    // regionId and sectionId carry the line id and station id in this mode.
                    lineId = regionId
                    stationId = sectionId
                    val ivClear: ImageView? = findViewById(R.id.iv_to_draw)
                    ivClear?.setBackgroundResource(R.drawable.selector_market_clear)
                    // stationId "0" means the whole line is shown at ZOOM_SECTION; a chosen
                    // station opens at ZOOM_MARKET_PRICE.
                    var tZoom: Float =
                        if (stationId == "0") ZOOM_SECTION else ZOOM_MARKET_PRICE
                    moveToLatlng(lat, lng, tZoom, true)
                }
                "4" -> {
                    // My-location search keeps the current zoom and only recentres on the user.
                    if (userLat != 0.0 && userLng != 0.0) {
                        exitSearchStyle()
                        exitSubwayOrNearStyle(3, true)
                        //我的位置搜索
                        nearTag = 1
                        moveToLatlng(userLat, userLng, mMap!!.cameraPosition.zoom, true)
                    } else {
                        locationUtil?.setRequestingLocationUpdates(true)
                        checkPeimission("near")
                    }
                }
            }
        }
    }
}
