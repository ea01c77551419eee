/*
 * Builds a dropdown filter panel: a three-column grid of multi-select options, plus an optional
 * min/max range input, with a confirm button that reports the choice to an OnSelectListener. Grid
 * taps flip each item's isClick flag and update the parallel idList and nameList. The two
 * EditTexts feed min and max through TextWatchers. Tapping a grid item clears the range, and
 * focusing either range field clears the grid, which keeps the two kinds of choice apart.
 * setHistoryValueSelected restores state from a saved value string, getNameByValue turns such a
 * string into display text without changing state, and setDefSortSelected resets everything.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.MultiFilterGridAdapter
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction
import com.lanvavio.android.house591.widget.ToastUtil
import com.android.util.ScreenSize

/**
 * 独立竖排多选
 */
class SingleGridViewListMultiFilterByBusinessView : RelativeLayout, ViewBaseAction {
    private var rv_grid: RecyclerView? = null
    private var ll_self: LinearLayout? = null
    var bt_sure: Button? = null
    var et_min: EditText? = null
    var et_max: EditText? = null
    var adapter: MultiFilterGridAdapter? = null
    /**
     * Handed to the adapter in init and replaced by setListData. Grid taps change the isClick
     * flags on these same beans.
     */
    private var mData: MutableList<NameValueBean> = ArrayList()
    var selectPostion = -1
    var showText = ""
    /**
     * Only the Activity constructor sets this, so the two XML constructors leave it null.
     */
    private var mContext: Activity? = null
    private var mOnSelectListener: OnSelectListener? = null
    /**
     * Zero stands for "not entered". When both min and max are zero, the confirm button treats the
     * choice as grid-only.
     */
    private var min = 0
    private var max = 0

    /**
     * Parallel lists of the selected items' ids and names, in the order the items were selected.
     * Every path that adds or removes from one does the same to the other.
     */
    private var idList = arrayListOf<String>()
    private var nameList = arrayListOf<String>()

    /**
     * Read only inside init to show or hide the range row, so it must be set before init runs. The
     * XML constructors leave it false, which hides the row.
     */
    private var isSelf = false
    var unit = ""
    private var selectedBackground = R.drawable.bg_conner_2478d2
    private var sureBackground = R.drawable.bg_conner_blue3
    private var selectedColor = Color.parseColor("#2478d2")

    /**
     * getValue gets the display text, the selected ids and names, and the range. The confirm
     * button calls it, while showMenu calls onClick each time the panel opens.
     */
    interface OnSelectListener {
        fun getValue(
            showText: String?,
            valueList: java.util.ArrayList<String>,
            nameList: ArrayList<String>,
            min: Int,
            max: Int
        )

        fun onClick()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Activity,
        data: MutableList<NameValueBean>,
        showText: String,
        isSelf: Boolean,
        unit: String,
        selectedBackground: Int,
        selectedColor: Int,
        sureBackground: Int
    ) : super(context) {
        this.showText = showText
        mContext = context
        mData = data
        this.unit = unit
        this.isSelf = isSelf
        this.selectedBackground = selectedBackground
        this.sureBackground = sureBackground
        this.selectedColor = selectedColor
        // Runs last because init reads isSelf, unit, the background and colour values and mData.
        // If it ran first, the panel would be built from the defaults instead.
        init(context)
    }


