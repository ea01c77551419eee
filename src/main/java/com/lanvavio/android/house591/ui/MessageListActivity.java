/*
 * Shows the user's message list in the same layout as MessageActivity. onCreate sets up the window
 * and the PushBadgeStore. Then initViews fixes the title and finds the list and its empty-state
 * views, and initData creates messages and starts a MessageListLoadThread. onResume empties
 * messages and starts another load thread, but only once adapter is non-null, so the resume that
 * follows onCreate does not add a second load while adapter is unset.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.MessageAdapter;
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
public class MessageListActivity extends BaseActivity implements
		View.OnClickListener {
	RelativeLayout emptyLayout;
	Context context;
	PushBadgeStore messageStore;
	ListView listView;
	TextView emptyText;
	List<Map<String, String>> messages;
	Map<String, String> firstMessage;
	Map<String, String> lastMessage;
	/**
	 * Created when the activity instance is constructed, before onCreate runs.
	 */
	Handler handler = new MessageListHandler(this);
	MessageAdapter adapter;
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
		context = MessageListActivity.this;
		messageStore = PushBadgeStore.getInstance(context);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		// adapter is null until it has been assigned, and while it is null no reload happens here.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Clearing before the reload keeps the new load from appending duplicates to the old
			// entries.
			messages.clear();
			loadMessages();
		}
		super.onResume();
	}

	private void initViews() {
		titleBar = new TitleBar(this);
		titleBar.setTitle("我的消息"); // 这里写死了
		listView = (ListView) findViewById(R.id.lv_msg);
		emptyLayout = (RelativeLayout) findViewById(R.id.body_empty_layout);
		emptyText = (TextView) findViewById(R.id.tv_empty_holder);
		titleBar.backButton.setOnClickListener(this);
	}

	private void initData() {
		// Created before loadMessages, so the load thread always finds a list.
		messages = new ArrayList<Map<String, String>>();
		// 初始化数据
		loadMessages();
	}

	private void loadMessages() {
		// 异步加载数据
		MessageListLoadThread messageListLoadThread = new MessageListLoadThread(
				this);
		messageListLoadThread.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Guarded in case onDestroy runs before initViews has assigned titleBar.
		if(null != titleBar) titleBar.release();
		super.onDestroy();
		
	}
}
