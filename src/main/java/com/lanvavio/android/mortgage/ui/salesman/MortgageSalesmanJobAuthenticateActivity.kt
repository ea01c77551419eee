/*
 * Collects a loan salesman's job details and sends them, with identity-card fields passed in from
 * the previous screen, for real-name verification. The details are bank, service cities, business
 * range, mobile number, a work-ID photo and a portrait photo. onCreate reads the "from" extra and
 * builds the views and the three selection dialogs. It then either restores this user's draft from
 * ACache or, in "modify" mode, fills the form from the server through getData. Every edit ends in
 * checkButtonStatus, which sets commitTag; bt_commit submits through authenticateJob only when
 * commitTag is 1 and checkAll passes. Photos go from camera or picker to onActivityResult, then
 * handleUploadImage (the portrait through a square UCrop step), then UploadPhotoTask on a
 * background thread, with photoTag recording which slot the image is for.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.baselib.util.FileUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.dialog.LoadingDialog
import com.lanvavio.android.house591.dialog.PhotoDialog
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.CityXmlPraser
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.KeyboardStateObserver
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.mortgage.entity.MortgageWheelBean
import com.lanvavio.android.mortgage.util.MortgageUtil
import com.lanvavio.android.mortgage.view.MortgageSalesmanMultiSelectDialog
import com.lanvavio.android.mortgage.view.MortgageSalesmanSelectDialog
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.dialog.CustomDialog
import com.android.util.NetWorkType
import com.android.util.ScreenSize
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import com.zhihu.matisse.internal.utils.SingleMediaScanner
import java.io.File
import kotlinx.android.synthetic.main.activity_mortgage_salesman_job_authenticate.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own click and focus listener, so every view registered in initView is
 * dispatched by view id in onClick.
 */
class MortgageSalesmanJobAuthenticateActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {
    private var bankSelectDialog:MortgageSalesmanSelectDialog?=null
    private var citySelectDialog:MortgageSalesmanMultiSelectDialog?=null
    private var rangeSelectDialog:MortgageSalesmanMultiSelectDialog?=null
    /**
     * Set to 1 when the phone, bank, city and range fields are all non-empty, and 0 otherwise.
     * Only checkButtonStatus writes it, and both onClick and authenticateJob refuse to submit
     * unless it is 1.
     */
    private var commitTag = 0 //提交按钮
    /**
     * Mirrors cb_agree. It does not affect commitTag; only checkAll reads it, blocking submission
     * with a toast while it is false.
     */
    private var isChecked = false
    /**
     * bankId, cityId and rangeId hold the selected values, filled by the dialog listeners, the
     * cached draft or getData. An empty string means nothing is chosen.
     */
    private var bankId = ""
    private var cityId = ""
    private var rangeId = ""
    /**
     * Photo ids sent as worderImgId and headImgId. The close buttons reset them to empty and
     * getData fills them in modify mode.
     */
    var jobPhotoId = ""
    var portraitPhotoId = ""
    /**
     * The identity-card fields come in as intent extras in initData and are overwritten by getData
     * in modify mode. This screen never edits them; it only forwards them in the submit request.
     */
    private var idcardName = ""
    private var idcardNum = ""
    private var idcardDate = ""
    private var idcardAddress = ""
    private var idcardType = ""
    /**
     * Assigned at the start of onCreate, before initView runs, because addselectView creates its
     * TextViews with this context.
     */
    var mContext: Context? = null
    /**
     * The value "modify" switches to editing an existing record. Data comes from getData instead
     * of the draft cache, the commit button text changes, and back exits without the save prompt.
     */
    private var from = ""
    private var mShowJobExampledialog: Dialog?=null
    private var mShowPortraitExampledialog: Dialog?=null
    private var headManage: HeadManage?=null
    /**
     * Display names of the selected business ranges. addselectView draws them as chips, and
     * finishBySave saves them into the draft only when the list is non-empty.
     */
    private var rangeNameList: ArrayList<String>? = null

