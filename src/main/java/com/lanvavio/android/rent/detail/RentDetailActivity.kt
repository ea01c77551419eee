/*
 * Shows one rental listing's detail page and records what the user does on it. initView reads the
 * post id, kind and list-page extras, prepares the banner transition, the map fragment and the
 * click handlers; initData then asks the presenter for the detail bean and the photo list. When
 * the bean arrives, the success callback fills the section widgets, the contact bar, the tab bar,
 * the map camera and the nearby list. Scrolling drives updateHeader, which fades the header, swaps
 * the nav icons and moves the selected tab, while tapping a tab scrolls back to its section. A
 * shared BehaviorRequest gathers the user's actions and is sent on back, on a five-minute timer
 * and in onStop under a condition.
 */
package com.lanvavio.android.rent.detail

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.community.util.MapUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.database.HouseDbHelper
import com.lanvavio.android.house591.entity.BannerImgInfo
import com.lanvavio.android.house591.entity.CustomTab
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.record.RecordDbHelper
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity
import com.lanvavio.android.house591.ui.HouseReportActivity
import com.lanvavio.android.house591.ui.MapAndRimActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.MySupportMapFragment
import com.lanvavio.android.house591.widget.PhoneDialog
import com.lanvavio.android.house591.widget.PlayVideoActivity
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.view.dialog.PopUpWindow
import com.lanvavio.android.rent.adapter.RentNearbyHouseListAdapter
import com.lanvavio.android.rent.detail.widget.DetailInfoWidget
import com.lanvavio.android.rent.detail.widget.DeviceGoodHouseWidget
import com.lanvavio.android.rent.detail.widget.DeviceServiceWidget
import com.lanvavio.android.rent.detail.widget.FeeWidget
import com.lanvavio.android.rent.detail.widget.FraudPreventionDialog
import com.lanvavio.android.rent.detail.widget.RemarkDetailWidget
import com.lanvavio.android.rent.detail.widget.SurroundWidget
import com.lanvavio.android.rent.housenew.transition.EasyTransition
import com.lanvavio.android.rent.ui.RentHouseDetailActivity
import com.lanvavio.android.video.VideoPlayMuActivity
import com.lanvavio.lib_base.utils.SafeUtil
import com.lanvavio.lib_network.common.NormalSchedulersTransformer
import com.lanvavio.lib_widget.tablayout.CommonTabLayout
import com.lanvavio.lib_widget.tablayout.listener.CustomTabEntity
import com.lanvavio.lib_widget.tablayout.listener.OnTabSelectListener
import com.lanvavio.log.ALog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.android.util.TextUtil
import com.android.view.BorderScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.stx.xhb.androidx.XBanner
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Reached through the "/rent/detail" route or a plain intent; both paths fill postId and mKind,
 * either by injection or by the fallbacks in initView.
 */
