/*
 * Drives the nearby price-comparison section of a detail screen. It finds its views by id on the
 * host activity and fetches comparison data for the given listing. The first returned community is
 * shown as a featured card and the rest go into a horizontal list. setMartketPKData is the entry
 * point: it wires the click listeners, builds the adapter and only then calls getPKData, so the
 * network callback always finds pkAdapter set. Comparison membership and the badge count come from
 * CommunityPKDBHelper, which the list add button, the auto-add path and updatePkNum all read and
 * write. Each click sends a NewGaUtils event when the host is NewHouseDetailActivity, or calls
 * dataPushListener (if assigned) for any other host, then starts a market activity with extras.
 */
package com.lanvavio.android.newhouse.view.manager

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.market.CommunityMarketDetailActivity
import com.lanvavio.android.community.market.CommunityMarketMapActivity
import com.lanvavio.android.community.market.CommunityMarketPKListActivity
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.CirclePoint
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseDetailMarketPKAdapter
import com.lanvavio.android.newhouse.model.NewHouseMarketPKBean
import com.lanvavio.android.newhouse.request.NewHouseMarketPKRequest
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity
import com.lanvavio.lib_base.util.AnimationUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * Holds no views of its own; every view is looked up on mActivity when a method runs, so the
 * host's layout must contain these ids, and a missing one turns the matching null-safe call into a
 * no-op.
 */
