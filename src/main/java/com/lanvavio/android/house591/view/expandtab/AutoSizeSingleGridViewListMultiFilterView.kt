/*
 * Shows a grid of NameValueBean filter options inside a dropdown panel and tracks which ones are
 * picked. init inflates the layout, sizes the scrolling area from the item count, and wires a
 * click handler that flips each bean's isClick flag and keeps idList and nameList in step with the
 * grid. After every click the handler reports the joined names and both lists to the
 * OnSelectListener, so the listener must be set before taps to receive them.
 * setHistoryValueSelected restores a saved comma-separated id string, and setListData swaps the
 * options and clears the selection.
 */
package com.lanvavio.android.house591.view.expandtab

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.MultiFilterGridAdapter
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class AutoSizeSingleGridViewListMultiFilterView : RelativeLayout, ViewBaseAction {
    /**
     * Built in init from a copy of mData, so later changes to the list passed to a constructor do
     * not reach the grid; setListData is the way to replace the options.
     */
    var adapter: MultiFilterGridAdapter? = null
    private var mOnSelectListener: OnSelectListener? = null
    private var rv_grid: RecyclerView? = null
    private var rv_layout: RelativeLayout? = null
    var showText = ""
    /**
     * Read by setRvLayoutHeight to pick the panel height, so it must be assigned before init runs.
     */
    private var mData: List<NameValueBean> = ArrayList()
    private var selectedBackground = R.drawable.bg_conner_2478d2
    private var sureBackground = R.drawable.bg_conner_blue3
    private var selectedColor = Color.parseColor("#2478d2")

    /**
     * 是否多选
     */
    private var isMultiSelect = true

    /**
     * 是否显示确定/重置按钮
     */
    private var isShowButton = true
    /**
     * Selected ids and names are added and removed in pairs, so both lists keep the same order and
     * length while the grid's beans are selected.
     */
    private var idList: ArrayList<String> = ArrayList()
    private var nameList: ArrayList<String> = ArrayList()
    /**
     * Number of grid columns; setRvLayoutHeight measures item counts in rows of this many items.
     */
    private var spanCount = 3
    private lateinit var mContext: Context
    var selectPostion = -1
    var unit = ""

    //是否私密信息类别
    private var isSelf = false

    /**
     * Inflated from XML, this view starts with no data, so its panel gets the short fixed height
     * until setListData supplies items.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        init(context, 3)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init(context, 3)
    }

    /**
     * Fixes the column count at spanCount and leaves sureBackground and unit at their defaults.
     */
    constructor(
        context: Activity,
        data: List<NameValueBean>,
        showText: String,
        isShowButton: Boolean,
        isMultiSelect: Boolean,
        selectedBackground: Int,
        selectedColor: Int,
        spanCount: Int = 3
    ) : super(context) {
        this.showText = showText
        mContext = context
        mData = data
        this.isMultiSelect = isMultiSelect
        this.isShowButton = isShowButton
        this.selectedBackground = selectedBackground
        this.selectedColor = selectedColor
        init(context, spanCount)
    }

    /**
     * Always uses three columns.
     */
    constructor(
        context: Activity,
        data: List<NameValueBean>,
        showText: String,
        isSelf: Boolean,
        isShowReset: Boolean,
        isMultiSelect: Boolean,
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
        this.isShowReset = isShowReset
        this.isMultiSelect = isMultiSelect
        this.selectedBackground = selectedBackground
        this.sureBackground = sureBackground
        this.selectedColor = selectedColor
        init(context, 3)
    }

    private var isShowReset = false
    private fun init(context: Context, spanCount: Int) {
        this.spanCount = spanCount
        // Attaches the inflated layout to this view, so the findViewById calls below can find
        // rv_grid and rv_layout.
        LayoutInflater.from(context).inflate(R.layout.autosize_expand_single_gridview_multi_list, this, true)
        rv_grid = findViewById(R.id.rv_grid)
        rv_layout = findViewById(R.id.rv_layout)
        // Runs before the adapter exists, so it depends only on mData and spanCount.
        setRvLayoutHeight()
        val layoutManager = GridLayoutManager(mContext, spanCount, GridLayoutManager.VERTICAL, false)
        adapter = MultiFilterGridAdapter(R.layout.item_grid_market_info, mData.toMutableList())
        adapter!!.setSelectedBgColor(selectedBackground,selectedColor)
        rv_grid!!.layoutManager = layoutManager
        rv_grid!!.adapter = adapter
        // Two dividers, one per direction, give each cell 15dp of white spacing both across and
        // down.
        rv_grid!!.addItemDecoration(
            RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL,
                ScreenSize.dipToPx(mContext, 15.toFloat()),
                R.color.white
            )
        )
        rv_grid!!.addItemDecoration(
            RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL,
                ScreenSize.dipToPx(mContext, 15.toFloat()),
                R.color.white
            )
        )
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Beans are changed in place, so the isClick flags are what the adapter draws
                // after the notifyDataSetChanged call below.
                val bean = adapter.data[position] as NameValueBean
                // In multi-select the "不限" entry excludes all others: with items [不限, A, B] and 不限
                // selected, tapping A clears 不限 and leaves idList holding A's id only; tapping 不限
                // then clears A and B and selects it alone.
                if (isMultiSelect) {
                    // Tapping a selected item deselects it, even when that leaves nothing
                    // selected.
                    if (bean.isClick) {
                        bean.isClick = false
                        idList.remove(bean.id)
                        nameList.remove(bean.name)
                    } else {
                        if (bean.name == "不限") {
                            for (i in 0 until adapter.data.size) {
                                val bean1 = adapter.data[i] as NameValueBean
                                if (bean1.name != "不限") {
                                    bean1.isClick = false
                                    if (idList.contains(bean1.id)) {
                                        idList.remove(bean1.id)
                                        nameList.remove(bean1.name)
                                    }
                                }
                            }
                        } else {
                            for (i in 0 until adapter.data.size) {
                                val bean1 = adapter.data[i] as NameValueBean
                                if (bean1.name == "不限") {
                                    bean1.isClick = false
                                    if (idList.contains(bean1.id)) {
                                        idList.remove(bean1.id)
                                        nameList.remove(bean1.name)
                                    }
                                }
                            }
                        }
                        bean.isClick = true
                        idList.add(bean.id)
                        nameList.add(bean.name)
                    }
                } else {
                    // Without buttons, a tap always leaves exactly the tapped item selected, so
                    // tapping the current choice again keeps it selected.
                    if (!isShowButton) { //列表单选
                        for (i in 0 until adapter.data.size) {
                            val bean1 = adapter.data[i] as NameValueBean
                            bean1.isClick = false
                            if (idList.contains(bean1.id)) {
                                idList.remove(bean1.id)
                                nameList.remove(bean1.name)
                            }
                        }
                        bean.isClick = true
                        idList.add(bean.id)
                        nameList.add(bean.name)
                    } else { //非列表单选，即点确定收起
                        if (bean.isClick) {
                            bean.isClick = false
                            idList.remove(bean.id)
                            nameList.remove(bean.name)
                        } else {
                            for (i in 0 until adapter.data.size) {
                                val bean1 = adapter.data[i] as NameValueBean
                                bean1.isClick = false
                                if (idList.contains(bean1.id)) {
                                    idList.remove(bean1.id)
                                    nameList.remove(bean1.name)
                                }
                            }
                            bean.isClick = true
                            idList.add(bean.id)
                            nameList.add(bean.name)
                        }
                    }
                }
                // Redraws the whole grid, since a tap may change the flags of many items.
                adapter.notifyDataSetChanged()
                if (mOnSelectListener != null) {
                    // An empty selection is reported as "不限" with empty lists; min and max are
                    // always 0 here.
                    if (nameList.size == 0) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener!!.getValue("不限", idList, nameList, 0, 0)
                        }
                    } else {
                        // Turns the list's text form into a space-separated label: names [A, B]
                        // print as "[A, B]" and become "A  B", with two spaces between names.
                        var name = nameList.toString()
                            .replace("[", "")
                            .replace("]", "")
                            .replace(",", " ")

                        if (mOnSelectListener != null) {
                            mOnSelectListener!!.getValue(name, idList, nameList, 0, 0)
                        }
                    }
                }
            }
        })
    }

    /**
     * With spanCount 3: 0 to 6 items get 118dp, 7 to 20 items wrap their content, and 21 or more
     * are capped at 325dp so the grid scrolls inside the panel.
     */
    private fun setRvLayoutHeight() {
        if (mData.isNotEmpty() && mData.size > spanCount * 2) {
            if (mData.size >= spanCount * 7) {
                var params = rv_layout?.layoutParams
                if (params != null) {
                    params.height = ScreenSize.dipToPx(mContext, 325.toFloat())
                }
                rv_layout?.layoutParams = params
            } else {
                var params = rv_layout?.layoutParams
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                rv_layout?.layoutParams = params
            }
        } else {
            var params = rv_layout?.layoutParams
            if (params != null) {
                params.height = ScreenSize.dipToPx(mContext, 118.toFloat())
            }
            rv_layout?.layoutParams = params
        }
    }

    /**
     * Returns the restored names joined by commas; for ids "1,3" matching names A and C the text
     * "[A, C]" becomes "A,C". Spaces inside names are removed as well.
     */
    fun setHistoryValueSelected(value: String?): String {
        // Clears the old selection first, so a null value also leaves idList and nameList empty,
        // and the caller gets "".
        idList.clear()
        nameList.clear()
        if (value == null) {
            return ""
        }
        if (adapter != null && adapter!!.data.size > 0) {
            val lists = arrayListOf<String>()
            // An empty string matches no id, so every item is deselected and the result is "".
            if (!TextUtils.isEmpty(value))
                lists.addAll(value.split(","))
            for (i in 0 until adapter!!.data.size) {
                val view = adapter!!.data[i] as NameValueBean
                // Each item is marked by whether its id appears in the saved list; saved ids that
                // match no item are ignored.
                if (lists.contains(view.id)) {
                    view.isClick = true
                    idList.add(view.id)
                    nameList.add(view.name)
                } else {
                    view.isClick = false
                }
            }
            adapter!!.notifyDataSetChanged()
        }
        var name = nameList.toString()
            .replace("[", "")
            .replace("]", "")
            .replace(" ", "")
        if (idList.size == 0) {
            val values = value.split("_")
            values.size
        }
        return name
    }

    /**
     * A null list or a missing adapter leaves the current data and selection unchanged.
     */
    fun setListData(list: MutableList<NameValueBean>?) {
        if (adapter != null && list != null) {
            mData = list
            // The grid now uses the caller's list itself, so the caller's list and the adapter's
            // data are the same object.
            adapter!!.setNewInstance(list)
            // Old ids cannot refer to the new items, so the selection lists are reset. The isClick
            // flags on the new beans are left as they came.
            idList.clear()
            nameList.clear()
            // Resizes the panel for the new item count.
            setRvLayoutHeight()
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Opening the menu only forwards an onClick callback; the selection is not reset.
     */
    override fun showMenu() {
        if (mOnSelectListener != null) {
            mOnSelectListener!!.onClick()
        }
    }

    override fun hideMenu() {
    }

    /**
     * 选择监听
     */
    interface OnSelectListener {
        /**
         * Called after every tap with the label text, the selected ids and the selected names. The
         * lists are the view's own live instances and change on later taps.
         */
        fun getValue(
            showText: String?,
            valueList: ArrayList<String>,
            nameList: ArrayList<String>,
            min: Int,
            max: Int
        )

        /**
         * Invoked from showMenu when the panel opens.
         */
        fun onClick()
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }
}
