/*
 * Drives a map of housing price markers. When the Google map is ready it is styled, the launch
 * intent is read, and location is set up. Marker taps then zoom the camera level by level, with a
 * separate subway path when that mode is on. A bottom card and a banner over the map are closed in
 * a fixed order by the back key and by dragging the map, and both paths also reset search state,
 * marker state and the screenshot observer. EventBus delivers city changes and new-house collect
 * events on the main thread, and these refresh the filters, price data, camera and collect status.
 */
package com.lanvavio.android.community.market

import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.event.MarketCityChangeEvent
import com.lanvavio.android.community.event.MarketNewHouseCollectEvent
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.ObservableNestedScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.ScreenshotUtil
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.widget.LocationRemarkWidget
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.ScreenSize
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.stx.xhb.androidx.XBanner
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    /**
     * Chooses the onMarkerClick branch. Starts at 1. Only 1, 2, 3 and 5 have handlers, and any
     * other value ignores the tap.
     */
    private var zoomGrade // 地图层级标记
        = 1
    private var mMap: GoogleMap? = null
    private var mMyLocation // 当前位置
            : Marker? = null
    private var screenshotUtil //截屏类
            : ScreenshotUtil? = null
    /**
     * Camera zoom levels passed to the click handlers and moveToLatlng. They rise from 12 to 14 to
     * 17 as taps go deeper.
     */
    private val ZOOM_SECTION // 行政区缩放比
            = 12f
    private val ZOOM_SHOP // 商圈缩放比
            = 14f
    private val ZOOM_MARKET_PRICE // 房价缩放比
            = 17f
    /**
     * When this is non-null at grade 3, a tap schedules the guide hand messages and stores the
     * guide_1 cache key.
     */
    private var mGuideMarker: Marker? = null // 消除门槛guide
    private var mapWidget: CommunityMarketMapWidget? = null
    /**
     * Receives the delayed messages that onMarkerClick sends at grade 3.
     */
    private val mHandler = MapHandler(this)

    /**
     * onMarkerClick scans this list in order to map a tapped Marker back to its bean, and from the
     * bean to a region, section or shop id.
     */
    private var dataList: ArrayList<CommunityMapBean>? = null // 地图覆盖物列表
    private var isSubwayMode = false // 是否开启地铁
    private var isShowGuideHand = false // 引导动画是否出现过一次
    @Autowired(name = "from")
    @JvmField
    var from: String = ""
    private var locationRemarkWidget: LocationRemarkWidget? = null
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    /**
     * Passed to checkGoogleLocationPermission after request code 2 is granted.
     */
    private var location_type: String? = null

    private var isFromSearch = false
    private var isShowCard = false
    private var isVisitDetail = false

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
            intent.putExtra("post_id", bean.getId())
            intent.putExtra("title", bean.getName())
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

    companion object
}
