/*
 * Sets a view's size, and optionally its margins, by changing its existing layout params and
 * passing them back through setLayoutParams so a relayout is requested. Each method expects the
 * params to be present already and, except setViewGroupLayoutSizew, to be of the named parent
 * layout's type; otherwise the cast fails.
 */
package com.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ScreenAdapter {

	public static void setLinearLayoutSize(View view, float width, float height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Floats are truncated toward zero, so 863.9f becomes 863; WRAP_CONTENT or MATCH_PARENT
		// passed as a float survives the cast unchanged.
		params.width = (int) (width);
		params.height = (int) (height);
		view.setLayoutParams(params);
	}

	public static void setRelativeLayoutSize(View view, float width,
			float height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.width = (int) (width);
		params.height = (int) (height);
		view.setLayoutParams(params);
	}

	public static void setRelativeLayoutTitle(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The title height is 7.5% of ScreenSize.height, so a height of 1920 gives 144 px.
		params.height = (int) (0.075f * ScreenSize.height);
		view.setLayoutParams(params);
	}

	public static void setViewGroupLayoutSizew(View view, float width,
			float height) {
		android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (width);
		params.height = (int) (height);
		view.setLayoutParams(params);
	}

	public static void setRelativeLayoutSize(View view, float width,
			float height, float marginLeft, float marginTop, float marginRight,
			float marginBottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.width = (int) (width);
		params.height = (int) (height);
		params.leftMargin = (int) (marginLeft);
		params.rightMargin = (int) (marginRight);
		params.topMargin = (int) (marginTop);
		params.bottomMargin = (int) (marginBottom);
		view.setLayoutParams(params);
	}
}
