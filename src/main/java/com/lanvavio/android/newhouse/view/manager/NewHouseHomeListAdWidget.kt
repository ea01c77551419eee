/*
 * Drives the ad and menu area of the new-house home screen: it binds views already in the host
 * activity's layout and sets up three RecyclerViews, a five-column second menu, a four-column
 * function menu and a horizontal operate-ad strip, each with its own click routing. requestAd
 * starts all loading. The AdvertisementHelper requests for the top list ad and the waist ad report
 * back through onRequestOver, while the operate list and the menu come from Api requests. The top
 * slot shows a small image, a large image or a video. That choice, the duration report and the
 * pause and resume hooks all share listAdMap, start_duration and the handler ticker. onVideoPause,
 * onVideoResume, clearAd and clearVideo are public hooks for the host to call.
 */
package com.lanvavio.android.newhouse.view.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.interfaces.OnRequestListener
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.AdvertisementHelper
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.view.ExoPlayerView
import com.lanvavio.android.house591.widget.RoundRectImageView
import com.lanvavio.android.newhouse.adapter.NewHouseHomeFunMenuAdapter
import com.lanvavio.android.newhouse.adapter.NewHouseHomeMenuAdapter
import com.lanvavio.android.newhouse.adapter.NewHouseHomeOperateAdapter
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONArray
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONObject
import com.lanvavio.android.newhouse.model.JSONAnalyze.getJSONValue
import com.lanvavio.android.newhouse.model.NewHouseHomeMenuBean
import com.lanvavio.android.newhouse.model.NewHouseOperateListBean
import com.lanvavio.android.newhouse.model.Vrjra
import com.lanvavio.android.newhouse.request.NewHouseOperateListRequest
import com.lanvavio.android.newhouse.request.NewHouseVajraRequest
import com.lanvavio.android.newhouse.view.NewHouseAISelectActivity
import com.lanvavio.android.newhouse.view.NewHouseHouseSchoolActivity
import com.lanvavio.android.newhouse.view.NewHouseOperateDetailActivity
import com.lanvavio.android.newhouse.view.NewHouseSecondListActivity
import com.lanvavio.android.newhouse.view.NewHouseVRArticleActivity
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.android.house591.util.GsonUtil
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.android.util.ScreenSize
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.lihang.ShadowLayout
import com.trello.rxlifecycle3.LifecycleProvider
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import org.json.JSONObject

/**
 * Implements OnRequestListener so AdvertisementHelper can hand each finished ad request back
 * through onRequestOver with its tag. The constructor needs an Activity whose content view holds
 * the IDs looked up in init.
 */
class NewHouseHomeListAdWidget(activity: Activity) : OnRequestListener {
    /**
     * Set once in init and never cleared in this class; every click handler and loader here reads
     * it.
     */
    private var mActivity: Activity? = null
    /**
     * Created in init with the activity. It holds the ad lists per tag, and onRequestOver reads
     * them through getAdvertising.
     */
    private var adHelper: AdvertisementHelper? = null
    /**
     * Container of the top ad slot; the empty, close and clearAd paths hide this view rather than
     * each child.
     */
    private var sl_newhouse_ad: ShadowLayout? = null
    /**
     * Small image of the top slot, used when the picked ad has no hls url, no YouTube url and no
     * txt.
     */
    private var iv_home_ad: ImageView? = null
    /**
     * Large image that initVideoAd shows in place of a video when the video url it builds is
     * empty.
     */
    private var iv_home_ad_big: ImageView? = null
    /**
     * Placeholder image over the video; the ticker hides it once the player reports playback.
     */
    private var iv_video_default: ImageView? = null
    private var iv_exo_voice: ImageView? = null
    /**
     * Video block; onRequestOver checks its visibility to tell whether a video ad is on screen.
     */
    private var rl_video: RelativeLayout? = null
    private var rl_exo_voice: RelativeLayout? = null
    private var rl_exo_bottom: RelativeLayout? = null
    private var pv_home_video: ExoPlayerView? = null
    private var tv_close: TextView? = null
    private var tv_exo_time: TextView? = null
    private var rl_waist_ad: RelativeLayout? = null
    private var tv_waist_ad_title: TextView? = null
    private var tv_waist_ad_msg: TextView? = null
    private var iv_waist_1: RoundRectImageView? = null
    /**
     * Marker on the waist banner, shown only when the waist url contains "?video".
     */
    private var iv_video: ImageView? = null
    private var iv_waist_2: RoundRectImageView? = null
    private var iv_waist_bg: LottieAnimationView? = null // lottie

    private var rv_operate_ad: RecyclerView? = null
    /**
     * Three indicator segments under the operate strip; the scroll listener keeps exactly one of
     * them visible.
     */
    private var iv_operate_line1: TextView? = null
    private var iv_operate_line2: TextView? = null
    private var iv_operate_line3: TextView? = null
    private var rl_operate_ad: RelativeLayout? = null

    private var rv_second_menu: RecyclerView? = null
    private var rv_function_menu: RecyclerView? = null
    private var secondMenuAdapter: NewHouseHomeMenuAdapter? = null
    private var funAdapter: NewHouseHomeFunMenuAdapter? = null
    // ad operate data
    private var listAdMap = HashMap<String, String>()
    /**
     * First entry of the waist ad list, with its content possibly overwritten from the second
     * waist list; onVideoResume reads it again to resend the show event.
     */
    private var waistAdMap = HashMap<String, String>()
    /**
     * Last parsed operate items. Each successful reply replaces it with a new list that is handed
     * to the adapter, and onVideoResume reads it to re-report union items.
     */
    private var operateList: ArrayList<NewHouseOperateListBean> = ArrayList()
    private var operateAdapter: NewHouseHomeOperateAdapter? = null
    /**
     * Kept so the previous listener can be removed before a new one is added, leaving only one
     * listener counting scroll.
     */
    private var operateScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Starts muted. Every path that shows or tears down the video resets it to true, and only the
     * voice button flips it.
     */
    private var isVoiceMute = true
    /**
     * Wall-clock milliseconds when the current watch window began. sendVideoDuration measures from
     * it and then restarts it, so each report covers only the time since the previous one.
     */
    private var start_duration: Long = 0

