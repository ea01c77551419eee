/*
 * Shows a web page inside a WebView with a header bar, a progress bar and, for one caller, a share
 * button. onCreate reads the title, url, from, backUrl and region extras, falls back to
 * dynamic_url, and for the app's own http pages appends device and app query parameters; it then
 * registers for EventBus and calls initViews and setWebView in that order. setWebView syncs the
 * login cookies, configures the WebView and loads the page through the cache interceptor.
 * WebViewEvent posts resync the cookies and either reload the page or load a script string. Both
 * back paths walk the WebView history first and otherwise return to MainActivity or simply close,
 * depending on from and backUrl.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.event.WebViewEvent;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.AdProgress;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.newhouse.util.WebViewCacheClient;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@Route(path = "/common/touch")
public class HtmlActivity extends BaseActivity {
    /**
     * Starts as empty text so the startsWith checks in onCreate and setWebView work even when no
     * url was supplied.
     */
    @Autowired(name = "url")
    String url = "";
    @Autowired(name = "title")
    String title;
    @Autowired(name = "from")
    String from;
    private Context mContext;
    private HeadManage headManage;
    private WebView mWebView;
    private LinearLayout ll_bottom_praise_share;
    /**
     * Holds the backUrl extra; the back handlers open MainActivity only when it equals the literal
     * text "backUrl".
     */
    private String feedback = "";//反馈来源的backurl
    public static final String START_ACTION = "html.action.ATTENTION";
    private AdProgress adProgress;
    /**
     * Only appended to the URL of pages whose address contains "social".
     */
    private String appDeviceRegionId = "";
    /**
     * Set by finishActivity and read in onDestroy to decide whether the decor view's children are
     * removed.
     */
    private String type="";
    /**
     * 初始化布局
     */
    private void initViews() {
        headManage.setTitle(title);
        headManage.tv_title.setTextColor(Color.parseColor("#666666"));
        headManage.rl_head.setBackgroundColor(Color.parseColor("#f7f7f7"));
        this.findViewById(R.id.head_manage_parent_bottom_line).setBackgroundColor(Color.parseColor("#f7f7f7"));
        headManage.ib_back.setImageResource(R.drawable.ic_arrow_back_gray);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_news);

        adProgress = (AdProgress) this.findViewById(R.id.ap_progress);
        ll_bottom_praise_share = (LinearLayout) this.findViewById(R.id.ll_bottom_praise_share);
        // The progress bar is driven by the WebChromeClient installed in setWebView.
        adProgress.init((Context) this, R.color.base_color);

        mWebView = (WebView) this.findViewById(R.id.html_webview);
        headManage.ib_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Back first walks the WebView history and leaves the activity only when there is
                // no earlier page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    // Unlike the hardware back key in onKeyDown, this button also sends
                    // applink_detail launches to MainActivity; backUrl and splash launches go
                    // there too, and everything else just closes.
                    if (TextUtil.isNotNull(from) && from.equals("applink_detail")) {
                        Intent mIntent = new Intent(HtmlActivity.this, MainActivity.class);
                        startActivity(mIntent);
                        finish();
                    } else if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
                        // 处理返回url
                        Intent mIntent = new Intent(HtmlActivity.this, MainActivity.class);
                        startActivity(mIntent);
                        finish();
                    } else if (TextUtil.isNotNull(from) && from.equals("splash")) {
                        Intent intent = new Intent(HtmlActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        finish();
                    }
                }

            }
        });
        // The bottom praise/share bar is always hidden on this screen.
        ll_bottom_praise_share.setVisibility(View.GONE);
        // The share button appears only when the page was opened with from set to mortgage_act,
        // and it shares the current url.
        if (TextUtil.isNotNull(from) && from.equals("mortgage_act")) {
            headManage.setRightImg(R.drawable.ic_share_gray, 0);
            headManage.ib_right.setBackgroundResource(R.drawable.drawable_head_back_bg_news);
            headManage.ib_right.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ShareDialog share = new ShareDialog(HtmlActivity.this, "720", url, "", "", url);
                    share.showDialog();
                }
            });
        }
    }

    //webview的设置
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        // Cookies are set before the first load below, so the first request already carries the
        // login.
        syncCookies(url);
        // Network images stay blocked until progress reaches 100, when the chrome client unblocks
        // them, so the text renders first.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 原生接口只给app自己的页面
        if (WebViewCacheClient.isOwnPage(url)) {
            mWebView.addJavascriptInterface(new JavaScriptinterface(this, mWebView, ""), "AppModel");
        }
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // Any exception from these settings is swallowed so the rest of the setup and the page
        // load still run.
        try {
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            // File access is allowed only for the app's own pages.
            mWebView.getSettings().setAllowFileAccess(WebViewCacheClient.isOwnPage(url));
        } catch (Exception e) {
        }

        // 支持缓存
        if (NetWorkType.isNetworkConnected(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Web URLs get a wide viewport; anything else, such as a local file, gets UTF-8 decoding
        // and hidden zoom buttons.
        if (url.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8"); // 本地html文件使用utf-8编码
            mWebView.getSettings().setDisplayZoomControls(false); // 隐藏缩放按钮
        }

        // The page is loaded through the cache interceptor instead of calling loadUrl on the
        // WebView directly.
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        // Hardware layer from KitKat on, software layer on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setWebViewClient(new WebViewCacheClient(mContext, mWebView, url));

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Both branches pass the progress to the bar; only 100 also lifts the image block
                // set at the start of setWebView.
                if (newProgress == 100) {
                    if (mWebView != null)
                        mWebView.getSettings().setBlockNetworkImage(false);
                    adProgress.setProgress(newProgress);
                } else {
                    adProgress.setProgress(newProgress);
                }
            }
        });
    }

    // 同步登入cookie
    protected void syncCookies(String url) {

        // 登入cookie只给app自己的页面
        if (!WebViewCacheClient.isOwnPage(url)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            //同步存入cookie PHPSESSID
            cookieManager.setCookie(url, "PHPSESSID=" + BaseApplication.getInstance().getHouseUserInfo().getSessionId());
            //同步存入cookie access_token
            cookieManager.setCookie(url, "access_token=" + BaseApplication.getInstance().getHouseUserInfo().getAccessToken());
            CookieManager.setAcceptFileSchemeCookies(true);
            ALog.v("webcookie", "同步cookie PHPSESSID");
            ALog.v("webcookie", "同步cookie access_token");

            // Before Lollipop, cookies are persisted through CookieSyncManager; later versions use
            // CookieManager.flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this).sync();
            } else {

                cookieManager.flush();
            }
        } catch (Exception e) {
        }

    }
    /**
     * Records the reason before finishing; onDestroy clears the decor view's children unless type
     * is empty or "finish".
     */
    public void finishActivity(String type){
        this.type=type;
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(HtmlActivity.this);
        setContentView(R.layout.activity_sub_html);
        StatusBarSpecial.applyViewTop(this);
        ScreenSize.initScreenSize(this.getWindowManager());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        mContext = this;
        headManage = new HeadManage(this);
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            // Each missing extra defaults to empty text, so the later equals and startsWith calls
            // have non-null values.
            appDeviceRegionId = bundle.containsKey("appDeviceRegionId") ? bundle.getString("appDeviceRegionId") : "";
            feedback = bundle.containsKey("backUrl") ? bundle.getString("backUrl") : "";
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            url = bundle.containsKey("url") ? bundle.getString("url") : "";
            // URLs with this prefix get a fixed title in place of the passed one.
            if (url.startsWith("https://m.listing.example/v2/act/pullNew"))
                title = "中古屋 用手機 傳影片得100元";
            from = bundle.containsKey("from") ? bundle.getString("from") : "";
            // Without a regionid extra, the id of the last chosen city from preferences is used.
            String regionId = bundle.containsKey("regionid") ? bundle.getString("regionid") : PrefUtils.getLastCity(this).get("id");
            // dynamic_url is used only when url is missing or empty.
            if (TextUtils.isEmpty(url)) {
                url = bundle.containsKey("dynamic_url") ? bundle.getString("dynamic_url") : "";
            }
            // Parameters are appended only to the app's own http pages not ending in .html.
            // Example: a page with no query becomes page?EMBED=android&device=android&mobile_id=…;
            // one that already has "?" gets "&EMBED=…" instead. Social pages also carry
            // appDeviceRegionId.
            if (url.startsWith("http") && !url.endsWith(".html") && WebViewCacheClient.isOwnPage(url)) {
                // 判断是否有?
                if (url.contains("social")) {
                    url = url + (url.contains("?") ? "&" : "?") + "EMBED=android" + "&device=android"
                            + "&mobile_id=" + MobileUtil.getSoleId(mContext)
                            + "&appDeviceRegionId=" + appDeviceRegionId
                            + "&from=" + from
                            + "&regionid=" + regionId
                            + "&version=" + InfoUtils.getInstance().getVersion();
                } else if (url.contains("?")) {
                    url = url + "&EMBED=android" + "&device=android"
                            + "&mobile_id=" + MobileUtil.getSoleId(mContext)
                            + "&from=" + from
                            + "&regionid=" + regionId
                            + "&version=" + InfoUtils.getInstance().getVersion();
                } else {
                    url = url + "?EMBED=android" + "&device=android"
                            + "&mobile_id=" + MobileUtil.getSoleId(mContext)
                            + "&from=" + from
                            + "&regionid=" + regionId
                            + "&version=" + InfoUtils.getInstance().getVersion();
                }
            }
        }
        // The guard avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run first because it finds mWebView, which setWebView configures.
        initViews();
        setWebView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no WebViewEvent reaches onEventMainThread after mWebView is
        // destroyed and set to null below.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != mWebView) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.setDrawingCacheEnabled(true);
            mWebView.destroyDrawingCache();
            // After destroy the field is nulled; onPause and onResume check for null before using
            // it.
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
        MemoryUtil.releaseViewGroup(ll_bottom_praise_share);

        ViewGroup mContainer = (ViewGroup) this.getWindow().getDecorView();
        // Example: finishActivity("close") removes every child of the decor view;
        // finishActivity("finish") or a plain finish leaves them.
        if (!TextUtils.isEmpty(type) && !type.equals("finish")) {
            mContainer.removeAllViews();
        }

        super.onDestroy();
    }

    /**
     * 监听webview事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent event) {
        // Cookies are resynced on each event; a refresh request wins over a script request when
        // both are "1".
        syncCookies(url);
        if("1".equals(event.isRefreshPage)){
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        }else if("1".equals(event.isExecuteJs)){
            // executejsContext is loaded as a URL, so it runs as script only when the event
            // supplies a javascript: string.
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, event.executejsContext);
        }
    }

    //点击手机按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            // 处理返回url
            if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
                Intent mIntent = new Intent(HtmlActivity.this, MainActivity.class);
                startActivity(mIntent);
                finish();
            } else if (TextUtil.isNotNull(from) && from.equals("splash")) {
                Intent intent = new Intent(HtmlActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }

        // Back is always consumed here, whether it went back a page or closed the screen.
        return true;
    }

    @Override
    public void onPause() {
        // The WebView is paused and resumed along with the activity, and skipped once onDestroy
        // has nulled it.
        super.onPause();
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.onResume();
    }
}
