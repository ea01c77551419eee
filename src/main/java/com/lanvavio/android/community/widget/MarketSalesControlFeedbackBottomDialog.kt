package com.lanvavio.android.community.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 銷控表資料評分：選一個分數（1-5），可填寫原因，提交時回調onSubmit(score, reason)；
 * 提交成功後由呼叫方dismiss
 */
class MarketSalesControlFeedbackBottomDialog(
        context: Context,
        theme: Int = R.style.BottomSheetDialog,
        maxHeight: Int = ScreenUtil.dpToPx(context, 500f)) : StrongBottomSheetDialog(context, theme, maxHeight) {

    private var onSubmit: ((String, String?) -> Unit)? = null

    init {
        createDialog()
    }

    fun setOnSubmit(listener: (String, String?) -> Unit) {
        onSubmit = listener
    }

    private fun createDialog() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_market_sales_control_feedback, null, false)
        setContentView(view)
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.peekHeight = 0
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<Button>(R.id.btn_submit)?.setOnClickListener {
            // 分數按鈕的tag即為分數
            val rgScore = view.findViewById<RadioGroup>(R.id.rg_score)
            val checked = rgScore.findViewById<View>(rgScore.checkedRadioButtonId)
            if (checked == null) {
                ToastUtil.showBaseToast(context, "請選擇評分")
                return@setOnClickListener
            }
            val reason = view.findViewById<EditText>(R.id.et_reason)?.text?.toString()
            onSubmit?.invoke(checked.tag.toString(), if (TextUtils.isEmpty(reason)) null else reason)
        }
    }
}
