package com.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕宽高（init 后有效）及 dp 换算
 */
public class ScreenUtil {

	public static float screenWidth = 0;
	public static float screenHeight = 0;

	public static void init(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int dipToPx(Context context, float dpValue) {
		return ScreenSize.dipToPx(context, dpValue);
	}
}
