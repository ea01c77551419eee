/*
 * Shows a ranked list of new housing projects for the current city, requested for a type passed in
 * the launching intent, under a collapsing header. onCreate builds the views and an empty adapter
 * first; initData then reads the type and loadData sends the request. The response fills the
 * header texts, the banner image and the adapter rows, plus one extra row for the list's exit
 * link. Scrolling the app bar fades the toolbar colour through changeAlpha and shows or hides the
 * header title. Tapping a row opens a project detail screen, and tapping the exit link opens
 * another list screen chosen by the row's jump type, sometimes this activity again.
 */
package com.lanvavio.android.newhouse.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.AppBarStateChangeListener
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.newhouse.adapter.NewHouseWeeklyAdapter
import com.lanvavio.android.newhouse.model.NewHousePopularBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.request.NewHousePopularRequest
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

class NewHouseWeeklyActivity : BaseActivity() {
    /**
     * Set to this activity in onCreate before initView, which needs it for the layout manager, and
     * before loadData, which uses it for the city lookup and the image load.
     */
    private lateinit var mContext: Context
    /**
     * Created empty in initView; rows are only appended from loadData's response and are never
     * cleared.
     */
    private var weeklyAdapter: NewHouseWeeklyAdapter? = null

    private fun initData() {
        intent?.extras?.let { bundle ->
            val type = if (bundle.containsKey("type")) {
                bundle.getString("type")
            } else ""

            type?.let { loadData(it) }
        }
    }

