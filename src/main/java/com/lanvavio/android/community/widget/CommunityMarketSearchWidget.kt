/*
 * Runs a keyword search screen for market and community data by binding to views already in the
 * host activity's layout and filling them from local history and server calls. The host calls
 * initData to fill the history, hot and like panels, search on each text change to fetch live
 * matches, and searchKeywords when a keyword is submitted. History is read from the local database
 * on a worker thread, passed through mHandler to getHisData, posted to the server, and the
 * server's reply is drawn by addHistoryView. Picking a live match or a history tag goes through
 * jumpPage, which chooses the next activity by search type, rewrites that entry in local history
 * and bumps counters when from is "map"; hot items, like tags and searchKeywords each route on
 * their own. Every network callback acts only on a "1" status and swallows any exception.
 */
package com.lanvavio.android.community.widget

import android.annotation.SuppressLint
import android.content.Context.INPUT_METHOD_SERVICE
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityMarketSearchHotAdapter
import com.lanvavio.android.community.adapter.CommunityMarketSearchMatchAdapter
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.entity.SearchBean
import com.lanvavio.android.community.event.MarketSearchSuccessEvent
import com.lanvavio.android.community.market.CommunityMarketDetailActivity
import com.lanvavio.android.community.market.CommunityMarketMapActivity
import com.lanvavio.android.community.market.CommunityMarketNoResultActivity
import com.lanvavio.android.community.market.CommunityMarketRealPriceListActivity
import com.lanvavio.android.community.market.CommunityMarketSearchActivity
import com.lanvavio.android.community.tag.FlowTagLayout
import com.lanvavio.android.community.tag.OnTagClickListener
import com.lanvavio.android.community.tag.TagLikeAdapter
import com.lanvavio.android.community.util.MarketUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.HomeKeywordSearchActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.MobileUtil
import com.android.util.ScreenSize

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Binds to views by id on mActivity instead of inflating its own, so the host layout must contain
 * those ids; a missing id gives null and every use goes through a safe call. With isFromResult
 * true only the match list and no-result views are bound, so the history, hot, like and background
 * fields stay null and their updates, including the frame_content_bg toggle in search, do nothing.
 * from is compared with "map" and "home" and is prefixed onto the "from" extra of started
 * activities, e.g. "map" becomes "map_community_search".
 */
class CommunityMarketSearchWidget constructor(activity: BaseActivity, private var from: String,isFromResult:Boolean): View.OnClickListener {
    /**
     * Host activity, used for view lookup, as the Context for network, cache and preference calls,
     * and for starting activities; the community routes call finish on it after starting the next
     * screen.
     */
    private var mActivity: BaseActivity = activity
    private var ll_history:LinearLayout ? = null
    private var ll_no_result:LinearLayout ? = null
    private var ly_his_search_list:LinearLayout ? = null
    private var ftl_like:FlowTagLayout ? = null
    private var ll_hot_title:LinearLayout ? = null
    /**
     * Default content for an empty query; search swaps it with ll_market_search.
     */
    private var frame_content_bg: FrameLayout? = null
    //热门搜寻
    private var rv_hot:RecyclerView ? = null
    //正在输入的关键词key
    private var mSearchText = ""
    //rv_market_search LinearLayout
    private var ll_market_search:LinearLayout? = null
    //rv_market_search
    private var rv_market_search:RecyclerView ? = null
    //rv_market_search Adapter
    private var matchAdapter: CommunityMarketSearchMatchAdapter ? = null
    private var marketSearchHotAdapter:CommunityMarketSearchHotAdapter ? = null

    /**
     * Both fields come from CommunitySearchDBHelper.getInstance. searchDBHelper is used only for
     * addMarketCountNum counters; mCommunityDb holds every history read and write and also bumps
     * the counters in the match-list click handler.
     */
    private var searchDBHelper: CommunitySearchDBHelper? = null
    private var mCommunityDb: CommunitySearchDBHelper? = null
    /**
     * Replaced by a new adapter on each successful, non-empty getLikeData reply.
     */
    private var mLikeTagAdapter: TagLikeAdapter? = null
    private var iv_hot_title:View? = null
    private var iv_like_title: View? = null
    private var tv_hot_title: TextView? = null
    private var tv_like_title: TextView? = null

    /**
     * This block runs before mHandler is assigned, because Kotlin initializes properties and init
     * blocks in declaration order and mHandler is declared further down; initData posts to
     * mHandler, so it must be called after construction, never from here.
     */
    init{
        searchDBHelper = CommunitySearchDBHelper.getInstance(activity)
        mCommunityDb = CommunitySearchDBHelper.getInstance(activity)
        if (!isFromResult){
            initOtherView()
        }
        initSearchView()
    }

