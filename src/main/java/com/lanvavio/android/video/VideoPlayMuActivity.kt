/*
 * Plays an HLS video in a full-screen player with selectable quality variants, and reports
 * playback statistics when the screen closes. onCreate reads the playlist URL and ids from the
 * intent extras and starts ParserThread, which downloads the master playlist off the main thread.
 * parseHLSMetadata fills videoUrlList and videoNameList with one entry per variant, then posts
 * message 1 to handler, which runs playVideo on the main thread. playVideo builds the
 * ExoUserPlayer from those two parallel lists, picks the starting variant from the Wi‑Fi state and
 * wires the gesture, speed, quality and play/pause controls. Lifecycle callbacks are forwarded to
 * the player, and onDestroy sends the watched time, duration and replay/finish flags through
 * setVideoStatistics.
 */
package com.lanvavio.android.video

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.app.ActivityCompat

import drarilix.ycj.videolibrary.listener.ExoPlayerListener
import drarilix.ycj.videolibrary.listener.OnBelowViewListener
import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener
import drarilix.ycj.videolibrary.listener.OnGestureBrightnessListener
import drarilix.ycj.videolibrary.listener.OnGestureProgressListener
import drarilix.ycj.videolibrary.listener.OnGestureVolumeListener
import drarilix.ycj.videolibrary.listener.OnLandScapeChangListener
import drarilix.ycj.videolibrary.listener.VideoInfoListener
import drarilix.ycj.videolibrary.utils.AnimUtils
import drarilix.ycj.videolibrary.video.ExoUserPlayer
import drarilix.ycj.videolibrary.video.VideoPlayerManager
import drarilix.ycj.videolibrary.whole.WholeMediaSource
import drarilix.ycj.videolibrary.widget.VideoPlayerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.video.bean.VideoUrlDataBean
import com.lanvavio.android.video.utils.Data2Source
import com.lanvavio.android.video.view.CustomPopupWindow
import com.lanvavio.android.video.view.SpeedPopupWindow
import com.lanvavio.log.ALog
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Implements View.OnClickListener only for the back button, which onCreate registers with this
 * activity as its listener.
 */
class VideoPlayMuActivity : BaseActivity(), View.OnClickListener {
    private var videoPlayerView: VideoPlayerView? = null
    private var videoBrightnessImg: ImageView? = null
    private var videoAudioImg: ImageView? = null
    private var videoBrightnessPro: ProgressBar? = null
    private var videoAudioPro: ProgressBar? = null
    private var exo_controller_bottom: LinearLayout? = null

    var pw: CustomPopupWindow? = null
    var speedPopupWindow: SpeedPopupWindow? = null

    private var mContext: Context? = null

    /**
     * These are string flags of "0" or "1", sent as is_replay and is_finish. Pressing the replay
     * button sets both to "1", and isOverPlay is also set when the replay layout is visible at
     * destroy time.
     */
    private var isReplay: String = "0"
    private var isOverPlay: String = "0"
    /**
     * Chooses the analytics category for every player event: "1" selects one label and any other
     * value selects the other. onCreate overwrites it from the intent's type extra.
     */
    private var type: String = "2"
    private var mType: String = ""
    private var currPosition: Long = 1000
    var exo_video_dialog_pro_text: TextView? = null
    private var exoPlayerManager: ExoUserPlayer? = null
    val VIEW_NAME_HEADER_IMAGE = "123"
    /**
     * The master playlist URL from the intent. It is downloaded by ParserThread, its directory is
     * the base for variant URIs, and it is reported as url in the statistics.
     */
    private var getUrl: String = ""
    private var post_id: String = ""

    /**
     * videoUrlList and videoNameList are parallel, so index i of each describes the same variant
     * in playlist order. Both are filled on the parser's background thread and handed to the
     * player builder by playVideo, so their order must stay in step.
     */
    private var videoUrlList = ArrayList<VideoUrlDataBean>()
    private val TAG = "VideoPlayMuActivity"
    /**
     * The index into the variant lists that playback starts with. playVideo sets it to 0 on Wi‑Fi
     * and otherwise to the last index.
     */
    private var switchIndex = 0

