package com.lanvavio.lib_widget.refresh

/**
 * 横向列表末尾的“加载更多”
 */
class HouseHorizontalLoadMoreView : HouseLoadMoreView(null, 0, true)
