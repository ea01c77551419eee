package com.android.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 网页浏览统计：把打开的网址记为一次 screen_view
 */
public class PageTracker {

	public static void track(Context context, String url) {
		if (context == null || url == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, url);
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, context.getClass().getSimpleName());
		try {
			FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		} catch (Exception e) {
			// Firebase 未初始化时不统计
		}
	}
}
