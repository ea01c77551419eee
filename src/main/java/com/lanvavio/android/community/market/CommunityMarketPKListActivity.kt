/*
 * Shows the user's saved list of communities for price comparison, lets them pick entries and
 * opens the comparison table for the picked IDs. Saved community IDs are read from
 * CommunityPKDBHelper, sent in one MarketPKListRequest, and the returned select_list fills
 * pkAdapter. Item taps, the select-all checkbox and long-press deletion all change the adapter's
 * selection, then refresh the checkbox and the count and background of the start button. onCreate
 * must set pkdbHelper before initView, because initView ends by calling getPKData. Returning from
 * the add screen with isPkAdd set to true reloads the list.
 */
package com.lanvavio.android.community.market

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.adapter.CommunityMarketPKListAdapter
import com.lanvavio.android.community.db.CommunityPKDBHelper
import com.lanvavio.android.community.entity.MarketPKListBean
import com.lanvavio.android.community.request.MarketPKListRequest
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.im.R as ImR
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.dialog.CustomDialog
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 *房價對比 PK 列表
 */
class CommunityMarketPKListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate before the first load; getPKData uses a safe call, so a null helper gives a
     * null list and the empty state.
     */
    private var pkdbHelper: CommunityPKDBHelper? = null
    /**
     * Filled from the launching intent's "from" extra and only used to choose which exposure event
     * onCreate sends.
     */
    private var from: String = ""
    /**
     * Reloads only for request code 100 with RESULT_OK and an extras bundle whose isPkAdd is true;
     * every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            val bundle = data.extras
            if (bundle != null) {
                when (requestCode) {
                    100 -> {
                        if (bundle.containsKey("isPkAdd")) {
                            if (bundle.getBoolean("isPkAdd")) {
                                getPKData()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //添加对比
            R.id.tv_add_market_pk -> {
                NewGaUtils.doSendEvent(this@CommunityMarketPKListActivity, "房價地圖", "PK選擇列表", "點擊添加社區")
                // Request code 100 is the one onActivityResult checks before reloading.
                startActivityForResult(Intent(this@CommunityMarketPKListActivity, CommunityMarketPKAddActivity::class.java), 100)
            }
            R.id.ib_back -> {
                finish()
            }
            //开始对比
            R.id.tv_to_pk -> {
                NewGaUtils.doSendEvent(this@CommunityMarketPKListActivity, "房價地圖", "PK選擇列表", "點擊開始比價")
                // At least two selected entries are needed; with zero or one, the tap only sends
                // the analytics event.
                if (pkAdapter != null && pkAdapter!!.getAllSelectCount() > 1) {
                    val bundle = Bundle()
                    val intent = Intent(this@CommunityMarketPKListActivity, CommunityMarketPKTableActivity::class.java)
                    val community_ids = pkAdapter!!.getAllSelectIds()
                    bundle.putString("community_ids", community_ids)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Created in initView and null before it; several handlers use !! and rely on initView having
     * run.
     */
    private var pkAdapter: CommunityMarketPKListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //保持屏幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        StatusBarSpecial.applyStatusBarStyle(this@CommunityMarketPKListActivity)

        setContentView(R.layout.activity_community_market_pk_list)

        StatusBarSpecial.applyViewTop(this@CommunityMarketPKListActivity)

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check;
        // LAYOUT_FULLSCREEN also lets the layout extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //設置頂部文字為深色
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        // Must come before initView, whose final getPKData call reads this helper.
        pkdbHelper = CommunityPKDBHelper.getInstance(this@CommunityMarketPKListActivity)
        intent?.extras?.let {
            if (it.containsKey("from")) {
                // The string template turns a null extra into the text "null", which matches
                // neither branch below.
                from = "${it.getString("from")}"
            }
        }
        initView()
        if (from == "newhouse_market_pk") {
            NewGaUtils.doSendEvent(this@CommunityMarketPKListActivity, "房價地圖", "PK選擇列表", "曝光_新建案")
        } else if (from == "map_market_pk") {
            NewGaUtils.doSendEvent(this@CommunityMarketPKListActivity, "房價地圖", "PK選擇列表", "曝光_地图入口")
        }
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(this)

        findViewById<TextView>(R.id.tv_add_market_pk)?.setOnClickListener(this)

        findViewById<TextView>(R.id.tv_to_pk)?.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(this@CommunityMarketPKListActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_market_pk)?.layoutManager = layoutManager

        pkAdapter = CommunityMarketPKListAdapter(R.layout.item_market_pk_list, ArrayList())
        findViewById<RecyclerView>(R.id.rv_market_pk)?.adapter = pkAdapter

        // 添加 item 子 view 的点击事件。
        pkAdapter?.addChildClickViewIds(R.id.ll_build, R.id.rb_select)
        pkAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_build, R.id.rb_select -> {
                    // Entries whose online_status is "0" ignore taps, so they can never be
                    // selected.
                    val pkData = adapter.data[position] as MarketPKListBean.PkData
                    if (pkData.online_status!="0") {
                        pkAdapter?.setSelectPosition(position, pkData.community_id)
                        findViewById<TextView>(R.id.tv_to_pk)?.text = "開始比價（${pkAdapter?.getAllSelectCount()}）"
                        // The background matches the rule in onClick: with two selected the text
                        // reads 開始比價（2） and uses bg_conner_126aff; with one it uses
                        // bg_conner_804c86f0.
                        findViewById<TextView>(R.id.tv_to_pk)?.setBackgroundResource(if (pkAdapter!!.getAllSelectCount() > 1) R.drawable.bg_conner_126aff else R.drawable.bg_conner_804c86f0)
                    }
                }
            }
        }

        // A long press asks for confirmation; returning true at the end consumes the event so no
        // normal click follows.
        pkAdapter?.setOnItemLongClickListener { adapter, _, position ->
            val exitDialog = CustomDialog(this, R.style.wyq_dialog_style,
                    ImR.layout.custom_dialog)
            exitDialog.setCancelable(false)
            exitDialog.showDialog()
            exitDialog.titleTv.text = "溫馨提示"
            exitDialog.messageTv.text = "是否刪除這筆社區/建案"
            exitDialog.cancelBtn.text = "否"
            exitDialog.confirmBtn.text = "是"
            exitDialog.cancelBtn.setOnClickListener {
                exitDialog.cancel()
            }
            exitDialog.confirmBtn.setOnClickListener {
                exitDialog.cancel()
                NewGaUtils.doSendEvent(this@CommunityMarketPKListActivity, "房價地圖", "PK選擇列表", "左滑刪除")
                // Uses the position captured when the long press happened, read again when 是 is
                // tapped.
                val pkData = adapter.data.get(position) as MarketPKListBean.PkData
                // The entry is removed from the adapter and then from the database, so the next
                // getPKData will not return it.
                pkAdapter?.delSelect(position, pkData.community_id)
                pkAdapter?.notifyDataSetChanged()
                pkdbHelper?.deleteCommunityPK(pkData.community_id)
                // After a deletion the remaining entries may all be selected; if so, the checkbox
                // is ticked and selectAll runs again.
                if (pkAdapter!!.isSelectAllData()) {
                    //全选
                    findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = true
                    pkAdapter?.selectAll()
                } else {
                    findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = false
                }
                findViewById<TextView>(R.id.tv_to_pk)?.text = "開始比價（${pkAdapter?.getAllSelectCount()}）"

                findViewById<TextView>(R.id.tv_to_pk)?.setBackgroundResource(if (pkAdapter!!.getAllSelectCount() > 1) R.drawable.bg_conner_126aff else R.drawable.bg_conner_804c86f0)
                if (pkAdapter != null) {
                    // Deleting the last entry switches the screen to the empty state.
                    if (pkAdapter!!.itemCount == 0) {
                        setPKListEmpty(true)
                    }
                }
            }
            true
        }
        //选择成功回调
        pkAdapter?.setSelectListener(object : CommunityMarketPKListAdapter.onSelectAllListener {
            // The adapter calls these when item taps change whether every entry is selected,
            // keeping the checkbox in sync.
            override fun cancleSelectAll() {
                findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = false
            }

            override fun selectAll() {
                findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = true
            }
        })

        // The new state comes from the adapter's selection, not from the checkbox's own toggle,
        // which is overwritten in every branch.
        findViewById<CheckBox>(R.id.cb_select_all)?.setOnClickListener {
            if (pkAdapter != null) {
                // With no entries the box is forced back to unchecked and a toast explains there
                // is nothing to compare.
                if (pkAdapter!!.itemCount == 0) {
                    findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = false
                    ToastUtil.showBaseToast(this@CommunityMarketPKListActivity, "暫無社區可進行比價喔")
                } else {
                    if (pkAdapter!!.isSelectAllData()) {
                        findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = false
                        //取消全选
                        pkAdapter?.cancleAll()
                        // cancleAll leaves zero selected, so the count and the inactive background
                        // are set directly.
                        findViewById<TextView>(R.id.tv_to_pk)?.text = "開始比價（0）"
                        findViewById<TextView>(R.id.tv_to_pk)?.setBackgroundResource(R.drawable.bg_conner_804c86f0)
                    } else {
                        findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = true
                        pkAdapter?.selectAll()
                        findViewById<TextView>(R.id.tv_to_pk)?.text = "開始比價（${pkAdapter?.getAllSelectCount()}）"
                        findViewById<TextView>(R.id.tv_to_pk)?.setBackgroundResource(if (pkAdapter!!.getAllSelectCount() > 1) R.drawable.bg_conner_126aff else R.drawable.bg_conner_804c86f0)
                    }
                }
            }
        }
        // First load, after the adapter and all listeners are ready.
        getPKData()
    }

    private fun getPKData() {
        // runBlocking waits for the query on the calling thread; async without a dispatcher runs
        // on that same thread, so the list is ready before the next line.
        val pkList: List<String>? = runBlocking {
            val deferred = async {
                val pkList = pkdbHelper?.queryAllCommunityPK()
                pkList?.let {
                    // Reverses the list in place, so the adapter shows entries in the reverse of
                    // the query's order.
                    Collections.reverse(it)
                }
                pkList
            }
            deferred.await()
        }
        if (pkList != null && pkList.size > 0) {
            // The list is made visible and the loading indicator shown before the network reply
            // arrives.
            showLoading(findViewById<NestedScrollView>(R.id.ncv_scroll))
            setPKListEmpty(false)
            // List.toString gives "[12, 34]"; removing brackets and spaces leaves "12,34" for the
            // request.
            var community_ids = pkList.toString().replace("[", "").replace("]", "").replace(" ", "")
            Api.getInstance()
                    .doRequestAll(MarketPKListRequest(community_ids, "1", mLiftcycle))
                    .subscribe(
                            object : DefaultResponseObserver<BaseResponse<MarketPKListBean>>() {
                                override fun onNext(t: BaseResponse<MarketPKListBean>) {
                                    // On a reply the loading indicator is dismissed before the
                                    // payload is checked.
                                    dismissLoading()
                                    if (t.data != null) {
                                        // Only status "1" with a non-empty select_list replaces
                                        // the adapter data; any other reply shows the empty state.
                                        if (t.data?.status == "1" && t.data?.data?.select_list != null && (t.data?.data?.select_list?.size ?: 0) > 0) {
                                            t.data?.data?.select_list?.let {
                                                // setNewInstance replaces the adapter's data with
                                                // the returned list.
                                                pkAdapter?.setNewInstance(it)
                                                pkAdapter?.notifyDataSetChanged()
                                            }
                                        } else {
                                            setPKListEmpty(true)
                                        }
                                    } else {
                                        setPKListEmpty(true)
                                    }
                                }
                            }
                    )
        } else {
            setPKListEmpty(true)
        }
    }

    /**
     * true shows the empty layout and hides the list and tv_pk_msg, false does the opposite; only
     * the empty case also unticks select-all, and the adapter's data is left untouched either way.
     */
    private fun setPKListEmpty(boolean: Boolean) {
        findViewById<LinearLayout>(R.id.ll_pk_empty)?.visibility = if (boolean) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_market_pk)?.visibility = if (boolean) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_pk_msg)?.visibility = if (boolean) View.GONE else View.VISIBLE
        if (boolean) {
            findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = false
        }
    }
}
