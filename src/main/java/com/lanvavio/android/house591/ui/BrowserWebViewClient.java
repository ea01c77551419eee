package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 瀏覽器頁的 WebViewClient：顯示/隱藏載入中畫面，更新前進、後退按鈕，電話連結交給撥號程式。
 */
public class BrowserWebViewClient extends WebViewClient {
	private final BrowserActivity activity;
	private final Context context;
	private final WebView webView;

	public BrowserWebViewClient(BrowserActivity activity, Context context, WebView webView) {
		this.activity = activity;
		this.context = context;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (activity.loadingLayout != null) {
			activity.loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.loadingLayout != null) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
		if (activity.backButton != null) {
			activity.backButton.setEnabled(webView.canGoBack());
		}
		if (activity.forwardButton != null) {
			activity.forwardButton.setEnabled(webView.canGoForward());
		}
	}
}