    private var exo_video_fullscreen: AppCompatCheckBox? = null
    private var videoNameList = ArrayList<String>()

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * message 1 sent from the background parser makes playVideo run on that thread, where views
     * may be touched.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> if (!isFinishing) playVideo()
            }
        }
    }


    /**
     * Reads the playlist line by line. Each stream-info line that matches, together with the URI
     * line right after it, becomes one variant name and one resolved URI. When reading ends,
     * message 1 is sent to start playback. The returned map is never filled, so this method
     * returns null. An IOException stops parsing, and the message is then not sent.
     */
    private fun parseHLSMetadata(i: InputStream, url: URL): HashMap<String, Int>? {
        try {
            val reader = BufferedReader(InputStreamReader(i, "UTF-8"))
            var line: String?
            val regex = Pattern.compile("^#EXT-X-STREAM-INF:.*BANDWIDTH=(\\d+).*RESOLUTION=([\\dx]+).*")
            var matcher: Matcher? = null
            do {
                // At end of stream readLine returns null, and the elvis break leaves the loop.
                line = reader.readLine() ?: break
                Log.d("M3U8Parser", "BufferedReader : $line")
                matcher = regex.matcher(line)
                if (matcher.matches()) {
                    Log.d("M3U8Parser", "Output 1: " + matcher.group())
                    Log.d("M3U8Parser", "Output 2: " + matcher.group(1))
                    Log.d("M3U8Parser", "Output 3: " + matcher.group(2).split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
                    // The variant URI sits on the line after its tag. Reading it here consumes
                    // that line, so the loop does not test it against the regex.
                    var urlA = reader.readLine()
                    Log.d("M3U8Parser", "Output 4: $urlA")
                    Log.d("M3U8Parser", "Output 5: " + url.host + "--" + url.protocol)

                    // The label uses the height part of the resolution, so "640x360" becomes
                    // "360P".
                    videoNameList.add("${matcher.group(2).split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]}P")

                    val dataBean = VideoUrlDataBean()
                    // An absolute URI is used as is. A relative one is resolved against the
                    // directory of the master URL, everything before its last slash. For example,
                    // ".../v/master.m3u8" with "360.m3u8" gives ".../v/360.m3u8".
                    dataBean.uri = if (urlA?.startsWith("http://") == true || urlA?.startsWith("https://") == true) urlA else "${getUrl.subSequence(0, getUrl.lastIndexOf("/"))}/$urlA"
                    videoUrlList.add(dataBean)

                    // thisUrl is built only for the log line below. An absolute URI parses
                    // directly, and a relative one falls back to protocol and host of the master
                    // URL.
                    val thisUrl: URL = try {
                        URL(urlA)
                    } catch (e: MalformedURLException) {
                        URL(url.protocol + "://" + url.host + "/" + urlA)
                    }
                    Log.d("M3U8Parser", "Output 6:$thisUrl")
                }
            } while (line != null)
            reader.close()

            // The message is sent even when no variant matched. playVideo then finds empty lists
            // and does nothing.
            val message = Message()
            message.what = 1
            message.arg1 = 1
            handler.sendMessage(message)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Sets up and starts the player once the variant lists exist. It is called only through
     * handler message 1, after parsing.
     */
    private fun playVideo() {
        // Both lists must be non-empty, because the builder's switch list and the starting index
        // come from them.
        if (videoUrlList.size > 0 && videoNameList.size > 0) {
            if (mContext != null) {

                // On Wi‑Fi the first listed variant is used and the tip is hidden. Otherwise the
                // tip is shown and the last listed variant is chosen. With three variants, that is
                // index 2.
                if (isWifiConnected(mContext!!)) {
                    if (findViewById<FrameLayout?>(R.id.tv_wifi_tips) != null) {
                        val mVideoTips: FrameLayout? = findViewById(R.id.tv_wifi_tips)
                        mVideoTips?.visibility = View.GONE
                    }
                    switchIndex = 0
                } else {
                    if (findViewById<FrameLayout?>(R.id.tv_wifi_tips) != null) {
                        val mVideoTips: FrameLayout? = findViewById(R.id.tv_wifi_tips)
                        mVideoTips?.visibility = View.VISIBLE
                    }
                    switchIndex = videoNameList.size - 1
                }
                // Whichever branch ran, the Wi‑Fi tip is hidden 3000 ms later.
                handler.postDelayed({
                    if (findViewById<FrameLayout?>(R.id.tv_wifi_tips) != null) {
                        val mVideoTips: FrameLayout? = findViewById(R.id.tv_wifi_tips)
                        mVideoTips?.visibility = View.GONE
                    }
                }, 3000)
            }

            currPosition = intent.getLongExtra("currPosition", 0)
            exo_controller_bottom = findViewById<LinearLayout>(R.id.exo_controller_bottom)

            videoPlayerView = findViewById<VideoPlayerView>(R.id.video_player)
            exo_video_dialog_pro_text = findViewById(R.id.exo_video_dialog_pro_text)
            videoAudioImg = findViewById(R.id.exo_video_audio_img)
            videoAudioPro = findViewById(R.id.exo_video_audio_pro)
            videoBrightnessImg = findViewById(R.id.exo_video_brightness_img)
            videoBrightnessPro = findViewById(R.id.exo_video_brightness_pro)
            // Data2Source is built from the application context for wholeMediaSource, while the
            // player builder below gets a separate instance built from the activity.
            wholeMediaSource = WholeMediaSource(this, Data2Source(application))
            val exo_play = findViewById<ImageButton>(R.id.exo_play)
            exo_play?.visibility=View.GONE
            // The builder receives the parallel lists and switchIndex, so the quality switch
            // control starts on the variant chosen above. create() returns the manager that all
            // later calls go through.
            exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.video_player)
                    .setDataSource(Data2Source(this))
                    .setShowVideoSwitch(true) //显示切换线路按钮
                    .setPlaySwitchUri2(switchIndex, videoUrlList, videoNameList) //设置切换的线路
                    .setOnPlayClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            exoPlayerManager?.startPlayer()
                            exoPlayerManager?.isPlaying()
                        }
                    })
                    .setOnGestureBrightnessListener(object : OnGestureBrightnessListener {
                        override fun setBrightnessPosition(screenBrightness: Int, brightness: Int) {
                            videoPlayerView?.gestureBrightnessLayout?.visibility = View.VISIBLE
                            videoBrightnessPro?.max = screenBrightness
                            videoBrightnessImg?.setImageResource(R.drawable.ic_brightness_6_white_48px)
                            videoBrightnessPro?.progress = brightness
                        }
                    })
                    .setOnGestureProgressListener(object : OnGestureProgressListener {
                        override fun endGestureProgress(position: Long) {
                            exoPlayerManager?.seekTo(position)
                        }

                        override fun showProgressDialog(seekTimePosition: Long, duration: Long, seekTime: String, totalTime: String) {
                            videoPlayerView?.gestureProgressLayout?.visibility = View.VISIBLE
                            exo_video_dialog_pro_text?.setTextColor(Color.RED)
                            exo_video_dialog_pro_text?.text = seekTime + "/" + totalTime

                        }
                    })
                    .setOnGestureVolumeListener(object : OnGestureVolumeListener {
                        override fun setVolumePosition(maxVolume: Int, volum: Int) {
                            videoPlayerView?.gestureAudioLayout?.visibility = View.VISIBLE
                            videoAudioPro?.max = maxVolume
                            videoAudioPro?.progress = volum
                            // Every volume gesture update sends an analytics event, not just the
                            // final value. Volume 0 switches the icon to the muted image.
                            NewGaUtils.doSendEvent(mContext, if (type == "1") "新版租屋詳情頁" else "线上赏屋", "播放器", "音量")
                            if (volum == 0)
                                videoAudioImg?.setImageResource(R.drawable.ic_volume_off_white_48px)
                            else
                                videoAudioImg?.setImageResource(R.drawable.ic_volume_up_white_48px)
                        }
                    })
                    .addVideoInfoListener(object : VideoInfoListener {
                        override fun onLoadingChanged() {}
                        override fun isPlaying(playWhenReady: Boolean) {
                        }

                        override fun onPlayerError(error: ExoPlaybackException?) {
                        }

                        override fun onPlayStart(seek: Long) {
                        }

                        override fun onPlayEnd() {
                            if (pw != null) {
                                pw?.dismissBelowView()
                            }
                            if (speedPopupWindow != null) {
                                speedPopupWindow?.dismissBelowView()
                            }
                        }
                    })
                    .addUpdateProgressListener(object : AnimUtils.UpdateProgressListener {
                        override fun updateProgress(currentDuration: Long, bufferedDuration: Long, duration: Long) {
                        }
                    })
                    .setOnBelowViewListener(object : OnBelowViewListener {
                        // The quality popup is created once, with the type current at that time,
                        // and reused afterwards. The library passes the variant names and the
                        // current quality index, which the popup shows.
                        override fun showView(below: View, source: MutableList<String>?, currentQuality: Int, textView: TextView?, listener: ExoPlayerListener?) {
                            if (pw == null) {
                                pw = CustomPopupWindow(below.context, type)
                            }
                            NewGaUtils.doSendEvent(mContext, if (type == "1") "新版租屋詳情頁" else "线上赏屋", "播放器", "畫質")
                            pw?.showBelowView(below, source, currentQuality, textView, listener)

                        }
                    })
                    .setOnCoverMapImage(object : OnCoverMapImageListener {
                        override fun onCoverMap(ivCover: ImageView?) {
                        }
                    })
                    .create()

            // Playback starts immediately after creation, and one "play" analytics event is sent.
            exoPlayerManager?.startPlayer()
            exoPlayerManager?.isPlaying()
            NewGaUtils.doSendEvent(mContext, if (type == "1") "新版租屋詳情頁" else "线上赏屋", "播放器", "播放")
            // The replay button restarts playback and marks both flags, so the statistics report a
            // replay and a finished video.
            videoPlayerView?.replayLayout?.findViewById<ImageView?>(R.id.exo_player_replay_btn_id)?.setOnClickListener(View.OnClickListener {
                NewGaUtils.doSendEvent(mContext, if (type == "1") "新版租屋詳情頁" else "线上赏屋", "播放器", "重播")
                isReplay = "1"
                isOverPlay = "1"
                exoPlayerManager?.startPlayer()
                exoPlayerManager?.isPlaying()
            })
            videoPlayerView?.setShowBack(false)
            if (videoPlayerView != null)
                // The speed label is reset to "1.0" and the playback parameters are set to 1.0, so
                // the label and the actual speed agree at start.
                videoPlayerView?.findViewById<TextView?>(R.id.exoMediaSpeed)?.text = "1.0"
            exoPlayerManager?.setPlaybackParameters(1.0f, 1.0f)
            val exoMediaSpeed: TextView? = videoPlayerView?.findViewById<TextView?>(R.id.exoMediaSpeed)
            // The speed popup is created lazily with the player manager, which it can use to
            // change the speed, and the label view is passed so the popup can update it.
            exoMediaSpeed?.setOnClickListener { below ->
                if (speedPopupWindow == null) {
                    speedPopupWindow = SpeedPopupWindow(below.context, exoPlayerManager)
                }
                speedPopupWindow?.showBelowView(below, true, exoMediaSpeed)
            }

            // The speed button is shown only in landscape. Entering landscape also sends a
            // full-screen analytics event.
            videoPlayerView?.setOnLandScapeChangListener(object : OnLandScapeChangListener {
                override fun landScapeChang(isLand: Boolean) {
                    if (isLand) {
                        exoMediaSpeed?.visibility = View.VISIBLE
                        if (mContext != null)
                            NewGaUtils.doSendEvent(mContext, if (type == "1") "新版租屋詳情頁" else "线上赏屋", "播放器", "全屏")


                    } else {
                        exoMediaSpeed?.visibility = View.GONE
                    }
                }
            })


            // ib_stop toggles playback. Its background shows the action the next tap will perform:
            // the play icon after pausing and the pause icon after resuming.
            val ibExoPlay: ImageView? = findViewById(R.id.ib_stop)
            if (ibExoPlay != null)
                ibExoPlay.setOnClickListener(View.OnClickListener {
                    if (exoPlayerManager?.isPlaying()!!) {
                        ibExoPlay?.setBackgroundResource(R.drawable.exo_controls_play)
                        exoPlayerManager?.setStartOrPause(false)
                        NewGaUtils.doSendEvent(mContext, if (type != "1") "线上赏屋" else "新版租屋詳情頁", "播放器", "暫停")
                    } else {
                        ibExoPlay?.setBackgroundResource(R.drawable.ic_exo_pause)

                        exoPlayerManager?.setStartOrPause(true)
                        NewGaUtils.doSendEvent(mContext, if (type != "1") "线上赏屋" else "新版租屋詳情頁", "播放器", "播放")
                    }
                })

            // While paused, this button resumes playback and sets ib_stop to the pause icon. While
            // playing, it pauses but leaves the ib_stop icon as it is.
            findViewById<ImageButton?>(R.id.exo_play)?.setOnClickListener {


                if (exoPlayerManager?.isPlaying()!!) {
                    exoPlayerManager?.setStartOrPause(false)
                    NewGaUtils.doSendEvent(mContext, if (type != "1") "线上赏屋" else "新版租屋詳情頁", "播放器", "暫停")
                } else {
                    ibExoPlay?.setBackgroundResource(R.drawable.ic_exo_pause)
                    exoPlayerManager?.setStartOrPause(true)
                    NewGaUtils.doSendEvent(mContext, if (type != "1") "线上赏屋" else "新版租屋詳情頁", "播放器", "播放")
                }
            }
            // Acts only while playing. It pauses and sets ib_stop to the play icon, so the
            // toggle's next tap resumes.
            findViewById<ImageButton?>(R.id.exo_pause)?.setOnClickListener {

                if (exoPlayerManager?.isPlaying()!!) {
                    exoPlayerManager?.setStartOrPause(false)
                    ibExoPlay?.setBackgroundResource(R.drawable.exo_controls_play)
                    NewGaUtils.doSendEvent(mContext, if (type == "1") "新版租屋詳情頁" else "线上赏屋", "播放器", "暫停")
                }
            }


            videoPlayerView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }

            })


            videoPlayerView?.setOnPlayClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            })
        }
    }

    /**
     * Checks only the Wi‑Fi network's own connected state. A device whose active network is mobile
     * data, with Wi‑Fi disconnected, returns false.
     */
    fun isWifiConnected(context: Context): Boolean {
        var isWifi = false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (activeNetwork != null) {
            isWifi = activeNetwork.isConnected
        }
        return isWifi
    }


    /**
     * The activity finishes, with any shared-element transition, when no player exists yet or the
     * player's back handling returns true. Any exception raised here is caught and ignored, and the activity
     * then stays open.
     */
    override fun onBackPressed() {
        try {
            if (exoPlayerManager?.onBackPressed() != false) {
                ActivityCompat.finishAfterTransition(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * Passing the new configuration on lets the player manager react to rotation, which also
     * drives the landscape listener set up in playVideo.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        exoPlayerManager?.onConfigurationChanged(newConfig)
    }

    var wholeMediaSource: WholeMediaSource? = null


    /**
     * Kotlin's toString on a null extra gives the text "null", so a missing url or post_id is
     * stored and sent as that string rather than empty. type and mType both come from the "type"
     * extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play_mu2)
        mContext = this

        //获取传递的数据
        val bundle = intent.extras
        if (bundle != null) {
            mType = bundle!!.getString("type").toString()
            getUrl = bundle!!.getString("url").toString()
            post_id = bundle!!.getString("post_id").toString()
            type = bundle!!.getString("type").toString()
        }
        // Parsing runs in the background, so the player is built only later through the handler.
        // Until then exoPlayerManager is null, and lifecycle calls on it are skipped.
        ParserThread().execute()

        val mBack = findViewById<ImageView?>(R.id.iv_back)
        mBack?.setOnClickListener(this)

    }

    /**
     * The player is released before the statistics are gathered, but the position and duration
     * views still hold their last text, which setVideoStatistics reads.
     */
    override fun onDestroy() {
        exoPlayerManager?.onDestroy()

        ALog.e("====ondestory")
        setVideoStatistics()
        super.onDestroy()

    }



    override fun onPause() {
        super.onPause()
        ALog.d(TAG, "onPause")
        exoPlayerManager?.onPause()
    }

    override fun onResume() {
        super.onResume()

        ALog.e(TAG, "onResume")
        exoPlayerManager?.onResume()
    }

    /**
     * Builds the playback report from the on-screen time labels and posts it. Any failure while
     * parsing the labels is caught, and no report is sent.
     */
    fun setVideoStatistics() {
        try {
            val positionTime: List<String>? = findViewById<TextView?>(R.id.exo_position)?.text?.split(":")
            val durationTime: List<String>? = findViewById<TextView?>(R.id.exo_duration)?.text?.split(":")
            var position = "0"
            var duration = "0"
            val params = HashMap<String, String>()
            if (positionTime?.size == 2) {
                // Only "mm:ss" text is converted. For example, "02:35" gives 2*60+35 = 155
                // seconds. Text with hours has three parts and leaves the value at "0".
                position = ((((positionTime!![0]).toInt() * 60) + (positionTime!![1]).toInt()).toLong()).toString()
                ALog.e("===时间", findViewById<TextView?>(R.id.exo_position)?.text as String)
            }
            if (durationTime?.size == 2) {
                duration = ((((durationTime!![0]).toInt() * 60) + (durationTime!![1]).toInt()).toLong()).toString()
                ALog.e("===时间", findViewById<TextView?>(R.id.exo_position)?.text as String)
            }
            // The report's type is always "2", independent of the type field.
            params["type"] = "2"
            params["post_id"] = post_id
            params["play_time"] = "$position"
            params["video_duration"] = duration
            // A visible replay layout at close means the video reached its end, so is_finish is
            // reported as "1".
            if (videoPlayerView?.replayLayout != null && videoPlayerView?.replayLayout?.visibility == View.VISIBLE) {
                this.isOverPlay = "1"
            }
            params["is_replay"] = isReplay
            params["is_finish"] = isOverPlay
            params["url"] = getUrl
            HttpHelper.postUrlCommon(this, "https://statis.example/visit/videoPlayRecord", params, object : CommonResultCallBack() {
                override fun onFailed() {
                    super.onFailed()
                }

                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    try {
                        val jobject = JSONAnalyze.getJSONObject(result)
                        val status = JSONAnalyze.getJSONValue(jobject, "status")
                        ALog.e("====$result")
                        // A response is treated as successful only when status is exactly "1". The
                        // data object is read but not used further.
                        if (status.isNotEmpty() && status.equals("1")) {
                            val dataObject = JSONAnalyze.getJSONObject(jobject, "data")

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Downloads the master playlist off the main thread and parses it there. onPostExecute
     * receives parseHLSMetadata's return value and stops when it is null.
     */
    private inner class ParserThread : AsyncTask<Void, Void, Map<String, Int>?>() {
        internal lateinit var url: URL
        override fun doInBackground(vararg v: Void): Map<String, Int>? {
            try {
                url = URL(getUrl)
                // The connection is wrapped by Firebase Performance so the request is measured. It
                // allows up to 60 s to connect and 30 s between reads, and IO errors are caught
                // below, leaving the player unbuilt.
                val connection1 = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                connection1.connectTimeout = 60000
                connection1.readTimeout = 30000
                connection1.requestMethod = "GET"
                connection1.connect()
                return parseHLSMetadata(connection1.inputStream, url)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Map<String, Int>?) {
            super.onPostExecute(aVoid)
            if (aVoid == null) {
                return
            }
            Log.d("ParserThread", "aVoid : $aVoid")

        }
    }
}
