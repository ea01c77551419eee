/*
 * Shows a region's housing-guide articles grouped into categories, with a tab strip kept in step
 * with the list and a collapsing header whose toolbar fades in as it collapses. onCreate builds
 * the views, reads the region id and then calls loadData, which sends that id in a single network
 * request. The response fills the adapter and the tab strip in the same order, so a tab index
 * always equals an adapter position. The scroll listener and the tab listener both compare against
 * mTabPosition, so a change made by one does not set off the other. The share fields filled from
 * the response are read later by the share button.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.newhouse.adapter.NewHouseHouseSchoolAdapter
import com.lanvavio.android.newhouse.model.NewHouseHouseSchoolBean
import com.lanvavio.android.newhouse.request.NewHouseHouseSchoolRequest
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.lib_widget.refresh.HouseLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_newhouse_house_school.*
import kotlin.math.absoluteValue

class NewHouseHouseSchoolActivity : BaseActivity(), View.OnClickListener {
    // region 變數宣告
    private var mContext: Context? = null

    /**
     * Holds one NewsList per non-empty category, so each adapter position is a whole category
     * section rather than a single article.
     */
    private var schoolAdapter: NewHouseHouseSchoolAdapter? = null
    /**
     * Stays empty until initData runs; it is sent in the request, and through getCityNamegByID it
     * labels every analytics event.
     */
    private var regionid = ""

    /**
     * These three share fields stay empty until onNext sets them, so tapping share before the
     * response arrives passes empty strings to the dialog.
     */
    private var shareUrl = ""
    private var shareContent = ""
    private var shareFrom = ""

    /**
     * Holds the last index synced between list and tabs; both listeners act only when the new
     * index differs, which stops a scroll-driven tab select from scrolling the list back.
     */
    private var mTabPosition = 0
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_house_school)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag draws dark status icons, and the layout fullscreen flag
            // lets the header image extend under the status bar.
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        mContext = this
        initView()
        mTabPosition = 0
        // Must run before loadData, because the request is built from regionid.
        initData()
        loadData()
    }

    private fun initData() {
        //收到的賦值
        intent?.extras?.let {
            // An explicit regionid extra wins; otherwise the stored last city's id is used, and
            // with no extras at all regionid stays empty.
            if(it.containsKey("regionid")){
                regionid = it.getString("regionid").toString()
            }else{
                regionid = "" + PrefUtils.getLastCity(mContext)["id"] as String?
            }

        }
    }

    private fun initView() {
        GlideUtil.loadLocalImage(applicationContext, R.drawable.bg_newhouse_house_school, iv_head)
        GlideUtil.loadLocalImage(applicationContext, R.drawable.ic_newhouse_school_logo, iv_logo)

        ib_back?.setOnClickListener(this)
        ib_share?.setOnClickListener(this)

        //資訊狀態
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        rv_recycler?.layoutManager = layoutManager

        // Starts empty; loadData appends the category sections.
        schoolAdapter = NewHouseHouseSchoolAdapter(R.layout.item_house_school, arrayListOf())
        rv_recycler?.adapter = schoolAdapter
        schoolAdapter?.loadMoreModule?.loadMoreView = HouseLoadMoreView(this, R.color.color_f2f4f7)
        // The whole content arrives in one request, so any load-more trigger at once marks the
        // list as ended.
        schoolAdapter?.loadMoreModule?.setOnLoadMoreListener {
            schoolAdapter?.loadMoreModule?.loadMoreEnd()
        }

        rv_recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (tl_tab == null)
                    return

                // Because adapter positions match tab indices, the first visible section tells
                // which tab to highlight.
                val pos: Int = layoutManager.findFirstVisibleItemPosition()
                if (mTabPosition != pos) {
                    mTabPosition = pos
                    // This fires onTabSelected, which now sees mTabPosition equal to the tab and
                    // so only restyles it, without scrolling or sending an event.
                    tl_tab?.getTabAt(pos)?.select()
                }
            }
        })

        tl_tab?.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let{
                    if(mTabPosition != it.position){
                        mTabPosition = it.position

                        moveToPosition(layoutManager, rv_recycler, mTabPosition)

                        // Each tab sends an event labelled with the category title shown on
                        // that tab.
                        when(it.customView?.findViewById<TextView?>(R.id.tv_tags)?.text?.toString()){
                            "準備買房" -> NewGaUtils.doSendEvent(mContext, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + "房叔學堂", "準備買房")
                            "看房選房" -> NewGaUtils.doSendEvent(mContext, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + "房叔學堂", "看房選房")
                            "簽約貸款" -> NewGaUtils.doSendEvent(mContext, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + "房叔學堂", "簽約貸款")
                            "特別企劃" -> NewGaUtils.doSendEvent(mContext, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + "房叔學堂", "特別企劃")
                        }
                    }

                    // Restyling sits outside the guard, so the highlight applies whether the
                    // selection came from a tap or from scrolling.
                    var tvTab = it.customView?.findViewById<TextView?>(R.id.tv_tags)
                    tvTab?.setTextColor(ContextCompat.getColor(this@NewHouseHouseSchoolActivity, R.color.color_126aff))
                    tvTab?.setBackgroundResource(R.drawable.bg_conner_f0f6ff_4dp)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let{
                    var tvTab = it.customView?.findViewById<TextView?>(R.id.tv_tags)
                    tvTab?.setTextColor(ContextCompat.getColor(this@NewHouseHouseSchoolActivity, R.color.color_222222))
                    tvTab?.setBackgroundResource(R.drawable.bg_conner_f5_4dp)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        abl_appbar?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onHeightChanged(i: Int) {
                // The alpha is the collapsed fraction of the header: an offset of -150 with a
                // scroll range of 300 gives 0.5, from 0 when expanded to 1 when fully collapsed.
                var alpha = i.absoluteValue * 1F / abl_appbar.totalScrollRange
                val color = changeAlpha(ContextCompat.getColor(this@NewHouseHouseSchoolActivity, R.color.color_ffffff), alpha)
                tb_toolbar.setBackgroundColor(color)
            }

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                // State 1 hides the title and uses white icons over the image, while states 2 and
                // 3 both show the title with gray icons on the now-visible toolbar.
                when (state) {
                    1 -> {
                        tv_head_title?.visibility = View.GONE
                        ib_back?.setImageResource(R.drawable.selector_head_back_white)
                        ib_share?.setImageResource(R.drawable.ic_share_white)
                    }

                    2 -> {
                        tv_head_title?.visibility = View.VISIBLE
                        ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        ib_share?.setImageResource(R.drawable.ic_share_gray)
                    }

                    3 -> {
                        tv_head_title?.visibility = View.VISIBLE
                        ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        ib_share?.setImageResource(R.drawable.ic_share_gray)
                    }
                }
            }
        })

        // The child view must be registered here, or the child click listener never fires for it.
        schoolAdapter?.addChildClickViewIds(R.id.tv_more_news)
        schoolAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                when (view.id) {
                    R.id.tv_more_news -> {
                        // The cast holds because loadData only ever adds NewsList items.
                        // setShowAll is given that section's cat_id so the adapter can expand it.
                        var school = adapter.data[i] as NewHouseHouseSchoolBean.NewsList
                        NewGaUtils.doSendEvent(mContext, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + "房叔學堂", "查看更多-" + school.title)
                        schoolAdapter?.setShowAll(school.cat_id)
                    }
                }
            }
        })

    }

    private fun loadData() {
        // The overlay is dismissed in onNext, on the success path.
        showLoading(cl_coordinatorlayout)
        Api.getInstance().doRequestAll(
                NewHouseHouseSchoolRequest(regionid, mLiftcycle)
        ).subscribe(object : DefaultResponseObserver<BaseResponse<NewHouseHouseSchoolBean>>() {
            override fun onNext(t: BaseResponse<NewHouseHouseSchoolBean>) {
                dismissLoading()
                t.data?.let {
                    it.share_info?.let { share ->
                        shareUrl = share.url
                        shareContent = share.desc
                        shareFrom = share.from
                    }

                    it.data?.items?.let { data ->
                        val readyBuy = data.ready_buy
                        // Each non-empty category adds one adapter item and one tab in the same
                        // order, which keeps tab index and adapter position aligned. Empty or null
                        // categories get neither.
                        if (readyBuy != null && readyBuy.isNotEmpty()) {

                            val obtainData = NewHouseHouseSchoolBean.NewsList()
                            obtainData.title = "準備買房"
                            obtainData.regionid = regionid
                            // This cat_id is what the "more" click later hands to setShowAll.
                            obtainData.cat_id = "2"
                            obtainData.list = readyBuy

                            // sortedByDescending returns a new list holding the same article
                            // objects, so setting red marks the two most browsed items while
                            // obtainData.list keeps its order. For example, browse_num 5, 20, 12
                            // marks the items with 20 and 12. Index 0 exists because of the
                            // isNotEmpty check.
                            obtainData.list.sortedByDescending {
                                it.browse_num
                            }.let { list ->
                                list[0]?.isRed = true
                                // A single-article category marks only that one item.
                                if (list.size > 1) {
                                    list[1]?.isRed = true
                                }
                            }
                            schoolAdapter?.addData(obtainData)

                            tl_tab?.addTab(tl_tab.newTab().setCustomView(getTabView("準備買房")))
                        }

                        val checkHouse = data.check_house
                        if (checkHouse != null && checkHouse.isNotEmpty()) {

                            val obtainData = NewHouseHouseSchoolBean.NewsList()
                            obtainData.title = "看房選房"
                            obtainData.regionid = regionid
                            obtainData.cat_id = "3"
                            obtainData.list = checkHouse

                            schoolAdapter?.addData(obtainData)

                            obtainData.list.sortedByDescending {
                                it.browse_num
                            }.let { list ->
                                list[0]?.isRed = true
                                if (list.size > 1) {
                                    list[1]?.isRed = true
                                }
                            }

                            tl_tab?.addTab(tl_tab.newTab().setCustomView(getTabView("看房選房")))
                        }

                        val signLoan = data.sign_loan
                        if (signLoan != null && signLoan.isNotEmpty()) {

                            val obtainData = NewHouseHouseSchoolBean.NewsList()
                            obtainData.title = "簽約貸款"
                            obtainData.regionid = regionid
                            obtainData.cat_id = "4"
                            obtainData.list = signLoan

                            schoolAdapter?.addData(obtainData)

                            obtainData.list.sortedByDescending {
                                it.browse_num
                            }.let { list ->
                                list[0]?.isRed = true
                                if (list.size > 1) {
                                    list[1]?.isRed = true
                                }
                            }

                            tl_tab?.addTab(tl_tab.newTab().setCustomView(getTabView("簽約貸款")))
                        }

                        val special = data.special
                        if (special != null && special.isNotEmpty()) {

                            val obtainData = NewHouseHouseSchoolBean.NewsList()
                            obtainData.title = "特別企劃"
                            obtainData.regionid = regionid
                            obtainData.cat_id = "0"
                            obtainData.list = special

                            schoolAdapter?.addData(obtainData)

                            obtainData.list.sortedByDescending {
                                it.browse_num
                            }.let { list ->
                                list[0]?.isRed = true
                                if (list.size > 1) {
                                    list[1]?.isRed = true
                                }
                            }

                            tl_tab?.addTab(tl_tab.newTab().setCustomView(getTabView("特別企劃")))
                        }

                        // Runs after every tab is added. With mTabPosition already 0, a resulting
                        // onTabSelected only applies the highlight style.
                        tl_tab?.getTabAt(0)?.select()
                    }

                }

            }
        })
    }

    // view 轉 tab
    private fun getTabView(title: String): View {
        // The inflated view becomes the tab's custom view, and its tv_tags is what the tab
        // listeners recolor.
        val v = LayoutInflater.from(this).inflate(R.layout.layout_textview_news_tag, null)
        val tvTab = v.findViewById<TextView?>(R.id.tv_tags)
        tvTab?.text = title
        return v
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                finish()
            }

            R.id.ib_share -> {
                NewGaUtils.doSendEvent(mContext, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + "房叔學堂", "分享")

                // Uses whatever share values the last response stored.
                val shareDialog = ShareDialog(this, "newhouse_home", shareContent, shareUrl, shareFrom, "")
                shareDialog.showDialog()
            }
        }
    }

    // 處理RecyclerView Tab 更換
    private fun moveToPosition(
            manager: LinearLayoutManager,
            mRecyclerView: RecyclerView?,
            n: Int
        ) {
        mRecyclerView ?: return

        try {
            // A target at or above the first visible item is brought to the top by
            // scrollToPosition. A target further down would only scroll until it showed at the
            // bottom, so offset 0 pins it to the top edge instead.
            if (n <= manager.findFirstVisibleItemPosition()) {
                mRecyclerView.scrollToPosition(n)
            } else {
                manager.scrollToPositionWithOffset(n, 0)
            }
        } catch (e: Exception) {

        }
    }

    private fun changeAlpha(
            color: Int,
            fraction: Float
        ): Int {
        // The RGB values are kept and the color's own alpha is scaled by fraction; opaque white at
        // 0.5 gives 255 × 0.5 = 127.5, which truncates to 127.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }
}
