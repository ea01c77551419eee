/*
 * Shows a news or video listing in a WebView, chosen by the "caseType" extra, and keeps the header
 * title in step with list versus detail pages. onCreate picks the start URL and both titles, sets
 * up the WebView, and installs a client that loads each followed link in the same view and records
 * it in nowUrl. The header back button and the hardware back key share one rule: when the WebView
 * can go back and nowUrl contains "Detail", they clear nowUrl, restore the list title and go back.
 * Otherwise the button finishes the activity and the key falls to default handling.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.android.util.SystemBarTintManager;

public class AppleDailyActivity extends BaseActivity{
	
	static final String TAG = "AppleDailyActivity";
	private ImageButton mHeadBack;
	private TextView mHeadTitle;
	private WebView mAppleDailyList;
	private ProgressBar mLoading;

	private String url;
	private String nowUrl;
	private String caseType;
	private String listTitleText;
	private String detailTitleText;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView below, because the framework rejects window features
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_apple_daily);
		
		// 設定狀態列顏色，只有 4.4 以上才可以設定透明色彩
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		
		// Only the exact value "audio" picks the video URL and its titles; any other value, or no
		// caseType at all, falls to the news branch.
		caseType = getIntent().getExtras().getString("caseType");
    	if (caseType != null && caseType.equals("audio")) {
    		url = Urls.URL_APPLE_DAILY_VEDIO;
    		listTitleText = "地產視頻";
    		detailTitleText = "視頻詳情";
    	} else {
    		url = Urls.URL_APPLE_DAILY_NEWS;
    		listTitleText = "地產新聞";
    		detailTitleText = "新聞詳情";
    	}
		
		findViewById(R.id.head_layout).setBackgroundResource(R.drawable.ad_banner1);
		
		mHeadBack = (ImageButton) findViewById(R.id.head_left_btn);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		// INVISIBLE hides the title but keeps its space in the header, so the list title set
		// further down is not displayed.
		mHeadTitle.setVisibility(View.INVISIBLE);
		
		mLoading = (ProgressBar) findViewById(R.id.list_progress);
		
        mAppleDailyList = (WebView) findViewById(R.id.apple_daily_list);
        mAppleDailyList.getSettings().setJavaScriptEnabled(true);
        mAppleDailyList.getSettings().setSupportZoom(true);
        mAppleDailyList.getSettings().setBuiltInZoomControls(true);
        mAppleDailyList.getSettings().setUseWideViewPort(true);
        mAppleDailyList.getSettings().setLoadWithOverviewMode(true);
        mAppleDailyList.getSettings().setLoadsImagesAutomatically(true);
        // Each page load goes to the network instead of the WebView cache.
        mAppleDailyList.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAppleDailyList.loadUrl(url);
        mHeadTitle.setText(listTitleText);
        
        mAppleDailyList.setWebViewClient(new WebViewClient() {
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The title switches to the detail text here and nowhere else, and it returns to
				// the list text only in the two back paths. Following a link whose URL contains
				// "Detail" therefore keeps the detail title until back is pressed.
				if (url.contains("Detail")) {
					mHeadTitle.setText(detailTitleText);
				}
				// nowUrl records every followed link, not only detail pages, and both back rules
				// read it.
				nowUrl = url;
				view.loadUrl(url);
				// Returning true after loading the link into this same view keeps navigation
				// inside the activity.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoading.setVisibility(View.VISIBLE);
			}
			
		    @Override
    		public void onPageFinished(WebView view, String url) {
				mLoading.setVisibility(View.GONE);
		    }
        
        });
        
        mAppleDailyList.setWebChromeClient(new WebChromeClient() {

        	@Override
        	public void onShowCustomView(View view, CustomViewCallback callback) {
        	    super.onShowCustomView(view, callback);
        	}

        });
        
        mHeadBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAppleDailyList.canGoBack() && nowUrl.contains("Detail")) {
					// Clearing nowUrl means one back press leaves a detail page: going from list
					// to detail, the first press returns to the list and the second finishes the
					// activity, even if the WebView still has older history.
					nowUrl = "";
					mHeadTitle.setText(listTitleText);
					mAppleDailyList.goBack();
				} else {
					finish();
				}
			}
        	
        });
        
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Same rule as the header back button, including resetting the title to the list text.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mAppleDailyList.canGoBack() && nowUrl.contains("Detail")) {
			nowUrl = "";
			mHeadTitle.setText(listTitleText);
			mAppleDailyList.goBack();
			result =  true;
		} else {
			// Keys not consumed above go to the default handling, which for back finishes the
			// activity.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Forwarding pause and resume lets the WebView suspend and resume its page together with
	    // the activity.
	    mAppleDailyList.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    mAppleDailyList.onResume();
	}
}
