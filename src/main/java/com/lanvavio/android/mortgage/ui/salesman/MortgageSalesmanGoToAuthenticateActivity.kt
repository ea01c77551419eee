/*
 * Shows the screen that invites a salesman to start real-name authentication. onCreate prepares a
 * title-less window with a light status bar, and initView then makes this activity the click
 * listener for the back button and the authenticate button. In onClick, back simply finishes.
 * Authenticate opens MortgageSalesmanJobAuthenticateActivity with empty card fields, logs an
 * analytics event and closes this screen.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial

class MortgageSalesmanGoToAuthenticateActivity : BaseActivity(), View.OnClickListener {
    private var mContext: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_salesman_goto_authenticate)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The light status bar flag needs API 23 or later. Older devices keep the default status
        // bar style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        mContext = this
        initView()
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ib_detail_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.bt_authentication)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v may be null, in which case id is null and neither branch runs.
        val id = v?.id
        if (id == R.id.ib_detail_back) {
            finish()
        } else if (id == R.id.bt_authentication) {
            val intent = Intent()
            val bundle = Bundle()
            intent.setClass(this, MortgageSalesmanJobAuthenticateActivity::class.java)
            // All five card_* extras are sent as empty strings rather than left out of the bundle.
            bundle.putString("card_name", "")
            bundle.putString("card_num", "")
            bundle.putString("card_date", "")
            bundle.putString("card_address", "")
            bundle.putString("card_type", "")
            intent.putExtras(bundle)
            startActivity(intent)

            // ga click tag
            NewGaUtils.doSendEvent(this, "房貸","實名認證頁面","立即認證")
            // finish runs after startActivity, so once the next screen opens this one is gone and
            // back will not return to it.
            finish()
        }
    }
}
