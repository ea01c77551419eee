/*
 * Hosts a sales-control page and a real-price page, either as two swipeable tabs or as a single
 * page, based on the "type", "isDoubleTab" and "housing_type" extras read in initView. The intent
 * extras pick the page count, the tab titles and the starting tab, and each fragment receives them
 * as arguments. setPrimaryItem in the inner adapter records the visible fragment in
 * currentFragment, and the app-bar listener uses it to close the sales-control filter. The share
 * button shows a ShareDialog with the text and link stored by setShareMsg, which stay empty until
 * it is called.
 */
package com.lanvavio.android.community.market

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lanvavio.android.community.entity.MarketSalesControlBean
import com.lanvavio.android.community.fragment.CommunityMarketRealPriceFragment
import com.lanvavio.android.community.fragment.CommunityMarketSalesControlFragment
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.activity_realprice_sale_control.*

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CancelAdapt

class CommunityMarketRealPriceSalesControlActivity : BaseActivity(), View.OnClickListener,
    CancelAdapt {
    var currentPosition = 0
    /**
     * Set only in MyViewPagerAdapter.setPrimaryItem, so it stays null until the pager has shown a
     * page.
     */
    private var currentFragment: Fragment? = null
    private val TITLE_GUIDE = arrayOf("銷售登錄", "實價列表")
    private val TITLE_GUIDE_REAL_PRICE = arrayOf("實價列表")
    private val TITLE_GUIDE_SALES_CONTROL = arrayOf("銷售登錄")
    var isDoubleTab = true
    /**
     * Compared only against "realprice" and "salescontrol"; any other value acts like sales
     * control in tab and visibility choices.
     */
    private var type = "salescontrol"
    /**
     * Forwarded unchanged to every fragment as the "housing_type" argument.
     */
    private var housing_type = "1"
    private var shareUrl = ""
    private var shareContent = ""
    private var shareFrom = ""
    private fun initView() {
        val bundle = intent?.extras
        if (bundle != null && bundle.containsKey("type"))
            type = bundle.getString("type").toString()
        if (bundle != null && bundle.containsKey("isDoubleTab"))
            isDoubleTab = bundle.getBoolean("isDoubleTab")
        if (bundle != null && bundle.containsKey("housing_type"))
            housing_type = bundle.getString("housing_type").toString()
        ib_back?.setOnClickListener(this)
        ib_share?.setOnClickListener(this)
        // Becomes 1 only when both tabs exist and type is "realprice"; for example, isDoubleTab
        // true with type "salescontrol" gives 0.
        currentPosition = if (isDoubleTab && type == "realprice") 1 else 0
        val myViewPagerAdapter = MyViewPagerAdapter(supportFragmentManager, if (isDoubleTab) 2 else 1)
        vp_page?.adapter = myViewPagerAdapter
        vp_page?.addOnPageChangeListener(myViewPagerAdapter)
        // A limit equal to the page count keeps every page's fragment alive while swiping.
        vp_page?.offscreenPageLimit = if (isDoubleTab) 2 else 1
        // The two-title array is ordered to match getItem: index 0 is the sales-control page and
        // index 1 the real-price page.
        stl_guide?.setViewPager(vp_page, if (isDoubleTab) TITLE_GUIDE else if (type == "realprice") TITLE_GUIDE_REAL_PRICE else TITLE_GUIDE_SALES_CONTROL)
        stl_guide?.currentTab = 0
        stl_guide?.onPageSelected(0)
        // In single-page mode there is nothing to switch, so the indicator is flattened; the
        // real-price page shows iv_realprice2 and has no share button.
        if (!isDoubleTab) {
            stl_guide?.setIndicatorHeight(0F)
            iv_realprice2?.visibility = if (type == "realprice") View.VISIBLE else View.GONE
            ib_share?.visibility = if (type == "realprice") View.GONE else View.VISIBLE
        }
        vp_page?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab strip and currentPosition in step with swipes; with two tabs, the
            // share button is shown only on page 0.
            override fun onPageSelected(position: Int) {
                stl_guide?.currentTab = position
                currentPosition = position
                stl_guide?.onPageSelected(position)
                stl_guide?.setTextBold(1)
                if (isDoubleTab) {
                    ib_share?.visibility = if (position == 1) View.GONE else View.VISIBLE
                    if (position == 0) {
                        NewGaUtils.doSendEvent(this@CommunityMarketRealPriceSalesControlActivity, "房價地圖", "銷控表模塊", "銷控表標題切換")
                    }
                }
            }
        })
        // Repeats the start-tab rule from currentPosition so the strip highlights tab 1 when
        // opened on real price with two tabs.
        stl_guide?.currentTab = if (isDoubleTab && type == "realprice") 1 else 0
        stl_guide?.onPageSelected(if (isDoubleTab && type == "realprice") 1 else 0)
        if (isDoubleTab&&type=="salescontrol")
            NewGaUtils.doSendEvent(this, "房價地圖", "銷控表模塊", "銷控表頁面曝光")
        barlayout?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Any app-bar height change closes an open sales-control filter, but only when that
            // fragment is the current primary page.
            override fun onHeightChanged(height: Int) {
                val currentFragment = currentFragment
                if (currentFragment is CommunityMarketSalesControlFragment) {
                    currentFragment.closeFilterView()
                }
            }
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ib_back ->
                finish()
            R.id.ib_share -> {
                NewGaUtils.doSendEvent(this, "房價地圖", "銷控表模塊", "銷控表分享點擊")
                // The share values come from setShareMsg; before it runs, the dialog gets empty
                // strings.
                ShareDialog(this, "newhouse_home",
                    shareContent, shareUrl, shareFrom, "").showDialog()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides frame_bg and turns off AutoSize scaling for this activity; returning to
        // portrait only restores frame_bg.
        frame_bg.visibility = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            View.GONE else View.VISIBLE
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            AutoSize.cancelAdapt(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_realprice_sale_control)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light-status-bar flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        // Must run after setContentView because it reaches the layout's views through synthetic
        // properties.
        initView()
    }

    /**
     * Supplies the pages and tracks the primary fragment; its own page-change callbacks do
     * nothing, so the activity's anonymous listener does the syncing.
     */
    private inner class MyViewPagerAdapter : FragmentPagerAdapter, ViewPager.OnPageChangeListener {
        private val size: Int

        /**
         * The default behavior resumes only the current fragment, so off-screen pages stay created
         * but not resumed.
         */
        constructor(fm: FragmentManager, size: Int, behavior: Int = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) : super(fm, behavior) {
            this.size = size
        }

        override fun getCount(): Int {
            return size
        }

        override fun getItem(position: Int): Fragment {
            // Falls back to an empty Bundle when the activity was started without extras.
            val bundle = if (intent?.extras != null) intent.extras else Bundle()
            var fragment: Fragment
            when (position) {
                // With two tabs, position 0 is sales control and 1 is real price; with one tab,
                // getCount is 1, so only position 0 is ever requested.
                0 -> {
                    fragment = if (isDoubleTab)
                        CommunityMarketSalesControlFragment()
                    else if (type == "realprice") CommunityMarketRealPriceFragment()
                    else CommunityMarketSalesControlFragment()
                }
                1 -> {
                    fragment = if (isDoubleTab)
                        CommunityMarketRealPriceFragment()
                    else if (type == "realprice") CommunityMarketRealPriceFragment()
                    else CommunityMarketRealPriceFragment()
                }
                else -> {
                    fragment = CommunityMarketSalesControlFragment()
                }
            }
            // Each fragment gets the activity extras plus its own page index and the housing type.
            bundle?.putInt("init_index", position)
            bundle?.putString("housing_type", housing_type)
            fragment.arguments = bundle
            return fragment
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {

        }

        /**
         * Before switching currentFragment, it closes the filter on the outgoing sales-control
         * page and asks a real-price page to record its display count.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            if (currentFragment is CommunityMarketSalesControlFragment) {
                (currentFragment as CommunityMarketSalesControlFragment).closeFilterView()
            }
            currentFragment = `object` as Fragment
            if (currentFragment is CommunityMarketRealPriceFragment) {
                (currentFragment as CommunityMarketRealPriceFragment).setRealPriceGAShowCount()
            }
            super.setPrimaryItem(container, position, `object`)
        }
    }

    /**
     * Stores the share text, link and source that the share button later passes to ShareDialog.
     */
    fun setShareMsg(shareInfo: MarketSalesControlBean.ShareInfo) {
        shareContent = shareInfo.desc
        shareUrl = shareInfo.url
        shareFrom = shareInfo.from
    }
}