    private var photoDialog:PhotoDialog?=null
    /**
     * Marks which slot (TAG_JOBPHOTO or TAG_AVATAR) the next camera or gallery result belongs to.
     * It is set when a slot's PhotoDialog opens and read later in handleUploadImage and in the
     * crop result, so it must not change in between.
     */
    private var photoTag=  1
    /**
     * Rebuilds ll_content as rows of chip TextViews and starts a new horizontal row when the
     * estimated chip widths would exceed the container. Widths are not measured: each chip counts
     * as 13sp per character plus 6dp plus 2×12dp. At 3px per dp/sp, a 4-character name costs
     * 156+18+72 = 246px. Against the 230dp (690px) limit, two chips fit (492px) but a third
     * reaches 738px and wraps. A null or empty list shows defaultText in grey instead.
     */
    private fun addselectView(
        ll_content: LinearLayout?,
        list: ArrayList<String>?,
        defaultText: String?
    ) {
        if (ll_content == null || resources == null) {
            return
        }
        ll_content.removeAllViews()
        // When the method is called before layout, as from initView, the width is 0, so 230dp is
        // used as the row limit.
        var width = ll_content.width
        if (width == 0) {
            width = ScreenSize.dipToPx(this@MortgageSalesmanJobAuthenticateActivity, 230f)
        }
        if (list != null && list.size > 0) {
            var lineWidth = 0
            var lineLayout: LinearLayout? = null
            // Starts true so the first non-empty chip opens a row, since lineLayout begins as
            // null.
            var isNewLine = true

            // 列表循环添加
            val size = list.size
            for (i in 0 until size) {
                val string = list[i]
                // Empty names are skipped and add neither a chip nor any width.
                if (string.isNotEmpty()) {
                    val tag_width = ScreenSize.spToPx(
                        mContext,
                        13f
                    ) * string.length + ScreenSize.dipToPx(
                        this@MortgageSalesmanJobAuthenticateActivity,
                        6f
                    ) + ScreenSize.dipToPx(
                        this@MortgageSalesmanJobAuthenticateActivity,
                        12f
                    ) * 2

                    //当前长度
                    lineWidth += tag_width
                    // On overflow the running width restarts at this chip's width, so the chip
                    // opens the next row. A single chip wider than the limit still gets a row of
                    // its own rather than being split.
                    if (lineWidth > width) {
                        lineWidth = tag_width
                        isNewLine = true
                    }
                    if (isNewLine) {
                        lineLayout = LinearLayout(mContext)
                        lineLayout.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        lineLayout.orientation = LinearLayout.HORIZONTAL
                        lineLayout.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ScreenSize.dipToPx(this@MortgageSalesmanJobAuthenticateActivity, 33f)
                        )
                        ll_content.addView(lineLayout)
                        isNewLine = false
                    }
                    val textView = TextView(mContext)
                    val layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    textView.layoutParams = layoutParams
                    textView.isSingleLine = true
                    textView.text = string
                    textView.textSize = 13f
                    // -0x1 is the ARGB int with every bit set, which is opaque white text on the
                    // tag background.
                    textView.setTextColor(-0x1)
                    textView.setBackgroundResource(R.drawable.shape_post_tag_select_bg)
                    lineLayout?.addView(textView)
                    val textView2 = TextView(mContext)
                    textView2.setBackgroundColor(Color.TRANSPARENT)
                    // Transparent 6dp spacer after each chip. Its width is already included in
                    // tag_width, so the line estimate stays consistent.
                    textView2.layoutParams =
                        ViewGroup.LayoutParams(
                            ScreenSize.dipToPx(
                                this@MortgageSalesmanJobAuthenticateActivity,
                                6f
                            ), 10
                        )
                    lineLayout?.addView(textView2)
                }
            }
        } else {
            // Placeholder row shown when there are no names, in grey to read as a hint rather than
            // a value.
            val textView = TextView(mContext)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenSize.dipToPx(this@MortgageSalesmanJobAuthenticateActivity, 30f)
            )
            textView.layoutParams = layoutParams
            textView.isSingleLine = true
            textView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            textView.text = defaultText
            textView.textSize = 16f
            textView.setTextColor(Color.parseColor("#cccccc"))
            ll_content.addView(textView)
        }
    }

    /**
     * 提交认证信息
     */
    private fun authenticateJob() {
        // Does nothing unless commitTag is 1. It then checks connectivity and runs checkAll again
        // with toasts before posting.
        if (commitTag == 1) {
            if (!NetWorkType.isNetworkConnected(mContext)) {
                ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
                return
            }
            if (!checkAll(true)) {
                return
            }
            // The loading dialog cannot be cancelled, which keeps the user from submitting again
            // while the request is in flight; both callbacks cancel it.
            val dialog = LoadingDialog(this@MortgageSalesmanJobAuthenticateActivity, "正在提交")
            dialog.setCancelable(false)
            dialog.showDialog()
            // The request keys, including "moblie" and "worderImgId", are used as written.
            // "company" carries the bank name shown on screen, while "bank_id" carries the id.
            val params: MutableMap<String, String> = HashMap()
            params["bank_id"] = bankId
            params["company"] = tv_job_bank?.text.toString()
            params["headImgId"] = portraitPhotoId
            params["worderImgId"] = jobPhotoId
            params["moblie"] = et_phone_num?.text.toString()
            params["myBusiness"] = rangeId
            params["myRegionIds"] = cityId
            params["idCardDate"] = idcardDate
            params["idCardNum"] = idcardNum
            params["idCardRegionId"] = idcardAddress
            params["idCardType"] = idcardType
            params["realname"] = idcardName
            val user = BaseApplication.getInstance()
            val access_token = user?.houseUserInfo?.accessToken
            // access_token is nullable here. In Kotlin, toString() on null gives the text "null"
            // rather than throwing.
            params["access_token"] = access_token.toString()
            HttpHelper.postUrlCommon(
                mContext,
                Urls.URL_GET_MORTGAGE_REALNAME_CHECK,
                params,
                object : CommonResultCallBack() {
                    override fun onFailed() {
                        dialog.cancel()
                        ToastUtil.showBaseToast(
                            mContext,
                            "認證失敗，請稍後重試"
                        )
                    }

                    // Only a status string equal to "1" counts as success. Any other status leaves
                    // the form open, and parse exceptions are swallowed.
                    override fun onSuccess(result: String) {
                        try {
                            dialog.cancel()
                            val jsonObject = JSONObject(result)
                            val status = jsonObject.getString("status")
                            val msg = jsonObject.getString("msg")
                            if (!TextUtils.isEmpty(status) && status == "1") {
                                val user = BaseApplication.getInstance()
                                        .houseUserInfo
                                val u_id = user.userId
                                // On success, every draft key for this user is blanked, including
                                // the _card_* keys and the date parts stored as 0, so the next
                                // visit starts empty. Each key is the user id followed by a
                                // suffix.
                                val aCache = ACache.get(
                                    this@MortgageSalesmanJobAuthenticateActivity
                                )
                                aCache.put(u_id + "_job_bank", "")
                                aCache.put(u_id + "_job_bank_name", "")
                                aCache.put(u_id + "_job_city", "")
                                aCache.put(u_id + "_job_city_name", "")
                                aCache.put(u_id + "_job_range", "")
                                aCache.put(u_id + "_job_range_name", "")
                                aCache.put(u_id + "_job_phone", "")
                                aCache.put(u_id + "_card_city", "")
                                aCache.put(u_id + "_card_city_name", "")
                                aCache.put(u_id + "_card_type", "")
                                aCache.put(u_id + "_card_type_name", "")
                                aCache.put(u_id + "_card_year", 0)
                                aCache.put(u_id + "_card_month", 0)
                                aCache.put(u_id + "_card_day", 0)
                                aCache.put(u_id + "_card_date_name", "")
                                aCache.put(u_id + "_card_name", "")
                                aCache.put(u_id + "_card_num", "")
                                // Opens the result screen with type "authenticate_success" and
                                // finishes, so back does not return to the form that was just
                                // submitted.
                                val intent = Intent(
                                    mContext,
                                    MortgageSalesmanResultActivity::class.java
                                )
                                val bundle = Bundle()
                                bundle.putString("type", "authenticate_success")
                                intent.putExtras(bundle)
                                startActivity(intent)
                                finish()
                            } else {
                                ToastUtil.showBaseToast(
                                    mContext,
                                    if (msg.isNotEmpty()) msg else "認證失敗，請稍後重試"
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
        }
    }

    /**
     * Passes only when the phone number is valid and the bank, city and range ids are set, and
     * then only if the agreement box is checked. isShowToast is passed only to the phone check;
     * the agreement toast appears whenever the box is unchecked.
     */
    private fun checkAll(isShowToast: Boolean): Boolean {
        return if (checkPhoneNumber(isShowToast) && !TextUtils.isEmpty(bankId) && !TextUtils.isEmpty(
                cityId
            ) && !TextUtils.isEmpty(rangeId)
        ) {
            if (isChecked) {
                true
            } else {
                ToastUtil.showBaseToast(
                    mContext,
                    "請勾選同意服務條款後再提交"
                )
                false
            }
        } else {
            false
        }
    }

    /**
     * 改变按钮状态
     */
    fun checkButtonStatus() {
        // Gives the button its active background and sets commitTag to 1 only when the trimmed
        // phone and all three ids are non-empty. Phone format, photos and the agreement box are
        // left to checkAll at submit time. It is called after every field change.
        val phoneNum = et_phone_num?.text.toString().trim()
        if (phoneNum.isNotEmpty() && bankId.isNotEmpty() && cityId.isNotEmpty() && rangeId.isNotEmpty()
        ) {
            bt_commit?.setBackgroundResource(R.drawable.ripple_bg_base)
            commitTag = 1
        } else {
            bt_commit?.setBackgroundResource(R.drawable.bg_conner_ffbc75)
            commitTag = 0
        }
    }

    /**
     * 検查手機号
     */
    private fun checkPhoneNumber(isShowToast: Boolean): Boolean {
        // Accepts only a trimmed 10-character string that starts with "0" and does not start with
        // "0940". For example, "0912345678" passes, while "0940123456" and "912345678" fail. Only
        // the prefix and the length are checked.
        var phoneNumber = et_phone_num?.text.toString()
        phoneNumber = phoneNumber.trim()
        if (phoneNumber.isEmpty()) {
            if (isShowToast) ToastUtil.showBaseToast(
                mContext,
                "請輸入行動電話"
            )
            return false
        } else if (phoneNumber.startsWith("0") && phoneNumber.length == 10 && !phoneNumber.startsWith("0940")) {
            return true
        } else {
            if (isShowToast) ToastUtil.showBaseToast(
                mContext,
                "該行動電話不存在"
            )
            return false
        }
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden on every click before dispatching, so a pending phone edit loses
        // its window focus first.
        hideSoftInput()
        when(v?.id){

            // The header back button takes the same path as the system back key, which is the save
            // prompt in finishBySave.
            R.id.ib_back ->{finishBySave()}
            // Removing the job photo clears jobPhotoId, restores the upload prompt and the example
            // image, and recomputes the button state.
            R.id.iv_close_job->{
                iv_close_job?.visibility = View.GONE
                ll_upload_job?.visibility = View.VISIBLE
                ll_upload_text_job?.visibility = View.GONE
                jobPhotoId=""
                checkButtonStatus()
                GlideUtil.loadImageToOtherView(
                    applicationContext,
                    R.drawable.bg_job_example,
                    rl_upload_job
                )
            }
            R.id.iv_close_portrait->{
                iv_close_portrait?.visibility = View.GONE
                ll_upload_portrait?.visibility = View.VISIBLE
                ll_upload_text_portrait?.visibility = View.GONE
                portraitPhotoId=""
                checkButtonStatus()
                GlideUtil.loadImageToOtherView(
                    applicationContext,
                    R.drawable.bg_portrait_example,
                    rl_upload_portrait
                )
            }
            R.id.bt_commit->{
                if(commitTag==1){
                    if (checkAll(true)) {
                        // Both branches submit the same way; only the analytics label differs
                        // between modify mode and a new application.
                        if (from == "modify") {
                            authenticateJob()
                            NewGaUtils.doSendEvent(
                                this,
                                "房貸",
                                "實名認證頁面",
                                "確認修改（從業資料）"
                            )
                        } else {
                            authenticateJob()
                            NewGaUtils.doSendEvent(
                                this,
                                "房貸",
                                "實名認證頁面",
                                "立即提交"
                            )
                        }
                    }
                }
            }

            // Shows the bank dialog and then preselects the current bankId, so reopening it
            // highlights the earlier choice.
            R.id.iv_bank_right,R.id.tv_job_bank->{
                // 显示银行选择弹窗
                bankSelectDialog?.showDialog()
                bankSelectDialog?.setSelectedItemPositionByValue(bankId)
            }


            // The range and city multi-select dialogs also reopen with their current id strings
            // preselected.
            R.id.iv_range_right,R.id.ll_job_range->{
                rangeSelectDialog?.showDialog()
                rangeSelectDialog?.setSelectPositionByValue(rangeId)
            }
            R.id.iv_address_right,R.id.tv_job_address->{
                citySelectDialog?.showDialog()
                citySelectDialog?.setSelectPositionByValue(cityId)
            }
            R.id.tv_portrait_example->{
                showPortraitExampleDialog()
            }
            R.id.tv_job_example->{
                showJobExampleDialog()
            }
            // A new PhotoDialog is built on each tap. photoTag is set before it shows so the later
            // image result goes to the job-photo slot.
            R.id.ll_upload_job->{
                photoDialog = PhotoDialog(this@MortgageSalesmanJobAuthenticateActivity, itemsClickListener)
                if (!photoDialog!!.isShowing) {
                    photoTag=TAG_JOBPHOTO
                    photoDialog!!.show()
                }
            }
            R.id.ll_upload_portrait->{
                photoDialog = PhotoDialog(this@MortgageSalesmanJobAuthenticateActivity, itemsClickListener)
                if (!photoDialog!!.isShowing) {
                    photoTag=TAG_AVATAR
                    photoDialog!!.show()
                }
            }
            // The terms, privacy and disclaimer links each open HtmlNoCacheActivity with "title"
            // and "jump_url" extras.
            R.id.tv_terms -> {
                val intent = Intent()
                intent.setClass(this@MortgageSalesmanJobAuthenticateActivity, HtmlNoCacheActivity::class.java)
                intent.putExtra("title", "服務條款")
                intent.putExtra("jump_url", "https://m.homesite.example/v2/terms/service")
                startActivity(intent)
            }
            R.id.tv_intimity ->{
                val intent = Intent()
                intent.setClass(this@MortgageSalesmanJobAuthenticateActivity, HtmlNoCacheActivity::class.java)
                intent.putExtra("title", "隱私權聲明")
                intent.putExtra("jump_url", "https://m.homesite.example/v2/terms/privacy")
                startActivity(intent)
            }
            R.id.tv_exemption ->{
                val intent = Intent()
                intent.setClass(this@MortgageSalesmanJobAuthenticateActivity, HtmlNoCacheActivity::class.java)
                intent.putExtra("title", "免責聲明")
                intent.putExtra("jump_url", "https://m.homesite.example/v2/terms/disclaimer")
                startActivity(intent)
            }
            // The header help icon opens the authentication process screen.
            R.id.ib_right ->{
                startActivity(Intent(mContext, MortgageSalesmanAuthenticateProcessActivity::class.java))
            }


        }
    }

    /**
     * In modify mode this just finishes. Otherwise it asks whether to keep the draft. The confirm
     * button, labelled save, writes the phone and any chosen bank, city and range into ACache
     * under the user's id. The cancel button, labelled don't save, blanks the same seven job keys.
     * Both buttons then finish; dismissing the dialog another way keeps the page open.
     */
    private fun finishBySave() {
        if (from == "modify") {
            finish()
        } else {
            val dialog = CustomDialog(
                this@MortgageSalesmanJobAuthenticateActivity,
                R.style.wyq_dialog_style,
                com.lanvavio.im.R.layout.custom_dialog
            )
            dialog.setCancelable(true)
            dialog.showDialog()
            val tv_title = dialog.titleTv
            tv_title.text = "溫馨提示"
            val tv_content = dialog.messageTv
            tv_content.text = "是否保存您已輸入的信息？"
            // bt_ok holds cancelBtn and bt_cancel holds confirmBtn; they are only used to set the
            // labels.
            val bt_ok = dialog.cancelBtn
            bt_ok.text = "不保存"
            val bt_cancel = dialog.confirmBtn
            bt_cancel.text = "保存"
            dialog.confirmBtn.setOnClickListener {
                val user = BaseApplication.getInstance()
                    .houseUserInfo
                val u_id = user.userId
                val aCache = ACache.get(
                    this@MortgageSalesmanJobAuthenticateActivity
                )
                if (bankId.isNotEmpty()) {
                    aCache.put(u_id + "_job_bank", bankId)
                    aCache.put(u_id + "_job_bank_name", tv_job_bank?.text.toString())
                }
                aCache.put(u_id + "_job_phone", et_phone_num?.text.toString())
                if (cityId.isNotEmpty()) {
                    aCache.put(u_id + "_job_city", cityId)
                    aCache.put(u_id + "_job_city_name", tv_job_address?.text.toString())
                } else {
                    aCache.put(u_id + "_job_city", "")
                    aCache.put(u_id + "_job_city_name", "")
                }
                // Range data is saved only when names exist, so rangeId and its names stay paired.
                // The names are stored as a list object and read back with getAsObject in
                // initData.
                if (rangeNameList != null && rangeNameList!!.size > 0) {
                    aCache.put(u_id + "_job_range", rangeId)
                    aCache.put(u_id + "_job_range_name", rangeNameList)
                } else {
                    aCache.put(u_id + "_job_range", "")
                    aCache.put(u_id + "_job_range_name", "")
                }
                dialog.cancel()
                finish()
            }
            dialog.cancelBtn.setOnClickListener {
                val user = BaseApplication.getInstance()
                    .houseUserInfo
                val u_id = user.userId
                val aCache = ACache.get(
                    this@MortgageSalesmanJobAuthenticateActivity
                )
                aCache.put(u_id + "_job_bank", "")
                aCache.put(u_id + "_job_bank_name", "")
                aCache.put(u_id + "_job_city", "")
                aCache.put(u_id + "_job_city_name", "")
                aCache.put(u_id + "_job_range", "")
                aCache.put(u_id + "_job_range_name", "")
                aCache.put(u_id + "_job_phone", "")
                dialog.cancel()
                finish()
            }
        }
    }

    /**
     * 获取职业资料信息
     */
    private fun getData() {
        // Fetches the saved record with the access token. On status "1" it copies every field into
        // state and views, then recomputes the button. It runs only in modify mode, after
        // initData, so its values replace those taken from the intent extras.
        val params: MutableMap<String, String> = HashMap()
        val user = BaseApplication.getInstance()
        val access_token = user?.houseUserInfo?.accessToken
        params["access_token"] = access_token.toString()
        HttpHelper.getUrlCommon(
            mContext,
            Urls.URL_GET_MORTGAGE_REALNAME_INFO,
            params,
            object : CommonResultCallBack() {
                override fun onFailed() {
                    ToastUtil.showBaseToast(
                        mContext,
                        "獲取認證信息失敗，請稍後重試"
                    )
                }

                override fun onSuccess(result: String) {
                    try {
                        val jsonObject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                        if (status == "1") {
                            val jsonObject_data =
                                JSONAnalyze.getJSONObject(jsonObject, "data")
                            idcardName = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "realname"
                            )
                            idcardNum = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "id_card_num"
                            )
                            idcardDate = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "id_card_date"
                            )
                            idcardAddress = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "regionid"
                            )
                            idcardType = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "id_card_type"
                            )
                            bankId = JSONAnalyze.getJSONValue(jsonObject_data, "bank_id")
                            cityId = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "myregionIds"
                            )
                            // Region names are joined with "、". For ["A","B"] the buffer holds
                            // "A、B、", and deleteCharAt removes the trailing separator to give
                            // "A、B". The length > 0 guard means it never deletes from an empty
                            // buffer.
                            val jsonArray_regionNameArr: JSONArray? =
                                JSONAnalyze.getJSONArray(jsonObject_data, "regionNameArr")
                            if (jsonArray_regionNameArr != null && jsonArray_regionNameArr.length() > 0) {
                                val stringBuffer = StringBuffer()
                                val size = jsonArray_regionNameArr.length()
                                for (i in 0 until size) {
                                    val regionName =
                                        JSONAnalyze.getJSONValue(jsonArray_regionNameArr, i)
                                    stringBuffer.append(regionName+"、")
                                }
                                stringBuffer.deleteCharAt(stringBuffer.length - 1)
                                tv_job_address?.text = stringBuffer.toString()
                                tv_job_address?.setTextColor(Color.parseColor("#222222"))
                            }
                            rangeId = JSONAnalyze.getJSONValue(
                                jsonObject_data, "mybusiness"
                            )
                            val jsonArray_busniessNameArr: JSONArray? =
                                JSONAnalyze.getJSONArray(jsonObject_data, "busniessNameArr")
                            // The range names become rangeNameList and its chips, while the
                            // matching ids are kept separately in rangeId.
                            if (jsonArray_busniessNameArr != null && jsonArray_busniessNameArr.length() > 0) {
                                rangeNameList = ArrayList()
                                val size = jsonArray_busniessNameArr.length()
                                for (i in 0 until size) {
                                    rangeNameList?.add(
                                        JSONAnalyze.getJSONValue(
                                            jsonArray_busniessNameArr,
                                            i
                                        )
                                    )
                                }
                                addselectView(
                                    ll_job_range,
                                    rangeNameList,
                                    "可複選，不限數量"
                                )
                            }
                            jobPhotoId = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "identity_img"
                            )
                            portraitPhotoId = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "headimg_id"
                            )
                            val identity_img_url = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "identity_img_url"
                            )
                            val headimg_url = JSONAnalyze.getJSONValue(
                                jsonObject_data,
                                "headimg_url"
                            )
                            // A photo is previewed, with its prompt hidden and close icon shown,
                            // only when both its id and its URL are present. Without a URL the id
                            // is still kept for submission, but the slot looks empty.
                            if (jobPhotoId.isNotEmpty()) {
                                if (identity_img_url.isNotEmpty()) {
                                    GlideUtil.loadImageToOtherView(
                                        applicationContext,
                                        identity_img_url,
                                        rl_upload_job
                                    )
                                    ll_upload_text_job?.visibility = View.GONE
                                    ll_upload_job?.visibility = View.GONE
                                    iv_close_job?.visibility = View.VISIBLE
                                }
                            }
                            if (portraitPhotoId.isNotEmpty()) {
                                if (headimg_url.isNotEmpty()) {
                                    GlideUtil.loadImageToOtherView(
                                        applicationContext,
                                        headimg_url,
                                        rl_upload_portrait
                                    )
                                    ll_upload_text_portrait?.visibility = View.GONE
                                    ll_upload_portrait?.visibility = View.GONE
                                    iv_close_portrait?.visibility = View.VISIBLE
                                }
                            }
                            ll_upload_text_portrait?.visibility = View.GONE
                            val moblie =
                                JSONAnalyze.getJSONValue(jsonObject_data, "moblie")
                            et_phone_num?.setText(moblie)
                            val bank_name =
                                JSONAnalyze.getJSONValue(jsonObject_data, "company")
                            tv_job_bank?.text = bank_name
                            tv_job_bank?.setTextColor(Color.parseColor("#222222"))
                            // Recomputes commitTag from the loaded values, so a complete record
                            // makes the button active at once.
                            checkButtonStatus()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        )
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput() {
        // When nothing has focus, currentFocus!! throws, and the catch turns the call into a
        // no-op.
        try {
            val imm =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                this@MortgageSalesmanJobAuthenticateActivity.currentFocus!!
                    .windowToken, 0
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the identity-card extras, builds the three selection dialogs with their listeners and,
     * outside modify mode, restores the user's draft from ACache. It runs after initView in
     * onCreate, so the restored range chips replace initView's placeholder.
     */
    private fun initData() {
        //获取上页面传过来的数据
        val intent = intent
        val bundle = intent?.extras
        if (bundle != null) {
            // A missing key becomes "". A key present with a null value becomes the text "null"
            // through toString.
            idcardName = if (bundle.containsKey("card_name")) {
                bundle.getString("card_name").toString()
            } else {
                ""
            }
            idcardNum = if (bundle.containsKey("card_num")) {
                bundle.getString("card_num").toString()
            } else {
                ""
            }
            idcardDate = if (bundle.containsKey("card_date")) {
                bundle.getString("card_date").toString()
            } else {
                ""
            }
            idcardAddress = if (bundle.containsKey("card_address")) {
                bundle.getString("card_address").toString()
            } else {
                ""
            }
            idcardType = if (bundle.containsKey("card_type")) {
                bundle.getString("card_type").toString()
            } else {
                ""
            }
        }
        val bankList = ArrayList<MortgageWheelBean>()
        // Each bank map's "name" and "value" become the dialog label and value; the value is what
        // ends up in bankId.
        val mortgageBankList = MortgageUtil.getBankListData(this)
        val bankListSize = mortgageBankList.size
        for (i in 0 until bankListSize) {
            val jsonBean =
                MortgageWheelBean()
            jsonBean.name = mortgageBankList[i]["name"].toString()
            jsonBean.value = mortgageBankList[i]["value"].toString()
            bankList.add(jsonBean)
        }
        bankSelectDialog =
            MortgageSalesmanSelectDialog(
                this@MortgageSalesmanJobAuthenticateActivity,
                R.style.wyq_dialog_style,
                bankList
            )
        // The listener stores the selected value as bankId and shows the label in dark text.
        // value!! requires the dialog to always pass a value.
        bankSelectDialog!!.setOnSelectListener(object : MortgageSalesmanSelectDialog.OnSelectListener {
            override fun getValue(position: Int, label: String?, value: String?) {
                bankId = value!!
                tv_job_bank?.text = label
                tv_job_bank?.setTextColor(Color.parseColor("#222222"))
                checkButtonStatus() }
        })

        // City choices come from CityXmlPraser. The listener gets the joined display text and an
        // id string; empty text restores the grey placeholder, and cityId takes the id.
        citySelectDialog= MortgageSalesmanMultiSelectDialog(
            this@MortgageSalesmanJobAuthenticateActivity,
            R.style.wyq_dialog_style,
            CityXmlPraser()
                .parserCityLocation(mContext),
            "請選擇負責區域",3,3)
        citySelectDialog!!.setOnSelectListener(object : MortgageSalesmanMultiSelectDialog.OnSelectListener {
            override fun getValue(dataNameList: ArrayList<String>?, text: String?, id: String?) {
                tv_job_address?.text = if (!text.isNullOrEmpty()) {
                    text
                } else {
                    "可複選，最多3個"
                }
                tv_job_address?.setTextColor(Color.parseColor(if (text.isNullOrEmpty()) "#cccccc" else "#222222"))
                cityId = id!!
                checkButtonStatus()
            }
        })
        // The business-range options are fixed here, with values "1" to "8" in display order.
        // rangeSelectDialog combines the selected ones into the id string it passes to its
        // listener.
        val rangeList = ArrayList<MortgageWheelBean>()
        //政策型
        val numberJsonBean0 =
            MortgageWheelBean()
        numberJsonBean0.name = "政策型"
        numberJsonBean0.value = "1"
        rangeList.add(numberJsonBean0)
        //指数型
        val numberJsonBean1 =
            MortgageWheelBean()
        numberJsonBean1.name = "指數型"
        numberJsonBean1.value = "2"
        rangeList.add(numberJsonBean1)
        //理財型
        val numberJsonBean2 =
            MortgageWheelBean()
        numberJsonBean2.name = "理財型"
        numberJsonBean2.value = "3"
        rangeList.add(numberJsonBean2)
        //抵利型
        val numberJsonBean3 =
            MortgageWheelBean()
        numberJsonBean3.name = "抵利型"
        numberJsonBean3.value = "4"
        rangeList.add(numberJsonBean3)
        //二順位
        val numberJsonBean4 =
            MortgageWheelBean()
        numberJsonBean4.name = "二順位"
        numberJsonBean4.value = "5"
        rangeList.add(numberJsonBean4)
        //回復型
        val numberJsonBean5 =
            MortgageWheelBean()
        numberJsonBean5.name = "回復型"
        numberJsonBean5.value = "6"
        rangeList.add(numberJsonBean5)
        //壽險型
        val numberJsonBean6 =
            MortgageWheelBean()
        numberJsonBean6.name = "壽險型"
        numberJsonBean6.value = "7"
        rangeList.add(numberJsonBean6)
        //遞減型
        val numberJsonBean7 =
            MortgageWheelBean()
        numberJsonBean7.name = "遞減型"
        numberJsonBean7.value = "8"
        rangeList.add(numberJsonBean7)
        rangeSelectDialog = MortgageSalesmanMultiSelectDialog(
            this@MortgageSalesmanJobAuthenticateActivity,
            R.style.wyq_dialog_style,
            rangeList,
            "請選擇業務範圍",2,rangeList.count())
        rangeSelectDialog!!.setOnSelectListener(object : MortgageSalesmanMultiSelectDialog.OnSelectListener {
            override fun getValue(dataNameList: ArrayList<String>?, text: String?, id: String?) {
                // The names are replaced and the chips redrawn before rangeId and the button state
                // are updated.
                rangeNameList = dataNameList
                addselectView(
                    ll_job_range,
                    rangeNameList,
                    "可複選，不限數量"
                )
                rangeId = id!!
                checkButtonStatus()
            }
        })
        // Restores the draft with the same key scheme that finishBySave writes and authenticateJob
        // clears.
        if (from != "modify") {
            //取出缓存中的值
            val user = BaseApplication.getInstance()
                .houseUserInfo
            val u_id = user.userId
            val aCache =
                ACache.get(this@MortgageSalesmanJobAuthenticateActivity)
            // A cached phone number wins; if it is empty or missing, the account's own mobile
            // number fills the field.
            et_phone_num?.setText(
                if (aCache.getAsString(u_id + "_job_phone").isNullOrEmpty()) BaseApplication.getInstance().houseUserInfo
                    .userMobile else aCache.getAsString(u_id + "_job_phone")
            )
            bankId = if (aCache.getAsString(u_id + "_job_bank")
                    .isNullOrEmpty()
            ) {
                ""
            } else {
                aCache.getAsString(u_id + "_job_bank")
            }
            tv_job_bank?.text =
                if (aCache.getAsString(u_id + "_job_bank_name").isNullOrEmpty()) {
                    "請選擇"
                } else {
                    aCache.getAsString(u_id + "_job_bank_name")
                }
            // The text colour follows the cached name: grey for the placeholder, dark when a value
            // was restored.
            tv_job_bank?.setTextColor(if (aCache.getAsString(u_id + "_job_bank_name").isNullOrEmpty()) Color.parseColor("#cccccc") else Color.parseColor("#222222"))
            cityId = if (aCache.getAsString(u_id + "_job_city")
                    .isNullOrEmpty()
            ) {
                ""
            } else {
                aCache.getAsString(u_id + "_job_city")
            }
            tv_job_address?.text =
                if (aCache.getAsString(u_id + "_job_city_name").isNullOrEmpty()) {
                    "可複選，最多3個"
                } else {
                    aCache.getAsString(u_id + "_job_city_name")
                }
            tv_job_address?.setTextColor(if (aCache.getAsString(u_id + "_job_city_name").isNullOrEmpty()) Color.parseColor("#cccccc") else Color.parseColor("#222222"))
            rangeId = if (aCache.getAsString(u_id + "_job_range")
                    .isNullOrEmpty()
            ) {
                ""
            } else {
                aCache.getAsString(u_id + "_job_range")
            }
            // A missing entry gives an empty list, so addselectView shows the placeholder row.
            rangeNameList =
                if (aCache.getAsObject(u_id + "_job_range_name") == null) ArrayList() else aCache.getAsObject(
                    u_id + "_job_range_name"
                ) as ArrayList<String>
            addselectView(ll_job_range, rangeNameList, "可複選，不限數量")
            checkButtonStatus()
        }
    }

    /**
     * Styles the header, registers every clickable view with this activity, attaches focus and
     * keyboard listeners for the phone field, and draws the empty range placeholder.
     */
    private fun initView() {
        headManage = HeadManage(this@MortgageSalesmanJobAuthenticateActivity)
        headManage?.setTitle("實名認證")
        headManage?.tv_title?.setTextColor(Color.parseColor("#333333"))
        headManage?.rl_head?.setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<View>(R.id.v_line)?.setBackgroundColor(Color.parseColor("#ffffff"))
        headManage?.ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
        headManage?.ib_back?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)
        headManage?.setRightImg(R.drawable.ic_help_outline_gray, 0)
        headManage?.ib_right?.setBackgroundResource(com.lanvavio.im.R.drawable.drawable_head_back_bg_transparent)
        headManage?.ib_back?.setOnClickListener(this)
        headManage?.ib_right?.setOnClickListener(this)
        et_phone_num?.onFocusChangeListener = this
        KeyboardStateObserver.getKeyboardStateObserver(this@MortgageSalesmanJobAuthenticateActivity)
            .setKeyboardVisibilityListener(object :
                KeyboardStateObserver.OnKeyboardVisibilityListener {
                override fun onKeyboardShow() {

                }

                // When the keyboard hides, the number is validated with a toast if the phone field
                // still has focus, and the button state is always recomputed.
                override fun onKeyboardHide() {
                    if (et_phone_num?.hasFocus() == true) {
                        checkPhoneNumber(true)
                    }
                    checkButtonStatus()
                }
            })
        // The checkbox only mirrors its state into isChecked. The checkButtonStatus call refreshes
        // the button, but the result does not depend on the box.
        cb_agree?.setOnCheckedChangeListener { _, isChecked ->
            this@MortgageSalesmanJobAuthenticateActivity.isChecked = isChecked
            checkButtonStatus()
        }
        tv_job_example?.setOnClickListener(this)
        tv_portrait_example?.setOnClickListener(this)
        bt_commit?.setOnClickListener(this)
        tv_job_bank?.setOnClickListener(this)
        iv_bank_right?.setOnClickListener(this)
        tv_job_address?.setOnClickListener(this)
        iv_address_right?.setOnClickListener(this)
        ll_job_range?.setOnClickListener(this)
        iv_range_right?.setOnClickListener(this)
        tv_terms?.setOnClickListener(this)
        tv_exemption?.setOnClickListener(this)
        tv_intimity?.setOnClickListener(this)
        ll_upload_job?.setOnClickListener(this)
        ll_upload_portrait?.setOnClickListener(this)
        iv_close_job?.setOnClickListener(this)
        iv_close_portrait?.setOnClickListener(this)
        addselectView(
            ll_job_range,
            null,
            "可複選，不限數量"
        )
        if (from == "modify") {
            bt_commit?.text = "確認修改"
        }
    }

    // 拍照回调
    var mMediaStoreCompat: MediaStoreCompat = MediaStoreCompat(this)

    // 开启相册
    private val REQUEST_GALLERY_CODE = 1002

    /**
     * Handles the PhotoDialog choices by dismissing the dialog first. For camera or album on API
     * 23+, it requests the permission at index 0 or 5 of ARRAY_PERMISSION when missing, passing
     * the same number. Otherwise it opens the source directly. onRequestPermissionsResult maps 0
     * and 5 back to the camera and the gallery, so granting the permission continues the flow.
     */
    private val itemsClickListener=  View.OnClickListener { v ->
        if (photoDialog != null && photoDialog!!.isShowing) {
            photoDialog!!.dismiss()
        }
        when (v.id) {
            R.id.tv_photograph -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        this@MortgageSalesmanJobAuthenticateActivity,
                        UserPermissionsUtil.ARRAY_PERMISSION[0]
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    UserPermissionsUtil.requestUserPermissions(
                        this@MortgageSalesmanJobAuthenticateActivity,
                        0
                    )
                } else {
                    openCamera()
                }
            } else {
                openCamera()
            }
            R.id.tv_select_album -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        this@MortgageSalesmanJobAuthenticateActivity,
                        UserPermissionsUtil.ARRAY_PERMISSION[5]
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    UserPermissionsUtil.requestUserPermissions(
                        this@MortgageSalesmanJobAuthenticateActivity,
                        5
                    )
                } else {
                    openGallery()
                }
            } else {
                openGallery()
            }
        }
    }

    // 开启拍照
    private val REQUEST_TAKE_PHOTO_CODE = 1003
    /**
     * Starts capture through the shared mMediaStoreCompat, which records currentPhotoPath and
     * currentPhotoUri. onActivityResult reads them back from the same instance when
     * REQUEST_TAKE_PHOTO_CODE returns.
     */
    private fun openCamera() {
        mMediaStoreCompat.setCaptureStrategy(
            CaptureStrategy(true, "com.lanvavio.android.house591.fileprovider")
        )
        mMediaStoreCompat.dispatchCaptureIntent(this, REQUEST_TAKE_PHOTO_CODE)
    }

    /**
     * Opens the Matisse picker for a single image with in-picker capture turned off. The choice
     * returns under REQUEST_GALLERY_CODE.
     */
    private fun openGallery() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(false)
            .maxSelectable(1)
            .capture(false)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.8f)
            .theme(R.style.my_matisse_style)
            .imageEngine(GlideEngine())
            .forResult(REQUEST_GALLERY_CODE)
    }

    /**
     * Builds a new centred example dialog on each call; it closes through iv_close, back or an
     * outside touch. onDestroy dismisses this dialog and the bank dialog if they are showing.
     */
    private fun showJobExampleDialog() {
        mShowJobExampledialog = Dialog(this@MortgageSalesmanJobAuthenticateActivity, R.style.Action_dialog)
        mShowJobExampledialog?.setContentView(R.layout.dialog_mortgage_job_example)
        mShowJobExampledialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            mShowJobExampledialog?.dismiss()
        }
        mShowJobExampledialog?.setCancelable(true)
        val window = mShowJobExampledialog?.window
        val lp = window?.attributes
        //设置窗口位置
        lp?.gravity = Gravity.CENTER
        mShowJobExampledialog?.show()

    }

    /**
     * Same pattern as the job example dialog, with the portrait layout.
     */
    private fun showPortraitExampleDialog() {
        mShowPortraitExampledialog = Dialog(this@MortgageSalesmanJobAuthenticateActivity, R.style.Action_dialog)
        mShowPortraitExampledialog?.setContentView(R.layout.dialog_mortgage_portrait_example)
        mShowPortraitExampledialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            mShowPortraitExampledialog?.dismiss()
        }
        mShowPortraitExampledialog?.setCancelable(true)
        val window = mShowPortraitExampledialog?.window
        val lp = window?.attributes
        //设置窗口位置
        lp?.gravity = Gravity.CENTER
        mShowPortraitExampledialog?.show()

    }

    /**
     * 使用UCrop裁剪图片
     *
     * @param uri
     */
    private fun startCrop(uri: Uri) {
        // Crops the image to 1:1 at no more than 500×500 into a new timestamped file under the
        // app's external cache. The result comes back to onActivityResult as UCrop.REQUEST_CROP.
        val options = UCrop.Options()
        val destinationPath = externalCacheDir!!.absolutePath + "/" + Environment.DIRECTORY_PICTURES + "/homesite/Pictures"
        val destinationFile = File(destinationPath, "crop_" + System.currentTimeMillis() + ".jpg")
        if (!destinationFile.parentFile.exists()) {
            destinationFile.parentFile.mkdirs()
        }
        // The destination file is created empty before UCrop writes the crop into it.
        destinationFile.createNewFile()
        val ucrop = UCrop.of(uri, Uri.fromFile(destinationFile))
        ucrop.withAspectRatio(1f, 1f)

        ucrop.withMaxResultSize(500, 500)
        options.setAllowedGestures(
            UCropActivity.ALL,
            UCropActivity.ALL,
            UCropActivity.ALL
        ) // 设置裁剪界面手势是否可， ALL：全部可用  NONE：全部不可用 SCALE：缩放 ROTATE：旋转
        options.setCropFrameStrokeWidth(10)
        options.setMaxScaleMultiplier(3f) // 设置最大放大比例
        options.setHideBottomControls(true) // 是否隐藏底部的工具条
        options.setShowCropGrid(false) // 是否显示裁剪时的方形网格
        options.setCircleDimmedLayer(false) // 不--->false 启动圆形裁剪阴影
        options.setShowCropFrame(false) //是否显示裁剪框
        options.setToolbarWidgetColor(resources.getColor(R.color.white))
        options.setDimmedLayerColor(resources.getColor(R.color.translucence))
        options.setToolbarColor(resources.getColor(R.color.base_color))
        options.setStatusBarColor(resources.getColor(R.color.base_color))
        options.setCropGridColor(resources.getColor(R.color.white))
        options.setCropFrameColor(resources.getColor(R.color.white))
        ucrop.withOptions(options)
        Log.d("handleUploadImage", "startCrop")
        ucrop.start(this)
    }

    /**
     * 图片上传接口
     *
     * @param photoTag1
     * @param photoPath1
     */
    private fun uploadPhoto(photoTag1: Int, photoPath1: String) {
        // Runs UploadPhotoTask on a new plain Thread with this activity, the file path and the
        // slot tag; nothing here waits for it.
        Thread(
            UploadPhotoTask(
                this@MortgageSalesmanJobAuthenticateActivity,
                photoPath1,
                photoTag1
            )
        ).start()
    }

    /**
     * @param uri      uri
     * @param filePath filePath
     */
    fun handleUploadImage(uri: Uri, filePath: String) {
        // A job photo is previewed and uploaded at once. A portrait is first sent to startCrop and
        // uploaded from the crop result. Any other tag value does nothing.
        when (photoTag) {
            TAG_JOBPHOTO -> {
                GlideUtil.loadImageToOtherView(applicationContext, filePath, rl_upload_job)
                ll_upload_job?.visibility = View.GONE
                iv_close_job?.visibility = View.VISIBLE
                uploadPhoto(photoTag, filePath)
            }
            TAG_AVATAR -> startCrop(uri)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results, including a cancelled crop, are ignored entirely.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_TAKE_PHOTO_CODE) {
            // SingleMediaScanner registers the captured file with the media store; its callback is
            // empty.
            SingleMediaScanner(
                applicationContext,
                mMediaStoreCompat.currentPhotoPath
            ) { }
            val uri = mMediaStoreCompat.currentPhotoUri
            val path = mMediaStoreCompat.currentPhotoPath
            handleUploadImage(uri, path)
        } else if (requestCode == REQUEST_GALLERY_CODE) {
            if (data != null) {
                // Only the first entry is read, which matches maxSelectable(1).
                val uri = Matisse.obtainResult(data)[0]
                val imgPath = Matisse.obtainPathResult(data)[0]
                handleUploadImage(uri, imgPath)
            }
        }
        // The crop result is checked separately after the camera and gallery branches. Only the
        // avatar path starts a crop, so photoTag still holds TAG_AVATAR here.
        when (requestCode) {
            UCrop.REQUEST_CROP -> if (data != null) {
                val uri = UCrop.getOutput(data)
                if (uri != null) {
                    val file = FileUtils.uri2File(uri, this)
                    val filePath = file!!.absolutePath
                    GlideUtil.loadImageToOtherView(applicationContext, filePath, rl_upload_portrait)
                    ll_upload_portrait?.visibility = View.GONE
                    iv_close_portrait?.visibility = View.VISIBLE
                    uploadPhoto(photoTag, filePath)
                }
            }
        }
    }
    /**
     * The system back key also goes through the save-draft prompt.
     */
    override fun onBackPressed() {
        finishBySave()
    }

    /**
     * The order matters. The content view must exist before the synthetic views are touched.
     * "from" is read before initView and initData because both branch on it. mContext is set
     * before initView. getData runs last so server values replace the extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_salesman_job_authenticate)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // On API 23+ this requests dark status-bar icons and lets the layout extend under the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        //获取页面之间传过来的数据
        val intent = intent
        val bundle = intent?.extras
        if (bundle != null) {
            from = if (bundle.containsKey("from")) {
                bundle.getString("from").toString()
            } else {
                ""
            }
        }
        mContext = this
        initView()
        initData()
        if (from == "modify") {
            getData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bankSelectDialog!=null&&bankSelectDialog!!.isShowing) {
            bankSelectDialog!!.dismiss()
        }
        if (mShowJobExampledialog!=null&& mShowJobExampledialog!!.isShowing) {
            mShowJobExampledialog!!.dismiss()
        }
        if (mShowPortraitExampledialog!=null&& mShowPortraitExampledialog!!.isShowing) {
            mShowPortraitExampledialog!!.dismiss()
        }
        if (citySelectDialog!=null&& citySelectDialog!!.isShowing) {
            citySelectDialog!!.dismiss()
        }
        if (rangeSelectDialog!=null&& rangeSelectDialog!!.isShowing) {
            rangeSelectDialog!!.dismiss()
        }
    }

    /**
     * Only the phone field registers this listener. Losing focus validates the number with a toast
     * and recomputes the button.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            when (v?.id) {
                R.id.et_phone_num -> {
                    checkPhoneNumber(true)
                    checkButtonStatus()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted first result acts. A denial does nothing, so the user has to tap the
        // option again.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                openCamera()
            } else if (requestCode == 5) {
                openGallery()
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * These values are what photoTag holds. Its initial value of 1 equals TAG_JOBPHOTO.
     */
    companion object {
        const val TAG_JOBPHOTO=1
        const val TAG_AVATAR=2
    }
}
