/*
 * Shows a bubble of hint text, with an arrow, just above an anchor view. The constructor inflates
 * the layout once, reads the screen width in pixels and measures the layout. showPopupWindow then
 * fills in the text and slides the arrow and text sideways to follow the anchor. It shows the
 * window at absolute screen coordinates.
 */
package com.lanvavio.android.newhouse.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.log.ALog;
import com.android.util.ScreenSize;

/**
 * 其他弹出气泡
 */
public class PopUpWindowOther extends PopupWindow {
	/**
	 * Pixel width of the default display, read in the constructor; the 720 only holds until then.
	 * It is used to keep the text from running past the right edge.
	 */
	private int screen_width = 720;
	private boolean hasMeasured = false;
	private View view = null;
	private Activity activity = null;
	/**
	 * 箭头
	 */
	private ImageView iv_sj;
	/**
	 * 说明
	 */
	private TextView tv_content;

	private int popupHeight;// 气泡高度
	private int popupWidth;// 气泡宽度

	public PopUpWindowOther(Activity activity) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_up_other, null);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable, so the window underneath keeps input; with the background drawable set
		// below, a touch outside the bubble can dismiss it.
		setFocusable(false);
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(activity, com.lanvavio.log.R.color.color_00000000));
		setBackgroundDrawable(dw);

		iv_sj = (ImageView) view.findViewById(R.id.iv_sj);
		tv_content = (TextView) view.findViewById(R.id.tv_text_4);
		//计算高度和宽度
		view.measure(0, 0);
		popupHeight = view.getMeasuredHeight();
		popupWidth = view.getMeasuredWidth();
		ALog.v("snamon", "popWidth = " + popupWidth + " , popupHeight = " + popupHeight);
	}

	/**
	 * 显示
	 *
	 * @param parent        父类
	 * @param content       提示文本
	 */
	public void showPopupWindow(View parent, String content) {
		// Null or empty text shows nothing and leaves the window unchanged.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		int margin = ScreenSize.dipToPx(activity, 20);

		// 1. 箭头 , 这里要考虑踞左边距
		if (iv_sj != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_sj.getLayoutParams();
			// The arrow's left margin equals the anchor's x on screen, so the arrow starts at the
			// anchor's left edge while the window spans the full width.
			params.leftMargin = location[0];
			iv_sj.setLayoutParams(params);
		}

		// 2. 内容和位置
		int popWidth = 0;
		int popHeight = 0;
		if (tv_content != null) {
			tv_content.setText(content);
			tv_content.measure(0, 0);
			popHeight = tv_content.getMeasuredHeight();
			popWidth = tv_content.getMeasuredWidth();
			// The text starts 30dp left of the anchor, but no further right than screen width
			// minus text width, and at least 10dp from the left. At density 3, with anchor x 500
			// and text width 600 on a 1080 screen: min(410, 480) = 410 and max(410, 30) = 410.
			// Anchor x 50 gives -40, which is clamped to 30.
			int tm = Math.min(location[0] - ScreenSize.dipToPx(activity, 30), screen_width - popWidth);
			int sm = Math.max(tm, ScreenSize.dipToPx(activity, 10));
			LinearLayout.LayoutParams tv_params = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
			tv_params.leftMargin = sm;
			tv_content.setLayoutParams(tv_params);
		}
		ALog.v("snamon", "~popWidth = " + popupWidth + " , ~popupHeight = " + popupHeight);
		if (!isShowing()&& parent!=null&& activity!=null) {
			// The y sets the bubble's top above the anchor by the text height plus 11dp and 20
			// more pixels; x is 0 because the window is full width. A call while already showing
			// only updates the text and margins.
			this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, location[1] - popHeight - ScreenSize.dipToPx(activity, 11) - 20);
		}
	}

}
