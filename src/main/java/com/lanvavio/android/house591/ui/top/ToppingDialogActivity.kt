/*
 * Shows a full-screen, dialog-style screen that fetches a listing's top-placement plans and shows
 * them as tabbed pages. onCreate reads "tag" and "post_id" from the intent extras. initView then
 * sizes the tap-to-close area and sets the title, and loadData requests the plan groups. When the
 * response has status "1", each inner JSON array becomes one page's list of plan maps, which goes
 * to ToppingViewPagerAdapter, and setTab then binds the tabs to the pager. The "topping" value in
 * the "toppingSelect" preferences is reset to 0 both during setup and on destroy.
 */
package com.lanvavio.android.house591.ui.top

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.ToppingViewPagerAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.SharedPreferencesUtil
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_topping_dialog.*

class ToppingDialogActivity : BaseActivity() {
    private var mContext: Context? = null
    // Holds one inner list of plan maps per plan group, and each inner list becomes one pager
    // page. The same instance is passed to the adapter and is refilled in place on each successful
    // load.
    val list = ArrayList<ArrayList<HashMap<String, String>>>()
    private var mPagerAdapter: ToppingViewPagerAdapter? = null
    private var mTag = ""
    private var mPostId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView; calling it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_topping_dialog)
        // Makes the window fill the screen in both directions instead of wrapping its content.
        this.window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light status bar flag exists only from API 23. The layout-fullscreen flag lets the
        // content draw under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val intentData = intent
        val bunData = intentData?.extras
        if (bunData != null) {
            // A missing key leaves an empty string, so the title switch matches nothing and the
            // request sends an empty post_id.
            mTag = if (bunData.containsKey("tag")) "" + bunData.getString("tag") else ""
            mPostId = if (bunData.containsKey("post_id")) "" + bunData.getString("post_id") else ""
        }

        initView()

        loadData()
    }

    private fun initView() {
        mContext = this
        // Clears any earlier plan selection stored under "topping" before the pages are built.
        val pref = SharedPreferencesUtil("toppingSelect", this)
        pref.setInt("topping", 0)

        val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay

        // Display height is in pixels. For example, a 1920-pixel screen gets a 340-pixel close
        // area, while a 2340-pixel screen gets 600.
        if (display.height < 2000) {
            var mPriceHeight = 340

            val myLayoutParams: ViewGroup.LayoutParams? = ly_null_price?.layoutParams
            myLayoutParams?.height = mPriceHeight
            ly_null_price?.layoutParams = myLayoutParams
        } else {
            var mPriceHeight = 600

            val myLayoutParams: ViewGroup.LayoutParams? = ly_null_price?.layoutParams
            myLayoutParams?.height = mPriceHeight
            ly_null_price?.layoutParams = myLayoutParams
        }

        // Only tags "1" and "2" change the title; any other value keeps the title from the layout.
        when (mTag) {
            "1" -> tv_title_topping?.text = "購買置頂推廣"
            "2" -> tv_title_topping?.text = "續購置頂推廣"
        }

        tb_tablyout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

            }
        })

        // The empty area above the plans acts as the close target.
        ly_null_price?.setOnClickListener {
            finish()
        }
    }

    // Must run only after the pager has its adapter, because setupWithViewPager builds one tab per
    // adapter page. If there are fewer than three pages, getTabAt returns null and the safe calls
    // skip the missing labels.
    fun setTab() {
        tb_tablyout?.setupWithViewPager(vp_page)

        tb_tablyout?.getTabAt(0)?.text = "  行動版本+電腦版組合  "
        tb_tablyout?.getTabAt(1)?.text = "  行動版  "
        tb_tablyout?.getTabAt(2)?.text = "  電腦版  "
    }

    private fun loadData() {
        val mapQuery = HashMap<String, String>()
        mapQuery["post_id"] = mPostId
        // The request always sends type "2" alongside the post id.
        mapQuery["type"] = "2"

        HttpHelper.getUrlCommon(this, Urls.URL_GET_PAY_VIPGROUP, mapQuery, object : CommonResultCallBack() {
            override fun onFailed() {
                super.onFailed()

            }

            override fun onSuccess(result: String) {
                super.onSuccess(result)

                try {
                    val json = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(json, "status")

                    // Any status other than "1" leaves the pager without pages and the expiry line
                    // unchanged.
                    if (status.isNotEmpty() && status == "1") {
                        val objRetur = JSONAnalyze.getJSONObject(json, "data")
                        val arrayPlanGroup = JSONAnalyze.getJSONArray(objRetur, "plan_group")
                        val mExpire = JSONAnalyze.getJSONValue(objRetur, "expire")

                        // A non-empty expire value shows the extra line with that date; otherwise
                        // the line is hidden.
                        if (mExpire != null && mExpire.length > 0) {
                            ly_title_other?.visibility = View.VISIBLE
                            tv_title_topping_other?.text = "將在${mExpire}日到期, "
                        } else {
                            ly_title_other?.visibility = View.GONE
                        }

                        if (arrayPlanGroup != null && arrayPlanGroup.length() > 0) {
                            val listBig = ArrayList<ArrayList<HashMap<String, String>>>()
                            for (k in 0 until arrayPlanGroup.length()) {
                                val list = ArrayList<HashMap<String, String>>()
                                // getJSONArray, getJSONObject and getString throw JSONException on
                                // a missing key or a wrong type. That exception ends in the catch
                                // below, so no adapter is set.
                                val objArray = arrayPlanGroup.getJSONArray(k)
                                for (i in 0 until objArray.length()) {
                                    val map = HashMap<String, String>()
                                    val objItem = objArray.getJSONObject(i)

                                    map["day"] = objItem.getString("day")
                                    map["price"] = objItem.getString("price")
                                    map["original"] = objItem.getString("original")
                                    map["tag"] = objItem.getString("tag")
                                    map["default"] = objItem.getString("default")
                                    map["unit_price"] = objItem.getString("unit_price")
                                    map["plan"] = objItem.getString("plan")

                                    list.add(map)
                                }

                                // listOf wraps the inner list, so addAll adds it as a single
                                // element. For example, a plan_group of three arrays yields three
                                // entries and therefore three pages.
                                listBig.addAll(listOf(list))
                            }

                            // Clearing and refilling keeps the field's instance and drops any
                            // groups from an earlier load.
                            list.clear()
                            list.addAll(listBig)

                            mPagerAdapter = ToppingViewPagerAdapter(mContext, supportFragmentManager, list, mPostId, mTag)
                            vp_page?.adapter = mPagerAdapter
                            mPagerAdapter?.notifyDataSetChanged()

                            setTab()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ToppingDialogActivity", "Failed to read plan groups", e)

                }
            }
        })
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the close animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_close, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Resets the stored selection again so the next opening starts from 0.
        val pref = SharedPreferencesUtil("toppingSelect", this)
        pref.setInt("topping", 0)
    }
}
