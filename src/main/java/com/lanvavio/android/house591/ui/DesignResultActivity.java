/*
 * Confirmation screen opened after DesignPostActivity gets status "1"; it keeps no state and only
 * navigates. The header button closes it, and the main button opens WorksListActivity.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.android.util.SystemBarTintManager;

public class DesignResultActivity extends BaseActivity {
	final static String TAG = "DesignResultActivity";
	
	private Context mContext;
	private BaseApplication mApp;
	
	private ImageButton headLeftBtn;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_design_result);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			// 设置状态栏和导航栏的颜色
			mTintManager.setStatusBarTintColor(getResources().getColor(
					R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(
					R.color.bottom_layout_bg));
		}
		
		mContext = this;
		mApp = (BaseApplication)getApplication();
		// 初始化
		initViews();
	}

	private void initViews() {
		// 顶部按钮
		headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
		// Closing returns to whatever lies below, because the submitted form has already finished
		// itself.
		headLeftBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts WorksListActivity and then finishes this screen, so back from the list skips the
		// confirmation.
		Button submitBtn = (Button)findViewById(R.id.user_login_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DesignResultActivity.this, WorksListActivity.class);
				startActivity(intent);

				finish();
			}
		});
		
	}
}
