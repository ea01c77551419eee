package com.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 手机相关：设备唯一标识、状态栏及虚拟按键
 */
public class MobileUtil {

	private static final String PREF_NAME = "mobile_util";
	private static final String KEY_SOLE_ID = "sole_id";

	/**
	 * 设备唯一标识：第一次取 ANDROID_ID（取不到时用 UUID），之后一直用保存下来的值
	 */
	public static String getSoleId(Context context) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_SOLE_ID, "");
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
		}
		sp.edit().putString(KEY_SOLE_ID, id).apply();
		return id;
	}

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 含虚拟按键在内的屏幕实际高度（px）
	 */
	public static int getHasVirtualKey(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 虚拟导航栏是否显示：实际高度大于可用高度时有导航栏占位
	 */
	public static boolean isShowNavBar(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return getHasVirtualKey(context) - dm.heightPixels > getStatusBarHeight(context);
	}
}
