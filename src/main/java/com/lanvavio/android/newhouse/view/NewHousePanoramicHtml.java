/*
 * Loads a URL into a full-screen WebView under an optional title bar and offers photo and video
 * shortcut buttons whose targets depend on the "from" extra. onCreate reads title, url and from
 * from the intent extras, wires the header and shortcuts for that source, and then calls
 * setWebView to configure and load the page. For the "newhouse" and "build_photo" sources,
 * onCreate records start_time and send720Count reports the elapsed viewing time from onDestroy.
 * The back button and the hardware back key share one exit rule: open MainActivity when the source
 * is "splash", otherwise just finish.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.plus.gallery.NewHouseDetailPlusGalleryActivity;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

@Route(path = "/newhouse/panorama")
public class NewHousePanoramicHtml extends BaseActivity implements View.OnClickListener {
    /**
     * Header text; when it is empty after onCreate reads the extras, the title view is hidden.
     */
    @Autowired
    String title = "";

    @Autowired(name = "url")
    String url = "";

    /**
     * Stays null unless the extras or injection set it; it selects the shortcut wiring, whether
     * viewing time is counted, and where back leads.
     */
    @Autowired(name = "from")
    String source;

    private ProgressBar mProgressBar;//可以在网页加载的时候给用户进行提示动画
    private WebView mWebView;//默认webview对象
    /**
     * Read from the serializable "post_id" extra only for the "newhouse" and "build_photo"
     * sources; while it is null, send720Count sends nothing.
     */
    private NewHouseDetail mHouse;
    private TextView tv_photo, tv_video;
    /**
     * Millisecond timestamp set in onCreate for the counted sources; it stays 0 otherwise, but
     * those sources never reach the count.
     */
    private long start_time = 0;

    /**
     * Sends the time between onCreate and onDestroy, so it must run before the activity is torn
     * down. For example, start_time 1000 and an onDestroy at 6000 report 5000 ms.
     */
    private void send720Count() {
        if (mHouse != null && !TextUtils.isEmpty(source) && (source.equals("newhouse") || source.equals("build_photo"))) {
            long useTime = System.currentTimeMillis() - start_time;
            NewHouseCountUtil.INSTANCE.send720TimeCount(this, "8", mHouse.getHousePostId(), useTime);
        }
    }


    /**
     * Configures JavaScript, zoom, storage and cache on the WebView, then starts loading url and
     * attaches the clients that keep links in-app and hide the progress bar.
     */
    private void setWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片

        // The storage and file-access switches sit in a try block, so an exception from any of
        // them skips the rest of them and is ignored.
        try {
            mWebView.getSettings().setDomStorageEnabled(true);//开启DOM
            mWebView.getSettings().setDatabaseEnabled(true);//开启 database storage API 功能
            mWebView.getSettings().setAppCacheEnabled(true);//开启 Application Caches 功能
            mWebView.getSettings().setAllowFileAccess(true);
        } catch (Exception e) {
        }
        // Without a network the page can only come from cache, so a page never cached while online
        // will not load.
        if (NetWorkType.isNetworkConnected(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//默认的缓存使用模式
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);//只使用缓存
        }

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The prefix test also matches "https", so both get a wide viewport; any other scheme
        // instead gets UTF-8 as its default encoding and no on-screen zoom buttons.
        if (url.startsWith("http")) {
            mWebView.getSettings().setUseWideViewPort(true);
        } else {
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        // An empty url leaves the WebView blank, and the progress bar, shown in onCreate, is never
        // hidden by a completed load.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only a fully loaded page hides the bar; intermediate progress values are
                // ignored.
                if (newProgress == 100) {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled here; the shortcut buttons have their own
        // listeners set in onCreate.
        if (v.getId() == R.id.ll_back) {
            NewGaUtils.doSendEvent(v);
            // Coming from the splash screen there may be no screen underneath, so MainActivity is
            // opened before finishing.
            if (TextUtil.isNotNull(source) && source.equals("splash")) {
                Intent intent = new Intent(NewHousePanoramicHtml.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, which is why it comes
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_panoramic);
        StatusBarSpecial.applyViewTop(this);
        ScreenSize.initScreenSize(getWindowManager());
        Bundle bundle = getIntent().getExtras();
        // With no extras, title and url keep their field values and source stays as it was, so no
        // shortcut is shown.
        if (bundle != null) {
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            url = bundle.containsKey("url") ? bundle.getString("url") : "";
            source = bundle.containsKey("from") ? bundle.getString("from") : "";
        }

        mWebView = (WebView) findViewById(R.id.web);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);//设置为进入界面显示progressBar
        TextView tv_title = (TextView) findViewById(R.id.active_title);
        tv_photo = findViewById(R.id.tv_photo);
        tv_video = findViewById(R.id.tv_video);
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.ll_back).setOnClickListener(this);
        // The photo shortcut behaves differently for each source: "newhouse"/"build_photo" open
        // BuildPhotoActivity, "newhouse_plus" opens the gallery, and "newhouse_plus_gallery" just
        // returns. Any other non-empty source leaves both shortcuts as the layout declares them.
        if (!TextUtils.isEmpty(source)) {
            if (source.equals("newhouse")
                    || source.equals("build_photo")) {
                start_time = System.currentTimeMillis();
                mHouse = bundle.containsKey("post_id") ? (NewHouseDetail) bundle.getSerializable("post_id") : null;
                // These locals are effectively final, so the click listeners below can capture
                // them. The local title holds "service_title" and hides the field, whose value the
                // header has already received.
                String url_3d = bundle.containsKey("url_3d") ? bundle.getString("url_3d") : "",
                        url_sky = bundle.containsKey("url_sky") ? bundle.getString("url_sky") : "",
                        time = bundle.containsKey("service_time") ? bundle.getString("service_time") : "",
                        time_start = bundle.containsKey("service_time_start") ? bundle.getString("service_time_start") : "",
                        time_end = bundle.containsKey("service_time_end") ? bundle.getString("service_time_end") : "",
                        title = bundle.containsKey("service_title") ? bundle.getString("service_title") : "",
                        url_video = bundle.containsKey("url_video") ? bundle.getString("url_video") : "",
                        video_type = bundle.containsKey("video_type") ? bundle.getString("video_type") : "";
                int num_video = bundle.containsKey("num_video") ? bundle.getInt("num_video") : 0;
                int num_720 = bundle.containsKey("num_720") ? bundle.getInt("num_720") : 0;
                boolean is_hide_tel = bundle.containsKey("is_hide_tel") ? bundle.getBoolean("is_hide_tel") : false;
                tv_photo.setVisibility(View.VISIBLE);
                tv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewHousePanoramicHtml.this,
                                BuildPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post_id", mHouse);
                        bundle.putString("url_3d", url_3d);
                        bundle.putString("url_sky", url_sky);
                        // Passes the sum of the video and 720 counts as the starting position,
                        // e.g. 2 videos and 3 panoramas give position 5.
                        bundle.putInt("position", num_video + num_720);
                        bundle.putBoolean("is_hide_tel", is_hide_tel);
                        bundle.putString("service_time", time);
                        bundle.putString("service_time_start", time_start);
                        bundle.putString("service_time_end", time_end);
                        bundle.putString("service_title", title);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });
                // The video button is shown only when a video URL was passed; otherwise its
                // visibility is left as the layout declares it.
                if (!TextUtils.isEmpty(url_video)) {
                    tv_video.setVisibility(View.VISIBLE);
                    tv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewHousePanoramicHtml.this,
                                    BuildPhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("post_id", mHouse);
                            bundle.putString("url_3d", url_3d);
                            bundle.putString("url_sky", url_sky);
                            bundle.putString("url_video", url_video);
                            bundle.putString("video_type", video_type);
                            // Position 0 opens the photo screen at its start, unlike the photo
                            // button, which skips past the video and 720 entries.
                            bundle.putInt("position", 0);
                            bundle.putBoolean("is_hide_tel", is_hide_tel);
                            bundle.putString("service_time", time);
                            bundle.putString("service_time_start", time_start);
                            bundle.putString("service_time_end", time_end);
                            bundle.putString("service_title", title);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            } else if (source.equals("newhouse_plus")) {
                tv_photo.setVisibility(View.VISIBLE);
                tv_video.setVisibility(View.GONE);
                tv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewHousePanoramicHtml.this,
                                NewHouseDetailPlusGalleryActivity.class);
                        // Forwards every extra this screen received. The two parcelables are
                        // copied again only when they are present.
                        intent.putExtras(getIntent().getExtras());
                        if (getIntent().getParcelableExtra("contacts") != null) {
                            intent.putExtra("contacts", (Parcelable) getIntent().getParcelableExtra("contacts"));
                        }
                        if (getIntent().getParcelableExtra("detail") != null) {
                            intent.putExtra("detail", (Parcelable) getIntent().getParcelableExtra("detail"));
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            } else if (source.equals("newhouse_plus_gallery")) {
                tv_photo.setVisibility(View.VISIBLE);
                tv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                tv_video.setVisibility(View.GONE);
            }
        } else {
            tv_photo.setVisibility(View.GONE);
            tv_video.setVisibility(View.GONE);
        }
        setWebView();
    }

    /**
     * Keeps link navigation inside this WebView instead of handing it to an outside browser.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Returning true marks the URL as handled after loading it here; this overload receives
         * the URL as a plain string.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);//使用当前webview处理跳转
            return true;//true表示此事件在此处被处理，不需要再广播
        }
    }

    /**
     * 释放内存
     */
    @Override
    protected void onDestroy() {
        // Sent first, while mHouse and start_time are still set, before the views are released.
        send720Count();
        if (mWebView != null) {
            // The WebView is hidden and its drawing cache dropped before destroy, and the field is
            // then nulled so the pause, resume and back-key handlers skip it.
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.setDrawingCacheEnabled(true);
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
        MemoryUtil.releaseTextView(tv_photo);
        MemoryUtil.releaseTextView(tv_video);
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.onDestroy();
    }

    /**
     * The back key first steps back through the WebView history and exits, by the same rule as the
     * header back button, only when there is no page to return to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回webView的上一页面
            } else {
                if (TextUtil.isNotNull(source) && source.equals("splash")) {
                    Intent intent = new Intent(NewHousePanoramicHtml.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
            // Every back press is consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards the pause to the WebView; the null check covers calls after onDestroy has cleared
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * Resumes the WebView paused in onPause, under the same null guard.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }
}