    private fun initView() {
        findViewById<ImageButton>(R.id.ib_back)?.setOnClickListener {
            finish()
        }
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_recommend)?.layoutManager = linearLayoutManager
        weeklyAdapter = NewHouseWeeklyAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rv_recommend)?.adapter = weeklyAdapter
        // State 1 hides the header title; states 2 and 3 show it.
        findViewById<AppBarLayout>(R.id.abl_appbar)?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                when (state) {
                    1 ->
                        findViewById<TextView>(R.id.tv_head_title)?.visibility = View.GONE
                    2 ->
                        findViewById<TextView>(R.id.tv_head_title)?.visibility = View.VISIBLE
                    3 ->
                        findViewById<TextView>(R.id.tv_head_title)?.visibility = View.VISIBLE
                }
            }

            override fun onHeightChanged(height: Int) {
                // The offset is made absolute, so an offset of -150 with a scroll range of 300
                // gives fraction 0.5 and a toolbar at half the colour's alpha.
                val absHeight = abs(height * 1f)
                val fraction = absHeight / findViewById<AppBarLayout>(R.id.abl_appbar).totalScrollRange
                val color = resources.getColor(R.color.color_primary_newhouse)
                // 确定开始颜色的alpha值
                val newColor = changeAlpha(color, fraction)
                findViewById<Toolbar>(R.id.tb_toolbar).setBackgroundColor(newColor)
            }
        })
        // Only these two child views trigger the listener below.
        weeklyAdapter?.addChildClickViewIds(R.id.cv_recommend, R.id.tv_jump_title)
        weeklyAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>,
                                                     view: View,
                                                     position: Int ->
            val item = adapter.data[position] as NewHousePopularBean.Item
            when (view.id) {
                R.id.cv_recommend -> {
                    val titleName: String = findViewById<TextView>(R.id.tv_head_title)?.text.toString()
                    // The event label is the header title as loadData last set it.
                    NewGaUtils.doSendEvent(this, "新建案專區", titleName, "詳情頁")
                    val intent = Intent(this@NewHouseWeeklyActivity, NewHouseDetailPlusActivity::class.java)
                    val bundle = Bundle()
                    // The detail screen receives the project's build_id under the post_id key.
                    bundle.putString("post_id", item.build_id)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                R.id.tv_jump_title -> {
                    val titleName: String = findViewById<TextView>(R.id.tv_head_title)?.text.toString()
                    NewGaUtils.doSendEvent(this, "新建案專區", titleName, "出口")
                    // A jump type other than 1 to 4 sends only the analytics event and opens
                    // nothing.
                    when (item.jump_type) {
                        "1" -> {
                            val intent = Intent(this@NewHouseWeeklyActivity, NewHouseLowPriceActivity::class.java)
                            startActivity(intent)
                        }
                        "2" -> {
                            val city = PrefUtils.getLastCity(this@NewHouseWeeklyActivity)
                            val city_code = city["id"]
                            val intent = Intent()
                            // Only city ids 1 and 3 reopen this screen with type 2; every other
                            // city id, or none, opens the villa list instead.
                            if (city_code == "1" || city_code == "3") {
                                intent.setClass(this@NewHouseWeeklyActivity, NewHouseWeeklyActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("type", item.jump_type)
                                intent.putExtras(bundle)
                            } else {
                                intent.setClass(this@NewHouseWeeklyActivity, NewHouseVillaActivity::class.java)
                            }
                            startActivity(intent)
                        }
                        "3" -> {
                            val intent = Intent(this@NewHouseWeeklyActivity, NewHousePopularActivity::class.java)
                            startActivity(intent)
                        }
                        "4" -> {
                            // Type 4 opens a new instance of this same screen, loaded with type 4.
                            val intent = Intent(this@NewHouseWeeklyActivity, NewHouseWeeklyActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("type", item.jump_type)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }

                }
            }
        }

    }

    private fun loadData(type: String) {
        // The loading view stays until onNext or onError dismisses it.
        showLoading(findViewById(R.id.cl_coordinatorlayout))
        val city = PrefUtils.getLastCity(mContext)
        // The saved last city must contain an id, otherwise this throws before any request is
        // sent.
        val city_code = city["id"]!!
        val liftcycle = mLiftcycle
        val newHousePopularRequest = NewHousePopularRequest(city_code, type, liftcycle)
        val service = Api.getInstance()
        service.doRequest(newHousePopularRequest)
            .subscribe(object : DefaultResponseObserver<BaseResponse<NewHousePopularBean>>() {
                override fun onNext(response: BaseResponse<NewHousePopularBean>) {
                    dismissLoading()
                    val result = response.data
                    result?.let { newhousePopularBean ->
                        findViewById<TextView>(R.id.tv_head_title)?.text = newhousePopularBean.title
                        findViewById<TextView>(R.id.tv_title_name)?.text = newhousePopularBean.title
                        findViewById<TextView>(R.id.tv_title_msg)?.text = "統計時間：${newhousePopularBean.title2}"
                        // The image load is skipped when the response arrives after the activity
                        // has been destroyed.
                        if (!this@NewHouseWeeklyActivity.isDestroyed) {
                            GlideUtil.loadImage(
                                mContext,
                                newhousePopularBean.banner,
                                findViewById(R.id.iv_head)
                            )
                        }
                        val items = newhousePopularBean.items
                        // A null or empty item list adds nothing, which leaves at most the jump
                        // row.
                        if (items != null && items.isNotEmpty()) {
                            weeklyAdapter?.addData(items)
                        }
                        val jump = newhousePopularBean.jump
                        jump?.let { jump ->
                            val jumpType = jump.type
                            val jumpTitle = jump.title
                            // A placeholder row that carries only the jump title, the jump type
                            // and the trailing 3; it is appended after the regular items, so it
                            // always comes last.
                            val item = NewHousePopularBean.Item(
                                jump_title = jumpTitle, jump_type = jumpType, itemType = 3
                            )
                            weeklyAdapter?.addData(item)
                        }

                        // Loading more is ended at once, so the list only ever holds this single
                        // page.
                        weeklyAdapter?.loadMoreModule?.loadMoreComplete()
                        weeklyAdapter?.loadMoreModule?.loadMoreEnd(true)

                    }

                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    super.onError(e)
                }
            })
    }

    /**
     * @param color 传入原始的颜色值
     * @param fraction 叠加颜色的alpha值占比
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)
        // Only the alpha is scaled: an opaque colour (alpha 255) with fraction 0.5 becomes alpha
        // 127, while red, green and blue stay the same.
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_newhouse_weekly)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        // initView runs before initData so that the adapter exists before any response can add
        // rows to it.
        initView()
        initData()
        NewHouseCountUtil.addNewHouseCount(this,"1","","")
    }
}
