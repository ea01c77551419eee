/*
 * Builds the "more" screen: a list of related apps, entries for rating the app, feedback and the
 * about page, and a logout entry shown only to a logged-in user. onCreate sets the window and
 * layout, opens two preference stores, then runs initView and initData in that order. initView
 * gives the RecyclerView its layout manager before initData sets the adapter, and it decides which
 * sections are visible. All clicks go through the shared onClick. The logout entry opens a confirm
 * dialog whose handler ends the session locally and on the server.
 */
package com.lanvavio.android.house591.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.MoreAppAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.event.PopOrBannerMsgEvent
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.im.util.ObjectValueUtil
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.feedback.FeedBackActivity
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.im.core.IMClient
import com.lanvavio.log.ALog
import com.android.dialog.CustomDialog
import com.android.util.MobileUtil
import com.android.util.SharedPreferencesUtil
import com.facebook.login.LoginManager
import com.meituan.android.walle.WalleChannelReader
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_more.*

import org.greenrobot.eventbus.EventBus

class MoreActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set to this activity in onCreate and null before then; the analytics, toast and favourites
     * calls read it.
     */
    private var mContext: Context? = null
    /**
     * Preference store "imbysynchronization"; logout resets its three flags to "0".
     */
    private var sharedPreferencesUtil: SharedPreferencesUtil? = null
    /**
     * Preference store "dialog", despite the type; logout clears its "pop" and "banner" keys.
     */
    private var dialogUtils: SharedPreferencesUtil? = null

    companion object {
        /**
         * 版本檢查/下載新版的狀態，由 tool/UpdateHepler 寫入（0 = 未在檢查或下載）
         */
        @JvmField
        var IS_CHECKING_VERSION = 0
    }

    /**
     * Fills the app list with seven maps that all use the keys name, msg, packagename and icon,
     * and attaches an adapter. It relies on initView having already given rv_app a layout manager.
     */
    private fun initData() {
        // Typed Map<String, Any> as MoreAppAdapter expects; every value below is non-null.
        val list = ArrayList<Map<String, Any>>()
        val map = HashMap<String, Any>()
        map["name"] = "8891汽車"
        map["msg"] = "專業、全面的新車資訊軟體"
        map["packagename"] = "com.lanvavio.newcar8891"
        map["icon"] = R.drawable.ic_app_8891_new_car
        list.add(map)

        val map1 = HashMap<String, Any>()
        map1["name"] = "100裝潢設計"
        map1["msg"] = "發需求，三家公司到府，免費設計報價"
        map1["packagename"] = "com.lanvavio.android.design591"
        map1["icon"] = R.drawable.ic_app_design591
        list.add(map1)

        val map2 = HashMap<String, Any>()
        map2["name"] = "8891中古車"
        map2["msg"] = "專業、詳盡的中古車搜尋軟體"
        map2["packagename"] = "com.lanvavio.car8891"
        map2["icon"] = R.drawable.ic_app_8891
        list.add(map2)

        val map3 = HashMap<String, Any>()
        map3["name"] = "518找工作"
        map3["msg"] = "隨時隨地找工作，獲得最新職缺資訊"
        map3["packagename"] = "tw.com.bank518"
        map3["icon"] = R.drawable.ic_app_518
        list.add(map3)

        val map4 = HashMap<String, Any>()
        map4["name"] = "小雞上工"
        map4["msg"] = "全台最大的學生打工APP，超過90萬次下載量"
        map4["packagename"] = "tw.com.part518"
        map4["icon"] = R.drawable.ic_app_518_jobs
        list.add(map4)

        val map5 = HashMap<String, Any>()
        map5["name"] = "8591寶物交易"
        map5["msg"] = "遊戲行情、點數卡、道具、帳號、代練"
        map5["packagename"] = "com.lanvavio.android_8591"
        map5["icon"] = R.drawable.ic_app_8591
        list.add(map5)

        val map6 = HashMap<String, Any>()
        map6["name"] = "結婚吧"
        map6["msg"] = "婚籌專用APP-專業婚顧免費資詢！"
        map6["packagename"] = "tw.com.marry"
        map6["icon"] = R.drawable.ic_app_marry
        list.add(map6)

        val mAdapter = MoreAppAdapter(this, list)
        rv_app?.adapter = mAdapter
        // The list cannot take focus, keeps a fixed size, and does not scroll on its own, so it
        // moves with the rest of the screen.
        rv_app?.isFocusable = false
        rv_app?.setHasFixedSize(true)
        rv_app?.isNestedScrollingEnabled = false
    }

    private fun initView() {
        val headHome = HeadManage(this)

        headHome.setTitle("更多")
        // The back button sends an analytics event for the tapped view and then closes the screen.
        headHome.ib_back?.setOnClickListener { view ->
            NewGaUtils.doSendEvent(view)
            finish()
        }

        tv_test_tool?.setOnClickListener(this)
        // The listener stays attached, but the view is hidden, so it cannot be tapped.
        tv_test_tool?.visibility = View.GONE

        tv_comments?.setOnClickListener(this)
        tv_feedback?.setOnClickListener(this)
        tv_about?.setOnClickListener(this)
        tv_login_out?.setOnClickListener(this)
        // The logout row is read from the login state once, when the view is set up. The confirm
        // handler hides it again after logging out.
        ll_login_out?.visibility = if (BaseApplication.getInstance().isHouseUserLogin) View.VISIBLE else View.GONE
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_app?.layoutManager = linearLayoutManager
        // A null channel makes the safe call yield null, which is not true, so the recommend
        // section stays visible. It is hidden only when the channel name contains "Vivo".
        if (WalleChannelReader.getChannel(this)?.contains("Vivo") == true) {
            ly_recommend.visibility = View.GONE
        }
    }

    /**
     * The dialog can be dismissed by back or an outside tap; cancel only closes it. Confirm runs
     * every logout step and then closes it.
     */
    private fun showLogoutDialog() {
        val dialog = CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.showDialog()
        dialog.titleTv.text = "溫馨提示"
        dialog.messageTv.text = "您確定要登出會員嗎？"
        dialog.cancelBtn.text = "取消"
        dialog.confirmBtn.text = "確定"
        dialog.cancelBtn.setOnClickListener { dialog.cancel() }
        dialog.confirmBtn.setOnClickListener {
            //退出后-添加ga统计
            NewGaUtils.doSendEvent(mContext, "個人中心", "我的", "退出")
            // The chat connection is closed before the unbind request goes out. The request uses
            // the user id, which is read here, before doHouseUserLogout is called below.
            IMClient.getInstance().disconnect()
            val map = HashMap<String, String>()
            map["im_uid"] = BaseApplication.getInstance().houseUserInfo.userId
            map["mobile_id"] = MobileUtil.getSoleId(BaseApplication.getInstance().applicationContext)
            HttpHelper.postUrlCommon(BaseApplication.getInstance().applicationContext, Urls.POST_IM_UNBIND, map, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    ALog.e("JANEDOE", "${result}退出")
                    if (!TextUtils.isEmpty(result)) {
                        val `object` = ObjectValueUtil.getJSONObject(result)
                        val code = ObjectValueUtil.getJSONValue(`object`, "code")
                        ObjectValueUtil.getJSONValue(`object`, "message")
                        if (code == "200") {
                        }
                    }
                }
            })
            //清除收藏缓存
            val helper = FavDbHelper(mContext)
            // Clears the favourites tied to the user, then calls syncAllFav with false.
            helper.userLogoutFav()
            helper.syncAllFav(false)
            //facebook退出
            LoginManager.getInstance().logOut()
            //退出房市登录
            BaseApplication.getInstance().doHouseUserLogout()
            ToastUtil.showBaseToast(mContext, "帳號已經登出！")

            // Tells subscribers that the pop and banner values are now empty.
            EventBus.getDefault().post(PopOrBannerMsgEvent("", ""))

            sharedPreferencesUtil?.setString("isSynchronization", "0")
            sharedPreferencesUtil?.setString("isSendIm", "0")
            sharedPreferencesUtil?.setString("isselectnotsynchronization", "0")
            dialogUtils?.setString("pop", "")
            dialogUtils?.setString("banner", "")

            // Hides the logout row right away, so the open screen shows the logged-out state
            // without being rebuilt.
            ll_login_out?.visibility = View.GONE

            dialog.cancel()
            // Logout request to the server with no parameters and no callback, so its result is
            // ignored.
            HttpHelper.getUrlCommon(this@MoreActivity, Urls.URL_APP_LOGIN_OUT, null, null)

            EventBus.getDefault().post(PopOrBannerMsgEvent("", ""))
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the call does nothing.
        when (v?.id) {
            R.id.tv_test_tool -> startActivity(Intent(this, TestToolActivity::class.java))
            R.id.tv_comments -> {
                // Opens this app's own store page, using its package name.
                AppUtil.findAppFromGooglePlay(this, this.packageName, "MoreActivity")
                MobclickAgent.onEvent(mContext, "gengduo", "gei591pingjia_dianjicishu")
                NewGaUtils.doSendEvent(mContext, "更多", "給591評價", "點擊次數")
            }
            R.id.tv_feedback -> {
                startActivity(Intent(this, FeedBackActivity::class.java))
                MobclickAgent.onEvent(mContext, "gengduo", "yijianfankui_dianjicishu")
                NewGaUtils.doSendEvent(mContext, "更多", "意見反饋", "點擊次數")
            }
            R.id.tv_about -> {
                startActivity(Intent(this, AboutWeActivity::class.java))
                MobclickAgent.onEvent(mContext, "gengduo", "guanyuwomen_dianjicishu")
                NewGaUtils.doSendEvent(mContext, "更多", "關於我們", "點擊次數")
            }
            R.id.tv_login_out -> showLogoutDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView; Android throws if it is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_more)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        // Both preference stores are created before initView and initData, so they exist before
        // the logout dialog can be shown.
        sharedPreferencesUtil = SharedPreferencesUtil("imbysynchronization", this)
        dialogUtils = SharedPreferencesUtil("dialog", this)
        initView()
        initData()
    }
}
