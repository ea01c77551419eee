/*
 * Runs a location lookup for an Activity and reports the outcome to handleLocationListener as a
 * latitude/longitude pair. It passes (-1.0, -1.0) when the user chooses to pick a place manually
 * instead. handleLocation and checkLocation both start updates through LocationUtil when
 * permission is granted; otherwise they show the A2 or A4 dialog respectively. onRelease passes
 * cleanup on to LocationUtil.
 */
package com.lanvavio.android.house591.widget

import android.app.Activity
import android.location.Location

import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.log.ALog

class LocationMapWidget (private var context: Activity, private var handleLocationListener:(a:Double, b:Double)->Unit) {

    private val locationUtil = LocationUtil(context)

    /**
     * The listener is registered before updates start, so no result can arrive without a handler;
     * each call registers it again.
     */
    private fun initLocation() {
        locationUtil.setRequestingLocationUpdates(true)
        locationUtil.setOnGoogleLocationListener(object :
            LocationUtil.OnLocationListener {
            override fun onFail() {
                ALog.v("snamon","定位失败咯~~" )
                // On failure, the A3 dialog's only button reports (-1.0, -1.0) so the caller can
                // fall back to manual selection.
                LocationDialogManager.instance.showDialogA3(context) {
                    handleLocationListener(-1.0,-1.0)
                }
            }

            override fun onSuccess(location: Location) {
                val lat: Double = location.getLatitude()
                val lng: Double = location.getLongitude()
                handleLocationListener(lat, lng)
                // Updates are stopped after the fix has been forwarded to the listener.
                locationUtil.stopLocationUpdates()
            }
        })
        locationUtil.startLocationUpdatesWithoutGpsPermission()
    }

    /**
     * 再次檢查定位權限，有權限則開始定位，否則顯示A4彈窗
     */
    fun checkLocation() {
        ALog.v("snamon", "回到页面，再次检测定位~" )
        if (LocationManagerUtil.checkLocationGranted(context)) {
            ALog.v("snamon", "有权限了")
            initLocation()
        } else {
            ALog.v("snamon", "沒有權限，跳A4彈窗")
            // RIGHT, the dismiss button here, is ignored, so the listener is not called; only LEFT
            // sends the (-1.0, -1.0) pair.
            LocationDialogManager.instance.showDialogA4(context) { i ->
                if (i == LocationDialogManager.LEFT) {
                    handleLocationListener(-1.0,-1.0)
                }
            }
        }
    }
    fun handleLocation(){
        if (LocationManagerUtil.checkLocationGranted(context)) {
            initLocation()
        } else {
            LocationDialogManager.instance.showDialogA2(context) { i ->
                if (i == LocationDialogManager.LEFT) {
                    handleLocationListener(-1.0,-1.0)
                } else {
                    // RIGHT opens the system location settings and reports nothing to the
                    // listener.
                    AppUtil.jumpGpsSetting(context)
                }
            }
        }
    }

    fun onRelease(){
        locationUtil.onRelease()
    }
}
