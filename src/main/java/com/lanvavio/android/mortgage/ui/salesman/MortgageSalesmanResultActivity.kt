/*
 * Shows the result screen for the mortgage salesman flow. The screen has four modes, chosen by the
 * intent's "type" extra: registration success, real-name check failed, submission succeeded, and
 * check in review. initData picks the mode and fills the shared views. It also starts one of two
 * network calls that update the views again when they return. onClick and back() read the same
 * `type` field, and also `registerType` from the status call, to decide where the commit button,
 * the secondary text and the back actions lead.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.DialTelephone
import java.util.HashMap

/**
 * Handles clicks on the header back button, the commit button and the secondary text view itself,
 * so every listener set in initView ends in onClick.
 */
class MortgageSalesmanResultActivity : BaseActivity(), View.OnClickListener{
    /**
     * Assigned in onCreate before initData runs, because getRealNameData and getFailReason pass it
     * to HttpHelper; reading it earlier would throw the lateinit exception.
     */
    private lateinit var mContext: Context
    /**
     * Created in initView; initData calls setTitle on it through a safe call, so the title is only
     * set if initView ran first.
     */
    private var headManage: HeadManage? = null
    /**
     * Holds the screen mode: regist_success, authenticate_fail, authenticate_success or
     * authenticate_loading. It stays empty if no intent with extras ever arrived, and in that case
     * none of the when branches in initData, back or onClick match.
     */
    private var type: String = ""
    /**
     * The real-name status from the server, used only in regist_success mode. "0" means not yet
     * submitted, and "1", "2" and "3" copy the server's data status. It starts at "0", so a click
     * before the request returns is handled as "not yet submitted".
     */
    private var registerType: String = "0"

