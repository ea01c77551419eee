/*
 * Builds and shows location-related alert dialogs from a singleton manager. Each method creates a
 * new CustomDialog from the same style and layout, shows it, then fills in the title, message and
 * button labels. Two-button dialogs report the tapped button through the callback as LEFT
 * (cancelBtn) or RIGHT (confirmBtn). Single-button dialogs hide cancelBtn and call a no-argument
 * callback. Every dialog closes itself with cancel() before invoking its callback. The back key
 * can dismiss a dialog but an outside touch cannot, and that dismissal calls no callback.
 */
package com.lanvavio.android.house591.widget

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.NewGaUtils
import com.android.dialog.CustomDialog

import kotlin.jvm.JvmStatic

class LocationDialogManager private constructor(){

    companion object {
        /**
         * LEFT and RIGHT identify buttons by position, not by label: LEFT always comes from
         * cancelBtn and RIGHT from confirmBtn, whatever text each button shows.
         */
        const val LEFT = 0
        const val RIGHT = 1

        /**
         * Exposes the lazy singleton to Java as sharedInstance(); the synchronized lazy builds it
         * once, on first access, even when several threads reach it together.
         */
        @get:JvmName("sharedInstance")
        val instance: LocationDialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationDialogManager()
        }

        /**
         * Same object as [instance]; callers use either form.
         */
        @JvmStatic
        fun getInstance(): LocationDialogManager = instance
    }

    /**
     * A.定位Alert:
     * (A1)[已授權＋位於台灣]
     * (A2)[未授權]
     * (A3)[已授權＋定位請求失敗]
     * (A4)[未開啟權限]＋返回列表再次檢測失敗
     * (A5)[已授權＋不位於台灣]
     * @param activity
     */
    fun showDialogA1(activity: Activity, city: String, callback: (Int) -> Unit) {
        // Each call builds a fresh dialog and keeps no reference to it, so calling twice shows two
        // stacked dialogs.
        val dialog = CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.showDialog()
        dialog.titleTv.text = "提示"
        // The same city value fills both the current-location slot and the switch-target slot, so
        // the name appears twice in the message.
        dialog.messageTv.text = "您當前位置在 “${city}”，是否要切換到“${city}”？"
        dialog.cancelBtn.text = "選擇縣市"
        dialog.confirmBtn.text = "切換"
        dialog.cancelBtn.setOnClickListener {
            dialog.cancel()
            callback(LEFT)
        }
        dialog.confirmBtn.setOnClickListener {
            dialog.cancel()
            callback(RIGHT)
        }
    }

    /**
     * A2.
     */
    fun showDialogA2(activity: Activity, choiceText: String = "選擇縣市", callback: (Int) -> Unit) {
        val dialog = CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.showDialog()
        dialog.titleTv.text = "開啟定位服務"
        dialog.messageTv.text = "請允許“591房屋交易”使用定位服務，来為您提供更好的找房體驗"
        // choiceText only relabels the LEFT button; it still reports LEFT whatever text is passed.
        dialog.cancelBtn.text = choiceText
        dialog.confirmBtn.text = "開啟定位"
        dialog.cancelBtn.setOnClickListener {
            dialog.cancel()
            callback(LEFT)
        }
        dialog.confirmBtn.setOnClickListener {
            dialog.cancel()
            callback(RIGHT)
        }
    }

    /**
     * A3.
     */
    fun showDialogA3(activity: Activity, callback: () -> Unit) {
        // The analytics event is sent on every call, before the dialog is built, so it counts each
        // time this failure dialog is shown.
        NewGaUtils.doSendEvent(activity,"定位功能","定位失敗彈窗","定位失敗次數")
        val dialog = CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.showDialog()
        dialog.titleTv.text = "定位失敗"
        dialog.messageTv.text = "為了給您提供更好的找房服務，請您選擇查看的縣市"
        dialog.confirmBtn.text = "選擇縣市"
        // Hiding cancelBtn leaves confirmBtn as the only button, which is why this callback takes
        // no argument.
        dialog.cancelBtn.visibility = View.GONE
        dialog.confirmBtn.setOnClickListener {
            dialog.cancel()
            callback()
        }
    }

    /**
     * A4.
     */
    fun showDialogA4(activity: Activity, callback: (Int) -> Unit) {
        val dialog = CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.showDialog()
        dialog.titleTv.text = "定位失敗"
        dialog.messageTv.text = "定位失敗，可選擇區域篩選查詢"
        dialog.cancelBtn.text = "選擇區域"
        dialog.confirmBtn.text = "取消"
        // In this dialog cancelBtn carries the region-choice label and confirmBtn the dismiss
        // label, so LEFT means choosing a region and RIGHT means closing.
        dialog.cancelBtn.setOnClickListener {
            dialog.cancel()
            callback(LEFT)
        }
        dialog.confirmBtn.setOnClickListener {
            dialog.cancel()
            callback(RIGHT)
        }
    }

    /**
     * A5.
     */
    fun showDialogA5(activity: Activity, callback: () -> Unit) {
        val dialog = CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.showDialog()
        dialog.titleTv.text = "提示"
        dialog.messageTv.text = "檢測到您當前定位不在台灣，請前往選擇需要查看的縣市"
        dialog.confirmBtn.text = "選擇縣市"
        dialog.cancelBtn.visibility = View.GONE
        dialog.confirmBtn.setOnClickListener {
            dialog.cancel()
            callback()
        }
    }

    /**
     * Only informs the user: it takes no callback, and its single button just closes the dialog.
     */
    fun showDialogNetworkError(context: Activity) {
        val dialog = CustomDialog(context, R.style.wyq_dialog_style, R.layout.custom_dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.showDialog()
        dialog.titleTv.text = "網路異常"
        dialog.messageTv.text = "定位失敗，請檢查網路是否可用"
        dialog.confirmBtn.text = "我知道了"
        dialog.cancelBtn.visibility = View.GONE
        dialog.confirmBtn.setOnClickListener {
            dialog.cancel()
        }
    }
}
