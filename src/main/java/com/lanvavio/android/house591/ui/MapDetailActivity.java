/*
 * Shows a web page, given by the "map_url" intent extra, in a full-screen WebView under a title
 * bar with a back button. initViews sets up the WebView and loads the page. Its WebViewClient
 * keeps every followed link inside the same view and shows a loading overlay from the start to the
 * finish of each page. The back key walks the WebView history before leaving the screen, and the
 * pause and resume calls are passed on to the WebView.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;

public class MapDetailActivity extends BaseActivity
{
    private HeadManage headManage;
    private WebView webView;
    private View loading;
    /**
     * Address for the WebView: read from the intent, replaced by each link the client intercepts,
     * and emptied when back navigation is taken.
     */
    private String mapUrl = "";

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews()
    {
        headManage = new HeadManage(this);
        headManage.setTitle("谷歌地圖");
        headManage.ib_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NewGaUtils.doSendEvent(v);
                finish();
            }
        });
        webView = findViewById(R.id.webView_map_detail);
        // Overlay that is visible while a page loads; onPageStarted shows it and onPageFinished
        // hides it.
        loading = findViewById(R.id.rl_map_detail);
        //支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Pages are always fetched from the network, never from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 載入需要顯示的網頁
        webView.loadUrl(mapUrl);
        // 設置Web視圖
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing the link to another app; the new address is also kept in
                // mapUrl.
                mapUrl = url;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                loading.setVisibility(View.GONE);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window feature requests once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_map_detail);
        StatusBarSpecial.applyViewTop(this);
        Intent intent = getIntent();
        if (intent != null)
        {
            // getStringExtra returns null when the extra is absent, and that null replaces the
            // empty default.
            mapUrl = intent.getStringExtra("map_url");
        }
        // Must come after mapUrl is read, since initViews loads the page at once.
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        if (webView != null)
        {
            // The WebView is hidden, destroyed and the field cleared.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.setDrawingCacheEnabled(true);
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        if (headManage != null)
            headManage.destroyResource();
        // After the WebView is released, the whole view tree of the window is detached too.
        final ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With history available, the back key goes back one page and stays on this screen;
        // otherwise default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            mapUrl = "";
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses WebView work such as JavaScript timers and media; onResume below restarts it.
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the WebView work that onPause stopped.
        webView.onResume();
    }
}
