/*
 * Shows the device's list of followed communities and lets the user open, unfollow or batch-delete
 * them. onCreate builds the views, and initView wires the adapter's click callbacks; onResume
 * calls requestData, which reloads the whole list from the server on every return to the screen
 * and rewrites the local follow table in CommunityCollectSQLHelper to match it. Edit mode is not
 * held in a field: the text of tv_edit is the flag, "取消" meaning editing and "編輯" meaning normal,
 * and every click handler reads that text to choose between toggling a selection and navigating.
 * Unfollowing one row goes through doUnCollect, and removing the selected rows goes through
 * delete; both update the adapter and the local table only after the server answers with status
 * "1".
 */
package com.lanvavio.android.community.market

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.community.adapter.CommunityCollectAdapter
import com.lanvavio.android.community.entity.CommunityCollectBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.database.CommunityCollectSQLHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.dialog.CustomDialog
import com.android.util.MobileUtil
import com.android.util.NetWorkType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.HashMap
import java.util.IdentityHashMap

/**
 * Registers this activity under the ARouter path "/community/fav_list", so other modules can open
 * it by that path instead of by class.
 */
@Route(path = "/community/fav_list")
class MyCollectCommunityActivity : BaseActivity() {

    /**
     * Holds the list rows and their selection state; it stays null until initView runs, so every
     * use goes through safe calls.
     */
    private var communityAdapter: CommunityCollectAdapter? = null
    /**
     * Mirrors each community's follow flag locally; it is created in onCreate before initView and
     * before the first requestData.
     */
    private var communityHelper: CommunityCollectSQLHelper? = null
    /**
     * Assigned in onCreate before initView, which reads it when it builds the layout manager;
     * touching it earlier throws.
     */
    private lateinit var mContext: Context

