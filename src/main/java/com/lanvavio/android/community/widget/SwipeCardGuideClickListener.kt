/*
 * On click, stores the market_map_guide2 key in the cache and dismisses the dialog if there is
 * one.
 */
package com.lanvavio.android.community.widget

import android.app.Dialog
import android.view.View
import com.lanvavio.android.house591.util.ACache

class SwipeCardGuideClickListener(private val cache: ACache, private val dialog: Dialog?) : View.OnClickListener {

    override fun onClick(v: View?) {
        cache.put("market_map_guide2", "market_map_guide2")
        dialog?.dismiss()
    }
}