    /**
     * Uses et_min's window token, which also covers et_max because both sit in this view. Any
     * exception is swallowed, so a failure leaves the keyboard as it is.
     */
    private fun hideSoftInput() {
        try {
            val imm = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_min?.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    private fun init(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.expand_single_gridview_multi_list_by_business, this, true)
        rv_grid = findViewById(R.id.rv_grid)
        ll_self = findViewById(R.id.ll_self)

        bt_sure = findViewById(R.id.bt_sure)
        bt_sure?.setBackgroundResource(sureBackground)

        et_min = findViewById(R.id.et_min)
        et_max = findViewById(R.id.et_max)

        if (isSelf) {
            ll_self?.visibility = VISIBLE
        } else {
            ll_self?.visibility = GONE
        }
        val tv_unit=findViewById<TextView>(R.id.tv_unit)
        tv_unit?.text=unit

        // Three columns, laid out vertically, so the items fill rows of three. For example, 7
        // items take 3 rows.
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.orientation = RecyclerView.VERTICAL
        adapter = MultiFilterGridAdapter(R.layout.item_grid_market_info, mData)
        adapter?.setSelectedBgColor(this.selectedBackground, this.selectedColor)
        rv_grid?.layoutManager = layoutManager
        rv_grid?.adapter = adapter
        // Two white 15dp dividers, one for each direction, space the grid cells both horizontally
        // and vertically.
        rv_grid?.addItemDecoration(
            RecycleViewDivider(
                context,
                LinearLayoutManager.HORIZONTAL,
                ScreenSize.dipToPx(context, 15f),
                R.color.white
            )
        )
        rv_grid?.addItemDecoration(
            RecycleViewDivider(
                context,
                LinearLayoutManager.VERTICAL,
                ScreenSize.dipToPx(context, 15f),
                R.color.white
            )
        )

        // A tap on a selected item only deselects it. A tap on an unselected item first clears
        // whichever side conflicts with it, then selects it.
        adapter?.setOnItemClickListener { adapter, view, i ->
            var data: NameValueBean? = adapter.data[i] as NameValueBean?
            if (data!!.isClick) {
                data.isClick = false
                idList!!.remove(data.id)
                nameList!!.remove(data.name)
            } else {
                // "不限" excludes every other option. Picking it clears all other items, and picking
                // any other item clears "不限" (handled in the else branch).
                if (data.name == "不限") {
                    for (i in 0 until adapter.data.size) {
                        var item = adapter.data[i] as NameValueBean?
                        if (item!!.name != "不限") {
                            item.isClick = false
                            if (idList!!.contains(item.id)) {
                                idList!!.remove(item.id)
                                nameList!!.remove(item.name)
                            }
                        }
                    }

                } else {
                    for (i in 0 until adapter.data.size) {
                        var item = adapter.data[i] as NameValueBean?
                        if (item!!.name == "不限") {
                            item.isClick = false
                            if (idList!!.contains(item.id)) {
                                idList!!.remove(item.id)
                                nameList!!.remove(item.name)
                            }
                        }
                    }
                }
                // The item's id and name are appended at the end, so the display order follows tap
                // order, not grid order.
                data.isClick = true
                idList!!.add(data.id)
                nameList!!.add(data.name)

            }
            adapter.notifyDataSetChanged()
            // Clearing the texts also fires the TextWatchers, which set min and max to 0. The
            // explicit reset below holds even if a field is null.
            et_min?.setText("")
            et_max?.setText("")
            et_min?.clearFocus()
            et_max?.clearFocus()
            hideSoftInput()

            min = 0
            max = 0

        }

        // Gaining focus in a range field drops every grid selection. This way a typed range is
        // never sent together with selected items.
        et_min?.onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && adapter != null) {
                    if (adapter?.data != null && adapter?.data!!.size > 0) {
                        for (i in 0 until adapter!!.data.size) {
                            var data: NameValueBean = adapter!!.getItem(i) as NameValueBean
                            data.isClick = false
                            if (idList!!.contains(data.id)) {
                                idList!!.remove(data.id)
                                nameList!!.remove(data.name)
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }

        et_max?.onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && adapter != null) {
                    if (adapter?.data != null && adapter?.data!!.size > 0) {
                        for (i in 0 until adapter!!.data.size) {
                            var data: NameValueBean = adapter!!.getItem(i) as NameValueBean
                            data.isClick = false
                            if (idList!!.contains(data.id)) {
                                idList!!.remove(data.id)
                                nameList!!.remove(data.name)
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }


        et_min?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // A blank field gives 0. Text that toInt rejects, such as "abc" or a number beyond Int
            // range, is caught and leaves min at its previous value.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                    try {
                        min = s.toString().toInt()
                    } catch (e: Exception) {
                    }
                } else {
                    min = 0
                }
            }
        })
        et_max?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Same rule as min: blank gives 0, and unparseable text keeps the earlier max.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                    try {
                        max = s.toString().toInt()
                    } catch (e: Exception) {
                    }
                } else {
                    max = 0
                }
            }
        })

        bt_sure?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (mOnSelectListener != null) {

                    // Both zero means no range was entered. With no items either, the text "不限" is
                    // sent. Otherwise the names are joined: ["A", "B"] becomes "A  B", because ",
                    // " turns into two spaces. The lists passed are this view's own instances, not
                    // copies.
                    if (min == 0 && max == 0) {
                        if (nameList.size == 0) {
                            mOnSelectListener!!.getValue(
                                "不限",
                                idList,
                                nameList,
                                min,
                                max
                            )
                        } else {
                            mOnSelectListener!!.getValue(
                                nameList.toString().replace("[", "").replace("]", "")
                                    .replace(",", " "), idList, nameList, min, max
                            )
                        }

                    } else {
                        // Needs max strictly above min. For example, min 10, max 50 and unit "m"
                        // send "10-50m", while min 50, max 10 or equal values show a toast and
                        // send nothing.
                        if (max > min) {
                            mOnSelectListener!!.getValue(
                                "$min-$max$unit",
                                idList,
                                nameList,
                                min,
                                max
                            )
                        } else {
                            ToastUtil.showBaseToast(mContext, "自定義範圍應由小到大")
                        }

                    }
                }
            }
        })
    }


    //根據值取出顯示内容
    fun getNameByValue(value: String): String {

        // value is either comma-separated ids or a "min_max" pair. Ids are matched in grid order,
        // so "7,3" with id 3 = "A" and id 7 = "B" gives "A、 B".
        if (TextUtils.isEmpty(value)) {
            return ""
        } else {
            val selectName = arrayListOf<String>()
            if (adapter != null && adapter?.data != null && (adapter?.data!!.size > 0)) {
                var id = value.split(",")
                for (i in 0 until adapter!!.data.size) {
                    var data: NameValueBean = adapter!!.getItem(i) as NameValueBean
                    if (id.contains(data.id)) {
                        selectName.add(data.name)
                    }
                }
            }

            var showString =
                selectName.toString().replace("[", "").replace("]", "").replace(",", "、")

            // With no id matches, a two-part "_" split becomes a range. For example, "10_50" gives
            // "10-50" plus unit. Any other unmatched value gives "", since the empty list prints
            // as "[]".
            if (selectName.size == 0) {
                var id = value.split("_")
                if (id.size == 2) {
                    showString = "${id[0]}-${id[1]}$unit"
                }
            }
            return showString
        }
    }


    //設置初始值
    fun setDefSortSelected() {
        // Deselects every item and clears both lists, then empties and unfocuses the range fields.
        // Unlike a grid tap, it leaves the keyboard alone.
        if (adapter != null && adapter?.data != null && adapter?.data!!.size > 0) {
            for (i in 0 until adapter!!.data.size) {
                var data = adapter!!.getItem(i) as NameValueBean
                data.isClick = false
                if (idList!!.contains(data.id)) {
                    idList!!.remove(data.id)
                    nameList!!.remove(data.name)
                }
            }
            adapter!!.notifyDataSetChanged()
        }
        et_min?.setText("")
        et_max?.setText("")
        et_min?.clearFocus()
        et_max?.clearFocus()
        min = 0
        max = 0
    }

    //設置當前選中狀態
    fun setHistoryValueSelected(value: String?): String {
        // The lists are rebuilt from scratch, so the saved value fully replaces the current
        // selection even when it is empty.
        idList.clear()
        nameList.clear()

        if (TextUtils.isEmpty(value)) {
            return ""

        } else {
            // Every item is rewritten, so items missing from value end up deselected. The lists
            // follow grid order, not the order in value.
            if (adapter != null && adapter?.data != null && (adapter?.data!!.size > 0)) {
                var id = value?.split(",")
                for (i in 0 until adapter!!.data.size) {
                    var data: NameValueBean = adapter!!.getItem(i) as NameValueBean
                    if (id!!.contains(data.id)) {
                        data.isClick = true
                        idList.add(data.id)
                        nameList.add(data.name)
                    } else {
                        data.isClick = false
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
            // Here commas are kept and spaces removed: ["A", "B"] gives "A,B". This differs from
            // getNameByValue and the confirm button.
            var showString =
                nameList.toString().replace("[", "").replace("]", "").replace(" ", "")



            // No id matched, so value is tried as "min_max". Setting the texts fires the
            // TextWatchers. If toInt throws, min and max keep their earlier values and the
            // returned text uses them.
            if (idList.size == 0){
                var id = value?.split("_")
                if (id?.size == 2) {
                    try {
                        et_min?.setText(id[0])
                        et_max?.setText(id[1])
                        min = id[0].toInt()
                        max = id[1].toInt()
                    } catch (e: Exception) {
                    }

                    showString = "$min-$max$unit"
                }

            } else {
                // An id selection wins, so the range fields and values are cleared to keep the two
                // kinds of choice apart.
                et_min?.setText("")
                et_max?.setText("")
                min = 0
                max = 0
            }

            return showString
        }
    }

    /**
     * A null list or a missing adapter leaves everything unchanged. Otherwise the selection lists
     * are cleared, but min, max and the range fields keep their current values.
     */
    fun setListData(data: MutableList<NameValueBean>?) {
        if (adapter != null && data != null) {
            mData = data
            adapter!!.setNewInstance(data)
            idList!!.clear()
            nameList!!.clear()
            adapter!!.notifyDataSetChanged()

        }

    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }


    /**
     * Notifies the listener that the panel opened, then asks for the keyboard on et_min. This only
     * happens when an Activity context was supplied.
     */
    override fun showMenu() {
        if (mOnSelectListener != null && mOnSelectListener != null) {
            mOnSelectListener!!.onClick()
        }
        if (et_min != null && mContext != null) {
            (mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                et_min,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }


    override fun hideMenu() {

    }


}
