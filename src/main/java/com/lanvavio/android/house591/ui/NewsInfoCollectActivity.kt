/*
 * Runs a three-step questionnaire that gathers a user's housing and news preferences and posts
 * them to the server. Each list click or address pick writes a house_* field and then calls
 * checkButtonStatus, which sets that step's 0/1 flag and recolours tv_next. onClick reads the flag
 * for the current step to decide whether to move on. On step 3 it submits through commitMsg, but
 * only once the privacy box is checked. Leaving early through tv_jump or the back key always goes
 * through showExitDialog.
 */
package com.lanvavio.android.house591.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.SeekBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.NewsInfoGridAdapter
import com.lanvavio.android.house591.adapter.NewsInfoMultiGridAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.DoubleCitySelectDialog
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.module.MockNewsInfoCollectData
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil
import com.android.dialog.CustomDialog
import com.android.util.ScreenSize

import kotlinx.android.synthetic.main.activity_news_info_collect.*

class NewsInfoCollectActivity : BaseActivity(), View.OnClickListener {

    private var mContext: Context? = null
    // Chooses where showExitDialog goes: true opens MainActivity, false opens ChooseCityActivity.
    // It stays true unless the launching intent carries a "jump" extra.
    private var isJumpMain = true
    // next button status
    private var stepFirstTag = 0
    // Each step tag is 0 or 1. checkButtonStatus writes it, but only for the step that is
    // currently showing, and onClick needs it to be 1 before that step can advance.
    private var stepSecondTag = 0
    private var stepThirdTag = 0

    private var doubleCitySelectDialog: DoubleCitySelectDialog? = null

    // Current page, 1 to 3. It only ever moves forward, and onClick is the only place that changes
    // it.
    private var step = 1
    // collect user info
    private var house_goal = ""
    // The house_* values hold the ids of the selected options, and an empty string means nothing
    // is selected. commitMsg sends them exactly as they are stored.
    private var house_room = ""
    // This value is sent when the slider is never moved. Once the slider moves, it holds progress
    // * 50 + 200 as text.
    private var house_price = "800"
    // These two stay empty until the address dialog reports a pick, even though initView works out
    // a default city. Step 3 therefore cannot complete until the user chooses an address.
    private var house_region = ""
    private var house_section = ""

    // Holds the ids of the news tags the user has selected, kept in the order they were clicked.
    // The multi-select click handler keeps this list in step with each item's isClick flag.
    private var house_news_List = ArrayList<String>()

    private var house_sex = ""


    private var house_age = ""
    private var house_job = ""

    // This is the address state that gets handed back to the dialog so it can restore the current
    // selection. showText is the label shown in the form "city-town".
    private var cityValue = ""
    private var townValue = ""
    private var showText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarSpecial.applyStatusBarStyle(this)
        setContentView(R.layout.activity_news_info_collect)
        StatusBarSpecial.applyViewTop(this)
        ScreenSize.initScreenSize(windowManager)

        // 設定全透明狀態僅 android硬體版本 6.0(API 23) 以上才支援
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.apply {
                // Lays the content out behind the status bar and switches to dark status-bar
                // icons. Both flags exist only from API 23 onward, which is why the version check
                // surrounds this.
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        mContext = this


        intent?.extras?.apply {
            // Only reached when the intent has extras. A missing key keeps the default value of
            // true.
            isJumpMain = if (containsKey("jump")) getBoolean("jump") else true
        }

        // GA
        NewGaUtils.doSendEvent(this, "首頁", "新聞用戶屬性收集", "曝光次數")

        // initView must run after setContentView, because it reaches the layout's views through
        // synthetic properties.
        initView()
    }

