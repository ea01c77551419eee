/*
 * Shows a web page in a WebView with caching turned off, set up from the launching intent's
 * extras. onCreate reads the extras and, for app-owned http pages not ending in ".html", appends
 * device, region and version query parameters. It then calls initViews to style the header and
 * wire the back button, and setWebView to sync login cookies and load the page. The WebView client
 * sends some user-center URLs to native screens and "tel:" links to the dialer, and adds or
 * removes the JavaScript bridge on every other navigation. Back handling depends on the "from"
 * extra, and onDestroy tears the WebView down.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.AdProgress;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.util.WebViewCacheClient;
import com.lanvavio.android.store.ui.StoreVisaActivity;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.ScreenSize;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the page URL and launch extras in fields, so the back button, the back key and onDestroy
 * all branch on the same "from" and "jump_type" values.
 */
public class HtmlNoCacheActivity extends BaseActivity {

    private HeadManage headManage;

    private AdProgress adProgress;
    private WebView mWebView;
    /**
     * Starts empty so the startsWith checks in onCreate and setWebView have a value when no extras
     * arrive; onCreate may rewrite it by appending query parameters.
     */
    private String jump_url = "";
    private String title;
    /**
     * "store" and "open_house" change back navigation; any value other than "store" also gets the
     * gray header styling in initViews.
     */
    private String from = "";
    private String post_id;
    /**
     * Only the value "social_house" is checked, in onDestroy.
     */
    private String jump_type = "";
    /**
     * Only appended to URLs containing "social".
     */
    private String appDeviceRegionId = "";

