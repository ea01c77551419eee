/*
 * Shows a full-screen map where the user draws a freehand outline and then sees the communities
 * inside it as price markers, with a swipeable card banner. DrawPad hands the drawn screen points
 * to onDrawDone, which turns them into coordinates and calls getMapData; each response rebuilds
 * dataList, the markers and the banner. onCameraIdle runs the same query again whenever the zoom
 * band changes. Filter tabs edit the shared age, price, build_purpose, trans_date and
 * selectTypeList fields and query again, while the city tab, the locate button and back post a
 * MarketConditionEvent and close the screen. Card state is spread over isShowCard, each bean's
 * clickState and the banner's visibility, so every show and dismiss path must update all three
 * together.
 */
package com.lanvavio.android.community.market

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.event.MarketCityChangeEvent
import com.lanvavio.android.community.event.MarketConditionEvent
import com.lanvavio.android.community.event.MarketNewHouseCollectEvent
import com.lanvavio.android.community.event.MarketSearchSuccessEvent
import com.lanvavio.android.community.util.MapUtil
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.view.mappaint.DrawListener
import com.lanvavio.android.community.view.mappaint.DrawPad
import com.lanvavio.android.community.view.mappaint.PaintView
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.ObservableNestedScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.entity.NameValueListBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.ScreenshotUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.view.MySupportMapFragment
import com.lanvavio.android.house591.view.ScalePageTransformer
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.lib_widget.rich.RichTextView
import com.lanvavio.log.ALog
import com.android.util.ScreenSize
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.ui.IconGenerator
import com.stx.xhb.androidx.XBanner

import java.util.ArrayList
import java.util.IdentityHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

/**
 * Implements the map, marker, camera, info window, drawing and touch callbacks itself, so every
 * listener registered in setUpMapIfNeeded and initData calls back into this one instance and
 * shares its fields.
 */
class CommunityMarketMapDrawActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, DrawListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    /**
     * Starting camera position and zoom; onCreate replaces them from intent extras, and onMapReady
     * moves the camera here before the drawing pad is attached.
     */
    private var lat = 25.0329694
    private var lng = 121.5654177
    private var zoom = 16f
    /**
     * Current zoom band, taken from the camera in onCameraIdle: 1 for single communities, 2 for
     * regions, 3 for sections, 5 for shopping centers. It is sent as search_type, copied into each
     * bean, and picks the marker layout and the tap behaviour.
     */
    private var zoomGrade = 1
    /**
     * Zoom thresholds that onCameraIdle compares against and that aggregate-marker taps zoom to.
     * For example, zoom 13 is at least ZOOM_SECTION but below ZOOM_SHOP, so the band is 3; zoom
     * 16.8 reaches ZOOM_MARKET_NAME, so community names are shown too.
     */
    private val ZOOM_REGION = 11f
    private val ZOOM_SECTION = 12f
    private val ZOOM_SHOP = 15f
    private val ZOOM_MARKET_PRICE = 16f
    private val ZOOM_MARKET_NAME = 16.5f
    private val ZOOM_SINGLE_BUILD = 19.5f

    /**
     * Position of the custom "current location" marker that updateNewLocation re-adds after every
     * map clear; it stays at 0,0 when the extras do not supply it.
     */
    private var userLat = 0.0
    private var userLng = 0.0
    /**
     * Camera center saved just before a card first opens, so resetMapPosition can animate back to
     * it when the card is dismissed.
     */
    private var cardLatlng = LatLng(0.0, 0.0)

    /**
     * Filter values in the comma-joined string form the request takes, such as "1,3" for two
     * preset picks or "5_20" for a custom range; "0" and empty are the starting values when no
     * extra is given.
     */
    private var age = "0"
    private var build_purpose = ""
    private var trans_date = ""
    private var price = "0"
    private var regionId = "0"
    private var sectionId = "0"
    /**
     * True while a marker's card is shown; onCameraIdle reads it to avoid rebuilding markers under
     * an open card and to tear the card down when the zoom band changes.
     */
    private var isShowCard = false
    /**
     * Set in onCameraIdle when zoom is at least 16.5; it adds community names to markers and
     * enables the zoom-in path for single-building communities.
     */
    private var isShowCommunityDetail = false
    /**
     * Raised when a tap zooms into a single-building community; the next non-empty response then
     * selects the bean whose id is market_id and clears the flag.
     */
    private var isSingleBuild = false

    private var ageListFilterView: SingleGridViewListMultiFilterView? = null
    private var priceListFilterView: SingleGridViewListMultiFilterView? = null
    private var moreFilterView: MultiGridViewMoreFilterView? = null
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    /**
     * Beans behind both the markers and the banner pages. getMapData pads it with an empty head
     * bean and an empty tail bean, so list index i is also banner page i.
     */
    private val dataList by lazy { ArrayList<CommunityMapBean>() }
    /**
     * Ids tapped during this screen's life; rebuilt beans whose id is listed start with clickState
     * 1, so visited styling survives a refetch. Only contains is used, so repeated ids do no harm.
     */
    private val clickDataIdList by lazy { ArrayList<String>() }
    private var pad: DrawPad? = null
    private var mMap: GoogleMap? = null
    private var mCommunityDb: CommunitySearchDBHelper? = null
    private var mMyLocation: Marker? = null
    private var clickMapBean: CommunityMapBean? = null
    /**
     * Outline of the last drawing in map coordinates. It stays empty until the first drawing, and
     * while it is empty every getMapData call does nothing.
     */
    private var latLngs = ArrayList<LatLng>()
    private var screenshotUtil: ScreenshotUtil? = null
    private var mapWidget: CommunityMarketMapWidget? = null
    /**
     * Id of the single-building community that clickMarkerFromSearch must select once the
     * zoomed-in data arrives.
     */
    var market_id = ""
    private var positionName = ""
    /**
     * Status values chosen in the "more" tab; each one becomes its own post_type[] request
     * parameter.
     */
    private var selectTypeList = ArrayList<String>()

    /**
     * Order matters here: the layout must exist before initView, and setCondition needs the filter
     * views built by initExpandTabView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        try {
            // Initialising the maps library can throw when Google Play services are missing; the
            // screen shows a toast and carries on.
            MapsInitializer.initialize(this)
        } catch (e: Exception) {
            ToastUtil.showBaseToast(this, "缺少Google Play服務")
        }
        try {
            // Inflating the layout with the map fragment can fail on devices without map support;
            // the install dialog is shown, and the later findViewById calls are all null-safe.
            setContentView(R.layout.activity_community_market_map_draw)
        } catch (e: Exception) {
            MapUtil.showInstallMapDialog(this)
        }
        //初始化沉淨狀態欄
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // On API 23 and above, lays content out under the status bar and asks for dark status-bar
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window?.decorView
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        screenshotUtil = ScreenshotUtil(this, "community", "", "")
        mCommunityDb = CommunitySearchDBHelper.getInstance(this)
        screenshotUtil?.init()
        selectTypeList = ArrayList()

        val intent = intent
        val bundle = intent?.extras
        // Each extra falls back to the same default as its field, so a bundle that supplies only
        // some keys still gives complete filter and camera state.
        bundle?.let {
            with(it) {
                lat = if (containsKey("lat")) getDouble("lat") else 25.0329694
                lng = if (containsKey("lng")) getDouble("lng") else 121.5654177
                userLat = if (containsKey("userLat")) getDouble("userLat") else 0.0
                userLng = if (containsKey("userLng")) getDouble("userLng") else 0.0
                zoom = if (containsKey("zoom")) getFloat("zoom") else 16f
                positionName = if (containsKey("position_name")) getString("position_name").toString() else ""
                age = if (containsKey("age")) getString("age").toString() else "0"
                price = if (containsKey("price")) getString("price").toString() else "0"
                build_purpose = if (containsKey("build_purpose")) getString("build_purpose").toString() else ""
                trans_date = if (containsKey("trans_date")) getString("trans_date").toString() else ""
                regionId = if (containsKey("regionId")) getString("regionId").toString() else "0"
                sectionId = if (containsKey("sectionId")) getString("sectionId").toString() else "0"
                // The status list arrives as a Serializable ArrayList of value strings, the same
                // form the "more" tab fills.
                selectTypeList = if (containsKey("selectTypeList")) this.getSerializable("selectTypeList") as ArrayList<String> else ArrayList<String>()
            }
        }
        // Created before initView so the banner callbacks registered there can reach it.
        mapWidget = CommunityMarketMapWidget(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initExpandTabView()
        // Pushes the restored filter values into the tab views and titles; isClose true closes any
        // popup that setting titles might leave open.
        setCondition(regionId, sectionId, age, price, build_purpose, trans_date, selectTypeList, true)
    }

    /**
     * Wires the buttons, asks for the map asynchronously (setup continues in onMapReady) and
     * configures the card banner.
     */
    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_back2)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_search)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_near)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_collect)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close_draw)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_collect)?.setOnClickListener(this)
        findViewById<CardView>(R.id.cv_collect_mind)?.setOnClickListener(this)
        try {
            // getMapAsync calls onMapReady later on the main thread; until then mMap is null and
            // every map call is skipped by the safe calls.
            val supportMapFragment: SupportMapFragment? = supportFragmentManager.findFragmentById(R.id.map) as MySupportMapFragment?
            supportMapFragment?.getMapAsync(this)
        } catch (e: Exception) {
            MapUtil.showInstallMapDialog(this)
        }
        // Clip-children mode lets neighbouring cards show at the sides; autoplay and indicator
        // dots are turned off because pages follow marker selection.
        findViewById<XBanner>(R.id.banner_market)?.apply {
            setIsClipChildrenMode(true)
            setCustomPageTransformer(ScalePageTransformer())
            setPointsIsVisible(false)
            setAutoPlayAble(false)
            loadImage(object : XBanner.XBannerAdapter {
                override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                    // Every page, including the empty padding beans, is bound through the widget
                    // together with the bottom-sheet and overlay views.
                    val bean = model as CommunityMapBean
                    mapWidget?.setCardData(view, this@CommunityMarketMapDrawActivity.findViewById<View>(R.id.ll_bottom_card), this@CommunityMarketMapDrawActivity.findViewById<View>(R.id.view_zhezhao), bean, "", positionName)
                }
            })
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Swiping to a page selects that page's marker. isScroll false means no
                // single-building zoom, and the sheet data is reloaded for the new bean. The
                // padding beans have an empty id, so they are skipped.
                override fun onPageSelected(position: Int) {
                    if (dataList.size > position) {
                        val mapBean = dataList[position]
                        if (!TextUtils.isEmpty(mapBean.id)) {
                            mapBean.marker?.let {
                                clickMarker(it, false)
                                mapWidget?.getSheetData(this@CommunityMarketMapDrawActivity.findViewById<View>(R.id.ll_bottom_card), mapBean, "", "", "", false, positionName)
                            }
                        }
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

    }

    /**
     * Builds four tabs in a fixed order: city, age, price and "more". The order of mViewArray must
     * match mTextArray, because setExpandTitle and the tab-click listener address tabs by index 0
     * to 3.
     */
    private fun initExpandTabView() {
        val mViewArray = ArrayList<View>()
        val mTextArray = ArrayList<String>()
        mTextArray.add("縣市")
        mTextArray.add("屋齡")
        mTextArray.add("單價")
        mTextArray.add("類型")
        val cityXmlPraser = CityXmlPraser()
        // The city picker uses the market city data parsed from XML, with all three list
        // selections starting at index 0.
        cityFilterView = ThreeListFilterViewByMarket(this, "縣市", cityXmlPraser.parserAllMarketData(this), 0, 0, 0)
        mViewArray.add(cityFilterView!!)

        //屋齡
        val houseAgeList = MockMarketData.mockHouseAgeData()
        ageListFilterView = SingleGridViewListMultiFilterView(this, houseAgeList, "屋齡", true, false, true, "年", R.drawable.bg_conner_ff8000_fff7e6, Color.parseColor("#ff8000"), com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other)
        mViewArray.add(ageListFilterView!!)
        //普通單價
        val priceList = MockMarketData.mockNormalPriceData()
        priceListFilterView = SingleGridViewListMultiFilterView(this, priceList, "單價", true, false, true, "萬/坪", R.drawable.bg_conner_ff8000_fff7e6, Color.parseColor("#ff8000"), com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other)
        mViewArray.add(priceListFilterView!!)
        //其余的全部拼成一个大的联动的gridview
        val listViewBeanList = ArrayList<NameValueListBean>()
        val buildTypeBean = NameValueListBean()
        buildTypeBean.name = "狀態"
        buildTypeBean.key = "select_type"
        buildTypeBean.isMultiSelect = true
        buildTypeBean.beanList = MockMarketData.mockMarketTypeData()
        listViewBeanList.add(buildTypeBean)
        val buildPurposeBean = NameValueListBean()
        buildPurposeBean.name = "類型"
        buildPurposeBean.key = "build_purpose"
        buildPurposeBean.isMultiSelect = true
        buildPurposeBean.beanList = MockMarketData.mockBuildPurposeData()
        listViewBeanList.add(buildPurposeBean)
        val transDateBean = NameValueListBean()
        transDateBean.name = "近期成交社區"
        transDateBean.key = "trans_date"
        // The recent-transaction group allows only one pick, so trans_date holds at most one
        // value.
        transDateBean.isMultiSelect = false
        transDateBean.beanList = MockMarketData.mockTransDateData()
        listViewBeanList.add(transDateBean)
        moreFilterView = MultiGridViewMoreFilterView(this, listViewBeanList, R.drawable.bg_conner_ff8000_fff7e6, Color.parseColor("#ff8000"), com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other)
        mViewArray.add(moreFilterView!!)
        //init mExpandTabView
        val market = findViewById<ExpandTabViewOther>(R.id.market_expand)
        market?.setValue(mTextArray, mViewArray)
        market?.setIconDrawable(R.drawable.arrow_down_presssed)

        // Choosing a location does not query here. Instead it posts a MarketConditionEvent with
        // the chosen place, the current filters and a target zoom, then closes this screen.
        cityFilterView?.setOnSelectListener(object : ThreeListFilterViewByMarket.OnSelectListener {
            override fun getValue(cityItem: String?, showCityId: String?, regionId: String?, sectionId: String?, lat: String?, lng: String?) {
                // Type "1" is a county or town pick. setPriceData runs first so the price list
                // matches the region and the sectionId field is updated before the check below.
                if (showCityId == "1") {
                    setPriceData(regionId!!, sectionId!!, false)
                    setExpandTitle(0, cityItem!!, false, true)
                    try {
                        // setPriceData has just copied the new section into sectionId, so "0"
                        // means a whole region and zoom 11 is sent; a specific section sends zoom
                        // 12.
                        if ("0" == this@CommunityMarketMapDrawActivity.sectionId) {
                            EventBus.getDefault().post(
                                MarketConditionEvent(showCityId, regionId!!, sectionId!!, cityItem, age, price, build_purpose, trans_date,
                                    selectTypeList, lat!!.toDouble(), lng!!.toDouble(), ZOOM_REGION, true))
                            //统计 縣市
                            NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選縣市")
                        } else {
                            EventBus.getDefault().post(
                                MarketConditionEvent(showCityId, regionId!!, sectionId!!, cityItem, age, price, build_purpose, trans_date,
                                    selectTypeList, lat!!.toDouble(), lng!!.toDouble(), ZOOM_SECTION, true))
                            //统计 鄉鎮
                            NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選鄉鎮")
                        }
                    } catch (e: Exception) {
                    }
                } else if (showCityId == "2") {
                    // Type "2" is "nearby"; it posts 0.0 for both coordinates instead of the
                    // picker's values.
                    setExpandTitle(0, cityItem!!, false, true)
                    try {
                        EventBus.getDefault().post(
                            MarketConditionEvent(showCityId, regionId!!, sectionId!!, cityItem, age, price, build_purpose, trans_date, selectTypeList, 0.0, 0.0, ZOOM_REGION, true))
                    } catch (e: Exception) {
                    }

                    //统计 附近
                    NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選附近")
                } else if (showCityId == "3") {
                    // Type "3" is a transit pick; a label containing "(" marks a multi-station
                    // choice and logs an extra event.
                    setExpandTitle(0, cityItem!!, false, true)
                    try {
                        EventBus.getDefault().post(
                            MarketConditionEvent(showCityId, regionId!!, sectionId!!, cityItem, age, price, build_purpose, trans_date, selectTypeList, lat!!.toDouble(), lng!!.toDouble(), ZOOM_REGION, true))
                    } catch (e: Exception) {
                    }
                    if (cityItem.contains("(")) {
                        //统计 多選
                        NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選捷運多選")
                    }
                    //统计 捷運
                    NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選捷運")
                }
                // Every branch, including an unrecognised type, ends by closing the screen with
                // the exit animation.
                this@CommunityMarketMapDrawActivity.finish()
                overridePendingTransition(R.anim.community_draw_exit, R.anim.community_draw_exit)
            }
        })
        ageListFilterView?.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            override fun getValue(showText: String?, valueList: ArrayList<String>, labelList: ArrayList<String>, min: Int, max: Int) {
                // The "不限" label resets the title to the tab name, and two or more picks show a
                // count instead; for example, three picks give "屋齡(3)". isDefault then colours the
                // title as unselected.
                var titleName = if (showText == "不限") "屋齡" else showText!!
                titleName = if (valueList.size >= 2) "屋齡(" + valueList.size + ")" else titleName
                setExpandTitle(1, titleName, showText == "不限", true)
                // Both bounds at 0 means preset picks: the list prints as "[1, 3]" and is stripped
                // to "1,3". Otherwise a custom range is stored as "min_max", for example "5_20".
                if (min == 0 && max == 0) {
                    age = valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                } else {
                    //統計 自訂篩選
                    NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選屋齡自定義")
                    age = "${min}_$max"
                }
                if (valueList.size > 1) {
                    //統計 多選
                    NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選屋齡多選")
                }
                //統計 屋齡
                NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選屋齡")
                // Queries again with the current outline; before anything has been drawn latLngs
                // is empty and this does nothing.
                getMapData(latLngs, true)
            }

            override fun onClick() {
                findViewById<ExpandTabViewOther>(R.id.market_expand)?.setPopupWindowFocus(true)
            }
        })
        priceListFilterView?.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
            // Same rules as the age tab, applied to the unit-price value and tab index 2.
            override fun getValue(showText: String?, valueList: ArrayList<String>, labelList: ArrayList<String>, min: Int, max: Int) {
                var titleName = if (showText == "不限") "單價" else showText!!
                titleName = if (valueList.size >= 2) "單價(" + valueList.size + ")" else titleName
                setExpandTitle(2, titleName, showText == "不限", true)
                if (min == 0 && max == 0) {
                    price = valueList.toString().replace("[", "").replace("]", "").replace(" ", "")
                } else {
                    //統計 自訂篩選
                    NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選單價自定義")
                    price = "${min}_$max"
                }
                if (valueList.size > 1) {
                    //統計 多選
                    NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選單價多選")
                }
                //統計 單價
                NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "篩選單價")
                getMapData(latLngs, true)
            }

            override fun onClick() {
                findViewById<ExpandTabViewOther>(R.id.market_expand)?.setPopupWindowFocus(true)
            }
        })
        moreFilterView?.setOnSelectListener(object : MultiGridViewMoreFilterView.OnSelectListener {
            // Both maps must be non-null; a null result leaves every filter field as it was and
            // sends no query.
            override fun getValue(valueList: HashMap<String, ArrayList<String>>?, labelList: HashMap<String, ArrayList<String>>?) {
                if (valueList != null && labelList != null) {
                    mapWidget?.hideRecentLayout()
                    // The status list is cleared and refilled in place, so an empty or missing
                    // select_type group ends with no post_type[] parameters.
                    selectTypeList.clear()
                    ALog.obj("结果---", valueList)
                    if (valueList["select_type"] != null && valueList["select_type"]!!.isNotEmpty()) {
                        selectTypeList.addAll(valueList["select_type"]!!)
                        //統計 狀態
                        NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", if (valueList["select_type"]!!.size > 1) "篩選狀態多選" else "篩選狀態")
                    }
                    if (valueList["build_purpose"] != null && valueList["build_purpose"]!!.isNotEmpty()) {
                        // Group values print as "[2, 4]" and are stripped to "2,4"; a missing or
                        // empty group clears the field to empty.
                        build_purpose = valueList["build_purpose"].toString().replace("[", "").replace("]", "").replace(" ", "")
                        //统计 類型
                        NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", if (valueList["build_purpose"]!!.size > 1) "篩選類型多選" else "篩選類型")
                    } else {
                        build_purpose = ""
                    }
                    if (valueList["trans_date"] != null && valueList["trans_date"]!!.isNotEmpty()) {
                        trans_date = valueList["trans_date"].toString().replace("[", "").replace("]", "").replace(" ", "")
                        //统计 近期成交社區
                        NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "定位篩選功能", "近期成交社區篩選")
                    } else {
                        trans_date = ""
                    }
                    val title: String
                    // The title counts the picks across all three groups only when all three keys
                    // are present. For example, 1 + 0 + 2 gives "更多(3)", while a single pick or a
                    // missing key leaves "更多".
                    title = if (valueList["build_purpose"] != null && valueList["trans_date"] != null && valueList["select_type"] != null) {
                        if ((valueList["build_purpose"]!!.size + valueList["trans_date"]!!.size + valueList["select_type"]!!.size) > 1) {
                            "更多(${valueList["build_purpose"]!!.size + valueList["trans_date"]!!.size + valueList["select_type"]!!.size})"
                        } else {
                            "更多"
                        }
                    } else {
                        "更多"
                    }
                    // The tab is coloured as unselected only when all three groups are empty.
                    setExpandTitle(3, title, build_purpose == "" && trans_date == "" && selectTypeList.size == 0, true)
                    getMapData(latLngs, true)
                }
            }
        })
        // Opening a tab first hides any card, then preloads that tab's saved value so the popup
        // shows the current selection; the city tab at index 0 is not preloaded here.
        findViewById<ExpandTabViewOther>(R.id.market_expand)?.setOnButtonClickListener(object : ExpandTabViewOther.OnButtonClickListener {
            override fun onClick(selectPosition: Int) {
                dismissCard()
                when (selectPosition) {
                    1 -> {
                        ageListFilterView?.setHistoryValueSelected(age)
                    }
                    2 -> {
                        priceListFilterView?.setHistoryValueSelected(price)
                    }
                    3 -> {
                        moreFilterView?.run {
                            setHistoryValueSelected("build_purpose", build_purpose)
                            setHistoryValueSelected("trans_date", trans_date)
                            setHistoryValueSelected("select_type", selectTypeList.toString().replace("[", "").replace("]", "").replace(" ", ""))
                        }
                    }
                }
            }

            override fun onCancel(selectPosition: Int) {}
        })
    }

    /**
     * Overlays a PaintView on tablet_view and lets DrawPad collect strokes and report back to
     * onDrawDone. It runs from onMapReady, so the map projection exists when the first drawing
     * finishes.
     */
    private fun initData() {
        val paintView = PaintView(this)
        findViewById<FrameLayout>(R.id.tablet_view)?.addView(paintView)
        pad = DrawPad(this, paintView, this)
        pad?.draw(findViewById(R.id.tablet_view))
    }

    /**
     * Runs when a stroke ends. It clears earlier results, hides the drawing overlay, shows the
     * header, and converts each screen point to map coordinates with the current projection, so
     * this has to happen before the camera moves.
     */
    override fun onDrawDone(points: ArrayList<Point>, bounds: RectF) {
        NewGaUtils.doSendEvent(this, "房價地圖", "地圖功能", "使用畫圈查詢")
        mMap?.clear()
        updateNewLocation()
        findViewById<View>(R.id.view_bg)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_head_begin)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_back)?.visibility = View.VISIBLE
        showHead()
        // A new list replaces the previous outline instead of adding to it, so each drawing starts
        // a fresh query area.
        latLngs = ArrayList()
        mMap?.apply {
            for (item in points) {
                latLngs.add(projection.fromScreenLocation(item))
            }
            // With no points, no polygon is drawn and no request is made; latLngs is left empty.
            if (latLngs.size > 0) {
                // Orange 8dp stroke with the same colour filled at alpha 0x1A, about 10% opacity,
                // so markers stay readable inside the outline.
                val circle = PolygonOptions().addAll(latLngs)
                    .strokeColor(Color.parseColor("#ff8000"))
                    .strokeWidth(ScreenSize.dipToPx(this@CommunityMarketMapDrawActivity, 8f).toFloat())
                    .fillColor(Color.parseColor("#1Aff8000"))
                this.addPolygon(circle)
                getMapData(latLngs, true)
            }
        }
    }

    /**
     * Slides the header down from one full height above its place over 500 ms, but only while it
     * is hidden, so a second drawing does not replay the animation.
     */
    private fun showHead() {
        val head = findViewById<RelativeLayout>(R.id.rl_head)
        if (head != null && head.visibility == View.GONE) {
            val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f)
            animation.duration = 500
            findViewById<RelativeLayout>(R.id.rl_head)?.startAnimation(animation)
            findViewById<RelativeLayout>(R.id.rl_head)?.visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.rl_right_icon)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_near)?.visibility = View.VISIBLE
    }

    /**
     * isDefault picks the unselected title colour, otherwise the primary colour; isClose also
     * collapses the open filter popup.
     */
    private fun setExpandTitle(viewPosition: Int, showText: String, isDefault: Boolean, isClose: Boolean) {
        if (isDefault) {
            findViewById<ExpandTabViewOther>(R.id.market_expand)?.setselectedTextColor(viewPosition, resources.getColor(R.color.color_title))
        } else {
            findViewById<ExpandTabViewOther>(R.id.market_expand)?.setselectedTextColor(viewPosition, resources.getColor(com.lanvavio.im.R.color.colorPrimary))
        }
        findViewById<ExpandTabViewOther>(R.id.market_expand)?.setTitle(showText, viewPosition)
        if (isClose) {
            findViewById<ExpandTabViewOther>(R.id.market_expand)?.closeView()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // All three exits go through finishPage, so the current camera and filters are posted
            // before closing.
            R.id.ib_back, R.id.ib_back2, R.id.iv_close_draw -> {
                finishPage()
            }
            R.id.rl_search -> {
                // Hides the card and closes any filter popup before opening search, passing only
                // the current region.
                dismissCard()
                findViewById<ExpandTabViewOther>(R.id.market_expand)?.closeView()
                val searchIntent = Intent(this, CommunityMarketSearchActivity::class.java)
                val bundle = Bundle().apply { putString("regionId", regionId) }
                searchIntent.putExtras(bundle)
                startActivity(searchIntent)
                overridePendingTransition(R.anim.community_a, R.anim.community_c)
            }
            R.id.iv_near -> {
                NewGaUtils.doSendEvent(this, "房價地圖", "定位篩選功能", "定位")
                // Posts type "4" with the live camera center and zoom. Fallback coordinates and
                // zoom 16 are used when the map is not ready, and then the screen closes.
                EventBus.getDefault().post(MarketConditionEvent("4", regionId, sectionId, "", age, price, build_purpose, trans_date, selectTypeList, mMap?.cameraPosition?.target?.latitude
                    ?: 25.091075, mMap?.cameraPosition?.target?.longitude ?: 121.5598345, mMap?.cameraPosition?.zoom
                    ?: ZOOM_MARKET_PRICE, false))
                this@CommunityMarketMapDrawActivity.finish()
                overridePendingTransition(R.anim.community_draw_exit, R.anim.community_draw_exit)
            }
            R.id.iv_to_collect -> {
                // Both follow-list entries hide the card first; they differ only in the analytics
                // label.
                dismissCard()
                startActivity(Intent(this, MyCollectCommunityActivity::class.java))
                //统计 我的社区
                NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "從<關注>進入")
            }
            R.id.tv_to_collect -> {
                dismissCard()
                startActivity(Intent(this, MyCollectCommunityActivity::class.java))
                NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "從<關注成功彈窗>進入")
            }
            else -> {
            }
        }
    }

    /**
     * Removes the screenshot handler, clears the markers and drops both data lists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        screenshotUtil?.onRemoveHandler()
        mMap?.clear()
        dataList.clear()
        clickDataIdList.clear()
        val webView = findViewById<WebView>(R.id.webView)
        webView?.apply {
            with(settings) {
                setBuiltInZoomControls(true)
            }
            visibility = View.GONE
            isDrawingCacheEnabled = true
            destroyDrawingCache()
        }
        System.gc()
    }

    /**
     * Posts type "1" with the current filters and camera, or fallback values before the map is
     * ready, so a listener can restore the same view, then closes with the exit animation.
     */
    private fun finishPage() {
        EventBus.getDefault().post(MarketConditionEvent("1", regionId, sectionId, "", age, price, build_purpose, trans_date, selectTypeList, mMap?.cameraPosition?.target?.latitude
            ?: 25.091075, mMap?.cameraPosition?.target?.longitude ?: 121.5598345, mMap?.cameraPosition?.zoom
            ?: ZOOM_MARKET_PRICE, false))
        this@CommunityMarketMapDrawActivity.finish()
        overridePendingTransition(R.anim.community_draw_exit, R.anim.community_draw_exit)
    }

    /**
     * Swaps the price options. When not forced, it also resets price to "0", selects the default
     * option and restores the plain tab title; forced calls keep a restored price.
     */
    private fun setFilterData(unitData: List<NameValueBean?>?, isForce: Boolean) {
        priceListFilterView?.setListData(unitData?.filterNotNull()?.toMutableList())
        if (!isForce) {
            price = "0"
            priceListFilterView?.setDefSortSelected()
            setExpandTitle(2, "單價", true, true)
        }
    }

    /**
     * Restores each tab from saved values and sets its title; an empty value skips its tab. The
     * "more" values are copied into the fields only when that view exists.
     */
    private fun setCondition(regionid: String?, sectionid: String?, age: String?, price: String?, build_purpose: String?, trans_date: String?, selectTypeList: ArrayList<String>?, isClose: Boolean) {
        if (!TextUtils.isEmpty(regionid) || !TextUtils.isEmpty(sectionid)) {
            cityFilterView?.setHistoryValueSelectedNoRequest(0, regionid, sectionid)
            val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
            setExpandTitle(0, filterName, false, isClose)
            setPriceData(regionId, sectionId, true)
        }
        if (!TextUtils.isEmpty(age)) {
            // setHistoryValueSelected returns the label to show. For example, age "1,2" splits
            // into two entries, so the title becomes "屋齡(2)" no matter what the label is.
            val title = ageListFilterView?.setHistoryValueSelected(age)
            val titleName = if(title == "不限") "屋齡" else title!!
            val ageList = age!!.split(",")
            val ageTitle = if (ageList.size >= 2) "屋齡(" + ageList.size + ")" else titleName
            setExpandTitle(1, ageTitle, title == "不限", isClose)
        }
        if (!TextUtils.isEmpty(price)) {
            val title = priceListFilterView?.setHistoryValueSelected(price)
            val titleName = if(title == "不限") "單價" else title!!
            val ageList = price!!.split(",")
            val timeTitle = if (ageList.size >= 2) "單價(" + ageList.size + ")" else titleName
            setExpandTitle(2, timeTitle, title == "不限", isClose)
        }
        // The label lists returned by the "more" view are counted for the tab title, just as in
        // its selection listener.
        var buildLabelList = ArrayList<String>()
        var transLabelList = ArrayList<String>()
        var typePoscess = ArrayList<String>()
        if (!TextUtils.isEmpty(build_purpose)) {
            build_purpose?.let {
                if (moreFilterView != null) {
                    buildLabelList = moreFilterView!!.setHistoryValueSelected("build_purpose", it)
                    this.build_purpose = build_purpose
                }
            }
        }
        if (!TextUtils.isEmpty(trans_date)) {
            trans_date?.let {
                if (moreFilterView != null) {
                    transLabelList = moreFilterView!!.setHistoryValueSelected("trans_date", it)
                    this.trans_date = trans_date
                }
            }
        }
        // A null list counts as size 0, so the status group is left untouched.
        if (selectTypeList?.size ?: 0 > 0) {
            selectTypeList?.let {
                if (moreFilterView != null) {
                    typePoscess = moreFilterView!!.setHistoryValueSelected("select_type", it.toString().replace("[", "").replace("]", "").replace(" ", ""))
                    this.selectTypeList = it
                }
            }
        }
        //更多(n)
        val titleName = if ((buildLabelList.size + transLabelList.size + typePoscess.size) < 2) "更多" else "更多(${buildLabelList.size + transLabelList.size + typePoscess.size})"
        setExpandTitle(3, titleName, build_purpose == "" && trans_date == "" && selectTypeList?.size == 0, isClose)
    }

    /**
     * Picks the price option list for a region and always ends with regionId and sectionId set to
     * the arguments. Regions "0" and "1" use the first special list, "3" the second, and any other
     * region the normal list.
     */
    private fun setPriceData(region_Id: String, section_Id: String, isForce: Boolean) {
        val tempUnitNormal = MockMarketData.mockNormalPriceData()
        val tempUnitTaipei = MockMarketData.mockTaipeiPriceData()
        val tempUnitXinbei = MockMarketData.mockXinbeiPriceData()
        // Nothing is swapped unless forced or the region changes. For example, moving from "1" to
        // "5" without force matches no branch, but the old region was special, so the normal list
        // is loaded and price resets; moving from "5" to "7" keeps the current list.
        if (isForce || region_Id != regionId) {
            when (region_Id) {
                "0" -> {
                    setFilterData(tempUnitTaipei, isForce)
                    regionId = region_Id
                    sectionId = section_Id
                    return
                }
                "1" -> {
                    setFilterData(tempUnitTaipei, isForce)
                    regionId = region_Id
                    sectionId = section_Id
                    return
                }
                "3" -> {
                    setFilterData(tempUnitXinbei, isForce)
                    regionId = region_Id
                    sectionId = section_Id
                    return
                }
            }
            if (!TextUtils.isEmpty(regionId) && (regionId == "1" || regionId == "3" || regionId == "0")) {
                setFilterData(tempUnitNormal, isForce)
            }
        }
        regionId = region_Id
        sectionId = section_Id
    }

    /**
     * Builds the request from the outline and the current filters, then redraws everything from
     * the response; an empty outline sends nothing.
     */
    private fun getMapData(b: ArrayList<LatLng>, isChange: Boolean) {
        if (b.size > 0) {
            // IdentityHashMap compares keys by reference, which lets several post_type[] entries
            // coexist. Each other literal key is written only once, so they never collide.
            val params: MutableMap<String, String> = IdentityHashMap()
            val pointObj = JSONArray()
            // Each vertex is written as [lng, lat]; for example LatLng(25.03, 121.56) becomes
            // [121.56, 25.03], and the list keeps drawing order.
            for (i in b.indices) {
                val object1 = JSONArray()
                object1.put(0, b[i].longitude)
                object1.put(1, b[i].latitude)
                pointObj.put(i, object1)
            }
            params["points"] = pointObj.toString()
            params["search_type"] = "$zoomGrade"
            params["price_unit"] = price

            params["age"] = age
            params["build_purpose"] = build_purpose
            params["trans_date"] = trans_date
            params["regionid"] = regionId
            params["sectionid"] = sectionId
            if (selectTypeList.size > 0) {
                for (i in selectTypeList.indices) {
                    //IdentityHashMap按实例区分key，每个post_type[]需要新的字符串实例
                    params[String(StringBuilder("post_type[]"))] = selectTypeList[i]
                }
            }
            // When isChange is false, the current selection is demoted to "visited" and the
            // markers are redrawn before the request. onCameraIdle passes false only when the band
            // did not change and no card is open.
            if (!isChange) {
                updateMarkerState()
            }
            HttpHelper.postUrlCommon(this, Urls.URL_GET_COMMUNITY_MAP_DATA, params, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    try {
                        // clear removes every marker and shape, so the location marker and the
                        // outline are added back before the new markers.
                        mMap?.clear()
                        updateNewLocation()
                        val circle = PolygonOptions().addAll(b)
                            .strokeColor(Color.parseColor("#ff8000"))
                            .strokeWidth(ScreenSize.dipToPx(this@CommunityMarketMapDrawActivity, 8f).toFloat())
                            .fillColor(Color.parseColor("#1Aff8000"))
                        mMap?.addPolygon(circle)
                        // The list is emptied before the status check, so a response whose status
                        // is not "1" leaves no beans and no markers.
                        dataList.clear()
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        if (status == "1") {
                            val dataObj = JSONAnalyze.getJSONObject(jsonObject, "data")
                            // Tips show only in the community band: the count when the banner is
                            // hidden, or a no-communities message for "0". Other bands hide the
                            // tip bar.
                            if (zoomGrade == 1) {
                                val count = JSONAnalyze.getJSONValue(dataObj, "count")
                                if (count != "0" && findViewById<XBanner>(R.id.banner_market)?.visibility == View.GONE) {
                                    findViewById<RichTextView>(R.id.rtv_tips)?.clear()?.addText("可視化範圍内有", 14F, com.lanvavio.log.R.color.color_222222)
                                            ?.addText(count, 14F, com.lanvavio.log.R.color.color_ff4400, true)
                                            ?.addText("條數據", 14F, com.lanvavio.log.R.color.color_222222)?.build()
                                } else if (count == "0") {
                                    findViewById<RichTextView>(R.id.rtv_tips)?.text = "很抱歉，當前區域無社區"
                                }
                                findViewById<RelativeLayout>(R.id.rl_tips)?.visibility = View.VISIBLE
                            } else {
                                findViewById<RelativeLayout>(R.id.rl_tips)?.visibility = View.GONE
                            }
                            val itemArray = JSONAnalyze.getJSONArray(dataObj, "items")
                            // An empty item array leaves dataList empty and the banner keeps its
                            // previous pages.
                            if (itemArray != null && itemArray.length() > 0) {
                                //添加第一个无效数据作为头部
                                var mapHeadBean = CommunityMapBean()
                                dataList?.add(mapHeadBean)
                                val len = itemArray.length()
                                for (i in 0 until len) {
                                    val itemObj = JSONAnalyze.getJSONObject(itemArray, i)
                                    val communityMapBean = CommunityMapBean()
                                    communityMapBean.id = JSONAnalyze.getJSONValue(itemObj, "id")
                                    communityMapBean.name = JSONAnalyze.getJSONValue(itemObj, "name")
                                    communityMapBean.regionid = JSONAnalyze.getJSONValue(itemObj, "regionid")
                                    communityMapBean.sectionid = JSONAnalyze.getJSONValue(itemObj, "sectionid")
                                    communityMapBean.region = JSONAnalyze.getJSONValue(itemObj, "region")
                                    communityMapBean.section = JSONAnalyze.getJSONValue(itemObj, "section")
                                    communityMapBean.address = JSONAnalyze.getJSONValue(itemObj, "address")
                                    communityMapBean.simple_address = JSONAnalyze.getJSONValue(itemObj, "simple_address")
                                    communityMapBean.build_purpose_simple = JSONAnalyze.getJSONValue(itemObj, "build_purpose_simple")
                                    communityMapBean.house_holds = JSONAnalyze.getJSONValue(itemObj, "house_holds")
                                    communityMapBean.age = JSONAnalyze.getJSONValue(itemObj, "age")
                                    communityMapBean.lat = JSONAnalyze.getJSONValue(itemObj, "lat")
                                    communityMapBean.lng = JSONAnalyze.getJSONValue(itemObj, "lng")
                                    communityMapBean.build_type = JSONAnalyze.getJSONValue(itemObj, "build_type")
                                    communityMapBean.follow_status = JSONAnalyze.getJSONValue(itemObj, "follow_status")
                                    communityMapBean.zoomGrade = zoomGrade
                                    val priceObj = JSONAnalyze.getJSONObject(itemObj, "price_unit")
                                    communityMapBean.price = JSONAnalyze.getJSONValue(priceObj, "price")
                                    communityMapBean.price_unit = JSONAnalyze.getJSONValue(priceObj, "unit")
                                    communityMapBean.price_unit_str = JSONAnalyze.getJSONValue(priceObj, "str")
                                    val sellPriceObj = JSONAnalyze.getJSONObject(itemObj, "sell_price_unit")
                                    communityMapBean.sell_price = JSONAnalyze.getJSONValue(sellPriceObj, "price")
                                    communityMapBean.sell_price_unit = JSONAnalyze.getJSONValue(sellPriceObj, "unit")
                                    communityMapBean.sell_price_unit_str = JSONAnalyze.getJSONValue(sellPriceObj, "str")
                                    communityMapBean.sell_price_title = JSONAnalyze.getJSONValue(sellPriceObj, "title")
                                    communityMapBean.sell_price_rate = JSONAnalyze.getJSONValue(sellPriceObj, "rate")
                                    communityMapBean.count = JSONAnalyze.getJSONValue(itemObj, "count")
                                    communityMapBean.centroid_lat = JSONAnalyze.getJSONValue(itemObj, "centroid_lat")
                                    communityMapBean.centroid_lng = JSONAnalyze.getJSONValue(itemObj, "centroid_lng")
                                    communityMapBean.region_name = JSONAnalyze.getJSONValue(itemObj, "region_name")
                                    communityMapBean.section_name = JSONAnalyze.getJSONValue(itemObj, "section_name")
                                    communityMapBean.gather_lat = JSONAnalyze.getJSONValue(itemObj, "gather_lat")
                                    communityMapBean.gather_lng = JSONAnalyze.getJSONValue(itemObj, "gather_lng")
                                    communityMapBean.housing_type = JSONAnalyze.getJSONValue(itemObj, "housing_type")
                                    //购物中心
                                    communityMapBean.shopid = JSONAnalyze.getJSONValue(itemObj, "shopid")
                                    communityMapBean.shop_name = JSONAnalyze.getJSONValue(itemObj, "shop_name")
                                    communityMapBean.shop_count = JSONAnalyze.getJSONValue(itemObj, "shop_count")
                                    communityMapBean.has_sale_ctrl = JSONAnalyze.getJSONValue(itemObj, "has_sale_ctrl")

                                    val sellObj = JSONAnalyze.getJSONObject(itemObj, "sell_price")
                                    communityMapBean.new_house_sell_price = JSONAnalyze.getJSONValue(sellObj, "price")
                                    communityMapBean.new_house_sell_price_str = JSONAnalyze.getJSONValue(sellObj, "str")
                                    communityMapBean.new_house_sell_price_unit = JSONAnalyze.getJSONValue(sellObj, "unit")
                                    communityMapBean.new_house_sell_type = JSONAnalyze.getJSONValue(sellObj, "type")
                                    // State 1 marks communities already tapped, so their markers
                                    // keep the visited background after a refetch.
                                    if (clickDataIdList.contains(communityMapBean.id)) {
                                        communityMapBean.clickState = 1
                                    }
                                    // Each marker is drawn while parsing, using the band saved on
                                    // the bean, before the bean is appended.
                                    addMapMarker(communityMapBean)
                                    dataList?.add(communityMapBean)
                                }
                                //添加最后一个无效数据作为尾部
                                mapHeadBean = CommunityMapBean()
                                dataList?.add(mapHeadBean)
                                // Only the community band feeds the banner. If a card is open, the
                                // selection is reapplied to the new beans; a pending
                                // single-building zoom selects market_id.
                                if (zoomGrade == 1) {
                                    findViewById<XBanner>(R.id.banner_market)?.setBannerData(R.layout.layout_market_detail_simple, dataList)
                                    findViewById<XBanner>(R.id.banner_market)?.setCustomPageTransformer(ScalePageTransformer())
                                    if (findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
                                        clickMarkerForBean()
                                    }
                                    if (isSingleBuild) {
                                        clickMarkerFromSearch()
                                    }
                                }
                                // Cleared after any non-empty response, whatever the band, so a
                                // pending single-building selection lasts for only one load.
                                isSingleBuild = false
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        }
    }

    /**
     * Maps zoom to a band, for example: 11.5 gives 2, 13 gives 3, 15.5 gives 5, 16.2 gives 1
     * without names, and 17 gives 1 with names. isShowCommunityDetail changes only inside the
     * community band.
     */
    override fun onCameraIdle() {
        val currentZoom = mMap?.cameraPosition?.zoom
        if (currentZoom != null) {
            val zoomGradeCurrent = when {
                currentZoom < ZOOM_SECTION -> 2
                currentZoom < ZOOM_SHOP -> 3
                currentZoom < ZOOM_MARKET_PRICE -> 5
                else -> {
                    isShowCommunityDetail = currentZoom >= ZOOM_MARKET_NAME
                    1
                }
            }
            // On a band change, an open card is slid down and removed along with its sheet and
            // screenshot watcher, and the map is cleared before the refetch; isChange true skips
            // the marker demotion.
            if (zoomGradeCurrent != zoomGrade) {
                zoomGrade = zoomGradeCurrent
                if (isShowCard) {
                    if (findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
                        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
                        animation.duration = 500
                        findViewById<XBanner>(R.id.banner_market)?.startAnimation(animation)
                    }

                    mMap?.clear()
                    updateNewLocation()
                    findViewById<XBanner>(R.id.banner_market)?.visibility = View.GONE
                    mapWidget?.dismissBottomSheet(findViewById(R.id.ll_bottom_card))
                    isShowCard = false
                    unRegisterScreenShotObserver()
                    //清除老的，加载新的
                }
                getMapData(latLngs, true)
            } else {
                // Within the same band, data is fetched again only when no card is open, so the
                // camera animation started by tapping a marker does not rebuild the markers under
                // the card.
                if (!isShowCard) {
                    getMapData(latLngs, false)
                }
            }
        }
    }

    /**
     * The style hides points of interest. Listeners and the starting camera are set before
     * initData attaches the drawing pad.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_hide_poi_json))
        setUpMapIfNeeded()
        moveToLatlng(lat, lng, zoom, false)
        initData()
    }

    private fun setUpMapIfNeeded() {
        // Permission is requested only when neither fine nor coarse location is granted; otherwise
        // the built-in location layer is turned off, because updateNewLocation draws its own
        // marker.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            UserPermissionsUtil.requestUserPermissions(this, 2)
        } else {
            mMap?.isMyLocationEnabled = false
        }
        mMap?.uiSettings?.isZoomControlsEnabled = false
        mMap?.uiSettings?.isZoomGesturesEnabled = true
        mMap?.uiSettings?.isRotateGesturesEnabled = false
        mMap?.setOnMarkerClickListener(this)
        mMap?.setOnCameraIdleListener(this)
        mMap?.setInfoWindowAdapter(this)
        mMap?.setOnInfoWindowClickListener(this)
        // Tapping empty map hides the card and moves the camera back.
        mMap?.setOnMapClickListener { dismissCard() }
    }

    /**
     * isice true animates the camera; false jumps straight there, as the initial placement does.
     */
    private fun moveToLatlng(lat: Double, lng: Double, zoom: Float, isice: Boolean) {
        val cu = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom)
        if (isice) mMap?.animateCamera(cu) else mMap?.moveCamera(cu)
    }

    /**
     * Selects the bean owning the tapped marker, or the marker on the swiped page when isScroll is
     * false. Any earlier selection is demoted to state 1 and the camera is re-centred above the
     * card.
     */
    private fun clickMarker(marker: Marker, isScroll: Boolean) {
        if (dataList.size > 0) {
            var clickId = ""
            var isShowBanner = true
            var position = 0
            for (i in dataList.indices) {
                val mapBean = dataList[i]
                if (mapBean.clickState == 2) {
                    mapBean.clickState = 1
                }
                if (mapBean.marker != null) {
                    if (mapBean.marker == marker) {
                        // A first tap, with the banner hidden and names visible, on a
                        // single-building community (build_type "2") below zoom 19.5 zooms to 19.5
                        // and loads its sheet instead of opening the banner. For example, a tap at
                        // zoom 17 takes this path.
                        if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.GONE && isScroll && isShowCommunityDetail) {
                            if (mMap?.cameraPosition?.zoom != null) {
                                if (mMap?.cameraPosition!!.zoom < ZOOM_SINGLE_BUILD && mapBean?.build_type == "2") {
                                    moveToLatlng(mapBean.lat.toDouble(), mapBean.lng.toDouble(), ZOOM_SINGLE_BUILD, true)
                                    mapWidget?.getSheetData(findViewById(R.id.ll_bottom_card), mapBean, "", "", "", false, positionName)
                                    market_id = mapBean.id
                                    isSingleBuild = true
                                    isShowBanner = false
                                    // continue skips marking the bean selected, and isShowBanner
                                    // false keeps the banner hidden; the later refetch selects it
                                    // through market_id.
                                    continue
                                }
                            }
                        }
                        clickDataIdList.add(mapBean.id)
                        clickId = mapBean.id
                        clickMapBean = mapBean
                        try {
                            if (mMap != null && mMap?.cameraPosition != null) {
                                //记录卡片弹出前的地图中心
                                if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.GONE) {
                                    cardLatlng = mMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
                                }
                                isShowCard = true
                                // The camera target is moved half a card height below the marker,
                                // which leaves the marker that far above the screen center. At
                                // density 3 the 193dp card is 579px, a shift of 289px.
                                val target = mMap?.projection?.toScreenLocation(LatLng(mapBean.lat.toDouble(), mapBean.lng.toDouble()))
                                //底部卡片高度
                                val bottomHeight = ScreenSize.dipToPx(this, 193f)
                                //让手机的距离向移动高度的一半
                                target?.apply {
                                    val position = Point(x,y + (bottomHeight / 2))
                                    //将移动后的坐标点转成经纬度
                                    val location = mMap?.projection?.fromScreenLocation(position)
                                    //移动地理区域时间
                                    mMap?.cameraPosition?.apply {
                                        location?.let { location ->
                                            moveToLatlng(location.latitude, location.longitude, zoom, true)
                                        }
                                    }
                                }
                            }
                        }catch (e:Exception){
                        }
                        mapBean.clickState = 2
                        if (findViewById<XBanner>(R.id.banner_market)?.bannerCurrentItem == i && isScroll) {
                            //刷新数据
                            mapWidget?.getSheetData(findViewById(R.id.ll_bottom_card), mapBean, "", "", "", false, positionName)
                        }
                        // The banner page equals the list index, because the head padding puts
                        // item k at index k.
                        position = i
                    }
                }
            }
            // Slides the banner up only when it was hidden, jumps to the page, and redraws all
            // markers so the state changes show. The screenshot watcher is registered afterwards,
            // because it checks that the banner is visible.
            if (isShowBanner) {
                if (findViewById<XBanner>(R.id.banner_market)?.visibility == View.GONE) {
                    val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
                    animation.duration = 500
                    findViewById<XBanner>(R.id.banner_market)?.startAnimation(animation)
                }
                findViewById<XBanner>(R.id.banner_market)?.visibility = View.VISIBLE
                //数据填充
                findViewById<XBanner>(R.id.banner_market)?.setBannerCurrentItem(position)
                updataMapMarker(dataList)
                registerScreenShotObserver(clickId)
            }
        }
    }

    /**
     * Completes a single-building zoom: it selects the bean whose id is market_id, re-centres
     * above the card, refreshes its follow status, then shows the banner without animation.
     */
    private fun clickMarkerFromSearch() {
        if (dataList.size > 0) {
            var clickId = ""
            var position = 0
            for (i in dataList.indices) {
                val mapBean = dataList[i]
                if (mapBean.clickState == 2) {
                    mapBean.clickState = 1
                }
                if (mapBean.marker != null) {
                    if (mapBean.id == market_id) {
                        clickDataIdList.add(mapBean.id)
                        clickId = mapBean.id
                        clickMapBean = mapBean
                        try {
                            if (mMap != null && mMap?.cameraPosition != null) {
                                //记录卡片弹出前的地图中心
                                if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.GONE) {
                                    cardLatlng = mMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
                                }
                                isShowCard = true
                                val target = mMap?.projection?.toScreenLocation(LatLng(mapBean.lat.toDouble(), mapBean.lng.toDouble()))
                                //底部卡片高度
                                val bottomHeight = ScreenSize.dipToPx(this, 193f)
                                //让手机的距离向移动高度的一半
                                target?.apply {
                                    val pos = Point(x,y + (bottomHeight / 2))
                                    //将移动后的坐标点转成经纬度
                                    val location = mMap?.projection?.fromScreenLocation(pos)
                                    //移动地理区域时间
                                    mMap?.cameraPosition?.apply {
                                        location?.let {
                                            moveToLatlng(it.latitude, it.longitude, zoom, true)
                                        }
                                    }
                                }
                            }
                        }catch (e:Exception){
                        }
                        mapBean.clickState = 2
                        //刷新数据
                        mapWidget?.setCommunityCollectStatus(mapBean.id, mapBean.follow_status, null, null, null)
                        position = i
                    }
                }
            }
            // The banner is made visible before registering, because registerScreenShotObserver
            // checks visibility; with no match the page stays at 0.
            findViewById<XBanner>(R.id.banner_market)?.visibility = View.VISIBLE
            registerScreenShotObserver(clickId)
            //数据填充
            findViewById<XBanner>(R.id.banner_market)?.setBannerCurrentItem(position)
            updataMapMarker(dataList)
        }
    }

    /**
     * After a refetch the beans are new objects, so the selection is carried over by matching
     * clickMapBean's id and the reference is moved to the new bean. The camera is not moved.
     */
    private fun clickMarkerForBean() {
        if (dataList.size > 0 && clickMapBean != null) {
            var position = 0
            for (i in dataList.indices) {
                val mapBean = dataList[i]
                if (mapBean.clickState == 2) {
                    mapBean.clickState = 1
                }
                if (mapBean.marker != null) {
                    if (mapBean.id == clickMapBean?.id) {
                        clickDataIdList.add(mapBean.id)
                        clickMapBean = mapBean
                        mapBean.clickState = 2
                        position = i
                    }
                }
            }
            //数据填充
            findViewById<XBanner>(R.id.banner_market)?.setBannerCurrentItem(position)
            updataMapMarker(dataList)
        }
    }

    /**
     * Handles taps in the aggregate bands by zooming in. Status 0 uses the bean's lat and lng,
     * while 1 and 2 use the gather point; values that fail to parse leave the camera as it is.
     */
    private fun clickMarkerCity(marker: Marker, status: Int, zoom: Float) {
        if (dataList.size > 0) {
            for (i in dataList.indices) {
                val mapBean = dataList[i]
                if (mapBean.marker != null) {
                    if (mapBean.marker == marker) {
                        when (status) {
                            0 -> {
                                //点击行政区
                                try {
                                    moveToLatlng(mapBean.lat.toDouble(), mapBean.lng.toDouble(), zoom, true)
                                }catch (e:Exception){
                                }
                            }
                            1 -> {
                                //点击鄉鎮，有購物中心時縮放至購物中心層級，否則縮放至社區層級
                                try {
                                    // A section with no shopping centers, meaning shop_count is
                                    // empty or "0", jumps straight to the community level, 16;
                                    // otherwise it goes to the shop level, 15.
                                    moveToLatlng(mapBean.gather_lat.toDouble(), mapBean.gather_lng.toDouble(), if (TextUtils.isEmpty(mapBean.shop_count) || mapBean.shop_count == "0") ZOOM_MARKET_PRICE else zoom, true)
                                }catch (e: Exception){}
                            }
                            2 -> {
                                //点击購物中心，縮放至社區層級
                                try {
                                    moveToLatlng(mapBean.gather_lat.toDouble(), mapBean.gather_lng.toDouble(), zoom, true)
                                }catch (e: Exception){}
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full card teardown: hide the banner and sheet, move the camera back to the saved center,
     * demote the selection and stop screenshot watching, then play the slide-down animation.
     */
    private fun dismissCard() {
        if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
            findViewById<XBanner>(R.id.banner_market)?.visibility = View.GONE
            mapWidget?.dismissBottomSheet(findViewById(R.id.ll_bottom_card))
            resetMapPosition()
            updateMarkerState()
            unRegisterScreenShotObserver()
            val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
            animation.duration = 500
            findViewById<XBanner>(R.id.banner_market)?.startAnimation(animation)
        }
    }

    /**
     * Returns to the center saved before the card opened, keeping the current zoom, and clears
     * isShowCard; nothing happens while the map is not ready.
     */
    private fun resetMapPosition() {
        try {
            if (mMap == null || mMap?.cameraPosition == null) return
            mMap?.cameraPosition?.apply {
                moveToLatlng(cardLatlng.latitude, cardLatlng.longitude, zoom, true)
            }
            isShowCard = false
        }catch (e:Exception){
        }
    }

    /**
     * Sends each tap to the handler for the current band; any other band value ignores the tap.
     * Returning true consumes the event, so the map's default centering and info window do not
     * happen.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (marker != null) {
            when (zoomGrade) {
                1 -> {
                    clickMarker(marker, true)
                }
                2 -> {
                    clickMarkerCity(marker, 0, ZOOM_SECTION)
                }
                3 -> {
                    clickMarkerCity(marker, 1, ZOOM_SHOP)
                }
                5 -> {
                    clickMarkerCity(marker, 2, ZOOM_MARKET_PRICE)
                }
            }
        }
        return true
    }

    /**
     * Called after the user moves the map by touch: the card is hidden like in dismissCard, but
     * the camera is not moved back.
     */
    override fun onUpdateMapAfterUserInterection() {
        if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
            findViewById<XBanner>(R.id.banner_market)?.visibility = View.GONE
            mapWidget?.dismissBottomSheet(findViewById(R.id.ll_bottom_card))
            isShowCard = false
            updateMarkerState()
            unRegisterScreenShotObserver()
        }
    }

    /**
     * Replaces a bean's marker with one whose bitmap is drawn from an inflated layout that matches
     * its band and clickState, then links marker and bean both ways.
     */
    private fun addMapMarker(mapBean: CommunityMapBean) {
        val options = MarkerOptions()
        // Coordinates that fail to parse put the marker at 0,0 instead of skipping it.
        val latLng = try {
            LatLng(mapBean.lat.toDouble(), mapBean.lng.toDouble())
        } catch (e: Exception) {
            LatLng(0.0, 0.0)
        }
        options.position(latLng)
        //设置标题
        options.title("")
        options.snippet("")
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_community_map_mark, null)
        val ll_mark = layout.findViewById<LinearLayout>(R.id.ll_mark)
        val tv_map_mark_name = layout.findViewById<TextView>(R.id.tv_map_mark_name)
        val tv_map_mark_price = layout.findViewById<TextView>(R.id.tv_map_mark_price)
        val tv_map_mark_price_unit = layout.findViewById<TextView>(R.id.tv_map_mark_price_unit)

        val rl_map_mark_region_trans = layout.findViewById<RelativeLayout>(R.id.rl_map_mark_region)
        val tv_map_mark_region_trans = layout.findViewById<TextView>(R.id.tv_map_mark_big_region)
        val tv_map_mark_price_trans = layout.findViewById<TextView>(R.id.tv_map_mark_big_price)

        val rl_map_marker = layout.findViewById<RelativeLayout>(R.id.ll_map_marker)
        val mapIcon = layout.findViewById<TextView>(R.id.v_map_icon)
        // Removing the old marker first means repeated redraws through updataMapMarker never stack
        // duplicate markers.
        mapBean.marker?.remove()
        when (mapBean.zoomGrade) {
            1 -> {
                //社區
                rl_map_marker?.visibility = View.VISIBLE
                mapIcon?.visibility = View.GONE
                // Housing type "0" is a self-sale listing showing name and price, and names appear
                // only when zoomed in enough; other types show a type-based label with no price.
                if (mapBean.housing_type == "0") {
                    //自售
                    tv_map_mark_name?.text = if (isShowCommunityDetail) mapBean.name + " " else ""
                    if (mapBean.build_type == "2") {
                        //单楼栋
                        tv_map_mark_name?.text = ""
                    }
                    tv_map_mark_price?.text = mapBean.price.toString()
                    tv_map_mark_price_unit?.text = mapBean.price_unit.toString()
                } else {
                    tv_map_mark_name?.text = mapBean.getNameByHouseType(isShowCommunityDetail)
                    tv_map_mark_price?.text = ""
                    tv_map_mark_price_unit?.text = ""
                }
                // State 0 is the default look, 1 marks a visited community, and 2 is the current
                // selection, drawn with a highlighted background and coloured text.
                when (mapBean.clickState) {
                    0 -> {
                        ll_mark?.setBackgroundResource(if (mapBean.housing_type == "0") R.drawable.bg_mark_sale_normal else R.drawable.bg_mark_newhouse_normal)
                        tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, R.color.baise))
                        tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, R.color.baise))
                        tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, R.color.baise))
                    }
                    1 -> {
                        ll_mark?.setBackgroundResource(if (mapBean.housing_type == "0") R.drawable.bg_mark_sale_selected else R.drawable.bg_mark_newhouse_selected)
                        tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, R.color.baise))
                        tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, R.color.baise))
                        tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, R.color.baise))
                    }
                    2 -> {
                        if (mapBean.housing_type == "0") {
                            ll_mark?.setBackgroundResource(R.drawable.bg_mark_sale_selecting)
                            //自售
                            tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_ff8000))
                            tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_ff8000))
                            tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_ff8000))
                        } else {
                            ll_mark?.setBackgroundResource(R.drawable.bg_mark_newhouse_selecting)
                            tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2))
                            tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2))
                            tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2))
                        }
                        // The selected marker gets zIndex 1 so it draws above overlapping
                        // neighbours.
                        options.zIndex(1f)
                    }
                }
            }
            2, 3 -> {
                rl_map_marker?.visibility = View.GONE
                mapIcon?.visibility = View.GONE

                rl_map_mark_region_trans?.visibility = View.VISIBLE
                //区域或社区
                tv_map_mark_region_trans?.text = if (mapBean.zoomGrade == 2) mapBean.region_name else mapBean.section_name
                tv_map_mark_price_trans?.text = mapBean.price.toString() + mapBean.price_unit.toString()
                tv_map_mark_price_trans?.visibility = if (!TextUtils.isEmpty(mapBean.price)) View.VISIBLE else View.GONE
            }
            5 -> {
                rl_map_marker?.visibility = View.GONE
                mapIcon?.visibility = View.GONE

                rl_map_mark_region_trans?.visibility = View.VISIBLE
                // The shopping-center band shows the name on up to two lines and no price.
                tv_map_mark_region_trans?.apply { text = mapBean.shop_name;maxLines = 2 }
                tv_map_mark_price_trans?.visibility = View.GONE
            }
        }
        val generator = IconGenerator(this)
        generator.setColor(Color.TRANSPARENT)
        generator.setBackground(resources.getDrawable(R.drawable.bg_map_mark))
        generator.setContentView(layout)
        try {
            val markerIcon = generator.makeIcon("")
            options.icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
            // For bands 2 and 3 the vertical anchor is set to the horizontal anchor value instead
            // of the generator's bottom anchor.
            options.anchor(generator.anchorU, if (mapBean.zoomGrade == 2 || mapBean.zoomGrade == 3) generator.anchorU else generator.anchorV)
        } catch (e: Exception) {
        }
        val marker = mMap?.addMarker(options)
        // The tag lets onInfoWindowClick get back to the bean from the marker.
        marker?.tag = mapBean
        mapBean.marker = marker
        // An info window shows only on the selected marker in the community band, for a
        // non-self-sale type whose has_sale_ctrl is present and not "0".
        val isShowInfoWindow = mapBean.zoomGrade == 1 && mapBean.clickState == 2 && mapBean.housing_type != "0" && (!mapBean.has_sale_ctrl.isNullOrEmpty() && mapBean.has_sale_ctrl != "0")
        if (isShowInfoWindow) marker?.showInfoWindow() else marker?.hideInfoWindow()
    }

    /**
     * Rebuilds every bean's marker in list order so clickState changes take effect.
     */
    private fun updataMapMarker(dataList: ArrayList<CommunityMapBean>) {
        for (i in dataList.indices) {
            val mapBean = dataList[i]
            addMapMarker(mapBean)
        }
    }

    /**
     * Demotes the current selection to "visited" and redraws; an empty list does nothing.
     */
    private fun updateMarkerState() {
        //监控地图，点击返回空白处
        if (dataList.size > 0) {
            for (i in dataList.indices) {
                val mapBean = dataList[i]
                if (mapBean.clickState == 2) {
                    mapBean.clickState = 1
                }
            }
            updataMapMarker(dataList)
        }
    }

    override fun getInfoContents(marker: Marker?): View {
        return layoutInflater.inflate(R.layout.list_item_communiymarketmap_infowindow, null)
    }

    /**
     * Returning a view here replaces the whole info-window frame, so getInfoContents is not used
     * for drawing.
     */
    override fun getInfoWindow(marker: Marker?): View {
        return layoutInflater.inflate(R.layout.list_item_communiymarketmap_infowindow, null)
    }

    /**
     * Keeps at most one location marker by removing the previous one; callers run it after each
     * map clear.
     */
    private fun updateNewLocation() {
        mMyLocation?.remove()
        val options = MarkerOptions()
        options.position(LatLng(userLat, userLng))
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_market_current_location))
        mMyLocation = mMap?.addMarker(options)
    }

    /**
     * Expands the bottom sheet with a 207dp peek height and, when the marker carries a bean, opens
     * the sales control screen for that community.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        val infoHeight = ScreenSize.dipToPx(this, 207f)
        val llBottomCard = findViewById<View>(R.id.ll_bottom_card)
        llBottomCard?.visibility = View.VISIBLE
        BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card)).apply {
            peekHeight = infoHeight
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        marker?.apply {
            //点击气泡进入销控表
            if (tag != null) {
                val mapBean = tag as CommunityMapBean
                NewGaUtils.doSendEvent(this@CommunityMarketMapDrawActivity, "房價地圖", "銷控表模塊", "氣泡浮層入口點擊")
                startActivity(Intent(this@CommunityMarketMapDrawActivity, CommunityMarketRealPriceSalesControlActivity::class.java).apply {
                    putExtra("post_id", mapBean.id)
                    putExtra("title", mapBean.name)
                    putExtra("room", "")
                    putExtra("from", "community_map")
                    putExtra("type", "salescontrol")
                    putExtra("isDoubleTab", true)
                    putExtra("housing_type",mapBean.housing_type)
                })
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, also posts the current camera and filters through
        // finishPage.
        finishPage()
    }

    /**
     * Back steps down one layer at a time: an expanded sheet collapses to its 207dp peek and
     * scrolls to the top, then an open card is dismissed as in dismissCard, and only after that
     * does the default handling run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (findViewById<View>(R.id.ll_bottom_card) != null) {
            val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card))
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                val infoHeight = ScreenSize.dipToPx(this, 207f)
                bottomSheetBehavior.peekHeight = infoHeight
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                findViewById<ObservableNestedScrollView>(R.id.nsv_market)?.scrollTo(0, 0)
                return true
            }
            if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
                findViewById<XBanner>(R.id.banner_market)?.visibility = View.GONE
                mapWidget?.dismissBottomSheet(findViewById(R.id.ll_bottom_card))
                resetMapPosition()
                updateMarkerState()
                unRegisterScreenShotObserver()
                val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
                animation.duration = 500
                findViewById<XBanner>(R.id.banner_market)?.startAnimation(animation)
                return true
            }
            return super.onKeyDown(keyCode, event)
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Watches for screenshots only while a card is visible, with the share content built from the
     * community id.
     */
    fun registerScreenShotObserver(id: String) {
        if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
            val detailUrl = "https://m.house.example/v2/market/cid" + id + "?s=a"
            screenshotUtil?.setShareContent(detailUrl, "")
            screenshotUtil?.registerContentObserver()
        }
    }

    fun unRegisterScreenShotObserver() {
        screenshotUtil?.unregisterContentObserver()
    }

    /**
     * Resumes screenshot watching only if a card is still open, matching the unregister in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<XBanner>(R.id.banner_market) != null && findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
            screenshotUtil?.registerContentObserver()
        }
    }

    override fun onPause() {
        super.onPause()
        unRegisterScreenShotObserver()
    }

    /**
     * Refreshes the card's follow status whenever a collect event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MarketNewHouseCollectEvent?) {
        event?.apply { mapWidget?.setCommunityCollectStatus() }
    }

    /**
     * A successful search elsewhere closes this screen through finishPage, so the current state is
     * posted first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MarketSearchSuccessEvent) {
        finishPage()
    }

    /**
     * A city change elsewhere closes this screen directly without posting any state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MarketCityChangeEvent) {
        finish()
    }
}
