package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 瀏覽器頁的 WebChromeClient：載入完成時隱藏載入中畫面。
 */
public class BrowserChromeClient extends WebChromeClient {
	private final BrowserActivity activity;
	private final Context context;
	private final WebView webView;

	public BrowserChromeClient(BrowserActivity activity, Context context, WebView webView) {
		this.activity = activity;
		this.context = context;
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress >= 100 && activity.loadingLayout != null) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}
}
