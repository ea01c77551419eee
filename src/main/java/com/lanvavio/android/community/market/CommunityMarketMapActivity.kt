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
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.view.MultiGridViewMoreFilterView
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.ScreenshotUtil
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.SingleGridViewListMultiFilterView
import com.lanvavio.android.house591.view.expandtab.TopEntity
import com.lanvavio.android.house591.widget.LocationRemarkWidget
import com.lanvavio.lib_base.util.AnimationUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.SharedPreferencesUtil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator

import java.util.ArrayList
import kotlin.jvm.JvmField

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
    private var locationTag: Int = 0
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
    private var cardLatlng: LatLng = LatLng(0.0, 0.0)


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
    private var areaLatLngList = arrayListOf<ArrayList<LatLng>>() //区域定位的经纬度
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
    private var isFromSearch = false //来源搜索跳转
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
    private var marketLat = 0.0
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

}
