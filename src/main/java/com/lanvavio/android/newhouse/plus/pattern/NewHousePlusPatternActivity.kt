/*
 * Shows a full-screen, swipeable gallery of floor-plan images for one listing. It opens with a
 * zoom from a thumbnail rectangle passed in the intent, and closes with either the reverse zoom or
 * a drag-out animation. initData reads the extras and asks the presenter for data; the presenter's
 * showPattern callback builds one page per item. A one-shot layout listener then measures the
 * current page, computes the translation and scale back to the thumbnail, and starts the enter
 * animation. All three animations read the shared page lists, curPosition and the m* transform
 * fields, so they depend on initPager having run first; favourite and share actions go through the
 * presenter, EventBus and DataPushUtil.
 */
package com.lanvavio.android.newhouse.plus.pattern

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ShareDialog
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter
import com.lanvavio.android.newhouse.plus.detail.bean.Area
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.detail.ui.widget.BottomCallPhoneWidget
import com.lanvavio.android.newhouse.plus.pattern.bean.Item
import com.lanvavio.android.newhouse.plus.pattern.bean.NewHousePlusPattern
import com.lanvavio.android.newhouse.plus.pattern.mvp.INewHousePlusPatternView
import com.lanvavio.android.newhouse.plus.pattern.mvp.NewHousePlusPatternPresenter
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.plus.widget.DragPhotoView
import com.lanvavio.lib_base.click
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Priority
import com.github.chrisbanes.photoview.OnScaleChangedListener
import kotlinx.android.synthetic.main.activity_newhouse_plus_build_photo.*
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * Registered with ARouter under this path. Callers supply post_id, position, type, where_from,
 * ga_ad_tel, the thumbnail rectangle (left, top, width, height) and the Parcelable contacts and
 * detail extras.
 */
@Route(path = "/newhouse/housingdetailplus/pattern")
class NewHousePlusPatternActivity : BaseMvpActivity<INewHousePlusPatternView, NewHousePlusPatternPresenter>(), INewHousePlusPatternView {
    private var where_from = ""
    private var ga_ad_tel = ""
    private var type = "photo"
    private var post_id = ""
    private var isFav = false
    /**
     * Length in milliseconds of every animator in this class, so the parallel translate and scale
     * animators of one transition finish together.
     */
    private var duration = 300L
    /**
     * Measured size of the current page's photo view, taken in the layout listener;
     * performExitAnimation reuses it to place the dragged image.
     */
    private var mTargetWidth = 0f
    private var mTargetHeight = 0f
    /**
     * Offset from the full-size view's center to the thumbnail's center. The enter animation
     * starts from this transform and finishWithAnimation ends on it.
     */
    private var mTranslationX = 0f
    private var mTranslationY = 0f
    /**
     * Thumbnail width divided by the measured view width; it is also passed to every DragPhotoView
     * as its minimum scale.
     */
    private var mScaleX = 0f
    private var mScaleY = 0f
    /**
     * Thumbnail geometry read from the intent extras in onGlobalLayout; each value defaults to 0
     * when the extra is absent.
     */
    var mOriginLeft = 0
    var mOriginTop = 0
    var mOriginCenterX = 0
    var mOriginCenterY = 0
    var mOriginHeight =0
    var mOriginWidth = 0
    /**
     * Index of the visible page. It is set from the "position" extra and then updated by
     * selectPosition, and every animation picks its view by this index.
     */
    private var curPosition = 0
    private var contacts: NewHouseDetailPlusContacts? = null
    private var mDetail: NewHousePlusDetail? = null
    var newHousePlusPattern: NewHousePlusPattern? = null
    var bottomCallPhoneWidget: BottomCallPhoneWidget? = null
    private var house: House? = null

