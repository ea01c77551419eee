/*
 * Hosts a web page in a WebView under a title bar, with a back button and a feedback entry that
 * posts the user's choices to a server. onCreate reads the intent extras, binds the views, creates
 * the feedback helper, and only then configures and loads the WebView, so pageUrl must be read
 * before setWebView runs. Tapping the feedback area opens a dialog built from createFeedBack. The
 * dialog's callback sends an analytics event and passes the picked items and remark to feedback,
 * which posts them and shows a toast with the server's answer. The hardware back key first walks
 * back through WebView history, and finish always returns result code 2 with the close time.
 */
package com.lanvavio.android.sale.ui;

import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.FeedBackBean;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.news.util.FeedbackUtil;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * Shows a VR panorama page in a WebView, with a feedback entry.
 */
@Route(path = "/sale/panorama")
public class SalePanoramicHtml extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private FeedbackUtil mFeedbackUtil;
    private LinearLayout mLayoutFeedBack;

    /**
     * Filled from the "title" extra, and an empty value hides the title view in onCreate.
     */
    @Autowired
    String pageTitle = "";
    @Autowired(name = "url")
    String pageUrl = "";

    private ProgressBar mProgressBar;
    /**
     * When this equals "splash", leaving the page starts MainActivity before finishing.
     */
    @Autowired(name = "from")
    String entryFrom;

    /**
     * Sent as post_id with every feedback request; it stays null if neither the intent nor the
     * injector supplied it.
     */
    @Autowired(name = "post_id")
    String postId;

    /**
     * Builds a new list of five labelled options, numbered 1 to 5, each time the dialog is opened.
     */
    private ArrayList<FeedBackBean> createFeedBack() {
        ArrayList<FeedBackBean> mFeedbackList = new ArrayList<>();
        mFeedbackList.add(new FeedBackBean("畫面清晰度較差", 1));
        mFeedbackList.add(new FeedBackBean("界面操作較難", 2));
        mFeedbackList.add(new FeedBackBean("場景切換不順暢", 3));
        mFeedbackList.add(new FeedBackBean("VR房屋影片重複", 4));
        mFeedbackList.add(new FeedBackBean("無房屋格局圖指引", 5));
        return mFeedbackList;
    }

    /**
     * Joins the selected items with commas: ["1","3"] gives "1,3," and then "1,3" once the
     * trailing comma is cut. An empty list gives "", so no selected_opt key is sent.
     */
    private void feedback(ArrayList<String> status, String reason) {
        StringBuffer sb = new StringBuffer();
        for (String s : status) {
            sb.append(s);
            sb.append(",");
        }
        String selectedOpt = sb.toString();
        // The first test is true only when selectedOpt is non-empty, so substring never runs on an
        // empty string.
        if (!"".contains(selectedOpt) && selectedOpt.contains(",")) {
            selectedOpt = selectedOpt.substring(0, selectedOpt.length() - 1);
        }
        ALog.v("vr_debug", "selectedOpt -> " + selectedOpt);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("post_id", postId);
        if (!"".equals(selectedOpt)) {
            map.put("selected_opt", selectedOpt);
        }

        if (reason != null && !"".equals(reason)) {
            map.put("reason", reason);
        }


        // The response arrives asynchronously. A failed request is only logged, so the user sees
        // no toast in that case.
        HttpHelper.postUrlCommon(this, Urls.URL_VR_FEEDBACK, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(object, "status");

                    // Only a status of "1" counts as success. Otherwise the server's msg is shown,
                    // or a fixed failure text when msg is empty, and parse errors end silently
                    // without a toast.
                    if (!TextUtils.isEmpty(status) && "1".equals(status)) {
                        ToastUtil.showBaseToast(SalePanoramicHtml.this, "提交成功");
                    } else {
                        String msg = JSONAnalyze.getJSONValue(object, "msg");
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.showBaseToast(SalePanoramicHtml.this, "反馈失败");
                        } else {
                            ToastUtil.showBaseToast(SalePanoramicHtml.this, msg);
                        }
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onFailed() {
                ALog.v("vr_debug", "onFailed");
            }
        });


    }

    private void initFeedback() {
        mFeedbackUtil = new FeedbackUtil();
        // Each submission from the dialog logs one analytics event before the feedback request is
        // posted.
        mFeedbackUtil.setOnFeedbackClickListener(new FeedbackUtil.OnFeebackClickListener() {
            @Override
            public void onFeedbackClick(ArrayList<String> status, String remark, boolean isSureBack) {
                NewGaUtils.doSendEvent(SalePanoramicHtml.this, "中古屋詳情頁", "體驗反饋", "點擊量");
                feedback(status, remark);


            }
        });
    }

    /**
     * Relies on mWebView and pageUrl having been set in onCreate before it is called.
     */
    private void setWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // The setters are wrapped so that an exception from one of them skips the rest of the
        // block without aborting the page setup.
        try {
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } catch (Exception e) {
        }

        //设置WebView加载网页的缓存模式
        if (NetWorkType.isNetworkConnected(this)) {
            // With a connection the normal cache policy applies. Offline, only cached content is
            // loaded, so a page that was never visited before will not appear.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // URLs starting with "http" get a wide viewport; any other URL gets UTF-8 as its default
        // encoding and hidden zoom buttons instead.
        if (this.pageUrl.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // An empty URL loads nothing and leaves the WebView blank.
        if (!TextUtils.isEmpty(pageUrl)) {
            mWebView.loadUrl(pageUrl);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar made visible in onCreate is hidden once progress reaches 100, and
                // nothing in this class shows it again on later navigations.
                if (newProgress == 100 && null != mProgressBar) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_sale_panoramic);
        StatusBarSpecial.applyViewTop(this);
        ScreenSize.initScreenSize(getWindowManager());

        // Reads the extras directly: a missing key sets its field to "" rather than keeping the
        // earlier value. Without any extras, all four fields keep their current values.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            pageTitle = extras.containsKey("title") ? extras.getString("title") : "";
            pageUrl = extras.containsKey("url") ? extras.getString("url") : "";
            entryFrom = extras.containsKey("from") ? extras.getString("from") : "";
            postId = extras.containsKey("post_id") ? extras.getString("post_id") : "";
            ALog.v("vr_debug", "post_id -> " + postId);

        }

        mWebView = (WebView) findViewById(R.id.saleproject_News_WebView);
        // The progress bar id is resolved through the Facebook login library's R class rather than
        // the app's own.
        mProgressBar = (ProgressBar) findViewById(com.facebook.login.R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);

        final TextView titleTV = (TextView) findViewById(R.id.news_detail_title_tv);
        if (TextUtils.isEmpty(pageTitle)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(pageTitle);
            titleTV.setVisibility(View.VISIBLE);
        }

        mLayoutFeedBack = findViewById(R.id.rl_feedback);

        findViewById(R.id.btn_back).setOnClickListener(this);
        mLayoutFeedBack.setOnClickListener(this);


        initFeedback();
        setWebView();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps each link inside this WebView
            // instead of letting another app handle it.
            view.loadUrl(url);   //在当前的webview中跳转到新的url
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void finish() {
        // Each call to finish, whether it comes from the back button or the back key, returns
        // result code 2 with the close time in milliseconds under "vr_end_time".
        Intent data = new Intent();
        data.putExtra("vr_end_time", System.currentTimeMillis());
        setResult(2, data);
        super.finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                /*GA event (微型GA)*/
                NewGaUtils.doSendEvent(v);
                // When the page was opened from "splash", MainActivity is started before this page
                // closes; a null or different value only finishes.
                if (TextUtil.isNotNull(entryFrom) && entryFrom.equals("splash")) {
                    Intent intent = new Intent(SalePanoramicHtml.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;

            case R.id.rl_feedback:
                // Opens the dialog with a title, a hint for free text, a prompt, the value 20, a
                // newly built option list and two flags. Its submit goes to the listener set in
                // initFeedback.
                if (mFeedbackUtil != null) {
                    mFeedbackUtil.showFeedbackDialog(this,
                            "VR看房體驗反饋",
                            "請輸入其他您覺得有幫助的原因...",
                            "請選擇或輸入反饋內容",
                            20,
                            createFeedBack(),
                            true,
                            false
                    );
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Back steps through WebView history first and leaves only from the first page, using
            // the same splash rule as the back button. The key is consumed either way.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (TextUtil.isNotNull(entryFrom) && entryFrom.equals("splash")) {
                    Intent intent = new Intent(SalePanoramicHtml.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Hides and destroys the WebView before the window's views are cleared, then sets the
        // field to null so the later null checks skip it.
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

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pauses the WebView together with the activity; onResume resumes it the same way.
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // In landscape the open feedback dialog is closed and its entry is hidden, and portrait
        // shows the entry again. Android calls this only for configuration changes the activity
        // declares it handles itself.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFeedbackUtil.close();
            mLayoutFeedBack.setVisibility(View.GONE);
        } else {
            mLayoutFeedBack.setVisibility(View.VISIBLE);
        }

        super.onConfigurationChanged(newConfig);
    }
}
