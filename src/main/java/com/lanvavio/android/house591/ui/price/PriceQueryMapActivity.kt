/*
 * Shows recorded real-price property deals as price-labelled markers on a Google map, filtered by
 * area, kind, room count and building shape. A filter pick in the tab bar rebuilds the query
 * suffix in loadData, and parseLatLng then moves the camera to the chosen region or section. Every
 * camera change clears all markers and requests the deals inside the new visible bounds through
 * getData. The lists markers and mData stay index-aligned, so a clicked marker's position in
 * markers finds its deal record in mData. Map setup runs only after the map is ready, Google
 * services are confirmed and location permission is settled.
 */
package com.lanvavio.android.house591.ui.price

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.tool.HouseAreaHelper
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.view.expandtab.DoubleListFilterView
import com.lanvavio.android.house591.view.expandtab.ExpandTabView
import com.lanvavio.android.house591.view.expandtab.SingleListFilterView
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.dialog.CustomDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator
import java.net.URLEncoder

/**
 * 實價查詢地圖版
 */
class PriceQueryMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener
    , GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener, LocationListener {
    // Set in onCreate before initView and initExpandTabView, which pass it to the filter views,
    // the preference lookup and the icon generator in getData. It is null until then.
    private var mContext: Context? = null
    private var headManage: HeadManage? = null
    private var mLocationManager: LocationManager? = null
    private var mMap: GoogleMap? = null
    private var mCityFilterView: DoubleListFilterView? = null
    // Result of the last isHasGoogleMap check; onPause skips location cleanup when it is false.
    private var isHasGoogleService = true
    // Markers currently on the map, in the same order as the rows in mData. onMarkerClick and the
    // detail dialog replace a marker in place with set, so the positions keep matching.
    private var markers: ArrayList<Marker>? = ArrayList()
    // One map per deal row, with keys addr, totalPrice, unitPrice, dealTime, usage, area, layout,
    // shape, doneTime, source, lat and lng, all held as strings.
    private var mData: ArrayList<Map<String, String>>? = ArrayList()
    // Filter query appended to every map request. It stays empty, so no filters are sent, until
    // the first filter selection calls loadData.
    private var searchParams = ""
    // Number of the latest map request; replies from earlier requests are ignored.
    private var requestSeq = 0

    /**
     * 設定marker到地圖上面
     *
     * @param iconGenerator
     * @param map
     */
    private fun addSingleMarker(iconGenerator: IconGenerator, map: Map<String, String>?): Marker {
        // Builds a marker from one deal row: position from its lat and lng strings, title from the
        // address, and a bubble icon showing the total price text.
        val options = MarkerOptions()
        options.position(LatLng(map?.get("lat")?.toDouble() as Double, map?.get("lng")?.toDouble() as Double))
        options.title(map?.get("addr"))
        options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(map?.get("totalPrice"))))
        // Uses the generator's anchor so the bubble's pointer, not the bitmap's centre, sits on
        // the coordinate.
        options.anchor(iconGenerator.anchorU, iconGenerator.anchorV)
        // The caller stores the returned marker at the same index as its row in mData.
        return mMap?.addMarker(options) as Marker
    }

    /**
     *
     *
     * 取得資料跟現實marker
     *
     *
     * @param url
     */
    private fun getData(url: String) {
        // Shows the loading overlay while the request runs; onSuccess hides it again before
        // parsing.
        val loadLayout = findViewById<LinearLayout>(R.id.body_loading_layout)
        if (loadLayout != null) {
            loadLayout.visibility = View.VISIBLE
        }
        // The success callback parses the reply and appends each row to mData and its marker to
        // markers in the same step, so both lists grow together.
        val seq = ++requestSeq
        HttpHelper.getUrlCommon(this@PriceQueryMapActivity, url, null, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                if (seq != requestSeq) {
                    return
                }
                val loadLayout = findViewById<LinearLayout>(R.id.body_loading_layout)
                if (loadLayout != null) {
                    loadLayout.visibility = View.GONE
                }
                // All markers from one reply share this generator and style; clicks and dialog
                // dismissal redraw a marker with other style numbers.
                val iconGenerator = IconGenerator(mContext)
                iconGenerator.setStyle(5)
                try {
                    val obj = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(obj, "status")
                    // A reply without a status value is dropped. Only status "1" is parsed, and
                    // any other status adds nothing.
                    if (status == null || status.length == 0) {
                        return
                    }
                    if (status == "1") {
                        val array = JSONAnalyze.getJSONArray(obj, "data")
                        if (array.length() > 0) {
                            val N = array.length()
                            for (i in 0 until N) {
                                // Each row is a positional array of at least twelve values. The
                                // index order below fixes which value becomes which field. A
                                // non-string value makes its cast throw, which stops the loop.
                                val array1 = array.getJSONArray(i)
                                val map: MutableMap<String, String> = HashMap()
                                map["addr"] = array1.get(0) as String
                                // Units are appended here, so a row value "1200" is stored as
                                // "1200萬" and a unit price "35" as "35萬/坪". The marker label and
                                // the detail views show these suffixed strings.
                                map["totalPrice"] = array1.get(1) as String + "萬"
                                map["unitPrice"] = array1.get(2) as String + "萬/坪"
                                map["dealTime"] = array1.get(3) as String
                                map["usage"] = array1.get(4) as String
                                map["area"] = array1.get(5) as String
                                map["layout"] = array1.get(6) as String
                                map["shape"] = array1.get(7) as String
                                map["doneTime"] = array1.get(8) as String
                                map["source"] = array1.get(9) as String
                                map["lat"] = array1.get(10) as String
                                map["lng"] = array1.get(11) as String
                                mData?.add(map)
                                val item_marker = addSingleMarker(iconGenerator, map)
                                markers?.add(item_marker)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     *
     *
     * 初始化filter
     *
     *
     */
    private fun initExpandTabView() {
        // Both lists are filled in the same order, so each tab's title and view share a position:
        // 0 area, 1 kind, 2 layout, 3 shape. setExpandTitle is called with these positions.
        val filterChildViews = ArrayList<View>()
        val filterValueViews = ArrayList<String>()

        // 區域
        val cityParsingTools = CityXmlPraser()
        // The area filter is a two-level list of regions and their sections, parsed from the city
        // data and starting with no selection.
        mCityFilterView = DoubleListFilterView(mContext, "區域", cityParsingTools.parserLocation(mContext), 0, 0)
        filterChildViews.add(mCityFilterView!!)
        filterValueViews.add("區域")

        // 類型
        val kindList = ArrayList<Map<String, String>>()
        // Loops over the name array and reads the key array at the same index, so the two arrays
        // must have the same length and order. The 不限 option maps to key "0".
        for (i in KIND_NAME_ARRAY.indices) {
            val kindMap: MutableMap<String, String> = HashMap()
            kindMap["name"] = KIND_NAME_ARRAY[i]
            kindMap["value"] = KIND_KEY_ARRAY[i]
            kindList.add(kindMap)
        }
        val mKindFilterView = SingleListFilterView(this, kindList, "類型")
        filterChildViews.add(mKindFilterView)
        filterValueViews.add("類型")

        // 格局
        val layoutList = ArrayList<Map<String, String>>()
        for (i in LAYOUT_NAME_ARRAY.indices) {
            val layoutMap: MutableMap<String, String> = HashMap()
            layoutMap["name"] = LAYOUT_NAME_ARRAY[i]
            layoutMap["value"] = LAYOUT_KEY_ARRAY[i]
            layoutList.add(layoutMap)
        }
        val mLayoutFilterView = SingleListFilterView(this, layoutList, "格局")
        filterChildViews.add(mLayoutFilterView)
        filterValueViews.add("格局")

        // 型態
        val shapeList = ArrayList<Map<String, String>>()
        for (i in SHAPE_NAME_ARRAY.indices) {
            val shapeMap: MutableMap<String, String> = HashMap()
            shapeMap["name"] = SHAPE_NAME_ARRAY[i]
            shapeMap["value"] = SHAPE_KEY_ARRAY[i]
            shapeList.add(shapeMap)
        }
        val mShapeFilterView = SingleListFilterView(this, shapeList, "型態")
        filterChildViews.add(mShapeFilterView)
        filterValueViews.add("型態")
        val mExpandTabView = findViewById<ExpandTabView>(R.id.etv_expand)
        mExpandTabView?.setValue(filterValueViews, filterChildViews)
        findViewById<ExpandTabView>(R.id.etv_expand)?.setIconDrawable(R.drawable.arrow_down_presssed)
        // A region pick stores both ids and reloads. childId may be a comma-separated list of
        // sections, which parseLatLng handles as its own case.
        mCityFilterView?.setOnSelectListener(object : DoubleListFilterView.OnSelectListener {
            override fun getValue(parentName: String, parentId: String, childId: String) {
                regionId = parentId
                sectionId = childId
                var isDefaultTitle = false
                // Region id "0" means no region is chosen, so the tab keeps its default look.
                if (parentId == "0") {
                    isDefaultTitle = true
                }
                setExpandTitle(0, parentName, isDefaultTitle)
                loadData()
            }
        })
        mKindFilterView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(title: String, position: Int, parentId: String) {
                var title = title
                var isDefaultTitle = false
                // Position 0 is the 不限 option. The tab title goes back to the filter name in its
                // default colour, and the stored key becomes "0".
                if (position == 0) {
                    title = "類型"
                    isDefaultTitle = true
                }
                setExpandTitle(1, title, isDefaultTitle)
                kind = parentId
                loadData()
            }
        })
        mLayoutFilterView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(title: String, position: Int, parentId: String) {
                var title = title
                var isDefaultTitle = false
                if (position == 0) {
                    title = "格局"
                    isDefaultTitle = true
                }
                setExpandTitle(2, title, isDefaultTitle)
                layout = parentId
                loadData()
            }
        })
        mShapeFilterView.setOnSelectListener(object : SingleListFilterView.OnSelectListener {
            override fun getValue(title: String, position: Int, parentId: String) {
                var title = title
                var isDefaultTitle = false
                if (position == 0) {
                    title = "型態"
                    isDefaultTitle = true
                }
                setExpandTitle(3, title, isDefaultTitle)
                shape = parentId
                loadData()
            }
        })
        // Preselects the region last stored in preferences, with section "0". Because regionId is
        // set here, parseLatLng later centres the camera on that region.
        val mHistoryCityMap = PrefUtils.getLastCity(mContext)
        regionId = mHistoryCityMap["id"] as String
        mCityFilterView?.setHistorySelected(regionId, "0")
    }

    /**
     * 初始化位置服務管理器
     */
    private fun initLocationMgr() {
        // Stores the system location manager; onPause uses it to remove this activity's location
        // updates.
        mLocationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        criteria.isAltitudeRequired = false
        criteria.isBearingRequired = false
        criteria.isCostAllowed = true
        criteria.powerRequirement = Criteria.POWER_LOW
    }

    /**
     * 初始化view
     */
    private fun initView() {
        // Header bar: the back button and the right-hand text button both route to onClick.
        headManage = HeadManage(this)
        headManage?.setRightText(resources.getString(R.string.head_radiogroup_list))
        headManage?.setTitle("實價查詢")
        headManage?.ib_back?.setOnClickListener(this)
        headManage?.bt_right?.setOnClickListener(this)
        try {
            (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        } catch (e: Exception) {
            // Reached when the map fragment lookup or cast fails; the dialog's OK button closes
            // the activity. Otherwise getMapAsync calls onMapReady once the map is ready.
            AlertDialog.Builder(mContext!!).setMessage(R.string.map_install_googleplay)
                    .setTitle(R.string.dialog_remind2)
                    .setPositiveButton(R.string.sys_btn_text_ok) { dialog, which ->
                        try {
                            finish()
                        } catch (ex: Exception) {
                        }
                    }.show()
        }
    }

    /**
     * 檢查是否安裝google service
     *
     * @return 是否安裝
     */
    private fun isHasGoogleMap(): Boolean {
        // First check: the Google Maps app must be installed. If it is not, the method returns
        // false at once. The dialog's later-install button closes the activity, and its
        // install-now button opens the store listing.
        if (!com.lanvavio.android.house591.util.AppUtil.isAppInstalled(this, "com.google.android.apps.maps")) {
            val dialog = CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog)
            dialog.setCancelable(true)
            dialog.showDialog()
            val title = dialog.titleTv
            title.text = resources.getString(R.string.map_install)
            val message = dialog.messageTv
            message.text = resources.getString(R.string.map_install_msg)
            val cancel = dialog.cancelBtn
            cancel.text = resources.getString(R.string.install_after)
            val ok = dialog.confirmBtn
            ok.text = resources.getString(R.string.install_now)
            dialog.cancelBtn.setOnClickListener {
                dialog.cancel()
                finish()
            }
            dialog.confirmBtn.setOnClickListener {
                try {
                    dialog.cancel()
                    AppUtil.findAppFromGooglePlay(this@PriceQueryMapActivity, "com.google.android.apps.maps", "PriceQueryMapActivity")
                } catch (e: Exception) {
                }
            }
            return false
        }
        // Second check: Google Play services must report SUCCESS. Any other result shows the
        // library's error dialog for that code and returns false, and an exception also ends in
        // false.
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                return true
            } else {
                GoogleApiAvailability.getInstance().getErrorDialog(this
                        , GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this), 7).show()
                return false
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun loadData() {
        // Rebuilds the filter suffix from the current fields. For example, region 1, section 0,
        // kind 2 and the rest at defaults give
        // "&regionid=1&sectionid=0&kind=2&room=0&shape=0&keywords=".
        searchParams = "&regionid=" + regionId + "&sectionid=" + sectionId + "&kind=" + kind + "&room=" + layout + "&shape=" + shape + "&keywords=" + URLEncoder.encode(keyword, "UTF-8")
        // Data is not requested here directly. parseLatLng moves the camera, and the resulting
        // camera change fetches markers with the new suffix.
        parseLatLng()
    }

    /**
     * 定位目前位置
     */
    private fun loadLastLocation() {
        try {
            // Centres on the stored lat and lng fields, which start at fixed defaults and are
            // later set by parseLatLng. A non-numeric value throws, and the camera stays where it
            // is.
            val lp = CameraUpdateFactory.newLatLng(LatLng(lat.toDouble(), lng.toDouble()))
            // 地圖大小
            val zoom = CameraUpdateFactory.zoomTo(14f)
            // moveCamera jumps to the point, then animateCamera zooms to level 14 from there.
            mMap?.moveCamera(lp)
            mMap?.animateCamera(zoom)
        } catch (ex: Exception) {
        }
    }

    /**
     * 移動地圖位置並依 zoom 縮放
     *
     * @param latLng
     */
    private fun moveCurrentLatlng(latLng: HashMap<String, String>?) {
        try {
            // The centre comes from the lat and lng fields, not from the passed map. parseLatLng
            // must copy the entry's coordinates into those fields before calling this; only the
            // zoom is read from the map.
            val lp = CameraUpdateFactory.newLatLng(LatLng(lat.toDouble(), lng.toDouble()))
            // 地圖大小
            val zoom = CameraUpdateFactory.zoomTo(latLng?.get("zoom")?.toFloat() as Float)
            mMap?.moveCamera(lp)
            mMap?.animateCamera(zoom)
        } catch (e: Exception) {
        }
    }

    /**
     * 解析 latitude , longitude.
     */
    private fun parseLatLng() {
        // Looks up a centre and zoom in the area table. Keys "rid_<region>" hold a region entry,
        // and "sid_<region>" hold a map of section entries keyed by section id.
        val LATLNG = HouseAreaHelper().latlngData
        // toInt throws on a non-numeric region id.
        val intRegionid = regionId.toInt()
        // 多選的 sectionId 以逗號分隔，無法轉成數字
        val intSectionid = if (sectionId.contains(",")) 0 else sectionId.toInt()
        var mapCurrentLatlng: HashMap<String, String>? = null
        // Several sections at once: the camera centres on the whole region at zoom 14 unless the
        // entry gives its own zoom. Example: region "3" with sections "5,7" reads entry "rid_3".
        if (intRegionid > 0 && sectionId.contains(",")) {
            mapCurrentLatlng = LATLNG?.get("rid_$regionId") as? HashMap<String, String>
            if (mapCurrentLatlng != null && !mapCurrentLatlng.containsKey("zoom")) {
                // Writes the default zoom into the looked-up entry only when it has none.
                mapCurrentLatlng.put("zoom", "14")
            }
            // toString turns a missing entry into the text "null". moveCurrentLatlng cannot parse
            // that text, so the camera stays put.
            lat = mapCurrentLatlng?.get("lat").toString()
            lng = mapCurrentLatlng?.get("lng").toString()
            moveCurrentLatlng(mapCurrentLatlng)
        } else {
            // With one section, region "3" and section "5" read "sid_3" and then key "5" inside
            // it, at default zoom 13. A region alone uses "rid_3" at zoom 14. Region 0 falls back
            // to entry "rid_1" at zoom 10.
            if (intRegionid > 0 && intSectionid > 0) {
                val sectionLatlngMap = LATLNG?.get("sid_$regionId") as? HashMap<*, *>
                // sectionid 1-1
                mapCurrentLatlng = sectionLatlngMap?.get(sectionId) as? HashMap<String, String>
                if (mapCurrentLatlng != null && !mapCurrentLatlng.containsKey("zoom")) {
                    mapCurrentLatlng.put("zoom", "13")
                }
            } else if (intRegionid > 0) {
                // regionid 1
                mapCurrentLatlng = LATLNG?.get("rid_$regionId") as? HashMap<String, String>
                if (mapCurrentLatlng != null && !mapCurrentLatlng.containsKey("zoom")) {
                    mapCurrentLatlng.put("zoom", "14")
                }
            } else {
                // regionid 0
                mapCurrentLatlng = LATLNG?.get("rid_1") as? HashMap<String, String>
                if (mapCurrentLatlng != null && !mapCurrentLatlng.containsKey("zoom")) {
                    mapCurrentLatlng.put("zoom", "10")
                }
            }
            lat = mapCurrentLatlng?.get("lat").toString()
            lng = mapCurrentLatlng?.get("lng").toString()
            moveCurrentLatlng(mapCurrentLatlng)
        }
    }

    /**
     * 改變填色方法
     *
     * @param position
     * @param showText
     * @param isDefaultTitle
     */
    private fun setExpandTitle(position: Int, showText: String?, isDefaultTitle: Boolean) {
        // Default titles use the plain message colour and chosen ones the base colour. The tab
        // title is then set and the open dropdown closed.
        if (isDefaultTitle) {
            findViewById<ExpandTabView>(R.id.etv_expand)
                    ?.setselectedTextColor(position, resources.getColor(R.color.dialog_message_text))
        } else {
            findViewById<ExpandTabView>(R.id.etv_expand)
                    ?.setselectedTextColor(position, resources.getColor(R.color.base_color))
        }
        findViewById<ExpandTabView>(R.id.etv_expand)?.setTitle(showText, position)
        findViewById<ExpandTabView>(R.id.etv_expand)?.closeView()
    }

    /**
     * 設定主要地圖
     */
    private fun setUpMap() {
        // Registers the marker, camera and info-window handlers; the camera listener drives all
        // data loading.
        mMap?.uiSettings?.setZoomControlsEnabled(true)
        mMap?.uiSettings?.setCompassEnabled(true)
        mMap?.setOnMarkerClickListener(this)
        mMap?.setInfoWindowAdapter(DetailInfoAdapter())
        mMap?.setOnCameraChangeListener(this)
        // Without fine or coarse location permission, setup stops here. The my-location layer and
        // the info-window click handler stay off, and the loading overlay stays visible.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        mMap?.setMyLocationEnabled(true)
        mMap?.setOnInfoWindowClickListener(this)
        findViewById<LinearLayout>(R.id.body_loading_layout)?.visibility = View.GONE
    }

    /**
     * 顯示detail info
     *
     * @param marker
     */
    private fun showDeatilInfo(marker: Marker?) {
        val inflater = layoutInflater
        // Inflates a fresh copy of the same row layout that the info-window adapter uses.
        val deatil = inflater?.inflate(R.layout.list_item_query_price, null)
        val dialog = Dialog(this, R.style.MapListSheet)
        dialog.setCanceledOnTouchOutside(true)
        // On dismiss, the marker is redrawn with another icon style at the same index. If a camera
        // change cleared the lists in the meantime, indexOf gives -1 and nothing is redrawn.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            val iconGenerator = IconGenerator(this@PriceQueryMapActivity)
            iconGenerator.setStyle(8)
            val options = MarkerOptions()
            val index = markers?.indexOf(marker) as Int
            if (index >= 0 && index <= markers?.size as Int) {
                val map = mData?.get(index)
                options.position(LatLng(map?.get("lat")?.toDouble() as Double, map?.get("lng")?.toDouble() as Double))
                options.title(map?.get("addr"))
                options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(map?.get("totalPrice"))))
                options.anchor(iconGenerator.anchorU, iconGenerator.anchorV)
                // The old marker is removed before its replacement is added, and set keeps the
                // replacement in the slot that still matches mData.
                marker?.remove()
                val marker_replace = mMap?.addMarker(options) as Marker
                markers?.set(index, marker_replace)
            }
        })
        dialog.setContentView(deatil)
        val tv_addr = deatil?.findViewById<TextView>(R.id.tv_item_addr)
        val tv_done_time = deatil?.findViewById<TextView>(R.id.tv_done_time)
        val tv_acreage = deatil?.findViewById<TextView>(R.id.tv_acreage)
        val tv_deal_time = deatil?.findViewById<TextView>(R.id.tv_deal_time)
        val tv_layout = deatil?.findViewById<TextView>(R.id.tv_layout)
        val tv_total_price = deatil?.findViewById<TextView>(R.id.tv_total_price)
        val tv_shape = deatil?.findViewById<TextView>(R.id.tv_shape)
        val tv_unit_price = deatil?.findViewById<TextView>(R.id.tv_unit_price)
        val tv_usage = deatil?.findViewById<TextView>(R.id.tv_usage)
        // The marker passed in is the replacement made by onMarkerClick and is already stored in
        // markers, so its index finds the row to display.
        val index = markers?.indexOf(marker) as Int
        if (index >= 0 && index <= markers?.size as Int) {
            val mapdeatil = mData?.get(index) as HashMap<String, String>
            tv_addr?.text = mapdeatil["addr"]
            tv_done_time?.text = mapdeatil["doneTime"]
            tv_total_price?.text = mapdeatil["totalPrice"]
            tv_unit_price?.text = mapdeatil["unitPrice"]
            tv_deal_time?.text = mapdeatil["dealTime"]
            tv_usage?.text = mapdeatil["usage"]
            tv_layout?.text = mapdeatil["layout"]
            tv_shape?.text = mapdeatil["shape"]
            tv_acreage?.text = mapdeatil["area"]
        }
        dialog.show()
    }

    override fun onCameraChange(position: CameraPosition?) {
        // Reads the southwest and northeast corners of the visible bounds and the new zoom.
        val visibleRegion = mMap?.projection?.visibleRegion
        val latLngBounds = visibleRegion?.latLngBounds
        val la = latLngBounds?.southwest?.latitude
        val lo = latLngBounds?.southwest?.longitude
        val la2 = latLngBounds?.northeast?.latitude
        val lo2 = latLngBounds?.northeast?.longitude
        val zoom = position?.zoom

        // 刷新資訊
        if (markers != null) {
            // Every camera move drops all markers and rows before refetching, so the map shows
            // only deals from the latest request.
            val N = markers!!.size
            for (i in 0 until N) {
                markers?.get(i)?.remove()
            }
            markers?.clear()
            mData?.clear()
        }
        // Example: southwest 24.9,121.4, northeast 25.1,121.6 and zoom 14 give
        // "&l41=24.9&l43=25.1&l42=121.4&l44=121.6&l21=14.0", followed by the filter suffix.
        getData(Urls.URL_PRICE_MAP + "&l41=" + la + "&l43=" + la2 + "&l42=" + lo + "&l44=" + lo2 + "&l21=" + zoom + searchParams)
    }

    override fun onClick(v: View?) {
        // Both header actions start another screen and finish this one. Back goes to the main
        // activity, and the right button goes to the list version of this query.
        when (v?.id) {
            R.id.back_img -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            R.id.bt_right -> {
                startActivity(Intent(this, PriceQueryListActivity::class.java))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The Google checks run before any layout is set. If they fail, onCreate returns with only
        // the check's dialog shown.
        isHasGoogleService = isHasGoogleMap()
        // 判斷使用者是否有安裝google map
        if (!isHasGoogleService) {
            return
        }
        try {
            // An initialisation failure only shows a toast, and setup continues.
            MapsInitializer.initialize(this)
        } catch (ex: Exception) {
            ToastUtil.showBaseToast(this, resources.getString(R.string.less_google_service))
        }
        try {
            setContentView(R.layout.activity_price_map)
            StatusBarSpecial.applyStatusBarStyle(this)
            StatusBarSpecial.applyViewTop(this)
        } catch (ex: Exception) {
            AlertDialog.Builder(this).setMessage(R.string.map_install_googleplay)
                    .setTitle(R.string.dialog_remind2)
                    .setPositiveButton(R.string.sys_btn_text_ok) { dialog, which ->
                        try {
                            finish()
                        } catch (ex: Exception) {
                        }
                    }.show()
            return
        }
        // mContext must be set before initView and initExpandTabView, which pass it on.
        mContext = this
        initView()
        initExpandTabView()
    }

    override fun onDestroy() {
        super.onDestroy()
        headManage?.destroyResource()
        // Empties both lists after releasing the header resources.
        if (mData != null) {
            mData!!.clear()
        }
        if (markers != null) {
            markers!!.clear()
        }
    }

    override fun onInfoWindowClick(marker: Marker?) {
        // Tapping an open info window just closes it.
        marker?.hideInfoWindow()
    }

    override fun onLocationChanged(location: Location) {
        // Centres on the reported fix at zoom 14 and saves that fix as the last location in
        // preferences.
        val lp = CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude))
        // 地圖大小
        val zoom = CameraUpdateFactory.zoomTo(14f)
        mMap?.moveCamera(lp)
        mMap?.animateCamera(zoom)
        PrefUtils.saveLastLocation(this, LatLng(location.latitude, location.longitude))
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        // From Android M on, location permission is checked at run time. Without it, a request is
        // sent with code 2, and setup resumes in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, UserPermissionsUtil.ARRAY_PERMISSION[2]) != PackageManager.PERMISSION_GRANTED) {
                UserPermissionsUtil.requestUserPermissions(this, 2)
            } else {
                // Setup order: re-run the Google checks, show the map, register handlers, centre
                // on the stored lat and lng, get the location manager, then move to the filter
                // region. That last camera change triggers the first data load. mMap is assigned
                // above first so every step can reach it.
                isHasGoogleService = isHasGoogleMap()
                if (!isHasGoogleService) {
                    return
                }
                findViewById<RelativeLayout>(R.id.map_layout)?.visibility = View.VISIBLE
                setUpMap()
                loadLastLocation()
                initLocationMgr()
                parseLatLng()
            }
        } else {
            isHasGoogleService = isHasGoogleMap()
            if (!isHasGoogleService) {
                return
            }
            findViewById<RelativeLayout>(R.id.map_layout)?.visibility = View.VISIBLE
            setUpMap()
            loadLastLocation()
            initLocationMgr()
            parseLatLng()
        }
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // The clicked marker is replaced by a copy with another icon style at the same index, and
        // the detail dialog opens for the copy. Returning true consumes the click, so the map
        // neither moves the camera nor opens its own info window. A marker not in the list gives
        // -1, and only the true return happens.
        val iconGenerator = IconGenerator(this)
        iconGenerator.setStyle(7)
        val options = MarkerOptions()
        val index = markers?.indexOf(marker) as Int
        var marker_replace: Marker? = null
        if (index >= 0 && index <= markers?.size as Int) {
            val map = mData?.get(index)
            options.position(LatLng(map?.get("lat")?.toDouble() as Double, map?.get("lng")?.toDouble() as Double))
            options.title(map?.get("addr"))
            options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(map?.get("totalPrice"))))
            options.anchor(iconGenerator.anchorU, iconGenerator.anchorV)

            // remove marker
            marker?.remove()
            // reset marker
            marker_replace = mMap?.addMarker(options) as Marker
            markers?.set(index, marker_replace)
            showDeatilInfo(marker_replace)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        if (!isHasGoogleService) {
            return
        }
        // Location updates are removed only when a location permission is held; without one the
        // method returns.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        mLocationManager?.removeUpdates(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. A denied or empty result closes the activity, whatever
        // the request code.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                2 -> {
                    // Same setup sequence as onMapReady; mMap was already set there before the
                    // request was sent.
                    isHasGoogleService = isHasGoogleMap()
                    if (!isHasGoogleService) {
                        return
                    }
                    findViewById<RelativeLayout>(R.id.map_layout)?.visibility = View.VISIBLE
                    setUpMap()
                    loadLastLocation()
                    initLocationMgr()
                    parseLatLng()
                }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        } else {
            finish()
        }
    }

    // The remaining LocationListener callbacks are left empty.
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}

    private inner class DetailInfoAdapter : GoogleMap.InfoWindowAdapter {
        /**
         * One inflated view is reused for every marker, and render overwrites its fields each
         * time.
         */
        private val infoWindow: View? = layoutInflater
                .inflate(R.layout.list_item_query_price, null)

        private fun render(map: Map<String, String>) {
            val tv_addr = infoWindow?.findViewById<TextView>(R.id.tv_item_addr)
            val tv_done_time = infoWindow?.findViewById<TextView>(R.id.tv_done_time)
            val tv_acreage = infoWindow?.findViewById<TextView>(R.id.tv_acreage)
            val tv_deal_time = infoWindow?.findViewById<TextView>(R.id.tv_deal_time)
            val tv_layout = infoWindow?.findViewById<TextView>(R.id.tv_layout)
            val tv_total_price = infoWindow?.findViewById<TextView>(R.id.tv_total_price)
            val tv_shape = infoWindow?.findViewById<TextView>(R.id.tv_shape)
            val tv_unit_price = infoWindow?.findViewById<TextView>(R.id.tv_unit_price)
            val tv_usage = infoWindow?.findViewById<TextView>(R.id.tv_usage)
            tv_addr?.text = map["addr"]
            tv_done_time?.text = map["doneTime"]
            tv_total_price?.text = map["totalPrice"]
            tv_unit_price?.text = map["unitPrice"]
            tv_deal_time?.text = map["dealTime"]
            tv_usage?.text = map["usage"]
            tv_layout?.text = map["layout"]
            tv_shape?.text = map["shape"]
            tv_acreage?.text = map["area"]
        }

        /**
         * Fills the view from the marker's row when its index passes the range check below.
         * Otherwise it returns the view still showing its last contents.
         */
        override fun getInfoContents(marker: Marker): View? {
            val index = markers?.indexOf(marker) as Int
            if (index > 0 && index < mData?.size as Int) {
                val map = mData?.get(index) as Map<String, String>
                render(map)
            }
            return infoWindow
        }

        /**
         * A non-null return here makes the map use this view as the whole window, so
         * getInfoContents is not called.
         */
        override fun getInfoWindow(marker: Marker): View? {
            val index = markers?.indexOf(marker) as Int
            if (index > 0 && index < mData?.size as Int) {
                val map = mData?.get(index) as Map<String, String>
                render(map)
            }
            return infoWindow
        }

    }

    // Display names for the kind filter. Position i pairs with KIND_KEY_ARRAY[i], and that key is
    // sent as kind.
    private val KIND_NAME_ARRAY = arrayOf("不限",
            "住家",
            "套房",
            "店面",
            "辦公",
            "農舍",
            "工廠",
            "廠辦",
            "倉庫",
            "土地",
            "車位")
    // Keys are sent as strings; "0", paired with 不限, means no restriction.
    private val KIND_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10")
    private val LAYOUT_NAME_ARRAY = arrayOf("不限"
            , "1房"
            , "2房"
            , "3房"
            , "4房"
            , "5房以上")
    // Room-count keys, sent as the room parameter.
    private val LAYOUT_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5")
    private val SHAPE_NAME_ARRAY = arrayOf("不限"
            , "公寓"
            , "電梯大樓"
            , "透天厝"
            , "華廈"
            , "其他")
    // Building-shape keys, sent as the shape parameter.
    private val SHAPE_KEY_ARRAY = arrayOf("0", "1", "2", "3", "4", "5")
    // Filter state read by loadData and parseLatLng, where "0" means not chosen. sectionId may
    // hold several ids joined by commas.
    private var regionId = "0"// 區域
    private var sectionId = "0"// 區段
    private var kind = "0"// 類型
    private var layout = "0" // 格局
    private var shape = "0" // 型態
    private var keyword = ""
    // Camera target for loadLastLocation and moveCurrentLatlng. parseLatLng overwrites both fields
    // with the looked-up entry's values.
    private var lat = "25.0910750000"
    private var lng = "121.5598345000"
}