    /**
     * The order matters here: mContext and initView must be set before initData, because initData
     * fires requests that use mContext and sets the title through headManage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_salesman_result)
        StatusBarSpecial.applyStatusBarStyle(this) //設置狀態欄文字色調和電量標簽
        StatusBarSpecial.applyViewTop(this) //使狀態列上移

        // The light status bar flag only exists from API 23, so older devices keep the default
        // status bar style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //設置狀態欄
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Both the requests and the intents in onClick use this Activity as their Context.
        mContext = this
        initView()
        initData(intent)
    }

    /**
     * Called when the activity is already running and gets a new intent. setIntent replaces the
     * stored intent so later getIntent calls see it, and initData then redraws the screen for the
     * new type.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData(intent)
    }

    /**
     * Every known type goes to MainActivity with entrance "mine". An empty or unknown type starts
     * nothing, and the screen just finishes. In every case finish() closes this screen.
     */
    private fun back() {
        when(type) {
            "authenticate_fail" -> {
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this, MainActivity::class.java)
                bundle.putString("entrance", "mine")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            "authenticate_loading" -> {
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this, MainActivity::class.java)
                bundle.putString("entrance", "mine")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            "regist_success" -> {
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this, MainActivity::class.java)
                bundle.putString("entrance", "mine")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            "authenticate_success" -> {
                val intent = Intent()
                val bundle = Bundle()
                intent.setClass(this, MainActivity::class.java)
                bundle.putString("entrance", "mine")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        finish()
    }

    /**
     * 實名認證失敗，獲取備注原因
     */
    private fun getFailReason() {
        // Asks the real-name info endpoint for the rejection remark and, when there is one,
        // replaces the generic failure text set in initData. The access token is sent as a string
        // built by toString on a nullable value.
        val map: MutableMap<String, String> = HashMap()
        val accessToken = BaseApplication.getInstance()?.houseUserInfo?.accessToken
        map["access_token"] = accessToken.toString()
        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REALNAME_INFO, map, object :
            CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val objectJSONObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(objectJSONObject, "status")
                    // Only a top-level status of "1" is read. Any other status, or a parse
                    // exception caught below, leaves the generic text from initData in place.
                    if (status == "1") {
                        val dataJSONObject =
                            JSONAnalyze.getJSONObject(objectJSONObject, "data")
                        // An empty remark keeps the generic message, so the view never shows a
                        // sentence with a blank reason.
                        if (!TextUtils.isEmpty(
                                JSONAnalyze.getJSONValue(
                                    dataJSONObject,
                                    "remark"
                                )
                            )
                        ) {
                            findViewById<TextView>(R.id.tv_msg)?.text =
                                "您在591提交的房貸業務員實名認證資料，\n" + JSONAnalyze.getJSONValue(
                                    dataJSONObject,
                                    "remark"
                                ) + "，客服審核未通過。"
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 房貸 實名驗證 獲取狀態
     */
    private fun getRealNameData() {
        // Fetches the real-name status for regist_success mode. It sets registerType and the
        // commit button label so that a later commit click goes to the matching next step.
        val map: MutableMap<String, String> = HashMap()
        val accessToken = BaseApplication.getInstance()?.houseUserInfo?.accessToken
        map["access_token"] = accessToken.toString()
        HttpHelper.getUrlCommon(mContext, Urls.URL_GET_MORTGAGE_REALNAME_INFO, map, object :
            com.lanvavio.android.house591.interfaces.CommonResultCallBack() {

            // A failed request is treated like "not submitted": registerType goes back to "0" and
            // the prompt text is shown, the same as when the status is not "1".
            override fun onFailed() {
                super.onFailed()
                registerType = "0"
                findViewById<Button>(R.id.bt_commit)?.text = "去認證"
                findViewById<TextView>(R.id.tv_msg)?.text = "立即實名認證，獲取591免費曝光"
                findViewById<TextView>(R.id.tv_msg)?.visibility = View.VISIBLE
            }

            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                try {
                    val objectJSONObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(objectJSONObject, "status")

                    // Example: the response has status "1" and data status "2", so registerType
                    // becomes "2" and the button reads as a modify action. A later commit click
                    // then opens the authenticate screen with from=modify.
                    if (status == "1") {
                        val dataJSONObject =
                            JSONAnalyze.getJSONObject(objectJSONObject, "data")
                        // Any data status other than "1", "2" or "3" leaves registerType and the
                        // button text unchanged, but tv_msg is still hidden below.
                        when (JSONAnalyze.getJSONValue(dataJSONObject, "status")) {
                            "1" -> {
                                registerType = "1"
                                findViewById<Button>(R.id.bt_commit)?.text = "審核中"
                            }
                            "2" -> {
                                registerType = "2"
                                findViewById<Button>(R.id.bt_commit)?.text = "去修改"
                            }
                            "3" -> {
                                registerType = "3"
                                findViewById<Button>(R.id.bt_commit)?.text = "認證失敗"
                            }
                        }

                        findViewById<TextView>(R.id.tv_msg)?.visibility = View.GONE
                    }
                    else {
                        // Resets to "0" so the commit click opens the authentication form with
                        // empty card fields.
                        registerType = "0"
                        findViewById<Button>(R.id.bt_commit)?.text = "去認證"
                        findViewById<TextView>(R.id.tv_msg)?.text = "立即實名認證，獲取591免費曝光"
                        findViewById<TextView>(R.id.tv_msg)?.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 設置傳入資料
     */
    private fun initData(intent: Intent?) {
        // type
        // authenticate_fail 實名認證失敗
        // authenticate_loading 實名認證審核中
        // regist_success 註冊成功
        if (intent != null && intent.extras != null) {
            // The type is only read from an intent that has extras. With no extras, `type` keeps
            // its previous value; on first launch that is the empty string.
            val bundle = intent.extras
            if (bundle != null) {
                // If extras exist but have no "type" key, the mode defaults to regist_success. A
                // type key holding null becomes the text "null" through toString, and that matches
                // no branch.
                type = if (bundle.containsKey("type")) {
                    bundle.getString("type").toString()
                } else {
                    "regist_success"
                }
            }
        }

        // Each branch sets the same group of views: headline, message, icon, secondary text and
        // its visibility, commit label, and title. A branch that skips one of these keeps the
        // value from the layout or from an earlier intent.
        when (type) {
            "regist_success" -> {
                // The status request runs at the same time as the view setup below. Its callback
                // may later hide tv_msg and relabel bt_commit, depending on registerType.
                getRealNameData()
                // 註冊成功
                findViewById<TextView>(R.id.tv_content)?.text = "恭喜您，會員註冊成功！"
                findViewById<ImageView>(R.id.iv_type)
                    ?.setBackgroundResource(R.drawable.ic_regist_success)
                findViewById<TextView>(R.id.tv_commit_msg)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_commit_msg)?.text = "我再想想"
                headManage?.setTitle("註冊成功")
            }
            "authenticate_fail" -> {
                // 實名認證失敗
                findViewById<Button>(R.id.bt_commit)?.text = "重新認證"
                // The message here is a fallback. getFailReason, called at the end of this branch,
                // may replace it with the server's remark.
                findViewById<TextView>(R.id.tv_content)?.text = "很抱歉"
                findViewById<TextView>(R.id.tv_msg)?.text =
                    "您在591提交的房貸業務員實名認證資料，\n因認證信息不符，客服審核未通過。"
                findViewById<ImageView>(R.id.iv_type)
                    ?.setBackgroundResource(R.drawable.ic_authenticate_fail)
                findViewById<TextView>(R.id.tv_commit_msg)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_msg)?.visibility = View.VISIBLE
                // In this mode the secondary text shows a support line, and onClick dials that
                // number when it is tapped.
                findViewById<TextView>(R.id.tv_commit_msg)?.text = "聯絡客服：02-55550123"
                headManage?.setTitle("實名認證")
                // 拿審核失敗原因
                getFailReason()
            }
            "authenticate_success" -> {
                // 實名認證成功
                findViewById<Button>(R.id.bt_commit)?.text = "返回個人中心"
                // In success and loading modes the secondary text is hidden, so only bt_commit and
                // back are active.
                findViewById<TextView>(R.id.tv_content)?.text = "恭喜您，認證資料提交成功！"
                findViewById<TextView>(R.id.tv_msg)?.text =
                    "客服中心會在24小時內審核完成，\n手機簡訊通知您結果。"
                findViewById<ImageView>(R.id.iv_type)
                    ?.setBackgroundResource(R.drawable.ic_authenticate_success)
                findViewById<TextView>(R.id.tv_commit_msg)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg)?.visibility = View.VISIBLE
                headManage?.setTitle("實名認證")
            }
            "authenticate_loading" -> {
                // 實名認證審核中
                findViewById<Button>(R.id.bt_commit)?.text = "返回個人中心"
                findViewById<TextView>(R.id.tv_content)?.text = "請稍等"
                findViewById<TextView>(R.id.tv_msg)?.text =
                    "您的認證信息，客服人員將在24小時內\n審核完成。"
                findViewById<ImageView>(R.id.iv_type)
                    ?.setBackgroundResource(R.drawable.ic_authenticate_loading)
                findViewById<TextView>(R.id.tv_commit_msg)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg)?.visibility = View.VISIBLE
                headManage?.setTitle("實名認證")
            }
        }
    }

    /**
     * 初始化
     */
    private fun initView() {
        // HeadManage wraps the header views. The colors and back icon set here style it as a white
        // header with grey text.
        headManage = HeadManage(this)
        headManage?.tv_title?.setTextColor(Color.parseColor("#333333"))
        headManage?.rl_head?.setBackgroundColor(Color.parseColor("#ffffff"))

        findViewById<View>(R.id.lineView)?.setBackgroundColor(Color.parseColor("#ffffff"))
        headManage?.ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
        headManage?.ib_back?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)
        // The back button goes through onClick into back(), the same path as the system back key.
        headManage?.ib_back?.setOnClickListener(this)

        // Both views share this Activity as their listener, so onClick tells them apart by view
        // id.
        findViewById<Button>(R.id.bt_commit)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_commit_msg)?.setOnClickListener(this)
    }

    /**
     * Routing depends first on which view was clicked and then on `type`. For the commit button in
     * regist_success mode it also depends on registerType.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.ib_back) {
            back()
        }
        else if (v?.id == R.id.bt_commit) {
            // When `type` is empty or unknown, a commit click does nothing.
            when(type) {
                "regist_success" -> {
                    when(registerType) {
                        "0" -> {
                            // Opens the authenticate form with every card field blank. This is the
                            // same start state as the authenticate_fail retry below, and a
                            // tracking event is sent after it.
                            val intent = Intent()
                            val bundle = Bundle()
                            intent.setClass(this, MortgageSalesmanJobAuthenticateActivity::class.java)
                            bundle.putString("card_name", "")
                            bundle.putString("card_num", "")
                            bundle.putString("card_date", "")
                            bundle.putString("card_address", "")
                            bundle.putString("card_type", "")
                            intent.putExtras(bundle)
                            startActivity(intent)
                            NewGaUtils.doSendEvent(this, "房貸", "實名認證頁面", "去認證")
                        }
                        "1" -> {
                            // Opens this activity again with type authenticate_loading, so the
                            // result is shown in review mode. This screen stays open under it.
                            val intent = Intent(mContext, MortgageSalesmanResultActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("type", "authenticate_loading")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                        "2" -> {
                            // The "modify" value in "from" tells the authenticate screen to edit
                            // an existing submission, not to start with blank card fields.
                            val intent = Intent()
                            val bundle = Bundle()
                            intent.setClass(this, MortgageSalesmanJobAuthenticateActivity::class.java)
                            bundle.putString("from", "modify")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                        "3" -> {
                            // Opens this activity again with type authenticate_fail, whose branch
                            // in initData then asks the server for the rejection remark.
                            val intent = Intent(mContext, MortgageSalesmanResultActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("type", "authenticate_fail")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                }
                "authenticate_fail" -> {
                    // Retry after a failed check: this opens the blank authenticate form without
                    // finishing this screen.
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.setClass(this, MortgageSalesmanJobAuthenticateActivity::class.java)
                    bundle.putString("card_name", "")
                    bundle.putString("card_num", "")
                    bundle.putString("card_date", "")
                    bundle.putString("card_address", "")
                    bundle.putString("card_type", "")
                    intent.putExtras(bundle)
                    startActivity(intent)
                    NewGaUtils.doSendEvent(this, "房貸", "實名認證頁面", "重新認證")
                }
                "authenticate_success" -> {
                    // Success and loading modes return to the "mine" entrance of MainActivity and
                    // close this screen, like back().
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.setClass(this, MainActivity::class.java)
                    bundle.putString("entrance", "mine")
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
                "authenticate_loading" -> {
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.setClass(this, MainActivity::class.java)
                    bundle.putString("entrance", "mine")
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
            }
        }
        else if (v?.id == R.id.tv_commit_msg) {
            // The secondary text is only visible in regist_success and authenticate_fail modes, so
            // only those two have actions here.
            when(type) {
                "regist_success" -> {
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.setClass(this, MainActivity::class.java)
                    bundle.putString("entrance", "mine")
                    intent.putExtras(bundle)
                    startActivity(intent)
                    NewGaUtils.doSendEvent(this, "房貸", "實名認證頁面", "再想想")
                    finish()
                }
                "authenticate_fail" -> {
                    // Hands a fixed support number and label to DialTelephone. This screen stays
                    // open.
                    DialTelephone.doDialTelephone(this, "0255550123", "客服電話")
                }
            }
        }
    }

    /**
     * super.onBackPressed is not called, so the system back key follows the same routing as the
     * header back button.
     */
    override fun onBackPressed() {
        back()
    }
}
