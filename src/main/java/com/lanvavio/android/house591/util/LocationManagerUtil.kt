/*
 * Reports whether location can be used. It returns false while the GPS provider is off; otherwise
 * it returns whether the permission at index 2 of UserPermissionsUtil.ARRAY_PERMISSION is granted.
 */
package com.lanvavio.android.house591.util

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

object LocationManagerUtil {
    fun checkLocationGranted(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return if (gps) {
            ContextCompat.checkSelfPermission(
                    context,
                    UserPermissionsUtil.ARRAY_PERMISSION[2]
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            false
        }
    }
}
