/*
 * Shows a full-screen, swipeable pager of a listing's photos and videos, opened from a thumbnail,
 * with a zoom-in entry and zoom-out exits. initData reads the launching intent's extras. initPager
 * builds one page per gallery item and wires the pages into the ViewPager. After the first layout,
 * it measures the selected page and computes the scale and translation that map it back onto the
 * thumbnail rectangle passed in the intent. Those shared values drive performEnterAnimation, the
 * tap exit in finishWithAnimation and the drag exit in performExitAnimation. The fields webView,
 * pv_video and galleryItem point at the most recently loaded video page, and the lifecycle
 * callbacks pause, resume or tear down videos through them.
 */
package com.lanvavio.android.newhouse.plus.gallery

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.baselib.base.BaseMvpActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.JavaScriptinterface
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.view.ExoSinglePlayerView
import com.lanvavio.android.house591.view.WebFullscreenHolder
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.ui.widget.BottomCallPhoneWidget
import com.lanvavio.android.newhouse.plus.gallery.bean.GalleryItem
import com.lanvavio.android.newhouse.plus.gallery.bean.NewHousePlusGallery
import com.lanvavio.android.newhouse.plus.gallery.mvp.INewHousePlusGalleryView
import com.lanvavio.android.newhouse.plus.gallery.mvp.NewHousePlusGalleryPresenter
import com.lanvavio.android.newhouse.plus.widget.DragPhotoView
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml
import com.lanvavio.android.newhouse.view.view.VideoWebView
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.NetWorkType
import com.android.util.TextUtil
import com.bumptech.glide.Priority
import kotlinx.android.synthetic.main.activity_newhouse_plus_build_photo.*
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst
import java.util.ArrayList

/**
 * 相冊大圖
 */
