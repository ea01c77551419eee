package com.lanvavio.android.community.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.entity.CommunityMapBean
import com.lanvavio.android.community.market.CommunityMarketDetailActivity
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.house591.ObservableNestedScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.lib_widget.rich.RichTextView
import com.lanvavio.lib_widget.tablayout.CommonTabLayout
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.stx.xhb.androidx.XBanner
import org.json.JSONObject

/**
 * 房價地圖（社區地圖、手繪地圖）的卡片小部件：
 * 地圖下方XBanner的社區卡片、展開後的社區詳情底部卡片（資料與社區詳情頁相同，由CommunityMarketDetailWidget填寫）、
 * 關注、分享、引導彈窗、最近看過、卡片出現/收起動畫，以及卡片停留時間等統計。
 */
class CommunityMarketMapWidget(val mActivity: Activity) {

    /**
     * 分享文案，社區資料載入後改為含均價的文案
     */
    var shareContent = "查看更多社區資訊、待售物件及最新實價登錄價格>>>>"

    /**
     * 累計分享次數及其顯示
     */
    var share_num = 0
    var tv_share_num: TextView? = null

    /**
     * 分享按鈕的提示動畫，點擊分享後取消
     */
    var animatorSet: AnimatorSet? = null

    private val aCache: ACache = ACache.get(mActivity)
    private var detailWidget: CommunityMarketDetailWidget? = null
    private var communityHelper: CommunityCollectSQLHelper? = null
    private var bottomCard: View? = null
    private var zhezhaoView: View? = null

    // 當前卡片的社區
    private var communityId = ""
    private var isCollect = false
    private var collect_num = 0
    private var build_type = ""
    private var from = ""

    // 卡片是否已載入過資料
    private var isInitCard = false

    // 是否點擊過卡片內的列表入口
    private var isClickItem = false

    // 卡片開始停留的時間（秒）
    private var start_time: Long = 0

    // 搜尋跳轉過來時的區域
    private var regionId = ""
    private var searchRegionId = ""

    // 卡片XBanner的高度及社區標記的邊距
    private val bannerHeight = ScreenSize.dipToPx(mActivity, 193f)
    private val markLeftMargin = ScreenSize.dipToPx(mActivity, 15f)
    private val markBottomMargin = ScreenSize.dipToPx(mActivity, 10f)

