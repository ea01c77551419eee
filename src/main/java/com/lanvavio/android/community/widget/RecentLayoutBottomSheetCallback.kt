/*
 * Counts how often the bottom sheet is hidden, up to two, under the recent_cancel key in the
 * cache. Sliding is ignored.
 */
package com.lanvavio.android.community.widget

import android.text.TextUtils
import android.view.View
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.TimeUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

class RecentLayoutBottomSheetCallback(private val cache: ACache) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            val asString = cache.getAsString("recent_cancel")
            if (TextUtils.isEmpty(asString)) {
                // On the first hide nothing is stored yet, so 1 is written. The third argument is
                // the number of seconds left until the timestamp that TimeUtil.getTimesnight
                // returns.
                cache.put("recent_cancel", "1", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())
            } else {
                // A stored 1 becomes 2, which also resets its lifetime. A stored 2 or any other
                // value is left unchanged, so the count stops at 2.
                if (asString == "1") {
                    cache.put("recent_cancel", "2", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())
                }
            }
        }
    }
}
