/*
 * Shows a paged list of new-build projects for one campaign, fetched by regionid, type, post_id
 * and current, under a collapsing header whose white background fades in as the app bar collapses.
 * onCreate sets up the window, initData resolves the request parameters from the launching Intent,
 * initView wires the list, header listener, row buttons and a draggable floating icon, and
 * loadData(true) fetches the first page. Each response fills the header text, share fields and
 * rows, and load-more raises page and appends. Row buttons open a consult sheet or the project
 * detail, or toggle a favorite. freePhoneDialog is shared by the consult sheet, the floating icon
 * and both exit paths, which call handUp when its code is 3 or 7.
 */
package com.lanvavio.android.newhouse.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.DragView
import com.lanvavio.android.house591.widget.FreePhoneDialog
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.NewHouseOperateDetailAdapter
import com.lanvavio.android.newhouse.model.NewHouseOperateDetailBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.request.NewHouseOperateDetailRequest
import com.lanvavio.android.newhouse.util.DialTelephone
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.lib_widget.refresh.HouseLoadMoreView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout

import java.util.ArrayList

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_newhouse_operate.*

@Route(path = "/newhouse/operationad")
class NewHouseOperateDetailActivity : BaseActivity(), View.OnClickListener {
    // Set to this in onCreate before initData runs, because initData reads it for the last-city
    // fallback.
    private var mContext: Context? = null
    // Marked for router injection, but initData overwrites this field and post_id and current
    // whenever the Intent carries an extras bundle.
    @JvmField
    @Autowired(name = "type")
    var type: String = ""
    @JvmField
    @Autowired(name = "current")
    var current: String = ""

    // Filled from info.title on every response and shown as the header text. It is also appended
    // to the city name as the analytics label, so events sent before the first response carry only
    // the city name.
    private var type_name = ""

    @JvmField
    @Autowired(name = "post_id")
    var post_id: String = ""

    // Comes from the "regionid" extra or the last saved city's id. It goes into every request and
    // every analytics label.
    private var regionid = ""
    private var sectionid = ""
    private var operateAdapter: NewHouseOperateDetailAdapter? = null
    private var favDbHelper: FavDbHelper? = null
    private var freePhoneDialog: FreePhoneDialog? = null
    private var rl_detail_float_icon: ImageView? = null
    // Page number sent with each request. It starts at 1, only the load-more listener increments
    // it, and a refresh sends whatever value it holds.
    private var page = 1
    // The three share fields are overwritten only when a response carries share_info, so sharing
    // before that passes empty strings to ShareDialog.
    private var shareUrl: String = ""
    private var shareContent: String = ""
    private var shareFrom: String = ""

    // Runs only when extras exist. Each key that is present is read, and missing keys fall back:
    // regionid to the last city's id, type to "2", post_id and current to "". With no extras at
    // all, every field keeps its previous value.
    private fun initData() {
        intent?.run {
            if (intent != null) {
                val bundle = intent.extras
                if (bundle != null) {
                    regionid = if (bundle.containsKey("regionid")) {
                        bundle.getString("regionid").toString()
                    } else {
                        "" + PrefUtils.getLastCity(mContext)["id"] as String?
                    }

                    sectionid = ""
                    type = if (bundle.containsKey("type")) bundle.getString("type").toString() else "2"

                    post_id = if (bundle.containsKey("post_id")) bundle.getString("post_id").toString() else ""

                    current = if (bundle.containsKey("current")) bundle.getString("current").toString() else ""
                }
            }
        }
    }