    // Decides whether the current step's required answers are present, and reflects the result
    // both in tv_next's background and in the step flag. Step 1 needs a goal and a room. Step 2
    // needs at least one news tag and a job. Step 3 needs age, sex, region and section. Price is
    // never checked because it always has a value.
    private fun checkButtonStatus() {
        when (step) {
            1 -> if (!TextUtils.isEmpty(house_goal) && !TextUtils.isEmpty(house_room)) {
                tv_next.setBackgroundResource(R.drawable.bg_conner_blue3)
                stepFirstTag = 1
            } else {
                tv_next.setBackgroundResource(R.drawable.bg_conner_9ecdff)
                stepFirstTag = 0
            }
            2 -> if (house_news_List.size > 0 && !TextUtils.isEmpty(house_job)) {
                tv_next.setBackgroundResource(R.drawable.bg_conner_blue3)
                stepSecondTag = 1
            } else {
                tv_next.setBackgroundResource(R.drawable.bg_conner_9ecdff)
                stepSecondTag = 0
            }
            3 -> if (!TextUtils.isEmpty(house_age) && !TextUtils.isEmpty(house_sex) && !TextUtils.isEmpty(house_region) && !TextUtils.isEmpty(house_section)) {
                tv_next.setBackgroundResource(R.drawable.bg_conner_blue3)
                stepThirdTag = 1
            } else {
                tv_next.setBackgroundResource(R.drawable.bg_conner_9ecdff)
                stepThirdTag = 0
            }
        }

    }


