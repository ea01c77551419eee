/*
 * Drives a bottom call button and a rotating info strip for a project's contacts, plus a draggable
 * floating icon that reopens a free-call connect dialog. setViewFlipper builds the strip views or
 * hides rootView entirely. setCallPhoneBtn wires the button to doPhone, which sends counts, posts
 * a "call" event and then opens a bottom action sheet through showPhoneDialog. The sheet offers
 * direct dialing or a FreePhoneDialog flow; that dialog is kept in freePhoneDialog, and its
 * connect listener toggles the float icon. The host must forward onResume, onStop, onBackPressed
 * and onDestroy so flipping, polling and hang-up follow the activity lifecycle.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.record.RecordDbHelper
import com.lanvavio.android.house591.view.DragView
import com.lanvavio.android.house591.view.VerticalViewFlipper
import com.lanvavio.android.house591.widget.FreePhoneDialog
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.util.DialTelephone
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.view.CustomView
import com.lanvavio.lib_base.click

import org.greenrobot.eventbus.EventBus

class BottomCallPhoneWidget(context: Activity, rootView: View) {

    var context: Activity = context
    var freePhoneDialog: FreePhoneDialog? = null
    var rootView: View = rootView
    private var verticalViewFlipper: VerticalViewFlipper = rootView.findViewById(R.id.verticalViewFlipper)
    private var callPhoneButton: RelativeLayout = this.rootView.findViewById(R.id.callPhoneButton)
    /**
     * Created in code rather than found in rootView and handed to DragView in init; its visibility
     * also serves as the flag that tells showPhoneDialog and the "contact me" row that a connect
     * flow is in progress.
     */
    var rl_detail_float_icon: ImageView = ImageView(this.context)
    private var mDialRecordDbHelper: RecordDbHelper? = null
    private var call = 0

    /**
     * Grows on every setViewFlipper call and is never cleared, so a second call repeats entries;
     * its size decides whether flipping runs.
     */
    val verticalView: ArrayList<View> = ArrayList()
    @ColorRes
    var textColor = R.color.color_666666
    var textSize = 14

    /**
     * Only the exact value "詳情頁-底部諮詢案場" turns on the sheet's DataPushUtil clicks and needDataPush;
     * any non-empty value is also pushed by doPhone.
     */
    var label = ""
    /**
     * Snapshot of label taken in setCallPhoneBtn and restored on each button click, so a label set
     * later for another doPhone caller does not carry over to the bottom button.
     */
    private var initLabel = ""

    init {
        mDialRecordDbHelper =
            RecordDbHelper(this.context, "dial_record")
        rl_detail_float_icon.scaleType = ImageView.ScaleType.CENTER_CROP
        rl_detail_float_icon.setImageResource(R.drawable.floaticon)
        rl_detail_float_icon.visibility = View.GONE

        // Floating icon starts at 30,30 and snaps to the nearest edge; a tap reopens the connect
        // dialog of whichever freePhoneDialog is current at that moment.
        DragView.Builder()
            .setActivity(this.context)
            .setDefaultLeft(30)
            .setDefaultTop(30)
            .setNeedNearEdge(true)
            .setView(rl_detail_float_icon)
            .build()
        rl_detail_float_icon.click {
            freePhoneDialog?.showConnectDialog()
        }
    }


    /**
     * 此方法用于显示打电话的dialog
     *
     * @param contacts
     * @param house
     * @param fromAdvertise
     */
    private fun showPhoneDialog(
        contacts: NewHouseDetailPlusContacts,
        house: House?,
        fromAdvertise: Boolean
    ) {
        val phone = contacts.phone
        // A new FreePhoneDialog replaces any earlier one unless the float icon shows a connect
        // flow in progress, so the float icon, onResume polling and onBackPressed hang-up act on
        // the dialog that holds the call.
        val activeDialog =
            if (rl_detail_float_icon.visibility == View.VISIBLE) freePhoneDialog else null
        freePhoneDialog = activeDialog ?: FreePhoneDialog(
            context,
            contacts.hid,
            contacts.service_time.service_time_start,
            contacts.service_time.service_time_end,
            "全程通話免費,請放心使用",
            contacts.build_name,
            phone
        )
        // These fields and the listener below are reassigned on every call, including when the
        // earlier dialog is reused.
        freePhoneDialog?.type = "新建案詳情頁Plus版"
        freePhoneDialog?.action = "諮詢案場"
        freePhoneDialog?.needDataPush =
            TextUtils.equals(label, "詳情頁-底部諮詢案場")
        freePhoneDialog?.close = "請案場聯絡我-關閉"
        freePhoneDialog?.callPhone = "請案場聯絡我-撥打電話"
        freePhoneDialog?.reserve = "請案場聯絡我-預約洽詢"
        freePhoneDialog?.setConnectListener(object : FreePhoneDialog.ConnectListener {
            override fun showFloatIcon() {
                rl_detail_float_icon.visibility = View.VISIBLE
            }

            override fun hideFloatIcon() {
                rl_detail_float_icon.visibility = View.GONE
            }
        })
        // Action sheet with three rows: direct dial (importt), the free-call dialog (add) and
        // cancel.
        val sheet = Dialog(context, R.style.ActionSheet)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(
            R.layout.layout_dialog_note_action,
            null
        ) as LinearLayout
        // Requests a width larger than any screen so the sheet spans the whole window width.
        layout.minimumWidth = 10000
        val mTitleView = layout.findViewById<TextView>(R.id.title)
        val mAddView = layout.findViewById<TextView>(R.id.add)
        val mImportView = layout.findViewById<TextView>(R.id.importt)
        val mCancelView = layout.findViewById<TextView>(R.id.cancel)
        mTitleView.text = "請選擇您的諮詢方式"
        mAddView.setText(R.string.dia_tel_name)
        // When fromAdvertise is set, the title and the free-call row are hidden, leaving only the
        // number and cancel.
        mTitleView.visibility = if (fromAdvertise) View.GONE else View.VISIBLE
        mAddView.visibility = if (fromAdvertise) View.GONE else View.VISIBLE
        // Display form only: dashes are dropped and each comma is shown as "轉", e.g. "02-1234,56"
        // becomes "021234轉56"; the dial call below drops dashes but keeps the comma.
        mImportView.text = phone.replace("-", "").replace(",", "轉")
        //详情页直拨电话
        mImportView.click {
            DialTelephone.doDialBuildTelephone(
                context,
                phone.replace("-", ""),
                "建案電話",
                contacts.service_time.service_time
            )
            if (house != null) {
                NewHouseCountUtil.sendCount(context, "3", house.regionId, house.housePostId)
            }
            if (TextUtils.equals(label, "詳情頁-底部諮詢案場")) {
                DataPushUtil.click(context, "諮詢案場", "轉接電話-點擊")
            }
            // Saves the dialed house through the helper that init opened with the "dial_record"
            // name.
            if (mDialRecordDbHelper != null) {
                mDialRecordDbHelper?.addHouseRecord(house)
            }
            sheet.dismiss()
        }
        mAddView.click {
            if (house != null) {
                NewHouseCountUtil.sendCount(context, "9", house.regionId, house.housePostId)
            }
            if (TextUtils.equals(label, "詳情頁-底部諮詢案場")) {
                DataPushUtil.click(context, "諮詢案場", "請案場聯絡我-點擊")
            }
            // While the float icon is visible, the ongoing connect dialog is reopened instead of a
            // fresh request dialog.
            if (freePhoneDialog != null) {
                if (rl_detail_float_icon.visibility == View.VISIBLE) {
                    freePhoneDialog?.showConnectDialog()
                } else {
                    freePhoneDialog?.showDialog()
                }
            }
            sheet.dismiss()
        }
        mCancelView.click {
            if (TextUtils.equals(label, "詳情頁-底部諮詢案場")) {
                DataPushUtil.click(context, "諮詢案場", "取消")
            }
            sheet.dismiss()
        }
        // Back or an outside touch reports the same cancel event as the cancel row; dismiss() from
        // the rows does not trigger this listener.
        sheet.setOnCancelListener {
            if (TextUtils.equals(label, "詳情頁-底部諮詢案場")) {
                DataPushUtil.click(context, "諮詢案場", "取消")
            }
        }
        // Pins the sheet to the bottom edge at x 0 before the content is set and the sheet is
        // shown.
        val window = sheet.window
        val wl = window!!.attributes
        wl.x = 0
        wl.y = -1000
        wl.gravity = Gravity.BOTTOM
        sheet.onWindowAttributesChanged(wl)
        sheet.setCanceledOnTouchOutside(true)
        sheet.setContentView(layout)
        sheet.show()
    }

    /**
     * 打電話統一控制器
     *
     * @param data          建案聯絡資料
     * @param house         埋點要的資料
     * @param ga_ad_tel     電話ga label
     * @param fromAdvertise 是否來自廣告
     */
    fun doPhone(
        data: NewHouseDetailPlusContacts,
        house: House,
        ga_ad_tel: String,
        fromAdvertise: Boolean = false
    ) {
        // Counts and the "call" event go out before the sheet appears, so they are recorded even
        // if the user then cancels.
        NewHouseCountUtil.sendCount(context, "2,5", house.regionId, house.housePostId)
        EventBus.getDefault().post(NewHousePlusEvent("call"))
        if (label.isNotEmpty() == true) DataPushUtil.click(context, "諮詢案場", label)
        showPhoneDialog(data, house, fromAdvertise)
    }

    fun onBackPressed() {
        // Hangs up only when the dialog's code is 3 or 7; any other code, or no dialog, does
        // nothing.
        if (freePhoneDialog?.code == 3 || freePhoneDialog?.code == 7) freePhoneDialog?.handUp()
    }

    fun onDestroy() {
        freePhoneDialog?.StopPolling()
    }

    fun onResume() {
        startViewFlipping()
        // Polling restarts only while the connect dialog is still on screen; onDestroy stops it.
        if (freePhoneDialog?.mConnectDialog != null && freePhoneDialog?.mConnectDialog?.isShowing == true
        ) {
            freePhoneDialog?.StartPolling()
        }
    }

    fun onStop() {
        stopViewFlipping()
    }

    fun setCallPhoneBtn(
        contacts: NewHouseDetailPlusContacts,
        house: House,
        ga_ad_tel: String
    ) {
        initLabel = label
        callPhoneButton.click {
            label = initLabel
            doPhone(contacts, house, ga_ad_tel)
        }
    }

    fun setViewFlipper(data: NewHouseDetailPlusContacts) {
        // A sell_status of 3 or an empty phone hides the whole root, so neither button nor strip
        // appears.
        if (data.sell_status.sell_status == 3 ||
            data.phone.isNullOrEmpty()
        ) {
            rootView.visibility = View.GONE
        } else {
            // A missing or "0" call_num skips the count view; e.g. "125" renders "累計 125 通來電" with
            // the number in color_126AFF.
            if (data.call_num.isNullOrEmpty().not() && data.call_num != "0")
                verticalView.add(
                    CustomView.getColorStytleView(
                        context, "累計", data.call_num, "通來電",
                        context.resources.getColor(textColor),
                        context.resources.getColor(R.color.color_126AFF),
                        textSize
                    )
                )
            // Both service-time ends are required; e.g. "09:00" and "18:00" render
            // "服務時間：09:00-18:00".
            if (data.service_time?.service_time_start.isNullOrEmpty()
                    .not() && data.service_time?.service_time_end.isNullOrEmpty().not()
            )
                verticalView.add(
                    CustomView.getColorStytleView(
                        context,
                        "服務時間：",
                        "${data.service_time?.service_time_start}-",
                        data.service_time?.service_time_end,
                        context.resources.getColor(textColor),
                        context.resources.getColor(textColor),
                        textSize
                    )
                )
            // With only one view the strip stays static, because startViewFlipping needs more than
            // one.
            verticalViewFlipper.setViews(verticalView)
            verticalViewFlipper.startViewInterval(3000)
            startViewFlipping()
        }
    }

    /**
     * 開始layout切換動畫
     */
    fun startViewFlipping() {
        if (verticalView.size > 1)
            verticalViewFlipper.startViewFlipping()
    }

    /**
     * 停止layout切換動畫
     */
    fun stopViewFlipping() {
        verticalViewFlipper.stopViewFlipping()
    }
}
