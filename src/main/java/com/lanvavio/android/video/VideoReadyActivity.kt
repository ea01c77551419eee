/*
 * Shows a screen before video playback. It reads the listing details from the launching intent,
 * shows the passed message as a toast, and hides the title bar when type is 1. Tapping the ready
 * area opens VideoGalleryActivity with post_id, tag, from, postion and type carried over, then
 * closes this screen. The back button simply closes it.
 */
package com.lanvavio.android.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil

/**
 * @FileName:VideoReadyActivity.kt
 * 播放 video 頁面
 */
class VideoReadyActivity : BaseActivity(), View.OnClickListener {

    private var mContext: Context? = null

    private var postion = 0

    private var post_id = ""
    private var message= ""
    private var tag= ""
    private var from= ""
    private var alert_id = ""
    private var select_id = ""
    private var mType = ""

    private var isTimeToLong = false
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_video_ready)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)

        mContext = this

        (findViewById<View?>(R.id.ly_ready_video) as? LinearLayout)?.setOnClickListener(this)
        (findViewById<View?>(R.id.ib_back) as? ImageView)?.setOnClickListener(this)


        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {

            // A missing key gives the text null here, because toString on a null String? returns
            // that text rather than throwing.
            post_id = bundle.getString("post_id").toString()
            message = bundle.getString("msg").toString()
            tag = bundle.getString("tag").toString()
            post_id = bundle.getString("post_id").toString()
            from = bundle.getString("from").toString()
            // getInt returns 0 when the key is absent.
            postion = bundle.getInt("postion")
            mType = bundle.getString("type").toString()

            // Only the exact value 1 hides the title bar. Any other value, including a missing
            // type, shows it.
            if (mType == "1") {
                (findViewById<View?>(R.id.ly_title) as LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View?>(R.id.ly_title) as LinearLayout).visibility = View.VISIBLE
            }

            alert_id = bundle.getString("alert_id").toString()
            select_id = bundle.getString("select_id").toString()
            isTimeToLong = bundle.getBoolean("isTimeToLong")
        }

        // This runs even when there are no extras, in which case message is still empty.
        ToastUtil.showBaseToast(mContext, message)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ly_ready_video -> {
                val intent = Intent(mContext, VideoGalleryActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", post_id)
                bundle.putString("tag", tag)
                bundle.putString("from", from)
                bundle.putInt("postion", postion)
                bundle.putString("type", mType)
                intent.putExtras(bundle)
                startActivity(intent)
                // Finishing here keeps this screen out of the back stack, so leaving the gallery
                // skips it.
                finish()
            }

            R.id.ib_back -> {
                finish()
            }
        }
    }
}
