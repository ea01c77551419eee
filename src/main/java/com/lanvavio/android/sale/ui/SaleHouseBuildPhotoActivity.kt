/*
 * Shows a listing's photos and videos as a full-screen swipe gallery. The media is split into
 * category tabs, with a "current/total" counter for the page on screen. onCreate reads the listing
 * and its grouped media from the launching Intent, and initView binds the pager to a shared list
 * of page views. initData then flattens the groups into that list, along with parallel per-page
 * lists that selectPosition reads each time a page is selected. Video pages hand off to player
 * activities, panorama pages open a web viewer, and the all-photos screen can return a position
 * that rebuilds the gallery. Photo labels viewed are tallied and sent as one JSON event in
 * onDestroy, before all held state is released.
 */
package com.lanvavio.android.sale.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.view.ExoSinglePlayerView
import com.lanvavio.android.house591.view.JazzyViewPager
import com.lanvavio.android.house591.widget.PlayVideoActivity
import com.lanvavio.android.newhouse.adapter.BannerPagerAdapter
import com.lanvavio.android.newhouse.model.NewHouseDetail
import com.lanvavio.android.newhouse.util.DialTelephone
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.view.VideoWebView
import com.lanvavio.android.video.VideoPlayMuActivity
import com.lanvavio.log.ALog
import com.android.dialog.MyToast
import com.android.util.MemoryUtil
import com.android.util.ScreenSize
import com.bumptech.glide.Priority
import me.jessyan.autosize.AutoSizeConfig
import org.json.JSONObject
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

/**
 * Full-screen gallery activity that also handles clicks for the close button, the all-photos
 * button and the per-page play-video button.
 */
class SaleHouseBuildPhotoActivity : BaseActivity(), View.OnClickListener {
    internal var mActivity: Activity? = null
    internal var mHouse: NewHouseDetail? = null
    private var tvCount: TextView? = null
    private var llHead: LinearLayout? = null
    private var llItemName: LinearLayout? = null
    private var vpBanner: JazzyViewPager? = null
    private var mBannerAdapter: BannerPagerAdapter? = null
    private var mBannerView: MutableList<View>? = null
    /**
     * Media grouped by category key. Each group is a list of string maps read with keys such as
     * photo, maxphoto, name, photoalt, is_video, source and video, and it is taken from the
     * listing in onCreate.
     */
    private var mMapBannerList: MutableMap<String, java.util.ArrayList<HashMap<String, String>>>? = null
    /**
     * Sets the order in which groups become tabs and pages; a key that is absent from the map is
     * treated as a group of size 0.
     */
    private var keyArray: Array<String?>? = null
    private var nameArray: Array<String?>? = null
    /**
     * Item count per group, index-aligned with keyArray; tab clicks sum it to find the first page
     * of a group.
     */
    private var sizeArray: IntArray? = null
    /**
     * This list and the next three are parallel, with one entry per item in flattened order, so
     * index n describes page n whenever every item produced a page.
     */
    private var mNameList: ArrayList<String?>? = null
    private var mPhotoaltList: ArrayList<String?>? = null
    private var mSizeList: ArrayList<String>? = null
    /**
     * Each entry maps "i_k" to the group index and "j_k" to the index within the group, where k is
     * the page counter at the time the entry was added.
     */
    private var mPositionList: ArrayList<HashMap<String, Int>>? = null
    private var sumCount = 0
    private var hsv_scroll: HorizontalScrollView? = null
    private var num_video = 0
    private var num_720 = 0
    private var videoWebview: VideoWebView? = null
    private var videoLayout: View? = null
    private var pv_video: ExoSinglePlayerView? = null
    private var iv_video_banner: ImageView? = null
    private var iv_video_pause: ImageView? = null
    private var iv_video_tips:ImageView? = null
    private var isPlaying = false
    private var isVideoEnd = false
    private var isPrePlaying = false
    /**
     * Label of the last page that was counted, so consecutive pages with the same label are
     * tallied once.
     */
    private var lastPhotoalt = ""
    /**
     * View count per photo label, filled by selectPosition and reported by send720Count.
     */
    private var photoaltMap: MutableMap<String, Int>? = HashMap()
    internal var url_3d: String? = ""
    private var url_sky: String? = ""
    private var mobile: String? = ""
    private var telephone: String? = ""
    private var tv_video_play_num: TextView? = null

