/*
 * Shows the ibon payment code and amount passed in by StoreIbonActivity. A long press on the code
 * copies it, the instructions link opens an HtmlActivity page, and every exit path leads to
 * MainActivity. The header back button, the system back key and the on-screen back control all
 * finish this screen and start MainActivity. Because StoreIbonActivity has already finished, the
 * user does not return to the amount form.
 */
package com.lanvavio.android.store.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.ClipboardManager
import android.view.View
import android.view.Window
import android.widget.TextView
import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.ui.HtmlActivity
import com.lanvavio.android.house591.ui.MainActivity
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil

class StoreIbonSuccessActivity : BaseActivity() {
    private var mContext: Context? = null
    private var headManage: HeadManage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_store_ibon_success)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        initView()
        initData()
    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("7-11 ibon儲值")
        headManage?.ib_back?.setOnClickListener { v ->
            finish()
            // Finishing and then starting MainActivity sends the user forward to the main screen
            // rather than back through the task stack.
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * The system back key behaves the same as the header and on-screen back controls.
     */
    override fun onBackPressed() {
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun initData() {
        val intent = intent
        var bundle: Bundle? = null
        if (intent != null) {
            bundle = intent.extras
        }
        // With no extras, the code and amount views keep their layout defaults.
        if (bundle != null) {
            val amount = bundle.getString("amount")
            val paymentNo = bundle.getString("paymentNo")
            // The code view is filled and made copyable only when a non-empty code arrived.
            if (paymentNo != null && paymentNo.isNotEmpty()) {
                val tvNo = findViewById<TextView>(R.id.tv_ibon_num)
                // The code is shown as formatted by StringUtils.addblankinmiddle, but the long
                // press copies the raw paymentNo.
                tvNo?.text = StringUtils.addblankinmiddle(paymentNo).toString()
                val tvNo1 = findViewById<TextView>(R.id.tv_ibon_num)
                tvNo1?.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // Uses the android.text ClipboardManager, whose text setter places plain
                        // text on the clipboard; returning true consumes the long press.
                        val cmb = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.text = paymentNo
                        ToastUtil.showBaseToast(mContext, "已複製到剪切板")
                        return true
                    }
                })
            }

            val tvMoney = findViewById<TextView>(R.id.tv_money)
            // The amount string from the extras is shown with a unit suffix appended.
            tvMoney?.text = amount + "元"
        }

        val instructions = findViewById<TextView>(R.id.tv_instructions)
        instructions?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@StoreIbonSuccessActivity, HtmlActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", "7-11 ibon儲值操作說明")
                // The address goes through DebugUtil.changeDebug first, then reaches HtmlActivity
                // with a title under the "title" and "url" keys.
                val url = DebugUtil.changeDebug(this@StoreIbonSuccessActivity, "https://m.listing.example/v2/userCenter/payment/seven/statement")
                bundle.putString("url", url)

                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        val back = findViewById<TextView>(R.id.tv_back)
        back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                startActivity(Intent(this@StoreIbonSuccessActivity, MainActivity::class.java))
            }
        })
    }
}
