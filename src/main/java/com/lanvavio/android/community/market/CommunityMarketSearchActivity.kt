/*
 * Runs the community market search screen. onCreate records the starting city id, builds a
 * CommunityMarketSearchWidget, wires the search box and fills it from a "keyword" extra. Every
 * edit to the box calls the widget's search, and a send, done or Enter action calls
 * searchKeywords. Each onResume runs setChooseCity, which reads the saved last city, turns an
 * empty or "0" id into "1", and reloads the widget only when the city changed after the first
 * resume. On cancel or back, oldCityId and newCityId are compared, and a MarketCityChangeEvent is
 * posted only when they differ.
 */
package com.lanvavio.android.community.market

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.community.event.MarketCityChangeEvent
import com.lanvavio.android.community.widget.CommunityMarketSearchWidget
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.ui.ChooseCityActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HighScoreProvider
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.expandtab.FirstEntity
import com.lanvavio.android.house591.widget.ToastUtil
import com.google.firebase.analytics.FirebaseAnalytics
import org.greenrobot.eventbus.EventBus

class CommunityMarketSearchActivity : BaseActivity(), View.OnClickListener {
    private var mCommunityDb: CommunitySearchDBHelper? = null
    private var marketSearchWidget: CommunityMarketSearchWidget? = null
    /**
     * City id read once from saved prefs in onCreate, before this screen can change it.
     */
    private var oldCityId = ""
    /**
     * City id last applied by setChooseCity; it starts empty, so the first onResume always sees a
     * change.
     */
    private var newCityId = ""
    /**
     * Stays true until setChooseCity first sees a changed city; that first pass skips the widget
     * reload because onCreate already calls initData.
     */
    private var isFirst = true