    /**
     * 填寫XBanner中一頁社區卡片；id為空的是首尾佔位頁，不顯示內容。點擊卡片展開底部詳情卡片。
     */
    fun setCardData(view: View?, llBottomCard: View?, viewZhezhao: View?, bean: CommunityMapBean, from: String, position_name: String) {
        if (view == null) {
            return
        }
        bottomCard = llBottomCard
        zhezhaoView = viewZhezhao
        if (TextUtils.isEmpty(bean.id)) {
            view.visibility = View.INVISIBLE
            view.setOnClickListener(null)
            return
        }
        view.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_market_name)?.text = bean.name
        val hasPrice = !TextUtils.isEmpty(bean.price) && bean.price != "0.00" && bean.price != "0.0"
        view.findViewById<TextView>(R.id.tv_market_price)?.text = if (hasPrice) bean.price else "--"
        view.findViewById<TextView>(R.id.tv_market_price_unit)?.text = bean.price_unit
        view.findViewById<TextView>(R.id.tv_market_address)?.text = if (TextUtils.isEmpty(bean.simple_address)) bean.address else bean.simple_address
        val info = listOf(bean.build_purpose_simple, bean.age, bean.house_holds).filter { it.isNotEmpty() }
        view.findViewById<TextView>(R.id.tv_market_info)?.text = info.joinToString(" | ")
        view.findViewById<TextView>(R.id.tv_market_follow)?.text =
            if (bean.follow_count > 99) "99+ 關注" else "${bean.follow_count} 關注"
        view.setOnClickListener {
            expandBottomSheet(llBottomCard, viewZhezhao)
            getSheetData(llBottomCard, bean, from, "", "", false, position_name)
            NewGaUtils.doSendEvent(mActivity, "房價地圖", "社區詳情頁", "社區詳情頁展開")
            sendEffectiveVisitTime()
            resetStartTime(bean.id)
            MarketUtil.sendMarketVisitCount(mActivity, bean.id)
        }
    }

    /**
     * 讀取社區詳情並填入底部卡片；isScrollToSection為true時，載入後滾到scroll_type指定的段落
     * （1為在售，2為實價登錄）
     */
    fun getSheetData(view: View?, bean: CommunityMapBean, from: String, newTag: String, scroll_type: String, isScrollToSection: Boolean, position_name: String) {
        if (view == null || TextUtils.isEmpty(bean.id)) {
            return
        }
        bottomCard = view
        this.from = from
        communityId = bean.id
        if (detailWidget == null) {
            detailWidget = CommunityMarketDetailWidget(mActivity, bean.id, from.contains("push"), position_name)
        } else {
            detailWidget?.reSetParam(mActivity, bean.id, from.contains("push"), position_name)
        }
        if (communityHelper == null) {
            communityHelper = CommunityCollectSQLHelper(mActivity)
        }
        // 卡片本身吃掉點擊，避免點到下面的地圖
        view.setOnClickListener(GetSheetDataClickListener)
        view.findViewById<RichTextView>(R.id.rtv_community_name)?.text = bean.name
        initCardButtons(view, bean, from)

        val pairList: MutableMap<String, String> = HashMap()
        pairList["id"] = bean.id
        pairList["_price_limit"] = "3"
        HttpHelper.getUrlCommon(mActivity, Urls.URL_COMMUNITY_DETAIL_INFO, pairList, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                // 請求返回時卡片已換成別的社區，不再填寫
                if (bean.id != communityId) {
                    return
                }
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    if ("1" == JSONAnalyze.getJSONValue(jsonObject, "status")) {
                        val data: JSONObject? = JSONAnalyze.getJSONObject(jsonObject, "data")
                        if (data != null && data.length() > 0) {
                            fillSheet(view, data, newTag, scroll_type)
                            isInitCard = true
                            if (isScrollToSection) {
                                val scrollView = view.findViewById<ObservableNestedScrollView>(R.id.nsv_market)
                                if (scrollView != null) {
                                    scrollView.post(
                                        ScrollToSectionRunnable(
                                            scroll_type,
                                            view.findViewById(R.id.ll_real_price),
                                            scrollView,
                                            view.findViewById(R.id.ll_sale_house)
                                        )
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailed() {
                ToastUtil.showBaseToast(mActivity, "加載社區數據失敗，請稍後重試")
            }
        })
        detailWidget?.updateTrend(
            "",
            view.findViewById<WebView>(R.id.webView),
            view.findViewById<CommonTabLayout>(R.id.stl_trend),
            view.findViewById<RelativeLayout>(R.id.rl_trend_msg),
            view.findViewById<TextView>(R.id.tv_trend_msg),
            view.findViewById<LinearLayout>(R.id.ll_trend),
            "map"
        )
        detailWidget?.addVisibleNum(view)
    }

    private fun initCardButtons(view: View, bean: CommunityMapBean, from: String) {
        view.findViewById<View>(R.id.rl_collect)?.setOnClickListener { doCollect() }
        tv_share_num = view.findViewById(R.id.tv_share_num)
        view.findViewById<View>(R.id.ib_share)?.setOnClickListener(ShareButtonClickListener(this, bean, from, from.contains("push")))
        val behavior = try {
            BottomSheetBehavior.from(view)
        } catch (e: Exception) {
            null
        }
        val scrollView = view.findViewById<ObservableNestedScrollView>(R.id.nsv_market)
        view.findViewById<View>(R.id.iv_card_close)?.setOnClickListener(
            PeekCollapseClickListener(behavior, ScreenSize.dipToPx(mActivity, 207f), scrollView)
        )
        view.findViewById<View>(R.id.iv_card_line)?.setOnClickListener(
            SecondPeekCollapseClickListener(behavior, ScreenSize.dipToPx(mActivity, 207f), scrollView)
        )
        view.findViewById<View>(R.id.tv_to_detail)?.setOnClickListener {
            val intent = Intent(mActivity, CommunityMarketDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", bean.id)
            bundle.putString("from", "community_map")
            intent.putExtras(bundle)
            mActivity.startActivity(intent)
        }
    }

    /**
     * 與社區詳情頁相同的資料：社區資訊、實價登錄、在售物件、房型
     */
    private fun fillSheet(view: View, data: JSONObject, newTag: String, scroll_type: String) {
        val infoObject = JSONAnalyze.getJSONObject(data, "community")
        val name = JSONAnalyze.getJSONValue(infoObject, "name")
        view.findViewById<RichTextView>(R.id.rtv_community_name)?.text = name
        build_type = JSONAnalyze.getJSONValue(infoObject, "build_type")
        val buildPropertySimple: String? = JSONAnalyze.getJSONValue(infoObject, "build_purpose_simple")
        view.findViewById<TextView>(R.id.tv_house_type)?.text = buildPropertySimple ?: ""
        view.findViewById<TextView>(R.id.tv_housee_age)?.text = JSONAnalyze.getJSONValue(infoObject, "age")
        view.findViewById<TextView>(R.id.tv_region)?.text = JSONAnalyze.getJSONValue(infoObject, "region")
        view.findViewById<TextView>(R.id.tv_section)?.text = JSONAnalyze.getJSONValue(infoObject, "section")
        view.findViewById<TextView>(R.id.tv_address)?.text =
            if ("2" != build_type) JSONAnalyze.getJSONValue(infoObject, "simple_address") else ""
        val housePriceObject = JSONAnalyze.getJSONObject(infoObject, "price_unit")
        val housePrice: String? = JSONAnalyze.getJSONValue(housePriceObject, "price")
        shareContent = if (TextUtils.isEmpty(housePrice) || housePrice == "0.00" || housePrice == "0.0") {
            "查看更多社區資訊、待售物件及最新實價登錄價格>>>>"
        } else {
            JSONAnalyze.getJSONValue(housePriceObject, "str") + housePrice +
                    JSONAnalyze.getJSONValue(housePriceObject, "unit") + "，查看更多社區資訊、待售物件及最新實價登錄價格>>>>"
        }
        detailWidget?.updateCommunityMsg(view.findViewById(R.id.ll_community_msg), infoObject)

        // 实价登录
        val priceObject = JSONAnalyze.getJSONObject(data, "price")
        val priceItems = JSONAnalyze.getJSONArray(priceObject, "items")
        view.findViewById<LinearLayout>(R.id.ll_real_price)?.visibility = if ((priceItems?.length() ?: 0) > 0) View.VISIBLE else View.GONE
        val marketPriceNum = JSONAnalyze.getJSONValue(infoObject, "market_price_num")
        if (marketPriceNum.isNotEmpty() && marketPriceNum.toInt() > 0) {
            view.findViewById<TextView>(R.id.tv_real_price_title)?.text = "實價登錄(${marketPriceNum}筆)"
            detailWidget?.updateRealPriceLogin(
                this, priceObject,
                view.findViewById<RecyclerView>(R.id.rv_market_realprice_tab),
                view.findViewById<RecyclerView>(R.id.rv_real_price),
                view.findViewById<RichTextView>(R.id.rtv_realprice_sort),
                newTag, scroll_type, build_type, "map"
            )
        }

        // 在售物件
        val sale = JSONAnalyze.getJSONObject(data, "sale")
        detailWidget?.setSaleHouseData(
            sale, this,
            view.findViewById<LinearLayout>(R.id.ll_sale_house),
            view.findViewById<TextView>(R.id.tv_sale_house_title),
            view.findViewById<TabLayout>(R.id.tl_tab),
            view.findViewById<RecyclerView>(R.id.rv_sale_house),
            view.findViewById<TextView>(R.id.tv_all_sale_house),
            view.findViewById<RelativeLayout>(R.id.rl_sale_house_price),
            newTag, scroll_type, build_type, "map"
        )

        // 房型
        val houseObject = JSONAnalyze.getJSONObject(data, "housing")
        val housingType = JSONAnalyze.getJSONValue(houseObject, "housing_type")
        detailWidget?.updateRoomUi(view.findViewById(R.id.ll_room), infoObject, housingType, from.contains("push"), this, "map")

        // 关注
        isCollect = "1" == JSONAnalyze.getJSONValue(infoObject, "follow_status")
        val followObject = JSONAnalyze.getJSONObject(infoObject, "follow")
        collect_num = JSONAnalyze.getJSONValue(followObject, "count").toIntOrNull() ?: 0
        updateCollectView(null, null)

        // 分享按鈕提示動畫
        startShareAnimation(view.findViewById(R.id.ib_share))
    }

    private fun startShareAnimation(shareView: View?) {
        animatorSet?.cancel()
        if (shareView == null) {
            return
        }
        val rotation = ObjectAnimator.ofFloat(shareView, "rotation", 0f, -15f, 15f, -15f, 15f, 0f)
        rotation.duration = 1000
        rotation.startDelay = 3000
        animatorSet = AnimatorSet()
        animatorSet?.play(rotation)
        animatorSet?.start()
    }

    private fun updateCollectView(ivCollect: ImageView?, tvCollectNum: TextView?) {
        val iv = ivCollect ?: bottomCard?.findViewById(R.id.iv_collect)
        val tv = tvCollectNum ?: bottomCard?.findViewById(R.id.tv_collect_num)
        iv?.setBackgroundResource(if (isCollect) R.drawable.ic_market_new_collected else R.drawable.ic_market_new_collect)
        tv?.text = if (collect_num > 99) "99+ 關注" else "$collect_num 關注"
        tv?.setTextColor(
            mActivity.resources.getColor(if (isCollect) com.lanvavio.log.R.color.color_222222 else com.lanvavio.log.R.color.color_666666)
        )
    }

    /**
     * 關注/取消關注當前卡片的社區
     */
    private fun doCollect() {
        if (TextUtils.isEmpty(communityId)) {
            return
        }
        val id = communityId
        val url: String = if (isCollect) Urls.URL_COMMUNITY_UNCOLLECT else Urls.URL_COMMUNITY_COLLECT
        val pairList: MutableMap<String, String> = HashMap()
        pairList["id"] = id
        pairList["device_id"] = MobileUtil.getSoleId(mActivity)
        pairList["device_type"] = "4"
        HttpHelper.getUrlCommon(mActivity, url, pairList, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    if ("1" == JSONAnalyze.getJSONValue(jsonObject, "status") && id == communityId) {
                        if (isCollect) {
                            communityHelper?.updateCommunityFav(communityHelper, id, "0")
                            isCollect = false
                            collect_num -= 1
                            NewGaUtils.doSendEvent(mActivity, "房價地圖", "關注功能", "總取消關注")
                        } else {
                            communityHelper?.updateCommunityFav(communityHelper, id, "1")
                            isCollect = true
                            collect_num += 1
                            NewGaUtils.doSendEvent(mActivity, "房價地圖", "關注功能", "總關注")
                            NewGaUtils.doSendEvent(
                                mActivity, "房價地圖", "關注功能",
                                if (build_type == "2") "詳情頁(地圖)非社區-關注成功" else "詳情頁(地圖)-關注成功"
                            )
                        }
                        updateCollectView(null, null)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 用地圖資料中的關注狀態更新卡片；傳入的View為空時用底部卡片中的
     */
    fun setCommunityCollectStatus(id: String, followStatus: String, ivCollect: ImageView?, tvCollectNum: TextView?, card: View?) {
        if (card != null) {
            bottomCard = card
        }
        if (id != communityId) {
            return
        }
        isCollect = "1" == followStatus
        updateCollectView(ivCollect, tvCollectNum)
    }

    /**
     * 從伺服器重新讀取當前社區的關注狀態及數量（其他頁面關注後）
     */
    fun setCommunityCollectStatus() {
        if (TextUtils.isEmpty(communityId)) {
            return
        }
        val id = communityId
        val pairList: MutableMap<String, String> = HashMap()
        pairList["id"] = id
        pairList["device_id"] = MobileUtil.getSoleId(mActivity)
        pairList["device_type"] = "4"
        HttpHelper.getUrlCommon(mActivity, Urls.URL_COMMUNITY_COLLECT_STATUS, pairList, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    if (id == communityId) {
                        isCollect = "1" == JSONAnalyze.getJSONValue(jsonObject, "status")
                        collect_num = JSONAnalyze.getJSONValue(jsonObject, "count").toIntOrNull() ?: collect_num
                        updateCollectView(null, null)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 分享次數統計
     */
    fun shareStatistics(id: String, type: String) {
        val params = HashMap<String, String>()
        params["id"] = id
        params["type"] = type
        params["device_id"] = MobileUtil.getSoleId(mActivity)
        HttpHelper.getUrlCommon(mActivity, Urls.URL_GET_COMMUNITY_STAT, params, null)
    }

    private fun expandBottomSheet(llBottomCard: View?, viewZhezhao: View?) {
        if (llBottomCard == null) {
            return
        }
        llBottomCard.visibility = View.VISIBLE
        val behavior = BottomSheetBehavior.from(llBottomCard)
        behavior.peekHeight = ScreenSize.dipToPx(mActivity, 207f)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        viewZhezhao?.visibility = View.VISIBLE
    }

    /**
     * 收起底部詳情卡片
     */
    fun dismissBottomSheet(view: View?) {
        if (view == null) {
            return
        }
        try {
            val behavior = BottomSheetBehavior.from(view)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } catch (e: Exception) {
        }
        view.findViewById<ObservableNestedScrollView>(R.id.nsv_market)?.scrollTo(0, 0)
        view.visibility = View.GONE
        zhezhaoView?.visibility = View.GONE
        animatorSet?.cancel()
        sendEffectiveVisitTime()
        start_time = 0
    }

    /**
     * 卡片XBanner由下往上展開，社區標記跟著移到左側
     */
    fun showBannerMark(banner: XBanner?, imageView: ImageView?) {
        if (banner == null) {
            return
        }
        banner.layoutParams?.height = 0
        banner.requestLayout()
        val animator = ValueAnimator.ofInt(0, bannerHeight)
        animator.duration = 300
        animator.addUpdateListener(ShowBannerMarkUpdateListener(banner, bannerHeight, bannerHeight / 2, imageView, markLeftMargin))
        animator.start()
    }

    /**
     * 卡片XBanner收起，高度到0時隱藏
     */
    fun hideBannerMark(banner: XBanner?, imageView: ImageView?) {
        if (banner == null || imageView == null) {
            banner?.visibility = View.GONE
            return
        }
        val startHeight = if ((banner.layoutParams?.height ?: 0) > 0) banner.layoutParams.height else bannerHeight
        val animator = ValueAnimator.ofInt(startHeight, 0)
        animator.duration = 300
        animator.addUpdateListener(HideBannerMarkUpdateListener(banner, startHeight, markLeftMargin, imageView, markBottomMargin))
        animator.start()
    }

    /**
     * 分店標記由小變大出現
     */
    fun showBranchLogo(imageView: ImageView?) {
        if (imageView == null) {
            return
        }
        val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 300
        animation.setAnimationListener(BranchLogoAnimationListener(imageView))
        imageView.startAnimation(animation)
    }

    /**
     * 卡片上方拖動線的提示動畫，提示可向上拖動
     */
    fun showLineAnimation() {
        val line = bottomCard?.findViewById<View>(R.id.iv_card_line) ?: return
        val animator = ObjectAnimator.ofFloat(line, "translationY", 0f, -ScreenSize.dipToPx(mActivity, 6f).toFloat(), 0f)
        animator.duration = 600
        animator.repeatCount = 2
        animator.start()
    }

    /**
     * 縮放引導（手勢），看過一次後不再出現
     */
    fun showGuideDialogHand() {
        if (!TextUtils.isEmpty(aCache.getAsString("guide_2")) || mActivity.isFinishing) {
            return
        }
        val dialog = Dialog(mActivity, R.style.wyq_dialog_style)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_market_guide_hand, null)
        dialog.setContentView(view)
        view.setOnTouchListener(GuideHandTouchListener(aCache, dialog))
        dialog.show()
    }

    /**
     * 點擊社區標記後的引導，看過一次後不再出現
     */
    fun showGuideDialog2() {
        if (!TextUtils.isEmpty(aCache.getAsString("market_map_guide2")) || mActivity.isFinishing) {
            return
        }
        val dialog = Dialog(mActivity, R.style.wyq_dialog_style)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_market_guide2, null)
        dialog.setContentView(view)
        view.findViewById<View>(R.id.btn_guide_know)?.setOnClickListener(SwipeCardGuideClickListener(aCache, dialog))
        dialog.show()
    }

    /**
     * 定位失敗的提示；requestByWhere為"near"時是在找附近社區
     */
    fun showLocationFailDialog(requestByWhere: String) {
        if (mActivity.isFinishing) {
            return
        }
        val dialog = Dialog(mActivity, R.style.wyq_dialog_style)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_market_location_fail, null)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.tv_content)?.text =
            if (requestByWhere == "near") "無法取得您的位置，請開啟定位後再查看附近社區" else "定位失敗，請開啟定位後再試"
        view.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener(DismissOnClickListener(dialog))
        view.findViewById<Button>(R.id.btn_setting)?.setOnClickListener {
            dialog.dismiss()
            AppUtil.jumpGpsSetting(mActivity)
        }
        dialog.show()
    }

    /**
     * 最近看過：地圖下方顯示最近搜尋過的社區，點擊進入社區詳情；一天內關閉兩次後不再出現
     */
    fun setRecentLook() {
        val recentLayout = mActivity.findViewById<LinearLayout>(R.id.ll_recent_look) ?: return
        if (aCache.getAsString("recent_cancel") == "2") {
            return
        }
        val recent = CommunitySearchDBHelper.getInstance(mActivity).queryData("")
            .firstOrNull { !TextUtils.isEmpty(it.id) && !TextUtils.isEmpty(it.name) } ?: return
        recentLayout.findViewById<TextView>(R.id.tv_recent_name)?.text = recent.name
        recentLayout.setOnClickListener {
            val intent = Intent(mActivity, CommunityMarketDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", recent.id)
            bundle.putString("from", "community_map_recent")
            intent.putExtras(bundle)
            mActivity.startActivity(intent)
        }
        recentLayout.visibility = View.VISIBLE
        try {
            val behavior = BottomSheetBehavior.from(recentLayout)
            behavior.isHideable = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.setBottomSheetCallback(RecentLayoutBottomSheetCallback(aCache))
        } catch (e: Exception) {
        }
    }

    fun hideRecentLayout() {
        val recentLayout = mActivity.findViewById<LinearLayout>(R.id.ll_recent_look) ?: return
        if (recentLayout.visibility != View.VISIBLE) {
            return
        }
        try {
            BottomSheetBehavior.from(recentLayout).state = BottomSheetBehavior.STATE_HIDDEN
        } catch (e: Exception) {
        }
        recentLayout.visibility = View.GONE
    }

    fun setSearchRegionid(regionId: String, searchRegionId: String) {
        this.regionId = regionId
        this.searchRegionId = searchRegionId
    }

    /**
     * 從搜尋打開的社區卡片，記為一次有效搜尋
     */
    fun sendEffectiveSearch() {
        CommunitySearchDBHelper.getInstance(mActivity)?.addMarketCountNum("market_key", "effective_community", true)
    }

    /**
     * 送出上一張卡片的有效停留時間
     */
    fun sendEffectiveVisitTime() {
        if (start_time > 0 && !TextUtils.isEmpty(communityId)) {
            MarketUtil.sendEffectVisitCount(mActivity, communityId, start_time, System.currentTimeMillis() / 1000)
        }
    }

    fun resetStartTime(id: String) {
        communityId = id
        start_time = System.currentTimeMillis() / 1000
    }

    fun getIsInitCard(): Boolean {
        return isInitCard
    }

    /**
     * 標記已點擊卡片內的列表入口
     */
    fun setClickItem() {
        isClickItem = true
    }
}
