/*
 * Shows a collapsing-header screen for the user's last chosen city, with a TabLayout kept in step
 * with a vertical RecyclerView. onCreate sets the layout, then initView wires the scroll, tab, app
 * bar and click listeners, and then loadData requests the data. When the data arrives, loadData
 * fills the header texts, adds one tab per section and appends adapter items: type 1 for each
 * section that has items, type 2 for the summary and type 3 for the jump button. mTabPosition is
 * shared by the scroll and tab listeners, the app bar offset fades the toolbar colour, and a tap
 * on the jump title opens another screen chosen by its jump_type.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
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
import com.lanvavio.android.newhouse.adapter.NewHouseLowPriceAdapter
import com.lanvavio.android.newhouse.model.NewHouseLowPriceBean
import com.lanvavio.android.newhouse.request.NewHouseLowPriceRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class NewHouseLowPriceActivity : BaseActivity() {
    /**
     * Set to this in onCreate before initView and loadData run; both use it, so it is null only
     * before onCreate.
     */
    private var mContext: Context? = null
    /**
     * Last index synced between tabs and list; onScrolled compares against it so the indicator
     * moves only when the first visible item changes.
     */
    private var mTabPosition = 0
    /**
     * Tab index of each section item, in adapter order; filled by loadData as section items are
     * added.
     */
    private val mSectionTabs = ArrayList<Int>()
    /**
     * Created empty in initView and then only grown by loadData's addData calls, in the order
     * sections, summary, jump.
     */
    private var lowPriceAdapter: NewHouseLowPriceAdapter? = null
    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener { finish() }
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_recommend)?.layoutManager = linearLayoutManager
        lowPriceAdapter =  NewHouseLowPriceAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv_recommend)?.adapter = lowPriceAdapter
        findViewById<RecyclerView>(R.id.rv_recommend)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (findViewById<TabLayout>(R.id.tl_tab) != null) {
                    // Example: with mTabPosition 1, scrolling until the item of tab 2 is first
                    // visible moves the indicator to tab 2 and stores 2; further scrolling within
                    // that item does nothing.
                    val itemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    if (itemPosition !in mSectionTabs.indices) return
                    val tablePosition = mSectionTabs[itemPosition]
                    if (mTabPosition != tablePosition) {
                        findViewById<TabLayout>(R.id.tl_tab)?.setScrollPosition(tablePosition,
                                0f, true)
                        mTabPosition = tablePosition
                    }
                }
            }
        })
        findViewById<TabLayout>(R.id.tl_tab)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    mTabPosition = tab.position
                    // The tab index is mapped to the adapter position of its section item.
                    val itemPosition = mSectionTabs.indexOf(mTabPosition)
                    if (itemPosition >= 0) {
                        moveToPosition(linearLayoutManager, findViewById(R.id.rv_recommend), itemPosition)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        findViewById<AppBarLayout>(R.id.abl_appbar)?.addOnOffsetChangedListener(object
            : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                // State 1 hides the header title, states 2 and 3 show it, and any other value
                // leaves it as it is.
                when (state) {
                    1 -> findViewById<TextView>(R.id.tv_head_title)?.visibility =
                            View.GONE
                    2 -> findViewById<TextView>(R.id.tv_head_title)?.visibility =
                            View.VISIBLE
                    3 -> findViewById<TextView>(R.id.tv_head_title)?.visibility =
                            View.VISIBLE
                    else -> {}
                }
            }

            override fun onHeightChanged(height: Int) {
                // Fraction of the collapse: for example an offset of -150 with a scroll range of
                // 300 gives 0.5, so the toolbar gets the primary colour at half its alpha.
                val alpha = (Math.abs(height.toFloat())) / findViewById<AppBarLayout>(R.id.abl_appbar)?.totalScrollRange!!
                val changeColor = changeAlpha(resources.getColor(R.color.color_primary_newhouse), alpha)
                findViewById<Toolbar>(R.id.tb_toolbar).setBackgroundColor(changeColor)
            }
        })
        // Clicks reach onItemChildClick only for view ids registered here.
        lowPriceAdapter?.addChildClickViewIds(R.id.tv_jump_title)
        lowPriceAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Casts every clicked item to NewHouseLowPriceBean.Item, the only type loadData
                // adds.
                val bean = adapter.data[position] as NewHouseLowPriceBean.Item
                when (view.id) {
                    R.id.tv_jump_title -> {
                        // The event label is the header title currently shown, which loadData sets
                        // from title3.
                        NewGaUtils.doSendEvent(this@NewHouseLowPriceActivity, "新建案專區",
                                findViewById<TextView?>(R.id.tv_head_title)?.text.toString(), "出口")
                        // jump_type is set only on the type 3 item that loadData builds from
                        // bean.jump; any value other than "1" to "4" opens nothing.
                        when (bean.jump_type) {
                            "1" -> {
                                // Type "1" opens a new instance of this same screen on top of the
                                // current one.
                                val intent1 = Intent(this@NewHouseLowPriceActivity, NewHouseLowPriceActivity::class.java)
                                startActivity(intent1)
                            }
                            "2" -> {
                                val regionId = PrefUtils.getLastCity(this@NewHouseLowPriceActivity)["id"] as String?
                                val intent2 = Intent()
                                // Example: region "3" opens NewHouseWeeklyActivity with extra type
                                // "2", and region "5" opens NewHouseVillaActivity with no extras.
                                if ("1" == regionId || "3" == regionId) {
                                    intent2.setClass(this@NewHouseLowPriceActivity, NewHouseWeeklyActivity::class.java)
                                    val bundle2 = Bundle()
                                    bundle2.putString("type", bean.jump_type)
                                    intent2.putExtras(bundle2)
                                } else {
                                    intent2.setClass(this@NewHouseLowPriceActivity, NewHouseVillaActivity::class.java)
                                }
                                startActivity(intent2)
                            }
                            "3" -> {
                                val intent5 = Intent(this@NewHouseLowPriceActivity, NewHousePopularActivity::class.java)
                                startActivity(intent5)
                            }
                            "4" -> {
                                val intent6 = Intent(this@NewHouseLowPriceActivity, NewHouseWeeklyActivity::class.java)
                                val bundle3 = Bundle()
                                bundle3.putString("type", bean.jump_type)
                                intent6.putExtras(bundle3)
                                startActivity(intent6)
                            }
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    private fun loadData() {
        showLoading(findViewById<CoordinatorLayout>(R.id.cl_coordinatorlayout))
        // Throws if the last-city map has no "id" entry, before any request is made.
        val regionId = PrefUtils.getLastCity(mContext)["id"]!!
        val newHouseLowPriceRequest = NewHouseLowPriceRequest(regionId, "1", mLiftcycle)
        Api.getInstance().doRequest(newHouseLowPriceRequest)
                .subscribe(object : DefaultResponseObserver<BaseResponse<NewHouseLowPriceBean>>() {
                    override fun onNext(t: BaseResponse<NewHouseLowPriceBean>) {
                        // Loading is dismissed before the null check, so it hides even when the
                        // response carries no data.
                        dismissLoading()
                        val bean = t.data
                        if (bean != null) {
                            //头部标题
                            findViewById<TextView>(R.id.tv_head_title)?.text = bean.title3
                            findViewById<TextView>(R.id.tv_title_name)?.text = bean.title
                            //内容
                            findViewById<TextView>(R.id.tv_content)?.text = bean.title2
                            // The banner image loads only while the activity is alive, because the
                            // response may arrive after the screen has closed.
                            if (!this@NewHouseLowPriceActivity.isDestroyed) {
                                //glide加载图片
                                GlideUtil.loadImage(mContext!!, bean.banner, findViewById(R.id.iv_head))
                            }
                            //section
                            val section = bean.section
                            // sectionList and build_name are parallel: index i in both refers to
                            // the same section and to tab i.
                            val sectionList = ArrayList<String?>()
                            val build_name = ArrayList<Any?>()
                            if (section != null && section.isNotEmpty()) {
                                for (i in section.indices) {
                                    sectionList.add(section[i].sectionid)
                                    build_name.add(section[i].section_name)
                                    // Tabs are added in section order, one per section, each
                                    // labelled with its section_name.
                                    findViewById<TabLayout>(R.id.tl_tab)?.addTab(findViewById<TabLayout>(R.id.tl_tab)
                                            .newTab().setText(section[i].section_name.toString()))
                                }
                                if (findViewById<TabLayout>(R.id.tl_tab) != null) {
                                    // Called once all tabs exist, so that every tab view is
                                    // resized.
                                    reflex(findViewById(R.id.tl_tab))
                                }
                            }
                            //参数
                            val items = bean.items
                            //循环获取section的参数item进入adapter
                            if (sectionList.size > 0) {
                                for (i in sectionList.indices) {
                                    // items maps section ids to building lists; a section with no
                                    // entry gets a tab but adds no list item.
                                    val item = items[sectionList[i]]
                                    if (item != null) {
                                        // Type 1 is a section block, carrying that section's
                                        // buildings and name and the page's title3.
                                        val listBean = NewHouseLowPriceBean.Item(itemType = 1)
                                        listBean.build_list = item
                                        listBean.build_name = build_name[i] as String? ?: ""
                                        listBean.jump_title = bean.title3
                                        mSectionTabs.add(i)
                                        lowPriceAdapter?.addData(listBean)
                                    }
                                }
                            }
                            //summary
                            val summary = bean.summary
                            if (summary != null && summary.isNotEmpty()) {
                                // Added only when the summary is non-empty, under the title4
                                // heading.
                                val listBean = NewHouseLowPriceBean.Item(itemType = 2)
                                listBean.summary_list = summary
                                listBean.build_name = bean.title4
                                lowPriceAdapter?.addData(listBean)
                            }
                            //jump
                            val jump = bean.jump
                            if (jump != null) {
                                val type = jump.type
                                val title = jump.title
                                // The bottom item carries the jump title and type that
                                // onItemChildClick reads when tv_jump_title is tapped.
                                val buttom = NewHouseLowPriceBean.Item(itemType = 3)
                                buttom.jump_title = title
                                buttom.jump_type = type
                                lowPriceAdapter?.addData(buttom)
                            }
                            // All data comes in one response, so load-more is finished and then
                            // ended, and no further page is requested.
                            lowPriceAdapter?.loadMoreModule?.loadMoreComplete()
                            lowPriceAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        super.onError(e)
                    }
                })
    }

    /**
     * 改变透明度
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Only the alpha channel is scaled and RGB is kept; for example alpha 255 with fraction
        // 0.5 gives 127, since toInt truncates 127.5.
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * 滑动到指定位置
     */
    fun moveToPosition(manager: LinearLayoutManager, mRecyclerView: RecyclerView?, n: Int) {
        if (mRecyclerView != null) {
            // Any exception from scrolling is ignored, leaving the list where it was.
            try {
                // A target at or above the first visible item is brought to the top by
                // scrollToPosition; a target further down would only scroll into view at the
                // bottom, so scrollToPositionWithOffset pins it to the top instead.
                if (n <= manager.findFirstVisibleItemPosition()) {
                    mRecyclerView.scrollToPosition(n)
                } else {
                    manager.scrollToPositionWithOffset(n, 0)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //请求窗体
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_low_price)
        //设置状态栏颜色
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        //初始化view
        initView()
        //定义tabs第一标签位置
        mTabPosition = 0
        //加载数据
        loadData()
        NewHouseCountUtil.addNewHouseCount(this, "1", "", "")
    }

    /**
     * 反射调整tab的宽度与左右间距
     */
    fun reflex(tabLayout: TabLayout) {
        // Posting defers the work until the tabs added in loadData have been laid out, so their
        // text views may already have widths.
        tabLayout.post {
            try {
                //拿到tabLayout的mTabStrip属性
                val mTabStrip = tabLayout.getChildAt(0) as LinearLayout
                //设置tab左右间距为20dp
                val dp10 = ScreenSize.dipToPx(tabLayout.context, 20f)
                for (i in 0 until mTabStrip.childCount) {
                    val tabView = mTabStrip.getChildAt(i)
                    //拿到tabView的mTextView属性
                    val mTextViewField = tabView.javaClass.getDeclaredField("textView")
                    mTextViewField.isAccessible = true
                    val mTextView = mTextViewField[tabView] as TextView
                    tabView.setPadding(0, 0, 0, 0)
                    //测量mTextView的宽度
                    var width = mTextView.width
                    if (width == 0) {
                        // A width of 0 means not yet laid out, so the text is measured with
                        // unspecified specs to get its natural width.
                        mTextView.measure(0, 0)
                        width = mTextView.measuredWidth
                    }
                    val params = tabView.layoutParams as LinearLayout.LayoutParams
                    // Each tab becomes exactly as wide as its text, so the spacing between tabs
                    // comes only from the margins.
                    params.width = width
                    params.leftMargin = dp10
                    params.rightMargin = dp10
                    tabView.layoutParams = params
                    tabView.invalidate()
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }
}
