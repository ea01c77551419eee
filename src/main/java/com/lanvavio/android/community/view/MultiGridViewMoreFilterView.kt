/*
 * Builds a filter panel of titled three-column grids, one for each NameValueListBean in the data
 * list, and tracks the chosen ids and names for each group key. The data constructor stores the
 * list and styling, then init inflates the container and calls addGridView for each group. Each
 * grid's click handler updates the item isClick flags and two maps keyed by group key: mValueList
 * holds ids and mNameList holds names in the same order. The reset button and setDefSortSelected
 * clear both maps and all flags, setHistoryValueSelected restores a group from an id string, and
 * the confirm button hands both maps to the OnSelectListener.
 */
package com.lanvavio.android.community.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.MultiFilterGridAdapter
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.entity.NameValueListBean
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction
import com.android.util.ScreenSize
import com.chad.library.adapter.base.listener.OnItemClickListener

class MultiGridViewMoreFilterView : RelativeLayout, ViewBaseAction {

    private var ll_container: LinearLayout? = null
    private var mOnSelectListener: OnSelectListener? = null
    private var mTvReset: Button? = null
    private var mTvSure: Button? = null
    private var mDataList: ArrayList<NameValueListBean> = ArrayList()
    /**
     * Adapters keyed by group key, so reset and history restore can reach each grid's items; a
     * later group with the same key replaces the earlier entry.
     */
    private var mAdapterList: HashMap<String, MultiFilterGridAdapter> = HashMap()
    /**
     * Selected ids for each group key; a key appears only after a click, reset or history restore,
     * so an untouched group has no entry.
     */
    private var mValueList: HashMap<String, ArrayList<String>> = HashMap()
    /**
     * Selected names for each group key, added and removed in step with mValueList.
     */
    private var mNameList: HashMap<String, ArrayList<String>> = HashMap()
    private var selectedBackground = R.drawable.bg_conner_2478d2
    private var sureBackground = R.drawable.bg_conner_blue3
    private var selectedColor = Color.parseColor("#2478d2")
    private var mContext: Context? = null

    /**
     * With this constructor and the next two, mDataList stays empty, so init builds the buttons
     * but no grids.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context?, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(
        context: Context?, dataList: ArrayList<NameValueListBean>, selectedBackground: Int = R.drawable.bg_conner_2478d2, selectedColor: Int = Color.parseColor("#2478d2"),
        sureBackground: Int = R.drawable.bg_conner_blue3
    ) : super(context) {
        // These fields must be set before init, because init reads mDataList while building grids
        // and sureBackground while styling the confirm button.
        mContext = context
        mDataList = dataList
        this.selectedBackground = selectedBackground
        this.sureBackground = sureBackground
        this.selectedColor = selectedColor
        init(context)
    }

    /**
     * Receives the id and name maps for every group when confirm is tapped; they are the same maps
     * the view keeps editing, not snapshots.
     */
    interface OnSelectListener {
        fun getValue(
            valueList: HashMap<String, ArrayList<String>>?,
            nameList: HashMap<String, ArrayList<String>>?
        )
    }

