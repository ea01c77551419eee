/*
 * Builds a horizontal row of selectable tag chips as a header of a rent list adapter and reports
 * the selected tag ids to a callback. The constructor inflates the header, attaches it to the list
 * adapter and fills it with the MockRentData tag set. Each click toggles a NameValueBean's isClick
 * flag, updates mTagIdList, redraws the row and calls onTagIdsChanged. setTagData clears all
 * selections and swaps or hides the tag set by tag code.
 */
package com.lanvavio.android.rent.housenew.view

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.rent.adapter.RentListTagAdapter
import com.lanvavio.android.rent.house.RentHouseListAdapter
import com.lanvavio.android.rent.housenew.bean.MockRentData
import com.lanvavio.lib_base.util.ScreenUtil

class RentListTagWidget(activity: Activity, adapter: RentHouseListAdapter?, onTagIdsChanged: (tagIds: ArrayList<String>) -> Unit) {


    private var rv_new_tag: RecyclerView? = null
    private var mTagAdapter: RentListTagAdapter? = null
    /**
     * Ids of selected tags in click order; the same list instance is passed to the callback on
     * every change.
     */
    private var mTagIdList = ArrayList<String>()

    private var mListAdapter: RentHouseListAdapter? = null
    private var mActivity: Activity? = null


    init {
        mActivity = activity
        this.mListAdapter = adapter
        val headTag = activity.layoutInflater.inflate(R.layout.layout_rent_list_head_tag, null)
        this.rv_new_tag = headTag?.findViewById(R.id.rv_new_tag)
        // If the list adapter is null, the header is built but never shown.
        mListAdapter?.addHeaderView(headTag)

        val mManager = LinearLayoutManager(activity)
        mManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_new_tag?.layoutManager = mManager
        mTagAdapter = RentListTagAdapter(R.layout.item_rent_tag_normal, MockRentData.mockTagData())
        rv_new_tag?.adapter = mTagAdapter

        rv_new_tag?.addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, ScreenUtil.dpToPx(activity, 6F), com.lanvavio.log.R.color.color_ffffff))

        mTagAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NameValueBean
            if (bean.isClick) {
                bean.isClick = false
                mTagIdList.remove(bean.id)
                // Deselecting sends an analytics event only for the tag with id 99, while
                // selecting any tag always sends one.
                if (bean.id == "99") {
                    NewGaUtils.doSendEvent(mActivity, "篩選", "特色標籤", bean.name)
                }
            } else {
                NewGaUtils.doSendEvent(mActivity, "篩選", "特色標籤", bean.name)
                bean.isClick = true
                mTagIdList.add(bean.id)
            }
            adapter.notifyDataSetChanged()
            onTagIdsChanged(mTagIdList)
        }
    }


    fun setTagData(tag: String, kind: String) {
        if (kind == "8") {
            ACache.get(mActivity).put("rent_list_tips", "rent_list_tips")
            rv_new_tag?.visibility = View.GONE
        }

        rv_new_tag?.visibility = View.VISIBLE

        // Resets selection state in both mTagIdList and the adapter's beans without calling
        // onTagIdsChanged.
        mTagIdList?.clear()
        mTagAdapter?.data?.forEach { (it as? NameValueBean)?.isClick = false }
        mTagAdapter?.notifyDataSetChanged()

        // Tag 0 hides the row, 1 loads the mockTagData set and 2 the mockTagCarData set; any other
        // code keeps the current data, now unselected.
        when (tag) {

            "0" -> {
                ACache.get(mActivity).put("rent_list_tips", "rent_list_tips")
                rv_new_tag?.visibility = View.GONE
            }
            "1" -> {
                mTagAdapter?.setNewInstance(MockRentData.mockTagData())
            }
            "2" -> {
                mTagAdapter?.setNewInstance(MockRentData.mockTagCarData())
            }
        }
    }




}
