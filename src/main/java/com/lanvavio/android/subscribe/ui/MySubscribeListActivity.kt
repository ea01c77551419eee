/*
 * Hosts the subscription list screen, with three pages in a swipeable pager and a sliding tab
 * strip above them. initView wires the back button, the pager adapter and the tab titles. A page
 * listener then keeps the tab strip in step with swipes and recolors its indicator and selected
 * text. The adapter builds a fresh MySubscribeFragment for each page and passes the page index as
 * its init_index argument, so the fragment decides what to show from that number alone.
 * last_position is the only state shared across callbacks.
 */
package com.lanvavio.android.subscribe.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.JazzyViewPager
import com.lanvavio.lib_widget.tablayout.SlidingTabLayout

/**
 * @FileName:MySubscribeListActivity.kt
 */

class MySubscribeListActivity : BaseActivity() {
    /**
     * Index of the page whose colors were last applied. It starts at 0 to match the pager's first
     * page, so selecting page 0 first changes nothing.
     */
    private var last_position = 0

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_my_subscribe_list)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light status bar flag exists only from API 23, hence the version check. The
        // fullscreen layout flag lets content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?. decorView?. systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        initView()
    }

    private fun initView() {
        (findViewById<View>(R.id.ib_back) as? ImageButton)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //创建ViewPager适配器
        val adapter = MyViewPagerAdapter(supportFragmentManager, 3)
        //给ViewPager设置适配器
        (findViewById<View>(R.id.vp_subscribe) as? JazzyViewPager)?.setAdapter(adapter)


        (findViewById<View>(R.id.vp_subscribe) as? JazzyViewPager)?.addOnPageChangeListener(adapter)


        (findViewById<View>(R.id.vp_subscribe) as? JazzyViewPager)?.setOffscreenPageLimit(3)
        (findViewById<View?>(R.id.tl_tab) as? SlidingTabLayout)?.setViewPager(
            findViewById<JazzyViewPager>(R.id.vp_subscribe),
            arrayOf("中古屋", "新建案", "租屋")
        )
        (findViewById<View>(R.id.vp_subscribe) as? JazzyViewPager)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Moves the tab without animation so it tracks the swipe. The pager index and the
            // three-entry title array share the same order.
            override fun onPageSelected(position: Int) {
                (findViewById<View>(R.id.tl_tab) as? SlidingTabLayout)?.setCurrentTab(position, false)
                // Colors are reapplied only on a real change. Swiping from 0 to 1 switches to
                // new_house_theme_color, and from 1 to 2 goes back to colorPrimary, since pages 0
                // and 2 share that color.
                if (last_position != position) {
                    when (position) {
                        0 -> {
                            (findViewById<View?>(R.id.tl_tab) as? SlidingTabLayout)?.setIndicatorColor(
                                resources.getColor(com.lanvavio.im.R.color.colorPrimary)
                            )
                            (findViewById<View?>(R.id.tl_tab) as? SlidingTabLayout)?.setTextSelectColor(
                                resources.getColor(
                                    com.lanvavio.im.R.color.colorPrimary
                                )
                            )
                        }
                        1 -> {
                            (findViewById<View>(R.id.tl_tab) as? SlidingTabLayout)?.setIndicatorColor(
                                resources.getColor(R.color.new_house_theme_color)
                            )
                            (findViewById<View>(R.id.tl_tab) as? SlidingTabLayout)?.setTextSelectColor(
                                resources.getColor(
                                    R.color.new_house_theme_color
                                )
                            )
                        }
                        2 -> {
                            (findViewById<View?>(R.id.tl_tab) as? SlidingTabLayout)?.setIndicatorColor(
                                resources.getColor(com.lanvavio.im.R.color.colorPrimary)
                            )
                            (findViewById<View?>(R.id.tl_tab) as? SlidingTabLayout)?.setTextSelectColor(
                                resources.getColor(
                                    com.lanvavio.im.R.color.colorPrimary
                                )
                            )
                        }
                    }
                    last_position = position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private inner class MyViewPagerAdapter(fm: FragmentManager, private val size: Int) : FragmentPagerAdapter(
        fm
    ), ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. With
         * an offscreen limit of 3 and only 3 pages, each page stays attached once created.
         */
        override fun getItem(position: Int): Fragment {
            val subscribeFragment: Fragment = MySubscribeFragment()
            val bundle = Bundle()
            bundle.putInt("init_index", position)
            subscribeFragment.arguments = bundle
            return subscribeFragment
        }

        /**
         * size comes from initView and equals the number of tab titles given to the tab strip.
         */
        override fun getCount(): Int {
            return size
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }
    }
}
