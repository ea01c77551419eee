/*
 * Creates plain TextViews with no text, used as separator lines and empty spacers in layouts built
 * in code. Each factory sets a width and a height and optionally a background color or drawable,
 * then returns the view for the caller to add.
 */
package com.lanvavio.android.newhouse.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

/**
 * 元件見建立
 *
 */
public class LayoutGap {

	/**
	 * 布局水平分隔線
	 * 
	 * @param mActivity
	 * @return
	 */
	public static View getViewHorizontalLine(Activity mActivity, int lineColor) {
		TextView view_line = new TextView(mActivity);
		view_line.setWidth(LayoutParams.MATCH_PARENT);
		// setWidth and setHeight take pixels, so this line is one physical pixel thick at any
		// screen density.
		view_line.setHeight(1);
		view_line.setBackgroundColor(lineColor);
		return view_line;
	}

	/**
	 * This overload takes a Context instead of an Activity and sets no background, so the gap
	 * shows whatever lies behind it.
	 */
	public static View getViewHorizontalGap(Context mContext, int viewHeight) {
		TextView view_line = new TextView(mContext);
		view_line.setWidth(LayoutParams.MATCH_PARENT);
		view_line.setHeight(viewHeight);
		return view_line;
	}

	public static TextView getViewGapHieght(Activity mActivity, int viewHeight) {
		TextView view_line = new TextView(mActivity);
		// A one-pixel-wide, viewHeight-tall spacer, used to separate items side by side.
		view_line.setWidth(1);
		view_line.setHeight(viewHeight);
		return view_line;
	}

	/**
	 * 布局水平分隔線，背景為指定圖片
	 * 
	 * @param mActivity
	 * @return
	 */
	public static View getViewHorizontalLineBg(Activity mActivity, Drawable bg) {
		TextView view_line = new TextView(mActivity);
		view_line.setWidth(LayoutParams.MATCH_PARENT);
		view_line.setHeight(1);
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices take the
		// setBackgroundDrawable call in the else branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view_line.setBackground(bg);
		} else {
			view_line.setBackgroundDrawable(bg);
		}
		return view_line;
	}

	/**
	 * 布局水平見隔，背景為指定顏色
	 * 
	 * @param mActivity
	 * @return
	 */
	public static View getViewHorizontalGap(Activity mActivity, int viewHeight, int bgColor) {
		TextView view_line = new TextView(mActivity);
		view_line.setWidth(LayoutParams.MATCH_PARENT);
		view_line.setHeight(viewHeight);
		view_line.setBackgroundColor(bgColor);
		return view_line;
	}

	/**
	 * A viewWidth-wide, one-pixel-tall spacer, the horizontal counterpart of getViewGapHieght.
	 */
	public static View getViewGapWidth(Activity mActivity, int viewWidth) {
		TextView view_line = new TextView(mActivity);
		view_line.setWidth(viewWidth);
		view_line.setHeight(1);
		return view_line;
	}

}
