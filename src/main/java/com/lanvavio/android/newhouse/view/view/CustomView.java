/*
 * Builds a three-part colored text tag by inflating a layout and filling its left, middle and
 * right TextViews with the given texts, one shared text size and two colors.
 */
package com.lanvavio.android.newhouse.view.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

public class CustomView {

	/**
	 * 顏色搭配stytle標籤
	 * 
	 * @param mActivity
	 * @param leftTitle
	 * @param title
	 * @param rightTitle
	 * @param leftColor
	 * @param middleColor
	 * @param textSize
	 * @return
	 */
	public static View getColorStytleView(Activity mActivity, String leftTitle, String title, String rightTitle,
			int leftColor, int middleColor, int textSize) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the layout_ attributes on the XML root are ignored, so
		// the caller must set layout params when adding the view.
		View colorStytleView = inflater.inflate(R.layout.item_color_stytle_tag, null);
		TextView tv_left = (TextView) colorStytleView.findViewById(R.id.tv_left);
		TextView tv_middle = (TextView) colorStytleView.findViewById(R.id.tv_middle);
		TextView tv_right = (TextView) colorStytleView.findViewById(R.id.tv_right);
		tv_left.setText(leftTitle);
		// The int size goes to the single-argument TextView setter, so it is read as sp.
		tv_left.setTextSize(textSize);
		tv_left.setTextColor(leftColor);
		tv_middle.setText(title);
		tv_middle.setTextSize(textSize);
		tv_middle.setTextColor(middleColor);
		tv_right.setText(rightTitle);
		tv_right.setTextSize(textSize);
		// The right text takes leftColor, so the two outer labels always match and only the middle
		// one differs.
		tv_right.setTextColor(leftColor);
		return colorStytleView;
	}
}
