/*
 * Shows a hint popup under showView when the city found from the device's location differs from
 * the last saved city. handleLocationRemark starts location updates only when permission is
 * already granted. On a fix, the coordinates are POSTed to a geocode URL, and parseLocality takes
 * a county or city name from the reply. It matches that name against CityUtils' city list and
 * compares the match's id with PrefUtils' last city, opening the popup if they differ. city_name
 * and city_code are instance fields and are never reset, so values from an earlier fix carry over.
 * Failures only log.
 */
package com.lanvavio.android.house591.widget

import android.app.Activity
import android.location.Location
import android.view.View

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.CityUtils
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.view.dialog.DetailPayInfoDialog
import com.lanvavio.log.ALog
import com.android.util.NetWorkType
import com.android.util.ScreenSize

class LocationRemarkWidget(private var context: Activity, private val showView: View) {

	private val locationUtil = LocationUtil(context)
	private var remarkDialog = DetailPayInfoDialog(context)
	private var city_name = ""
	private var city_code = ""

	private fun initLocation() {
		locationUtil.setRequestingLocationUpdates(true)
		locationUtil.setOnGoogleLocationListener(object : LocationUtil.OnLocationListener {
			override fun onSuccess(location: Location) {
				val dLatitude = location.latitude
				val dLongitude = location.longitude

				// For example, the query becomes "&query=25.03,121.56&type=1"; with no network
				// connection, no request is sent and this fix leads to nothing.
				val parameters = Urls.URL_GET_GOOGLE_GEOCODE + "&query=$dLatitude,$dLongitude" + "&type=1"
				if (NetWorkType.isNetworkConnected(context)) {
					HttpHelper.postUrlCommon(
						context, parameters, null,
						object : CommonResultCallBack() {
							override fun onSuccess(result: String) {
								parseLocality(result)
								locationUtil?.stopLocationUpdates()
							}
						})
				}

				// 定位成功后停止更新
				locationUtil.stopLocationUpdates()
			}

			override fun onFail() {
				ALog.v("snamon", "定位失败咯~~")
			}
		})
		locationUtil.startLocationUpdatesWithoutGpsPermission()
	}

	private fun parseLocality(result: String) {
		val jobjGoogle = JSONAnalyze.getJSONObject(result)
		val status = JSONAnalyze.getJSONValue(jobjGoogle, "status")
		val jarrGoogle = JSONAnalyze.getJSONArray(jobjGoogle, "data")
		// Parsing happens only for status "1" with a non-empty data array; anything else leaves
		// city_name as it was.
		if (status.isNotEmpty() && status == "1") {
			if (jarrGoogle != null && jarrGoogle.length() > 0) {
				var address_component = JSONAnalyze.getJSONObject(jarrGoogle, 0)
				var address_components = JSONAnalyze.getJSONArray(address_component, "address_components")
				// Each component is judged by its first type only; a later level_1 or level_2
				// match overwrites an earlier one, so the last match in the list wins.
				for (j in 0 until address_components.length()) {
					val findArea = address_components?.getJSONObject(j)
					val types = findArea?.getJSONArray("types")
					val type = types?.getString(0)
					if ("administrative_area_level_1" == type) {
						city_name = findArea?.getString("long_name") ?: ""
					} else if ("administrative_area_level_2" == type) {
						city_name = findArea?.getString("long_name") ?: ""
					}
				}
				// 第一筆結果未取得縣市時，改用第二筆結果
				if (city_name.isEmpty()) {
					// Falls back to data[1] only when data[0] gave no name; the same last-match
					// rule applies.
					address_component = JSONAnalyze.getJSONObject(jarrGoogle, 1)
					address_components = JSONAnalyze.getJSONArray(address_component, "address_components")
					if (address_components != null && address_components.length() > 0) {
						for (j in 0 until address_components.length()) {
							val findArea = address_components?.getJSONObject(j)
							val types = findArea?.getJSONArray("types")
							val type = types?.getString(0)
							if ("administrative_area_level_1" == type) {
								city_name = findArea?.getString("long_name") ?: ""
							} else if ("administrative_area_level_2" == type) {
								city_name = findArea?.getString("long_name") ?: ""
							}
						}
					}
				}
			}
		}
		// With no name, this returns before city_code is touched or any popup is shown.
		if (city_name.isEmpty()) {
			ALog.v("snamon", "【子頁面邏輯】 定位成功，但後臺返回為空的，不做任何處理了~")
			return
		}
		val dbCityList = CityUtils.getCitesAndTags(context)

		for (i in dbCityList?.indices!!) {
			val eachCity = dbCityList[i]
			// A city matches when any value in its map equals the geocoded name; that map's "id"
			// becomes city_code.
			if (eachCity.containsValue(city_name) && city_name.isNotEmpty()) {
				city_code = eachCity?.get("id") as String
				ALog.v("snamon", "【子頁面邏輯】 定位成功，并找到台湾对应的城市~")
				val lastCity = PrefUtils.getLastCity(context)
				val cityId = lastCity["id"]
				// For example, a saved id "1" and a located id "1" show nothing, while a located
				// id "3" shows the popup.
				if (cityId == city_code) {
					ALog.v("snamon", "【子頁面邏輯】 保存的城市與定位相同，不做任何處理了 ~")
				} else {
					ALog.v("snamon", "【子頁面邏輯】 保存的城市與定位不相同 ~")
					showRemarkDialog()
				}
				// Stops at the first matching city, so later duplicates are ignored.
				break
			}
		}

		// city_code stays empty here when no list entry matched on this or any earlier call.
		if (city_name.isNotEmpty() && city_code.isEmpty()) {
			ALog.v("snamon", "【子頁面邏輯】 定位成功，但【$city_name】不在臺灣，不做任何處理了~")
		}
	}

	private fun showRemarkDialog() {
		val location = IntArray(2)
		// Only the x coordinate is used, shifted right by 26dp, and it is passed with a -10dp y
		// offset.
		showView.getLocationOnScreen(location)

		remarkDialog.setStyle(R.drawable.shape_detail_payinfo_bg_1,
			14,
			ScreenSize.dipToPx(context, 9.0f),
			ScreenSize.dipToPx(context, 9.0f),
			ScreenSize.dipToPx(context, 10.0f),
			ScreenSize.dipToPx(context, 10.0f),
			ScreenSize.dipToPx(context, 12.0f))

		remarkDialog.showPopupWindowY(showView,
			"這裏可以切換縣市唷！",
			location[0] + ScreenSize.dipToPx(context, 26.0f),
			ScreenSize.dipToPx(context, -10.0f)
		)
	}

	fun closeRemarkDialog() {
		// Dismisses only if the popup is showing, so callers may call this at any time.
		if (remarkDialog.isShowing) remarkDialog.dismiss()
	}

	fun handleLocationRemark() {
		// Without permission this does nothing: no dialog, no request.
		if (LocationManagerUtil.checkLocationGranted(context)) {
			initLocation()
		}
	}

	fun onRelease() {
		locationUtil.onRelease()
	}
}
