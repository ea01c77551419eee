/*
 * Shows one web page in a WebView screen under a styled header bar. onCreate reads a title and URL
 * from the launching intent, adds app and device query parameters to remote URLs that do not end
 * in ".html", styles the header, then calls setWebView. setWebView configures the WebView, loads
 * the URL through a caching interceptor and installs clients that turn network images back on once
 * the page is fully loaded. The Back key steps back through WebView history before closing, and
 * the lifecycle overrides pass resume and pause to the WebView and destroy it at the end.
 */
package com.lanvavio.android.newhouse.view;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.newhouse.util.WebViewCacheClient;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebActivity extends BaseActivity {
    private HeadManage headManage;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Both start empty so the startsWith and isEmpty checks in onCreate and setWebView still work
     * when the intent carries no extras.
     */
    private String title = "";
    private String jumpUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_web);
        StatusBarSpecial.applyViewTop(this);
        headManage = new HeadManage(this);
        ScreenSize.initScreenSize(getWindowManager());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields an empty string rather than reading an absent extra.
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            jumpUrl = bundle.containsKey("url") ? bundle.getString("url") : "";
            // "url" wins; "dynamic_url" is read only when "url" is absent or empty.
            if (TextUtils.isEmpty(jumpUrl)) {
                jumpUrl = bundle.containsKey("dynamic_url") ? bundle.getString("dynamic_url") : "";
            }
            if (jumpUrl.startsWith("http") && !jumpUrl.endsWith(".html")) {
                if (jumpUrl.contains("?")) {
                    jumpUrl = jumpUrl + "&EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(this) + "&regionid=" + PrefUtils.getLastCity(this).get("id") + "&version=" + InfoUtils.getInstance().getVersion();
                } else {
                    jumpUrl = jumpUrl + "?EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(this) + "&regionid=" + PrefUtils.getLastCity(this).get("id") + "&version=" + InfoUtils.getInstance().getVersion();
                }
            }
        }

        headManage.tv_title.setTextColor(getResources().getColor(R.color.baise));
        headManage.rl_head.setBackgroundColor(getResources().getColor(R.color.new_house_theme_color));
        headManage.ib_back.setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_newhouse);
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(com.facebook.login.R.id.progress_bar);
        // The bar starts hidden, and the shown code only ever sets it to GONE again.
        mProgressBar.setVisibility(View.GONE);

        headManage.setTitle(title);

        // The header back button logs an analytics event for the clicked view and then closes the
        // screen without stepping through WebView history.
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                finish();
            }
        });
        setWebView();
    }

    /**
     * Expects jumpUrl to be final already, since it is used both for the load and for the
     * WebViewClient.
     */
    private void setWebView() {
        //不显示图片
        mWebView.getSettings().setBlockNetworkImage(true);
        //啟用javaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //拋內部接口，與js呼叫
        mWebView.addJavascriptInterface(new JavaScriptinterface(this, mWebView, ""), "AppModel");
        //设置可以支援縮放
        mWebView.getSettings().setSupportZoom(true);
        //设置可以放大縮放
        mWebView.getSettings().setBuiltInZoomControls(true);
        //设置将图片調整到合適的螢幕大小，不合適就縮放
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //自動載入圖片
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // Any exception from these storage settings is ignored, so the rest of the setup still
        // runs.
        try {
            //启用DOM storage
            mWebView.getSettings().setDomStorageEnabled(true);
            //启用数据库存储
            mWebView.getSettings().setDatabaseEnabled(true);
            //启用应用缓存
            mWebView.getSettings().setAppCacheEnabled(true);
            //开启File协议
            mWebView.getSettings().setAllowFileAccess(true);
        } catch (Exception ignored) {
        }
        // The cache mode is chosen only once, from connectivity at setup time, and is not updated
        // if the network changes later.
        if (NetWorkType.isNetworkConnected(this)) {
            //使用网络缓存（默认）
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //优先使用本地缓存，没有缓存才走网络
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Only URLs starting with "http" get a wide viewport; other URLs get UTF-8 as the default
        // encoding and hidden on-screen zoom buttons.
        if (jumpUrl.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            // 设置字符编码
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        // Nothing is loaded for an empty URL. The load goes through the cache interceptor
        // singleton instead of calling mWebView.loadUrl directly.
        if (!TextUtils.isEmpty(jumpUrl)) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, jumpUrl);
        }

        // Hardware layers on KitKat (API 19) and newer, software rendering on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The client gets the same final URL that was loaded above, including any appended
        // parameters.
        mWebView.setWebViewClient(new WebViewCacheClient(this, mWebView, jumpUrl));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only at 100 percent are network images, blocked at the start of setup, allowed
                // again, so text shows first and images follow. The null checks matter because
                // onDestroy sets mWebView to null.
                if (newProgress == 100) {
                    if (mProgressBar != null) {
                        if (mWebView != null) {
                            //载入完成后恢复显示网络图片
                            mWebView.getSettings().setBlockNetworkImage(false);
                        }
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int key_code, KeyEvent event) {
        switch (key_code) {
            // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key while there is history
            // to go back to; otherwise super handles Back and the screen closes.
            case 4:
                //透過Webview按下Back鍵, 返回上一頁
                if ((mWebView != null) && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(key_code, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume and pause to the WebView.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (headManage != null) {
            headManage.destroyResource();
        }
        // The WebView is hidden, its drawing cache is released, and it is destroyed, then set to
        // null so later callbacks skip it.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.setDrawingCacheEnabled(true);
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
        ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
        super.onDestroy();
    }

    //將720資料存入SharedPreferences
    private void save720Data(String key, String value, String filenameString) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this, filenameString);
        sharedPreferencesUtils.set(key, value);
        Log.d("WebActivity", "save720Data value  " + value);
        sharedPreferencesUtils.save();
    }

    /**
     * Returns null when the key is missing or holds an empty string; otherwise wraps the string's
     * bytes, encoded with the platform default charset, in a fresh stream.
     */
    private InputStream get720Data(String key, String filenameString) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this, filenameString);
        String value = sharedPreferencesUtils.get(key, "");
        Log.d("WebActivity", "get720Data value  " + value);
        if (value.length() == 0) {
            return null;
        } else {
            return new ByteArrayInputStream(value.getBytes());
        }
    }

}
