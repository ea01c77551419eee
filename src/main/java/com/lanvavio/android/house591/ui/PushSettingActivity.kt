/*
 * Lets the user turn four push categories on or off and keeps the choice both on the device and on
 * the server. Switch states first come from the local "PushMsMsgSetting" store, where each
 * defaults to on, and each toggle writes back to that store. Every onResume asks the server for
 * its stored settings (type "2") and applies them to the switches, and every onStop posts the
 * current switch states (type "1"). Setting a switch from code also fires its listener, so server
 * values and initial values pass through checkNotification and are written to the local store too.
 */
package com.lanvavio.android.house591.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.FirebaseTokenUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.android.util.SharedPreferencesUtil
import kotlinx.android.synthetic.main.activity_push_setting.*

class PushSettingActivity : BaseActivity(), View.OnClickListener {

    // Set in onCreate before initView, because the switch listeners and the network calls all read
    // it.
    private var mContext: Context? = null
    private var spUtil: SharedPreferencesUtil? = null // 消息设置SPUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_push_setting)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this

        /** 初始化参数  */
        initView()
        // initView must run first so the listeners are attached; the isChecked assignments in
        // initData then fire checkNotification and write the same values back to the store when
        // the network and notifications are available.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including coming back from system settings or the
        // check tool, so server values overwrite whatever the switches showed.
        sendPushSwitch("2") // 2.请求服务器，获取推播配置
        // The notification banner is shown only while system notifications for the app are
        // disabled, and the label text follows the same check.
        ll_notification?.visibility =  if (AppUtil.checkNotification(mContext)) View.GONE else View.VISIBLE
        tv_notification?.text = if (AppUtil.checkNotification(mContext)) "已開啟" else "已關閉"
    }

    override fun onStop() {
        super.onStop()
        // Runs each time the screen leaves the foreground, so toggles made while it was visible
        // are sent in one request.
        sendPushSwitch("1") // 1.同步（发送）手机配置至服务器
    }

    /** 初始化view  */
    private fun initView() {

        val head = HeadManage(this)
        head.setTitle("推播設定")
        head.setRightText("規則介紹")

        // 设置右边按钮参数
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // Margins are in pixels, so the right-hand gap of 20 is not scaled by screen density.
        params.setMargins(0, 0, 20, 0)
        head.bt_right?.layoutParams = params

        head.bt_right?.setOnClickListener(this)
        head.ib_back?.setOnClickListener(this)
        tv_notification_tools?.setOnClickListener(this)

        // Each key passed here is the same store key that initData reads. sendPushSwitch maps them
        // to server fields: rent to rentSale, newhouse to build, dynamic to buildNews, news to
        // news.
        sw_rent.setOnCheckedChangeListener { buttonView, isChecked -> checkNotification("rent", isChecked) }
        sw_newhouse.setOnCheckedChangeListener { buttonView, isChecked -> checkNotification("newhouse", isChecked) }
        sw_dynamic.setOnCheckedChangeListener { buttonView, isChecked -> checkNotification("dynamic", isChecked) }
        sw_news.setOnCheckedChangeListener { buttonView, isChecked -> checkNotification("news", isChecked) }

    }

    /** 初始化data  */
    private fun initData() {
        // 获取消息推送设置sp
        spUtil = SharedPreferencesUtil("PushMsMsgSetting", this)
        if (sw_rent != null) { // 租屋/购屋开关
            sw_rent!!.isChecked = spUtil!!.getBoolean("rent", true)
        }
        if (sw_newhouse != null) { // 新成屋开关
            sw_newhouse!!.isChecked = spUtil!!.getBoolean("newhouse", true)
        }
        if (sw_dynamic != null) { // 建案动态开关
            sw_dynamic!!.isChecked = spUtil!!.getBoolean("dynamic", true)
        }
        if (sw_news != null) { // 便利文章开关
            sw_news!!.isChecked = spUtil!!.getBoolean("news", true)
        }
    }

    /** 开关改变事件，type值为sp中保存的键  */
    private fun checkNotification(type: String, isChecked: Boolean) {
        // When offline, or when system notifications are off, the method shows a toast and stores
        // nothing, but the switch keeps its new position on screen.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, "請先檢查網絡情況！")
            return
        }
        if (!AppUtil.checkNotification(mContext)) {
            ToastUtil.showBaseToast(mContext, "請先前往\"設置-通知\"中將\"591房屋交易\"設置為允許通知！")
            return
        }
        // spUtil is null until initData runs, and in that case the write is skipped.
        spUtil?.setBoolean(type, isChecked)
    }

    /** 介绍规则  */
    private fun introduceRule() {
        val dialog = Dialog(this, R.style.Action_dialog)
        dialog.setContentView(R.layout.dialog_push_rule)
        dialog.findViewById<ImageView>(R.id.iv_colse).setOnClickListener { dialog.dismiss() }
        dialog.setCancelable(true)
        // The dialog window is sized to the full display width and height before it is shown.
        val display = windowManager?.defaultDisplay
        val lp = dialog.window?.attributes
        lp?.height = display!!.height
        lp?.width = display!!.width
        dialog.show()
    }

    /**
     * sendPushSwitch(String type)<br></br>
     * type 1.同步（发送）手机配置至服务器，type 2.请求服务器，获取推播配置<br></br>
     */
    private fun sendPushSwitch(type: String) {
        // The request is built inside the token callback, so it reads the switch states at the
        // moment the token arrives, not at the moment of the call.
        FirebaseTokenUtil.getToken { token ->
            val builder = HashMap<String, String?>()
            builder["device"] = "android"
            builder["mobile_id"] = MobileUtil.getSoleId(mContext)
            // Each switch is sent as "1" for on and "0" for off.
            builder["rentSale"] = if (sw_rent.isChecked) "1" else "0"
            builder["build"] = if (sw_newhouse.isChecked) "1" else "0"
            builder["buildNews"] = if (sw_dynamic.isChecked) "1" else "0"
            builder["news"] = if (sw_news.isChecked) "1" else "0"
            // Concatenating with the empty string turns a null token into the text "null".
            builder["token"] = "" + token
            builder["type"] = type
            HttpHelper.postUrlCommon(mContext, Urls.URL_PUSH_SWITCH, builder,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String?) {
                        // Only type "2" replies are parsed; the reply to a type "1" sync is
                        // ignored.
                        if (type == "2") {
                            try {
                                val json = JSONAnalyze.getJSONObject(result)
                                val status = JSONAnalyze.getJSONValue(json, "status")
                                // For example, data
                                // {"rentSale":1,"build":0,"buildNews":1,"news":0} turns rent and
                                // dynamic on and the other two off. If a key is missing, getInt
                                // throws, and switches set before that key keep their new values.
                                if (!TextUtils.isEmpty(status) && status == "1") {
                                    val data = JSONAnalyze.getJSONObject(json, "data")
                                    sw_rent?.isChecked = data.getInt("rentSale") == 1
                                    sw_newhouse?.isChecked = data.getInt("build") == 1
                                    sw_dynamic?.isChecked = data.getInt("buildNews") == 1
                                    sw_news?.isChecked = data.getInt("news") == 1
                                }
                            } catch (e: Exception) {
                                // 解析失败时保留当前开关状态
                            }
                        }
                    }
                })
        }
    }

    override fun onClick(v: View?) {
        // Every click is reported to NewGaUtils before the id is matched, including clicks that
        // match no case.
        NewGaUtils.doSendEvent(v)
        when (v?.id) {
            R.id.back -> finish() // 返回
            R.id.bt_right -> introduceRule() // 规则介绍
            R.id.tv_notification_tools ->  // 推播检测工具
                startActivity(Intent(this, PushCheckToolActivity::class.java))
        }
    }

}
