/*
 * Shows a ranked list of new-house projects for one region, optionally narrowed to a section, with
 * share, rules, section-picker and phone-contact actions. onCreate runs initView (list adapter,
 * header fade, click handlers, floating icon), then initData (reads regionid and sectionid from
 * the intent and fetches the section list), then loadData (fetches the project list for the
 * current regionid and sectionid). The section picker is built lazily from sectionList; picking an
 * entry rewrites sectionid and calls loadData again. The phone sheet creates a FreePhoneDialog
 * held in a field, which the back paths and the floating icon later consult.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.baselib.widget.ScrollViewExtend
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.DragView
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.widget.FreePhoneDialog
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.newhouse.adapter.NewHouseAISelectAdapter
import com.lanvavio.android.newhouse.adapter.NewHouseAISelectSectionAdapter
import com.lanvavio.android.newhouse.model.NewHouseAISelectBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.request.NewHouseAISelectRequest
import com.lanvavio.android.newhouse.request.NewHouseAISelectSectionRequest
import com.lanvavio.android.newhouse.util.DialTelephone
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import kotlinx.android.synthetic.main.activity_newhouse_ai_select.*

class NewHouseAISelectActivity : BaseActivity(), View.OnClickListener {
    // Taken from the "regionid" extra or else the last city's id; sent with both requests and used
    // to build every analytics label.
    private var regionid: String = ""
    // Empty means the whole region; it is compared with each section's sectionid to preselect a
    // grid cell and to set the city label.
    private var sectionid: String = ""

    // Share fields stay empty until loadData gets a response, so sharing before that passes empty
    // strings to ShareDialog.
    private var shareUrl: String = ""
    private var shareContent: String = ""
    private var shareFrom: String = ""

    // Created once in initView with an empty list; loadData swaps in new data through
    // setNewInstance.
    private var aiSelectAdapter: NewHouseAISelectAdapter? = null
    // Built on the first showSectionDialog call that finds sectionList non-empty; it stays null
    // otherwise, so a later open tries again.
    private var aiSelectSectionAdapter: NewHouseAISelectSectionAdapter? = null

    // Draggable floating icon created as GONE in initView; its visibility decides which
    // FreePhoneDialog view the contact option opens.
    private var rl_detail_float_icon: ImageView? = null

    private var mContext: Context? = null
    // Assigned only when the contact option in the phone sheet is tapped; each tap replaces the
    // previous instance.
    private var freePhoneDialog: FreePhoneDialog? = null

    // Created on first use and reused by every later open of the section picker.
    private var sectionDialog: Dialog? = null

    // Holds a synthetic whole-city entry at index 0 followed by the server's sections in order;
    // the section adapter uses this same list instance.
    private var sectionList: ArrayList<NewHouseAISelectBean.Item> = ArrayList()

    // Sets the city label to the whole-city text at once, then requests the region's sections; the
    // label changes to a section name only if one matches sectionid.
    private fun getSectionByRegion() {
        val tv_ai_city: TextView? = findViewById(R.id.tv_ai_city)
        // The stored city name has two suffix characters removed and a fixed prefix added; the !!
        // throws if the stored map has no "name".
        tv_ai_city?.text =
            "全" + PrefUtils.getLastCity(this)["name"]!!.replace("縣", "").replace("市", "")

        val request = NewHouseAISelectSectionRequest(regionid, mLiftcycle)
        Api.getInstance().doRequestAll(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<NewHouseAISelectBean>>() {
                override fun onNext(response: BaseResponse<NewHouseAISelectBean>) {
                    // The loading indicator is dismissed by this response as well as by loadData's
                    // response.
                    dismissLoading()
                    val bean: NewHouseAISelectBean? = response.data
                    // With no items the list stays empty, and the picker later opens with no
                    // adapter attached.
                    if (null == bean || null == bean.data || null == bean.data.items || bean.data.items.isEmpty()) {
                        return
                    }

                    // The synthetic entry carries an empty sectionid, so choosing it reloads the
                    // whole region and it matches the default sectionid of "".
                    val allItem = NewHouseAISelectBean.Item()

                    allItem.regionid = regionid;
                    allItem.sectionid = "";

                    allItem.region_name =
                        "全" + PrefUtils.getLastCity(this@NewHouseAISelectActivity)["name"]!!.replace(
                            "縣",
                            ""
                        ).replace("市", "")
                    allItem.section_name =
                        "全" + PrefUtils.getLastCity(this@NewHouseAISelectActivity)["name"]!!.replace(
                            "縣",
                            ""
                        ).replace("市", "")

                    // Added before the server items, so it always sits at index 0 of the grid.
                    sectionList.add(allItem)

                    for (i in 0 until bean.data.items.size) {
                        val item = bean.data.items[i]

                        // For example an incoming sectionid of "5" and an item with sectionid "5"
                        // makes the label show that item's section_name.
                        if (item.sectionid == sectionid) {
                            val tv_ai_city: TextView? = findViewById(R.id.tv_ai_city)
                            tv_ai_city?.text = item.section_name
                        }

                        // Every item is appended, matched or not.
                        sectionList.add(item)
                    }
                }
            })
    }

    // If the intent has no extras bundle, regionid and sectionid stay "" and the city-id fallback
    // is not applied.
    private fun initData() {
        if (null != intent) {
            val bundle = intent.extras
            if (null != bundle) {
                regionid =
                    if (bundle.containsKey("regionid")) {
                        // A key present with a null value becomes the text "null" through
                        // toString.
                        bundle.getString("regionid").toString()
                    } else {
                        "" + PrefUtils.getLastCity(mContext)["id"]
                    }

                sectionid =
                    if (bundle.containsKey("sectionid")) {
                        bundle.getString("sectionid").toString()
                    } else {
                        ""
                    }
            }
        }

        // Must run after regionid is set, because the section request is built from it.
        getSectionByRegion()
    }

    private fun initView() {
        val appContext = applicationContext
        // Loads the fixed header artwork into iv_head.
        GlideUtil.loadLocalImage(appContext, R.drawable.bg_newhouse_ai_select, iv_head)

        ib_back?.setOnClickListener(this)
        ib_share?.setOnClickListener(this)
        tv_ai_rule?.setOnClickListener(this)
        rl_ai_city?.setOnClickListener(this)

        // The list sits inside sv_scroll with nested scrolling off, so it scrolls with the page
        // and the header reacts to sv_scroll, not to the list.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_ai?.layoutManager = layoutManager
        val items = ArrayList<NewHouseAISelectBean.Item>()
        aiSelectAdapter = NewHouseAISelectAdapter(R.layout.layout_ai_select_build, items)
        rv_ai?.adapter = aiSelectAdapter
        rv_ai?.isFocusable = false
        rv_ai?.isNestedScrollingEnabled = false
        rv_ai?.setHasFixedSize(true)

        sv_scroll?.setScrollViewListener(object : ScrollViewExtend.ScrollViewListener {
            override fun onScrolledToBottom() {}
            override fun onScrolledToTop() {}
            override fun onScrollChanged(
                scrollView: ScrollViewExtend?,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int
            ) {
                // The fade runs over the first 270dp of scroll; beyond that the header is fully
                // white.
                val distance = ScreenUtil.dpToPx(this@NewHouseAISelectActivity, 270f)
                if (y <= 0) {   //设置标题的背景颜色
                    ll_head?.setBackgroundColor(
                        ContextCompat.getColor(
                            this@NewHouseAISelectActivity,
                            R.color.color_00000000
                        )
                    )
                    // At the very top the header is transparent, the title hidden and the white
                    // icons used.
                    tv_head_title?.visibility = View.GONE
                    ib_back?.setImageResource(R.drawable.selector_head_back_white)
                    ib_share?.setImageResource(R.drawable.ic_share_white)
                } else if (y <= distance) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
                    val color = ContextCompat.getColor(
                        this@NewHouseAISelectActivity,
                        R.color.color_ffffff
                    )
                    // Example: with y at half the distance, white 0xFFFFFFFF gets alpha 255 × 0.5
                    // = 127.5, truncated to 127.
                    val newColor = changeAlpha(color, y.toFloat() / distance)

                    ll_head?.setBackgroundColor(newColor)
                    tv_head_title?.visibility = View.VISIBLE
                    ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                    ib_share?.setImageResource(R.drawable.ic_share_gray)
                } else {
                    //滑动到banner下面设置普通颜色
                    ll_head?.setBackgroundColor(
                        ContextCompat.getColor(
                            this@NewHouseAISelectActivity,
                            R.color.color_ffffff
                        )
                    )
                    tv_head_title?.visibility = View.VISIBLE

                    ib_back?.setImageResource(R.drawable.ic_arrow_back_gray)
                    ib_share?.setImageResource(R.drawable.ic_share_gray)
                }
            }

            override fun onScrollFinish() {}
        })

        // Registering the call button id is what makes the child-click listener below fire for it.
        aiSelectAdapter?.addChildClickViewIds(R.id.tv_build_call)
        aiSelectAdapter?.setOnItemChildClickListener { baseAdapter, view, position ->
            val item: NewHouseAISelectBean.Item =
                baseAdapter.data[position] as NewHouseAISelectBean.Item
            // Only the call button is handled; other child ids fall through silently.
            if (view.id == R.id.tv_build_call) {
                // 撥打電話
                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案列表頁",
                    StringUtils.getCityNamegByID(regionid) + "AI嚴選",
                    "諮詢案場"
                )

                showPhoneDialog(item)
            }
        }

        aiSelectAdapter?.setOnItemClickListener { baseAdapter, view, position ->
            // 跳轉新建案詳情
            val item: NewHouseAISelectBean.Item =
                baseAdapter.data[position] as NewHouseAISelectBean.Item

            // Items without an hid are ignored: no analytics event and no navigation.
            if (TextUtils.isEmpty(item.hid)) {
                return@setOnItemClickListener
            } else {
                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案列表頁",
                    StringUtils.getCityNamegByID(regionid) + "AI嚴選",
                    "詳情點擊-" + (position + 1)
                )

                // The analytics label above ends with position + 1, so the first row reports 1.
                val intent =
                    Intent(this@NewHouseAISelectActivity, NewHouseDetailPlusActivity::class.java)
                val bundle = Bundle()
                // The detail screen receives the project's hid under the "post_id" key.
                bundle.putString("post_id", item.hid)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        // 联系方式悬浮按钮
        rl_detail_float_icon = ImageView(this)
        rl_detail_float_icon?.scaleType = ImageView.ScaleType.CENTER_CROP
        rl_detail_float_icon?.setImageResource(R.drawable.floaticon)
        rl_detail_float_icon?.visibility = View.GONE
        // Attaches the icon to this activity at a default offset of 30 on both axes, with the
        // near-edge option enabled.
        val builder = DragView.Builder()
        builder.setActivity(this)
        builder.setDefaultLeft(30)
        builder.setDefaultTop(30)
        builder.setNeedNearEdge(true)
        builder.setView(rl_detail_float_icon).build()
        rl_detail_float_icon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the connect view of the latest FreePhoneDialog; does nothing while none
                // has been created.
                freePhoneDialog?.showConnectDialog()
            }
        })
    }

    // Called from onCreate and again after each section pick; it shows loading over sv_scroll
    // until the response arrives.
    private fun loadData() {
        showLoading(sv_scroll)

        // Uses the current regionid and sectionid, so sectionid must be updated before this call.
        val request = NewHouseAISelectRequest(regionid, sectionid, mLiftcycle)
        Api.getInstance().doRequestAll(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<NewHouseAISelectBean>>() {
                override fun onNext(response: BaseResponse<NewHouseAISelectBean>) {
                    dismissLoading()
                    val bean: NewHouseAISelectBean? = response.data

                    if (null != bean) {
                        // 分享資訊
                        if (null != bean.share_info) {
                            // Share data is overwritten on every response that carries share_info.
                            shareUrl = bean.share_info.url
                            shareContent = bean.share_info.desc
                            shareFrom = bean.share_info.from
                        }

                        if (null != bean.data) {
                            // The update date is wrapped between a leading "#" and a fixed suffix.
                            tv_update_time?.text = "#" + bean.data.date + "更新#"

                            // A null or empty item list clears the previous rows, for
                            // instance after switching to a section with no projects.
                            if (null != bean.data.items && !bean.data.items.isEmpty()) {
                                // Items are copied into a fresh list so the adapter holds its own
                                // list, separate from the response object.
                                val items: ArrayList<NewHouseAISelectBean.Item> = ArrayList()
                                for (i in 0 until bean.data.items.size) {
                                    items.add(bean.data.items[i])
                                }
                                aiSelectAdapter?.setNewInstance(items)
                            } else {
                                aiSelectAdapter?.setNewInstance(ArrayList<NewHouseAISelectBean.Item>())
                            }

                            aiSelectAdapter?.let {
                                // Marks loading as done and ended, so the list never asks for a
                                // further page.
                                it.loadMoreModule?.loadMoreComplete()
                                it.loadMoreModule?.loadMoreEnd(true)
                            }
                        }
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                // 通话进行中时先挂断
                if (null != freePhoneDialog) {
                    // When the dialog's code is 3 or 7 handUp runs before finishing; with any
                    // other code, or no dialog, the screen just finishes.
                    if (freePhoneDialog!!.code == 3
                        || freePhoneDialog!!.code == 7
                    ) {

                        freePhoneDialog!!.handUp()
                    }
                }
                finish()
            }

            R.id.ib_share -> {
                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案列表頁",
                    StringUtils.getCityNamegByID(regionid) + "AI嚴選",
                    "分享"
                )

                // Uses whatever share data the last loadData response stored, or empty strings if
                // none.
                val dialog = ShareDialog(
                    this@NewHouseAISelectActivity,
                    "newhouse_home",
                    shareContent,
                    shareUrl,
                    shareFrom,
                    ""
                )
                dialog.showDialog()
            }

            R.id.tv_ai_rule -> {
                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案列表頁",
                    StringUtils.getCityNamegByID(regionid) + "AI嚴選",
                    "規則說明"
                )

                showAIRuleDialog()
            }

            R.id.rl_ai_city -> {
                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案列表頁",
                    StringUtils.getCityNamegByID(regionid) + "AI嚴選",
                    "區域"
                )

                showSectionDialog()
            }
        }
    }

    // The parent back handling runs first, then the same code 3 or 7 handUp check as the back
    // button, then finish.
    override fun onBackPressed() {
        super.onBackPressed()

        if (null != freePhoneDialog) {
            if (freePhoneDialog!!.code == 3
                || freePhoneDialog!!.code == 7
            ) {
                freePhoneDialog!!.handUp()
            }
        }
        finish()
    }

    // Builds a bottom sheet offering a call-back request, a direct dial and cancel for one project
    // row.
    private fun showPhoneDialog(item: NewHouseAISelectBean.Item) {
        val phoneDialog = Dialog(this, R.style.ActionSheet)
        // 加载布局文件
        val inflater = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        val layout = inflater.inflate(R.layout.layout_dialog_note_action, null) as LinearLayout
        layout.minimumWidth = 10000
        val titlee = layout.findViewById<TextView>(R.id.title)
        val add = layout.findViewById<TextView>(R.id.add) //聯繫我
        val importt = layout.findViewById<TextView>(R.id.importt) //轉接電話
        val cancel = layout.findViewById<TextView>(R.id.cancel) //取消

        titlee?.text = "請選擇您的諮詢方式"
        add?.text = getString(R.string.dia_tel_name)
        // Each comma in the phone text is replaced by a fixed character before display.
        importt?.text = item.phone.replace(",", "轉")

        // 服务时间只保留前5位
        if (!TextUtils.isEmpty(item.service_time_start)
            && item.service_time_start.length >= 8
        ) {
            // Example: "09:00:00" (8 characters) becomes "09:00". This changes the item in the
            // adapter's list, and later opens leave the 5-character value as it is.
            item.service_time_start = item.service_time_start.substring(0, 5)
        }

        if (!TextUtils.isEmpty(item.service_time_end)
            && item.service_time_end.length >= 8
        ) {
            item.service_time_end = item.service_time_end.substring(0, 5)
        }

        //联系我
        add?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 點擊統計
                NewHouseCountUtil.sendCount(
                    this@NewHouseAISelectActivity,
                    "9",
                    item.regionid,
                    item.hid
                )

                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案詳情頁",
                    "諮詢案場",
                    "請案場聯絡我點擊"
                )
                // Built with the trimmed service times; the field keeps this instance for the back
                // paths and the floating icon.
                freePhoneDialog = FreePhoneDialog(
                    this@NewHouseAISelectActivity,
                    item.hid,
                    item.service_time_start,
                    item.service_time_end,
                    "",
                    item.build_name,
                    item.phone
                )
                // While the floating icon is visible, the connect view opens directly instead of
                // the full dialog.
                if (rl_detail_float_icon != null && rl_detail_float_icon!!.visibility == View.VISIBLE) {
                    freePhoneDialog?.showConnectDialog()
                    phoneDialog.dismiss()
                    return
                }
                freePhoneDialog?.showDialog()
                phoneDialog.dismiss()
            }
        })

        // 转接电话
        importt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 转接电话统计
                NewHouseCountUtil.sendCount(
                    this@NewHouseAISelectActivity,
                    "3",
                    item.regionid,
                    item.hid
                )

                // The service window is passed as, for example, "09:00-18:00" after the trimming
                // above.
                DialTelephone.doDialBuildTelephone(
                    this@NewHouseAISelectActivity,
                    item.phone,
                    "建案電話",
                    item.service_time_start + "-" + item.service_time_end
                )

                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案詳情頁",
                    "諮詢案場",
                    "轉接電話點擊"
                )
                phoneDialog.dismiss()
            }
        })

        //取消
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 埋點
                NewGaUtils.doSendEvent(
                    this@NewHouseAISelectActivity,
                    "新建案詳情頁",
                    "諮詢案場",
                    "取消"
                )
                phoneDialog.dismiss()
            }
        })
        val dialogWindow = phoneDialog.window
        val layoutParams = dialogWindow!!.attributes
        layoutParams.x = 0
        layoutParams.y = -1000 // 新设置的位置
        layoutParams.gravity = Gravity.BOTTOM
        phoneDialog.onWindowAttributesChanged(layoutParams)
        phoneDialog.setCanceledOnTouchOutside(true)
        phoneDialog.setContentView(layout)
        // Showing a dialog for a finishing or destroyed activity throws a window token error, so
        // show is skipped then.
        if (!isDestroyed && !isFinishing) {
            phoneDialog.show()
        }
    }

    // Builds a new rules dialog on every call; only the close icon or a cancel dismisses it.
    private fun showAIRuleDialog() {
        val dialog = Dialog(this, R.style.Action_dialog)
        dialog.setContentView(R.layout.dialog_newhouse_ai_help)

        //按钮关闭
        val iv_close = dialog.findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setCancelable(true)
        val display = windowManager?.defaultDisplay
        val layoutParams = dialog.window?.attributes
        // The dialog spans the display width, or 0 if no display is available.
        layoutParams?.width = display?.width ?: 0
        dialog.window?.attributes?.gravity = Gravity.BOTTOM //设置dialog的显示位置为底部
        dialog.window?.setWindowAnimations(R.style.dialog_animation) //设置动画
        if (!isDestroyed && !isFinishing) {
            dialog.show()
        }
    }

    // Keeps red, green and blue and scales only the alpha; example: alpha 255 with fraction 0.25
    // gives 63.75, truncated to 63.
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    private fun showSectionDialog() {
        // Created and given its layout only once, so later calls reuse the same views and any
        // adapter already set.
        if (sectionDialog == null) {
            sectionDialog = Dialog(this, R.style.Action_dialog)
            sectionDialog?.setContentView(R.layout.dialog_newhouse_ai_section)
        }

        //按钮关闭
        val iv_close = sectionDialog?.findViewById<ImageView>(R.id.iv_close)
        val rv_section = sectionDialog?.findViewById<RecyclerView>(R.id.rv_section)
        // The grid is built only once and only after sections have arrived; an earlier open shows
        // an empty dialog and leaves the adapter null.
        if (aiSelectSectionAdapter == null) {
            if (sectionList.size > 0) {
                // Sections are laid out three per row.
                val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
                rv_section?.layoutManager = gridLayoutManager
                // Two white dividers of 18dp and 15dp give the spacing between cells in each
                // direction.
                rv_section?.addItemDecoration(
                    RecycleViewDivider(
                        this, LinearLayoutManager.HORIZONTAL, ScreenUtil.dpToPx(this, 18f), R.color.white
                    )
                )
                rv_section?.addItemDecoration(
                    RecycleViewDivider(
                        this, LinearLayoutManager.VERTICAL, ScreenUtil.dpToPx(this, 15f), R.color.white
                    )
                )

                // The adapter shares sectionList, so the whole-city entry is its first cell.
                aiSelectSectionAdapter = NewHouseAISelectSectionAdapter(R.layout.item_newhouse_ai_section, sectionList)
                rv_section?.adapter = aiSelectSectionAdapter

                aiSelectSectionAdapter?.let {
                    it.loadMoreModule?.loadMoreComplete()
                    it.loadMoreModule?.loadMoreEnd(true)
                }

                // Highlights the first entry whose sectionid equals the current one; with the
                // default "" that is the whole-city entry at index 0.
                try {
                    for (i in 0 until sectionList.size) {
                        if (sectionid == sectionList[i].sectionid) {
                            aiSelectSectionAdapter?.setSelectPositoin(i)
                            aiSelectSectionAdapter?.notifyDataSetChanged()
                            break
                        }
                    }
                } catch (ex: Exception) {

                }

                // sectionid is set before loadData so the new request uses the chosen section,
                // then the label, highlight and dialog are updated.
                aiSelectSectionAdapter?.setOnItemClickListener { baseAdapter, view, position ->
                    // 切換區域並重新載入
                    val item: NewHouseAISelectBean.Item =
                        baseAdapter.data[position] as NewHouseAISelectBean.Item

                    sectionid = item.sectionid
                    loadData()

                    val tv_ai_city: TextView? = findViewById(R.id.tv_ai_city)
                    tv_ai_city?.text = item.section_name

                    aiSelectSectionAdapter?.setSelectPositoin(position)
                    aiSelectSectionAdapter?.notifyDataSetChanged()
                    sectionDialog?.dismiss()
                }
            }
        }

        // The close listener is set again on every open, replacing the earlier one with identical
        // behaviour.
        iv_close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sectionDialog?.dismiss()
            }
        })
        sectionDialog?.setCancelable(true)

        val display = windowManager?.defaultDisplay
        val layoutParams = sectionDialog?.window?.attributes
        // Same full-width, bottom-anchored, animated setup as the rules dialog.
        layoutParams?.width = display?.width ?: 0
        sectionDialog?.window?.attributes?.gravity = Gravity.BOTTOM //设置dialog的显示位置为底部
        sectionDialog?.window?.setWindowAnimations(R.style.dialog_animation) //设置动画
        if (!isDestroyed && !isFinishing) {
            sectionDialog?.show()
        }
    }

    // Order matters: the window feature precedes setContentView as Android requires; the layout
    // precedes initView's view lookups; initView creates the adapter that loadData's response
    // fills.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_ai_select)

        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the layout extends under the status bar and the status bar icons
            // are drawn dark.
            this.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Must be set before initView, whose layout manager uses it, and before initData, whose
        // city-id fallback reads preferences through it.
        mContext = this

        initView()
        initData()
        loadData()
    }
}