    /**
     * Ticker that initVideoAd starts. It re-posts itself every 500 ms until
     * removeCallbacksAndMessages(null) is called, keeping the video overlay in step with playback.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == ad_video_time) {
                // While the player is playing and its rest seconds are not negative, the
                // placeholder is hidden and the bottom bar and close button are shown with the
                // remaining time. Otherwise only the bottom bar is hidden, and the close button
                // stays as last set.
                if (pv_home_video != null && pv_home_video!!.isPlaying() && pv_home_video!!.restSecond >= 0) {
                    if (iv_video_default != null) {
                        iv_video_default!!.visibility = View.GONE
                    }
                    if (rl_exo_bottom != null) {
                        rl_exo_bottom!!.visibility = View.VISIBLE
                    }
                    if (tv_close != null) {
                        tv_close!!.visibility = View.VISIBLE
                    }
                    if (tv_exo_time != null) {
                        tv_exo_time!!.text = if (pv_home_video != null) pv_home_video?.restTime else ""
                    }
                } else {
                    if (rl_exo_bottom != null) {
                        rl_exo_bottom!!.visibility = View.GONE
                    }
                }
                // Re-posting at the end keeps the loop alive even after playback stops; only
                // clearing the handler ends it.
                sendEmptyMessageDelayed(ad_video_time, 500)
            }
        }
    }

    /**
     * Fills adBean.data from three keyed arrays in a union ad payload. The first element of key1
     * becomes the whole Data object, the first element of key2 adds the second text and image, and
     * the first element of key3 adds the third image. If any array is missing or empty it returns
     * early, leaving adBean.data as it was and sending no show event.
     */
    private fun parseOperateAd(adBean: NewHouseOperateListBean, adData: JSONObject, key1: String, key2: String, key3: String) {
        val array1 = getJSONArray(adData, key1)
        val array2 = getJSONArray(adData, key2)
        val array3 = getJSONArray(adData, key3)
        if (array1 == null || array2 == null || array3 == null || array1.length() <= 0 || array2.length() <= 0 || array3.length() <= 0) {
            return
        }
        // The first element of key1 is read as raw JSON text so Gson can map every field into
        // Data, while key2 and key3 are read as objects for single fields.
        val object1 = getJSONValue(array1, 0)
        val object2 = getJSONObject(array2, 0)
        val object3 = getJSONObject(array3, 0)
        val bean = GsonUtil.GsonToBean(object1, NewHouseOperateListBean.Data::class.java)
        // If Gson yields null, adBean.data becomes null and the click handler in init then ignores
        // this item.
        bean?.txt2 = getJSONValue(object2, "txt")
        bean?.img2 = getJSONValue(object2, "img")
        bean?.img3 = getJSONValue(object3, "img")
        adBean.data = bean

        // The show is counted when the item is parsed, before the adapter receives the list;
        // onVideoResume sends these again for every union item.
        AdUtil.addAdCount(mActivity, "" + bean?.event_show)
        NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", "" + bean?.region_name + '-' + bean?.position_name, "" + bean?.order_number)
    }

