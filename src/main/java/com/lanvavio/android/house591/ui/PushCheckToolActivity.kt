/*
 * Runs a push-notification check screen. It asks a server which device ID and user are tied to
 * this install's Firebase token, and it checks notification settings, Google Play services and one
 * runtime permission; on one manufacturer's phones it also shows a launcher row. onCreate builds
 * the views and starts the server lookup once. onResume shows the spinners, waits one second,
 * reruns the local checks and then reveals the results, so returning from a settings screen
 * refreshes them. Each check ends in ChangeTextViewIcon, which styles a row's button as done or as
 * needing action, and onClick sends each button to its settings page or request.
 */
package com.lanvavio.android.house591.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.ClipboardManager
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.FirebaseTokenUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.view.spinkit.SpinKitView
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.util.DialTelephone
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.android.util.SharedPreferencesUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Handles clicks for the row buttons itself. The back button and the long-press on the device ID
 * use their own listeners instead.
 */
class PushCheckToolActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate before any other method reads it. The clipboard, toast, HTTP and dp-to-px
     * calls all take this value.
     */
    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_push_check_tool)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        initView()
        // The server lookup runs only here, once per activity instance. Later onResume calls never
        // repeat it.
        getIdentityName()
        // Runs only at creation and has no recheck in onResume, so the launcher row's button is
        // always styled as not set.
        checkIsAsusPhone()
    }

    override fun onResume() {
        super.onResume()
        initAnim(true)
        // The one-second delay keeps the spinners up before the checks run. The checks then
        // replace them with the buttons and status texts. Every resume schedules a new run.
        Handler().postDelayed({
            checkNotificationPermission()
            checkGooglePlayServices()
            checkPhoneStatePermission()
            initAnim(false)
        }, 1000)
    }

    private fun initView() {
        val manage = HeadManage(this)
        manage.setTitle("推播檢測工具")
        val ib_back = manage.ib_back
        ib_back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // Long-pressing the device ID copies whatever the view currently shows. Before the server
        // answers, that is the layout's default text.
        findViewById<TextView>(R.id.tv_fcmtools_detail_markname)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Uses the legacy text clipboard API, whose text property sets plain text
                    // directly.
                    val manager: ClipboardManager? =
                        mContext?.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    if (manager != null) {
                        manager.text = findViewById<TextView>(R.id.tv_fcmtools_detail_markname).text.toString()
                    }
                    ToastUtil.showBaseToast(mContext,"複製標識碼成功")
                    return true
                }
            })
        // The notice under the device ID stays hidden until getIdentityName receives a non-empty
        // app_device_id.
        findViewById<TextView>(R.id.tv_fcmtools_detail_marknotice)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_notification_permissionset)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fcmtools_detail_baseset)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fcmtools_detail_setimeipermission)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fcmtools_detail_setaddlaucher)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fcmtools_detail_callService)?.setOnClickListener(this)
    }

    private fun getIdentityName() {
        // The request is sent only after the token callback fires. The token, the platform name
        // and MobileUtil.getSoleId are sent as query parameters.
        FirebaseTokenUtil.getToken {
            val param: MutableMap<String, String> = HashMap()
            param["device"] = "android"
            param["mobile_id"] = MobileUtil.getSoleId(mContext)
            param["token"] = "$it"
            HttpHelper.getUrlCommon(mContext, "https://www.rental-portal.example/home/pushFcm/statusCheck", param, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    // Any parse or view error is swallowed, so a bad response leaves the layout
                    // defaults in place.
                    try {
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        // Only status "1" counts as success. A missing, empty or other value skips
                        // both updates.
                        if (status != null && status.isNotEmpty() && status == "1") {
                            val data = JSONAnalyze.getJSONObject(jsonObject, "data")
                            val deviceid = JSONAnalyze.getJSONValue(data, "app_device_id")
                            val username = JSONAnalyze.getJSONValue(data, "user_info")
                            // The device ID and the user name are applied independently. Either
                            // one may be empty without blocking the other.
                            if (deviceid != null && deviceid.isNotEmpty()) {
                                findViewById<TextView>(R.id.tv_fcmtools_detail_markname)?.text = deviceid
                                findViewById<TextView>(R.id.tv_fcmtools_detail_marknotice)?.visibility =
                                    View.VISIBLE
                            }
                            if (username != null && username.isNotEmpty()) {
                                findViewById<TextView>(R.id.tv_fcmtools_detail_identityname)?.text = username
                            }
                        }
                    } catch (e: Exception) { }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // Every click on a registered button goes to NewGaUtils.doSendEvent before the matching
        // branch runs.
        NewGaUtils.doSendEvent(v)
        when (v?.id) {
            R.id.tv_notification_permissionset -> {
                //未開系統通知
                if (!AppUtil.checkNotification(mContext)) {
                    AppUtil.jumpNotifiSetting(this)
                } else {
                    // System notifications are already on here. If any app-level push switch is
                    // off, the screen closes instead of opening settings.
                    if (!isPushPermissionOpen()) {
                        finish()
                    }
                }
            }

            R.id.tv_fcmtools_detail_baseset -> {
                AppUtil.findAppFromGooglePlay(this, "com.google.android.gms", "PushCheckToolActivity")
            }

            R.id.tv_fcmtools_detail_setimeipermission -> {
                // Index 4 is the same entry of ARRAY_PERMISSION that checkPhoneStatePermission
                // reads. The request and the check therefore refer to one permission.
                UserPermissionsUtil.requestUserPermissions(this, 4)
            }

            R.id.tv_fcmtools_detail_setaddlaucher -> {
                AppUtil.jumpStartInterface(this)
            }

            R.id.tv_fcmtools_detail_callService -> {
                // Dials the fixed number shown to the user with its label.
                DialTelephone.doDialTelephone(this, "0212345678", "客服電話")
            }
        }
    }

    /**
     * System-level notifications are checked first. The app's own switches matter only when the
     * system allows notifications, so at most one failure message is shown.
     */
    private fun checkNotificationPermission() {
        if (!AppUtil.checkNotification(mContext)) {
            findViewById<TextView>(R.id.tv_notification_permission)?.text = "系統通知權限未開啟"
            ChangeTextViewIcon(findViewById<TextView>(R.id.tv_notification_permissionset), findViewById<TextView>(R.id.tv_notification_permission), false)
        } else {
            if (!isPushPermissionOpen()) {
                findViewById<TextView>(R.id.tv_notification_permission)?.text = "APP通知權限未開啟"
                ChangeTextViewIcon(findViewById<TextView>(R.id.tv_notification_permissionset), findViewById<TextView>(R.id.tv_notification_permission), false)
            } else {
                findViewById<TextView>(R.id.tv_notification_permission)?.text = "通知權限已開啟"
                ChangeTextViewIcon(findViewById<TextView>(R.id.tv_notification_permissionset), findViewById<TextView>(R.id.tv_notification_permission), true)
            }
        }
    }

    private fun checkGooglePlayServices() {
        // An exception anywhere in the availability check falls through to the same "reinstall"
        // state as an unavailable result.
        try {
            // 檢視服務是否可用
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS
            ) {
                try {
                    // The availability status is queried again and passed to the error dialog. A
                    // failure to show the dialog is ignored so that the row still updates.
                    GoogleApiAvailability.getInstance().getErrorDialog(
                            this, GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(this), 7
                        ).show()
                } catch (e: Exception) { }
                ChangeTextViewIcon(findViewById<TextView>(R.id.tv_fcmtools_detail_baseset), findViewById<TextView>(R.id.tv_fcmtools_detail_base), false)
                // This sets the button text after ChangeTextViewIcon, overriding its "set now"
                // label with "reinstall".
                findViewById<TextView>(R.id.tv_fcmtools_detail_baseset)?.text = "重新安裝"
                findViewById<TextView>(R.id.tv_fcmtools_detail_base)?.text = "重新安裝google服務"
            } else {
                ChangeTextViewIcon(findViewById<TextView>(R.id.tv_fcmtools_detail_baseset), findViewById<TextView>(R.id.tv_fcmtools_detail_base), true)
                findViewById<TextView>(R.id.tv_fcmtools_detail_base)?.text = "基礎推播配置正常"
            }
        } catch (e: Exception) {
            ChangeTextViewIcon(findViewById<TextView>(R.id.tv_fcmtools_detail_baseset), findViewById<TextView>(R.id.tv_fcmtools_detail_base), false)
            findViewById<TextView>(R.id.tv_fcmtools_detail_baseset)?.text = "重新安裝"
            findViewById<TextView>(R.id.tv_fcmtools_detail_base)?.text = "重新安裝google服務"
        }
    }

    private fun checkPhoneStatePermission() {
        // Any result other than PERMISSION_GRANTED, including a denial that may be asked again,
        // counts as not granted.
        if (ContextCompat.checkSelfPermission(this, UserPermissionsUtil.ARRAY_PERMISSION[4]) != PackageManager.PERMISSION_GRANTED) {
            ChangeTextViewIcon(findViewById<TextView>(R.id.tv_fcmtools_detail_setimeipermission), findViewById<TextView>(R.id.tv_fcmtools_detail_imeipermission), false)
            findViewById<TextView>(R.id.tv_fcmtools_detail_imeipermission)?.text = "未能獲得設備號權限"
        } else {
            ChangeTextViewIcon(findViewById<TextView>(R.id.tv_fcmtools_detail_setimeipermission), findViewById<TextView>(R.id.tv_fcmtools_detail_imeipermission), true)
                findViewById<TextView>(R.id.tv_fcmtools_detail_imeipermission)?.text = "已同意設備號權限"
        }
    }

    private fun checkIsAsusPhone() {
        // The comparison ignores case, so any casing of the returned manufacturer name matches.
        if (AppUtil.getManufacturer().equals("asus", true)) {
            findViewById<LinearLayout>(R.id.ll_fcmtools_detail_add)?.visibility = View.VISIBLE
            findViewById<View>(R.id.view_fcmtools_detail_line)?.visibility = View.VISIBLE
            ChangeTextViewIcon(findViewById<TextView>(R.id.tv_fcmtools_detail_setaddlaucher), findViewById<TextView>(R.id.tv_fcmtools_detail_addlaucher), false)
        } else {
            findViewById<LinearLayout>(R.id.ll_fcmtools_detail_add)?.visibility = View.GONE
            findViewById<View>(R.id.view_fcmtools_detail_line)?.visibility = View.GONE
        }
    }

    /**
     * Restyles a row's action button (tv_set) and its message (tv_msg). Either view may be null,
     * and each call is then skipped. When the check passes, the button shows a tick and is
     * disabled so it cannot be tapped again. When it fails, the button is re-enabled with a green
     * background. Message texts are set by the callers.
     */
    private fun ChangeTextViewIcon(
        tv_set: TextView?,
        tv_msg: TextView?,
        isCheckRight: Boolean
    ) {
        if (isCheckRight) {
            val checkRight = resources.getDrawable(R.drawable.checkright)
            // setCompoundDrawables draws nothing unless the drawable already has bounds. The
            // bounds here come from its minimum size.
            checkRight?.setBounds(0, 0, checkRight.minimumWidth, checkRight.minimumHeight)
            tv_set?.setCompoundDrawables(checkRight, null, null, null)
            tv_set?.text = "已設置"
            tv_set?.setBackgroundColor(resources.getColor(R.color.white))
            tv_set?.setTextColor(resources.getColor(R.color.push_green))
            tv_set?.isEnabled = false
            tv_msg?.setTextColor(resources.getColor(R.color.color_999999))
        } else {
            // Clears any tick left from an earlier passing check, so a row that fails after a
            // resume loses it.
            tv_set?.setCompoundDrawables(null, null, null, null)
            tv_set?.text = "立即設置"
            tv_set?.setBackgroundResource(R.drawable.bg_conner_green)
            tv_set?.setTextColor(resources.getColor(R.color.white))
            tv_set?.isEnabled = true
            // Adds padding of 8dp left and right and 5dp top and bottom, since the green
            // background resource supplies none here.
            tv_set?.setPadding(
                ScreenSize.dipToPx(mContext, 8f), ScreenSize.dipToPx(mContext, 5f),
                ScreenSize.dipToPx(mContext, 8f), ScreenSize.dipToPx(mContext, 5f)
            )
            tv_msg?.setTextColor(resources.getColor(R.color.push_smalltextcolor))
        }
    }

    /**
     * Reads four switches from the "PushMsMsgSetting" preferences. A switch that was never stored
     * counts as on. Example: rent, newhouse and dynamic are unset and news is stored false, so the
     * result is false.
     */
    private fun isPushPermissionOpen():Boolean {
        val util = SharedPreferencesUtil("PushMsMsgSetting", this)
        return util.getBoolean("rent", true)
            && util.getBoolean("newhouse", true)
            && util.getBoolean("dynamic", true)
            && util.getBoolean("news", true)
    }

    /**
     * true shows the loading layout and the five spinners and hides the user name, the action
     * buttons and the main and bottom layouts. false does the reverse. onResume calls it with
     * true, then with false after the checks.
     */
    private fun initAnim(isStart: Boolean) {
        findViewById<LinearLayout>(R.id.fcltools_loading_layout)?.visibility =
            if (isStart) View.VISIBLE else View.GONE
        findViewById<SpinKitView>(R.id.skv_fcmtools_detail_one)?.visibility =
            if (isStart) View.VISIBLE else View.GONE
        findViewById<SpinKitView>(R.id.skv_fcmtools_detail_two)?.visibility =
            if (isStart) View.VISIBLE else View.GONE
        findViewById<SpinKitView>(R.id.skv_fcmtools_detail_three)?.visibility =
            if (isStart) View.VISIBLE else View.GONE
        findViewById<SpinKitView>(R.id.skv_fcmtools_detail_four)?.visibility =
            if (isStart) View.VISIBLE else View.GONE
        findViewById<SpinKitView>(R.id.skv_fcmtools_detail_five)?.visibility =
            if (isStart) View.VISIBLE else View.GONE
        // The user name is hidden while loading even if the server lookup has already filled it
        // in. It reappears with the results.
        findViewById<TextView>(R.id.tv_fcmtools_detail_identityname)?.visibility =
            if (isStart) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_notification_permissionset)?.visibility =
            if (isStart) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_fcmtools_detail_baseset)?.visibility =
            if (isStart) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_fcmtools_detail_setimeipermission)?.visibility =
            if (isStart) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_fcmtools_detail_setaddlaucher)?.visibility =
            if (isStart) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.fcltools_all_layout)?.visibility =
            if (isStart) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.fcltools_bottom_layout)?.visibility =
            if (isStart) View.GONE else View.VISIBLE
    }
}
