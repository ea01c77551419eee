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
package com.lanvavio.android.community.market

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.view.TouchableWrapper
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.NetWorkType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator

/**
 * Implements the map ready, marker click, camera idle, info window and touch callbacks, so this
 * one activity can be registered as the listener for each of them.
 */
@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection,
    GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    /**
     * Used here only to show the location-failure dialog, with the tag of the request that failed.
     */
    private var mapWidget: CommunityMarketMapWidget? = null
    /**
     * Stays null until the map is ready; while it is null, addMapMarker adds nothing and leaves
     * the bean's marker set to null.
     */
    private var mMap: GoogleMap? = null
    /**
     * Last location fix; both coordinates stay 0.0 until onSuccess runs.
     */
    private var userLat = 0.0
    private var userLng = 0.0
    /**
     * Read only in subway mode: 1 shows the station-name pill, 4 shows a count bubble, and any
     * other value shows either the plain subway icon or the count bubble, depending on stationId.
     * Non-subway markers use the bean's own zoomGrade.
     */
    private var zoomGrade = 1//地圖的當前層級
    /**
     * Set to 1 once a "near" request gets a location fix.
     */
    private var nearTag = 0//是否已經定位到附近
    /**
     * When false, second-hand community markers at grade 1 drop the community name and show only
     * the price.
     */
    private var isShowCommunityDetail = true
    private var locationUtil: LocationUtil? = null
    /**
     * Set after GPS-driven initialisation so the "location" fallback does not call initLocation a
     * second time.
     */
    private var isInitLocation: Boolean = false
    /**
     * Compared with the bean's regionid, sectionid or shopid to give the matching bubble the
     * 2478d2 background instead of ff4400.
     */
    private var area_region_id: String? = null
    private var area_section_id: String? = null
    private var area_shop_id: String? = null
    /**
     * The value "0" switches subway markers at grades other than 1 and 4 to the icon-only style.
     */
    private var stationId: String? = null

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

}
