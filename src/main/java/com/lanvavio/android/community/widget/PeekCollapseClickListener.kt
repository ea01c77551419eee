/*
 * On click, applies the stored peek height to the bottom sheet, collapses the sheet to that height
 * and scrolls the content back to the top. A null behavior or scroll view is skipped.
 */
package com.lanvavio.android.community.widget

import android.view.View
import com.lanvavio.android.house591.ObservableNestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PeekCollapseClickListener(
    private val behavior: BottomSheetBehavior<*>?,
    private val peekHeight: Int,
    private val scrollView: ObservableNestedScrollView?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        behavior?.peekHeight = peekHeight
        behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        scrollView?.scrollTo(0, 0)
    }
}
