/*
 * Shows the push messages stored in the local database as a paged list and opens the matching
 * screen when one is tapped. onCreate calls initView to build the header, the list, the clear
 * dialog and the click and load-more handlers, then calls initData. initData reads every stored
 * row off the main thread, reverses the order and hands pages of eight to the adapter through
 * loadData. Each load-more request advances pageIndex and appends the next slice, so pushList must
 * be filled before paging shows anything. jumpPush turns a message's app_open_url, or else its
 * cate and type, into a target activity with extras.
 */
package com.lanvavio.android.house591.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.PushMsgAdapter
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.database.PushDBHelper
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.entity.PushBean
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.view.NewHouseArticleActivity
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml
import com.lanvavio.android.news.ui.NewsHtmlActivity
import com.lanvavio.android.rent.detail.RentDetailActivity
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity
import com.lanvavio.android.rent.ui.RentHouseListActivity
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity
import com.lanvavio.android.sale.ui.SaleHouseListActivity
import com.android.dialog.CustomDialog
import kotlinx.android.synthetic.main.activity_push_msg.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Collections

class PushMsgActivity : BaseActivity() {
	private var headManage: HeadManage? = null
	private var mContext: Context? = null
	private var pushMsgAdapter: PushMsgAdapter? = null
	/**
	 * Raw database rows keyed by column name; initData replaces and reverses this list, and
	 * loadData reads slices of it.
	 */
	private var pushList: List<Map<String, String>> = ArrayList()
	/**
	 * One-based page number; loadData shows rows from (pageIndex - 1) * 8 up to pageIndex * 8.
	 */
	private var pageIndex = 1;

	/**
	 * Runs block on the Dispatchers.Default background pool, then launches a UI-thread coroutine that
	 * awaits the result and passes it to uiBlock, so database work stays off the main thread while
	 * view changes stay on it.
	 */
	private fun <T> coroutine(block: suspend CoroutineScope.() -> T, uiBlock: suspend (T) -> Unit) = GlobalScope.async(Dispatchers.Default, block = block).apply {
		GlobalScope.launch(Dispatchers.Main) { uiBlock(await()) }
	}
	/**
	 * After the query, the list is reversed in place, and the empty placeholder and clear button
	 * are toggled by its size. loadData(true) then resets to the first page.
	 */
	private fun initData() {
		coroutine(block = {
			PushDBHelper.getInstance(applicationContext)?.queryAllPushMsg()
		}, uiBlock = { data ->
			pushList = data as List<Map<String, String>>
			Collections.reverse(pushList)
			if (pushList.isNullOrEmpty()) {
				body_empty_layout?.visibility = View.VISIBLE
				tv_empty_holder.setText(resources.getString(R.string.push_empty))
				headManage?.bt_right?.visibility = View.GONE
			} else {
				body_empty_layout?.visibility = View.GONE
				headManage?.bt_right?.visibility = View.VISIBLE
			}
			loadData(true)
		})
	}

	private fun initView() {
		headManage = HeadManage(this)
		headManage?.setTitle("我的消息")
		headManage?.ib_back?.setOnClickListener { view ->
			NewGaUtils.doSendEvent(view)
			finish()
		}

		// This local shadows the field; the adapter starts from its own empty list and is filled
		// only through addData in loadData.
		val pushList = ArrayList<PushBean>()
		pushMsgAdapter = PushMsgAdapter(R.layout.item_msg, pushList)

		val layoutManager = LinearLayoutManager(mContext)
		layoutManager.orientation = LinearLayoutManager.VERTICAL
		rv_push_msg?.layoutManager = layoutManager
		rv_push_msg?.adapter = pushMsgAdapter

		headManage?.setRightText("清空")
		headManage?.bt_right?.setOnClickListener {
			val dialog = CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog)
			dialog.setCancelable(true)
			dialog.show()
			dialog.titleTv.setText("溫馨提示")
			dialog.messageTv.setText("您確定要清空推播消息嗎？")
			dialog.cancelBtn.setText("取消")
			dialog.confirmBtn.setText("確定")
			dialog.cancelBtn.setOnClickListener {
				dialog.cancel()
			}
			// Confirming deletes every stored push row and shows the empty placeholder.
			dialog.confirmBtn.setOnClickListener {
				PushDBHelper.getInstance(applicationContext)?.deleteAllPushMsg()
				this@PushMsgActivity.pushList = ArrayList()
				pageIndex = 1
				pushMsgAdapter?.data?.clear()
				pushMsgAdapter?.notifyDataSetChanged()
				headManage?.bt_right?.visibility = View.GONE
				body_empty_layout?.visibility = View.VISIBLE
				tv_empty_holder.setText(resources.getString(R.string.push_empty))
				dialog.cancel()
			}
		}

