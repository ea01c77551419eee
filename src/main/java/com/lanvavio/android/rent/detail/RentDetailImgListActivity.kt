/*
 * Shows a vertical list of a rental listing's pictures and videos passed in through the intent,
 * with back, share and favorite buttons in the top bar. initView reads the list, the optional
 * detail bean, the starting position and the post id from the extras. It then builds the adapter,
 * wires the top bar through updateView and scrolls to the starting item. Tapping an item opens a
 * video player for videos, or a full-image screen for pictures with the list, the index and the
 * tapped view's screen bounds. The presenter answers favorite queries and toggles, onResume
 * refreshes the favorite icon, and each successful toggle is reported through wareFavStat.
 */
package com.lanvavio.android.rent.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.BannerImgInfo
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.RecycleViewDivider
import com.lanvavio.android.house591.widget.PlayVideoActivity
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.view.dialog.PopUpWindow
import com.lanvavio.android.video.VideoPlayMuActivity
import com.lanvavio.log.ALog
import com.android.util.ScreenSize

import kotlinx.android.synthetic.main.activity_rent_detail_img_list.*

import org.greenrobot.eventbus.EventBus

class RentDetailImgListActivity : BaseMvpActivity<IRentDetailView, RentDetailPresenter>(), IRentDetailView {

    /**
     * Replaced in initView by the intent's list, or by an empty list when that extra is absent,
     * and shared with the adapter and with FullImgActivity.
     */
    private var imgList = arrayListOf<BannerImgInfo>()//圖片、影片集合
    /**
     * Stays empty when KEY_ID is missing, and is then passed as it is to the presenter and to the
     * stats request.
     */
    private var postId = ""
    /**
     * Null when KEY_BEAN was not passed; share and favorite then only show a failure toast.
     */
    private var rentDetailBean: RentDetailBean? = null
    private var popUpWindow: PopUpWindow? = null

