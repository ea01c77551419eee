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
package com.lanvavio.android.community.market

import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.view.TouchableWrapper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.ScreenSize
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.stx.xhb.androidx.XBanner

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    /**
     * Null until the map is supplied, so every camera and projection access below checks it first.
     */
    private var mMap: GoogleMap? = null
    private var mGuideMarker: Marker? = null
    private var clickMapBean: CommunityMapBean? = null
    /**
     * Set to true when a marker click zooms into a single building in clickMarker.
     */
    private var isFromSearch = false
    /**
     * Gates the zoom-into-building branch of clickMarker; if it is false, a click on a type "2"
     * building always opens the banner instead.
     */
    private var isShowCommunityDetail = true

    @JvmField
    @Autowired(name = "show_type")
    var show_type: String = ""
    @JvmField
    @Autowired(name = "lng")
    var lng: String = ""

    /**
     * Filled from the "post_id" extra, not from a key named market_id.
     */
    @JvmField
    @Autowired(name = "post_id")
    var market_id: String = ""

    /*** 从哪一页进入社区地图  */
    @JvmField
    @Autowired(name = "from")
    var from: String = ""

    /**
     * Passed unchanged to getSheetData with from, scroll_type and position_name.
     */
    @JvmField
    @Autowired(name = "new")
    var newTag: String = ""

    @JvmField
    @Autowired(name = "scroll_type")
    var scroll_type: String = ""
    /**
     * When not empty, clickMarker sends an exposure analytics event with this value for non-click
     * selections.
     */
    @JvmField
    @Autowired(name = "position_name")
    var position_name: String = ""

    // 记录卡片显示时的地图中心点
    private var isShowCard = false
    /**
     * (0, 0) until clickMarker records a real camera target.
     */
    private var cardLatlng = LatLng(0.00, 0.00)

    /**
     * Evaluates to 18f; zooms below this let a click on a type "2" building zoom in rather than
     * open the banner.
     */
    private val ZOOM_SINGLE_BUILD = "18".toFloat()

    /**
     * Evaluates to 12f; used for tag 1 markers whose shop_count is empty or "0".
     */
    private val ZOOM_MARKET_PRICE = "12".toFloat()

    private var  dataList: java.util.ArrayList<CommunityMapBean>? = null
    /**
     * Appended on every selection and never deduplicated here, so the same id can appear more than
     * once.
     */
    private var clickDataIdList: java.util.ArrayList<String> = java.util.ArrayList()
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    private var mapWidget: CommunityMarketMapWidget? = null
    /**
     * Stores type before any request, then requests permission index 2 with request code 2 if it
     * is missing on API 23+. Earlier versions grant permissions at install, so they go straight to
     * checkGoogleLocationPermission.
     */
    private fun checkPeimission(type: String?) {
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
     * Written by checkPeimission before the permission check runs.
     */
    private var location_type: String? = null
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
                    // enabled, the zoom is below 18 and build_type is "2". For example, at zoom 15
                    // the camera goes to the bean at 18, and the banner and marker refresh below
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
                    // The sheet is filled here only when the match is the first bean and the call
                    // came from a user click.
                    if (0 == index) {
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
                                // 12; tag 2 only moves the camera, and tag 0 uses the bean's own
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
}
