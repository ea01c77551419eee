/*
 * Shows community markets on a Google Map, with a bottom card banner for the selected market,
 * subway and nearby modes, and filled region outlines. A marker is selected either by matching the
 * routed market_id or by a tap on a subway or data marker. Selection sets that bean's clickState
 * to 2, lowers older selections to 1, moves the camera so the marker sits above the card, and
 * redraws through updataMapMarker. Because mMap.clear() removes every marker, circle and polygon,
 * the exit paths clear the map, reset isAreaShow, redraw the location and then fetch data again or
 * reset city mode.
 */
package com.lanvavio.android.community.market

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.lib_base.util.ScreenUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.ScreenSize
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolygonOptions
import com.stx.xhb.androidx.XBanner
import kotlin.jvm.JvmField
import kotlin.math.roundToInt

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    /**
     * These two zoom levels are the ends of the polygon fill fade in drawRegionPolygon;
     * ZOOM_SECTION is also the fixed zoom for tag 0 city clicks.
     */
    private val ZOOM_SECTION = DEFAULT_ZOOM_HOUSE_15
    private val ZOOM_MARKET_PRICE = DEFAULT_ZOOM_HOUSE_18
    /**
     * Non-zero while the street search style is active; exitSearchStyle acts only then and sets it
     * back to 0.
     */
    private var streetSearchTag = 0

    private var dataList: ArrayList<CommunityMapBean>? = null
    private var subWayList: ArrayList<CommunityMapBean>? = null
    /**
     * Camera target taken before the card first opens, read only while the banner is GONE, so
     * later selections don't overwrite it.
     */
    private var cardLatlng = LatLng(0.0, 0.0)
    private var isShowCard = false
    private var isSubwayMode = false
    private var isAreaShow = false
    private var isNearMode = false
    /**
     * lateinit, so it must be assigned before clickMarkerFromSearch runs or the add call throws.
     */
    private lateinit var clickDataIdList: ArrayList<String>
    private var mMap: GoogleMap? = null
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    private var userLat = 0.0
    private var userLng = 0.0
    private var mapWidget: CommunityMarketMapWidget? = null

    private var isFromSearch = false
    //从新盘对比进来需带入
    private var marketLat = 0.0
    private var marketLng = 0.0

    //畫出範圍
    private var areaLatLngList: java.util.ArrayList<java.util.ArrayList<LatLng>>? = null
    private var area_region_id: String? = null
    private var area_section_id: String? = null
    private var area_shop_id: String? = null
    private var clickMapBean: CommunityMapBean? = null
    private var stationId: String? = null
    private var radius: String? = null
    @Autowired(name = "show_type")
    @JvmField
    var show_type = ""
    @Autowired(name = "lng")
    @JvmField
    var lng = ""
    /**
     * Filled from the "post_id" route key; clickMarkerFromSearch selects the bean whose id equals
     * it.
     */
    @Autowired(name = "post_id")
    @JvmField
    var market_id = ""
    @Autowired(name = "from")
    @JvmField
    var from = ""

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
                    polygonBuilderPoints.strokeWidth(ScreenUtil.dpToPx(this, 4f))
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
                            polygonBuilder.strokeWidth(ScreenUtil.dpToPx(this, 4f))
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

}
