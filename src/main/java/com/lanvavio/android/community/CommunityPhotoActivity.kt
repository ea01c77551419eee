/*
 * Lists a community's photo albums vertically and opens a full-screen image screen when one is
 * tapped. onCreate prepares the window and views, then reads the community id from the launching
 * intent and requests that community's album list. The network callback adds one
 * CommunityPhotoBean per returned item, or clears the list and shows the empty layout when there
 * are none.
 */
package com.lanvavio.android.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.CommunityPhotoAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.entity.CommunityPhotoBean
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.FullImageViewActivity
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.NetWorkType
import java.util.ArrayList

class CommunityPhotoActivity : BaseActivity() {
    private var communityAdapter: CommunityPhotoAdapter? = null
    private var headManage: HeadManage? = null
    private var mContext: Context? = null
    /**
     * Replaced in initData by the intent's cid, which is used by both the request URL and the
     * item-click extras.
     */
    private var cid: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android rejects window feature requests
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_push_msg)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // Set before initView and initData because the layout manager and the network check both
        // read it.
        mContext = this
        initView()
        initData()
    }

    private fun initData() {
        val intent = intent
        // When the extra is absent, calling toString on the null result gives the text null, and
        // that text is what gets requested.
        cid = intent?.getStringExtra("cid").toString()
        requestData(cid)
    }

    private fun initView() {
        headManage = HeadManage(this)
        headManage?.setTitle("社區相薄")
        headManage?.ib_back?.setOnClickListener {
            this.finish()
        }
        val data: MutableList<CommunityPhotoBean> = ArrayList()
        // The list starts empty; rows arrive only through addData in the request callback.
        communityAdapter = CommunityPhotoAdapter(R.layout.item_photo_album, data)
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_push_msg)?.layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_push_msg).adapter = communityAdapter
        communityAdapter?.setOnItemClickListener { adapter, view, i ->
            // 跳轉到全屏大圖
            val communityPhotoBean = adapter.data[i] as CommunityPhotoBean
            val intent = Intent(this, FullImageViewActivity::class.java)
            val bundle = Bundle()
            // The next screen receives the community id and the tapped album's cate_id.
            bundle.putString("cid", cid)
            bundle.putString("cate_id", communityPhotoBean?.cate_id)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun requestData(cid: String) {
        // When offline, no request is made: a toast and the no-network empty view are shown
        // instead.
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error))
            showNetLayView(findViewById<RecyclerView>(R.id.rv_push_msg), R.string.empty_message_no_network, R.drawable.ic_empty_no_network)
        } else {
            hideNetLayView()
            findViewById<LinearLayout>(R.id.body_loading_layout)?.visibility = View.VISIBLE
            val url = "https://www.house-listing.example/api.php?module=community&action=apiImgList&cid="
            HttpHelper.getUrlCommon(this, "$url$cid", null, object : CommonResultCallBack() {
                override fun onSuccess(result: String?) {
                    findViewById<LinearLayout>(R.id.body_loading_layout)?.visibility = View.GONE
                    val jsonData = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonData, "status")
                    // A missing status, or any value other than 1, stops here and leaves the list
                    // unchanged, with the loader already hidden.
                    if (TextUtils.isEmpty(status) || status != "1") {
                        return
                    }
                    val obj = JSONAnalyze.getJSONObject(jsonData, "data")
                    val list = JSONAnalyze.getJSONArray(obj, "items")
                    if (list.length() > 0) {
                        val num = list.length()
                        findViewById<RelativeLayout>(R.id.body_empty_layout)?.visibility = View.GONE
                        // Items are appended in server order; for three items, three beans are
                        // added and the empty layout stays hidden.
                        for (i in 0 until num) {
                            val msgObject = list.getJSONObject(i)
                            val communityPhotoBean = CommunityPhotoBean()
                            communityPhotoBean.num = JSONAnalyze.getJSONValue(msgObject, "num")
                            communityPhotoBean.cate_id = JSONAnalyze.getJSONValue(msgObject, "cate_id")
                            communityPhotoBean.img_type = JSONAnalyze.getJSONValue(msgObject, "img_type")
                            communityPhotoBean.img = JSONAnalyze.getJSONValue(msgObject, "img")
                            communityAdapter?.addData(communityPhotoBean)
                            // Both calls run for every item, leaving the load-more footer finished
                            // and marked as having no further pages.
                            communityAdapter?.loadMoreModule?.loadMoreComplete()
                            communityAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                    } else {
                        // An empty items array clears the adapter and shows the empty layout.
                        communityAdapter?.setNewData(null)
                        findViewById<RelativeLayout>(R.id.body_empty_layout)?.visibility = View.VISIBLE
                    }
                }
            })
        }
    }
}
