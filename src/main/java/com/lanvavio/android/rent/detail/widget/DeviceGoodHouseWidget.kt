/*
 * Drives the preference section found under good_house_root on the rent detail screen. The
 * constructor looks up the views and makes tv_more open SelectGoodHouseActivity with allList.
 * updateServiceWidget either hides the section or shows at most three items in a vertical list,
 * keeping the full set in allList when there are more. The click handler reads allList when it is
 * tapped, so it passes whatever updateServiceWidget has put there. Because findViewById runs
 * during construction, the activity's content view must already be set.
 */
package com.lanvavio.android.rent.detail.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.rent.detail.RentDetailBean
import com.lanvavio.android.rent.detail.SelectGoodHouseActivity

class DeviceGoodHouseWidget(private val mActivity: Activity) {
    private lateinit var rootView: FrameLayout
    private lateinit var recyclerviewOne: RecyclerView
    private lateinit var oneAdapter: DeviceGoodHouseAdapter
    private lateinit var serviceName: TextView
    private lateinit var ly_more: LinearLayout
    private lateinit var tv_more: TextView
    /**
     * allList is filled only when preference.data has more than three entries; list holds exactly
     * the rows given to the adapter.
     */
    val allList = ArrayList<RentDetailBean.Preference.PreferenceItem>()
    val list = ArrayList<RentDetailBean.Preference.PreferenceItem>()

    /**
     * init runs after the property initializers, so allList and list already exist; the lateinit
     * views are set here and must be set before updateServiceWidget is called.
     */
    init {
        initView()
    }

    private fun initView() {
        rootView = mActivity.findViewById(R.id.good_house_root)
        serviceName = rootView.findViewById(R.id.service_name)
        recyclerviewOne = rootView.findViewById(R.id.service_rv_one)
        recyclerviewOne.setLayoutManager(LinearLayoutManager(mActivity))
        tv_more = rootView.findViewById(R.id.tv_more)
        ly_more = rootView.findViewById(R.id.ly_more)
        // With focus and nested scrolling turned off, the enclosing scroll container handles
        // scrolling; setHasFixedSize tells the RecyclerView that changes to its items do not
        // change its own size.
        recyclerviewOne.setFocusable(false)
        recyclerviewOne.setNestedScrollingEnabled(false)
        recyclerviewOne.setHasFixedSize(true)
        tv_more.setOnClickListener {
            NewGaUtils.doSendEvent(
                mActivity, "新版租屋詳情頁", "優選理由", "還有X個選擇本屋的理由")
            val intent = Intent(mActivity, SelectGoodHouseActivity::class.java)
            // An ArrayList matches the Serializable overload of putExtra, so every PreferenceItem
            // must be serializable when the activity starts.
            intent.putExtra("bean", allList)
            mActivity.startActivity(intent)
            // Called right after startActivity so the detail_a and detail_c animations replace the
            // default transition.
            mActivity.overridePendingTransition(R.anim.detail_a, R.anim.detail_c)
        }
    }

    fun updateServiceWidget(preference: RentDetailBean.Preference) {
        if (preference.active == 0) {
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = View.VISIBLE
            serviceName.text = preference.title
            //设置数据
            if (preference.data.size > 3) {
                for (i in preference.data.indices) {
                    allList.add(preference.data[i])
                }
                //只显示部分数据
                for (i in 0..2) {
                    list.add(preference.data[i])
                }
            } else {
                for (i in preference.data.indices) {
                    list.add(preference.data[i])
                }
            }
            // A new adapter is built on each update rather than going through updateDataList.
            oneAdapter = DeviceGoodHouseAdapter(mActivity, list)
            recyclerviewOne.setAdapter(oneAdapter)
            if (preference.data.size > 3) {
                ly_more.visibility = View.VISIBLE
                tv_more.text = preference.footnote
            } else {
                ly_more.visibility = View.GONE
            }
        }
    }
}
