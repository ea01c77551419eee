package com.lanvavio.lib_widget.tablayout

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * 与 ViewPager 联动的 Tab 栏：翻页时切换当前 Tab，点击 Tab 时翻到对应页
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseTabLayout(context, attrs), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null

    fun setViewPager(viewPager: ViewPager?, titles: Array<String>) {
        this.viewPager?.removeOnPageChangeListener(this)
        this.viewPager = viewPager
        tabsContainer.removeAllViews()
        for (i in titles.indices) {
            addTab(i, titles[i])
        }
        viewPager?.addOnPageChangeListener(this)
        currentPosition = viewPager?.currentItem ?: 0
        updateTabStyles()
    }

    var currentTab: Int
        get() = currentPosition
        set(position) = setCurrentTab(position, false)

    fun setCurrentTab(position: Int, smoothScroll: Boolean) {
        currentPosition = position
        viewPager?.setCurrentItem(position, smoothScroll)
        updateTabStyles()
    }

    override fun onTabClick(position: Int) {
        setCurrentTab(position, true)
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        updateTabStyles()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
