/*
 * Finds the device's city and offers to make it the app's current city. Any of the three entry
 * points (`handleLocation`, `checkLocation`, `onRequestPermissionsResult`) can start a location
 * fix through `initLocation`. The fix's coordinates go to a geocode request, and `parseLocality`
 * turns the reply into `city_name` and `city_code`. Those two fields are the shared state read by
 * `handleFirstEnter`, `handleNotFirstEntity` and `saveData`. The instance registers with EventBus
 * when built, so `onRelease` must be called to unregister it and release `locationUtil`.
 */
package com.lanvavio.android.house591.widget

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.event.CityEvent
import com.lanvavio.android.house591.event.CityNotifyEvent
import com.lanvavio.android.house591.event.UpdateCityEvent
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.tool.HouseHelper
import com.lanvavio.android.house591.ui.ChooseCityActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.CityUtils
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.log.ALog
import com.android.util.SharedPreferencesUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * `isFirstEntity` picks the flow after a fix: a switch dialog when true, a `CityNotifyEvent` when
 * false. It is also passed to `ChooseCityActivity` as "isForceChoose".
 */
class LocationWidget(private val isFirstEntity: Boolean, private val context: Activity) {
    /**
     * `saveToPref` writes the region filter once for each of these channel ids.
     */
    private val mChannelIds: Array<String> = arrayOf("1", "2", "6", "8")
    private val locationUtil: LocationUtil = LocationUtil(context)
    /**
     * Filled only by `parseLocality`, which clears it first, so it is empty until a reply yields a
     * region name.
     */
    private var city_name: String = ""
    /**
     * Stays empty when `city_name` matches no map in `mData`, even if a name was found.
     */
    private var city_code: String = ""
    /**
     * Holds the last fix as a "lat,lng" string.
     */
    private val spLatlng: SharedPreferencesUtil = SharedPreferencesUtil("latlng", this.context)
    /**
     * Its "saveLocation" flag is set true only when the located city has a code and equals the
     * saved last city.
     */
    private val spLocation: SharedPreferencesUtil =
        SharedPreferencesUtil("saveLocation", this.context)
    private val mPrefs: SharedPreferencesUtils = SharedPreferencesUtils(this.context, "house591")
    /**
     * Each map carries an "id" entry plus the values that city names are matched against; the list
     * may be null.
     */
    private val mData: List<Map<String, String>>? = CityUtils.getCitesAndTags(this.context)

