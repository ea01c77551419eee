package com.lanvavio.android.newhouse.adapter

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseArticleBean
import com.lanvavio.android.newhouse.view.view.HouseNoScrollGridView
import com.lanvavio.android.newhouse.view.view.VideoWebView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 開箱文內容的 Adapter: 依 Catid.itemType 顯示文字段落、圖片、影片或段落標題 (含評分)
 */
class NewHouseArticleAdapter(private val activity: Activity, data: MutableList<NewHouseArticleBean.Catid>?) :
    BaseMultiItemQuickAdapter<NewHouseArticleBean.Catid, BaseViewHolder>(data), LoadMoreModule {

    /**
     * 點擊段落中的圖片, 回傳該圖的 820x9999 地址
     */
    interface OnImageClickListener {
        fun onItemClick(img_url: String)
    }

    private var onImageClickListener: OnImageClickListener? = null

    init {
        addItemType(NewHouseArticleBean.TEXT, R.layout.item_newhouse_article_text)
        addItemType(NewHouseArticleBean.IMAGE, R.layout.item_newhouse_article_pics)
        addItemType(NewHouseArticleBean.VIDEO, R.layout.item_newhouse_article_video)
        addItemType(NewHouseArticleBean.HEAD, R.layout.item_newhouse_article_head)
    }

    fun setOnImageClickListener(listener: OnImageClickListener) {
        onImageClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: NewHouseArticleBean.Catid) {
        when (helper.itemViewType) {
            NewHouseArticleBean.TEXT -> helper.setText(R.id.tv_article_content, fromHtml(item.content))
            NewHouseArticleBean.IMAGE -> initPics(helper, item)
            NewHouseArticleBean.VIDEO -> initVideo(helper, item)
            NewHouseArticleBean.HEAD -> {
                helper.setText(R.id.tv_article_head_title, item.content)
                // 段落標題帶評分時才顯示分數
                helper.setText(R.id.tv_article_head_score, item.score)
                helper.setGone(R.id.tv_article_head_score, TextUtils.isEmpty(item.score))
            }
        }
    }

    private fun initPics(helper: BaseViewHolder, item: NewHouseArticleBean.Catid) {
        val gridView = helper.getView<HouseNoScrollGridView>(R.id.gv_article_pics)
        // 兩張以上分兩列, 一張時整行顯示
        val onlyOne = item.pics.size <= 1
        gridView.numColumns = if (onlyOne) 1 else 2
        val gridPicAdapter = NewHouseArticleGridPicAdapter(activity, item.pics)
        gridPicAdapter.isOnlyData = onlyOne
        gridView.adapter = gridPicAdapter
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val url = item.pics[position].url?.`820x9999`
            if (!TextUtils.isEmpty(url)) {
                onImageClickListener?.onItemClick("$url")
            }
        }
    }

    private fun initVideo(helper: BaseViewHolder, item: NewHouseArticleBean.Catid) {
        val video = item.video ?: return
        val banner = helper.getView<ImageView>(R.id.iv_video_banner)
        val pause = helper.getView<ImageView>(R.id.iv_video_pause)
        val webView = helper.getView<VideoWebView>(R.id.wv_article_video)
        GlideUtil.loadImage(activity, video.video_pic, banner)
        banner.visibility = View.VISIBLE
        pause.visibility = View.VISIBLE
        // 16:9 的播放區域, 寬度取螢幕寬度 (dp)
        val metrics = activity.resources.displayMetrics
        val width = (metrics.widthPixels / metrics.density).toInt()
        val height = (9f * width / 16f).toInt()
        val videoUrl = if (video.video_type == 1) {//youtube
            val uri = Uri.parse(video.video_url)
            val videoId = uri.getQueryParameter("v") ?: uri.lastPathSegment
            "https://www.youtube.com/embed/$videoId"
        } else {//自家
            DebugUtil.changeDebug(activity, "https://m.house.example/v2/housing/video?EMBED=android&device=android&url=" + Uri.encode(video.video_url) + "&width=" + width + "&height=" + height + "&bgColor=000000&type=2")
        }
        webView.visibility = View.INVISIBLE
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = NewHouseArticleWebChromeClient(webView)
        webView.loadUrl(videoUrl)
        pause.setOnClickListener {
            banner.visibility = View.GONE
            pause.visibility = View.GONE
        }
    }

    private fun fromHtml(content: String): CharSequence {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(content)
        }
    }
}
