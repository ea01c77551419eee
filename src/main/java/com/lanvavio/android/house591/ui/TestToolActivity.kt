/*
 * Provides a test-tools screen that switches the app between debug and online API environments,
 * enables a dev mode tied to an entered IP, and offers shortcuts for sharing diagnostics and
 * opening system screens. Both environment flags live in one preferences store under the keys
 * "changeDebug" and "dev", and the button label, the switch and IMApp are kept in step with them.
 * Dev mode depends on debug mode: leaving or changing the environment always turns dev off, and
 * dev turns on only after the server confirms the IP. onCreate must set the context and the
 * preference store before initView reads them.
 */
package com.lanvavio.android.house591.ui

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.lanvavio.android.baselib.util.CommonUtils
import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.baselib.util.SharedPreferenceUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.EncodeUtils
import com.lanvavio.android.house591.util.FirebaseTokenUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.im.app.IMApp
import com.android.dialog.CustomDialog
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.ashokvarma.gander.Gander

/**
 * Every plain button routes through onClick, which dispatches on the view id, while the dev switch
 * has its own listener.
 */
class TestToolActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set to this in onCreate and used for toasts, the network check and the cache.
     */
    private var mContext: Context? = null
    /**
     * Holds both the "changeDebug" and "dev" flags in a store named "changeDebug". It stays null
     * until onCreate creates it.
     */
    private var spUtil: SharedPreferenceUtil? = null

    private fun initView() {
        val manage = HeadManage(this)
        manage.setTitle("測試工具")
        manage.ib_back?.setOnClickListener { v ->
            NewGaUtils.doSendEvent(v)
            this@TestToolActivity.finish()
        }

        // A stored true shows "Debug" on the button, and false shows the online label.
        val changeDebug = spUtil?.getBoolean("changeDebug") as Boolean
        findViewById<Button>(R.id.bt_change_debug)?.text = if (changeDebug) "Debug" else "線上"
        findViewById<Button>(R.id.bt_change_debug)?.setOnClickListener(this)
        val dev = spUtil?.getBoolean("dev") as Boolean
        // The switch state is restored before its listener is attached, so the restore does not
        // start the listener's dialog or write logic.
        findViewById<Switch>(R.id.sw_dev)?.isChecked = dev
        // Turning the switch on outside debug mode flips it back off with a toast. Turning it on
        // in debug mode opens the IP dialog, which alone sets "dev" to true. Turning it off stores
        // false.
        findViewById<Switch>(R.id.sw_dev)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val changeDebug1 = spUtil?.getBoolean("changeDebug") as Boolean
                if (!changeDebug1) {
                    // Unchecking here re-enters this listener with isChecked false, which also
                    // writes "dev" = false.
                    findViewById<Switch>(R.id.sw_dev)?.isChecked = false
                    ToastUtil.showBaseToast(mContext, "請先切換至debug環境")
                } else {
                    showDevDialog()
                }
            } else {
                spUtil?.setBoolean("dev", false)
            }
        }

        findViewById<Button>(R.id.bt_app_url)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_location)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_clear_data)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_clear_cache)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_mobile_id)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_user_info)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_push_token)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_development)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_device_info)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_http_find)?.setOnClickListener(this)
    }

    /**
     * Copies the content to the clipboard before any choice is made, then asks whether to mail it.
     * Confirm sends the title as subject and the content as body; cancel only closes the dialog.
     */
    private fun sendMsgToMail(title: String, content: String) {
        try {
            val cmb = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            cmb.text = content

            val dialog = CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog)
            dialog.setCancelable(true)
            dialog.show()
            dialog.titleTv.text = title
            dialog.messageTv.text = "$content\n\n復製成功,是否發送郵件？"
            dialog.cancelBtn.text = "取消"
            dialog.confirmBtn.text = "確定"
            dialog.cancelBtn.setOnClickListener {
                dialog.cancel()
            }
            dialog.confirmBtn.setOnClickListener {
                val intent = Intent(Intent.ACTION_SEND)
                // The message/rfc822 type limits the share targets to email-capable apps.
                intent.type = "message/rfc822"
                intent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf("tester@mail.example")
                )
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
                intent.putExtra(Intent.EXTRA_TEXT, content)
                startActivity(intent)
                dialog.cancel()
            }

        } catch (e: Exception) {
        }

    }

    /**
     * Prompts for an IP and registers it with the server. The dialog stays open until the server
     * accepts the IP or the user cancels.
     */
    private fun showDevDialog() {
        val dialog = Dialog(this, R.style.Action_dialog)
        dialog.setContentView(R.layout.dialog_html_search)
        val etIp = dialog.findViewById<EditText>(R.id.et_edit)
        val tvSubmit = dialog.findViewById<TextView>(R.id.tv_submit)
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)

        tvContent.text = "輸入IP地址"
        etIp.setText("")
        tvSubmit.setOnClickListener {
            if (NetWorkType.isNetworkConnected(mContext)) {
                // The trimmed input must be non-empty, and the same trimmed value is used for
                // every field and for the cache.
                if (etIp.text.toString().trim().isNotEmpty()) {
                    val ip = etIp.text.toString().trim()
                    val userAgent = InfoUtils.getInstance().userAgent
                    // sysinfo replaces every '/' in the user agent with '@', then Base64-encodes
                    // the UTF-8 bytes. For example, "a/b" becomes "a@b" and then "YUBi".
                    val replace = userAgent.replace("/", "@")
                    val bytes = replace.toByteArray(charset("UTF-8"))
                    val sysinfo = EncodeUtils.base64Encode2String(bytes)
                    val postParams = CommonUtils.getPostParams("https://www.listing.example/api.php", Urls.DO_APP_FEED_BACK)
                    postParams["ajax"] = "1"
                    // The IP is sent in both the mobile and content fields of the feedback
                    // request.
                    postParams["mobile"] = ip
                    postParams["content"] = ip
                    postParams["sysinfo"] = sysinfo
                    HttpHelper.postUrlCommon(
                        mContext,
                        "https://www.listing.example/api.php",
                        postParams,
                        object : CommonResultCallBack() {
                            override fun onSuccess(result: String) {
                                // An empty result does nothing, with no toast. Only a status of
                                // exactly "1" counts as success; any other value shows the failure
                                // toast and keeps the dialog open.
                                if (result.isNotEmpty()) {
                                    val jsonObject = JSONAnalyze.getJSONObject(result)
                                    val status =
                                        JSONAnalyze.getJSONValue(jsonObject, "status")
                                    if (status != null && status.isNotEmpty() && status == "1") {
                                        spUtil?.setBoolean("dev", true)
                                        // The switch is already on from the user's toggle, so this
                                        // causes no change event and does not reopen the dialog.
                                        findViewById<Switch>(R.id.sw_dev)?.isChecked = true
                                        ToastUtil.showBaseToast(mContext, "切換dev成功")
                                        // The IP is kept in ACache under "ip", which the
                                        // clear-cache button also wipes.
                                        ACache.get(mContext).put("ip", ip)
                                        dialog.dismiss()
                                    } else
                                        ToastUtil.showBaseToast(mContext, "切換dev失敗")
                                }
                            }
                        })

                } else {
                    ToastUtil.showBaseToast(mContext, "請輸入ip地址")
                }
            } else {
                ToastUtil.showBaseToast(mContext, "網絡異常，請重試")
            }
        }

        // Unchecking the switch triggers its listener, which stores "dev" = false before the
        // dialog closes.
        tvCancel.setOnClickListener {
            findViewById<Switch>(R.id.sw_dev)?.isChecked = false
            dialog.dismiss()
        }
        // Because the dialog cannot be cancelled, it closes only through submit success or the
        // cancel button, so the switch and the "dev" flag stay consistent.
        dialog.setCancelable(false)
        val window = dialog.window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        dialog.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Any environment change first resets dev mode, since dev is only valid inside debug.
            // The stored flag, the button label and IMApp.setDebugApi are then flipped together.
            R.id.bt_change_debug -> {
                spUtil?.setBoolean("dev", false)
                findViewById<Switch>(R.id.sw_dev)?.isChecked = false
                val changeDebug = spUtil?.getBoolean("changeDebug") as Boolean
                if (changeDebug) {
                    findViewById<Button>(R.id.bt_change_debug)?.text = "線上"
                    IMApp.setDebugApi(false)
                    spUtil?.setBoolean("changeDebug", false)
                    ToastUtil.showBaseToast(mContext, "切換online環境成功")
                } else {
                    IMApp.setDebugApi(true)
                    spUtil?.setBoolean("changeDebug", true)
                    findViewById<Button>(R.id.bt_change_debug)?.text = "Debug"
                    ToastUtil.showBaseToast(mContext, "切換debug環境成功")
                }
            }
            // Opens HtmlActivity with the trimmed text as the url and an empty title. The text is
            // passed as entered.
            R.id.bt_app_url -> {
                val dialog = Dialog(this, R.style.Action_dialog)
                dialog.setContentView(R.layout.dialog_html_search)
                val etUrl = dialog.findViewById<EditText>(R.id.et_edit)
                val tvSubmit = dialog.findViewById<TextView>(R.id.tv_submit)
                val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)

                tvSubmit.setOnClickListener {
                    val path = etUrl.text.toString().trim()
                    val intent2 = Intent(this@TestToolActivity, HtmlActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", "")
                    bundle.putString("url", path)
                    intent2.putExtras(bundle)
                    startActivity(intent2)
                    dialog.dismiss()
                }
                tvCancel.setOnClickListener { dialog.dismiss() }
                dialog.setCancelable(true)
                val window = dialog.window
                val params = window?.attributes
                params?.gravity = Gravity.CENTER
                dialog.show()
            }
            R.id.bt_location -> {
                val intent3 = Intent(this@TestToolActivity, TestLocationActivity::class.java)
                startActivity(intent3)
            }

            R.id.bt_clear_data -> {
                AppUtil.jumpNotifiSetting(this)
            }
            // Clears everything in ACache, including the IP saved by the dev dialog.
            R.id.bt_clear_cache -> {
                ACache.get(this).clear()
                ToastUtil.showBaseToast(this, "清除成功")
            }
            R.id.bt_mobile_id -> sendMsgToMail("設備號", MobileUtil.getSoleId(this))
            // Mails five user fields, one per line, only when a house user is logged in. Otherwise
            // it shows a toast.
            R.id.bt_user_info -> {
                if (BaseApplication.getInstance().isHouseUserLogin) {
                    val houseUserInfo = BaseApplication.getInstance().getHouseUserInfo()
                    sendMsgToMail("用戶信息", "" +
                            "用戶名：${houseUserInfo.getUserName()}\n" +
                            "用戶id：${houseUserInfo.getUserId()}\n" +
                            "用戶暱稱：${houseUserInfo.getRealName()}\n" +
                            "用戶電話：${houseUserInfo.getUserMobile()}\n" +
                            "用戶身份：${houseUserInfo.getRole()}"
                    )
                } else {
                    ToastUtil.showBaseToast(this, "用戶未登錄")
                }

            }
            // The token arrives in a callback, so the mail dialog appears only after
            // FirebaseTokenUtil returns it.
            R.id.bt_push_token -> {
                FirebaseTokenUtil.getToken { token ->
                    sendMsgToMail("推送token", token.toString())
                }
            }
            R.id.bt_development -> {
                val intent3 = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                startActivity(intent3)
            }
            R.id.bt_device_info -> {
                val intent6 = Intent(Settings.ACTION_DEVICE_INFO_SETTINGS)
                startActivity(intent6)
            }
            R.id.bt_http_find -> {
                // Opens Gander's screen for inspecting recorded HTTP traffic.
                startActivity(Gander.getLaunchIntent(this))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_test_tool)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // mContext and spUtil must be set before initView, which reads both the store and the
        // context.
        mContext = this

        spUtil = SharedPreferenceUtil("changeDebug", this@TestToolActivity)
        initView()
    }
}
