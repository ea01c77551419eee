/*
 * Makes the given VideoWebView visible once page loading reports 100 percent. With a null view it
 * only forwards progress to the base client.
 */
package com.lanvavio.android.newhouse.adapter

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.lanvavio.android.newhouse.view.view.VideoWebView

class NewHouseArticleWebChromeClient(private val videoWebView: VideoWebView?) : WebChromeClient() {

    override fun onProgressChanged(webView: WebView, progress: Int) {
        super.onProgressChanged(webView, progress)
        if (progress == 100 && videoWebView != null) {
            videoWebView.visibility = View.VISIBLE
        }
    }
}