    private var isHideTel = false
    private var isVideoTag: String? = ""
    private var video_type: String? = ""
    /**
     * Message code the handler reacts to; any other code is ignored.
     */
    private val what_video = 203
    /**
     * Expects the video URL as a String in msg.obj. It initializes the player with it, and if the
     * launching Intent asked for playback, it resumes at once and hides the cover and pause
     * images.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == what_video) {
                val video_url = msg.obj as String
                pv_video!!.initialization(mActivity as Activity, "video_url", video_url)
                if (isPrePlaying) {
                    pv_video!!.onResume()
                    isPlaying = true
                    iv_video_pause!!.visibility = View.GONE
                    iv_video_banner!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 动态添加图片分类标签
     */
    private fun addNameViewToLayout() {
        // Does nothing when there are no tab names, so an empty gallery keeps whatever tabs it
        // already had.
        if (llItemName != null && nameArray != null && nameArray!!.size > 0) {
            llItemName!!.removeAllViews()
            for (i in nameArray!!.indices) {
                // Each tab is inflated from its own layout; selectPosition later expects its child
                // hierarchy to be a LinearLayout holding a TextView.
                videoLayout = layoutInflater.inflate(R.layout.item_salehouse_build_photo_tab_name, null)
                val tvName = videoLayout?.findViewById<TextView>(R.id.tv_tag_name)
                val fyVideoRecommendPic = videoLayout?.findViewById<FrameLayout>(R.id.fy_recommend_pic)
                tvName?.setSingleLine(true)
                tvName?.textSize = 12f
                tvName?.gravity = Gravity.CENTER
                tvName?.text = nameArray!![i]
                // Tabs whose name contains the video word show the recommendation badge; every
                // other tab hides it.
                if (nameArray!![i]?.contains("影片") == true) {//影片標籤
                    fyVideoRecommendPic?.visibility = View.VISIBLE
                } else {
                    fyVideoRecommendPic?.visibility = View.GONE
                }
                tvName?.setPadding(ScreenSize.dipToPx(this, 10f), 0, ScreenSize.dipToPx(this, 10f), 0)
                // The tab index is stored as the tag so the click handler can find which group was
                // tapped.
                tvName?.tag = i
                // The first tab starts highlighted; selectPosition restyles all tabs once a page
                // is selected.
                if (i == 0) {
                    tvName?.setTextColor(Color.parseColor("#ffffff"))
                } else {
                    tvName?.setTextColor(Color.parseColor("#666666"))
                }
                tvName?.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        NewGaUtils.doSendEvent(v)
                        // Sums the sizes of all earlier groups to reach the first page of the
                        // tapped group. For example, with sizes [4, 2, 3], tapping tab 2 gives 4 +
                        // 2 = 6.
                        val key = v!!.tag as Int
                        var position = 0
                        var k = 0
                        while (k < key) {
                            position += sizeArray!![k]
                            k++
                        }
                        vpBanner?.setCurrentItem(position)

                    }
                })
                llItemName?.addView(videoLayout)
            }
        }
    }

    /**
     * 初始化ui
     * @param position
     */
    private fun initData(position: Int) {
        if (mMapBannerList != null && keyArray != null) {
            // Locks the group map while it is read, so the flattening sees one consistent set of
            // groups.
            synchronized(mMapBannerList!!) {
            val size = keyArray!!.size
            nameArray = arrayOfNulls(size)
            sizeArray = IntArray(size)
            mNameList = java.util.ArrayList<String?>()
            mPhotoaltList = java.util.ArrayList<String?>()
            mSizeList = java.util.ArrayList<String>()
            mPositionList = java.util.ArrayList<HashMap<String, Int>>()
            // All derived state is reset here, so calling again from onActivityResult starts from
            // an empty gallery.
            sumCount = 0

            // The adapter holds this same list, so pages are replaced in place rather than
            // swapping in a new list.
            mBannerView!!.clear()

            val mActivity = mActivity as Activity
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            if (keyArray != null && keyArray!!.size > 0 && sizeArray!!.size > 0) {
                val keyLength = keyArray!!.size

                var k = 0
                // k counts pages actually built and is shared across groups, so it is the global
                // page index.
                for (i in 0 until keyLength) {
                    val key = keyArray!![i]
                    // A key missing from the map yields an empty group: its size is recorded as 0
                    // and it adds no pages.
                    val item = if (mMapBannerList!!.containsKey(key)) mMapBannerList!![key] else java.util.ArrayList<HashMap<String, String>>()
                    if (item != null) {
                        //每個item的數量
                        sizeArray!![i] = item.size
                    }

                    if (item != null && item.size > 0) {
                        val itemLength = item.size
                        for (j in 0 until itemLength) {
                            sumCount += item.size
                            val data = item[j]
                            val name = if (data.containsKey("name")) data["name"] else ""

                            // The tab label is the first item's name plus the group size. For
                            // example, name "Kitchen" in a group of 4 gives "Kitchen(4)"; later
                            // items in the group leave it unchanged.
                            if (TextUtils.isEmpty(nameArray!![i])) {
                                nameArray!![i] = name + "(" + item.size + ")"
                            }

                            // These per-item lists get an entry for every item, including items
                            // with no photo key.
                            mNameList!!.add(name)
                            mPhotoaltList!!.add(if (data.containsKey("photoalt")) data["photoalt"] else "")
                            mSizeList!!.add("" + item.size)

                            //保存第i个名称，和第j个名称绑定到一起
                            val positionMap = HashMap<String,Int>()
                            // The keys embed k, which only advances when a page is built, so
                            // selectPosition finds them only while the entry's list index equals
                            // k.
                            positionMap["i_$k"] = i
                            positionMap["j_$k"] = j
                            mPositionList!!.add(positionMap)

                            // Only items with a photo become pages; the other items still add
                            // entries to the per-item lists above.
                            if (data.containsKey("photo")) {

                                // Video items get a page with a still cover and a play button, not
                                // an inline player.
                                if (data.containsKey("is_video") && "1" == data["is_video"]) {

                                        var resString = ""
                                        if("1" == data["source"]){
                                            resString = data["video"].toString()
                                        } else if ("3" == data["source"]) {
                                            resString =data["video"].toString()
                                        } else if ("2" == data["source"]) {
                                            resString = data["video"].toString()
                                        }

                                        videoLayout = inflater.inflate(R.layout.item_salehouse_detail_video_banner, null)
                                        videoWebview = videoLayout?.findViewById<VideoWebView>(R.id.pv_videoweb)
                                        iv_video_banner = videoLayout?.findViewById<ImageView>(R.id.iv_video_banner)
                                        iv_video_tips = videoLayout?.findViewById<ImageView>(R.id.iv_video_tips)
                                        // The ACache flag "video_build_photo" makes the tip image
                                        // appear only the first time any video page is built;
                                        // later builds hide it.
                                        val cache = ACache.get(this)
                                        val flag = cache.getAsString("video_build_photo") ?: "0"
                                        if ("1" != flag) {
                                            iv_video_tips?.visibility = View.VISIBLE
                                            cache.put("video_build_photo", "1")
                                        } else {
                                            iv_video_tips?.visibility = View.GONE
                                        }
                                        tv_video_play_num = videoLayout!!.findViewById<TextView>(R.id.tv_video_play_num)
                                        // Only source "3" shows the view count, taken from
                                        // video_play_count.
                                        if ("3" == data["source"]) {
                                            tv_video_play_num?.visibility = View.VISIBLE
                                            tv_video_play_num?.text =  data["video_play_count"] + "次觀看"
                                        } else {
                                            tv_video_play_num?.visibility = View.GONE
                                        }

                                        iv_video_pause = videoLayout!!.findViewById<ImageView>(R.id.iv_pc_video_pause)
                                        pv_video = videoLayout!!.findViewById<ExoSinglePlayerView>(R.id.pv_video)

                                        // Both player views start hidden, and the cover plus pause
                                        // icon are shown until the user taps.
                                        videoWebview?.visibility = View.GONE
                                        pv_video?.visibility = View.GONE
                                        iv_video_banner?.visibility = View.VISIBLE
                                        iv_video_pause?.visibility = View.VISIBLE
                                        val photo = if (data.containsKey("photo")) data["photo"] else ""
                                        if (mActivity != null && photo != null && iv_video_banner != null)
                                            GlideUtil.loadImage(mActivity, photo, iv_video_banner as ImageView)

                                        val config = AutoSizeConfig.getInstance()
                                        val initScreenWidthDp = config.initScreenWidthDp
                                        // Tapping plays by source: "1" and "2" open
                                        // PlayVideoActivity with the video URL, plus maxphoto as a
                                        // cover when it is present. "3" opens VideoPlayMuActivity
                                        // with the listing's post id and type "2".
                                        iv_video_pause?.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View) {
                                                iv_video_tips?.visibility = View.GONE
                                                NewGaUtils.doSendEvent(this@SaleHouseBuildPhotoActivity, "中古屋詳情頁", "查看大图", "播放影片");
                                                if ("1" == data["source"]) {
                                                    val img_url = data["maxphoto"].toString()
                                                    val intent = Intent(this@SaleHouseBuildPhotoActivity, PlayVideoActivity::class.java)
                                                    if (!TextUtils.isEmpty(img_url)) {
                                                        intent.putExtra("img_url", img_url)
                                                    }
                                                    intent.putExtra("video_url", data["video"].toString())
                                                    intent.putExtra("source", data["source"])
                                                    startActivity(intent)
                                                } else if ("2" == data["source"]) {
                                                    val img_url = data["maxphoto"].toString()
                                                    val intent = Intent(this@SaleHouseBuildPhotoActivity, PlayVideoActivity::class.java)
                                                    if (!TextUtils.isEmpty(img_url)) {
                                                        intent.putExtra("img_url", img_url)
                                                    }
                                                    intent.putExtra("video_url", data["video"].toString())
                                                    intent.putExtra("source", data["source"])
                                                    startActivity(intent)
                                                } else if ("3" ==data["source"]) {
                                                    val intent = Intent(this@SaleHouseBuildPhotoActivity, VideoPlayMuActivity::class.java)
                                                    intent.putExtra("url", data["video"].toString())
                                                    intent.putExtra("post_id", mHouse?.getHousePostId())
                                                    intent.putExtra("type", "2")
                                                    startActivity(intent)
                                                }

                                            }
                                        })

                                    // Video pages advance the page counter as well, so image pages
                                    // after them keep matching indexes.
                                    k++
                                    mBannerView?.add(videoLayout!!)

                                } else {

                                    val viewItem = inflater.inflate(R.layout.fragment_full_image_view_by_sale, null)
                                    // The view found here is what gets the full-size image, the
                                    // tap listener and the page-index tag below.
                                    val imgFull = viewItem.findViewById<PhotoView>(2131297358)
                                    // This button plays the listing's video group from a photo
                                    // page; its clicks go to onClick.
                                    val digitalAll = viewItem.findViewById<LinearLayout>(R.id.tv_play_video_buildphoto)
                                    digitalAll.setOnClickListener(this)
                                    val image = viewItem.findViewById<ImageView>(R.id.img_full)
                                    val vMasked = viewItem.findViewById<View>(R.id.v_masked)
                                    val photoMax = if (data.containsKey("maxphoto")) data["maxphoto"] else ""
                                    val isFull = if (data.containsKey("is_full")) data["is_full"] else ""
                                    val isSky = if (data.containsKey("is_sky")) data["is_sky"] else ""

                                    // is_sky takes precedence over is_full; a sky page shows the
                                    // sky badge and mask and leaves the play button at its layout
                                    // default.
                                    if (!TextUtils.isEmpty(isSky) && isSky == "1") {
                                        image.visibility = View.VISIBLE
                                        vMasked.visibility = View.VISIBLE
                                        image.setImageResource(R.drawable.icon_detail_sky)
                                    } else if (!TextUtils.isEmpty(isFull) && isFull == "1") {
                                        image.visibility = View.VISIBLE
                                        vMasked.visibility = View.VISIBLE

                                        // On panorama and plain photo pages, the play button is
                                        // visible only when isVideoTag is "1".
                                        if ("1" == isVideoTag) {
                                        digitalAll.visibility = View.VISIBLE
                                        } else {
                                        digitalAll.visibility = View.GONE
                                        }
                                        image.setImageResource(R.drawable.icon_detail_pan)
                                    } else {
                                        vMasked.visibility = View.GONE
                                        image.visibility = View.GONE
                                        digitalAll.visibility = View.VISIBLE
                                        if ("1" == isVideoTag) {
                                            digitalAll.visibility = View.VISIBLE
                                        } else {
                                            digitalAll.visibility = View.GONE
                                        }
                                    }

                                    if (photoMax != null) {
                                        // The first five pages load at high priority and the rest
                                        // at normal priority. For example, the page with k = 4
                                        // loads HIGH and the page with k = 5 loads NORMAL.
                                        if (k < 5) {
                                            GlideUtil.loadPriorityImage(this, photoMax, Priority.HIGH, imgFull as ImageView)
                                        } else {
                                            GlideUtil.loadPriorityImage(this, photoMax, Priority.NORMAL, imgFull as ImageView)
                                        }
                                    }

                                    // Records the page index on the image, keyed by its own view
                                    // id.
                                    imgFull.setTag(imgFull.id, k)

                                    k++

                                    imgFull.setOnPhotoTapListener(object: PhotoViewAttacher.OnPhotoTapListener {
                                        override fun onPhotoTap(view: View, v: Float, v2: Float) {
                                            try {
                                                // A tap opens SalePanoramicHtml with url_3d and the
                                                // post id only when the listing is present and
                                                // is_full is "1"; taps on other photos do nothing.
                                                if (mHouse != null && !TextUtils.isEmpty(isFull)) {
                                                    if (isFull != null && isFull == "1") {
                                                    val detailView = Intent(mActivity, SalePanoramicHtml::class.java)
                                                    val bundle = Bundle()
                                                    bundle.putString("title", "")
                                                    bundle.putString("url", url_3d)
                                                        bundle.putString("post_id", mHouse?.getHousePostId())
                                                        ALog.v("panorama", "post_id -> " + mHouse?.getHousePostId())
                                                    detailView.putExtras(bundle)
                                                    startActivity(detailView)
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // Exceptions from building or starting the panorama
                                                // screen are swallowed, so a failed tap leaves the
                                                // gallery as it was.
                                                e.toString()
                                            }
                                        }
                                    })
                                    mBannerView?.add(viewItem)
                                }
                            }
                        }
                    }
                }
            }
            // The pager is refreshed only after the whole list is rebuilt, so it never sees a
            // partly filled list.
            mBannerAdapter?.notifyDataSetChanged()
            addNameViewToLayout()
            // With one group the requested position is ignored. For example, position 3 with one
            // group selects page 0.
            var currentPosition = if (mMapBannerList!!.size > 1) position else 0
            // selectPosition is called directly because setting currentItem to the page already
            // shown may not fire onPageSelected.
            selectPosition(currentPosition)
            vpBanner?.currentItem = currentPosition
            }
        }

        // The close and all-photos buttons are bound on every call, even when there was no media
        // to build.
        findViewById<View>(R.id.iv_close_photo).setOnClickListener(this)
        findViewById<View>(R.id.tv_all_photo).setOnClickListener(this)
    }

    /**
     * Finds the gallery views and binds the pager to mBannerView through BannerPagerAdapter; it
     * must run before initData fills that list.
     */
    private fun initView() {

        val mActivity = mActivity as Activity
        tvCount = mActivity.findViewById<TextView>(R.id.tv_photo_count)
        llHead = mActivity.findViewById<LinearLayout>(R.id.ll_photo_head)
        vpBanner = mActivity.findViewById<JazzyViewPager>(R.id.vp_photo_banner)
        hsv_scroll = mActivity.findViewById<HorizontalScrollView>(R.id.hsv_scroll)
        llItemName = mActivity.findViewById<LinearLayout>(R.id.ll_photo_item_name)

        mBannerView = java.util.ArrayList<View>()

        mBannerAdapter = BannerPagerAdapter(mBannerView as java.util.ArrayList<View>)
        vpBanner!!.adapter = mBannerAdapter
        // Each page change updates the counter, the tab highlight and the photo label tally
        // through selectPosition.
        vpBanner!!.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                selectPosition(p0)
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }
        })
    }

    /**
     * Updates the UI for a page. It reads the group i and in-group index j from mPositionList,
     * sets the counter, highlights tab i, scrolls the tab strip, and counts the page's photo
     * label. When the lookup fails, i and j stay 0.
     */
    private fun selectPosition(position: Int) {
        var i = 0
        var j = 0
        if (mPositionList!!.size > position) {
            val positionMap = mPositionList!![position]
            if (positionMap.containsKey("j_$position")) {
                j = positionMap["j_$position"]!!
            }
            if (positionMap.containsKey("i_$position")) {
                i = positionMap["i_$position"]!!
            }
        }

        // For example, with groups of sizes [2, 3], position 3 maps to i = 1 and j = 1, and
        // mSizeList[3] is "3", so the counter reads "2/3".
        if (mNameList!!.size > position && mSizeList!!.size > position) {
            tvCount!!.text = (j + 1).toString() + "/" + mSizeList!![position]
        }

        val size = llItemName!!.childCount
        var mWidth = 0
        // Each tab child is an outer LinearLayout whose first child is the styled LinearLayout,
        // whose first child is the name TextView.
        for (k in 0 until size) {
            val linearLayout = llItemName!!.getChildAt(k) as LinearLayout
            val tag = linearLayout.getChildAt(0) as LinearLayout
            val tvName = tag.getChildAt(0) as TextView
            // mWidth becomes the right edge of tab k, because it adds that tab's width before the
            // comparison.
            mWidth += tag.width

            if (i == k) {
                // Puts the selected tab's right edge at the middle of the screen. For example,
                // tabs 100 and 120 px wide with i = 1 and a 1080 px screen give 220 - 540 = -320,
                // and the scroll view clamps that to 0.
                hsv_scroll!!.smoothScrollTo(mWidth - ScreenSize.width.toInt() / 2, 0)
                tvName.setTextColor(Color.parseColor("#ffffff"))
                tag.setBackgroundResource(R.drawable.bg_conner_565656)
            } else {
                tvName.setTextColor(Color.parseColor("#666666"))
                tag.setBackgroundColor(resources.getColor(com.lanvavio.im.R.color.transparent))
            }
        }

        if (mPhotoaltList != null && mPhotoaltList!!.size > position) {
            val photoalt = mPhotoaltList!![position]
            // Empty labels are never counted. For example, pages labelled A, A, B, A count A twice
            // and B once.
            if (!TextUtils.isEmpty(photoalt) && photoalt != lastPhotoalt) {
                val value = if (photoaltMap!![photoalt] != null) photoaltMap!![photoalt] else 0
                photoaltMap!![photoalt!!] = value!!+1
                lastPhotoalt = photoalt!!
            }
        }
    }

    /**
     * Reports the label tally as {"event":"img_detail","data":{label: count as a string}} together
     * with the listing's post id. It returns early when nothing was counted, and any exception is
     * swallowed.
     */
    private fun send720Count() {
        if (photoaltMap == null || photoaltMap!!.size <= 0) {
            return
        }
        try {
            val mMap = JSONObject()
            mMap.put("event", "img_detail")

            val mMapData = JSONObject()
            for (entry in photoaltMap!!.entries) {
                var key = "" + entry.key!!
                var value = "" + entry.value.toString()

                // Empty keys are left out of the data object.
                if (!TextUtils.isEmpty(key)) {
                    mMapData.put(key, value);
                }
            }
            mMap.put("data", mMapData)
            // Needs mHouse, so it is called in onDestroy before any other state is cleared.
            NewHouseCountUtil.send720Count(mActivity as Activity, mMap.toString(), "${mHouse!!.getHousePostId()}")
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true when Wi-Fi is enabled and the connection IP is not 0.
     */
    fun isWifiConnected(): Boolean {
        val mWifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = mWifiManager.connectionInfo
        val ipAddress = connectionInfo?.ipAddress
        // If connectionInfo is null, ipAddress is null, and null != 0 holds, so an enabled Wi-Fi
        // adapter alone gives true.
        return if (mWifiManager.isWifiEnabled && ipAddress != 0) {
            true
        } else {
            false
        }
    }

    /**
     * The all-photos screen is started with request code 1; a result code of 1 rebuilds the
     * gallery at the position it returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && resultCode== 1) {
            // Without result data the position is null and the gallery is left unchanged; with
            // data but no extra, it rebuilds at page 0.
            val all_photo_position = if (data != null) data.getIntExtra("position", 0) else null
            isPlaying = false
            if(all_photo_position != null){
                initData(all_photo_position)
            }
        }
    }

    /**
     * Finishes directly instead of using the base class back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Handles the close button, the all-photos button and the photo-page play button; the click is
     * first logged as an analytics event.
     */
    override fun onClick(v: View) {
        NewGaUtils.doSendEvent(v)
        val id = v.id
        when (id) {
            R.id.iv_close_photo -> {
                if(mActivity != null){
                    if(!(mActivity as Activity).isFinishing){
                        (mActivity as Activity).finish()
                    }
                }
            }
            R.id.tv_all_photo -> {
                // Hands the listing, the panorama URLs, the contact numbers and the flags to the
                // all-photos screen and waits for a chosen position in onActivityResult.
                val photo_intent = Intent(mActivity,  SaleHouseBuildAllPhotoActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("post_id", mHouse)
                bundle.putString("url_3d", url_3d)
                bundle.putString("url_sky", url_sky)
                bundle.putBoolean("is_hide_tel",isHideTel)
                bundle.putString("isVideoTag", isVideoTag + "")
                bundle.putString("url_sky", url_sky)
                bundle.putString("url_sky", url_sky)
                bundle.putString("telephone", telephone)
                bundle.putString("mobile", mobile)
                photo_intent.putExtras(bundle)
                startActivityForResult(photo_intent, 1)
            }
            R.id.tv_play_video_buildphoto ->{
                NewGaUtils.doSendEvent(this, "中古屋詳情頁", "查看大图", "播放房屋影片");
                // Plays the first item of the group keyed by the video word, choosing the player
                // by source just like the video page cover: "1" and "2" open PlayVideoActivity,
                // "3" opens VideoPlayMuActivity.
                val item = if (mMapBannerList!!.containsKey("影片")) mMapBannerList!!["影片"] else java.util.ArrayList<HashMap<String, String>>()
                if (item.isNullOrEmpty()) return
                if ("1" == item?.get(0)?.get("source")) {

                    val img_url = if (!TextUtils.isEmpty(item?.get(0)?.get("maxphoto"))) item?.get(0)?.get("maxphoto") else ""
                    val intent = Intent(this, PlayVideoActivity::class.java)
                    if (!TextUtils.isEmpty(img_url)) {
                        intent.putExtra("img_url", img_url)
                    }
                    intent.putExtra("video_url", item?.get(0)?.get("video"))
                    intent.putExtra("source", item?.get(0)?.get("source"))
                    startActivity(intent)
                } else if ("2" == item?.get(0)?.get("source")) {

                    val img_url = if (!TextUtils.isEmpty(item?.get(0)?.get("maxphoto"))) item?.get(0)?.get("maxphoto")  else ""
                    val intent = Intent(this, PlayVideoActivity::class.java)
                    if (!TextUtils.isEmpty(img_url)) {
                        intent.putExtra("img_url", img_url)
                    }
                    intent.putExtra("video_url", item?.get(0)?.get("video"))
                    intent.putExtra("source", item?.get(0)?.get("source"))
                    startActivity(intent)
                } else if ("3" == item?.get(0)?.get("source")) {

                    val intent = Intent(this, VideoPlayMuActivity::class.java)
                    intent.putExtra("url", item?.get(0)?.get("video"))
                    intent.putExtra("post_id", mHouse?.getHousePostId())
                    intent.putExtra("type", "2")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Reads the launch extras, then builds the views and the gallery. A missing bundle or listing
     * shows a parameter-error toast and leaves keyArray and mMapBannerList null, so initData
     * builds no pages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarSpecial.applyStatusBarFlags(this)
        setContentView(R.layout.activity_salehouse_build_photo)
        StatusBarSpecial.applyStatusBarColor(this, Color.BLACK)
        mActivity = this@SaleHouseBuildPhotoActivity

        val intent = intent
        val bundle = intent.extras
        var position = 0
        if (bundle != null) {
            // The listing object travels as a Serializable under the "post_id" key.
            mHouse = if (bundle.containsKey("post_id")) bundle.getSerializable("post_id") as NewHouseDetail? else null
            position = if (bundle.containsKey("position")) bundle.getInt("position") else 0
            num_video = if (bundle.containsKey("num_video")) bundle.getInt("num_video") else 0
            num_720 = if (bundle.containsKey("num_720")) bundle.getInt("num_720") else 0
            url_3d = if (bundle.containsKey("url_3d")) bundle.getString("url_3d") else ""
            url_sky = if (bundle.containsKey("url_sky")) bundle.getString("url_sky") else ""
            isVideoTag = if (bundle.containsKey("isVideoTag")) bundle.getString("isVideoTag") else ""
            video_type = if (bundle.containsKey("video_type")) bundle.getString("video_type") else ""
            isHideTel = bundle.containsKey("is_hide_tel") && bundle.getBoolean("is_hide_tel")
            // Asks the video handler to start playback right away once the player is initialized.
            isPrePlaying = bundle.containsKey("isPlaying") && bundle.getBoolean("isPlaying")
            mobile = if (bundle.containsKey("mobile")) bundle.getString("mobile") else ""
            telephone = if (bundle.containsKey("telephone")) bundle.getString("telephone") else ""
            if(mHouse != null){
                val houseDetail = mHouse!!

            // The tab order and grouped media both come from the listing, and the activity keeps
            // references to the listing's own collections.
            keyArray = houseDetail.getPhotoKeyArray()
            mMapBannerList = houseDetail.getMapBanner()

            } else {
                MyToast.showToastShort(mActivity, "參數錯誤！", 2)
            }
        } else {
            MyToast.showToastShort(mActivity, "參數錯誤！", 2)
        }
        // The label tally starts empty for each creation.
        photoaltMap = HashMap()

        // initView must come before initData, because initData fills the list and notifies the
        // adapter that initView created.
        initView()
        initData(position)
    }

    /**
     * Reports the label tally, then stops pending handler messages, releases the player and web
     * view, and clears every list, map and array this activity holds.
     */
    override fun onDestroy() {
        super.onDestroy()
        send720Count()

        // Passing null removes all pending messages, so a queued video message cannot reach a
        // destroyed player.
        mHandler.removeCallbacksAndMessages(null)
        if (pv_video != null) {
            pv_video!!.onDestroy()
            pv_video!!.destroyDrawingCache()
        }
        if (videoWebview != null) {
            val webView = videoWebview
            val webSettings = webView!!.settings
            if (webSettings != null) {
                webSettings.builtInZoomControls = true
            }
            webView.visibility = View.GONE
            webView.isDrawingCacheEnabled = true
            webView.destroyDrawingCache()
            videoWebview = null
        }
        if (mBannerView != null) {
            // Locks the page list while the pager and the page views release their drawing caches.
            synchronized(mBannerView!!) {
                if (vpBanner != null) {
                    vpBanner!!.isDrawingCacheEnabled = false
                    vpBanner!!.destroyDrawingCache()
                    vpBanner = null
                }

                val length = mBannerView!!.size
                for (i in 0 until length) {
                    // Errors from one page view are ignored so that the remaining views are still
                    // released.
                    try {
                        val item = mBannerView!![i]
                        item.isDrawingCacheEnabled = false
                        item.destroyDrawingCache()
                    } catch (e: Exception) {
                    }

                }
                mBannerView!!.clear()
                mBannerView = null
            }
        }

        if (mMapBannerList != null) {
            // Every group is emptied before the map itself is cleared.
            val keySet = mMapBannerList!!.keys
            for (key in keySet) {
                mMapBannerList!![key]!!.clear()
            }
            mMapBannerList!!.clear()
            mMapBannerList = null
        }

        if (keyArray != null) {
            var length = keyArray!!.size
            for (i in 0 until length) {
                keyArray!![i] = null
            }
            keyArray = null
        }

        if (nameArray != null) {
            var length = nameArray!!.size
            for (i in 0 until length) {
                nameArray!![i] = null
            }
            nameArray = null
        }

        sizeArray = null
        mNameList?.clear()
        mNameList = null
        mPhotoaltList?.clear()
        mPhotoaltList = null
        mSizeList?.clear()
        mSizeList = null
        mPositionList?.clear()
        mPositionList = null

        MemoryUtil.releaseTextView(tvCount)
        MemoryUtil.releaseViewGroup(llHead)
        MemoryUtil.releaseViewGroup(llItemName)
        MemoryUtil.releaseViewGroup(vpBanner)
        MemoryUtil.releaseViewGroup(hsv_scroll)

        MemoryUtil.releaseImageView(iv_video_pause)
        MemoryUtil.releaseImageView(iv_video_banner)
    }
    /**
     * Request code 7 dials the listing's phone number once the permission is granted. If it is
     * denied and the system says no rationale should be shown, a dialog about the denied
     * permission is shown instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                7 -> {
                    val phoneNumber = mHouse?.getPhone()!!
                    // For example, "02-1234-5678轉12" becomes "0212345678,12".
                    val phone = phoneNumber.replace("-", "").replace("轉", ",")
                    DialTelephone.doCallTelephone(this@SaleHouseBuildPhotoActivity, phone)
                }
                else -> {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED){
            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                UserPermissionsUtil.showDeniedDialog(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onStop() {
        super.onStop()
    }

    /**
     * Marks the video as playing; calling it again has no further effect.
     */
    fun setVideoPlaying() {
        if(!isPlaying){
            isPlaying = true
        }
    }
}
