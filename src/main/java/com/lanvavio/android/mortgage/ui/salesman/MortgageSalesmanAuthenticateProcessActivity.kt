/*
 * Shows the salesman real-name authentication process screen. onCreate sets up a title-less window
 * with a light status bar, then initView styles the shared header white with dark title text and a
 * gray back arrow. It wires the back button to finish and makes the call text start a phone dial
 * to a fixed support number through DialTelephone.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.newhouse.util.DialTelephone

class MortgageSalesmanAuthenticateProcessActivity : BaseActivity() {
    private var headManage: HeadManage? = null
    private var mContext: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_authenticate_process)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light status bar flag only exists from API 23, so older devices skip this block.
        // LAYOUT_FULLSCREEN lets the content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        mContext = this
        initView()
    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("實名認證流程")
        headManage?.tv_title?.setTextColor(Color.parseColor("#333333"))
        headManage?.rl_head?.setBackgroundColor(Color.parseColor("#ffffff"))
        // vHeaderEffect gets the same white as the header bar. The safe call skips it when the
        // layout has no such view.
        findViewById<View>(R.id.vHeaderEffect)?.setBackgroundColor(Color.parseColor("#ffffff"))
        headManage?.ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
        headManage?.ib_back?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)
        headManage?.ib_back?.setOnClickListener { finish() }
        // The lambda ignores its view argument. Each tap asks DialTelephone to dial the fixed
        // number under its label.
        findViewById<TextView>(R.id.tv_call)?.setOnClickListener { view ->
            DialTelephone.doDialTelephone(
                this,
                "0200000000",
                "客服電話"
            )
        }
    }
}
