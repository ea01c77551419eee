package com.lanvavio.android.house591.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvavio.android.house591.browser.JavaScriptinterface;

/**
 * BrowserActivity 的 WebView 以 "LanvavioJSBridge" 之名掛上的 JS 物件。事件的處理都在
 * browser.JavaScriptinterface / BrowserHandler（invoke("doUserLogin", …) 打開登入頁，
 * 回來後 BrowserActivity 以 doUserLoginCallBack 通知頁面；doUserLogout、doHouseDetail、
 * doRecommendList、doMsgExit）；這裡把頁面會呼叫的方法標上 @JavascriptInterface，
 * Android 4.2 起 WebView 只把有此標註的方法交給頁面。
 */
public class JsBridge extends JavaScriptinterface {

	public JsBridge(Context context, WebView webview) {
		super(context, webview);
	}

	@Override
	@JavascriptInterface
	public void invoke(String fun, String txt) {
		super.invoke(fun, txt);
	}

	@Override
	@JavascriptInterface
	public void call(String fun) {
		super.call(fun);
	}

	@Override
	@JavascriptInterface
	public void jsCallAndroid(String txt) {
		super.jsCallAndroid(txt);
	}
}
