/*
 * Shows a URL from the launching intent in a WebView, with a title bar and a back/forward/refresh
 * toolbar whose listeners are handed this activity. Extras decide which bars are hidden. An "about
 * us" title takes a reduced path that skips the WebView setup in initViews. Pages get a JavaScript
 * bridge, and a login result is passed back into the page by calling a page function. On destroy,
 * the WebView is detached and destroyed before the title bar is released.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvavio.android.baselib.web.WebViewConfigurer;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.bridge.JsBridge;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.PageTracker;
import com.android.util.StatusBarTint;

public class BrowserActivity extends BaseActivity implements GestureDetector.OnGestureListener{
	protected WebView webView;
	private TitleBar titleBar;
	/**
	 * url is set from the "url" extra in onCreate; hideActionBar and hideToolBar default to "0",
	 * and only "1" hides a bar.
	 */
	public String url = null, title = null, hideToolBar, hideActionBar;
	LinearLayout loadingLayout;

	ImageButton forwardButton, backButton;
	private ImageButton refreshButton;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_browser);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarTint tintManager = new StatusBarTint(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		
		context = this;
		titleBar = new TitleBar(this);

		//关于我们页面
		String title = "";
		if (getIntent().getExtras().containsKey("title")) {
			title = getIntent().getExtras().getString("title");
		}
		// The about-us title only installs its own back listener and looks up the WebView. No
		// configurer, bridge, clients or toolbar listeners are attached, so the page loads in a
		// WebView with default setup.
		if(title.equals("關於我們")){
			titleBar.leftContainer.setOnClickListener(new BrowserAboutBackListener(this));
			webView = (WebView) findViewById(R.id.webview);
		}else{
			initViews();
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			String title_bar = extras.getString("title");
			this.hideActionBar = extras.containsKey("isHideActionBar") ? extras.getString("isHideActionBar") : "0";
			this.hideToolBar = extras.containsKey("isHideToolBar") ? extras.getString("isHideToolBar") : "0";
			if(hideActionBar.equals("1")){
				titleBar.headLayout.setVisibility(View.GONE);
			}
			if(hideToolBar.equals("1")){
				findViewById(R.id.toolbar_line).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.toolbar_layout)).setVisibility(View.GONE);
			}
			if(title_bar != null && !title_bar.equals("")){
				// A "fullscreen" title hides the whole head layout instead of being shown as text.
				if(title_bar.equals("fullscreen")){
					((RelativeLayout)findViewById(R.id.head_layout)).setVisibility(View.GONE);
				}else{
					titleBar.setTitle(title_bar);
				}
			}
		}

		if(url.indexOf("http://") != -1 || url.indexOf("https://") != -1){
			if(!NetworkUtil.isNetworkAvailable(context)){
				webView.loadUrl("file:///android_asset/webapp/offline.html");
				ToastUtil.show(context, getString(R.string.sys_network_error));
			}else{
				this.webView.loadUrl(this.url);
				PageTracker.track(context,this.url);
			}
		}else{
			this.webView.loadUrl(this.url);
			PageTracker.track(context,this.url);
		}
	}

	private void initViews() {

		//back btn
		titleBar.leftContainer.setOnClickListener(new BrowserBackListener(this) );

		loadingLayout = (LinearLayout)findViewById(R.id.body_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		forwardButton = (ImageButton)findViewById(R.id.webview_forward_img);
		forwardButton.setOnClickListener(new BrowserForwardListener(this));
		backButton = (ImageButton)findViewById(R.id.webview_back_img);
		backButton.setOnClickListener(new BrowserGoBackListener(this));
		refreshButton = (ImageButton)findViewById(R.id.webview_fresh_img);
		refreshButton.setOnClickListener(new BrowserRefreshListener(this));

		webView = (WebView)findViewById(R.id.webview);
		// The configurer's apply() result replaces the field, so every later call uses whatever
		// WebView it returns.
		webView = WebViewConfigurer.create(this.context, webView)
				.apply();
		// Page scripts reach the bridge object under the name LanvavioJSBridge.
		webView.addJavascriptInterface(new JsBridge(context,webView), "LanvavioJSBridge");

		webView.setWebChromeClient(new BrowserChromeClient(this,context,webView));
		webView.setWebViewClient(new BrowserWebViewClient(this,context,webView));
	}

	/**
	 * Request code 1001 with RESULT_OK calls the page's doUserLoginCallBack with the logged-in
	 * user id quoted as a string; other codes and results are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(requestCode){
			case 1001:
				if(resultCode == RESULT_OK){
					String login_script = "javascript:doUserLoginCallBack('" + BaseApplication.getInstance().getHouseUserInfo().getUserId() + "')";
					this.webView.loadUrl(login_script);
				}
			break;
		}
	}

	/**
	 * All gesture callbacks return false or do nothing, so no gesture is consumed here.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	protected void onDestroy() {
		// The WebView is hidden and removed from its parent before destroy(), so it is no longer
		// in the view tree when it is destroyed.
		if(this.webView != null){
			this.webView.getSettings().setBuiltInZoomControls(true);
			this.webView.setVisibility(View.GONE);
			if (this.webView.getParent() instanceof ViewGroup) {
				((ViewGroup) this.webView.getParent()).removeView(this.webView);
			}
			this.webView.destroy();
		}
		if(titleBar != null)
			titleBar.release();
		super.onDestroy();
	}

	/**
	 * Clears every view from the decor view before the normal finish.
	 */
	public void finish(){
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
		super.finish();
	}
}
