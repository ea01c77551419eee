package com.lanvavio.android.house591.tracking;

import android.app.Activity;

import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.listener.AdLoadListener;
import com.lanvavio.android.house591.util.AdvertisementHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 舊版首頁（HomeActivity）的廣告取用：就是 AdvertisementHelper 的廣告位（3 首頁輪播、4 …），
 * getAds 讀本機快取的廣告，requestAd 在背景向伺服器取新的、存好後回調 AdLoadListener.onAdLoaded。
 */
public class HomeAdHelper {

	private final AdvertisementHelper mHelper;

	public HomeAdHelper(Activity activity) {
		mHelper = new AdvertisementHelper(activity);
	}

	/** 快取中的廣告位廣告（每項含 img、url、txt … ），沒有時為空列表 */
	public List<Map<String, String>> getAds(int slot) {
		List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
		List<HashMap<String, String>> cached = mHelper.getAdvertising(slot);
		if (cached != null) {
			ads.addAll(cached);
		}
		return ads;
	}

	/**
	 * 開始背景請求；有網路、已開始請求時返回 true。取回並存好後回調 listener。
	 */
	public boolean requestAd(int slot, final AdLoadListener listener) {
		return mHelper.requestAdvertising(slot, new OnRequestListener() {
			@Override
			public void onRequestOver(int type) {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}
}
