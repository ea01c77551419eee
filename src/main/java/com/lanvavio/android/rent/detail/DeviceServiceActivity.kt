/*
 * Full-screen page that lists the facilities of one detail-page service in a five-column grid.
 * onCreate sets the layout and status-bar styling, reads the Service extra under KEY_SERVICE, then
 * calls initView. initView either closes the page when the extra is absent or fills in the title
 * and grid. Every exit path (system back, the back icon or missing data) finishes with the same
 * pair of transition animations.
 */
package com.lanvavio.android.rent.detail

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.rent.detail.widget.DeviceServiceAdapter

class DeviceServiceActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate reads the intent, and initView depends on that read having
     * happened first.
     */
    private var service: RentDetailBean.Service? = null

    private fun initView() {
        if (service == null) {
            finish()
            overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
        } else {
            findViewById<TextView>(R.id.service_name).text = service!!.title
            findViewById<RecyclerView>(R.id.service_rv_one).layoutManager =
                GridLayoutManager(this, 5, RecyclerView.VERTICAL, false)
            val adapter =
                DeviceServiceAdapter(
                    this,
                    service!!.facility
                )
            findViewById<RecyclerView>(R.id.service_rv_one).adapter = adapter
            // The grid takes no focus and does not scroll on its own. setHasFixedSize tells
            // RecyclerView that content changes will not alter its size.
            findViewById<RecyclerView>(R.id.service_rv_one).isFocusable = false
            findViewById<RecyclerView>(R.id.service_rv_one).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.service_rv_one).setHasFixedSize(true)
            findViewById<ImageView>(R.id.back).setOnClickListener {
                finish()
                overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
            }
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.detail_c, R.anim.detail_b)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_service)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // The extra is read twice, once to test for null and once to cast it. A non-null extra of
        // another type would therefore throw ClassCastException here.
        service = when (intent.getSerializableExtra(KEY_SERVICE) == null) {
            true -> null
            else -> intent.getSerializableExtra(KEY_SERVICE) as RentDetailBean.Service
        }
        initView()
    }

    companion object {
        const val KEY_SERVICE = "service"
    }
}
