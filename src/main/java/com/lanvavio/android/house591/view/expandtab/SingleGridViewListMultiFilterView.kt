/*
 * A filter panel that shows NameValueBean options in a grid and, optionally, a custom min/max
 * number range, and reports the choice through OnSelectListener. Tapping a grid item flips
 * bean.isClick and mirrors the selected ids and names into idList and nameList. Tapping an item
 * clears the range fields, and focusing a range field clears the grid selection, so a list choice
 * and a range never coexist. Results are sent right away on tap (single-select without a confirm
 * button) or when bt_sure is pressed. setHistoryValueSelected and getNameByValue rebuild the state
 * or the text from a saved value that is either comma-separated ids or "min_max".
 */
package com.lanvavio.android.house591.view.expandtab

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.MultiFilterGridAdapter
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.widget.ToastUtil
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class SingleGridViewListMultiFilterView : RelativeLayout, ViewBaseAction {
    private var mContext: Activity? = null
    private var ll_self: LinearLayout? = null
    /**
     * When true, the range row ll_self is shown. isShowReset is only read when this is false.
     */
    private var isSelf = false
    private var isShowReset = false
    /**
     * Range bounds parsed from et_max/et_min. 0 means not entered, and when both are 0 bt_sure
     * reports the grid selection instead of a range.
     */
    private var max: Int = 0
    private var min: Int = 0
    private var mData = mutableListOf<NameValueBean>()
    var adapter: MultiFilterGridAdapter? = null
    var et_min: EditText? = null
    var et_max: EditText? = null
    var bt_sure: Button? = null
    private var rv_grid: RecyclerView? = null
    private var selectedBackground = R.drawable.bg_conner_2478d2
    private var sureBackground = R.drawable.bg_conner_blue3
    private var selectedColor = Color.parseColor("#2478d2")
    private var isMultiSelect = true
    private var mOnSelectListener: OnSelectListener? = null
    /**
     * When false, rl_self and view_line are hidden, and a single-select tap reports at once. The
     * second constructor never sets it, so it stays true there.
     */
    private var isShowButton = true
    /**
     * These hold the ids and names of the currently selected beans, in tap order. Entries are
     * removed by value, so the two lists stay index-aligned only while ids and names are unique.
     */
    private var idList = arrayListOf<String>()
    private var nameList = arrayListOf<String>()
    /**
     * Appended to range text, e.g. "100-500" + unit, and shown in tv_unit.
     */
    var unit = ""
    var showText: String = ""
    var selectPostion = -1

    interface OnSelectListener {
        /**
         * showText is the display label: the joined names, "不限" when nothing is picked, or
         * "min-max" plus unit for a range. min and max are 0 in list mode.
         */
        fun getValue(showText: String?, valueList: ArrayList<String>, nameList: ArrayList<String>, min: Int, max: Int)
        fun onClick()
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    /**
     * isSelf and isShowReset keep their false defaults here, so the range row and the reset button
     * are hidden.
     */
    constructor(context: Activity, data: MutableList<NameValueBean>,
                name: String, isShowButton: Boolean, isMultiSelect: Boolean,
                selectedBackground: Int, selectedColor: Int,
                spanCount: Int = 3) : super(context) {
        showText = name
        mContext = context
        this.mData = data
        this.isMultiSelect = isMultiSelect
        this.isShowButton = isShowButton
        this.selectedBackground = selectedBackground
        this.selectedColor = selectedColor
        // init reads the flags and colours, so it must run after they are assigned.
        init(context, spanCount)
    }

    /**
     * Uses a fixed span count of 3 and leaves isShowButton true, so a selection is only reported
     * through bt_sure.
     */
    constructor(context: Activity, data: MutableList<NameValueBean>,
                name: String, isSelf: Boolean, isShowReset: Boolean,
                isMultiSelect: Boolean, unit: String,
                selectedBackground: Int, selectedColor: Int,
                sureBackground: Int) : super(context) {
        showText = name
        mContext = context
        this.mData = data
        this.unit = unit
        this.isSelf = isSelf
        this.isShowReset = isShowReset
        this.isMultiSelect = isMultiSelect
        this.selectedBackground = selectedBackground
        this.sureBackground = sureBackground
        this.selectedColor = selectedColor
        init(context, 3)
    }

    /**
     * Layout-inflated variants keep every default: multi-select, buttons shown, range row hidden,
     * and mContext null.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, 3)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, 3)
    }

    /**
     * Uses et_min's window token. Any exception, including the failed cast when mContext is null,
     * is swallowed, so the keyboard may just stay up.
     */
    private fun hideSoftInput() {
        try {
            val im = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(et_min?.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * 初始化
     */
    private fun init(context: Context, spanCount: Int) {
        // Inflates with attachToRoot true, so the returned view is this layout and the lookups
        // below search it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.expand_single_gridview_multi_list, this, true)
        rv_grid = view.findViewById(R.id.rv_grid)
        ll_self = view.findViewById(R.id.ll_self)
        bt_sure = view.findViewById(R.id.bt_sure)
        et_min = view.findViewById(R.id.et_min)
        et_max = view.findViewById(R.id.et_max)
        val rl_self = view.findViewById<RelativeLayout>(R.id.rl_self)
        val viewLine = view.findViewById<View>(R.id.view_line)
        val bt_reset = view.findViewById<Button>(R.id.bt_reset)
        if (rl_self != null) {
            rl_self.visibility = if (isShowButton) View.VISIBLE else View.GONE
        }
        if (viewLine != null) {
            viewLine.visibility = if (isShowButton) View.VISIBLE else View.GONE
        }
        bt_sure?.setBackgroundResource(sureBackground)
        // isSelf wins. When the range row is shown, bt_reset keeps whatever visibility the layout
        // gives it.
        if (isSelf) {
            ll_self?.visibility = VISIBLE
        } else {
            ll_self?.visibility = GONE
            if (isShowReset) {
                bt_reset?.visibility = VISIBLE
            } else {
                bt_reset?.visibility = GONE
            }
        }
        view.findViewById<TextView>(R.id.tv_unit)?.text = unit
        // Built with mContext, not the context parameter, which differs only for the XML
        // constructors.
        val manager = GridLayoutManager(mContext, spanCount, GridLayoutManager.VERTICAL, false)
        adapter = MultiFilterGridAdapter(R.layout.item_grid_market_info, mData)
        adapter?.setSelectedBgColor(selectedBackground, selectedColor)
        rv_grid?.layoutManager = manager
        rv_grid?.adapter = adapter

        // Two decorations add 15dp white gaps between columns and between rows.
        rv_grid?.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL,
            ScreenSize.dipToPx(context, 15f), R.color.white))
        rv_grid?.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL,
            ScreenSize.dipToPx(context, 15f), R.color.white))

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val bean = adapter.data[i] as NameValueBean
                if (isMultiSelect) {
                    // Tapping an already selected item only deselects it and never touches the
                    // "不限" rules below.
                    if (bean.isClick) {
                        bean.isClick = false
                        idList.remove(bean.id)
                        nameList.remove(bean.name)
                    } else {
                        // "不限" excludes every other item. Example: with A and B selected, tapping
                        // "不限" clears both, leaving idList = [id of 不限]. Tapping any other item
                        // instead clears "不限".
                        if (bean.name == "不限") {
                            //----不限则清除其它选中
                            val tempSize = adapter.data.size
                            for (j in 0 until tempSize) {
                                val temp = adapter.data[j] as NameValueBean
                                if (temp.name != "不限") {
                                    temp.isClick = false
                                    if (idList.contains(temp.id)) {
                                        idList.remove(temp.id)
                                        nameList.remove(temp.name)
                                    }
                                }
                            }
                        } else {
                            val tempSize = adapter.data.size
                            for (j in 0 until tempSize) {
                                val temp = adapter.data[j] as NameValueBean
                                if (temp.name == "不限") {
                                    temp.isClick = false
                                    if (idList.contains(temp.id)) {
                                        idList.remove(temp.id)
                                        nameList.remove(temp.name)
                                    }
                                }
                            }
                        }
                        // The tapped bean is appended last, after the exclusive clearing above.
                        bean.isClick = true
                        idList.add(bean.id)
                        nameList.add(bean.name)
                    }
                } else {
                    // Without a confirm button, every tap clears all items and selects the tapped
                    // one, so re-tapping the same item keeps it selected.
                    if (!isShowButton) {
                        //----单选,无确定按钮,点击后直接回传
                        val tempSize = adapter.data.size
                        for (j in 0 until tempSize) {
                            val `val` = adapter.data[j] as NameValueBean
                            `val`.isClick = false
                            if (idList.contains(`val`.id)) {
                                idList.remove(`val`.id)
                                nameList.remove(`val`.name)
                            }
                        }
                        bean.isClick = true
                        idList.add(bean.id)
                        nameList.add(bean.name)
                    } else {
                        // With a button, re-tapping the only selected item deselects it, which
                        // leaves nothing selected.
                        if (bean.isClick) {
                            //----只有一项被选中，再次点击时判断,只能取消，不可以自身选中
                            bean.isClick = false
                            idList.remove(bean.id)
                            nameList.remove(bean.name)
                        } else {
                            //----单选时,点击直接把原先数据清除,并保存此次选择数据,用于确定按钮后显示
                            val tempSize = adapter.data.size
                            for (j in 0 until tempSize) {
                                val `val` = adapter.data[j] as NameValueBean
                                `val`.isClick = false
                                if (idList.contains(`val`.id)) {
                                    idList.remove(`val`.id)
                                    nameList.remove(`val`.name)
                                }
                            }
                            bean.isClick = true
                            idList.add(bean.id)
                            nameList.add(bean.name)
                        }
                    }
                }
                adapter.notifyDataSetChanged()

                //----关闭软键盘
                et_min?.setText("")
                et_max?.setText("")
                et_min?.clearFocus()
                et_max?.clearFocus()
                hideSoftInput()

                //----重置最大最小金额
                min = 0
                max = 0

                //----单选且无确定按钮时,点击后直接回传
                if (!isShowButton && mOnSelectListener != null) {
                    if (nameList.size == 0) {
                        mOnSelectListener?.getValue("不限", idList, nameList, min, max)
                    } else {
                        // Example: nameList [A, B] gives "[A, B]", then "A, B", then "A  B", with
                        // two spaces because only the comma is replaced.
                        var showText = nameList.toString()
                        showText = showText.replace("[", "").replace("]", "").replace(",", " ")
                        mOnSelectListener?.getValue(showText, idList, nameList, min, max)
                    }
                }
            }
        })

        //----重置选中状态
        bt_reset?.setOnClickListener {
            // Clears the grid selection only. The range fields, min and max are left alone and
            // nothing is reported.
            if (adapter != null) {
                val size = adapter?.data?.size
                for (i in 0 until size!!) {
                    val bean = adapter?.data?.get(i) as NameValueBean
                    bean.isClick = false
                    if (idList.contains(bean.id)) {
                        idList.remove(bean.id)
                        nameList.remove(bean.name)
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

        //----监听edittext 焦点：有焦点则清除所有item选中状态
        et_min?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (adapter != null && adapter?.data != null && adapter?.data?.size!! > 0) {
                    val size = adapter?.data?.size
                    for (i in 0 until size!!) {
                        val bean = adapter?.data?.get(i) as NameValueBean
                        bean.isClick = false
                        if (idList.contains(bean.id)) {
                            idList.remove(bean.id)
                            nameList.remove(bean.name)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        et_max?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (adapter != null && adapter?.data != null && adapter?.data?.size!! > 0) {
                    val size = adapter?.data?.size
                    for (i in 0 until size!!) {
                        val bean = adapter?.data?.get(i) as NameValueBean
                        bean.isClick = false
                        if (idList.contains(bean.id)) {
                            idList.remove(bean.id)
                            nameList.remove(bean.name)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        //----最小金额edittext
        et_min?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Empty or blank text means 0. Text that fails toInt, such as a value beyond Int
            // range, is ignored, so min keeps its previous value.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                    min = 0
                } else {
                    try {
                        min = s.toString().toInt()
                    } catch (e: Exception) {
                    }
                }
            }
        })

        //----最大金额edittext
        et_max?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same parsing rules as et_min: blank gives 0, and unparsable text leaves max
            // unchanged.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                    max = 0
                } else {
                    try {
                        max = s.toString().toInt()
                    } catch (e: Exception) {
                    }
                }
            }
        })
        //----确定并接口回传选中项的名字和ID

        bt_sure?.setOnClickListener {
            // Without a listener the button does nothing.
            if (mOnSelectListener != null) {
                //----如果金额范围输入为空，则按列表填写处理，(MIN,MAX都为0时处理)
                if (min == 0 && max == 0) {
                    if (nameList.size == 0) {
                        mOnSelectListener?.getValue("不限", idList, nameList, min, max)
                    } else {
                        var showText = nameList.toString()
                        showText = showText.replace("[", "").replace("]", "").replace(",", " ")
                        mOnSelectListener?.getValue(showText, idList, nameList, min, max)
                    }
                } else {
                    //----如果最大值大于最小值则按输入范围处理
                    if (max > min) {
                        mOnSelectListener?.getValue(min.toString() + "-" + max + unit, idList, nameList, min, max)
                    } else {
                        ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大")
                    }
                }
            }
        }
    }

    /**
 * 根据值初始化其选中项，（返回String格式用于显示到页面上）
 */
fun setHistoryValueSelected(value: String?): String {
    // The lists are cleared first. A null value returns "" before the loop, so the beans' isClick
    // flags stay as they were.
    idList.clear()
    nameList.clear()
    if (value == null) {
        return ""
    }
    if (adapter != null && adapter?.data != null && adapter?.data?.size!! > 0) {
        var valueList: List<String> = ArrayList()
        if (!TextUtils.isEmpty(value)) {
            // An empty value yields an empty list, so every bean is deselected below.
            valueList = value.split(",")
        }
        val size = adapter?.data?.size
        for (i in 0 until size!!) {
            val bean = adapter?.data?.get(i) as NameValueBean
            if (valueList.contains(bean.id)) {
                bean.isClick = true
                idList.add(bean.id)
                nameList.add(bean.name)
            } else {
                bean.isClick = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    // Unlike the tap path, commas are kept and spaces removed: [A, B] becomes "A,B".
    var showText = nameList.toString()
    //----去掉nameList字符串中的括号和空格
    showText = showText.replace("[", "").replace("]", "").replace(" ", "")

    //----这里判断是否是自定义金额回传
    if (idList.size == 0) {
        // No id matched, so the value is tried as a range. Example: "100_500" fills the fields,
        // sets min 100 and max 500, and returns "100-500" plus unit.
        val priceList = value.split("_")
        if (priceList.size == 2) {
            //----设置显示数据
            try {
                et_min?.setText(priceList[0])
                et_max?.setText(priceList[1])
                // If a part is not an integer the exception is swallowed and showText uses
                // whatever min and max already hold, including values the TextWatchers just
                // parsed.
                min = Integer.parseInt(priceList[0])
                max = Integer.parseInt(priceList[1])
            } catch (e: Exception) {
            }

            showText = min.toString() + "-" + max + unit
        }
    } else {
        //----重置最大最小金额
        et_min?.setText("")
        et_max?.setText("")
        min = 0
        max = 0
    }
    return showText
}

    /**
     * 根据值显示其选中项的名字，（返回String格式用于显示到页面上）
     */
    fun getNameByValue(value: String): String {
        // Read-only: it builds a local nameList that shadows the field and changes no selection
        // state.
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        val nameList = arrayListOf<String>()
        if (adapter != null && adapter?.data != null && adapter?.data?.size!! > 0) {
            val valueList = value.split(",")
            val size = adapter?.data?.size
            for (i in 0 until size!!) {
                val bean = adapter?.data?.get(i) as NameValueBean
                if (valueList.contains(bean.id)) {
                    nameList.add(bean.name)
                }
            }
        }
        var showText = nameList.toString()
        // Example: [A, B] becomes "A、 B". The space after the comma remains.
        showText = showText.replace("[", "").replace("]", "").replace(",", "、")
        if (nameList.size == 0) {
            // The range fallback is text-only: "100_500" gives "100-500" plus unit, with no
            // parsing.
            val priceList = value.split("_")
            if (priceList.size == 2) {
                showText = priceList[0] + "-" + priceList[1] + unit
            }
        }
        return showText
    }

    /**
     * The listener is notified first, then an implicit soft-keyboard request is made for et_min,
     * even when the range row is hidden.
     */
    override fun showMenu() {
        if (mOnSelectListener != null && mOnSelectListener != null) {
            mOnSelectListener?.onClick()
        }
        if (et_min != null && mContext != null) {
            //并且手动弹出软键盘
            val imm = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            et_min?.let { imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
        }
    }

    override fun hideMenu() {

    }

    /**
     * Ignored when data is null or the adapter does not exist yet. The range fields, min and max
     * are not reset here.
     */
    fun setListData(data: MutableList<NameValueBean>?) {
        if (adapter != null && null != data) {
            this.mData = data
            adapter?.setNewInstance(data)
            idList.clear()
            nameList.clear()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 清除所有选中项并重置最大最小金额
     */
    fun setDefSortSelected() {
        // Unlike bt_reset, this also clears the range fields and their focus. min and max are
        // zeroed after setText, so they end at 0 regardless of the watchers.
        if (adapter != null && adapter?.data != null && adapter?.data?.size!! > 0) {
            val size = adapter?.data?.size
            for (i in 0 until size!!) {
                val bean = adapter?.data?.get(i) as NameValueBean
                bean.isClick = false
                if (idList.contains(bean.id)) {
                    idList.remove(bean.id)
                    nameList.remove(bean.name)
                }
            }
            adapter?.notifyDataSetChanged()
        }

        //----重置最大最小金额
        et_min?.setText("")
        et_max?.setText("")
        et_min?.clearFocus()
        et_max?.clearFocus()
        min = 0
        max = 0
    }
}
