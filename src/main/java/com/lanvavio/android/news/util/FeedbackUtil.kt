/*
 * Builds a bottom-anchored feedback dialog where the user can pick options from a grid, type a
 * reason, or both, and then hands the result to a listener. showFeedbackDialog inflates the layout
 * and shows the dialog, then setWindow installs that layout and sizes and dims the window. Grid
 * clicks and text edits both switch the submit button between a grey look and a blue look.
 * Selection state lives in the isSelect flags of the FeedBackBean objects in the caller's list,
 * and submit reads those flags back. The listener must be registered before submit is tapped, or a
 * non-empty submit leaves the dialog open and reports nothing.
 */
package com.lanvavio.android.news.util

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanvavio.android.community.adapter.FeedBackAdapter
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CommunityFeedBackAdapter
import com.lanvavio.android.house591.entity.FeedBackBean
import com.lanvavio.android.house591.widget.ToastUtil

class FeedbackUtil {

    /**
     * Read only when submit is tapped, so it may be registered before or after showFeedbackDialog.
     */
    private var onFeedClickListener: OnFeebackClickListener? = null
    /**
     * Holds only the most recent dialog. Each showFeedbackDialog call replaces it, so close()
     * dismisses only the latest one.
     */
    private var dialog: AlertDialog? = null


    /**
     * Called after show(), so the view set here replaces the content the AlertDialog put in place
     * when it was shown. Any exception, including a null window hitting the !! operator, is
     * swallowed and the dialog stays as it was.
     */
    private fun setWindow(dialog: AlertDialog?, content: View) {

        if (dialog != null) {
            try {
                dialog.window!!.apply {
                    setGravity(Gravity.BOTTOM)
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    setContentView(content)
                    val layoutParams = attributes
                    layoutParams.apply {
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                        // Plain assignment rather than an OR, so dim-behind becomes the only
                        // window flag set.
                        flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND

                        dimAmount = 0.5f
                    }
                    attributes = layoutParams
                }
            } catch (e: Exception) {

            }
        }
    }

    fun close() {
        dialog?.dismiss()
    }

    fun setOnFeedbackClickListener(onFeedbackClickListener: OnFeebackClickListener) {
        onFeedClickListener = onFeedbackClickListener
    }

