package com.lanvavio.lib_widget.tablayout

import android.content.Context
import android.util.AttributeSet
import com.lanvavio.lib_widget.tablayout.listener.CustomTabEntity
import com.lanvavio.lib_widget.tablayout.listener.OnTabSelectListener

/**
 * 不绑定 ViewPager 的 Tab 栏：setTabData 设置各 Tab，点击时回调 OnTabSelectListener
 */
class CommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseTabLayout(context, attrs) {

    private val tabEntities = ArrayList<CustomTabEntity>()
    private var listener: OnTabSelectListener? = null
    private var indicatorAnimEnable = true

    var currentTab: Int
        get() = currentPosition
        set(value) {
            currentPosition = value
            updateTabStyles()
        }

    fun setTabData(tabEntities: ArrayList<CustomTabEntity>) {
        this.tabEntities.clear()
        this.tabEntities.addAll(tabEntities)
        tabsContainer.removeAllViews()
        for (i in tabEntities.indices) {
            addTab(i, tabEntities[i].getTabTitle())
        }
        updateTabStyles()
    }

    fun setIndicatorAnimEnable(enable: Boolean) {
        indicatorAnimEnable = enable
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        this.listener = listener
    }

    override fun onTabClick(position: Int) {
        if (position == currentPosition) {
            listener?.onTabReselect(position)
        } else {
            currentTab = position
            listener?.onTabSelect(position)
        }
    }

    override fun updateTabStyles() {
        super.updateTabStyles()
        for (i in 0 until tabsContainer.childCount) {
            val tv = tabsContainer.getChildAt(i) as? android.widget.TextView ?: continue
            val entity = tabEntities.getOrNull(i) ?: continue
            val icon = if (i == currentPosition) entity.getTabSelectedIcon() else entity.getTabUnselectedIcon()
            tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        }
    }
}