    /**
     * Must run after setContentView and after headManage is created in onCreate, because it looks
     * up views and assigns mWebView, which setWebView then uses.
     */
    private void initViews() {
        headManage.setTitle(title);
        // Gray text, gray background and gray back arrow for every source except "store", which
        // keeps the default header look.
        if (!"store".equals(from)) {
            headManage.tv_title.setTextColor(Color.parseColor("#666666"));
            headManage.rl_head.setBackgroundColor(Color.parseColor("#f7f7f7"));
            headManage.ib_back.setImageResource(R.drawable.ic_arrow_back_gray);
            headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_news);

            View ll_root = findViewById(R.id.ll_root);
            ll_root.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
        adProgress = findViewById(R.id.ad_progress);
        adProgress.init(this, R.color.base_color);
        mWebView = (WebView) findViewById(R.id.easyrain_webview);

        // Uses the same three-way rule as onKeyDown, so the on-screen back arrow and the hardware
        // back key behave alike.
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (from != null && from.equals("store")) {
                    finish();
                } else if (from != null && from.equals("open_house")) {
                    Intent intent = new Intent(HtmlNoCacheActivity.this, MainActivity.class);
                    intent.putExtra("is_post", true);
                    intent.putExtra("entrance", "mine");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // With no "from" match, back walks the WebView history first and closes the
                    // screen only when there is no earlier page.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else finish();
                }

            }
        });
    }

    /**
     * Depends on initViews having set mWebView, and on onCreate having finished rewriting
     * jump_url.
     */
    private void setWebView() {
        // Runs before loadUrl so that the first request to an own page already carries the session
        // cookies.
        syncCookies(jump_url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        // 原生接口只给app自己的页面
        if (WebViewCacheClient.isOwnPage(jump_url)) {
            mWebView.addJavascriptInterface(new JavaScriptinterface(this, mWebView, ""), "AppModel");
        }

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Web URLs get a wide viewport. Any other scheme gets UTF-8 as the default text encoding
        // and hidden on-screen zoom buttons.
        if (jump_url.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        mWebView.loadUrl(jump_url);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Forwards each load percentage to the AdProgress bar; 100 is passed on like any other
        // value.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    adProgress.setProgress(progress);
                } else {
                    adProgress.setProgress(progress);
                }
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Matches the finished URL by substring and logs a Firebase "screenName" event with a
         * fixed screen name for each of three payment-related pages; any exception is swallowed so
         * logging cannot disturb the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (url.contains("sslpayment.uwccb.com.tw/EPOSService/Payment/Mobile/OrderInitial.aspx")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "class com.lanvavio.android.house591.ui.HtmlActivity_money_storage");
                    FirebaseAnalytics.getInstance(HtmlNoCacheActivity.this).logEvent("screenName", bundle);
                } else if (url.contains("sslpayment.uwccb.com.tw/EPOSService/Payment/Mobile/CheckOrderPayment.aspx")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "class com.lanvavio.android.house591.ui.HtmlActivity_money_failure");
                    FirebaseAnalytics.getInstance(HtmlNoCacheActivity.this).logEvent("screenName", bundle);
                } else if (url.contains("www.rental-portal.example/action/cathayCard/receive.php?retKey=")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "class com.lanvavio.android.house591.ui.HtmlActivity_money_result");
                    FirebaseAnalytics.getInstance(HtmlNoCacheActivity.this).logEvent("screenName", bundle);
                }

            } catch (Exception e) {

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For a URL ending in "...=123", lastIndexOf("=") + 1 yields "123". With no "=" at
            // all, lastIndexOf returns -1 and the whole URL becomes the post id.
            if(url != null && url.contains("rental-portal.example/userCenter-index.html")) {
                Intent mIntent = new Intent(HtmlNoCacheActivity.this, MainActivity.class);
                String postId = url.substring(url.lastIndexOf("=") + 1);
                mIntent.putExtra("is_post", true);
                mIntent.putExtra("entrance", "mine");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                // Called after finish(), which only schedules the close, so the post-flow request
                // is still sent.
                statisticalData(postId);
                return true;
            }else if(url != null && url.contains("rental-portal.example/userCenter-blueCard.html")) {
                Intent mIntent = new Intent(HtmlNoCacheActivity.this, StoreVisaActivity.class);
                mIntent.putExtra("is_post", true);
                mIntent.putExtra("entrance", "mine");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                return true;
            }
            // Hands phone links to the dialer without leaving the current page.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // 外部网站在同一页面打开，但不带原生接口
            if (WebViewCacheClient.isOwnPage(url)) {
                view.addJavascriptInterface(new JavaScriptinterface(HtmlNoCacheActivity.this, mWebView, ""), "AppModel");
            } else {
                view.removeJavascriptInterface("AppModel");
            }
            // Loads the link in this same WebView after the bridge has been adjusted, so the next
            // page sees the right interface.
            view.loadUrl(url);
            return true;

        }
    }

    /**
     * 紀錄PostFlow
     */
    private void statisticalData(String post_id) {
        // The region id comes from the last city saved in preferences under the "id" key.
        Map<String, String> city = PrefUtils.getLastCity(HtmlNoCacheActivity.this);
        Map<String, String> hashMap = new HashMap<>();
        // Fixed step-record values sent with every call from this screen; only regionid and
        // post_id vary.
        hashMap.put("duration", "0");
        hashMap.put("step", "4");
        hashMap.put("type", "1");
        hashMap.put("regionid", city.get("id"));
        hashMap.put("post_id", post_id);
        // Fire-and-forget: failure just calls the base handler, and on success the JSON is parsed
        // but its result is not used; parse errors are swallowed.
        HttpHelper.postUrlCommon(HtmlNoCacheActivity.this, Urls.URL_POSTFLOW_STEPRECORD, hashMap, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONAnalyze.getJSONObject(json);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Writes the user's PHPSESSID and access_token as cookies for the given URL, so the page loads
     * with the app's login session.
     */
    protected void syncCookies(String url) {
        // 登入cookie只给app自己的页面
        if (!WebViewCacheClient.isOwnPage(url)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Both values are read from the application's house user info each time, so a later
            // login is picked up on the next sync.
            cookieManager.setCookie(url, "PHPSESSID" + "=" + BaseApplication.getInstance().getHouseUserInfo().getSessionId());
            cookieManager.setCookie(url, "access_token" + "=" + BaseApplication.getInstance().getHouseUserInfo().getAccessToken());

            CookieManager.setAcceptFileSchemeCookies(true);
            ALog.v("snamon", "同步cookie PHPSESSID");
            ALog.v("snamon", "同步cookie access_token");

            // Before Lollipop, cookies are pushed through CookieSyncManager. From Lollipop on,
            // CookieManager.flush() writes them to persistent storage.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(HtmlNoCacheActivity.this).sync();
            } else {
                cookieManager.flush();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(HtmlNoCacheActivity.this);
        setContentView(R.layout.activity_html);
        StatusBarSpecial.applyViewTop(HtmlNoCacheActivity.this);
        ScreenSize.initScreenSize(getWindowManager());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置view颜色
        }
        headManage = new HeadManage(HtmlNoCacheActivity.this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key falls back to "", keeping the string checks below on a value.
            appDeviceRegionId = bundle.containsKey("appDeviceRegionId") ? bundle.getString("appDeviceRegionId") : "";
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            jump_url = bundle.containsKey("jump_url") ? bundle.getString("jump_url") : "";
            // The URL goes through DebugUtil.INSTANCE.changeDebug before any check, so the checks
            // below see the changed URL.
            jump_url = DebugUtil.INSTANCE.changeDebug(this, jump_url);
            jump_type = bundle.containsKey("jump_type") ? bundle.getString("jump_type") : "";
            post_id = bundle.containsKey("post_id") ? bundle.getString("post_id") : "";
            from = bundle.containsKey("from") ? bundle.getString("from") : "";

            // Only own web pages not ending in ".html" get parameters. A URL like ".../page?a=1"
            // receives "&EMBED=android..." and ".../page" receives "?EMBED=android...".
            if (jump_url.startsWith("http") && !jump_url.endsWith(".html") && WebViewCacheClient.isOwnPage(jump_url)) {
                if (jump_url.contains("social")) {
                    // Social pages additionally carry appDeviceRegionId, and the separator is
                    // picked inline instead of through the two branches below.
                    jump_url = jump_url + (jump_url.contains("?") ? "&" : "?") + "EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(HtmlNoCacheActivity.this) + "&appDeviceRegionId=" + appDeviceRegionId + "&from=" + from + "&regionid=" + PrefUtils.getLastCity(HtmlNoCacheActivity.this).get("id") + "&version=" + InfoUtils.getInstance().getVersion();
                } else if (jump_url.contains("?")) {
                    jump_url = jump_url + "&EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(HtmlNoCacheActivity.this) + "&from=" + from + "&regionid=" + PrefUtils.getLastCity(HtmlNoCacheActivity.this).get("id") + "&version=" + InfoUtils.getInstance().getVersion();
                } else {
                    jump_url = jump_url + "?EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(HtmlNoCacheActivity.this) + "&from=" + from + "&regionid=" + PrefUtils.getLastCity(HtmlNoCacheActivity.this).get("id") + "&version=" + InfoUtils.getInstance().getVersion();
                }
            }
        }
        initViews();

        setWebView();
    }

    /**
     * Destroys the WebView and nulls it, so onPause and onResume, which check for null, skip it
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.setDrawingCacheEnabled(true);
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
        if (adProgress != null) {
            adProgress.setDrawingCacheEnabled(false);
            adProgress.destroyDrawingCache();
        }
        if (headManage != null) {
            headManage.destroyResource();
        }
        // Removes every child view from the window's decor view as part of teardown.
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        root.removeAllViews();
        // When the page was opened as "social_house", closing it posts a CityEvent built from the
        // saved city's name and id, with 0 as the third value.
        if ("social_house".equals(jump_type)) {
            Map<String, String> city = PrefUtils.getLastCity(HtmlNoCacheActivity.this);
            EventBus.getDefault().post(new CityEvent(city.get("name"), city.get("id"), 0));
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // only the back key navigates or closes the page
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Follows the back-arrow rule. Only the history-back case consumes the key by returning
        // true.
        if (from != null && from.equals("store")) {
            finish();
        } else if (from != null && from.equals("open_house")) {
            Intent intent = new Intent(HtmlNoCacheActivity.this, MainActivity.class);
            intent.putExtra("is_post", true);
            intent.putExtra("entrance", "mine");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else finish();
        }


        // Reached after finish() in the other cases, so the default back handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }
}
