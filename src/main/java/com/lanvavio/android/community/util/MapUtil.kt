/*
 * Turns the screen rectangle of a view into four map coordinates through a GoogleMap projection,
 * and checks or reports Google Maps availability with dialogs. isHasGoogleMap returns true only
 * when both the Maps app and Google Play services are present, and its decline button, like the
 * single button of showInstallMapDialog, finishes the calling activity.
 */
package com.lanvavio.android.community.util

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.AppUtil
import com.android.dialog.CustomDialog
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

object MapUtil {

    /***
     * 地圖經緯度
     */
    fun getMapLocation(rl_map_rect: View?, mMap: GoogleMap?): ArrayList<LatLng> {
        val latLngList= ArrayList<LatLng>()
        if (rl_map_rect != null && mMap != null) {

            val rect = Rect()
            val location :IntArray= IntArray(2)

            // The rectangle comes from the view's position on the whole screen. For example, a
            // 1080x1500 view at (0,200) gives the corners (0,200) and (1080,1700).
            rl_map_rect.getLocationOnScreen(location)
            rect.left = location[0]
            rect.top = location[1]
            rect.right = rect.left + rl_map_rect.width
            rect.bottom = rect.top + rl_map_rect.height

            //地圖左上角經緯度
            mMap.projection.fromScreenLocation(Point(rect.left, rect.top)).let { latLng ->
                latLngList.add(latLng)
            }
            //地圖左下角經緯度
            mMap.projection.fromScreenLocation(Point(rect.left, rect.bottom)).let { latLng ->
                latLngList.add(latLng)
            }
            //地圖右下角經緯度
            mMap.projection.fromScreenLocation(Point(rect.right, rect.bottom)).let { latLng ->
                latLngList.add(latLng)
            }
            //地圖右上角經緯度
            mMap.projection.fromScreenLocation(Point(rect.right, rect.top)).let { latLng ->
                latLngList.add(latLng)
            }
        }
        return latLngList
    }


    /***
     * 判斷用戶是否安裝googleMap
     */
    fun isHasGoogleMap(acticity: Activity, name: String): Boolean {
        // Returns false right after the install dialog is shown, before the user picks a button,
        // so the caller gets no result that reflects the user's choice.
        if (!AppUtil.isAppInstalled(acticity, "com.google.android.apps.maps")) {
            val dialog = CustomDialog(acticity, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog)
            // The dialog cannot be cancelled, so the user must pick a button. The later button
            // finishes the activity, and the install button opens the Play listing for the Maps
            // package, with name passed along.
            dialog.setCancelable(false)
            dialog.showDialog()
            dialog.titleTv.text = "安裝 Google Maps"
            dialog.messageTv.text = "使用地圖功能需安裝Google Maps"
            dialog.cancelBtn.text = "以後安裝"
            dialog.confirmBtn.text = "立即安裝"
            dialog.cancelBtn.setOnClickListener {
                dialog.cancel()
                acticity.finish()
            }
            dialog.confirmBtn.setOnClickListener {
                try {
                    dialog.cancel()
                    AppUtil.findAppFromGooglePlay(acticity, "com.google.android.apps.maps", name)
                } catch (e: Exception) {

                }

            }
            return false
        }

        return try {
            // Any result other than SUCCESS shows the Play services error dialog with request code
            // 7 and returns false. A thrown exception also returns false.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(acticity) != com.google.android.gms.common.ConnectionResult.SUCCESS) {
                GoogleApiAvailability.getInstance().getErrorDialog(acticity,
                        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(acticity), 7).show()
                false
            } else {
                true
            }
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * 未安裝地圖時的提示訊息
     */
    fun showInstallMapDialog(acticity: Activity) {
        // The dialog cannot be cancelled, and its only button finishes the activity, so confirming
        // it always ends the calling screen.
        val alertDialog = AlertDialog.Builder(acticity)
                .setTitle("溫馨提示")
                .setMessage("您的地圖暫時無法使用‘地圖找房’功能。請前往Google Play商店重新下載。")
                .setPositiveButton("確定"
                ) { _, _ ->
                    acticity.finish()
                }
                .create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}
