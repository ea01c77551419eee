/*
 * Lets the user pick a county or city from a popular-city grid, a full list, a recent-history grid
 * or the device's located city, then stores that choice as the app's region. onCreate reads the
 * intent flags, init() builds the views, and initData() fills the adapters, wires the click
 * handlers, restores history and starts location through handLocation(). A location fix is sent to
 * a reverse-geocode URL, and parseLocality() matches the returned area name against the city list
 * to set city_name and city_code. Each pick writes the region filter for every channel in
 * mChannelIds, updates history and the last city, posts a CityEvent and finishes.
 */
package com.lanvavio.android.house591.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CityChooseAdapter
import com.lanvavio.android.house591.adapter.HistoryCityChooseAdapter
import com.lanvavio.android.house591.adapter.HotCityChooseAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.event.CityEvent
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.tool.HouseHelper
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.CityUtils
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.LocationManagerUtil
import com.lanvavio.android.house591.util.LocationUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.TimeUtil
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.LocationDialogManager
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.log.ALog
import com.android.dialog.CustomDialog
import com.android.util.NetWorkType
import com.android.util.SharedPreferencesUtil
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_choose_city.*

import org.greenrobot.eventbus.EventBus

/**
 * @category 縣市選擇頁
 */
class ChooseCityActivity : BaseActivity() {

    /**
     * Read from "is_from_splash" before initView(); when true the back button is hidden and a pick
     * starts MainActivity.
     */
    private var isFromSplash: Boolean = false
    /**
     * When true a pick saves only the last city, not the home current city, and starts
     * MainActivity with entrance "news".
     */
    private var isFromNews: Boolean = false
    /**
     * When true a pick behaves like the news path but starts no activity.
     */
    private var isCommercial: Boolean = false
    private var isForceChoose: Boolean = false // 是否強制選擇城市，有的話不能返回，只能選擇城市
    /**
     * When true, handLocation() never offers the A2 dialog and only shows the failure UI.
     */
    private var isDialogEnter: Boolean = false
    private var isFirstShow: Boolean = true //判断内容是否是第一次显示
    /**
     * Holds the "saveLocation" flag, which is true only when the chosen city is the located city.
     */
    private var sp: SharedPreferencesUtil? = null
    /**
     * Keeps the last fix as a "lat,lng" string.
     */
    private var spLatlng: SharedPreferencesUtil? = null
    /**
     * Set in the A2 callback; once true, handLocation() shows the A3 dialog instead of A2 while
     * permission is still missing.
     */
    private var isShowA2Dialog: Boolean = false//A2情境弹窗是否已经被操作过
    /**
     * Id of the located city taken from the city list; it stays empty until parseLocality() finds
     * a match.
     */
    private var city_code = ""
    /**
     * Area name from the geocode response; saveData() uses it with city_code instead of the
     * clicked map's name.
     */
    private var city_name = ""
    /**
     * "house591" preferences holding is_close_tip, history_city and main_current_tab.
     */
    private var mPrefs: SharedPreferencesUtils? = null
    /**
     * saveToPref() writes the region filter once for each id here, so adding an id adds one more
     * channel filter per pick.
     */
    private val mChannelIds = arrayOf("1", "2", "6", "8")
    /**
     * Created in initData(); the pick handlers throw NullPointerException through saveToPref() if
     * it is still null.
     */
    private var mHouseHelper: HouseHelper? = null
    //Google定位
    private var locationUtil: LocationUtil? = null

    /**
     * When it equals "house_map", onDestroy() sets result 1002.
     */
    private var fromWhere: String = ""

