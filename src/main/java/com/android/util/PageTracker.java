package com.android.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 网页浏览统计：把打开的网址记为一次 screen_view（firebase-analytics 17.4 还没有这几个常量，直接用事件名和参数名）
 */
public class PageTracker {

	public static void track(Context context, String url) {
		if (context == null || url == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", url);
		bundle.putString("screen_class", context.getClass().getSimpleName());
		try {
			FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
		} catch (Exception e) {
			// Firebase 未初始化时不统计
		}
	}
}
