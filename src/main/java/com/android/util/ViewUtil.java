package com.android.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置控件宽高（px，-1/-2 为 MATCH_PARENT/WRAP_CONTENT）
 */
public class ViewUtil {

	public static void setLayoutSize(View view, float width, float height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams((int) width, (int) height);
		} else {
			params.width = (int) width;
			params.height = (int) height;
		}
		view.setLayoutParams(params);
	}
}
