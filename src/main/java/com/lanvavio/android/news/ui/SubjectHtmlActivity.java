/*
 * Shows a news subject page in a WebView, with a header (back, share, favourite) and a bottom bar
 * of praise and share counters. onCreate reads the launch extras, adds device, region and version
 * parameters to the page URL, builds the views, configures and loads the WebView, and then asks
 * the server for the article's state. That reply fills shared fields (favourite flag, counts,
 * per-channel shared flags, praised flag) that the click handlers later read and flip, so the
 * buttons only work fully once it has arrived. Praise, share and favourite taps call the server
 * and also tell the page script through window.AppAdapter.callJs.
 */
package com.lanvavio.android.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.ShareNumListener;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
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

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@Route(path = "/newhouse/subject")
public class SubjectHtmlActivity extends BaseActivity {
    private HeadManage headManage;//头部
    private AdProgress adProgress;//webview加载进度显示
    private WebView mWebView;//主页面
    /**
     * share_num and praise_num hold the bundle's counts as text and are used only as a fallback;
     * the is*Shared and isPraised flags stay "" until sendNewInfo sets them from the server, where
     * a missing value becomes "0".
     */
    private String title, type, content, share_num, shareUrl, praise_num, isFBShared = "", isLineShared = "", isOtherShared = "", isPraised = "";
    /**
     * has_fav holds the status value the next favourite request will send, which is the opposite
     * of the server's flag: 1 means not yet favourited, 0 means favourited.
     */
    private int has_fav, praiseNum = 0,shareNum =0;
    private ImageView iv_bottom_praise;
    private TextView tv_bottom_share, tv_bottom_praise,tv_bottom_zan;
    private LinearLayout ll_bottom_praise,ll_bottom_share;
    /**
     * Shared by all instances: 5 core and at most 128 threads, with a SynchronousQueue that stores
     * no tasks. A task either gets a thread at once or, when all 128 are busy, DiscardPolicy drops
     * it silently with no callback. Idle extra threads effectively never time out.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128,
            Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),new ThreadPoolExecutor.DiscardPolicy());
    /**
     * The injector fills these four from the same extra keys; onCreate also rereads them from the
     * bundle and writes "" when a key is absent.
     */
    @Autowired(name = "comefromstr")
    String comeFromStr = "";
    @Autowired(name = "post_id")
    String postId = "";
    @Autowired(name = "url")
    String url;
    @Autowired(name = "from")
    String from;
    private Context mContext;

    /**
     * Updates the praise counter. An empty server value adds one to the local count; otherwise the
     * server's number replaces it. For example, praiseNum 4 with praise "" shows 5, while praise
     * "9" shows 9. A non-numeric value makes parseInt throw NumberFormatException to the caller.
     */
    private void doPraiseAdd(String praise){
        if (!TextUtil.isNotNull(praise)) {
            if (tv_bottom_praise != null) {
                praiseNum++;
                tv_bottom_praise.setText(praiseNum + "");
            }
        }else{
            praiseNum = Integer.parseInt(praise);
            tv_bottom_praise.setText(praiseNum + "");
        }
    }

    /**
     * Same rule as doPraiseAdd for the share counter: shareNum 2 with an empty share shows 3, and
     * a numeric share replaces the count.
     */
    private void doShareAdd(String share){
        if (!TextUtil.isNotNull(share)) {
            if (tv_bottom_share != null) {
                shareNum++;
                tv_bottom_share.setText(shareNum + "");
            }
        }else{
            shareNum = Integer.parseInt(share);
            tv_bottom_share.setText(shareNum + "");
        }
    }

