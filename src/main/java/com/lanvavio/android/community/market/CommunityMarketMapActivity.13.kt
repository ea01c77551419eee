/*
 * Shows community market data on a Google map and steers it through two entry points: camera idle
 * events and view clicks. onCameraIdle turns the current zoom into a grade, clears and redraws the
 * map overlays when the zoom changed, and asks for fresh map data. When the grade changes it first
 * closes any open card. onClick dismisses cards or modes and opens the search, draw, compare or
 * saved-list screens. Both paths share zoomGrade, mLastZoom, isShowCard and the search, subway and
 * near mode flags, so one path changing them affects the next run of the other.
 */
package com.lanvavio.android.community.market

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.ObservableNestedScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_base.util.AnimationUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.ScreenSize
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.stx.xhb.androidx.XBanner
import java.util.ArrayList
import kotlin.jvm.JvmField

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection,
    GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener  {
    // base declare
    private var isFromSearch: Boolean = false
    private var isNearMode: Boolean = false
    private var isShowAllSingleBuild: Boolean = false
    private var isShowCard: Boolean = false
    private var isShowGuideHand: Boolean = false
    private var isSubwayMode: Boolean = false
    private var locationUtil: LocationUtil? = null
    private var mGuideMarker: Marker? = null
    private var mMap: GoogleMap? = null
    /**
     * Set to 1 when the locate button moves the camera to a known user position.
     */
    private var nearTag: Int = 0
    /**
     * Any value other than 0 means the street search style is active; the redraw button then only
     * leaves that style.
     */
    private var streetSearchTag: Int = 0
    /**
     * A value of 0.0 in either coordinate is treated as "position not known yet" by the locate
     * button.
     */
    private var userLat: Double = 0.0
    private var userLng: Double = 0.0
    private var mapWidget: CommunityMarketMapWidget? = null
    /**
     * Starts at 0, so the first idle event always counts as a zoom change, but it cannot trigger
     * removal of the guide marker.
     */
    private var mLastZoom: Float = 0f
    /**
     * Holds the last grade from onCameraIdle: 1, 2, 3 or 5. The draw feature is only allowed at
     * grades 1 and 5.
     */
    private var zoomGrade: Int = 1
    private var isShowCommunityDetail: Boolean = true
    /**
     * The zoom bands in onCameraIdle are checked in this order, so each threshold is the upper
     * bound of its band.
     */
    private val ZOOM_SECTION: Float
    private val ZOOM_SHOP: Float
    private val ZOOM_MARKET_PRICE: Float
    private val ZOOM_MARKET_NAME: Float
    private val ZOOM_SINGLE_BUILD: Float
    // Get args
    @Autowired(name = "regionid") @JvmField
    var regionId: String = ""
    @Autowired(name = "sectionid") @JvmField
    var sectionId: String = ""
    /**
     * Checked by exact match and by substring, so any value containing "newhouse_market_pk"
     * switches on the compare-mode behaviour.
     */
    @Autowired(name = "from") @JvmField
    var from: String = ""
    @Autowired(name = "position_name") @JvmField
    var position_name: String = ""
    private var age: String? = null
    private var build_purpose: String? = null
    private var price: String? = null
    private var trans_date: String? = null
    private var match_keyword: String? = null
    /**
     * Passed to the draw screen with putSerializable, which works because ArrayList is
     * Serializable.
     */
    private var selectTypeList: ArrayList<String>? = null
    private val mHandler: Handler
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
            R.id.iv_back -> {
                // From these entry points the screen only closes; from anywhere else it opens
                // MainActivity before finishing.
                if (from == "market_detail" || from == "ad" || from.contains("newhouse_market_pk")) {
                    finish()
                } else {
                    startActivity(Intent(application, MainActivity::class.java))
                    finish()
                }
            }
            R.id.ico_filter -> {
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
            R.id.cv_search_match -> {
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
            R.id.btn_bc_pk -> {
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
            R.id.sub_tx_bc_list -> {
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
            R.id.iv_my_collect -> {
                dismissCard()
                val intent = Intent(this, MyCollectCommunityActivity::class.java)
                startActivity(intent)
                //BlueKai
                sendBlueKai()
                //GoogleAnalytics
                NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "從<關注>進入")
            }
            R.id.tx_followed_community -> {
                //關注成功彈窗點擊
                NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "從<關注成功彈窗>進入")
                startActivity(Intent(this, MyCollectCommunityActivity::class.java))
            }
            R.id.iv_user -> {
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

}