    /**
     * Copies the launch extras into fields. Each string key falls back to "" only when the key is
     * missing, and "position" falls back to 0.
     */
    private fun getExtras() {
        intent?.extras?.let {
            // The string template turns a key that is present with a null value into the text
            // "null" rather than "".
            where_from = it.run { if (containsKey("where_from")) "${getString("where_from")}" else "" }
            ga_ad_tel = it.run { if (containsKey("ga_ad_tel")) "${getString("ga_ad_tel")}" else "" }
            curPosition = it.run { if (containsKey("position")) getInt("position") else 0 }
            // When the extras bundle exists but has no "type" key, type becomes "" and does not
            // keep its "photo" initial value.
            type = it.run { if (containsKey("type")) "${getString("type")}" else "" }
            post_id = it.run { if (containsKey("post_id")) "${getString("post_id")}" else "" }

            // The icon reflects the stored favourite state only when extras exist; without extras,
            // isFav stays false and the icon is not touched here.
            isFav = (presenter?.isCollect(post_id) == true)
            updateFavState()
        }

        // These are read outside the extras block, so they may be null. collect and the enter
        // animation's bottom-bar setup both do nothing useful without them.
        contacts = intent?.getParcelableExtra<NewHouseDetailPlusContacts>("contacts")
        mDetail = intent?.getParcelableExtra<NewHousePlusDetail>("detail")
    }

    private fun initClick() {
        ib_detail_back.click {
            DataPushUtil.click(this, "主推格局", "頂部導航-關閉")
            onBackPressed()
        }

        ib_detail_collect.click {
            collect()
        }

        ib_detail_share.click {
            showShareDialog()
        }
    }