class NewHouseDetailMarketPKWidget(activity: Activity, hid: String) :
    View.OnClickListener {

    private var mActivity = activity
    /**
     * The id is sent with every letter H or h removed, so "H123" becomes "123" for the request.
     */
    private var hid = hid.replace("H", "").replace("h", "")
    /**
     * Kept as a field so the badge can be refreshed from the list item add handler and from
     * updatePkNum after setMartketPKData has found it.
     */
    private var cp_pk_num: CirclePoint? = null
    /**
     * Empty until a response with at least two entries arrives; it then holds the featured
     * community's id, which the map, list and auto-add paths send or store.
     */
    private var community_id = ""
    /**
     * Created in setMartketPKData; null before that call, which makes the refresh calls in
     * getPKData and updatePkNum no-ops.
     */
    private var pkAdapter: NewHouseDetailMarketPKAdapter? = null
    /**
     * The same instance is passed to the adapter in setMartketPKData, so this class and the
     * adapter read the same comparison store.
     */
    private var pkdbHelper: CommunityPKDBHelper? = CommunityPKDBHelper.getInstance(activity)

    /**
     * Makes the cp_pk_anim_view point visible and attaches an end listener to the animation set
     * returned by AnimationUtil, so the point goes back to GONE when that animation finishes.
     */
    private fun addPKAnimation() {
        val mTheEndPoint = mActivity.findViewById<CirclePoint>(R.id.cp_pk_anim_view)
        mTheEndPoint?.visibility = View.VISIBLE
        val animationSet =
            AnimationUtil.moveViewHorizontalWithAlpha(mTheEndPoint, 0f, -1.8f, 1f, 0f, 600)
        animationSet?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mTheEndPoint?.visibility = View.GONE
            }
        })
    }

    /**
     * Looks up the featured-card views, then subscribes to NewHouseMarketPKRequest through Api;
     * all rendering happens in onNext, which hides ll_detail_market_pk for any response that is
     * not status "1" with at least two entries.
     */
    private fun getPKData(liftcycle: LifecycleProvider<Lifecycle.Event>) {
        val iv_pk_cover = mActivity.findViewById<ImageView>(R.id.iv_pk_cover)
        val mPrice = mActivity.findViewById<TextView>(R.id.tv_pk_price)
        val price_unit = mActivity.findViewById<TextView>(R.id.tv_pk_price_unit)
        val mBuild_type = mActivity.findViewById<TextView>(R.id.tv_pk_build_type)
        val mBuild_room = mActivity.findViewById<TextView>(R.id.tv_pk_build_room)
        val mBuild_room_unit = mActivity.findViewById<TextView>(R.id.tv_pk_build_room_unit)
        val mBuild_area = mActivity.findViewById<TextView>(R.id.tv_pk_build_area)
        val mBuild_area_unit = mActivity.findViewById<TextView>(R.id.tv_pk_build_area_unit)
        val mDeal_count = mActivity.findViewById<TextView>(R.id.tv_pk_build_deal)
        val mDeal = mActivity.findViewById<TextView>(R.id.tv_pk_build_deal_txt)

        val ll_detail_market_pk = mActivity.findViewById<LinearLayout>(R.id.ll_detail_market_pk)
        val ll_newhouse_market_pk_build =
            mActivity.findViewById<LinearLayout>(R.id.ll_newhouse_market_pk_build)
        val ll_deal_num = mActivity.findViewById<LinearLayout>(R.id.ll_deal_num)
        // The font is loaded from the assets folder each time this method runs.
        mPrice?.typeface =
            Typeface.createFromAsset(mActivity.assets, "fonts/bebas_regular.otf")
        Api.getInstance().doRequestAll(NewHouseMarketPKRequest(hid, liftcycle))
            .subscribe(object :
                DefaultResponseObserver<BaseResponse<NewHouseMarketPKBean>>() {
                override fun onNext(t: BaseResponse<NewHouseMarketPKBean>) {
                    // Three guards in order: a body exists, its status is the string "1", and its
                    // data list is non-null; failing any of them hides the whole section.
                    if (t.data != null && t.data?.status == "1" && t.data?.data != null) {
                        if (t.data?.data!!.size > 0) {
                            ll_detail_market_pk?.visibility = View.VISIBLE
                            var buildData: NewHouseMarketPKBean.Data? = null
                            t.data?.let { data ->
                                data.data?.let {
                                    // One entry is not enough, because index 0 becomes the
                                    // featured card and the list needs at least one more, so size
                                    // 1 hides the section. For size 3, it[0] fills the card and
                                    // it[1] and it[2] go to the adapter.
                                    if (it.size >= 2) {
                                        buildData = it[0]
                                        buildData?.let { build_data ->
                                            GlideUtil.loadImage(
                                                mActivity,
                                                build_data.community_image,
                                                iv_pk_cover
                                            )
                                            // Saved here so later map and list clicks pass this
                                            // id; until this line runs they send an empty string.
                                            community_id = build_data.community_id
                                            // Price "0.0" shows the placeholder text with the unit
                                            // hidden at size 14f. Any other price shows with its
                                            // unit, at 20f when longer than four characters
                                            // ("12345") and 22f otherwise ("88.5"). The 14f branch
                                            // is reachable because "0.0" has only three
                                            // characters.
                                            mPrice?.text =
                                                if (build_data.price == "0.0") "單價待定" else build_data.price
                                            price_unit?.visibility =
                                                if (build_data.price != "0.0") View.VISIBLE else View.GONE
                                            mPrice?.textSize =
                                                if (build_data.price.length > 4) 20f else if (build_data.price == "0.0") 14f else 22f
                                            mBuild_type?.text = build_data.build_type_str
                                            // Layout and area fall back to placeholder text when
                                            // their content is null or empty, and their units fall
                                            // back to an empty string.
                                            mBuild_room?.text = if (!TextUtils.isEmpty(build_data.layout?.content)) build_data.layout?.content else "格局待定"
                                            mBuild_room_unit?.text = if (!TextUtils.isEmpty(build_data.layout?.unit)) build_data.layout?.unit else ""
                                            mBuild_area?.text = if (!TextUtils.isEmpty(build_data.area?.content)) build_data.area?.content else "坪數待定"
                                            mBuild_area_unit?.text = if (!TextUtils.isEmpty(build_data.area?.unit)) build_data.area?.unit else ""
                                            mDeal_count?.text = build_data.deal_count
                                            // A zero count drops the trailing mark from the label,
                                            // matching ll_deal_num's click handler, which ignores
                                            // taps when the count is "0".
                                            mDeal?.text =
                                                if (build_data.deal_count == "0") "筆成交" else "筆成交》"
                                            // Colors the type badge by build_type; any value other
                                            // than "1", "2", "0" or "4" keeps whatever background
                                            // and text color the view already had.
                                            when (build_data.build_type) {
                                                "1" -> {
                                                    mBuild_type?.setBackgroundResource(R.drawable.bg_conner_f0f6ff)
                                                    mBuild_type?.setTextColor(
                                                        ContextCompat.getColor(
                                                            mActivity,
                                                            R.color.color_126aff
                                                        )
                                                    )
                                                }
                                                "2" -> {
                                                    mBuild_type?.setBackgroundResource(R.drawable.bg_conner_67cddb)
                                                    mBuild_type?.setTextColor(
                                                        ContextCompat.getColor(
                                                            mActivity,
                                                            R.color.color_09b47c
                                                        )
                                                    )
                                                }
                                                "0", "4" -> {
                                                    mBuild_type?.setBackgroundResource(R.drawable.bg_conner_fff7e6_2dp)
                                                    mBuild_type?.setTextColor(
                                                        ContextCompat.getColor(
                                                            mActivity,
                                                            R.color.color_ff8000
                                                        )
                                                    )
                                                }
                                            }
                                            // Tapping the featured card opens
                                            // CommunityMarketDetailActivity for that community,
                                            // with from set to community_pk.
                                            ll_newhouse_market_pk_build?.setOnClickListener {
                                                if (mActivity is NewHouseDetailActivity) {
                                                    NewGaUtils.doSendEvent(mActivity,"新建案","周邊比價","點擊社區")
                                                }else {
                                                    // dataPushListener is lateinit, so this check is
                                                    // what keeps an unassigned listener from throwing
                                                    // UninitializedPropertyAccessException.
                                                    if (::dataPushListener.isInitialized) {
                                                        dataPushListener.clickCommunity()
                                                    }
                                                }
                                                val pkInt = Intent(
                                                    mActivity,
                                                    CommunityMarketDetailActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                bundle.putString("post_id", build_data.community_id)
                                                bundle.putString("name", build_data.community_name)
                                                bundle.putString("from", "community_pk")
                                                pkInt.putExtras(bundle)
                                                mActivity.startActivity(pkInt)
                                            }
                                            // Opens the real-price sales screen for the featured
                                            // community with type realprice and its build_type as
                                            // housing_type; the child-click handler builds the
                                            // same extras for list items.
                                            ll_deal_num?.setOnClickListener {
                                                if (build_data.deal_count != "0") {
                                                    if (mActivity is NewHouseDetailActivity) {
                                                        NewGaUtils.doSendEvent(mActivity,"新建案","周邊比價","點擊成交")
                                                    }else {
                                                        if (::dataPushListener.isInitialized) {
                                                            dataPushListener.clickDeal()
                                                        }
                                                    }
                                                    val dealIntent = Intent(mActivity,
                                                        CommunityMarketRealPriceSalesControlActivity::class.java
                                                    )
                                                    dealIntent.putExtra(
                                                        "post_id",
                                                        build_data.community_id
                                                    )
                                                    dealIntent.putExtra(
                                                        "title",
                                                        build_data.community_name
                                                    )
                                                    dealIntent.putExtra("from", "community_pk")
                                                    dealIntent.putExtra("type", "realprice")
                                                    dealIntent.putExtra(
                                                        "housing_type",
                                                        build_data.build_type
                                                    )
                                                    dealIntent.putExtra("isDoubleTab", false)
                                                    mActivity.startActivity(dealIntent)
                                                }
                                            }
                                        }
                                        // Copies every entry after index 0, so the featured
                                        // community never appears in the horizontal list.
                                        val pkList: MutableList<NewHouseMarketPKBean.Data> =
                                            mutableListOf()
                                        for (i in 1 until it.size) {
                                            pkList.add(it[i])
                                        }
                                        // Replaces the adapter's data with the remaining entries
                                        // and redraws the list.
                                        pkAdapter?.setNewInstance(pkList)
                                        pkAdapter?.notifyDataSetChanged()
                                    } else {
                                        ll_detail_market_pk?.visibility = View.GONE
                                    }
                                }
                            }
                        } else {
                            ll_detail_market_pk?.visibility = View.GONE
                        }
                    } else {
                        ll_detail_market_pk?.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Inflates the explanation layout into a StrongBottomSheetDialog sized with 610 dp converted
     * to pixels.
     */
    private fun showMarketPKHelpDialog() {
        val inflate = LayoutInflater.from(mActivity)
            .inflate(R.layout.layout_newhouse_market_pk_explain, null, false)
        val dialog =
            StrongBottomSheetDialog(mActivity,
                R.style.BottomSheetDialog,
                ScreenSize.dipToPx(mActivity, 610f)
            )
        dialog.setContentView(inflate)
        val parentBehavior =
            BottomSheetBehavior.from(inflate.parent as View)
        // A zero peek height with STATE_EXPANDED opens the sheet fully. With the callback below,
        // any drag to the collapsed or hidden state dismisses the dialog instead of leaving it
        // peeking.
        parentBehavior.peekHeight = 0
        parentBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        inflate.findViewById<ImageView>(R.id.iv_close_pk_dialog).setOnClickListener {
            dialog.dismiss()
        }
        parentBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    }

    /**
     * Handles the three header buttons registered in setMartketPKData; other ids fall through with
     * no action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rl_newhouse_market_pk_help -> {
                showMarketPKHelpDialog()
            }
            // Opens the map comparison with community_id as post_id and show_type "4"; before the
            // response arrives the id sent is empty.
            R.id.rl_more_map_pk -> {
                if (mActivity is NewHouseDetailActivity) {
                    NewGaUtils.doSendEvent(mActivity,"新建案","周邊比價","地圖比價點擊")
                }else {
                    if (::dataPushListener.isInitialized) {
                        dataPushListener.clickMapComparePrices()
                    }
                }
                val mMapIntent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", community_id)
                bundle.putString("from", "newhouse_market_pk")
                bundle.putString("show_type", "4")
                // Coordinates are added only when the host is NewHouseDetailActivity, read from
                // its widget manager; other hosts send just the id, origin and show_type.
                if (mActivity is NewHouseDetailActivity) {
                    bundle.putDouble("market_lat", (mActivity as NewHouseDetailActivity).getmWidgetManger().buildLat)
                    bundle.putDouble("market_lng", (mActivity as NewHouseDetailActivity).getmWidgetManger().buildLng)
                }
                mMapIntent.putExtras(bundle)
                mActivity.startActivity(mMapIntent)
            }
            R.id.rl_more_list_pk -> {
                // The toast is decided before addBuildToPK runs, so it appears only when the
                // community was not yet stored at the moment of the tap.
                if (pkdbHelper != null) {
                    if (!pkdbHelper!!.isCommunityPK(community_id)) {
                        ToastUtil.showBaseToast(mActivity, "本建案已自動加入比價")
                    }
                }
                // Adds the featured community to comparison before the list screen is started.
                addBuildToPK()
                if (mActivity is NewHouseDetailActivity) {
                    NewGaUtils.doSendEvent(mActivity,"新建案","周邊比價","列表比價點擊")
                }else {
                    if (::dataPushListener.isInitialized) {
                        dataPushListener.clickListComparePrices()
                    }
                }
                val pkMore = Intent(mActivity, CommunityMarketPKListActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", community_id)
                bundle.putString("from", "newhouse_market_pk")
                pkMore.putExtras(bundle)
                mActivity.startActivity(pkMore)
            }
        }
    }

    /**
     * 自動加入比價
     */
    private fun addBuildToPK() {
        // Nothing happens when pkdbHelper is null or the id is already stored. Otherwise, at 10 or
        // more stored entries deleteFirstCommunity runs before the add; for example, with 10
        // stored it deletes first and then adds.
        if (pkdbHelper != null) {
            if (!pkdbHelper!!.isCommunityPK(community_id)) {
                if (pkdbHelper!!.communityPKCount >= 10)
                    pkdbHelper!!.deleteFirstCommunity()
                pkdbHelper!!.addCommunityPK(community_id)
            }
        }
    }

    /**
     * Must run after the host's layout is set, since every view is looked up on mActivity. Wires
     * the buttons, sets the badge, builds the adapter with an empty list and a footer, adds the
     * scroll and click handlers, and last starts the data request.
     */
    fun setMartketPKData(liftcycle: LifecycleProvider<Lifecycle.Event>) {
        val rl_newhouse_market_pk_help =
            mActivity.findViewById<RelativeLayout>(R.id.rl_newhouse_market_pk_help)
        val rl_more_map_pk = mActivity.findViewById<RelativeLayout>(R.id.rl_more_map_pk)
        val rl_more_list_pk = mActivity.findViewById<RelativeLayout>(R.id.rl_more_list_pk)
        val recyclerView = mActivity.findViewById<RecyclerView>(R.id.rv_market_pk_list)
        val iv_pk_left = mActivity.findViewById<ImageView>(R.id.iv_pk_left)
        val iv_pk_right = mActivity.findViewById<ImageView>(R.id.iv_pk_right)
        // All three buttons route to onClick above, which dispatches on view id.
        rl_newhouse_market_pk_help?.setOnClickListener(this@NewHouseDetailMarketPKWidget)
        rl_more_map_pk?.setOnClickListener(this@NewHouseDetailMarketPKWidget)
        rl_more_list_pk?.setOnClickListener(this@NewHouseDetailMarketPKWidget)
        cp_pk_num = mActivity.findViewById(R.id.cp_pk_num)
        // The badge shows the stored count; 9 gives size 16f and 10 or more gives 14f, each passed
        // through ScreenUtil.dpToPx.
        if (pkdbHelper != null) {
            cp_pk_num?.text = "${pkdbHelper!!.communityPKCount}"
            cp_pk_num?.textSize = ScreenUtil.dpToPx(mActivity, if (pkdbHelper!!.communityPKCount >= 10) 14f else 16f).toFloat()
        }

        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = manager

        // The adapter starts empty; getPKData fills it when the response arrives.
        val listData = mutableListOf<NewHouseMarketPKBean.Data>()
        pkAdapter =
            NewHouseDetailMarketPKAdapter(R.layout.item_newhouse_detail_market_pk, listData, pkdbHelper)
        recyclerView?.adapter = pkAdapter
        val footView = LayoutInflater.from(mActivity)
            .inflate(R.layout.layout_newhouse_pk_footview, null, false)
        // The footer is added with horizontal orientation to match the horizontal layout manager.
        footView?.run {
            pkAdapter?.addFooterView(this, -1, LinearLayout.HORIZONTAL)
        }
        recyclerView?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fully visible positions set the arrow alpha. If the first item is fully shown,
                // the left arrow dims to 0.5. Otherwise, if the last position of manager.itemCount
                // is fully shown, the right arrow dims. Any other case restores both to 1.
                val firstItem = manager.findFirstCompletelyVisibleItemPosition()
                val lastItem = manager.findLastCompletelyVisibleItemPosition()
                if (firstItem == 0) {
                    iv_pk_left?.alpha = 0.5f
                } else if (lastItem == manager.itemCount - 1) {
                    iv_pk_right?.alpha = 0.5f
                } else {
                    iv_pk_left?.alpha = 1f
                    iv_pk_right?.alpha = 1f
                }
            }
        })
        // Only these two child ids are reported to the child-click listener below.
        pkAdapter?.addChildClickViewIds(R.id.rl_add_pk, R.id.ll_deal_num)
        pkAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes adapter.data, and the entry is cast to the bean type before
                // use.
                val moreData: NewHouseMarketPKBean.Data = adapter.data[position] as NewHouseMarketPKBean.Data
                when (view.id) {
                    R.id.rl_add_pk -> {
                        if (pkdbHelper != null) {
                            if (!pkdbHelper!!.isCommunityPK(moreData.community_id)) {
                                // Here the add is refused with a toast at 10 entries, unlike
                                // addBuildToPK, which calls deleteFirstCommunity; an id already
                                // stored is ignored with no message.
                                if (pkdbHelper!!.communityPKCount < 10) {
                                    if (mActivity is NewHouseDetailActivity) {
                                        NewGaUtils.doSendEvent(mActivity,"新建案","周邊比價","點擊加比價")
                                    }else {
                                        if (::dataPushListener.isInitialized) {
                                            dataPushListener.clickMarkup()
                                        }
                                    }
                                    addPKAnimation()
                                    pkdbHelper!!.addCommunityPK(moreData.community_id)
                                    cp_pk_num?.text = "${pkdbHelper!!.communityPKCount}"
                                    cp_pk_num?.textSize = ScreenUtil.dpToPx(mActivity, if (pkdbHelper!!.communityPKCount >= 10) 14f else 16f).toFloat()
                                    // The whole list is redrawn after the store changes, since the
                                    // adapter was given the same pkdbHelper.
                                    pkAdapter?.notifyDataSetChanged()
                                } else {
                                    ToastUtil.showBaseToast(mActivity, "加入失敗，最多可加入10個比價")
                                }
                            }
                        }
                    }
                    R.id.ll_deal_num -> {
                        // Mirrors the featured card's deal click: nothing happens when the count
                        // is "0".
                        if (moreData.deal_count != "0") {
                            if (mActivity is NewHouseDetailActivity) {
                                NewGaUtils.doSendEvent(mActivity,"新建案","周邊比價","點擊成交")
                            }else {
                                if (::dataPushListener.isInitialized) {
                                    dataPushListener.clickDeal()
                                }
                            }
                            val dealIntent = Intent(mActivity,
                                CommunityMarketRealPriceSalesControlActivity::class.java
                            )
                            dealIntent.putExtra("post_id", moreData.community_id)
                            dealIntent.putExtra("title", moreData.community_name)
                            dealIntent.putExtra("from", "community_pk")
                            dealIntent.putExtra("type", "realprice")
                            dealIntent.putExtra("housing_type", moreData.build_type)
                            dealIntent.putExtra("isDoubleTab", false)
                            mActivity.startActivity(dealIntent)
                        }
                    }
                }
            }
        })
        pkAdapter?.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A whole-item tap opens the community detail screen with the same extras as the
                // featured card.
                val buildData = adapter.data[position] as NewHouseMarketPKBean.Data
                if (mActivity is NewHouseDetailActivity) {
                    NewGaUtils.doSendEvent(mActivity,"新建案","周邊比價","點擊社區")
                }else {
                    if (::dataPushListener.isInitialized) {
                        dataPushListener.clickCommunity()
                    }
                }
                val pkInt = Intent(
                    mActivity,
                    CommunityMarketDetailActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("post_id", buildData.community_id)
                bundle.putString("name", buildData.community_name)
                bundle.putString("from", "community_pk")
                pkInt.putExtras(bundle)
                mActivity.startActivity(pkInt)
            }

        })
        iv_pk_left?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                recyclerView?.let {
                    if (it.layoutManager != null) {
                        val layoutManager = it.layoutManager as LinearLayoutManager
                        if (pkAdapter != null) {
                            // The left arrow moves back two items when the first fully visible
                            // position is at least 2, and one item when it is 1. First 5 scrolls
                            // to 3, first 1 scrolls to 0, and first 0 does nothing.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() < pkAdapter!!.itemCount - 1) {//屏幕索引没有滑动到最后
                                if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 1) {
                                    if (recyclerView != null) {
                                        val recy = if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 2) {
                                            layoutManager.findFirstCompletelyVisibleItemPosition() - 2
                                        } else {
                                            layoutManager.findFirstCompletelyVisibleItemPosition() - 1
                                        }
                                        it.smoothScrollToPosition(recy)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        iv_pk_right?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                recyclerView?.let {
                    if (it.layoutManager != null) {
                        val layoutManager = it.layoutManager as LinearLayoutManager
                        if (pkAdapter != null) {
                            // The right arrow targets two past the last fully visible position
                            // when the first is 0, and one past otherwise. First 0 and last 2
                            // scroll to 4; first 3 and last 5 scroll to 6. It only acts while the
                            // first fully visible position is below pkAdapter.itemCount - 1.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() < pkAdapter!!.itemCount - 1) {//屏幕索引没有滑动到最后
                                if (recyclerView != null) {
                                    val recy = if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                        layoutManager.findLastCompletelyVisibleItemPosition() + 2
                                    } else {
                                        layoutManager.findLastCompletelyVisibleItemPosition() + 1
                                    }
                                    it.smoothScrollToPosition(recy)
                                }
                            }
                        }
                    }
                }
            }
        })
        // Called last so pkAdapter already exists when onNext fills it.
        getPKData(liftcycle)
    }

    /**
     * 更新比價數量
     */
    fun updatePkNum(){
        // Rereads the count from pkdbHelper with the same 10-entry size rule, then redraws the
        // list; before setMartketPKData, cp_pk_num and pkAdapter are null and only the database is
        // read.
        if (pkdbHelper != null) {
            cp_pk_num?.text = "${pkdbHelper!!.communityPKCount}"
            cp_pk_num?.textSize = ScreenUtil.dpToPx(mActivity, if (pkdbHelper!!.communityPKCount >= 10) 14f else 16f).toFloat()
        }
        pkAdapter?.notifyDataSetChanged()
    }

    /**
     * When never assigned, clicks from hosts other than NewHouseDetailActivity report nothing,
     * because every call site checks isInitialized first.
     */
    lateinit var dataPushListener:DataPushListener

    /**
     * Callbacks fired in place of NewGaUtils events when the host is not NewHouseDetailActivity,
     * one per tracked click: list compare, map compare, community, deal and add to comparison.
     */
    interface DataPushListener{
        fun clickListComparePrices()
        fun clickMapComparePrices()
        fun clickCommunity()
        fun clickDeal()
        fun clickMarkup()
    }
}
