package com.lanvavio.android.baselib.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvavio.android.baselib.util.InfoUtils;

/**
 * WebView 的通用设置：create(context, webView).apply() 返回设置好的 WebView
 */
public class WebViewConfigurer {

	private final Context mContext;
	private final WebView mWebView;

	private WebViewConfigurer(Context context, WebView webView) {
		mContext = context;
		mWebView = webView;
	}

	public static WebViewConfigurer create(Context context, WebView webView) {
		return new WebViewConfigurer(context, webView);
	}

	/**
	 * 开启 JavaScript、DOM Storage、缓存，页面自适应屏幕，UserAgent 后加上 App 的标识
	 */
	public WebView apply() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		String userAgent = settings.getUserAgentString();
		settings.setUserAgentString((userAgent == null ? "" : userAgent + " ") + InfoUtils.getInstance().getUserAgent());
		return mWebView;
	}
}