    // Builds the form from the collected fields and posts it. Only the success callback is handled
    // here: it opens MainActivity and finishes this screen.
    private fun commitMsg() {
        val hashMap = HashMap<String, String>()
        hashMap.run {
            put("age", house_age)
            put("occupation", house_job)
            put("purchase_purpose", house_goal)
            put("room", house_room)
            put("sex", house_sex)
            put("total_price", house_price)
            put("region", house_region)
            put("section", house_section)
            // Flattens the tag list from its toString form into a comma list. For example, [3, 7]
            // becomes "3,7". An empty list becomes "".
            put("care_tag", house_news_List.toString().replace("[", "").replace("]", "").replace(" ", ""))
        }

        HttpHelper.postUrlCommon(this@NewsInfoCollectActivity, Urls.URL_COLLLECT_NEWS_MSG, hashMap, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                val intent = Intent(this@NewsInfoCollectActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    // Wires the click listeners and the address dialog, works out a default city and town, and
    // sets up the slider and six option grids. Every grid handler ends with a call to
    // checkButtonStatus, so tv_next always reflects the latest selection.
    private fun initView() {

        // buttons set onclick
        tv_next?.setOnClickListener(this)
        tv_jump?.setOnClickListener(this)
        rl_select_address?.setOnClickListener(this)
        tv_privacy?.setOnClickListener(this)

        doubleCitySelectDialog = DoubleCitySelectDialog(this@NewsInfoCollectActivity, R.style.wyq_dialog_style)
        doubleCitySelectDialog?.setOnSelectListener(object : DoubleCitySelectDialog.OnSelectListener {
            override fun getValue(showText: String?, cityValue: String?, townValue: String?) {
                tv_address?.text = showText
                // The `!!` assertions mean a null value from the dialog throws here. The dialog's
                // pick also becomes the submitted region and section.
                this@NewsInfoCollectActivity.cityValue = cityValue!!
                this@NewsInfoCollectActivity.townValue = townValue!!
                house_region = cityValue
                house_section = townValue
                this@NewsInfoCollectActivity.showText = showText!!
                checkButtonStatus()
            }
        })


        // default select region
        cityValue = PrefUtils.getLastCity(this@NewsInfoCollectActivity)["id"].toString()
        try {
            val showList = CityXmlPraser().parserDoubleCityLocation(this@NewsInfoCollectActivity)
            for (i in 0 until showList.size) {
                when (cityValue) {
                    showList[i].value -> {
                        // The default town is always the first town listed for the matched city.
                        showText = showList[i].name + "-" + showList[i].secondEntityList[0].name
                        townValue = showList[i].secondEntityList[0].value

                        break
                    }
                }
            }
        } catch (e: Exception) {
            // If parsing the city list throws for any reason, these fixed ids and this label are
            // used instead.
            cityValue = "1"
            townValue = "1"
            showText = "台北市-中正區"
        }

        sb_seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Each step of progress adds 50 to a base of 200. Progress 12 shows 800, and
                // progress 115 shows 5950. Progress 116 is the special top value: it shows a fixed
                // label and submits "9999".
                tv_price?.text = if (progress == 116) {
                    "不限"
                } else {
                    "${progress * 50 + 200}" + "萬"
                }
                house_price = if (progress == 116) {
                    "9999"
                } else {
                    "${progress * 50 + 200}"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {


            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // house goal
        val lm1 = GridLayoutManager(this@NewsInfoCollectActivity, 4, RecyclerView.VERTICAL, false)
        val list1 = MockNewsInfoCollectData.mockGoalData()
        val adapter1 = NewsInfoGridAdapter(R.layout.item_grid_news_info, list1)
        rv_house_goal?.layoutManager = lm1
        rv_house_goal?.adapter = adapter1

        // This is a single-select toggle. Tapping the item that is already selected clears both
        // the value and the selection, back to -1. Tapping any other item replaces the previous
        // choice. The room, job, sex and age grids below follow the same rule.
        adapter1.setOnItemClickListener { adapter, view, position ->
            if (position == adapter1.getSelected()) {
                house_goal = ""
                adapter1.setSelected(-1)
            } else {
                // The adapter's data is cast to NameValueBean. Its id, not its position, is the
                // value that gets submitted.
                val item = adapter.data[position] as NameValueBean
                house_goal = item.id
                adapter1.setSelected(position)
            }
            checkButtonStatus()
        }

        // house room
        val lm2 = GridLayoutManager(this@NewsInfoCollectActivity, 4, RecyclerView.VERTICAL, false)
        val list2 = MockNewsInfoCollectData.mockRoomData()
        val adapter2 = NewsInfoGridAdapter(R.layout.item_grid_news_info, list2)
        rv_house_room?.layoutManager = lm2
        rv_house_room?.adapter = adapter2

        adapter2.setOnItemClickListener { adapter, view, position ->
            if (position == adapter2.getSelected()) {
                house_room = ""
                adapter2.setSelected(-1)
            } else {
                val item = adapter.data[position] as NameValueBean
                house_room = item.id
                adapter2.setSelected(position)
            }
            checkButtonStatus()
        }

        // house news
        val lm3 = GridLayoutManager(this@NewsInfoCollectActivity, 4, RecyclerView.VERTICAL, false)
        val list3 = MockNewsInfoCollectData.mockNewsData()
        val adapter3 = NewsInfoMultiGridAdapter(R.layout.item_grid_news_info, list3)
        rv_house_news?.layoutManager = lm3
        rv_house_news?.adapter = adapter3

        // This is a multi-select toggle. The item's isClick flag is flipped, and the item's id is
        // added or removed to match. Because an id is added only when the flag was false, the list
        // never holds the same id twice.
        adapter3.setOnItemClickListener { adapter, view, position ->

            val item = adapter.data[position] as NameValueBean

            if (item.isClick) {
                item.isClick = false
                house_news_List.remove(item.id)
            } else {
                item.isClick = true
                house_news_List.add(item.id)
            }

            // The whole grid is redrawn so the flipped isClick state shows on screen.
            adapter3.notifyDataSetChanged()
            checkButtonStatus()

        }

        // job
        val lm4 = GridLayoutManager(this@NewsInfoCollectActivity, 4, RecyclerView.VERTICAL, false)
        val list4 = MockNewsInfoCollectData.mockJobData()
        val adapter4 = NewsInfoGridAdapter(R.layout.item_grid_news_info, list4)
        rv_house_job?.layoutManager = lm4
        rv_house_job?.adapter = adapter4

        adapter4.setOnItemClickListener { adapter, view, position ->

            if (position == adapter4.getSelected()) {
                house_job = ""
                adapter4.setSelected(-1)
            } else {
                val item = adapter.data[position] as NameValueBean
                house_job = item.id
                adapter4.setSelected(position)
            }
            checkButtonStatus()
        }


        // sex
        val lm5 = GridLayoutManager(this@NewsInfoCollectActivity, 4, RecyclerView.VERTICAL, false)
        val list5 = MockNewsInfoCollectData.mockSexData()
        val adapter5 = NewsInfoGridAdapter(R.layout.item_grid_news_info, list5)
        rv_house_sex?.layoutManager = lm5
        rv_house_sex?.adapter = adapter5

        adapter5.setOnItemClickListener { adapter, view, position ->

            if (position == adapter5.getSelected()) {
                house_sex = ""
                adapter5.setSelected(-1)
            } else {
                val item = adapter.data[position] as NameValueBean
                house_sex = item.id
                adapter5.setSelected(position)
            }
            checkButtonStatus()

        }

        // age
        val lm6 = GridLayoutManager(this@NewsInfoCollectActivity, 4, RecyclerView.VERTICAL, false)
        val list6 = MockNewsInfoCollectData.mockAgeData()
        val adapter6 = NewsInfoGridAdapter(R.layout.item_grid_news_info, list6)
        rv_house_age?.layoutManager = lm6
        rv_house_age?.adapter = adapter6

        adapter6.setOnItemClickListener { adapter, view, position ->

            if (position == adapter6.getSelected()) {
                house_age = ""
                adapter6.setSelected(-1)
            } else {
                val item = adapter.data[position] as NameValueBean
                house_age = item.id
                adapter6.setSelected(position)
            }
            checkButtonStatus()
        }

    }


    // Asks the user to confirm leaving before finishing. Cancel only dismisses the dialog. Confirm
    // logs a GA event that includes the current step number, then opens MainActivity or
    // ChooseCityActivity, depending on isJumpMain, and finishes this screen.
    private fun showExitDialog() {
        val dialog = CustomDialog(this@NewsInfoCollectActivity, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.apply {
            setCancelable(true)
            showDialog()
            titleTv?.text = "溫馨提示"
            messageTv?.text = "您填寫的信息尚未提交，確認要離開當前頁面嗎？"
            cancelBtn?.text = "再想想"
            confirmBtn?.text = "確定"

            cancelBtn?.setOnClickListener { cancel() }

            confirmBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    cancel()
                    NewGaUtils.doSendEvent(this@NewsInfoCollectActivity, "首頁", "新聞用戶屬性收集", "暫不填寫點擊量$step")

                    if (isJumpMain) {
                        val intent = Intent(this@NewsInfoCollectActivity, MainActivity::class.java)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@NewsInfoCollectActivity, ChooseCityActivity::class.java)
                        // Marks the launch of ChooseCityActivity as coming from the splash flow.
                        intent.putExtra("is_from_splash", true)
                        startActivity(intent)
                    }
                    finish()
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A tap on tv_next when the current step's flag is 0 is silently ignored.
            R.id.tv_next -> {
                when (step) {
                    1 -> {
                        if (stepFirstTag == 1) {
                            // On advancing, only the next step's panel is made visible and the
                            // scroll position is reset to the top. The button is painted inactive
                            // again because the new step's flag starts at 0. The privacy row
                            // rl_check appears only on step 3.
                            step = 2
                            tv_next?.text = "下一步(2/3)"
                            tv_next.setBackgroundResource(R.drawable.bg_conner_9ecdff)
                            nsv_news?.scrollTo(0, 0)
                            ll_step1?.visibility = View.GONE
                            ll_step2?.visibility = View.VISIBLE
                            ll_step3?.visibility = View.GONE
                            rl_check?.visibility = View.GONE
                        }
                    }
                    2 -> {
                        if (stepSecondTag == 1) {
                            step = 3
                            tv_next?.text = "立即提交"
                            tv_next.setBackgroundResource(R.drawable.bg_conner_9ecdff)
                            nsv_news?.scrollTo(0, 0)
                            ll_step1?.visibility = View.GONE
                            ll_step2?.visibility = View.GONE
                            ll_step3?.visibility = View.VISIBLE
                            rl_check?.visibility = View.VISIBLE
                        }

                    }
                    3 -> {
                        if (stepThirdTag == 1) {
                            // Submission needs both the step 3 flag and the privacy checkbox.
                            // Without the checkbox, only a toast is shown.
                            if (cb_agree?.isChecked == true) {
                                commitMsg()
                            } else ToastUtil.showBaseToastOne(this, "您沒有勾選同意隱私權聲明，請勾選同意隱私權聲明後再提交信息")
                        }
                    }
                }
            }
            R.id.tv_jump -> {
                showExitDialog()
            }
            R.id.rl_select_address -> {
                // The dialog is shown first, and then setSelectedItemPosition is passed the
                // current city and town so it opens at the last choice.
                doubleCitySelectDialog?.showDialog()
                doubleCitySelectDialog?.setSelectedItemPosition(showText, cityValue, townValue)
            }
            R.id.tv_privacy -> {
                // Opens HtmlNoCacheActivity with a title and a target address passed as extras.
                val intent = Intent()
                intent.setClass(this@NewsInfoCollectActivity, HtmlNoCacheActivity::class.java)
                intent.putExtra("title", "隱私權聲明")
                intent.putExtra("jump_url", "https://m.housing.example/v2/terms/privacy")
                startActivity(intent)
            }
        }

    }

    // The back key is consumed so that it opens the exit dialog instead of closing the screen
    // directly. Every other key falls through to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            true
        } else super.onKeyDown(keyCode, event)
    }

}
