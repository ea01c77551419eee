/*
 * Shows the detail screen of one new-housing project, its section widgets, a top toolbar that
 * fades in, and a tab strip that follows the scroll. initData reads the intent extras and asks the
 * presenter for the detail. showDetail stores the detail, requests contacts, dynamics and map
 * data, and builds the sections, tabs, location lookup and top-bar clicks. showContacts,
 * showDynamic and showSurrounding fill widgets as their data arrives, and showContacts uses the
 * detail and baseInfoWidget with !!, so it expects showDetail to have run first. EventBus events
 * fill a shared BehaviorRequest, which is sent with browse time and favourite change from onStop
 * or onDestroy.
 */
package com.lanvavio.android.newhouse.plus.detail

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusDynamicBean
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetailMap
import com.lanvavio.android.newhouse.plus.detail.entity.NewHousePlusDetailTabItem
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.detail.mvp.INewHousePlusDetailView
import com.lanvavio.android.newhouse.plus.detail.mvp.NewHousePlusDetailPresenter
import com.lanvavio.android.newhouse.plus.detail.ui.adapter.NewHouseDetailPlusDynamicAdapter
import com.lanvavio.android.newhouse.plus.detail.ui.adapter.NewHouseDetailPlusTabAdapter
import com.lanvavio.android.newhouse.plus.detail.ui.widget.BaseInfoWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.BottomCallPhoneWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.BrandWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.CommunityWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.DynamicWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.FeatureWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.NetPriceWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.PatternWidget
import com.lanvavio.android.newhouse.plus.detail.ui.widget.SurroundingWidget
import com.lanvavio.android.newhouse.plus.more.NewHouseDetailPlusMoreActivity
import com.lanvavio.android.newhouse.plus.pattern.NewHousePlusPatternActivity
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.plus.widget.ScrollWaitView
import com.lanvavio.android.newhouse.request.ApiRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity
import com.lanvavio.android.newhouse.view.NewHouseListActivity
import com.lanvavio.android.rent.detail.BehaviorRequest
import com.lanvavio.lib_base.click
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.ScreenSize
import com.android.view.BorderScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/newhouse/housingdetailplus")
class NewHouseDetailPlusActivity : BaseMvpActivity<INewHousePlusDetailView, NewHousePlusDetailPresenter>(),
    INewHousePlusDetailView {

    /**
     * The house id is the key for favourites, presenter requests, statistics and event matching.
     * initData removes every "H" from it, so "H12345" becomes "12345".
     */
    @JvmField
    @Autowired(name = HOUSE_ID)
    var post_id = ""

    /**
     * Set from the "where_from" extra in initData. The value "clue_ad" turns on the extra ad
     * counts sent on collect, share and the automatic dial.
     */
    @JvmField
    @Autowired(name = "from")
    var where_from = ""

    /**
     * Passed only to DataPushUtil.launcherDataPush in showDetail, together with
     * act_device_category.
     */
    @JvmField
    @Autowired(name = "act_device_type")
    var act_device_type = ""

    @JvmField
    @Autowired(name = "act_device_category")
    var act_device_category = ""

    /**
     * Holds the "backUrl" extra. When it equals "backUrl", onBackPressed opens the house list
     * instead of going back normally.
     */
    private var feedback = ""
    /**
     * When this is "applink_detail", onBackPressed opens the house list with a fixed channel and
     * type.
     */
    private var detail_from = ""
    /**
     * Passed on to every phone-call path and to the pattern and "more" screens.
     */
    private var ga_ad_tel = ""
    /**
     * When this is "1", showContacts starts a phone call as soon as the contacts arrive.
     */
    private var show_tel = ""
    /**
     * Read from the "from" extra. The value "splash" makes back open MainActivity.
     */
    private var widgetFromWhere = ""

    /**
     * Built in the same order as titles, with one tab item per title.
     */
    private val tabs: ArrayList<NewHousePlusDetailTabItem> = arrayListOf()
    /**
     * The adapter for the horizontal tab strip. Its item click scrolls the page, and updateHeader
     * moves its selection as the page scrolls.
     */
    private var newHouseDetailPlusTabAdapter = NewHouseDetailPlusTabAdapter(R.layout.item_newhouse_detail_plus_tab)

    /**
     * Started in initLocation and stopped after the first fix or in onDestroy.
     */
    private var locationUtil: LocationUtil? = null
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0

    /**
     * baseInfoWidget is created in initTabAndRecyclerView. setScroll and showContacts dereference
     * it with !!, so both must run after it exists.
     */
    var baseInfoWidget: BaseInfoWidget? = null
    var surroundingWidget: SurroundingWidget? = null
    /**
     * Created in initView. Its label is shared by every caller: the base-info and pattern
     * callbacks overwrite it before dialing, and nothing shown resets it, so later calls keep the
     * last label that was set.
     */
    var bottomCallPhoneWidget: BottomCallPhoneWidget? = null
    private var dynamicWidget: DynamicWidget? = null
    private var patternWidget: PatternWidget? = null
    private var netPriceWidget: NetPriceWidget? = null

    /**
     * Set at the start of showDetail. While it is null, collect only shows the failure toast and
     * onResume sends no ad count.
     */
    private var mNewHousePlusDetail: NewHousePlusDetail? = null
    /**
     * Set in showContacts, together with house. The phone callbacks from base info and pattern do
     * nothing until both are non-null.
     */
    private var mNewHouseDetailPlusContacts: NewHouseDetailPlusContacts? = null
    private var house: House? = null

    /**
     * Chooses the filled or outline favourite icon in updateFavState, in updateToolBar and on a
     * click of the first tab.
     */
    private var isFav = false

    /**
     * Tab position i must match child i of srcollViewLayout. initTabAndRecyclerView keeps this by
     * skipping a title exactly when it removes that section's layout.
     */
    private val titles: ArrayList<String> = arrayListOf()

    /**
     * The vertical drag distance of the current gesture in px, measured from downY. A negative
     * value means an upward drag.
     */
    private var dy = 0f

    /**
     * Favourite state as 0 or 1: befoFavTag when the screen opened and afterFavTag when behaviour
     * is sent. sendNewPushBehavior compares the two to encode the change.
     */
    private var befoFavTag = 0
    private var afterFavTag = 0
    /**
     * The start of browse time. onResume resets it when detail_active is "background".
     */
    var startTime: Long = 0

    /**
     * The minimum drag distance in px, 75dp, needed to switch between the media area and the
     * content.
     */
    private var switchOffset = 0

    private var behaviorRequest: BehaviorRequest? = null

    companion object {
        const val HOUSE_ID = "post_id"
    }


    //站頂收藏按鈕
    private fun collect() {
        // presenter.onClickCollect returns 1 when the house was added, 0 when it was removed, -1
        // on failure and -2 at the limit. Any other value, or a null presenter, shows no toast.
        // The icon is refreshed in every case.
        if (mNewHousePlusDetail != null) {
            when (presenter?.onClickCollect(post_id, mNewHousePlusDetail!!)) {
                1 -> {
                    DataPushUtil.click(this, "頂部導航", "收藏")
                    isFav = true
                    // Logged-in users get a plain toast and, for clue_ad visits, an ad count.
                    // Guests get a two-line toast and no count.
                    if (BaseApplication.getInstance().isHouseUserLogin()) {
                        ToastUtil.showBaseToast(this, "收藏成功!")
                        if ("clue_ad" == where_from && post_id.isNotEmpty()) {
                            NewHouseCountUtil.sendBateAdCount(this, post_id, "collect")
                        }
                    } else {
                        ToastUtil.showBaseToast(this, "收藏成功!", "(登錄后可永久收藏)", -0x666667)
                    }
                }
                0 -> {
                    DataPushUtil.click(this, "頂部導航", "取消收藏")
                    isFav = false
                    ToastUtil.showBaseToast(this, "取消收藏!")
                }
                -1 -> ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
                -2 -> ToastUtil.showBaseToast(this, "收藏上限，請先取消物件后再進行收藏!")
            }
        } else {
            ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
        }
        updateFavState()
    }

    //【站頂點擊邏輯】start
    private fun initClick() {
        // All four buttons are wired here from showDetail, so they do nothing before the detail
        // arrives. Both back buttons go through onBackPressed, which first closes an expanded
        // dynamic sheet.
        val ibDetailBack = findViewById<ImageButton>(R.id.ib_detail_back)
        ibDetailBack.click {
            DataPushUtil.click(this, "頂部導航", "返回")
            onBackPressed()
        }
        val dynamicBack = findViewById<ImageButton>(R.id.dynamicBack)
        dynamicBack.click { onBackPressed() }
        val ibDetailCollect = findViewById<ImageButton>(R.id.ib_detail_collect)
        ibDetailCollect.click { collect() }
        val ibDetailShare = findViewById<ImageButton>(R.id.ib_detail_share)
        ibDetailShare.click { showShareDialog() }
    }

    /**
     * Only the first successful fix is used: it is handed to the surrounding widget, then updates
     * stop. A failure is ignored, so the surrounding section gets no location.
     */
    private fun initLocation() {
        locationUtil = LocationUtil(this)
        locationUtil?.startLocationUpdatesWithoutGpsPermission()
        locationUtil?.setOnGoogleLocationListener(object : LocationUtil.OnLocationListener {
            override fun onSuccess(location: Location) {
                latitude = location.latitude
                longitude = location.longitude
                surroundingWidget?.setLocation(latitude, longitude)
                locationUtil?.stopLocationUpdates()
            }

            override fun onFail() {}
        })
    }

    /**
     * Builds the section titles, removes the layouts of empty sections, and then creates every
     * section widget from the detail. titles is only ever appended to, so this must run once per
     * screen. For example, with an empty content_title and no community_id, the tabs are the six
     * fixed or brand titles, and featureLayout and netPriceLayout are removed so each tab index
     * still matches its section.
     */
    private fun initTabAndRecyclerView(data: NewHousePlusDetail) {
        titles.add("基礎資訊")
        val content_title = data.report.content_title
        if (content_title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.srcollViewLayout).removeView(findViewById(R.id.featureLayout))
        } else {
            titles.add("特色")
        }
        titles.add("格局")
        titles.add("動態")
        val intro = data.brand_intro.intro
        if (intro.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.srcollViewLayout).removeView(findViewById(R.id.brandLayout))
        } else {
            titles.add("品牌")
        }
        titles.add("社區")
        val community_id = data.market?.community_id ?: ""
        if (community_id.isEmpty()) {
            findViewById<LinearLayout>(R.id.srcollViewLayout).removeView(findViewById(R.id.netPriceLayout))
        } else {
            titles.add("實價")
        }
        titles.add("周邊")
        // The first tab starts selected, and only the brand tab gets the third flag set.
        for (i in titles.indices) {
            if (i == 0) {
                tabs.add(NewHousePlusDetailTabItem(titles[i], true, false))
            } else if (titles[i] == "品牌") {
                tabs.add(NewHousePlusDetailTabItem(titles[i], false, true))
            } else {
                tabs.add(NewHousePlusDetailTabItem(titles[i], false, false))
            }
        }
        findViewById<RecyclerView>(R.id.tab).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        newHouseDetailPlusTabAdapter.setList(tabs)
        findViewById<RecyclerView>(R.id.tab).adapter = newHouseDetailPlusTabAdapter
        // A tab click selects only that tab and scrolls so the section top sits just under the
        // toolbar. The toolbar height is the top view plus toolLayout plus 38dp. For example, a
        // section top of 1200px with a 300px toolbar scrolls to 900. Tab 0 also resets the toolbar
        // to its transparent state with white icons and hides the tab strip.
        newHouseDetailPlusTabAdapter.onItemClick = { position ->
            DataPushUtil.click(this, "目錄", titles[position])
            for (i in 0 until newHouseDetailPlusTabAdapter.data.size) {
                newHouseDetailPlusTabAdapter.data[i].selected = i == position
            }
            if (position == 0) {
                //基礎資訊
                findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
                findViewById<ImageButton>(R.id.ib_detail_back).setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white)
                findViewById<ImageButton>(R.id.ib_detail_collect).setImageResource(if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_border_white)
                findViewById<ImageButton>(R.id.ib_detail_share).setImageResource(R.drawable.ic_share_white)
                findViewById<TextView>(R.id.toolbarTitle).setTextColor(resources.getColor(com.lanvavio.im.R.color.transparent))
                findViewById<RecyclerView>(R.id.tab).visibility = View.GONE
                findViewById<LinearLayout>(R.id.toolbar).alpha = 1f
                findViewById<RecyclerView>(R.id.tab).alpha = 0f
            }
            val toolbarHeight = findViewById<View>(R.id.view_top).height + findViewById<RelativeLayout>(R.id.toolLayout).height + ScreenSize.dipToPx(this, 38f)
            val childAt = findViewById<LinearLayout>(R.id.srcollViewLayout).getChildAt(position)
            if (childAt != null) {
                if (position == 0 && isNeedSwitch) {
                    findViewById<ScrollWaitView>(R.id.bsv_detail).smoothScrollTo(0, childAt.top - toolbarHeight)
                }
                findViewById<ScrollWaitView>(R.id.bsv_detail).smoothScrollTo(0, childAt.top - toolbarHeight)
            }
            newHouseDetailPlusTabAdapter.notifyDataSetChanged()
        }

        //基礎資訊點擊事件
        baseInfoWidget = BaseInfoWidget(this, findViewById(R.id.baseInfoLayout))
        // The base-info phone callback dials with its own fixed label, but only once contacts and
        // house exist.
        baseInfoWidget?.setData(data, post_id)
        baseInfoWidget?.showCallPhoneDialog = {
            if (mNewHouseDetailPlusContacts != null && house != null) {
                bottomCallPhoneWidget?.label = "活動優惠-詢優惠"
                bottomCallPhoneWidget?.doPhone(mNewHouseDetailPlusContacts!!, house!!, ga_ad_tel)
            }
        }

        //特色
        if (!data.report.content_title.isNullOrEmpty()) {
            // The feature widget is built only under the same condition that kept its layout and
            // title.
            FeatureWidget(this, findViewById(R.id.featureLayout)).initFeature(data.report)
        }

        //格局資訊
        patternWidget = PatternWidget(this, findViewById(R.id.patternLayout))
        // The pattern widget supplies its own label, which is stored on the shared phone widget
        // before dialing.
        patternWidget?.showCallPhoneDialog = { label: String ->
            if (mNewHouseDetailPlusContacts != null && house != null) {
                bottomCallPhoneWidget?.label = label
                bottomCallPhoneWidget?.doPhone(mNewHouseDetailPlusContacts!!, house!!, ga_ad_tel)
            }
        }
        // Opens the pattern screen with the detail, contacts, list and position. It also passes
        // the clicked view's on-screen left and top, which getLocationOnScreen writes into point,
        // and its size. overridePendingTransition(0, 0) turns off the default transition.
        patternWidget?.onPatternItemIconClick = { position, view, list ->
            val intent = Intent(this, NewHousePlusPatternActivity::class.java)
            val bundle = Bundle()
            bundle.putString("where_from", where_from)
            bundle.putString("ga_ad_tel", ga_ad_tel)
            bundle.putString("post_id", post_id)
            bundle.putInt("position", position)
            intent.putExtras(bundle)
            intent.putExtra("contacts", mNewHouseDetailPlusContacts)
            intent.putExtra("detail", mNewHousePlusDetail)
            intent.putParcelableArrayListExtra("list", list)
            //【開啟格局圖頁需要帶位置資訊】start
            val point = intArrayOf(1, 2)
            view.getLocationOnScreen(point) //獲取點擊的圖片在屏幕上的座標
            intent.putExtra("left", point[0])
            intent.putExtra("top", point[1])
            intent.putExtra("width", view.width)
            intent.putExtra("height", view.height)
            //【開啟格局圖頁需要帶位置資訊】end
            startActivity(intent)
            overridePendingTransition(0, 0)
        }

        //【動態】start
        dynamicWidget = DynamicWidget(
            this,
            findViewById(R.id.dynamicLayout),
            findViewById(R.id.ll_detail_market_card),
            findViewById(R.id.recentLayout)
        )
        // The dynamic section gets the detail now. Its call card and phone wiring come later in
        // showContacts.
        dynamicWidget?.initDynamic(data)
        // The full dynamic list lives in a bottom sheet. "View all" makes the card visible and
        // expands the sheet, and onBackPressed hides it.
        val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.layout_newhouse_plus_dynamic))
        dynamicWidget?.onAllDynamicClick = {
            findViewById<View>(R.id.card).visibility = View.VISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // With skipCollapsed set, hiding goes straight from expanded to hidden.
        bottomSheetBehavior.skipCollapsed = true
        //【動態】end
        if (!data.brand_intro.intro.isNullOrEmpty()) {
            // The brand widget is built only when its layout and tab were kept above.
            val brandLayout = BrandWidget(this, findViewById(R.id.brandLayout))
            brandLayout.initBrand(data, post_id, where_from)
        }
        //區域價格
        val communityWidget = CommunityWidget(this, findViewById(R.id.communityLayout))
        communityWidget.setData(data)
        communityWidget.onMoreClick = {
            val intent = Intent(this, NewHouseDetailPlusMoreActivity::class.java)
            val bundle = Bundle()
            bundle.putString("where_from", where_from)
            bundle.putString("post_id", post_id)
            bundle.putString("ga_ad_tel", ga_ad_tel)
            intent.putExtra("contacts", mNewHouseDetailPlusContacts)
            intent.putExtra("detail", mNewHousePlusDetail)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        //實價
        if (!(data.market?.community_id ?: "").isEmpty()) {
            // The net-price widget exists only when a community id kept its layout. If the
            // presenter cannot convert the detail to a House, its data is never set.
            netPriceWidget = NetPriceWidget(this, findViewById(R.id.netPriceLayout))
            val house = presenter?.covertNewHouseDetailPlusToHouse(post_id, mNewHousePlusDetail!!)
            if (house != null) {
                netPriceWidget?.setData(data, where_from, house, mLiftcycle)
            }
        }
        // This must run last, because setScroll reads the video and carousel flags after
        // baseInfoWidget.setData.
        setScroll()
    }

    /**
     * Sets the scroll behaviour. When base info has video or a carousel, isNeedSwitch turns on,
     * bsv_detail stops flinging and intercepts touches, and a drag on the outer scroll switches
     * between the media area and the content. Without media, the page just scrolls, and each
     * scroll change calls updateHeader.
     */
    private fun setScroll() {
        // Fixed positions converted to px: the starting position is 363dp, the switch height is
        // 505dp and the drag threshold is 75dp.
        val initialPosY = ScreenSize.dipToPx(this, 363f)
        val switchHeight = ScreenSize.dipToPx(this, 505f)
        switchOffset = ScreenSize.dipToPx(this, 75f)
        isNeedSwitch = with(baseInfoWidget!!) {
            hasVideo || hasCarousel
        }
        findViewById<ScrollWaitView>(R.id.bsv_detail).isFling = !isNeedSwitch
        isCurVideo = isNeedSwitch
        findViewById<ScrollWaitView>(R.id.bsv_detail).isNeedIntercept = isNeedSwitch
        findViewById<BorderScrollView>(R.id.scroll).setOnScrollStatusListener(object : BorderScrollView.OnScrollStatusListener {
            override fun onScrolling() {}
            override fun onScrollStop() {}
        })
        findViewById<ScrollWaitView>(R.id.bsv_detail).setOnScrollChanged(object : ScrollWaitView.OnScrollChanged {
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                updateHeader()
            }
        })
        if (isNeedSwitch) {
            // 505dp is the switch height and 363dp the starting position passed to
            // ScrollOutOfBoundsListener. It also listens for bsv_detail hitting its bounds.
            val switchValue = ScrollOutOfBoundsListener(this, switchHeight, initialPosY)
            // The gesture is judged only on ACTION_UP. At 3x density the 75dp threshold is 225px.
            // An upward drag of 300px gives dy -300, so the view switches up and interception
            // stops. A downward drag of 300px switches down and interception resumes. A 100px drag
            // in either direction does nothing. Returning true consumes every touch event.
            findViewById<BorderScrollView>(R.id.scroll).setOnTouchListener { v: View?, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A new touch re-arms the switch, which an upward switch disarms on
                        // ACTION_UP.
                        isonOutOfBoundsTags = true
                        downY = event.y
                        dy = 0f
                    }
                    MotionEvent.ACTION_MOVE -> {
                        dy = event.y - downY
                        isonOutOfBoundsTags = true
                    }
                    MotionEvent.ACTION_UP -> {
                        dy = event.y - downY
                        if (isonOutOfBoundsTags) {
                            if (-dy >= switchOffset) {
                                switchValue.moveUpSwitch(dy.toInt())
                                isonOutOfBoundsTags = false
                                findViewById<ScrollWaitView>(R.id.bsv_detail).isNeedIntercept = false
                            } else if (dy >= switchOffset) {
                                switchValue.moveDownSwitch(dy.toInt())
                                findViewById<ScrollWaitView>(R.id.bsv_detail).isNeedIntercept = true
                            }
                        }
                    }
                }
                true
            }
            // The same ScrollOutOfBoundsListener also receives bsv_detail's out-of-bounds
            // callbacks, so touches and scroll edges drive one switch object.
            findViewById<ScrollWaitView>(R.id.bsv_detail).setOnOutOfBoundsListener(switchValue)
        }
    }

    /**
     * Stays true until setScroll computes it from baseInfoWidget.
     */
    private var isNeedSwitch = true
    var isCurVideo = true
    private var isonOutOfBoundsTags = true
    private var downY = 0f

    //【站頂分享按鈕】
    private fun showShareDialog() {
        // Does nothing until the detail has meta. Opening the dialog already counts as a share:
        // the clue_ad count, the share statistics request with hid and the share flag in
        // behaviorRequest are all recorded before a channel is picked. The chosen channel is
        // logged separately in the listener.
        mNewHousePlusDetail?.meta?.let { meta ->
            val shareDialog = ShareDialog(
                this,
                "新建案plus",
                meta.og_description,
                meta.og_url,
                meta.og_title,
                meta.og_photo
            )
            shareDialog.showDialog()
            if ("clue_ad" == where_from && post_id.isNotEmpty()) {
                NewHouseCountUtil.sendBateAdCount(
                    this,
                    post_id,
                    "share"
                )
            }
            val map: MutableMap<String, String> = HashMap()
            map["hid"] = post_id
            val request = ApiRequest(this, Urls.URL_NEW_HOUSE_SHARE_STATISTICS, map)
            request.execute()
            //分享
            DataPushUtil.click(this, "頂部導航", "分享")
            shareDialog.onShareClickListener = object : ShareDialog.OnShareClickListener {
                override fun onShareClick(shareType: String?) {
                    when (shareType) {
                        "other" -> DataPushUtil.click(this@NewHouseDetailPlusActivity, "頂部導航", "分享鏈接")
                        "fb" -> DataPushUtil.click(this@NewHouseDetailPlusActivity, "頂部導航", "分享FB")
                        "line" -> DataPushUtil.click(this@NewHouseDetailPlusActivity, "頂部導航", "分享LINE")
                        "cancel" -> DataPushUtil.click(this@NewHouseDetailPlusActivity, "頂部導航", "取消分享")
                    }
                }
            }
            // 新增分享行為
            behaviorRequest?.share = 1.toString()
        }
    }

    /**
     * Matches the toolbar state: orange when the house is a favourite, a dark outline when the tab
     * strip is visible (white toolbar), and a white outline otherwise.
     */
    private fun updateFavState() {
        findViewById<ImageButton>(R.id.ib_detail_collect).setImageResource(
            if (isFav) {
                R.drawable.ic_favorite_ff8000
            } else if (findViewById<RecyclerView>(R.id.tab).visibility == View.VISIBLE) {
                R.drawable.ic_favorite_borde_222222
            } else {
                R.drawable.ic_favorite_border_white
            }
        )
    }

    /**
     * Finds the current section by scanning children from last to first and taking the first one
     * whose top minus the toolbar height is at or above scrollY. For example, with tops 0, 800 and
     * 1600, a toolbar height of 300 and scrollY 600, child 2 gives 1300, which is too far, and
     * child 1 gives 500, so index 1 is selected. If nothing matches, index 0 is used.
     */
    private fun updateHeader() {
        val toolbarHeight = findViewById<View>(R.id.view_top).height + findViewById<RelativeLayout>(R.id.toolLayout).height + ScreenSize.dipToPx(this, 38f)
        var indexItem = 0
        if (findViewById<LinearLayout>(R.id.srcollViewLayout).childCount > 0) {
            for (i in findViewById<LinearLayout>(R.id.srcollViewLayout).childCount - 1 downTo 0) {
                val child = findViewById<LinearLayout>(R.id.srcollViewLayout).getChildAt(i)
                val top = child.top
                if (findViewById<ScrollWaitView>(R.id.bsv_detail).scrollY >= top - toolbarHeight) {
                    //看到child顶部了
                    indexItem = i
                    break
                }
            }
            findViewById<RecyclerView>(R.id.tab).smoothScrollToPosition(indexItem)
            newHouseDetailPlusTabAdapter.select(indexItem)
            // The toolbar fade is recalculated only inside the first section. In media-switch
            // mode, it starts only after scrollY passes switchOffset.
            if (indexItem == 0) {
                if (isNeedSwitch) {
                    if (findViewById<ScrollWaitView>(R.id.bsv_detail).scrollY > switchOffset) {
                        updateToolBar(toolbarHeight)
                    }
                } else {
                    updateToolBar(toolbarHeight)
                }
            }
            //動態
            dynamicWidget?.scroll()
            //實價
            netPriceWidget?.scroll()
        }
    }

    private var isResume = false
    /**
     * Fades the toolbar from transparent with white icons to white with dark icons and shows the
     * tab strip. A height of 0 means the views are not measured yet, so the method returns before
     * dividing by it.
     */
    private fun updateToolBar(height: Int) {
        if (height == 0) return
        if (findViewById<ScrollWaitView>(R.id.bsv_detail).scrollY >= height) {
            val out = ScreenSize.dipToPx(this, 25f)
            // The alpha is (scrollY - height + 25dp) / height. For example, with height 300, 25dp
            // = 75px and scrollY 300, the alpha is 75 / 300 = 0.25, so the toolbar is partly
            // visible. From scrollY 526 on, the alpha is above 1 and the toolbar is fully white.
            val alPha = (findViewById<ScrollWaitView>(R.id.bsv_detail).scrollY - height + out).toFloat() / height
            if (alPha > 1) {
                findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                findViewById<ImageButton>(R.id.ib_detail_back).setImageResource(R.drawable.ic_back_222222)
                findViewById<ImageButton>(R.id.ib_detail_collect).setImageResource(if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_borde_222222)
                findViewById<ImageButton>(R.id.ib_detail_share).setImageResource(R.drawable.ic_share_222222)
                findViewById<TextView>(R.id.toolbarTitle).setTextColor(resources.getColor(com.lanvavio.log.R.color.color_333333))
                findViewById<RecyclerView>(R.id.tab).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbar).alpha = 1f
                findViewById<RecyclerView>(R.id.tab).alpha = 1f
            } else if (alPha == 0f) {
                findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
                findViewById<ImageButton>(R.id.ib_detail_back).setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white)
                findViewById<ImageButton>(R.id.ib_detail_collect).setImageResource(if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_border_white)
                findViewById<ImageButton>(R.id.ib_detail_share).setImageResource(R.drawable.ic_share_white)
                findViewById<TextView>(R.id.toolbarTitle).setTextColor(resources.getColor(com.lanvavio.im.R.color.transparent))
                findViewById<RecyclerView>(R.id.tab).visibility = View.GONE
                findViewById<LinearLayout>(R.id.toolbar).alpha = 1f
                findViewById<RecyclerView>(R.id.tab).alpha = 0f
            } else {
                findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                findViewById<ImageButton>(R.id.ib_detail_back).setImageResource(R.drawable.ic_back_222222)
                findViewById<ImageButton>(R.id.ib_detail_collect).setImageResource(if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_borde_222222)
                findViewById<ImageButton>(R.id.ib_detail_share).setImageResource(R.drawable.ic_share_222222)
                findViewById<TextView>(R.id.toolbarTitle).setTextColor(resources.getColor(com.lanvavio.log.R.color.color_333333))
                findViewById<RecyclerView>(R.id.tab).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbar).alpha = alPha
                findViewById<RecyclerView>(R.id.tab).alpha = alPha
            }
        } else {
            findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
            findViewById<ImageButton>(R.id.ib_detail_back).setImageResource(com.lanvavio.im.R.drawable.ic_arrow_back_white)
            findViewById<ImageButton>(R.id.ib_detail_collect).setImageResource(if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_border_white)
            findViewById<ImageButton>(R.id.ib_detail_share).setImageResource(R.drawable.ic_share_white)
            findViewById<TextView>(R.id.toolbarTitle).setTextColor(resources.getColor(com.lanvavio.im.R.color.transparent))
            findViewById<RecyclerView>(R.id.tab).visibility = View.GONE
            findViewById<LinearLayout>(R.id.toolbar).alpha = 1f
            findViewById<RecyclerView>(R.id.tab).alpha = 0f
        }
    }
    //【站頂點擊邏輯】end

    override fun createPresenter(): NewHousePlusDetailPresenter {
        // Passes this activity to the presenter as its view.
        return NewHousePlusDetailPresenter(this)
    }

    /**
     * Each extra falls back to "" when its key is missing. befoFavTag is captured from the stored
     * favourite state before any change. behaviorRequest is created even when the extras are
     * missing, with the id left as "". The lambda passed to getDetailType closes the screen when
     * the presenter calls it.
     */
    override fun initData() {
        intent?.also {
            it.extras?.also {
                where_from = if (it.containsKey("where_from")) it.getString("where_from").toString() else ""
                feedback = if (it.containsKey("backUrl")) it.getString("backUrl").toString() else ""
                detail_from = if (it.containsKey("detail_from")) it.getString("detail_from").toString() else ""
                ga_ad_tel = if (it.containsKey("ga_ad_tel")) it.getString("ga_ad_tel").toString() else ""
                show_tel = if (it.containsKey("show_tel")) it.getString("show_tel").toString() else ""
                widgetFromWhere = if (it.containsKey("from")) it.getString("from").toString() else ""
                act_device_type = if (it.containsKey("act_device_type")) it.getString("act_device_type").toString() else ""
                act_device_category = if (it.containsKey("act_device_category")) it.getString("act_device_category").toString() else ""
                post_id = (if (it.containsKey(HOUSE_ID)) it.getString(HOUSE_ID).toString() else "").replace("H", "")
                Log.d("initData", post_id)
                befoFavTag = if (presenter!!.isCollect(post_id)) {
                    1
                } else {
                    0
                }
            }
        }

        // Starts with type "1". sendNewPushBehavior overwrites it with "8" when the request is
        // sent.
        behaviorRequest = BehaviorRequest(post_id)
        behaviorRequest?.type = 1.toString()

        //從 MVP api 取得資料後初始化畫面
        presenter?.getDetailType(post_id) { finish() }

        // A null presenter counts as not a favourite.
        isFav = presenter?.isCollect(post_id) ?: false
        updateFavState()
    }

    /**
     * Registers with EventBus only once and starts the browse timer. It also creates the phone and
     * surrounding widgets here, so their calls in showContacts, showSurrounding and the location
     * callback find them.
     */
    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        startTime = System.currentTimeMillis()
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        //【底部電話widget】
        bottomCallPhoneWidget = BottomCallPhoneWidget(this, findViewById(R.id.bottomLayout))
        bottomCallPhoneWidget?.label = "詳情頁-底部諮詢案場"
        //【周邊的widget】
        surroundingWidget = SurroundingWidget(this, findViewById(R.id.surroundingLayout))
    }

    /**
     * If the dynamic sheet is expanded, back only hides it and stops there. Otherwise both widgets
     * are told about back first. The origin flags are checked in the order backUrl, applink, then
     * splash, and each opens a screen and finishes; the default back runs only when none matches.
     */
    override fun onBackPressed() {
        val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.layout_newhouse_plus_dynamic))
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }
        bottomCallPhoneWidget?.onBackPressed()
        dynamicWidget?.onBackPressed()
        if (feedback == "backUrl") {
            val intent = Intent(this, NewHouseListActivity::class.java)
            intent.putExtra("from", "from_push")
            startActivity(intent)
            finish()
        } else if (detail_from == "applink_detail") {
            val intent = Intent(this, NewHouseListActivity::class.java)
            intent.putExtra("channelId", "8")
            intent.putExtra("type", "housing")
            intent.putExtra("from", "applink_detail")
            startActivity(intent)
            finish()
        } else if (widgetFromWhere == "splash") {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else super.onBackPressed()
    }

    /**
     * Behaviour is sent here, after super.onDestroy. With detail_active set to "background",
     * onStop has already sent it once.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        sendNewPushBehavior()
        bottomCallPhoneWidget?.onDestroy()
        dynamicWidget?.onDestroy()
        locationUtil?.stopLocationUpdates()
    }

    /**
     * Runs on the main thread. Most event types only set a flag to "1" in behaviorRequest, and
     * "message" copies the event's message instead. The "share" event also repeats the clue_ad
     * count and the statistics request done in showShareDialog. Favourite events change the icon
     * only when their message equals this post_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewHousePlusEvent(event: NewHousePlusEvent) {
        Log.d("onNewHousePlusEvent", event.type)
        when (event.type) {
            "share" -> {
                behaviorRequest?.share = 1.toString()
                if ("clue_ad" == where_from && post_id.isNotEmpty()) {
                    NewHouseCountUtil.sendBateAdCount(
                        this, post_id,
                        "share"
                    )
                }
                val map: MutableMap<String, String> = HashMap()
                map["hid"] = post_id
                val request = ApiRequest(this, Urls.URL_NEW_HOUSE_SHARE_STATISTICS, map)
                request.execute()
            }
            "image" -> behaviorRequest?.image = 1.toString()
            "message" -> behaviorRequest?.message = event.message
            "address" -> behaviorRequest?.address = 1.toString()
            "line" -> behaviorRequest?.friend = 1.toString()
            "call" -> behaviorRequest?.call = 1.toString()
            "fav" -> if (event.message == post_id) {
                isFav = true
                updateFavState()
            }
            "cancelFav" -> if (event.message == post_id) {
                isFav = false
                updateFavState()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        bottomCallPhoneWidget?.onResume()
        dynamicWidget?.onResume()
        // When detail_active is "background", browse time restarts on each return to the screen.
        if ("background" == detail_active) {
            startTime = System.currentTimeMillis()
        }
        // An ad show count is sent on each resume once the detail has a non-empty region id.
        if (mNewHousePlusDetail != null) {
            if (mNewHousePlusDetail!!.housing.regionid?.isNotEmpty() == true) {
                AdUtil.sendShowCount(
                    this,
                    "page-6",
                    "page-android",
                    "page-" + mNewHousePlusDetail!!.housing.regionid,
                    null
                )
            }
        }
        isResume = true
        netPriceWidget?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // In "background" mode, behaviour is sent on every stop, so each stop-and-resume cycle
        // reports its own browse time.
        if ("background" == detail_active) {
            this.sendNewPushBehavior()
        }
        bottomCallPhoneWidget?.onStop()
    }

    /**
     * Browse time is the milliseconds since startTime; for example, 10000 to 55000 gives "45000".
     * fav is "0" when the state is unchanged, "1" when it changed from 0 to 1, and "2" when it
     * changed from 1 to 0. Nothing is sent when the presenter or behaviorRequest is null.
     */
    fun sendNewPushBehavior() {
        if (presenter != null) {
            afterFavTag = if (presenter!!.isCollect(post_id)) 1 else 0
            behaviorRequest?.let {
                it.browse_time = (System.currentTimeMillis() - startTime).toString()
                it.deep = "1"
                it.type = "8"
                if (befoFavTag == afterFavTag) {
                    it.fav = "0"
                } else if (befoFavTag == 0 && afterFavTag == 1) {
                    it.fav = "1"
                } else if (befoFavTag == 1 && afterFavTag == 0) {
                    it.fav = "2"
                }
                presenter!!.sendNewPushBehavior(it, BehaviorResetCallback(it, this))
            }
        }
    }

    /**
     * Uses mNewHousePlusDetail and baseInfoWidget with !!, so showDetail must have run first. The
     * bottom call button and the optional automatic dial happen only when the detail converts to a
     * House. Contacts and house are stored here for the later phone callbacks.
     */
    override fun showContacts(data: NewHouseDetailPlusContacts) {
        bottomCallPhoneWidget?.setViewFlipper(data)
        baseInfoWidget?.setContacts(data)
        baseInfoWidget!!.setDisconnect(mNewHousePlusDetail!!, data)
        baseInfoWidget?.where_from = where_from
        baseInfoWidget?.ga_ad_tel = ga_ad_tel
        mNewHouseDetailPlusContacts = data
        house = presenter!!.covertNewHouseDetailPlusToHouse(post_id, mNewHousePlusDetail!!)
        if (house != null) {
            bottomCallPhoneWidget?.setCallPhoneBtn(data, house!!, ga_ad_tel)
            if (!TextUtils.isEmpty(show_tel) && "1" == show_tel) {
                bottomCallPhoneWidget?.doPhone(data, house!!, ga_ad_tel, "clue_ad" == where_from)
            }
        }
        dynamicWidget?.setCallNumCard(data)
        patternWidget?.initPattern(mNewHousePlusDetail!!, data)
        dynamicWidget?.setBottomCallPhoneWidget(
            post_id,
            ga_ad_tel,
            data,
            house,
            findViewById(R.id.layout_newhouse_plus_dynamic)
        )
    }

    /**
     * Stores the detail first, because the section setup and showContacts read it. It then
     * requests contacts, dynamics and map data, builds all sections, starts location, wires the
     * top buttons and reports the launch. A missing build name gives a fixed default title.
     */
    override fun showDetail(data: NewHousePlusDetail) {
        mNewHousePlusDetail = data

        presenter?.requestContactsData(post_id, EmptyContactsCallback)

        findViewById<TextView>(R.id.toolbarTitle).text = with(data.housing.build_name) {
            if (this == null) {
                "建案詳情"
            } else this
        }

        presenter?.requestHousingDynamic(post_id, EmptyDynamicCallback)

        // The lambda passed to requestMap also closes the screen when the presenter calls it.
        presenter?.requestMap(post_id) { finish() }

        initTabAndRecyclerView(data)
        initLocation()
        initClick()

        DataPushUtil.launcherDataPush(this, post_id, data.housing.regionid, where_from, widgetFromWhere, act_device_type, act_device_category)
    }

    /**
     * Fills the bottom-sheet dynamic list. The nulls are filtered out and a header repeats the
     * title. The pinned title fades in over the first 42dp of list scroll: at 3x density that is
     * 126px, and a scroll of 63px gives an alpha of 1 - 63/126 = 0.5.
     */
    override fun showDynamic(data: NewHouseDetailPlusDynamicBean) {
        findViewById<TextView>(R.id.dynamicFirstTitle).text = "最新動態(${data.total})"
        findViewById<TextView>(R.id.dynamicFirstTitle).alpha = 0f
        findViewById<RecyclerView>(R.id.dynamicRecyclerView).layoutManager = LinearLayoutManager(this)
        val adapter = NewHouseDetailPlusDynamicAdapter(R.layout.item_newhouse_detail_plus_all_dynamic, data.items.filterNotNull().toMutableList(), true)

        val headView = View.inflate(this, R.layout.layout_dynamic_rv_title, null)

        val scrollThreshold = ScreenSize.dipToPx(this, 42F)
        headView.findViewById<TextView>(R.id.dynamicTitle).text = "最新動態(${data.total})"
        adapter.addHeaderView(headView)
        findViewById<RecyclerView>(R.id.dynamicRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.dynamicRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Sums dy over this listener's life, because RecyclerView reports only the change on
            // each call.
            private var scrollY = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                if (scrollY > scrollThreshold) { //完全不透明
                    findViewById<TextView>(R.id.dynamicFirstTitle).alpha = 1f
                } else if (scrollY <= 0) { //完全透明
                    findViewById<TextView>(R.id.dynamicFirstTitle).alpha = 0f
                } else { //根據滑動距離動態計算透明度
                    val alpha = 1f - (scrollThreshold - scrollY).toFloat() / scrollThreshold
                    findViewById<TextView>(R.id.dynamicFirstTitle).alpha = alpha
                }
            }
        })
    }

    override fun showSurrounding(data: NewHousePlusDetailMap) {
        // The map data goes straight to the surrounding widget, which receives the device location
        // separately from initLocation.
        surroundingWidget?.setData(data)
    }

    //【返回老詳情】
    override fun startToOldDetailActivity() {
        // Hands every original extra to the older detail screen and closes this one.
        val bundle = intent.extras
        val oldDetailIntent = Intent(this, NewHouseDetailActivity::class.java)
        if (bundle != null) oldDetailIntent.putExtras(bundle)
        startActivity(oldDetailIntent)
        finish()
    }

    /**
     * The layout must contain every view id looked up above, including srcollViewLayout, whose
     * child order matches the tab titles.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_newhouse_detail_plus
    }
}
