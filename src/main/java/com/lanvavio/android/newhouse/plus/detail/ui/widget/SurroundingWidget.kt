/*
 * Fills the surrounding-area section of a new-house detail screen: a small map, the building name
 * and reception address, and up to two entries each for education, life and traffic facilities.
 * The constructor asks the MySupportMapFragment with id map for its GoogleMap, which arrives later
 * through onMapReady. setData may run before or after that, because loadMap stores the coordinates
 * in mMapLat/mMapLng and onMapReady replays them. Taps open MapAndRimActivity or the Google Maps
 * app for the reception coordinates, the latter starting from the position given to setLocation.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lanvavio.android.community.util.MapUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.ui.MapAndRimActivity
import com.lanvavio.android.house591.view.MySupportMapFragment
import com.lanvavio.android.newhouse.plus.detail.bean.Facility
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetailMap
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.lanvavio.lib_base.utils.SafeUtil
import com.android.util.TextUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import org.greenrobot.eventbus.EventBus

/**
 * context must be a FragmentActivity, because init casts it to one to reach the fragment manager;
 * any other Activity subclass throws ClassCastException at construction.
 */
class SurroundingWidget(
    var context: Activity,
    var rootView: View
) : OnMapReadyCallback {
    /**
     * Null until onMapReady runs; every use goes through ?., so map calls made before then have no
     * effect.
     */
    private var mMap: GoogleMap? = null
    /**
     * Current position as strings, written only by setLocation; they start empty, so a direct_map
     * tap before setLocation sends an empty start coordinate pair.
     */
    private var mCurrentLat = ""
    private var mCurrentLng = ""
    /**
     * Last coordinates passed to loadMap, kept so onMapReady can move the camera once the map
     * exists.
     */
    private var mMapLat = ""
    private var mMapLng = ""

    init {
        // If no fragment has id map, the nullable cast yields null, getMapAsync is never called
        // and mMap stays null for the widget's lifetime.
        val fm = (context as FragmentActivity).supportFragmentManager
        (fm.findFragmentById(R.id.map) as MySupportMapFragment?)?.getMapAsync(this)
    }

    /**
     * The coordinates are recorded before parsing, so they are kept for the replay in onMapReady
     * even when the map is still null or the camera update fails.
     */
    private fun loadMap(newLat: String, newLng: String) {
        mMapLat = newLat
        mMapLng = newLng
        // Any exception while building or applying the camera update is dropped, leaving the
        // camera where it was.
        try {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(SafeUtil.stringToDouble(newLat), SafeUtil.stringToDouble(newLng)),
                15F
            )
            // This does nothing when the map is not ready yet. The camera is re-applied later
            // when onMapReady fires.
            mMap?.moveCamera(cameraUpdate)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Called once from onMapReady. The permission check guards the my-location setter, which
     * throws SecurityException when neither location permission is granted.
     */
    private fun setUpMapIfNeeded() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap?.isMyLocationEnabled = false
        }

        //隱藏預設+-號
        mMap?.uiSettings?.isZoomControlsEnabled = false

        //設置放大縮小為true
        mMap?.uiSettings?.isZoomGesturesEnabled = true
        //關閉地圖旋轉
        mMap?.uiSettings?.isRotateGesturesEnabled = false
    }

    private fun toMapAndRimActivity(ra: String, ro: String) {
        DataPushUtil.click(context, "地址")
        try {
            if (!TextUtil.isNull(ra) && !TextUtil.isNull(ro)) {
                val bundle2 = Bundle()
                bundle2.putDouble("lat", ra.toDouble())
                bundle2.putDouble("lng", ro.toDouble())
                val mapIntent = Intent()
                mapIntent.setClass(context, MapAndRimActivity::class.java)
                mapIntent.putExtras(bundle2)
                context.startActivity(mapIntent)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The map arrives asynchronously, so mMap stays null until this runs. Every earlier mMap?.
     * call is silently skipped; a camera position from setData is applied here if data comes first.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // Assigned first, because setUpMapIfNeeded and loadMap both act only through mMap.
        mMap = googleMap
        mMap?.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                context,
                R.raw.style_hide_poi_json
            )
        )
        setUpMapIfNeeded()
        // The replay runs when either coordinate string is non-empty, so a single stored value
        // still moves the camera, with the other converted by SafeUtil.stringToDouble.
        if (!TextUtil.isNull(mMapLat) || !TextUtil.isNull(mMapLng)) {
            loadMap(mMapLat, mMapLng)
        }
    }

    /**
     * All binding runs inside one try: an exception stops it at that point, views bound earlier
     * keep their new values, later ones stay unchanged, and the catch block shows a dialog.
     */
    fun setData(b: NewHousePlusDetailMap) {
        try {
            // Runs first so the map coordinates are stored even if later binding throws.
            loadMap(b.housing.map.lat, b.housing.map.lng)
            val address: TextView = rootView.find(R.id.surround_address)
            val title: TextView = rootView.find(R.id.surroundingMapTitle)
            title.text = b.housing.build_name ?: ""
            address.text = "接待會館：${b.housing.reception_address}"
            // Map taps use the reception_map coordinates, not the housing.map pair that centres
            // the preview.
            rootView.find<View>(R.id.mapLayout).click {
                toMapAndRimActivity(
                    b.housing.reception_map.lat, b.housing.reception_map.lng
                )
            }
            rootView.find<View>(R.id.mapLayout).click {
                toMapAndRimActivity(
                    b.housing.reception_map.lat, b.housing.reception_map.lng
                )
            }
            // The EventBus post and click log happen before the URI is built, so both occur even
            // if the launch fails.
            rootView.find<View>(R.id.direct_map).click {
                EventBus.getDefault().post(NewHousePlusEvent("address"))
                DataPushUtil.click(context, "地址")
                try {
                    if (mCurrentLat == null) {
                        mCurrentLat = "0"
                    }
                    if (mCurrentLng == null) {
                        mCurrentLng = "0"
                    }
                    // The start point is the setLocation position and the destination is the
                    // reception coordinates; setLocation(25.0, 121.5) gives saddr=25.0,121.5.
                    val uri = Uri.parse(
                        "http://ditu.google.cn/maps?f=d&source=s_d" +
                                "&saddr=" + mCurrentLat + "," + mCurrentLng +
                                "&daddr=" + b.housing.reception_map.lat + "," + b.housing.reception_map.lng + "&hl=zh"
                    )
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    it.addFlags(0)
                    // Pinning the component means startActivity throws ActivityNotFoundException
                    // when that app is absent; the catch below swallows it, so the tap then does
                    // nothing visible.
                    it.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                    context.startActivity(it)
                } catch (e: java.lang.Exception) {
                }
            }

            // Each facility list controls its own block: the block and its divider line are hidden
            // when the list is null or empty.
            val mapFacilityMark: Facility = b.facility

            //學校
            val eduLayout: LinearLayout = rootView.find(R.id.eduLayout)
            val eduFirstItemTitle: TextView = rootView.find(R.id.eduFirstItemTitle)
            val eduFirstItemContent: TextView = rootView.find(R.id.eduFirstItemContent)
            val eduSecondItemTitle: TextView = rootView.find(R.id.eduSecondItemTitle)
            val eduSecondItemContent: TextView = rootView.find(R.id.eduSecondItemContent)

            eduLayout.visibility =
                if (mapFacilityMark.education.isNullOrEmpty()) View.GONE else View.VISIBLE
            rootView.find<View>(R.id.eduLine).visibility =
                if (mapFacilityMark.education.isNullOrEmpty()) View.GONE else View.VISIBLE

            // At most two entries are shown. With one entry the second row keeps whatever text it
            // already had, from the layout or an earlier setData call.
            if (!mapFacilityMark.education.isNullOrEmpty()) {
                eduFirstItemTitle.text = mapFacilityMark.education[0].name ?: ""
                eduFirstItemContent.text = mapFacilityMark.education[0].distance_text ?: ""
                if (mapFacilityMark.education.size > 1) {
                    eduSecondItemTitle.text = mapFacilityMark.education[1].name ?: ""
                    eduSecondItemContent.text = mapFacilityMark.education[1].distance_text ?: ""
                }
            }

            //生活機能
            val lifeLayout: LinearLayout = rootView.find(R.id.lifeLayout)
            // Same visibility rule as education, applied to the life block and lifeLine.
            lifeLayout.visibility =
                if (mapFacilityMark.life.isNullOrEmpty()) View.GONE else View.VISIBLE
            rootView.find<View>(R.id.lifeLine).visibility =
                if (mapFacilityMark.life.isNullOrEmpty()) View.GONE else View.VISIBLE

            val lifeFirstItemTitle: TextView = rootView.find(R.id.lifeFirstItemTitle)
            val lifeFirstItemContent: TextView = rootView.find(R.id.lifeFirstItemContent)
            val lifeSecondItemTitle: TextView = rootView.find(R.id.lifeSecondItemTitle)
            val lifeSecondItemContent: TextView = rootView.find(R.id.lifeSecondItemContent)

            // Filled like education: first entry always, second only when the list has more than
            // one item.
            if (!mapFacilityMark.life.isNullOrEmpty()) {
                lifeFirstItemTitle.text = mapFacilityMark.life[0].name ?: ""
                lifeFirstItemContent.text = mapFacilityMark.life[0].distance_text ?: ""
                if (mapFacilityMark.life.size > 1) {
                    lifeSecondItemTitle.text = mapFacilityMark.life[1].name ?: ""
                    lifeSecondItemContent.text = mapFacilityMark.life[1].distance_text ?: ""
                }
            }

            //交通
            val trafficLayout: LinearLayout = rootView.find(R.id.trafficLayout)
            trafficLayout.visibility =
                if (mapFacilityMark.traffic.isNullOrEmpty()) View.GONE else View.VISIBLE
            rootView.find<View>(R.id.trafficLine).visibility =
                if (mapFacilityMark.traffic.isNullOrEmpty()) View.GONE else View.VISIBLE

            val trafficFirstItemIcon: ImageView = rootView.find(R.id.trafficFirstItemIcon)
            val trafficFirstItemTitle: TextView = rootView.find(R.id.trafficFirstItemTitle)
            val trafficFirstItemContent: TextView =
                rootView.find(R.id.trafficFirstItemContent)

            val trafficSecondItemIcon: ImageView = rootView.find(R.id.trafficSecondItemIcon)
            val trafficSecondItemTitle: TextView =
                rootView.find(R.id.trafficSecondItemTitle)
            val trafficSecondItemContent: TextView =
                rootView.find(R.id.trafficSecondItemContent)

            // The traffic block follows the same two-entry rule and also sets an icon per entry.
            if (!mapFacilityMark.traffic.isNullOrEmpty()) {
                trafficFirstItemTitle.text = mapFacilityMark.traffic[0].name ?: ""
                trafficFirstItemContent.text = mapFacilityMark.traffic[0].distance_text ?: ""

                // subway_station and train_station share ic_rent_subway, bus_station uses
                // ic_rent_bus; any other sub_type leaves the icon background unchanged.
                if (mapFacilityMark.traffic[0].sub_type == "subway_station") {
                    trafficFirstItemIcon?.setBackgroundResource(R.drawable.ic_rent_subway)
                } else if (mapFacilityMark.traffic[0].sub_type == "bus_station") {
                    trafficFirstItemIcon?.setBackgroundResource(R.drawable.ic_rent_bus)
                } else if (mapFacilityMark.traffic[0].sub_type == "train_station") {
                    trafficFirstItemIcon?.setBackgroundResource(R.drawable.ic_rent_subway)
                }

                // The second entry uses the same sub_type mapping for its own icon.
                if (mapFacilityMark.traffic.size > 1) {
                    trafficSecondItemTitle.text = mapFacilityMark.traffic[1].name ?: ""
                    trafficSecondItemContent.text = mapFacilityMark.traffic[1].distance_text ?: ""
                    if (mapFacilityMark.traffic[1].sub_type == "subway_station") {
                        trafficSecondItemIcon?.setBackgroundResource(R.drawable.ic_rent_subway)
                    } else if (mapFacilityMark.traffic[1].sub_type == "bus_station") {
                        trafficSecondItemIcon?.setBackgroundResource(R.drawable.ic_rent_bus)
                    } else if (mapFacilityMark.traffic[1].sub_type == "train_station") {
                        trafficSecondItemIcon?.setBackgroundResource(R.drawable.ic_rent_subway)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            // Reached for any exception raised during binding, including a missing view id or a
            // null field on b.
            Log.d("Exception", ex.stackTrace.toString())
            MapUtil.showInstallMapDialog(context)
        }
    }

    /**
     * Stored as Double.toString text, e.g. 25.033 becomes "25.033". The direct_map handler reads
     * these at tap time, so calling this after setData still affects later taps.
     */
    fun setLocation(latitude: Double, longitude: Double) {
        mCurrentLat = latitude.toString()
        mCurrentLng = longitude.toString()
    }
}
