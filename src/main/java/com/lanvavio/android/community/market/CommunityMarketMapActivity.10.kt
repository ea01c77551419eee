/*
 * Shows community markers on a Google map with a swipeable card banner below it, and keeps the two
 * in step. initView wires the buttons, fills the PK count badge, requests the map and links banner
 * page changes to markers through shared indexes into dataList. All camera moves go through
 * moveToLatlng, which does nothing while mMap is null. parseLocality reads a geocoding response,
 * caches a place name with the user's coordinates, and then always calls initLocation(true).
 * removeMarker takes markers from both lists off the map.
 */
package com.lanvavio.android.community.market

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.util.MapUtil
import com.lanvavio.android.community.view.ThreeListFilterViewByMarket
import com.lanvavio.android.community.widget.CommunityMarketMapWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.view.CirclePoint
import com.lanvavio.android.house591.view.MySupportMapFragment
import com.lanvavio.android.house591.view.ScalePageTransformer
import com.lanvavio.android.house591.view.TouchableWrapper
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.lib_base.util.ScreenUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.stx.xhb.androidx.XBanner
import kotlin.jvm.JvmField
import org.json.JSONArray
import org.json.JSONObject

@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, TouchableWrapper.UpdateMapAfterUserInterection, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {


    private var mMap: GoogleMap? = null
    private var mapWidget: CommunityMarketMapWidget? = null
    /**
     * User coordinates that parseLocality caches as strings next to the place name it finds.
     */
    private var userLat: Double = 0.0
    private var userLng: Double = 0.0
    private var pkdbHelper: CommunityPKDBHelper? = null
    /**
     * Zoom used when centering on a region's lat/lng, both in mockClickMarkerCity with tag 0 and
     * in moveToTaipei.
     */
    private val ZOOM_SECTION: Float
    /**
     * Zoom used when centering on a section's gather_lat/gather_lng in mockClickMarkerCity with
     * tag 1.
     */
    private val ZOOM_SHOP: Float
    /**
     * Banner page N shows entry N, so this order must match the banner pages; entries also hold
     * the map markers that removeMarker takes off the map.
     */
    private var dataList: ArrayList<CommunityMapBean>? = null
    /**
     * Only its markers are used in the code shown, and removeMarker clears them from the map
     * together with dataList's markers.
     */
    private var subWayList: ArrayList<CommunityMapBean>? = null
    private var cityFilterView: ThreeListFilterViewByMarket? = null
    /**
     * When true, moveToTaipei does nothing, so the location from search is not replaced by the
     * default city.
     */
    private var isFromSearch: Boolean = false

    /**
     * Filled by ARouter injection from the route extra "regionid"; mockClickMarkerCity with tag 0
     * matches it against each entry's regionid.
     */
    @Autowired(name = "regionid")
    @JvmField
    var regionId: String = ""

    /**
     * Route extra "sectionid"; mockClickMarkerCity with tag 1 matches it against each entry's
     * sectionid.
     */
    @Autowired(name = "sectionid")
    @JvmField
    var sectionId: String = ""

    /**
     * Passed unchanged to the widget for both banner cards and the bottom sheet.
     */
    @Autowired(name = "from")
    @JvmField
    var from: String = ""

    /**
     * Only forwarded to getSheetData when a banner page is selected.
     */
    @Autowired(name = "new")
    @JvmField
    var newTag: String = ""

    @Autowired(name = "scroll_type")
    @JvmField
    var scroll_type: String = ""

    @Autowired(name = "position_name")
    @JvmField
    var position_name: String = ""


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

}