    /**
     * Builds one page per item and appends each page and its photo view to the parallel lists, so
     * index i in mBannerView, mPhotoView and items refers to the same plan.
     */
    private fun initPager(items: MutableList<Item>) {
        val size = items.size
        for (index in 0 until size) {
            val inflate = layoutInflater
                .inflate(R.layout.item_full_drag_image_view, null)
            val iv = inflate.findViewById<DragPhotoView>(R.id.iv)

            // The first five images load at HIGH priority tied to the activity context; the rest
            // load at NORMAL priority through the application context.
            if(index <5)
                GlideUtil.loadPriorityImage(this, items[index].big_img, Priority.HIGH, iv)
            else
                GlideUtil.loadPriorityImage(applicationContext, items[index].big_img, Priority.NORMAL, iv)

            // Dragging a photo far enough to exit hides the header and the bottom bar, then hands
            // the drag's offset and scale to performExitAnimation.
            iv.setOnExitListener { view, translateX, translateY, scale, alpha ->
                ll_detail_head.visibility = View.GONE
                bottomLayout.visibility = View.GONE
                performExitAnimation(view, translateX, translateY, scale, alpha)
            }
            iv.setOnTapListener { finishWithAnimation() }

            // Stores the page index on the view, using the view's own id as the tag key.
            iv.setTag(iv.id, index)

            iv.setOnScaleChangeListener { scaleFactor, _, _ ->
                if (abs(System.currentTimeMillis()-lastScaleTime)>2000) {
                    lastScaleTime = System.currentTimeMillis()
                    if (scaleFactor > mScaleFactor)
                        DataPushUtil.scroll(this, "主推格局", "動作-放大圖片")
                    mScaleFactor = scaleFactor
                }
            }

            val title = inflate.findViewById<TextView>(R.id.title)
            val area: Area? = items[index].area
            var areaText = ""
            // Area text is shown only when an area exists and is not pending. For example, area
            // "30" with unit "m²" gives "30m²"; otherwise that slot stays empty between the
            // spaces.
            if (area != null && area.pending == 0) areaText = area.area + area.unit
            title.text = items[index].layout + " " + areaText + " " + items[index].direction + " "

            val state = inflate.findViewById<TextView>(R.id.state)
            val sellStatus = items[index].sell_status_txt
            state.text = sellStatus
            state.visibility = if (sellStatus.isNullOrEmpty()) View.GONE else View.VISIBLE
             // Only statuses 1, 2 and 3 get a coloured background; any other value keeps the
             // layout's default background.
             when(items[index].sell_status){
                 1 -> state.setBackgroundResource(R.drawable.bg_conner_126aff_to_358fff_2dp)
                 2 -> state.setBackgroundResource(R.drawable.bg_conner_ff8000_to_ffa244_2dp)
                 3 -> state.setBackgroundResource(R.drawable.bg_conner_8094a7_to_9fb4c8_2dp)
             }
            val num = inflate.findViewById<TextView>(R.id.num)
            val totalPrice = items[index].price_total
            // A pending flag of 1 shows the fixed "price pending" text; otherwise price and unit
            // are concatenated, for example "1200" + "萬".
            num.text = if (totalPrice.pending == 1) "價格待定" else (items[index].price_total.price + items[index].price_total.unit)
            // These lists are never cleared here, so calling initPager again appends a second set
            // of pages.
            mBannerView.add(inflate)
            mPhotoView.add(iv)
        }
        val bannerPagerAdapter = BannerPagerAdapter(mBannerView)
        vpBanner.adapter = bannerPagerAdapter
        vpBanner.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                DataPushUtil.scroll(this@NewHousePlusPatternActivity, "主推格局", "動作-左右滑動圖片")
                selectPosition(position, mBannerView.size)
            }

        })
        // The pager is positioned and the counter is set immediately, because onPageSelected is
        // not relied on to fire for the initial item.
        vpBanner.currentItem = curPosition
        selectPosition(curPosition, mBannerView.size)
        // The listener removes itself on its first call, so the start transform is computed only
        // once, after the pager has real sizes.
        vpBanner.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                vpBanner.viewTreeObserver.removeOnGlobalLayoutListener(this)
                mOriginLeft = intent.getIntExtra("left", 0)
                mOriginTop = intent.getIntExtra("top", 0)
                mOriginHeight = intent.getIntExtra("height", 0)
                mOriginWidth = intent.getIntExtra("width", 0)
                Log.d("onGlobalLayout", "left:$mOriginLeft," +
                        "top:$mOriginTop," +
                        "height:$mOriginHeight," +
                        "width:$mOriginWidth,")

                // 原始图片的中心坐标
                mOriginCenterX = mOriginLeft + mOriginWidth / 2
                mOriginCenterY = mOriginTop + mOriginHeight / 2

                val location = IntArray(2)
                val view = mPhotoView[curPosition]
                view.getLocationOnScreen(location)
                // Width and height are only non-zero after layout, which is why this runs inside
                // onGlobalLayout rather than straight after setting the adapter.
                mTargetHeight = view.height.toFloat()
                mTargetWidth = view.width.toFloat()

                // 计算缩放比例
                mScaleX = mOriginWidth / mTargetWidth
                mScaleY = mOriginWidth / mTargetWidth

                // 计算偏移到原始位置
                val xCenter = location[0] + mTargetWidth / 2
                val yCenter = location[1] + mTargetHeight / 2
                // Example: a thumbnail at left 100 and width 200 has center 200. A full-width view
                // at x 0 and width 1080 has center 540, so translationX is -340 and the scale is
                // 200/1080 ≈ 0.185.
                mTranslationX = mOriginCenterX - xCenter
                mTranslationY = mOriginCenterY - yCenter
                view.translationX = mTranslationX
                view.translationY = mTranslationY
                view.scaleX = mScaleX
                view.scaleY = mScaleY
                Log.d("onGlobalLayout", "translationX:$mTranslationX," +
                        "translationY:$mTranslationY," +
                        "scaleX:$mScaleX," +
                        "scaleY:$mScaleY")

                // 执行进入动画
                performEnterAnimation()

                // 将缩放比例传递
                val size = mPhotoView.size
                // Every page, not only the current one, may shrink to the thumbnail scale, which
                // lets a drag on any page reach the exit size.
                for (index in 0 until size) {
                    val imageView: DragPhotoView = mPhotoView[index]
                    imageView.setMinScale(mScaleX)
                }
            }
        })
    }

    /**
     * Animates the current view's x and y to 0 and its scale to 1 in parallel, starting from the
     * transform set in onGlobalLayout.
     */
    private fun performEnterAnimation() {
        val photoView = mPhotoView[curPosition]

        // 移动到中心
        val translateXAnim = ValueAnimator.ofFloat(photoView.x, 0f)
        translateXAnim.addUpdateListener { valueAnimator ->
            val x = valueAnimator.animatedValue as Float
            photoView.x = x
        }
        translateXAnim.duration = duration
        translateXAnim.start()
        val translateYAnim = ValueAnimator.ofFloat(photoView.y, 0f)
        translateYAnim.addUpdateListener { valueAnimator ->
            val y = valueAnimator.animatedValue as Float
            photoView.y = y
        }
        translateYAnim.duration = duration
        translateYAnim.start()

        // 从原始比例变化到正常比例
        val scaleXAnim = ValueAnimator.ofFloat(mScaleY, 1f)
        scaleXAnim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            photoView.scaleY = value
        }
        scaleXAnim.duration = duration
        scaleXAnim.start()
        val scaleYAnim = ValueAnimator.ofFloat(mScaleX, 1f)
        scaleYAnim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            photoView.scaleX = value
        }
        // Only this animator carries a listener, so the overlays are hidden for the whole zoom and
        // restored when it ends.
        scaleYAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                photoView.setAlphaValue(0)
                photoView.invalidate()

                val textLayout= mBannerView[curPosition].findViewById<View>(R.id.textLayout)
                textLayout.visibility = View.GONE
                ll_detail_head.visibility = View.GONE
                bottomLayout.visibility = View.GONE
            }

            // At the end the photo is drawn fully opaque again, and the text, header and bottom
            // bar reappear.
            override fun onAnimationEnd(animator: Animator) {
                photoView.setAlphaValue(255)
                photoView.invalidate()

                val textLayout= mBannerView[curPosition].findViewById<View>(R.id.textLayout)
                textLayout.visibility = View.VISIBLE
                ll_detail_head.visibility = View.VISIBLE
                bottomLayout.visibility = View.VISIBLE
                // The bottom bar's flipper is filled only when contacts were passed. The call
                // button also needs detail, converted to a House together with post_id.
                contacts?.let {
                    bottomCallPhoneWidget?.setViewFlipper(it)

                    mDetail?.let { de->
                        house = presenter!!.covertNewHouseDetailPlusToHouse(post_id, de)
                        house?.let { h->
                            bottomCallPhoneWidget?.setCallPhoneBtn(it, h, ga_ad_tel)
                        }
                    }
                }

            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        scaleYAnim.duration = duration
        scaleYAnim.start()
    }

    /**
     * Runs the enter transition in reverse, from identity to the stored thumbnail translation and
     * scale, then closes the screen; it is triggered by a tap on a photo.
     */
    private fun finishWithAnimation() {
        val photoView = mPhotoView[curPosition]
        photoView.setBackgroundColor(Color.TRANSPARENT)

        // 移回原始位置
        val translateXAnim = ValueAnimator.ofFloat(0f, mTranslationX)
        translateXAnim.addUpdateListener { valueAnimator ->
            val x = valueAnimator.animatedValue as Float
            photoView.x = x
        }
        translateXAnim.duration = duration
        translateXAnim.start()
        val translateYAnim = ValueAnimator.ofFloat(0f, mTranslationY)
        translateYAnim.addUpdateListener { valueAnimator ->
            val y = valueAnimator.animatedValue as Float
            photoView.y = y
        }
        translateYAnim.duration = duration
        translateYAnim.start()

        // 从正常比例变化到原始比例
        val scaleYAnim = ValueAnimator.ofFloat(1f, mScaleY)
        scaleYAnim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            photoView.scaleY = value
        }
        scaleYAnim.duration = duration
        scaleYAnim.start()
        val scaleXAnim = ValueAnimator.ofFloat(1f, mScaleX)
        scaleXAnim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            photoView.scaleX = value
        }
        // Only the scaleX animator ends the activity. Because all four animators share the same
        // duration, the others have finished by then.
        scaleXAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                photoView.setPaintColor(this@NewHousePlusPatternActivity)
                photoView.setAlphaValue(0)
                photoView.invalidate()

                val textLayout= mBannerView[curPosition].findViewById<View>(R.id.textLayout)
                textLayout.visibility = View.GONE
                ll_detail_head.visibility = View.GONE
                bottomLayout.visibility = View.GONE
            }

            override fun onAnimationEnd(animator: Animator) {
                // Listeners are removed before finishing so that this end callback cannot run
                // twice. overridePendingTransition(0, 0) stops the system transition from playing
                // over the custom one.
                animator.removeAllListeners()
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        scaleXAnim.duration = duration
        scaleXAnim.start()
    }

    /**
     * Finishes a drag-out. The view is first placed where the drag left it at thumbnail scale, and
     * then it slides so its center lands on the thumbnail center.
     */
    private fun performExitAnimation(view: DragPhotoView, translateX: Float, translateY: Float, scale: Float, alpha: Float) {
        view.finishAnimationCallBack()

        // 首先平移到图片的中心位置
        val endX = (mTargetWidth / 2 + translateX) - mTargetWidth * mScaleX / 2
        val endY = (mTargetHeight / 2 + translateY) - mTargetHeight * mScaleY / 2
        // Example: with mTargetWidth 1080, translateX 100 and mScaleX 0.2, endX is 540 + 100 - 108
        // = 532.
        view.x = endX
        view.y = endY

        // The center is computed from the thumbnail size, not the view size, to match the
        // thumbnail-sized image the drag produced.
        val xCenter = view.x + mOriginWidth / 2
        val yCenter = view.y + mOriginHeight / 2
        val x = mOriginCenterX - xCenter
        val y = mOriginCenterY - yCenter

        // 移动到中心
        val translateXAnim = ValueAnimator.ofFloat(view.x, view.x + x)
        translateXAnim.addUpdateListener { valueAnimator ->
            val x1 = valueAnimator.animatedValue as Float
            view.x = x1
        }
        translateXAnim.duration = duration
        translateXAnim.start()
        val translateYAnim = ValueAnimator.ofFloat(view.y, view.y + y)
        translateYAnim.addUpdateListener { valueAnimator ->
            val y1 = valueAnimator.animatedValue as Float
            view.y = y1
        }
        // The y animator alone drives finish(); the x animator runs for the same duration, so both
        // are done when this fires.
        translateYAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                view.setAlphaValue(0)
                view.invalidate()

                val textLayout= mBannerView[curPosition].findViewById<View>(R.id.textLayout)
                textLayout.visibility = View.GONE
                ll_detail_head.visibility = View.GONE
                bottomLayout.visibility = View.GONE
            }

            override fun onAnimationEnd(animator: Animator) {
                animator.removeAllListeners()
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        translateYAnim.duration = duration
        translateYAnim.start()
    }

    /**
     * mScaleFactor and lastScaleTime are shared by every page's scale listener, so the throttle
     * and the comparison apply across pages.
     */
    var mScaleFactor = 1.0f
    var lastScaleTime = 0L
    /**
     * Keeps the counter and curPosition in step. For example, pos 0 with size 5 shows "1/5".
     */
    fun selectPosition(pos: Int, size: Int) {
        tv_photo_count.text = "${pos+1}/$size"
        curPosition = pos
    }

    /**
     * Does nothing until showPattern has stored data that carries meta; the share fields are
     * passed through as they are.
     */
    private fun showShareDialog() {
        newHousePlusPattern?.let{
            if(it.meta!=null){
                val dialog = ShareDialog(this, "新建案plus", it.meta?.og_description,
                    it.meta?.og_url, it.meta?.og_title, it.meta?.og_photo)
                dialog.showDialog()

                // A sticky "share" event is posted as soon as the dialog opens, whatever the user
                // picks; only a "cancel" choice is logged separately.
                EventBus.getDefault().postSticky(NewHousePlusEvent("share"))
                DataPushUtil.click(this, "主推格局", "頂部導航-分享")
                dialog.onShareClickListener = object : ShareDialog.OnShareClickListener{
                    override fun onShareClick(type: String?) {
                        if(type == "cancel")
                            DataPushUtil.click(this@NewHousePlusPatternActivity, "主推格局", "頂部導航-取消分享")
                    }
                }
            }

        }
    }

    /**
     * Result codes from the presenter: -1 means failure, -2 means the limit was reached, 0 means
     * removed and 1 means added. Only 0 and 1 change isFav, and a null result matches no branch.
     */
    private fun collect() {
        mDetail?.let {
            // The toast for a successful add shows an extra note when the user is not logged in.
            when (presenter?.onClickCollect(post_id, it)) {
                -1 -> ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
                -2 -> ToastUtil.showBaseToast(this, "收藏上限，請先取消物件后再進行收藏!")
                0 -> {
                    isFav = false
                    DataPushUtil.click(this, "主推格局", "頂部導航-取消收藏")
                    ToastUtil.showBaseToast(this, "取消收藏!")
                }
                1 -> {
                    isFav = true
                    DataPushUtil.click(this, "主推格局", "頂部導航-收藏")
                    if (BaseApplication.getInstance().isHouseUserLogin) {
                        ToastUtil.showBaseToast(this, "收藏成功!")
                    } else {
                        ToastUtil.showBaseToast(this, "收藏成功!",
                            "(登錄后可永久收藏)", 0xFF999999.toInt())
                    }
                }
            }

            // An event is posted for every result, including -1 and -2, and it reflects whatever
            // isFav holds afterwards.
            if (isFav) EventBus.getDefault().postSticky(NewHousePlusEvent("fav", post_id))
            else EventBus.getDefault().postSticky(NewHousePlusEvent("cancelFav", post_id))
        }?:ToastUtil.showBaseToast(this, "收藏失敗，请稍后重试!")
        // This runs on every path, including a missing detail, so the icon always matches isFav.
        updateFavState()
    }

    private fun updateFavState() {
        val icon = if (isFav) R.drawable.ic_favorite_ff8000 else R.drawable.ic_favorite_border_white
        ib_detail_collect.setImageResource(icon)
    }

    override fun createPresenter() = NewHousePlusPatternPresenter(this)

    override fun getLayoutId() = R.layout.activity_newhouse_plus_build_photo

    /**
     * getExtras must run before requestData, because the request uses post_id read from the
     * intent.
     */
    override fun initData() {
        getExtras()
        initClick()
        presenter?.requestData(post_id) {}
    }

    /**
     * Sets up the status bar and the bottom contact widget; the widget's data is filled in later,
     * at the end of the enter animation.
     */
    override fun initView() {
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        bottomCallPhoneWidget = BottomCallPhoneWidget(this, bottomLayout)
        bottomCallPhoneWidget?.textColor = com.lanvavio.log.R.color.color_ffffff
        bottomCallPhoneWidget?.textSize = 12
        bottomCallPhoneWidget?.label = "主推格局二级頁面-底部諮詢案場"
    }

    /**
     * The widget gets the first chance at the back event, but the activity then always continues
     * with the default back handling.
     */
    override fun onBackPressed() {
        bottomCallPhoneWidget?.onBackPressed()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomCallPhoneWidget?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        bottomCallPhoneWidget?.onResume()
    }

    override fun onStop() {
        super.onStop()
        bottomCallPhoneWidget?.onStop()
    }

    /**
     * Presenter callback. The data is kept for sharing, and pages are built only when the item
     * list is non-empty.
     */
    override fun showPattern(data: NewHousePlusPattern) {
        this.newHousePlusPattern = data
        val items = data.items
        if (!items.isNullOrEmpty()) initPager(data.items.toMutableList())
    }

    /**
     * Page roots and their photo views are filled in the same order by initPager and are read by
     * index in every animation.
     */
    val mBannerView: MutableList<View> = ArrayList()
    val mPhotoView: MutableList<DragPhotoView> = ArrayList()
}
