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
package com.lanvavio.android.community.market

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.TimeUtil
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.house591.view.expandtab.ExpandTabViewOther
import com.lanvavio.android.house591.widget.LocationDialogManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.dialog.CustomDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Implements the map, marker, camera-idle, info-window and touch-wrapper callbacks itself, so the
 * one activity instance is the listener for all of them.
 */
@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener{

    private val ZOOM_MARKET_NAME: Float
    private val ZOOM_SECTION: Float
    /**
     * Null until the map is ready; every map call goes through ?. so calls made before then do
     * nothing.
     */
    private var mMap:GoogleMap? = null
    private var userLat: Double = 0.0
    private var userLng: Double = 0.0
    /**
     * Set to 1 by initLocation and to 2 by moveToRecentRoad.
     */
    private var locationTag = 0
    private var mMyLocation: Marker? = null
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    /**
     * Beans that updateMarkerState redraws as markers; a null or empty list means nothing is
     * redrawn.
     */
    private var dataList: ArrayList<CommunityMapBean>? = null
    private var locationUtil: LocationUtil? = null
    private var location_type: String? = null

    /**
     * When true, the next initLocation call leaves the filter and camera untouched, and that same
     * call sets the flag back to false.
     */
    private var isFromSearch = false

    private var mapWidget: CommunityMarketMapWidget? = null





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
                LocationDialogManager.getInstance().showDialogA4(this@CommunityMarketMapActivity) { type ->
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
}