    /**
     * @des 處理位置資訊
     */
    private fun handLocation() {
        // With permission, shows the locating text and starts a fix; without it, shows the failure
        // UI and picks a dialog.
        if (LocationManagerUtil.checkLocationGranted(this)) {
                //代表有位置权限
                tv_location.text = "正在定位..."
                locationUtil?.setRequestingLocationUpdates(true)
                initLocation()
            } else {
                updateLocationFailureUI()
                // A2 was already answered in this activity, so saveLocation is cleared and A3 is
                // shown instead.
                if (isShowA2Dialog) {
                    sp?.setBoolean("saveLocation", false)
                    //显示A3Dialog
                    LocationDialogManager.getInstance().showDialogA3(this) { }
                } else {
                    // Number of A2 cancels stored in ACache under "cancel_count"; a missing or
                    // unparsable value counts as 0.
                    var count = 0
                    val aCache = ACache.get(this)
                    try { // count值一旦有误，保持为0
                        count = aCache.getAsString("cancel_count")?.toInt() ?: 0
                    } catch (e: Exception) {
                    }
                    ALog.v("ChooseCity", "当天取消次数：" + count + " 次")
                    // A2 is offered while there are fewer than two cancels, e.g. count 1 shows it,
                    // a cancel stores 2, and the next call goes to the failure UI.
                    if (count < 2 && !isDialogEnter) {

                        //还能采用A2情境
                        // 显示需要位置权限Google定位A2开通对话框
                        LocationDialogManager.getInstance()
                            .showDialogA2(this, "取消") { type ->
                                isShowA2Dialog = true
                                when (type) {
                                    // Type 1 opens the GPS settings; type 0 stores the raised
                                    // count with an 86400-second lifetime, one day.
                                    1 -> AppUtil.jumpGpsSetting(this)
                                    0 -> {
                                        aCache.put("cancel_count", (++count).toString(), 86400)
                                    }
                                }
                            }
                    } else {
                        // Cancel limit reached or entered from a dialog, so no prompt is shown.
                        updateLocationFailureUI()
                    }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView(), or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_choose_city)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // Created before init() because handLocation(), reached from initData(), uses it.
        locationUtil = LocationUtil(this@ChooseCityActivity)

        if (intent != null) {
            // isForceChoose is set here because initView() reads it to hide the back button.
            isForceChoose = intent.getBooleanExtra("isForceChoose", false)
            isDialogEnter = intent.getBooleanExtra("isDialogEnter", false)
            fromWhere = intent.getStringExtra("fromWhere") ?: ""
        }
        if ("house_map" == fromWhere) {
            setResult(1002)
        }

        init()
    }

    private fun init() {
        if (intent != null) {
            // Read before initView(), which hides the back button for the splash flow.
            isFromSplash = intent.getBooleanExtra("is_from_splash", false)
            isFromNews = intent.getBooleanExtra("is_from_news", false)
            isCommercial = intent.getBooleanExtra("is_from_commercial", false)
        }
        // initView() sets the layout managers before initData() attaches adapters and starts
        // location.
        initView()
        initData()
    }

    private fun initData() {
        // Saved at once so the preferences file exists before any get or set.
        mPrefs = SharedPreferencesUtils(this@ChooseCityActivity, "house591").apply {
            save()
        }

        sp = SharedPreferencesUtil("saveLocation", this)
        spLatlng = SharedPreferencesUtil("latlng", this)

        mHouseHelper = HouseHelper(this)
        // cities feeds the full list and the history lookup, and popCities feeds the popular grid;
        // each is trimmed differently below.
        val cities = CityUtils.getCitesAndTags(this)
        val popCities = CityUtils.getCitesAndTags(this)

        //城市列表RecyclerView
        val cityAdapter = CityChooseAdapter(this@ChooseCityActivity, cities)
        rv_city?.adapter = cityAdapter
        rv_city?.isFocusable = false
        rv_city?.setHasFixedSize(true)
        rv_city?.isNestedScrollingEnabled = false
        // Drops the first six entries (i runs 0 to 5), e.g. 20 entries leave 14, and history
        // lookup later uses this trimmed list.
        if (cities.size > 0) {
            for (i in 0..5) {
                cities.removeAt(0)
                cityAdapter.notifyItemRemoved(0)
                cityAdapter.notifyDataSetChanged()
            }
        }

        //热门城市RecyclerView
        val hotCityAdapter = HotCityChooseAdapter(this@ChooseCityActivity, popCities)
        rv_popcity?.adapter = hotCityAdapter
        rv_popcity?.isFocusable = false
        rv_popcity?.setHasFixedSize(true)
        rv_popcity?.isNestedScrollingEnabled = false

        // The popular grid drops only the first entry.
        popCities.removeAt(0)
        hotCityAdapter.notifyItemRemoved(0)
        hotCityAdapter.notifyDataSetChanged()
        hotCityAdapter.setOnItemClickListener(object : HotCityChooseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Entries whose is_root is "1" ignore clicks.
                if (popCities[position]["is_root"]?.equals("1") != true) {

                    // A pick whose name differs from the last city resets is_close_tip to "0".
                    if (popCities[position] != null && PrefUtils.getLastCity(this@ChooseCityActivity)["name"] != popCities[position]["name"]) { //最近的城市與确定的城市不相同，情況close_tip
                        ALog.v("ChooseCity", "选择了新城市，并与之前不相同，重置is_close_tip为0")
                        mPrefs?.set("is_close_tip", "0")
                        mPrefs?.save()
                    }

                    val cityName = popCities[position]["name"]
                    val regionId = popCities[position]["id"]
                    // Moves this id to the front of history before the choice is saved.
                    if (regionId != null) saveHistory(regionId)
                    // The news and commercial flows save only the last city; the default flow also
                    // saves the home current city.
                    if (isFromNews) {
                        EventBus.getDefault().post(CityEvent(cityName, regionId))
                        PrefUtils.saveLastCity(applicationContext, popCities[position])
                    } else if (isCommercial) {
                        EventBus.getDefault().post(CityEvent(cityName, regionId))
                        PrefUtils.saveLastCity(applicationContext, popCities[position])
                    } else {
                        PrefUtils.saveHomeCurrentCity(applicationContext, popCities[position])
                        EventBus.getDefault().post(CityEvent(cityName, regionId))
                        PrefUtils.saveLastCity(applicationContext, popCities[position])
                    }
                    // Writes the region to every channel; the !! calls throw if the map lacks
                    // "name" or "id".
                    saveToPref(mHouseHelper ?: throw NullPointerException(), cityName!!, regionId!!)

                    mHouseHelper?.setFilter("region_id", regionId, cityName)

                    // Splash and news flows open MainActivity; all flows finish below.
                    if (isFromSplash) {
                        startActivity(Intent(applicationContext, MainActivity::class.java))
                    } else if (isFromNews) {
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("entrance", "news")
                        startActivity(intent)
                    }

                    // Analytics fire only when the picked name differs from the location label
                    // text.
                    if (tv_location?.text?.toString() != cityName) {
                        //與定位城市不一樣的情况才发送
                        NewGaUtils.doSendEvent_Home(this@ChooseCityActivity.applicationContext, "頂部", "手動選擇縣市")
                        MobclickAgent.onEvent(this@ChooseCityActivity, "shouye", "dingbu_shoudongxuanzexianshi")
                    }
                    // saveLocation changes only when a located code exists; it becomes true when
                    // that code equals the picked id and false otherwise.
                    if( regionId.isNotEmpty()) {
                        if( city_code.isNotEmpty()) {
                            if(city_code == regionId){
                                sp?.setBoolean("saveLocation", true)
                            }else{
                                sp?.setBoolean("saveLocation", false)
                            }
                        }
                    }

                    // The next screen opens on the home tab.
                    mPrefs?.set("main_current_tab", "home")
                    mPrefs?.save()

                    // Only the default flow sets change_cancel, whose lifetime is getTimesnight()
                    // minus now in epoch seconds, e.g. a result 7200 seconds ahead keeps it for
                    // 7200 seconds.
                    if (!isFromNews && !isFromSplash && !isCommercial) {
                        val aCache = ACache.get(this@ChooseCityActivity)
                        aCache.put("change_cancel", "1", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())
                    }
                    finish()
                }
            }
        })
        // Same steps as the popular grid, except the home and last city are saved before the event
        // is posted.
        cityAdapter.setOnItemClickListener(object : CityChooseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (cities[position]["is_root"]?.equals("1") != true) {

                    if (cities[position] != null && PrefUtils.getLastCity(this@ChooseCityActivity)["name"] != cities[position]["name"]) { //最近的城市與确定的城市不相同，情況close_tip
                        ALog.v("ChooseCity", "选择了新城市，并与之前不相同，重置is_close_tip为0")
                        mPrefs?.set("is_close_tip", "0")
                        mPrefs?.save()
                    }

                    val cityName = cities[position]["name"]
                    val regionId = cities[position]["id"]
                    if (regionId != null) saveHistory(regionId)

                    if (isFromNews) {
                        EventBus.getDefault().post(CityEvent(cityName, regionId))
                        PrefUtils.saveLastCity(applicationContext, cities[position])
                    } else if (isCommercial) {
                        EventBus.getDefault().post(CityEvent(cityName, regionId))
                        PrefUtils.saveLastCity(applicationContext, cities[position])
                    } else {
                        PrefUtils.saveHomeCurrentCity(applicationContext, cities[position])
                        PrefUtils.saveLastCity(applicationContext, cities[position])
                        EventBus.getDefault().post(CityEvent(cityName, regionId))
                    }

                    saveToPref(mHouseHelper ?: throw NullPointerException(), cityName!!, regionId!!)

                    mHouseHelper?.setFilter("region_id", regionId, cityName)

                    if (isFromSplash) {
                        startActivity(Intent(applicationContext, MainActivity::class.java))
                    } else if (isFromNews) {
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("entrance", "news")
                        startActivity(intent)
                    }

                    if (tv_location?.text?.toString() != cityName) {
                        //與定位城市不一樣的情况才发送
                        NewGaUtils.doSendEvent_Home(this@ChooseCityActivity.applicationContext, "頂部", "手動選擇縣市")
                        MobclickAgent.onEvent(this@ChooseCityActivity, "shouye", "dingbu_shoudongxuanzexianshi")
                    }

                    if( regionId.isNotEmpty()) {
                        if( city_code.isNotEmpty()) {
                            if(city_code == regionId){
                                sp?.setBoolean("saveLocation", true)
                            }else{
                                sp?.setBoolean("saveLocation", false)
                            }
                        }
                    }

                    mPrefs?.set("main_current_tab", "home")
                    mPrefs?.save()

                    if (!isFromNews && !isFromSplash && !isCommercial) {
                        val aCache = ACache.get(this@ChooseCityActivity)
                        aCache.put("change_cancel", "1", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())
                    }
                    finish()
                }
            }
        })

        // The relocate label re-checks permission and may show A2 without the daily cancel limit.
        tv_re_location?.setOnClickListener { reLocation() }

        // Runs after the full list is trimmed, so history ids among the six dropped entries are
        // not shown.
        initHistoryCity(cities)
        // Location starts last, after all handlers are wired.
        handLocation()
    }

    /**
     * Used by history clicks and the located-city label; history, last city, the filters and the
     * CityEvent all come from regionData.
     */
    private fun saveData(regionData: Map<String, String>) {
        if (PrefUtils.getLastCity(this@ChooseCityActivity)["name"] != regionData["name"]) { //最近的城市與确定的城市不相同，情況close_tip
            ALog.v("ChooseCity", "选择了新城市，并与之前不相同，重置is_close_tip为0")
            mPrefs?.set("is_close_tip", "0")
            mPrefs?.save()
        }
        val regionId = regionData["id"]
        if (regionId != null) saveHistory(regionId)
        // Throws NullPointerException if mHouseHelper was never created.
        val regionName = regionData["name"] ?: ""
        saveToPref(mHouseHelper ?: throw NullPointerException(), regionName, regionId ?: "")
        PrefUtils.saveLastCity(applicationContext, regionData)
        mHouseHelper?.setFilter("region_id", regionId ?: "",  regionName)
        EventBus.getDefault().post(CityEvent(regionName, regionId))

        mPrefs?.set("main_current_tab", "home")
        mPrefs?.save()

        if (isFromSplash) {
            startActivity(Intent(applicationContext, MainActivity::class.java))
        }

        // True only when the picked city is the located city.
        sp?.setBoolean("saveLocation", city_code.isNotEmpty() && city_code == regionId)

        // Same change_cancel rule as the list handlers.
        if (!isFromNews && !isFromSplash && !isCommercial) {
            val aCache = ACache.get(this@ChooseCityActivity)
            aCache.put("change_cancel", "1", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())
        }
        finish()
    }

    private fun initHistoryCity(cities: MutableList<MutableMap<String, String>>) {
        // Comma-separated ids, newest first, written by saveHistory().
        val cityIds = mPrefs?.get("history_city", "")
        if (TextUtils.isEmpty(cityIds)) {
            ll_history.visibility = View.GONE
        } else {
            ll_history.visibility = View.VISIBLE

            // History shows as a three-column grid.
            val mLayoutManager2 = GridLayoutManager(this@ChooseCityActivity, 3)
            rv_history_city?.layoutManager = mLayoutManager2

            // The !! holds because the empty case was handled above.
            val historyCities = loadHistoryData(cities, cityIds!!)
            val adapter = HistoryCityChooseAdapter(this@ChooseCityActivity, historyCities)
            rv_history_city?.adapter = adapter
            rv_history_city?.isFocusable = false
            rv_history_city?.setHasFixedSize(true)
            rv_history_city?.isNestedScrollingEnabled = false

            adapter.setOnItemClickListener(object : HistoryCityChooseAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // History items go through saveData(), so none of the is_root check or
                    // flow-specific saving of the list handlers runs.
                    saveData(historyCities[position])
                }
            })
        }
    }

    /**
     * Keeps at most six unique ids, newest first, e.g. "3,1,5" picking 1 gives "1,3,5".
     */
    private fun saveHistory(cityId: String) {
        val cityIds = mPrefs?.get("history_city", "")
        val finalList: MutableList<String> = mutableListOf()

        // No history yet, so the id is stored alone.
        if (cityIds == "") {
            mPrefs?.set("history_city", cityId)
            mPrefs?.save()

        } else if (cityIds != null) {
            // The old order is kept after the new id.
            val origList: MutableList<String> = cityIds.split(",").toMutableList()

            //接納新增的選擇
            finalList.add(cityId)
            //過濾重複
            for (city in origList) {
                // Skips duplicates and stops at six ids, the new one included.
                if (!finalList.contains(city)) finalList.add(city)
                if (finalList.size == 6) break
            }

            // Joins with commas and no trailing comma.
            val saveStr = StringBuffer()
            for ((idx, city) in finalList.withIndex()) {
                if (idx == finalList.size - 1) {
                    saveStr.append(city)
                } else {
                    saveStr.append(city).append(",")
                }
            }
            ALog.v("ChooseCity", "保存城市歷史數據：$saveStr")
            mPrefs?.set("history_city", saveStr.toString())
            mPrefs?.save()
        }
    }

    /**
     * First keeps the cities whose id is in the history, then orders them by history order, e.g.
     * history "5,1" and list [1,5] give [5,1]; ids not in the list are dropped.
     */
    private fun loadHistoryData(cities: MutableList<MutableMap<String, String>>,
                                histories: String): MutableList<MutableMap<String, String>> {
        val result: MutableList<MutableMap<String, String>> = mutableListOf()
        val filtedCities: MutableList<MutableMap<String, String>> = mutableListOf()
        val hisMap: List<String> = histories.split(",")
        for (cityMap in cities) {
            cityMap["id"]?.let {
                // Uses List.contains on whole ids, so "1" does not match "12".
                if (hisMap.contains(it)) filtedCities.add(cityMap)
            }
        }
        for (idStr in hisMap) {
            for (cityMap in filtedCities) {
                if (idStr == cityMap["id"]) {
                    result.add(cityMap)
                    // Takes the first map with this id, so duplicate list entries add only once.
                    break
                }
            }
        }
        return result
    }

    private fun initView() {
        val headManage = HeadManage(this)
        headManage.setTitle("縣市選擇")
        // Back sends a tracking event and finishes, unless hidden below.
        val ib_back = headManage.ib_back
        if (ib_back != null) {
            ib_back.setOnClickListener { view ->
                NewGaUtils.doSendEvent(view)
                finish() }
        }
        // Hidden on the splash flow so the user must pick.
        ib_back.visibility = if (isFromSplash) View.GONE else View.VISIBLE

        // Popular cities show as a three-column grid; the full list is vertical.
        val mLayoutManager = GridLayoutManager(this@ChooseCityActivity, 3)
        rv_popcity?.layoutManager = mLayoutManager

        val mLayoutManager2 = LinearLayoutManager(this@ChooseCityActivity)
        mLayoutManager2.orientation = LinearLayoutManager.VERTICAL
        rv_city?.layoutManager = mLayoutManager2

        // Forced choice also hides back; onKeyDown() blocks the hardware key.
        if (isForceChoose){
            ib_back.visibility = View.GONE
        }
    }

    /**
     * 沒开位置权限，弹权限窗
     */
    private fun initPermission() {
        //只有系統版本 >=23 才做判斷
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
             // Below API 23 permissions are granted at install, so init() runs at once.
             if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this,UserPermissionsUtil.ARRAY_PERMISSION[2])) {
                 UserPermissionsUtil.requestUserPermissions(this,2)
             }else{
                 init()
             }
        }else{
            init()
        }
    }

    /**
     * Sets result 1002 for the house_map caller before releasing location.
     */
    override fun onDestroy() {
        super.onDestroy()
        if ("house_map" == fromWhere) {
            setResult(1002)
        }
        //销毁google定位接口
        locationUtil?.onRelease()
    }

    /**
     * For each channel id, sets the channel, writes the region filter and resets section_id to
     * "0"/"不限"; four ids give eight setFilter calls.
     */
    private fun saveToPref(helper: HouseHelper, regionName: String, regionId: String) {
        var i = 0
        val len = mChannelIds.size
        while (i < len) {
            helper.setChannelId(mChannelIds[i])
            helper.setFilter("region_id", regionId, regionName)
            helper.setFilter("section_id", "0", "不限")
            i++
        }
    }

    /**
     * Returning true consumes back while the choice is forced, so the user must pick.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //非强制选择状态，可直接返回
        return if (isForceChoose && keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Stops updates while hidden; onResume() starts them again.
     */
    override fun onPause() {
        super.onPause()
        locationUtil?.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        locationUtil?.startLocationUpdates()
    }

    /**
     * Request code 100 re-runs handLocation() so permission and location are checked again; other
     * codes are ignored.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100){
            handLocation()
        }
    }

    /**
     * A CityEvent of type 1 closes this screen.
     */
    fun onEvent(event: CityEvent) {
        if (event.type == 1) {
            finish()
        }
    }

    // 地理位置按钮重新定位。
    private fun reLocation() {
        if (LocationManagerUtil.checkLocationGranted(this)) {
            tv_location.text = "正在定位..."
            locationUtil?.setRequestingLocationUpdates(true)
            initLocation()
        } else {
            LocationDialogManager.getInstance().showDialogA2(this, "取消") { type ->
                isShowA2Dialog = true
                when (type) {
                    1 -> AppUtil.jumpGpsSetting(this)
                    // A cancel stores the raised count (1 if none) for 86400 seconds; an
                    // unparsable value leaves it unchanged.
                    0 -> {
                        updateLocationFailureUI()
                        val aCache = ACache.get(this)
                        //保存当天点击次数
                        try {
                            val cache = aCache.getAsString("cancel_count")
                            if (cache != null) {
                                aCache.put("cancel_count", (cache.toInt() + 1).toString(), 86400)
                            } else {
                                aCache.put("cancel_count", (1).toString(), 86400)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    // 初始化获取位置信息
    private fun initLocation() {
        locationUtil?.setRequestingLocationUpdates(true)
        locationUtil?.setOnGoogleLocationListener(object : LocationUtil.OnLocationListener {
            // A failed fix shows the failure UI and clears saveLocation.
            override fun onFail() {
                //定位失败
                updateLocationFailureUI()
                sp?.setBoolean("saveLocation", false)
            }

            override fun onSuccess(location: Location) {

                var termLat = location.latitude;
                var termLng = location.longitude;

                // The geocode query is "lat,lng" with type 1, and the same pair is kept in
                // spLatlng.
                val url = Urls.URL_GET_GOOGLE_GEOCODE + "&query=" + termLat + "," + termLng + "&type=1"
                spLatlng?.setString("latlng", "$termLat,$termLng")
                if (NetWorkType.isNetworkConnected(this@ChooseCityActivity.applicationContext)) {
                    // Updates stop only after a geocode response, so a later fix can retry a
                    // failed request.
                    HttpHelper.postUrlCommon(this@ChooseCityActivity.applicationContext, url, null, object : CommonResultCallBack() {
                        override fun onSuccess(response: String) {
                            parseLocality(response)
                            locationUtil?.stopLocationUpdates()
                        }
                    })
                } else {
                    // With no network only a dialog is shown and updates keep running.
                    LocationDialogManager.getInstance().showDialogNetworkError(this@ChooseCityActivity)
                }
            }
        })
        locationUtil?.startLocationUpdatesWithoutGpsPermission()
    }

    // 解析当前位置信息
    private fun parseLocality(response: String) {
        val obj_root = JSONAnalyze.getJSONObject(response)
        val googleGeocodeStatus = JSONAnalyze.getJSONValue(obj_root, "status")
        val jsonArray = JSONAnalyze.getJSONArray(obj_root, "data")
        // Needs status "1" and a non-empty data array.
        if (googleGeocodeStatus.length > 0 && "1" == googleGeocodeStatus && jsonArray != null && jsonArray.length() > 0) {
            var addressComponentsArray = JSONAnalyze.getJSONArray(JSONAnalyze.getJSONObject(jsonArray, 0), "address_components")
            val length = addressComponentsArray.length() - 1
            if (length >= 0) {
                var i = 0
                // Scans every component of the first result; any component whose first type is
                // area level 1 or 2 sets city_name, and a later one wins.
                while (true) {
                    val jsonObj = addressComponentsArray.getJSONObject(i)
                    val array = jsonObj.getJSONArray("types")
                    val type = array.getString(0)
                    if ("administrative_area_level_1" == type) {
                        city_name = jsonObj.getString("long_name")
                    } else if ("administrative_area_level_2" == type) {
                        city_name = jsonObj.getString("long_name")
                    }
                    if (i == length) {
                        break
                    }
                    i++
                }
            }

            // No name from the first result, so the second result is scanned the same way.
            if (city_name.isEmpty()) {
                addressComponentsArray = JSONAnalyze.getJSONArray(JSONAnalyze.getJSONObject(jsonArray, 1), "address_components")
                if (addressComponentsArray != null && addressComponentsArray.length() > 0) {
                    val length2 = addressComponentsArray.length() - 1
                    var i = 0
                    while (true) {
                        val jsonObj = addressComponentsArray.getJSONObject(i)
                        val array = jsonObj.getJSONArray("types")
                        val type = array.getString(0)
                        if ("administrative_area_level_1" == type) {
                            city_name = jsonObj.getString("long_name")
                        } else if ("administrative_area_level_2" == type) {
                            city_name = jsonObj.getString("long_name")
                        }
                        if (i == length2) {
                            break
                        }
                        i++
                    }
                }
            }
            // Still no name, so the failure UI shows and saveLocation is cleared.
            if (city_name.isEmpty()) {
                updateLocationFailureUI()
                sp?.setBoolean("saveLocation", false)
            }
        } else {
            updateLocationFailureUI()
            sp?.setBoolean("saveLocation", false)
        }

        // A fresh, untrimmed list, so even the entries dropped from the display can match.
        val considerCities = CityUtils.getCitesAndTags(this@ChooseCityActivity)
        for (k in considerCities.indices) {
            var map = considerCities[k]
            // containsValue matches any value of the map, not only "name"; a match sets city_code
            // and lets the label save that city.
            if (map.containsValue(city_name) && city_name.isNotEmpty()) {
                city_code = map["id"] as String
                updateLocationSuccessUI()
                if (tv_location_real!= null) {
                    tv_location_real.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            saveData(considerCities[k])
                        }
                    })
                }
            }
        }

        // Name found but not in the list, or no name, so the label says location failed.
        if (city_name.isEmpty() || city_code.isEmpty()) {
            ALog.v("ChooseCity", "定位到了城市，但該城市不在列表中~~")
            tv_location?.text = "無法定位到當前位置"
            // A known name still shows the success label, and a click saves the last entry of the
            // list.
            if (city_name.isNotEmpty()) {
                updateLocationSuccessUI()
                if (tv_location_real!= null) {
                    tv_location_real.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            ALog.v("ChooseCity", "定位的城市不在列表中，默认给全台湾了~ name = " + considerCities[considerCities.size - 1]["name"])
                            saveData(considerCities[considerCities.size - 1])
                        }
                    })
                }
            }
            // Any unmatched result clears saveLocation.
            sp?.setBoolean("saveLocation", false)
        }
    }


    /**
     * Hides the locating row and shows city_name as a clickable label.
     */
    private fun updateLocationSuccessUI() {
        ALog.v("ChooseCity", "定位成功了~ 定位城市： " + city_name)
        ll_location.visibility = View.GONE
        tv_location_real.visibility = View.VISIBLE
        tv_location_real.text = city_name
        tv_location_real.isClickable = true
    }

    /**
     * Shows the locating row with the failure text and hides the city label.
     */
    private fun updateLocationFailureUI() {
        ALog.v("ChooseCity", "定位失敗咯~")
        ll_location.visibility = View.VISIBLE
        tv_location_real.visibility = View.GONE
        tv_location.text = "無法定位到當前位置"
    }

    /**
     * "peimission" opens the notification settings through AppUtil; "near" opens the system
     * location source settings; the dialog closes after either button.
     */
    private fun showLocationDialog(type: String) {
        val dialog = CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.showDialog()
        dialog.titleTv?.text = "定位失敗"
        dialog.messageTv?.text = "請確認開啟定位功能"
        dialog.cancelBtn?.text = "知道了"
        dialog.confirmBtn?.text = "去設置"
        dialog.cancelBtn?.setOnClickListener {
            dialog.cancel()
        }
        dialog.confirmBtn?.setOnClickListener {
            when (type) {
                "peimission" -> AppUtil.jumpNotifiSetting(this)
                "near" -> {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivity(intent)
                    dialog.cancel()
                }
            }
            dialog.cancel()
        }
    }
}
