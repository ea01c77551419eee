package com.lanvavio.android.house591.event;

/**
 * 篩選頁面停止, 通知不再需要未處理的篩選事件.
 */
public class FilterStopEvent {
}
