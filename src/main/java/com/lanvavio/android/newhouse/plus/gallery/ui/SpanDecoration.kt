package com.lanvavio.android.newhouse.plus.gallery.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.util.ScreenSize

/**
 * 相冊格子的間距: 每格下方留 SPACE_DP, 並排的半寬格子之間各留一半, 整行的格子左右不留
 */
class SpanDecoration(context: Context) : RecyclerView.ItemDecoration() {

    companion object {
        const val SPACE_DP = 4f
    }

    private val space = ScreenSize.dipToPx(context, SPACE_DP)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val lp = view.layoutParams
        if (layoutManager is GridLayoutManager && lp is GridLayoutManager.LayoutParams) {
            if (lp.spanSize < layoutManager.spanCount) {
                if (lp.spanIndex == 0) {
                    outRect.right = space / 2
                } else {
                    outRect.left = space / 2
                }
            }
        }
        outRect.bottom = space
    }
}
