/*
 * Keyword search screen that returns a chosen keyword to the screen that opened it. The "from"
 * extra selects the behaviour: for "community_list", each edit of the search field fetches
 * matching communities into mData, which the SimpleAdapter shows through its "item_name" key; for
 * "price_list", typing only toggles the header buttons. Choosing a row, pressing the IME search
 * key or Enter, or tapping the right header button all end in loadKeywordSearch, which sets a
 * result intent and finishes. onCreate must call initView before initData and registListener,
 * because both use headManage and the list views it prepares.
 */
package com.lanvavio.android.house591.ui.price

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SimpleAdapter
import android.widget.TextView
import java.net.URLEncoder

import com.lanvavio.android.community.CommunityListActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.NetWorkType
import com.android.util.ScreenSize

/**
 * 社區辭彙
 */

class PriceCommunityKeywordActivity : BaseActivity(), View.OnClickListener {
    private var headManage: HeadManage?=null
    /**
     * Rows keyed by "cases_id", "name", "street_name" and "item_name"; the adapter holds this same
     * list instance, so it is always changed in place and followed by notifyDataSetChanged.
     */
    private var mData: ArrayList<Map<String, String>>? = null
    private var mAdapter: SimpleAdapter? = null
    private var mContext: Context? = null

    /**
     * Either "community_list" or "price_list"; only "community_list" triggers network requests.
     */
    private var from: String = ""

    /**
     * Keyword of the most recent request; responses for any other keyword are ignored.
     */
    private var latestKeyword: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Opens the keyboard with the screen and resizes the layout so the result list stays above
        // it.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_price_community_keyword)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        this.mContext = this