    // Must run after mContext and favDbHelper are set, and before loadData, since the response
    // handler writes into operateAdapter and the views configured here.
    private fun initView() {
        ib_back?.setOnClickListener(this)
        ib_share?.setOnClickListener(this)

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_recycler?.layoutManager = linearLayoutManager

        operateAdapter = NewHouseOperateDetailAdapter(
            R.layout.layout_newhouse_operate, ArrayList<NewHouseOperateDetailBean.Item>()
        )

        rv_recycler?.adapter = operateAdapter
        // Gives the load-more footer a custom view with a fixed background color.
        operateAdapter?.loadMoreModule?.loadMoreView = HouseLoadMoreView(this, com.lanvavio.log.R.color.color_f2f4f7)
        abl_appbar?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Alpha scales with how far the bar has collapsed. For example, height -150 with a
            // totalScrollRange of 300 gives 0.5, so the white header becomes half opaque.
            override fun onHeightChanged(height: Int) {
                // 根据高度变化修改头部背景色透明度
                val percentage = Math.abs(height * 1.0f) / abl_appbar.totalScrollRange
                val color = changeAlpha(ContextCompat.getColor(this@NewHouseOperateDetailActivity, com.lanvavio.log.R.color.color_ffffff), percentage)
                ll_head?.setBackgroundColor(color)
            }

            // State 1 hides the small title and switches to white icons. States 2 and 3 share the
            // same branch: title shown with gray icons.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                when (state) {
                    1 -> {
                        tv_head_title?.visibility = View.GONE
                        ib_back?.setImageResource(R.drawable.selector_head_back_white)
                        ib_share?.setImageResource(R.drawable.ic_share_white)
                    }

                    2 -> {
                        tv_head_title?.visibility = View.VISIBLE
                        ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        ib_share?.setImageResource(R.drawable.ic_share_gray)
                    }

                    3 -> {
                        tv_head_title?.visibility = View.VISIBLE
                        ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                        ib_share?.setImageResource(R.drawable.ic_share_gray)
                    }
                }
            }
        })

        // page is incremented before the request, so loadData(false) asks for the next page, e.g.
        // 1 then 2.
        operateAdapter?.loadMoreModule?.setOnLoadMoreListener {
            page++
            loadData(false)
        }

        // Only ids registered here reach the child-click listener below.
        operateAdapter?.addChildClickViewIds(R.id.tv_build_call, R.id.sl_build, R.id.iv_build_collect)
        operateAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as NewHouseOperateDetailBean.Item
            when (view.id) {
                R.id.tv_build_call -> {
                    if (item != null) {
                        NewGaUtils.doSendEvent(this@NewHouseOperateDetailActivity, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + type_name, "諮詢案場")
                        showPhoneDialog(item)
                    }
                }

                R.id.sl_build -> {
                    if (item != null && !TextUtils.isEmpty(item.hid)) {
                        NewGaUtils.doSendEvent(this@NewHouseOperateDetailActivity, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + type_name, "詳情點擊")
                        val intent = Intent(this@NewHouseOperateDetailActivity, NewHouseDetailPlusActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("post_id", item.hid)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }

                R.id.iv_build_collect -> {
                    if (favDbHelper != null) {
                        val house = House()
                        // Favorites are keyed by "H" plus the project id, so hid 1234 is stored as
                        // H1234.
                        house.houseCode = "H" + item.hid
                        // onClickFav toggles the entry. The branches below treat 1 as added, 0 as
                        // removed, -1 as a failure and -2 as the limit reached. A newly added
                        // favorite also shows a note when the user is not logged in.
                        val flag = favDbHelper!!.onClickFav(house)
                        when (flag) {
                            1 -> {
                                NewGaUtils.doSendEvent(this@NewHouseOperateDetailActivity, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + type_name, "收藏")
                                if (BaseApplication.getInstance().isHouseUserLogin) {
                                    ToastUtil.showBaseToast(this@NewHouseOperateDetailActivity, "收藏成功!")
                                } else {
                                    ToastUtil.showBaseToast(this@NewHouseOperateDetailActivity, "收藏成功!", "(登錄后可永久收藏)", ContextCompat.getColor(this@NewHouseOperateDetailActivity, com.lanvavio.log.R.color.color_999999))
                                }
                            }

                            0 -> {
                                ToastUtil.showBaseToast(this@NewHouseOperateDetailActivity, "取消收藏!")
                                NewGaUtils.doSendEvent(this@NewHouseOperateDetailActivity, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + type_name, "取消收藏")
                            }

                            -1 -> {
                                ToastUtil.showBaseToast(this@NewHouseOperateDetailActivity, "收藏失敗，请稍后重试!")
                            }

                            -2 -> {
                                ToastUtil.showBaseToast(this@NewHouseOperateDetailActivity, "收藏上限，請先取消物件后再進行收藏!")
                            }
                        }
                        // Runs for every result, so the rows redraw with the current favorite
                        // state.
                        operateAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        // The floating icon is built in code and starts hidden. DragView places it at offsets
        // 30,30 with setNeedNearEdge(true).
        rl_detail_float_icon = ImageView(this@NewHouseOperateDetailActivity)
        rl_detail_float_icon?.scaleType = ImageView.ScaleType.CENTER_CROP
        rl_detail_float_icon?.setImageResource(R.drawable.floaticon)
        rl_detail_float_icon?.visibility = View.GONE
        DragView.Builder().setActivity(this@NewHouseOperateDetailActivity).setDefaultLeft(30).setDefaultTop(30)
            .setNeedNearEdge(true).setView(rl_detail_float_icon).build()
        rl_detail_float_icon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reopens the connect step on the most recent freePhoneDialog. Until a consult
                // sheet has created one, the click does nothing.
                freePhoneDialog?.showConnectDialog()
            }
        })
    }

    // isRefresh true means the first page: it shows the loading view, hides the empty view, shows
    // the total toast and can show the empty placeholder. false means a load-more page.
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            showLoading(rl_root)
            rl_empty?.visibility = View.GONE
        }

        // The request is built from the current field values, so initData must have run first.
        val request =
            NewHouseOperateDetailRequest(regionid, type, post_id, current, page, mLiftcycle)
        Api.getInstance().doRequest(request).subscribe(object :
            DefaultResponseObserver<BaseResponse<NewHouseOperateDetailBean>>() {
            override fun onNext(response: BaseResponse<NewHouseOperateDetailBean>) {
                // Loading is dismissed for both modes. The footer is completed only for load-more,
                // since no footer load is pending on refresh.
                dismissLoading()
                if (!isRefresh) {
                    operateAdapter?.loadMoreModule?.loadMoreComplete()
                }
                val data = response.data
                data?.run {
                    data.share_info?.let {
                        shareUrl = it.url
                        shareContent = it.desc
                        shareFrom = it.from
                    }

                    // Header image, subtitle and titles are rewritten on every response, including
                    // load-more pages.
                    GlideUtil.loadImage(applicationContext, "" + data.info?.bg_img, iv_head)

                    tv_content?.text = "" + data.info?.subtitle
                    type_name = "" + data.info?.title
                    tv_head_title?.text = type_name
                    tv_title?.text = type_name
                    if (isRefresh) {
                        ToastUtil.showBaseToast(mContext, "共" + data.total.toString() + "筆物件")
                    }

                    val itemBeans = data.items
                    // Rows are appended one by one. On refresh the list is then scrolled to the
                    // top and replaced by this page's items through setNewInstance.
                    if (itemBeans != null && itemBeans.isNotEmpty()) {
                        val size = itemBeans.size
                        for (i in 0 until size) {
                            operateAdapter?.addData(itemBeans[i])
                            operateAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                        if (isRefresh) {
                            rv_recycler?.scrollToPosition(0)
                            operateAdapter?.setNewInstance(itemBeans)
                        }
                        operateAdapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        if (isRefresh) {
                            rl_empty?.visibility = View.VISIBLE
                            tv_empty_holder?.text = "很抱歉，暫時沒有符合條件的新建案"
                        }
                        operateAdapter?.loadMoreModule?.loadMoreEnd(true)
                    }
                }
            }
        })
    }

    // Builds a bottom action sheet with two ways to consult the project: add requests a callback
    // through FreePhoneDialog, and importt dials the project phone directly.
    private fun showPhoneDialog(item: NewHouseOperateDetailBean.Item) {
        val actionDialog = Dialog(this, R.style.ActionSheet)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.layout_dialog_note_action, null) as LinearLayout
        layout.minimumWidth = 10000

        val title = layout.findViewById<TextView>(com.lihang.R.id.title)
        val add = layout.findViewById<TextView>(com.lihang.R.id.add)
        val importt = layout.findViewById<TextView>(R.id.importt)
        val cancel = layout.findViewById<TextView>(R.id.cancel)

        title?.text = "請選擇您的諮詢方式"
        add?.text = getString(R.string.dia_tel_name)
        // A comma in the phone becomes 轉 for display, e.g. "0212345678,123" shows as
        // "0212345678轉123". Dialing still uses the raw item.phone.
        importt?.text = item.phone.replace(",", "轉")

        // Trims times of 8 or more characters to their first five, e.g. "09:00:00" becomes
        // "09:00". Because this writes back into item, later opens see the already trimmed value
        // and leave it unchanged.
        if (!TextUtils.isEmpty(item.service_time_start) && item.service_time_start!!.length >= 8) {
            item.service_time_start = item.service_time_start!!.substring(0, 5)
        }
        if (!TextUtils.isEmpty(item.service_time_end) && item.service_time_end!!.length >= 8) {
            item.service_time_end = item.service_time_end!!.substring(0, 5)
        }

        add?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NewHouseCountUtil.sendCount(
                    this@NewHouseOperateDetailActivity,
                    "9",
                    item.regionid,
                    item.hid
                )
                NewGaUtils.doSendEvent(
                    this@NewHouseOperateDetailActivity,
                    "新建案詳情頁",
                    "諮詢案場",
                    "請案場聯絡我點擊"
                )

                // Each tap creates a new dialog and replaces the shared reference. The floating
                // icon and the exit paths then act on this latest one.
                freePhoneDialog = FreePhoneDialog(
                    this@NewHouseOperateDetailActivity,
                    item.hid, item.service_time_start,
                    item.service_time_end, "",
                    item.build_name,
                    item.phone
                )

                // While the floating icon is visible, the connect step is shown directly instead
                // of the full dialog.
                if (rl_detail_float_icon != null && rl_detail_float_icon!!.visibility == View.VISIBLE) {
                    freePhoneDialog?.showConnectDialog()
                } else {
                    freePhoneDialog?.showDialog()
                }
                actionDialog.dismiss()
            }
        })

        importt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NewHouseCountUtil.sendCount(
                    this@NewHouseOperateDetailActivity,
                    "3",
                    item.regionid,
                    item.hid
                )
                // The service hours are passed as one range, e.g. "09:00-18:00".
                DialTelephone.doDialBuildTelephone(
                    this@NewHouseOperateDetailActivity,
                    item.phone,
                    "建案電話",
                    item.service_time_start + "-" + item.service_time_end
                )
                NewGaUtils.doSendEvent(
                    this@NewHouseOperateDetailActivity,
                    "新建案詳情頁",
                    "諮詢案場",
                    "轉接電話點擊"
                )
                actionDialog.dismiss()
            }
        })

        cancel.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NewGaUtils.doSendEvent(
                        this@NewHouseOperateDetailActivity,
                        "新建案詳情頁",
                        "諮詢案場",
                        "取消"
                    )
                    actionDialog.dismiss()
                }
            }
        )

        // The sheet's window is bottom-anchored and closes on an outside touch before the content
        // is attached.
        val win = actionDialog.window!!
        val params = win.attributes
        params.x = 0
        params.y = -1000
        params.gravity = Gravity.BOTTOM
        actionDialog.onWindowAttributesChanged(params)
        actionDialog.setCanceledOnTouchOutside(true)
        actionDialog.setContentView(layout)

        // Showing a dialog on a finishing or destroyed activity throws, so the sheet is shown only
        // while the activity is alive.
        if (!this.isDestroyed && !this.isFinishing) {
            actionDialog.show()
        }
    }

    // Keeps the RGB channels and scales only alpha. For example, opaque white (alpha 255) with
    // fraction 0.5 gives 127.5, truncated to 127.
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blud = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blud)
    }

    // Before leaving, a freePhoneDialog whose code is 3 or 7 is hung up, the same rule as the back
    // button in onClick.
    override fun onBackPressed() {
        super.onBackPressed()
        if (freePhoneDialog != null) {
            if (freePhoneDialog!!.code == 3 || freePhoneDialog!!.code == 7) {
                freePhoneDialog!!.handUp()
            }
        }
        finish()
    }

    // Back and share are the only views registered with this listener, both in initView.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                if (freePhoneDialog != null) {
                    if (freePhoneDialog!!.code == 3 || freePhoneDialog!!.code == 7) {
                        freePhoneDialog!!.handUp()
                    }
                }
                finish()
            }

            R.id.ib_share -> {
                NewGaUtils.doSendEvent(this@NewHouseOperateDetailActivity, "新建案列表頁", StringUtils.getCityNamegByID(regionid) + type_name, "分享")
                // Uses the share fields from the latest response that carried share_info.
                val shareDialog = ShareDialog(this@NewHouseOperateDetailActivity, "newhouse_home", shareContent, shareUrl, shareFrom, "")
                shareDialog.showDialog()
            }
        }
    }

    // Order matters here. The layout must be set before the synthetic view references are touched,
    // mContext and favDbHelper before initData and initView, and initData before loadData builds
    // its request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_operate)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        // From Android M onward, content is laid out behind the status bar, and the status bar
        // icons are drawn dark for the light header.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val window = this.window
            if (window != null) {
                val decorView = window.decorView
                if (decorView != null) {
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }

        mContext = this
        favDbHelper = FavDbHelper(this)
        initData()
        initView()
        loadData(true)
    }

    // Redraws all rows each time the activity returns to the foreground.
    override fun onResume() {
        super.onResume()
        operateAdapter?.notifyDataSetChanged()
    }
}