		pushMsgAdapter?.setOnItemClickListener { adapter, _, position ->
			val pushBean = adapter.data[position] as PushBean
			jumpPush(pushBean)
		}
		pushMsgAdapter?.loadMoreModule?.setOnLoadMoreListener { // 加载更多回调
			// No reset happens here, so each request appends the next eight rows after those
			// already shown.
			pageIndex++
			loadData(false)
		}
	}

	/**
	 * Does nothing while mContext is null, which it is until onCreate sets it. A non-empty
	 * app_open_url always wins over cate and is routed through ARouterFilterActivity with from set
	 * to push.
	 */
	private fun jumpPush(pushBean: PushBean?) {
		mContext?.let { context ->
			val intent = Intent()
			val bundle = Bundle()
			val app_open_url = pushBean?.app_open_url
			val cate = pushBean?.cate
			val post_id = pushBean?.post_id
			val title = pushBean?.title
			val link_url = pushBean?.link_url
			val type = pushBean?.type
			if (app_open_url.isNullOrEmpty()) {
				when (cate) {
					"1" -> {
						intent.setClass(context, RentDetailActivity::class.java)
						val house = House()
						// The house code gets an R prefix for rent and an S prefix for sale, so
						// post_id 123 becomes R123 here.
						house.setHouseCode("R$post_id")
						intent.putExtra("post_id", house.getHousePostId())
						bundle.putSerializable("house", house)
						bundle.putInt("resource", 22)
					}
					"2" -> {
						intent.setClass(context, SaleHouseDetailActivity::class.java)
						val house = House()
						house.setHouseCode("S$post_id")
						bundle.putSerializable("house", house)
						bundle.putInt("resource", 22)
					}
					"3", "5" -> {
						intent.setClass(context, NewHouseDetailPlusActivity::class.java)
						bundle.putString("post_id", post_id)
					}
					"4" -> {
						intent.setClass(context, NewHouseArticleActivity::class.java)
						bundle.putString("post_id", post_id)
						bundle.putString("title", title)
						bundle.putString("url", link_url)
					}
					"6" -> {
						intent.setClass(context, NewHousePanoramicHtml::class.java)
						bundle.putString("title", title)
						bundle.putString("url", link_url)
						bundle.putString("from", "push")
					}
					"7" -> {
						intent.setClass(context, HtmlActivity::class.java)
						bundle.putString("title", title)
						bundle.putString("url", link_url)
					}
					"9" -> {
						// Inside cate 9, type 8 opens the housing list, type 2 opens the sale list
						// and any other type opens a rent list; the type is also passed on as
						// channelId.
						when (type) {
							"8" -> {
								intent.setClass(context, HouseListActivity::class.java)
								bundle.putString("type", "housing")
							}
							"2" -> {
								intent.setClass(context, SaleHouseListActivity::class.java)
								bundle.putString("type", "sale")
							}
							else -> {
								val aCache = ACache.get(context)
								// A missing cached market falls back to 0, which matches neither
								// city below, so that case picks RentHouseListActivity unless the
								// rent_list_new_ui flag is 1.
								val market = aCache.getAsString("market_name") ?: "0"
								val rent_list_new_ui = aCache.getAsString("rent_list_new_ui")
								if (!TextUtils.isEmpty(rent_list_new_ui) && rent_list_new_ui == "1") {
									intent.setClass(context, NewRentHouseActivity::class.java)
								} else {
									if (market == "台北市" || market == "新北市") {
										intent.setClass(context, NewRentHouseActivity::class.java)
									} else {
										intent.setClass(context, RentHouseListActivity::class.java)
									}
								}
								bundle.putString("type", "rent")
							}
						}
						bundle.putString("channelId", type)
					}
					"10" -> {
						// For cate 10, link_url is taken as a fully qualified class name and
						// loaded by reflection. An empty or unloadable name opens MainActivity
						// instead.
						if (link_url.isNullOrEmpty()) {
							intent.setClass(context, MainActivity::class.java)
						} else {
							try {
								intent.setClass(this, Class.forName(link_url))
							} catch (e: Exception) {
								intent.setClass(this, MainActivity::class.java)
							}
						}
					}
					"11" -> {
						intent.setClass(context, MainActivity::class.java)
						bundle.putString("entrance", "news")
					}
					"12" -> {
						intent.setClass(context, NewsHtmlActivity::class.java)
						bundle.putString("title", title)
						bundle.putString("url", link_url)
						bundle.putString("post_id", post_id)
					}
					else -> intent.setClass(context, MainActivity::class.java)
				}
			} else {
				intent.setClass(context, ARouterFilterActivity::class.java)
				bundle.putString("app_open_url", app_open_url)
				bundle.putString("from", "push")
			}
			// Extras are attached in every branch, even when the bundle is empty.
			intent.putExtras(bundle)
			startActivity(intent)
		}
	}

	/**
	 * Converts one page of pushList rows into PushBean objects and appends them to the adapter; a
	 * refresh first resets to page one.
	 */
	private fun loadData(isRefresh: Boolean) {
		if (isRefresh) {
			pageIndex = 1
		}
		// With 19 rows, page 2 covers indices 8 to 16. Page 3 starts at 16, and its end is clamped
		// to 19, giving three items. Page 4 starts at 24, which is not below 19, so the adapter is
		// told loading has ended.
		var startIndex = (pageIndex - 1) * 8
		var endIndex = pageIndex * 8
		if (pushList.size > endIndex) {
			//判断当前集合的长度 是否大于 每页显示条数 当前页
		} else {
			// Clamps the end so the last page never reads past the list.
			endIndex = pushList.size
		}

		if (startIndex < endIndex) {
			while (startIndex < endIndex) {
				val item = pushList[startIndex]
				val pushBean = PushBean()
				pushBean.cate = item["cate"]
				pushBean.type = item["type"]
				pushBean.title = item["title"]
				pushBean.post_id = item["post_id"]
				pushBean.body = item["body"]
				pushBean.image = item["image"]
				pushBean.push_id = item["push_id"]
				pushBean.record_id = item["record_id"]
				pushBean.app_open_url = item["app_open_url"]
				pushBean.time = item["time"]
				pushBean.link_url = item["link_url"]
				pushBean.isread = item["isread"]
				pushMsgAdapter?.addData(pushBean)
				pushMsgAdapter?.loadMoreModule?.loadMoreComplete()
				startIndex++
			}
		} else {
			// Reached when the start index is at or past the end, meaning every row is already
			// shown.
			pushMsgAdapter?.loadMoreModule?.loadMoreEnd(false)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		setContentView(R.layout.activity_push_msg)
		StatusBarSpecial.applyStatusBarStyle(this)
		StatusBarSpecial.applyViewTop(this)
		// mContext must be set before initView, because the layout manager and jumpPush use it.
		mContext = this
		initView()
		// initData runs after initView because its UI callback uses the header button and the
		// adapter that initView creates.
		initData()
	}
}
