/*
 * Shows an action sheet pinned to the bottom of the screen that lists a contact's mobile and
 * landline numbers, and tapping either number opens the dialer. The constructor stores the name
 * and numbers, then logs a dial event to HighScoreProvider and Firebase Analytics, so the event is
 * recorded even if showDialog is never called. showDialog builds the sheet from a layout and shows
 * commas in the numbers as 轉. Each row's click handler turns 轉 back into a comma before it builds
 * the tel: URI.
 */
package com.lanvavio.android.house591.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.HighScoreProvider
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.HashMap

class PhoneDialog(activity: Activity, linkman: String?, mobile: String?, telephone: String?) {
    private var context: Activity
    private var linkman: String? = null
    private var mobile: String? = null
    private var telephone: String? = null

    fun showDialog() {
        val dialog = Dialog(context, R.style.ActionSheet)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //得到自定义对话框
        val lay = inflater.inflate(R.layout.layout_dialog_note_action, null) as LinearLayout

        //设置对话框大小
        lay.minimumWidth = 10000
        val title = lay.findViewById<TextView>(com.lihang.R.id.title)
        val add = lay.findViewById<TextView>(R.id.add)
        val importt = lay.findViewById<TextView>(R.id.importt)
        val cancel = lay.findViewById<TextView>(R.id.cancel)
        // The contact name is added to the title only when it is non-null and non-empty.
        if (linkman != null && linkman!!.length > 0) {
            title.text = "撥打以下電話聯絡($linkman)"
        } else {
            title.text = "撥打以下電話聯絡"
        }
        // A row is hidden only when its number is exactly an empty string. If either number is
        // null, no branch matches and both rows keep the text the layout defines.
        if (mobile != null && mobile!!.length > 0 && telephone != null && telephone!!.length > 0) {
            if (mobile!!.contains(",")) {
                // This overwrites the field, not just the label. For example, "02-1234,56" becomes
                // "02-1234轉56", so a second showDialog call finds no comma.
                mobile = mobile!!.replace(",", "轉")
                add.text = mobile
            } else {
                add.text = mobile
            }

            if (telephone!!.contains(",")) {
                telephone = telephone!!.replace(",", "轉")
                importt.text = telephone
            } else {
                importt.text = telephone
            }
        } else if (mobile != null && mobile!!.length == 0 && telephone != null && telephone!!.length > 0) {
            add.visibility = View.GONE
            if (telephone!!.contains(",")) {
                telephone = telephone!!.replace(",", "轉")
                importt.text = telephone
            } else {
                importt.text = telephone
            }
        } else if (mobile != null && mobile!!.length > 0 && telephone != null && telephone!!.length == 0) {
            importt.visibility = View.GONE
            if (mobile!!.contains(",")) {
                mobile = mobile!!.replace(",", "轉")
                add.text = mobile
            } else {
                add.text = mobile
            }
        }
        add.setOnClickListener {
            // This reverses the display substitution, so a label of "02-1234轉56" opens the dialer
            // with tel:02-1234,56. ACTION_DIAL only fills in the dialer and does not place the
            // call.
            if (add.text.toString().contains("轉")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + add.text.toString().replace("轉", ",")))
                context.startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + add.text.toString()))
                context.startActivity(intent)
            }

            // Dismissal is skipped once the host activity is finishing or destroyed, because its
            // window may already be gone by then.
            if (!context.isFinishing && !context.isDestroyed) {
                dialog.dismiss()
            }
        }
        importt.setOnClickListener {
            if (importt.text.toString().contains("轉")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + importt.text.toString().replace("轉", ",")))
                context.startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + importt.text.toString()))
                context.startActivity(intent)
            }

            if (!context.isFinishing && !context.isDestroyed) {
                dialog.dismiss()
            }
        }
        cancel.setOnClickListener { if (!context.isFinishing && !context.isDestroyed) dialog.dismiss() }

        // The Dialog constructor has already created the window, so the !! holds. The attributes
        // are applied before show so the sheet first appears anchored at the bottom.
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.x = 0 //新位置X坐标
        lp.y = -1000 //新位置Y坐标
        lp.gravity = Gravity.BOTTOM

        dialog.onWindowAttributesChanged(lp)

        // A tap outside the sheet dismisses it, in addition to the cancel row.
        dialog.setCanceledOnTouchOutside(true) //设置点击外围解散
        dialog.setContentView(lay)
        dialog.show()
    }

    /**
     * This runs every time a PhoneDialog is constructed. It logs the same fixed "rent" and
     * "android" values whatever numbers were passed in.
     */
    init {
        context = activity
        this.linkman = linkman
        this.mobile = mobile
        this.telephone = telephone
        val dataMap = HashMap<String, String>()
        dataMap["dial_number"] = "rent"
        dataMap["device"] = "android"
        HighScoreProvider.setDataList(dataMap)

        val bundle = Bundle()
        bundle.putString("dial_number", "rent")
        bundle.putString("device", "android")
        FirebaseAnalytics.getInstance(context).logEvent("gtm_event_onclick", bundle)
    }
}
