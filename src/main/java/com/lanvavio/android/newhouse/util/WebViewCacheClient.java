/*
 * A WebViewClient that sends resource requests and page loads through the
 * WebViewCacheInterceptorInst singleton. Navigations to the app's own pages get tracking query
 * parameters added; all are then loaded into the stored mWebView. When a page finishes, the
 * client restores a scroll offset cached in ACache under jump_url. The constructor's WebView and
 * this client must belong together, since loads go to mWebView rather than the callback's view.
 */
package com.lanvavio.android.newhouse.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.util.ACache;
import com.android.util.MobileUtil;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebViewCacheClient extends WebViewClient {
    private Context mContext;
    private String jump_url;
    private WebView mWebView;


    public WebViewCacheClient(Context context, WebView mWebView, String jump_url) {
        mContext = context;
        this.jump_url = jump_url;
        this.mWebView = mWebView;
    }

    /**
     * Whether url is one of the app's own pages: a local page, or a page on the portal's hosts
     * (*.example, the hosts the manifest's app links take). Only these get the session cookies,
     * the app's JS bridge and the device id.
     */
    public static boolean isOwnPage(String url) {
        if (!url.startsWith("http")) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(".example");
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ACache aCache = ACache.get(mContext);
        // This expects an Integer stored under jump_url. With no stored value, or no WebView, the
        // page stays at the top.
        Integer y = (Integer) aCache.getAsObject(jump_url);
        if (y != null && mWebView != null) {
            mWebView.scrollTo(0, y);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Nullable
    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // If this returns null, the WebView fetches the resource itself, so uncached URLs still
        // load.
        WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // tel: links open the dialer with the number filled in, which needs no call permission.
        // Returning true keeps the WebView from trying to load them.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            mContext.startActivity(intent);
            return true;
        }
        // The check looks for "EMBED" anywhere in the URL, so a URL that was already rewritten is
        // not extended again. Pages of outside hosts are loaded as they are, without the device id.
        if (!url.contains("EMBED") && isOwnPage(url)) {
            if (url.contains("?")) {
                url = url + "&EMBED=android" + "&device=android" + "&mobile_id=" + MobileUtil.getSoleId(mContext)
                        + "&version=" + InfoUtils.getInstance().getVersion();
            } else {
                url = url + "?EMBED=android" + "&device=android" + "&mobile_id=" + MobileUtil.getSoleId(mContext)
                        + "&version=" + InfoUtils.getInstance().getVersion();
            }
        }
        // Returning true after this means the load happens only through the interceptor, on
        // mWebView.
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        return true;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This is the String overload used by older WebView versions; it delegates to the same
        // interceptor.
        WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        return response;
    }

    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The URL is rewritten the same way as in the String overload, then loaded through the
        // interceptor.
        String url = request.getUrl().toString();
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            mContext.startActivity(intent);
            return true;
        }
        if (!url.contains("EMBED") && isOwnPage(url)) {
            if (url.contains("?")) {
                url = url + "&EMBED=android" + "&device=android" + "&mobile_id=" + MobileUtil.getSoleId(mContext)
                        + "&version=" + InfoUtils.getInstance().getVersion();
            } else {
                url = url + "?EMBED=android" + "&device=android" + "&mobile_id=" + MobileUtil.getSoleId(mContext)
                        + "&version=" + InfoUtils.getInstance().getVersion();
            }
        }
        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        return true;
    }


}
