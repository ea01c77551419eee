/*
 * Collects a top-up amount for a 7-11 ibon payment and asks the server for a payment code.
 * onCreate sets the layout and status bar, then initView focuses the amount field and shows the
 * keyboard, and initData fills in the user's real name and wires the request button. The button
 * checks that the amount is an integer from 100 to 10000 and calls getIbonCode. getIbonCode hides
 * the keyboard, shows a loading dialog and posts the request. Status "1" opens
 * StoreIbonSuccessActivity with the returned amount and code, then closes this screen; any other
 * status or a failed request shows showStoreFailDialog instead.
 */
package com.lanvavio.android.store.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.LoadingDialog
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.dialog.CustomDialog
import java.util.HashMap

class StoreIbonActivity : BaseActivity() {
    /**
     * Set to this in onCreate before initView and initData, which read it for the input service
     * and toasts.
     */
    private var mContext: Context? = null
    private var headManage: HeadManage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_store_ibon)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        initView()
        initData()
    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("7-11 ibon儲值")
        headManage?.ib_back?.setOnClickListener { v -> finish() }

        // The field is made focusable in touch mode and given focus so showSoftInput below has a
        // focused target; SHOW_IMPLICIT only asks for the keyboard, and the system may not show
        // it.
        findViewById<View>(R.id.et_money)?.isFocusable = true
        findViewById<View>(R.id.et_money)?.isFocusableInTouchMode = true
        findViewById<View>(R.id.et_money)?.requestFocus()
        // Any exception while getting the service or showing the keyboard is caught, so the screen
        // still opens without the keyboard.
        try {
            val imm = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById(R.id.et_money), InputMethodManager.SHOW_IMPLICIT)
        } catch (e: Exception) {

        }
    }

    private fun initData() {
        // Runs only if the layout has this view; the name comes from the app-wide user info.
        findViewById<View>(R.id.tv_name)?.let {
            val tvName = findViewById<TextView>(R.id.tv_name)
            val houseUserInfo = BaseApplication.getInstance().houseUserInfo
            tvName.text = houseUserInfo.realName
        }
        findViewById<View>(R.id.bt_getcode)?.let {
            val button = findViewById<Button>(R.id.bt_getcode)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val editText = findViewById<EditText>(R.id.et_money)
                    val money = editText?.text?.toString()
                    // A missing field gives a null money, which isEmpty also treats as empty, so
                    // both cases show the enter-an-amount toast.
                    if(TextUtils.isEmpty(money)){
                        ToastUtil.showBaseToast(mContext, "請輸入繳費金額")
                    } else {
                        try {
                            // Non-numeric or out-of-Int input throws here and is caught below as
                            // an invalid-amount toast. Bounds are inclusive: "99" is rejected as
                            // too low, "100" and "10000" pass, and "10001" is rejected as too
                            // high.
                            val i = money.toString().toInt()
                            if (i < 100) {
                                ToastUtil.showBaseToast(mContext, "每次繳款金額不能少於100元")
                            } else if (i > 10000) {
                                ToastUtil.showBaseToast(mContext, "每次繳款金額不能大於10000元")
                            } else {
                                getIbonCode(i)
                            }
                        } catch (e: Exception) {
                            ToastUtil.showBaseToast(mContext, "請輸入正確的繳款金額")
                        }
                    }
                }
            })
        }
    }

    /**
     * 获取ibon缴费代码
     */
    private fun getIbonCode(money: Int) {
        hideSoftInput()
        val dialog = LoadingDialog(this, "請稍後，繳費代碼獲取中")
        // Not cancelable, so the user cannot dismiss it while the request runs; both callbacks
        // close it.
        dialog.setCancelable(false)
        dialog.showDialog()

        // The request body holds the amount as a decimal string, a fixed device tag and the
        // logged-in user's access token.
        val params: MutableMap<String, String> = HashMap()
        params["money"] = money.toString()
        params["device"] = "android"
        val houseUserInfo = BaseApplication.getInstance().houseUserInfo
        val accessToken = houseUserInfo.accessToken
        params["access_token"] = accessToken
        HttpHelper.postUrlCommon(this@StoreIbonActivity, Urls.URL_GET_STORE_711_CODE, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                try {
                    // The dialog is closed before parsing, so it goes away even if the parsing
                    // below throws.
                    dialog.cancel()
                    val jRoot = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jRoot, "status")
                    // Only the exact string "1" counts as success; any other value, including a
                    // missing status, leads to the failure dialog.
                    if(status == "1"){
                        val paymentNo = JSONAnalyze.getJSONValue(jRoot, "paymentNo")
                        val amount = JSONAnalyze.getJSONValue(jRoot, "amount")
                        // The server's amount and paymentNo, not the entered value, are passed
                        // under the keys StoreIbonSuccessActivity reads. finish removes this
                        // screen, so pressing back from the next screen does not return here.
                        val intent = Intent(this@StoreIbonActivity, StoreIbonSuccessActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("amount",amount)
                        bundle.putString("paymentNo",paymentNo)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        finish()
                    } else {
                        showStoreFailDialog()
                    }
                } catch (e: Exception) {
                }
            }

            // A failed request gets the same dialog as a non-success status.
            override fun onFailed() {
                dialog.cancel()
                showStoreFailDialog()
            }
        })
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput() {
        try {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus, currentFocus!! throws and the catch turns the whole call
            // into a no-op.
            manager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * Builds a single-button notice: the cancel button is hidden, confirm only closes the dialog,
     * and back or an outside tap can also close it.
     */
    private fun showStoreFailDialog() {
        val cancelDialog = CustomDialog(this, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog)
        cancelDialog.setCancelable(true)
        cancelDialog.showDialog()

        cancelDialog.titleTv.text = "繳費代碼獲取失敗！"
        cancelDialog.messageTv.text = "原因可能是：\n1. 網絡不穩定，嘗試重新再獲取；\n2. 其他原因造成請聯絡客服中心"
        cancelDialog.cancelBtn.visibility = View.GONE
        cancelDialog.confirmBtn.text = resources.getString(com.lanvavio.lib_widget.R.string.confirm)
        cancelDialog.confirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelDialog.cancel()
            }
        })
    }
}
