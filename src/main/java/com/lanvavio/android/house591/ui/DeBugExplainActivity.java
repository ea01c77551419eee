/*
 * Shows a static explanation screen with a tinted translucent status bar on KitKat and later, and
 * closes when its back button is clicked.
 */
package com.lanvavio.android.house591.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.android.util.SystemBarTintManager;

public class DeBugExplainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明狀態列
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
		setContentView(R.layout.activity_debug_explain);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			//狀態列顯示
			mTintManager.setStatusBarTintEnabled(true);
			//導航列不著色
			mTintManager.setNavigationBarTintEnabled(false);
			//初始化狀態列顏色樣式
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			//初始化導航列顏色樣式
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
	}
	
	/**
	 * Android other button onclick ! 
	 * @param view  clicked view
	 */
	public void onDegbuClick(View view) {
		// Dispatches on the clicked view's id: only debug_back_btn finishes the activity, and any
		// other id is ignored.
		switch (view.getId()) {
			case R.id.debug_back_btn:
				finish();
				break;
			default:
				break;
		}
	}
}
