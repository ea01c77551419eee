/*
 * Shows the result screen for a community price search: it reads the keyword, caller tag and
 * result type from the launching intent, asks the server for suggestions using that keyword and
 * the id of the last saved city, and then switches between a list of matches, a lane/alley notice
 * and a no-result card that can offer a one-tap switch to another city. Tapping a result caches
 * the keyword, bumps statistic counters in the local search database, opens a destination screen
 * chosen by the result's searchType and rewrites that entry in the search history by deleting and
 * then inserting it. The saved last city is shared state: onResume compares it with the id it saw
 * before and sends the user back to the search screen when it changes. A separate feedback dialog,
 * with a city/town picker and a type picker that write into shared feedback fields, lets the user
 * submit a name that the search did not find.
 */
package com.lanvavio.android.community.market

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityMarketSearchMatchAdapter
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.entity.SearchBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.DoubleCitySelectDialog
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.ChooseCityActivity
import com.lanvavio.android.house591.ui.HomeKeywordSearchActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.FirstEntity
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.mortgage.view.MortgageSelectDialog
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.ScreenSize

/**
 * Every clickable view in the layout, and every result row, reports to this activity because
 * initView registers the activity itself as their listener.
 */
class CommunityMarketNoResultActivity : BaseActivity(), View.OnClickListener {
    /**
     * Search text taken from the "keywords" extra, or empty when the extra is absent; it is sent
     * as the query, shown as the search label, prefilled in the feedback dialog and passed back in
     * backToSearch.
     */
    private var keywords = ""
    /**
     * Caller tag from the "from" extra: "map" selects the map search screen in backToSearch, the
     * "map_*" from values and the success counters, and "home" turns on the whole-island check in
     * initData.
     */
    private var from = ""
    /**
     * Starts as the "type" extra but is overwritten by the server's "type" in getResultData;
     * "match" or "suggest" then picks which panels show and which counter a row tap bumps.
     */
    private var type = ""
    /**
     * Server flag; "1" shows the ll_no_alley panel and takes precedence over type when panels are
     * chosen.
     */
    private var lane_alley = ""
    /**
     * Region id and name from the server's region object; the change-city row only appears when
     * both are non-empty, and tapping it saves region_id as the last city.
     */
    private var region_id = ""
    private var region_name = ""
    /**
     * Singleton obtained in onCreate; it is null before that, so every use goes through a safe
     * call.
     */
    private var mCommunityDb: CommunitySearchDBHelper? = null
    /**
     * Created with an empty list in initView; getResultData replaces its whole data set on each
     * response.
     */
    private var matchAdapter: CommunityMarketSearchMatchAdapter? = null
    /**
     * Set to 1 in initData when keywords is non-empty.
     */
    private var tag = 0
    /**
     * City id recorded by the last setChooseCity call; it starts empty so the first call always
     * sees a difference.
     */
    private var newCityId = ""
    /**
     * Lets setChooseCity treat the first city difference as initial setup instead of a change the
     * user made, so the screen does not bounce back to search on its first onResume.
     */
    private var isFirst = true

    //x浮層
    private var feedbackDialog: Dialog? = null
    /**
     * These four views belong to the current feedbackDialog; showFeedbackDialog rebinds them every
     * time it builds a new dialog, so the picker listeners always write into the dialog that is
     * showing.
     */
    private var et_feedback_name: EditText? = null
    private var tv_feedback_region: TextView? = null
    private var tv_feedback_type: TextView? = null
    private var tv_feedback_name: TextView? = null

    /**
     * City/town picker built once in initFeedback and reused by every feedback dialog; dismissing
     * it re-centres the feedback window.
     */
    private var doubleCitySelectDialog: DoubleCitySelectDialog? = null

    /**
     * Type picker holding three fixed entries whose values become feedback_type.
     */
    private var feedbackTypeDialog: MortgageSelectDialog? = null


    /**
     * City id sent as "regionid" in submit; it is seeded from the last saved city in initFeedback
     * and replaced by picker selections.
     */
    private var feedback_cityValue = ""
    /**
     * Town id sent as "sectionid" in submit; it defaults to the first town of the seeded city.
     */
    private var feedback_townValue = ""
    /**
     * Text shown in the feedback region field and passed back to the picker so it can reopen on
     * the current selection.
     */
    private var feedback_regionText = ""
    /**
     * Display name and value of the feedback type; they default to the first entry, value "1".
     */
    private var feedback_typeText = ""
    private var feedback_type = ""

    /**
     * Read-only view of the current keywords for code outside this activity.
     */
    val text: String
        get() = keywords

    /**
     * Returns to the screen that started the search, the map search when from is "map" and the
     * home keyword search otherwise, and hands it the text under "keyword" so its box is refilled;
     * finish keeps this screen from piling up in the back stack.
     */
    private fun backToSearch() {
        val intent = Intent()
        if (from == "map") {
            intent.setClass(this, CommunityMarketSearchActivity::class.java)
        } else {
            intent.setClass(this, HomeKeywordSearchActivity::class.java)
        }
        val bundle = Bundle()
        bundle.putString("keyword", keywords)
        intent.putExtras(bundle)
        this.startActivity(intent)
        finish()
        overridePendingTransition(R.anim.community_draw_exit, R.anim.community_draw_exit)
    }

