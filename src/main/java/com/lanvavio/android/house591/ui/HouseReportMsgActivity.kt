/*
 * Drives a report form on which a user flags a listed house to the server. The `type` extra picks
 * one of three modes that decide the title, which option list fills the spinner and which impeach
 * code is sent. `onCreate` inflates the layout and calls `initView` to wire the screen. Then the
 * confirm button runs `isCheckSelect` and, only if that passes, `doReport`. That builds the form
 * map and shows the server's reply message as a toast.
 */
package com.lanvavio.android.house591.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze

import java.util.HashMap

class HouseReportMsgActivity : BaseActivity(), View.OnClickListener {
    /**
     * Spinner options for the dealt mode; index 0 is a placeholder that `isCheckSelect` rejects,
     * so only indices 1 to 3 are ever posted.
     */
    private val DEALT_ARRAY = arrayOf("請選擇", "電話聯絡", "現場看屋", "他人反應")
    private val AGENT_ARRAY = arrayOf("請選擇", "永慶不動産(加盟店)", "永慶房屋(直營店)", "21世紀不動産", "有巢氏房屋", "住商不動産", "太平洋房屋", "全國不動產", "東龍不動產", "永春不動產", "信義房屋", "中信房屋", "臺灣房屋", "東森房屋", "惠雙房屋", "僑福房屋", "其它公司")
    /**
     * Parallel to AGENT_ARRAY by index: the label at position i is sent as the code at position i,
     * so both arrays must keep the same length and order.
     */
    private val AGENT_ARRAY_VALUE = arrayOf("0", "3", "2", "8", "4", "9", "3135", "2837", "3494", "3597", "1", "6", "7", "5", "3333", "2769", "99")
    /**
     * Set once in `initView` from the intent and read afterwards by `doReport` and
     * `isCheckSelect`, so those two must not run before `initView`.
     */
    private var type = ""
    private var houseId = ""

