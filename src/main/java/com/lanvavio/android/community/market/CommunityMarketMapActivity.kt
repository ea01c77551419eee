/*
 * Holds the state and helpers for a Google Map screen of community and market data, reached
 * through the ARouter path "/community/home". Route extras are injected into the public
 * `@JvmField` properties. Private fields keep the filter values, the zoom levels, the marker lists
 * and the user's position. A main-thread Handler receives message codes that hide banners and
 * tips, saving a timestamp when the branch banner closes. `addGuideMarker` creates one guide
 * marker on `mMap` and then shares it with every bean it is given.
 */
package com.lanvavio.android.community.market

import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Message
import android.os.Build
import android.os.Looper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.ViewGroup
import android.view.Window
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageButton
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.text.TextUtils
import android.Manifest
import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.entity.MockMarketData
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.community.widget.MarketSalesControlOnlineDialog
import com.lanvavio.android.community.request.MarketMapRequest
import com.lanvavio.android.community.util.MapUtil
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.community.event.MarketConditionEvent
import com.lanvavio.android.community.event.MarketCityChangeEvent
import com.lanvavio.android.community.event.MarketNewHouseCollectEvent
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.ScreenshotUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HighScoreProvider
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.TimeUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.TopEntity
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.view.ScalePageTransformer
import com.lanvavio.android.house591.view.CirclePoint
import com.lanvavio.android.house591.view.MySupportMapFragment
import com.lanvavio.android.house591.widget.LocationRemarkWidget
import com.lanvavio.android.house591.widget.LocationDialogManager
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ObservableNestedScrollView
import com.lanvavio.android.house591.entity.NameValueListBean
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.event.CityEvent
import com.lanvavio.android.baselib.util.StringUtils.isTaiWanCity
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONArray
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONObject
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONValue
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.GtmUtils
import com.lanvavio.lib_base.util.AnimationUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseForTagObserver
import com.lanvavio.lib_widget.rich.RichTextView
import com.lanvavio.log.ALog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.SharedPreferencesUtil
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.android.util.MobileUtil
import com.android.dialog.CustomDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener
import com.google.android.gms.maps.GoogleMap.OnMapClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.ui.IconGenerator
import com.google.firebase.analytics.FirebaseAnalytics
import com.stx.xhb.androidx.XBanner
import org.json.JSONArray
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.IdentityHashMap
import kotlin.jvm.JvmField
import kotlin.math.roundToInt

/**
 * The class is its own click listener, map-ready callback, marker and info window handler and
 * camera-idle listener, so all of those events arrive here.
 */
