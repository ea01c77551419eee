/*
 * Asks for location access and takes a single location fix for an Activity, then reports through
 * one stored callback whether location is available. handleLocation stores that callback and
 * either reports true at once or shows the A2 dialog. checkLocation starts location updates if
 * permission is now granted, and otherwise shows the A4 dialog. When initLocation gets a fix, it
 * saves it to the "latlng" preferences, reports true and stops updates; when it fails, it shows
 * the A3 dialog and reports false. handleLocation must run first, or no callback is set to receive
 * results.
 */
package com.lanvavio.android.house591.widget

import android.app.Activity
import android.location.Location

import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.log.ALog
import com.android.util.SharedPreferencesUtil

class LocationNearWidget(private var context: Activity) {

  private val locationUtil = LocationUtil(context)
  /**
   * Set only by handleLocation; until then each safe-call invoke in this class does nothing.
   */
  private var handleLocationListener: ((hasAuth: Boolean) -> Unit)? = null
  private val spLatlng = SharedPreferencesUtil("latlng", context)

  private fun initLocation() {
    locationUtil.setRequestingLocationUpdates(true)
    locationUtil.setOnGoogleLocationListener(object : LocationUtil.OnLocationListener {
      override fun onSuccess(location: Location) {
        // For example, a fix at 25.03, 121.56 is stored under key "latlng" as "25.03,121.56".
        val dLatitude = location.latitude
        val dLongitude = location.longitude


        // 将经纬度保存起来
        spLatlng.setString("latlng", "$dLatitude,$dLongitude")

        // 有权限了
        handleLocationListener?.invoke(true)

        // 定位成功后停止更新
        locationUtil.stopLocationUpdates()
      }

      override fun onFail() {
        ALog.v("snamon", "定位失败咯~~")

        //自動顯示 A3 彈窗
        LocationDialogManager.getInstance().showDialogA3(context) {
          // Runs inside the A3 dialog's callback, so false is reported only once that dialog calls
          // back.
          handleLocationListener?.invoke(false)
        }
      }
    })
    locationUtil.startLocationUpdatesWithoutGpsPermission()
  }

  /**
   * function runs right after updates start, not when a fix arrives; the fix result comes later
   * through handleLocationListener.
   */
  fun checkLocation(function: () -> Unit) {
    ALog.v("snamon", "回到页面，再次检测定位~")
    if (LocationManagerUtil.checkLocationGranted(context)) {
      ALog.v("snamon", "有权限了")
      initLocation()
      function.invoke()
    } else {
      //再次的話 顯示 A4 彈窗
      ALog.v("snamon", "沒有權限，跳A4彈窗")
      LocationDialogManager.getInstance().showDialogA4(context) {
        // Only choice 0 reports false; any other choice produces no callback here.
        if (it == 0) {
          handleLocationListener?.invoke(false)
        }
      }
    }
  }

  fun handleLocation(handleLocationListener: (hasAuth: Boolean) -> Unit) {
    this.handleLocationListener = handleLocationListener
    if (LocationManagerUtil.checkLocationGranted(context)) {
      ALog.v("snamon", "存在定位了，直接返回了 ~")
      // 已经拥有定位权限，直接返回了
      this.handleLocationListener?.invoke(true)
    } else {
      LocationDialogManager.getInstance().showDialogA2(context, "選擇區域") {
        when (it) {
          // Choice 0 reports false; any other value opens GPS settings and reports nothing, so a
          // later checkLocation call is needed to report.
          0 -> {
            //放棄定位
            this.handleLocationListener?.invoke(false)
          }
          else -> {
            //前往設定
            AppUtil.jumpGpsSetting(context)
          }
        }
      }
    }
  }

  fun onRelease() {
    locationUtil.onRelease()
  }

}