    override fun createPresenter(): RentDetailPresenter {
        return RentDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rent_detail_img_list
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarSpecial.applyStatusBarStyle(this)
        //將背景內容爬到狀態列後面，讓狀態列的顏色跟著改變
        StatusBarSpecial.applyViewTop(this)
        //調整內容到狀態列的下面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0以上
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        popUpWindow = PopUpWindow(this)

        // Both extras are read only when the intent carries a bundle; without one, imgList keeps
        // its empty initial value and rentDetailBean stays null.
        intent.extras?.let {
            //圖片、影片在一起的集合
            imgList = if (it.containsKey(KEY_IMG_LIST)) {
                intent.getSerializableExtra(KEY_IMG_LIST) as ArrayList<BannerImgInfo>
            } else {
                arrayListOf()
            }

            rentDetailBean = if (it.containsKey(KEY_BEAN)) {
                intent.getSerializableExtra(KEY_BEAN) as RentDetailBean
            } else {
                null
            }
        }

        // Defaults to the first item when no position was given.
        val selectedPosition = intent.getIntExtra(KEY_SELECTED_POSITION, 0)
        postId = intent.getStringExtra(KEY_ID) ?: ""

        val imageListAdapter = ImageListAdapter(this, imgList)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        img_list_rv.layoutManager = layoutManager
        // Rows are separated by a 1dp line converted to pixels for the screen density.
        img_list_rv.addItemDecoration(RecycleViewDivider(this, RecyclerView.VERTICAL, ScreenSize.dipToPx(this, 1f), com.lanvavio.log.R.color.color_ffffff))
        img_list_rv.adapter = imageListAdapter
        // Only attaches click listeners; rentDetailBean and postId are read when a button is
        // tapped, so both are already filled from the intent by then.
        updateView()

        tv_img_list_number.text = "圖片·"
        tv_img_list_number_unit.text = "張"
        // Counts pictures and videos together, since imgList holds both kinds.
        tv_img_list_number_value.text = imgList.size.toString()

        // Any exception while building or starting the intent is logged and a short toast is
        // shown on tap.
        imageListAdapter.handlerItemClick = setHandlerItemClick@{ position, data, view ->
            try {
                // Video items return early, so they never send the analytics event or open the
                // full-image screen; a video_source other than 1, 2 or 3 opens nothing at all.
                if (data.is_video == "1") {
                    when (data.video_source) {
                        "1", "2" -> {
                            val intent = Intent(this@RentDetailImgListActivity, PlayVideoActivity::class.java)
                            if (!TextUtils.isEmpty(data.xBannerUrl)) {
                                // The cover image is passed only when it is non-empty, so the
                                // player gets no img_url extra otherwise.
                                intent.putExtra("img_url", data.xBannerUrl)
                            }
                            intent.putExtra("video_url", data.video_url)
                            intent.putExtra("source", data.video_source)
                            startActivity(intent)
                        }
                        "3" -> {
                            val intent = Intent(this@RentDetailImgListActivity, VideoPlayMuActivity::class.java)
                            intent.putExtra("url", data.video_url)
                            intent.putExtra("post_id", postId)
                            intent.putExtra("type", "1")
                            startActivity(intent)
                            return@setHandlerItemClick
                        }
                    }
                    return@setHandlerItemClick
                }

                // Only picture taps are counted and announced on the event bus with the list_image
                // tag.
                NewGaUtils.doSendEvent(this@RentDetailImgListActivity, "新版租屋詳情頁", "圖片列表", "查看大圖")
                EventBus.getDefault().post(RentDetailEvent("list_image"))

                val intent = Intent(this@RentDetailImgListActivity, FullImgActivity::class.java)
                // The whole list goes with the tapped index, so the full-image screen has every
                // item and not just the tapped one.
                intent.putExtra("img_list", imgList)
                intent.putExtra("img_position", position)
                intent.putExtra(KEY_ID, postId)
                if (rentDetailBean != null) {
                    intent.putExtra(KEY_BEAN, rentDetailBean)
                }

                // getLocationOnScreen overwrites both slots with the view's x and y, so the
                // starting values are never used.
                val location = intArrayOf(1, 2)
                view.getLocationOnScreen(location)
                intent.putExtra("left", location[0]) // 当前View x坐标
                intent.putExtra("top", location[1]) // 当前View y坐标
                intent.putExtra("width", view.width)
                // The tapped view's screen position and size give the next screen the thumbnail's
                // bounds.
                intent.putExtra("height", view.height)
                ALog.e("zuobiao", ":" + location[0] + "===" + location[1] + "===" + view.width + "===" + view.height)
                intent.putExtra("postionPic", position)
                startActivity(intent)
                // Zero for both animations turns off the default window transition when opening
                // the full-image screen.
                overridePendingTransition(0, 0)
            } catch (e: Exception) {
                ALog.e("RentDetailImgList", "item click failed: " + e.toString())
                ToastUtil.showBaseToast(this@RentDetailImgListActivity, "開啟失敗")
            }
        }

        moveToPosition(layoutManager, img_list_rv, selectedPosition)
    }

