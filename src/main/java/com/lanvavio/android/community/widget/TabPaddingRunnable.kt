/*
 * Shrinks each tab of a TabLayout to the width of its text and spaces the tabs with 23 dp margins
 * on both sides. Each tab's TextView is reached through a reflected private field named textView.
 * Any exception, such as a null layout, a missing field or an unexpected child type, is swallowed
 * and leaves the remaining tabs untouched.
 */
package com.lanvavio.android.community.widget

import android.widget.LinearLayout
import android.widget.TextView

import com.android.util.ScreenSize
import com.google.android.material.tabs.TabLayout

/**
 * tab padding runnable
 */
internal class TabPaddingRunnable : Runnable {

    private var tabLayout: TabLayout?

    constructor(tabLayout: TabLayout?) {
        this.tabLayout = tabLayout
    }

    override fun run() {
        try {
            // Assumes the tab strip is the layout's first child and is a LinearLayout.
            val mTabStrip = tabLayout!!.getChildAt(0) as LinearLayout
            // dp to px
            val padding = ScreenSize.dipToPx(tabLayout!!.context, 23f).toInt()
            for (i in 0 until mTabStrip.childCount) {
                val tabView = mTabStrip.getChildAt(i)
                val mTextViewField = tabView.javaClass.getDeclaredField("textView")
                mTextViewField.isAccessible = true
                val mTextView = mTextViewField[tabView] as TextView
                // The inner padding is cleared so the tab can shrink to the bare text width.
                tabView.setPadding(0, 0, 0, 0)
                var width = 0
                width = mTextView.width
                // The width is zero before layout. measure(0, 0) passes unspecified specs, which
                // gives the text's natural width.
                if (width == 0) {
                    mTextView.measure(0, 0)
                    width = mTextView.measuredWidth
                }
                val params = tabView.layoutParams as LinearLayout.LayoutParams
                params.width = width
                params.leftMargin = padding
                params.rightMargin = padding
                tabView.layoutParams = params
                tabView.invalidate()
            }
        } catch (e: Exception) {
        }
    }
}
