/*
 * On any touch, stores the guide_2 key in the cache and dismisses the dialog if there is one.
 */
package com.lanvavio.android.community.widget

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import com.lanvavio.android.house591.util.ACache

class GuideHandTouchListener(private val cache: ACache, private val dialog: Dialog?) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        cache.put("guide_2", "guide_2")
        dialog?.dismiss()
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false
    }
}
