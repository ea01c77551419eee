/*
 * Shows a full-screen, swipeable gallery of listing images that grows out of the tapped thumbnail
 * and shrinks back to a thumbnail position when closed. initView reads the image list, the
 * selected page, the id and an optional RentDetailBean from the intent, fills the banner, and
 * wires the contact, share, favourite and back controls through updateView. initData waits for the
 * first layout pass, reads the thumbnail bounds, and computes the scale and translation fields
 * that performEnterAnimation and finishWithAnimation share. Page changes update
 * mCurrentImgPosition and backPostion, which decide where the close animation heads and which
 * browse event is sent. Favourite state comes from RentDetailPresenter, and tracking goes through
 * NewGaUtils.doSendEvent and two HttpHelper posts.
 */
package com.lanvavio.android.rent.detail

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.BannerImgInfo
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.HouseLoanHtmlActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.PhoneDialog
import com.lanvavio.android.house591.widget.PlayVideoActivity
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.plus.widget.DragPhotoView
import com.lanvavio.android.newhouse.view.dialog.PopUpWindowOther
import com.lanvavio.android.rent.detail.widget.FraudPreventionDialog
import com.lanvavio.android.video.VideoPlayMuActivity
import com.lanvavio.log.ALog
import kotlinx.android.synthetic.main.activity_full_img.*
import org.greenrobot.eventbus.EventBus

/**
 * 大图浏览图片Activity
 */
class FullImgActivity : BaseMvpActivity<IRentDetailView, RentDetailPresenter>(), IRentDetailView {
    /**
     * Zero-based page index, set only by onPageSelected. It stays 0 until a page change is
     * reported, and sendImgBrowserForGA reads it.
     */
    private var mCurrentImgPosition = 0
    /**
     * Images shown by the banner, taken from the KEY_IMG_LIST extra. It stays empty when the
     * intent has no extras or no such key.
     */
    private var imgList: ArrayList<BannerImgInfo> = ArrayList()
    /**
     * Page opened first, read from KEY_SELECTED_POSITION (default 0). updateView indexes imgList
     * with it, so it must be a valid index whenever a RentDetailBean is present.
     */
    private var selectedPosition = 0
    private var popUpWindow: PopUpWindowOther? = null
    /**
     * Listing id from KEY_ID, or "" when absent. It is used for the favourite check, the favourite
     * toggle, wareFavStat and the video player's post_id.
     */
    private var id = ""
    /**
     * Optional listing data. When it is null, the recommend panel is hidden and share, favourite,
     * LINE and phone fall back to a toast or do nothing.
     */
    private var rentDetailBean: RentDetailBean? = null

    /**
     * 可能返回空
     */
    private var mFraudPreventionDialog: FraudPreventionDialog? = null

    /**
     * Intent extra keys this screen reads. The thumbnail bounds and "postionPic" are read under
     * literal keys in initData.
     */
    companion object {
        const val KEY_IMG_LIST = "img_list"
        const val KEY_SELECTED_POSITION = "img_position"
        const val KEY_ID = "id"
        const val KEY_BEAN = "rent_bean"
    }

    /**
     * The presenter gets this activity as its IRentDetailView. onResumeCallback and the favourite
     * click depend on it.
     */
    override fun createPresenter(): RentDetailPresenter {
        return RentDetailPresenter(this)
    }

