/*
 * On any touch, stores a marker under the guide_rent_list key in ACache and dismisses the dialog
 * if one was given.
 */
package com.lanvavio.android.rent.housenew.house

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import com.lanvavio.android.house591.util.ACache

internal class NewRentHouseActivityGuideTouchListener(private val cache: ACache, private val dialog: Dialog?) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        cache.put("guide_rent_list", "guide_rent_list")
        if (dialog != null) dialog.dismiss()
        // Returning false leaves the touch unconsumed.
        return false
    }


}