    /**
     * Inflates one titled grid for group b, registers its adapter under b.key and appends it to
     * ll_container; it does nothing if the container was not found.
     */
    private fun addGridView(b: NameValueListBean) {
        if (ll_container != null) {
            val mView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_selected, null)
            val tvTitle = mView.findViewById<TextView>(R.id.tv_title)
            val recyclerView = mView.findViewById<RecyclerView>(R.id.rv_grid)
            val layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
            val mAdapter = MultiFilterGridAdapter(R.layout.item_grid_market_info, b.beanList)
            mAdapter.setSelectedBgColor(selectedBackground, selectedColor)
            tvTitle?.text = b.name
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = mAdapter
            // Two decorations add 15dp white gaps between cells in both directions.
            recyclerView?.addItemDecoration(RecycleViewDivider(mContext, RecyclerView.HORIZONTAL, ScreenSize.dipToPx(mContext, 15f), R.color.white))
            recyclerView?.addItemDecoration(RecycleViewDivider(mContext, RecyclerView.VERTICAL, ScreenSize.dipToPx(mContext, 15f), R.color.white))
            mAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
                val currentSelectedItem = adapter.data[position] as NameValueBean
                // Works on the stored lists for this key, or on fresh ones at the first click, and
                // writes them back after the change.
                var list = mValueList["${b.key}"] ?: ArrayList()
                var listName = mNameList["${b.key}"] ?: ArrayList()
                // Multi-select groups toggle the tapped item, and switching one on first clears
                // its opposite. Example: with 不限 on, tapping A turns 不限 off and leaves ids [A];
                // tapping 不限 then clears A and leaves [不限].
                if (b.isMultiSelect) {
                    if (currentSelectedItem.isClick) {
                        currentSelectedItem.isClick = false
                        list.remove(currentSelectedItem.id)
                        listName.remove(currentSelectedItem.name)
                    } else {
                        // "不限" (no limit) excludes every other option, and vice versa
                        if (currentSelectedItem.name == "不限") {
                            for (i in adapter.data.indices) {
                                val tmpData = adapter.data[i] as NameValueBean
                                if (tmpData.name != "不限") {
                                    tmpData.isClick = false
                                    // The contains check makes sure a name is removed only when
                                    // its id was actually recorded.
                                    if (list.contains(tmpData.id)) {
                                        list.remove(tmpData.id)
                                        listName.remove(tmpData.name)
                                    }
                                }
                            }
                        } else {
                            for (i in adapter.data.indices) {
                                val tmpData = adapter.data[i] as NameValueBean
                                if (tmpData.name == "不限") {
                                    tmpData.isClick = false
                                    if (list.contains(tmpData.id)) {
                                        list.remove(tmpData.id)
                                        listName.remove(tmpData.name)
                                    }
                                }
                            }
                        }
                        currentSelectedItem.isClick = true
                        list.add(currentSelectedItem.id)
                        listName.add(currentSelectedItem.name)
                    }
                } else {
                    // Single-select group: tapping the chosen item clears it and leaves nothing
                    // selected. Tapping another item clears every item first, so at most one id
                    // remains.
                    if (currentSelectedItem.isClick) {
                        currentSelectedItem.isClick = false
                        list.remove(currentSelectedItem.id)
                        listName.remove(currentSelectedItem.name)
                    } else {
                        for (tmpData in adapter.data) {
                            (tmpData as NameValueBean).isClick = false
                            if (list.contains((tmpData as NameValueBean).id)) {
                                list.remove(tmpData.id)
                                listName.remove(tmpData.name)
                            }
                        }

                        currentSelectedItem.isClick = true
                        list.add(currentSelectedItem.id)
                        listName.add(currentSelectedItem.name)
                    }
                }
                // Redraws the whole grid because the loops above may change the flags of several
                // items.
                adapter.notifyDataSetChanged()
                mValueList["${b.key}"] = list
                mNameList["${b.key}"] = listName
            })
            mAdapterList["${b.key}"] = mAdapter
            ll_container?.addView(mView)
        }
    }

    private fun init(context: Context?) {
        // Attaching to this view is what lets the following findViewById calls find the container
        // and buttons.
        LayoutInflater.from(context).inflate(R.layout.expand_multi_gridview_list, this, true)
        ll_container = findViewById(R.id.ll_container)
        mTvReset = findViewById(R.id.bt_reset)
        mTvSure = findViewById(R.id.bt_sure)
        mTvSure?.setBackgroundResource(sureBackground)
        // Fresh maps mean the selection always starts empty after construction.
        mValueList = HashMap()
        mNameList = HashMap()
        mAdapterList = HashMap()
        for (i in mDataList.indices) {
            addGridView(mDataList[i])
        }
        // Reset clears the flags and stores empty lists for every group, but does not call the
        // listener; callers see the result only after confirm.
        mTvReset?.setOnClickListener {
            for (i in mDataList.indices) {
                val mAdapter = mAdapterList[mDataList[i].key]
                if (mAdapter != null) {
                    for (j in mAdapter.data.indices) {
                        (mAdapter.data[j] as NameValueBean).isClick = false
                    }
                }
                mValueList["${mDataList[i].key}"] = ArrayList()
                mNameList["${mDataList[i].key}"] = ArrayList()
                mAdapter?.notifyDataSetChanged()
            }
        }
        mTvSure?.setOnClickListener {
            mOnSelectListener?.getValue(mValueList, mNameList)
        }
    }

    fun getMTvReset(): Button? {
        return mTvReset
    }

    fun getMTvSure(): Button? {
        return mTvSure
    }

    /**
     * Performs the same clearing as the reset button, for callers outside the view.
     */
    fun setDefSortSelected() {
        for (i in mDataList.indices) {
            val mAdapter = mAdapterList[mDataList[i].key]
            if (mAdapter != null) {
                for (j in mAdapter.data.indices) {
                    (mAdapter.data[j] as NameValueBean).isClick = false
                }
            }
            mValueList["${mDataList[i].key}"] = ArrayList()
            mNameList["${mDataList[i].key}"] = ArrayList()
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Makes the group under key match the comma-separated ids in value: listed items are flagged
     * and recorded, all others are cleared, and a null or empty value clears the group. Example:
     * value "2,4" over items 1 to 4 leaves ids [2, 4]. Returns that group's name list.
     */
    fun setHistoryValueSelected(key: String, value: String?): ArrayList<String> {
        val list = mValueList[key] ?: ArrayList()
        val listName = mNameList[key] ?: ArrayList()
        // Ids are split on commas without trimming, so " 4" would not match an item whose id is
        // "4".
        val strIdList = if (TextUtils.isEmpty(value)) ArrayList() else value?.split(",")
        val mAdapter = mAdapterList[key]
        if (mAdapter != null) {
            for (j in mAdapter.data.indices) {
                val tmpData = mAdapter.data[j] as NameValueBean
                if (strIdList != null && strIdList.contains(tmpData.id)) {
                    tmpData.isClick = true
                    if (!list.contains(tmpData.id)) {
                        list.add(tmpData.id)
                        listName.add(tmpData.name)
                    }
                } else {
                    tmpData.isClick = false
                    if (list.contains(tmpData.id)) {
                        list.remove(tmpData.id)
                        listName.remove(tmpData.name)
                    }
                }
            }
        }
        // Stores the lists even when no adapter exists for key, creating empty ones for a key
        // never seen.
        mValueList[key] = list
        mNameList[key] = listName
        mAdapter?.notifyDataSetChanged()
        return listName
    }

    /**
     * Both menu callbacks do nothing, so the selection is kept while the panel is hidden and
     * shown.
     */
    override fun hideMenu() {
    }

    override fun showMenu() {
    }

    /**
     * Only replaces the stored reference; the click listeners set in init stay on the buttons
     * found in the layout.
     */
    fun setMTvReset(mTvReset: Button?) {
        this.mTvReset = mTvReset
    }

    fun setMTvSure(mTvSure: Button?) {
        this.mTvSure = mTvSure
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        this.mOnSelectListener = onSelectListener
    }
}