@Route(path = "/rent/detail")
class RentDetailActivity : BaseMvpActivity<IRentDetailView, RentDetailPresenter>(), IRentDetailView,
    OnMapReadyCallback {
    /**
     * Injected under KEY_KIND. When nothing is injected it stays -1, and initView then tries the
     * string extra of the same key.
     */
    @JvmField
    @Autowired(name = KEY_KIND)
    var mKind = -1

    /**
     * Injected under KEY_ID; initView falls back to the string extra when it is still empty. It
     * keys the collect lookups, the detail and photo requests, the stats posts and the report
     * screen.
     */
    @JvmField
    @Autowired(name = KEY_ID)
    var postId: String = ""

    /**
     * Collect state when the behavior is sent, 1 or 0; sendNewPushBehavior compares it with
     * befoFavTag to fill the fav field.
     */
    private var afterFavTag = 0

    /**
     * Collect state (1 or 0) read in initData before the detail request, the baseline for the fav
     * field of each behavior send.
     */
    private var befoFavTag = 0

    /**
     * Created in initView for postId. Click handlers, onRentDetailEvent and sendNewPushBehavior
     * write into it; it is null before initView, so every write goes through a safe call.
     */
    private var behaviorRequest: BehaviorRequest? = null

    /**
     * Last scroll offset seen by updateHeader; the collect click and onResumeCallback pass it to
     * updateNavImg so the icons match the current scroll position.
     */
    private var currentOffestY = 0

    /**
     * Local copy of presenter.isCollect(postId); updateNavImg uses it to choose between the filled
     * and the empty collect icon.
     */
    private var isCollected = false
    /**
     * Read from the "isListPage" extra; when true, initView hides the page content until the enter
     * transition ends.
     */
    private var isListPage = false
    /**
     * True only when the listing was not collected as the page opened; it lets onResumeCallback
     * schedule the collect reminder.
     */
    private var isRestartCollectTask = false
    /**
     * Set by every scroll callback in updateHeader and cleared when a tab is tapped;
     * refreshGuideTitle only changes the tab while it is true.
     */
    private var isScrollViewTag = false
    /**
     * Makes sendStatisticsApi report once per start; onStop clears it so the next onStart reports
     * again.
     */
    private var isSendStatisticsAPI = false
    /**
     * Set when the reminder timer fires, so onResumeCallback does not schedule the reminder again
     * after it has run once.
     */
    private var isShowToast = false
    /**
     * Latch for refreshGuideTitle, released whenever the requested index differs from
     * lastGuideIndex.
     */
    private var isTabChangeLock = false
    /**
     * Tab index last selected from a scroll, compared by refreshGuideTitle to detect a change of
     * section.
     */
    private var lastGuideIndex = 0
    private var mAdapter: RentNearbyHouseListAdapter? = null
    private var mBrowseRecordDbHelper: RecordDbHelper? = null
    /**
     * Index of the last banner page selected; sendImgBrowserForGA turns it into the browsing
     * label.
     */
    private var mCurrentImgPosition = 0
    /**
     * Start point of the navigation link, read from the cache key "market_lat" in initData; it is
     * null when nothing is cached and is replaced by "0" before use.
     */
    private var mCurrentLat: String? = null
    private var mCurrentLng: String? = null
    /**
     * Built on the first LINE tap that needs it and reused afterwards.
     */
    private var mFraudPreventionDialog: FraudPreventionDialog? = null
    private var mHouseDbHelper: HouseDbHelper? = null
    /**
     * Null until onMapReady, so loadMap and setUpMapIfNeeded reach the map only through safe
     * calls.
     */
    private var mMap: GoogleMap? = null

    /**
     * Null until the detail request succeeds; most click handlers check it before doing anything.
     */
    private var rentDetailBean: RentDetailBean? = null

    /**
     * Int extra "resource", 0 when absent; detailVisitSourceStat reports it.
     */
    private var resource = 0

    /**
     * Set in initView; browse_time in the behavior request is measured from it.
     */
    var startTime = 0L

    /**
     * Set after each detail load to true only when both the service and the surround sections are
     * active.
     */
    private var tabLayoutEnable = false

    /**
     * Deepest scroll reached, counted in screen heights from 1, and it only grows. With a 2000 px
     * screen and y = 4500, 4500 / 2000 + 1 = 3.
     */
    private var deep = 1

    /**
     * Keys of the active nav entries, in the same order as tabList, so a tab position indexes the
     * key of its section.
     */
    var tabKeyList = ArrayList<String>()

    var tabList = ArrayList<CustomTabEntity>()

    var target_loc = IntArray(2)

    var targetX = 0

    var targetY = 0

    var isFirstWindowFocusChanged = true

    /**
     * Shows the collect tip bar with msg and hides it again after five seconds; the timer is bound
     * to ON_DESTROY, so the hide is dropped once the activity is destroyed.
     */
    @SuppressLint("CheckResult")
    private fun collectToast(msg: String) {
        findViewById<LinearLayout>(R.id.collect_tip_root)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_content)?.text = msg
        Observable.timer(5, TimeUnit.SECONDS)
            .compose(mLiftcycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .compose(NormalSchedulersTransformer()).subscribeBy(onNext = {
            findViewById<LinearLayout>(R.id.collect_tip_root)?.visibility = View.GONE
        }, onError = {})
    }

    /**
     * Every nearby house parsed from the last response; list2 holds the first five of them when
     * there are more than five.
     */
    val list1 = ArrayList<House>()
    val list2 = ArrayList<House>()
    /**
     * Empty list handed to the nearby adapter at creation; rows are added later through addData.
     */
    private val datas: List<House> = ArrayList()
    /**
     * Banner images; its size picks the image viewer on tap and feeds the page counter and the
     * "seen all" check.
     */
    var imgList: List<BannerImgInfo> = ArrayList()

    /**
     * Math.random() is in [0, 1), so (2 * random).toInt() is 0 or 1, picking one of the two
     * prompts with even odds.
     */
    private fun getToastMsg(): String {
        return when ((2 * Math.random()).toInt()) {
            0 -> {
                "猶豫不決租哪套？試試收藏起來對比吧~"
            }
            1 -> {
                "收藏後方便對比唷~"
            }
            else -> {
                "收藏後方便對比唷"
            }
        }
    }

    /**
     * Fills the bottom contact bar and the agent card from LinkInfo; called once per successful
     * detail load.
     */
    @SuppressLint("CheckResult")
    private fun initBottom(b: RentDetailBean.LinkInfo) {
        // Without a LINE id the button turns grey. The own-listing hint is shown only when imUid
        // as text equals the viewer's id: the logged-in user id, else the cached "im_uid_by_im",
        // else "". An imUid of 0 becomes "0", so it never matches the empty fallback.
        if (b.line.isEmpty()) {
            findViewById<LinearLayout>(R.id.detail_line)?.setBackgroundResource(R.drawable.bg_conner_cccccc_4dp)
            if (b.imUid.toString() == if (BaseApplication.getInstance().isHouseUserLogin) BaseApplication.getInstance().houseUserInfo.userId else if (TextUtils.isEmpty(
                    ACache.get(this)
                        .getAsString("im_uid_by_im")
                )
            ) "" else ACache.get(this).getAsString("im_uid_by_im")
            ) {
                findViewById<RelativeLayout>(R.id.rl_own_line_msg)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_own_line_msg)?.setOnClickListener {
                    findViewById<RelativeLayout>(R.id.rl_own_line_msg)?.visibility = View.GONE
                }
            }
        } else {
            // A LINE id gives the green button background.
            findViewById<LinearLayout>(R.id.detail_line)?.setBackgroundResource(R.drawable.bg_conner_48c360)
        }
        // Roles 1 and 2 hide both badges and use 12sp company text. Role 3 uses 11sp and shows the
        // approval badge only for certificateStatus 2; status 1 loads the other icon but keeps it
        // hidden. Any other role leaves these views as they are.
        when (b.role) {
            1, 2 -> {
                findViewById<ImageView>(R.id.iv_detail_money)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_detail_approve)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_detail_company)?.textSize = 12f
            }
            3 -> {
                findViewById<TextView>(R.id.tv_detail_company)?.textSize = 11f
                when (b.certificateStatus) {
                    0 -> {
                        findViewById<ImageView>(R.id.iv_detail_approve)?.visibility = View.GONE
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.iv_detail_approve)?.setImageResource(R.drawable.ic_rent_no_approve)
                        findViewById<ImageView>(R.id.iv_detail_approve)?.visibility = View.GONE
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.iv_detail_approve)?.setImageResource(R.drawable.ic_rent_approve)
                        findViewById<ImageView>(R.id.iv_detail_approve)?.visibility = View.VISIBLE
                    }
                }
                // The charge badge is shown only with charge text; in that case tapping the avatar
                // opens a popup with that text.
                if (b.chargeTxt.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_detail_money)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_detail_ico)?.setOnClickListener {
                        PopUpWindow(this).showPopupWindow(findViewById<ImageView>(R.id.iv_detail_ico), b.chargeTxt)
                    }
                } else {
                    findViewById<ImageView>(R.id.iv_detail_money)?.visibility = View.GONE
                }
            }
        }
        val url: String = b.avatar
        GlideUtil.loadCircleImage(
            this,
            url,
            R.drawable.icon_user_avatar,
            findViewById<ImageView>(R.id.iv_detail_ico)
        )
        // Names over three characters are cut to three plus an ellipsis and drawn at 12sp; a
        // five-character name shows its first three characters followed by "…".
        findViewById<TextView>(R.id.tv_detail_name)?.text = if (b.name.length > 3) {
            b.name.substring(0, 3) + "…"
        } else {
            b.name
        }
        findViewById<TextView>(R.id.tv_detail_name)?.textSize = if (b.name.length > 3) {
            12f
        } else {
            14f
        }
        // Role text is cut the same way at five characters.
        findViewById<TextView>(R.id.tv_detail_company)?.text = if (b.roleTxt.length > 5) {
            b.roleTxt.substring(0, 5) + "…"
        } else {
            b.roleTxt
        }
        // An imUid of 0 means there is no chat account, so the chat button shows the leave-message
        // icon and label; the click handler splits on the same test.
        if (b.imUid == 0L) {
            findViewById<ImageView>(R.id.detail_chat_ico)
                .setImageResource(R.drawable.icon_leave_message)
            findViewById<TextView>(R.id.detail_im_txt).text = "留言"
        } else {
            findViewById<ImageView>(R.id.detail_chat_ico)
                .setImageResource(R.drawable.icon_chat)
            findViewById<TextView>(R.id.detail_im_txt).text = "諮詢"
        }
        // Non-empty tips are shown in the tips bar through toast().
        if (b.tips.isNotEmpty()) {
            toast(b.tips)
        }
    }

    /**
     * Called at the end of initView, before any data arrives; every handler that needs the detail
     * reads rentDetailBean at click time rather than at setup.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.shared).setOnClickListener {
            // The share flag is set before the bean check, so a tap counts as sharing even when
            // the dialog cannot open.
            behaviorRequest?.share = "1"
            if (rentDetailBean != null) {
                ShareDialog(
                    this,
                    "1",
                    rentDetailBean!!.shareInfo.title,
                    rentDetailBean!!.shareInfo.url,
                    rentDetailBean!!.shareInfo.from,
                    ""
                ).apply {
                    setOnShareClickListener(object : ShareDialog.OnShareClickListener {
                        override fun onShareClick(share_type: String?) {
                            // Each share channel is reported as its own event; the generic
                            // share-button event below is sent for every tap, bean or not.
                            if (share_type == "line") {
                                NewGaUtils.doSendEvent(
                                    this@RentDetailActivity,
                                    "新版租屋詳情頁",
                                    "頂部操作",
                                    "分享-LINE"
                                )
                            }
                            if (share_type == "fb") {
                                NewGaUtils.doSendEvent(
                                    this@RentDetailActivity,
                                    "新版租屋詳情頁",
                                    "頂部操作",
                                    "分享-FB"
                                )
                            }
                            if (share_type == "other") {
                                NewGaUtils.doSendEvent(
                                    this@RentDetailActivity,
                                    "新版租屋詳情頁",
                                    "頂部操作",
                                    "分享-複製鏈接"
                                )
                            }
                            if (share_type == "cancel") {
                                NewGaUtils.doSendEvent(
                                    this@RentDetailActivity,
                                    "新版租屋詳情頁",
                                    "頂部操作",
                                    "取消分享"
                                )
                            }
                        }
                    })
                    showDialog()
                }
            } else {
                ToastUtil.showBaseToast(this, "分享失敗！")
            }
            NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "頂部操作", "分享按鈕")
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            toBack()
        }
        findViewById<LinearLayout>(R.id.collect_tip_root)?.setOnClickListener(View.OnClickListener {
            findViewById<LinearLayout>(R.id.collect_tip_root)?.visibility = View.GONE
        })
        // onClickCollect toggles the collect state and returns a code: 1 collected, 0 removed, -1
        // failed, -2 limit reached. A null presenter gives null, which matches no branch, so
        // nothing happens.
        findViewById<ImageView>(R.id.collect).let {
            it.setOnClickListener {
                if (rentDetailBean != null) {
                    when (presenter?.onClickCollect(postId, rentDetailBean!!)) {
                        1 -> {
                            NewGaUtils.doSendEvent(
                                this@RentDetailActivity,
                                "新版租屋詳情頁",
                                "頂部操作",
                                "收藏"
                            )
                            isCollected = true
                            updateNavImg(currentOffestY)
                            // Once collected, the reminder bar is no longer needed.
                            findViewById<LinearLayout>(R.id.collect_tip_root)?.visibility = View.GONE
                            ToastUtil.showBaseToast(
                                this@RentDetailActivity,
                                "收藏成功",
                                R.drawable.ic_toast_yes
                            )
                            // Act "1" reports a new collect; the removal branch below sends "2".
                            wareFavStat("1", postId)
                        }
                        -1 -> {
                            ToastUtil.showBaseToast(this@RentDetailActivity, "收藏失敗")
                        }
                        0 -> {
                            NewGaUtils.doSendEvent(
                                this@RentDetailActivity,
                                "新版租屋詳情頁",
                                "頂部操作",
                                "取消收藏"
                            )
                            isCollected = false
                            updateNavImg(currentOffestY)
                            ToastUtil.showBaseToast(this@RentDetailActivity, "已取消收藏")
                            wareFavStat("2", postId)
                        }
                        -2 -> {
                            ToastUtil.showBaseToast(
                                this@RentDetailActivity,
                                "收藏上限，請先取消物件后再進行收藏!"
                            )
                        }
                    }
                } else {
                    ToastUtil.showBaseToast(this@RentDetailActivity, "收藏失敗，请稍后重试!")
                }
            }
        }

        // The report screen takes the id with an "R" prefix, so postId "123" is sent as "R123".
        findViewById<LinearLayout>(R.id.report).let {
            it.setOnClickListener {
                NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "舉報虛假", "舉報虛假")
                val intent = Intent(this@RentDetailActivity, HouseReportActivity::class.java)
                intent.putExtra("houseId", "R" + postId)
                this@RentDetailActivity.startActivity(intent)
            }
        }
        // The address row opens the map screen at the address coordinates; surround_more, the
        // surround nav bar and webview_bg use the surround coordinates.
        findViewById<LinearLayout>(R.id.ll_detail_info_address).setOnClickListener {
            rentDetailBean?.let {
                NewGaUtils.doSendEvent(
                    this@RentDetailActivity,
                    "新版租屋詳情頁",
                    "看周邊",
                    "看周邊"
                )
                behaviorRequest?.address = "1"
                toMapAndRimActivity(it.address.lat, it.address.lng)
            }
        }
        findViewById<TextView>(R.id.surround_more).let {
            it.setOnClickListener {
                rentDetailBean?.let {
                    NewGaUtils.doSendEvent(
                        this@RentDetailActivity,
                        "新版租屋詳情頁",
                        "週邊配套",
                        "查看更多週邊"
                    )
                    behaviorRequest?.address = "1"
                    toMapAndRimActivity(it.surround.lat, it.surround.lng)
                }
            }
        }

        // Builds a Google Maps directions URI from the cached position (saddr) to the surround
        // point (daddr) and targets the Maps app class directly. Missing start coordinates become
        // "0", giving saddr=0,0. If the Maps app is not installed, startActivity throws and the
        // catch makes the tap do nothing.
        findViewById<LinearLayout>(R.id.surround_nav_root).let {
            it.setOnClickListener {
                rentDetailBean?.let {
                    NewGaUtils.doSendEvent(
                        this@RentDetailActivity,
                        "新版租屋詳情頁",
                        "週邊配套",
                        "點擊導航"
                    )
                    behaviorRequest?.address = "1"
                    try {
                        if (mCurrentLat == null) {
                            mCurrentLat = "0"
                        }
                        if (mCurrentLng == null) {
                            mCurrentLng = "0"
                        }
                        val intent = Intent(
                            Intent.ACTION_VIEW, Uri
                                .parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + mCurrentLat + "," + mCurrentLng + "&daddr=" + it.surround.lat + "," + it.surround.lng + "&hl=zh")
                        )
                        intent.addFlags(0)
                        intent.setClassName(
                            "com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity"
                        )
                        this@RentDetailActivity.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

            }
        }
        // With no LINE id, the viewer's own listing gets the "you have not enabled LINE" toast;
        // other listings name the role, with fixed agent wording for role 3 and roleTxt otherwise.
        findViewById<LinearLayout>(R.id.detail_line).setOnClickListener {
            rentDetailBean?.let {
                NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "底部操作", "LINE聯絡")
                if (TextUtils.isEmpty(it.linkInfo.line)) {
                    if (it.linkInfo.imUid.toString() ==
                        if (BaseApplication.getInstance().isHouseUserLogin) BaseApplication.getInstance().houseUserInfo.userId else if (TextUtils.isEmpty(
                                ACache.get(this).getAsString("im_uid_by_im")
                            )
                        ) "" else
                            ACache.get(this).getAsString("im_uid_by_im")
                    ) {

                        ToastUtil.showBaseToast(this, "您還未開啟LINE聯絡功能")
                    } else {
                        ToastUtil.showBaseToast(
                            this,
                            if (it.linkInfo.role == 3) "仲介還未開啟LINE聯絡功能" else it.linkInfo.roleTxt + "還未開啟LINE聯絡功能"
                        )
                    }
                } else {
                    // Reports the LINE contact first. Kinds 5, 6, 7, 11 and 12 skip the fraud
                    // dialog; other kinds show it while the "first_open_line" preference in
                    // "house591" is still "0". Both paths end in the same LINE page.
                    pendingLine()
                    val needShowDialog = when (it.kind) {
                        5, 6, 7, 11, 12 -> false
                        else -> true
                    }
                    val mSharedPreferencesUtils =
                        SharedPreferencesUtils(this, "house591")
                    if (needShowDialog && mSharedPreferencesUtils.get(
                            "first_open_line",
                            "0"
                        ) == "0"
                    ) {
                        showFraudPreventionDialog(it)
                    } else {
                        val intent =
                            Intent(this@RentDetailActivity, HouseLoanHtmlActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("title", "LINE")
                        bundle.putString("url", it.linkInfo.line)
                        intent.putExtras(bundle)
                        this@RentDetailActivity.startActivity(intent)
                    }
                }
                // Set for every LINE tap once the bean exists, including taps where LINE is not
                // available.
                behaviorRequest?.friend = "1"
            }
        }
        // Shows the dialog with the contact's name, mobile and phone; any exception is swallowed,
        // so a failure leaves the tap silent.
        findViewById<LinearLayout>(R.id.detail_phone).setOnClickListener {
            try {
                rentDetailBean?.let {
                    NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "底部操作", "撥打電話")
                    behaviorRequest?.call = "1"
                    PhoneDialog(this@RentDetailActivity, it.linkInfo.name, it.linkInfo.mobile, it.linkInfo.phone).showDialog()
                }
            } catch (e: Exception) {
            }
        }
        // message "1" marks leaving a message (imUid 0) and "2" marks an online chat; both go
        // through presenter.goLeaveMessage.
        findViewById<LinearLayout>(R.id.detail_chat).setOnClickListener {
            rentDetailBean?.let {
                if (it.linkInfo.imUid == 0L) {
                    behaviorRequest?.message = "1"
                    NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "底部操作", "留言回答")
                } else {
                    behaviorRequest?.message = "2"
                    NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "底部操作", "在綫咨詢")
                }
                presenter!!.goLeaveMessage(postId, it)
            }
        }
        findViewById<View>(R.id.webview_bg).let {
            it.setOnClickListener {
                rentDetailBean?.let {
                    behaviorRequest?.address = "1"
                    toMapAndRimActivity(it.surround.lat, it.surround.lng)
                }
            }
        }
    }


    /**
     * Rebuilds the tab bar from the navData entries with active == 1, in order, and stores the
     * keys in parallel so position i maps to tabKeyList[i]. The listener captures this call's key
     * list, which is the same object that is stored in the field.
     */
    private fun initTabLayout() {
        val tabList = ArrayList<CustomTabEntity>()
        val tabKeyList = ArrayList<String>()
        rentDetailBean?.let {
            if (it.navData != null) {
                for (i in it.navData!!.indices) {
                    if (it.navData!![i].active == 1) {
                        tabList.add(CustomTab(it.navData!![i].title))
                        tabKeyList.add(it.navData!![i].key)
                    }
                }
            }
        }
        this.tabList = tabList
        this.tabKeyList = tabKeyList
        findViewById<CommonTabLayout>(R.id.tabLayout).setTabData(tabList)
        findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = 0
        findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Cleared so refreshGuideTitle leaves the tab alone until the next scroll callback
                // sets the flag again.
                isScrollViewTag = false
                // getOrNull makes an out-of-range position a no-op. Each key scrolls so its
                // section's top lands 40 px below the header: with surround_root.top = 3000 and a
                // 160 px header, the target is 3000 - 160 - 40 = 2800.
                when (tabKeyList.getOrNull(position)) {
                    "detail" -> {
                        findViewById<BorderScrollView>(R.id.bsv_detail)?.let {
                            val h = findViewById<LinearLayout>(R.id.service_root).top - findViewById<LinearLayout>(R.id.detail_ll_header).height - 40
                            it.smoothScrollTo(0, h)
                        }

                    }
                    "remark" -> {
                        findViewById<BorderScrollView>(R.id.bsv_detail)?.let {
                            val h = findViewById<LinearLayout>(R.id.remark_root).top - findViewById<LinearLayout>(R.id.detail_ll_header).height - 40
                            it.smoothScrollTo(0, h)
                        }
                        // Only the remark tab sends an analytics event.
                        NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "頂部操作", "快速導航-周邊")
                    }
                    "surround" -> {
                        findViewById<BorderScrollView>(R.id.bsv_detail)?.let {
                            val h = findViewById<LinearLayout>(R.id.surround_root).top - findViewById<LinearLayout>(R.id.detail_ll_header).height - 40
                            it.smoothScrollTo(0, h)
                        }
                    }
                    "recom" -> {
                        findViewById<BorderScrollView>(R.id.bsv_detail)?.let {
                            val h = findViewById<LinearLayout>(R.id.ly_nearhouse).top - findViewById<LinearLayout>(R.id.detail_ll_header).height - 40
                            it.smoothScrollTo(0, h)
                        }
                    }
                }
            }

            override fun onTabReselect(position: Int) {}
        })


        // Each scroll updates the depth in whole screen heights, using integer division, and then
        // refreshes the header.
        findViewById<BorderScrollView>(R.id.bsv_detail).setOnScrollChanged { _, y, _, _ ->
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            //获取屏幕的高度
            val height = dm.heightPixels
            if (deep < y / height + 1) {
                deep = y / height + 1
            }
            updateHeader(y)
        }


    }

    /**
     * Sizes the banner to a 750:588 ratio of the screen width: 1080 px wide gives 1080 * 588 / 750
     * = 846.72, so 846 px tall. It then opens on picposition without animation.
     */
    fun initXBanner() {
        val px = ScreenSize.getScreenWidth(this) * 588 / 750.0
        findViewById<XBanner>(R.id.xbanner).layoutParams.height = px.toInt()
        findViewById<XBanner>(R.id.xbanner).loadImage(object : XBanner.XBannerAdapter {

            // Shows the play overlay for items with is_video "1"; a model that is not a
            // BannerImgInfo throws inside the try and is skipped.
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                try {
                    val img = view!!.findViewById<ImageView>(com.lihang.R.id.image)
                    val iv = view.findViewById<ImageView>(R.id.iv_play)
                    if ((model as BannerImgInfo).is_video == "1") {
                        iv?.visibility = View.VISIBLE
                    } else {
                        iv?.visibility = View.GONE
                    }
                    GlideUtil.loadImage(this@RentDetailActivity, model.xBannerUrl, img)
                } catch (e: Exception) {
                }
            }

        })
        findViewById<XBanner>(R.id.xbanner).viewPager.setBannerCurrentItemInternal(picposition, false)
        findViewById<XBanner>(R.id.xbanner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                if (imgList.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_banner_number).text = "${position + 1}/${imgList.size}"
                }
                mCurrentImgPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        findViewById<XBanner>(R.id.xbanner).setOnItemClickListener(object : XBanner.OnItemClickListener {
            // Video sources "1" and "2" open PlayVideoActivity with the cover image when there is
            // one; source "3" opens VideoPlayMuActivity with the post id; other sources do
            // nothing. Images open the list viewer at the tapped index when there are several, the
            // full-screen viewer at index 0 when there is exactly one, and nothing when the list
            // is empty.
            override fun onItemClick(banner: XBanner?, model: Any?, view: View?, i: Int) {
                try {
                    model as BannerImgInfo
                    if (model.is_video == "1") {
                        when (model.video_source) {
                            "1", "2" -> {
                                var intent = Intent(this@RentDetailActivity, PlayVideoActivity::class.java)
                                if (!TextUtils.isEmpty(model.xBannerUrl)) {
                                    intent.putExtra("img_url", model.xBannerUrl)
                                }
                                intent.putExtra("video_url", model.video_url)
                                intent.putExtra("source", model.video_source)
                                startActivity(intent)
                            }
                            "3" -> {
                                val intent = Intent(this@RentDetailActivity, VideoPlayMuActivity::class.java)
                                intent.putExtra("url", model.video_url)
                                intent.putExtra("post_id", postId)
                                intent.putExtra("type", "1")
                                startActivity(intent)
                            }
                            else -> {

                            }
                        }

                    } else {
                        behaviorRequest?.image = "1"
                        if (imgList.size > 1) {
                            NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "查看全部圖片", "查看全部圖片")
                            val intent = Intent(this@RentDetailActivity, RentDetailImgListActivity::class.java)
                            intent.putExtra("img_list", imgList as Serializable)
                            intent.putExtra("img_position", i)
                            intent.putExtra("id", postId)
                            if (rentDetailBean != null) {
                                intent.putExtra("rent_bean", rentDetailBean!!)
                            }
                            startActivity(intent)
                        }
                        if (imgList.size == 1) {
                            NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "查看全部圖片", "查看全部圖片")
                            val intent = Intent(this@RentDetailActivity, FullImgActivity::class.java)
                            intent.putExtra("img_list", imgList as Serializable)
                            intent.putExtra("img_position", 0)
                            intent.putExtra("id", postId)
                            if (rentDetailBean != null) {
                                intent.putExtra("rent_bean", rentDetailBean)
                            }
                            startActivity(intent)
                        }
                    }

                } catch (e: Exception) {
                }
            }


        })
    }

    @SuppressLint("JavascriptInterface")
    private fun loadMap(b_lat: String, b_lng: String) {
        // Runs before onMapReady may have set mMap, so in that case the camera move is skipped
        // here and made by onMapReady instead.
        try {
            val cameraUpdate =
                CameraUpdateFactory.newLatLngZoom(LatLng(SafeUtil.stringToDouble(b_lat), SafeUtil.stringToDouble(b_lng)), 15f)
            mMap?.moveCamera(cameraUpdate)
        } catch (e: Exception) {
        }
    }

    /**
     * Re-reads the collect state. The reminder is scheduled only if the page opened uncollected,
     * it is still uncollected and the reminder has not fired. The 15-second timer is bound to
     * ON_PAUSE, so leaving earlier cancels it and a later call starts it again; when it fires it
     * checks the state once more.
     */
    @SuppressLint("CheckResult")
    private fun onResumeCallback() {
        isCollected = presenter!!.isCollect(postId)
        if (isRestartCollectTask && !isCollected && !isShowToast) {
            Observable.timer(15, TimeUnit.SECONDS).debounce(1, TimeUnit.SECONDS)
                .compose(mLiftcycle.bindUntilEvent(Lifecycle.Event.ON_PAUSE)).compose(NormalSchedulersTransformer()).subscribeBy(onNext = {
                    isShowToast = true
                    if (!presenter!!.isCollect(postId)) {
                        collectToast(getToastMsg())
                    }
                }, onError = {})
        }
        updateNavImg(currentOffestY)
    }

    /**
     * Posts the listing's IM uid as target_uid when LINE is opened; the callback does nothing with
     * the reply.
     */
    private fun pendingLine() {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["target_uid"] = rentDetailBean?.linkInfo?.imUid.toString()
        HttpHelper.postUrlCommon(this, "https://api.rental.example/api/im/pendingLine", hashMap, object : CommonResultCallBack() {})
    }

    private fun refreshGuideTitle(position: Int) {

        // Negative positions are ignored, so a missing key (indexOf gives -1) never moves the tab
        // from here. Indexes past the end of tabList are ignored too.
        if (position < 0 || position >= tabList.size) return
        // A new index releases the latch. Repeating the index that was last handled is skipped, so
        // scrolling inside one section does not set currentTab on every scroll event.
        if (lastGuideIndex != position) {
            isTabChangeLock = false
        }
        if (!isTabChangeLock) {
            isTabChangeLock = true
            if (isScrollViewTag) {
                findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = position
                lastGuideIndex = position
            }
        }
    }

    /**
     * Label from the last page selected: index 0 gives the "only 1" label, 1 to 4 give "N+1", and
     * 5 or more give "5 or more". Landing on the last index replaces the label with "seen all", so
     * with a single image index 0 is already the last one.
     */
    private fun sendImgBrowserForGA() {
        var label = ""
        label = if (mCurrentImgPosition == 0) "只看" + (mCurrentImgPosition + 1) + "張" else {
            if (1 <= mCurrentImgPosition && 4 >= mCurrentImgPosition) {
                "看" + (mCurrentImgPosition + 1) + "張"
            } else "看5張以上"
        }
        NewGaUtils.doSendEvent(
            this@RentDetailActivity,
            "新版租屋詳情頁",
            "滑動查看圖片",
            if (mCurrentImgPosition == imgList.size - 1) "看完全部" else label
        )


    }

    private fun sendNewPushBehavior() {
        ALog.v("jdoe", "发送行为统计")

        if (presenter != null) {
            // fav is "0" when the state is unchanged, "1" when the listing was newly collected and
            // "2" when it was removed since the page opened.
            afterFavTag = if (presenter!!.isCollect(postId)) 1 else 0
            behaviorRequest?.let {
                // browse_time is the time since startTime, in ms. A successful send resets the
                // request and restarts startTime (BehaviorResetCallback).
                it.browse_time = (System.currentTimeMillis() - startTime).toString()
                it.deep = deep.toString()
                when {
                    befoFavTag == afterFavTag -> {
                        it.fav = "0"
                    }
                    befoFavTag == 0 && afterFavTag == 1 -> {
                        it.fav = "1"
                    }
                    befoFavTag == 1 && afterFavTag == 0 -> {
                        it.fav = "2"
                    }
                }

                presenter!!.sendNewPushBehavior(it, BehaviorResetCallback(it, this))
            }
        }
    }

    /**
     * Sends the device count and the ad show count once per start, and only after the bean exists;
     * an onStart before the data arrives does nothing, and the detail success callback calls it
     * again. regionId 1 gives the page key "page-1".
     */
    private fun sendStatisticsApi() {
        if (!isSendStatisticsAPI) {
            rentDetailBean?.let {
                ALog.v("jdoe", "sendStatisticsApi - 发送统计上报接口 . ")
                if (presenter != null) {
                    presenter!!.sendActiveDeviceCount(
                        RentDetailActivity::class.java.toString() + "_rent", it.kind
                    )
                }
                AdUtil.sendShowCount(
                    this@RentDetailActivity,
                    "page-5", "page-android", "page-${it.regionId}", null
                )
                isSendStatisticsAPI = true
            }
        }
    }

    /**
     * The my-location layer is touched only when a location permission is granted, because the
     * Maps SDK throws without one. Zoom buttons and rotation are turned off, while pinch zoom
     * stays on.
     */
    private fun setUpMapIfNeeded() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap?.isMyLocationEnabled = false
        }
        if (mMap?.uiSettings != null) {
            mMap?.uiSettings?.isZoomControlsEnabled = false
        }
        if (mMap?.uiSettings != null) {
            mMap?.uiSettings?.isZoomGesturesEnabled = true
        }
        if (mMap?.uiSettings != null) {
            mMap?.uiSettings?.isRotateGesturesEnabled = false
        }
    }

    /**
     * The dialog is created on the first call only, so its confirm action keeps the LINE URL of
     * the bean passed that first time.
     */
    private fun showFraudPreventionDialog(b: RentDetailBean) {
        if (mFraudPreventionDialog == null) {
            mFraudPreventionDialog = FraudPreventionDialog("1").apply {
                setListener(object : FraudPreventionDialog.ClickLister {
                    override fun onClick() {
                        val intent1 = Intent(
                            this@RentDetailActivity,
                            HouseLoanHtmlActivity::class.java
                        )
                        val bundle = Bundle()
                        bundle.putString("title", "LINE")
                        bundle.putString("url", b.linkInfo.line)
                        intent1.putExtras(bundle)
                        this@RentDetailActivity.startActivity(intent1)
                    }
                })
            }
        }

        mFraudPreventionDialog?.show(
            supportFragmentManager,
            mFraudPreventionDialog!!.javaClass.simpleName
        )
    }

    /**
     * Schedules one behavior send after five minutes, bound to ON_DESTROY. It then converts the
     * bean to a House on the IO thread and writes it to both the browse record and the history
     * database.
     */
    @SuppressLint("CheckResult")
    private fun startTask() {
        Observable.timer(5, TimeUnit.MINUTES)
            .compose(mLiftcycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribeBy(onNext = {
                sendNewPushBehavior()
            }, onError = {})
        rentDetailBean?.let {
            Observable.just(it).subscribeOn(Schedulers.io())
                .compose(mLiftcycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .map {
                    ALog.v("jdoe", "添加记录. ")
                    val house = presenter?.covertRentDetailToHouse(postId, it)
                    mBrowseRecordDbHelper?.addHouseRecord(house)
                    mHouseDbHelper?.addHistory(house)
                    ""
                }.subscribeBy(onNext = {}, onError = {})
        }
    }

    /**
     * The image and behavior reports are sent before finish() so they include the final page and
     * collect state.
     */
    private fun toBack() {
        sendImgBrowserForGA()
        sendNewPushBehavior()

        NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "頂部操作", "返回")
        finish()
    }

    /**
     * Opens the map screen only when both coordinates are present; a value that does not parse as
     * a double throws, and the catch leaves the tap with no effect.
     */
    private fun toMapAndRimActivity(lat: String?, lng: String?) {
        try {
            if (!TextUtil.isNull(lat) && !TextUtil.isNull(lng)) {
                NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "周邊配套", "點擊地圖")
                val bundle = Bundle()
                bundle.putDouble("lat", lat?.toDouble()!!)
                bundle.putDouble("lng", lng?.toDouble()!!)
                val intent = Intent()
                intent.setClass(this, MapAndRimActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Writes msg into the tips text view.
     */
    @SuppressLint("CheckResult")
    private fun toast(msg: String) {
        findViewById<TextView>(R.id.tv_tips).text = msg
        Observable.timer(5, TimeUnit.SECONDS)
            .compose(mLiftcycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .compose(NormalSchedulersTransformer()).subscribeBy(onNext = {
            }, onError = {})
    }

    /**
     * Fades the header from clear to white over the first 75% of the banner height. With an 800 px
     * banner, maxOffset is 600, and y = 300 gives alpha 300 / 600 * 255 = 127. The tab bar appears
     * only once y reaches maxOffset. The fade is skipped while the banner has no height yet.
     */
    private fun updateHeader(y: Int) {
        currentOffestY = y
        if (findViewById<RelativeLayout>(R.id.detail_rl_banner).height > 0) {
            val maxOffset: Double = findViewById<RelativeLayout>(R.id.detail_rl_banner).height * 0.75
            if (y <= 0) {
                findViewById<LinearLayout>(R.id.detail_ll_header).setBackgroundColor(Color.argb(0, 255, 255, 255))
                findViewById<CommonTabLayout>(R.id.tabLayout).visibility = View.GONE
            } else if (y >= maxOffset) {
                findViewById<CommonTabLayout>(R.id.tabLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.detail_ll_header).setBackgroundColor(Color.argb(255, 255, 255, 255))
            } else {
                findViewById<CommonTabLayout>(R.id.tabLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.detail_ll_header).setBackgroundColor(Color.argb((y / maxOffset * 255).toInt(), 255, 255, 255))
            }
        }
        updateNavImg(currentOffestY)
        isScrollViewTag = true


        // Sections are tested from the bottom up, so the deepest passed section wins; recom
        // triggers 200 px early and the others 100 px early. With a 160 px header and
        // ly_nearhouse.top = 5000, any scrollY above 4640 selects recom.
        when {
            findViewById<BorderScrollView>(R.id.bsv_detail)?.scrollY!! > (findViewById<LinearLayout>(R.id.ly_nearhouse).top - findViewById<LinearLayout>(
                R.id.detail_ll_header
            ).height - 200) -> refreshGuideTitle(tabKeyList.indexOf("recom"))
            findViewById<BorderScrollView>(R.id.bsv_detail)?.scrollY!! > (findViewById<LinearLayout>(R.id.surround_root).top - findViewById<LinearLayout>(
                R.id.detail_ll_header
            ).height - 100) -> refreshGuideTitle(tabKeyList.indexOf("surround"))
            findViewById<BorderScrollView>(R.id.bsv_detail)?.scrollY!! > (findViewById<LinearLayout>(R.id.remark_root).top - findViewById<LinearLayout>(
                R.id.detail_ll_header
            ).height - 100) -> refreshGuideTitle(tabKeyList.indexOf("remark"))
            else -> refreshGuideTitle(tabKeyList.indexOf("detail"))
        }
    }

    /**
     * Shadowed icons are shown over the banner and plain icons plus the title once y reaches 75%
     * of the banner height. When the banner has no height yet, maxOffset is 0, so any y > 0 takes
     * the plain branch.
     */
    private fun updateNavImg(y: Int) {
        val maxOffset: Double = findViewById<RelativeLayout>(R.id.detail_rl_banner).height * 0.75
        if (y <= 0) {
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.icon_back_shadow)
            if (isCollected) {
                findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.icon_collect_shadow)
            } else {
                findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.icon_uncollect_shadow)
            }
            findViewById<TextView>(R.id.toptitle).visibility = View.GONE
            findViewById<ImageView>(R.id.shared).setImageResource(R.drawable.icon_share_shadow)
        } else if (y >= maxOffset) {
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.icon_back_normal)
            if (isCollected) {
                findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.icon_collect_normal)
            } else {
                findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.icon_uncollect_normal)
            }
            findViewById<ImageView>(R.id.shared).setImageResource(R.drawable.icon_share_normal)
            findViewById<TextView>(R.id.toptitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toptitle).text = rentDetailBean?.headInfo
        } else {
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.icon_back_shadow)
            if (isCollected) {
                findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.icon_collect_shadow)
            } else {
                findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.icon_uncollect_shadow)
            }
            findViewById<ImageView>(R.id.shared).setImageResource(R.drawable.icon_share_shadow)

            findViewById<TextView>(R.id.toptitle).visibility = View.GONE
        }
    }

    /**
     * act "1" reports a collect and "2" a removal; type, position and device are fixed values.
     */
    private fun wareFavStat(act: String, postid: String) {
        val params = HashMap<String, String>()
        params["type"] = "1"
        params["post_id"] = postid
        params["position"] = "7"
        params["act"] = act
        params["device"] = "android"
        HttpHelper.postUrlCommon(this, "https://statis.rental.example/data/wareFavStat", params, object : CommonResultCallBack() {})
    }

    /**
     * A version of "old" forwards this intent's extras to RentHouseDetailActivity, finishes and
     * returns true. Any other version logs a screen-name event to Firebase, with "592" and "593"
     * in the class name replaced by "591", and returns false.
     */
    override fun checkVersionToOldDetailActivity(version: String?): Boolean {
        return if (version == "old") {
            ALog.v("jdoe", "商用：跳转到老的详情页了~~")
            val intent = Intent()
            intent.setClass(this, RentHouseDetailActivity::class.java)
            val intent2 = getIntent()
            val bundle: Bundle? = intent2.extras
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
            finish()
            true
        } else {
            ALog.v("jdoe", "租屋：不用跳转了~~")
            if ("" != RentDetailActivity::class.java.toString()) {
                val bundle = Bundle()
                bundle.putString(
                    "screen_name", javaClass.toString()
                        .replace("592", "591").replace("593", "591")
                )
                FirebaseAnalytics.getInstance(this@RentDetailActivity)
                    .logEvent("screenName", bundle)
            }
            false
        }
    }

    override fun createPresenter(): RentDetailPresenter {
        return RentDetailPresenter(this)
    }

    /**
     * Posts the visit with the device id, the access token and the resource extra; the reply is
     * only logged.
     */
    fun detailVisitSourceStat() {
        val map = HashMap<String, String>()
        map["device"] = "android"
        val sulrId: String = MobileUtil.getSoleId(this)
        map["mobile_id"] = sulrId
        map["type"] = "1"
        map["post_id"] = postId
        map["access_token"] = BaseApplication.getInstance().houseUserInfo.accessToken
        map["resource"] = "" + resource
        HttpHelper.postUrlCommon(
            this, "https://statis.rental.example/data/detailVisitSourceStat",
            map, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    ALog.e("====详情页统计" + resource + "===" + result)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        isCollected = presenter?.isCollect(postId) ?: false
        isRestartCollectTask = !isCollected
        // Cached position used as the start of the navigation link; both values are null when
        // nothing has been cached.
        mCurrentLat = ACache.get(this).getAsString("market_lat")
        mCurrentLng = ACache.get(this).getAsString("market_lng")
        presenter?.let { it ->
            befoFavTag = if (it.isCollect(postId)) 1 else 0


            it.requestDetailData(
                postId,
                {
                    rentDetailBean = it
                    initTabLayout()
                    DeviceGoodHouseWidget(this@RentDetailActivity).updateServiceWidget(it.preference)
                    DetailInfoWidget(
                        this@RentDetailActivity
                    ).updateInfoWidget(this@RentDetailActivity.postId, it, it.houseInfo, is_preferred)
                    DeviceServiceWidget(this@RentDetailActivity).updateServiceWidget(it.service)
                    RemarkDetailWidget(this@RentDetailActivity).updateRemarkWidget(it.remark, it.linkInfo)
                    FeeWidget(this@RentDetailActivity).updateFeeWidget(it.cost, it.information)
                    SurroundWidget(this@RentDetailActivity).updateServiceWidget(it.surround)
                    initBottom(it.linkInfo)
                    // The camera moves here only if onMapReady has already set mMap; otherwise
                    // onMapReady makes the move.
                    loadMap(it.surround.lat, it.surround.lng)
                    tabLayoutEnable = it.service.active == 1 && it.surround.active == 1
                    startTask()
                    sendStatisticsApi()
                    // The nearby list loads only when a nav entry titled "推薦" is active.
                    for (i in 0 until (rentDetailBean?.navData?.size ?: 0)) {
                        rentDetailBean?.let { bean ->
                            if (bean.navData!![i].title == "推薦") {
                                if (bean.navData!![i].active == 1) {
                                    setNearbyHouseData()
                                }

                            }
                        }
                    }
                },
                {
                    finish()
                }
            )
            it.requestPhotoListData(postId, InitDataPhotoListener(it, this))
        }
        detailVisitSourceStat()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rent_detail
    }

    var is_preferred: String = ""

    /**
     * Runs before initData: it resolves the ids, creates the behavior request and installs the
     * listeners. On API 23 and up the status bar gets dark icons and the layout extends behind it.
     */
    override fun initView() {
        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_banner_number).visibility = View.GONE
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
        startTime = System.currentTimeMillis()
        if (TextUtils.isEmpty(postId)) {
            postId = intent.getStringExtra(KEY_ID) ?: ""
        }
        // A kind extra of "" keeps -1, and one that is not a number, such as "abc", throws and
        // also ends as -1.
        if (mKind == -1) {
            var kind: String? = intent.getStringExtra(KEY_KIND) ?: ""
            try {
                if (kind != "") {
                    mKind = kind!!.toInt()
                }
            } catch (e: Exception) {
                mKind = -1
            }
        }
        is_preferred = intent.getStringExtra(KEY_ISPREFERRED) ?: ""
        listimageurl = (intent.getStringExtra("listimageurl") ?: "")
        picposition = intent.getIntExtra("picposition", 0)
        isListPage = intent.getBooleanExtra("isListPage", false)
        // The list thumbnail fills the transition image at once, or a no-photo placeholder when
        // there is no URL.
        if (listimageurl.isNotEmpty()) {
            GlideUtil.loadImage(this, listimageurl, findViewById<ImageView>(R.id.iv))
        } else {
            GlideUtil.loadLocalImage(this, R.drawable.bg_no_photo, findViewById<ImageView>(R.id.iv))
        }
        // From a list page, the content stays hidden during the 300 ms shared-element enter. It
        // appears when the animation ends, and the thumbnail layer is removed 400 ms later so the
        // banner is already drawn under it.
        if (isListPage) {
            findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_bg_all).visibility = View.GONE
            findViewById<XBanner>(R.id.xbanner).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            EasyTransition.enter(this, 300, DecelerateInterpolator(),
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<LinearLayout>(R.id.ly_bg_all).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                        findViewById<XBanner>(R.id.xbanner).visibility = View.VISIBLE
                        Handler().postDelayed({
                            findViewById<FrameLayout>(R.id.fy_image).visibility = View.GONE
                        }, 400)

                    }
                })
        } else {
            findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_bg_all).visibility = View.VISIBLE
            findViewById<XBanner>(R.id.xbanner).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fy_image).visibility = View.GONE
        }


        resource = intent.getIntExtra("resource", 0)
        behaviorRequest = BehaviorRequest(postId)
        mBrowseRecordDbHelper = RecordDbHelper(this, "browse_record")
        mHouseDbHelper = HouseDbHelper.getInstance(this)
        behaviorRequest!!.type = "1"

        // A fragment of another type or a getMapAsync failure lands in the catch, which offers the
        // map install dialog.
        try {
            val supportMapFragment: MySupportMapFragment? =
                supportFragmentManager.findFragmentById(R.id.map) as MySupportMapFragment?
            supportMapFragment?.getMapAsync(this)
        } catch (e: Exception) {
            MapUtil.showInstallMapDialog(this)
        }
        initListener()
    }

    /**
     * Banner start page; initView overwrites it with the "picposition" extra, which defaults to 0.
     */
    var picposition = 1
    var listimageurl: String = ""
    /**
     * Going back also sends the image and behavior reports through toBack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        toBack()
    }

    /**
     * Registers for RentDetailEvent; the isRegistered check avoids a second registration, and
     * onDestroy unregisters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Hides points of interest with a raw style and sets the map options. If the detail has
     * already loaded, the camera moves here; otherwise the success callback moves it.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap

        mMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_hide_poi_json))

        setUpMapIfNeeded()
        rentDetailBean?.let { loadMap(it.surround.lat, it.surround.lng) }
        ACache.get(this)
    }

    /**
     * Other screens post these events to flag actions taken there. They are delivered on the main
     * thread, "message" copies the event's own value, and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRentDetailEvent(event: RentDetailEvent) {
        when (event.type) {
            "line" -> {
                behaviorRequest?.friend = "1"
            }
            "phone" -> {
                behaviorRequest?.call = "1"
            }
            "share" -> {
                behaviorRequest?.share = "1"
            }
            "list_image" -> {
                behaviorRequest?.list_image = "1"
            }
            "message" -> {
                behaviorRequest?.message = event.message
            }
        }
    }

    /**
     * Redraws the nearby rows on each resume; their click handler stores a viewed flag in ACache
     * before leaving.
     */
    override fun onResume() {
        super.onResume()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()

        sendStatisticsApi()

    }

    /**
     * Clears the once-per-start guard; the behavior is sent here only when detail_active equals
     * "background".
     */
    override fun onStop() {
        super.onStop()
        isSendStatisticsAPI = false
        if (detail_active == "background") {
            sendNewPushBehavior()
        }
    }

    /**
     * Requests up to 10 nearby houses and needs status "1". More than five results show the first
     * five and a "more" button, which swaps in the full list: 8 results show 5, then 8. An empty
     * data array hides the section, and any other status leaves it unchanged.
     */
    fun setNearbyHouseData() {
        var house: House? = null
        mAdapter = RentNearbyHouseListAdapter(datas)
        findViewById<RecyclerView>(R.id.rv)?.adapter = mAdapter
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv)?.layoutManager = linearLayoutManager
        val params: HashMap<String, String> = HashMap()
        params["id"] = postId
        params["num"] = "10"
        HttpHelper.getUrlCommon(
            this, "https://www.rental.example/home/rent/nearby", params,
            object : CommonResultCallBack() {

                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val statusRet = JSONAnalyze.getJSONValue(jsonObject, "status")
                    if (statusRet.isNotEmpty() && statusRet == "1") {
                        val data = JSONAnalyze.getJSONArray(jsonObject, "data")
                        if (data.length() > 0) {
                            for (i in 0 until data.length()) {
                                house = House(0)
                                val jsonObject: JSONObject = data.getJSONObject(i)
                                house?.run {
                                    title = jsonObject.getString("title")
                                    priceUnit_price = jsonObject.getString("price")
                                    priceUnit_unit = jsonObject.getString("price_unit")
                                    photoSrc = jsonObject.getString("avatar")
                                    kindStr = jsonObject.getString("kind_str")
                                    kind = jsonObject.getString("kind")
                                    layoutStr = jsonObject.getString("room_str")
                                    area_str = jsonObject.getString("area") + "坪"
                                    hint = jsonObject.getString("hint")
                                    // The house code gets an "R" prefix; the click handler uses it
                                    // as the ACache key for the viewed flag.
                                    houseCode = "R" + jsonObject.getString("post_id")
                                    val otherJson: JSONObject = jsonObject.getJSONObject("other")
                                    other_icon = otherJson.getString("icon")
                                    other_desc = otherJson.getString("desc")
                                    socialHouse = jsonObject.getString("social_house")
                                    preferred = jsonObject.getString("preferred")
                                    isMvip = jsonObject.getString("is_mvip")
                                    // The address joins community and section with a space, then
                                    // adds a dash and the street.
                                    address = """${jsonObject.getString("community")} ${
                                        jsonObject.getString("section_name")
                                    } — ${jsonObject.getString("street_name")}"""
                                    val rentTagArray: JSONArray =
                                        jsonObject.getJSONArray("rent_tag")
                                    if (rentTagArray.length() > 0) {
                                        for (j in 0 until rentTagArray.length()) {
                                            val object1 =
                                                rentTagArray.optJSONObject(j)
                                            rentTag?.add(object1.getString("name"))
                                        }
                                    }
                                }
                                list1.add(house!!)
                            }
                            if (list1.size > 5) {
                                for (a in 0..4) {
                                    list2.add(list1[a])
                                }
                                findViewById<TextView>(R.id.tv_more_nearbyhouse).visibility =
                                    View.VISIBLE
                                mAdapter?.addData(list2)
                            } else {
                                findViewById<TextView>(R.id.tv_more_nearbyhouse).visibility =
                                    View.GONE
                                mAdapter?.addData(list1)
                            }
                        }else{
                            findViewById<LinearLayout>(R.id.ly_nearhouse)?.visibility =
                                View.GONE
                        }
                    }
                }
            })
        findViewById<TextView>(R.id.tv_more_nearbyhouse)?.setOnClickListener {
            findViewById<TextView>(R.id.tv_more_nearbyhouse).visibility =
                View.GONE
            mAdapter?.data?.clear()
            mAdapter?.addData(list1)
            NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "附近房屋", "查看更多")
        }
        mAdapter?.let { adapter ->
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    mAdapter?.let {
                        //查看过的房源设置标记
                        val item: House = adapter.data[position] as House
                        val mAcache = ACache.get(this@RentDetailActivity)
                        mAcache.put("" + item.houseCode, "1")
                        // 记录ga
                        NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋詳情頁", "附近房屋", "點擊查看物件")
                        val intent = Intent()
                        val kind: String? =
                            if (adapter != null && adapter.data != null) (adapter.data[position] as House).kind else null
                        // Kinds 1, 2, 3, 4, 8 and 24 reopen this activity; any other kind,
                        // including null, opens RentHouseDetailActivity.
                        if ("1" != kind && "2" != kind && "3" != kind && "4" != kind && "8" != kind && "24" != kind) {
                            intent.setClass(
                                this@RentDetailActivity,
                                RentHouseDetailActivity::class.java
                            )
                        } else {
                            intent.setClass(this@RentDetailActivity, RentDetailActivity::class.java)
                        }
                        val post_id: String = (adapter.data[position] as House).housePostId
                        intent.putExtra("post_id", post_id)
                        // 记录ga
                        NewGaUtils.doSendEvent(this@RentDetailActivity, "新版租屋列表頁", "推薦物件", "查看物件詳情")
                        // resource 22 reaches the opened page, where initView reads it as the
                        // visit source for detailVisitSourceStat.
                        val b = Bundle()
                        b.putString("detail_from", "list")
                        b.putString("preferred", (adapter.data[position] as House).preferred)
                        b.putInt("position", position)
                        b.putBoolean("is_community", true)
                        b.putInt("resource", 22)
                        b.putString("type", "rent")
                        b.putString("title", (adapter.data[position] as House).title)
                        b.putSerializable("house", (adapter.data[position] as House))
                        intent.putExtras(b)
                        startActivity(intent)
                    }
                }
            })
        }
    }

    /**
     * Keys shared by route injection and by the intent extras that initView falls back to.
     */
    companion object {
        const val KEY_ID = "post_id"
        const val KEY_ISPREFERRED = "preferred"
        const val KEY_KIND = "kind"
    }
}
