package com.android.dialog;

import android.content.Context;

import com.lanvavio.android.house591.widget.ToastUtil;

/**
 * Thin wrappers around ToastUtil; the duration argument is ignored and the method name alone picks
 * long or short.
 */
public class MyToast {

	/**
	 * 
	 * @param text
	 *            文字
	 * @param duration
	 *            时间
	 */
	public static void showToastLong(Context con,String text,int duration) {
		ToastUtil.showBaseToastLong(con, text);
	}

	/**
	 * 
	 * @param text
	 *            文字
	 * @param duration
	 *            时间
	 */
	public static void showToastShort(Context con,String text,int duration) {
		ToastUtil.showBaseToast(con, text);
	}
	
}
