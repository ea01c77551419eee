/*
 * Bridges calls between page script and app code. invoke turns a function name into a Message code
 * and posts it to a Handler. The Handler's handleMessage then passes the text to the matching
 * BrowserHandler method on the thread that owns the Handler. androidCallJs goes the other way,
 * calling the page's androidCallJs function through a javascript: URL.
 */
package com.lanvavio.android.house591.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * 物件互動
 *
 */
public class JavaScriptinterface {

	private Context mContext;
	private WebView mWebView;
	private BrowserHandler mBrowserHandler;

	public JavaScriptinterface(Context context, WebView webview) {
		this.mContext = context;
		this.mWebView = webview;
		this.mBrowserHandler = new BrowserHandler(context, webview);
	}

	/**
	 * 呼叫JS事件
	 */
	public void androidCallJs(String txt) {
		// 跳脫字元，避免破壞JS字串
		String safeTxt = (txt != null) ? txt.replace("\\", "\\\\").replace("'", "\\'") : txt;
		// The escaping above doubles backslashes before it escapes quotes, so the backslashes
		// added for quotes are not doubled again; for example, a'b becomes a\'b inside the
		// single-quoted JS string.
		mWebView.loadUrl("javascript:androidCallJs('" + safeTxt + "')");
	}

	/**
	 * 處理JS從頁面傳進來的事件
	 */
	public void jsCallAndroid(String txt) {
		// Sends a fixed text back to the page, then shows the page's text as a toast.
		androidCallJs("####");
		Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handler事件類
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			String txt = (String) obj;
			// Codes 10 to 14 match those set in invoke; a message with any other code passes
			// through the switch without action.
			switch (msg.what) {
			case 10: {// leaveAlert
				mBrowserHandler.doMsgExit(txt);
				break;
			}

			case 11: {
				mBrowserHandler.doUserLogin(txt);
				break;
			}
			case 12: {
				mBrowserHandler.doUserLogout(txt);
				break;
			}
			// An event 13 opens the house detail page only.
			case 13: {
				mBrowserHandler.doHouseDetail(txt);
				break;
			}
			case 14: {
				mBrowserHandler.doRecommendList(txt);
				break;
			}

			}
		}
	};

	/**
	 * 物件對應的事件
	 */
	public void invoke(String fun, String txt) {
		// invoke事件
		Message msg = handler.obtainMessage();
		msg.obj = txt;
		// An unknown name leaves what at 0, the value obtainMessage gives it, so handleMessage
		// runs no BrowserHandler method.
		if (fun.equals("doMsgExit")) {
			msg.what = 10;
		} else if (fun.equals("doUserLogin")) { // 用戶登入
			msg.what = 11;
		} else if (fun.equals("doUserLogout")) { // 用戶登出
			msg.what = 12;
		} else if (fun.equals("doHouseDetail")) { // 物件詳細資料
			msg.what = 13;
		} else if (fun.equals("doRecommendList")) {
			msg.what = 14;
		}
		
		handler.sendMessage(msg);
	}

	/**
	 * 物件呼叫
	 */
	public void call(String fun) {
		// 物件呼叫事件

		Message msg = handler.obtainMessage();
		// The function name itself travels as the message object.
		msg.obj = fun;
		if (fun.equals("hideActionBar")) {
			msg.what = 20;
		} else if (fun.equals("hideToolBar")) {
			msg.what = 21;
		}
		handler.sendMessage(msg);

	}
}
