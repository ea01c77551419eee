package com.lanvavio.android.community.market

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanvavio.android.house591.ObservableNestedScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.view.TouchableWrapper
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.util.ScreenSize
import com.android.util.SharedPreferencesUtil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.stx.xhb.androidx.XBanner
import kotlin.jvm.JvmField
import kotlin.math.roundToInt

/**
 * Screen routed at /community/home that implements map, marker, camera and info-window callbacks;
 * the shown part manages a timed branch popup and a collapsible bottom card.
 */
@Route(path = "/community/home")
class CommunityMarketMapActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener,
    TouchableWrapper.UpdateMapAfterUserInterection,
    GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    /**
     * Cleared by hideCard once the bottom card has been collapsed.
     */
    private var isShowCard: Boolean = false
    private lateinit var sharedPre: SharedPreferencesUtil

    /**
     * 當為1或為空時才出現彈窗 0為不出現
     */
    @Autowired(name = "show_type")
    @JvmField
    var show_type: String = ""

    // Message 101 hides the branch popup
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so hiding the view here runs on the UI thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 101) {
                findViewById<RelativeLayout>(R.id.branch_root)?.visibility = View.GONE
            }
        }
    }

    /**
     * Acts only while the popup is visible: it drops any pending delayed 101 (such as the 8-second
     * auto-hide) and then hides the popup at once through the handler.
     */
    private fun hideBranchWidget() {
        if (findViewById<RelativeLayout>(R.id.branch_root)?.visibility == View.VISIBLE) {
            mHandler.removeMessages(101)
            mHandler.sendEmptyMessage(101)
        }
    }

    /**
     * Does nothing unless the card exists and is expanded.
     */
    private fun hideCard() {
        if (findViewById<View>(R.id.ll_bottom_card) != null) {
            val bottomSheetBehavior =
                BottomSheetBehavior.from(findViewById<View>(R.id.ll_bottom_card))
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                // Restores a 207 dp peek height before collapsing, so the card settles at that
                // height.
                bottomSheetBehavior.peekHeight = ScreenSize.dipToPx(this, 207f)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                // Scrolls the card content back to the top and hides the banner, so the next
                // expansion starts from a reset state.
                findViewById<ObservableNestedScrollView?>(R.id.nsv_market)?.scrollTo(0, 0)
                if (findViewById<XBanner?>(R.id.banner_market)?.visibility == View.VISIBLE) {
                    findViewById<XBanner?>(R.id.banner_market)?.visibility = View.GONE
                }
                isShowCard = false
            }
        }
    }

    /**
     * sharedPre must be initialized before this runs, because it is read below.
     */
    private fun initBranchWidget() {
        //分店小視窗初始化
        var branchRootLayoutParams = findViewById<RelativeLayout>(R.id.branch_root)?.layoutParams
        // The popup height is 65% of the screen width; for example, 1080 px gives 702 px, and the
        // close button's top margin is then 702 × 0.25 = 175.5, rounded to 176.
        val branchHeight = ScreenSize.getScreenWidth(this) * 0.65
        branchRootLayoutParams?.height = branchHeight.roundToInt()
        findViewById<RelativeLayout>(R.id.branch_root)?.layoutParams = branchRootLayoutParams

        // If the close button is absent or its params are not RelativeLayout params, the cast
        // throws and only the margin step is skipped.
        try {
            val branchCloseLayoutParams =
                findViewById<ImageView>(R.id.branch_close)?.layoutParams as RelativeLayout.LayoutParams
            branchCloseLayoutParams.topMargin = (branchHeight * 0.25).roundToInt()
            findViewById<ImageView>(R.id.branch_close)?.layoutParams = branchCloseLayoutParams
        } catch (e: java.lang.Exception) {
        }

        // A default of 0 means no stored time, so the three-day check below passes.
        val lastShowTime = sharedPre.getLong("pre_show_time", 0)
        // && binds tighter than ||: the popup stays hidden if it was last shown within 3 days
        // (259,200,000 ms) or if show_type is neither "1" nor empty.
        if (System.currentTimeMillis() - lastShowTime < (1000 * 60 * 60 * 24 * 3) || show_type != "1" && show_type != "") {
            findViewById<RelativeLayout>(R.id.branch_root)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.branch_root)?.visibility = View.VISIBLE
            // Message 101 hides the popup automatically after 8 seconds unless it is closed first.
            mHandler.sendEmptyMessageDelayed(101, 8000)
            findViewById<ImageView>(R.id.banner_logo)?.visibility = View.GONE
        }

        // Without a close button the method returns before attaching the click listener.
        val closeBtn: ImageView = findViewById(R.id.branch_close) ?: return
        closeBtn.setOnClickListener { hideBranchWidget() }
    }
}