        initView()
        initData()
        registListener()

    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage!!.setRightText("取消")
        // Makes the search field fill the width left of the right button's divider, 28dp high with
        // a 10dp left margin; the back button is hidden, so the field starts at the left edge.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            ScreenSize.dipToPx(mContext, 28f)
        )
        params.setMargins(ScreenSize.dipToPx(mContext, 10f), 0, 0, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.LEFT_OF, R.id.head_right_btn_line)
        headManage?.et_search?.layoutParams = params
        headManage?.ib_back?.visibility = View.GONE

        headManage?.bt_clear?.setOnClickListener(this)
        headManage?.bt_right?.setOnClickListener(this)


    }

    private fun initData() {
        val keyword: String? = intent.getStringExtra("keyword")
        // A missing extra becomes the text "null", which matches no branch here and makes
        // loadKeywordSearch use its else branch.
        from = intent.getStringExtra("from").toString()
        // A non-empty incoming keyword is prefilled with the cursor at its end, the right button
        // reads as search and the clear button is shown; only the community source searches on it
        // at once.
        if (keyword != null && keyword.isNotEmpty()) {
            headManage?.setEdittext(keyword, false)
            headManage?.et_search?.setSelection(keyword.length)
            headManage?.setRightText(getString(R.string.search))
            headManage?.bt_clear?.visibility = View.VISIBLE
            when(from){
                "community_list" ->{
                    requestData(keyword)
                }
            }
        }else{
            // With no keyword, a prompt string chosen by the source is placed in the field through
            // setEdittext.
            when(from){
                "community_list" ->{
                    headManage?.setEdittext(
                        resources.getString(R.string.community_edit),
                        true
                    )
                }
                "price_list" ->{
                    headManage?.setEdittext(resources.getString(R.string.price_edit), true)

                }
            }
        }



        // Binds each row's "item_name" to list_item_name in list_search_item.
        mData = ArrayList()
        mAdapter = SimpleAdapter(
            mContext,
            mData,
            R.layout.list_search_item,
            arrayOf("item_name"),
            intArrayOf(R.id.list_item_name)
        )
        val mSearchListView = findViewById<ListView>(R.id.search_listView)
        mSearchListView?.adapter = mAdapter

    }

    private fun registListener() {

        headManage?.et_search?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Empty text clears the results, turns the right button back to cancel and hides the
            // clear button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    latestKeyword = null
                    mData?.clear()
                    mAdapter?.notifyDataSetChanged()
                    headManage?.setRightText(getString(R.string.price_filter_cancel))
                    headManage?.bt_clear?.visibility = View.GONE
                    return
                }
                // Each change to non-empty text sends a new trimmed-keyword request for the
                // community source, so requests run per keystroke.
                if (s.length > 0) {
                    when (from) {
                        "community_list" -> {
                            requestData(s.toString().trim())
                        }
                    }
                    headManage?.setRightText(getString(R.string.search))
                    headManage?.bt_clear?.visibility = View.VISIBLE
                } else {
                    mData?.clear()
                    mAdapter?.notifyDataSetChanged()
                    headManage?.setRightText(getString(R.string.price_filter_cancel))
                    headManage?.bt_clear?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        headManage?.et_search?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Handles both the IME search action and a hardware Enter key, returning true so
                // the event is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    val keyword = headManage?.et_search?.text?.toString()?.trim()
                    loadKeywordSearch(keyword!!)
                    return true
                }
                return false
            }
        })


        val mSearchListView = findViewById<ListView>(R.id.search_listView)
        // Returns the row's "name" field, not the displayed "name(street)" text; the bound check
        // ignores clicks past the data.
        mSearchListView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position < mData!!.size) {
                loadKeywordSearch(mData!![position]["name"]!!)
            }
        }
    }

    /**
     * Does not start the target activity; the intent only carries the keyword back through
     * setResult, and its class depends on "from", with any unknown source using
     * PriceQueryListActivity.
     */
    private fun loadKeywordSearch(result: String) {
        val intent = Intent()
        when (from) {
            "community_list" -> {
                intent.setClass(this, CommunityListActivity::class.java)
            }
            "price_list" -> {
                intent.setClass(this, PriceQueryListActivity::class.java)
            }
            else ->{
                intent.setClass(this, PriceQueryListActivity::class.java)
            }
        }
        val bundle = Bundle()
        bundle.putString("keyword", result)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private fun requestData(keyword: String) {
        latestKeyword = keyword
        // When offline, a toast is shown and the current results are left unchanged.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            return
        }

        // The URL is only set for the community source; for others it stays empty.
        var url = ""
        when (from){
            "community_list" ->{
                url = "https://www.listing-portal.example/api.php?module=community&action=apiSearchList&keywords=" + URLEncoder.encode(keyword, "UTF-8")
            }
        }


        HttpHelper.getUrlCommon(this, url, null,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    if (keyword != latestKeyword) return
                    try {
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        // Any status other than "1", including a missing one, empties the list.
                        if (status == null || status.isEmpty() || status != "1") {
                            mData?.clear()
                            mAdapter?.notifyDataSetChanged()
                            return
                        }
                        val jsonData = JSONAnalyze.getJSONObject(jsonObject, "data")
                        val houseJson = JSONAnalyze.getJSONArray(jsonData, "items")
                        if (houseJson.length() >0){
                            val list = ArrayList<Map<String, String>>()
                            for (i in 0 until houseJson.length()){
                                val item = houseJson.getJSONObject(i)
                                val mapHouse =  HashMap<String, String>()
                                mapHouse["cases_id"] = JSONAnalyze.getJSONValue(item,"cases_id")
                                mapHouse["name"] = JSONAnalyze.getJSONValue(item,"name")
                                mapHouse["street_name"] = JSONAnalyze.getJSONValue(item,"street_name")
                                // Display text joins name and street, so name "A" with street "B"
                                // shows as "A(B)".
                                mapHouse["item_name"] = JSONAnalyze.getJSONValue(item,"name")+"("+JSONAnalyze.getJSONValue(item,"street_name")+")"
                                list.add(mapHouse)
                            }
                            // Replaces the contents of the adapter's own list instead of assigning
                            // a new list, so the adapter sees the new rows.
                            synchronized(mData!!){
                                mData?.clear()
                                mData?.addAll(list)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }else{
                            // An empty items array also empties the list.
                            mData?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        mData?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }

                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the header's resources and drops the held rows when the screen is destroyed.
        headManage?.destroyResource()
        mData?.clear()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Resets the field to the prompt chosen by the source, and empties the results.
            R.id.bt_clear ->{
                latestKeyword = null
                headManage?.setEdittext(resources.getString(if (from == "community_list") R.string.community_edit else R.string.price_edit), true)
                mData?.clear()
                mAdapter?.notifyDataSetChanged()
            }
            R.id.bt_right ->{
                // Hides the keyboard first; any failure is ignored so the result is still
                // returned.
                try {
                    val methodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    methodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                } catch (e: Exception) {
                }

                // Returns the trimmed field text, even if it is empty.
                val keyword = headManage?.et_search?.text?.toString()?.trim()
                loadKeywordSearch(keyword!!)
            }
        }
    }
}
