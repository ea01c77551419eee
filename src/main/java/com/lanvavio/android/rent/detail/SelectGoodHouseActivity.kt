/*
 * Shows a full-screen list of preference items passed in through the intent. onCreate styles the
 * window and status bar, loads the items into allList, then initView binds them to a vertical
 * RecyclerView through DeviceGoodHouseAdapter. The back button, close area and system back all
 * finish the activity.
 */
package com.lanvavio.android.rent.detail

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.rent.detail.RentDetailBean.Preference.PreferenceItem
import com.lanvavio.android.rent.detail.widget.DeviceGoodHouseAdapter

class SelectGoodHouseActivity : AppCompatActivity() {
    lateinit private var oneAdapter: DeviceGoodHouseAdapter
    var allList: ArrayList<PreferenceItem> = arrayListOf()

    /**
     * Finishes directly instead of calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_select_good_house)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices skip the
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // A missing "bean" extra yields null, which falls back to an empty list, so the adapter
        // never receives null.
        allList = intent.getSerializableExtra("bean") as ArrayList<PreferenceItem>?
                ?: arrayListOf()
        val serviceName = findViewById<TextView>(R.id.service_name)
        serviceName.text = "優選理由"
        // Runs last because the adapter is built from allList.
        initView()
    }


    private fun initView() {
        oneAdapter = DeviceGoodHouseAdapter(this@SelectGoodHouseActivity, allList)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SelectGoodHouseActivity)
            adapter = oneAdapter
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // The safe call lets a layout without ly_close load without error.
        findViewById<LinearLayout>(R.id.ly_close)?.setOnClickListener {
            finish()
        }
    }
}