    /**
     * The `isRegistered` check matters because EventBus throws if the same subscriber registers
     * twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * With a name but no code, dialog A5 leads straight to manual choice. Otherwise dialog A1
     * returns a flag: 1 saves the located city, 0 opens manual choice, and any other value does
     * nothing.
     */
    private fun handleFirstEnter() {
        if (TextUtils.isEmpty(city_code)) {
            LocationDialogManager.getInstance().showDialogA5(context) {
                val intent = Intent(context, ChooseCityActivity::class.java)
                intent.putExtra("isForceChoose", isFirstEntity)
                intent.putExtra("isDialogEnter", true)
                context.startActivity(intent)
            }
        } else {
            NewGaUtils.doSendEvent(
                context, "定位功能", "首頁定位切換彈窗", "請求切換次數"
            )
            LocationDialogManager.getInstance()
                .showDialogA1(context, city_name) { flag ->
                    when (flag) {
                        1 -> {
                            ALog.v("snamon", "定位OK了，去刷新数据吧 ~~")
                            saveData()
                            NewGaUtils.doSendEvent(
                                context,
                                "定位功能",
                                "首頁定位切換彈窗",
                                "統一切換次數"
                            )
                        }

                        0 -> {
                            val intent = Intent(context, ChooseCityActivity::class.java)
                            intent.putExtra("isForceChoose", isFirstEntity)
                            intent.putExtra("isDialogEnter", true)
                            context.startActivity(intent)
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Compares the located name with the saved last city's "name". Example: last city A and
     * located city B with a code; if "is_close_tip" is "0", this posts `CityNotifyEvent("1", B)`,
     * and if it is "1", it posts `CityNotifyEvent("0", A)`.
     */
    private fun handleNotFirstEntity() {
        val lastCity = PrefUtils.getLastCity(context)
        val closeTip = mPrefs.get("is_close_tip", "0")
        if (lastCity["name"] != city_name) {
            if (TextUtils.isEmpty(city_code)) {         //选择地区定位到非台湾地址,不做任何操作
                ALog.v("snamon", "定位到了非台湾地址，不用做任何操作~")
                return
            }
            if (closeTip == "1") {
                ALog.v("snamon", "is_close_tip = $closeTip , 之前有关闭过操作")
                EventBus.getDefault()
                    .post(CityNotifyEvent("0", lastCity["name"]))
            } else {
                ALog.v(
                    "snamon",
                    "is_close_tip = $closeTip , 之前没有关闭过操作或在chooseCity做过选择"
                )
                EventBus.getDefault().post(CityNotifyEvent("1", city_name))
            }
        } else {
            ALog.v("snamon", "当前定位与之前保存的相符合，不用做任何操作~")
        }
    }


    /**
     * On a fix, this caches the coordinates, requests a geocode and routes on the parsed result.
     * On failure, it clears the cached market values and shows dialog A3.
     */
    private fun initLocation() {
        locationUtil.setRequestingLocationUpdates(true)
        locationUtil.setOnGoogleLocationListener(object : LocationUtil.OnLocationListener {
            override fun onSuccess(location: Location) {
                val lat = location.latitude
                val lng = location.longitude
                // Example: latitude 25.03 and longitude 121.56 give "25.03,121.56", which is also
                // sent as the query parameter.
                spLatlng.setString("latlng", "$lat,$lng")
                val latlng = "$lat,$lng"
                val acache = ACache.get(context)
                acache.put("market_lat", "" + lat)
                acache.put("market_lng", "" + lng)
                val get_url = Urls.URL_GET_GOOGLE_GEOCODE + "&query=" + latlng + "&type=1"
                HttpHelper.postUrlCommon(
                    context,
                    get_url,
                    null,
                    object : CommonResultCallBack() {
                        override fun onSuccess(jsonStr: String) {
                            parseLocality(jsonStr)
                            // An empty name covers a rejected reply, a JSON error and a reply with
                            // no admin-area component; all of them fall to dialog A3.
                            if (!TextUtils.isEmpty(city_name)) {
                                if (isFirstEntity) {

                                    handleFirstEnter()
                                } else {
                                    handleNotFirstEntity()
                                }
                            } else {
                                LocationDialogManager.getInstance()
                                    .showDialogA3(context) {
                                        val intent =
                                            Intent(
                                                context,
                                                ChooseCityActivity::class.java
                                            )
                                        intent.putExtra("isForceChoose", isFirstEntity)
                                        intent.putExtra("isDialogEnter", true)
                                        context.startActivity(intent)
                                    }
                            }
                        }
                    })
                // This runs right after the request is issued, not in its callback, so updates
                // stop before the geocode reply arrives.
                locationUtil.stopLocationUpdates()
            }

            override fun onFail() {
                val acache = ACache.get(context)
                acache.put("market_name", "")
                acache.put("market_lat", "")
                acache.put("market_lng", "")
                LocationDialogManager.getInstance().showDialogA3(context) {
                    val intent = Intent(context, ChooseCityActivity::class.java)
                    intent.putExtra("isForceChoose", isFirstEntity)
                    intent.putExtra("isDialogEnter", true)
                    context.startActivity(intent)
                }
            }
        })
        locationUtil.startLocationUpdatesWithoutGpsPermission()
    }

    /**
     * Only the first entry of each component's "types" is checked. Level 1 and level 2 both assign
     * `city_name`, so the last matching component in the array wins. Example: components
     * [locality, level_2 "X", level_1 "Y"] give "Y".
     */
    private fun parseLocality(jsonStr: String) {
        city_name = ""
        city_code = ""
        try {
            val obj = JSONObject(jsonStr)
            val status = obj.getString("status")
            val dataArray = JSONAnalyze.getJSONArray(obj, "data")
            // Only a status of "1" with at least one geocode result is parsed; any other reply
            // clears the saveLocation flag and leaves city_name empty.
            if (!TextUtils.isEmpty(status) && (status == "1") && dataArray != null && dataArray.length() > 0) {
                val components = JSONAnalyze.getJSONArray(
                    JSONAnalyze.getJSONObject(dataArray, 0),
                    "address_components"
                )
                val sum = components.length()
                for (i in 0 until sum) {
                    val component = components.getJSONObject(i)
                    val typeArray = component.getJSONArray("types")
                    val type = typeArray.getString(0)
                    if ("administrative_area_level_1" == type) {
                        city_name = component.getString("long_name")
                    } else if ("administrative_area_level_2" == type) {
                        city_name = component.getString("long_name")
                    }
                }
                if (TextUtils.isEmpty(city_name)) {
                    // fall back to the second geocode result
                    val geoCodeArray = JSONAnalyze.getJSONArray(
                        JSONAnalyze.getJSONObject(dataArray, 1),
                        "address_components"
                    )
                    // The second result is scanned with the same rule as the first.
                    if (geoCodeArray != null && geoCodeArray.length() > 0) {
                        val size = geoCodeArray.length()
                        for (i in 0 until size) {
                            val component = geoCodeArray.getJSONObject(i)
                            val typeArray = component.getJSONArray("types")
                            val type = typeArray.getString(0)
                            if ("administrative_area_level_1" == type) {
                                city_name = component.getString("long_name")
                            } else if ("administrative_area_level_2" == type) {
                                city_name = component.getString("long_name")
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(city_name)) {
                    spLocation.setBoolean("saveLocation", false)
                }
            } else {
                spLocation.setBoolean("saveLocation", false)
            }
            // "market_name" is written even when the name is empty, which overwrites any earlier
            // cached name.
            val acache = ACache.get(context)
            acache.put("market_name", city_name)
            // A map matches when any of its values equals the name, not only a name key. If
            // several maps match, the last one's "id" is kept.
            if (mData != null) {
                for (i in mData.indices) {
                    val map = mData[i]
                    if (map.containsValue(city_name)) {
                        // This guard stops an empty name from matching maps that contain an empty
                        // value.
                        if ("" != city_name) {
                            city_code = map["id"] ?: ""
                            if (PrefUtils.getLastCity(context)["name"] == city_name) {
                                spLocation.setBoolean("saveLocation", true)
                            }
                        }
                    }
                }
            }
            // Makes the flag end false whenever the name or the code is empty; the true set above
            // only happens when both are present.
            if (TextUtils.isEmpty(city_name) || TextUtils.isEmpty(
                    city_code
                )
            ) {
                spLocation.setBoolean("saveLocation", false)
            }
            // "market_cityid" keeps its previous value when no code was found.
            if (!TextUtils.isEmpty(city_code)) {
                acache.put("market_cityid", city_code)
            }
        } catch (e: JSONException) {
            ALog.v("snamon", "parseLocality error: " + e.message)
            city_name = ""
            city_code = ""
            spLocation.setBoolean("saveLocation", false)
        }
    }

    /**
     * Uses whatever `city_name` and `city_code` the last parse left. The region is written to
     * every channel first, then the matching city map becomes the last city; if no map has that
     * id, the last city is unchanged. It then posts `CityEvent` with type 4 and sets the main tab
     * to "home".
     */
    private fun saveData() {
        ALog.v("snamon", "保存数据：当前城市-> $city_name , 城市code -> $city_code")
        val houseHelper = HouseHelper(context)
        saveToPref(houseHelper, city_name, city_code)
        // `mData` must be non-null here, or `!!` throws.
        for (i in mData!!.indices) {
            val map = mData[i]
            if (map["id"] == city_code) {
                PrefUtils.saveLastCity(context, map)
                break
            }
        }
        // This applies to whatever channel the helper is on after the `saveToPref` loop.
        houseHelper.setFilter("region_id", city_code, city_name)
        EventBus.getDefault().post(CityEvent(city_name, city_code, 4))
        mPrefs.set("main_current_tab", "home")
        mPrefs.save()
    }

    private fun saveToPref(houseHelper: HouseHelper, regionName: String, regionId: String) {
        for (aChannel in mChannelIds) {
            houseHelper.setChannelId(aChannel)
            houseHelper.setFilter("region_id", regionId, regionName)
            // For every channel, the section filter is reset to "0" along with the region.
            houseHelper.setFilter("section_id", "0", "不限")
        }
    }

    /**
     * Flag 0 opens manual city choice; any other flag opens the GPS settings and logs a
     * permission-enable event.
     */
    private fun showDialogA2() {
        NewGaUtils.doSendEvent(
            context, "定位功能", "首頁定位權限彈窗", "權限請求次數"
        )
        LocationDialogManager.getInstance()
            .showDialogA2(context) { flag ->
                if (flag == 0) {
                    Intent(context, ChooseCityActivity::class.java).apply {
                        putExtra("isForceChoose", isFirstEntity)
                        putExtra("isDialogEnter", true)
                        context.startActivity(this)
                    }
                } else {
                    AppUtil.jumpGpsSetting(context)
                    NewGaUtils.doSendEvent(
                        context, "定位功能", "首頁定位權限彈窗", "權限開啟次數"
                    )
                }
            }
    }


    /**
     * Unlike `handleLocation`, this checks permission only through `LocationManagerUtil`, and a
     * missing permission leads to dialog A3 instead of staying silent.
     */
    fun checkLocation() {
        ALog.v("snamon", "checkLocation")
        if (LocationManagerUtil.checkLocationGranted(context)) {
            ALog.v("snamon", "有权限了")
            initLocation()
        } else {
            ALog.v("snamon", "沒有權限，跳A3彈窗")
            LocationDialogManager.getInstance().showDialogA3(context) {
                val intent = Intent(context, ChooseCityActivity::class.java)
                intent.putExtra("isForceChoose", isFirstEntity)
                intent.putExtra("isDialogEnter", true)
                context.startActivity(intent)
            }
        }
    }

    fun handleLocation() {
        // Below Android M, permissions are granted at install, so the fix starts without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFirstEntity) {
                // On first entry, only the permission at index 2 of `ARRAY_PERMISSION` is checked,
                // and nothing happens when it is missing.
                if (ContextCompat.checkSelfPermission(
                        context,
                        UserPermissionsUtil.ARRAY_PERMISSION[2]
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    initLocation()
                }
            } else {
                if (LocationManagerUtil.checkLocationGranted(context)) {
                    initLocation()
                } else {
                    ALog.v("snamon", "非首次進入，無權限，保持現狀")
                }
            }
        } else {
            initLocation()
        }
    }

    /**
     * Releases `locationUtil` and unregisters from EventBus; the instance gets no
     * `UpdateCityEvent` after this.
     */
    fun onRelease() {
        locationUtil.onRelease()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Takes a single grant result. On denial, the saved last city's name, lat and lng become the
     * cached market values before dialog A2 is shown.
     */
    fun onRequestPermissionsResult(grantResult: Int) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) { //允许
            ALog.v("snamon", "定位授權成功了~~")
            initLocation()
        } else { //禁止
            ALog.v("snamon", "这是定位权限 ")
            val acache = ACache.get(context)
            acache.put("market_name", PrefUtils.getLastCity(context)["name"])
            acache.put("market_lat", PrefUtils.getLastCity(context)["lat"])
            acache.put("market_lng", PrefUtils.getLastCity(context)["lng"])
            showDialogA2()
        }
    }

    /**
     * EventBus runs BACKGROUND handlers on a background thread when the event is posted from the
     * main thread, and on the posting thread otherwise. `saveData` therefore writes prefs and
     * posts `CityEvent` off the main thread, using the last parsed city.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onUpdateCityEvent(event: UpdateCityEvent) {
        saveData()
    }
}
