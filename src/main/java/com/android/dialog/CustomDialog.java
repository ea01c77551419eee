/*
 * Wraps an AlertDialog around a caller-chosen layout. The two- and three-argument constructors
 * show the dialog, install the layout, cache its title, message, button and hint views, and widen
 * the root to 80% of the screen when ScreenSize is known. Each getter looks its view up on first
 * use and caches it. showDialog checks that the host activity is still alive before showing.
 */
package com.android.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvavio.android.house591.R;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;

public class CustomDialog extends AlertDialog {

	private Activity mActivity;
	private int layoutRes;// 布局文件
	private LinearLayout layoutDialog;
	private TextView titleTv;// 标题
	private TextView messageTv;
	private Button confirmBtn, cancelBtn;

	private TextView tv_hint_content;//提示内容

	public CustomDialog(Activity context) {
		super(context);
		this.mActivity = context;
	}

	public TextView getTv_hint_content() {
		if(tv_hint_content == null){
			tv_hint_content = findViewById(R.id.tv_hint_content);
		}
		return tv_hint_content;
	}

	/**
	 * 自定义布局的构造方法
	 */
	public CustomDialog(Activity context, int res) {
		// Theme 0 lets AlertDialog fall back to the alert dialog theme taken from the activity's
		// theme.
		this(context, 0, res);
	}

	/**
	 * 自定义主题及布局的构造方法
	 */
	public CustomDialog(Activity context, int theme, int resLayout) {
		super(context, theme);
		this.mActivity = context;
		layoutRes = resLayout;
		// The dialog is shown first so it is already created, and the layout set next replaces the
		// default alert content. If the activity is finishing, nothing is shown, but the layout is
		// still set.
		showDialog();
		this.setContentView(layoutRes);
		layoutDialog = (LinearLayout) findViewById(R.id.dialog_layout);
		titleTv = (TextView) findViewById(com.lihang.R.id.title);
		messageTv = (TextView) findViewById(com.lihang.R.id.message);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		// The root is resized only when both screen dimensions are positive. For example, a width
		// of 1080 gives a dialog 864 px wide, and the height wraps its content.
		if (ScreenSize.width > 0 && ScreenSize.height > 0) {
			LinearLayout layout_dialog = (LinearLayout) findViewById(R.id.dialog_layout);
			ScreenAdapter.setViewGroupLayoutSizew(layout_dialog,
					ScreenSize.width * 0.8f, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		tv_hint_content =  findViewById(R.id.tv_hint_content);
	}

	public Button getCancelBtn() {
		// A null lookup is retried on every call, for example after the one-argument constructor,
		// which sets no layout.
		if (cancelBtn == null) {
			cancelBtn = (Button) findViewById(R.id.cancel_btn);
		}
		return cancelBtn;
	}

	public Button getConfirmBtn() {
		if (confirmBtn == null) {
			confirmBtn = (Button) findViewById(R.id.confirm_btn);
		}
		return confirmBtn;
	}

	public LinearLayout getLayoutDialog() {
		if (layoutDialog == null) {
			layoutDialog = (LinearLayout) findViewById(R.id.dialog_layout);
		}
		return layoutDialog;
	}

	public TextView getMessageTv() {
		if (messageTv == null) {
			messageTv = (TextView) findViewById(com.lihang.R.id.message);
		}
		return messageTv;
	}

	public TextView getTitleTv() {
		if (titleTv == null) {
			titleTv = (TextView) findViewById(com.lihang.R.id.title);
		}
		return titleTv;
	}

	public void showDialog() {
		if (!isShowing()) {// 先检测当前activity是否已经被销毁，如果已经销毁则不弹出
			// Activity.isDestroyed exists only from API 17, so above JELLY_BEAN_MR1 both checks
			// apply; at API 17 or below, only isFinishing is checked.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                    && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
				show();
			} else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
					&& !mActivity.isFinishing()) {
				show();
			}
		}
	}

}