    // 100: hide the search tips, 300: show the soft keyboard
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    val llSearchTips = findViewById<LinearLayout>(R.id.ll_search_tips)
                    llSearchTips?.visibility = View.GONE
                }
                300 -> {
                    // Message 300 is sent 200 ms after initView requests focus, so the keyboard is
                    // asked for once the field holds focus.
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(findViewById(R.id.et_search_context), 0)
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Must run after marketSearchWidget is created, since the listeners set up here call into it.
     */
    private fun initView() {
        mCommunityDb = CommunitySearchDBHelper.getInstance(this@CommunityMarketSearchActivity)
        val etSearchContext = findViewById<EditText>(R.id.et_search_context)
        etSearchContext?.setOnClickListener(this)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel?.setOnClickListener(this)
        val tvSearchCity = findViewById<TextView>(R.id.tv_search_city)
        tvSearchCity?.setOnClickListener(this)
        val ivSearchClear = findViewById<ImageView>(R.id.iv_search_clear)
        ivSearchClear?.setOnClickListener(this)
        findViewById<EditText>(R.id.et_search_context)?.isFocusable = false
        findViewById<EditText>(R.id.et_search_context)?.isFocusableInTouchMode = true
        findViewById<EditText>(R.id.et_search_context)?.requestFocus()
        mHandler.sendEmptyMessageDelayed(300, 200)
        etSearchContext?.addTextChangedListener(object : TextWatcher {
            // Runs on typing and also on every setText: the keyword seed, onActivityResult and the
            // clear button all trigger a widget search this way, including search("") for an empty
            // box.
            override fun afterTextChanged(s: Editable?) {
                val text = findViewById<EditText>(R.id.et_search_context)?.text.toString()
                marketSearchWidget?.search(text)
                if (text.isNotEmpty()) {
                    val llSearchTips = findViewById<LinearLayout>(R.id.ll_search_tips)
                    llSearchTips?.visibility = View.GONE
                    // Cancels the pending 5-second hide, because typing has already hidden the
                    // tip.
                    mHandler.removeMessages(100)
                    findViewById<ImageView>(R.id.iv_search_clear)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_search_clear)?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etSearchContext?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                val text = findViewById<EditText>(R.id.et_search_context)?.text.toString()
                if (!TextUtils.isEmpty(text)) {
                    // Moves the cursor to the end of the current text before any search is
                    // handled.
                    findViewById<EditText>(R.id.et_search_context)?.setSelection(findViewById<EditText>(R.id.et_search_context).text.length)
                }
                // A hardware Enter counts only on key-down, so one press searches once; returning
                // true consumes every editor action, including ones that do not search.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN)) {
                    marketSearchWidget?.searchKeywords(text)
                }
                return true
            }
        })

        val mACache = ACache.get(this)
        // The tip shows only while the cache key is empty; storing "1" hides it on later launches,
        // and message 100 hides it after 5000 ms unless typing hides it first.
        if (TextUtils.isEmpty(mACache.getAsString("market_search_tips"))) {
            mACache.put("market_search_tips", "1")
            val llSearchTips = findViewById<LinearLayout>(R.id.ll_search_tips)
            llSearchTips?.visibility = View.VISIBLE
            mHandler.sendEmptyMessageDelayed(100, 5000)
        }
    }

    /**
     * For "0", a fixed all-region entry is saved. Any other value is looked up in the first group
     * of the parsed market city list, and the matching entry's name, id, lat and lng are saved. If
     * nothing matches, nothing is saved.
     */
    private fun saveLastCity(value: String) {
        val cityMap = HashMap<String, String>()
        if ("0" != value) {
            val cityEntities = CityXmlPraser().parserAllMarketData(this@CommunityMarketSearchActivity)
            // The parser result must be non-null and non-empty, or this line throws.
            val fCities: List<FirstEntity> = cityEntities!![0].firstEntity
            for (fCity in fCities) {
                if (value == fCity.value) {
                    cityMap["name"] = fCity.name
                    cityMap["id"] = fCity.value
                    cityMap["lat"] = fCity.lat
                    cityMap["lng"] = fCity.lng
                    PrefUtils.saveLastCity(this@CommunityMarketSearchActivity, cityMap)
                    break
                }
            }
        } else {
            cityMap["name"] = "全台灣"
            cityMap["id"] = "0"
            cityMap["lat"] = "25.0910750"
            cityMap["lng"] = "121.5598345"
            PrefUtils.saveLastCity(this@CommunityMarketSearchActivity, cityMap)
        }
    }

    /**
     * Called once per onCreate; it sends the same "housing_market" page name to HighScoreProvider
     * and to a Firebase "gtm_event_onclick" event.
     */
    private fun sendBlueKai() {
        val map = HashMap<String, String>()
        map["page_name"] = "housing_market"
        HighScoreProvider.setDataList(map)

        val bundle = Bundle()
        bundle.putString("page_name", "housing_market")
        FirebaseAnalytics.getInstance(this).logEvent("gtm_event_onclick", bundle)
    }

    /**
     * Search box content with leading and trailing whitespace removed.
     */
    val text: String
        get() {
            val mText = findViewById<EditText>(R.id.et_search_context)?.text.toString()
            return mText.trim()
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with result code 3 is handled; the "result" extra replaces the box
        // text, the cursor goes to the end, and a non-null result is searched.
        if (requestCode == 1 && resultCode == 3) {
            val result = data?.getStringExtra("result")
            findViewById<EditText>(R.id.et_search_context)?.setText(result)
            findViewById<EditText>(R.id.et_search_context)?.setSelection(findViewById<EditText>(R.id.et_search_context)?.text.toString().length)
            if (result != null) {
                marketSearchWidget?.search(result)
            }
        }
    }

    override fun onBackPressed() {
        // Same exit path as the cancel button: notify only on a real city change, then finish with
        // the same transition.
        if (newCityId != oldCityId) {
            EventBus.getDefault().post(MarketCityChangeEvent(newCityId))
        }
        finish()
        overridePendingTransition(R.anim.community_c, R.anim.community_b)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.et_search_context -> {
                findViewById<EditText>(R.id.et_search_context)?.isFocusable = true
                findViewById<EditText>(R.id.et_search_context)?.isFocusableInTouchMode = true
                findViewById<EditText>(R.id.et_search_context)?.requestFocus()
            }
            R.id.tv_cancel -> {
                if (newCityId != oldCityId) {
                    EventBus.getDefault().post(MarketCityChangeEvent(newCityId))
                }
                finish()
                overridePendingTransition(R.anim.community_c, R.anim.community_b)
            }
            // Started without a result; the city chosen there is picked up from prefs by
            // setChooseCity when this screen resumes.
            R.id.tv_search_city -> startActivity(Intent(this, ChooseCityActivity::class.java))
            // Emptying the box fires afterTextChanged, which searches an empty string and hides
            // this clear icon.
            R.id.iv_search_clear -> findViewById<EditText>(R.id.et_search_context)?.setText("")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_community_market_search_page)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window?.decorView
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Read before the first onResume can rewrite the stored city. Example: stored id "0" gives
        // oldCityId "0", and setChooseCity then saves and applies "1", so leaving the screen posts
        // an event with "1".
        oldCityId = PrefUtils.getLastCity(this@CommunityMarketSearchActivity)["id"].toString()

        // Created before initView and before the keyword seed, because the text watcher calls its
        // search when setText fires.
        marketSearchWidget = CommunityMarketSearchWidget(this@CommunityMarketSearchActivity, "map", false)
        initView()

        var keywords = ""
        if (intent == null) {
        } else {
            if (intent.extras == null) {
            } else {
                val bundle = intent.extras
                if (bundle == null) {
                } else {
                    // A keyword set here fires the text watcher, so it is searched before initData
                    // runs.
                    if (bundle.containsKey("keyword")) {
                        keywords = bundle.getString("keyword").toString()
                    }
                    if (!TextUtils.isEmpty(keywords)) {
                        findViewById<EditText>(R.id.et_search_context)?.setText(keywords)
                        findViewById<EditText>(R.id.et_search_context)?.setSelection(keywords.length)
                    }
                }
            }
        }
        marketSearchWidget?.initData()
        sendBlueKai()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending messages 100 and 300 so they do not touch views after destroy.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Only refills the box; the search comes from the text watcher, and an absent or empty keyword
     * leaves the box unchanged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        var keywords = ""
        if (intent == null) {
        } else {
            if (intent.extras == null) {
            } else {
                val bundle = intent.extras
                if (bundle == null) {
                } else {
                    if (bundle.containsKey("keyword")) {
                        keywords = bundle.getString("keyword").toString()
                    }
                    if (!TextUtils.isEmpty(keywords)) {
                        findViewById<EditText>(R.id.et_search_context)?.setText(keywords)
                        findViewById<EditText>(R.id.et_search_context)?.setSelection(keywords.length)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so a city picked in ChooseCityActivity takes effect when this
        // screen returns.
        setChooseCity()
    }

    fun saveKeywords() {
        val mACache = ACache.get(this@CommunityMarketSearchActivity)
        val text = findViewById<EditText>(R.id.et_search_context)?.text.toString()
        // Stores the trimmed box text under the "market_keywords" cache key.
        mACache.put("market_keywords", text.trim())
    }

    fun setChooseCity() {
        // Example: on the first resume the saved id is "5" and newCityId is "", so isFirst only
        // flips to false. A later resume with "7" searches the current text and reloads the like
        // and hot data.
        var lastCityId = PrefUtils.getLastCity(this@CommunityMarketSearchActivity)["id"].toString()
        if (TextUtils.isEmpty(lastCityId) || lastCityId == "0") {
            ToastUtil.showBaseToast(this@CommunityMarketSearchActivity, "不支持“全台灣”搜尋，為您切換至“台北市”")
            lastCityId = "1"
            // Saved back so the stored city and the label below agree with the fallback id.
            saveLastCity(lastCityId)
        }
        if (lastCityId != newCityId) {
            if (!isFirst) {
                val text = findViewById<EditText>(R.id.et_search_context)?.text.toString()
                marketSearchWidget?.search(text)
                marketSearchWidget?.getLikeData()
                marketSearchWidget?.getHotData()
            }
            isFirst = false
        }
        newCityId = lastCityId
        val tvSearchCity = findViewById<TextView>(R.id.tv_search_city)
        // The name is read after the possible save above, so the label matches the city actually
        // applied.
        tvSearchCity?.text = PrefUtils.getLastCity(this@CommunityMarketSearchActivity)["name"].toString()
    }
}
