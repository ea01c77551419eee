/*
 * Lets the user choose a top-up method: the card row opens StoreVisaActivity and the ibon row
 * opens StoreIbonActivity. Click listeners are attached in initView, and initData then shows a
 * loading state and fetches a switch configuration. When the response has status "1" and a data
 * object, each row is shown only if its flag is "1": cathayCard for the card row and shopPay for
 * the ibon row. Otherwise both rows keep the visibility set in the layout.
 */
package com.lanvavio.android.store.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.newhouse.model.JSONAnalyze

class StoreWayActivity : BaseActivity() {
    private var headManage: HeadManage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_store_way)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        initView()
        initData()
    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("請選擇儲值方式")
        headManage?.ib_back?.setOnClickListener { v -> finish() }

        // Listeners are attached before visibility is known; a row hidden later simply cannot be
        // tapped.
        val visa = findViewById<RelativeLayout>(R.id.rl_visa)
        visa?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@StoreWayActivity, StoreVisaActivity::class.java))
            }
        })

        val ibon = findViewById<RelativeLayout>(R.id.rl_711ibon)
        ibon?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@StoreWayActivity, StoreIbonActivity::class.java))
            }
        })
    }

    private fun initData() {
        val loadingView = findViewById<LinearLayout>(R.id.ll_store_way)
        // showLoading covers the option list until dismissLoading is called at the start of
        // onSuccess, which clears it before any parsing.
        showLoading(loadingView)
        HttpHelper.getUrlCommon(
            this,
            Urls.URL_GET_STORE_SWITCH,
            null,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    try {
                        dismissLoading()
                        val jData = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jData, "status")
                        if (status == "1") {
                            val data = JSONAnalyze.getJSONObject(jData, "data")
                            // A success status without a data object changes nothing.
                            if (data != null) {
                                val visa = JSONAnalyze.getJSONValue(data, "cathayCard")
                                val ibon = JSONAnalyze.getJSONValue(data, "shopPay")
                                val rlVisa = findViewById<RelativeLayout>(R.id.rl_visa)
                                // For example, cathayCard "1" with shopPay "0" shows only the card
                                // row; a missing flag does not equal "1", so its row is hidden.
                                rlVisa?.visibility = if (visa =="1") View.VISIBLE else View.GONE
                                val rl711ibon = findViewById<RelativeLayout>(R.id.rl_711ibon)
                                rl711ibon?.visibility = if(ibon=="1") View.VISIBLE else View.GONE
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }
}