    /**
     * Runs once. It binds every view from the activity and creates the three adapters with empty
     * lists, so later replies only swap adapter contents.
     */
    init {
        mActivity = activity
        listAdMap = HashMap()
        adHelper = AdvertisementHelper(mActivity)
        // Each lookup returns null when the ID is not in the activity's current layout, and most
        // later uses are null-guarded for that case.
        sl_newhouse_ad = mActivity?.findViewById(R.id.sl_newhouse_ad)
        iv_home_ad = mActivity?.findViewById(R.id.iv_home_ad)
        iv_home_ad_big = mActivity?.findViewById(R.id.iv_home_ad_big)
        iv_video_default = mActivity?.findViewById(R.id.iv_video_default)
        iv_exo_voice = mActivity?.findViewById(R.id.iv_exo_voice)
        rl_video = mActivity?.findViewById(R.id.rl_video)
        rl_exo_voice = mActivity?.findViewById(R.id.rl_exo_voice)
        rl_exo_bottom = mActivity?.findViewById(R.id.rl_exo_bottom)
        pv_home_video = mActivity?.findViewById(R.id.pv_home_video)
        tv_close = mActivity?.findViewById(R.id.tv_close)
        tv_exo_time = mActivity?.findViewById(R.id.tv_exo_time)
        rl_waist_ad = mActivity?.findViewById(R.id.rl_waist_ad)
        tv_waist_ad_title = mActivity?.findViewById(R.id.tv_waist_ad_title)
        tv_waist_ad_msg = mActivity?.findViewById(R.id.tv_waist_ad_msg)
        iv_waist_1 = mActivity?.findViewById(R.id.iv_waist_1)
        iv_video = mActivity?.findViewById(R.id.iv_video)
        iv_waist_2 = mActivity?.findViewById(R.id.iv_waist_2)
        iv_waist_bg = mActivity?.findViewById(R.id.iv_waist_bg)
        rv_operate_ad = mActivity?.findViewById(R.id.rv_operate_ad)
        iv_operate_line1 = mActivity?.findViewById(R.id.iv_operate_line1)
        iv_operate_line2 = mActivity?.findViewById(R.id.iv_operate_line2)
        iv_operate_line3 = mActivity?.findViewById(R.id.iv_operate_line3)
        rl_operate_ad = mActivity?.findViewById(R.id.rl_operate_ad)
        // new menu
        rv_second_menu = mActivity?.findViewById(R.id.rv_second_menu)
        rv_function_menu = mActivity?.findViewById(R.id.rv_function_menu)
        //set second menu ad layout
        val manager = GridLayoutManager(mActivity, 5, GridLayoutManager.VERTICAL, false)
        val data = ArrayList<NewHouseHomeMenuBean>()
        secondMenuAdapter = NewHouseHomeMenuAdapter(R.layout.item_newhouse_home_second_menu, data)
        rv_second_menu?.layoutManager = manager
        rv_second_menu?.adapter = secondMenuAdapter
        // click event
        secondMenuAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as NewHouseHomeMenuBean
            val intent = Intent(mActivity, NewHouseSecondListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("regionid", "" + PrefUtils.getLastCity(mActivity)["id"])
            bundle.putString("type_name", "" + bean.name)
            when (bean.type) {
                "1" -> {
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "全部建案", "" + PrefUtils.getLastCity(mActivity)["name"] + "全部建案")
                }
                "2" -> {
                    bundle.putString("open_sell_time", "5")
                    bundle.putString("o", "3")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "最新開案", "" + PrefUtils.getLastCity(mActivity)["name"] + "最新開案")
                }
                "3" -> {
                    bundle.putString("open_sell_time", "3")
                    bundle.putString("o", "4")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "即將推出", "" + PrefUtils.getLastCity(mActivity)["name"] + "即將推出")
                }
                "4" -> {
                    bundle.putString("tag", "100")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "超值好房", "" + PrefUtils.getLastCity(mActivity)["name"] + "超值好房")
                }
                "5" -> {
                    bundle.putString("buildstatus", "1,2")
                    bundle.putString("shape", "1,2")
                    bundle.putString("o", "6")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "熱門透天", "" + PrefUtils.getLastCity(mActivity)["name"] + "熱門透天")
                }
                "6" -> {
                    bundle.putString("tag", "12")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "低首付款", "" + PrefUtils.getLastCity(mActivity)["name"] + "低首付款")
                }
                "7" -> {
                    bundle.putString("tag", "101")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "優選建案", "" + PrefUtils.getLastCity(mActivity)["name"] + "優選建案")
                }
            }
            intent.putExtras(bundle)
            mActivity?.startActivity(intent)
        }
        //set function menu layout
        val manager2 = GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false)
        val data2 = ArrayList<NewHouseHomeMenuBean>()
        funAdapter = NewHouseHomeFunMenuAdapter(R.layout.item_newhouse_home_fun_menu, data2)
        rv_function_menu?.layoutManager = manager2
        rv_function_menu?.adapter = funAdapter
        // function click event.
        funAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as NewHouseHomeMenuBean

            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("regionid", "" + PrefUtils.getLastCity(mActivity)["id"])
            when (bean.type) {
                "1" -> {
                    intent.setClass(mActivity!!, NewHouseAISelectActivity::class.java)
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "AI嚴選", "" + PrefUtils.getLastCity(mActivity)["name"] + "AI嚴選")
                }
                "2" -> {
                    intent.setClass(mActivity!!, NewHouseVRArticleActivity::class.java)
                    bundle.putString("type", "vr")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "VR賞屋", "" + PrefUtils.getLastCity(mActivity)["name"] + "VR賞屋")
                }
                "3" -> {
                    intent.setClass(mActivity!!, NewHouseVRArticleActivity::class.java)
                    bundle.putString("type", "article")
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "開箱實測", "" + PrefUtils.getLastCity(mActivity)["name"] + "開箱實測")
                }
                "4" -> {
                    intent.setClass(mActivity!!, NewHouseHouseSchoolActivity::class.java)
                    NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "房叔學堂", "" + PrefUtils.getLastCity(mActivity)["name"] + "房叔學堂")
                }
            }
            intent.putExtras(bundle)
            mActivity?.startActivity(intent)
        }

        //set operate adapter.
        val manager3 = LinearLayoutManager(mActivity)
        manager3.orientation = LinearLayoutManager.HORIZONTAL
        val data3 = ArrayList<NewHouseOperateListBean>()
        operateAdapter = NewHouseHomeOperateAdapter(R.layout.item_newhouse_operate_ad, data3)
        rv_operate_ad?.layoutManager = manager3
        rv_operate_ad?.adapter = operateAdapter
        // click event.
        operateAdapter?.addChildClickViewIds(R.id.sl_build)
        // Type "1" items are union ads: a click counts event_click, sends GA and jumps using only
        // app_open_url. Other types are operator entries that open NewHouseOperateDetailActivity
        // with data.type as post_id and data.current, and data.type also picks the GA label. Items
        // whose data is null do nothing.
        operateAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.sl_build) {
                val bean = adapter.data[position] as NewHouseOperateListBean
                if (bean.type == "1") {
                    // 聯盟ad.
                    if (bean.data != null) {
                        AdUtil.addAdCount(mActivity, bean.data!!.event_click)
                        NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", "" + bean.data!!.region_name + '-' + bean.data!!.position_name, bean.data!!.order_number)
                        val map = HashMap<String, String>()
                        map["app_open_url"] = bean.data!!.app_open_url
                        AdUtil.jumpToActivity(mActivity, map)
                    }
                } else {
                    // 運營
                    if (bean.data != null) {
                        when (bean.data!!.type) {
                            "1" -> {
                                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "捷運沿線", "" + PrefUtils.getLastCity(mActivity)["name"] + "捷運沿線")
                            }
                            "2" -> {
                                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "剛需首選", "" + PrefUtils.getLastCity(mActivity)["name"] + "剛需首選")
                            }
                            "3" -> {
                                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "熱區好盤", "" + PrefUtils.getLastCity(mActivity)["name"] + "熱區好盤")
                            }
                            "4" -> {
                                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "熱門商圈", "" + PrefUtils.getLastCity(mActivity)["name"] + "熱門商圈")
                            }
                            "5" -> {
                                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "大型社區", "" + PrefUtils.getLastCity(mActivity)["name"] + "大型社區")
                            }
                        }
                        val intent = Intent(mActivity!!, NewHouseOperateDetailActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("regionid", "" + PrefUtils.getLastCity(mActivity)["id"])
                        bundle.putString("type", bean.type)
                        bundle.putString("post_id", bean.data!!.type + "")
                        bundle.putString("current", bean.data!!.current + "")
                        intent.putExtras(bundle)
                        mActivity?.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Shows the small image slot and binds its click to jump, GA and click count, reading
     * listAdMap at click time. onRequestOver loads the image itself after this call.
     */
    private fun initBreathAd() {
        if (iv_home_ad != null) {
            iv_home_ad!!.visibility = View.VISIBLE
        }
        if (iv_home_ad != null) {
            iv_home_ad!!.setOnClickListener {
                AdUtil.jumpToActivity(mActivity, listAdMap)
                NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", listAdMap["position_name"], listAdMap["order_number"])
                AdUtil.addAdCount(mActivity, listAdMap["event_click"])
            }
        }
    }

    /**
     * Fills the top slot from listAdMap as either a large image or a video. The hls url is used
     * first and the YouTube url only when that string is empty; an empty result chooses the large
     * image. Both branches end by sending the show event and count, so each call records one
     * impression.
     */
    private fun initVideoAd() {
        val imageUrl = listAdMap["img"]
        if (iv_home_ad != null && iv_home_ad!!.visibility == View.VISIBLE) {
            if (iv_home_ad != null) {
                iv_home_ad!!.visibility = View.GONE
            }
        }
        var url = listAdMap["hls_video_url"] + ""
        if (TextUtils.isEmpty(url)) {
            url = listAdMap["youtube_url"] + ""
        }

        // 视频地址为空则使用大图
        if (TextUtils.isEmpty(url)) {
            // 放大图
            try {
                // The destroyed check keeps Glide from loading into a finished activity, and any
                // load exception is swallowed so the slot still switches to the big image.
                if (!mActivity!!.isDestroyed && iv_home_ad_big != null) {
                    GlideUtil.loadImage(mActivity!!, "$imageUrl", iv_home_ad_big!!)
                }
            } catch (e: Exception) {
            }
            if (rl_video != null) {
                rl_video!!.visibility = View.GONE
            }
            if (iv_home_ad_big != null) {
                iv_home_ad_big!!.visibility = View.VISIBLE
            }
            // The timer starts now for this ad, as in the video branch.
            start_duration = System.currentTimeMillis()
            // onVideoPause pauses and reports only if the player view is still visible, which
            // covers a switch from a video ad to the big image. It also restarts the timer.
            onVideoPause()
            if (iv_home_ad_big != null) {
                iv_home_ad_big!!.setOnClickListener {
                    AdUtil.jumpToActivity(mActivity, listAdMap)
                    NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", listAdMap["region_name"] + "-" + listAdMap["position_name"], listAdMap["order_number"])
                    AdUtil.addAdCount(mActivity, listAdMap["event_click"])
                }
            }
        } else {
            // 放视频
            try {
                // The same ad image serves as the video placeholder until the ticker sees playback
                // and hides it.
                if (!mActivity!!.isDestroyed && iv_video_default != null) {
                    GlideUtil.loadImage(mActivity!!, "$imageUrl", iv_video_default!!)
                }
                if (iv_video_default != null) {
                    iv_video_default!!.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
            }
            // A video ad already on screen had its watch time reported in onRequestOver, before
            // listAdMap was replaced; the timer starts now for this ad.
            start_duration = System.currentTimeMillis()
            if (iv_home_ad_big != null) {
                iv_home_ad_big!!.visibility = View.GONE
            }
            if (rl_video != null) {
                rl_video!!.visibility = View.VISIBLE
            }
            if (pv_home_video != null) {
                pv_home_video!!.visibility = View.VISIBLE
            }
            if (iv_exo_voice != null) {
                iv_exo_voice!!.visibility = View.VISIBLE
            }
            if (rl_exo_bottom != null) {
                rl_exo_bottom!!.visibility = View.VISIBLE
            }
            if (tv_exo_time != null) {
                tv_exo_time!!.visibility = View.VISIBLE
            }

            // 如果地址内包含youtube
            if (!TextUtils.isEmpty(url) && url.contains("youtube")) {
                // 提取id
                val youtubeUri = Uri.parse(url)
                var youtubeId = youtubeUri.getQueryParameter("v")
                if (TextUtils.isEmpty(youtubeId)) {
                    youtubeId = youtubeUri.lastPathSegment
                }
                val youtubeUrl = "https://youtube.com/watch?v=$youtubeId"
                try {
                    // Exceptions thrown while starting extraction go to the analytics event
                    // video_error instead of escaping initVideoAd.
                    playYoutubeVideo(youtubeUrl)
                } catch (exception: Exception) {
                    MobclickAgent.onEvent(mActivity, "video_error", exception.toString())
                }
            } else {
                // 播放url
                if (pv_home_video != null) {
                    // A non-YouTube url is handed straight to the player under the "video_url"
                    // label.
                    pv_home_video!!.initialization(mActivity, "video_url", url)
                }
            }
            if (pv_home_video != null) {
                pv_home_video!!.play()
            }

            // 静音按钮
            isVoiceMute = true
            if (pv_home_video != null) {
                pv_home_video!!.setVoiceMute(isVoiceMute)
            }
            if (iv_exo_voice != null) {
                iv_exo_voice!!.setBackgroundResource(if (isVoiceMute) R.drawable.ic_ad_mute else R.drawable.ic_ad_voice)
            }
            // A delay of 0 runs the first overlay update on the next loop pass; after that the
            // handler re-posts itself every 500 ms.
            handler.sendEmptyMessageDelayed(ad_video_time, 0)
            if (rl_exo_voice != null) {
                // The voice button sets the player to the opposite of the field, flips the field
                // and redraws the icon from the new value, so the three stay in step.
                rl_exo_voice!!.setOnClickListener {
                    if (pv_home_video != null) {
                        pv_home_video!!.setVoiceMute(!isVoiceMute)
                    }
                    isVoiceMute = !isVoiceMute
                    if (iv_exo_voice != null) {
                        iv_exo_voice!!.setBackgroundResource(if (isVoiceMute) R.drawable.ic_ad_mute else R.drawable.ic_ad_voice)
                    }
                }
            }
            if (rl_video != null) {
                rl_video!!.setOnClickListener {
                    AdUtil.jumpToActivity(mActivity, listAdMap)
                    NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", listAdMap["region_name"] + "-" + listAdMap["position_name"], listAdMap["order_number"])
                    AdUtil.addAdCount(mActivity, listAdMap["event_click"])
                }
            }

            // 视频关闭按钮
            tv_close?.setOnClickListener(View.OnClickListener { v -> // ga 事件回传
                NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", listAdMap["region_name"] + "-" + listAdMap["position_name"], listAdMap["order_number"] + "（關閉按鈕）")
                if (sl_newhouse_ad != null) {
                    sl_newhouse_ad!!.visibility = View.GONE
                }
                handler.removeCallbacksAndMessages(null)
                isVoiceMute = true
                if (pv_home_video != null) {
                    pv_home_video!!.setVoiceMute(isVoiceMute)
                }
                if (iv_exo_voice != null) {
                    iv_exo_voice!!.setBackgroundResource(if (isVoiceMute) R.drawable.ic_ad_mute else R.drawable.ic_ad_voice)
                }
                sendVideoDuration()
            })
        }
        // Reached from both branches, so the big image and the video each count one show per call.
        NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", listAdMap["region_name"] + "-" + listAdMap["position_name"], listAdMap["order_number"])
        AdUtil.addAdCount(mActivity, listAdMap["event_show"])
    }

    /**
     * Resolves the watch link into stream files through YouTubeExtractor. In the completion
     * callback, the player gets the url of the first present key in the order 22, 133, 134, 18. If
     * ytFiles is null or none of these keys is present, the player gets no new source, and without
     * an activity nothing is started.
     */
    private fun playYoutubeVideo(youtubeLink: String) {
        if (mActivity != null) {
            object : YouTubeExtractor(mActivity!!) {
                override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
                    if (ytFiles != null) {
                        if (ytFiles[22] != null) {
                            val downloadUrl = ytFiles[22].url
                            pv_home_video!!.initialization(mActivity, "video_url", downloadUrl)
                        } else if (ytFiles[133] != null) {
                            val downloadUrl = ytFiles[133].url
                            pv_home_video!!.initialization(mActivity, "video_url", downloadUrl)
                        } else if (ytFiles[134] != null) {
                            val downloadUrl = ytFiles[134].url
                            pv_home_video!!.initialization(mActivity, "video_url", downloadUrl)
                        } else if (ytFiles[18] != null) {
                            val downloadUrl = ytFiles[18].url
                            pv_home_video!!.initialization(mActivity, "video_url", downloadUrl)
                        }
                    }
                }
            }.extract(youtubeLink, true, true)
        }
    }

    /**
     * Loads the operate strip for a region. A blank region id or a missing lifecycle returns
     * before any request and leaves the strip as it was.
     */
    private fun requestOperateAd(regionId: String?, lifecycle: LifecycleProvider<Lifecycle.Event>?) {
        if (TextUtils.isEmpty(regionId) || lifecycle == null) return

        val operateRequest = NewHouseOperateListRequest(regionId!!, lifecycle)
        Api.getInstance()
            .doRequestAll(operateRequest)
            .subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun onNext(response: BaseResponse<String>) {
                    val data = response.data
                    if (data != null) {
                        val object1 = getJSONObject(data)
                        val status = getJSONValue(object1, "status")
                        // Any status other than "1" hides the strip and leaves the earlier
                        // operateList and adapter contents in place.
                        if (status != "1") {
                            if (rl_operate_ad != null) {
                                rl_operate_ad!!.visibility = View.GONE
                            }
                            return
                        }
                        val array = getJSONArray(object1, "data")
                        // 过滤数据
                        operateList = ArrayList()
                        operateList.clear()
                        if (array != null && array.length() > 0) {
                            val arr = array.length()
                            for (index in 0 until arr) {
                                var bean: NewHouseOperateListBean?
                                val object2 = getJSONObject(array, index)
                                val type = getJSONValue(object2, "type")
                                // Type "1" entries are union ads, and each yields one bean, added
                                // even when parsing fills no data. Kind "A" and kind "B" each pick
                                // a different key triple, and the triple also depends on whether
                                // DebugUtil reports the online environment. Any other kind yields
                                // a bean with only its type.
                                if (type == "1") {
                                    val kind = getJSONValue(object2, "kind")
                                    bean = NewHouseOperateListBean()
                                    bean.type = type
                                    if (kind == "A") {
                                        val object3 = getJSONObject(object2, "data")
                                        if (DebugUtil.getEnvironment(mActivity) == "online") {
                                            parseOperateAd(bean, object3, "137", "138", "139")
                                        } else {
                                            parseOperateAd(bean, object3, "139", "140", "141")
                                        }
                                    } else if (kind == "B") {
                                        val object3 = getJSONObject(object2, "data")
                                        if (DebugUtil.getEnvironment(mActivity) == "online") {
                                            parseOperateAd(bean, object3, "140", "141", "142")
                                        } else {
                                            parseOperateAd(bean, object3, "142", "143", "144")
                                        }
                                    }
                                    operateList.add(bean)
                                } else {
                                    // Every other type expands its data array into one bean per
                                    // element, each carrying the parent's type; an empty or
                                    // missing array adds nothing.
                                    val array2 = getJSONArray(object2, "data")
                                    if (array2 != null && array2.length() > 0) {
                                        val len = array2.length()
                                        for (i in 0 until len) {
                                            val object3 = getJSONValue(array2, i)
                                            val data3: NewHouseOperateListBean.Data? = GsonUtil.GsonToBean(object3, NewHouseOperateListBean.Data::class.java)
                                            bean = NewHouseOperateListBean()
                                            bean.data = data3
                                            bean.type = type
                                            operateList.add(bean)
                                        }
                                    }
                                }
                            }

                            // Only a non-empty result shows the strip. loadMoreComplete followed
                            // by loadMoreEnd(true) marks the list as having no further pages. The
                            // scroll listener is then reinstalled, so its offset counting starts
                            // from zero for the new data.
                            if (operateList.size > 0) {
                                if (rl_operate_ad != null) {
                                    rl_operate_ad!!.visibility = View.VISIBLE
                                }
                                if (operateAdapter != null) { operateAdapter!!.setNewInstance(operateList) }
                                if (operateAdapter != null) {
                                    val loadMoreModule: BaseLoadMoreModule? = operateAdapter!!.loadMoreModule
                                    loadMoreModule?.loadMoreComplete()
                                }
                                // 结束
                                if (operateAdapter != null) {
                                    val loadMoreModule: BaseLoadMoreModule? = operateAdapter!!.loadMoreModule
                                    loadMoreModule?.loadMoreEnd(true)
                                }
                                setRecycleViewScrollListener()
                            } else {
                                if (rl_operate_ad != null) {
                                    rl_operate_ad!!.visibility = View.GONE
                                }
                            }
                        } else {
                            if (rl_operate_ad != null) {
                                rl_operate_ad!!.visibility = View.GONE
                            }
                        }
                    }
                }

                // A failed request hides the strip before the base observer's own error handling
                // runs.
                override fun onError(e: Throwable) {
                    if (rl_operate_ad != null) {
                        rl_operate_ad!!.visibility = View.GONE
                    }
                    super.onError(e)
                }
            })
    }

    /**
     * Starts all loading for a region. Both AdvertisementHelper requests report back through
     * onRequestOver with their tag, and the operate and menu requests update their adapters in
     * their own observers. The function menu is filled locally. The menu request needs both
     * arguments non-null, while initHomeMenu runs even when they are null.
     */
    fun requestAd(regionId: String?, lifecycle: LifecycleProvider<Lifecycle.Event>?) {
        if (adHelper != null) {
            adHelper?.setAdRegionId(regionId)
            adHelper?.requestAdvertising(adHelper!!.AD_NEWHOUSE_LIST_IMG_TAG, this)
            adHelper?.requestAdvertising(adHelper!!.AD_NEWHOUSE_WAIST_TAG, this)
        }
        requestOperateAd(regionId, lifecycle)
        if (regionId != null && lifecycle != null) {
            requestHomeMenu(regionId, lifecycle)
        }
        initHomeMenu(regionId);
    }

    /**
     * Maps each Vrjra item to a bean for the five-column grid, with img 1 as the default. When
     * img_url is empty and the type is "3" or "7", img becomes -1 and a bundled Lottie asset name
     * is set instead. Null data gives an empty list, which still replaces the adapter contents.
     */
    fun requestHomeMenu(regionId: String, lifecycle: LifecycleProvider<Lifecycle.Event>) {
        val menuRequest = NewHouseVajraRequest(regionId, lifecycle)
        Api.getInstance()
            .doRequest(menuRequest)
            .subscribe(object : DefaultResponseObserver<BaseResponse<Vrjra>>() {
                override fun onNext(response: BaseResponse<Vrjra>) {
                    val data = response.data
                    val list = ArrayList<NewHouseHomeMenuBean>()

                    Log.d("requestHomeMenu","${response.data}")

                    data?.let {
                        for (item in data) {
                            val bean = NewHouseHomeMenuBean()
                            bean.type = item.type
                            bean.name = item.title
                            bean.img = 1
                            bean.img_url = item.img_url ;
                            if (item.img_url.isNullOrEmpty() && item.type == "3") {
                                bean.img = -1
                                bean.img_lottie = "newhouse_menu_soon.json"
                            }
                            if (item.img_url.isNullOrEmpty() && item.type == "7") {
                                bean.img = -1
                                bean.img_lottie = "newhouse_menu_preferred.json"
                            }
                            list.add(bean)
                        }
                    }
                    Log.d("requestHomeMenu", "onNext:" + list.size)
                    Log.d("requestHomeMenu", list.toString())

                    // clear
                    LottieCompositionFactory.clearCache(mActivity)
                    secondMenuAdapter?.setNewInstance(list)
                }

                // Network and API failures only log here and return false; onNext is not reached,
                // so the grid keeps what it last showed.
                override fun shouldShowNetworkError(message: String?): Boolean {
                    Log.d("requestHomeMenu", "onError:" + message)
                    return false
                }

                override fun shouldShowApiError(code: String?, message: String?): Boolean {
                    Log.d("requestHomeMenu", "onFailed:" + message)
                    return false
                }
            })
    }

    // 初始化menu bean
    private fun initHomeMenu(regionId: String?) {
        if (mActivity == null) return ;
        val funData = ArrayList<NewHouseHomeMenuBean>()
        val menuBean = NewHouseHomeMenuBean()
        menuBean.type = "1"
        menuBean.name = "AI嚴選"
        menuBean.msg = "品質好屋"
        menuBean.img = -1
        funData.add(menuBean)
        val menuBean1 = NewHouseHomeMenuBean()
        menuBean1.type = "2"
        menuBean1.name = "VR賞屋"
        menuBean1.msg = "在線挑好房"
        menuBean1.img = R.drawable.ic_newhouse_home_vr
        funData.add(menuBean1)
        val menuBean2 = NewHouseHomeMenuBean()
        menuBean2.type = "3"
        menuBean2.name = "開箱實測"
        menuBean2.msg = "解析優劣勢"
        menuBean2.img = R.drawable.ic_newhouse_home_article
        funData.add(menuBean2)
        val menuBean3 = NewHouseHomeMenuBean()
        menuBean3.type = "4"
        menuBean3.name = "房叔學堂"
        menuBean3.msg = "買房有技巧"
        menuBean3.img = R.drawable.ic_newhouse_home_news
        funData.add(menuBean3)
        // 重新绑定数据
        funAdapter?.setNewInstance(funData)
    }

    /**
     * AdvertisementHelper calls this when a tag's request finishes, and all work is posted to the
     * UI thread. The list tag picks one top ad and chooses the small image or initVideoAd, and the
     * waist tag fills the waist banner. Any other tag does nothing.
     */
    override fun onRequestOver(adTag: Int) {
        if (adHelper != null && mActivity != null) {
            mActivity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    if (adTag == adHelper!!.AD_NEWHOUSE_LIST_IMG_TAG) {
                        val listAd = if (adHelper != null) adHelper!!.getAdvertising(adHelper!!.AD_NEWHOUSE_LIST_IMG_TAG) else null
                        // A video ad still on screen has its watch time reported to its own ad
                        // before that ad's data is dropped.
                        if (rl_video != null && rl_video!!.visibility == View.VISIBLE) {
                            sendVideoDuration()
                        }
                        listAdMap.clear()
                        if (listAd != null) {
                            if (listAd.size > 0) {
                                // floor(random × size) gives an index from 0 to size − 1: with
                                // three ads and a random value of 0.7, the index is floor(2.1) =
                                // 2.
                                val randomIndex = Math.floor(Math.random() * listAd.size).toInt()
                                listAdMap = listAd[randomIndex]
                            } else {
                                // An empty list stops the ticker and hides the slot. listAdMap is
                                // then empty, so the else branch below also runs and resets to
                                // mute.
                                handler.removeCallbacksAndMessages(null)
                                if (sl_newhouse_ad != null) {
                                    sl_newhouse_ad!!.visibility = View.GONE
                                }
                            }
                            if (listAdMap.size > 0) {
                                val videoUrl = listAdMap["hls_video_url"]
                                val youtubeUrl = listAdMap["youtube_url"]
                                val waistTitle = listAdMap["txt"]
                                val imageUrl = listAdMap["img"]
                                // The small image is used only when hls url, YouTube url and txt
                                // are all empty; any one of them present routes to initVideoAd.
                                // The image url plays no part in this choice.
                                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(waistTitle) && TextUtils.isEmpty(youtubeUrl)) {
                                    // 视频与腰封都不存在 则显示呼吸灯
                                    initBreathAd()
                                    // 广告浏览事件
                                    NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", listAdMap["region_name"] + "-" + listAdMap["position_name"], listAdMap["order_number"])
                                    AdUtil.addAdCount(mActivity, listAdMap["event_show"])
                                    if (sl_newhouse_ad != null) {
                                        sl_newhouse_ad!!.visibility = View.VISIBLE
                                    }
                                    //隐藏视频广告
                                    if (iv_home_ad_big != null) {
                                        iv_home_ad_big!!.visibility = View.GONE
                                    }
                                    // If a video was showing before, it is torn down here. Its
                                    // elapsed play time was reported before listAdMap was
                                    // replaced, so it is not lost when switching to the image ad.
                                    if (rl_video != null && rl_video!!.visibility == View.VISIBLE) {
                                        if (rl_video != null) {
                                            rl_video!!.visibility = View.GONE
                                        }
                                        handler.removeCallbacksAndMessages(null)
                                        isVoiceMute = true
                                        if (pv_home_video != null) {
                                            pv_home_video!!.setVoiceMute(isVoiceMute)
                                        }
                                        if (iv_exo_voice != null) {
                                            iv_exo_voice!!.setBackgroundResource(if (isVoiceMute) R.drawable.ic_ad_mute else R.drawable.ic_ad_voice)
                                        }
                                    }
                                    // The small image is loaded here rather than in initBreathAd.
                                    // The destroyed check and the catch keep a failed load from
                                    // interrupting the switch.
                                    try {
                                        if (!mActivity!!.isDestroyed && iv_home_ad != null) {
                                            GlideUtil.loadImage(mActivity!!, "$imageUrl", iv_home_ad!!)
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    // 呼吸灯广告显示 则以视频广告为主
                                    if (sl_newhouse_ad != null) {
                                        sl_newhouse_ad!!.visibility = View.VISIBLE
                                    }
                                    // initVideoAd picks between big image and video and counts the
                                    // show itself, so this branch sends no separate show event.
                                    initVideoAd()
                                }
                            } else {
                                if (sl_newhouse_ad != null) {
                                    sl_newhouse_ad!!.visibility = View.GONE
                                }
                                handler.removeCallbacksAndMessages(null)
                                isVoiceMute = true
                                if (pv_home_video != null) {
                                    pv_home_video!!.setVoiceMute(isVoiceMute)
                                }
                                if (iv_exo_voice != null) {
                                    iv_exo_voice!!.setBackgroundResource(if (isVoiceMute) R.drawable.ic_ad_mute else R.drawable.ic_ad_voice)
                                }
                            }
                        }
                    } else if (adTag == adHelper!!.AD_NEWHOUSE_WAIST_TAG) {
                        // 腰封
                        val waistAd = adHelper!!.getAdvertising(adHelper!!.AD_NEWHOUSE_WAIST_TAG1)
                        // Waist data comes from two lists with their own tags. The second list's
                        // txt overwrites the content of any first-list ad with the same non-null
                        // aid: a first ad with aid "9" and a second ad with aid "9" and txt "X"
                        // ends with content "X". The first list is changed in place.
                        val waistAdSecond = adHelper!!.getAdvertising(adHelper!!.AD_NEWHOUSE_WAIST_TAG2)
                        // 替换内容
                        if (waistAdSecond != null && waistAdSecond.size > 0) {
                            for (secondAd in waistAdSecond) {
                                for (firstAd in waistAd) {
                                    if (firstAd["aid"] != null && firstAd["aid"] == secondAd["aid"]) {
                                        firstAd["content"] = secondAd["txt"]
                                    }
                                }
                            }
                        }
                        waistAdMap.clear()
                        // 处理腰封
                        if (waistAd != null && waistAd.size > 0) {
                            // Only the first waist ad is shown, and its message line shows
                            // content, which may come from the merge above.
                            waistAdMap = waistAd[0]
                            if (rl_waist_ad != null) {
                                rl_waist_ad!!.visibility = View.VISIBLE
                            }
                            if (tv_waist_ad_title != null) {
                                tv_waist_ad_title!!.text = waistAdMap["txt"]
                            }
                            if (tv_waist_ad_msg != null) {
                                tv_waist_ad_msg!!.text = waistAdMap["content"]
                            }
                            run {
                                GlideUtil.loadImage(mActivity!!, "${waistAdMap["img"]}", iv_waist_1!!)
                                // A url containing "?video" shows the video marker over the image;
                                // any other or empty url hides it.
                                if (!TextUtils.isEmpty(waistAdMap["url"]) && waistAdMap["url"]!!.contains("?video")) {
                                    if (iv_video != null) {
                                        iv_video!!.visibility = View.VISIBLE
                                    }
                                } else {
                                    if (iv_video != null) {
                                        iv_video!!.visibility = View.GONE
                                    }
                                }
                            }

                            // bg
                            val randomIndex = Math.floor(Math.random() * 3).toInt()
                            when (randomIndex) {
                                0 -> GlideUtil.loadLocalImage(mActivity!!, R.drawable.bg_waist_1, iv_waist_2!!)
                                1 -> GlideUtil.loadLocalImage(mActivity!!, R.drawable.bg_waist_2, iv_waist_2!!)
                                2 -> GlideUtil.loadLocalImage(mActivity!!, R.drawable.bg_waist_3, iv_waist_2!!)
                            }
                            // background lottie json
                            LottieCompositionFactory.fromAsset(mActivity!!, "newhouse_waist_bg.json").addListener(object : LottieListener<LottieComposition?> {
                                override fun onResult(composition: LottieComposition?) {
                                    if (iv_waist_bg != null) {
                                        iv_waist_bg!!.progress = 0f
                                    }
                                    if (iv_waist_bg != null) {
                                        iv_waist_bg!!.repeatCount = 100
                                    }
                                    if (iv_waist_bg != null) {
                                        iv_waist_bg!!.setComposition(composition!!)
                                    }
                                    if (iv_waist_bg != null) {
                                        iv_waist_bg!!.playAnimation()
                                    }
                                }
                            })
                            // 广告浏览
                            NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", waistAdMap["region_name"] + "-" + waistAdMap["position_name"], waistAdMap["order_number"])
                            AdUtil.addAdCount(mActivity, waistAdMap["event_show"])
                            // The click reads waistAdMap at click time, so a later waist reply
                            // changes what an already bound click opens.
                            rl_waist_ad?.setOnClickListener(View.OnClickListener {
                                AdUtil.jumpToActivity(mActivity, waistAdMap)
                                NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", waistAdMap["region_name"] + "-" + waistAdMap["position_name"], waistAdMap["order_number"])
                                AdUtil.addAdCount(mActivity, waistAdMap["event_click"])
                            })
                        } else {
                            // With no waist ad the banner is hidden, and waistAdMap stays empty
                            // from the clear above.
                            if (rl_waist_ad != null) {
                                rl_waist_ad!!.visibility = View.GONE
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Pauses and reports watch time only while the player view is visible. The report restarts the
     * timer, and onVideoResume sets it again when playback restarts.
     */
    fun onVideoPause() {
        if (pv_home_video != null && pv_home_video!!.visibility == View.VISIBLE) {
            pv_home_video!!.pause()
            sendVideoDuration()
        }
    }

    /**
     * Restarts the video from position 0 and resets the timer, then resends show events for what
     * is visible: the video ad, the waist banner and each union item (type "1") in the operate
     * strip. Operator items are not re-reported, and the player is resumed whenever it exists,
     * even if hidden.
     */
    fun onVideoResume() {
        if (pv_home_video != null) {
            pv_home_video!!.seekTo(0)
            pv_home_video!!.onResume()
            pv_home_video!!.play()
            start_duration = System.currentTimeMillis()
            if (pv_home_video!!.visibility == View.VISIBLE) {
                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", listAdMap["region_name"] + "-" + listAdMap["position_name"], listAdMap["order_number"])
                AdUtil.addAdCount(mActivity, listAdMap["event_show"])
            }
        }
        if (rl_waist_ad != null && rl_waist_ad!!.visibility == View.VISIBLE) {
            NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", waistAdMap["region_name"] + "-" + waistAdMap["position_name"], waistAdMap["order_number"])
            AdUtil.addAdCount(mActivity, waistAdMap["event_show"])
        }
        if (rl_operate_ad != null && rl_operate_ad!!.visibility == View.VISIBLE && operateList != null && operateList.size > 0) {
            for (i in 0 until operateList.size) {
                val bean = operateList[i]
                if (bean.type == "1") {
                    NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", "" + bean.data?.region_name + '-' + bean.data?.position_name, "" + bean.data?.order_number)
                    AdUtil.addAdCount(mActivity, "" + bean.data?.event_show)
                }
            }
        }
    }

    /**
     * Destroys the player and then stops the ticker, so the loop no longer queries the released
     * player.
     */
    fun clearVideo() {
        if (pv_home_video != null) {
            pv_home_video!!.onDestroy()
        }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Hides the top slot, stops the ticker and forces mute; it neither pauses the player nor
     * reports watch time.
     */
    fun clearAd() {
        handler.removeCallbacksAndMessages(null)
        if (sl_newhouse_ad != null) {
            sl_newhouse_ad!!.visibility = View.GONE
        }
        isVoiceMute = true
        if (pv_home_video != null) {
            pv_home_video!!.setVoiceMute(isVoiceMute)
        }
        if (iv_exo_voice != null) {
            iv_exo_voice!!.setBackgroundResource(if (isVoiceMute) R.drawable.ic_ad_mute else R.drawable.ic_ad_voice)
        }
    }

    /**
     * Reports the seconds since start_duration to the ad's event_media_url by appending
     * &t=<seconds>, rounded half up. Started at 10000 ms and called at 12600 ms gives 2.6 s, sent
     * as t=3, while 2.4 s would send t=2. Nothing is sent when event_media_url is empty, but the
     * timer restarts either way.
     */
    private fun sendVideoDuration() {
        val duration = System.currentTimeMillis() - start_duration
        val temp_duration = duration.toFloat() / 1000.toFloat()
        val d1 = BigDecimal(temp_duration.toDouble())
        val value = d1.setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
        if (!TextUtils.isEmpty(listAdMap["event_media_url"])) {
            HttpHelper.getUrlCommon(mActivity, "${listAdMap["event_media_url"]}&t=$value", null, null)
        }
        start_duration = System.currentTimeMillis()
    }

    companion object {
        /**
         * Message code that the handler loop posts and matches; it is used only as the what value.
         */
        private var ad_video_time = 200
    }

    /**
     * Drives the three-segment position indicator under the operate strip. scrollOffset is a local
     * captured by the new listener, so each call starts counting from zero, and the old listener
     * is removed first so only one counts.
     */
    private fun setRecycleViewScrollListener() {
        var scrollOffset: Int = 0
        operateScrollListener?.let { rv_operate_ad?.removeOnScrollListener(it) }
        operateScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dx is positive when scrolling toward later items, so the sum tracks net scroll
                // since this listener was added.
                scrollOffset += dx;
                // Falls back to 5 items when there is no adapter.
                val dataSize = operateAdapter?.itemCount ?: 5
                val xOffset = (ScreenSize.dipToPx(mActivity, 160f)) * (dataSize) - (ScreenSize.getScreenWidth(mActivity)) + (ScreenSize.dipToPx(mActivity, 15f))
                if (scrollOffset < (xOffset)/3) {
                    iv_operate_line1?.visibility = View.VISIBLE;
                    iv_operate_line2?.visibility = View.GONE;
                    iv_operate_line3?.visibility = View.GONE;
                } else if (scrollOffset <= (xOffset* 2)/3) {
                    iv_operate_line1?.visibility = View.GONE;
                    iv_operate_line2?.visibility = View.VISIBLE;
                    iv_operate_line3?.visibility = View.GONE;
                } else {
                    iv_operate_line1?.visibility = View.GONE;
                    iv_operate_line2?.visibility = View.GONE;
                    iv_operate_line3?.visibility = View.VISIBLE;
                }
            }
        }
        rv_operate_ad?.addOnScrollListener(operateScrollListener!!)
    }
}
