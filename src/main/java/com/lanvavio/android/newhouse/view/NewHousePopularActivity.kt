/*
 * Shows a single-page list of popular new-house projects under a collapsing header. onCreate sets
 * up the window, stores the activity in mContext, then calls initView and loadData, both of which
 * rely on mContext already being set. initView builds the RecyclerView and its header, fades the
 * toolbar colour as the app bar scrolls, and routes taps on list rows. loadData makes one request,
 * fills the header texts and banner, and appends the returned items followed by one extra jump
 * row. No further pages are ever requested.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.newhouse.adapter.NewHousePopularAdapter
import com.lanvavio.android.newhouse.model.NewHousePopularBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.request.NewHousePopularRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.activity_newhouse_weekly.*

import java.util.ArrayList

class NewHousePopularActivity : BaseActivity() {
    private var mContext: Context? = null
    private var popularAdapter: NewHousePopularAdapter? = null

    private fun initView() {
        tv_title_name?.textSize = 20f
        tv_title_msg?.textSize = 28f
        ib_back?.setOnClickListener {
            finish()
        }
        // The layout manager takes mContext, so initView must run after onCreate assigns it.
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv_recommend?.layoutManager = manager
        popularAdapter = NewHousePopularAdapter(ArrayList())
        rv_recommend?.adapter = popularAdapter

        // The header is inflated with no parent and then handed to the adapter, which places it
        // above the data rows.
        val mHeader = LayoutInflater.from(mContext).inflate(R.layout.item_weekly_header, null)
        popularAdapter?.setHeaderView(mHeader)

        // State 1 hides the collapsed title and states 2 and 3 show it; any other value leaves its
        // visibility unchanged.
        abl_appbar?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                when (state) {
                    2 -> tv_head_title?.visibility = View.VISIBLE
                    1 -> tv_head_title?.visibility = View.GONE
                    3 -> tv_head_title?.visibility = View.VISIBLE
                }
            }

            override fun onHeightChanged(height: Int) {
                // The fraction is the scrolled distance over the full scroll range. For example, a
                // height of -150 with a range of 300 gives 0.5, so the toolbar takes half the
                // colour's alpha.
                val mAlpha: Float = Math.abs(height * 1f) / abl_appbar.totalScrollRange
                val changeColor: Int = changeAlpha(resources.getColor(R.color.color_primary_newhouse), mAlpha)
                tb_toolbar.setBackgroundColor(changeColor)
            }
        })

        // Only views registered here pass their taps to the child click listener below.
        popularAdapter?.addChildClickViewIds(R.id.constrayout, R.id.tv_jump_title)
        popularAdapter?.setOnItemChildClickListener(object :
                OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row at this position is treated as an Item. The same object supplies
                // build_id for the detail page and jump_type for the jump row.
                val itemData: NewHousePopularBean.Item? = adapter.data[position] as NewHousePopularBean.Item
                when (view.id) {
                    R.id.constrayout -> {
                        NewGaUtils.doSendEvent(this@NewHousePopularActivity, "新建案專區", "X月超人氣建案", "詳情頁")
                        val intent = Intent(this@NewHousePopularActivity, NewHouseDetailPlusActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("post_id", itemData?.build_id)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    R.id.tv_jump_title -> {
                        NewGaUtils.doSendEvent(this@NewHousePopularActivity, "新建案專區", "X月超人氣建案", "出口")
                        // jump_type picks the screen to open, and a null or unlisted value opens
                        // nothing. "4" always opens the weekly screen with the type. "2" depends
                        // on the stored city. "1" opens the low-price screen. "3" opens another
                        // instance of this same activity.
                        when (itemData?.jump_type) {
                            "4" -> {
                                val intent = Intent(this@NewHousePopularActivity, NewHouseWeeklyActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("type", itemData.jump_type)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                            "2" -> {
                                val nowCity: String? = PrefUtils.getLastCity(this@NewHousePopularActivity)["id"] as String?
                                val intent = Intent()
                                // City ids "1" and "3" get the weekly screen with the type passed
                                // along; every other city, including a null id, gets the villa
                                // screen with no extras.
                                if (nowCity == "1" || nowCity == "3") {
                                    intent.setClass(this@NewHousePopularActivity, NewHouseWeeklyActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("type", itemData.jump_type)
                                    intent.putExtras(bundle)
                                } else {
                                    intent.setClass(this@NewHousePopularActivity, NewHouseVillaActivity::class.java)
                                }
                                startActivity(intent)
                            }
                            "1" -> {
                                val intent = Intent(this@NewHousePopularActivity, NewHouseLowPriceActivity::class.java)
                                startActivity(intent)
                            }
                            "3" -> {
                                val intent = Intent(this@NewHousePopularActivity, NewHousePopularActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun loadData() {
        showLoading(cl_coordinatorlayout)
        // A stored last city with a string "id" entry is required here, because the non-null
        // assertion throws when it is absent.
        val nowCity = PrefUtils.getLastCity(mContext)["id"]!! as String
        val request: NewHousePopularRequest = NewHousePopularRequest(nowCity, "3", mLiftcycle)
        Api.getInstance().doRequest(request).subscribe(
                object : DefaultResponseObserver<BaseResponse<NewHousePopularBean>>() {
                    override fun onNext(t: BaseResponse<NewHousePopularBean>) {
                        dismissLoading()
                        val response: NewHousePopularBean? = t.data
                        // When data is null the loading view is still dismissed, but nothing is
                        // shown.
                        response?.let {
                            tv_head_title?.text = response.title2
                            tv_title_name?.text = response.title
                            tv_title_msg?.text = response.title2
                            // The banner is only loaded while the activity is alive, because Glide
                            // rejects loads tied to a destroyed activity.
                            if (!isDestroyed) {
                                GlideUtil.loadImage(mContext!!, response.banner, iv_head)
                            }

                            // Items are appended only when the list is non-null and non-empty, so
                            // the jump row can end up as the only data row.
                            if (response.items != null && response.items.isNotEmpty()) {
                                popularAdapter?.addData(response.items)
                            }

                            val jump: NewHousePopularBean.Jump? = response.jump
                            jump?.let {
                                val type: String? = jump.type
                                val title: String? = jump.title
                                // Extra entry shown as the jump link at the end of the list
                                val item = NewHousePopularBean.Item(jump_title = title ?: "", jump_type = type ?: "", itemType = 3)
                                popularAdapter?.addData(item)
                            }

                            // The load-more state is closed right after the single response, so
                            // the list never asks for more data.
                            popularAdapter?.loadMoreModule?.loadMoreComplete()
                            popularAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                        super.onError(e)
                    }
                })
    }

    /**
     * Only the alpha channel is scaled, and the RGB values stay the same. For example, alpha 255
     * with a fraction of 0.5 gives 127.5, which toInt truncates to 127.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha: Int = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_weekly)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        // mContext is assigned before initView and loadData, since both use it for the inflater,
        // preferences and image loading.
        mContext = this
        initView()
        loadData()
        NewHouseCountUtil.addNewHouseCount(this, "1", "", "")
    }
}
