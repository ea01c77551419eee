/*
 * Shows a one-time notice in a plain Dialog. show opens it only while the cache key
 * "market_sales_control_online" holds no string. Closing through dismiss, from the close icon or
 * the cancel button, stores that key, so later show calls do nothing.
 */
package com.lanvavio.android.community.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.lib_base.click

class MarketSalesControlOnlineDialog(val context: Context) {

    private var rootView: View? = null
    /**
     * Assigned in createDialog, which runs from init, so it is set before show or dismiss can be
     * called.
     */
    private lateinit var mDialog: Dialog

    init {
        createDialog()
    }

    private fun createDialog() {
        mDialog = Dialog(context)
        rootView = View.inflate(context, R.layout.dialog_marketsalescontrol_online, null)
        rootView!!.findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }
        rootView!!.findViewById<Button>(R.id.mTvCancel).click {
            dismiss()
        }

        mDialog.setContentView(rootView!!)
        mDialog.setCanceledOnTouchOutside(false)
        val window = mDialog.window
        // A transparent window background lets the layout's own background show, and WRAP_CONTENT
        // sizes the window to the layout.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    fun dismiss() {

        // The key is written only while the dialog is showing, so calling dismiss on a hidden
        // dialog does not mark the notice as seen.
        if (mDialog.isShowing) {
            ACache.get(context).put("market_sales_control_online", "market_sales_control_online")
            mDialog.dismiss()
        }
    }

    fun show() {
        if (!mDialog.isShowing) {

            // Any non-empty stored value keeps the dialog from opening.
            val tips = ACache.get(context).getAsString("market_sales_control_online")
            if (tips.isNullOrEmpty()) {
                mDialog.show()
            }
        }
    }
}