    /**
     * Styles the header and bottom bar, binds the views and attaches every click handler. It must
     * run before anything that writes to the counters or the header, so onCreate calls it before
     * setShareOrPraiseNum and sendNewInfo.
     */
    private void initViews() {
        headManage.setTitle("");
        headManage.tv_title.setTextColor(Color.parseColor("#666666"));
        headManage.rl_head.setBackgroundColor(Color.parseColor("#f7f7f7"));
        this.findViewById(R.id.rl_bottom_sub_html).setBackgroundColor(Color.parseColor("#f7f7f7"));
        headManage.ib_back.setImageResource(R.drawable.ic_arrow_back_gray);
        headManage.ib_back.setBackgroundResource(R.drawable.drawable_head_back_bg_news);

        adProgress = (AdProgress) this.findViewById(R.id.adProgress);
        adProgress.init(this, R.color.base_color);
        mWebView = (WebView) findViewById(R.id.wv_main);
        iv_bottom_praise = findViewById(R.id.iv_bottom_praise);
        tv_bottom_praise = findViewById(R.id.tv_bottom_praise);
        tv_bottom_zan = findViewById(R.id.tv_bottom_zan);
        tv_bottom_share = findViewById(R.id.tv_bottom_share);
        // Shows the starting count of 0 until bundle or server values arrive.
        tv_bottom_share.setText(shareNum + "");
        tv_bottom_praise.setText(praiseNum + "");

        ll_bottom_praise = (LinearLayout)findViewById(R.id.ll_bottom_praise);
        ll_bottom_share = (LinearLayout)findViewById(R.id.ll_bottom_share);

        ll_bottom_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A praise is sent only when isPraised is "0". A value of "1" means already
                // praised. A value of "" means the info reply has not filled the flag yet, and
                // then a not-found toast is shown only when the network is up.
                if (TextUtil.isNotNull(isPraised)) {
                    if(isPraised.equals("0")){//未點擊過
                        Map<String, String> map = new HashMap<>();
                        map.put("id", postId);
                        map.put("mobile_id", MobileUtil.getSoleId(mContext));
                        map.put("type", "good");
                        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_SUBJECT_COUNT, map, new CommonResultCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                        String dataStr = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                                        if (!TextUtils.isEmpty(dataStr)) {
                                            JSONObject dataObj = new JSONObject(dataStr);
                                            String praise = dataObj.isNull("praise_num")?"":dataObj.getString("praise_num");
                                            // The flag changes only on a successful reply, so a
                                            // failed request leaves the button able to try again.
                                            if(isPraised.equals("0")){
                                                isPraised="1";
                                            }
                                            doPraiseAdd(praise);
                                            iv_bottom_praise.startAnimation(AnimationUtil.scaleToBig());
                                        }
                                    } else {
                                        ToastUtil.showBaseToast(mContext, "該專題不存在");
                                    }

                                    // Runs whether or not status is "1", so the icon and colours
                                    // follow isPraised; a JSON parse error jumps to the empty
                                    // catch and skips it.
                                    updatePraiseUi();
                                } catch (Exception e) {

                                }
                            }
                        });
                    }else{
                        ToastUtil.showBaseToast(mContext, "已經點過讚了");
                    }
                }else{
                    if (NetWorkType.isNetworkConnected(mContext)) {
                        ToastUtil.showBaseToast(mContext, "該新聞不存在");
                    }
                }

                // The page script is told of every tap, whether or not a praise request was made.
                mWebView.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\": "+" \"thumbs\" }')");
            }
        });


        ll_bottom_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom share passes content (the summary or title chosen in sendNewInfo) as
                // its text, while the header share passes title.
                ShareDialog shareDialog = new ShareDialog(SubjectHtmlActivity.this, "720", content, "", "", shareUrl);
                shareDialog.setArticle_id(postId);
                shareDialog.setShareNumListener(new ShareNumListener() {
                    @Override
                    public void onShareNumListener(String from,String num) {
                        // Each channel (share_fb, share_line, other share) raises the count at
                        // most once per page load: its flag must be "0" from the server and is
                        // then set to "1". A flag that is still "", or is already "1", leaves the
                        // count unchanged.
                        if(from.equals("share_fb")){
                            if (isFBShared.equals("0")) {
                                isFBShared="1";
                                doShareAdd(num);
                            }
                        }else if(from.equals("share_line")){
                            if (isLineShared.equals("0")) {
                                isLineShared="1";
                                doShareAdd(num);
                            }
                        }else if(from.equals("share")){
                            if (isOtherShared.equals("0")) {
                                isOtherShared="1";
                                doShareAdd(num);
                            }
                        }
                    }
                });

                shareDialog.showDialog();
                mWebView.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\": "+" \"share\" }')");

            }
        });


        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Back first steps through WebView history and leaves the activity only from the
                // first page. onKeyDown repeats this logic, so a change here must be made there
                // too.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // A launch from the splash screen, marked by either comeFromStr or from equal
                    // to "splash", opens MainActivity before finishing; any other case just
                    // finishes.
                    if (!TextUtils.isEmpty(comeFromStr) && comeFromStr.equals("splash")) {
                        Intent intent = new Intent(SubjectHtmlActivity.this, com.lanvavio.android.house591.ui.MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TextUtil.isNotNull(from) && from.equals("splash")) {
                        Intent intent = new Intent(SubjectHtmlActivity.this, com.lanvavio.android.house591.ui.MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });

        // ib_right is the share button and ib_right_2 the favourite button; both get the same
        // pressed background as the back button.
        headManage.setRightImg(R.drawable.ic_share_gray, R.drawable.ic_favorite_border_gray);
        headManage.ib_right.setBackgroundResource(R.drawable.drawable_head_back_bg_news);
        headManage.ib_right_2.setBackgroundResource(R.drawable.drawable_head_back_bg_news);

        headManage.ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the bottom share, this path reports the share to the server at once
                // through sendShareGood and does not touch the share counter.
                ShareDialog sd = new ShareDialog(SubjectHtmlActivity.this, "720", title, "", "", shareUrl);
                sd.showDialog();
                sendShareGood(postId, "share");
                mWebView.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\": "+" \"share\" }')");
            }
        });

        headManage.ib_right_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status sends has_fav, the toggled value set by sendNewInfo or the last reply, so
                // each tap asks for the opposite of the current state. user_id is "0" when no
                // house user is logged in.
                Map<String, String> map = new HashMap<>();
                map.put("news_id", postId);
                map.put("device", "android");
                map.put("type", type + "");
                map.put("status", has_fav + "");
                map.put("mobile_id", MobileUtil.getSoleId(mContext));
                if (BaseApplication.getInstance().isHouseUserLogin()) {
                    map.put("user_id", BaseApplication.getInstance().getHouseUserInfo().getUserId());
                } else {
                    map.put("user_id", "0");
                }

                ApiRequest request = new ApiRequest(mContext, com.lanvavio.android.newhouse.model.Urls.URL_NEW_HOUSE_FAV, map, new ApiRequest.OnResultListener() {
                    @Override
                    public void onResult(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            String status = object.isNull("status") ? "" : object.getString("status");
                            if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                String dataStr = object.isNull("data") ? null : object.getString("data");
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject dataObj = new JSONObject(dataStr);
                                    String status1 = dataObj.isNull("status") ? "" : dataObj.getString("status");
                                    String info = dataObj.isNull("info") ? "" : dataObj.getString("info");
                                    // The inner status must also be "1" before the state flips.
                                    // has_fav 0 (favourited) means the request removed the
                                    // favourite: the border icon is shown and has_fav becomes 1.
                                    // Otherwise the favourite was added: the yellow icon is shown
                                    // and has_fav becomes 0.
                                    if (status1.equals("1")) {
                                        if (has_fav == 0) {
                                            headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_border_gray);
                                            has_fav = 1;
                                            ToastUtil.showBaseToast(mContext, "取消收藏!");
                                        } else {
                                            if(BaseApplication.getInstance().isHouseUserLogin()){
                                                ToastUtil.showBaseToast(mContext, "收藏成功!");
                                            }else{
                                                // Guests also get a grey second line under the
                                                // success toast.
                                                ToastUtil.showBaseToast(mContext, "收藏成功!", "(登錄后可永久收藏)", Color.rgb(153, 153, 153));
                                            }

                                            headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_yellow);
                                            has_fav = 0;
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showBaseToast(mContext, "收藏失敗，请稍后重试!");
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                // Runs on the shared threadPool, so when all 128 threads are busy the request is
                // dropped and no toast or icon change follows.
                request.executeOnExecutor(threadPool, new String[0]);
            }
        });
    }

    //分享好新聞
    public void sendShareGood(final String post_id, String type) {
        // Reports an event of the given type for post_id to the subject count endpoint (the header
        // share passes "share"). The reply is ignored, so the counters on screen do not change.
        Map<String, String> map = new HashMap<>();
        map.put("id", post_id);
        map.put("type", type);
        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_SUBJECT_COUNT, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    //获取文章信息
    private void sendNewInfo() {
        // The reply overwrites the counts and flags that the click handlers read. With status "1"
        // and data present, all of them are refreshed; with status "1" and empty data,
        // setShareOrPraiseNum shows the bundle counts; any other status, or a parse error, leaves
        // the current values.
        Map<String, String> map = new HashMap<>();
        map.put("id", postId);
        map.put("news", "1");

        HttpHelper.getUrlCommon(mContext, Urls.URL_APP_NEWS_INFO, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                        String dataStr = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                        if (!TextUtils.isEmpty(dataStr)) {
                            JSONObject dataObj = new JSONObject(dataStr);

                            // Missing counts default to 0 and missing flags to "0", so an absent
                            // flag still allows one praise and one share per channel.
                            has_fav = dataObj.isNull("has_fav") ? 0 : dataObj.getInt("has_fav");
                            type = dataObj.isNull("type_id") ? "" : dataObj.getString("type_id");
                            praiseNum = dataObj.isNull("praise_num") ? 0 : dataObj.getInt("praise_num");
                            shareNum = dataObj.isNull("share_num") ? 0 : dataObj.getInt("share_num");
                            isFBShared = dataObj.isNull("is_fb_shared") ? "0" : dataObj.getString("is_fb_shared");
                            isLineShared = dataObj.isNull("is_line_shared") ? "0" : dataObj.getString("is_line_shared");
                            isOtherShared = dataObj.isNull("is_other_shared") ? "0" : dataObj.getString("is_other_shared");
                            isPraised = dataObj.isNull("is_praised") ? "0" : dataObj.getString("is_praised");

                            headManage.setTitle(JSONAnalyze.getJSONValue(dataObj, "title"));

                            // Turns the server flag into the next request's status: server 0 (not
                            // favourited) shows the border icon and stores 1; any other value
                            // shows the yellow icon and stores 0.
                            if (has_fav == 0) {
                                has_fav = 1;
                                headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_border_gray);
                            } else {
                                headManage.ib_right_2.setImageResource(R.drawable.ic_favorite_yellow);
                                has_fav = 0;
                            }
                            // Type id "13" uses the summary as share text; any other type,
                            // including an empty one, uses the title.
                            if(!TextUtils.isEmpty(type) && type.equals("13")) {
                                content = JSONAnalyze.getJSONValue(dataObj, "summary");
                            }else {
                                content = JSONAnalyze.getJSONValue(dataObj, "title");
                            }

                            tv_bottom_share.setText(shareNum + "");
                            tv_bottom_praise.setText(praiseNum + "");
                            updatePraiseUi();
                        } else {
                            setShareOrPraiseNum();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fallback used when server data is missing. It parses the bundle's share_num and point_num
     * strings, so "12" gives shareNum 12. An empty or null string keeps the current count. A
     * non-numeric string throws inside the try, and then neither text view is updated.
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

    //Webview配置
    private void setWebView() {
        // Network images stay blocked until progress reaches 100, when onProgressChanged unblocks
        // them, so text can lay out before images load.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can reach a JavaScriptinterface object, built with from, as
        // window.AppModel.
        mWebView.addJavascriptInterface(new JavaScriptinterface(SubjectHtmlActivity.this, mWebView,from), "AppModel");
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // These calls share one try, so an exception in any of them skips the rest without
        // stopping setup.
        try {
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
        } catch (Exception e) {

        }

        // Offline, the page comes only from the cache; online, normal cache rules apply. The
        // choice is made once, at setup.
        if (NetWorkType.isNetworkConnected(SubjectHtmlActivity.this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // http(s) URLs get a wide viewport; other values get UTF-8 as the default encoding and no
        // on-screen zoom controls.
        if (TextUtil.isNotNull(url) && url.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        if (TextUtil.isNotNull(url)) {
            // The page is loaded through the cache interceptor library, which takes the WebView
            // and the URL, not through the WebView's own loadUrl.
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        }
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
                if (newProgress == 100) {
                    // The null check exists because onDestroy sets mWebView to null.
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

    /**
     * Sets the icon and text colour from isPraised: "0" shows the plain icon in the jiu colour;
     * any other value shows the chosen icon in the theme colour.
     */
    private void updatePraiseUi(){
        if(isPraised.equals("0")){
            iv_bottom_praise.setImageResource(R.drawable.icon_zan);
            tv_bottom_praise.setTextColor(getResources().getColor(R.color.jiu));
            tv_bottom_zan.setTextColor(getResources().getColor(R.color.jiu));
        }else{
            iv_bottom_praise.setImageResource(R.drawable.icon_zan_chose);
            tv_bottom_praise.setTextColor(getResources().getColor(R.color.new_house_theme_color));
            tv_bottom_zan.setTextColor(getResources().getColor(R.color.new_house_theme_color));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_sub_html);
        StatusBarSpecial.applyViewTop(this);

        ScreenSize.initScreenSize(getWindowManager());//首先调用，获取屏幕大小
        // On Android M and later the status bar uses dark icons and content is laid out under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        mContext = this;
        headManage = new HeadManage(SubjectHtmlActivity.this);

        // Each extra is reread with "" as its default ("0" for the two counts), so these values
        // replace any set by the injector or the field defaults. With a null bundle, every field
        // keeps its earlier value.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            from = bundle.containsKey("from") ? bundle.getString("from") : "";
            type = bundle.containsKey("type") ? bundle.getString("type") : "";
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            content = bundle.containsKey("content") ? bundle.getString("content") : "";
            url = bundle.containsKey("url") ? bundle.getString("url") : "";
            postId = bundle.containsKey("post_id") ? bundle.getString("post_id") : "";
            comeFromStr = bundle.containsKey("comefromstr") ? bundle.getString("comefromstr") : "";
            share_num = bundle.containsKey("share_num") ? bundle.getString("share_num") : "0";
            // The praise count arrives under the bundle key point_num.
            praise_num = bundle.containsKey("point_num") ? bundle.getString("point_num") : "0";

            // shareUrl only adds the last city's region id: a URL with "?" gets "&regionid=<id>",
            // one without gets "?regionid=<id>", and an empty url gives just "?regionid=<id>".
            shareUrl = url;
            if(!TextUtils.isEmpty(shareUrl) && shareUrl.contains("?")){
                shareUrl = shareUrl + "&regionid=" + PrefUtils.getLastCity(SubjectHtmlActivity.this).get("id");
            }else{
                shareUrl = shareUrl + "?regionid=" + PrefUtils.getLastCity(SubjectHtmlActivity.this).get("id");
            }
            // Only http(s) URLs that do not end in .html get the embed, device, mobile id, region
            // and version parameters, plus from when comeFromStr is set. The WebView loads this
            // modified url, and onPause uses it as a cache key.
            if(!TextUtils.isEmpty(url) && url.startsWith("http") && !url.endsWith(".html")) {
                if(url.contains("?")) {
                    url = url + "&EMBED=android" + "&device=android&mobile_id=" + MobileUtil.getSoleId(mContext) + "&regionid=" + PrefUtils.getLastCity(SubjectHtmlActivity.this).get("id") + "&version=" + InfoUtils.getInstance().getVersion();
                }else{
                    url = url + "?EMBED=android" + "&device=android&mobile_id=" + MobileUtil.getSoleId(mContext) + "&regionid=" + PrefUtils.getLastCity(SubjectHtmlActivity.this).get("id") + "&version=" + InfoUtils.getInstance().getVersion();
                }

                if (!TextUtils.isEmpty(comeFromStr)) {
                    url = url + "&from=" + comeFromStr;
                }
            }
        }

        // initViews comes first because setShareOrPraiseNum and the info callback write to its
        // views. Offline, the bundle counts appear at once; online they wait for sendNewInfo,
        // which uses them only when its data is empty.
        initViews();
        if (!NetWorkType.isNetworkConnected(mContext)) {
            setShareOrPraiseNum();
        }
        setWebView();
        sendNewInfo();
        StatisticsDeviceUtils.statisticsDevice(SubjectHtmlActivity.this, "news");
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden, removed from its parent, destroyed and then set to null; the null
        // checks in onPause, onResume and onProgressChanged depend on this.
        if (null != mWebView) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.setDrawingCacheEnabled(true);
            mWebView.destroyDrawingCache();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }

        if (null != adProgress) {
            adProgress.setDrawingCacheEnabled(false);
            adProgress.destroyDrawingCache();
        }

        if (null != headManage) {
            headManage.destroyResource();
        }

        MemoryUtil.releaseTextView(tv_bottom_praise);
        MemoryUtil.releaseTextView(tv_bottom_zan);
        MemoryUtil.releaseTextView(tv_bottom_share);
        MemoryUtil.releaseImageView(iv_bottom_praise);
        MemoryUtil.releaseViewGroup(ll_bottom_praise);
        MemoryUtil.releaseViewGroup(ll_bottom_share);

        final ViewGroup viewGroup = (ViewGroup) this.getWindow().getDecorView();
        viewGroup.removeAllViews();   //释放viewgroup中view
        super.onDestroy();
    }

    //监听是否点击了返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys go to the default handling. Back is always consumed (it returns true) and
        // follows the same history-then-splash rule as the header back button.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (!TextUtils.isEmpty(comeFromStr) && comeFromStr.equals("splash")) {
                Intent intent = new Intent(SubjectHtmlActivity.this, com.lanvavio.android.house591.ui.MainActivity.class);
                startActivity(intent);
                finish();
            } else if (TextUtil.isNotNull(from) && from.equals("splash")) {
                Intent intent = new Intent(SubjectHtmlActivity.this, com.lanvavio.android.house591.ui.MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }

        return true;
    }



    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // The scroll position is stored in ACache under the final url, including its added
            // parameters, so anything reading it must use the same string.
            ACache.get(mContext).put(url, mWebView.getScrollY());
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