@Route(path = "/newhouse/housingdetailplus/gallery/bigpicture")
class NewHousePlusGalleryBigPictureActivity : BaseMvpActivity<INewHousePlusGalleryView, NewHousePlusGalleryPresenter>(),
    INewHousePlusGalleryView {
    /**
     * Listing id from the extras; it is passed with every video-count and 720-count report and
     * when the presenter converts the detail to a House.
     */
    private var post_id: String = ""

    /**
     * Size of the current page, measured after the first layout; it is the divisor for the scale
     * and the basis for recentring a dragged photo.
     */
    private var mTargetHeight: Float = 0.0f
    private var mTargetWidth: Float = 0.0f
    /**
     * Thumbnail rectangle in screen coordinates, read from the intent's left/top/height/width
     * extras in onGlobalLayout; the centre is left + width / 2, so left 100 and width 200 give
     * centre X 200.
     */
    var mOriginLeft: Int = 0
    var mOriginTop: Int = 0
    var mOriginHeight: Int = 0
    var mOriginWidth: Int = 0
    var mOriginCenterX: Int = 0
    var mOriginCenterY: Int = 0
    /**
     * Scale and translation that shrink the full page onto the thumbnail; the entry animation runs
     * from these values to identity, and the tap exit runs back to them.
     */
    private var mScaleX: Float = 0.0f
    private var mScaleY: Float = 0.0f
    private var mTranslationX: Float = 0.0f
    private var mTranslationY: Float = 0.0f
    /**
     * Milliseconds used by every animator in the entry and both exit animations.
     */
    private var duration: Long = 300
    /**
     * Pager pages in item order; each page's tag holds its GalleryItem, which setVideoDestroy
     * casts back.
     */
    val mBannerView = mutableListOf<View>()
    /**
     * Animated view per item, at the same index as mBannerView: the DragPhotoView for an image,
     * the whole page layout for a video; curPosition indexes it.
     */
    val mPhotoView = mutableListOf<View>()
    /**
     * -1 until selectPosition first runs, afterwards the previously selected index.
     */
    private var lastPos = -1
    /**
     * Index of the item whose id equals the "id" extra; it stays 0 if none match, and the last
     * match wins if several do.
     */
    private var curPosition = 0
    var bottomCallPhoneWidget: BottomCallPhoneWidget? = null
    private var contacts: NewHouseDetailPlusContacts? = null
    private var mDetail: NewHousePlusDetail? = null
    private var house: House? = null
    /**
     * Web view of the active video page chosen by loadPlayer; pause, resume and the time request
     * in selectPosition act on it alone.
     */
    private var webView: VideoWebView? = null
    private var fullscreenContainer: WebFullscreenHolder? = null
    private var isLandscape: Boolean = false
    private var isPlaying: Boolean = false
    private var pv_video: ExoSinglePlayerView? = null
    /**
     * Item of the active video; while null, setVideoPause and setVideoResume do nothing.
     */
    private var galleryItem: GalleryItem? = null
    /**
     * When extras exist but lack a key, getExtras replaces these defaults with empty strings.
     */
    private var ga_ad_tel = ""
    private var cate = "video"
    private var cate_name = "影音"
    /**
     * Item id to open on, matched in initPager.
     */
    private var id_2 = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_newhouse_plus_build_photo
    }

    override fun createPresenter(): NewHousePlusGalleryPresenter {
        return NewHousePlusGalleryPresenter(this)
    }

    /**
     * getExtras builds the pager before the header buttons are wired.
     */
    override fun initData() {
        getExtras()
        initClick()
    }

    /**
     * The bottom contact bar is only styled here; performEnterAnimation fills it once the entry
     * finishes.
     */
    override fun initView() {
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        bottomCallPhoneWidget = BottomCallPhoneWidget(this, bottomLayout)
        bottomCallPhoneWidget?.textColor = R.color.color_ffffff
        bottomCallPhoneWidget?.textSize = 12
        bottomCallPhoneWidget?.label = "相冊大圖-底部諮詢案場"
    }

    /**
     * 動畫結束進入大圖頁面
     * 1、恢復圖片大小
     * 2、title、狀態列顯示
     * 3、photoView背景顏色恢復
     */
    private fun performEnterAnimation() {
        // x and y already include the translation applied in onGlobalLayout, so the page starts
        // over the thumbnail and grows back to full size.
        val b: View = mPhotoView[curPosition]
        val animatorX = ValueAnimator.ofFloat(b.x, 0f)
        animatorX.addUpdateListener { valueAnimator -> b.x = valueAnimator.animatedValue as Float }
        animatorX.duration = duration
        animatorX.start()
        val animatorY = ValueAnimator.ofFloat(b.y, 0f)
        animatorY.addUpdateListener { valueAnimator -> b.y = valueAnimator.animatedValue as Float }
        animatorY.duration = duration
        animatorY.start()
        val animatorScaleY = ValueAnimator.ofFloat(mScaleY, 1f)
        animatorScaleY.addUpdateListener { animation -> b.scaleY = animation.animatedValue as Float }
        animatorScaleY.duration = duration
        animatorScaleY.start()
        val animatorScaleX = ValueAnimator.ofFloat(mScaleX, 1f)
        animatorScaleX.addUpdateListener { animation -> b.scaleX = animation.animatedValue as Float }
        animatorScaleX.duration = duration
        // Only the X-scale animator carries the listener; all four animators share the same
        // duration, so its end marks the end of the whole entry.
        animatorScaleX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // While the page grows, the photo's backdrop alpha is 0 and a video page's
                // background is clear, so no dark backdrop is drawn around it.
                if (b is DragPhotoView) {
                    (b as DragPhotoView).setAlphaValue(0)
                    b.invalidate()
                } else {
                    b.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            // At full size, the backdrop returns and the header and bottom bar appear; the flipper
            // needs contacts, and the call button also needs the detail, which the presenter
            // converts to a House.
            override fun onAnimationEnd(animation: Animator) {
                if (b is DragPhotoView) {
                    (b as DragPhotoView).setAlphaValue(255)
                    b.invalidate()
                } else {
                    b.setBackgroundColor(resources.getColor(R.color.color_010101))
                }
                ll_detail_head.visibility = View.VISIBLE
                bottomLayout.visibility = View.VISIBLE
                val currentContacts = contacts
                if (null != currentContacts) {
                    bottomCallPhoneWidget?.setViewFlipper(currentContacts)
                    val detail = mDetail
                    if (null != detail) {
                        house = presenter!!.covertNewHouseDetailPlusToHouse(post_id, detail)
                        val currentHouse = house
                        if (null != currentHouse) {
                            bottomCallPhoneWidget?.setCallPhoneBtn(currentContacts, currentHouse, ga_ad_tel)
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animatorScaleX.start()
    }

    /**
     * 點擊圖片後進行圖片返回動畫
     */
    private fun finishWithAnimation() {
        // Reverse of the entry: translation goes from 0 to mTranslationX/Y and scale from 1 to
        // mScaleX/Y, then the activity finishes with no window transition.
        val b: View = mPhotoView[curPosition]
        b.setBackgroundColor(Color.TRANSPARENT)
        val animatorX = ValueAnimator.ofFloat(0f, mTranslationX)
        animatorX.addUpdateListener { animation -> b.translationX = animation.animatedValue as Float }
        animatorX.duration = duration
        animatorX.start()
        val animatorY = ValueAnimator.ofFloat(0f, mTranslationY)
        animatorY.addUpdateListener { animation -> b.translationY = animation.animatedValue as Float }
        animatorY.duration = duration
        animatorY.start()
        val animatorScaleY = ValueAnimator.ofFloat(1f, mScaleY)
        animatorScaleY.addUpdateListener { animation -> b.scaleY = animation.animatedValue as Float }
        animatorScaleY.duration = duration
        animatorScaleY.start()
        val animatorScaleX = ValueAnimator.ofFloat(1f, mScaleX)
        animatorScaleX.addUpdateListener { animation -> b.scaleX = animation.animatedValue as Float }
        animatorScaleX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // At the start, a photo is told its exit has begun and its backdrop is cleared;
                // the header and bottom bar hide at once rather than at the end.
                if (b is DragPhotoView) {
                    (b as DragPhotoView).finishAnimationCallBack()
                    (b as DragPhotoView).setPaintColor(this@NewHousePlusGalleryBigPictureActivity)
                    (b as DragPhotoView).setAlphaValue(0)
                    b.invalidate()
                } else {
                    b.setBackgroundColor(Color.TRANSPARENT)
                }
                ll_detail_head.visibility = View.GONE
                bottomLayout.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator) {
                // Listeners are cleared, and overridePendingTransition(0, 0) stops a system
                // transition from playing over the shrink.
                animation.removeAllListeners()
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animatorScaleX.duration = duration
        animatorScaleX.start()
    }

    /**
     * Drag-to-dismiss: (x, y) is where the DragPhotoView reports the dragged image. The view is
     * snapped to where a shrunk copy would sit, then slid until its centre meets the thumbnail
     * centre. Example: mTargetWidth 1080, mScaleX 0.25 and x 0 give toX = 0 + 540 - 135 = 405.
     */
    private fun performExitAnimation(b: DragPhotoView, x: Float, y: Float, distanceX: Float, distanceY: Float) {
        b.finishAnimationCallBack()
        val toX = x + mTargetWidth / 2 - mTargetWidth * mScaleX / 2
        val toY = y + mTargetHeight / 2 - mTargetHeight * mScaleY / 2
        b.x = toX
        b.y = toY
        // aa and bb are the view's centre using the thumbnail size. With toX 405 and mOriginWidth
        // 200, aa is 505, and a thumbnail centre of 200 gives offsetX -305.
        val aa = b.x + mOriginWidth / 2
        val bb = b.y + mOriginHeight / 2
        val offsetX = mOriginCenterX - aa
        val offsetY = mOriginCenterY - bb
        val animatorX = ValueAnimator.ofFloat(b.x, b.x + offsetX)
        animatorX.addUpdateListener { animation -> b.x = animation.animatedValue as Float }
        animatorX.duration = duration
        animatorX.start()
        val animatorY = ValueAnimator.ofFloat(b.y, b.y + offsetY)
        animatorY.addUpdateListener { animation -> b.y = animation.animatedValue as Float }
        // Only the Y animator carries the listener that hides the header and finishes; the X
        // animator has the same duration.
        animatorY.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                b.setAlphaValue(0)
                b.invalidate()
                ll_detail_head.visibility = View.GONE
                bottomLayout.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animator) {
                animation.removeAllListeners()
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorY.duration = duration
        animatorY.start()
    }

    /**
     * The back arrow goes through onBackPressed so the bottom widget handles back first; collect
     * and share are hidden on this screen.
     */
    private fun initClick() {
        ib_detail_back.click {
            onBackPressed()
        }
        ib_detail_collect.visibility = View.GONE
        ib_detail_share.visibility = View.GONE
    }

    /**
     * A missing key gives an empty string, but a key stored with a null value becomes the text
     * "null" through toString(). The pager is built only when extras exist, and the "list" cast
     * throws if it isn't an ArrayList of GalleryItem. Contacts and detail are read either way.
     */
    private fun getExtras() {
        val intent = intent
        val extra = intent.extras
        if (extra != null) {
            post_id = if (extra.containsKey("post_id")) extra.getString("post_id").toString() else ""
            ga_ad_tel = if (extra.containsKey("ga_ad_tel")) extra.getString("ga_ad_tel").toString() else ""
            cate = if (extra.containsKey("cate")) extra.getString("cate").toString() else ""
            id_2 = if (extra.containsKey("id")) extra.getString("id").toString() else ""
            cate_name = if (extra.containsKey("cate_name")) extra.getString("cate_name").toString() else ""
            initPager(extra.getSerializable("list") as ArrayList<GalleryItem>, cate)
        }
        contacts = intent.getParcelableExtra("contacts")
        mDetail = intent.getParcelableExtra("detail")
    }

    /**
     * Every item not marked "video" gets a draggable photo page, and each video item gets a page
     * with a cover image and either a web view or a player. The adapter then receives the pages
     * and the pager jumps to curPosition. After the first layout, the selected page is mapped onto
     * the thumbnail and the entry animation starts.
     */
    private fun initPager(items: List<GalleryItem>, cate: String) {
        val size = items.size
        for (i in 0 until size) {
            if (items[i].id == id_2) {
                curPosition = i
            }
            // Any cate other than "video", including "sky" and "fullhousing", is shown as an image
            // page.
            if (items[i].cate != "video") {
                val view = layoutInflater.inflate(R.layout.item_full_drag_image_view, null)
                val photoView = view.findViewById<DragPhotoView>(R.id.photoview)
                mPhotoView.add(photoView)
                val iv_cate = view.findViewById<ImageView>(R.id.iv_cate)
                // The badge shows only for "sky" and "fullhousing"; tapping it sends a 720 click
                // count and opens the panorama page with that item's full_url.
                iv_cate.visibility = if (items[i].cate == "sky" || items[i].cate == "fullhousing") View.VISIBLE else View.GONE
                when (items[i].cate) {
                    "sky" -> iv_cate.setImageResource(R.drawable.icon_detail_sky)
                    "fullhousing" -> iv_cate.setImageResource(R.drawable.icon_detail_pan)
                }
                val pos = i
                iv_cate.click {
                    NewHouseCountUtil.send720Count(this@NewHousePlusGalleryBigPictureActivity, "img_720_click", post_id)
                    val panoramaIntent = Intent(this@NewHousePlusGalleryBigPictureActivity, NewHousePanoramicHtml::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", "")
                    bundle.putString("url", items[pos].full_url)
                    bundle.putString("from", "newhouse_plus_gallery")
                    panoramaIntent.putExtras(bundle)
                    this@NewHousePlusGalleryBigPictureActivity.startActivity(panoramaIntent)
                }
                // the first few images load with higher priority
                if (i < 5) {
                    GlideUtil.loadPriorityImage(this, items[i].src_img, Priority.HIGH, photoView)
                } else {
                    GlideUtil.loadPriorityImage(this, items[i].src_img, Priority.NORMAL, photoView)
                }
                // Dragging dismisses through performExitAnimation; a tap dismisses through
                // finishWithAnimation.
                photoView.setOnExitListener(object : DragPhotoView.OnExitListener {
                    override fun onExit(view: DragPhotoView, x: Float, y: Float, distanceX: Float, distanceY: Float) {
                        performExitAnimation(view, x, y, distanceX, distanceY)
                    }
                })
                photoView.setOnTapListener { finishWithAnimation() }
                // The index is stored under the photo view's own id as the key.
                photoView.setTag(photoView.id, i)
                val title = view.findViewById<TextView>(R.id.title)
                title.visibility = View.GONE
                val state = view.findViewById<TextView>(R.id.state)
                state.visibility = View.GONE
                val num = view.findViewById<TextView>(R.id.num)
                num.text = items[i].note ?: ""
                // The tag lets setVideoDestroy tell image pages from video pages.
                view.tag = items[i]
                mBannerView.add(view)
            } else {
                // For a video item, the whole inflated layout serves as both the pager page and
                // the animated view.
                val ll = layoutInflater.inflate(R.layout.item_newhouse_plus_gallery_big_pic_video, null)
                val title = ll.findViewById<TextView>(R.id.title)
                title.visibility = View.GONE
                val state = ll.findViewById<TextView>(R.id.state)
                state.visibility = View.GONE
                val num = ll.findViewById<TextView>(R.id.num)
                num.text = items[i].note ?: ""
                val webView = ll.findViewById<VideoWebView>(R.id.web_video)
                val videoPlayerView = ll.findViewById<ExoSinglePlayerView>(R.id.pv_video)
                val imageView = ll.findViewById<ImageView>(R.id.iv_video_banner)
                val center_img = ll.findViewById<ImageView>(R.id.iv_video_pause)
                // The cover image and play icon stay visible until loadPlayer hides them.
                GlideUtil.loadImage(this, items[i].big_img, imageView)
                imageView.visibility = View.VISIBLE
                center_img.visibility = View.VISIBLE
                // Tapping the play icon makes this page the active video.
                center_img.click {
                    loadPlayer(ll, items[i])
                }
                // Types 1 and 2 use the web view, which is configured now but loaded only when the
                // page becomes active; type 3 initialises the player with video_url up front. Any
                // other type leaves both views as the layout sets them.
                when (items[i].video_type) {
                    1, 2 -> {
                        videoPlayerView?.isVisible = false
                        webView?.isVisible = true
                        setWebView(webView)
                    }
                    3 -> {
                        webView?.isVisible = false
                        videoPlayerView?.isVisible = true
                        videoPlayerView?.initialization(this, "video_url", items[i].video_url)
                    }
                }

                ll.tag = items[i]
                mPhotoView.add(ll)
                mBannerView.add(ll)
            }
        }
        val bannerAdapter = BannerPagerAdapter(mBannerView)
        vpBanner.adapter = bannerAdapter
        // selectPosition is also called directly below, so the counter and video state are set for
        // the opening page.
        vpBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {}
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
            override fun onPageSelected(position: Int) {
                selectPosition(position, items, mBannerView)
            }
        })
        vpBanner.currentItem = curPosition
        selectPosition(curPosition, items, mBannerView)
        // Runs once, after the first layout, when the page has a real size; the listener removes
        // itself first.
        vpBanner.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                vpBanner.viewTreeObserver.removeOnGlobalLayoutListener(this)
                mOriginLeft = intent.getIntExtra("left", 0)
                mOriginTop = intent.getIntExtra("top", 0)
                mOriginHeight = intent.getIntExtra("height", 0)
                mOriginWidth = intent.getIntExtra("width", 0)
                Log.d("onGlobalLayout", "left:$mOriginLeft,top:$mOriginTop,height:$mOriginHeight,width:$mOriginWidth,")
                mOriginCenterX = mOriginLeft + mOriginWidth / 2
                mOriginCenterY = mOriginTop + mOriginHeight / 2
                val location = IntArray(2)
                val view = mPhotoView[curPosition]
                view.getLocationOnScreen(location)
                mTargetHeight = view.height.toFloat()
                mTargetWidth = view.width.toFloat()
                // Thumbnail width over page width: 270 / 1080 gives 0.25.
                mScaleX = mOriginWidth / mTargetWidth
                mScaleY = mOriginWidth / mTargetWidth
                // The page centre in screen coordinates; the translation is the vector from it to
                // the thumbnail centre, so 200 against 540 gives -340.
                val targetX = location[0].toFloat() + mTargetWidth / 2
                val targetY = location[1] + mTargetHeight / 2
                mTranslationX = mOriginCenterX - targetX
                mTranslationY = mOriginCenterY - targetY
                // Applied at once so the first frame shows the page over the thumbnail;
                // performEnterAnimation then removes it.
                view.translationX = mTranslationX
                view.translationY = mTranslationY
                view.scaleX = mScaleX
                view.scaleY = mScaleY
                Log.d("onGlobalLayout", "translationX:" + mTranslationX + ",translationY:" + mTranslationY + ",scaleX:" + mScaleX + ",scaleY:" + mScaleY)
                performEnterAnimation()
                // Every photo gets mScaleX, computed from the current page only, as its minimum
                // scale.
                val size = mPhotoView.size
                for (i in 0 until size) {
                    val view = mPhotoView[i]
                    if (view is DragPhotoView) {
                        view.setMinScale(mScaleX)
                    }
                }
            }
        })
    }

    /**
     * 選中事件
     *
     * @param pos
     * @param items
     */
    fun selectPosition(pos: Int, items: List<GalleryItem>, banners: List<View>) {
        // Counter text joins cate_name, pos and total, as in "name 3/10". A video page first asks
        // the previously selected item for its watch time and then becomes the active video. A
        // non-video page pauses the active video.
        tv_photo_count.text = items[pos].cate_name + " " + items[pos].pos + "/" + items[pos].total
        if (items[pos].cate == "video") {
            // No report on the first selection, while lastPos is still -1.
            if (lastPos != -1) {
                if (items[lastPos].video_type == 3) {
                    presenter?.sendVideoCount(pv_video?.currentProgress.toString(), pv_video?.videoTotalSeconds.toString(), post_id)
                } else {
                    // For a web video, the time request goes to the page script through
                    // window.AppAdapter.callJs on the previously active web view.
                    webView?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_time\" }')")
                }
            }
            loadPlayer(banners[pos], items[pos])
        } else {
            setVideoPause(webView, pv_video)
        }
        lastPos = pos
    }


    /**
     * setVideoPause runs before galleryItem is replaced, so the previous video is paused according
     * to its own type. childView's web view and player then become the active ones, and the cover
     * and icon hide. Types 1 and 2 load the URL, and type 3 resumes the player.
     */
    private fun loadPlayer(childView: View?, galleryItem: GalleryItem) {
        setVideoPause(webView, pv_video)
        this.galleryItem = galleryItem
        webView = childView?.find(R.id.web_video)
        pv_video = childView?.find(R.id.pv_video)
        val centerImage = childView?.find<ImageView>(R.id.iv_video_pause)
        val bannerImage = childView?.find<ImageView>(R.id.iv_video_banner)
        bannerImage?.isVisible = false
        centerImage?.isVisible = false

        when (galleryItem.video_type) {
            1, 2 -> loadWebView(webView, galleryItem.video_url)
            3 -> pv_video?.onResume()
        }
    }

    /**
     * A URL starting with "http" gets a wide viewport, and anything else gets utf-8 encoding. A
     * URL that fails TextUtil.isNotNull is never loaded; the rest load through the cache
     * interceptor.
     */
    private fun loadWebView(webView: VideoWebView?, jump_url: String?) {
        if (TextUtil.isNotNull(jump_url) && jump_url!!.startsWith("http")) {
            webView?.settings?.useWideViewPort = true
        } else {
            webView?.settings?.defaultTextEncodingName = "utf-8"
        }
        if (TextUtil.isNotNull(jump_url)) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, jump_url)
        }
    }


    /**
     * Simulates a tap by sending a down and an up event, both with the same timestamp, to
     * onTouchEvent at view.x plus half the measured width (likewise for y); both events are
     * recycled afterwards.
     */
    private fun playVideo(view: View?) {
        if (view != null) {
            val downTime = SystemClock.uptimeMillis() + 0
            val downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, view.x + view.measuredWidth / 2, view.y + view.measuredHeight / 2, 0)
            val upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, view.x + view.measuredWidth / 2, view.y + view.measuredHeight / 2, 0)
            view.onTouchEvent(downEvent)
            view.onTouchEvent(upEvent)
            downEvent.recycle()
            upEvent.recycle()
        }
    }

    override fun showGallery(data: NewHousePlusGallery) {

    }

    /**
     * The bottom widget handles back before the superclass does.
     */
    override fun onBackPressed() {
        bottomCallPhoneWidget?.onBackPressed()
        super.onBackPressed()
    }

    /**
     * Video teardown runs after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        bottomCallPhoneWidget?.onDestroy()
        setVideoDestroy()
    }

    /**
     * Pausing affects only the active video that loadPlayer chose.
     */
    override fun onPause() {
        super.onPause()
        setVideoPause(webView, pv_video)
    }

    /**
     * Resuming affects only the active video; it does nothing before any video has been loaded.
     */
    override fun onResume() {
        super.onResume()
        bottomCallPhoneWidget?.onResume()
        setVideoResume(webView, pv_video)
    }

    override fun onStop() {
        super.onStop()
        bottomCallPhoneWidget?.onStop()
    }


    /**
     * Walks every page, not only the active one. Each video page reports its watch time: player
     * progress for type 3, a script request otherwise. Its web view is destroyed in the
     * evaluateJavascript callback, after the queued time request, and then its player is released.
     */
    private fun setVideoDestroy() {
        for (view in mBannerView) {
            val item = view.tag as GalleryItem
            if (item.cate == "video") {
                val webView = view.findViewById<WebView>(R.id.web_video)
                val videoPlayerView = view.findViewById<ExoSinglePlayerView>(R.id.pv_video)
                if (item.video_type == 3) {
                    presenter?.sendVideoCount(videoPlayerView?.currentProgress.toString(), videoPlayerView?.videoTotalSeconds.toString(), post_id)
                } else {
                    webView?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_time\" }')")
                }
                // The WebView is destroyed once the time request has run.
                webView?.let { w -> w.evaluateJavascript("void 0") { w.destroy() } }
                videoPlayerView?.onDestroy()
            }
        }
    }


    /**
     * Types 1 and 2 get a "video_playing" message plus a synthetic tap; every other type resumes
     * the player.
     */
    private fun setVideoResume(webView: VideoWebView?, videoPlayerView: ExoSinglePlayerView?) {
        if (galleryItem != null) {
            when (galleryItem!!.video_type) {
                1, 2 -> {
                    webView?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
                    playVideo(webView)
                }
                else -> {
                    videoPlayerView?.onResume()
                }
            }
        }
    }

    /**
     * The type comes from galleryItem, so the views passed in must belong to that item.
     */
    private fun setVideoPause(webView: VideoWebView?, videoPlayerView: ExoSinglePlayerView?) {
        if (galleryItem != null) {
            when (galleryItem!!.video_type) {
                1, 2 -> webView?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_pause\" }')")
                else -> videoPlayerView?.onPause()
            }
        }
    }

    /**
     * Configures a video page's web view. Network images are blocked and JavaScript is on. The
     * AppModel interface reports play time through the presenter. Zoom works without buttons and
     * storage is enabled.
     */
    private fun setWebView(b: VideoWebView?) {
        b?.settings?.blockNetworkImage = true
        b?.settings?.javaScriptEnabled = true
        val javaScriptInterface = JavaScriptinterface(this, webView, "")
        javaScriptInterface.setVideoPlayTimeListener(object  : JavaScriptinterface.VideoPlayTimeListener {
            override fun sendVideoPlayTime(videoPlayCurrentTime: String?, videoPlayLength: String?) {
                presenter?.sendVideoCount(videoPlayCurrentTime, videoPlayLength, post_id)
            }
        })

        b?.addJavascriptInterface(javaScriptInterface, "AppModel")
        b?.settings?.setSupportZoom(true) // 可以缩放
        b?.settings?.builtInZoomControls = true // 使用內建縮放機制
        b?.settings?.displayZoomControls = false // 不顯示縮放按鈕
        b?.settings?.loadWithOverviewMode = true // 充滿整個螢幕
        b?.settings?.loadsImagesAutomatically = true // 讀取圖片
        try {
            b?.settings?.domStorageEnabled = true
            b?.settings?.databaseEnabled = true
            b?.settings?.setAppCacheEnabled(true)
            b?.settings?.allowFileAccess = true
        } catch (e: Exception) {
        }
        // Offline, the page loads only from cache; online, it uses the default cache mode.
        if (NetWorkType.isNetworkConnected(this)) {
            b?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            b?.settings?.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }
        b?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        b?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // After each finished page load, the video is told to play and given a synthetic tap.
        b?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                b?.loadUrl("javascript:window.AppAdapter.callJs('{ \"_type\":  \"video_playing\" }')")
                playVideo(b)
            }
        }
    }



}
