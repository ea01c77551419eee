/*
 * Shows a second-level screen of extended details for a new housing project, laid out as seven
 * sections in a scroll view with a matching tab strip. Intent extras supply the post id, contacts
 * and a parcelled detail object. The presenter loads the full data by post id and hands it back
 * through showMoreDetail, which builds the tabs, fills one widget per section and starts a
 * one-shot location lookup for the sales widget. Tab taps scroll to a section and scrolling moves
 * the tab indicator, so tab order must match the child order of srcollViewLayout. The favorite and
 * share buttons work through the presenter, toasts, click tracking and sticky EventBus events.
 */
package com.lanvavio.android.newhouse.plus.more

import android.location.Location
import android.util.Log
import android.view.View

import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.detail.ui.widget.BottomCallPhoneWidget
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.android.newhouse.plus.more.mvp.INewHousePlusMoreView
import com.lanvavio.android.newhouse.plus.more.mvp.NewHousePlusMorePresenter
import com.lanvavio.android.newhouse.plus.more.ui.widget.MoreArchitecturalDesignInfoWidget
import com.lanvavio.android.newhouse.plus.more.ui.widget.MoreBaseInfoWidget
import com.lanvavio.android.newhouse.plus.more.ui.widget.MoreCommunityPlanningWidget
import com.lanvavio.android.newhouse.plus.more.ui.widget.MoreFeatureInfoWidget
import com.lanvavio.android.newhouse.plus.more.ui.widget.MoreSalesInfoWidget
import com.lanvavio.android.newhouse.plus.more.ui.widget.MoreSurroundingInfoWidget
import com.lanvavio.android.newhouse.plus.more.ui.widget.MoreTransportationInfoWidget
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.view.BorderScrollView
import com.androidkun.xtablayout.XTabLayout
import kotlinx.android.synthetic.main.activity_newhouse_detail_plus_more.*

import org.greenrobot.eventbus.EventBus

/**
 * Opened by ARouter path string, so callers must put the extras that getExtras reads into the
 * intent themselves.
 */
