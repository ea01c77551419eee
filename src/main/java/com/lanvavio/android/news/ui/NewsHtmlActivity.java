/*
 * Shows one news article in a WebView, with a header for share, favorite and subscribe and a
 * bottom bar for praise, share and Line share. onCreate reads the extras, builds a share URL and a
 * load URL, wires the views, fills the counters from the extras when offline, sets up and loads
 * the WebView, and then calls getNewsInfo, whose reply replaces the counters, favorite icon, title
 * and subscribe icon. Click handlers send requests whose callbacks change the shared fields
 * has_fav, isPraised, praiseNum, shareNum and isFangSub and redraw from them. The subscribe flag
 * also travels over EventBus, both posted and received here. Back, from the key or the header
 * button, first walks WebView history and then picks a destination from the entry source.
 */
package com.lanvavio.android.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.event.NewsFangSubEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.ShareNumListener;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AppUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.plugin.share.utils.ShareUtil;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.view.AdProgress;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.util.WebViewCacheClient;
import com.lanvavio.lib_base.util.AnimationUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@Route(path = "/newhouse/newsdetail")
public class NewsHtmlActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private HeadManage headManage;
    //webview加载详情
    private WebView mWebView;
    /**
     * Starts as the raw extra. For remote non-.html pages onCreate then adds tracking query
     * parameters. This final form is what gets loaded, what WebViewCacheClient receives, and the
     * ACache key under which onPause saves the scroll offset.
     */
    @Autowired(name = "url")
    String newsUrl;
    /**
     * Built from the raw URL plus regionid before newsUrl gains its device and version parameters,
     * so shared links carry only the region.
     */
    private String shareUrl;
    private String title;
    /**
     * Text handed to the share dialog and to Line sharing. It starts as the extra; after
     * getNewsInfo it is the summary for type "13" and the title for any other type.
     */
    private String content;
    /**
     * 推播进入
     */
    @Autowired(name = "comefromstr")
    String comeFromStr = "";
    private AdProgress adProgress;
    /**
     * Type id of the article. Only "16" makes the right header button a subscribe toggle, makes
     * back navigation post the subscribe state, and lets EventBus updates through. getNewsInfo
     * overwrites it with type_id.
     */
    private String type;
    /**
     * Holds the status value the next favorite request will send, which is the inverse of the
     * saved state. It is 1 while not saved (gray icon) and 0 while saved (yellow icon).
     * getNewsInfo and every successful toggle flip it.
     */
    private int has_fav;

    /**
     * Second entry-source value; only "splash" is checked here. It is also passed to the
     * JavaScript bridge.
     */
    @Autowired(name = "from")
    String sourceFrom;
    private TextView tv_bottom_praise;
    private TextView tv_bottom_zan;
    /**
     * Praise count on screen. It comes from the point_num extra when offline or when the info
     * status isn't "1", otherwise from the server. doPraiseAdd replaces it or adds one to it.
     */
    private int praiseNum = 0;

    /**
     * Raw share count extra, "0" when absent; only setShareOrPraiseNum parses it.
     */
    private String share_num;
    /**
     * Share count on screen. setShareOrPraiseNum, getNewsInfo and doShareAdd set it, and
     * doShareAdd increments it when the server gives no number.
     */
    private int shareNum = 0;
    private LinearLayout ll_bottom_praise;
    private LinearLayout ll_bottom_line;
    private LinearLayout ll_bottom_share;
    private ImageView iv_bottom_praise;
    /**
     * Article id sent with the info, favorite, praise and share-statistics requests and to the
     * share dialog.
     */
    @Autowired(name = "post_id")
    String postId = "";
    /**
     * Raw praise count from the point_num extra, "0" when absent.
     */
    private String praise_num;

    /**
     * Empty until getNewsInfo succeeds; then "0" or the server's is_praised. While empty, a praise
     * click sends nothing and only reports a missing article. updatePraiseUi calls equals on it,
     * so it must never be null.
     */
    private String isPraised = "";
    /**
     * Subscribe state for type "16". It is set from section_subscribe, flipped by subacribeNews on
     * success, and overwritten by NewsFangSubEvent.
     */
    private boolean isFangSub = false;
    /**
     * Dialog shown after subscribing. Message 102 cancels it three seconds later, and onDestroy
     * dismisses it if it is still showing.
     */
    private Dialog newsSubDialog;
    /**
     * Message 102, sent by showSubDialog with a 3000 ms delay, cancels newsSubDialog. onDestroy
     * removes pending messages so this can't run after teardown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 102) {
                if (null != newsSubDialog) {
                    newsSubDialog.cancel();
                }
            }
        }
    };

    private TextView tv_bottom_share;

    /**
     * One pool shared by all instances, used for favorite requests. A SynchronousQueue hands each
     * task straight to a thread: up to 5 core threads, then extra threads up to 128. Past that,
     * DiscardPolicy drops the task without an error, so that request never runs. A keep-alive of
     * Long.MAX_VALUE seconds means the extra threads effectively never time out.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content;
        // calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(NewsHtmlActivity.this);
        setContentView(R.layout.activity_news_html);
        StatusBarSpecial.applyViewTop(NewsHtmlActivity.this);
        //初始化屏幕的尺寸.
        ScreenSize.initScreenSize(getWindowManager());
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. It gives dark status-bar icons
        // over the light header drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mContext = NewsHtmlActivity.this;
        headManage = new HeadManage(this);
        // Without extras, every field keeps its default or injected value, shareUrl stays null and
        // newsUrl gets no added parameters.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            type = bundle.containsKey("type") ? bundle.getString("type") : "";
            Log.d("type", type);
            content = bundle.containsKey("content") ? bundle.getString("content") : "";
            newsUrl = bundle.containsKey("url") ? bundle.getString("url") : "";
            comeFromStr = bundle.containsKey("comefromstr") ? bundle.getString("comefromstr") : "";
            sourceFrom = bundle.containsKey("from") ? bundle.getString("from") : "";
            // Example: for a URL ending "?id=5" and a stored city id of 1, shareUrl ends
            // "?id=5&regionid=1". An empty URL takes the else branch and gives "?regionid=1".
            shareUrl = newsUrl;
            if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("?")) {
                shareUrl = shareUrl + "&regionid=" + PrefUtils.getLastCity(this).get("id");
            } else {
                shareUrl = shareUrl + "?regionid=" + PrefUtils.getLastCity(this).get("id");
            }
            // Only http(s) URLs not ending in ".html" get EMBED, device, mobile_id, regionid and
            // version. The joiner is "&" when a "?" already exists and "?" otherwise. The from
            // value is added only inside this branch, so static pages never carry it.
            if (!TextUtils.isEmpty(newsUrl) && newsUrl.startsWith("http") && !newsUrl.endsWith(".html")) {
                // 靜態網頁鏈接不追加參數
                if (newsUrl.contains("?")) {
                    newsUrl = newsUrl
                            + "&EMBED=android&device=android&mobile_id="
                            + MobileUtil.getSoleId(mContext) + "&regionid="
                            + PrefUtils.getLastCity(this).get("id")
                            + "&version="
                            + InfoUtils.getInstance().getVersion();
                } else {
                    newsUrl = newsUrl
                            + "?EMBED=android&device=android&mobile_id="
                            + MobileUtil.getSoleId(mContext) + "&regionid="
                            + PrefUtils.getLastCity(this).get("id")
                            + "&version="
                            + InfoUtils.getInstance().getVersion();
                }
                if (!TextUtils.isEmpty(comeFromStr)) {
                    newsUrl = newsUrl + "&from=" + comeFromStr;
                }
            }
            // These three are read after the URL work. share_num and point_num default to "0" so
            // that setShareOrPraiseNum always has something to parse.
            postId = bundle.containsKey("post_id") ? bundle.getString("post_id") : "";
            share_num = bundle.containsKey("share_num") ? bundle.getString("share_num") : "0";
            praise_num = bundle.containsKey("point_num") ? bundle.getString("point_num") : "0";
        }
        // Guarded because EventBus throws when an object that is already registered registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run first: setShareOrPraiseNum and getNewsInfo write to the bottom-bar views, and
        // setWebView uses mWebView, all of which initViews looks up.
        initViews();
        // Offline, the counters come from the extras at once. Online, they wait for getNewsInfo,
        // which falls back to the extras when the status isn't "1".
        if (!NetWorkType.isNetworkConnected(mContext)) {
            setShareOrPraiseNum();
        }
        setWebView();
        getNewsInfo();
        StatisticsDeviceUtils.statisticsDevice(NewsHtmlActivity.this, "news");
    }

    /**
     * Asks for the article state by postId, with news=1, adding regionid only when a city id is
     * stored. When status is "1" and data is present, it fills type, favorite, counts, praised
     * flag, content and title and then redraws the praise look. Any other status shows the counts
     * from the extras. Empty data or a JSON error leaves everything unchanged.
     */
    private void getNewsInfo() {
        String cityId = PrefUtils.getLastCity(NewsHtmlActivity.this).get("id");
        Map<String, String> map = new HashMap<>();
        map.put("id", postId);
        map.put("news", "1");
        if (TextUtil.isNotNull(cityId)) {
            map.put("regionid", cityId);
        }
        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_NEWS_INFO, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject mObject = new JSONObject(jsonString);
                    String status = mObject.isNull("status") ? "" : mObject.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String data = mObject.isNull("data") ? null : mObject.getString("data");
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        JSONObject dataObject = new JSONObject(data);
                        type = JSONAnalyze.getJSONValue(dataObject, "type_id");
                        has_fav = dataObject.isNull("has_fav") ? 0 : dataObject.getInt("has_fav");
                        praiseNum = dataObject.isNull("praise_num") ? 0 : dataObject.getInt("praise_num");
                        shareNum = dataObject.isNull("share_num") ? 0 : dataObject.getInt("share_num");
                        isPraised = dataObject.isNull("is_praised") ? "0" : dataObject.getString("is_praised");
                        // Stores the inverse so that has_fav is ready as the next request's
                        // status. A server 0 (not saved) becomes 1 with the gray icon, and any
                        // other value becomes 0 with the yellow icon.
                        if (has_fav == 0) {
                            has_fav = 1;
                            headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_border_gray);
                        } else {
                            headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_yellow);
                            has_fav = 0;
                        }
                        if (!TextUtils.isEmpty(type) && type.equals("13")) {
                            content = JSONAnalyze.getJSONValue(dataObject, "summary");
                        } else {
                            content = JSONAnalyze.getJSONValue(dataObject, "title");
                        }
                        tv_bottom_share.setText(shareNum + "");
                        tv_bottom_praise.setText(praiseNum + "");
                        headManage.setTitle(JSONAnalyze.getJSONValue(dataObject, "type"));
                        // Only type "16" turns the right header button into a subscribe toggle.
                        // Its image is set to a transparent drawable, and the background shows the
                        // subscribed or unsubscribed icon.
                        if (!TextUtils.isEmpty(type) && type.equals("16")) {
                            String subscrib = JSONAnalyze.getJSONValue(dataObject, "section_subscribe");
                            if (!TextUtils.isEmpty(subscrib) && subscrib.equals("1")) {
                                isFangSub = true;
                            } else {
                                isFangSub = false;
                            }
                            headManage.ib_right.setImageResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                            headManage.ib_right.setBackgroundResource(isFangSub ? R.drawable.ic_news_list_subed : R.drawable.ic_news_list_sub);
                        }
                        // Runs after isPraised has been set above, so equals can't hit a null.
                        updatePraiseUi();
                    } else {
                        setShareOrPraiseNum();
                    }

                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * Looks up the views, styles the header and installs every click listener. The header starts
     * with share and gray favorite icons; getNewsInfo may later replace both.
     */
    private void initViews() {
        ll_bottom_praise = (LinearLayout) findViewById(R.id.ll_bottom_praise);
        ll_bottom_line = (LinearLayout) findViewById(R.id.ll_bottom_line);
        ll_bottom_share = (LinearLayout) findViewById(R.id.ll_bottom_share);
        iv_bottom_praise = (ImageView) findViewById(R.id.iv_bottom_praise);
        tv_bottom_praise = (TextView) findViewById(R.id.tv_bottom_praise);
        tv_bottom_zan = (TextView) findViewById(R.id.tv_bottom_zan);
        tv_bottom_share = (TextView) findViewById(R.id.tv_bottom_share);
        headManage.setTitle(title);
        headManage.tv_title.setTextColor(Color.parseColor("#666666"));
        headManage.rl_head.setBackgroundColor(Color.parseColor("#f7f7f7"));
        findViewById(R.id.view_line).setBackgroundColor(Color.parseColor("#f7f7f7"));
        headManage.ib_back.setImageResource(R.drawable.ic_arrow_back_gray);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_news);
        headManage.setRightImg(R.drawable.ic_share_gray, R.drawable.ic_favorite_border_gray);
        headManage.ib_right.setBackgroundResource(R.drawable.drawable_head_back_bg_news);
        headManage.ib_right_2.setBackgroundResource(R.drawable.drawable_head_back_bg_news);
        adProgress = (AdProgress) findViewById(R.id.adProgress);
        adProgress.init(this, R.color.base_color);
        mWebView = (WebView) findViewById(R.id.wv_news_content);

        // Repeats the logic of onKeyDown; the two must be changed together.
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Page history inside the WebView comes first; the screen is left only when there
                // is no history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // Lets other screens pick up a subscribe change made here. This activity also
                    // receives the event itself, which just reapplies the same value.
                    if (TextUtil.isNotNull(type) && type.equals("16")) {
                        EventBus.getDefault().post(new NewsFangSubEvent(
                                isFangSub));
                    }
                    // Push and applink_detail entries open MainActivity with from=from_push and
                    // entrance=news. A "splash" value in either comeFromStr or sourceFrom opens a
                    // plain MainActivity. Any other entry only finishes.
                    if (TextUtil.isNotNull(comeFromStr) && comeFromStr.equals("push")) {
                        Intent it = new Intent();
                        Bundle bundle = new Bundle();
                        it.setClass(NewsHtmlActivity.this, MainActivity.class);
                        bundle.putString("from", "from_push");
                        bundle.putString("entrance", "news");
                        it.putExtras(bundle);
                        mContext.startActivity(it);
                        finish();
                    } else if (!TextUtils.isEmpty(comeFromStr) && comeFromStr.equals("splash")) {
                        startActivity(new Intent(NewsHtmlActivity.this, MainActivity.class));
                        finish();
                    } else if (TextUtil.isNotNull(sourceFrom) && sourceFrom.equals("splash")) {
                        startActivity(new Intent(NewsHtmlActivity.this, MainActivity.class));
                        finish();
                    } else if (TextUtil.isNotNull(comeFromStr) && comeFromStr.equals("applink_detail")) {
                        Intent it = new Intent();
                        Bundle bundle = new Bundle();
                        it.setClass(NewsHtmlActivity.this, MainActivity.class);
                        bundle.putString("from", "from_push");
                        bundle.putString("entrance", "news");
                        it.putExtras(bundle);
                        mContext.startActivity(it);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });

        headManage.ib_right.setOnClickListener(this);
        headManage.ib_right_2.setOnClickListener(this);
        ll_bottom_praise.setOnClickListener(this);
        ll_bottom_line.setOnClickListener(this);
        ll_bottom_share.setOnClickListener(this);

        // The Line share row is shown only when that package is installed.
        if (!AppUtil.isAppInstalled(mContext, "jp.naver.line.android")) {
            ll_bottom_line.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the extras' share_num and praise_num into the counters and shows both. A non-numeric
     * value throws NumberFormatException, which is caught; since the texts are set after both
     * parses, a failure in either means neither text changes.
     */
    private void setShareOrPraiseNum() {
        try {
            if (!TextUtils.isEmpty(share_num)) {
                shareNum = Integer.parseInt(share_num);
            }
            if (!TextUtils.isEmpty(praise_num)) {
                praiseNum = Integer.parseInt(praise_num);
            }
            tv_bottom_share.setText(shareNum + "");
            tv_bottom_praise.setText(praiseNum + "");
        } catch (Exception e) {
        }

    }

    /**
     * Configures the settings, starts loading, then attaches the clients. Network images stay
     * blocked until progress reaches 100.
     */
    private void setWebView() {
        // 先阻止加载网络图片，页面加载完成后再恢复
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JavaScriptinterface object under the name AppModel.
        mWebView.addJavascriptInterface(new JavaScriptinterface(NewsHtmlActivity.this, mWebView, sourceFrom), "AppModel");
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Any exception from these storage and file settings is swallowed, so the remaining
        // settings and the load still run.
        try {
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);//AppCache
            mWebView.getSettings().setAllowFileAccess(true);
        } catch (Exception e) {
        }
        // Offline, LOAD_CACHE_ONLY shows only a cached copy; a page never cached does not load.
        if (NetWorkType.isNetworkConnected(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Remote URLs get a wide viewport; anything else gets UTF-8 as the default text encoding.
        if (TextUtil.isNotNull(newsUrl) && newsUrl.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        }
        // 设置webview不显示缩放按钮
        mWebView.getSettings().setDisplayZoomControls(false);

        // Loads through the cache interceptor, and only when there is a URL; with an empty newsUrl
        // the WebView stays blank.
        if (TextUtil.isNotNull(newsUrl)) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, newsUrl);
        }
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.KITKAT) {
            // enable hardware acceleration
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The client gets the final newsUrl, parameters included.
        mWebView.setWebViewClient(new WebViewCacheClient(mContext, mWebView, newsUrl));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100 the network-image block set at the start is lifted. The progress bar is
                // updated at every value.
                if (progress == 100) {
                    // 页面加载完成时，恢复加载网络图片.
                    if (mWebView != null) {
                        mWebView.getSettings().setBlockNetworkImage(false);
                    }
                    adProgress.setProgress(progress);
                } else {
                    adProgress.setProgress(progress);
                }
            }
        });
    }


    /**
     * The right header button subscribes for type "16" and shares otherwise. The second header
     * button toggles the favorite, and the bottom rows handle share, Line and praise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_right:
                if (!TextUtils.isEmpty(type) && type.equals("16")) {
                    // Unsubscribing needs confirmation. The dialog's cancel button, labelled
                    // "不再訂閱", runs the unsubscribe; its confirm button only closes the dialog.
                    if (isFangSub) {
                        NewGaUtils.doSendEvent(mContext, "新聞", "房叔詳情頁", "取消訂閱");
                        final CustomDialog customDialog = new CustomDialog((Activity) mContext, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog);
                        customDialog.setCancelable(true);
                        customDialog.showDialog();
                        customDialog.getTitleTv().setText("確認不再訂閱？");
                        customDialog.getMessageTv().setText("將無法看到“房叔學堂”即時更新");
                        customDialog.getCancelBtn().setText("不再訂閱");
                        customDialog.getConfirmBtn().setText("我再想想");

                        customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                subacribeNews();
                                customDialog.cancel();
                            }
                        });
                        customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.cancel();
                            }
                        });
                    } else {
                        NewGaUtils.doSendEvent(mContext, "新聞", "房叔詳情頁", "訂閱");
                        // Subscribing runs with no dialog. subacribeNews flips isFangSub based on
                        // its value when the reply arrives.
                        subacribeNews();
                    }
                } else {
                    doNewsshare();
                }
                break;
            case R.id.ib_right_2:
                // Sends has_fav as status, which is the target state because of the inversion in
                // getNewsInfo. user_id is "0" when logged out, and type + "" sends "null" while
                // type is unset.
                Map<String, String> para = new HashMap<>();
                para.put("news_id", postId);
                para.put("device", "android");
                para.put("type", type + "");
                para.put("status", has_fav + "");
                para.put("mobile_id", MobileUtil.getSoleId(this));
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    para.put("user_id", BaseApplication.getInstance().getHouseUserInfo().getUserId());
                } else {
                    para.put("user_id", "0");
                }
                new ApiRequest(mContext, com.lanvavio.android.newhouse.model.Urls.URL_NEW_HOUSE_FAV, para, new ApiRequest.OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject mObject = new JSONObject(result);
                            String status = mObject.isNull("status") ? "" : mObject.getString("status");
                            if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                String data = mObject.isNull("data") ? null : mObject.getString("data");
                                if (TextUtils.isEmpty(data)) {
                                    return;
                                }
                                JSONObject dataObject = new JSONObject(data);
                                String innerStatus = dataObject.isNull("status") ? "" : dataObject.getString("status");
                                String info = dataObject.isNull("info") ? "" : dataObject.getString("info");
                                // Only an inner status of "1" changes anything; other inner values
                                // leave the icon and has_fav as they were.
                                if (innerStatus.equals("1")) {
                                    // has_fav 0 means the item was saved, so success here means it
                                    // was removed. The field then becomes 1, ready to save again.
                                    if (has_fav == 0) {
                                        headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_border_gray);
                                        has_fav = 1;
                                        ToastUtil.showBaseToast(mContext, "取消收藏!");
                                    } else {
                                        if (BaseApplication.getInstance().isHouseUserLogin()) {
                                            ToastUtil.showBaseToast(mContext, "收藏成功!");
                                        } else {
                                            ToastUtil.showBaseToast(mContext, "收藏成功!", "(登錄后可永久收藏)", 0xff999999);
                                        }
                                        headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_yellow);
                                        has_fav = 0;
                                    }
                                }
                            } else {
                                // This failure toast is shown only for a bad outer status. A JSON
                                // error is swallowed without a message.
                                ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
                            }
                        } catch (Exception e) {

                        }
                    }
                }).executeOnExecutor(threadPool);
                break;
            case R.id.ll_bottom_share:
                doNewsshare();
                break;
            case R.id.ll_bottom_line:
                shareLine();
                break;
            case R.id.ll_bottom_praise:
                // Three cases. Empty isPraised (info not loaded yet) only shows a toast, and only
                // when online. "0" sends the praise request. Any other value shows that the
                // article was already praised.
                if (TextUtil.isNotNull(isPraised)) {
                    if (isPraised.equals("0")) {
                        Map<String, String> paraAdd = new HashMap<>();
                        paraAdd.put("id", postId);
                        paraAdd.put("mobile_id", MobileUtil.getSoleId(mContext));
                        paraAdd.put("type", "good");
                        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_SUBJECT_COUNT, paraAdd, new CommonResultCallBack() {
                            @Override
                            public void onSuccess(String jsonString) {
                                try {
                                    JSONObject mJsonObject = new JSONObject(jsonString);
                                    String status = mJsonObject.isNull("status") ? "" : mJsonObject.getString("status");
                                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                        String data = mJsonObject.isNull("data") ? null : mJsonObject.getString("data");
                                        if (!TextUtils.isEmpty(data)) {
                                            JSONObject dataJsonObject = new JSONObject(data);
                                            // An empty praise_num makes doPraiseAdd add one
                                            // locally. If doPraiseAdd throws on a non-numeric
                                            // value, the catch skips the animation and
                                            // updatePraiseUi, but isPraised has already become
                                            // "1".
                                            String praise_num = dataJsonObject.isNull("praise_num") ? "" : dataJsonObject.getString("praise_num");
                                            if (isPraised.equals("0")) {
                                                isPraised = "1";
                                            }
                                            doPraiseAdd(praise_num);
                                            iv_bottom_praise.startAnimation(AnimationUtil.scaleToBig());
                                        }
                                    } else {
                                        ToastUtil.showBaseToast(mContext, "該新聞不存在");
                                    }
                                    // Runs on both success and a bad status, so the icon always
                                    // matches isPraised.
                                    updatePraiseUi();
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        ToastUtil.showBaseToast(mContext, "已經點過讚了");
                    }
                } else {
                    if (NetWorkType.isNetworkConnected(mContext)) {
                        ToastUtil.showBaseToast(mContext, "該新聞不存在");
                    }
                }
                // Tells the page about a thumbs action in all three cases, even when no request
                // was sent.
                mWebView.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"thumbs\" }')");
                break;
        }
    }

    /**
     * Opens the share dialog with content and shareUrl. When the dialog reports a new share count,
     * doShareAdd shows it or adds one locally. The page is told about a share when the dialog
     * opens.
     */
    private void doNewsshare() {
        ShareDialog dialog = new ShareDialog(this, "news", content, "", "", shareUrl);
        dialog.setArticle_id(postId);
        dialog.setShareNumListener(new ShareNumListener() {
            @Override
            public void onShareNumListener(String type, String share_num) {
                doShareAdd(share_num);
            }
        });
        dialog.showDialog();
        mWebView.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"share\" }')");
    }

    // Line分享.
    private void shareLine() {
        NewGaUtils.doSendEvent(mContext, "新聞", "詳情頁", "line");
        // Once onCreate has added regionid, shareUrl always contains "?", so "&" is the right
        // joiner for the s parameter.
        ShareUtil.INSTANCE.doShareLine(this, content + "\n" + shareUrl + "&s=xwal");
        // Records the share on the server; the reply updates the share counter through doShareAdd.
        statisticsShareNewsData("share_line");
        mWebView.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"share\" }')");
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Saves the vertical scroll offset under the final newsUrl, so each URL variant has
            // its own entry.
            ACache.get(mContext).put(newsUrl, Integer.valueOf(mWebView
                    .getScrollY()));
            mWebView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled. Returning true after the custom handling stops the default Back
        // from finishing the activity again.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Same decision tree as the header back button in initViews: WebView history first, then
        // the subscribe event for type "16", then a destination chosen from the entry source.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (TextUtil.isNotNull(type) && type.equals("16")) {
                EventBus.getDefault().post(new NewsFangSubEvent(
                        isFangSub));
            }
            if (TextUtil.isNotNull(comeFromStr) && comeFromStr.equals("push")) {
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                it.setClass(NewsHtmlActivity.this, MainActivity.class);
                bundle.putString("from", "from_push");
                bundle.putString("entrance", "news");
                it.putExtras(bundle);
                mContext.startActivity(it);
                finish();
            } else if (!TextUtils.isEmpty(comeFromStr) && comeFromStr.equals("splash")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (TextUtil.isNotNull(sourceFrom) && sourceFrom.equals("splash")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (TextUtil.isNotNull(comeFromStr) && comeFromStr.equals("applink_detail")) {
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                it.setClass(NewsHtmlActivity.this, MainActivity.class);
                bundle.putString("from", "from_push");
                bundle.putString("entrance", "news");
                it.putExtras(bundle);
                mContext.startActivity(it);
                finish();
            } else {
                finish();
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches a half-destroyed screen. Pending handler messages
        // are then cleared before the dialog is dismissed, so message 102 can't touch it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        if (newsSubDialog != null && newsSubDialog.isShowing()) {
            newsSubDialog.dismiss();
        }
        //释放webView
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
        MemoryUtil.releaseTextView(tv_bottom_praise);
        MemoryUtil.releaseTextView(tv_bottom_share);
        MemoryUtil.releaseTextView(tv_bottom_zan);
        MemoryUtil.releaseImageView(iv_bottom_praise);
        MemoryUtil.releaseViewGroup(ll_bottom_praise);
        MemoryUtil.releaseViewGroup(ll_bottom_line);
        MemoryUtil.releaseViewGroup(ll_bottom_share);
        // Removes every child view from the decor before super.onDestroy, detaching the whole
        // layout from the window.
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        viewGroup.removeAllViews();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * 统计新聞分享数据
     *
     * @param type 分享类型
     */
    private void statisticsShareNewsData(String type) {
        // Reports a share of the given type for postId. When status is "1" and data is present,
        // the returned share_num goes to doShareAdd. An empty status, empty data or a JSON error
        // leaves the counter unchanged.
        Map<String, String> para = new HashMap<>();
        para.put("id", postId);
        para.put("mobile_id", MobileUtil.getSoleId(mContext));
        para.put("type", type);
        HttpHelper.getUrlCommon(mContext, com.lanvavio.android.newhouse.model.Urls.URL_APP_SUBJECT_COUNT, para, new CommonResultCallBack() {

            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject mJsonObject = new JSONObject(jsonString);
                    String status = mJsonObject.isNull("status") ? "" : mJsonObject.getString("status");
                    if (TextUtils.isEmpty(status)) {
                        return;
                    }
                    if (status.equals("1")) {
                        String data = mJsonObject.isNull("data") ? null : mJsonObject.getString("data");
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        JSONObject dataJsonObject = new JSONObject(data);
                        String share_num = dataJsonObject.isNull("share_num") ? "" : dataJsonObject.getString("share_num");
                        doShareAdd(share_num);
                    }
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * Takes the server count when present and otherwise adds one. Example: "" with praiseNum 4
     * shows 5, and "12" shows 12. A non-numeric value throws NumberFormatException to the caller.
     */
    private void doPraiseAdd(String praise_num) {
        if (!TextUtil.isNotNull(praise_num)) {
            if (tv_bottom_praise != null) {
                praiseNum++;
                tv_bottom_praise.setText("" + praiseNum);
            }
        } else {
            praiseNum = Integer.parseInt(praise_num);
            tv_bottom_praise.setText("" + praiseNum);
        }
    }

    /**
     * Same rule for shares. Example: null with shareNum 7 shows 8, and "20" shows 20. The
     * increment happens only when the view exists.
     */
    private void doShareAdd(String share_num) {
        if (!TextUtil.isNotNull(share_num)) {
            if (tv_bottom_share != null) {
                tv_bottom_share.setText("" + (++shareNum));
            }
        } else {
            shareNum = Integer.parseInt(share_num);
            tv_bottom_share.setText("" + shareNum);
        }
    }

    /**
     * The request carries only mobile_id and device; nothing in it says subscribe or unsubscribe.
     * The callback flips isFangSub from its value at reply time. Only subscribing shows the dialog
     * with subscribe_num; both directions redraw the header button.
     */
    private void subacribeNews() {
        Map<String, String> para = new HashMap<>();
        para.put("mobile_id", MobileUtil.getSoleId(mContext));
        para.put("device", "android");
        HttpHelper.postUrlCommon(mContext, Urls.URL_NEWS_SUBSCRIBE, para, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject mObject = new JSONObject(result);
                    String status = JSONAnalyze.getJSONValue(mObject, "status");
                    if (TextUtils.isEmpty(status)) {
                        return;
                    }
                    if (status.equals("1")) {
                        if (isFangSub) {
                            isFangSub = false;
                            ToastUtil.showBaseToast(mContext, "取消訂閱成功");
                        } else {
                            isFangSub = true;
                            String subscribeNum = JSONAnalyze.getJSONValue(JSONAnalyze
                                    .getJSONObject(mObject, "data"), "subscribe_num");
                            showSubDialog(subscribeNum);
                        }
                        headManage.ib_right.setImageResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                        headManage.ib_right.setBackgroundResource(isFangSub ? R.drawable.ic_news_list_subed : R.drawable.ic_news_list_sub);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds a dialog that can't be cancelled and shows it only if the activity isn't finishing.
     * Message 102 is still scheduled, so it closes itself after 3000 ms; onDestroy removes that
     * message if the screen goes first.
     */
    private void showSubDialog(String subscribeNum) {
        newsSubDialog = new Dialog(mContext, R.style.Action_dialog);
        newsSubDialog.setContentView(R.layout.dialog_news_subscribe);
        TextView mMsgTv = (TextView) newsSubDialog.findViewById(com.lanvavio.lib_widget.R.id.tv_msg);
        mMsgTv.setText("已有" + subscribeNum + "人訂閱\n可到591「新聞頻道」查看更新");
        newsSubDialog.setCancelable(false);
        newsSubDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        try {
            if (!isFinishing()) {
                newsSubDialog.show();
            }
        } catch (Exception e) {
        }
        mHandler.sendEmptyMessageDelayed(102, 3000);
    }

    /**
     * Runs on the main thread. It applies a subscribe state posted elsewhere, but only when this
     * article is type "16" and the event isn't null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsFangSubEvent event) {
        if (!TextUtils.isEmpty(type) && type.equals("16")) {
            if (null != event) {
                isFangSub = event.getIsSub();
                headManage.ib_right.setImageResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent);
                headManage.ib_right.setBackgroundResource(isFangSub ? R.drawable.ic_news_list_subed : R.drawable.ic_news_list_sub);
            }
        }
    }


    /**
     * "0" shows the plain icon and gray text. Any other value shows the praised icon and
     * theme-colored text. Callers set isPraised before calling, so it is never empty here.
     */
    private void updatePraiseUi() {
        if (isPraised.equals("0")) {
            iv_bottom_praise.setImageResource(R.drawable.icon_zan);
            tv_bottom_praise.setTextColor(getResources().getColor(R.color.jiu));
            tv_bottom_zan.setTextColor(getResources().getColor(R.color.jiu));
        } else {
            iv_bottom_praise.setImageResource(R.drawable.icon_zan_chose);
            tv_bottom_praise.setTextColor(getResources().getColor(R.color.new_house_theme_color));
            tv_bottom_zan.setTextColor(getResources().getColor(R.color.new_house_theme_color));
        }
    }
}
