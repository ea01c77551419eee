package com.android.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面销毁时释放控件上的图片
 */
public class ViewRecycler {

	public static void recycle(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof TextView) {
			((TextView) view).setCompoundDrawables(null, null, null, null);
		}
		view.setBackground(null);
	}
}