    /**
     * Binds the history panel, the hot and like tab headers with their content views, wires the
     * clear button and both headers to onClick, and gives the hot list an empty adapter that
     * getHotData fills later. The hot-item click chooses between the detail page and the map page
     * by housing_type and isHaveRealPrice alone, never by searchType, and it writes no local
     * history.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initOtherView(){
        ly_his_search_list = mActivity.findViewById(R.id.ly_his_search_list)
        ll_history = mActivity.findViewById(R.id.ll_history)
        ftl_like = mActivity.findViewById(R.id.ftl_like)
        ll_hot_title = mActivity.findViewById(R.id.ll_hot_title)
        frame_content_bg = mActivity.findViewById(R.id.frame_content_bg)
        rv_hot = mActivity.findViewById(R.id.rv_hot)
        val tv_clear_sharep = mActivity.findViewById<TextView>(R.id.tv_clear_sharep)
        //hot
        val ll_hot = mActivity.findViewById<LinearLayout>(R.id.ll_hot_title)
        val ll_like = mActivity.findViewById<LinearLayout>(R.id.ll_like_title)
        tv_hot_title = mActivity.findViewById(R.id.tv_hot_title)
        tv_like_title = mActivity.findViewById(R.id.tv_like_title)
        iv_hot_title = mActivity.findViewById(R.id.iv_hot_title)
        iv_like_title = mActivity.findViewById(R.id.iv_like_title)
        tv_clear_sharep?.setOnClickListener(this)
        ll_hot?.setOnClickListener(this)
        ll_like?.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_hot?.layoutManager = layoutManager
        // Starts empty; getHotData swaps in the parsed list with setNewInstance.
        val marketSearchList: MutableList<SearchBean> = ArrayList()
        marketSearchHotAdapter = CommunityMarketSearchHotAdapter(R.layout.item_market_hot_search, marketSearchList)
        rv_hot?.addItemDecoration(RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 1, com.lanvavio.log.R.color.color_e6e6e6))
        rv_hot?.adapter = marketSearchHotAdapter

        // The keyboard is hidden first; any exception from getting the service or hiding it is
        // caught so navigation still happens.
        marketSearchHotAdapter?.setOnItemClickListener { adapter, view, position ->
            var mgr: InputMethodManager? = null
            try {
                mgr =  mActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                mgr.hideSoftInputFromWindow(mActivity.currentFocus?.windowToken, 0) //强制隐藏键盘
            }catch (e:Exception){

            }
            var searchBean: SearchBean = adapter.data[position] as SearchBean
            // getHotData never assigns isHaveRealPrice, so hot beans keep SearchBean's initial
            // value here. housing_type "0" without a real price opens the full-screen detail page;
            // anything else opens the map page in community mode (show_type "3"). Both paths
            // finish the host after starting the next screen.
            if(searchBean.housing_type == "0" && !searchBean.isHaveRealPrice) {
                // From the map three counters are bumped: "conv_search" with false,
                // "search_history_hot" with true, then "success_full_screen" here or
                // "success_community" in the other branch.
                if (from == "map"){
                    searchDBHelper?.addMarketCountNum("market_key", "conv_search", false)
                    searchDBHelper?.addMarketCountNum("market_key", "search_history_hot", true)
                    searchDBHelper?.addMarketCountNum("market_key", "success_full_screen", true)
                }
                val intent = Intent(mActivity, CommunityMarketDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", searchBean.id)
                // The detail page gets the source plus "_search", e.g. "map_search"; the map
                // branch uses "_community_search" instead.
                bundle.putString("from", "${this.from}_search")
                bundle.putString("build_type", searchBean.build_type)
                intent.putExtras(bundle)
                mActivity.startActivity(intent)
                mActivity.finish()
            }else{
                if (from == "map"){
                    searchDBHelper?.addMarketCountNum("market_key", "conv_search", false)
                    searchDBHelper?.addMarketCountNum("market_key", "search_history_hot", true)
                    searchDBHelper?.addMarketCountNum("market_key", "success_community", true)
                }
                val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", searchBean.id)
                bundle.putString("name", searchBean.name)
                bundle.putString("show_type", "3")
                bundle.putString("build_type", searchBean.build_type)
                bundle.putString("from", "${this.from}_community_search")
                intent.putExtras(bundle)
                mActivity.startActivity(intent)
                mActivity.finish()
            }
        }
    }
    /**
     * Binds the live-match list and the no-result view, which exist in both construction modes,
     * and attaches an empty match adapter whose data getSearchData replaces.
     */
    private fun initSearchView(){
        rv_market_search = mActivity.findViewById(R.id.rv_market_search)
        ll_no_result = mActivity.findViewById(R.id.ll_no_result)
        ll_market_search = mActivity.findViewById(R.id.ll_market_search)
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_market_search?.layoutManager = layoutManager
        val marketSearchList: MutableList<SearchBean> = ArrayList()
        matchAdapter = CommunityMarketSearchMatchAdapter(R.layout.search_listview_item, marketSearchList)
        rv_market_search?.adapter = matchAdapter
        // Every scroll state change, including the return to idle, tries to hide the keyboard;
        // exceptions are ignored.
        rv_market_search?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    val mgr = mActivity?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    mgr?.hideSoftInputFromWindow(mActivity?.currentFocus?.windowToken, 0) //强制隐藏键盘
                }catch (e:Exception){

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // A match click posts MarketSearchSuccessEvent first and, when the host is one of the two
        // known search activities, asks it to save its keywords; the bean then goes to jumpPage as
        // a "search" click, which also rewrites local history.
        matchAdapter?.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(MarketSearchSuccessEvent())
            if (mActivity is CommunityMarketSearchActivity){
                (mActivity as CommunityMarketSearchActivity).saveKeywords()
                (mActivity as CommunityMarketSearchActivity).text
            }
            if (mActivity is HomeKeywordSearchActivity){
                (mActivity as HomeKeywordSearchActivity).saveKeywords()
                (mActivity as HomeKeywordSearchActivity).getText()
            }
            var searchBean: SearchBean = adapter.data[position] as SearchBean
            jumpPage(searchBean, position, "search")

            // These counters run after jumpPage even when it has already called finish, since
            // finish does not stop this handler. position is zero-based, so tapping the third row
            // sends "word_3".
            if (from == "map"){
                //word_1 word_2 word_3
                mCommunityDb?.addMarketCountNum("market_key", "conv_search", false)
                mCommunityDb?.addMarketCountNum("market_key", "search_word", true)
                MarketUtil.sendSingleMarketDataCount(mActivity, "word_${position+1}")
            }
        }
    }
    /**
     * Lays out history tags as a hand-built flow layout inside ll_history: each tag is inflated,
     * given text by searchType, measured, and appended to the current horizontal row, with a new
     * row started when it would overflow. With isShowAll false the layout stops on the second row
     * once a tag no longer fits beside the 28dp expand icon and shows that icon; tapping it
     * rebuilds everything with isShowAll true. A null or empty list, or a null ll_history, leaves
     * the current views untouched.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addHistoryView(historyList: ArrayList<SearchBean>?, isShowAll: Boolean) {
        if(ll_history != null && historyList != null && historyList.size > 0){
            ll_history?.removeAllViews()
            // Uses ll_history's laid-out width. With a width of 0 every tag overflows and sits on
            // its own row, and the second-row collapse check never passes because the remaining
            // width is not positive.
            var screenWidth = ll_history?.width ?: 0
            // needWrap starts true so the first tag opens the first row; nowWidth is the width
            // already used in the current row and lineNum is the 1-based row number.
            var needWrap = true//换行标志
            var nowWidth = 0
            var lineNum = 1
            var llLine: LinearLayout? = null//线性布局，作用装在一行的TextView
            // Built on every call; an expand tap clears all rows and rebuilds them, discarding
            // this icon too.
            var open = ImageView(mActivity)
            open.layoutParams = ViewGroup.LayoutParams(ScreenSize.dipToPx(mActivity, 28f), ScreenSize.dipToPx(mActivity, 28f))
            open.setBackgroundResource(R.drawable.ic_market_open_his)
            open.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    addHistoryView(historyList, true)
                }
            })

            // Tags keep list order; i is the list index passed to jumpPage as the click position.
            for (i in 0 until historyList.size) {
                val item = historyList[i]
                val inflater = mActivity?.layoutInflater
                val view: View? = inflater?.inflate(R.layout.tag_item, null)
                if(view != null) {
                    val tvSearch: TextView? = view.findViewById(R.id.tv_tag)
                    val ivSrc: ImageView? = view.findViewById(R.id.iv_src)
                    val searchType = item.searchType
                    if(searchType != null) {
                        // Types "1" and "7" show the name with the iv_src icon visible, each other
                        // known type shows one text field with the icon gone; an unknown or null
                        // type keeps the inflated defaults, but the tag is still measured, added
                        // and clickable.
                        when (searchType) {
                            "1", "7" -> {//大厦
                                tvSearch?.text = item.name
                                ivSrc?.visibility = View.VISIBLE
                            }

                            "2" -> {//门牌
                                tvSearch?.text = item.address
                                ivSrc?.visibility = View.GONE
                            }

                            "3" -> {//关键字
                                tvSearch?.text = item.key
                                ivSrc?.visibility = View.GONE
                            }

                            "4" -> {//街道
                                tvSearch?.text = item.street
                                ivSrc?.visibility = View.GONE
                            }

                            "5" -> {//路段
                                tvSearch?.text = item.section
                                ivSrc?.visibility = View.GONE
                            }

                            "6" -> {//行政区
                                tvSearch?.text = item.region
                                ivSrc?.visibility = View.GONE
                            }

                            else -> {

                            }
                        }
                    }
                    //测量宽度
                    view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    var textWidth = view.measuredWidth
                    //先判无法展示所有，需要加展开view的情况
                    if (lineNum == 2 && screenWidth - nowWidth > ScreenSize.dipToPx(mActivity, 28f) && nowWidth + textWidth + ScreenSize.dipToPx(mActivity, 28f) > screenWidth){
                        // Transparent 1px-high spacer of width screenWidth - nowWidth - icon
                        // width, 616px in the example, so the icon or its placeholder lands at the
                        // right end of row 2.
                        var textWidthX = TextView(mActivity)
                        textWidthX.setBackgroundColor(Color.TRANSPARENT)
                        textWidthX.layoutParams = ViewGroup.LayoutParams(screenWidth - nowWidth - ScreenSize.dipToPx(mActivity, 28f), 1)
                        llLine?.addView(textWidthX)
                        if (!isShowAll){
                            //需要加展开view，且此时不是全展示
                            llLine?.addView(open)
                            // Returning here drops the current tag and every tag after it until
                            // the icon is tapped.
                            return
                        }else{
                            // When expanded, a second spacer as wide as the icon fills the icon's
                            // slot, and the counters move to row 3; lineNum is then past 2, so the
                            // collapse check never fires again. In the example the 650 tag then
                            // opens row 3 with nowWidth 650.
                            var textWidthX = TextView(mActivity)
                            textWidthX.setBackgroundColor(Color.TRANSPARENT)
                            textWidthX.layoutParams = ViewGroup.LayoutParams(ScreenSize.dipToPx(mActivity, 28f), 1)
                            llLine?.addView(textWidthX)
                            needWrap = true
                            // nowWidth is reset here, and textWidth is added just below. The new
                            // row therefore starts from this tag's width.
                            nowWidth = 0
                            lineNum++
                        }
                    }

                    // Ordinary wrap: the row closes when this tag would pass screenWidth, so a tag
                    // wider than screenWidth still gets a row of its own.
                    if (nowWidth + textWidth > screenWidth) {
                        needWrap = true//换行
                        nowWidth = 0//记录一行的宽度，初始化为0
                        lineNum++
                    }
                    nowWidth += textWidth
                    //如果这次换行，新建单行线性布局
                    if (needWrap) {
                        llLine = LinearLayout(mActivity)
                        llLine?.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        llLine?.orientation = LinearLayout.HORIZONTAL
                        ll_history?.addView(llLine)
                        needWrap = false
                    }

                    llLine?.addView(view)
                    // Each tag posts MarketSearchSuccessEvent, bumps the map counters when from is
                    // "map", routes through jumpPage as a "history" click, then sends the
                    // analytics event. As a "history" click the detail-page branch of jumpPage
                    // leaves history untouched, while the other routes still rewrite it.
                    view.setOnClickListener {
                        EventBus.getDefault().post(MarketSearchSuccessEvent())
                        if (from == "map"){
                            searchDBHelper?.addMarketCountNum("market_key", "conv_search", false)
                            searchDBHelper?.addMarketCountNum("market_key", "search_history_hot", true)
                        }
                        jumpPage(item, i, "history")

                        NewGaUtils.doSendEvent(mActivity, "房價地圖", "搜尋功能","歷史記錄點擊")
                    }
                }
            }
        }
    }

    /**
     * Turns local history rows into the JSON array the server expects, one object per row with
     * search_type plus the type-specific key, posts it with the device id, and draws the server's
     * reply. Rows whose searchType is not "1" to "7" are skipped. The id field is sent as
     * streetid, sectionid or regionid for types 4, 5 and 6, matching how jumpPage and
     * searchKeywords store those rows; type 3 sends name as "key" because keyword rows are
     * inserted with the keyword in the name slot. A null list sends nothing; an empty one still
     * posts "[]".
     */
    private fun getHisData(_hisList: List<SearchBean>?){
        if(_hisList != null){
            try {
                val jsonArray = JSONArray()
                for (i in _hisList.indices){
                    var searchType = _hisList[i].searchType
                    if ("1" == searchType){//大廈
                        val js = JSONObject()
                        js.put("id", _hisList[i].id)
                        js.put("search_type", _hisList[i].searchType)
                        jsonArray.put(js)
                    }else if ("2" == searchType){//门牌
                        val js = JSONObject()
                        js.put("search_type", _hisList[i].searchType)
                        js.put("regionid", _hisList[i].regionid)
                        js.put("sectionid", _hisList[i].sectionid)
                        js.put("address", _hisList[i].address)
                        jsonArray.put(js)
                    }else if ("3" == searchType){//关键字
                        val js = JSONObject()
                        js.put("key", _hisList[i].name)
                        js.put("search_type", _hisList[i].searchType)
                        jsonArray.put(js)
                    }else if ("4" == searchType){//街道
                        val js = JSONObject()
                        js.put("streetid", _hisList[i].id)
                        js.put("search_type", _hisList[i].searchType)
                        jsonArray.put(js)
                    }else if ("5" == searchType){//路段
                        val js = JSONObject()
                        js.put("sectionid", _hisList[i].id)
                        js.put("search_type", _hisList[i].searchType)
                        jsonArray.put(js)
                    }else if ("6" == searchType){//行政区
                        val js = JSONObject()
                        js.put("regionid", _hisList[i].id)
                        js.put("search_type", _hisList[i].searchType)
                        jsonArray.put(js)
                    }else if ("7" == searchType){//转向
                        val js = JSONObject()
                        js.put("id", _hisList[i].id)
                        js.put("search_type", _hisList[i].searchType)
                        jsonArray.put(js)
                    }
                }
                val params = HashMap<String, String>()
                params["device"] = "android"
                var mobile_id = MobileUtil.getSoleId(mActivity)
                params["mobile_id"] = mobile_id
                val history: String = jsonArray.toString()
                params["history"] = history
                HttpHelper.postUrlCommon(mActivity, Urls.URL_POST_SEARCH_HISTORY, params, object : CommonResultCallBack(){
                    override fun onSuccess(result: String?) {
                        super.onSuccess(result)
                        try{
                            val jObject = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(jObject, "status")
                            if ("1" == status){
                                val dataList = JSONAnalyze.getJSONArray(jObject, "data")
                                if(dataList != null && dataList.length() > 0){
                                    // The server reply, not the local rows, decides what is drawn:
                                    // a non-empty data array shows the panel and is parsed into
                                    // beans, and an empty one hides the panel.
                                    ly_his_search_list?.visibility = View.VISIBLE
                                    var list = ArrayList<SearchBean>()
                                    for (i in 0 until dataList.length()) {
                                        val jObject = JSONAnalyze.getJSONObject(dataList, i)
                                        val searchBean = SearchBean()
                                        searchBean.id = JSONAnalyze.getJSONValue(jObject, "id")
                                        searchBean.name = JSONAnalyze.getJSONValue(jObject, "name")
                                        searchBean.regionid = JSONAnalyze.getJSONValue(jObject, "regionid")
                                        searchBean.sectionid = JSONAnalyze.getJSONValue(jObject, "sectionid")
                                        searchBean.region = JSONAnalyze.getJSONValue(jObject, "region")
                                        searchBean.section = JSONAnalyze.getJSONValue(jObject, "section")
                                        searchBean.address = JSONAnalyze.getJSONValue(jObject, "address")
                                        searchBean.searchType = JSONAnalyze.getJSONValue(jObject, "search_type")
                                        searchBean.count = JSONAnalyze.getJSONValue(jObject, "count")
                                        searchBean.lng = JSONAnalyze.getJSONValue(jObject, "lng")
                                        searchBean.lat = JSONAnalyze.getJSONValue(jObject, "lat")
                                        searchBean.streetid = JSONAnalyze.getJSONValue(jObject, "streetid")
                                        searchBean.street = JSONAnalyze.getJSONValue(jObject, "street")
                                        searchBean.community_count = JSONAnalyze.getJSONValue(jObject, "community_count")
                                        searchBean.name_highlight = JSONAnalyze.getJSONValue(jObject, "name_highlight")
                                        searchBean.full_address_highlight = JSONAnalyze.getJSONValue(jObject, "full_address_highlight")
                                        searchBean.street_highlight = JSONAnalyze.getJSONValue(jObject, "street_highlight")
                                        searchBean.region_highlight = JSONAnalyze.getJSONValue(jObject, "region_highlight")
                                        searchBean.section_highlight = JSONAnalyze.getJSONValue(jObject, "section_highlight")
                                        searchBean.build_type = JSONAnalyze.getJSONValue(jObject, "build_type")
                                        searchBean.housing_type = JSONAnalyze.getJSONValue(jObject, "housing_type")
                                        // price_unit is a nested object; its price and unit fields
                                        // become priceUnitPrice and priceUnitUnit.
                                        var price_unit = JSONAnalyze.getJSONObject(jObject, "price_unit")
                                        var price = JSONAnalyze.getJSONValue(price_unit, "price")
                                        var unit = JSONAnalyze.getJSONValue(price_unit, "unit")
                                        searchBean.priceUnitPrice = price
                                        searchBean.priceUnitUnit = unit
                                        // key is parsed only in this reader, because
                                        // addHistoryView shows it for type "3" tags and jumpPage
                                        // routes keyword entries by it.
                                        searchBean.key = JSONAnalyze.getJSONValue(jObject, "key")
                                        list.add(searchBean)
                                    }
                                    // History always starts collapsed to at most two rows; the
                                    // exposure event is sent only when there is something to show.
                                    addHistoryView(list, false)

                                    NewGaUtils.doSendEvent(mActivity, "房價地圖", "搜尋功能","歷史記錄露出")
                                }else{
                                    ly_his_search_list?.visibility = View.GONE
                                }
                            }
                        }catch (e: Exception){}
                    }
                })
            }catch (e:Exception){}
        }
    }

    /**
     * Requests live matches for text and either replaces the match adapter's data or shows the
     * no-result view. The no-result view is hidden at the start of each request and shown again
     * only for a status other than "1" or an empty items array; a reply that throws while parsing
     * leaves it hidden and the previous matches in place.
     */
    private fun getSearchData(text:String){
        //记录搜寻文字
        mSearchText = text
        ll_no_result?.visibility = View.GONE
        val params = HashMap<String, String>()
        params["keyword"] = text
        // From home, a last-city id of "0" is sent as regionid "1"; every other case sends the
        // stored id as text, so from "map" with id "0" the request carries "0".
        if (from == "home" && PrefUtils.getLastCity(mActivity)["id"].toString() == "0"){
            params["regionid"] = "1"
        }else{
            params["regionid"] = "${PrefUtils.getLastCity(mActivity)["id"].toString()}"
        }
        HttpHelper.getUrlCommon(mActivity, Urls.URL_POST_SEARCH_MATCH_KEYWORD, params, object : CommonResultCallBack(){
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                try{
                    val map = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(map, "status")
                    if ("1" == status){
                        val jObject = JSONAnalyze.getJSONObject(map, "data")
                        val dataList = JSONAnalyze.getJSONArray(jObject, "items")
                        if(dataList != null && dataList.length() > 0){
                            var list = ArrayList<SearchBean>()
                            for (i in 0 until dataList.length()) {
                                val jObject = JSONAnalyze.getJSONObject(dataList, i)
                                val searchBean = SearchBean()
                                searchBean.id = JSONAnalyze.getJSONValue(jObject, "id")
                                searchBean.name = JSONAnalyze.getJSONValue(jObject, "name")
                                searchBean.regionid = JSONAnalyze.getJSONValue(jObject, "regionid")
                                searchBean.sectionid = JSONAnalyze.getJSONValue(jObject, "sectionid")
                                searchBean.region = JSONAnalyze.getJSONValue(jObject, "region")
                                searchBean.section = JSONAnalyze.getJSONValue(jObject, "section")
                                searchBean.address = JSONAnalyze.getJSONValue(jObject, "address")
                                searchBean.searchType = JSONAnalyze.getJSONValue(jObject, "search_type")
                                searchBean.count = JSONAnalyze.getJSONValue(jObject, "count")
                                searchBean.lat = JSONAnalyze.getJSONValue(jObject, "lat")
                                searchBean.lng = JSONAnalyze.getJSONValue(jObject, "lng")
                                searchBean.streetid = JSONAnalyze.getJSONValue(jObject, "streetid")
                                searchBean.street = JSONAnalyze.getJSONValue(jObject, "street")
                                searchBean.community_count = JSONAnalyze.getJSONValue(jObject, "community_count")
                                searchBean.name_highlight = JSONAnalyze.getJSONValue(jObject, "name_highlight")
                                searchBean.full_address_highlight = JSONAnalyze.getJSONValue(jObject, "full_address_highlight")
                                searchBean.street_highlight = JSONAnalyze.getJSONValue(jObject, "street_highlight")
                                searchBean.region_highlight = JSONAnalyze.getJSONValue(jObject, "region_highlight")
                                searchBean.section_highlight = JSONAnalyze.getJSONValue(jObject, "section_highlight")
                                searchBean.build_purpose_simple = JSONAnalyze.getJSONValue(jObject, "build_purpose_simple")
                                searchBean.build_type = JSONAnalyze.getJSONValue(jObject, "build_type")
                                searchBean.housing_type = JSONAnalyze.getJSONValue(jObject, "housing_type")
                                var price_unit = JSONAnalyze.getJSONObject(jObject, "price_unit")
                                var price = JSONAnalyze.getJSONValue(price_unit, "price")
                                var unit = JSONAnalyze.getJSONValue(price_unit, "unit")
                                searchBean.priceUnitPrice = price
                                searchBean.priceUnitUnit = unit
                                list.add(searchBean)
                            }
                            // loadMoreEnd(true) ends load-more with its footer hidden, so a single
                            // response holds every match; setNewInstance then replaces the
                            // adapter's list instead of appending.
                            matchAdapter?.loadMoreModule?.loadMoreEnd(true)
                            matchAdapter?.setNewInstance(list)
                            rv_market_search?.visibility = View.VISIBLE
                        }else{
                            ll_no_result?.visibility = View.VISIBLE
                            rv_market_search?.visibility = View.GONE
                        }
                    }else{
                        ll_no_result?.visibility = View.VISIBLE
                        rv_market_search?.visibility = View.GONE
                    }
                }catch (e: Exception){}
            }
        })
    }

    /**
     * Opens the no-result page for a submitted keyword, forwarding the reply's type as the "type"
     * extra, and stores the keyword as a type "3" history row with the keyword in both the name
     * and address slots. Whether or not hasAddressData finds it, the end state is one fresh insert
     * after any row with that address has been removed. The host is not finished here.
     */
    private fun jumpNoResultPage(text:String,type:String){
        val intent = Intent(mActivity, CommunityMarketNoResultActivity::class.java)
        val bundle = Bundle()
        bundle.putString("keywords", text)
        bundle.putString("from", from)
        bundle.putString("type", type)
        intent.putExtras(bundle)
        mActivity.startActivity(intent)

        if (mCommunityDb != null){
            val has: Boolean = mCommunityDb?.hasAddressData(text)!!
            if(!has){//没有时才新增
                mCommunityDb?.insertData(text, "3", "", "", "", text)
            }else{
                mCommunityDb?.deleteByAddress(text)
                mCommunityDb?.insertData(text, "3", "", "", "", text)
            }
        }
    }

    /**
     * Routes a selected bean to its next screen by searchType and records it in local history;
     * click_type is "search" for live matches and "history" for history tags. Community routes
     * ("1", "7" and the detail page) finish the host; door-number, keyword and area routes leave
     * it open. A null bean or an unknown or null type does nothing after the keyboard is hidden.
     */
    private fun jumpPage(searchBean: SearchBean?, position: Int, click_type:String){
        var mgr: InputMethodManager? = null
        try {
            mgr =  mActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            mgr.hideSoftInputFromWindow(mActivity.currentFocus?.windowToken, 0) //强制隐藏键盘
        }catch (e:Exception){

        }
        if(searchBean != null){
            // Types "1" and "7" with housing_type "0" and no real price go to the full-screen
            // detail page, and only a "search" click rewrites history there. For example, type
            // "7", housing_type "0", isHaveRealPrice false opens the detail page with from
            // "map_search"; the same bean with housing_type "1" falls through to the "7" case and
            // opens the map.
            if ((searchBean.searchType == "1" || searchBean.searchType == "7") && searchBean.housing_type == "0" && !searchBean.isHaveRealPrice){
                if (from == "map"){
                    searchDBHelper?.addMarketCountNum("market_key", "success_full_screen", true)
                }
                val intent = Intent(mActivity, CommunityMarketDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", searchBean.id)
                bundle.putString("build_type", searchBean.build_type)
                bundle.putString("from", "${this.from}_search")
                intent.putExtras(bundle)
                mActivity.startActivity(intent)
                if (click_type == "search"){
                    if (mCommunityDb != null){
                        mCommunityDb?.deleteById(searchBean.id)
                        mCommunityDb?.insertData(searchBean.name, searchBean.searchType, searchBean.id, searchBean.regionid, searchBean.sectionid, searchBean.address)
                    }
                }
                mActivity.finish()
                return
            }

            var searchType = searchBean.searchType
            if(searchType != null) {
                when (searchType) {
                    "1" -> {//大厦
                        if (from == "map"){
                            searchDBHelper?.addMarketCountNum("market_key", "success_community", true)
                        }
                        val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("post_id", searchBean.id)
                        bundle.putString("name", searchBean.name)
                        bundle.putString("show_type", "3")
                        bundle.putString("build_type", searchBean.build_type)
                        bundle.putString("from", "${this.from}_community_search")
                        intent.putExtras(bundle)
                        mActivity.startActivity(intent)

                        if (mCommunityDb != null){
                            mCommunityDb?.deleteById(searchBean.id)
                            mCommunityDb?.insertData(searchBean.name, searchBean.searchType, searchBean.id, searchBean.regionid, searchBean.sectionid, searchBean.address)
                        }

                        mActivity.finish()
                    }

                    "7" -> {//转向
                        if (from == "map"){
                            searchDBHelper?.addMarketCountNum("market_key", "success_community", true)
                        }
                        val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("post_id", searchBean.id)
                        bundle.putString("name", searchBean.name)
                        bundle.putString("show_type", "3")
                        bundle.putString("build_type", searchBean.build_type)
                        bundle.putString("from", "${this.from}_community_search")
                        intent.putExtras(bundle)
                        mActivity.startActivity(intent)

                        if (mCommunityDb != null){
                            mCommunityDb?.deleteById(searchBean.id)
                            mCommunityDb?.insertData(searchBean.name, searchBean.searchType, searchBean.id, searchBean.regionid, searchBean.sectionid, searchBean.address)
                        }

                        mActivity.finish()
                    }

                    "2" -> {//门牌
                        val intent = Intent(mActivity, CommunityMarketRealPriceListActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("region", searchBean.region)
                        bundle.putString("section", searchBean.section)
                        bundle.putString("regionid", searchBean.regionid)
                        bundle.putString("sectionid", searchBean.sectionid)
                        bundle.putString("keyword", searchBean.address)
                        bundle.putString("id", searchBean.id)
                        bundle.putString("from", "search")

                        intent.putExtras(bundle)
                        mActivity.startActivityForResult(intent, 1)

                        if (mCommunityDb != null){
                            mCommunityDb?.deleteByAddress(searchBean.address)
                            mCommunityDb?.insertData(searchBean.name, searchBean.searchType, searchBean.id, searchBean.regionid, searchBean.sectionid, searchBean.address)
                        }
                    }

                    "3" -> {//关键字
                        // Unlike jumpNoResultPage, no "type" extra is sent, and the keyword is
                        // read from key, not name.
                        val intent = Intent(mActivity, CommunityMarketNoResultActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("keywords", searchBean.key)
                        bundle.putString("from", from)
                        intent.putExtras(bundle)
                        mActivity.startActivity(intent)

                        if (mCommunityDb != null){
                            mCommunityDb?.deleteByAddress(searchBean.key)//防止不同数据，但是key相同的情况
                            mCommunityDb?.insertData(searchBean.key, searchBean.searchType, "", "", "", searchBean.key)
                        }
                    }

                    "4" -> {//街道
                        if (from == "map"){
                            searchDBHelper?.addMarketCountNum("market_key", "success_area", true)
                        }
                        val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("street", searchBean.street)
                        bundle.putString("streetid", searchBean.streetid)
                        bundle.putString("regionid", searchBean.regionid)
                        bundle.putString("sectionid", searchBean.sectionid)
                        bundle.putString("lat", searchBean.lat)
                        bundle.putString("lng", searchBean.lng)
                        bundle.putString("show_type", "5")
                        bundle.putString("from", "${this.from}_community_search")
                        intent.putExtras(bundle)
                        mActivity.startActivity(intent)

                        if (mCommunityDb != null){
                            mCommunityDb?.deleteById(searchBean.streetid)
                            mCommunityDb?.insertData(searchBean.street, searchBean.searchType, searchBean.streetid, searchBean.regionid, searchBean.sectionid, searchBean.street)
                        }
                    }

                    "5" -> {//路段
                        if (from == "map"){
                            searchDBHelper?.addMarketCountNum("market_key", "success_area", true)
                        }
                        val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("section", searchBean.section)
                        bundle.putString("sectionid", searchBean.sectionid)
                        bundle.putString("regionid", searchBean.regionid)
                        bundle.putString("lat", searchBean.lat)
                        bundle.putString("lng", searchBean.lng)
                        bundle.putString("show_type", "6")
                        bundle.putString("from", "${this.from}_community_search")
                        intent.putExtras(bundle)
                        mActivity.startActivity(intent)

                        if (mCommunityDb != null){
                            mCommunityDb?.deleteById(searchBean.sectionid)
                            mCommunityDb?.insertData(searchBean.section, searchBean.searchType, searchBean.sectionid, searchBean.regionid, searchBean.sectionid, searchBean.section)
                        }
                    }

                    "6" -> {//行政区
                        if (from == "map"){
                            searchDBHelper?.addMarketCountNum("market_key", "success_area", true)
                        }
                        val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("region", searchBean.region)
                        bundle.putString("regionid", searchBean.regionid)
                        // The district view sends sectionid "0" instead of the bean's section.
                        bundle.putString("sectionid", "0")
                        bundle.putString("lat", searchBean.lat)
                        bundle.putString("lng", searchBean.lng)
                        bundle.putString("show_type", "7")
                        bundle.putString("from", "${this.from}_community_search")
                        intent.putExtras(bundle)
                        mActivity.startActivity(intent)

                        if (mCommunityDb != null){
                            mCommunityDb?.deleteById(searchBean.regionid)
                            mCommunityDb?.insertData(searchBean.region, searchBean.searchType, searchBean.regionid, searchBean.regionid, searchBean.sectionid, searchBean.region)
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * 获取热门搜寻接口
     */
    fun getHotData() {
        // Fills the hot list for the last city's region. An empty data array hides the hot tab
        // header and list and switches to the like tab, showing ftl_like and its indicator with a
        // bold #222222 title; a status other than "1" or an unparseable reply changes nothing.
        // Parsed beans get no searchType, which is why hot clicks use the routing in initOtherView
        // rather than jumpPage.
        val params = HashMap<String, String>()
        params["regionid"] = PrefUtils.getLastCity(mActivity)["id"].toString()
        HttpHelper.getUrlCommon(mActivity, Urls.URL_GET_RECENT_SEARCH, params, object : CommonResultCallBack(){
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                try{
                    val map = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(map, "status")
                    if ("1" == status){
                        val dataList = JSONAnalyze.getJSONArray(map, "data")
                        if(dataList != null && dataList.length() > 0){
                            var list = ArrayList<SearchBean>()
                            for (i in 0 until dataList.length()) {
                                val jObject = JSONAnalyze.getJSONObject(dataList, i)
                                val searchBean = SearchBean()
                                searchBean.id = JSONAnalyze.getJSONValue(jObject, "id")
                                searchBean.name = JSONAnalyze.getJSONValue(jObject, "name")
                                searchBean.regionid = JSONAnalyze.getJSONValue(jObject, "regionid")
                                searchBean.sectionid = JSONAnalyze.getJSONValue(jObject, "sectionid")
                                searchBean.region = JSONAnalyze.getJSONValue(jObject, "region")
                                searchBean.section = JSONAnalyze.getJSONValue(jObject, "section")
                                searchBean.address = JSONAnalyze.getJSONValue(jObject, "address")
                                searchBean.lat = JSONAnalyze.getJSONValue(jObject, "lat")
                                searchBean.lng = JSONAnalyze.getJSONValue(jObject, "lng")
                                searchBean.build_type = JSONAnalyze.getJSONValue(jObject, "build_type")
                                searchBean.housing_type = JSONAnalyze.getJSONValue(jObject, "housing_type")
                                var price_unit = JSONAnalyze.getJSONObject(jObject, "price_unit")
                                var price = JSONAnalyze.getJSONValue(price_unit, "price")
                                var unit = JSONAnalyze.getJSONValue(price_unit, "unit")
                                searchBean.priceUnitPrice = price
                                searchBean.priceUnitUnit = unit
                                list.add(searchBean)
                            }
                            marketSearchHotAdapter?.setNewInstance(list)
                        }else{
                            rv_hot?.visibility = View.GONE
                            ll_hot_title?.visibility = View.GONE
                            ftl_like?.visibility = View.VISIBLE
                            iv_like_title?.visibility = View.VISIBLE
                            tv_like_title?.setTextColor(Color.parseColor("#222222"))
                            tv_like_title?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        }
                    }
                }catch (e: Exception){}
            }
        })
    }

    /**
     * Fetches suggested communities for the last keyword submitted through searchKeywords, which
     * stores it in ACache under "market_keywords". A non-empty reply builds a fresh TagLikeAdapter
     * for ftl_like and a click listener over the same likeList, so a tag's position indexes that
     * list directly. Every tag click opens the map in community mode and finishes the host,
     * whatever the bean's type; an empty reply leaves the tags as they were.
     */
    fun getLikeData(){
        var keyword = ACache.get(mActivity).getAsString("market_keywords")
        val params = HashMap<String, String>()
        if (TextUtils.isEmpty(keyword))
        {
            keyword = ""
        }
        // TextUtils.isEmpty also covers null, so a missing cache entry is sent as an empty query.
        params["query"] = keyword
        params["regionid"] = PrefUtils.getLastCity(mActivity)["id"].toString()
        HttpHelper.postUrlCommon(mActivity, Urls.URL_GET_COMMUNITY_LIKE, params, object : CommonResultCallBack(){
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                try{
                    val map = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(map, "status")
                    if ("1" == status){
                        val dataList = JSONAnalyze.getJSONArray(map, "data")
                        if(dataList != null && dataList.length() > 0){
                            val likeList = ArrayList<SearchBean>()
                            for (i in 0 until dataList.length()) {
                                val jObject = JSONAnalyze.getJSONObject(dataList, i)
                                val searchBean = SearchBean()
                                searchBean.id = JSONAnalyze.getJSONValue(jObject, "id")
                                searchBean.name = JSONAnalyze.getJSONValue(jObject, "name")
                                searchBean.regionid = JSONAnalyze.getJSONValue(jObject, "regionid")
                                searchBean.sectionid = JSONAnalyze.getJSONValue(jObject, "sectionid")
                                searchBean.region = JSONAnalyze.getJSONValue(jObject, "region")
                                searchBean.section = JSONAnalyze.getJSONValue(jObject, "section")
                                searchBean.address = JSONAnalyze.getJSONValue(jObject, "address")
                                searchBean.lat = JSONAnalyze.getJSONValue(jObject, "lat")
                                searchBean.lng = JSONAnalyze.getJSONValue(jObject, "lng")
                                searchBean.build_type = JSONAnalyze.getJSONValue(jObject, "build_type")
                                var price_unit = JSONAnalyze.getJSONObject(jObject, "price_unit")
                                var price = JSONAnalyze.getJSONValue(price_unit, "price")
                                var unit = JSONAnalyze.getJSONValue(price_unit, "unit")
                                searchBean.priceUnitPrice = price
                                searchBean.priceUnitUnit = unit
                                likeList.add(searchBean)
                            }
                            mLikeTagAdapter = TagLikeAdapter(mActivity!!)
                            ftl_like?.setAdapter(mLikeTagAdapter!!)
                            mLikeTagAdapter?.onlyAddAll(likeList)
                            ftl_like?.setOnTagClickListener(object :OnTagClickListener{
                                override fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int) {
                                    var searchBean = likeList[position]

                                    if (from == "map"){
                                        searchDBHelper?.addMarketCountNum("market_key", "conv_search", false)
                                        searchDBHelper?.addMarketCountNum("market_key", "search_history_hot", true)
                                        searchDBHelper?.addMarketCountNum("market_key", "success_community", true)
                                    }
                                    EventBus.getDefault().post(MarketSearchSuccessEvent())
                                    val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("post_id", searchBean.id)
                                    bundle.putString("name", searchBean.name)
                                    bundle.putString("show_type", "3")
                                    bundle.putString("build_type", searchBean.build_type)
                                    bundle.putString("from", "${this@CommunityMarketSearchWidget.from}_community_search")
                                    intent.putExtras(bundle)
                                    mActivity.startActivity(intent)
                                    mActivity.finish()
                                }
                            })
                        }
                    }
                }catch (e: Exception){}
            }
        })
    }

    /**
     * Receives the local history read by initData's worker thread. Handler() binds to the looper
     * of the thread that builds this widget, so handleMessage, and the request it starts, run
     * there. Only code 100 is handled: a non-empty list shows the panel and an empty one hides it,
     * then getHisData sends the list to the server, whose reply may change the panel again.
     */
    private val mHandler: Handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == 100) {
                val list = msg.obj as List<SearchBean>
                if(!list.isEmpty()){
                    ly_his_search_list?.visibility = View.VISIBLE
                }else{
                    ly_his_search_list?.visibility = View.GONE
                }
                getHisData(list)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Starts three separate loads: history on a background thread handed back through mHandler,
     * then the like tags and the hot list over the network. Nothing orders their replies, so the
     * panels can fill in any order, and every call requests all three again.
     */
    fun initData(){
        object :Thread(){
            override fun run() {
                var msg = mHandler.obtainMessage()
                var list: List<SearchBean>? = null
                // This is the only place the class reads history rows; queryData gets an empty
                // string and its result is cast to a list for msg.obj.
                if(mCommunityDb != null) list = mCommunityDb?.queryData("") as List<SearchBean>?
                msg.what = 100
                msg.obj = list
                mHandler.sendMessage(msg)
            }
        }.start()
        //取得喜欢的资料
        getLikeData()
        //热门搜寻取得
        getHotData()
    }

    /**
     * Handles the three header views wired in initOtherView. Clearing deletes all history rows
     * through deleteData and hides the panel at once, with no server call. The two tab headers
     * switch exclusively: the chosen one shows its content and indicator with #222222 text, the
     * other is hidden and greyed to #999999.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_clear_sharep ->{
                mCommunityDb?.deleteData()
                ly_his_search_list?.visibility = View.GONE
            }

            R.id.ll_hot_title ->{
                rv_hot?.visibility = View.VISIBLE
                ftl_like?.visibility = View.GONE
                iv_hot_title?.visibility = View.VISIBLE
                iv_like_title?.visibility = View.GONE
                tv_hot_title?.setTextColor(Color.parseColor("#222222"))
                tv_like_title?.setTextColor(Color.parseColor("#999999"))
            }

            R.id.ll_like_title ->{
                rv_hot?.visibility = View.GONE
                ftl_like?.visibility = View.VISIBLE
                iv_hot_title?.visibility = View.GONE
                iv_like_title?.visibility = View.VISIBLE
                tv_hot_title?.setTextColor(Color.parseColor("#999999"))
                tv_like_title?.setTextColor(Color.parseColor("#222222"))
            }
        }
    }

    /**
     * Called by the host on each text change. Empty text restores the default panels and hides the
     * match area without a request and without clearing old matches; any other text, whitespace
     * included, shows the match area and sends a new request.
     */
    fun search(text: String){
        if (text.isEmpty()){
            ll_market_search?.visibility = View.GONE
            frame_content_bg?.visibility = View.VISIBLE
        }else{
            ll_market_search?.visibility = View.VISIBLE
            frame_content_bg?.visibility = View.GONE
            getSearchData(text)
        }
    }

    /**
     * Handles a submitted keyword: caches it for getLikeData, asks the suggest endpoint, then
     * either redirects or opens the no-result page. A "redirect" reply picks its target by the
     * first non-empty of id, streetid and sectionid, in that order, opening the community, street
     * or section map and rewriting history; the host is finished afterwards even when none of the
     * three is set. Any other type goes to jumpNoResultPage, which leaves the host open.
     */
    fun searchKeywords(keywords: String){
        val aCache = ACache.get(mActivity)
        // Stored before the request, so getLikeData uses the keyword even when the suggest call
        // fails.
        aCache.put("market_keywords", keywords)
        val params = HashMap<String, String>()
        params["keyword"] = "$keywords"
        params["regionid"] = java.lang.String.valueOf(PrefUtils.getLastCity(mActivity)["id"])
        HttpHelper.getUrlCommon(mActivity, Urls.URL_GET_COMMUNITY_SUGGEST, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                try {
                    val map = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(map, "status")
                    if ("1" == status) {
                        val jObject = JSONAnalyze.getJSONObject(map, "data")
                        val type = JSONAnalyze.getJSONValue(jObject, "type")

                        // Posted for every status-"1" reply before branching, so redirect and
                        // no-result outcomes both notify subscribers.
                        EventBus.getDefault().post(MarketSearchSuccessEvent())

                        if ("redirect" == type){
                            val data = JSONAnalyze.getJSONObject(jObject, "data")
                            val searchType = JSONAnalyze.getJSONValue(data, "search_type")
                            val id = JSONAnalyze.getJSONValue(data, "id")
                            val name = JSONAnalyze.getJSONValue(data, "name")
                            val regionid = JSONAnalyze.getJSONValue(data, "regionid")
                            val sectionid = JSONAnalyze.getJSONValue(data, "sectionid")
                            val section = JSONAnalyze.getJSONValue(data, "section")
                            val street = JSONAnalyze.getJSONValue(data, "street")
                            val streetid = JSONAnalyze.getJSONValue(data, "streetid")
                            val lat = JSONAnalyze.getJSONValue(data, "lat")
                            val lng = JSONAnalyze.getJSONValue(data, "lng")
                            // full is read from the outer data object, not the nested redirect
                            // data, and only the community route passes it on.
                            val full = JSONAnalyze.getJSONValue(jObject, "full")

                            if (from == "map"){
                                searchDBHelper?.addMarketCountNum("market_key", "conv_search", false)
                                searchDBHelper?.addMarketCountNum("market_key", "search_button", true)
                            }
                            // The community redirect stores only the type and id, with empty name
                            // and address; getHisData sends type "1" and "7" rows by id alone, so
                            // the server reply supplies the name when history is drawn. Here the
                            // delete runs only when hasIdData finds the id, while the other routes
                            // delete unconditionally.
                            if(!TextUtils.isEmpty(id)){//大厦
                                val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("post_id", id)
                                bundle.putString("name", name)
                                bundle.putString("show_type", "3")
                                bundle.putString("show_type", "3")
                                bundle.putString("keyword", keywords)
                                bundle.putString("full", full)
                                bundle.putString("from", "${this@CommunityMarketSearchWidget.from}_community_search")
                                intent.putExtras(bundle)
                                mActivity?.startActivity(intent)

                                if (from == "map"){
                                    searchDBHelper?.addMarketCountNum("market_key", "success_community", true)
                                }
                                if (mCommunityDb != null){
                                    val has: Boolean = mCommunityDb!!.hasIdData(id)
                                    if(has){//有重复数据才删除
                                        mCommunityDb?.deleteById(id)
                                    }
                                    mCommunityDb?.insertData("", searchType, id, "", "", "")
                                }
                            }else if (!TextUtils.isEmpty(streetid)){//街道
                                if (from == "map"){
                                    searchDBHelper?.addMarketCountNum("market_key", "success_area", true)
                                }
                                val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("street", street)
                                bundle.putString("streetid", streetid)
                                bundle.putString("regionid", regionid)
                                bundle.putString("sectionid", sectionid)
                                bundle.putString("lat", lat)
                                bundle.putString("lng", lng)
                                bundle.putString("show_type", "5")
                                bundle.putString("from", "${this@CommunityMarketSearchWidget.from}_community_search")
                                intent.putExtras(bundle)
                                mActivity?.startActivity(intent)

                                if (mCommunityDb != null){
                                    mCommunityDb?.deleteById(streetid)
                                    // Street and section redirects store the fixed types "4" and
                                    // "5" whatever the reply's search_type says, keyed by streetid
                                    // and sectionid, the same row layout jumpPage uses for those
                                    // types.
                                    mCommunityDb?.insertData(street, "4", streetid, regionid, sectionid, street)
                                }
                            }else if (!TextUtils.isEmpty(sectionid)){//路段
                                if (from == "map"){
                                    searchDBHelper?.addMarketCountNum("market_key", "success_area", true)
                                }
                                val intent = Intent(mActivity, CommunityMarketMapActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("section", section)
                                bundle.putString("sectionid", sectionid)
                                bundle.putString("regionid", regionid)
                                bundle.putString("lat", lat)
                                bundle.putString("lng", lng)
                                bundle.putString("show_type", "6")
                                bundle.putString("from", "${this@CommunityMarketSearchWidget.from}_community_search")
                                intent.putExtras(bundle)
                                mActivity?.startActivity(intent)

                                if (mCommunityDb != null){
                                    mCommunityDb?.deleteById(sectionid)
                                    mCommunityDb?.insertData(section, "5", sectionid, regionid, sectionid, section)
                                }
                            }
                            mActivity.finish()
                        }else{
                            if (from == "map"){
                                searchDBHelper?.addMarketCountNum("market_key", "conv_search", false)
                                searchDBHelper?.addMarketCountNum("market_key", "search_button", true)
                            }
                            // type is the reply's data.type, passed on unchanged as the no-result
                            // page's "type" extra; the counters just above use the same names as
                            // in the redirect branch.
                            jumpNoResultPage(keywords, type)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }
}
