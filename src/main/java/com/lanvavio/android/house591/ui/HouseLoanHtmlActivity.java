/*
 * Shows a web page, by default a mortgage or loan page, in a WebView under a styled header.
 * onCreate reads the title, URL and origin from the Intent extras and appends device and tracking
 * query parameters to remote URLs that do not end in .html. initViews then sets up the header, and
 * setWebView configures and loads the page. The header back button and the hardware back key run
 * the same exit logic. That logic reads the url field, which shouldOverrideUrlLoading overwrites
 * when the page moves onto the partner mortgage host. Leaving ends with result code 100 or 101, or
 * by opening MainActivity.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.AdProgress;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.net.URISyntaxException;
import java.util.List;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class HouseLoanHtmlActivity extends BaseActivity {

    private Context mContext;
    private WebView mWebView;

    private HeadManage headManage;

    /**
     * onCreate overwrites this from the extras whenever a bundle is present, using an empty string
     * when the key is absent.
     */
    @Autowired(name = "title")
    String title;
    /**
     * Starts as an empty string, so the string checks in initViews, setWebView and the back
     * handlers have a value to test when no extras arrive.
     */
    @Autowired(name = "url")
    String url = "";

    private AdProgress adProgress;
    private LinearLayout ll_bottom_praise_share;

    /**
     * Holds the "backUrl" extra. When it equals the literal "backUrl", leaving from the first page
     * opens MainActivity instead of only finishing.
     */
    private String feedback = "";
    /**
     * Holds the same "from" extra as sourceFrom. It is also sent as the from query parameter, and
     * "splash" makes leaving open MainActivity.
     */
    private String from = "";
    @Autowired(name = "from")
    String sourceFrom;

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_sub_html);
        StatusBarSpecial.applyViewTop(this);

        ScreenSize.initScreenSize(getWindowManager());

        // Lays the content out behind the status bar and asks for dark status-bar icons. The
        // light-status-bar flag only exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        mContext = this;
        headManage = new HeadManage(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra falls back to an empty string when its key is absent. With no bundle at
            // all, the fields keep their declared defaults and no parameters are appended.
            feedback = bundle.containsKey("backUrl") ? bundle.getString("backUrl") : "";
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            url = bundle.containsKey("url") ? bundle.getString("url") : "";
            sourceFrom = bundle.containsKey("from") ? bundle.getString("from") : "";
            // 返回类型
            from = bundle.containsKey("from") ? bundle.getString("from") : "";
            // When the launcher passes no regionid, this uses the id saved for the last chosen
            // city. It is only used in the query string below.
            String regionId = bundle.containsKey("regionid") ? bundle.getString("regionid") : PrefUtils.getLastCity(HouseLoanHtmlActivity.this).get("id");

            // A missing or empty url extra falls back to dynamic_url.
            if (TextUtils.isEmpty(url)) {
                url = bundle.containsKey("dynamic_url") ? bundle.getString("dynamic_url") : "";
            }
            if (url.startsWith("http") && !url.endsWith(".html")) {
                if (url.contains("?")) {
                    url += ("&EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(mContext) + "&from=" + from + "&regionid=" + regionId + "&version=" + InfoUtils.getInstance().getVersion());
                } else {
                    url += ("?EMBED=android&device=android&mobile_id=" + MobileUtil.getSoleId(mContext) + "&from=" + from + "&regionid=" + regionId + "&version=" + InfoUtils.getInstance().getVersion());
                }
            }
        }

        // initViews must run first because it looks up mWebView, which setWebView then configures
        // and loads.
        initViews();
        setWebView();
    }

    private void initViews() {
        // Pages on the evaluate path get a 16sp title. The same substring later makes leaving ask
        // for confirmation instead of closing.
        if (url.contains("v2/mortgage/evaluate")) {
            headManage.tv_title.setTextSize(16);
        }

        headManage.setTitle(title);
        headManage.tv_title.setTextColor(Color.parseColor("#666666"));
        headManage.rl_head.setBackgroundColor(Color.parseColor("#f7f7f7"));
        findViewById(R.id.rl_head_root).setBackgroundColor(Color.parseColor("#f7f7f7"));
        headManage.ib_back.setImageResource(R.drawable.ic_arrow_back_gray);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_news);

        adProgress = (AdProgress) findViewById(R.id.adProgress);
        ll_bottom_praise_share = (LinearLayout) findViewById(R.id.ll_bottom_praise_share);

        adProgress.init(this, R.color.base_color);
        mWebView = (WebView) findViewById(R.id.mWebView);

        // 标题返回按钮
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // If there is history, it goes back one page, except on the partner host, where
                // the activity finishes with result 100. The url field tested here may have been
                // replaced by shouldOverrideUrlLoading after navigation.
                if (mWebView.canGoBack()) {
                    if (url.contains("ctbc-mortgage.com")) {
                        Intent intent = new Intent();
                        setResult(100, intent);
                        HouseLoanHtmlActivity.this.finish();
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    // The origin checks run in order: backUrl, then from, then sourceFrom. Each
                    // match opens MainActivity before finishing.
                    if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
                        startActivity(new Intent(HouseLoanHtmlActivity.this, MainActivity.class));
                        HouseLoanHtmlActivity.this.finish();
                    } else if (!TextUtils.isEmpty(from) && from.equals("splash")) {
                        startActivity(new Intent(HouseLoanHtmlActivity.this, MainActivity.class));
                        HouseLoanHtmlActivity.this.finish();
                    } else if (TextUtil.isNotNull(sourceFrom) && sourceFrom.equals("splash")) {
                        startActivity(new Intent(HouseLoanHtmlActivity.this, MainActivity.class));
                        HouseLoanHtmlActivity.this.finish();
                    } else if (url.contains("v2/mortgage/evaluate")) {
                        showDialog();
                    } else if (url.contains("ctbc-mortgage.com")) {
                        HouseLoanHtmlActivity.this.finish();
                    } else {
                        HouseLoanHtmlActivity.this.finish();
                    }
                }
            }
        });

        ll_bottom_praise_share.setVisibility(View.GONE);
    }

    // 设置网页
    private void setWebView() {
        // 先不加载图片
        mWebView.getSettings().setBlockNetworkImage(true);

        // 支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置js自定义接口调用app内部方法
        mWebView.addJavascriptInterface(new JavaScriptinterface(HouseLoanHtmlActivity.this, mWebView, ""), "AppModel");
        // 设置webview的手势可以放大
        mWebView.getSettings().setSupportZoom(true);
        // Zoom is allowed by gesture and by the built-in controls; for non-http content, the
        // on-screen buttons are hidden further down.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);// 将图片调整到适合WebView大小
        mWebView.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
        // Any exception from these four storage and file settings is caught and ignored, so setup
        // and loading continue.
        try {
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
        } catch (Exception e) {

        }

        // The cache mode is chosen once, here. Offline, only pages already in the WebView cache
        // can load, and the mode is not revisited if the connection returns.
        if (NetWorkType.isNetworkConnected(this)) {// 判断网络是否连接
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY); // 没网，则只从本地缓存获取
        }

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 把html中的内容放大webview等宽的一列中

        // Remote pages honour the viewport meta tag's wide layout. Any other content gets UTF-8 as
        // its default text encoding instead.
        if (url.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // The page is loaded through the cache interceptor library's singleton rather than by
        // calling loadUrl on the WebView directly.
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);

        // Uses a hardware layer on KitKat and later, and a software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 0);
                        if (resolves.size() > 0) {
                            // Request code -1 means no result is delivered back to this activity.
                            startActivityIfNeeded(intent, -1);
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return true;
                    }
                } else if (!url.startsWith("http")) {
                    try {
                        // Any other non-http scheme, for example tel: or an app's custom scheme,
                        // is handed to the system as ACTION_VIEW. If nothing handles it,
                        // startActivity throws and a toast says the third-party app is not
                        // installed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showBaseToast(HouseLoanHtmlActivity.this, "您所打开的第三方App未安装！");
                    }
                    return true;
                } else {
                    // Moving onto the partner host stores the new address in the field the back
                    // handlers test and swaps the back icon. After this, a back press with history
                    // finishes with result 100 instead of going back.
                    if (url.contains("ctbc-mortgage.com")) {
                        HouseLoanHtmlActivity.this.url = url;
                        headManage.ib_back.setImageResource(R.drawable.ssdk_country_clear_search);
                        return false;
                    } else {
                        return false;
                    }

                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            //加载进度变化
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent, the network-image block set at the top of setWebView is lifted,
                // so images only load once the page is done. The progress bar is updated in both
                // branches.
                if (newProgress == 100) {
                    // mWebView is null after onDestroy, so a late progress callback must not touch
                    // it.
                    if (mWebView != null) {
                        mWebView.getSettings().setBlockNetworkImage(false);

                    }

                    adProgress.setProgress(newProgress);
                } else {
                    adProgress.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and destroyed, then the field is nulled so onPause, onResume and
        // the progress callback skip it.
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

        MemoryUtil.releaseViewGroup(ll_bottom_praise_share);

        ViewGroup contentContainer = (ViewGroup) getWindow().getDecorView();
        if (!TextUtils.isEmpty(type)) {
            if (!type.equals("finish")) {
                contentContainer.removeAllViews();
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken over. It repeats the header button's decision chain and
        // always reports the event as handled, including when the dialog is shown and the page
        // stays open.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mWebView.canGoBack()) {
            if (url.contains("ctbc-mortgage.com")) {
                Intent intent = new Intent();
                setResult(100, intent);
                HouseLoanHtmlActivity.this.finish();
            } else {
                mWebView.goBack();
            }
        } else {
            if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
                startActivity(new Intent(HouseLoanHtmlActivity.this, MainActivity.class));
                HouseLoanHtmlActivity.this.finish();
            } else if (!TextUtils.isEmpty(from) && from.equals("splash")) {
                startActivity(new Intent(HouseLoanHtmlActivity.this, MainActivity.class));
                HouseLoanHtmlActivity.this.finish();
            } else if (TextUtil.isNotNull(sourceFrom) && sourceFrom.equals("splash")) {
                startActivity(new Intent(HouseLoanHtmlActivity.this, MainActivity.class));
                HouseLoanHtmlActivity.this.finish();
            } else if (url.contains("v2/mortgage/evaluate")) {
                showDialog();
            } else if (url.contains("ctbc-mortgage.com")) {
                HouseLoanHtmlActivity.this.finish();
            } else {
                HouseLoanHtmlActivity.this.finish();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the lifecycle lets the WebView pause and resume its extra processing while
        // the activity is hidden.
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

    /**
     * Asks the user whether to abandon the unfinished estimate. The cancel-slot button is labelled
     * as the abandon action and finishes with result code 101. The confirm-slot button is labelled
     * to continue filling in, and only closes the dialog, leaving the page open.
     */
    public void showDialog() {
        final CustomDialog dialog = new CustomDialog(HouseLoanHtmlActivity.this, R.style.wyq_dialog_style, R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.showDialog();
        dialog.getTitleTv().setText("您確定要放棄嗎？");
        dialog.getMessageTv().setText("還差1步就可以完成額度試算了噢～");
        dialog.getCancelBtn().setText("確定放棄");
        dialog.getConfirmBtn().setText("繼續填寫");
        dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(101, intent);
                HouseLoanHtmlActivity.this.finish();
                dialog.cancel();
            }
        });

        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }
}
