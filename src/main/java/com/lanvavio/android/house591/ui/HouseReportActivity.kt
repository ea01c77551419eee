/*
 * Offers three report reasons for one listing and opens HouseReportMsgActivity with the listing's
 * "houseId" and a type string for the chosen reason. onCreate builds the layout and wires the
 * header back button and the three buttons to the shared onClick, then reads houseId from the
 * intent.
 */
package com.lanvavio.android.house591.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage

/**
 * @Description: 檢舉
 */
class HouseReportActivity : BaseActivity() , View.OnClickListener {
    private var houseId = ""

    private fun initView() {
        HeadManage(this).apply {
            setTitle("舉報")
            ib_back?.setOnClickListener(this@HouseReportActivity)
        }
        findViewById<Button>(R.id.btn_report_dealt)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_report_agent)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_report_other)?.setOnClickListener(this)
    }

    /**
     * Dispatches by view id; the header back button and all three report buttons share this
     * listener, and any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> finish()
            R.id.btn_report_dealt -> navigateToReportMsgPage("house_dealt")
            R.id.btn_report_agent -> navigateToReportMsgPage("house_agent")
            R.id.btn_report_other -> navigateToReportMsgPage("house_other")
        }
    }

    private fun navigateToReportMsgPage(type: String) {
        val intent = Intent(this, HouseReportMsgActivity::class.java)
        intent.putExtra("houseId", houseId)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_house_report)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        initView()
        // Reading houseId after initView still works because navigateToReportMsgPage reads it only
        // when a button is tapped; a missing extra becomes the text "null".
        houseId = intent?.getStringExtra("houseId").toString()
    }
}
