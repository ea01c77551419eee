package com.lanvavio.android.house591.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 首頁的主線程 Handler：收到 ThreadHandler 準備好的列表參數後，請求一頁房屋列表。
 */
public class HomeHandler extends Handler {
	/** msg.obj 是附加在列表網址後的參數 */
	public static final int MSG_REQUEST_LIST = 0;

	private final HomeActivity activity;

	public HomeHandler(HomeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == MSG_REQUEST_LIST) {
			activity.requestListPage(msg.obj == null ? "" : (String) msg.obj);
		}
	}
}
