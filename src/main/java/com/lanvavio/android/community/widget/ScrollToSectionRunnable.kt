/*
 * Scrolls the scroll view so that the chosen section's layout sits at its top. Section "2" targets
 * section2Layout and "1" targets section1Layout.
 */
package com.lanvavio.android.community.widget

import android.widget.LinearLayout
import com.lanvavio.android.house591.ObservableNestedScrollView

/**
 * 若指定段落頁面Layout已顯示，則滑至指定段落
 */
class ScrollToSectionRunnable(
    private val section: String?,
    private val section2Layout: LinearLayout?,
    private val scrollView: ObservableNestedScrollView,
    private val section1Layout: LinearLayout?
) : Runnable {

    override fun run() {
        // Any other section value, or a null layout for the chosen section, leaves the scroll
        // position unchanged. top is read when run, so before the layout pass it is still 0.
        if (section == "2" && section2Layout != null) {
            scrollView.scrollTo(0, section2Layout.top)
        } else if (section == "1" && section1Layout != null) {
            scrollView.scrollTo(0, section1Layout.top)
        }
    }
}
