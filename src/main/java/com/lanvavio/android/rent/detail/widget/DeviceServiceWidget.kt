/*
 * Shows the facility grid under service_root. The constructor finds the views and sets up a
 * five-column grid. updateServiceWidget hides the section when service.active is 0; otherwise it
 * sets the title and attaches a new DeviceServiceAdapter over service.facility. The activity's
 * content view must exist before construction, because the lookups run in init.
 */
package com.lanvavio.android.rent.detail.widget

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.rent.detail.RentDetailBean

class DeviceServiceWidget(private val mActivity: Activity) {
    private lateinit var rootView: LinearLayout
    private lateinit var recyclerviewOne: RecyclerView
    private lateinit var oneAdapter: DeviceServiceAdapter
    private lateinit var serviceName: TextView

    init {
        initView()
    }

    private fun initView() {
        rootView = mActivity.findViewById(R.id.service_root)
        serviceName = rootView.findViewById(R.id.service_name)
        recyclerviewOne = rootView.findViewById(R.id.service_rv_one)
        // Five cells per row: for example, 12 facilities lay out as rows of 5, 5 and 2.
        recyclerviewOne.setLayoutManager(GridLayoutManager(mActivity, 5))
        recyclerviewOne.setFocusable(false)
        recyclerviewOne.setNestedScrollingEnabled(false)
        // Leaves scrolling to the enclosing container and marks the grid's size as independent of
        // its item changes.
        recyclerviewOne.setHasFixedSize(true)
    }

    fun updateServiceWidget(service: RentDetailBean.Service) {
        if (service.active == 0) {
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = View.VISIBLE
            serviceName.text = service.title
            // The adapter keeps this list object itself rather than a copy.
            val list = service.facility
            oneAdapter = DeviceServiceAdapter(mActivity, list)
            recyclerviewOne.setAdapter(oneAdapter)
        }
    }
}