    /**
     * Flips between select-all and clear-all based on the adapter's own isSelectAllData, so the
     * button label ("全選" select all, "取消" cancel) always follows the adapter state; the event is
     * sent only when selecting.
     */
    private fun clickSelectAll() {
        if (communityAdapter?.isSelectAllData() == true) {
            findViewById<TextView>(R.id.rb_select_all)?.text = "全選"
            communityAdapter?.cancleAll()
        } else {
            findViewById<TextView>(R.id.rb_select_all)?.text = "取消"
            communityAdapter?.selectAll()
            NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "關注列表-全選")
        }
    }

    /**
     * 删除选中的社区关注
     */
    private fun delete(ids: String?, comIds: String?) {
        // IdentityHashMap compares keys by reference, so device_id and device_type appear once
        // while each separately built "fid[]" key survives as its own entry.
        val params = IdentityHashMap<String, String>()
        params["device_id"] = MobileUtil.getSoleId(this)
        params["device_type"] = "4"
        // ids is the comma-separated list from allSelectIds, e.g. "12,34" adds two fid[] entries
        // valued "12" and "34"; a null ids adds none, and the only caller passes non-empty text.
        val split = ids?.split(",")
        if (null != split && split.isNotEmpty()) {
            for (i in split.indices) {
                // 每个 key 都是新的 String 实例，IdentityHashMap 才能保留多个 fid[]
                params[StringBuilder("fid[]").toString()] = split[i]
            }
        }

        // POSTs the fid[] list; the local table is updated from comIds rather than ids, so the two
        // lists can hold different kinds of identifier.
        HttpHelper.postUrlCommon(this, Urls.URL_COMMUNITY_DELETE_COLLECTS, params, object : CommonResultCallBack() {
            override fun onSuccess(arg: String?) {
                val jsonObject = JSONAnalyze.getJSONObject(arg)
                if (JSONAnalyze.getJSONValue(jsonObject, "status") == "1") {
                    // The selected rows are dropped from the adapter first, so the itemCount check
                    // below sees the list after removal.
                    communityAdapter?.delSelect()
                    val split = comIds?.split(",")
                    if (null != split && split.isNotEmpty()) {
                        for (i in split.indices) {
                            // Each community id in comIds gets follow flag "0", e.g. "7,9" updates
                            // two rows of the local table.
                            communityHelper?.updateCommunityFav(communityHelper, split[i], "0")
                        }
                    }

                    // When the last row is gone the screen leaves edit mode: resetting the label
                    // to "編輯" matters because the other handlers read that text to decide whether
                    // a tap selects or navigates.
                    if (communityAdapter != null && communityAdapter!!.itemCount == 0) {
                        findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_edit)?.text = "編輯"
                        findViewById<TextView>(R.id.tv_edit)?.visibility = View.GONE
                        communityAdapter?.setShowSelectBtn(false)
                        findViewById<LinearLayout>(R.id.ll_edit)?.visibility = View.GONE
                    }
                } else {
                    // Any status other than "1" leaves the rows and the selection untouched and
                    // only shows a "delete failed" toast.
                    ToastUtil.showBaseToast(mContext, "刪除失敗")
                }
            }
        })
    }

    /**
     * 取消单个社区关注
     */
    private fun doUnCollect(position: Int, item: CommunityCollectBean) {
        // Unfollows a single row by a GET carrying item.id; position is the adapter index captured
        // when the dialog was confirmed.
        val url = Urls.URL_COMMUNITY_UNCOLLECT
        val params: MutableMap<String?, String?> = HashMap()
        params["id"] = item.id
        params["device_id"] = MobileUtil.getSoleId(this@MyCollectCommunityActivity)
        params["device_type"] = "4"

        HttpHelper.getUrlCommon(this@MyCollectCommunityActivity, url, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)

                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    // Statuses other than "1" leave the row in place and show no message.
                    if ("1" == status) {
                        // The bean, the local table and the list are all updated so that the
                        // follow flag reads "0" everywhere before the row disappears.
                        item.is_collect = "0"
                        communityHelper?.updateCommunityFav(communityHelper, item.id, "0")
                        ToastUtil.showBaseToast(this@MyCollectCommunityActivity, "已取消關注")
                        // remove(position) drops the row at that index, and notifyDataSetChanged
                        // then redraws the whole list, so the remaining rows pick up their new
                        // positions.
                        communityAdapter?.remove(position)
                        communityAdapter?.notifyDataSetChanged()
                        // Only the empty view is shown here; edit mode is not touched, since this
                        // path runs only outside edit mode.
                        if (communityAdapter != null && communityAdapter!!.itemCount == 0) {
                            findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Toggles edit mode by comparing the label text; entering edit mode shows the select buttons
     * and the bottom bar (ll_edit).
     */
    private fun edit() {
        if (findViewById<TextView>(R.id.tv_edit)?.text.toString() == "編輯") {
            NewGaUtils.doSendEvent(this, "房價地圖", "關注功能", "關注列表-編輯")
            findViewById<TextView>(R.id.tv_edit)?.text = "取消"
            communityAdapter?.setShowSelectBtn(true)
            findViewById<LinearLayout>(R.id.ll_edit)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_edit)?.text = "編輯"
            communityAdapter?.setShowSelectBtn(false)
            findViewById<LinearLayout>(R.id.ll_edit)?.visibility = View.GONE
            // Leaving edit mode also clears every selection and resets the select-all label, so
            // the next time edit mode opens nothing is preselected.
            findViewById<TextView>(R.id.rb_select_all)?.text = "全選"
            communityAdapter?.cancleAll()
        }
    }

    /**
     * Needs mContext to be set and the content view inflated, which is why onCreate calls it last.
     */
    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // The adapter starts with an empty list; requestData fills it later through addData.
        var mDatas: MutableList<CommunityCollectBean> = ArrayList()
        communityAdapter = CommunityCollectAdapter(R.layout.item_community_collect, mDatas)
        var layoutManager = LinearLayoutManager(mContext)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_collect)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_collect).adapter = communityAdapter
        findViewById<TextView>(R.id.tv_edit)?.text = "編輯"
        findViewById<TextView>(R.id.tv_edit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                edit()
            }
        })

        findViewById<TextView>(R.id.rb_select_all)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickSelectAll()
            }
        })

        // The delete button reads the selected ids at tap time. An empty or null string shows "no
        // community selected"; otherwise the user must confirm in a dialog first.
        findViewById<TextView>(R.id.tv_delete)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val ids = communityAdapter?.getAllSelectIds()
                if (TextUtils.isEmpty(ids)) {
                    ToastUtil.showBaseToast(mContext, "未選中任何社區")
                } else {
                    val dialog = CustomDialog(this@MyCollectCommunityActivity, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog)
                    dialog.setCancelable(true)
                    dialog.showDialog()
                    dialog.titleTv.text = "溫馨提示"
                    dialog.messageTv.text = "您確定不再關注了嗎？"
                    dialog.cancelBtn.text = "取消"
                    dialog.confirmBtn.text = "確定"
                    dialog.cancelBtn.setOnClickListener {
                        dialog.cancel()
                    }
                    dialog.confirmBtn.setOnClickListener {
                        dialog.cancel()
                        // The community ids are read when confirm is pressed, while ids were read
                        // when delete was tapped; both go to delete together.
                        val allSelectComIds = communityAdapter?.getAllSelectComIds()
                        delete(ids, allSelectComIds)
                    }
                }
            }
        })

        // Only views registered here send their clicks to onItemChildClick.
        communityAdapter?.addChildClickViewIds(R.id.rb_select)
        communityAdapter?.addChildClickViewIds(R.id.iv_collect)
        communityAdapter?.addChildClickViewIds(R.id.rl_dynamic)
        communityAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row's select button toggles selection whether or not edit mode is on.
                if (view.id == R.id.rb_select) {
                    communityAdapter?.setSelectPosition(position)
                } else if (view.id == R.id.iv_collect) {
                    if (findViewById<TextView>(R.id.tv_edit)?.text.toString() == "取消") {
                        communityAdapter?.setSelectPosition(position)
                    } else {
                        val dialog = CustomDialog(this@MyCollectCommunityActivity, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog)
                        dialog.setCancelable(true)
                        dialog.showDialog()
                        dialog.titleTv.text = "溫馨提示"
                        dialog.messageTv.text = "您確定不再關注了嗎？"
                        dialog.cancelBtn.text = "取消"
                        dialog.confirmBtn.text = "確定"
                        dialog.cancelBtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                dialog.cancel()
                            }
                        })
                        dialog.confirmBtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                dialog.cancel()
                                NewGaUtils.doSendEvent(this@MyCollectCommunityActivity, "房價地圖", "關注功能", "總取消關注")
                                NewGaUtils.doSendEvent(this@MyCollectCommunityActivity, "房價地圖", "關注功能", "關注列表-取消關注")
                                // The item is read from the adapter data at confirm time, using
                                // the position passed to the click handler.
                                val item = adapter.data[position] as CommunityCollectBean
                                doUnCollect(position, item)
                            }
                        })
                    }
                } else if (view.id == R.id.rl_dynamic) {
                    // In normal mode the dynamic area routes by type. For example, type "price"
                    // opens CommunityMarketRealPriceListActivity with direct extras, while any
                    // other value opens CommunityMarketSaleHouseActivity with a Bundle that also
                    // carries fromActivity "market_detail".
                    if (findViewById<TextView>(R.id.tv_edit)?.text.toString() == "取消") {
                        communityAdapter?.setSelectPosition(position)
                    } else {
                        val item = adapter.data[position] as CommunityCollectBean
                        if (item.dynamic_type == "price") {
                            NewGaUtils.doSendEvent(this@MyCollectCommunityActivity, "房價地圖", "關注功能", "關注列表-進入實價登錄頁")
                            val intent = Intent(this@MyCollectCommunityActivity, CommunityMarketRealPriceListActivity::class.java)
                            intent.putExtra("post_id", item.id)
                            intent.putExtra("title", item.name)
                            intent.putExtra("from", "community_collect")
                            startActivity(intent)
                        } else {
                            NewGaUtils.doSendEvent(this@MyCollectCommunityActivity, "房價地圖", "關注功能", "關注列表-進入社區在售頁")
                            val intent = Intent(this@MyCollectCommunityActivity, CommunityMarketSaleHouseActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("post_id", item.id)
                            bundle.putString("title", item.name)
                            bundle.putString("fromActivity", "market_detail")
                            bundle.putString("from", "community_collect")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }
                }
            }
        })

        // The adapter calls back whenever the selection becomes full or stops being full, so the
        // select-all label stays in step with taps on single rows.
        communityAdapter?.setSelectListener(object : CommunityCollectAdapter.onSelectAllListener {
            override fun cancleSelectAll() {
                findViewById<TextView>(R.id.rb_select_all)?.text = "全選"
            }

            override fun selectAll() {
                findViewById<TextView>(R.id.rb_select_all)?.text = "取消"
            }

        })

        // A tap on the row body toggles selection in edit mode; otherwise it opens the community
        // detail page with post_id, name and build_type.
        communityAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (findViewById<TextView>(R.id.tv_edit)?.text.toString() == "取消") {
                    communityAdapter?.setSelectPosition(position)
                } else {
                    NewGaUtils.doSendEvent(this@MyCollectCommunityActivity, "房價地圖", "關注功能", "關注列表-進入社區詳情頁")
                    val item = adapter.data[position] as CommunityCollectBean
                    val intent = Intent(this@MyCollectCommunityActivity.mContext, CommunityMarketDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("post_id", item?.id)
                    bundle.putString("name", item?.name)
                    bundle.putString("build_type", item.build_type)
                    bundle.putString("from", "community_collect")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })

        // The link in the empty view opens the community map, where the user can follow
        // communities.
        findViewById<TextView>(R.id.tv_to_collect)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@MyCollectCommunityActivity, CommunityMarketMapActivity::class.java))
            }
        })
    }

    /**
     * Offline, it shows a toast and the no-network layout over the list and sends no request.
     * Online, it clears the list, shows a loading view and fetches the full followed list with
     * device_id and device_type.
     */
    private fun requestData() {
        var netWorkType = NetWorkType.isNetworkConnected(mContext)
        if (!netWorkType) {
            ToastUtil.showBaseToast(mContext, mContext.getString(R.string.sys_network_error))
            showNetLayView(findViewById<RecyclerView>(R.id.rv_collect), R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
        } else {
            hideNetLayView()
            // The list is cleared before each request because rows are added one at a time with
            // addData; without this, every onResume would append duplicates.
            communityAdapter?.setNewData(null)
            showLoading(findViewById<RecyclerView>(R.id.rv_collect))
            val params = java.util.HashMap<String, String?>()
            params["device_id"] = MobileUtil.getSoleId(this@MyCollectCommunityActivity)
            params["device_type"] = "4"
            HttpHelper.getUrlCommon(this@MyCollectCommunityActivity, Urls.URL_COMMUNITY_COLLECT_LIST, params, object : CommonResultCallBack() {
                override fun onSuccess(arg: String?) {
                    // Loading is dismissed before parsing. With a status other than "1", the list
                    // stays empty and the empty view's state is left as it was.
                    dismissLoading()
                    val jsonObject = JSONAnalyze.getJSONObject(arg)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    if ("1" == status) {
                        val dataObject = JSONAnalyze.getJSONObject(jsonObject, "data")
                        val jsonArray = JSONAnalyze.getJSONArray(dataObject, "items")
                        // For a non-empty items array, the local table is wiped first and each
                        // received item is then marked "1", so the table ends up holding only what
                        // the server returned.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.GONE
                            findViewById<TextView>(R.id.tv_edit)?.visibility = View.VISIBLE
                            communityHelper?.clearAllData(communityHelper)
                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                val obj = jsonArray.getJSONObject(i)
                                val communityCollectBean = CommunityCollectBean()
                                communityCollectBean.id = JSONAnalyze.getJSONValue(obj, "id")
                                communityCollectBean.name = JSONAnalyze.getJSONValue(obj, "name")
                                communityCollectBean.regionid = JSONAnalyze.getJSONValue(obj, "regionid")
                                communityCollectBean.sectionid = JSONAnalyze.getJSONValue(obj, "sectionid")
                                communityCollectBean.region = JSONAnalyze.getJSONValue(obj, "region")
                                communityCollectBean.section = JSONAnalyze.getJSONValue(obj, "section")
                                communityCollectBean.address = JSONAnalyze.getJSONValue(obj, "address")
                                communityCollectBean.full_address = JSONAnalyze.getJSONValue(obj, "full_address")
                                communityCollectBean.sale_num = JSONAnalyze.getJSONValue(obj, "sale_num")
                                communityCollectBean.market_price_num = JSONAnalyze.getJSONValue(obj, "market_price_num")
                                communityCollectBean.fid = JSONAnalyze.getJSONValue(obj, "fid")
                                communityCollectBean.build_purpose_simple = JSONAnalyze.getJSONValue(obj, "build_purpose_simple")
                                communityCollectBean.house_holds = JSONAnalyze.getJSONValue(obj, "house_holds")
                                communityCollectBean.age = JSONAnalyze.getJSONValue(obj, "age")
                                communityCollectBean.is_new = JSONAnalyze.getJSONValue(obj, "is_new")
                                communityCollectBean.build_type = JSONAnalyze.getJSONValue(obj, "build_type")

                                // price_unit, sell_price_unit, show_sell_price, dynamic and
                                // sell_price are nested objects read from each item; a missing one
                                // is passed on to JSONAnalyze as whatever getJSONObject returned.
                                var mResultObj = JSONAnalyze.getJSONObject(obj, "price_unit")
                                communityCollectBean.deal_price = JSONAnalyze.getJSONValue(mResultObj, "price")
                                communityCollectBean.deal_price_unit = JSONAnalyze.getJSONValue(mResultObj, "unit")
                                communityCollectBean.deal_price_str = JSONAnalyze.getJSONValue(mResultObj, "str")

                                mResultObj = JSONAnalyze.getJSONObject(obj, "sell_price_unit")
                                communityCollectBean.sell_price = JSONAnalyze.getJSONValue(mResultObj, "price")
                                communityCollectBean.sell_price_unit = JSONAnalyze.getJSONValue(mResultObj, "unit")
                                communityCollectBean.sell_price_title = JSONAnalyze.getJSONValue(mResultObj, "title")
                                communityCollectBean.sell_price_rate = JSONAnalyze.getJSONValue(mResultObj, "rate")

                                mResultObj = JSONAnalyze.getJSONObject(obj, "show_sell_price")
                                communityCollectBean.show_sell_price = JSONAnalyze.getJSONValue(mResultObj, "price")
                                communityCollectBean.show_sell_price_unit = JSONAnalyze.getJSONValue(mResultObj, "unit")
                                communityCollectBean.show_sell_price_unit_str = JSONAnalyze.getJSONValue(mResultObj, "str")
                                communityCollectBean.show_sell_price_title = JSONAnalyze.getJSONValue(mResultObj, "title")
                                communityCollectBean.show_sell_price_rate = JSONAnalyze.getJSONValue(mResultObj, "rate")

                                mResultObj = JSONAnalyze.getJSONObject(obj, "dynamic")
                                communityCollectBean.dynamic_id = JSONAnalyze.getJSONValue(mResultObj, "id")
                                communityCollectBean.dynamic_time = JSONAnalyze.getJSONValue(mResultObj, "time")
                                communityCollectBean.dynamic_layout = JSONAnalyze.getJSONValue(mResultObj, "layout")
                                communityCollectBean.dynamic_floor = JSONAnalyze.getJSONValue(mResultObj, "shift_floor")
                                communityCollectBean.dynamic_type = JSONAnalyze.getJSONValue(mResultObj, "type")
                                communityCollectBean.dynamic_total_price = JSONAnalyze.getJSONValue(mResultObj, "total_price")

                                // build_area is read from inside the "dynamic" object, not from
                                // the item itself.
                                mResultObj = JSONAnalyze.getJSONObject(mResultObj, "build_area")
                                communityCollectBean.dynamic_area = JSONAnalyze.getJSONValue(mResultObj, "area")
                                communityCollectBean.dynamic_area_unit = JSONAnalyze.getJSONValue(mResultObj, "unit")

                                communityCollectBean.housing_type = JSONAnalyze.getJSONValue(obj, "housing_type")
                                mResultObj = JSONAnalyze.getJSONObject(obj, "sell_price")
                                communityCollectBean.housing_sell_price = JSONAnalyze.getJSONValue(mResultObj, "price")
                                communityCollectBean.housing_sell_str = JSONAnalyze.getJSONValue(mResultObj, "str")
                                communityCollectBean.housing_sell_unit = JSONAnalyze.getJSONValue(mResultObj, "unit")
                                communityCollectBean.new_house_sell_type = JSONAnalyze.getJSONValue(mResultObj, "type")
                                // Every bean built from this list is marked followed, since the
                                // list holds only followed communities.
                                communityCollectBean.is_collect = "1"

                                communityAdapter?.addData(communityCollectBean)
                                // Tells the load-more module that loading has finished and that no
                                // more pages exist; it runs once per item and always ends in the
                                // same "end" state.
                                communityAdapter?.loadMoreModule?.loadMoreComplete()
                                communityAdapter?.loadMoreModule?.loadMoreEnd()
                                communityHelper?.updateCommunityFav(communityHelper, communityCollectBean.id, "1")
                            }
                        } else {
                            // An empty or missing items array shows the empty view, hides the edit
                            // button and clears the local table, so no community stays marked as
                            // followed.
                            communityAdapter?.setNewData(null)
                            findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_edit)?.visibility = View.GONE
                            communityHelper?.clearAllData(communityHelper)
                        }
                    }
                }

                // A failed request shows the empty view and hides the edit button, the same state
                // as an empty list, but leaves the local table as it was.
                override fun onFailed() {
                    super.onFailed()
                    dismissLoading()
                    findViewById<RelativeLayout>(R.id.rl_empty)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_edit)?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Order matters here: requestWindowFeature must come before setContentView, the content view
     * must exist before any findViewById, and mContext and communityHelper must be set before
     * initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_my_collect_community)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // On API 23 and above, the light status bar flag gives dark status bar icons, and the
        // layout fullscreen flag lets the content draw under the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        communityHelper = CommunityCollectSQLHelper(this)
        mContext = this
        initView()
    }

    /**
     * The list is reloaded on every resume, so follows changed on a detail or map page show up
     * when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }
}