    private fun doReport() {
        val param = HashMap<String, String>()
        when (type) {
            "house_agent" -> {
                param["impeach"] = "1"
                // The selected index is mapped through AGENT_ARRAY_VALUE, so picking position 10
                // posts company code "1", not "10".
                param["company"] = AGENT_ARRAY_VALUE[findViewById<Spinner>(R.id.sp_spinner)?.selectedItemPosition ?: throw NullPointerException()]

                // Position 16 is "other company", which uses the free-text name field
                if (findViewById<Spinner>(R.id.sp_spinner)?.selectedItemPosition == 16) {
                    param["companyname"] = findViewById<EditText>(R.id.edit_company_other)?.text.toString()
                }
            }
            "house_dealt" -> {
                param["impeach"] = "2"
                // Unlike the agent mode, the raw spinner index is sent, so choosing the third
                // option posts "2".
                param["alreadySelect"] = findViewById<Spinner>(R.id.sp_spinner)?.selectedItemPosition.toString()
            }
            "house_other" -> {
                param["impeach"] = "6"
                // The other mode hides the spinner, so a fixed selection value is posted instead
                // of reading it.
                param["alreadySelect"] = "3"
            }
        }
        // These fields are added for every mode; an unmatched `type` still posts them with no
        // impeach field.
        param["module"] = "mobile"
        param["action"] = "postImpeach"
        param["houseid"] = houseId
        param["username"] = findViewById<EditText>(R.id.et_report_name)?.text.toString()
        param["mobile"] = findViewById<EditText>(R.id.et_report_mobile)?.text.toString()
        param["content"] = findViewById<EditText>(R.id.et_report_msg)?.text.toString()

        // Only success is handled here; the reply is read as JSON from `data.msg` and shown as a
        // toast. Any parsing exception shows a generic failure toast instead.
        HttpHelper.postUrlCommon(this, "https://m.rental-site.example/api.php", param, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                try {
                    val jsonMsg = JSONAnalyze.getJSONObject(result)
                    val data = JSONAnalyze.getJSONObject(jsonMsg, "data")
                    val msg = JSONAnalyze.getJSONValue(data, "msg")
                    ToastUtil.showBaseToast(this@HouseReportMsgActivity, msg)
                } catch (e: Exception) {
                    ToastUtil.showBaseToast(this@HouseReportMsgActivity, "送出失敗，請稍後再試")
                }
            }
        })
    }

    private fun initView() {
        val head = HeadManage(this)
        head.ib_back?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_report_confirm)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_report_privacy)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_terms_service)?.setOnClickListener(this)

        // A missing extra makes this the text "null", so no branch below matches and the layout
        // keeps its defaults.
        houseId = intent?.getStringExtra("houseId").toString()
        val intent = intent
        type = intent?.getStringExtra("type").toString()
        when (type) {
            "house_agent" -> {
                head.setTitle(resources?.getString(R.string.btn_report_landlord))
                findViewById<TextView>(R.id.tv_msg)?.text = resources?.getString(R.string.report_msg_agent)
                // The spinner's adapter is chosen per mode, and that decides which array
                // `doReport` later indexes with the same position.
                val adapter: ArrayAdapter<String> = ArrayAdapter(this, android.R.layout.simple_list_item_1, AGENT_ARRAY)
                findViewById<Spinner>(R.id.sp_spinner)?.adapter = adapter
            }
            "house_dealt" -> {
                head.setTitle(resources?.getString(R.string.btn_reprot_dealed))
                findViewById<TextView>(R.id.tv_msg)?.text = resources?.getString(R.string.report_msg_dealt)
                val adapter: ArrayAdapter<String> = ArrayAdapter(this, android.R.layout.simple_list_item_1, DEALT_ARRAY)
                findViewById<Spinner>(R.id.sp_spinner)?.adapter = adapter
            }
            "house_other" -> {
                head.setTitle(resources?.getString(R.string.btn_report_other))
                findViewById<TextView>(R.id.tv_msg)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_report_select)?.visibility = View.GONE
            }
        }

        // Attached in every mode; in the other mode the surrounding selection layout is already
        // hidden, so the listener has no visible effect.
        findViewById<Spinner>(R.id.sp_spinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Index 16 is the last AGENT_ARRAY entry, so only that choice reveals the
                // free-text company field that `doReport` reads.
                findViewById<EditText>(R.id.edit_company_other)?.visibility = if (position == 16) View.VISIBLE else View.GONE
            }
        }

    }

    /**
     * Checks stop at the first failure and show one toast, in this order: spinner choice, message,
     * name, phone, consent. The spinner check runs only for the agent and dealt modes.
     */
    private fun isCheckSelect(): Boolean {
        when (type) {
            "house_agent" -> {
                if (findViewById<Spinner>(R.id.sp_spinner)?.selectedItemPosition == 0) {
                    ToastUtil.showBaseToast(this, "請選擇公司")
                    return false
                }
                if (findViewById<Spinner>(R.id.sp_spinner)?.selectedItemPosition == 16 && findViewById<EditText>(R.id.edit_company_other)?.text.isNullOrEmpty()) {
                    ToastUtil.showBaseToast(this, "請填寫公司名稱")
                    return false
                }
            }
            "house_dealt" -> {
                if (findViewById<Spinner>(R.id.sp_spinner)?.selectedItemPosition == 0) {
                    ToastUtil.showBaseToast(this, "請選擇途徑")
                    return false
                }
            }
        }

        // `isNullOrEmpty` accepts whitespace, so a message of only spaces passes.
        if (findViewById<EditText>(R.id.et_report_msg)?.text.isNullOrEmpty()) {
            ToastUtil.showBaseToast(this, "請填寫說明")
            return false
        }
        if (findViewById<EditText>(R.id.et_report_name)?.text.isNullOrEmpty()) {
            ToastUtil.showBaseToast(this, "請填寫姓名")
            return false
        }
        if (findViewById<EditText>(R.id.et_report_mobile)?.text.isNullOrEmpty()) {
            ToastUtil.showBaseToast(this, "請填寫電話號碼")
            return false
        }
        // Consent is checked last, so it is only prompted after every text field is filled.
        if (!findViewById<CheckBox>(R.id.cb_report)?.isChecked!!) {
            ToastUtil.showBaseToast(this, "請同意隱私權聲明")
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> finish()
            R.id.btn_report_confirm -> {
                // Validation gates the network call; `doReport` itself makes no checks.
                if (isCheckSelect()) {
                    doReport()
                }
            }
            R.id.tv_report_privacy -> {
                // Both links open the same in-app page activity and differ only in the URL and
                // title in the bundle.
                val intent = Intent(this, HtmlNoCacheActivity::class.java)
                val bundle = Bundle()
                bundle.putString("jump_url", "https://m.rental-site.example/v2/terms/privacy")
                bundle.putString("title", "隱私權聲明")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.tv_terms_service -> {
                val intent = Intent(this, HtmlNoCacheActivity::class.java)
                val bundle = Bundle()
                bundle.putString("jump_url", "https://m.rental-site.example/v2/terms/service")
                bundle.putString("title", "服務條款")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before `setContentView`, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_house_report_msg)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // Runs after the layout is set because every `findViewById` in it needs the inflated
        // views.
        initView()
    }
}