@Route(path = "/newhouse/housingdetailplus/more")
class NewHouseDetailPlusMoreActivity : BaseMvpActivity<INewHousePlusMoreView, NewHousePlusMorePresenter>(), INewHousePlusMoreView {
    private var where_from = ""
    private var ga_ad_tel = ""
    /**
     * Stays empty when the extra is missing, yet is still used for the data request, the favorite
     * lookup and the posted events.
     */
    private var post_id = ""
    /**
     * Mirrors the presenter's stored favorite state and is the only input to updateFavState.
     */
    private var isFav = false
    private var house: House? = null
    private var mDetail: NewHousePlusDetail? = null
    private var locationUtil: LocationUtil? = null
    private var longitude = 0.0
    private var latitude = 0.0
    /**
     * True until the first onTabSelected call, which is the programmatic select in
     * initTabAndWidgets, so that selection is not tracked as a user click.
     */
    private var isInit = true
    /**
     * Null until the presenter delivers data, and until then showShareDialog does nothing.
     */
    var newHousePlusMore: NewHousePlusMore? = null
    /**
     * Kept as a field so the location callback can pass coordinates to it after it is built.
     */
    var moreSalesInfoWidget: MoreSalesInfoWidget? = null
    var bottomCallPhoneWidget: BottomCallPhoneWidget? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_newhouse_detail_plus_more
    }

    override fun createPresenter(): NewHousePlusMorePresenter {
        return NewHousePlusMorePresenter(this)
    }

    /**
     * getExtras must run before requestData because it sets post_id, and the empty callback means
     * nothing extra happens once the request ends.
     */
    override fun initData() {
        getExtras()
        initClick()
        presenter?.requestData(post_id) {
        }
    }

    override fun initView() {
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        bottomCallPhoneWidget = BottomCallPhoneWidget(this, bottomLayout)
        // Label used by the bottom widget for its own tracking of the consult action.
        bottomCallPhoneWidget?.label = "更多详情二级頁面-底部諮詢案場"
    }

    private fun getExtras() {
        val bundle = intent.extras
        if (bundle != null) {
            // A key that is present but holds null yields the text "null", since toString on a
            // null String? returns that.
            where_from = if (bundle.containsKey("where_from")) bundle.getString("where_from").toString() else ""
            post_id = if (bundle.containsKey("post_id")) bundle.getString("post_id").toString() else ""
            ga_ad_tel = if (bundle.containsKey("ga_ad_tel")) bundle.getString("ga_ad_tel").toString() else ""
        }
        val contacts = intent.getParcelableExtra<NewHouseDetailPlusContacts>("contacts")
        mDetail = intent.getParcelableExtra("detail")
        // The flipper needs only the contacts, but the call button also needs a House built from
        // the parcelled detail, so it is set up only when both extras exist.
        contacts?.let {
            bottomCallPhoneWidget?.setViewFlipper(contacts)
            mDetail?.let {
                house = presenter!!.covertNewHouseDetailPlusToHouse(post_id, it)
                house?.let {
                    bottomCallPhoneWidget?.setCallPhoneBtn(contacts, it, ga_ad_tel)
                }
            }
        }
        // Read from the presenter whether or not the detail extra exists, and the icon is drawn at
        // once to match.
        isFav = presenter?.isCollect(post_id) == true
        updateFavState()
    }

    private fun initClick() {
        ib_detail_back.click {
            DataPushUtil.click(this, "更多建案詳情", "頂部導航-返回")
            onBackPressed()
        }
        ib_detail_collect.click {
            collect()
        }
        ib_detail_share.click {
            showShareDialog()
        }
    }

    override fun onBackPressed() {
        // The bottom widget is told first, and super then finishes the activity.
        bottomCallPhoneWidget?.onBackPressed()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomCallPhoneWidget?.onDestroy()
        // Stops updates here as well, since the success callback, which also stops them, may never
        // have run.
        locationUtil?.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        bottomCallPhoneWidget?.onResume()
    }

    override fun onStop() {
        super.onStop()
        bottomCallPhoneWidget?.onStop()
    }

    /**
     * Callback from the presenter once the data loads, and sections must exist before location
     * starts so the sales widget can take coordinates.
     */
    override fun showMoreDetail(newHousePlusMore: NewHousePlusMore) {
        this.newHousePlusMore = newHousePlusMore
        initTabAndWidgets(newHousePlusMore)
        initLocation()
    }


    private fun initLocation() {
        locationUtil = LocationUtil(this)
        locationUtil!!.startLocationUpdatesWithoutGpsPermission()
        locationUtil!!.setOnGoogleLocationListener(object : LocationUtil.OnLocationListener {
            override fun onSuccess(location: Location) {
                latitude = location.latitude
                longitude = location.longitude
                moreSalesInfoWidget?.setLocation(latitude, longitude)
                // Stopping after the first fix means only one location ever reaches the widget.
                locationUtil!!.stopLocationUpdates()
            }

            // On failure latitude and longitude stay at 0.0 and the sales widget never gets a
            // location.
            override fun onFail() {
            }
        })
    }

    private fun initTabAndWidgets(newHousePlusMore: NewHousePlusMore) {
        val tabTitles = arrayOf("基礎資訊", "銷售信息", "社區規劃", "建築設計", "特色說明", "交通出行", "周邊機能")
        // Tab i must match child i of srcollViewLayout, because both the tap handler and
        // updateHeader map between them by index.
        for (tab in 0 until 7) {
            val tabLayoutButton: XTabLayout.Tab = tabLayout.newTab()
            tabLayoutButton.text = tabTitles[tab]
            tabLayout.addTab(tabLayoutButton)
        }
        tabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {}

            override fun onTabUnselected(tab: XTabLayout.Tab) {}

            override fun onTabSelected(tab: XTabLayout.Tab) {
                if (tab.isSelected) {
                    Log.d("onTabSelected", "onTabSelected")
                    if (!isInit) DataPushUtil.click(this@NewHouseDetailPlusMoreActivity, "更多建案詳情", "目錄-${tabTitles[tab.position]}")
                    isInit = false
                    // getChildAt returns null when there are fewer children than tabs, and the let
                    // then skips the scroll.
                    val data: View? = srcollViewLayout.getChildAt(tab.position)
                    data?.let { bsv_detail.smoothScrollTo(0, data.top) }
                }
            }
        })
        bsv_detail.setOnScrollChanged(object : BorderScrollView.OnScrollChanged {
            override fun onScroll(x: Int, y: Int, oldX: Int, oldY: Int) {
                updateHeader(y)
            }
        })

        // These widgets are not kept, except the sales widget, which is stored for the location
        // callback.
        MoreBaseInfoWidget(this, moreBaseInfoLayout).setData(newHousePlusMore)
        moreSalesInfoWidget = MoreSalesInfoWidget(this, moreSalesInfoLayout).also {
            it.setData(newHousePlusMore)
        }
        MoreCommunityPlanningWidget(this, moreCommunityPlanningLayout).setData(newHousePlusMore)
        MoreArchitecturalDesignInfoWidget(this, moreArchitecturalDesignInfoLayout).setData(newHousePlusMore)
        MoreFeatureInfoWidget(this, moreFeatureInfoLayout).setData(newHousePlusMore)
        MoreTransportationInfoWidget(this, moreTransportationInfoLayout).setData(newHousePlusMore)
        MoreSurroundingInfoWidget(this, moreSurroundingInfoLayout).setData(newHousePlusMore)
        // Initially scroll to and select the third section
        bsv_detail.post {
            // Posted so the children have been laid out and top holds its real offset.
            val data = srcollViewLayout.getChildAt(2)
            bsv_detail.smoothScrollTo(0, data.top)
            // Selecting tab 2 also fires onTabSelected, which scrolls there again and, with isInit
            // still true, sends no tracking.
            val tabLayoutButton: XTabLayout.Tab? = tabLayout.getTabAt(2)
            tabLayoutButton?.select()
        }
    }

    /**
     * Ignores y and reads scrollY directly. Scanning from the last child down, it picks the first
     * child whose top is at or above the scroll offset. With tops 0, 400 and 900 and scrollY 500,
     * child 2 is skipped and position becomes 1. It moves the indicator with setScrollPosition
     * instead of select(), so this code does not trigger onTabSelected's scroll or tracking.
     */
    private fun updateHeader(y: Int) {
        if (srcollViewLayout.childCount > 0) {
            var position = 0
            for (i in srcollViewLayout.childCount - 1 downTo 0) {
                if (bsv_detail.scrollY >= srcollViewLayout.getChildAt(i).top) {
                    position = i
                    break
                }
            }
            tabLayout.setScrollPosition(position, 0f, true)
        }
    }

    private fun collect() {
        // Stays null when the presenter is null, so no branch matches and isFav keeps its old
        // value.
        var code: Int? = null
        if (mDetail != null) {
            code = presenter?.onClickCollect(post_id, mDetail!!)
            // Result codes: -2 limit reached, -1 failure, 0 removed, 1 added
            if (code == -2) {
                ToastUtil.showBaseToast(this, "收藏上限，請先取消物件后再進行收藏!")
            } else if (code == -1) {
                ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
            } else if (code == 0) {
                isFav = false
                ToastUtil.showBaseToast(this, "取消收藏!")
            } else if (code == 1) {
                isFav = true
                if (BaseApplication.getInstance().isHouseUserLogin) {
                    ToastUtil.showBaseToast(this, "收藏成功!")
                } else {
                    // The grey subtitle color is written as an ARGB literal and converted to a
                    // signed Int.
                    ToastUtil.showBaseToast(this, "收藏成功!", "(登錄后可永久收藏)", 0xFF999999.toInt())
                }
            }
            // Tracking and the sticky event follow isFav after the call, so a -2 or -1 result
            // posts the previous state again.
            if (isFav) {
                DataPushUtil.click(this, "更多建案詳情", "頂部導航-收藏")
                EventBus.getDefault().postSticky(NewHousePlusEvent("fav", post_id))
            } else {
                DataPushUtil.click(this, "更多建案詳情", "頂部導航-取消收藏")
                EventBus.getDefault().postSticky(NewHousePlusEvent("cancelFav", post_id))
            }
        } else {
            ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
        }
        // Runs on every path, including a missing detail, so the icon always matches isFav.
        updateFavState()
    }

    private fun updateFavState() {
        val drawableId = if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_borde_222222
        ib_detail_collect.setImageResource(drawableId)
    }

    private fun showShareDialog() {
        // Nothing opens while the data or its meta block is missing, and the share event and
        // tracking are sent when the dialog opens, before any choice is made.
        newHousePlusMore?.meta?.let {
            val shareDialog = ShareDialog(this, "新建案plus", it.og_description, it.og_url, it.og_title, it.og_photo)
            shareDialog.showDialog()
            EventBus.getDefault().postSticky(NewHousePlusEvent("share"))
            DataPushUtil.click(this, "更多建案詳情", "頂部導航-分享")
            shareDialog.onShareClickListener = object : ShareDialog.OnShareClickListener {
                override fun onShareClick(shareType: String) {
                    if (shareType == "cancel") {
                        DataPushUtil.click(this@NewHouseDetailPlusMoreActivity, "更多建案詳情", "頂部導航-取消分享")
                    }
                }
            }
        }
    }
}
