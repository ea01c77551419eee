/*
 * Shows communities on a Google map, reached through the "/community/home" route. When a community
 * id comes in, getMarketLatlng fetches its coordinates, moves the camera there, syncs the city
 * filter and price data, and then usually calls getRegionPolygon for the section. getRegionPolygon
 * records which region, section or shop id is active, can clear the map, and downloads a boundary
 * into areaLatLngList for drawing. The network callbacks share isFromSearch, locationTag,
 * isAreaShow and areaLatLngList. handleClickNear either runs the nearby-location flow or asks the
 * user to pick an area or open the GPS settings.
 */
package com.lanvavio.android.community.market

import android.view.View
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.widget.LocationDialogManager
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.log.ALog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter,
    GoogleMap.OnInfoWindowClickListener {
    private var cityFilterView: ThreeListFilterViewByMarket? = null

    // 進來後的地點狀態，2:搜尋地點
    private var locationTag = 0
    private var mMap: GoogleMap? = null
    private var cardLatlng = LatLng(0.0, 0.0) // 搜尋到的社區經緯度
    private val ZOOM_MARKET_NAME: Float
    private val ZOOM_SINGLE_BUILD: Float
    @Autowired(name = "from")
    @JvmField
    var from: String = ""
    /**
     * Each inner list is one polygon ring of lat/lng points. A successful boundary response with a
     * non-empty array replaces the whole list.
     */
    private var areaLatLngList: ArrayList<ArrayList<LatLng>> = ArrayList()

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

    private var isAreaShow = false

    /**
     * 取得行政區多邊形
     */
    private var area_region_id = ""
    private var area_section_id = ""
    private var area_shop_id = ""
    /**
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

    /** 地點搜尋結果 */
    private var isFromSearch = false

    /**
     * With location permission granted, this goes straight to the "near" flow. Without it, a
     * two-choice dialog is shown.
     */
    private fun handleClickNear() {
        if (LocationManagerUtil.checkLocationGranted(this)) {
            ALog.v("snamon", "有權限了，走正常邏輯")
            checkGoogleLocationPermission("near", true)
        } else {
            LocationDialogManager.getInstance().showDialogA2(this) { which: Int ->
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
}