    /**
     * Taps on the cancel, city, change-city, search-text and feedback views all arrive here; rows
     * of the result list are handled by the adapter listener in initView.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            //取消
            R.id.tv_cancel -> finish()
            //選擇縣市
            R.id.tv_search_city -> {
                // No result is read back; when the user returns, onResume calls setChooseCity,
                // which sees the new city id and sends the user back to the search screen.
                this.startActivity(Intent(this, ChooseCityActivity::class.java))
            }
            //一鍵切換縣市
            R.id.tv_no_result_change_city -> {
                // Saves the server-suggested region as the last city; setChooseCity then finds an
                // id that differs from newCityId and, since isFirst was already cleared by
                // onResume, calls backToSearch so the search reruns in that city. If region_id
                // equals the current city, only the label is refreshed.
                NewGaUtils.doSendEvent(this, "房價地圖", "搜尋功能", "一鍵切換縣市")
                saveLastCity(region_id)
                setChooseCity()
            }
            // Tapping the displayed search text goes back so the keyword can be edited.
            R.id.tv_search -> {
                backToSearch()
            }
            //回報
            R.id.tv_no_result_feedback -> {
                showFeedbackDialog()
            }
        }
    }

    /**
     * Must run after setContentView in onCreate, and before initData, because the response handler
     * assumes matchAdapter is already attached to the list.
     */
    private fun initView() {

        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_no_result_feedback)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_city)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_no_result_change_city)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search)?.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Nested scrolling is off and focus is disabled, so the list does not take focus or scroll
        // on its own inside the surrounding layout.
        findViewById<RecyclerView>(R.id.rv_market_result)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_market_result)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_market_result)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_market_result)?.isFocusable = false

        matchAdapter =
                CommunityMarketSearchMatchAdapter(R.layout.search_listview_item, ArrayList())
        findViewById<RecyclerView>(R.id.rv_market_result)?.adapter = matchAdapter
        // The keyword is cached before jumpPage because several branches of jumpPage finish this
        // activity. Every tap bumps conv_search, and a second counter depends on the type the
        // server last returned.
        matchAdapter?.setOnItemClickListener { adapter, _, position ->
            saveKeywords()
            val searchBean = adapter.data[position] as SearchBean
            jumpPage(searchBean, position)

            //統計次數
            mCommunityDb?.addMarketCountNum("market_key", "conv_search", false)
            if (type == "match") {
                mCommunityDb?.addMarketCountNum("market_key", "search_button", true)
            } else if (type == "suggest") {
                mCommunityDb?.addMarketCountNum("market_key", "across_region", true)
            }
        }
    }

    /**
     * Hides the soft keyboard, opens the screen that fits the tapped result and records it in the
     * search history, so the same entry stays unique and is stored last.
     */
    private fun jumpPage(searchBean: SearchBean?, positon: Int) {
        // Any exception from the input-method call is swallowed, so a missing focus or service
        // never blocks navigation.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                    currentFocus?.windowToken,
                    0
            )
        } catch (e: Exception) {
        }

        if (searchBean != null) {
            //到詳情頁
            if ((searchBean.searchType == "1" || searchBean.searchType == "7") && searchBean.housing_type == "0" && !searchBean.isHaveRealPrice) {
                val detailIntent =
                        Intent(this, CommunityMarketDetailActivity::class.java)
                val detailBundle = Bundle()
                detailBundle.putString("post_id", searchBean.id)
                detailBundle.putString("build_type", searchBean.build_type)
                // Appends to the caller tag, so from "map" becomes "map_search" and from "home"
                // becomes "home_search".
                detailBundle.putString("from", "${from}_search")
                detailIntent.putExtras(detailBundle)
                this.startActivity(detailIntent)

                // Deleting before inserting keeps one history row per id, and the new insert
                // becomes the latest entry.
                if (mCommunityDb?.hasIdData(searchBean.id) == true) {
                    mCommunityDb?.deleteById(searchBean.id)
                }
                mCommunityDb?.insertData(
                        searchBean.name,
                        searchBean.searchType,
                        searchBean.id,
                        searchBean.regionid,
                        searchBean.sectionid,
                        searchBean.address
                )

                // The full_screen success counter is only counted for searches that started on the
                // map.
                if (from == "map") {
                    mCommunityDb?.addMarketCountNum("market_key", "success_full_screen", true)
                }
                this.finish()
                return
            }
            // Branches by searchType: "1" and "7" open the map on a community (show_type "3"), "2"
            // opens the real-price list, "3" reruns this screen with a new keyword, and "4", "5"
            // and "6" open the map on a street, section or region (show_type "5", "6", "7").
            // Unknown values do nothing.
            when (searchBean.searchType) {
                "1" -> {
                        if (from == "map") {
                            mCommunityDb?.addMarketCountNum("market_key", "success_community", true)
                        }
                        val intent =
                                Intent(this, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("post_id", searchBean.id)
                        bundle.putString("name", searchBean.name)
                        bundle.putString("show_type", "3")
                        bundle.putString(
                                "from",
                                if (from == "map") "map_community_search" else "home_community_search"
                        )
                        bundle.putString("build_type", searchBean.build_type)
                        bundle.putString("search_regionid", searchBean.regionid)
                        intent.putExtras(bundle)
                        this.startActivity(intent)

                        if (mCommunityDb?.hasIdData(searchBean.id) == true) {
                            mCommunityDb?.deleteById(searchBean.id)
                        }

                        mCommunityDb?.insertData(
                                searchBean.name,
                                searchBean.searchType,
                                searchBean.id,
                                searchBean.regionid,
                                searchBean.sectionid,
                                searchBean.address
                        )
                        // Unlike branch "2", community results close this screen once the map is
                        // opened.
                        this.finish()
                    }
                "2" -> {
                    val intent =
                            Intent(this, CommunityMarketRealPriceListActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("region", searchBean.region)
                    bundle.putString("section", searchBean.section)
                    bundle.putString("regionid", searchBean.regionid)
                    bundle.putString("sectionid", searchBean.sectionid)
                    bundle.putString("keyword", searchBean.address)
                    bundle.putString("id", searchBean.id)
                    bundle.putString("from", "search")
                    intent.putExtras(bundle)
                    // Started for a result with request code 1, and this activity is not finished,
                    // so it stays under the real-price list in the stack.
                    startActivityForResult(intent, 1)

                    // History for real-price results is keyed by address, not id, so the old row
                    // with the same address is removed first.
                    if (mCommunityDb?.hasAddressData(searchBean.address) == true) {
                        mCommunityDb?.deleteByAddress(searchBean.address)
                    }

                    mCommunityDb?.insertData(
                            searchBean.name,
                            searchBean.searchType,
                            searchBean.id,
                            searchBean.regionid,
                            searchBean.sectionid,
                            searchBean.address
                    )
                }
                "7" -> {
                        if (from == "map") {
                            mCommunityDb?.addMarketCountNum("market_key", "success_community", true)
                        }
                        val intent =
                                Intent(this, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("post_id", searchBean.id)
                        bundle.putString("name", searchBean.name)
                        bundle.putString("show_type", "3")
                        bundle.putString(
                                "from",
                                if (from == "map") "map_community_search" else "home_community_search"
                        )
                        bundle.putString("build_type", searchBean.build_type)
                        bundle.putString("search_regionid", searchBean.regionid)
                        intent.putExtras(bundle)
                        this.startActivity(intent)

                        if (mCommunityDb?.hasIdData(searchBean.id) == true) {
                            mCommunityDb?.deleteById(searchBean.id)
                        }

                        mCommunityDb?.insertData(
                                searchBean.name,
                                searchBean.searchType,
                                searchBean.id,
                                searchBean.regionid,
                                searchBean.sectionid,
                                searchBean.address
                        )
                        this.finish()
                    }
                "3" -> {
                    // Runs this same screen with the row's key as keywords and the current from
                    // tag; type is not passed, so the next screen gets it from its own server
                    // response.
                    val intent =
                            Intent(this, CommunityMarketNoResultActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("keywords", searchBean.key)
                    bundle.putString("from", from)
                    intent.putExtras(bundle)
                    this.startActivity(intent)

                    // Keyword entries are stored with empty id, region and section and with the
                    // key as both name and address, so the delete goes by address and runs whether
                    // or not a row exists.
                    mCommunityDb?.deleteByAddress(searchBean.key)

                    mCommunityDb?.insertData(
                            searchBean.key,
                            searchBean.searchType,
                            "",
                            "",
                            "",
                            searchBean.key
                    )
                }
                "4" ->
                    //街道
                    {
                        if (from == "map") {
                            mCommunityDb?.addMarketCountNum("market_key", "success_area", true)
                        }
                        val intent =
                                Intent(this, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("street", searchBean.street)
                        bundle.putString("streetid", searchBean.streetid)
                        bundle.putString("regionid", searchBean.regionid)
                        bundle.putString("sectionid", searchBean.sectionid)
                        bundle.putString("lat", searchBean.lat)
                        bundle.putString("lng", searchBean.lng)
                        // Marks the map request as a lane/alley street search.
                        bundle.putString("lane_alley", "1")
                        bundle.putString(
                                "from",
                                if (from == "map") "map_community_search" else "home_community_search"
                        )
                        bundle.putString("show_type", "5")
                        intent.putExtras(bundle)
                        this.startActivity(intent)

                        if (mCommunityDb?.hasIdData(searchBean.streetid) == true) {
                            mCommunityDb?.deleteById(searchBean.streetid)
                        }

                        // Street history rows use streetid as the id and the street name as both
                        // name and address.
                        mCommunityDb?.insertData(
                                searchBean.street,
                                searchBean.searchType,
                                searchBean.streetid,
                                searchBean.regionid,
                                searchBean.sectionid,
                                searchBean.street
                        )
                    }
                "5" ->
                    //地區
                    {
                        if (from == "map") {
                            mCommunityDb?.addMarketCountNum("market_key", "success_area", true)
                        }
                        val intent =
                                Intent(this, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("section", searchBean.section)
                        bundle.putString("sectionid", searchBean.sectionid)
                        bundle.putString("regionid", searchBean.regionid)
                        bundle.putString("lat", searchBean.lat)
                        bundle.putString("lng", searchBean.lng)
                        bundle.putString("show_type", "6")
                        bundle.putString(
                                "from",
                                if (from == "map") "map_community_search" else "home_community_search"
                        )
                        intent.putExtras(bundle)
                        this.startActivity(intent)

                        if (mCommunityDb?.hasIdData(searchBean.sectionid) == true) {
                            mCommunityDb?.deleteById(searchBean.sectionid)
                        }

                        // Section history rows use sectionid as the id and in the section column,
                        // with the section name as both name and address.
                        mCommunityDb?.insertData(
                                searchBean.section,
                                searchBean.searchType,
                                searchBean.sectionid,
                                searchBean.regionid,
                                searchBean.sectionid,
                                searchBean.section
                        )
                    }
                "6" ->
                    //縣市
                    {
                        if (from == "map") {
                            mCommunityDb?.addMarketCountNum("market_key", "success_area", true)
                        }
                        val intent =
                                Intent(this, CommunityMarketMapActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("region", searchBean.region)
                        bundle.putString("regionid", searchBean.regionid)
                        // Section "0" asks the map for the whole region rather than one of its
                        // sections.
                        bundle.putString("sectionid", "0")
                        bundle.putString("lat", searchBean.lat)
                        bundle.putString("lng", searchBean.lng)
                        bundle.putString("show_type", "7")
                        bundle.putString(
                                "from",
                                if (from == "map") "map_community_search" else "home_community_search"
                        )
                        intent.putExtras(bundle)
                        this.startActivity(intent)

                        if (mCommunityDb?.hasIdData(searchBean.regionid) == true) {
                            mCommunityDb?.deleteById(searchBean.regionid)
                        }

                        // Region history rows use regionid as both id and region, with the region
                        // name as name and address.
                        mCommunityDb?.insertData(
                                searchBean.region,
                                searchBean.searchType,
                                searchBean.regionid,
                                searchBean.regionid,
                                searchBean.sectionid,
                                searchBean.region
                        )
                    }
            }
        }
    }

    /**
     * Saves a city as the last city used. Any id other than "0" is looked up in the first group of
     * the parsed market data and saved with its name and coordinates; an id with no match saves
     * nothing. The !! throws if the parser returns null.
     */
    private fun saveLastCity(cityValue: String) {
        val maps = HashMap<String, String>()
        if ("0" != cityValue) {
            val allMarketObject = CityXmlPraser().parserAllMarketData(this)!!
            for (entity: FirstEntity in allMarketObject[0].firstEntity) {
                if (cityValue == entity.value) {
                    maps["name"] = entity.name
                    maps["id"] = entity.value
                    maps["lat"] = entity.lat
                    maps["lng"] = entity.lng
                    PrefUtils.saveLastCity(this, maps)
                    break
                }
            }
        } else {
            // Id "0" is not looked up; it is saved with this fixed name and fixed coordinates.
            maps["name"] = "全台灣"
            maps["id"] = "0"
            maps["lat"] = "25.0910750"
            maps["lng"] = "121.5598345"
            PrefUtils.saveLastCity(this, maps)
        }
    }

    /**
     * Order matters: the layout must exist before views are looked up, and the extras must be read
     * before initView and initData, because initData shows and sends keywords and checks from.
     * initFeedback runs last so it seeds itself from the last city as possibly rewritten by
     * initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_community_quotation_no_result)

        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // From API 23 the status bar uses dark icons and the content is laid out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        //社區資料庫
        mCommunityDb = CommunitySearchDBHelper.getInstance(this)

        val mIntent = intent
        if (mIntent != null && mIntent.extras != null) {
            val bundle = mIntent.extras
            if (bundle != null) {
                // A key that is present but holds null becomes the text "null" through toString;
                // an absent key gives an empty string.
                keywords =
                        if (bundle.containsKey("keywords")) bundle.getString("keywords").toString() else ""
                from = if (bundle.containsKey("from")) bundle.getString("from").toString() else ""
                type = if (bundle.containsKey("type")) bundle.getString("type").toString() else ""
            }
        }

        initView()
        initData()
        initFeedback()
    }

    /**
     * Reuses this instance for a new keyword: the extras are reread and results reloaded. The
     * search label, set only in initData, is not updated here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle != null) {
                keywords =
                        if (bundle.containsKey("keywords")) bundle.getString("keywords").toString() else ""
                from = if (bundle.containsKey("from")) bundle.getString("from").toString() else ""
                type = if (bundle.containsKey("type")) bundle.getString("type").toString() else ""
            }
        }
        // Resetting isFirst means the next city difference setChooseCity sees is only recorded,
        // not sent back to search.
        isFirst = true
        getResultData(keywords)
    }

    /**
     * Refreshes the city label and catches city changes made on other screens, such as
     * ChooseCityActivity.
     */
    override fun onResume() {
        super.onResume()
        setChooseCity()
    }

    /**
     * Asks the server for suggestions for the keyword c in the last saved city and redraws the
     * panels from the response. ids holds the city name shown in the messages. All parsing runs
     * inside try, so a malformed response leaves the screen as it was.
     */
    @SuppressLint("SetTextI18n")
    private fun getResultData(c: String) {
        val ids = PrefUtils.getLastCity(this)["name"] as String?
        val map = HashMap<String, String>()
        map["keyword"] = c
        // The city id is turned into a string, so a missing id is sent as "null".
        map["regionid"] = PrefUtils.getLastCity(this)["id"].toString() + ""
        HttpHelper.getUrlCommon(this, Urls.URL_GET_COMMUNITY_SUGGEST, map,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String?) {
                        super.onSuccess(result)
                        try {
                            val jsonObject = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                            // Only status "1" is processed; any other status just hides the list.
                            if (status == "1") {
                                val jsonData = JSONAnalyze.getJSONObject(jsonObject, "data")
                                // Overwrites the type read from the intent, so the tap counters in
                                // initView follow the latest response.
                                type = JSONAnalyze.getJSONValue(jsonData, "type")
                                lane_alley = JSONAnalyze.getJSONValue(jsonData, "lane_alley")

                                val jsonRegion = JSONAnalyze.getJSONObject(jsonData, "region")
                                region_id = JSONAnalyze.getJSONValue(jsonRegion, "id")
                                region_name = JSONAnalyze.getJSONValue(jsonRegion, "name")

                                val jsonArray = JSONAnalyze.getJSONArray(jsonData, "data")
                                // A non-empty array shows the list, and the panels around it are
                                // chosen with lane_alley first, then type "match", then "suggest".
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    val searchBeans = ArrayList<SearchBean>()
                                    for (i in 0 until jsonArray.length()) {
                                        val jsonObject = JSONAnalyze.getJSONObject(jsonArray, i)
                                        val searchBean = SearchBean().apply {
                                            id = JSONAnalyze.getJSONValue(jsonObject, "id")
                                            name = JSONAnalyze.getJSONValue(jsonObject, "name")
                                            regionid =
                                                    JSONAnalyze.getJSONValue(jsonObject, "regionid")
                                            sectionid =
                                                    JSONAnalyze.getJSONValue(jsonObject, "sectionid")
                                            region =
                                                    JSONAnalyze.getJSONValue(jsonObject, "region")
                                            section =
                                                    JSONAnalyze.getJSONValue(jsonObject, "section")
                                            address =
                                                    JSONAnalyze.getJSONValue(jsonObject, "address")
                                            searchType =
                                                    JSONAnalyze.getJSONValue(jsonObject, "search_type")
                                            count = JSONAnalyze.getJSONValue(jsonObject, "count")
                                            lat = JSONAnalyze.getJSONValue(jsonObject, "lat")
                                            lng = JSONAnalyze.getJSONValue(jsonObject, "lng")
                                            streetid =
                                                    JSONAnalyze.getJSONValue(jsonObject, "streetid")
                                            street =
                                                    JSONAnalyze.getJSONValue(jsonObject, "street")
                                            community_count =
                                                    JSONAnalyze.getJSONValue(jsonObject, "community_count")
                                            name_highlight =
                                                    JSONAnalyze.getJSONValue(jsonObject, "name_highlight")
                                            full_address_highlight = JSONAnalyze.getJSONValue(jsonObject, "full_address_highlight")
                                            street_highlight = JSONAnalyze.getJSONValue(jsonObject, "street_highlight")
                                            region_highlight = JSONAnalyze.getJSONValue(jsonObject, "region_highlight")
                                            section_highlight = JSONAnalyze.getJSONValue(jsonObject, "section_highlight")
                                            build_purpose_simple =
                                                    JSONAnalyze.getJSONValue(jsonObject, "build_purpose_simple")
                                            build_type =
                                                    JSONAnalyze.getJSONValue(jsonObject, "build_type")
                                            housing_type =
                                                    JSONAnalyze.getJSONValue(jsonObject, "housing_type")
                                            //價位
                                            val jsonPriceUnit =
                                                    JSONAnalyze.getJSONObject(jsonObject, "price_unit")
                                            priceUnitPrice = JSONAnalyze.getJSONValue(
                                                    jsonPriceUnit,
                                                    "price"
                                            )
                                            priceUnitUnit =
                                                    JSONAnalyze.getJSONValue(jsonPriceUnit, "unit")

                                        }
                                        searchBeans.add(searchBean)
                                    }

                                    // Ends load-more for the adapter so the single response is
                                    // treated as the complete list.
                                    matchAdapter?.loadMoreModule?.loadMoreEnd(true)
                                    matchAdapter?.setNewInstance(searchBeans)
                                    matchAdapter?.notifyDataSetChanged()

                                    findViewById<RecyclerView>(R.id.rv_market_result)?.visibility =
                                            View.VISIBLE
                                    // With lane_alley "1" the alley notice and recommendation
                                    // label show, and the count header and no-result card are
                                    // hidden.
                                    if (lane_alley == "1") {
                                        findViewById<LinearLayout>(R.id.ll_no_alley)?.visibility =
                                                View.VISIBLE
                                        findViewById<TextView>(R.id.tv_no_recom)?.visibility =
                                                View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_result_msg)?.visibility =
                                                View.GONE
                                        findViewById<CardView>(R.id.cv_no_result)?.visibility =
                                                View.GONE
                                    } else if (type == "match") {
                                        // The header names the saved city and shows the item
                                        // count; for example 12 rows show "共12個".
                                        findViewById<TextView>(R.id.tv_msg)?.text =
                                                Html.fromHtml("以下為\u201c<font color='#ff8000'>$ids</font>\u201d内的搜尋結果")
                                        findViewById<TextView>(R.id.tv_msg_num)?.text = "共${jsonArray.length()}個"
                                        findViewById<LinearLayout>(R.id.ll_result_msg)?.visibility =
                                                if (jsonArray.length() == 0) View.GONE else View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_no_alley)?.visibility =
                                                View.GONE
                                        findViewById<TextView>(R.id.tv_no_recom)?.visibility =
                                                View.GONE
                                        findViewById<CardView>(R.id.cv_no_result)?.visibility =
                                                View.GONE

                                    } else if (type == "suggest") {

                                        // A suggest response means no exact hit: it bumps
                                        // market_temp1 and shows the no-result card above the
                                        // suggested rows.
                                        mCommunityDb?.addMarketCountNum("market_key", "market_temp1", true)
                                        // The change-city row and its divider colour appear only
                                        // when the server named a region; the analytics event is
                                        // sent each time the row is shown.
                                        if (!TextUtils.isEmpty(region_id) && !TextUtils.isEmpty(region_name)) {
                                            findViewById<RelativeLayout>(R.id.rl_no_result_change_city)?.visibility =
                                                    View.VISIBLE
                                            findViewById<View>(R.id.view_line)?.setBackgroundResource(
                                                    com.lanvavio.log.R.color.color_cccccc
                                            )
                                            findViewById<TextView>(R.id.tv_no_result_change_city_msg)?.text =
                                                    "輸入内容中含 “$region_name” , 點擊切換至"
                                            findViewById<TextView>(R.id.tv_no_result_change_city)?.text =
                                                    "$region_name"
                                            NewGaUtils.doSendEvent(
                                                    this@CommunityMarketNoResultActivity,
                                                    "房價地圖",
                                                    "搜尋功能",
                                                    "跨縣市搜尋"
                                            )
                                        } else {
                                            findViewById<RelativeLayout>(R.id.rl_no_result_change_city)?.visibility =
                                                    View.GONE
                                            findViewById<View>(R.id.view_line)?.setBackgroundResource(
                                                    com.lanvavio.log.R.color.color_00000000
                                            )
                                        }
                                        // Keywords longer than five characters are cut to their
                                        // first four plus "..."; for example a seven-character
                                        // keyword shows four characters and the ellipsis, while a
                                        // five-character one shows in full.
                                        findViewById<TextView>(R.id.tv_no_result_msg)?.text = Html.fromHtml("很抱歉，\u201c${ids}\u201d內暫無\u201c<font color='#ff8000'>${if (c.length > 5) {c.substring(0, 4) + "..."} else {c}}</font>\u201d的相關內容")
                                        findViewById<CardView>(R.id.cv_no_result)?.visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_no_alley)?.visibility = View.GONE
                                        findViewById<TextView>(R.id.tv_no_recom)?.visibility = View.VISIBLE

                                    }
                                } else {
                                    // An empty array hides the list and shows either the alley
                                    // notice or the no-result card. Unlike the suggest path, the
                                    // recommendation label stays hidden here.
                                    if (lane_alley == "1") {
                                        findViewById<LinearLayout>(R.id.ll_no_alley)?.visibility =
                                                View.VISIBLE
                                        findViewById<TextView>(R.id.tv_no_recom)?.visibility =
                                                View.GONE
                                        findViewById<LinearLayout>(R.id.ll_result_msg)?.visibility =
                                                View.GONE
                                        findViewById<CardView>(R.id.cv_no_result)?.visibility =
                                                View.GONE
                                    } else {
                                        if (!TextUtils.isEmpty(region_id) && !TextUtils.isEmpty(
                                                        region_name
                                                )
                                        ) {
                                            findViewById<RelativeLayout>(R.id.rl_no_result_change_city)?.visibility =
                                                    View.VISIBLE
                                            findViewById<View>(R.id.view_line)?.setBackgroundResource(
                                                    com.lanvavio.log.R.color.color_cccccc
                                            )
                                            findViewById<TextView>(R.id.tv_no_result_change_city_msg)?.text =
                                                    "輸入内容中含 “$region_name” , 點擊切換至"
                                            findViewById<TextView>(R.id.tv_no_result_change_city)?.text =
                                                    "$region_name"
                                            NewGaUtils.doSendEvent(
                                                    this@CommunityMarketNoResultActivity,
                                                    "房價地圖",
                                                    "搜尋功能",
                                                    "跨縣市搜尋"
                                            )
                                        } else {
                                            findViewById<RelativeLayout>(R.id.rl_no_result_change_city)?.visibility =
                                                    View.GONE
                                            findViewById<View>(R.id.view_line)?.setBackgroundResource(
                                                    com.lanvavio.log.R.color.color_00000000
                                            )
                                        }

                                        // The same market_temp1 counter as the suggest path, so
                                        // both no-result outcomes are counted together.
                                        mCommunityDb?.addMarketCountNum(
                                                "market_key",
                                                "market_temp1",
                                                true
                                        )
                                        findViewById<TextView>(R.id.tv_no_result_msg)?.text =
                                                Html.fromHtml(
                                                        "很抱歉，\u201c${ids}\u201d內暫無\u201c<font color='#ff8000'>${
                                                            if (c.length > 5) {
                                                                c.substring(
                                                                        0,
                                                                        4
                                                                ) + "..."
                                                            } else {
                                                                c
                                                            }
                                                        }</font>\u201d的相關內容"
                                                )
                                        findViewById<CardView>(R.id.cv_no_result)?.visibility =
                                                View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_no_alley)?.visibility =
                                                View.GONE
                                        findViewById<TextView>(R.id.tv_no_recom)?.visibility =
                                                View.GONE

                                    }

                                    findViewById<RecyclerView>(R.id.rv_market_result)?.visibility =
                                            View.GONE
                                }
                            } else {
                                // A status other than "1" only hides the list; the other panels
                                // keep whatever visibility they had.
                                findViewById<RecyclerView>(R.id.rv_market_result)?.visibility =
                                        View.GONE
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
    }

    /**
     * Stores the current keywords in ACache under "market_keywords", replacing any earlier value.
     */
    fun saveKeywords() {
        val cache = ACache.get(this)
        cache.put("market_keywords", keywords)
    }

    /**
     * Shows the last saved city and returns to search if it changed after setup. Trace: after
     * onCreate newCityId is "" and the saved id is "1", so the first onResume only records "1" and
     * clears isFirst; if the user later picks "3", the ids differ and backToSearch runs.
     */
    fun setChooseCity() {
        val id = PrefUtils.getLastCity(this)["id"].toString()
        if (id != newCityId) {
            if (!isFirst) {
                backToSearch()
            }
            isFirst = false
        }
        newCityId = id

        findViewById<TextView>(R.id.tv_search_city)?.text =
                PrefUtils.getLastCity(this)["name"].toString()
    }

    /**
     * Shows the keyword and starts the first request; both branches request results, and only the
     * home path may change the city first.
     */
    private fun initData() {
        if (keywords.isNotEmpty()) {
            tag = 1
        }

        //輸入的文字
        findViewById<TextView>(R.id.tv_search)?.text = keywords

        // For searches from home, the whole-island id "0" is replaced by city "1" before the
        // request, so the server receives "1" and the first setChooseCity records "1" without
        // going back.
        if (from == "home") {
            //不是从地图页面过来的
            if (PrefUtils.getLastCity(this)["id"].toString() + "" == "0") {
                ToastUtil.showBaseToast(this, "不支持“全台灣”搜尋，為您切換至“台北市”")
                saveLastCity("1")
            }
            getResultData(keywords)
        } else {
            getResultData(keywords)
        }
    }

    /**
     * Builds the two pickers once and seeds the feedback defaults from the last city. Must run
     * after that city has been settled in initData.
     */
    private fun initFeedback() {

        doubleCitySelectDialog = DoubleCitySelectDialog(this, R.style.wyq_dialog_style)
        // Closing the city picker puts the feedback window back in the centre, undoing
        // setFeedbackWindow(true).
        doubleCitySelectDialog?.setOnDismissListener { setFeedbackWindow(false) }
        // A selection updates both the visible region text and the ids that submit will send.
        doubleCitySelectDialog?.setOnSelectListener { text, cityValue, townValue ->
            tv_feedback_region?.text = text
            feedback_cityValue = cityValue
            feedback_townValue = townValue
            feedback_regionText = text
        }

        // Item order matters: the type listener below maps positions 0, 1 and 2 to these entries,
        // and their values "1", "2", "3" are sent as type.
        val itemTyPElist = ArrayList<Map<String, String>>().apply {
            var item = mapOf(
                    "name" to "社區",
                    "value" to "1"
            )
            add(item)
            item = mapOf(
                    "name" to "街道",
                    "value" to "2"
            )
            add(item)
            item = mapOf(
                    "name" to "詳細地址",
                    "value" to "3"
            )
            add(item)
        }
        feedbackTypeDialog =
                MortgageSelectDialog(this, R.style.wyq_dialog_style, "", itemTyPElist)
        feedbackTypeDialog?.setOnSelectListener { name, itemPosition, value ->
            feedback_typeText = name
            feedback_type = value
            tv_feedback_type?.text = name
            // Changes the name label and hint to fit the chosen type; other positions leave them
            // unchanged.
            when (itemPosition) {
                0 -> {
                    tv_feedback_name?.text = "社區名"
                    et_feedback_name?.hint = "請輸入社區名"
                }
                1 -> {
                    tv_feedback_name?.text = "街道名稱"
                    et_feedback_name?.hint = "請輸入完整街道"
                }
                2 -> {
                    tv_feedback_name?.text = "詳細地址"
                    et_feedback_name?.hint = "請輸入完整地址門牌號"
                }
            }
        }


        // Seeds the region with the last city and that city's first town. If no city matches, the
        // town and region text keep their earlier values, which are empty at first.
        feedback_cityValue = "${PrefUtils.getLastCity(this)["id"]}"
        try {
            val list = CityXmlPraser().parserDoubleCityLocation(this)
            for (i in 0 until list.size) {
                if (feedback_cityValue == list[i].value) {
                    feedback_regionText = "${list[i].name}-${list[i].secondEntityList[0].name}"
                    feedback_townValue = list[i].secondEntityList[0].value
                    break
                }
            }
        } catch (e: Exception) {
            feedback_cityValue = "1"
            feedback_townValue = "1"
            feedback_regionText = "台北市-中正區"
        }

        // The feedback type starts at the first entry so submit always has a value.
        feedback_type = "1"
        feedback_typeText = "社區"
    }

    /***
     * 根据isTop来设置反馈窗口的显示位置
     */
    private fun setFeedbackWindow(isTop: Boolean) {
        // Moves the feedback dialog out of the way while a picker is open: true pins it to the
        // bottom with a 303dp offset so it sits above the picker, and false centres it again with
        // no offset.
        val window: Window?
        var lp: WindowManager.LayoutParams? = null
        if (isTop) {
            window = feedbackDialog?.window
            lp = window?.attributes
            if (lp != null) {
                lp.y = ScreenSize.dipToPx(this@CommunityMarketNoResultActivity, 303f)
            }
            window?.attributes = lp
            window?.setGravity(Gravity.BOTTOM)
        } else {
            window = feedbackDialog?.window
            lp = window?.attributes
            if (lp != null) {
                lp.y = 0
            }
            window?.attributes = lp
            window?.setGravity(Gravity.CENTER)
        }
    }

    /**
     * Builds a new dialog on every tap and rebinds the shared view fields to it, prefilling the
     * name with keywords and the region and type with their current values.
     */
    private fun showFeedbackDialog() {
        feedbackDialog = Dialog(this, R.style.Action_dialog)
        feedbackDialog?.setContentView(R.layout.dialog_community_feedback)
        et_feedback_name = feedbackDialog?.findViewById(R.id.et_feedback_name)
        tv_feedback_region = feedbackDialog?.findViewById(R.id.tv_feedback_region)
        tv_feedback_type = feedbackDialog?.findViewById(R.id.tv_feedback_type)
        tv_feedback_name = feedbackDialog?.findViewById(R.id.tv_feedback_name)

        val tv_submit = feedbackDialog?.findViewById<TextView>(R.id.tv_submit)

        et_feedback_name?.setText(keywords)
        tv_feedback_region?.text = feedback_regionText
        tv_feedback_type?.text = feedback_typeText

        // The picker is shown first and then positioned on the saved city and town, so reopening
        // it shows the current selection.
        tv_feedback_region?.setOnClickListener {
            doubleCitySelectDialog?.showDialog()
            doubleCitySelectDialog?.setSelectedItemPosition(
                    feedback_regionText,
                    feedback_cityValue,
                    feedback_townValue
            )
            setFeedbackWindow(true)
        }

        // The type picker does not restore its selection; it only lifts the feedback window.
        tv_feedback_type?.setOnClickListener {
            feedbackTypeDialog?.showDialog()
            setFeedbackWindow(true)
        }
        // Submission needs a non-empty name; the dialog is dismissed before the request is posted,
        // and the result is shown only as a toast.
        tv_submit?.setOnClickListener {
            if (et_feedback_name?.text.toString().isNotEmpty()) {
                //提交反饋
                feedbackDialog?.dismiss()
                submit(et_feedback_name?.text.toString())
            } else {
                ToastUtil.showBaseToast(this, "請輸入社區名")
            }
        }

        feedbackDialog?.setCancelable(true)
        val window = feedbackDialog?.window
        val lp = window?.attributes
        window?.attributes = lp
        window?.setGravity(Gravity.CENTER)
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the name field in the dialog work with the soft
        // keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        feedbackDialog?.show()
    }

    /**
     * Posts the reported name with the selected city and town ids and type value. Status "1" shows
     * a success toast, and any other status shows the server's msg text.
     */
    private fun submit(name: String) {
        val map = HashMap<String, String>()
        map["name"] = name
        map["regionid"] = feedback_cityValue
        map["sectionid"] = feedback_townValue
        map["type"] = feedback_type
        HttpHelper.postUrlCommon(this, Urls.URL_POST_ADDUSERCOMMUNITY, map,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String?) {
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        val msg = JSONAnalyze.getJSONValue(jsonObject, "msg")
                        if (status == "1") {
                            ToastUtil.showBaseToast(this@CommunityMarketNoResultActivity, "提交成功")
                        } else {
                            ToastUtil.showBaseToast(this@CommunityMarketNoResultActivity, msg)
                        }
                    }
                })
    }

}
