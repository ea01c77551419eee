/*
 * Wraps the Google Play services fused location client for one Activity, reports each fix to an
 * OnLocationListener, and converts WGS-84 coordinates to GCJ-02. The constructor builds the
 * clients, a high-accuracy request and the callback only when Play services is available. A caller
 * sets the listener, then calls one of the start methods, which check the device's location
 * settings before requesting updates. It finishes with stopLocationUpdates or onRelease.
 * isRequestingLocationUpdates is shared by all of these and decides whether updates are started or
 * stopped.
 */
package com.lanvavio.android.house591.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.model.LatLng
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class LocationUtil(activity: Activity) {

    /**
     * onSuccess receives each non-null fix. onFail is called for a null fix, for missing Play
     * services, and, in the variant without a settings prompt, for a failed settings check.
     */
    interface OnLocationListener {
        fun onSuccess(location: Location)
        fun onFail()
    }

    /**
     * onRelease sets this to null. After that, every mActivity!! throws inside a try block that
     * swallows it, so the start and stop methods do nothing.
     */
    private var mActivity: Activity? = activity
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mSettingsClient: SettingsClient? = null
    private var mLocationRequest: com.google.android.gms.location.LocationRequest? = null
    private var mLocationSettingsRequest: com.google.android.gms.location.LocationSettingsRequest? = null
    private var mLocationCallback: com.google.android.gms.location.LocationCallback? = null
    private var mCurrentLocation: Location? = null
    /**
     * Starts true, and both start methods skip the request while it is false. stopLocationUpdates
     * and settings failures clear it; only setRequestingLocationUpdates sets it back to true.
     */
    private var isRequestingLocationUpdates: Boolean = true
    var onLocationListener: OnLocationListener? = null

    init {
        try {
            // If Play services is unavailable or init throws, the clients and callback stay null.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity!!) == ConnectionResult.SUCCESS) {
                init()

            }
        } catch (e: Exception) {
        }
    }

    private fun init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity!!)
        mSettingsClient = LocationServices.getSettingsClient(mActivity!!)
        mLocationRequest = com.google.android.gms.location.LocationRequest()
        // Asks for a fix every 10000 ms and accepts fixes as often as every 5000 ms.
        mLocationRequest!!.interval = 10000

        mLocationRequest!!.fastestInterval = (10000 / 2).toLong()
        mLocationRequest!!.priority = com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = com.google.android.gms.location.LocationSettingsRequest.Builder()
        // The settings request wraps this same location request, so the settings check tests
        // exactly what will later be requested.
        builder.addLocationRequest(mLocationRequest!!)
        mLocationSettingsRequest = builder.build()

        mLocationCallback = object : com.google.android.gms.location.LocationCallback() {
            override fun onLocationResult(locationResult: com.google.android.gms.location.LocationResult?) {
                super.onLocationResult(locationResult)
                // Keeps the latest fix. A null result or a null lastLocation calls onFail instead
                // of onSuccess.
                mCurrentLocation = locationResult?.lastLocation
                if (mCurrentLocation != null) {
                    if (onLocationListener != null) {
                        onLocationListener?.onSuccess(mCurrentLocation!!)
                    }
                } else {
                    onLocationListener?.onFail()
                }
            }
        }
    }

    //GCJ-02 偏移量计算
    private fun transformlat(lng: Double, lat: Double): Double {
        // Polynomial and sine terms of the shifted inputs (longitude minus 105, latitude minus 35,
        // as wgs84togcj02 passes them) give the raw latitude shift. wgs84togcj02 then scales it
        // into degrees.
        var ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng))
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformlng(lng: Double, lat: Double): Double {
        // Same pattern for the raw longitude shift, with different coefficients, and its last two
        // sine terms depend on lng only.
        var ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng))
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0
        return ret
    }

    /**
     * Does nothing if already released. Otherwise it removes the callback, finishes the Activity,
     * and drops both the Activity and the listener, so this instance cannot be started again.
     */
    fun onRelease() {
        if (mActivity != null) {
            if (mFusedLocationClient != null) {
                mFusedLocationClient!!.removeLocationUpdates(mLocationCallback)
            }
            mActivity?.finish()
            mActivity = null
            this.onLocationListener = null
        }
    }

    fun setOnGoogleLocationListener(locationListener: OnLocationListener) {
        this.onLocationListener = locationListener
    }

    /**
     * The only way to allow requests again once stop or a settings failure has cleared the flag.
     */
    fun setRequestingLocationUpdates(isUpdates: Boolean) {
        isRequestingLocationUpdates = isUpdates
    }

    /**
     * Needs both the fine and coarse permissions, the flag set, and a settings client. If any is
     * missing, no request is made and no callback fires.
     */
    fun startLocationUpdates() {
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity!!) != ConnectionResult.SUCCESS) {
                if (onLocationListener != null)
                    onLocationListener!!.onFail()
                return
            }
            if (ContextCompat.checkSelfPermission(mActivity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(mActivity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (isRequestingLocationUpdates) {
                        if (mSettingsClient != null) {
                            val task = mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                            task.addOnSuccessListener {
                                // Checked again inside the asynchronous success callback, because
                                // onRelease or a stop may have run while the settings check was
                                // pending.
                                if (mFusedLocationClient != null && mActivity != null && isRequestingLocationUpdates) mFusedLocationClient!!.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())
                            }.addOnFailureListener { e ->
                                val statusCode = (e as ApiException).statusCode
                                // RESOLUTION_REQUIRED shows the system dialog for changing
                                // settings. SETTINGS_CHANGE_UNAVAILABLE blocks further requests.
                                // Other codes are ignored, and no onFail is sent.
                                when (statusCode) {
                                    CommonStatusCodes.RESOLUTION_REQUIRED -> try {
                                        val rae = e as ResolvableApiException
                                        // The dialog's result comes back to the Activity with
                                        // request code 1.
                                        rae.startResolutionForResult(mActivity!!, 1)
                                    } catch (sie: Exception) {
                                    }
                                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> isRequestingLocationUpdates = false
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Like startLocationUpdates, but reports failure instead of asking the user to change location settings
     */
    fun startLocationUpdatesWithoutGpsPermission() {
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity!!) != ConnectionResult.SUCCESS) {
                onLocationListener?.onFail()
                return
            }
            if (ContextCompat.checkSelfPermission(mActivity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(mActivity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (isRequestingLocationUpdates) {
                        if (mSettingsClient != null) {
                            val task = mSettingsClient!!.checkLocationSettings(mLocationSettingsRequest)
                            task.addOnSuccessListener {
                                // The ?. here skips the request without a callback when the fused
                                // client is null.
                                if (mActivity != null && isRequestingLocationUpdates) mFusedLocationClient?.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())
                            }.addOnFailureListener { e ->
                                val statusCode = (e as ApiException).statusCode
                                // Every settings failure reports onFail before its status code is
                                // examined. Both handled codes then clear the flag, so later calls
                                // make no request until setRequestingLocationUpdates(true).
                                onLocationListener?.onFail()
                                when (statusCode) {
                                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                                        isRequestingLocationUpdates = false
                                    }
                                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> isRequestingLocationUpdates = false
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    fun stopLocationUpdates() {
        try {

            // Without Play services there is nothing to remove.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity!!) != ConnectionResult.SUCCESS) {
                return
            }
            // When the flag is already false, removal is skipped.
            if (!isRequestingLocationUpdates) {
                return
            }
            if (mFusedLocationClient != null) {
                val task = mFusedLocationClient!!.removeLocationUpdates(mLocationCallback)
                // The flag clears only once the removal task finishes, whether it succeeded or
                // failed, so a start call made before then still sees true.
                task.addOnCompleteListener { isRequestingLocationUpdates = false }
            }
        } catch (e: Exception) {
        }
    }

    fun wgs84togcj02(latlng: LatLng): LatLng {
        val wgs84LngLat = DoubleArray(2)
        val gcj02LngLat = DoubleArray(2)
        //经度 纬度
        wgs84LngLat[0] = latlng.longitude
        wgs84LngLat[1] = latlng.latitude
        gcj02LngLat[0] = wgs84LngLat[0]
        gcj02LngLat[1] = wgs84LngLat[1]
        val a = 6378245.0
        val ee = 0.00669342162296594323
        // Both raw shifts are computed from the coordinates offset by 105 degrees longitude and 35
        // degrees latitude.
        var dLat = transformlat(wgs84LngLat[0] - 105.0, wgs84LngLat[1] - 35.0)
        var dLon = transformlng(wgs84LngLat[0] - 105.0, wgs84LngLat[1] - 35.0)
        val radLat = wgs84LngLat[1] / 180.0 * Math.PI
        var magic = sin(radLat)
        // magic becomes 1 - ee·sin²(latitude), and both denominators below reuse it.
        magic = 1 - ee * magic * magic
        val sqrtMagic = sqrt(magic)
        // Dividing by radii built from a, ee and the latitude turns the raw shifts into degrees.
        // The longitude radius is also scaled by cos(latitude).
        dLat = dLat * 180.0 / (a * (1 - ee) / (magic * sqrtMagic) * Math.PI)
        dLon = dLon * 180.0 / (a / sqrtMagic * cos(radLat) * Math.PI)
        gcj02LngLat[0] = wgs84LngLat[0] + dLon
        gcj02LngLat[1] = wgs84LngLat[1] + dLat
        // The arrays hold longitude first, but LatLng takes latitude first, hence the swapped
        // order.
        return LatLng(gcj02LngLat[1], gcj02LngLat[0])
    }

}
