/*
 * Adapts a title and two icon resource ids to the tab layout's CustomTabEntity, which reads them
 * through the three overridden getters.
 */
package com.lanvavio.android.house591.entity

import com.lanvavio.lib_widget.tablayout.listener.CustomTabEntity

class CustomTab : CustomTabEntity {
    var title = ""
    var selectedIcon = 0
    var unSelectedIcon = 0

    /**
     * Title-only tabs keep both icon ids at 0.
     */
    constructor(title: String) {
        this.title = title
    }

    constructor(title: String, selectedIcon: Int, unSelectedIcon: Int) {
        this.title = title
        this.selectedIcon = selectedIcon
        this.unSelectedIcon = unSelectedIcon
    }

    /**
     * The tab layout calls these getters to draw each tab; they return the current field values,
     * so later field changes show on the next read.
     */
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }


}
