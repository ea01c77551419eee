package com.lanvavio.android.baselib.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		return CommonUtils.dip2px(context, dpValue);
	}
}
