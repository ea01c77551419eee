/*
 * Shows a full-screen, dialog-style screen that offers pinned-promotion plans for one post.
 * onCreate reads "tag" and "post_id" from the intent extras, then initView sets up the static
 * views and loadData requests the plan groups. On a response with status "1", each inner array of
 * "plan_group" becomes a list of string maps. These lists go to a ToppingViewPagerAdapter, and
 * setTab then binds and labels the tabs. The "topping" int in the "toppingSelect" preferences is
 * reset to 0 both on open and on destroy. initView must run before loadData because it sets
 * mContext, which the adapter receives.
 */
package com.lanvavio.android.house591.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.ToppingViewPagerAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.NoScrollViewPager
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.SharedPreferencesUtil
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject

class ToppingDialogActivity : BaseActivity() {
    private var mContext: Context? = null
    private var mPagerAdapter: ToppingViewPagerAdapter? = null
    /**
     * Each outer entry is one plan group, which becomes one pager page, and the inner list holds
     * that group's plans as string maps; it is only replaced after a full successful parse.
     */
    val list = ArrayList<ArrayList<HashMap<String, String>>>()
    /**
     * "1" or "2" picks the title text; any other value keeps the layout's default title, and the
     * value is also passed to the adapter.
     */
    private var mTag = ""
    private var mPostId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_topping_dialog)

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val bundle = intent?.extras
        if (bundle != null) {
            // A missing key leaves the field as "", so the title branch in initView matches
            // nothing.
            mTag = if (bundle.containsKey("tag")) bundle.getString("tag").toString() else ""
            mPostId = if (bundle.containsKey("post_id")) bundle.getString("post_id").toString() else ""
        }

        initView()
        loadData()
    }

    private fun initView() {
        mContext = this@ToppingDialogActivity
        // Resets the stored selection to 0 each time the screen opens, the same value onDestroy
        // writes.
        SharedPreferencesUtil("toppingSelect", mContext).setInt("topping", 0)

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // The display height in pixels picks the height of the tap-to-close area, for example 1920
        // gives 340 and 2340 gives 600.
        if (display.height < 2000) {
            val params = findViewById<LinearLayout>(R.id.ly_null_price)?.layoutParams
            params?.height = 340
            findViewById<LinearLayout>(R.id.ly_null_price)?.layoutParams = params
        } else {
            val params = findViewById<LinearLayout>(R.id.ly_null_price)?.layoutParams
            params?.height = 600
            findViewById<LinearLayout>(R.id.ly_null_price)?.layoutParams = params
        }

        if (mTag == "1") {
            findViewById<TextView>(R.id.tv_title_topping)?.text = "購買置頂推廣"
        } else if (mTag == "2") {
            findViewById<TextView>(R.id.tv_title_topping)?.text = "續購置頂推廣"
        }

        findViewById<TabLayout>(R.id.tb_tablyout)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })


        // The empty area above the plans works as a backdrop, and tapping it closes the screen
        // through the overridden finish.
        findViewById<LinearLayout>(R.id.ly_null_price)?.setOnClickListener {
            finish()
        }
    }


    /**
     * This must run after the pager has its adapter, because setupWithViewPager builds the tabs
     * from the adapter's pages; getTabAt returns null for a missing index, so with fewer than
     * three groups the extra labels are skipped.
     */
    fun setTab() {
        findViewById<TabLayout>(R.id.tb_tablyout)?.setupWithViewPager(findViewById<NoScrollViewPager>(R.id.vp_page))
        findViewById<TabLayout>(R.id.tb_tablyout)?.getTabAt(0)?.text = "  行動版本+電腦版組合  "
        findViewById<TabLayout>(R.id.tb_tablyout)?.getTabAt(1)?.text = "  行動版  "
        findViewById<TabLayout>(R.id.tb_tablyout)?.getTabAt(2)?.text = "  電腦版  "

    }


    private fun loadData() {
        val hashMap = HashMap<String, String>()
        hashMap["post_id"] = mPostId
        hashMap["type"] = "2"
        // The request sends the post id from the extras with type "2"; the screen fills in only on
        // success, and nothing changes in onFailed.
        HttpHelper.getUrlCommon(this@ToppingDialogActivity, Urls.URL_GET_PAY_VIPGROUP, hashMap, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    val jObject = JSONAnalyze.getJSONObject(result)
                    var state = JSONAnalyze.getJSONValue(jObject, "status")
                    // Only status "1" is handled; any other status or an empty one leaves the
                    // screen without plans.
                    if (state.isNotEmpty()) {
                        if (state == "1") {
                            var jData = JSONAnalyze.getJSONObject(jObject, "data")
                            var jArray = JSONAnalyze.getJSONArray(jData, "plan_group")
                            var expire = JSONAnalyze.getJSONValue(jData, "expire")
                            // A non-empty "expire" shows the expiry line built around that value,
                            // and otherwise the line is hidden.
                            if (expire != null && expire.isNotEmpty()) {
                                findViewById<LinearLayout>(R.id.ly_title_other)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_title_topping_other)?.text = "將在${expire}日到期, "
                            } else {
                                findViewById<LinearLayout>(R.id.ly_title_other)?.visibility = View.GONE
                            }

                            // A missing or empty "plan_group" leaves the pager and tabs untouched.
                            if (jArray != null && jArray.length() > 0) {
                                var data_list = ArrayList<ArrayList<HashMap<String, String>>>()
                                for (i in 0 until jArray.length()) {
                                    var list = ArrayList<HashMap<String, String>>()
                                    // Every element of "plan_group" is read as an array of plan
                                    // objects, and seven fields of each plan are copied as strings
                                    // into one map.
                                    var mArray = jArray.getJSONArray(i)
                                    for (ii in 0 until mArray.length()) {
                                        var info = HashMap<String, String>()
                                        var mObject: JSONObject = mArray.getJSONObject(ii)
                                        info.put("day", mObject.getString("day"))
                                        info.put("price", mObject.getString("price"))
                                        info.put("original", mObject.getString("original"))
                                        info.put("tag", mObject.getString("tag"))
                                        info.put("default", mObject.getString("default"))
                                        info.put("unit_price", mObject.getString("unit_price"))
                                        info.put("plan", mObject.getString("plan"))
                                        list.add(info);
                                    }
                                    data_list.add(list)
                                }
                                // The groups are built in a local list first, so a parse exception
                                // partway through leaves the field unchanged; clear plus addAll
                                // then replaces its contents in one step.
                                list.clear()
                                list.addAll(data_list)
                                // A new adapter is created for each successful load and gets the
                                // post id and tag, so each page can work with the post and the
                                // purchase kind.
                                mPagerAdapter = ToppingViewPagerAdapter(mContext, supportFragmentManager, list, mPostId, mTag)
                                findViewById<NoScrollViewPager>(R.id.vp_page)?.adapter = mPagerAdapter
                                mPagerAdapter?.notifyDataSetChanged()
                                setTab()
                            }
                        }
                    }

                } catch (e: Exception) {
                }
            }

            override fun onFailed() {
                super.onFailed()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the selection again, so the next opening starts from 0 even if this screen
        // changed it.
        SharedPreferencesUtil("toppingSelect", this@ToppingDialogActivity).setInt("topping", 0)
    }

    override fun finish() {
        super.finish()
        // The close animation is applied right after finishing, with 0 for the incoming screen.
        overridePendingTransition(R.anim.activity_close, 0);
    }
}
