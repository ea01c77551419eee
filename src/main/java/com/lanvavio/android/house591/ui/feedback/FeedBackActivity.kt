/*
 * Collects a contact account and feedback text, then posts them through FeedBackRequest on the
 * shared Api client. onCreate sets up the layout and status bar, then initView wires the back
 * button, the prefill of the contact field, the send button and the two policy links. sendFeedBack
 * checks the network and the input, then shows a cancelable progress dialog. Its observer
 * dismisses the dialog on completion and shows either a confirmation dialog that closes the page
 * or a failure toast. onClick opens the policy pages in HtmlNoCacheActivity.
 */
package com.lanvavio.android.house591.ui.feedback

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity
import com.lanvavio.android.house591.ui.UserLoginActivity
import com.lanvavio.android.house591.util.EncodeUtils
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.log.ALog
import com.android.util.NetWorkType
import com.android.util.SharedPreferencesUtil

/**
 * Describe: 留言反饋頁面，提交聯絡帳號及反饋內容。
 */
class FeedBackActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created anew on each valid submission and dismissed in the observer's onComplete; stays null
     * until the first valid submit.
     */
    private var progressDialog: ProgressDialog? = null
    private var spUtil: SharedPreferencesUtil? = null
    /**
     * Set in onCreate before initView runs; the observer in sendFeedBack dereferences it with !!,
     * so it must be assigned by then.
     */
    private var mContext: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView adds content, so
        // this order cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_feedback)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        initView()
    }

    private fun initView() {
        val headManage = HeadManage(this)
        headManage.setTitle("留言反饋")
        headManage.ib_back?.setOnClickListener(View.OnClickListener { v: View? ->
            NewGaUtils.doSendEvent(v)
            finish()
        })
        // Reads the preference store named after UserLoginActivity's simple class name, so the
        // field is prefilled only if a user_name value exists there.
        spUtil = SharedPreferencesUtil(UserLoginActivity::class.java.simpleName, this)
        spUtil?.getString("user_name")?.let {
            // An empty saved name leaves the field blank; otherwise the cursor moves to the end,
            // e.g. "abc" puts it at index 3.
            if (it.isNotEmpty()) {
                val etContact = findViewById<EditText>(R.id.contact)
                etContact?.setText(it)
                findViewById<EditText>(R.id.contact)?.setSelection(it.length)
            }
        }
        val btnSend = findViewById<Button>(R.id.bt_send)
        btnSend.setOnClickListener({ v: View ->
            NewGaUtils.doSendEvent(v)
            sendFeedBack()
        })
        findViewById<TextView>(R.id.tv_terms_service)?.setOnClickListener(this)
        findViewById<TextView>(R.id.is_agree_tv)?.setOnClickListener(this)
    }

    private fun sendFeedBack() {
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            return
        }
        val userName = findViewById<EditText>(R.id.contact)?.text.toString()
        val content = findViewById<EditText>(R.id.content)?.text.toString()
        val privacyAgreed = findViewById<CheckBox>(R.id.is_agree_cb)!!.isChecked
        val is_agree: String = if (privacyAgreed) "1" else "0"
        val sysInfo = EncodeUtils.base64Encode2String(InfoUtils.getInstance().userAgent.replace("/", "@").toByteArray());
        // Submits only when all three conditions hold. Otherwise the branches below report both
        // fields empty together, then the first empty field. The privacy prompt appears only when
        // both fields are filled, so a filled name, empty content and unchecked box shows the
        // content message.
        if (is_agree == "1" && userName.isNotEmpty() && content.isNotEmpty()) {
            val  request = FeedBackRequest(userName,content,mLiftcycle)
            progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true)
            // The user can back out of the dialog while the request is still running, which is why
            // onComplete checks isShowing.
            progressDialog?.setCancelable(true)
            Api.getInstance().doRequest(request).subscribe(object : DefaultResponseObserver<BaseResponse<String>>(){
                // Shows its own failure toast for API error codes and returns false to
                // DefaultResponseObserver.
                override fun shouldShowApiError(code: String?, message: String?): Boolean {
                    ToastUtil.showBaseToast(mContext, "提交反饋失敗！")
                    return false
                }

                override fun onComplete() {
                    ALog.v("feedback", "调用 onComplete.");
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }

                override fun onNext(t: BaseResponse<String>) {
                    if (t.success()) {
                        // The dialog cannot be dismissed by tapping outside it, so the only way
                        // out is the button that finishes the activity.
                        AlertDialog.Builder(mContext!!)
                            .setMessage("訊息提交成功，非常感謝您的反饋！")
                            .setTitle("提示信息")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setCancelable(false)
                            .setPositiveButton("確定") { di: DialogInterface?, i: Int ->
                                try {
                                    finish()
                                } catch (e: Exception) {
                                }
                            }
                            .show()
                    } else {
                        ToastUtil.showBaseToast(mContext, "提交反饋失敗！")
                    }
                }
            })
        } else if (userName.isEmpty() && content.isEmpty()) {
            ToastUtil.showBaseToast(mContext, "請填寫帳號和反饋內容！")
        } else if (userName.isEmpty()) {
            ToastUtil.showBaseToast(mContext, "請填寫Homes帳號/email！")
        } else if (content.isEmpty()) {
            ToastUtil.showBaseToast(mContext, "請填寫意見或建議內容！")
        } else if (is_agree != "1") {
            ToastUtil.showBaseToast(mContext, "請勾選隱私權聲明！")
        }
    }

    override fun onClick(v: View?) {
        var intent: Intent? = null
        var bundle: Bundle? = null
        // A null view matches no id and falls through to the empty branch.
        when (v?.id) {
            R.id.is_agree_tv -> {
                // Both links build the same intent with jump_url and title extras; only the page
                // address and title differ.
                intent = Intent(this, HtmlNoCacheActivity::class.java)
                bundle = Bundle()
                bundle.putString("jump_url", "https://m.homes.example/v2/terms/privacy")
                bundle.putString("title", "隱私權聲明")
                intent.putExtras(bundle)
                startActivity(intent)
            }

            R.id.tv_terms_service -> {
                intent = Intent(this, HtmlNoCacheActivity::class.java)
                bundle = Bundle()
                bundle.putString("jump_url", "https://m.homes.example/v2/terms/service")
                bundle.putString("title", "服務條款")
                intent.putExtras(bundle)
                startActivity(intent)
            }

            else -> {}
        }
    }
}
