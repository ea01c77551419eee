/*
 * Sends Google Analytics event hits through EasyTracker. The shorter overloads pass null for the
 * missing label and value and delegate to the five-argument form.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * @info: ga統計工具類
 */
public class GaUtils {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private GaUtils() {
	}

	/**
	 * @info:ga統計
	 */
	public static void sendEvent(Context context, String category,
			String action, String lable, Long value) {
		// The tracker instance is fetched on every call rather than cached.
		EasyTracker mEasyTracker = EasyTracker.getInstance(context);
		mEasyTracker.send(MapBuilder.createEvent(category, action, lable, value)
				.build());
	}

	/**
	 * @info:ga統計
	 */
	public static void sendEvent(Context context, String category,
			String action, String lable) {
		sendEvent(context, category, action, lable, null);
	}

	/**
	 * @info:ga統計
	 */
	public static void sendEvent(Context context, String category,
			String action) {
		sendEvent(context, category, action, null, null);
	}
}
