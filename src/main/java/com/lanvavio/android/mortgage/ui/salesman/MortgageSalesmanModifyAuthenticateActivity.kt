/*
 * Shows a white-headed page with rows that open mortgage salesman verification activities for
 * editing. onCreate configures the window and status bar first, then initView styles the shared
 * header and attaches click handlers. Each row handler starts another activity with the extra
 * "from" set to "modify" and then sends an analytics event through NewGaUtils.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage

class MortgageSalesmanModifyAuthenticateActivity : BaseActivity() {

    private var headManage: HeadManage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_salesman_modify_authenticate)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check. It
        // draws dark status bar icons over the white header, and LAYOUT_FULLSCREEN lets the layout
        // extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        initView()
    }

    private fun initView() {
        headManage = HeadManage(this)
        // The header gets dark text, a white background and a gray back arrow so it matches the
        // light status bar.
        headManage?.tv_title?.setTextColor(Color.parseColor("#333333"))
        headManage?.rl_head?.setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<View>(R.id.view_gray)?.setBackgroundColor(Color.parseColor("#ffffff"))
        headManage?.ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
        headManage?.ib_back?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)
        // Back only finishes this activity, so no result is returned to the caller.
        headManage?.ib_back?.setOnClickListener {
            finish()
        }
        headManage?.setTitle("\u5be6\u540d\u8a8d\u8b49")
        findViewById<RelativeLayout>(R.id.rl_identity)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_identity)?.setOnClickListener {
            val mIntent = Intent()
            val bundle = Bundle()
            mIntent.setClass(this, MortgageSalesmanIdentityAuthenticateActivity::class.java)
            // This extra tells the target activity which screen opened it.
            bundle.putString("from", "modify")
            mIntent.putExtras(bundle)
            startActivity(mIntent)
            // The analytics event is sent after startActivity, on every tap.
            NewGaUtils.doSendEvent(this, "\u623f\u8cb8", "\u5be6\u540d\u8a8d\u8b49\u9801\u9762", "\u4fee\u6539\u8eab\u5206\u8a8d\u8b49")
        }
        findViewById<RelativeLayout>(R.id.rl_job)?.setOnClickListener {
            val mIntent = Intent()
            val bundle = Bundle()
            // Opens the job verification screen with the same extra and the same event category as
            // the identity row; only the target class and the event label differ.
            mIntent.setClass(this, MortgageSalesmanJobAuthenticateActivity::class.java)
            bundle.putString("from", "modify")
            mIntent.putExtras(bundle)
            startActivity(mIntent)
            NewGaUtils.doSendEvent(this, "\u623f\u8cb8", "\u5be6\u540d\u8a8d\u8b49\u9801\u9762", "\u4fee\u6539\u5f9e\u696d\u8cc7\u6599")
        }
    }
}
