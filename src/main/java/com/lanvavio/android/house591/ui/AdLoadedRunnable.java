package com.lanvavio.android.house591.ui;

import java.util.List;
import java.util.Map;

/**
 * 廣告載入完成後在主線程執行：把 3 號廣告位的廣告換進首頁廣告輪播。
 */
public class AdLoadedRunnable implements Runnable {
	private final HomeActivity activity;

	public AdLoadedRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		List<Map<String, String>> ads = activity.homeHelper.getAds(3);
		if (ads != null && ads.size() > 0) {
			activity.adItems.clear();
			activity.adItems.addAll(ads);
			activity.advertisementView.setAdItems(activity.adItems);
		}
	}
}
