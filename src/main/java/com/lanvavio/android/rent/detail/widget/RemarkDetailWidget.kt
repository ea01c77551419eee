/*
 * Binds the description block of a rental detail page, which lives under the host activity's
 * remark_root view. It shows the title, contact avatar, name, role, LINE and phone buttons,
 * certificate badge and expandable description text. The constructor looks up the views and
 * installs the LINE and phone click handlers once. updateRemarkWidget stores the contact info and
 * kind that those handlers read at click time, so clicks do nothing until it has run. A LINE click
 * either shows a toast saying LINE contact is not enabled, or reports the click to the server and
 * opens the LINE URL, possibly behind a fraud-prevention dialog.
 */
package com.lanvavio.android.rent.detail.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.widget.PhoneDialog
import com.lanvavio.android.house591.widget.RemarkWidget
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.view.dialog.PopUpWindow
import com.lanvavio.android.rent.detail.RemarkActivity
import com.lanvavio.android.rent.detail.RentDetailBean
import com.lanvavio.android.rent.detail.RentDetailEvent

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class RemarkDetailWidget(private val mActivity: Activity) {
    private lateinit var remarkTitle: TextView
    private lateinit var remarkIco: ImageView
    private lateinit var remarkName: TextView
    private lateinit var remarkCompany: TextView
    private lateinit var iv_remark_line: ImageView
    private lateinit var remarkPhone: LinearLayout
    private lateinit var remarkApprove: ImageView
    private lateinit var recommendRemark: RemarkWidget
    private lateinit var remarkMoney: ImageView
    private lateinit var rootView: LinearLayout

    /**
     * One popup is shared by the charge tooltip on the avatar and the certificate tooltip on the
     * badge.
     */
    private var popUpWindow: PopUpWindow

    /**
     * The views are looked up during construction, so the activity's content view must already
     * contain remark_root when this object is created.
     */
    init {
        popUpWindow = PopUpWindow(mActivity)
        initView()
    }

    private fun initView() {
        // Every child view is searched for under remark_root rather than in the whole activity
        // layout.
        rootView = mActivity.findViewById(R.id.remark_root)
        remarkTitle = rootView.findViewById(R.id.remark_title)
        remarkIco = rootView.findViewById(R.id.remark_ico)
        remarkName = rootView.findViewById(R.id.remark_name)
        remarkCompany = rootView.findViewById(R.id.remark_company)
        iv_remark_line = rootView.findViewById(R.id.iv_remark_line)
        remarkPhone = rootView.findViewById(R.id.remark_phone)
        remarkApprove = rootView.findViewById(R.id.remark_approve)
        recommendRemark = rootView.findViewById(R.id.remark_content)
        remarkMoney = rootView.findViewById(R.id.remark_money)
        // This listener is set once and reads linkInfo when clicked, so later updates take effect;
        // if linkInfo is still null the click is ignored.
        iv_remark_line.setOnClickListener {
            linkInfo?.let { info ->
                EventBus.getDefault().post(RentDetailEvent("line"))
                NewGaUtils.doSendEvent(mActivity, "新版租屋詳情頁", "房屋描述", "LINE聯絡")
                // With no LINE URL, the viewer's own id is the logged-in user's id, else the
                // cached IM uid, else an empty string.
                if (TextUtils.isEmpty(info.line)) {
                    val userId = if (BaseApplication.getInstance().isHouseUserLogin) {
                        BaseApplication.getInstance().houseUserInfo.userId
                    } else {
                        val aCache = ACache.get(mActivity)
                        if (TextUtils.isEmpty(aCache.getAsString("im_uid_by_im"))) ""
                        else aCache.getAsString("im_uid_by_im")
                    }
                    // A matching id means the viewer is the contact, so the toast says "you have
                    // not enabled LINE contact". Otherwise role 3 gets a fixed agent wording and
                    // every other role uses roleTxt. For example, imUid 123 with logged-in user
                    // "123" gives the first toast.
                    if (info.imUid.toString() == userId) {
                        ToastUtil.showBaseToast(mActivity, "您還未開啟LINE聯絡功能")
                    } else {
                        ToastUtil.showBaseToast(
                                mActivity,
                                if (info.role == 3) "仲介還未開啟LINE聯絡功能"
                                else "${info.roleTxt}還未開啟LINE聯絡功能"
                        )

                    }
                } else {
                    // The server is notified before either the dialog or the browser opens.
                    pendingLine()
                    // Kinds 5, 6, 7, 11 and 12 skip the fraud prevention dialog
                    val isOpenOutPage = kind != 5 && kind != 6 && kind != 7 && kind != 11 && kind != 12
                    val sharedPreferencesUtils = SharedPreferencesUtils(mActivity, "house591")
                    // The dialog appears only for a kind outside the skip list while the
                    // "first_open_line" preference is "0" or missing. For example, kind 0 with the
                    // preference unset shows the dialog, while kind 5 opens the link directly.
                    if (isOpenOutPage && sharedPreferencesUtils["first_open_line", "0"] == "0") {
                        showFraudPreventionDialog(info)
                    } else {
                        // The LINE URL opens in HouseLoanHtmlActivity with the title "LINE".
                        mActivity.startActivity(Intent(mActivity, HouseLoanHtmlActivity::class.java).apply {
                            putExtras(Bundle().apply {
                                putString("title", "LINE")
                                putString("url", info.line)
                            })
                        })
                    }
                }
            }
        }
        // Any exception thrown while building or showing the phone dialog is caught and ignored.
        remarkPhone.setOnClickListener {
            try {
                linkInfo?.let { info ->
                    EventBus.getDefault().post(RentDetailEvent("phone"))
                    NewGaUtils.doSendEvent(mActivity, "新版租屋詳情頁", "房屋描述", "撥打電話")
                    PhoneDialog(mActivity, info.name, info.mobile, info.phone).showDialog()
                }
            } catch (e: Exception) {
            }

        }

    }

    /**
     * Reports a LINE click with the contact's imUid as target_uid; a null linkInfo would send the
     * text "null".
     */
    private fun pendingLine() {
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["target_uid"] = linkInfo?.imUid.toString()
        HttpHelper.postUrlCommon(
                mActivity,
                "https://api.rentals.example/api/im/pendingLine", paramsMap, PendingLineCallback())
    }

    /**
     * The dialog is built lazily on the first LINE click that needs it and is reused afterwards.
     */
    private var mFraudPreventionDialog: FraudPreventionDialog? = null
    private fun showFraudPreventionDialog(info: RentDetailBean.LinkInfo) {
        // The dialog and its listener are built once; the listener reads the current linkInfo when
        // clicked.
        if (mFraudPreventionDialog == null) {
            mFraudPreventionDialog = FraudPreventionDialog("1")
            mFraudPreventionDialog!!.setListener(object : FraudPreventionDialog.ClickLister {
                override fun onClick() {
                    mActivity.startActivity(Intent(mActivity, HouseLoanHtmlActivity::class.java).apply {
                        putExtras(Bundle().apply {
                            putString("title", "LINE")
                            // The current linkInfo's URL is preferred, falling back to the info
                            // captured when the dialog was first built.
                            putString("url", linkInfo?.line ?: info.line)
                        })
                    })
                }
            })
        }
        mFraudPreventionDialog?.apply {
            // The activity is cast to FragmentActivity, so a plain Activity host throws here; the
            // tag is the dialog's own class name.
            show((mActivity as FragmentActivity).supportFragmentManager, javaClass.simpleName)
        }
    }

    /**
     * Set by updateRemarkWidget and read by the click handlers; it stays null until the first
     * update.
     */
    private var linkInfo: RentDetailBean.LinkInfo? = null
    /**
     * The default 0 is outside the skip list, so the fraud-prevention dialog is possible unless a
     * caller passes a skip kind.
     */
    private var kind: Int = 0
    fun updateRemarkWidget(remark: RentDetailBean.Remark, info: RentDetailBean.LinkInfo, kind: Int = 0) {
        this.linkInfo = info
        this.kind = kind
        // An active value of 0 hides the whole block; any other value shows it and rebinds every
        // view from remark and info.
        if (remark.active == 0) {
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = View.VISIBLE
            remarkTitle.text = remark.title
            // icon_user_avatar is the placeholder while the avatar loads or if it fails.
            GlideUtil.loadCircleImage(mActivity, info.avatar, R.drawable.icon_user_avatar, remarkIco)
            // With an empty chargeTxt the icon is hidden and the avatar listener is cleared.
            if (info.chargeTxt.isNotEmpty()) {
                remarkMoney.visibility = View.VISIBLE
                remarkIco.setOnClickListener {
                    popUpWindow.showPopupWindow(remarkIco, info.chargeTxt)
                }
            } else {
                remarkMoney.visibility = View.GONE
                remarkIco.setOnClickListener(null)
            }
            remarkName.text = info.name
            remarkCompany.text = info.roleTxt
            // An empty URL only swaps the icon; the click still goes to the handler, which shows
            // the toast.
            if (info.line.isEmpty()) {
                iv_remark_line.setImageResource(R.drawable.icon_detail_no_line)
            } else {
                iv_remark_line.setImageResource(R.drawable.icon_detail_line)
            }
            // The phone row is hidden only when both phone and mobile are empty.
            if (info.phone.isEmpty() && info.mobile.isEmpty()) {
                remarkPhone.visibility = View.GONE
            } else {
                remarkPhone.visibility = View.VISIBLE
            }
            // Statuses 0 and 1 hide the badge and 2 shows the confirmed badge. Any other value
            // leaves the badge as the previous update set it.
            when (info.certificateStatus) {
                0 -> {
                    remarkApprove.visibility = View.GONE
                }
                1 -> {
                    remarkApprove.setImageResource(R.drawable.icon_unconfirm)
                    remarkApprove.visibility = View.GONE
                }
                2 -> {
                    remarkApprove.setImageResource(R.drawable.icon_confirm)
                    remarkApprove.visibility = View.VISIBLE
                    remarkApprove.setOnClickListener {
                        if (info.certificateTxt.isNotEmpty()) {
                            popUpWindow.showPopupWindow(remarkApprove, info.certificateTxt)
                        }
                    }
                }
            }
            recommendRemark.setText(remark.content)
            // The full description screen receives the same remark, info and kind, and opens with
            // the detail_a and detail_c transition animations.
            recommendRemark.setClickMoreListener {
                NewGaUtils.doSendEvent(mActivity, "新版租屋詳情頁", "房屋描述", "查看更多描述")
                mActivity.startActivity(Intent(mActivity, RemarkActivity::class.java).apply {
                    putExtra("remark", remark)
                    putExtra("link_info", info)
                    putExtra("kind", kind)
                })
                mActivity.overridePendingTransition(R.anim.detail_a, R.anim.detail_c)
            }
        }
    }
}
