/*
 * Shows the pushed messages of one type, taken from the "type" extra. onCreate keeps the screen
 * on, tints the status bar and gets the PushBadgeStore instance. It then builds the title bar and
 * list, and finally initTitle sets the title and starts a MessageLoadThread. The messages list is
 * created just before that thread starts.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.store.PushBadgeStore;
import com.lanvavio.android.house591.widget.TitleBar;
import com.android.util.StatusBarTint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的消息界面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	PushBadgeStore messageStore;
	ListView listView;
	List<Map<String, String>> messages;
	/**
	 * Created when the activity instance is constructed, before onCreate runs.
	 */
	Handler handler = new MessageHandler(this);
	String messageType;
	private TitleBar titleBar;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//强制开启屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_push_msg);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tint = new StatusBarTint(this);
			// 激活状态栏
			tint.setStatusBarTintEnabled(true);
			// 激活导航栏
			tint.setNavigationBarTintEnabled(false);
			tint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
	        tint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		context = MessageActivity.this;
		messageStore = PushBadgeStore.getInstance(context);
		initViews();
		// Must follow initViews, because initTitle writes to titleBar.
		initTitle();
	}

	private void initViews() {
		titleBar = new TitleBar(this);
		listView = (ListView) findViewById(R.id.lv_msg);
		titleBar.backButton.setOnClickListener(this);
	}
	
	private void initTitle() {
		// 获取传参
		messageType = getIntent().getStringExtra("type"); // push_house
		
		// "push_link" and "push_house" each get a fixed title. Any other type, or a missing extra,
		// leaves the title unset.
		if ("push_link".equals(messageType)) {
			titleBar.setTitle("活動通知"); // 这里写死了
		} else if ("push_house".equals(messageType)) {
			titleBar.setTitle("物件推薦"); // 这里写死了
		}
		
		// Created before loadMessages, so it already exists when the load thread starts.
		messages = new ArrayList<Map<String, String>>();
		// 初始化数据
		loadMessages();
	}

	private void loadMessages() {
		// 异步加载数据
		MessageLoadThread messageLoadThread = new MessageLoadThread(this);
		messageLoadThread.start();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back button is wired to this listener in initViews, so its click closes
		// the screen.
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Guarded because onDestroy can run without titleBar having been assigned.
		if(null != titleBar) titleBar.release();
		super.onDestroy();
	}
}