@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, OnMarkerClickListener, OnCameraIdleListener,
    TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    private var mapWidget: CommunityMarketMapWidget? = null
    private var moreFilterView: MultiGridViewMoreFilterView? = null
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    private var priceListFilterView: SingleGridViewListMultiFilterView? = null
    private var ageListFilterView: SingleGridViewListMultiFilterView? = null
    private var mMap: GoogleMap? = null
    /**
     * Starts true, while the flags around it start false.
     */
    private var isShowCommunityDetail = true
    private var allCitys: List<TopEntity>? = null
    private var locationUtil: LocationUtil? = null
    private var isInitLocation = false
    /**
     * Starts at 0, like the other integer tags further down.
     */
    private var locationTag: Int = 0 // 進來後的地點狀態，2:搜尋地點
    private var locationRemarkWidget: LocationRemarkWidget? = null
    private var isAreaShow:Boolean = false
    private var isNearMode = false
    private var isSubwayMode = false

    companion object {
        /**
         * Codes for the `what` field that `mHandler` switches on; `MESSAGE_GUIDE_HAND_TAG` has no
         * branch there, so a message with that code is passed straight to the superclass handler.
         */
        private const val MESSAGE_BRANCH_CLOSE = 101
        private const val MESSAGE_GUIDE_HAND = 102//引导过按钮
        private const val MESSAGE_GUIDE_HAND_TAG = 103
        private const val MESSAGE_SEARCH_MATCH_TAG = 200 //最佳化匹配
    }

    private var isShowPkTip = false //引导过PK
    private var clickMapBean: CommunityMapBean? = null
    private var isVisitDetail = false//是否访问详情页面
    private var isShowCard = false
    private var cardLatlng: LatLng = LatLng(0.0, 0.0) // 记录卡片显示时的地图中心点

    //地图缩放比例
    private val ZOOM_REGION = 11f
    /**
     * These levels rise from 11 at `ZOOM_REGION` to 19.5 at `ZOOM_SINGLE_BUILD`, and a larger
     * Google Maps zoom shows a closer view; for example, 15.5 falls between `ZOOM_SHOP` at 15 and
     * `ZOOM_MARKET_PRICE` at 16.
     */
    private val ZOOM_SECTION = 12f
    private val ZOOM_SHOP = 15f
    private val ZOOM_MARKET_PRICE = 16f
    private val ZOOM_MARKET_NAME = 16.5f
    private val ZOOM_SINGLE_BUILD = 19.5f

    //marker数据
    private var dataList = arrayListOf<CommunityMapBean>()
    private var subWayList = arrayListOf<CommunityMapBean>()//捷运网
    private var clickDataIdList = arrayListOf<String>()
    /**
     * Starts at 0f, below every zoom constant above.
     */
    private var mLastZoom = 0f
    private var isShowGuideHand = false //是否展示过引导过
    private var areaLatLngList = arrayListOf<ArrayList<LatLng>>() //区域定位的经纬度 畫出範圍
    /**
     * Starts at grade 1.
     */
    private var zoomGrade = 1 //地图缩放比例档位
    private var area_region_id = ""//区域id
    private var area_section_id = ""
    private var area_shop_id = ""
    private var isShowAllSingleBuild = false //是否展示全部的单一建物

    /**  更多筛选参数start */
    private var price = "0"//售价
    /**
     * Price and age are kept as strings, and "0" is their starting value.
     */
    private var age = "0"//屋龄
    private var build_purpose = ""//主要用途
    private var trans_date = ""//交易日期
    private var isFromSearch = false //来源搜索跳转 地點搜尋結果
    private var lineId = ""
    private var stationId = ""
    /**
     * The radius is also a string, with "1000" as its default.
     */
    private var radius = "1000"
    private var location_type = ""
    private var match_keyword = ""

    /**  更多筛选参数 end */

    private var selectTypeList = arrayListOf<String>()

    /**
     * ARouter injects this from the "show_type" extra; if the extra is absent, it stays "1".
     * 當為1或為空時才出現彈窗 0為不出現
     */
    @JvmField
    @Autowired(name = "show_type")
    var show_type:String = "1"

    //经纬度
    @JvmField
    @Autowired(name = "lat")
    var lat = ""

    @JvmField
    @Autowired(name = "lng")
    var lng = ""

    /**
     * The extra key "post_id" fills a property with a different name, `market_id`.
     */
    @JvmField
    @Autowired(name = "post_id")
    var market_id = ""//商圈聚焦ID

    /**  跳转来源***/
    @JvmField
    @Autowired(name = "regionid")
    var regionId = "0"//区域ID
    //条件筛选
    private var mCommunityDb : CommunitySearchDBHelper? = null
    /**
     * This must be assigned before the branch-close animation ends, because reading an unassigned
     * lateinit property throws `UninitializedPropertyAccessException`.
     */
    private lateinit var sharedPre : SharedPreferencesUtil
    @JvmField
    @Autowired(name = "sectionid")
    var sectionId = "0"//section集sectionId;
    /*** 从哪一页进入社区地图  */
    @JvmField
    @Autowired(name = "from")
    var from = "0"
    /**
     * The extra key "new" is stored under the name `newTag`.
     */
    @JvmField
    @Autowired(name = "new")
    var newTag = "0"
    @JvmField
    @Autowired(name = "scroll_type")
    var scroll_type = ""
    @JvmField
    @Autowired(name = "position_name")
    var position_name = ""//点击位置名字
    @JvmField
    @Autowired(name = "street")
    var street = "" //地圖顯示指定商圈/建案扎點
    @JvmField
    @Autowired(name = "streetid")
    var streetid = "" //指定商圈id
    @JvmField
    @Autowired(name = "section")
    var section = ""//section子集
    @JvmField
    @Autowired(name = "region")
    var region = ""//区域名称父集

    private var regionTag = 0//游标位置 区域
    private var streetSearchTag = 0//商圈搜索区域
    private var nearTag = 0 //游标位置 附近
    /**
     * The market and user coordinates all start at 0.0.
     */
    private var marketLat = 0.0 //从新盘对比进来需带入
    private var marketLng = 0.0
    private var userLat = 0.0
    private var userLng = 0.0
    private var mMyLocation: Marker? = null
    private var pkdbHelper: CommunityPKDBHelper? = null
    private var screenshotUtil: ScreenshotUtil? = null
    /**
     * At most one guide marker exists, because `addGuideMarker` builds it only while this is null.
     */
    private var mGuideMarker: Marker? = null

    /**
     * The no-argument `Handler()` binds to the looper of the thread that builds the activity, so
     * the view work below runs on that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Shrinks `branch_root` only if it is visible, then hides it, saves the current
                // time under "pre_show_time" and shows the branch logo.
                MESSAGE_BRANCH_CLOSE -> {
                    val layout = findViewById<RelativeLayout>(R.id.branch_root)
                    if (layout != null) {
                        if (layout.visibility == View.VISIBLE) {
                            // Scales from full size down to 0 on both axes, pivoting at x 0 and at
                            // the bottom of the view, so the banner collapses toward its
                            // lower-left corner over 800 ms.
                            val mShowAnimation: Animation = ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f)
                            mShowAnimation.duration = 800
                            findViewById<RelativeLayout>(R.id.branch_root)?.animation = mShowAnimation
                            findViewById<RelativeLayout>(R.id.branch_root)?.startAnimation(mShowAnimation)
                            // The listener is attached after `startAnimation`; the end callback
                            // still fires because the animation only advances when frames are
                            // drawn.
                            findViewById<RelativeLayout>(R.id.branch_root)?.animation?.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation?) {}
                                override fun onAnimationEnd(animation: Animation?) {
                                    findViewById<RelativeLayout>(R.id.branch_root)?.visibility = View.GONE
                                    val time = System.currentTimeMillis()
                                    sharedPre.setLong("pre_show_time", time)
                                    mapWidget?.showBranchLogo(findViewById<ImageView>(R.id.banner_logo))
                                }
                                override fun onAnimationRepeat(animation: Animation?) {

                                }
                            })
                        }
                    }
                }
                // Only forwards to the widget's guide dialog.
                MESSAGE_GUIDE_HAND -> { // 引导过
                    mapWidget?.showGuideDialogHand()
                }
                // Code 100 hides `rl_tips` when that view exists.
                100 -> {
                    val layout = findViewById<RelativeLayout>(R.id.rl_tips)
                    if (layout != null) {
                        layout.visibility = View.GONE
                    }
                }
                // Only a visible match card is handled: the slide starts with 0f, -1f and 500, and
                // the visibility is set to GONE right away, without waiting for the slide to end.
                MESSAGE_SEARCH_MATCH_TAG -> {
                    val matchView = findViewById<CoordinatorLayout>(R.id.cv_search_match)
                    if (matchView != null && matchView.visibility == View.VISIBLE) {
                        AnimationUtil.moveViewHorizontal(findViewById<CoordinatorLayout>(R.id.cv_search_match), 0f, -1f, 500)
                        findViewById<CoordinatorLayout>(R.id.cv_search_match)?.visibility = View.GONE
                    }
                }
            }
            // Every code, handled or not, is also passed on to the base Handler.
            super.handleMessage(msg)
        }
    }

    /**
     * Builds the guide marker only on the first successful call; later calls ignore `lat` and
     * `lng` and just attach the existing marker to `communityMapBean`.
     */
    private fun addGuideMarker(lat: Double, lng: Double, communityMapBean: CommunityMapBean) {
        if (mGuideMarker == null) {
            val markerOption = MarkerOptions()
            markerOption.position(LatLng(lat, lng))
            markerOption.title("")
            markerOption.snippet("")
            val inflater = LayoutInflater.from(this)
            var markerImage: Marker? = null
            // The view is inflated with a null parent, so it is measured only inside the icon
            // bitmap.
            val mCustomView = inflater.inflate(R.layout.layout_community_map_guide_mark, null)
            mGuideMarker?.let {
                if (mGuideMarker != null) {
                    mGuideMarker!!.remove()
                }
            }
            // `IconGenerator` draws the inflated view over `bg_map_mark` with a transparent frame,
            // and `makeIcon` turns that into a bitmap.
            val iconFactory = IconGenerator(this)
            iconFactory.setColor(Color.TRANSPARENT)
            iconFactory.setBackground(resources.getDrawable(R.drawable.bg_map_mark))
            iconFactory.setContentView(mCustomView)
            // If building the icon throws, the marker keeps the default icon and anchor.
            try {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("")))
                markerOption.anchor(iconFactory.anchorU, iconFactory.anchorU)
            } catch (e: Exception) {

            }
            // A zIndex of 1 draws this marker above markers left at the default of 0.
            markerOption.zIndex(1.0f)
            // When `mMap` is still null, no marker is added and `mGuideMarker` stays null, so the
            // next call tries again.
            markerImage = mMap?.addMarker(markerOption)
            mGuideMarker = markerImage
        }
        // This runs on every call, so the bean can be given null if the map was not ready.
        communityMapBean.guideMarker = mGuideMarker
    }

    /*
     * Draws listing markers on a Google Map and finds the user's location. addMapMarker turns one
     * CommunityMapBean into a custom bitmap marker. It inflates one layout, then picks the sub-view to
     * show and its colors from the subway flag, the zoom grade and the selection state. It renders the
     * view through IconGenerator, adds the marker with the bean as its tag, and stores the marker back
     * in the bean so the next redraw can remove it. checkGoogleLocationPermission starts location
     * updates and may initialise the location when GPS is on. On a fix it saves the user's coordinates
     * and then moves the camera or reverse-geocodes, depending on the caller. The area and station id
     * fields are shared state that decides which markers are highlighted.
     */

    /**
     * Builds the marker in steps: position, a view styled by the case at hand, a bitmap from that
     * view, then the info window state. All styles live in one inflated layout; each branch only
     * sets visibility, text and backgrounds.
     */
    private fun addMapMarker(mapBean: CommunityMapBean, isSubWay: Boolean) {
        var mapMarker = MarkerOptions()
        // Kept as the position if lat or lng fails to parse as a double, since the exception is
        // swallowed.
        var location = LatLng(0.0, 0.0)
        try {
            //地圖設定Marker位置
            location = LatLng(mapBean.lat.toDouble(), mapBean.lng.toDouble())
        } catch (e: Exception) {
        }
        mapMarker.position(location)
        mapMarker.title("")
        mapMarker.snippet("")
        //自定義Marker View
        val normalView = LayoutInflater.from(this).inflate(R.layout.layout_community_map_mark, null)
        val ll_mark = normalView.findViewById<LinearLayout>(R.id.ll_mark)
        val tv_map_mark_name = normalView.findViewById<TextView>(R.id.tv_map_mark_name)
        val tv_map_mark_price = normalView.findViewById<TextView>(R.id.tv_map_mark_price)
        val tv_map_mark_price_unit = normalView.findViewById<TextView>(R.id.tv_map_mark_price_unit)

        val rl_map_mark_region = normalView.findViewById<RelativeLayout>(R.id.rl_map_mark_region)
        val tv_map_mark_big_region = normalView.findViewById<TextView>(R.id.tv_map_mark_big_region)
        val tv_map_mark_big_price = normalView.findViewById<TextView>(R.id.tv_map_mark_big_price)

        val markerView = normalView.findViewById<RelativeLayout>(R.id.ll_map_marker)
        val v_map_icon = normalView.findViewById<TextView>(R.id.v_map_icon)

        //遍歷的時候先將原來的mark刪除
        if (mapBean.marker != null) {
            // Removes the bean's previous marker so that redrawing the same bean does not leave a
            // duplicate on the map.
            mapBean.marker?.remove()
        }

        //分站站點專用的邏輯
        if (isSubWay) {
            // Subway styling follows the activity's zoomGrade, not the bean's.
            when (zoomGrade) {
                1 -> {  //顯示顯示新樣式icon
                    markerView?.visibility = View.VISIBLE
                    v_map_icon?.visibility = View.GONE
                    tv_map_mark_name?.text = mapBean.station_name
                    //清楚价钱数据
                    tv_map_mark_price?.text = ""
                    tv_map_mark_price_unit?.text = ""

                    // A selected value of "1" chooses the selected drawable; any other value, null
                    // included, gives the normal one.
                    ll_mark?.setBackgroundResource(if (mapBean.selected == "1") R.drawable.bg_mark_subway_selected else R.drawable.bg_mark_subway_normal)
                    tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_222222))
                }
                4 -> {
                    markerView?.visibility = View.GONE
                    v_map_icon?.visibility = View.GONE
                    rl_map_mark_region?.visibility = View.VISIBLE
                    tv_map_mark_big_region?.text = mapBean.station_name
                    // The count gets a unit suffix; for example, a count of 12 gives "12筆".
                    tv_map_mark_big_price?.text = mapBean.count.toString() + "筆"

                    rl_map_mark_region?.setBackgroundResource(if (mapBean.selected == "1") R.drawable.bg_step_oval_00a670 else R.drawable.bg_oval_9fb4c8)
                }
                else -> {
                    //sua在線地鐵
                    if (stationId == "0") {
                        // Icon-only style: the text view is cleared and disabled, so it serves as
                        // a static image.
                        markerView?.visibility = View.GONE
                        v_map_icon?.isFocusable = false
                        v_map_icon?.isEnabled = false
                        v_map_icon?.visibility = View.VISIBLE
                        v_map_icon?.setBackgroundResource(R.drawable.ic_market_point_suaway)
                        v_map_icon?.text = ""
                    } else {
                        markerView?.visibility = View.GONE
                        v_map_icon?.visibility = View.GONE
                        rl_map_mark_region?.visibility = View.VISIBLE
                        tv_map_mark_big_region?.text = mapBean.station_name
                        tv_map_mark_big_price?.text = mapBean.count.toString() + "筆"

                        rl_map_mark_region?.setBackgroundResource(if (mapBean.selected == "1") R.drawable.bg_step_oval_00a670 else R.drawable.bg_oval_9fb4c8)
                    }
                }
            }
        } else {
            // Zoom grades other than 1, 2, 3 and 5 match no branch and keep the layout's default
            // visibility.
            if (mapBean.zoomGrade == 1) {    //社區級別
                markerView?.visibility = View.VISIBLE
                v_map_icon?.visibility = View.GONE
                if (mapBean.housing_type == "0")  //二手房
                {
                    // The name ends with a space to separate it from the price; build_type "2"
                    // then clears the name whatever isShowCommunityDetail says.
                    tv_map_mark_name?.text = if (isShowCommunityDetail) mapBean.name + " " else ""
                    if (mapBean.build_type == "2") {    //全新样式
                        tv_map_mark_name?.text = ""
                    }
                    tv_map_mark_price?.text = mapBean.price.toString()
                    tv_map_mark_price_unit?.text = mapBean.price_unit.toString()
                } else { //新房
                    tv_map_mark_name?.text = mapBean.getNameByHouseType(isShowCommunityDetail)
                    tv_map_mark_price?.text = ""
                    tv_map_mark_price_unit?.text = ""
                }
                // Only states 0, 1 and 2 restyle the marker; other values keep the layout's
                // default background and colors.
                when (mapBean.clickState) {
                    0 ->  {//正常
                        ll_mark?.setBackgroundResource(if (mapBean.housing_type == "0") R.drawable.bg_mark_sale_normal else R.drawable.bg_mark_newhouse_normal)
                        tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, com.lanvavio.android.house591.R.color.baise))
                        tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, com.lanvavio.android.house591.R.color.baise))
                        tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, com.lanvavio.android.house591.R.color.baise))
                    }
                    1 ->  {//选中
                        ll_mark?.setBackgroundResource(if (mapBean.housing_type == "0") R.drawable.bg_mark_sale_selected else R.drawable.bg_mark_newhouse_selected)
                        tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, com.lanvavio.android.house591.R.color.baise))
                        tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, com.lanvavio.android.house591.R.color.baise))
                        tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, com.lanvavio.android.house591.R.color.baise))
                    }
                    2 ->  {//選中的狀態(自定義氣泡)
                        //選中共同邏輯
                        if (mapBean.housing_type == "0") {   //二手房時
                            ll_mark?.setBackgroundResource(R.drawable.bg_mark_sale_selecting)
                            tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_ff8000))
                            tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_ff8000))
                            tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_ff8000))

                        } else {   //新房時
                            ll_mark?.setBackgroundResource(R.drawable.bg_mark_newhouse_selecting)
                            tv_map_mark_name?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2))
                            tv_map_mark_price?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2))
                            tv_map_mark_price_unit?.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_2478d2))

                        }
                        // Raises the marker above the others, which keep the default z-index of 0,
                        // so the selected bubble is drawn on top.
                        mapMarker.zIndex(1F)//設定Z Index
                    }
                }
            } else if (mapBean.zoomGrade == 2 || mapBean.zoomGrade == 3) {   //区域or板块级别
                markerView?.visibility = View.GONE
                v_map_icon?.visibility = View.GONE
                rl_map_mark_region?.visibility = View.VISIBLE
                // Grade 2 prefers the region name and falls back to the section name; grade 3 does
                // the reverse.
                if(mapBean.zoomGrade == 2){
                    tv_map_mark_big_region?.text = if(!TextUtils.isEmpty(mapBean.region_name)) mapBean.region_name else mapBean.section_name
                }else{
                    tv_map_mark_big_region?.text = if(!TextUtils.isEmpty(mapBean.section_name)) mapBean.section_name else mapBean.region_name
                }
                // Price and unit are joined with no separator; the line is hidden when price is
                // empty, even if a unit exists.
                tv_map_mark_big_price?.text = "${mapBean.price}${mapBean.price_unit}"
                tv_map_mark_big_price?.visibility = if (TextUtils.isEmpty(mapBean.price)) View.GONE else View.VISIBLE
                // Highlights only the bubble whose id matches the current area filter for its own
                // grade.
                if ((mapBean.zoomGrade == 2 && area_region_id == mapBean.regionid) || (mapBean.zoomGrade == 3 && area_section_id == mapBean.sectionid)) {
                    rl_map_mark_region?.setBackgroundResource(R.drawable.bg_step_oval_2478d2)
                } else
                    rl_map_mark_region?.setBackgroundResource(R.drawable.bg_step_oval_ff4400)
            } else if (mapBean.zoomGrade == 5) {    //商圈级别
                markerView?.visibility = View.GONE
                v_map_icon?.visibility = View.GONE
                rl_map_mark_region?.visibility = View.VISIBLE
                tv_map_mark_big_region?.text = mapBean.shop_name
                // Lets long business-area names wrap to a second line, since this style shows no
                // price line.
                tv_map_mark_big_region?.maxLines = 2
                tv_map_mark_big_price?.visibility = View.GONE
                if (area_shop_id == mapBean.shopid) {
                    rl_map_mark_region?.setBackgroundResource(R.drawable.bg_step_oval_2478d2)
                } else {
                    rl_map_mark_region?.setBackgroundResource(R.drawable.bg_step_oval_ff4400)
                }
            }
        }

        //自定製Marker
        val mIconGenerator = IconGenerator(this)
        // A transparent color keeps IconGenerator from tinting the custom background drawn behind
        // the view.
        mIconGenerator.setColor(Color.TRANSPARENT)
        mIconGenerator.setBackground(resources.getDrawable(R.drawable.bg_map_mark))
        mIconGenerator.setContentView(normalView)
        //地圖設定Marker
        try {
            // makeIcon draws the styled view into a bitmap. Any failure here is swallowed, leaving
            // the marker with the default icon and anchor.
            mapMarker.icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon("")))
            // Grades 2 and 3 reuse anchorU as the vertical anchor, so the round region bubble is
            // placed by that fraction instead of by anchorV.
            mapMarker.anchor(mIconGenerator.anchorU, if (mapBean.zoomGrade == 2 || mapBean.zoomGrade == 3) mIconGenerator.anchorU else mIconGenerator.anchorV)
        } catch (e: Exception) {
        }
        // The bean is set as the tag so that click handlers can get it back from the marker. It is
        // stored in the bean so the next call can remove this marker.
        val marker = mMap?.let { it.addMarker(mapMarker) }
        marker?.let { it.tag = mapBean } //marker設定tag
        mapBean.marker = marker

        //判断Makrer是否展现气泡提示框
        val isShowInfo = !isSubWay && mapBean.zoomGrade == 1 && mapBean.clickState == 2 && mapBean.housing_type != "0" && !mapBean.has_sale_ctrl.isNullOrEmpty() && mapBean.has_sale_ctrl != "0"
        //显示Marker气泡信息
        if (isShowInfo) {
            marker?.showInfoWindow()
        } else {
            marker?.hideInfoWindow()
        }
    }

    /**
     * 根据地址定位
     */
    private fun checkGoogleLocationPermission(requestByWhere: String, isNeedInitLocation: Boolean) {
        // Updates start on every call; the listener attached below replaces any earlier one, so
        // only the latest requestByWhere is handled.
        locationUtil?.startLocationUpdates()
        if (isNeedInitLocation) {
            // Only the GPS provider is checked; when it is off, initialisation waits for the fix
            // handling below.
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (isOpenGPS) {
                initLocation(true)
                isInitLocation = true
            }
        }
        locationUtil?.setOnGoogleLocationListener(object : LocationUtil.OnLocationListener {
            // The dialog receives the same request tag, so it can tell which action failed.
            override fun onFail() {
                mapWidget?.showLocationFailDialog(requestByWhere)
            }

            override fun onSuccess(location: Location) {
                userLat = location.latitude
                userLng = location.longitude
                // The stored coordinates are updated before any branch uses userLat and userLng.
                updateNewLocation()

                // "near" keeps the current camera zoom and only moves the camera to the user.
                if (requestByWhere == "near") {
                    nearTag = 1
                    moveToLatlng(userLat, userLng, mMap?.cameraPosition!!.zoom, true)
                }
                if (requestByWhere == "location") {
                    //定位到当前地址后，请求Google地理编码接口，获取当前城市名
                    if (NetWorkType.isNetworkConnected(applicationContext) && !isNeedInitLocation) { //已经定位到规定城市就不再需要反查所在地
                        val url = "${Urls.URL_GET_GOOGLE_GEOCODE}&query=${userLat},${userLng}&type=1"
                        HttpHelper.postUrlCommon(applicationContext, url, null, object : CommonResultCallBack() {
                            override fun onFailed() {
                                super.onFailed()
                                // If the geocode request fails, the code falls back to
                                // initialising from the fix.
                                initLocation(true)
                            }

                            override fun onSuccess(result: String) {
                                // The geocode response is handed to parseLocality as the raw
                                // result string.
                                parseLocality(result)
                            }

                        })
                    } else {    //判断是有没有初始化过
                        // With no network, or when initialisation was requested, initLocation runs
                        // only if the GPS branch above has not already run it.
                        if (!isInitLocation) {
                            initLocation(true)
                        }
                    }
                }
                // Updates stop after the first successful fix, so each call handles a single
                // location.
                locationUtil?.stopLocationUpdates()
            }
        })
    }

    /*
     * Runs a Google map screen of community market data that ARouter opens and fills through the
     * injected route fields. Marker clicks are matched against dataList. The matching bean gets
     * clickState 2 and every other selected bean drops back to 1. The camera is then recentred so the
     * marker sits above the bottom card, the XBanner is moved to the selected index, and
     * updataMapMarker redraws the markers. City, section and guide markers instead move the camera to
     * gather coordinates and sync the filter view, the saved city, the price data and the title.
     * dataList, clickMapBean, clickDataIdList, cardLatlng and isShowCard carry state between these
     * calls.
     */

    /**
     * Stores type before any request, then requests permission index 2 with request code 2 if it
     * is missing on API 23+. Earlier versions grant permissions at install, so they go straight to
     * checkGoogleLocationPermission.
     */
    private fun checkPeimission(type: String) {
        location_type = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this@CommunityMarketMapActivity, UserPermissionsUtil.ARRAY_PERMISSION[2]) != PackageManager.PERMISSION_GRANTED) {
                UserPermissionsUtil.requestUserPermissions(this@CommunityMarketMapActivity, 2)
            } else {
                checkGoogleLocationPermission(type, true)
            }
        } else {
            checkGoogleLocationPermission(type, true)
        }
    }

    /**
     * 选中被点击的marker，移动地图并显示对应卡片
     * @param marker
     */
    private fun clickMarker(marker: Marker, isClick: Boolean) {
        // Does nothing when dataList is null or empty.
        if (null != dataList && dataList!!.size > 0) {
            val length = dataList!!.size
            var index = 0
            var showCard = true
            var selectIndex = 0
            var clickId = ""
            while (index < length) {
                val bean = dataList!![index]
                // Demotes any earlier selection, so at most one bean ends with clickState 2.
                if (bean.clickState == 2) {
                    bean.clickState = 1
                }
                if (bean.marker != null && bean.marker!! == marker) {
                    val mBannerMarket = findViewById<XBanner>(R.id.banner_market)
                    // Zoom-into-building case: the banner is hidden, the user clicked, details are
                    // enabled, the zoom is below ZOOM_SINGLE_BUILD and build_type is "2". For example,
                    // at zoom 15 the camera goes to the bean at ZOOM_SINGLE_BUILD, and the banner and marker refresh below
                    // are skipped.
                    if (mBannerMarket != null && mBannerMarket.visibility == View.GONE && isClick && isShowCommunityDetail && null != mMap?.cameraPosition?.zoom && mMap?.cameraPosition?.zoom!! < ZOOM_SINGLE_BUILD && "2" == bean.build_type) {
                        moveToLatlng(bean.lat.toDouble(), bean.lng.toDouble(), ZOOM_SINGLE_BUILD, true)
                        isFromSearch = true
                        show_type = "4"
                        market_id = bean.id
                        mapWidget?.getSheetData(findViewById<View>(R.id.ll_bottom_card), bean, from, newTag, scroll_type, false, position_name)
                        showCard = false
                        // The index must be advanced here because continue skips the increment at
                        // the loop end; without it the loop would never end.
                        index++
                        continue
                    }
                    clickDataIdList.add(bean.id)
                    clickId = bean.id
                    clickMapBean = bean
                    try {
                        val zoom: Float
                        val latLng: Point
                        val parseDouble: Double
                        val latLngScreen: LatLng
                        if (mMap != null && mMap!!.cameraPosition != null) {
                            // Records the centre only when the banner is still hidden, so clicks
                            // made while a card is open keep the original position.
                            if (mBannerMarket != null && mBannerMarket.visibility == View.GONE) {
                                cardLatlng = mMap!!.cameraPosition.target
                            }

                            isShowCard = true
                            if (mMap != null && mMap!!.projection != null) {
                                // Projects the marker to screen pixels and takes the point half a
                                // 193dp card lower as the new centre, which lifts the marker above
                                // the card. At density 3 this is 579 / 2 = 289px with integer
                                // division, so a marker at y 800 uses y 1089.
                                latLng = mMap!!.projection.toScreenLocation(LatLng(bean.lat.toDouble(), bean.lng.toDouble()))
                                // 以标记点下方半个卡片高度处作为新的地图中心
                                val height = ScreenSize.dipToPx(this@CommunityMarketMapActivity, 193f) / 2
                                latLngScreen = mMap!!.projection.fromScreenLocation(Point(latLng.x, latLng.y + height))
                                parseDouble = latLngScreen.latitude
                                val lng = latLngScreen.longitude
                                // Keeps the current zoom; only the target changes.
                                zoom = mMap!!.cameraPosition?.zoom!!
                                try {
                                    moveToLatlng(parseDouble, lng, zoom, true)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                    bean.clickState = 2
                    // The sheet is filled here only when the banner already shows this bean's page
                    // and the call came from a user click.
                    if (findViewById<XBanner>(R.id.banner_market)?.bannerCurrentItem == index) {
                        //卡片填写
                        if (isClick) {
                            mapWidget?.getSheetData(findViewById<View>(R.id.ll_bottom_card), bean, from, newTag, scroll_type, false, position_name)
                        }
                    }
                    // If several beans share the marker, the last one wins; with no match it stays
                    // 0.
                    selectIndex = index
                }
                index++
            }
            // Also runs when no bean matched, which selects banner item 0 and registers an empty
            // clickId.
            if (showCard && selectIndex < dataList!!.size) {
                val mBannerMarket = findViewById<XBanner>(R.id.banner_market)
                // Checked before the banner is made visible, so showBannerMark runs only when the
                // banner first appears.
                if (mBannerMarket != null && mBannerMarket.visibility == View.GONE) {
                    mapWidget?.showBannerMark(findViewById<XBanner>(R.id.banner_market), findViewById<ImageView>(R.id.banner_logo))
                }
                findViewById<XBanner>(R.id.banner_market)?.visibility = View.VISIBLE
                try {
                    findViewById<XBanner>(R.id.banner_market)?.setBannerCurrentItem(selectIndex)
                } catch (e: Exception) {
                }
                // Redraws with the updated clickState values.
                updataMapMarker(dataList!!, false)
                if (!isClick && !TextUtils.isEmpty(position_name)) {
                    NewGaUtils.doSendEvent(this, "社區行情", "房價地圖",
                        "社區詳情頁曝光_" + position_name)
                }
                registerScreenShotObserver(clickId)
            }
        }
    }

    /**
     * 根据点击的mark显示信息并选中相应的筛选条件
     * @param marker
     */
    private fun clickMarkerCity(marker: Marker, tag: Int, zoom: Float) {
        // Guide markers are matched through guideMarker and always select region plus section with
        // the given zoom; the method stops at the first match.
        if (marker == mGuideMarker) {
            if (null != dataList && dataList!!.size > 0) {
                val length = dataList!!.size
                for (index in 0 until length) {
                    val bean = dataList!![index]
                    if (bean.guideMarker != null && bean.guideMarker == marker) {
                        moveToLatlng(bean.gather_lat.toDouble(), bean.gather_lng.toDouble(), zoom, true)
                        cityFilterView?.setHistoryValueSelectedNoRequest(0, bean.regionid, bean.sectionid)
                        saveLastCity(bean.regionid)
                        //价格数据
                        setPriceData(bean.regionid, bean.sectionid)
                        setExpandTitle(0, bean.section_name, false, true)
                        return
                    }
                }
            }
        } else {
            if (null != dataList && dataList!!.size > 0) {
                val length = dataList!!.size
                for (index in 0 until length) {
                    val bean = dataList!![index]
                    if (bean.marker != null && bean.marker!! == marker) {
                        try {
                            when (tag) {
                                // tag 1 is a section, so a bean with no shops falls back to zoom
                                // ZOOM_MARKET_PRICE; tag 2 only moves the camera, and tag 0 uses the bean's own
                                // coordinates.
                                1 -> moveToLatlng(bean.gather_lat.toDouble(), bean.gather_lng.toDouble(), if (TextUtils.isEmpty(bean.shop_count) || "0" == bean.shop_count) ZOOM_MARKET_PRICE else zoom, true)
                                2 -> moveToLatlng(bean.gather_lat.toDouble(), bean.gather_lng.toDouble(), zoom, true)
                                0 -> moveToLatlng(bean.lat.toDouble(), bean.lng.toDouble(), zoom, true)
                                else -> {
                                }
                            }
                            if (tag == 0) {
                                // A region selection passes "0" as section to both the filter and
                                // the price data.
                                cityFilterView?.setHistoryValueSelectedNoRequest(0, bean.regionid, "0")
                                saveLastCity(bean.regionid)
                                //价格数据
                                setPriceData(bean.regionid, "0")
                                setExpandTitle(0, bean.region_name, false, true)
                            } else if (tag == 1) {
                                cityFilterView?.setHistoryValueSelectedNoRequest(0, bean.regionid, bean.sectionid)
                                saveLastCity(bean.regionid)
                                //价格数据
                                setPriceData(bean.regionid, bean.sectionid)
                                setExpandTitle(0, bean.section_name, false, true)
                            }
                            // This return is inside the try, so an exception during the move lets
                            // the loop go on to later beans.
                            return
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /***根据clickMapBean设置点击样式*/
    private fun clickMarkerForBean() {
        if (null != dataList && dataList!!.size > 0 && clickMapBean != null) {
            val mBanner = findViewById<XBanner>(R.id.banner_market)
            // Stops if the banner or its layout params are missing.
            val mBannerHeight = mBanner?.layoutParams?.height ?: return
            // Returns when the height is greater than 0 and no more than 193dp. At density 3, a
            // height of 579 stops here, while 0 or 800 continues.
            if (mBanner.layoutParams.height <= ScreenSize.dipToPx(this, 193f) && mBanner.layoutParams.height != 0) {
                return
            }
            var index = 0
            val length = dataList!!.size
            for (i in 0 until length) {
                val bean = dataList!![i]
                if (bean.clickState == 2) {
                    bean.clickState = 1
                }
                // Matches by id rather than marker identity and rebinds clickMapBean to the
                // current list's bean; the index stays 0 if nothing matches.
                if (bean.marker != null && bean.id == clickMapBean?.id) {
                    clickDataIdList.add(bean.id)
                    clickMapBean = bean
                    bean.clickState = 2
                    index = i
                }
            }
            try {
                if (index < dataList!!.size) {
                    findViewById<XBanner>(R.id.banner_market)?.setBannerCurrentItem(index)
                }
            } catch (e: Exception) {
            }
            // Redraws the markers so the restored selection style is shown.
            updataMapMarker(dataList!!, false)
        }
    }

    /*
     * Shows community markets on a Google Map, with a bottom card banner for the selected market,
     * subway and nearby modes, and filled region outlines. A marker is selected either by matching the
     * routed market_id or by a tap on a subway or data marker. Selection sets that bean's clickState
     * to 2, lowers older selections to 1, moves the camera so the marker sits above the card, and
     * redraws through updataMapMarker. Because mMap.clear() removes every marker, circle and polygon,
     * the exit paths clear the map, reset isAreaShow, redraw the location and then fetch data again or
     * reset city mode.
     */

    /**
     * Picks the bean matching market_id, centers the camera on it above the card, opens the banner
     * at its position and redraws the markers; does nothing on a null or empty list.
     */
    private fun clickMarkerFromSearch() {
        if (dataList != null && dataList!!.size > 0) {
            var selectId = ""
            val dataListSize = dataList!!.size
            var selectPosition = 0
            (0 until dataListSize).forEach { i ->
                val bean: CommunityMapBean = dataList!![i]
                // Lowers any earlier selection so that only the matched bean ends with clickState
                // 2.
                if (bean.clickState == 2) {
                    bean.clickState = 1
                }
                if (bean.marker != null) {
                    // return@forEach skips only this bean, like continue; bean.id must be non-null
                    // for beans that have a marker.
                    if (!bean.id!!.equals(market_id)) {
                        return@forEach
                    }
                    selectPosition = i
                    clickDataIdList.add(bean.id)
                    selectId = bean.id
                    clickMapBean = bean
                    val mMapTemp = mMap
                    try {
                        if (mMapTemp != null && mMapTemp.cameraPosition != null) {
                            val banner =
                                findViewById<XBanner>(R.id.banner_market)
                            //第1个marker，卡片未弹出为true，卡片弹出后坐标会变，后面不更新
                            if (banner != null && banner.visibility == View.GONE) {
                                cardLatlng = mMap!!.cameraPosition.target
                            }
                            isShowCard = true
                            if (mMapTemp.getProjection() != null) {
                                val screenPoint = mMapTemp.getProjection().toScreenLocation(
                                    LatLng(
                                        bean.lat.toDouble(),
                                        bean.lng.toDouble()
                                    )
                                )
                                // The point is pushed down by half the 193dp card, and the camera
                                // is centered on that point. On a 2x screen, 386px / 2 = 193px, so
                                // the marker ends up 193px above the screen center and stays clear
                                // of the card.
                                val swipeLength = ScreenSize.dipToPx(this, 193f)
                                screenPoint.y = screenPoint.y + swipeLength / 2
                                val centerLatLng = mMapTemp.getProjection()
                                    .fromScreenLocation(screenPoint)
                                moveToLatlng(
                                    centerLatLng.latitude,
                                    centerLatLng.longitude,
                                    mMap!!.cameraPosition.zoom,
                                    true
                                )
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // This runs even if the camera move above threw, because that exception is
                    // swallowed.
                    bean.clickState = 2
                    if (show_type == "4" || show_type == "3") {
                        mapWidget?.setCommunityCollectStatus(
                            bean.id,
                            bean.follow_status, null, null, null
                        )
                    }
                }
            }
            // The banner mark is shown only when the banner is still GONE, so a card that is
            // already open is not animated again.
            val banner = findViewById<XBanner>(R.id.banner_market)
            if (banner != null && banner.visibility == View.GONE) {
                mapWidget?.showBannerMark(
                    findViewById(R.id.banner_market),
                    findViewById<ImageView>(R.id.banner_logo)
                )
            }
            findViewById<XBanner>(R.id.banner_market)?.visibility = View.VISIBLE
            registerScreenShotObserver(selectId)
            // selectPosition stays 0 when no id matches, so the banner then opens on its first
            // item.
            if (selectPosition < dataList!!.size) {
                findViewById<XBanner>(R.id.banner_market)?.setBannerCurrentItem(selectPosition)
            }
            updataMapMarker(dataList!!, false)
        }
    }

    /**
     * isMove picks between moving the camera and fetching data again; tag and zoom are passed
     * through to clickMarkerCity when the marker isn't a subway station.
     */
    private fun clickMarkerSubway(
        marker: Marker,
        tag: Int,
        zoom: Float,
        isMove: Boolean = false
    ) {
        var isClickSubway = false
        if (subWayList != null && subWayList!!.size > 0) {
            (0 until subWayList!!.size).forEach { i ->
                val bean: CommunityMapBean = subWayList!![i]
                // Matches the tapped Marker with == on the marker stored in each bean.
                if (bean.marker != null && bean.marker == marker) {
                    isClickSubway = true
                    //点击后重新获取地铁站，并刷新地图/列表
                    try {
                        stationId = bean.stationid
                        // Selects the line and station in the filter without starting a request,
                        // so the refresh happens only once, through the move or getMapData.
                        cityFilterView?.setHistoryValueSelectedNoRequest(
                            2,
                            bean.lineid,
                            bean.stationid
                        )
                        setExpandTitle(0, bean.station_name, isDefault = false, isClose = true)
                        bean.selected = "1"
                        if (isMove) {
                            moveToLatlng(bean.lat.toDouble(), bean.lng.toDouble(), zoom, true)
                        } else {
                            getMapData(true)
                        }
                    } catch (e: Exception) {

                    }
                }
            }
            if (isClickSubway) {
                // Only the subway markers are redrawn, with true, after a station hit.
                updataMapMarker(subWayList!!, true)
            }
        }
        if (!isClickSubway) {
            if (isMove) {
                // A tag 0 city click always uses ZOOM_SECTION and ignores the zoom that was passed
                // in.
                clickMarkerCity(marker, tag, if (tag == 0) ZOOM_SECTION else zoom)
            } else {
                if (dataList != null && dataList!!.size > 0) {
                    (0 until dataList!!.size).forEach { i ->
                        val bean: CommunityMapBean = dataList!![i]
                        if (bean.marker != null && bean.marker == marker) {
                            // Without a move, a tap on a data marker opens its card and then shows
                            // the guide dialog.
                            clickMarker(marker, true)
                            mapWidget?.showGuideDialog2()
                        }
                    }
                }
            }

        }
    }

    /**
     * Acts only while the banner is visible, so repeated calls do nothing. It closes the sheet,
     * leaves search selection, restores the camera, updates marker states and stops the screenshot
     * observer.
     */
    private fun dismissCard() {
        if (findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
            mapWidget?.dismissBottomSheet(findViewById<View>(R.id.ll_bottom_card))
            isFromSearch = false
            resetMapPosition()
            updateMarkerState()
            unRegisterScreenShotObserver()
            mapWidget?.hideBannerMark(
                findViewById(R.id.banner_market),
                findViewById<ImageView>(R.id.banner_logo)
            )
        }
    }

    /**
     * 圆形每次都需要画最新的位置
     */
    private fun drawNearCircle(){
        // Centers on marketLat/marketLng when the route came from "newhouse_market_pk", otherwise
        // on the user position.
        if (mMap != null && (isNearMode || from.contains("newhouse_market_pk"))) {
            // Fill and stroke share the same translucent orange, and a stroke width of 0 leaves no
            // visible outline.
            mMap?.addCircle(
                CircleOptions()
                    .center(LatLng(if (from.contains("newhouse_market_pk")) marketLat else userLat, if (from.contains("newhouse_market_pk")) marketLng else userLng))
                    .radius(radius!!.toDouble())
                    .fillColor(Color.parseColor("#33FF8000"))//半透明橙色
                    .strokeColor(Color.parseColor("#33FF8000"))
                    .strokeWidth(0f))
        }
    }

    private fun drawRegionPolygon() {
        (mMap ?: return).let { mMap ->
            val polygonBuilderPoints = PolygonOptions()
            // Stops before drawing when the camera is not ready or the area is hidden.
            if (mMap.cameraPosition == null || !isAreaShow) {
                return
            }
            val pitch = mMap.cameraPosition.zoom
            val strokeGradient = pitch
            val type: String
            val marketId: String?
            if (!area_section_id.isNullOrEmpty()) {
                type = "2"
                marketId = area_section_id
            } else if (!area_region_id.isNullOrEmpty()) {
                type = "1"
                marketId = area_region_id
            } else if (!area_shop_id.isNullOrEmpty()) {
                type = "3"
                marketId = area_shop_id
            } else {
                type = "1"
                marketId = ""
            }
            // Fill alpha fades from 0.2 at or below ZOOM_SECTION to 0.1 at or above
            // ZOOM_MARKET_PRICE, in a straight line between them. Halfway between gives 0.15, and
            // 255 * 0.15 = 38.25 rounds to 38, hex "26", so the fill is #26FF8000.
            val hexColor =
                if (strokeGradient <= ZOOM_SECTION) {
                    Integer.toHexString((255 * 0.2).roundToInt())
                } else if (strokeGradient >= ZOOM_MARKET_PRICE) {
                    Integer.toHexString((255 * 0.1).roundToInt())
                } else {
                    val minAlpha = 0.1
                    val maxAlpha = 0.2
                    val pitchAlpha =
                        maxAlpha + (pitch - ZOOM_SECTION) / (ZOOM_MARKET_PRICE - ZOOM_SECTION) * (minAlpha - maxAlpha)
                    Integer.toHexString((255 * pitchAlpha).roundToInt())
                }

            if (areaLatLngList!!.size > 0) {
                // Two rings with type "1" and id "3" become one polygon, where the second ring is
                // cut out as a hole.
                if (areaLatLngList!!.size == 2 && type == "1" && marketId == "3") {
                    //用两组点画出来，且第二个要挖空
                    polygonBuilderPoints.addAll(areaLatLngList!![0])
                    polygonBuilderPoints.addHole(areaLatLngList!![1])
                    polygonBuilderPoints.strokeColor(Color.parseColor("#FF8000"))
                    polygonBuilderPoints.strokeWidth(ScreenUtil.dpToPx(this, 4f).toFloat())
                    polygonBuilderPoints.fillColor(Color.parseColor("#" + hexColor + "FF8000"))
                    mMap.addPolygon(polygonBuilderPoints)
                } else {
                    // In every other case each ring is drawn as its own filled polygon with the
                    // same 4dp orange stroke.
                    areaLatLngList!!.size.let {
                        (0 until areaLatLngList!!.size).forEach { i ->
                            val polygonBuilder = PolygonOptions()
                            polygonBuilder.addAll(areaLatLngList!![i])
                            polygonBuilder.strokeColor(Color.parseColor("#FF8000"))
                            polygonBuilder.strokeWidth(ScreenUtil.dpToPx(this, 4f).toFloat())
                            polygonBuilder.fillColor(Color.parseColor("#" + hexColor + "FF8000"))
                            mMap.addPolygon(polygonBuilder)
                        }
                    }

                }
            }
        }
    }

    /**
     * clear() wipes every overlay, so area display is switched off and the location redrawn before
     * the search box is reset and data is fetched again.
     */
    private fun exitSearchStyle() {
        if (streetSearchTag != 0) {
            mMap?.clear()
            isAreaShow = false
            updateNewLocation()
            streetSearchTag = 0
            findViewById<ImageView>(R.id.iv_to_draw)?.setBackgroundResource(R.drawable.selector_market_draw)
            // Restores the placeholder text and its grey hint color.
            findViewById<TextView>(R.id.tv_search_content)?.setText("\u8acb\u8f38\u5165\u793e\u5340\u540d\u6216\u8857\u9053")
            findViewById<TextView>(R.id.tv_search_content)?.setTextColor(Color.parseColor("#999999"))
            // Moves the search box from left-aligned to centered, and reassigning layoutParams
            // makes the view lay out again.
            val relLayoutParams = findViewById<LinearLayout>(R.id.ll_search_content)?.layoutParams as RelativeLayout.LayoutParams
            relLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            findViewById<LinearLayout>(R.id.ll_search_content)?.layoutParams = relLayoutParams
            getMapData(true)
        }
    }

    /**
     * Tag 1 leaves subway mode, tag 2 leaves near mode and tag 3 leaves both; any other tag does
     * nothing.
     */
    private fun exitSubwayOrNearStyle(
        tag: Int,
        isChange: Boolean
    ) {
        when (tag) {
            1 -> {
                if (isSubwayMode) {
                    isSubwayMode = false
                    // Leaving subway mode keeps the current overlays, since only near mode has a
                    // circle drawn on the map to remove.
                    resetCityMode(isChange)
                }
            }
            2 -> {
                if (isNearMode) {
                    isNearMode = false
                    mMap?.clear()
                    isAreaShow = false
                    updateNewLocation()
                    resetCityMode(isChange)
                }
            }
            3 -> {
                if (isSubwayMode || isNearMode) {
                    mMap?.clear()
                    isAreaShow = false
                    updateNewLocation()
                    resetCityMode(isChange)
                }
                // Both flags are cleared even when neither mode was active.
                isSubwayMode = false
                isNearMode = false
            }
        }
    }

    /*
     * Fetches community map data for the map area and turns the reply into markers, a card banner and
     * a timed tip bar. getMapData builds one parameter map from the filter fields, the camera state
     * and the outline points of the map view, then sends it. When the reply has status "1", it clears
     * the old markers and lists, rebuilds dataList or subWayList from the items, and places each
     * marker through addMapMarker. The routed fields, zoomGrade, the mode flags and the tag counters
     * decide which parameters go out and which branches of the reply handling run. regionTag, nearTag
     * and locationTag act as one-shot switches that the reply handler resets once it has acted on
     * them.
     */

    /**
     * Builds the request and handles its reply on the observer. isChange false runs
     * updateMarkerState first when the network is connected; true skips that step. Nothing is
     * returned; results appear as markers, lists and views.
     */
    private fun getMapData(isChange : Boolean) {
        // For newhouse_market_pk, grades 2 and 3 send no request, so the current markers and lists
        // stay as they are.
        if (from.contains("newhouse_market_pk") && (zoomGrade.equals(2) || zoomGrade.equals(3))) {
            return
        }
        val request = MarketMapRequest(mLiftcycle)
        // Keys are compared by reference. Repeating a literal key such as "regionid" reuses the
        // same interned string and replaces the entry, while separately built strings add new
        // entries.
        val params: MutableMap<String, String?> = IdentityHashMap()
        params["price_unit"] = price
        params["age"] = age
        params["build_purpose"] = build_purpose
        params["trans_date"] = trans_date
        params["search_type"] = zoomGrade.toString()
        params["zoom"] = mMap?.cameraPosition?.zoom.toString()
        // Only a pending location lookup sends the camera target, as "lat,lng".
        if (locationTag == 1) {
            params["location"] =
                "${mMap?.cameraPosition?.target?.latitude},${mMap?.cameraPosition?.target?.longitude}"
        }
        // The centre is sent only for grade 3 with no guide marker yet and no guide_1 entry
        // cached.
        if ((zoomGrade == 3) && (mGuideMarker == null) && (TextUtils.isEmpty(
                ACache.get(this).getAsString("guide_1")
            ))
        ) {
            params["center"] =
                "${mMap?.cameraPosition?.target?.latitude},${mMap?.cameraPosition?.target?.longitude}"
        }
        params["regionid"] = regionId
        params["sectionid"] = sectionId
        // Each point is written as a two-element array with longitude first. For example, one
        // point gives [[121.5,25.03]], and an empty result gives "[]".
        val pointList = MapUtil.getMapLocation(findViewById<RelativeLayout>(R.id.rl_map_rect), mMap)
        val points = JSONArray()
        if (pointList.size > 0) {
            for (i in 0 until pointList.size) {
                val point = JSONArray()
                point.put(0, pointList[i].longitude)
                point.put(1, pointList[i].latitude)
                points.put(i, point)
            }
        }
        params["points"] = points.toString()
        params["device_id"] = MobileUtil.getSoleId(this)
        // With tag 0, neither streetid nor is_search is sent.
        when (streetSearchTag) {
            1 -> params["streetid"] = streetid
            2, 3 -> params["is_search"] = "1"
        }
        if (isSubwayMode) {
            params["lineid"] = lineId
            params["stationid"] = stationId
        }
        // The pk source takes priority. If from contains newhouse_market_pk, marketLat and
        // marketLng are sent even when near mode is also on.
        if (isNearMode || from.contains("newhouse_market_pk")) {
            params["radius"] = radius
            params["coordinate"] =
                if (from.contains("newhouse_market_pk")) "${marketLat},${marketLng}" else "${userLat},${userLng}"
        }
        // Three selected types produce three distinct post_type[] entries in the identity map.
        if (selectTypeList.size > 0) {
            selectTypeList.forEachIndexed { index, s ->
                // a new key instance per entry, so the IdentityHashMap keeps every post_type[] value
                params[String(StringBuilder("post_type[]"))] = selectTypeList[index]
            }
        }
        // Runs before the reply arrives, and only when isChange is false and a connection exists.
        if (!isChange && NetWorkType.isNetworkConnected(applicationContext)) {
            updateMarkerState()
        }
        request.params.putAll(params)
        Api.getInstance()
            .doRequestAll(request)
            .subscribe(object : DefaultResponseForTagObserver<BaseResponse<String>>() {
                // Gives the observer the request's own tag.
                override fun onTag(): String {
                    return request.requestTag
                }

                // A null data body leaves the screen unchanged. Any exception thrown inside the
                // try ends the handling at that point, with no further view updates.
                override fun onNext(response: BaseResponse<String>) {
                    val result = response.data
                    if (result != null) {
                        try {
                            // Markers and both lists are cleared before the status check. A reply
                            // with another status or a parse failure after this line therefore
                            // leaves the map without markers.
                            removeMarker()
                            dataList?.clear()
                            subWayList?.clear()
                            val json = getJSONObject(result)
                            if (getJSONValue(json, "status") == "1") {
                                val data = getJSONObject(json, "data")
                                // Only grade 1 shows count tips; every other grade hides the tip
                                // bar.
                                if (zoomGrade == 1) {
                                    val count = getJSONValue(data, "count")
                                    // The banner is looked up only for a nonzero count, so a count
                                    // of "0" falls through to the else-if branch.
                                    val bannerX = if (count != "0") {
                                        findViewById<XBanner>(R.id.banner_market)
                                    } else {
                                        null
                                    }
                                    // A tip is shown only while the banner is gone. With the
                                    // banner visible and a nonzero count, the tip bar is left as
                                    // it is.
                                    if ((bannerX != null) && (count != "0") && (bannerX.visibility == View.GONE)) { //无推荐记录时
                                        // Removing any pending 100 first keeps a single hide
                                        // timer, so the bar stays for the full 5000 ms from the
                                        // latest showing.
                                        mHandler.removeMessages(100)
                                        mHandler.sendEmptyMessageDelayed(100, 5000)
                                        findViewById<RelativeLayout>(R.id.rl_tips)?.visibility = View.VISIBLE
                                        if (isNearMode) {
                                            findViewById<RichTextView>(R.id.rtv_tips)?.text = "周邊${radius}公尺範圍"
                                        } else if (!isShowPkTip && from.contains("newhouse_market_pk")) {
                                            isShowPkTip = true
                                            // Any radius outside the three listed values shows 3;
                                            // for example, "5000" shows 5 and "2000" shows 3.
                                            val km = when (radius) {
                                                "3000" -> "3"
                                                "5000" -> "5"
                                                "10000" -> "10"
                                                else -> "3"
                                            }

                                            findViewById<RichTextView>(R.id.rtv_tips)?.text = "為您篩選周邊${km}公里同類型社區"
                                        } else {
                                            // The text is built as prefix, count in the highlight
                                            // colour, then suffix. With streetSearchTag 0 the
                                            // prefix is fixed; otherwise it starts with the
                                            // current search text.
                                            findViewById<RichTextView>(R.id.rtv_tips)?.clear()?.addText(
                                                if (streetSearchTag == 0) {
                                                    "可視化範圍内有"
                                                } else {
                                                    "${findViewById<TextView>(R.id.tv_search_content)?.text}共為您找到"
                                                }, 14F, R.color.color_222222)
                                                ?.addText(count, 14F, R.color.color_ff4400, true)
                                                ?.addText("條數據", 14F, R.color.color_222222)
                                                ?.build()
                                        }
                                    } else if ((count == "0")) {
                                        // A zero count always shows a tip, and nearTag picks which
                                        // text appears.
                                        mHandler.removeMessages(100)
                                        mHandler.sendEmptyMessageDelayed(100, 5000)
                                        findViewById<RelativeLayout>(R.id.rl_tips)?.visibility = View.VISIBLE
                                        findViewById<RichTextView>(R.id.rtv_tips)?.text =
                                            if (nearTag == 1) "沒有找到符合結果的資訊" else "您可以適當縮小可視範圍"
                                    }
                                } else {
                                    val rl_tips =
                                        findViewById<RelativeLayout>(R.id.rl_tips)
                                    rl_tips?.visibility = View.GONE
                                }
                                // The near-mode flag is cleared after every reply with status "1",
                                // whether or not a tip was shown.
                                nearTag = 0
                                val follow_new = getJSONValue(
                                    getJSONObject(data, "follow_new"),
                                    "str"
                                )
                                // The badge is shown only for a non-empty value other than "0".
                                if (!TextUtils.isEmpty(follow_new) && follow_new != "0") {
                                    findViewById<TextView>(R.id.tv_red_num)?.apply {
                                        visibility = View.VISIBLE
                                        text = follow_new
                                    }
                                } else {
                                    findViewById<TextView>(R.id.tv_red_num)?.visibility = View.GONE
                                }
                                // Items are skipped only in subway mode at grade 5; every other
                                // combination parses them.
                                if (!isSubwayMode || zoomGrade != 5) {
                                    val items = getJSONArray(data, "items")
                                    if (items != null && items.length() > 0) {
                                        // A leading empty bean goes into dataList before the
                                        // items.
                                        val bean =
                                            CommunityMapBean()
                                        dataList?.add(bean)
                                        var j: JSONObject
                                        for (i in 0 until items.length()) {
                                            j = getJSONObject(items, i)
                                            val model =
                                                CommunityMapBean()
                                            model.id = getJSONValue(j, "id")
                                            model.name = getJSONValue(j, "name")
                                            model.regionid = getJSONValue(j, "regionid")
                                            model.sectionid = getJSONValue(j, "sectionid")
                                            model.region = getJSONValue(j, "region")
                                            model.section = getJSONValue(j, "section")
                                            model.address = getJSONValue(j, "address")
                                            model.street = getJSONValue(j, "street")
                                            model.streetid = getJSONValue(j, "streetid")
                                            model.simple_address = getJSONValue(j, "simple_address")
                                            model.build_purpose_simple = getJSONValue(j, "build_purpose_simple")
                                            model.house_holds = getJSONValue(j, "house_holds")
                                            model.age = getJSONValue(j, "age")
                                            model.lat = getJSONValue(j, "lat")
                                            model.lng = getJSONValue(j, "lng")
                                            model.build_type = getJSONValue(j, "build_type")
                                            model.follow_status = getJSONValue(j, "follow_status")
                                            model.zoomGrade = zoomGrade
                                            var price_unit = getJSONObject(j, "price_unit")
                                            model.price = getJSONValue(price_unit, "price")
                                            model.price_unit = getJSONValue(price_unit, "unit")
                                            model.price_unit_str = getJSONValue(price_unit, "str")
                                            price_unit = getJSONObject(j, "sell_price_unit")
                                            model.sell_price = getJSONValue(price_unit, "price")
                                            model.sell_price_unit = getJSONValue(price_unit, "unit")
                                            model.sell_price_unit_str = getJSONValue(price_unit, "str")
                                            model.sell_price_title = getJSONValue(price_unit, "title")
                                            model.sell_price_rate = getJSONValue(price_unit, "rate")
                                            price_unit = getJSONObject(j, "show_sell_price")
                                            model.show_sell_price = getJSONValue(price_unit, "price")
                                            model.show_sell_price_unit = getJSONValue(price_unit, "unit")
                                            model.show_sell_price_unit_str = getJSONValue(price_unit, "str")
                                            model.show_sell_price_title = getJSONValue(price_unit, "title")
                                            model.show_sell_price_rate = getJSONValue(price_unit, "rate")
                                            model.count = getJSONValue(j, "count")
                                            model.centroid_lat = getJSONValue(j, "centroid_lat")
                                            model.centroid_lng = getJSONValue(j, "centroid_lng")
                                            model.region_name = getJSONValue(j, "region_name")
                                            model.section_name = getJSONValue(j, "section_name")
                                            model.gather_lat = getJSONValue(j, "gather_lat")
                                            model.gather_lng = getJSONValue(j, "gather_lng")
                                            model.housing_type = getJSONValue(j, "housing_type")
                                            model.shopid= getJSONValue(j, "shopid")
                                            model.shop_name = getJSONValue(j, "shop_name")
                                            model.shop_count = getJSONValue(j, "shop_count")
                                            model.has_sale_ctrl = getJSONValue(j, "has_sale_ctrl")
                                            val sell_price = getJSONObject(j, "sell_price")
                                            model.new_house_sell_price = getJSONValue(sell_price, "price")
                                            model.new_house_sell_price_str = getJSONValue(sell_price, "str")
                                            model.new_house_sell_price_ratio = getJSONValue(sell_price, "price_ratio")
                                            model.new_house_sell_price_unit = getJSONValue(sell_price, "unit")
                                            model.new_house_sell_type = getJSONValue(sell_price, "type")
                                            // In subway mode at grades 2 and 3, items become
                                            // highlighted station markers in subWayList and never
                                            // reach dataList or clickState.
                                            if (isSubwayMode && (zoomGrade == 2 || zoomGrade == 3)) { //捷運站
                                                model.stationid = getJSONValue(j, "stationid")
                                                model.lineid = getJSONValue(j, "lineid")
                                                model.station_name = getJSONValue(j, "station_name")
                                                model.selected = "1"
                                                addMapMarker(model, true)
                                                subWayList?.add(model)
                                                continue
                                            }
                                            // This keeps the clicked state across refreshes for
                                            // any item whose id was recorded.
                                            if (clickDataIdList.contains(model.id)) {
                                                model.clickState = 1
                                            }
                                            addMapMarker(model, false)
                                            dataList?.add(model)
                                        }
                                        // A trailing empty bean closes the list, so the banner
                                        // receives two more entries than there are real items.
                                        val bean2 = CommunityMapBean()
                                        dataList?.add(bean2)
                                        // At grade 1 the banner is refilled with the whole list,
                                        // empty beans included, before any automatic click.
                                        if (zoomGrade == 1) {
                                            findViewById<XBanner>(R.id.banner_market)?.setBannerData(
                                                R.layout.layout_market_detail_simple,
                                                dataList
                                            )
                                            findViewById<XBanner>(R.id.banner_market)?.setCustomPageTransformer(ScalePageTransformer())
                                            // These two calls are exclusive. A search with
                                            // show_type 3 or 4 goes to clickMarkerFromSearch; a
                                            // non-search reply with the banner visible goes to
                                            // clickMarkerForBean.
                                            if (isFromSearch && (show_type == "3" || show_type == "4")) {
                                                clickMarkerFromSearch()
                                            }
                                            if (!isFromSearch && findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
                                                clickMarkerForBean()
                                            }
                                        }
                                        // Each tag fires once, at its own grade, and is then
                                        // cleared.
                                        if (zoomGrade == 2 && regionTag == 1) {
                                            mockClickMarkerCity(0)
                                            regionTag = 0
                                        }
                                        if (zoomGrade == 3 && regionTag == 2) {
                                            mockClickMarkerCity(1)
                                            regionTag = 0
                                        }
                                    }
                                }
                                // A missing location, or a region id that isTaiWanCity rejects,
                                // falls back to moveToTaipei.
                                if (locationTag == 1) {
                                    var location = getJSONObject(data, "location")
                                    if (location == null) {
                                        moveToTaipei()
                                    } else {
                                        location = getJSONObject(location, "region")
                                        val id = getJSONValue(location, "id")
                                        if (isTaiWanCity(
                                                id
                                            )
                                        ) {
                                            val text = getJSONValue(location, "name")
                                            // Updates the filter without a new request, then saves
                                            // the city, loads its polygon and price data, and sets
                                            // the title.
                                            cityFilterView?.setHistoryValueSelectedNoRequest(
                                                0,
                                                id,
                                                "0"
                                            )
                                            saveLastCity(id)
                                            getRegionPolygon("1", id, false)
                                            setPriceData(id, "0")
                                            setExpandTitle(0, text, false, true)
                                            // Setting 2 here stops later replies from repeating
                                            // this lookup.
                                            locationTag = 2
                                        } else {
                                            moveToTaipei()
                                        }
                                    }
                                }
                                // dataList.size > 1 means the items were parsed; the check for
                                // guide_1 ensures the guide is shown only until that cache entry
                                // is written.
                                if (zoomGrade == 3 && (dataList.size > 1) && (mMap != null) &&
                                    (TextUtils.isEmpty(ACache.get(this@CommunityMarketMapActivity).getAsString("guide_1")))
                                ) {
                                    // A size above 2 means at least one real item lies between the
                                    // empty beans, so dataList[1] is the first real item.
                                    if (dataList.size > 2) {
                                        try {
                                            val bean = dataList[1]
                                            val screenLocation = mMap!!.projection.toScreenLocation(
                                                LatLng(
                                                    bean.lat.toDouble(),
                                                    bean.lng.toDouble()
                                                )
                                            )
                                            // The anchor is moved down by half of 25 dp in pixels.
                                            // For example, when 25 dp converts to 50 px, the point
                                            // drops 25 px before being converted back to map
                                            // coordinates.
                                            screenLocation.y += ScreenSize.dipToPx(
                                                this@CommunityMarketMapActivity,
                                                25F
                                            ) / 2
                                            val guidePoint = mMap!!.projection.fromScreenLocation(screenLocation)
                                            addGuideMarker(
                                                guidePoint.latitude,
                                                guidePoint.longitude,
                                                bean
                                            )
                                        } catch (e: Exception) {

                                        }
                                    }
                                }
                                // Only the first line in the array is read. Each of its stations
                                // becomes a highlighted marker in subWayList.
                                if (isSubwayMode) {
                                    val line = getJSONArray(data, "line")
                                    if (line != null && line.length() > 0) {
                                        var j = getJSONObject(line, 0)
                                        var tempLineId = getJSONValue(j, "lineid") //只用第一条线预留字段
                                        val station = getJSONArray(j, "station")
                                        if (station != null && station.length() > 0) {
                                            for (i in 0 until station.length()) {
                                                j = getJSONObject(station, i)
                                                val model =
                                                    CommunityMapBean()
                                                model.lineid = tempLineId
                                                model.stationid = getJSONValue(j, "stationid")
                                                model.station_name = getJSONValue(j, "station_name")
                                                // Here the server's selected value is kept, unlike
                                                // the station items parsed earlier, where it is
                                                // forced to "1".
                                                model.selected = getJSONValue(j, "selected")
                                                model.lat = getJSONValue(j, "lat")
                                                model.lng = getJSONValue(j, "lng")
                                                model.gather_lat = getJSONValue(j, "gather_lat")
                                                model.gather_lng = getJSONValue(j, "gather_lng")
                                                model.count = getJSONValue(j, "count")
                                                val price_unit = getJSONObject(j, "price_unit")
                                                model.price = getJSONValue(price_unit, "price")
                                                model.price_unit = getJSONValue(price_unit, "unit")
                                                addMapMarker(model, true)
                                                subWayList?.add(model)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For a status other than "1", a pending location lookup still
                                // moves the map, and the tip bar is hidden.
                                if (locationTag == 1) {
                                    moveToTaipei()
                                }
                                val rl_tips =
                                    findViewById<RelativeLayout>(R.id.rl_tips)
                                rl_tips?.visibility = View.GONE
                            }
                            // Runs after every reply that parses without error, whatever its
                            // status.
                            if (locationTag == -1) {
                                locationTag = 2
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            })
    }

    /*
     * Shows communities on a Google map, reached through the "/community/home" route. When a community
     * id comes in, getMarketLatlng fetches its coordinates, moves the camera there, syncs the city
     * filter and price data, and then usually calls getRegionPolygon for the section. getRegionPolygon
     * records which region, section or shop id is active, can clear the map, and downloads a boundary
     * into areaLatLngList for drawing. The network callbacks share isFromSearch, locationTag,
     * isAreaShow and areaLatLngList. handleClickNear either runs the nearby-location flow or asks the
     * user to pick an area or open the GPS settings.
     */

    /**
     * The source argument, not the from field, decides whether the section boundary and expand
     * title are loaded once the coordinates arrive.
     */
    private fun getMarketLatlng(source: String, id: String) {
        val nowMapParams = HashMap<String, String>()
        nowMapParams["id"] = id
        HttpHelper.getUrlCommon(this, Urls.URL_GET_COMMUNITY_LATLNG, nowMapParams, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    if (JSONAnalyze.getJSONValue(jsonObject, "status") == "1") {
                        val data = JSONAnalyze.getJSONObject(jsonObject, "data")
                        val location = JSONAnalyze.getJSONObject(data, "location")
                        val bLat = JSONAnalyze.getJSONValue(location, "lat")
                        val bLng = JSONAnalyze.getJSONValue(location, "lng")
                        val region_id = JSONAnalyze.getJSONValue(data, "regionid")
                        val section_id = JSONAnalyze.getJSONValue(data, "sectionid")
                        val build_name = JSONAnalyze.getJSONValue(data, "section_name")
                        val type = JSONAnalyze.getJSONValue(data, "build_type")
                        // If lat or lng is missing or empty, the response is ignored and the map
                        // and filter stay as they were.
                        if (bLat.isNullOrEmpty() || bLng.isNullOrEmpty()) {
                        } else {
                            isFromSearch = true
                            locationTag = 2
                            cardLatlng = LatLng(java.lang.Double.parseDouble(bLat), java.lang.Double.parseDouble(bLng))
                            // A build_type of "2" zooms to single-building level, and any other
                            // type uses the market-name zoom.
                            moveToLatlng(java.lang.Double.parseDouble(bLat), java.lang.Double.parseDouble(bLng), if (type == "2") ZOOM_SINGLE_BUILD else ZOOM_MARKET_NAME, false)
                            cityFilterView?.setHistoryValueSelectedNoRequest(0, region_id, section_id)
                            saveLastCity(region_id)
                            setPriceData(region_id, section_id)
                            // For a source containing "newhouse_market_pk", the camera, filter,
                            // city and price are still updated, but no polygon or title is set.
                            if (!source.contains("newhouse_market_pk")) {
                                getRegionPolygon("2", section_id, true)
                                setExpandTitle(0, build_name, false, true)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 取得行政區多邊形
     * Type "1" keeps the id as a region, "2" as a section and "3" as a shop, and clears the other
     * two ids. Any other type leaves all three ids unchanged but still sends the request.
     */
    private fun getRegionPolygon(type: String, id: String, isClear: Boolean) {
        val nowMapParams = HashMap<String, String>()
        nowMapParams["area_id"] = id
        nowMapParams["type"] = type
        when (type) {
            "1" -> {
                area_region_id = id
                area_section_id = ""
                area_shop_id = ""
            }
            "2" -> {
                area_region_id = ""
                area_section_id = id
                area_shop_id = ""
            }
            "3" -> {
                area_region_id = ""
                area_section_id = ""
                area_shop_id = id
            }
        }
        // Clearing removes everything drawn on the map before the request goes out. isAreaShow
        // stays false until a boundary response succeeds.
        if (isClear) {
            mMap?.clear()
            isAreaShow = false
            updateNewLocation()
        }
        if (!from.contains("newhouse_market_pk")) {
            HttpHelper.getUrlCommon(this, Urls.URL_GET_COMMUNITY_AREA_INFO, nowMapParams, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    try {
                        val jsonObj = JSONAnalyze.getJSONObject(result)
                        if (JSONAnalyze.getJSONValue(jsonObj, "status") == "1") {
                            val dataObject = JSONAnalyze.getJSONObject(jsonObj, "data")
                            // With is_mult "1", geo_bounding_box is an array of rings. For
                            // example, [[[25.0,121.5],[25.1,121.5]]] gives one list with two
                            // points. Otherwise the array holds the points of a single ring.
                            val is_mult = JSONAnalyze.getJSONValue(dataObject, "is_mult") //判斷polygon一個或多個
                            val geo_bounding_box = JSONAnalyze.getJSONArray(dataObject, "geo_bounding_box")
                            if (is_mult == "1") {
                                // An empty or absent array skips the clear, so the previous
                                // polygons stay in areaLatLngList.
                                if (geo_bounding_box != null && geo_bounding_box.length() > 0) {
                                    areaLatLngList.clear()
                                    for (i in 0 until geo_bounding_box.length()) {
                                        val item = JSONAnalyze.getJSONArray(geo_bounding_box, i)
                                        if (item != null && item.length() > 0) {
                                            val list = ArrayList<LatLng>()
                                            for (k in 0 until item.length()) {
                                                val itemk = JSONAnalyze.getJSONArray(item, k)
                                                // Element 0 is read as latitude and element 1 as
                                                // longitude. Pairs with fewer than two values are
                                                // dropped, so a ring can end up with fewer points
                                                // than were sent.
                                                if (itemk != null && itemk.length() >= 2) {
                                                    list.add(LatLng(itemk.getDouble(0), itemk.getDouble(1)))
                                                }
                                            }
                                            areaLatLngList.add(list)
                                        }
                                    }
                                }
                            } else {
                                val list = ArrayList<LatLng>()
                                if (geo_bounding_box != null && geo_bounding_box.length() > 0) {
                                    for (i in 0 until geo_bounding_box.length()) {
                                        val item = JSONAnalyze.getJSONArray(geo_bounding_box, i)
                                        if (item != null && item.length() >= 2) {
                                            list.add(LatLng(item.getDouble(0), item.getDouble(1)))
                                        }
                                    }
                                    // The clear comes after the points are parsed. A getDouble
                                    // failure partway through goes to the catch and leaves the old
                                    // list in place.
                                    areaLatLngList.clear()
                                    areaLatLngList.add(list)
                                }
                            }
                            // This runs even when the array was empty, so drawRegionPolygon then
                            // redraws whatever list was kept from before.
                            isAreaShow = true
                            drawRegionPolygon()
                        }
                    } catch (ignored: Exception) {
                    }
                }
            })
        } else {
            isAreaShow = false
        }
    }

    /**
     * With location permission granted, this goes straight to the "near" flow. Without it, a
     * two-choice dialog is shown.
     */
    private fun handleClickNear() {
        if (LocationManagerUtil.checkLocationGranted(this)) {
            ALog.v("snamon", "有權限了，走正常邏輯")
            checkGoogleLocationPermission("near", true)
        } else {
            LocationDialogManager.instance.showDialogA2(this) { which: Int ->
                if (which == 0) {
                    ALog.v("snamon", "選擇了 【選擇區域】")
                    val expandTabView = findViewById<ExpandTabViewOther>(R.id.market_expand)
                    expandTabView.showPopupwindow(0)
                    cityFilterView?.handleProvince(0)
                } else {
                    ALog.v("snamon", "選擇了 【跳轉系統設置頁】")
                    AppUtil.jumpGpsSetting(this)
                }
            }
        }
    }

    /*
     * Routes an incoming intent into state for a community price map screen: route parameters are
     * injected into the annotated fields, and handleIntent then overwrites them from the intent
     * extras. After reading the extras, handleIntent sends entrance analytics, rewrites the source
     * tag, and toggles header views for the comparison mode. It then branches on show_type to either
     * centre the map on a region, open one community's bottom-sheet card, or show a street, section or
     * region outline. The shared fields (filters, coordinates, search tags, the selected-type list)
     * are later read by the map widget and filter views, so the order in which handleIntent sets them
     * matters.
     */

    /**
     * isFirstLoad separates the first launch from a later intent delivered to the same screen;
     * only a later comparison intent resets the card and rebuilds the filter tabs.
     */
    private fun handleIntent(intent: Intent?, isFirstLoad: Boolean) {
        intent?.extras?.let {
            val searchRegionId = if (it.containsKey("search_regionid")) it.getString("search_regionid").toString() else ""
            // Called before regionId is re-read below, so the widget receives the previous region
            // id together with the new search region id.
            mapWidget?.setSearchRegionid(regionId, searchRegionId)

            market_id = if (it.containsKey("post_id")) it.getString("post_id").toString() else ""
            show_type = if (it.containsKey("show_type")) it.getString("show_type").toString() else ""
            // When the extras carry no coordinates a fixed default pair is stored; branches "1"
            // and "2" compare against that exact pair to detect that no position was sent.
            lat = if (it.containsKey("lat")) it.getString("lat").toString() else "25.0329694"
            lng = if (it.containsKey("lng")) it.getString("lng").toString() else "121.5654177"
            regionId = if (it.containsKey("regionid")) it.getString("regionid").toString() else regionId
            sectionId = if (it.containsKey("sectionid")) it.getString("sectionid").toString() else sectionId

            from = if (it.containsKey("from")) it.getString("from").toString() else ""
            position_name = if (it.containsKey("position_name")) it.getString("position_name").toString() else ""
            newTag = if (it.containsKey("new")) it.getString("new").toString() else ""
            scroll_type = if (it.containsKey("scroll_type")) it.getString("scroll_type").toString() else ""
            match_keyword = if (it.containsKey("keyword")) it.getString("keyword").toString() else ""
            // Read as doubles, unlike the other coordinates which arrive as strings.
            marketLat = if (it.containsKey("market_lat")) it.getDouble("market_lat") else 0.0
            marketLng = if (it.containsKey("market_lng")) it.getDouble("market_lng") else 0.0
            // Entrance count and GA event are sent for every handled intent, before any tag
            // rewriting.
            MarketUtil.sendMarketEntranceCount(this, from)

            NewGaUtils.doSendEvent(this, "房價地圖", "用戶來源", "進入總次數")

            //推送過來
            if (from == "push") {
                // Makes the tag unique per community, e.g. market_id "123" gives "push123"; branch
                // "3"/"4" later compares against this form, and contains("push") still matches it.
                from = "push${market_id}"
            }

            if (from == "newhouse_market_pk") {
                // Suffixed like the push tag, so the visibility checks below use contains rather
                // than equality.
                from = "newhouse_market_pk${market_id}"
                NewGaUtils.doSendEvent(this, "房價地圖", "建案周邊比價", "曝光")
                // Only a later intent resets the tip flag, hides the card and rebuilds the expand
                // tabs with the new tag; on first load that setup is left to other code.
                if (!isFirstLoad) {
                    isShowPkTip = false
                    hideCard()
                    initExpandTabView(from)
                }
            }

            // In comparison mode the search, collect and draw controls are hidden and the header
            // title is shown; otherwise the reverse.
            findViewById<RelativeLayout>(R.id.rl_search)?.visibility = if (from.contains("newhouse_market_pk")) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_to_collect)?.visibility = if (from.contains("newhouse_market_pk")) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_to_draw)?.visibility = if (from.contains("newhouse_market_pk")) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_head_title)?.visibility = if (from.contains("newhouse_market_pk")) View.VISIBLE else View.GONE

            when (show_type) {
                "1" -> {
                    // Only ad, push (plain or suffixed) or splash sources with a region other than
                    // "0" position the map; any other source just clears isFromSearch.
                    if ((from == "ad" || from.contains("push") || from == "splash") && regionId != "0") {
                        isFromSearch = true
                        locationTag = 2
                        cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                        saveLastCity(regionId)
                        // If the default pair is still present, the camera uses the city filter's
                        // coordinates for the region and section instead; otherwise it parses the
                        // given strings.
                        if (lat == "25.0329694" && lng == "121.5654177") {
                            val latLng = cityFilterView?.getCityLatLng(regionId, sectionId)
                            latLng?.let { lat ->
                                moveToLatlng(lat.latitude, lat.longitude, ZOOM_SECTION, false)
                            }
                        } else {
                            moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SECTION, false)
                        }
                        // Price data and the first tab title follow the same region and section
                        // that the city filter was just set to, keeping the tab text in step with
                        // the selection.
                        setPriceData(regionId, sectionId)
                        //改變標題
                        val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
                        setExpandTitle(0, filterName, false, true)
                    } else {
                        isFromSearch = false
                    }
                }
                "2" -> {

                    try {
                        // A detail app link always uses the filter's region coordinates and
                        // ignores any lat/lng in the extras; other sources fall back to the same
                        // rule as branch "1".
                        if (from == "applink_detail") {
                            isFromSearch = true
                            locationTag = 2
                            cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                            saveLastCity(regionId)
                            val latLng = cityFilterView?.getCityLatLng(regionId, sectionId)
                            latLng?.let { lat ->
                                moveToLatlng(lat.latitude, lat.longitude, ZOOM_SECTION, false)
                            }

                            setPriceData(regionId, sectionId)
                            //改變標題
                            val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
                            setExpandTitle(0, filterName, false, true)
                        } else {
                            if ((from == "ad" || from.contains("push") || from == "splash") && regionId != "0") {
                                isFromSearch = true
                                locationTag = 2
                                cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                                saveLastCity(regionId)
                                if (lat == "25.0329694" && lng == "121.5654177") {
                                    val latLng = cityFilterView?.getCityLatLng(regionId, sectionId)
                                    latLng?.let { lat ->
                                        moveToLatlng(lat.latitude, lat.longitude, ZOOM_SECTION, false)
                                    }
                                } else {
                                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SECTION, false)
                                }
                                setPriceData(regionId, sectionId)
                                //改變標題
                                val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)
                                setExpandTitle(0, filterName, false, true)
                            } else {
                                isFromSearch = false
                            }
                        }
                    } catch (e: Exception) {

                    }

                }
                "3", "4" -> {

                    // Without a community id the whole branch does nothing.
                    if (market_id.isNotEmpty()) {
                        // Opening a community resets the age, price and more filters and their tab
                        // titles to defaults, so the card is not filtered by earlier choices.
                        mapWidget?.hideRecentLayout()
                        isFromSearch = true
                        priceListFilterView?.setDefSortSelected()
                        ageListFilterView?.setDefSortSelected()
                        moreFilterView?.setDefSortSelected()
                        setExpandTitle(1, "屋齡", true, true)
                        setExpandTitle(2, "單價", true, true)
                        setExpandTitle(3, "更多", true, true)
                        age = "0"
                        price = "0"
                        build_purpose = ""
                        trans_date = ""
                        selectTypeList.clear()

                        // Locates the community, then asks the widget to load card data for it
                        // into the bottom card view using the source, new tag and scroll type.
                        getMarketLatlng(from, market_id)
                        val bean = CommunityMapBean()
                        bean.id = market_id
                        mapWidget?.getSheetData(findViewById<View>(R.id.ll_bottom_card), bean, from, newTag, scroll_type, true, position_name)
                        // Only type "3" expands the card; type "4" loads its data but leaves the
                        // sheet as it was.
                        if (show_type == "3" && findViewById<View>(R.id.ll_bottom_card) != null) {
                            findViewById<View>(R.id.ll_bottom_card)?.visibility = View.VISIBLE
                            // The sheet gets a peek height of 207 dp and is expanded; the overlay
                            // view is shown and the card margins are zeroed so it sits flush.
                            val behavior = BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card))
                            behavior?.peekHeight = ScreenSize.dipToPx(this, 207f)
                            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                            findViewById<View>(R.id.view_zhezhao)?.visibility = View.VISIBLE
                            val lp = findViewById<View>(R.id.ll_bottom_card)?.layoutParams
                            mapWidget?.showLineAnimation()
                            if (lp != null && lp is ViewGroup.MarginLayoutParams) {
                                lp.setMargins(0, 0, 0, 0)
                                findViewById<View>(R.id.ll_bottom_card)?.layoutParams = lp
                            }
                            sendBlueKai()
                            // Exposure event, effective-visit timer restart and visit count run on
                            // first load, or when the widget reports its card not yet initialised,
                            // so a repeated intent for a card already shown does not count again.
                            if (isFirstLoad || (mapWidget != null && !mapWidget!!.getIsInitCard())) {
                                //曝光ga
                                NewGaUtils.doSendEvent(this, "房價地圖", "社區詳情頁", "社區詳情頁展開")
                                //ga計算有效停留時間
                                mapWidget?.sendEffectiveVisitTime()
                                mapWidget?.resetStartTime(market_id)
                                MarketUtil.sendMarketVisitCount(this, market_id)
                            }
                            if (from == "map_community_search") {
                                mapWidget?.sendEffectiveSearch()
                            }

                            // Marks that a community detail was shown.
                            isVisitDetail = true

                            // With "full" equal to "0" the match panel slides in over 500 ms and
                            // is shown; mHandler removes it 5000 ms later via message 200.
                            val full = if (it.containsKey("full")) it.getString("full").toString() else ""
                            if ("0" == full) {
                                AnimationUtil.moveViewHorizontal(findViewById<CoordinatorLayout>(R.id.cv_search_match), -1f, 0f, 500)
                                findViewById<CoordinatorLayout>(R.id.cv_search_match)?.visibility = View.VISIBLE

                                mHandler.sendEmptyMessageDelayed(200, 5000)
                            }
                        }
                        // Matches only a push source after it was suffixed with this community id
                        // above.
                        if (from == "push${market_id}") {
                            NewGaUtils.doSendEvent(this, "社區行情", "房價地圖", "社區詳情頁曝光_推送")
                        }
                    }

                }
                "5" -> {
                    // Street view: the card is hidden, street id and name are read, and a toast
                    // names the street when lane_alley is "1".
                    hideCard()
                    streetid = if (it.containsKey("streetid")) it.getString("streetid").toString() else ""
                    street = if (it.containsKey("street")) it.getString("street").toString() else ""
                    val lane_alley = if (it.containsKey("lane_alley")) it.getString("lane_alley").toString() else ""
                    if (lane_alley == "1") {
                        ToastUtil.showBaseToast(this, "已為您定位到“$street”")
                    }

                    // Applies the region and section to price data, city filter, saved city and
                    // tab title before centring on the given coordinates at street zoom.
                    setPriceData(regionId, sectionId)

                    cityFilterView?.setHistoryValueSelectedNoRequest(0, regionId, sectionId)
                    saveLastCity(regionId)
                    //改變標題
                    val filterName = CityXmlPraser().getFilterNameByValue(this, regionId, sectionId)

                    setExpandTitle(0, filterName, false, true)
                    // Tags the search as a street search before the search box is styled with the
                    // street name.
                    streetSearchTag = 1
                    setSearchStyle(street)
                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_MARKET_PRICE, false)
                }
                "6" -> {
                    hideCard()
                    section = if (it.containsKey("section")) it.getString("section").toString() else ""

                    // Fetches the outline for the section id with level "2", then styles the
                    // search box with the section name and zooms in at ZOOM_SHOP.
                    getRegionPolygon("2", sectionId, true)

                    streetSearchTag = 2
                    setSearchStyle(section)
                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SHOP, false)
                }
                "7" -> {
                    hideCard()
                    region = if (it.containsKey("region")) it.getString("region").toString() else ""

                    // Same as the section case but with level "1" for the region id and the
                    // region-level zoom.
                    getRegionPolygon("1", regionId, true)
                    streetSearchTag = 3
                    setSearchStyle(region)
                    moveToLatlng(lat.toDouble(), lng.toDouble(), ZOOM_SECTION, false)
                }
            }
        }
    }

    /**
     * Acts only while the popup is visible: it drops any pending delayed 101 (such as the 8-second
     * auto-hide) and then hides the popup at once through the handler.
     */
    private fun hideBranchWidget() {
        if (findViewById<RelativeLayout>(R.id.branch_root)?.visibility == View.VISIBLE) {
            mHandler.removeMessages(101)
            mHandler.sendEmptyMessage(101)
        }
    }

    /**
     * Does nothing unless the card exists and is expanded.
     */
    private fun hideCard() {
        if (findViewById<View>(R.id.ll_bottom_card) != null) {
            val bottomSheetBehavior =
                BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card))
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                // Restores a 207 dp peek height before collapsing, so the card settles at that
                // height.
                bottomSheetBehavior.peekHeight = ScreenSize.dipToPx(this, 207f)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                // Scrolls the card content back to the top and hides the banner, so the next
                // expansion starts from a reset state.
                findViewById<ObservableNestedScrollView?>(R.id.nsv_market)?.scrollTo(0, 0)
                if (findViewById<XBanner?>(R.id.banner_market)?.visibility == View.VISIBLE) {
                    findViewById<XBanner?>(R.id.banner_market)?.visibility = View.GONE
                }
                isShowCard = false
            }
        }
    }

    /**
     * sharedPre must be initialized before this runs, because it is read below.
     */
    private fun initBranchWidget() {
        //分店小視窗初始化
        var branchRootLayoutParams = findViewById<RelativeLayout>(R.id.branch_root)?.layoutParams
        // The popup height is 65% of the screen width; for example, 1080 px gives 702 px, and the
        // close button's top margin is then 702 × 0.25 = 175.5, rounded to 176.
        val branchHeight = ScreenSize.getScreenWidth(this) * 0.65
        branchRootLayoutParams?.height = branchHeight.roundToInt()
        findViewById<RelativeLayout>(R.id.branch_root)?.layoutParams = branchRootLayoutParams

        // If the close button is absent or its params are not RelativeLayout params, the cast
        // throws and only the margin step is skipped.
        try {
            val branchCloseLayoutParams =
                findViewById<ImageView>(R.id.branch_close)?.layoutParams as RelativeLayout.LayoutParams
            branchCloseLayoutParams.topMargin = (branchHeight * 0.25).roundToInt()
            findViewById<ImageView>(R.id.branch_close)?.layoutParams = branchCloseLayoutParams
        } catch (e: java.lang.Exception) {
        }

        // A default of 0 means no stored time, so the three-day check below passes.
        val lastShowTime = sharedPre.getLong("pre_show_time", 0)
        // && binds tighter than ||: the popup stays hidden if it was last shown within 3 days
        // (259,200,000 ms) or if show_type is neither "1" nor empty.
        if (System.currentTimeMillis() - lastShowTime < (1000 * 60 * 60 * 24 * 3) || show_type != "1" && show_type != "") {
            findViewById<RelativeLayout>(R.id.branch_root)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.branch_root)?.visibility = View.VISIBLE
            // Message 101 hides the popup automatically after 8 seconds unless it is closed first.
            mHandler.sendEmptyMessageDelayed(101, 8000)
            findViewById<ImageView>(R.id.banner_logo)?.visibility = View.GONE
        }

        // Without a close button the method returns before attaching the click listener.
        val closeBtn: ImageView = findViewById(R.id.branch_close) ?: return
        closeBtn.setOnClickListener { hideBranchWidget() }
    }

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
        tabList.add(ageListFilterView!!)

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
        tabList.add(priceListFilterView!!)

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
        tabList.add(moreFilterView!!)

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
                        locationUtil?.setRequestingLocationUpdates(true)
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

        ageListFilterView?.setOnSelectListener(object : SingleGridViewListMultiFilterView.OnSelectListener {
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
        priceListFilterView?.setOnSelectListener(object :SingleGridViewListMultiFilterView.OnSelectListener{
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

        moreFilterView?.setOnSelectListener(object : MultiGridViewMoreFilterView.OnSelectListener {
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

    /*
     * Shows community markers on a Google map with a swipeable card banner below it, and keeps the two
     * in step. initView wires the buttons, fills the PK count badge, requests the map and links banner
     * page changes to markers through shared indexes into dataList. All camera moves go through
     * moveToLatlng, which does nothing while mMap is null. parseLocality reads a geocoding response,
     * caches a place name with the user's coordinates, and then always calls initLocation(true).
     * removeMarker takes markers from both lists off the map.
     */

    /**
     * init views of view
     */
    private fun initView() {
        // Every lookup uses a safe call, so a layout without one of these ids skips that listener
        // and does not crash.
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_search)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_collect)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_draw)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_to_pk)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_near)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_collect)?.setOnClickListener(this)
        findViewById<CardView>(R.id.cv_collect_mind)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_search)?.setOnClickListener(this)

        // With no helper, the badge keeps whatever text the layout gives it.
        pkdbHelper?.let {
            findViewById<CirclePoint>(R.id.cp_pk_num)?.setText(it.communityPKCount.toString())
            // Text shrinks as the number gets wider: a count of 9 uses 16dp and a count of 12 uses
            // 14dp.
            findViewById<CirclePoint>(R.id.cp_pk_num)?.setTextSize(ScreenUtil.dpToPx(this, if (it.communityPKCount < 10) 16f else 14f).toFloat())
        }

        // If finding the fragment or requesting the map throws, the user is shown the dialog about
        // installing a map instead of a map.
        try {
            val support_map_fragment = supportFragmentManager.findFragmentById(R.id.map) as MySupportMapFragment?
            support_map_fragment?.getMapAsync(this)
        } catch (e: Exception) {
            MapUtil.showInstallMapDialog(this)
        }

        // Clip-children mode with the scale transformer keeps neighbouring cards partly visible.
        // Autoplay is off, so pages do not advance by themselves.
        findViewById<XBanner>(R.id.banner_market)?.setIsClipChildrenMode(true)
        findViewById<XBanner>(R.id.banner_market)?.setCustomPageTransformer(ScalePageTransformer())
        findViewById<XBanner>(R.id.banner_market)?.setPointsIsVisible(false)
        findViewById<XBanner>(R.id.banner_market)?.setAutoPlayAble(false)
        // Each page's model must be a CommunityMapBean; the widget fills the card view from it.
        findViewById<XBanner>(R.id.banner_market)?.loadImage { banner, model, view, position ->
            val item = model as CommunityMapBean
            mapWidget?.setCardData(view, findViewById(R.id.ll_bottom_card), findViewById(R.id.view_zhezhao), item, from, position_name)
        }
        findViewById<XBanner>(R.id.banner_market)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // The logo is hidden while a drag is under way and shown again only after the
                    // pager settles.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        mapWidget?.showBranchLogo(findViewById<ImageView>(R.id.banner_logo))
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        findViewById<ImageView>(R.id.banner_logo)?.visibility = View.GONE
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // dataList must not be null when a page is selected, and a position past its end
                // is ignored.
                if (dataList?.size!! > position) {
                    val obj = dataList?.get(position)!!
                    // Entries with an empty id or no marker are skipped, so those pages move
                    // nothing on the map. Otherwise the marker is clicked in code and the bottom
                    // sheet loads for the same entry.
                    if (!TextUtils.isEmpty(obj.id)) {
                        obj.marker?.let {
                            clickMarker(it, false)
                            mapWidget?.getSheetData(findViewById(R.id.ll_bottom_card), obj, from, newTag, scroll_type, false, position_name)
                        }
                    }
                }
            }
        })

    }

    /**
     * 模拟点击marker
     * tag 为 0 时按 regionId 定位，为 1 时按 sectionId 定位
     */
    private fun mockClickMarkerCity(tag: Int) {
        // The loop does not stop at the first match, so each matching entry animates the camera in
        // turn and the last one wins. Tags other than 0 and 1 do nothing.
        if (dataList != null && dataList?.size!! > 0) {
            for (obj in dataList!!) {
                if (tag == 0) {
                    if (obj.marker != null && obj.regionid == regionId) {
                        try {
                            // A coordinate that will not convert to a number throws inside the
                            // try, so that entry is skipped without moving the camera.
                            moveToLatlng(obj.lat.toDouble(), obj.lng.toDouble(), ZOOM_SECTION, true)
                        } catch (e: Exception) {
                        }

                    }
                } else if (tag == 1) {
                    if (obj.marker != null && obj.sectionid == sectionId) {
                        try {
                            moveToLatlng(obj.gather_lat.toDouble(), obj.gather_lng.toDouble(), ZOOM_SHOP, true)
                        } catch (e: Exception) {
                        }

                    }
                }
            }
        }
    }

    /**
     * 移动相机
     */
    private fun moveToLatlng(lat: Double, lng: Double, zoom: Float, isSmooth: Boolean) {
        val position = LatLng(lat, lng)
        // newLatLngZoom sets the center and the zoom in a single update.
        val update = CameraUpdateFactory.newLatLngZoom(position, zoom)
        // Animate for a visible glide; moveCamera jumps at once.
        if (isSmooth) {
            mMap?.animateCamera(update)
        } else {
            mMap?.moveCamera(update)
        }
    }

    // 回到台北
    private fun moveToTaipei() {
        if (!isFromSearch) {
            // The camera jump, the filter selection, the price data and the title are set together
            // so the map and the filter header show the same default city. The filter is set with
            // its NoRequest variant.
            moveToLatlng(25.0329694, 121.5654177, ZOOM_SECTION, false)
            cityFilterView?.setHistoryValueSelectedNoRequest(0, "1", "0")
            setPriceData("1", "0")
            setExpandTitle(0, "台北市", false, true)
        }
    }

    /**
     * 解析定位结果，取得地名并缓存
     *
     * @param result json
     */
    private fun parseLocality(result: String) {
        //根据result解析locality
        var locality = ""
        val jb = JSONAnalyze.getJSONObject(result)
        val status = JSONAnalyze.getJSONValue(jb, "status")
        val results = JSONAnalyze.getJSONArray(jb, "data")
        //解析行政区名称
        if (status.isNotEmpty() && "1" == status) {
            if (results != null && results.length() > 0) {
                var address_component: JSONArray?
                address_component = JSONAnalyze.getJSONArray(JSONAnalyze.getJSONObject(results, 0), "address_components")
                // Only the first type of each component is checked. Level-1 and level-2 areas both
                // assign, so the last match in array order wins. For example, components [level_2
                // "A", level_1 "B"] give "B".
                for (i in 0..address_component.length() - 1) {
                    val address_component_item: JSONObject?
                    if (address_component != null) {
                        address_component_item = address_component!!.getJSONObject(i)
                    } else {
                        address_component_item = null
                    }

                    val typesArray: JSONArray?
                    if (address_component_item != null) {
                        typesArray = address_component_item.getJSONArray("types")
                    } else {
                        typesArray = null
                    }

                    val type: String?
                    if (typesArray != null) {
                        type = typesArray.getString(0)
                    } else {
                        type = null
                    }

                    if ("administrative_area_level_1" == type) {
                        locality = address_component_item!!.getString("long_name")
                    } else if ("administrative_area_level_2" == type) {
                        locality = address_component_item!!.getString("long_name")
                    }
                }

                // Falls back to the second result only when the first result gave no area name.
                if (locality.isEmpty()) {
                    address_component = JSONAnalyze.getJSONArray(JSONAnalyze.getJSONObject(results, 1), "address_components")
                    if (address_component != null && address_component.length() > 0) {
                        for (i in 0..address_component.length() - 1) {
                            val address_component_item: JSONObject?
                            if (address_component != null) {
                                address_component_item = address_component!!.getJSONObject(i)
                            } else {
                                address_component_item = null
                            }

                            val typesArray: JSONArray?
                            if (address_component_item != null) {
                                typesArray = address_component_item.getJSONArray("types")
                            } else {
                                typesArray = null
                            }

                            val type: String?
                            if (typesArray != null) {
                                type = typesArray.getString(0)
                            } else {
                                type = null
                            }

                            if ("administrative_area_level_1" == type) {
                                locality = address_component_item!!.getString("long_name")
                            } else if ("administrative_area_level_2" == type) {
                                locality = address_component_item!!.getString("long_name")
                            }
                        }
                    }
                }
            }
        }
        // 添加记录
        if (!TextUtils.isEmpty(locality)) {
            val mCache = ACache.get(this)
            mCache.put("market_name", locality.toString())
            mCache.put("market_lat", userLat.toString())
            mCache.put("market_lng", userLng.toString())
        }
        // Runs whatever the parse result, so location setup carries on even when no name was
        // found.
        initLocation(true)
    }

    private fun removeMarker() {
        // Markers are taken off the map, but each bean still holds its marker reference
        // afterwards.
        if (dataList != null && dataList!!.size > 0) {
            for (obj in dataList!!) {
                if (obj.marker != null) {
                    obj.marker?.remove()
                }
            }
        }
        if (subWayList != null && subWayList!!.size > 0) {
            for (obj in subWayList!!) {
                if (obj.marker != null) {
                    obj.marker?.remove()
                }
            }
        }
    }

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
        bundle_blueKai.putString("label_real_price_login", "housing_market_504")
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
        priceListFilterView?.setListData(unitData.toMutableList())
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

    /*
     * Runs a map screen of community markets. It picks a starting city from one of three sources: the
     * located city, the last saved city or a fixed default. It then syncs the filter view, the header
     * title and the price data to that city and moves the camera there. initLocation is the entry
     * point after a location attempt, and it may hand the choice to a dialog whose buttons run the
     * same sync steps. Both buttons store a change_cancel cache flag that stops the dialog from
     * showing again until the flag expires. moveToRecentRoad restores a position saved under the
     * market_temp_* cache keys, onActivityResult resumes location after a permission or settings
     * result, and markers are drawn on the GoogleMap held in mMap.
     */

    /**
     * Asks whether to switch to the located city. The dialog is not cancelable, so it closes only
     * through one of the two buttons, and each button runs its own sync and then writes
     * change_cancel.
     */
    private fun showChangeLocationDialog(cityName:String){
        val dialog = CustomDialog(this, com.lanvavio.android.house591.R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog)
        dialog?.setCancelable(false)
        dialog?.showDialog()
        dialog?.getTitleTv()?.text = "溫馨提示"
        dialog?.getTitleTv()?.textSize = 16f
        dialog?.getMessageTv()?.textSize = 14f
        // One line with an end ellipsis keeps a long city name from wrapping the message.
        dialog?.getMessageTv()?.maxLines = 1
        dialog?.getMessageTv()?.ellipsize = TextUtils.TruncateAt.END
        dialog?.getMessageTv()?.text = "您當前位置在"+cityName+"，是否切換到"+ cityName+"？"
        dialog?.getCancelBtn()?.text = "取消"
        dialog?.getConfirmBtn()?.text = "切換"

        val cache: ACache = ACache.get(this)
        // Cancel keeps the last saved city, or the fixed default when no name is stored, and uses
        // that city's looked-up coordinates.
        dialog?.getCancelBtn()?.setOnClickListener {
            dialog.cancel()
            try {
                var marketName = PrefUtils.getLastCity(this)["name"] as String?
                if (marketName == null) {
                    marketName = "台北市"
                }
                val latlngMarket = StringUtils.getLatlngByName(marketName)
                setPriceData(PrefUtils.getLastCity(this)["id"].toString() + "", "0")
                cityFilterView?.setHistoryValueSelectedNoRequest(0, PrefUtils.getLastCity(this)["id"].toString() + "", "0")
                setExpandTitle(0, marketName, false, true)
                moveToLatlng(latlngMarket.latitude, latlngMarket.longitude, ZOOM_SECTION, false)

            } catch (e: Exception) {

            }
            // the choice is remembered until tonight
            cache.put("change_cancel", "1", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())

            // Sits outside the try, so it runs even if the city sync above throws.
            mapWidget?.setRecentLook()

        }
        // Confirm switches to the located city and prefers the cached market_lat/market_lng over a
        // lookup by name.
        dialog?.getConfirmBtn()?.setOnClickListener {
            dialog.cancel()
            val accatchLat = cache.getAsString("market_lat")
            val accatchLng = cache.getAsString("market_lng")
            try {
                val marketName = cityName
                setPriceData(StringUtils.getLatlngByID(marketName), "0")
                cityFilterView?.setHistoryValueSelectedNoRequest(0, StringUtils.getLatlngByID(marketName), "0")
                setExpandTitle(0, marketName, false, true)
                if (!TextUtils.isEmpty(accatchLat) && !TextUtils.isEmpty(accatchLng)) {
                    moveToLatlng(accatchLat.toDouble(), accatchLng.toDouble(), ZOOM_SECTION, false)

                } else {
                    val latlngMarket = StringUtils.getLatlngByName(marketName)
                    moveToLatlng(latlngMarket.latitude, latlngMarket.longitude, ZOOM_SECTION, false)
                }

                mapWidget?.setRecentLook()

            } catch (e: Exception) {
            }
            cache.put("change_cancel", "1", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())

        }
    }

    private fun updataMapMarker(dataList: ArrayList<CommunityMapBean>, isSubWay: Boolean) {
        for(tempBoon in dataList){
            addMapMarker(tempBoon , isSubWay)
        }
    }

    /**
     * Turns every bean with clickState 2 back to 1 and then re-adds a marker for each bean, always
     * with isSubWay false.
     */
    private fun updateMarkerState() {
        if (dataList != null && dataList!!.size > 0) {
            for (tempBoon in dataList!!) {
                if (tempBoon.clickState == 2) {
                    tempBoon.clickState = 1
                }
            }
            updataMapMarker(dataList!!,false)
        }
    }

    /**
     * Removes the previous marker first so only one current-position marker exists; if mMap is
     * null, mMyLocation ends up null.
     */
    private fun updateNewLocation() {
        mMyLocation?.remove()
        val options = MarkerOptions()
        options.position(LatLng(userLat, userLng))
        options.icon(BitmapDescriptorFactory.fromResource(com.lanvavio.android.house591.R.drawable.ic_market_current_location))
        // An anchor of (0.5, 0.5) puts the icon's centre on the coordinate, and zIndex 1 draws it
        // above markers left at the default 0.
        options.anchor(0.5f, 0.5f)
        options.zIndex(1f)
        mMyLocation = mMap?.addMarker(options)
    }

    override fun getInfoContents(marker: Marker?):View {
        val v = layoutInflater.inflate(com.lanvavio.android.house591.R.layout.list_item_communiymarketmap_infowindow, null)

        return v
    }

    /**
     * Because this returns a view rather than null, the map uses it as the whole info window, and
     * getInfoContents is not consulted.
     */
    override fun getInfoWindow(marker: Marker?): View {
        val v = layoutInflater.inflate( com.lanvavio.android.house591.R.layout.list_item_communiymarketmap_infowindow, null)

        return v
    }

    /**
     * Picks the starting city once a location attempt ends; isLocationSuccess together with a
     * Taiwan city name cached under market_name selects the located-city branches.
     */
    fun initLocation(isLocationSuccess:Boolean){
        if (!isFromSearch) {

            val cache: ACache = ACache.get(this)
            val marketName = cache.getAsString("market_name")
            if (!TextUtils.isEmpty(marketName) && StringUtils.isTaiWanCityName(marketName) && isLocationSuccess) {
                //isTaiwan
                locationTag = 1
                // A live change_cancel flag means the dialog was answered recently, so the last
                // saved city is used without asking again.
                if (!TextUtils.isEmpty(cache.getAsString("change_cancel"))) {
                    try {
                        var marketName = PrefUtils.getLastCity(this)["name"] as String?
                        if (marketName == null) {
                            marketName = "台北市"
                        }
                        val latlngMarket = StringUtils.getLatlngByName(marketName)
                        setPriceData(PrefUtils.getLastCity(this)["id"].toString() + "", "0")
                        cityFilterView?.setHistoryValueSelectedNoRequest(0, PrefUtils.getLastCity(this)["id"].toString() + "", "0")
                        setExpandTitle(0, marketName, false, true)
                        moveToLatlng(latlngMarket.latitude, latlngMarket.longitude, ZOOM_SECTION, false)

                        mapWidget?.setRecentLook()
                    } catch (e: Exception) {

                    }
                } else if (!TextUtils.isEmpty(marketName) && marketName != PrefUtils.getLastCity(this)["name"] as String?) {
                    showChangeLocationDialog(marketName)
                } else {
                    // The located city equals the saved one, so it is applied directly, with
                    // cached coordinates used when both are present.
                    val accatchLat = cache.getAsString("market_lat")
                    val accatchLng = cache.getAsString("market_lng")
                    try {
                        val marketName2 = marketName
                        setPriceData(StringUtils.getLatlngByID(marketName2), "0")
                        cityFilterView?.setHistoryValueSelectedNoRequest(0, StringUtils.getLatlngByID(marketName2), "0")
                        setExpandTitle(0, marketName2, false, true)
                        if (!TextUtils.isEmpty(accatchLat) && !TextUtils.isEmpty(accatchLng)) {
                            moveToLatlng(accatchLat.toDouble(), accatchLng.toDouble(), ZOOM_SECTION, false)
                        } else {
                            val latlngMarket = StringUtils.getLatlngByName(marketName2)
                            moveToLatlng(latlngMarket.latitude, latlngMarket.longitude, ZOOM_SECTION, false)
                        }
                        mapWidget?.setRecentLook()
                    } catch (e: Exception) {
                    }
                }
            } else {
                // not in Taiwan or location failed
                locationTag = 1
                // The same last-city-or-default path as the dialog's cancel button, but without a
                // try, so a failing lookup propagates to the caller.
                var marketName1 = PrefUtils.getLastCity(this)["name"] as String?
                if (marketName1 == null) {
                    marketName1 = "台北市"
                }
                val latlngMarket = StringUtils.getLatlngByName(marketName1)
                setPriceData(PrefUtils.getLastCity(this)["id"].toString() + "", "0")
                cityFilterView?.setHistoryValueSelectedNoRequest(0, PrefUtils.getLastCity(this)["id"].toString() + "", "0")
                setExpandTitle(0, marketName1, false, true)
                moveToLatlng(latlngMarket.latitude, latlngMarket.longitude, ZOOM_SECTION, false)

                mapWidget?.setRecentLook()
            }

        }
        // Cleared on every call, so a search suppresses only one initLocation pass.
        isFromSearch = false
    }

    /**
     * Restores the position saved under the market_temp_* keys, but only when both the latitude
     * and the longitude are non-empty.
     */
    fun moveToRecentRoad() {
        val cache: ACache = ACache.get(this)
        val temp_lat = cache.getAsString("market_temp_lat")
        val temp_lng = cache.getAsString("market_temp_lng")
        val temp_regionid = cache.getAsString("market_temp_regionid")
        val temp_sectionid = cache.getAsString("market_temp_sectionid")
        val temp_section = cache.getAsString("market_temp_section")

        if (temp_lat != null && temp_lat.length != 0 && temp_lng != null && temp_lng.length != 0) {
            locationTag = 2
            // The filter, saved city, price data and title are updated only when both the region
            // id and the section id exist; otherwise only the camera moves.
            if (temp_regionid != null && temp_regionid.length != 0 && temp_sectionid != null && temp_sectionid.length != 0) {
                cityFilterView?.setHistoryValueSelectedNoRequest(0, temp_regionid, temp_sectionid)
                saveLastCity(temp_regionid)
                setPriceData(temp_regionid, temp_sectionid)
                setExpandTitle(0, temp_section, false, true)
            }
            try {
                // Uses ZOOM_MARKET_NAME rather than ZOOM_SECTION; a coordinate that does not parse
                // leaves the camera where it is.
                moveToLatlng(temp_lat.toDouble(), temp_lng.toDouble(), ZOOM_MARKET_NAME, false)
            } catch (e: Exception) {

            }

        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 100 retries the "near" location flow when permission is now granted; otherwise a
        // dialog offers another route, and choice 0 opens the first filter tab.
        if (requestCode == 100) {
            if (LocationManagerUtil.checkLocationGranted(this)) {
                checkGoogleLocationPermission("near",true)
            } else {
                LocationDialogManager.instance.showDialogA4(this@CommunityMarketMapActivity) { type ->
                    if (type == 0) {
                        findViewById<ExpandTabViewOther>(com.lanvavio.android.house591.R.id.market_expand).showPopupwindow(0)
                        cityFilterView?.handleProvince(0)
                    }
                }
            }
        } else if (requestCode == 1) {
            // Request 1 turns location updates on or off depending on the result and either
            // retries with the stored location_type or shows the failure dialog; other result
            // codes are ignored.
            when (resultCode) {
                RESULT_OK -> {
                    locationUtil?.setRequestingLocationUpdates(true)
                    checkGoogleLocationPermission(location_type,false)
                }
                RESULT_CANCELED -> {
                    locationUtil?.setRequestingLocationUpdates(false)
                    mapWidget?.showLocationFailDialog(location_type)
                }
            }
        }
    }

    /*
     * Shows community market data on a Google map and steers it through two entry points: camera idle
     * events and view clicks. onCameraIdle turns the current zoom into a grade, clears and redraws the
     * map overlays when the zoom changed, and asks for fresh map data. When the grade changes it first
     * closes any open card. onClick dismisses cards or modes and opens the search, draw, compare or
     * saved-list screens. Both paths share zoomGrade, mLastZoom, isShowCard and the search, subway and
     * near mode flags, so one path changing them affects the next run of the other.
     */

    //////////////////////////////////// EVENT-FUNCTION ////////////////////////////////////
    override fun onCameraIdle() {
        // Stays null until onMapReady has supplied mMap, so idle events before that do nothing.
        val cameraPosition = mMap?.cameraPosition
        if (cameraPosition != null) {
            val zoom = cameraPosition.zoom
            // Example: a zoom at or above ZOOM_SHOP but below ZOOM_MARKET_PRICE falls through the
            // first two checks and gives grade 5.
            val zoomTag = when {
                zoom < ZOOM_SECTION -> 2
                zoom < ZOOM_SHOP -> 3
                zoom < ZOOM_MARKET_PRICE -> 5
                else -> {
                    // Only grade 1 updates this flag, so at lower zooms it keeps whatever value it
                    // last had.
                    isShowCommunityDetail = zoom >= ZOOM_MARKET_NAME
                    1
                }
            }
            isShowAllSingleBuild = zoom >= ZOOM_SINGLE_BUILD
            // A pan that keeps the same zoom skips the clear, so existing markers and shapes stay
            // on the map.
            if (mLastZoom != zoom) {
                // In compare mode, grades 2 and 3 keep their current overlays instead of clearing
                // and redrawing them.
                if (!from.contains("newhouse_market_pk") || (zoomTag != 2 && zoomTag != 3)) {
                    //clear all
                    mMap?.clear()
                    updateNewLocation()
                    drawRegionPolygon()
                    drawNearCircle()
                }
            }
            // Zoom values of 3 or less never fetch data. A grade change closes the banner, marker,
            // bottom card and screenshot observer before fetching with true.
            if (zoomTag != zoomGrade && zoom > 3) {
                zoomGrade = zoomTag;
                if (isShowCard) {
                    if (findViewById<XBanner>(R.id.banner_market)?.visibility == View.VISIBLE) {
                        mapWidget?.hideBannerMark(findViewById<XBanner>(R.id.banner_market), findViewById<ImageView>(R.id.banner_logo))
                    }
                    removeMarker()
                    isFromSearch = false
                    mapWidget?.dismissBottomSheet(findViewById<View>(R.id.ll_bottom_card))
                    isShowCard = false
                    unRegisterScreenShotObserver()
                }
                getMapData(true)
            } else if (!isShowCard && zoom > 3) {
                getMapData(false)
            }

            if (mGuideMarker != null) {
                // The guide marker is removed on the first real zoom change after startup, unless
                // the guide hand is showing.
                if (mLastZoom > 0 && mLastZoom != zoom && !isShowGuideHand) {
                    mGuideMarker?.remove()
                    mGuideMarker = null
                    val aCache = ACache.get(this)
                    // Storing both guide keys in ACache keeps them set beyond this screen
                    // instance.
                    aCache.put("guide_1", "guide_1")
                    aCache.put("guide_2", "guide_2")
                    // Cancels any pending message 102 on the handler once the guide is gone.
                    mHandler.removeMessages(102)
                }
            }
            mLastZoom = zoom
        }
    }

    override fun onClick(v: View?) {
        // Runs for every click, including clicks on ids the when does not handle.
        hideBranchWidget()
        when (v?.id) {
            R.id.ib_back -> {
                // From these entry points the screen only closes; from anywhere else it opens
                // MainActivity before finishing.
                if (from == "market_detail" || from == "ad" || from.contains("newhouse_market_pk")) {
                    finish()
                } else {
                    startActivity(Intent(application, MainActivity::class.java))
                    finish()
                }
            }
            R.id.rl_search -> {
                // Closes the card and the expanded tab menu first, so neither is still open when
                // the user returns from search.
                dismissCard()
                findViewById<ExpandTabViewOther>(R.id.market_expand)?.closeView()
                val intent = Intent(this, CommunityMarketSearchActivity::class.java)
                val bundle = Bundle()
                bundle.putString("regionId", regionId)
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.community_a, R.anim.community_c)
            }
            R.id.cv_search_match, R.id.tv_to_search -> {
                val intent = Intent(this, CommunityMarketSearchActivity::class.java)
                val bundle = Bundle()
                // match_keyword may still be null here, and the extra is then put as null.
                bundle.putString("keyword", match_keyword)
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.community_a, R.anim.community_c)
                //handle view
                if (findViewById<CoordinatorLayout>(R.id.cv_search_match)?.visibility == View.VISIBLE) {
                    findViewById<CoordinatorLayout>(R.id.cv_search_match)?.let {
                        AnimationUtil.moveViewHorizontal(it, 0f, -1f, 500)
                        findViewById<CoordinatorLayout>(R.id.cv_search_match)?.visibility = View.GONE
                        mHandler.removeMessages(200)
                    }
                }
                if (findViewById<View>(R.id.ll_bottom_card) != null) {
                    val persistentBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card))
                    if (persistentBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        // A fully open sheet is collapsed to a 207dp peek, and its scroll view is
                        // reset to the top.
                        persistentBehavior.peekHeight = ScreenSize.dipToPx(this, 207f)
                        persistentBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        findViewById<ObservableNestedScrollView>(R.id.nsv_market)?.scrollTo(0, 0)
                    }
                }
                dismissCard()
            }
            R.id.rl_to_pk -> {
                //pk按鈕點擊
                dismissCard()
                // Compare mode sends a different event label; the target screen is opened with
                // "map_market_pk" either way.
                if (from.contains("newhouse_market_pk")) {
                    NewGaUtils.doSendEvent(this, "房價地圖", "建案周邊比價", "pk對比點擊")
                } else {
                    NewGaUtils.doSendEvent(this, "房價地圖", "房價PK", "pk對比點擊")
                }
                val intent = Intent(this, CommunityMarketPKListActivity::class.java)
                val bundle = Bundle()
                bundle.putString("from", "map_market_pk")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.iv_to_draw -> {
                //重新畫圈
                dismissCard()
                // The exits are tried in order (street search, then subway, then near), and each
                // one returns. A tap only leaves one mode, and only a tap with no mode active can
                // start drawing.
                if (streetSearchTag != 0) {
                    exitSearchStyle()
                    return
                }
                if (isSubwayMode) {
                    exitSubwayOrNearStyle(1, true)
                    return
                } else if (isNearMode) {
                    exitSubwayOrNearStyle(2, true)
                    return
                }
                if (zoomGrade == 1 || zoomGrade == 5) {
                    val intent = Intent(this, CommunityMarketMapDrawActivity::class.java)
                    val bundle = Bundle()
                    // Falls back to fixed coordinates and ZOOM_MARKET_NAME when the map or camera
                    // is not available.
                    bundle.putDouble("lat", mMap?.cameraPosition?.target?.latitude ?: 25.091075)
                    bundle.putDouble("lng", mMap?.cameraPosition?.target?.longitude ?: 121.5598345)
                    bundle.putFloat("zoom", mMap?.cameraPosition?.zoom ?: this.ZOOM_MARKET_NAME)
                    // Passes the current filters, region and user position on, so the draw screen
                    // can query with the same conditions.
                    bundle.putString("price", price)
                    bundle.putString("age", age)
                    bundle.putString("build_purpose", build_purpose)
                    bundle.putString("trans_date", trans_date)
                    bundle.putString("regionId", regionId)
                    bundle.putString("sectionId", sectionId)
                    bundle.putString("position_name", position_name)
                    bundle.putDouble("userLat", userLat)
                    bundle.putDouble("userLng", userLng)
                    bundle.putSerializable("selectTypeList", selectTypeList)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    overridePendingTransition(R.anim.community_draw_exit, R.anim.community_draw_exit)
                    //GoogleAnalytics
                    NewGaUtils.doSendEvent(this, "房價地圖", "地圖功能", "畫圈查詢點擊")
                } else {
                    //需縮放
                    ToastUtil.showBaseToast(this, "請放大地圖後再畫圈")
                }
            }
            R.id.iv_to_collect -> {
                dismissCard()
                val intent = Intent(this, MyCollectCommunityActivity::class.java)
                startActivity(intent)
                //BlueKai
                sendBlueKai()
                //GoogleAnalytics
                NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "從<關注>進入")
            }
            R.id.tv_to_collect -> {
                //關注成功彈窗點擊
                NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "從<關注成功彈窗>進入")
                startActivity(Intent(this, MyCollectCommunityActivity::class.java))
            }
            R.id.iv_near -> {
                //定位鈕點擊
                NewGaUtils.doSendEvent(this, "房價地圖", "定位篩選功能", "定位")
                // With a known position, every search, subway or near style is left, and the
                // camera moves there at ZOOM_MARKET_PRICE.
                if (userLat != 0.0 && userLng != 0.0) {
                    exitSearchStyle()
                    exitSubwayOrNearStyle(3, true)
                    nearTag = 1
                    moveToLatlng(userLat, userLng, ZOOM_MARKET_PRICE, true)
                } else {
                    // With no position yet, location updates are switched on and the near flow is
                    // handed to handleClickNear.
                    locationUtil?.setRequestingLocationUpdates(true)
                    handleClickNear()
                }
            }
        }
    }

    /*
     * Drives a Google Map screen for community market data, reached through the ARouter path on the
     * class. onCreate checks that maps are usable, builds the helpers and filter tabs, then shows a
     * dialog. Filter choices arrive later as MarketConditionEvent and are dispatched by superValue
     * into region, nearby, subway or my-location modes. Each mode resets the shared mode flags
     * (isSubwayMode, isNearMode, isAreaShow, nearTag, regionTag) and then moves the camera. onDestroy
     * caches or clears the last map position, then releases helpers and posts the last saved city.
     */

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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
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

        // Reported with isQuerySend fixed to false; only the detail-visit flag varies.
        MarketUtil.sendMarketDataCount(this, isQuerySend = false, isVisitDetail = isVisitDetail)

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

    /*
     * Drives a map of housing price markers. When the Google map is ready it is styled, the launch
     * intent is read, and location is set up. Marker taps then zoom the camera level by level, with a
     * separate subway path when that mode is on. A bottom card and a banner over the map are closed in
     * a fixed order by the back key and by dragging the map, and both paths also reset search state,
     * marker state and the screenshot observer. EventBus delivers city changes and new-house collect
     * events on the main thread, and these refresh the filters, price data, camera and collect status.
     */

    override fun onInfoWindowClick(marker: Marker?) {
        // 207dp is converted to pixels and used as the peek height. onKeyDown uses the same value,
        // so the card always collapses to the same height.
        val dp = ScreenSize.dipToPx(this, 207f).toInt()
        findViewById<View>(R.id.ll_bottom_card)?.visibility = View.VISIBLE
        val behavior: BottomSheetBehavior<*>? = BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card))
        behavior?.peekHeight = dp
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // A marker with no tag only expands the card. A tagged marker's bean supplies the id, name
        // and housing type to the sales control screen, which opens with an empty room in double
        // tab mode.
        marker?.tag?.let {
            val bean = it as CommunityMapBean
            NewGaUtils.doSendEvent(this@CommunityMarketMapActivity, "房價地圖", "銷控表模塊", "氣泡浮層入口點擊")
            val intent = Intent(this@CommunityMarketMapActivity, CommunityMarketRealPriceSalesControlActivity::class.java)
            intent.putExtra("post_id", bean.id)
            intent.putExtra("title", bean.name)
            intent.putExtra("room", "")
            intent.putExtra("from", "community_map")
            intent.putExtra("type", "salescontrol")
            intent.putExtra("isDoubleTab", true)
            intent.putExtra("housing_type", bean.housing_type)
            startActivity(intent)
        }
    }

    /**
     * Back handling in priority order. An expanded card collapses first; otherwise a visible
     * banner is hidden; otherwise the key navigates away. The first two cases return true, so the
     * press stops there.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val bottomCardView = findViewById<View>(R.id.ll_bottom_card)
        if (bottomCardView != null) {
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomCardView)
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                val dp = ScreenSize.dipToPx(this, 207f).toInt()
                bottomSheetBehavior.peekHeight = dp
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                val scrollView = findViewById<ObservableNestedScrollView>(R.id.nsv_market)
                // Scrolls the card content to the top so the next expansion starts from the top.
                scrollView?.scrollTo(0, 0)
                return true
            }
            val bannerMarket = findViewById<XBanner>(R.id.banner_market)
            if (bannerMarket != null && bannerMarket.visibility == View.VISIBLE) {
                mapWidget?.dismissBottomSheet(findViewById(R.id.ll_bottom_card))
                isFromSearch = false
                resetMapPosition()
                updateMarkerState()
                unRegisterScreenShotObserver()
                mapWidget?.hideBannerMark(findViewById(R.id.banner_market), findViewById(R.id.banner_logo))
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // From detail, ad or PK entries the activity just finishes. Any other entry starts
                // MainActivity before finishing.
                if (from == "market_detail" || from == "ad" || from.contains("newhouse_market_pk")) {
                    finish()
                } else {
                    startActivity(Intent(application, MainActivity::class.java))
                    finish()
                }
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * mMap is stored before setUpMapIfNeeded, handleIntent and location setup run. handleIntent
     * gets true here and false from onNewIntent.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        // Check if we were successful in obtaining the map.
        googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_hide_poi_json))
        setUpMapIfNeeded()
        handleIntent(intent, true)
        // If the cache holds no market_permission_dialog value, the location permission check
        // runs. Otherwise location starts directly with initLocation(false).
        if (TextUtils.isEmpty(ACache.get(this).getAsString("market_permission_dialog"))) {
            checkPeimission("location")
        } else {
            initLocation(false)
        }
        initBranchWidget()

        // Applies to app link, ad, push or splash launches, and only when the head bar is visible
        // and the remark widget exists.
        if ("applink_detail" == from ||
            "ad" == from ||
            from.contains("push") ||
            "splash" == from) {

            val headView = findViewById<LinearLayout>(R.id.ll_head)

            if (headView != null && headView.visibility == View.VISIBLE) {
                if (locationRemarkWidget != null) {
                    // 触摸地图时关闭位置备注弹窗
                    val container = findViewById<RelativeLayout>(R.id.container)
                    // The listener returns false, so the touch still reaches the map after the
                    // remark dialog closes.
                    container?.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            locationRemarkWidget?.closeRemarkDialog()
                            return false
                        }
                    })
                    locationRemarkWidget?.handleLocationRemark()
                }
            }
        }
    }

    /**
     * Every tap first hides the recent layout and the branch widget, whatever marker was tapped.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        mapWidget?.hideRecentLayout()
        hideBranchWidget()
        // A tap on the own-location marker, or a null marker, does nothing more.
        if (marker == null || marker == mMyLocation ) {
            // 点击定位的气泡or 空
        } else {
            // 点击除了定位气泡
            when (zoomGrade) {
                // Grade 1 normally goes through clickMarker and then shows the second guide
                // dialog. In subway mode it zooms to ZOOM_SHOP instead.
                1 -> {
                    if (isSubwayMode) clickMarkerSubway(marker, 0, ZOOM_SHOP, false)
                    else {
                        clickMarker(marker, true)
                        mapWidget?.showGuideDialog2()
                    }
                }
                // Grade 3 finds the bean whose main marker or guide marker matches the tap. It
                // requests the level "2" polygon for that bean's sectionid, then zooms to
                // ZOOM_SHOP.
                3 ->
                    if (isSubwayMode) clickMarkerSubway(marker, 1, ZOOM_SHOP, true)
                    else {
                        // 消除门槛气泡
                        if (mGuideMarker != null) {
                            isShowGuideHand = true
                            // Sends message 103 after 2 seconds and message 102 after 10 seconds.
                            // The cache key then records that this guide has been shown.
                            mHandler?.sendEmptyMessageDelayed(103, 2000)
                            mHandler?.sendEmptyMessageDelayed(102, 10000)
                            ACache.get(this@CommunityMarketMapActivity).put("guide_1", "guide_1")
                        }
                        exitSearchStyle()
                        exitSubwayOrNearStyle(2, false)
                        if (dataList != null && dataList!!.size > 0) {
                            val dataListSize = dataList!!.size
                            for (i in 0 until dataListSize) {
                                val bean = dataList!![i]
                                if (bean.marker != null && bean.marker == marker) {
                                    getRegionPolygon("2", bean.sectionid, true)
                                    break
                                } else if (bean.guideMarker != null && bean.guideMarker == marker) {
                                    getRegionPolygon("2", bean.sectionid, true)
                                    break
                                }
                            }
                        }
                        clickMarkerCity(marker, 1, ZOOM_SHOP)
                    }
                // Grade 5 zooms to ZOOM_MARKET_PRICE and requests the level "3" polygon by shopid.
                // Only main markers are matched here.
                5 ->
                    if (isSubwayMode) {
                        clickMarkerSubway(marker, 2, ZOOM_MARKET_PRICE, true)
                    } else {
                        clickMarkerCity(marker, 2, ZOOM_MARKET_PRICE)
                        if (dataList != null && dataList!!.size > 0) {
                            val dataListSize = dataList!!.size
                            for (i in 0 until dataListSize) {
                                val bean = dataList!![i]
                                if (bean.marker != null && bean.marker == marker) {
                                    getRegionPolygon("3", bean.shopid, true)
                                    break
                                }
                            }
                        }
                    }
                // Grade 2 zooms out to ZOOM_SECTION and requests the level "1" polygon by
                // regionid, after leaving search and subway styles.
                2 ->
                    if (isSubwayMode)
                        clickMarkerSubway(marker, 0, ZOOM_SHOP, true)
                    else {
                        exitSearchStyle()
                        exitSubwayOrNearStyle(2, false)
                        clickMarkerCity(marker, 0, ZOOM_SECTION)
                        if (dataList != null && dataList!!.size > 0) {
                            val dataListSize = dataList!!.size
                            for (i in 0 until dataListSize) {
                                val bean = dataList!![i]
                                if (bean.marker != null && bean.marker == marker) {
                                    getRegionPolygon("1", bean.regionid, true)
                                    break
                                }
                            }
                        }
                    }
                else -> {
                }
            }
        }
        // False for tagged markers keeps the map's default behaviour of moving the camera and
        // opening the info window, whose click then opens the sales control screen. True for
        // untagged markers suppresses that behaviour.
        return marker == null || marker.tag == null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Leaves the subway or nearby style with (3, true) before the new intent is handled as a
        // non-initial one.
        exitSubwayOrNearStyle(3, true)
        handleIntent(intent, false)
    }

    override fun onPause() {
        super.onPause()
        unRegisterScreenShotObserver()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A denied or empty result shows the failure dialog whatever the request code is. Only a
        // granted code 2 repeats the Google location check with the stored location_type.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            mapWidget?.showLocationFailDialog("location")
        } else {
            when (requestCode) {
                2 -> checkGoogleLocationPermission(location_type, false)
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the observer only while the banner is shown, matching the unregister in
        // onPause.
        val bannerMarket = findViewById<XBanner>(R.id.banner_market)
        if (bannerMarket != null && bannerMarket.visibility == View.VISIBLE) {
            screenshotUtil?.registerContentObserver()
        }
    }

    // 选择历史城市 应该城市变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(cityChangeEvent: MarketCityChangeEvent) {
        // Falls back to 台北市 when no last city name is stored. The coordinates for that name then
        // drive the final camera move.
        val cityName = PrefUtils.getLastCity(this)["name"] as String? ?: "台北市"
        val latlngByName = StringUtils.getLatlngByName(cityName)
        // 更新锚点
        val cityCode = (PrefUtils.getLastCity(this)["id"] as String?) + ""
        // Reloads the price data for the city with "0". The filter is then set to the same code
        // without sending another request.
        setPriceData(cityCode, "0")
        // 刷新筛选条件区域
        if (cityFilterView != null) {
            cityFilterView!!.setHistoryValueSelectedNoRequest(0, cityCode, "0")
        }
        // 更新上下筛选栏
        setExpandTitle(0, cityName, false, true)
        // 地图移动
        moveToLatlng(latlngByName.latitude, latlngByName.longitude, ZOOM_SECTION, false)
    }

    // 新房收藏
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(newhouseEvent: MarketNewHouseCollectEvent?) {
        // A non-null event only refreshes the collect status on the widget.
        if (newhouseEvent != null) {
            mapWidget?.setCommunityCollectStatus()
        }
    }

    /**
     * Called by TouchableWrapper after the user moves the map. It tears down the banner as the
     * back key does, but also clears isShowCard and skips resetMapPosition, so the camera stays
     * where the user left it.
     */
    override fun onUpdateMapAfterUserInterection() {
        val bannerMarket = findViewById<XBanner>(R.id.banner_market)
        if (bannerMarket != null && bannerMarket.visibility == View.VISIBLE) {
            mapWidget?.dismissBottomSheet(findViewById(R.id.ll_bottom_card))
            isFromSearch = false
            isShowCard = false
            updateMarkerState()
            unRegisterScreenShotObserver()
            mapWidget?.hideBannerMark(findViewById(R.id.banner_market), findViewById(R.id.banner_logo))
        }
        mapWidget?.hideRecentLayout()
    }

    /**
     * Does nothing unless the banner is visible. It builds the share address from postId and
     * passes from along with it.
     */
    fun registerScreenShotObserver(postId: String) {
        val bannerMarket = findViewById<XBanner>(R.id.banner_market)
        if (bannerMarket != null && bannerMarket.visibility == View.VISIBLE) {
            val url = "https://m.listing.example/v2/market/cid$postId?s=a"
            screenshotUtil?.setShareContent(url, from)
            screenshotUtil?.registerContentObserver()
        }
    }

    fun setIsVisitDetail(isVisitDetail: Boolean) {
        this.isVisitDetail = isVisitDetail
    }

    /**
     * Called from onPause, from the back key and from map interaction, so each path that hides the
     * banner or leaves the screen stops screenshot observation.
     */
    fun unRegisterScreenShotObserver() {
        screenshotUtil?.unregisterContentObserver()
    }
}
