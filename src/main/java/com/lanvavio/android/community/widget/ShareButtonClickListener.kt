/*
 * Opens the widget's share dialog for a community and tracks the result. Each share tap in the
 * dialog logs a platform event, increments the widget's share_num and its label, and reports the
 * share through shareStatistics. Opening the dialog also logs source and push events and cancels
 * the widget's animatorSet.
 */
package com.lanvavio.android.community.widget

import android.text.Html
import android.text.TextUtils
import android.view.View
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.widget.ShareDialog

class ShareButtonClickListener(
    private val widget: CommunityMarketMapWidget,
    private val bean: CommunityMapBean,
    private val source: String?,
    private val push: Boolean
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // The share link ends with the bean's id followed by a fixed query parameter.
        val s = "https://m.house-portal.example/v2/market/community/" + bean.id + "?s=a"
        val dialog = ShareDialog(widget.mActivity, "community", widget.shareContent, "", "", s)
        dialog.showDialog()
        dialog.setOnShareClickListener(object : ShareDialog.OnShareClickListener {
            override fun onShareClick(platform: String?) {
                // Only fb and line send a platform event, but every platform, null included, is
                // still counted and reported as share_<platform>.
                when (platform) {
                    "fb" -> {
                        NewGaUtils.doSendEvent(widget.mActivity, "房價地圖", "社區詳情頁", "Facebook分享")
                    }
                    "line" -> {
                        NewGaUtils.doSendEvent(widget.mActivity, "房價地圖", "社區詳情頁", "Line分享")
                    }
                }
                widget.share_num++
                widget.tv_share_num?.text =
                    Html.fromHtml("累計<font color='#ff8000'>" + widget.share_num + "</font>次分享")
                widget.shareStatistics(bean.id, "share_$platform")
            }
        })
        // A null or empty source skips the source event.
        if (!TextUtils.isEmpty(source)) {
            NewGaUtils.doSendEvent(widget.mActivity, "社區行情", "房價地圖", "分享社區_$source")
        }
        if (push) {
            NewGaUtils.doSendEvent(widget.mActivity, "社區行情", "房價地圖", "分享社區_推送")
        }
        widget.animatorSet?.cancel()
    }

}
