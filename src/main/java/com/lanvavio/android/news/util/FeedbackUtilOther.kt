/*
 * Builds and shows a feedback dialog anchored to the bottom of the screen, in which the user picks
 * tags from a grid (one tag or several) and/or types a reason, then hands the chosen tag ids, the
 * text and the isGood flag to a registered listener. showFeedbackDialog creates and shows the
 * AlertDialog, then installs the inflated layout through setWindow, and keeps the dialog in a
 * field so close() can dismiss it later. Selection state lives in the isSelect flags of the
 * caller's FeedBackBean list: the grid click handlers write those flags and the submit handler
 * reads them. Grid clicks and text changes both restyle the submit button. The listener should be
 * set before submit is tapped, because a valid submit with no listener neither calls back nor
 * dismisses.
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

class FeedbackUtilOther {

    /**
     * Holds only the most recently created dialog, because each showFeedbackDialog call overwrites
     * it, so close() dismisses just the latest one.
     */
    private var dialog: AlertDialog? = null
    /**
     * While this is null, a submit that has content does nothing and the dialog stays open.
     */
    private var onFeedClickListener: OnFeebackClickListener? = null

    /**
     * Puts the dialog at the bottom at full width and content height, keeps the keyboard hidden at
     * first and resizes when it opens, and dims what is behind to half strength. It must run after
     * show(). Any exception is swallowed, which leaves the dialog visible with its default window
     * layout.
     */
    private fun setWindow(dialog: AlertDialog?, age: View) {
        if (dialog != null) {
            try {
                val window = dialog.window
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    )
                    window.setContentView(age)
                    val windowParams = window.attributes
                    windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
                    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    // Plain assignment replaces every existing window flag with FLAG_DIM_BEHIND
                    // alone, rather than adding it to the others.
                    windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    //去掉后图层不会变暗
                    windowParams.dimAmount = 0.5f
                    // Writing the params back is what makes the width, height, flags and dim
                    // changes take effect.
                    window.attributes = windowParams
                }
            } catch (e: Exception) {
            }
        }
    }

    fun close() {
        dialog?.dismiss()
    }

    fun setOnFeedbackClickListener(onFeedbackClickListener: OnFeebackClickListener) {
        this.onFeedClickListener = onFeedbackClickListener
    }

    /**
     * The list holds the ids of the selected tags as strings, custom_content is the typed text and
     * may be empty, and isGood is passed through unchanged.
     */
    interface OnFeebackClickListener {
        fun onFeedbackClick(list: ArrayList<String>, custom_content: String, isGood: Boolean)
    }

    /**
     * @param context     context
     * @param title       反饋標題
     * @param hintTitle   輸入框提示title
     * @param toastMessage 吐司提示
     * @param maxLength   輸入的字符長度
     * @param list        選擇 list
     * @param isMultiChoice 是否是多選
     * @param isGood      true 好評
     */
    fun showFeedbackDialog(context: Context, title: String, hintTitle: String, toastMessage: String, maxLength: Int, list: ArrayList<FeedBackBean>?, isMultiChoice: Boolean, isGood: Boolean) {

        dialog = AlertDialog.Builder(context, R.style.AppBaseTheme).create()

        val age = View.inflate(context, R.layout.dialog_community_high_price, null)

        val ivClose = age.findViewById<ImageView>(R.id.iv_close)
        val tvTitle = age.findViewById<TextView>(R.id.tv_title)
        val etWhy = age.findViewById<EditText>(R.id.et_why)
        val gvSelect = age.findViewById<GridView>(R.id.gv_select)
        val tvError = age.findViewById<TextView>(R.id.tv_error)
        val tvSubmit = age.findViewById<TextView>(R.id.tv_submit)

        // Submit starts in the inactive style until a tag is chosen or text is typed.
        tvSubmit?.setBackgroundResource(R.drawable.bg_conner_cccccc2)
        tvSubmit?.setTextColor(Color.parseColor("#ffffff"))

        tvTitle?.text = title
        //设置输入框可输入字符的长度
        if (maxLength > 0) {
            // A maxLength of 0 or less leaves the input unlimited; a maxLength of 200 stops typing
            // at 200 characters.
            etWhy?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }

        // Must call before set contentView
        //去系統標題
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog is shown first so that its window exists when setWindow replaces its content.
        dialog?.show()
        //设置内容区域
        setWindow(dialog, age)

        // These locals are captured by the click closures; the submit handlers rebuild both of
        // them on each tap.
        var cleans = ""
        // 选中的标签 id
        var feedBackBeans = ArrayList<String>()
        //标签是否选择过 用来控制提交按钮的显示
        var isSelectOne = false

        // 展示item
        if (list != null && list.size > 0) {
            gvSelect?.visibility = View.VISIBLE
            if (!isMultiChoice) {
                val selectOneAdapter = FeedBackAdapter(context, list)
                gvSelect?.adapter = selectOneAdapter
                gvSelect?.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                        // Guards the tapped position against the list size before indexing.
                        if (list.size > i) {
                            // Clears every flag so that only one item stays marked; for example,
                            // tapping item 2 after item 0 leaves only item 2 selected.
                            for (k in list.indices) {
                                list[k].isSelect = false
                            }
                            selectOneAdapter.changeState(i)
                            isSelectOne = true
                            list[i].isSelect = true
                            tvSubmit?.setBackgroundResource(R.drawable.bg_conner_ff8000_fff7e6)
                            tvSubmit?.setTextColor(Color.parseColor("#FF8000"))
                        }
                    }
                }
            } else {
                // In multi-choice mode each tap toggles one item's flag and restyles that cell's
                // tv_grid_name directly, instead of going through the adapter.
                val selectMoreAdapter = CommunityFeedBackAdapter(context, list)
                gvSelect?.adapter = selectMoreAdapter
                gvSelect?.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {

                        val tvName = view.findViewById<TextView>(R.id.tv_grid_name)

                        if (list.size > i) {
                            if (list[i].isSelect) {
                                //点击之后item 由选中状态 变为 默认状态
                                tvName?.paint?.isFakeBoldText = false
                                tvName?.setBackgroundResource(R.drawable.bg_frame_e6e6e6)
                                tvName?.setTextColor(Color.parseColor("#666666"))
                                list[i].isSelect = false
                            } else {
                                //点击之后item 由默认状态 变为 选中状态
                                tvName?.paint?.isFakeBoldText = true
                                tvName?.setBackgroundResource(R.drawable.bg_conner_ff8000_fff7e6)
                                tvName?.setTextColor(Color.parseColor("#ff8000"))
                                list[i].isSelect = true
                            }
                            //判断标签 是否选择过 信息输入框是否有值
                            val size = list.size
                            // True only when the input exists and holds at least one character.
                            val descString = (etWhy != null) && (etWhy.text.toString().length > 0)
                            //信息输入框有值
                            var isClick = descString
                            // Typed text alone enables submit. Otherwise the loop looks for any
                            // selected tag and stops at the first one: with empty text and items 1
                            // and 3 selected, it breaks at item 1.
                            if (!isClick) {
                                // 只要标签选中 就跳转下一步
                                for (j in 0 until size) {
                                    if (list[j].isSelect) {
                                        isClick = true
                                        //有标签选择过
                                        isSelectOne = true
                                        break
                                    }
                                }
                            }
                            //是否可以跳转下一步
                            if (isClick) {
                                // This drawable comes from the lib_widget resource package, not
                                // from the house591 R used elsewhere in this method.
                                tvSubmit?.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other)
                            } else {
                                tvSubmit?.setBackgroundResource(R.drawable.bg_conner_cccccc2)
                            }
                            tvSubmit?.setTextColor(Color.parseColor("#ffffff"))
                        }

                    }
                }
            }
        } else {
            // With a null or empty list the grid is hidden and only free text can be entered.
            gvSelect?.visibility = View.GONE
        }
        //判断输入框是否有内容
        etWhy?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // The inactive style is used only when no tag has ever been chosen and the text is
                // empty.
                if (!isSelectOne && (editable == null || editable.toString().length == 0)) {
                    tvSubmit?.setBackgroundResource(R.drawable.bg_conner_cccccc2)
                    tvSubmit?.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    tvSubmit?.setBackgroundResource(com.lanvavio.lib_widget.R.drawable.bg_conner_ff8000_other)
                    tvSubmit?.setTextColor(Color.parseColor("#ffffff"))
                }
            }
        })

        // Closing resets the captured state and dismisses the dialog without calling the listener.
        ivClose.setOnClickListener {
            cleans = ""
            feedBackBeans.clear()
            dialog?.dismiss()
        }

        etWhy?.hint = (hintTitle)
        tvError?.visibility = View.GONE
        tvSubmit?.visibility = View.VISIBLE
        // With a null list no submit click handler is attached, so tapping submit does nothing.
        if (list != null) {
            if (isMultiChoice) {
                tvSubmit?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // A new list on each tap keeps ids from an earlier tap from piling up, and
                        // the listener receives this fresh instance.
                        feedBackBeans = ArrayList()
                        for (i in list.indices) {
                            if (list[i].isSelect) {
                                feedBackBeans.add(list[i].id.toString())
                            }
                        }
                        cleans = etWhy.text.toString()

                        // If there is neither text nor a tag, the toast shows toastMessage and the
                        // dialog stays open; for example, empty text with no tag selected produces
                        // the toast.
                        if (cleans.isEmpty() && feedBackBeans.size <= 0) {
                            ToastUtil.showBaseToast(context, toastMessage)
                        } else if (onFeedClickListener != null) {
                            onFeedClickListener?.onFeedbackClick(feedBackBeans, cleans, isGood)
                            dialog?.dismiss()
                        }
                    }
                })
            } else {
                // After a single-choice tap only one flag is set, so this loop normally collects
                // one id.
                tvSubmit?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        feedBackBeans = ArrayList()
                        for (i in list.indices) {
                            if (list[i].isSelect) {
                                feedBackBeans.add(list[i].id.toString())
                            }
                        }
                        cleans = etWhy.text.toString()

                        if (cleans.isEmpty() && feedBackBeans.size <= 0) {
                            ToastUtil.showBaseToast(context, toastMessage)
                        } else if (onFeedClickListener != null) {
                            onFeedClickListener?.onFeedbackClick(feedBackBeans, cleans, isGood)
                            dialog?.dismiss()
                        }
                    }
                })
            }
        }
    }
}
