/*
 * Shows a full-screen page with a listing's remark title and content, plus the contact's avatar,
 * name, role text, certification badge, LINE icon and phone row. onCreate reads remark, linkInfo
 * and kind from the launching intent, then calls initView. initView closes the page if either
 * object is missing; otherwise it binds the views and wires the click listeners. Tapping LINE
 * posts an event and sends an analytics event, then either shows a toast explaining why LINE is
 * unavailable, or calls pendingLine and opens the LINE link in HouseLoanHtmlActivity, sometimes
 * behind a fraud warning dialog. Tapping the phone row opens a PhoneDialog with the contact's
 * numbers.
 */
package com.lanvavio.android.rent.detail

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.PhoneDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.view.dialog.PopUpWindow
import com.lanvavio.android.rent.detail.RentDetailBean.LinkInfo
import com.lanvavio.android.rent.detail.RentDetailBean.Remark
import com.lanvavio.android.rent.detail.widget.FraudPreventionDialog
import com.lanvavio.log.ALog
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class RemarkActivity : AppCompatActivity() {
    /**
     * Both objects are read once from the intent in onCreate; initView stops early unless both are
     * non-null, so every !! in the view code and the click listeners relies on that check having
     * passed.
     */
    private var remark: Remark? = null
    private var linkInfo: LinkInfo? = null

    /**
     * Comes from the "kind" extra with a default of 0; its only use is deciding whether the fraud
     * dialog may appear before LINE opens.
     */
    private var kind: Int = 0
    /**
     * Created in onCreate before initView runs, so the avatar and badge listeners always find it
     * set.
     */
    private var popUpWindow: PopUpWindow? = null
    //提醒防詐對話框
    private var mFraudPreventionDialog: FraudPreventionDialog? = null
    private fun initView() {
        // Missing extras end the page at once with the detail exit animation; returning here keeps
        // the later !! accesses from throwing.
        if (remark == null || linkInfo == null) {
            finish()
            overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
            return
        }
        findViewById<TextView>(R.id.remark_title).text = remark!!.title  //标题
        val avatar: String = linkInfo!!.avatar
        GlideUtil.loadCircleImage(this@RemarkActivity, avatar, R.drawable.icon_user_avatar, findViewById<ImageView>(R.id.remark_ico))//头像
        /*头像是否有金额*/
        if (linkInfo!!.chargeTxt.isNotEmpty()) {
            // The money marker and the avatar tap appear only when chargeTxt is non-empty; the tap
            // shows that text in a popup anchored at the avatar.
            findViewById<ImageView>(R.id.remark_money).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.remark_ico).setOnClickListener {
                popUpWindow?.showPopupWindow(
                        findViewById(R.id.remark_ico),
                        linkInfo!!.chargeTxt)
            }

        }
        findViewById<TextView>(R.id.remark_name).text = linkInfo!!.name  //联系人
        findViewById<TextView>(R.id.remark_company).text = linkInfo!!.roleTxt  //公司
        // An empty line value selects the no-line icon, but the icon stays clickable and the
        // listener below decides the outcome.
        if (linkInfo!!.line.isEmpty()) {
            findViewById<ImageView?>(R.id.iv_remark_line)?.setImageResource(R.drawable.icon_detail_no_line)
        } else {
            findViewById<ImageView?>(R.id.iv_remark_line)?.setImageResource(R.drawable.icon_detail_line)
        }
        //手机为空 并且 电话为空  = 隐藏联系方式
        if (linkInfo!!.phone.isEmpty()) {
            // The phone row is hidden only when both phone and mobile are empty; for example, an
            // empty phone with a mobile set leaves it visible.
            if (linkInfo!!.mobile.isEmpty()) {
                findViewById<LinearLayout>(R.id.remark_phone).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.remark_phone).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.remark_phone).visibility = View.VISIBLE
        }
        // Statuses 0 and 1 hide the badge; 2 shows the confirm icon, whose tap pops up
        // certificateTxt if it is non-empty; any other value leaves the badge as the layout
        // defines it.
        when (linkInfo!!.certificateStatus) {
            0 -> {
                findViewById<ImageView>(R.id.remark_approve).visibility = View.GONE
            }
            1 -> {
                findViewById<ImageView>(R.id.remark_approve).setImageResource(R.drawable.icon_unconfirm)
                findViewById<ImageView>(R.id.remark_approve).visibility = View.GONE
            }
            2 -> {
                findViewById<ImageView>(R.id.remark_approve).setImageResource(R.drawable.icon_confirm)
                findViewById<ImageView>(R.id.remark_approve).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.remark_approve).setOnClickListener {
                    if (linkInfo!!.certificateTxt.isNotEmpty()) {
                        popUpWindow?.showPopupWindow(
                                findViewById(R.id.remark_approve),
                                linkInfo!!.certificateTxt)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.remark_content).text = remark!!.content  //备注
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<ImageView?>(R.id.iv_remark_line)?.setOnClickListener {
            // Guards the click against a missing contact before any event or analytics call is
            // made.
            if (linkInfo == null) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(RentDetailEvent("line"))
            NewGaUtils.doSendEvent(this@RemarkActivity, "新版租屋詳情頁", "更多特色說明", "LINE聯絡")
            // An empty line value means LINE contact is off, and the toast wording depends on who
            // is viewing.
            if (TextUtils.isEmpty(linkInfo!!.line)) {
                var userId: String = ""
                // The viewer's id comes from the logged-in user; otherwise from the cached
                // "im_uid_by_im" value; otherwise it is empty.
                if (BaseApplication.getInstance().isHouseUserLogin) {
                    val imuserBean = BaseApplication.getInstance().houseUserInfo
                    userId = imuserBean.userId
                } else {
                    val aCache = ACache.get(this)
                    if (TextUtils.isEmpty(aCache.getAsString("im_uid_by_im")))
                        userId = ""
                    else
                        userId = aCache.getAsString("im_uid_by_im")
                }
                // imUid is compared as text; a match means the viewer is the contact, so the toast
                // addresses them; otherwise role 3 gets fixed wording and other roles are prefixed
                // with roleTxt.
                if ((linkInfo!!.imUid).toString().equals(userId)) {
                    // 您还未开启LINE联络功能
                    ToastUtil.showBaseToast(this@RemarkActivity, "您還未開啟LINE聯絡功能")
                } else {
                    if (linkInfo!!.role == 3) {
                        ToastUtil.showBaseToast(this@RemarkActivity, "仲介還未開啟LINE聯絡功能")
                    } else {
                        ToastUtil.showBaseToast(this@RemarkActivity, linkInfo!!.roleTxt + "還未開啟LINE聯絡功能")
                    }
                }
            } else {
                // Reported to the server on every tap that has a LINE link, before either the
                // dialog or direct navigation.
                pendingLine()
                var isShowFraud = true
                // Kinds 5, 6, 7, 11 and 12 never get the fraud dialog.
                when (kind) {
                    5, 6, 7, 11, 12 -> isShowFraud = false
                    else -> isShowFraud = true
                }
                val share = SharedPreferencesUtils(this, "house591")
                // The dialog appears only while the stored first_open_line flag reads "0" and the
                // kind allows it; in every other case the link opens directly.
                val isFisrt = share.get("first_open_line", "0")
                if (isShowFraud && isFisrt == "0") {
                    showFraudPreventionDialog(linkInfo!!)
                } else {
                    // The dialog's listener builds this same intent with title "LINE" and the link
                    // as url, so the two paths must be kept in step.
                    val intent = Intent(this@RemarkActivity, HouseLoanHtmlActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", "LINE")
                    bundle.putString("url", linkInfo!!.line)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
        findViewById<LinearLayout?>(R.id.ly_close)?.setOnClickListener {
            finish()
        }
        // Any exception from building or showing the dialog is swallowed, so such a tap then does
        // nothing visible.
        findViewById<LinearLayout>(R.id.remark_phone).setOnClickListener {
            try {
                // 更多特色说明聯絡
                if (linkInfo != null) {
                    EventBus.getDefault().post(RentDetailEvent("phone"))
                    NewGaUtils.doSendEvent(this@RemarkActivity, "新版租屋詳情頁", "更多特色說明", "撥打電話")
                    val phoneDialog = PhoneDialog(this@RemarkActivity, linkInfo!!.name, linkInfo!!.mobile, linkInfo!!.phone)
                    phoneDialog.showDialog()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 每次触发这个接口，iM列表页展示 line警告
     */
    private fun pendingLine() {
        // target_uid is the contact's imUid as a string; this is only called after the non-null
        // check on linkInfo.
        val params = HashMap<String, String>()
        params["target_uid"] = linkInfo?.imUid.toString()
        HttpHelper.postUrlCommon(this, "https://api.rental-portal.example/api/im/pendingLine", params, object : CommonResultCallBack() {
            // The response is only logged, so the LINE flow never waits on or reacts to this
            // request.
            override fun onSuccess(result: String) {
                try {
                    ALog.e("点击line 每次触发这个接口，iM列表页展示 line警告", result)
                } catch (e: JSONException) {
                }
            }
        })

    }

    /**
     * 弹出防诈骗提示框
     */
    private fun showFraudPreventionDialog(b: LinkInfo) {
        // Built once with the argument "1"; its confirm click opens the LINE link from b in
        // HouseLoanHtmlActivity.
        if (mFraudPreventionDialog == null) {
            mFraudPreventionDialog = FraudPreventionDialog("1")
            mFraudPreventionDialog?.setListener(object : FraudPreventionDialog.ClickLister {
                override fun onClick() {
                    val intent = Intent(this@RemarkActivity, HouseLoanHtmlActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", "LINE")
                    bundle.putString("url", b.line)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            })
        }
        // The class's simple name is used as the fragment tag.
        mFraudPreventionDialog?.let { it.show(supportFragmentManager, it.javaClass.simpleName) }
    }

    /**
     * Back just finishes, without the custom exit animation used when extras are missing.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since Android only accepts window features requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_detail_remark)
        // Forces the window to fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //   透明状态栏
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light status bar flag needs API 23; the fullscreen layout flag lets content draw
        // under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        popUpWindow = PopUpWindow(this)
        // A missing extra yields null, which initView then treats as a reason to close.
        remark = intent.getSerializableExtra("remark") as Remark?
        linkInfo = intent.getSerializableExtra("link_info") as LinkInfo?
        kind = intent.getIntExtra("kind", 0)
        initView()
    }


    /**
     * Key names for the launch intent, matching the strings read in onCreate.
     */
    companion object {
        const val KEY_REMARK = "remark"
        const val KEY_LINK_INFO = "link_info"
        const val KEY_KIND = "kind"

    }
}
