package com.lanvavio.lib_widget.refresh

/**
 * 筛选结果列表底部的“加载更多”（不设背景色）
 */
class HouseConditionLoadMoreView : HouseLoadMoreView(null, 0, false)
