/*
 * Shows a scrolling list of new-house listings fetched for the user's last chosen city, under a
 * collapsing header whose toolbar fades in as it scrolls. onCreate sets the layout, stores the
 * context, then calls initView before loadData. initView creates the empty adapter and the scroll
 * and click listeners, and loadData later fills that adapter from the network reply. Taps on an
 * item's child views send an analytics event and then open a detail page or another section,
 * chosen by the item's jump type.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.newhouse.adapter.NewHouseVillaAdapter
import com.lanvavio.android.newhouse.model.NewHousePopularBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.request.NewHousePopularRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

class NewHouseVillaActivity : BaseActivity() {
    /**
     * Holds this activity. It is set in onCreate before initView and loadData run, because both
     * use it for the layout manager and the image load.
     */
    private var mContext: Context? = null
    /**
     * Created in initView with an empty list and filled only by loadData, so initView must run
     * first or the reply is dropped by the safe calls.
     */
    private var villaAdapter: NewHouseVillaAdapter? = null
    private fun initView() {
        val back = findViewById<ImageButton>(R.id.ib_back)
        if (back != null){
            back.setOnClickListener {
                finish()
            }
        }
        // A vertical linear manager, so items stack top to bottom; it is attached to the same
        // rv_recommend view that gets the adapter at the next lookup.
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val contentView = findViewById<RecyclerView>(R.id.rv_recommend)
        if (contentView != null){
            contentView.layoutManager = manager
        }
        // The adapter starts empty; rows arrive from loadData's onNext.
        val recommendList = arrayListOf<NewHousePopularBean.Item>()
        villaAdapter = NewHouseVillaAdapter(recommendList)
        val rvView = findViewById<RecyclerView>(R.id.rv_recommend)
        if (rvView != null){
            rvView.adapter = villaAdapter
        }
        val appBarLayout = findViewById<AppBarLayout>(R.id.abl_appbar)
        if (appBarLayout != null){
            appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener(){
                // The head title is hidden in state 1 and shown in states 2 and 3
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                    when (state) {
                        1 -> {
                            val tvHeadTitle = findViewById<TextView>(R.id.tv_head_title)
                            if (tvHeadTitle != null){
                                tvHeadTitle.visibility = View.GONE
                            }
                        }
                        2 -> {
                            val tvHeadTitle = findViewById<TextView>(R.id.tv_head_title)
                            if (tvHeadTitle != null){
                                tvHeadTitle.visibility = View.VISIBLE
                            }
                        }
                        3 -> {
                            val tvHeadTitle = findViewById<TextView>(R.id.tv_head_title)
                            if (tvHeadTitle != null){
                                tvHeadTitle.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // Maps the header offset to toolbar opacity. An offset of -150 with a total scroll
                // range of 300 gives a fraction of 0.5, and a fully opaque primary colour becomes
                // alpha 127.
                override fun onHeightChanged(i: Int) {
                    val absOffset = i.let { abs(it * 1.0f) }
                    val abl = findViewById<AppBarLayout>(R.id.abl_appbar)
                    val mAlpha = absOffset / abl.totalScrollRange
                    val newHouseC = resources.getColor(R.color.color_primary_newhouse)
                    val alphaColor = changeAlpha(newHouseC, mAlpha)
                    val toolbar = findViewById<Toolbar>(R.id.tb_toolbar)
                    toolbar.setBackgroundColor(alphaColor)
                }
            })
        }
        // Only clicks on these two registered child ids reach the listener below; taps elsewhere
        // in a row fire nothing here.
        villaAdapter?.addChildClickViewIds(R.id.newhouse_item_villa_align_yda, R.id.tv_jump_title)
        villaAdapter?.setOnItemChildClickListener { adapter, view, position ->
            run {
                // A non-null cast: the row at the clicked position must be a
                // NewHousePopularBean.Item.
                val item: NewHousePopularBean.Item = adapter?.data?.get(position) as NewHousePopularBean.Item
                when (view.id) {
                    R.id.newhouse_item_villa_align_yda -> {
                        // The header title text doubles as the event label, so it reads whatever
                        // loadData last wrote there.
                        val tvHeadTitle = findViewById<TextView>(R.id.tv_head_title)
                        NewGaUtils.doSendEvent(
                            this@NewHouseVillaActivity,
                            "新建案專區",
                            "${tvHeadTitle?.text}",
                            "詳情頁"
                        )
                        val segmentationIntent =
                            Intent(this@NewHouseVillaActivity, NewHouseDetailPlusActivity::class.java)
                        val bundle = Bundle()
                        // The detail page reads the building id under the key post_id.
                        bundle.putString("post_id", item.build_id)
                        segmentationIntent.putExtras(bundle)
                        startActivity(segmentationIntent)
                    }
                    R.id.tv_jump_title -> {
                        val tvHeadTitle = findViewById<TextView>(R.id.tv_head_title)
                        NewGaUtils.doSendEvent(
                            this@NewHouseVillaActivity,
                            "新建案專區",
                            "${tvHeadTitle?.text}",
                            "出口"
                        )
                        // Jump type comes from the extra row built in loadData; any value other
                        // than 1 to 4 falls through and opens nothing.
                        when (item.jump_type) {
                            "1" -> {
                                val mIntent = Intent(this@NewHouseVillaActivity, NewHouseLowPriceActivity::class.java)
                                startActivity(mIntent)
                            }
                            "2" -> {
                                val hashMap = PrefUtils.getLastCity(this@NewHouseVillaActivity)
                                // A nullable cast, so a missing id yields null and takes the else
                                // branch below.
                                val city: String? = hashMap["id"] as String?
                                val mIntent = Intent()
                                // Only city ids 1 and 3 open the weekly page with type 2 attached;
                                // every other city, including null, starts a fresh instance of
                                // this same activity without extras.
                                if (city == "1" || city == "3"){
                                    mIntent.setClass(
                                        this@NewHouseVillaActivity,
                                        NewHouseWeeklyActivity::class.java
                                    )
                                    val bundle = Bundle()
                                    bundle.putString("type", item.jump_type)
                                    mIntent.putExtras(bundle)
                                }else{
                                    mIntent.setClass(
                                        this@NewHouseVillaActivity,
                                        NewHouseVillaActivity::class.java
                                    )
                                }
                                startActivity(mIntent)
                            }
                            "3" -> {
                                val intent = Intent(this@NewHouseVillaActivity, NewHousePopularActivity::class.java)
                                startActivity(intent)
                            }
                            "4" -> {
                                val mIntent = Intent(this@NewHouseVillaActivity, NewHouseWeeklyActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("type", item.jump_type)
                                mIntent.putExtras(bundle)
                                startActivity(mIntent)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadData() {
        showLoading(findViewById<CoordinatorLayout>(R.id.cl_coordinatorlayout))
        // The stored city must hold a String under id; the non-null cast throws otherwise.
        val hashMap: Map<*, *> = PrefUtils.getLastCity(mContext)
        val city: String = hashMap["id"] as String
        val request = NewHousePopularRequest(city, "2", mLiftcycle)
        // Loading is dismissed inside onNext or onError, and all view updates happen in onNext once
        // the reply arrives.
        Api.getInstance().doRequest(request).subscribe(object : DefaultResponseObserver<BaseResponse<NewHousePopularBean>>(){
            override fun onNext(t: BaseResponse<NewHousePopularBean>) {
                dismissLoading()
                val newHousePopularBean = t.data
                if (newHousePopularBean != null){
                    val tvHeadTitle = findViewById<TextView>(R.id.tv_head_title)
                    if (tvHeadTitle != null){
                        // The same title fills both the collapsed head title and the large title
                        // in the header.
                        tvHeadTitle.text = newHousePopularBean.title
                    }
                    val tvTitleName = findViewById<TextView>(R.id.tv_title_name)
                    if (tvTitleName != null){
                        tvTitleName.text = newHousePopularBean.title
                    }
                    // Skips the image load once the activity is destroyed, since the reply can
                    // arrive after the user leaves.
                    if (!isDestroyed){
                        val context = mContext
                        val banner = newHousePopularBean.banner
                        val ivHead = findViewById<ImageView>(R.id.iv_head)
                        GlideUtil.loadImage(context!!, banner, ivHead)
                    }
                    val items = newHousePopularBean.items
                    if (items != null && items.isNotEmpty()) {
                        // Items are appended, so they follow any rows already in the adapter.
                        villaAdapter?.addData(items)
                    }
                    // The jump entry is added after the items, so its link row is always last in
                    // the list.
                    val jumpItem = newHousePopularBean.jump
                    if (jumpItem != null) {
                        val title = jumpItem.title
                        val jumpType = jumpItem.type
                        // Extra row of item type 3 that links to another section
                        val item = NewHousePopularBean.Item(jump_title = title, jump_type = jumpType, itemType = 3)
                        villaAdapter?.addData(item)
                    }
                    // The list arrives in one response, so loading is marked complete and then
                    // ended at once, with true asking the load-more module to hide its end view.
                    villaAdapter?.loadMoreModule?.loadMoreComplete()
                    villaAdapter?.loadMoreModule?.loadMoreEnd(true)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoading()
                super.onError(e)
            }
        })
    }

    // Returns the colour with its alpha scaled by the given fraction
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // The original alpha is scaled, not replaced: 255 times 0.5 is 127.5, truncated by toInt
        // to 127, while red, green and blue keep their values.
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView; this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The layout must be set before initView, because every findViewById there returns null
        // until it is.
        setContentView(R.layout.activity_newhouse_villa)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // Set before initView and loadData, which both read it.
        mContext = this@NewHouseVillaActivity
        initView()
        // Runs after initView so the adapter exists when the reply comes.
        loadData()
        NewHouseCountUtil.addNewHouseCount(this, "1", "", "")
    }
}