    /**
     * Schedules the enter animation. It cannot run here, because the banner has no size or screen
     * location until the first layout pass.
     */
    override fun initData() {

        /**
         * 要加入该监听等待view的测量处理
         */
        xbanner.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed first so later layout passes do not reset the transform
                // or restart the animation.
                xbanner.viewTreeObserver.removeOnGlobalLayoutListener(this)
                mOriginLeft = intent.getIntExtra("left", 0)
                mOriginTop = intent.getIntExtra("top", 0)
                mOriginHeight = intent.getIntExtra("height", 0)
                mOriginWidth = intent.getIntExtra("width", 0)
                // Index of the thumbnail the user tapped. It is compared later with backPostion to
                // pick the close target.
                postionPic = intent.getIntExtra("postionPic", 0)
                Log.d(
                    "onGlobalLayout",
                    "left:$mOriginLeft,top:$mOriginTop,height:$mOriginHeight,width:$mOriginWidth,"
                )
                //缩略图在屏幕中的位置
                mOriginCenterX = mOriginLeft + mOriginWidth / 2
                // Example: left 40, top 300, width 200, height 150 gives the thumbnail centre
                // (140, 375).
                mOriginCenterY = mOriginTop + mOriginHeight / 2

                //大图在屏幕中的位置
                val location = IntArray(2)
                // location[0] is the banner's screen x and location[1] its screen y.
                xbanner.getLocationOnScreen(location)
                //大图的尺寸
                mTargetHeight = xbanner.height.toFloat()
                mTargetWidth = xbanner.width.toFloat()
                //计算缩放比例
                mScaleX = mOriginWidth / mTargetWidth
                // Both factors are the width ratio, so the banner shrinks equally on both axes.
                // For example, 200 / 1080 gives about 0.185.
                mScaleY = mOriginWidth / mTargetWidth

                //算缩放位移的中心
                val mY = location[0] + (mTargetWidth / 2f)
                // Despite the names, mY holds the banner's horizontal centre (from location[0])
                // and mX its vertical centre. With the banner at (0, 100) and 1080x800, mY = 540
                // and mX = 500.
                val mX = location[1] + (mTargetHeight / 2f)


                //移动位置
                mTranslationX = mOriginCenterX - mY
                // The offsets move the banner's centre onto the thumbnail centre. Continuing the
                // example: 140 − 540 = −400 and 375 − 500 = −125. finishWithAnimation animates
                // back to these same values.
                mTranslationY = mOriginCenterY - mX


                //设置位置信息，要不然图片会"闪一下"
                xbanner.translationX = mTranslationX
                xbanner.translationY = mTranslationY
                xbanner.scaleX = mScaleX
                // The view sits at thumbnail size and position before the first drawn frame, so
                // the animation starts from the thumbnail rather than from full screen.
                xbanner.scaleY = mScaleY

                performEnterAnimation()
            }

        })

    }

    /**
     * Tapped thumbnail index, 0 until onGlobalLayout reads the "postionPic" extra.
     */
    var postionPic = 0
    override fun initView() {
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        popUpWindow = PopUpWindowOther(this)
        val extras = intent.extras
        if (extras != null) {
            imgList = if (extras.containsKey(KEY_IMG_LIST)) {
                // Unchecked cast. A value of another type under this key throws ClassCastException
                // here.
                intent.getSerializableExtra(KEY_IMG_LIST) as ArrayList<BannerImgInfo>
            } else {
                ArrayList()
            }
            rentDetailBean = if (extras.containsKey(KEY_BEAN)) {
                intent.getSerializableExtra(KEY_BEAN) as RentDetailBean
            } else {
                null
            }
        }

        // 获取当前图片位置
        selectedPosition = intent.getIntExtra(KEY_SELECTED_POSITION, 0)
        // The ?: "" keeps id non-null, so later calls always receive a string.
        id = intent.getStringExtra(KEY_ID) ?: ""
        // xbanner 初始化
        xbanner.setBannerData(R.layout.item_full_image, imgList)
        // Binds each page. Any exception, such as a missing view or an item that is not a
        // BannerImgInfo, is swallowed and leaves that page unbound.
        xbanner.loadImage { _, item, view, _ ->
            try {
                val imageView = view.findViewById<ImageView>(R.id.img)
                val mVideo = view.findViewById<ImageView>(R.id.img_video)
                GlideUtil.loadImageNoPlaceholder(this, (item as BannerImgInfo).is_new_img, imageView)
                // Only the string "1" marks a video. The play overlay is then shown; any other
                // value hides it.
                if (item.is_video == "1") {
                    mVideo?.visibility = View.VISIBLE
                } else {
                    mVideo?.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }
        // Jumps straight to the selected page with no scroll animation (second argument false).
        xbanner.viewPager.setBannerCurrentItemInternal(selectedPosition, false)
        xbanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                mCurrentImgPosition = position
                // Kept one-based so it can be compared with postionPic + 1. For example, page
                // index 2 gives backPostion 3.
                backPostion = position + 1
                // Counter in "current/total" form. For example, index 2 of 5 images shows "3/5".
                tv_img_list_number.text = "${position + 1}/${imgList.size}"
                // Throws if the position is outside imgList. The banner is built from the same
                // list, so reported positions fall inside it.
                tv_picture_description.text = imgList[position].note
                ALog.e("====== imgList.get(selectedPosition).note", imgList[position].note)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // A tap starts the close animation first, then opens a video player if the item is a
        // video. The close target depends on how the current page compares with the tapped
        // thumbnail.
        xbanner?.setOnItemClickListener { _, item, _, _ ->
            try {
                if (postionPic + 1 == backPostion) {
                    finishWithAnimation()
                } else if (postionPic + 1 > backPostion) {
                    // The current page comes before the tapped thumbnail. setValue recomputes the
                    // offsets with top −337 and restarts the enter animation, then
                    // finishWithAnimation heads to the new offsets.
                    setValue(0, -337)
                    finishWithAnimation()
                } else if (postionPic + 1 < backPostion) {
                    // The current page comes after the tapped thumbnail. The same recomputation is
                    // done with top 1300 before closing.
                    setValue(0, 1300)
                    finishWithAnimation()
                }
                item as BannerImgInfo
                if (item.is_video == "1") {
                    // video_source "1" or "2" opens PlayVideoActivity. "3" opens
                    // VideoPlayMuActivity with this listing's id. Any other source opens nothing.
                    when (item.video_source) {
                        "1", "2" -> {
                            startActivity(Intent(this, PlayVideoActivity::class.java).apply {
                                // The cover image is passed only when xBannerUrl is non-empty.
                                if (!TextUtils.isEmpty(item.xBannerUrl)) {
                                    putExtra("img_url", item.xBannerUrl)
                                }
                                putExtra("video_url", item.video_url)
                                putExtra("source", item.video_source)
                            })
                        }
                        "3" -> {
                            startActivity(Intent(this, VideoPlayMuActivity::class.java).apply {
                                putExtra("url", item.video_url)
                                putExtra("post_id", id)
                                putExtra("type", "1")
                            })
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Runs after the banner data is set, because it reads imgList and selectedPosition for the
        // counter and description.
        updateView()

    }

    /**
     * Page the user is on, one-based. updateView first sets it to selectedPosition + 1, and
     * onPageSelected updates it.
     */
    private var backPostion: Int = 0


    /**
     * 从缩略图位置缩放、移动到全屏位置的进入动画
     */
    private fun performEnterAnimation() {
        // All four animators run in parallel for duration (300 ms). Only the scaleX animator has a
        // listener, which sets the view's alpha or background at the start and the end.
        val view: View = xbanner
        // Animates the absolute x, not translationX, from where initData or setValue placed the
        // view to 0. Setting x moves translationX to minus the view's left.
        val translationXAnimator = ValueAnimator.ofFloat(view.x, 0f)
        translationXAnimator.addUpdateListener { view.x = it.animatedValue as Float }
        translationXAnimator.duration = duration
        translationXAnimator.start()
        val translationYAnimator = ValueAnimator.ofFloat(view.y, 0f)
        translationYAnimator.addUpdateListener { view.y = it.animatedValue as Float }
        translationYAnimator.duration = duration
        translationYAnimator.start()
        // Starts from the width ratio stored in mScaleY and grows to full size.
        val scaleYAnimator = ValueAnimator.ofFloat(mScaleY, 1f)
        scaleYAnimator.addUpdateListener { view.scaleY = it.animatedValue as Float }
        scaleYAnimator.duration = duration
        scaleYAnimator.start()
        val scaleXAnimator = ValueAnimator.ofFloat(mScaleX, 1f)
        scaleXAnimator.addUpdateListener { view.scaleX = it.animatedValue as Float }
        scaleXAnimator.duration = duration
        scaleXAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // A DragPhotoView is made transparent while it grows and fully opaque (255) at the
                // end. Any other view gets the color_010101 background at both points.
                if (view is DragPhotoView) {
                    (view as DragPhotoView).setAlphaValue(0)
                    view.invalidate()
                } else {
                    view.setBackgroundColor(resources.getColor(R.color.color_010101))
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (view is DragPhotoView) {
                    (view as DragPhotoView).setAlphaValue(255)
                    view.invalidate()
                } else {
                    view.setBackgroundColor(resources.getColor(R.color.color_010101))
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
        })
        scaleXAnimator.start()
    }

    /**
     * super.onBackPressed() is not called, and a browse event is sent before closing.
     */
    override fun onBackPressed() {
        // The close animation's end callback finishes the activity, so the shrink is shown first.
        sendImgBrowserForGA()
        finishWithAnimation()
    }

    /**
     * 缩放、移动回缩略图位置后关闭页面
     */
    private fun finishWithAnimation() {
        // Runs the enter animation in reverse, from full size and position 0 to the stored scale
        // and offsets. The activity is finished only when the scaleX animator ends.
        val view: View = xbanner
        // The background is cleared so the area behind the shrinking image shows through.
        view.setBackgroundColor(Color.TRANSPARENT)
        // Like the enter animation, this writes the absolute x and y, ending at mTranslationX and
        // mTranslationY.
        val translationXAnimator = ValueAnimator.ofFloat(0f, mTranslationX)
        translationXAnimator.addUpdateListener { view.x = it.animatedValue as Float }
        translationXAnimator.duration = duration
        translationXAnimator.start()
        val translationYAnimator = ValueAnimator.ofFloat(0f, mTranslationY)
        translationYAnimator.addUpdateListener { view.y = it.animatedValue as Float }
        translationYAnimator.duration = duration
        translationYAnimator.start()
        val scaleYAnimator = ValueAnimator.ofFloat(1f, mScaleY)
        scaleYAnimator.addUpdateListener { view.scaleY = it.animatedValue as Float }
        scaleYAnimator.duration = duration
        scaleYAnimator.start()
        val scaleXAnimator = ValueAnimator.ofFloat(1f, mScaleX)
        scaleXAnimator.addUpdateListener { view.scaleX = it.animatedValue as Float }
        scaleXAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // A DragPhotoView gets its finish callback, paint colour and alpha 0 before
                // shrinking. Any other view gets a black background.
                if (view is DragPhotoView) {
                    (view as DragPhotoView).finishAnimationCallBack()
                    (view as DragPhotoView).setPaintColor(this@FullImgActivity)
                    (view as DragPhotoView).setAlphaValue(0)
                    view.invalidate()
                } else {
                    view.setBackgroundColor(Color.BLACK)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // Listeners are removed before finish() so this end callback does not run again
                // for the same animator.
                animation.removeAllListeners()
                finish()
                // Passing 0, 0 suppresses the window transition, so only the shrink animation is
                // seen.
                overridePendingTransition(0, 0)
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
        })
        scaleXAnimator.duration = duration
        scaleXAnimator.start()
    }

    @SuppressLint("SetTextI18n")
    private fun updateView() {
        // Must match the first page shown, otherwise the first close would compare against a stale
        // value.
        backPostion = selectedPosition + 1

        // 当前图片标签
        tv_img_list_number.text = "${selectedPosition + 1}/${imgList.size}"

        // Without a RentDetailBean the whole contact panel is hidden and none of its views are
        // filled.
        if (rentDetailBean == null) {
            recommend_container.visibility = View.GONE
        } else {
            recommend_container.visibility = View.VISIBLE
            rentDetailBean?.let {
                val mLinkInfo = it.linkInfo
                // 推荐人头像
                GlideUtil.loadCircleImage(
                    this,
                    mLinkInfo.avatar,
                    R.drawable.icon_user_avatar,
                    recommend_ico)

                // 名片
                if (mLinkInfo.chargeTxt.isNotEmpty()) {
                    recommend_money.visibility = View.VISIBLE
                    recommend_ico.setOnClickListener {
                        _ -> ToastUtil.showBaseToast(this, mLinkInfo.chargeTxt)
                    }
                }
                recommend_name.text = mLinkInfo.name

                // Reads imgList[selectedPosition], so an empty list or an out-of-range position
                // throws here.
                tv_picture_description.text = imgList[selectedPosition].note

                recommend_company.text = mLinkInfo.roleTxt
                if (it.linkInfo.line.isEmpty()) {
                    iv_recommend_line?.setImageResource(R.drawable.icon_detail_no_line_by_img)
                } else {
                    iv_recommend_line?.setImageResource(R.drawable.icon_detail_line_by_img)
                }

                // The phone button is shown when either phone or mobile is non-empty.
                if (it.linkInfo.phone.isEmpty() && it.linkInfo.mobile.isEmpty()) {
                    recommend_phone.visibility = View.GONE
                } else {
                    recommend_phone.visibility = View.VISIBLE
                }
                // Status 2 shows the confirmed badge and a toast with roleTxt. Status 1 sets the
                // unconfirmed image but keeps it hidden. Status 0 hides it. Other values leave the
                // badge as it is.
                when (it.linkInfo.certificateStatus) {
                    0 -> {
                        recommend_approve.visibility = View.GONE
                    }
                    1 -> {
                        recommend_approve.setImageResource(R.drawable.icon_unconfirm_by_img)
                        recommend_approve.visibility = View.GONE
                    }
                    2 -> {
                        recommend_approve.setImageResource(R.drawable.icon_confirm_by_img)
                        recommend_approve.visibility = View.VISIBLE
                        recommend_approve.setOnClickListener {
                            _ -> ToastUtil.showBaseToast(this, mLinkInfo.roleTxt)
                        }
                    }
                }
            }
        }

        // Same close choice as a page tap, but with tops −200 and 2100. A browse event is sent
        // before the animation starts.
        back.setOnClickListener {
            val from = "新版租屋詳情頁"
            NewGaUtils.doSendEvent(
                this,
                from,
                "頂部操作",
                "返回"
            )
            sendImgBrowserForGA()
            if (postionPic + 1 == backPostion) {
                finishWithAnimation()
            } else if (postionPic + 1 > backPostion) {
                setValue(0, -200)
                finishWithAnimation()
            } else if (postionPic + 1 < backPostion) {
                setValue(0, 2100)
                finishWithAnimation()
            }
        }

        shared.setOnClickListener {
            // Posts a "share" RentDetailEvent, then opens ShareDialog with the bean's shareInfo
            // title, url and from.
            if (rentDetailBean != null) {
                EventBus.getDefault().post(RentDetailEvent("share"))
                val from = "新版租屋詳情頁"
                // 分享按钮
                NewGaUtils.doSendEvent(
                    this,
                    from,
                    "頂部操作",
                    "分享按鈕")
                val dialog = ShareDialog(
                    this,
                    "1",
                    rentDetailBean!!.shareInfo.title,
                    rentDetailBean!!.shareInfo.url,
                    rentDetailBean!!.shareInfo.from,
                    "")
                // Each known platform name sends its own event. Names other than "line", "fb",
                // "other" and "cancel" send nothing.
                dialog.setOnShareClickListener { platformName ->
                    if (platformName == "line") {
                        NewGaUtils.doSendEvent(
                            this,
                            from,
                            "頂部操作",
                            "分享-LINE")
                    }
                    if (platformName == "fb") {
                        NewGaUtils.doSendEvent(
                            this,
                            from,
                            "頂部操作",
                            "分享-FB")
                    }
                    if (platformName == "other") {
                        NewGaUtils.doSendEvent(
                            this,
                            from,
                            "頂部操作",
                            "分享-複製鏈接")
                    }
                    if (platformName == "cancel") {
                        NewGaUtils.doSendEvent(
                            this,
                            from,
                            "頂部操作",
                            "取消分享")
                    }
                }

                dialog.showDialog()
            } else {
                ToastUtil.showBaseToast(this, "分享失敗！")
            }
        }

        collect.setOnClickListener {
            if (rentDetailBean != null) {
                // If presenter is null, the click returns with no toast. The result decides the
                // icon, the toast and the wareFavStat act.
                val result: Int = presenter?.onClickCollect(
                    id,
                    rentDetailBean!!)
                    ?: return@setOnClickListener
                when {
                    // −1: failure toast only, and the icon is unchanged.
                    result == -1 -> {
                        ToastUtil.showBaseToast(this, "收藏失敗")
                    }
                    // 0: the favourite was removed. The icon switches to unfavourited and
                    // wareFavStat sends act "2".
                    result == 0 -> {
                        val from = "新版租屋詳情頁"
                        NewGaUtils.doSendEvent(
                            this,
                            from,
                            "頂部操作",
                            "取消收藏")
                        collect.setImageResource(R.drawable.icon_uncollect_shadow)
                        ToastUtil.showBaseToast(this, "已取消收藏")
                        wareFavStat("2", id)
                    }
                    // 1: the favourite was added. The icon switches to favourited and wareFavStat
                    // sends act "1".
                    result == 1 -> {
                        val from = "新版租屋詳情頁"
                        NewGaUtils.doSendEvent(
                            this,
                            from,
                            "頂部操作",
                            "收藏")
                        //此处换成已收藏图片
                        collect.setImageResource(R.drawable.icon_collect_shadow)
                        ToastUtil.showBaseToast(this, "收藏成功", R.drawable.ic_toast_yes)
                        wareFavStat("1", id)
                    }
                    // −2: the favourites limit was reached. Any other result does nothing.
                    result == -2 -> {
                        ToastUtil.showBaseToast(this, "收藏上限，請先取消物件后再進行收藏!")
                    }
                }
            } else {
                ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
            }
        }
        iv_recommend_line?.setOnClickListener {
            if (rentDetailBean != null) {
                EventBus.getDefault().post(RentDetailEvent("line"))
                val from = "新版租屋詳情頁"
                NewGaUtils.doSendEvent(
                    this,
                    from,
                    "查看大圖頁面",
                    "LINE聯絡")
                // With no LINE link, a toast explains why. The wording depends on whether the
                // listing's imUid matches the current user id.
                if (TextUtils.isEmpty(rentDetailBean!!.linkInfo.line)) {
                    // User id comes from the logged-in account, otherwise from the cached
                    // "im_uid_by_im" value, otherwise "". Comparing against "" matches only if
                    // imUid.toString() is also "".
                    val userId = if (BaseApplication.getInstance().isHouseUserLogin) {
                        BaseApplication.getInstance().houseUserInfo.userId
                    } else {
                        val isChatCache = ACache.get(this)
                        if (TextUtils.isEmpty(isChatCache.getAsString("im_uid_by_im"))) {
                            ""
                        } else {
                            isChatCache.getAsString("im_uid_by_im")
                        }
                    }
                    if (rentDetailBean!!.linkInfo.imUid.toString() == userId) {//自己的
                        ToastUtil.showBaseToast(this, "您還未開啟LINE聯絡功能")
                    } else {
                        // Role 3 gets a fixed message. Other roles get roleTxt in front of the
                        // same text.
                        ToastUtil.showBaseToast(
                            this,
                            if (rentDetailBean!!.linkInfo.role == 3) "仲介還未開啟LINE聯絡功能"
                            else "${rentDetailBean!!.linkInfo.roleTxt}還未開啟LINE聯絡功能")
                    }
                } else {
                    // Notifies the server before the link is opened or the fraud dialog is shown.
                    pendingLine()
                    // True unless kind is 5, 6, 7, 11 or 12.
                    val isOpenLine: Boolean =
                        5 != rentDetailBean!!.kind && 6 != rentDetailBean!!.kind && 7 != rentDetailBean!!.kind && 11 != rentDetailBean!!.kind && 12 != rentDetailBean!!.kind
                    val sharedPreferencesUtils = SharedPreferencesUtils(this, "house591")
                    // This class only reads "first_open_line". While it is "0" and isOpenLine
                    // holds, the fraud dialog appears instead of opening the link directly.
                    if (isOpenLine && sharedPreferencesUtils.get("first_open_line",
                            "0") == "0") {
                        showFraudPreventionDialog(rentDetailBean!!)
                    } else {
                        // Opens the LINE link in HouseLoanHtmlActivity, with the title and url
                        // passed in a Bundle.
                        val intent = Intent(
                            this,
                            HouseLoanHtmlActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("title", "LINE")
                        bundle.putString("url", rentDetailBean!!.linkInfo.line)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        }
        recommend_phone.setOnClickListener click@{
            // Any exception while building or showing the PhoneDialog is swallowed, and the click
            // ends quietly.
            try {
                if (rentDetailBean != null) {
                    EventBus.getDefault().post(RentDetailEvent("phone"))
                    //电话
                    val from = "新版租屋詳情頁"
                    NewGaUtils.doSendEvent(
                        this,
                        from,
                        "查看大圖頁面",
                        "撥打電話")
                    PhoneDialog(
                        this,
                        rentDetailBean!!.linkInfo.name,
                        rentDetailBean!!.linkInfo.mobile,
                        rentDetailBean!!.linkInfo.phone)
                        .showDialog()
                }
            } catch (e: Exception) {
                return@click
            }
        }
    }

    /**
     * 显示防诈弹窗
     */
    private fun showFraudPreventionDialog(bean: RentDetailBean) {
        // The dialog and its listener are created once. The listener keeps the bean from the first
        // call, and later calls reuse that dialog.
        if (mFraudPreventionDialog == null) {
            mFraudPreventionDialog = FraudPreventionDialog("1")
            mFraudPreventionDialog?.setListener(object : FraudPreventionDialog.ClickLister {
                override fun onClick() {
                    val intent1 = Intent(
                        this@FullImgActivity,
                        HouseLoanHtmlActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", "LINE")
                    bundle.putString("url", bean.linkInfo.line)
                    intent1.putExtras(bundle)
                    startActivity(intent1)
                }
            })
        }
        // The dialog is shown with its class's simple name as the fragment tag.
        mFraudPreventionDialog?.show(supportFragmentManager,
            mFraudPreventionDialog!!::class.java.simpleName)
    }

    /**
     * pendingLine接口
     */
    private fun pendingLine() {
        val params: MutableMap<String, String> = HashMap()
        // If the bean or its linkInfo is null, the value sent is the string "null". The callback
        // ignores the response.
        params["target_uid"] = rentDetailBean?.linkInfo?.imUid.toString()
        HttpHelper.postUrlCommon(
            this,
            "https://api.rental.example/api/im/pendingLine",
            params,
            object : CommonResultCallBack() {})
    }

    /**
     * 收藏行為統計API
     */
    private fun wareFavStat(act: String, postid: String) {
        // act is "1" when a favourite was added and "2" when removed. type, position and device
        // are fixed values.
        val params = mutableMapOf<String, String>()
        params["type"] = "1"
        params["post_id"] = postid
        params["position"] = "7"
        params["act"] = act
        params["device"] = "android"
        HttpHelper.postUrlCommon(this,
            "https://statis.rental.example/data/wareFavStat",
            params,
            object : CommonResultCallBack() {
                // Only success is logged; failures have no handling here.
                override fun onSuccess(result: String?) {
                    ALog.e("wareFavStat", "post_id:$postid,act:$act")
                }
            })
    }

    private fun onResumeCallback() {
        // presenter!! throws if no presenter exists. The icon is refreshed on every resume, so
        // changes made on other screens show up here.
        if (presenter!!.isCollect(id)) {
            collect.setImageResource(R.drawable.icon_collect_shadow)
        } else {
            collect.setImageResource(R.drawable.icon_uncollect_shadow)
        }
    }

    override fun onResume() {
        super.onResume()
        onResumeCallback()
    }

    /**
     * 发送浏览图片ga
     */
    private fun sendImgBrowserForGA() {
        var sendAction: String
        // Example actions: index 0 sends "只看1張", 1–4 send "看2張"–"看5張", and 5 or more send "看5張以上".
        sendAction = if (mCurrentImgPosition == 0) {
            "只看" + (mCurrentImgPosition + 1) + "張"
        } else if (1 <= mCurrentImgPosition && 4 >= mCurrentImgPosition) {
            "看${mCurrentImgPosition + 1}張"
        } else {
            "看5張以上"
        }
        // Reaching the last image overrides the action above, even for a one-image list where
        // index 0 is also the last. An empty list never matches, because size − 1 is −1.
        if (mCurrentImgPosition == imgList.size - 1) {
            sendAction = "看完全部"
        }
        val from = "新版租屋詳情頁"
        NewGaUtils.doSendEvent(
            this,
            from,
            "查看大圖頁面",
            sendAction)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_full_img
    }

    /**
     * Thumbnail bounds read in onGlobalLayout. setValue replaces only left and top, and keeps the
     * width and height.
     */
    var mOriginLeft = 0
    var mOriginTop = 0
    var mOriginWidth = 0
    var mOriginHeight = 0
    var mOriginCenterX = 0
    var mOriginCenterY = 0
    private var mTargetHeight = 0f
    private var mTargetWidth = 0f
    /**
     * Scale and offsets computed by initData or setValue. Both animations read them, so they must
     * be set before either animation runs.
     */
    private var mScaleX = 0f
    private var mScaleY = 0f
    private var mTranslationX = 0f
    private var mTranslationY = 0f

    //动画时间
    private val duration: Long = 300

    /**
     * 以给定的左上角位置重新计算缩放和位移，并播放进入动画
     */
    private fun setValue(left: Int, top: Int) {
        // Replaces the thumbnail's left and top. For example, setValue(0, 1300) with height 150
        // gives the centre y 1375, so translationY = 1375 minus the banner's vertical centre.
        mOriginLeft = left
        mOriginTop = top
        Log.d(
            "onGlobalLayout",
            "left:$mOriginLeft,top:$mOriginTop,height:$mOriginHeight,width:$mOriginWidth,"
        )
        //缩略图在屏幕中的位置
        mOriginCenterX = mOriginLeft + mOriginWidth / 2
        mOriginCenterY = mOriginTop + mOriginHeight / 2

        //大图在屏幕中的位置
        val location = IntArray(2)
        val view: View = xbanner
        view.getLocationOnScreen(location)
        //大图的尺寸
        mTargetHeight = view.height.toFloat()
        mTargetWidth = view.width.toFloat()
        //计算缩放比例
        mScaleX = mOriginWidth / mTargetWidth
        // Same width-only ratio as in initData, so only the position differs from the original
        // thumbnail.
        mScaleY = mOriginWidth / mTargetWidth

        //算缩放位移的中心
        val mY = location[0] + mTargetWidth / 2f
        val mX = location[1] + mTargetHeight / 2f


        //移动位置
        mTranslationX = mOriginCenterX - mY
        mTranslationY = mOriginCenterY - mX


        //设置位置信息，要不然图片会"闪一下"
        view.translationX = mTranslationX
        view.translationY = mTranslationY
        view.scaleX = mScaleX
        view.scaleY = mScaleY

        performEnterAnimation()
    }

    /**
     * Always returns true, whatever version is passed.
     */
    override fun checkVersionToOldDetailActivity(version: String?): Boolean {
        return true
    }
}