    /**
     * A maxLength of zero or less adds no length limit. A null or empty list hides the grid.
     * isGood is passed through to the callback unchanged.
     */
    fun showFeedbackDialog(
        context: Context, title: String, hintTitle: String, toastMessage: String,
        maxLength: Int, list: ArrayList<FeedBackBean>?, isMultiChoice: Boolean, isGood: Boolean,
    ) {
        dialog = AlertDialog.Builder(context, R.style.AppBaseTheme).create()
        val dialogView = View.inflate(context, R.layout.dialog_community_high_price, null)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)
        val etWhy = dialogView.findViewById<EditText>(R.id.et_why)
        val gvSelect = dialogView.findViewById<GridView>(R.id.gv_select)
        val tvTip = dialogView.findViewById<TextView>(R.id.tv_tip)
        val tvSubmit = dialogView.findViewById<TextView>(R.id.tv_submit)
        // The grey look is visual only. The button stays clickable, and an empty submit is handled
        // by the toast below.
        tvSubmit?.setBackgroundResource(R.drawable.bg_conner_cccccc2)
        tvSubmit?.setTextColor(Color.parseColor("#ffffff"))
        tvTitle?.text = title
        // Assigning a new filters array replaces any input filters that the layout declared on the
        // field.
        if (maxLength > 0) etWhy?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        setWindow(dialog, dialogView)
        // Captured by the grid and text-watcher closures. Once an option has been chosen, it keeps
        // the blue look when the text is cleared.
        var isChecked = false
        if (list != null && list.size > 0) {
            gvSelect?.visibility = View.VISIBLE
            if (!isMultiChoice) {
                val adapter = FeedBackAdapter(context, list)
                gvSelect?.adapter = adapter
                // Single choice: every flag is cleared and then only the clicked item is set. For
                // example, tapping position 2 of 4 items leaves only list[2].isSelect true.
                gvSelect?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                    if (list.size > position) {
                        for (i in list.indices) {
                            list[i].isSelect = false
                        }
                        adapter.changeState(position)
                        list[position].isSelect = true
                        isChecked = true
                        tvSubmit?.setBackgroundResource(R.drawable.bg_conner_f2f6fa)
                        tvSubmit?.setTextColor(Color.parseColor("#2478d2"))
                    }
                }
            } else {
                val adapter = CommunityFeedBackAdapter(context, list)
                gvSelect?.adapter = adapter
                // Multi choice: each tap toggles the clicked item's flag and restyles that cell
                // directly through its tv_grid_name view.
                gvSelect?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                    val tvName = view.findViewById<TextView>(R.id.tv_grid_name)
                    if (list.size > position) {
                        if (list[position].isSelect) {
                            tvName?.paint?.isFakeBoldText = false
                            tvName?.setBackgroundResource(R.drawable.bg_frame_e6e6e6)
                            list[position].isSelect = false
                        } else {
                            tvName?.paint?.isFakeBoldText = true
                            tvName?.setBackgroundResource(R.drawable.bg_frame_9fb4c8)
                            list[position].isSelect = true
                        }
                        // With empty text, the button turns blue only if at least one item is
                        // still selected. For example, deselecting the last selected item turns it
                        // grey again. Any typed text makes it blue regardless of the grid.
                        var isClick = false
                        if (etWhy == null || etWhy.text.toString().isEmpty()) {
                            for (i in list.indices) {
                                if (list[i].isSelect) {
                                    isChecked = true
                                    isClick = true
                                    break
                                }
                            }
                        } else {
                            isClick = true
                        }
                        tvSubmit?.setBackgroundResource(if (isClick) R.drawable.bg_conner_f2f6fa else R.drawable.bg_conner_cccccc2)
                        tvSubmit?.setTextColor(Color.parseColor(if (isClick) "#2478d2" else "#ffffff"))
                    }
                }
            }
        } else {
            gvSelect?.visibility = View.GONE
        }

        etWhy?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Blue if an option has been chosen or the text is non-empty, otherwise grey.
                if (isChecked || (s != null && !s.isNullOrEmpty())) {
                    tvSubmit?.setBackgroundResource(R.drawable.bg_conner_f2f6fa)
                    tvSubmit?.setTextColor(Color.parseColor("#2478d2"))
                } else {
                    tvSubmit?.setBackgroundResource(R.drawable.bg_conner_cccccc2)
                    tvSubmit?.setTextColor(Color.parseColor("#ffffff"))
                }
            }

        })
        // Shared by the close and submit handlers. Close resets both values before dismissing.
        var custom_content = ""
        var selectIds = ArrayList<String>()
        ivClose.setOnClickListener {
            custom_content = ""
            selectIds.clear()
            dialog?.dismiss()
        }

        etWhy?.hint = hintTitle
        tvTip?.visibility = View.GONE
        tvSubmit?.visibility = View.VISIBLE
        // A submit handler is attached only when the list is non-null. With a null list, tapping
        // submit does nothing.
        if (list != null) {
            if (isMultiChoice) {
                tvSubmit?.setOnClickListener {
                    // Rebuilt on every tap from the current isSelect flags, so it reflects the
                    // latest selection. Ids are passed as strings.
                    selectIds = ArrayList<String>()
                    for (i in list.indices) {
                        if (list[i].isSelect) {
                            selectIds.add(list[i].id.toString())
                        }
                    }
                    custom_content = etWhy!!.text.toString()
                    // Shows the caller's toast when nothing is selected and the text is empty. For
                    // example, no grid taps and an untouched field gives a toast and the dialog
                    // stays open.
                    if (custom_content.length <= 0 && selectIds.size <= 0) {
                        ToastUtil.showBaseToast(context, toastMessage)
                    } else {
                        // The dialog is dismissed only after the listener has received the result.
                        if (onFeedClickListener != null) {
                            onFeedClickListener?.onFeedbackClick(selectIds, custom_content, isGood)
                            dialog?.dismiss()
                        }
                    }
                }
            } else {
                // Uses the same submit logic as the multi-choice branch. Single choice leaves at
                // most one flag set, so selectIds holds zero or one id.
                tvSubmit?.setOnClickListener {
                    selectIds = ArrayList<String>()
                    for (i in list.indices) {
                        if (list[i].isSelect) {
                            selectIds.add(list[i].id.toString())
                        }
                    }
                    custom_content = etWhy!!.text.toString()

                    if (custom_content.length <= 0 && selectIds.size <= 0) {
                        ToastUtil.showBaseToast(context, toastMessage)
                    } else {
                        if (onFeedClickListener != null) {
                            onFeedClickListener?.onFeedbackClick(selectIds, custom_content, isGood)
                            dialog?.dismiss()
                        }
                    }
                }

            }

        }

    }

    /**
     * Receives the selected ids, which may be empty, the typed text, which may be empty but not
     * both, and the isGood flag given to showFeedbackDialog.
     */
    interface OnFeebackClickListener {
        fun onFeedbackClick(list: ArrayList<String>, custom_content: String, isGood: Boolean)

    }

}
