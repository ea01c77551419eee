/*
 * A click listener that shows the adapter's info popup next to the anchor icon, offset 2.5dp right
 * and 12dp down from the icon's on-screen corner. The popup gets a fixed caption and a 14dp
 * argument.
 */
package com.lanvavio.android.community.adapter

import android.view.View
import android.widget.ImageView

import com.lanvavio.android.community.entity.MarketPkTableDataBean
import com.lanvavio.lib_base.util.ScreenUtil
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class PkTableInfoClick(
    private val anchor: ImageView?,
    private val adapter: CommuntyMarketPkTableAdapter,
    holder: BaseViewHolder,
    bean: MarketPkTableDataBean
) : (View) -> Unit {
    override fun invoke(view: View) {
        val location = IntArray(2)
        // With a null anchor, location stays at 0,0, so the popup coordinates are just the dp
        // offsets.
        anchor?.getLocationOnScreen(location)
        // Nothing is shown when the adapter has no infoDialog.
        adapter.infoDialog?.showPopupWindow(
            anchor, "兩年前實價登錄",
            location[0] + ScreenUtil.dpToPx(adapter.context, 2.5f),
            location[1] + ScreenUtil.dpToPx(adapter.context, 12f),
            ScreenUtil.dpToPx(adapter.context, 14f)
        )
    }
}