    /**
     * Scrolls to position in one of three ways. If the item is at or above the first visible row,
     * or below the last, scrollToPosition brings it into view. If it is already visible, scrollBy
     * moves the list by that row's top offset so the row lands at the top edge. Example: first
     * visible 2, last 5 and position 4 take the middle branch.
     */
    private fun moveToPosition(layoutManager: LinearLayoutManager, recyclerView: RecyclerView, position: Int) {
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        val lastItem = layoutManager.findLastVisibleItemPosition()

        when {
            position <= firstItem -> {
                recyclerView.scrollToPosition(position)
            }
            position <= lastItem -> {
                // getChildAt counts from the first visible row, so the example above reads child 4
                // - 2 = 2, the view holding item 4.
                val top = recyclerView.getChildAt(position - firstItem)!!.getTop()
                recyclerView.scrollBy(0, top)
            }
            else -> {
                recyclerView.scrollToPosition(position)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back to the front, so a favorite changed on another
        // screen shows up here.
        onResumeCallback()
    }

    /**
     * 当前页回来时的回调
     * */
    private fun onResumeCallback() {
        //判断是否收藏
        if (presenter!!.isCollect(postId)) {
            collect.setImageResource(R.drawable.ic_favorite_ff8000)
        } else {
            collect.setImageResource(R.drawable.ic_favorite_border_gray)
        }
    }

    override fun checkVersionToOldDetailActivity(version: String?): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun updateView() {
        back.setOnClickListener {
            NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "頂部操作", "返回")
            this@RentDetailImgListActivity.finish()
        }
        shared.setOnClickListener {//点击分享
            if (rentDetailBean != null) {//打点返回需要数据
                EventBus.getDefault().post(RentDetailEvent("share"))
                NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "頂部操作", "分享按鈕")
                val shareView = ShareDialog(this, 1.toString(), rentDetailBean!!.shareInfo.title, rentDetailBean!!.shareInfo.url, rentDetailBean!!.shareInfo.from, "")
                // Each share choice the dialog reports gets its own analytics label; any other
                // type sends nothing.
                shareView.setOnShareClickListener { type ->
                    when (type) {
                        "line" -> NewGaUtils.doSendEvent(this@RentDetailImgListActivity, "新版租屋詳情頁", "頂部操作", "分享-LINE")
                        "fb" -> NewGaUtils.doSendEvent(this@RentDetailImgListActivity, "新版租屋詳情頁", "頂部操作", "分享-FB")
                        "other" -> NewGaUtils.doSendEvent(this@RentDetailImgListActivity, "新版租屋詳情頁", "頂部操作", "分享-複製鏈接")
                        "cancel" -> NewGaUtils.doSendEvent(this@RentDetailImgListActivity, "新版租屋詳情頁", "頂部操作", "取消分享")
                    }
                }
                shareView.showDialog()
            } else {
                ToastUtil.showBaseToast(this, "分享失敗！")
            }
        }
        // A null presenter, or a result outside the four listed codes, matches no branch and
        // leaves the icon, toasts and stats unchanged.
        collect.setOnClickListener {
            //点击收藏
            if (rentDetailBean != null) {
                //type：-2收藏上限, -1失敗, 0取消成功, 1收藏成功
                when (presenter?.onClickCollect(postId, rentDetailBean!!)) {
                    -1 -> {
                        ToastUtil.showBaseToast(this, "收藏失敗")
                    }
                    -2 -> {
                        ToastUtil.showBaseToast(this, "收藏上限，請先取消物件后再進行收藏!")
                    }
                    0 -> {
                        NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "頂部操作", "取消收藏")
                        //取消成功
                        collect.setImageResource(R.drawable.ic_favorite_border_gray)
                        ToastUtil.showBaseToast(this, "已取消收藏")
                        // Only successful toggles reach the stats service: act 2 here for removal,
                        // act 1 below for adding.
                        wareFavStat("2", postId)
                    }
                    1 -> {
                        NewGaUtils.doSendEvent(this, "新版租屋詳情頁", "頂部操作", "收藏")
                        //收藏成功
                        collect.setImageResource(R.drawable.ic_favorite_ff8000)
                        ToastUtil.showBaseToast(this, "收藏成功", R.drawable.ic_toast_yes)
                        wareFavStat("1", postId)
                    }
                }

            } else {//未请求到租屋詳情数据
                ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
            }
        }
    }

    /**
     * 物件收藏统计
     * @param act     类型（1-收藏，2取消收藏）
     * @param postId  物件id
     */
    private fun wareFavStat(act: String, postId: String) {
        // Builds a form with five fields in which only post_id and act change between calls. Only
        // onSuccess is overridden, and it just logs the response with the sent values.
        val params = HashMap<String, String>()
        params.put("type", "1")//类型（1租屋）
        params.put("post_id", postId)//物件ID
        params.put("position", "7")//7:物件收藏
        params.put("act", act)//类型（1-收藏，2取消收藏）
        params.put("device", "android")//设备
        HttpHelper.postUrlCommon(this, "https://stats.example/data/wareFavStat", params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                ALog.e("结果是", result + "===" + postId + "===" + act + "==7")
            }
        })
    }

    /**
     * KEY_IMG_LIST and KEY_SELECTED_POSITION hold the same keys this screen sends to
     * FullImgActivity, and KEY_BEAN and KEY_ID are passed on under their own names.
     */
    companion object {
        const val KEY_BEAN = "rent_bean"
        const val KEY_IMG_LIST = "img_list"
        const val KEY_SELECTED_POSITION = "img_position"
        const val KEY_ID = "id"
    }

}
