/*
 * A drop-down filter panel that shows NameValueBean options as a three-column multi-select grid,
 * with an optional custom min/max range, and reports the choice to an OnSelectListener when the
 * confirm button is tapped. The selection is kept twice: in each bean's isClick flag, which the
 * adapter draws, and in four parallel lists of ids, names, min values and max values that grow and
 * shrink together. Tapping a grid item clears the range inputs, and focusing a range input clears
 * the grid, so only one kind of choice is active at a time. setHistoryValueSelected restores
 * either a comma-separated id string or an "a_b" range string, getNameByValue turns such a string
 * into display text, and setDefSortSelected and setListData reset the state.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.MultiFilterGridAdapter
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction
import com.lanvavio.android.house591.widget.ToastUtil
import com.android.util.ScreenSize

import java.util.ArrayList

/**
 * Implements ViewBaseAction so that a tab host can call showMenu and hideMenu when the panel opens
 * and closes.
 */
class SingleGridViewListMultiFilterByBusinessOtherView : RelativeLayout, ViewBaseAction {
    private var rv_grid: RecyclerView? = null
    private var ll_self: LinearLayout? = null
    var bt_sure: Button? = null
    var et_min: EditText? = null
    var et_max: EditText? = null
    /**
     * The parsed range bounds, where 0 means the input is empty; confirm reads both being 0 as no
     * custom range.
     */
    private var min = 0
    private var max = 0
    private var mData: MutableList<NameValueBean> = ArrayList()
    var adapter: MultiFilterGridAdapter? = null
    private var mOnSelectListener: OnSelectListener? = null
    var showText = ""
    var selectPostion = -1
    /**
     * These defaults apply only to the XML constructors; the Activity constructor overwrites them
     * before init reads them.
     */
    private var selectedBackground = R.drawable.bg_conner_2478d2
    private var sureBackground = R.drawable.bg_conner_blue3
    private var selectedColor = Color.parseColor("#2478d2")
    private var isSelf = false
    var unit = ""
    /**
     * Filled by grid taps and by setHistoryValueSelected, and cleared by setListData,
     * setDefSortSelected and range focus; every add or remove touches all four lists for the same
     * bean.
     */
    private var idList = ArrayList<String>()
    private var nameList = ArrayList<String>()
    private var minNubmerList = ArrayList<String>()
    private var maxNumberList = ArrayList<String>()
    /**
     * Only the Activity constructor sets this, so in views built from XML it stays null.
     */
    private var mContext: Activity? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Activity, data: MutableList<NameValueBean>, showText: String, isSelf: Boolean, unit: String
                , selectedBackground : Int, selectedColor : Int,  sureBackground : Int) : super(context) {
        this.showText = showText
        mContext = context
        mData = data
        this.unit = unit
        this.isSelf = isSelf
        this.selectedBackground = selectedBackground
        this.sureBackground = sureBackground
        this.selectedColor = selectedColor
        // init must run last, because it reads isSelf, unit, the colours, the backgrounds and
        // mData, which are all assigned above.
        init(context)
    }

    private fun init(context: Context) {
        // attachToRoot is true, so the inflated children become children of this RelativeLayout,
        // and the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.expand_single_gridview_multi_list_by_business_other, this, true)
        rv_grid = findViewById<View?>(R.id.rv_grid) as RecyclerView?
        ll_self = findViewById<View?>(R.id.ll_self) as LinearLayout?
        bt_sure = findViewById<View?>(R.id.bt_sure) as Button?
        et_min = findViewById<View?>(R.id.et_min) as EditText?
        et_max = findViewById<View?>(R.id.et_max) as EditText?
        bt_sure?.setBackgroundResource(sureBackground)

        // The ll_self section is visible only when the panel is built with isSelf true.
        if (isSelf) {
            ll_self?.visibility = View.VISIBLE
        } else {
            ll_self?.visibility = View.GONE
        }

        (findViewById<View?>(R.id.tv_unit) as TextView?)?.setText(unit)

        val layoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
        // The adapter is given mData itself, so isClick changes made on the beans appear after
        // notifyDataSetChanged.
        adapter = MultiFilterGridAdapter(R.layout.item_grid_market_info, mData)
        adapter?.setSelectedBgColor( selectedBackground,  selectedColor)
        rv_grid?.setLayoutManager(layoutManager)
        rv_grid?.setAdapter(adapter)
        // Both decorations add 15dp of white spacing, one horizontal and one vertical, between
        // grid cells.
        rv_grid?.addItemDecoration(RecycleViewDivider(mContext, GridLayoutManager.HORIZONTAL, ScreenSize.dipToPx(mContext, 15f), R.color.white))
        rv_grid?.addItemDecoration(RecycleViewDivider(mContext, GridLayoutManager.VERTICAL, ScreenSize.dipToPx(mContext, 15f), R.color.white))
        adapter?.setOnItemClickListener { adapter, view, i ->
            val bean: NameValueBean = adapter.data[i] as NameValueBean
            // Tapping a bean that is already selected deselects it and drops its id, name and
            // bounds from the four lists.
            if (bean.isClick) {
                bean.isClick = false
                idList.remove(bean.id)
                nameList.remove(bean.name)
                minNubmerList.remove(bean.minvlue)
                maxNumberList.remove(bean.maxvlue)
            } else {
                // 不限 cannot be selected together with the other entries. With A and B selected,
                // tapping 不限 clears both and leaves only 不限 in the lists. Tapping C while 不限 is
                // selected clears 不限 first.
                if (bean.name == "不限") {
                    for (j in 0 until adapter.data.size) {
                        val newBean: NameValueBean = adapter.data[j] as NameValueBean
                        if (newBean.name != "不限") {
                            newBean.isClick = false
                            if (idList.contains(newBean.id)) {
                                idList.remove(newBean.id)
                                nameList.remove(newBean.name)
                                minNubmerList.remove(newBean.minvlue)
                                maxNumberList.remove(newBean.maxvlue)
                            }
                        }
                    }
                } else {
                    for (j in 0 until adapter.data.size) {
                        val newBean: NameValueBean = adapter.data[j] as NameValueBean
                        if (newBean.name == "不限") {
                            newBean.isClick = false
                            if (idList.contains(newBean.id)) {
                                idList.remove(newBean.id)
                                nameList.remove(newBean.name)
                                minNubmerList.remove(newBean.minvlue)
                                maxNumberList.remove(newBean.maxvlue)
                            }
                        }
                    }
                }
                // Whichever branch ran, the tapped bean is then marked and appended to all four
                // lists.
                bean.isClick = true
                idList.add(bean.id)
                nameList.add(bean.name)
                minNubmerList.add(bean.minvlue)
                maxNumberList.add(bean.maxvlue)
            }
            adapter.notifyDataSetChanged()

            et_min?.setText("")
            et_max?.setText("")
            et_min?.clearFocus()
            et_max?.clearFocus()
            hideSoftInput()
            min = 0
            max = 0
        }
        // Gaining focus in either range field deselects every grid item and empties the four
        // lists, so a typed range replaces the grid choice.
        et_min?.setOnFocusChangeListener(object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, isClick: Boolean) {
                if (isClick && adapter != null) {
                    if (adapter?.data != null && adapter?.data!!.size > 0) {
                        for (j in 0 until adapter?.data!!.size) {
                            val newBean: NameValueBean = adapter?.data!![j] as NameValueBean
                            newBean.isClick = false
                            if (idList.contains(newBean.id)) {
                                idList.remove(newBean.id)
                                nameList.remove(newBean.name)
                                minNubmerList.remove(newBean.minvlue)
                                maxNumberList.remove(newBean.maxvlue)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        et_max?.setOnFocusChangeListener(object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, isClick: Boolean) {
                if (isClick && adapter != null) {
                    if (adapter?.data != null && adapter?.data!!.size > 0) {
                        for (j in 0 until adapter?.data!!.size) {
                            val newBean: NameValueBean = adapter?.data!![j] as NameValueBean
                            newBean.isClick = false
                            if (idList.contains(newBean.id)) {
                                idList.remove(newBean.id)
                                nameList.remove(newBean.name)
                                minNubmerList.remove(newBean.minvlue)
                                maxNumberList.remove(newBean.maxvlue)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        et_min?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // If the text is not a valid Int, such as "99999999999", the exception is swallowed
            // and min keeps its previous value. Blank text sets it to 0.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                    try {
                        min = Integer.parseInt(s.toString())
                    } catch (e: Exception) {
                    }
                } else {
                    min = 0
                }
            }
        })
        et_max?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                    try {
                        max = Integer.parseInt(s.toString())
                    } catch (e: Exception) {
                    }
                } else {
                    max = 0
                }
            }
        })
        // Nothing happens unless a listener is set. All three outcomes pass the same four list
        // objects the view holds, not copies.
        bt_sure?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                if (mOnSelectListener != null) {
                    // If no range was typed, the result comes from the grid. An empty name list
                    // sends "不限". For names [A, B], the toString result "[A, B]" becomes "A  B",
                    // because the comma turns into a space next to the existing one.
                    if (min == 0 && max == 0) {
                        if (nameList.size == 0) {
                            if (mOnSelectListener != null) {
                                mOnSelectListener?.getValue("不限", idList, nameList, minNubmerList, maxNumberList, min, max)
                            }
                        } else {
                            val getShowText = nameList.toString().replace("[", "").replace("]", "").replace(",", " ")
                            if (mOnSelectListener != null) {
                                mOnSelectListener?.getValue(getShowText, idList, nameList, minNubmerList, maxNumberList, min, max)
                            }
                        }
                    } else if (max > min) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener?.getValue("${min}-${max}${unit}", idList, nameList, minNubmerList, maxNumberList, min, max)
                        }
                    } else {
                        // Equal or reversed bounds, such as 30 and 0, only show a toast, and the
                        // listener is not called.
                        ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大")
                    }
                }
            }
        })
    }

    /**
     * The listener is notified first, and then the keyboard is requested for et_min, but only when
     * an Activity context exists.
     */
    override fun showMenu() {
        if (mOnSelectListener != null) {
            if (mOnSelectListener != null) {
                mOnSelectListener?.onClick()
            }
        }

        if (et_min != null) {
            if (mContext != null) {
                val imm = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(et_min, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    /**
     * Uses et_min's window token. Any exception is swallowed, including the failed cast when
     * mContext is null.
     */
    private fun hideSoftInput() {
        try {
            val imm = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_min?.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * Nothing needs undoing on close; the selection state stays for the next opening.
     */
    override fun hideMenu() {
    }

    /**
     * 根據value獲取中文
     */
    fun getNameByValue(value: String): String {
        // value is a comma-separated id list. The names of matching beans are joined in adapter
        // order, not in the order of value: ids "1,3" that match A and C give "A、 C".
        var backValue: String = ""
        if (TextUtils.isEmpty(value)) {
            return backValue
        }
        val values: MutableList<String> = ArrayList()
        if (adapter != null) {
            if (adapter?.data != null && adapter?.data!!.size > 0) {
                val vList = value.split(",")
                for (i in 0 until adapter?.data!!.size) {
                    val nameBean: NameValueBean = adapter?.data!![i] as NameValueBean
                    if (vList.contains(nameBean.id)) {
                        values.add(nameBean.name)
                    }
                }
            }
        }

        backValue = values.toString().replace("[", "").replace("]", "").replace(",", "、")

        // If no id matches, the value is read as "a_b": "100_200" gives "100-200" followed by
        // unit, and any other shape gives an empty string.
        if (values.size == 0) {
            val vList = value.split("_")
            if (vList.size == 2) {
                backValue = "${vList[0]}-${vList[1]}${unit}"
            }
        }
        return backValue
    }

    /**
     * 默认选中的
     */
    fun setDefSortSelected() {
        // Returns the panel to its unselected state. It deselects all beans, empties the four
        // lists and clears both range fields and bounds.
        if (adapter != null) {
            if (adapter?.data != null && adapter?.data!!.size > 0) {
                for (i in 0 until adapter?.data!!.size) {
                    val nameBean: NameValueBean = adapter?.data!![i] as NameValueBean
                    nameBean.isClick = false
                    if (idList.contains(nameBean.id)) {
                        idList.remove(nameBean.id)
                        nameList.remove(nameBean.name)
                        minNubmerList.remove(nameBean.minvlue)
                        maxNumberList.remove(nameBean.maxvlue)
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
        et_min?.setText("")
        et_max?.setText("")
        et_min?.clearFocus()
        et_max?.clearFocus()
        min = 0
        max = 0
    }

    /**
     * 設置本地歷史保存的數據
     */
    fun setHistoryValueSelected(value: String?): String {
        // The lists are emptied before parsing, so the restored state replaces the previous one
        // rather than adding to it.
        var backValue = ""
        idList.clear()
        nameList.clear()
        minNubmerList.clear()
        maxNumberList.clear()

        if (TextUtils.isEmpty(value)) {
            return backValue
        }

        if (adapter != null) {
            if (adapter?.data != null && adapter?.data!!.size > 0) {
                // value is non-null here because TextUtils.isEmpty returned false for it. Every
                // bean is marked or unmarked to match the ids.
                val vList = value!!.split(",")
                for (i in 0 until adapter?.data!!.size) {
                    val nameBean: NameValueBean = adapter?.data!![i] as NameValueBean
                    if (vList.contains(nameBean.id)) {
                        nameBean.isClick = true
                        idList.add(nameBean.id)
                        nameList.add(nameBean.name)
                        minNubmerList.add(nameBean.minvlue)
                        maxNumberList.add(nameBean.maxvlue)
                    } else {
                        nameBean.isClick = false
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

        // When no id matched, the value is treated as a saved range. Setting the text also runs
        // the watchers. If parsing throws, min and max keep what the watchers last set, and
        // backValue is still built from them.
        if (idList.size == 0) {
            val values = value!!.split("_")
            if (values.size == 2) {
                try {
                    et_min?.setText(values[0])
                    et_max?.setText(values[1])
                    min = Integer.parseInt(values[0])
                    max = Integer.parseInt(values[1])
                } catch (e: Exception) {
                }
                backValue = "${min}-${max}${unit}"
            }
        } else {
            et_min?.setText("")
            et_max?.setText("")
            min = 0
            max = 0
            // For the grid case, names [A, B] become "A,B", because spaces are removed and the
            // commas kept.
            backValue = nameList.toString().replace("[", "").replace("]", "").replace(" ", "")
        }

        return backValue
    }

    /**
     * Has no effect until init has created the adapter, or when data is null. The new beans keep
     * whatever isClick values they arrive with, while the lists are emptied.
     */
    fun setListData(data: MutableList<NameValueBean>?) {
        if (adapter != null && data != null) {
            mData = data
            adapter?.setNewInstance(mData)
            idList.clear()
            nameList.clear()
            minNubmerList.clear()
            maxNumberList.clear()
            adapter?.notifyDataSetChanged()
        }
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    /**
     * onClick fires from showMenu. getValue delivers the display text, the four selection lists
     * and the integer bounds, which are 0 when no range was typed.
     */
    interface OnSelectListener {
        fun onClick()
        fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>
                     , minNumber: ArrayList<String>, maxNumber: ArrayList<String>, min: Int, max: Int)
    }
}
