/*
 * Shows a two-tab pager, with recent views first and followed items second, where every page is a
 * CommunityMarketPKAddFragment. When the activity closes, it returns a flag and a list of ids to
 * the caller. setPkAdd and setIdList hold those values. Both the system back action and the
 * ib_back button pack them into a RESULT_OK intent under isPkAdd and community_ids before
 * finishing. The pager adapter tracks the shown fragment in currentFragment, so a tab switch can
 * call notifyData on it.
 */
package com.lanvavio.android.community.market

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.lanvavio.android.community.fragment.CommunityMarketPKAddFragment
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial

import kotlinx.android.synthetic.main.activity_community_market_pk_add.*

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CancelAdapt

class CommunityMarketPKAddActivity : BaseActivity(), View.OnClickListener, CancelAdapt {
    private var currentFragment: Fragment? = null
    internal var isPkAdd = false
    /**
     * Tab titles; their count also sets the page count and how many pages are kept off screen.
     */
    private val TITLE_GUIDE: Array<String> = arrayOf("最近瀏覽", "我的關注")
    internal var idList: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_community_market_pk_add)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light status bar flag exists from API 23, so older versions skip this and keep the
        // style applied above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window?.decorView
            decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)
        val adapter = MyViewPagerAdapter(supportFragmentManager, TITLE_GUIDE.size)
        vp_page?.adapter = adapter
        vp_page?.addOnPageChangeListener(adapter)
        // A limit equal to the tab count keeps both fragments alive, so switching tabs does not
        // recreate them.
        vp_page?.offscreenPageLimit = TITLE_GUIDE.size
        stl_guide?.setViewPager(vp_page, TITLE_GUIDE)
        stl_guide?.currentTab = 0
        stl_guide?.onPageSelected(0)
        vp_page?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // currentFragment is whatever the adapter last passed to setPrimaryItem, and the
            // is-check skips notifyData while it is still null.
            override fun onPageSelected(position: Int) {
                stl_guide?.currentTab = position
                stl_guide?.onPageSelected(position)
                stl_guide?.setTextBold(1)
                // Position 0 is the recent-views tab and any other position the followed tab,
                // matching TITLE_GUIDE order.
                NewGaUtils.doSendEvent(
                    this@CommunityMarketPKAddActivity, "房價地圖", "PK選擇列表",
                    if (position == 0) "切換最近瀏覽" else "切換關注列表"
                )
                if (currentFragment is CommunityMarketPKAddFragment) {
                    (currentFragment as CommunityMarketPKAddFragment).notifyData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        stl_guide?.currentTab = 0
        stl_guide?.onPageSelected(0)
    }

    override fun onBackPressed() {
        // The result has to be set before finishing, so finish() is called here instead of the default back handling
        val intent = Intent()
        intent.putExtra("isPkAdd", isPkAdd)
        if (idList != null) {
            // The list is joined with commas and no brackets or spaces: ids 12 and 34 print as
            // [12, 34] and become 12,34, while an empty list gives an empty string.
            intent.putExtra(
                "community_ids",
                idList.toString().replace("[", "").replace("]", "").replace(" ", "")
            )
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                val intent = Intent()
                intent.putExtra("isPkAdd", isPkAdd)
                if (idList != null) {
                    intent.putExtra(
                        "community_ids",
                        idList.toString().replace("[", "").replace("]", "").replace(" ", "")
                    )
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else -> {}
        }
    }

    /**
     * In landscape, frame_bg is hidden and AutoSize adaptation is cancelled for this activity;
     * going back to portrait only shows the frame again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val frameBG = findViewById<RelativeLayout>(R.id.frame_bg)
        frameBG.visibility =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.cancelAdapt(this)
        }
    }

    fun setPkAdd(pkAdd: Boolean) {
        isPkAdd = pkAdd
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear in the
     * result.
     */
    fun setIdList(ids: ArrayList<String>) {
        idList = ids
    }

    private inner class MyViewPagerAdapter(fm: FragmentManager, private val size: Int) :
        FragmentPagerAdapter(fm), OnPageChangeListener {

        override fun getCount(): Int {
            return size
        }

        /**
         * Each page gets a new fragment whose arguments are the launching intent's extras plus
         * init_index, set to the page position 0 or 1; without extras an empty Bundle is used.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = CommunityMarketPKAddFragment()
            val bundle = if (intent != null && intent.extras != null) {
                intent.extras
            } else {
                Bundle()
            }
            bundle?.putInt("init_index", position)
            fragment.arguments = bundle
            return fragment
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        /**
         * Records the fragment being shown so that the page listener in initView can call
         * notifyData on it.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            currentFragment = obj as Fragment
            super.setPrimaryItem(container, position, obj)
        }
    }
}
