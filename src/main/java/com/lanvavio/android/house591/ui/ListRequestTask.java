package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.entity.House;

import java.util.List;

/**
 * 列表曝光統計：在背景為一頁裡的每個物件記一次曝光事件（只在 list_request 開啟時執行）。
 */
public class ListRequestTask implements Runnable {
	private final HomeActivity activity;
	private final List<House> houses;

	public ListRequestTask(HomeActivity activity, List<House> houses) {
		this.activity = activity;
		this.houses = houses;
	}

	@Override
	public void run() {
		if (houses == null) {
			return;
		}
		for (House house : houses) {
			activity.logEvent("首页列表", "物件曝光", house.getId());
		}
	}
}
