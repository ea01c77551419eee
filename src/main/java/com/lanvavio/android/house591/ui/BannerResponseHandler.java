package com.lanvavio.android.house591.ui;

import android.view.View;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首頁文字廣告（appBanner, position 0）的回應：存成 bannerItems（點廣告位時用第一則），
 * 並把標題放進滾動文字廣告。
 */
public class BannerResponseHandler extends CommonResultCallBack {
	private final HomeActivity activity;

	public BannerResponseHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		if (activity.isFinishing()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (!"1".equals(json.optString("status"))) {
				return;
			}
			JSONArray items = json.optJSONArray("data");
			if (items == null) {
				JSONObject data = json.optJSONObject("data");
				items = data == null ? null : data.optJSONArray("items");
			}
			List<Map<String, String>> banners = new ArrayList<>();
			ArrayList<String> titles = new ArrayList<>();
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				if (item == null) {
					continue;
				}
				Map<String, String> map = new HashMap<>();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, item.optString(key));
				}
				banners.add(map);
				titles.add(item.optString("title"));
			}
			activity.bannerItems = banners;
			if (titles.isEmpty()) {
				activity.nhAdLayout.setVisibility(View.GONE);
			} else {
				activity.nhAdLayout.setVisibility(View.VISIBLE);
				activity.verticalTextView.setTextList(titles);
				activity.verticalTextView.startAutoScroll();
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onFailed() {
	}
}
