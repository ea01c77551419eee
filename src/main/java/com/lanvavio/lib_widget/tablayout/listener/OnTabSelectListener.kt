package com.lanvavio.lib_widget.tablayout.listener

interface OnTabSelectListener {
    /**
     * 选中了另一个 Tab
     */
    fun onTabSelect(position: Int)

    /**
     * 再次点击当前 Tab
     */
    fun onTabReselect(position: Int)
}
