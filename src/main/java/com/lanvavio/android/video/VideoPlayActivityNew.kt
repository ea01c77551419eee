/*
 * Plays a listing's video and uploads a local video file to the server in 5 MiB chunks, then lets
 * the user submit, delete or re-upload it. onCreate reads the intent extras. The tag extra picks
 * the start state: play the local file, show the upload button, or ask the server for an HLS
 * playlist that ParserThread and parseHLSMetadata turn into playable variants. An upload runs
 * loadData, which gets one upload URL per part, then generateRequest, which PUTs the chunks one
 * after another, then loadDataUploadComplete. Background callbacks send numbered messages to
 * handler, which updates the progress views on the main thread. Button clicks and back presses
 * open confirmation dialogs, post EventBus events and report each step through uploadAction.
 */
package com.lanvavio.android.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener
import drarilix.ycj.videolibrary.video.ExoUserPlayer
import drarilix.ycj.videolibrary.video.VideoPlayerManager
import drarilix.ycj.videolibrary.widget.VideoPlayerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.event.ComitVideoInfoActivityEvent
import com.lanvavio.android.house591.event.DeleteVideoInfoActivityEvent
import com.lanvavio.android.house591.event.VideoFinishAskActivityEvent
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.CheckDoubleClick
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.video.bean.VideoUrlDataBean
import com.lanvavio.android.video.utils.Data2SourceOther
import com.lanvavio.android.video.utils.FileProgressRequestBody
import com.lanvavio.log.ALog
import com.android.dialog.CustomDialog
import com.android.util.NetWorkType
import com.android.util.SharedPreferencesUtil
import com.bumptech.glide.Glide
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.BufferedReader
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.regex.Pattern

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import okio.BufferedSink

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen state is kept in mutable fields shared by the click handlers, the network callbacks and
 * the handler, so the order in which callbacks arrive decides what the user sees.
 */
class VideoPlayActivityNew : BaseActivity(), View.OnClickListener {
    private var exoPlayerManager: ExoUserPlayer? = null
    /**
     * Counts reports sent from the upload-again button when it is not retrying. The check in
     * onClick makes that report fire only on the first press.
     */
    private var tagByAgainUpload = 0
    /**
     * Intent value used two ways: as a local file path that is read and split into chunks for
     * upload, and as the URI the player opens in onCreate.
     */
    private var url: String? = null
    private var exitDialog: CustomDialog? = null
    /**
     * Intent mode string. The values "1", "0" and "3" pick the starting layout in onCreate and the
     * submit and delete paths in onClick and comitDelete.
     */
    private var tag: String? = null
    /**
     * Byte length from getFileSize. Together with CHUNK_SIZE it gives part and the size of the
     * last chunk.
     */
    private var FileSize = 0
    private var postion = 0
    private var mContext: Context? = null
    /**
     * Counts the chunks that have moved the progress bar. It stops at part - 1, so the last step
     * is left for the completion message.
     */
    private var progCount = 0
    /**
     * cover_pic and id are filled from the uploadComplete response and sent in
     * ComitVideoInfoActivityEvent on submit. They stay empty unless completion returned status
     * "1".
     */
    private var cover_pic: String = ""
    private var id: String = ""
    /**
     * Variant playlist URIs appended by parseHLSMetadata in playlist order. playVideo always plays
     * element 0.
     */
    private val videoUrlList: MutableList<VideoUrlDataBean> = ArrayList()
    /**
     * Resolution labels such as "720P", one per videoUrlList entry, in the same order.
     */
    private val videoNameList: MutableList<String> = ArrayList()
    /**
     * Intent flag. When set, every exit path posts VideoFinishAskActivityEvent(true), which
     * onEventMainThread in any live instance of this activity answers by finishing.
     */
    private var isagain = false
    /**
     * Master playlist address returned by getM3u8Url. ParserThread downloads it, and
     * parseHLSMetadata resolves variant paths against its directory.
     */
    private var getUrl: String = ""
    private val TAG = "MainDetailedActivity"
    /**
     * Set false while a chunk PUT is in flight. It becomes true again after a response or after
     * failure message 4. loadData starts chunk 0 only when it is true.
     */
    private var resultTag = true
    /**
     * Set true once the user confirms leaving, so a late failure message 4 does not redraw the
     * failure views on a closing screen.
     */
    private var isBack = false
    /**
     * Set by a failed upload step, and cleared by successful completion.
     * When set, the upload-again button retries the same file instead of opening the gallery.
     */
    private var uploadFailed = false
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes. Every chunk except the last is exactly this size.
     */
    private val CHUNK_SIZE = 1024 * 1024 * 5
    /**
     * Per-part upload URLs from uploadPartUrl, in server order. generateRequest PUTs chunk i to
     * list[i], and a failed chunk clears the list.
     */
    private val list: MutableList<String?> = ArrayList()
    /**
     * MD5 hex of each chunk, appended in send order and later sent as the ETag values of the
     * completion request. A failed chunk clears it.
     */
    private val number: MutableList<String> = ArrayList()
    /**
     * Chunk count, the ceiling of FileSize / CHUNK_SIZE. It is computed before loadData and read
     * by generateRequest and loadDataUploadComplete.
     */
    private var part = 0
    /**
     * key and upload_id come from the uploadPartUrl response and are sent back unchanged in the
     * uploadComplete request.
     */
    private var key: String = ""
    private var upload_id: String = ""
    /**
     * Starts as the intent extra. loadData overwrites it with the id the server returns for a new
     * upload.
     */
    private var file_id: String = ""
    private var post_id: String = ""
    private var from: String = ""
    private var videopic: String = ""
    /**
     * Percentage shown on the progress bar. It grows by 100 / part per chunk and is set to 100
     * when completion succeeds.
     */
    private var progressValue = 0
    /**
     * A new client is assigned for every chunk, so cancelAll in cancelUpload and giveUpBack only
     * reaches calls made through the latest one.
     */
    var client: OkHttpClient? = null

    /**
     * Runs on the main thread after parseHLSMetadata finishes. It switches the buttons to the
     * re-upload and delete state and builds a player for the first parsed variant.
     */
    private fun playVideo() {
        ALog.e("startPlayer44444")
        findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.GONE

        findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)

        // Plays videoUrlList[0]. For a master playlist listing 1080 then 720 variants, the 1080
        // entry is the one played.
        exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id).setDataSource( Data2SourceOther(this)).setPlayUri(videoUrlList[0].uri).setVerticalFullScreen(false)
            .addOnWindowListener { _, _ -> }
            .setOnPlayClickListener { v: View? ->
                if (from == "guanliye") {
                    // The analytics event is sent only when from is "guanliye". Playback starts
                    // for every caller.
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "修改",
                        "播放"
                    )
                }
                // Playback starts only from this click listener. Unlike onCreate, this path does
                // not auto-start.
                exoPlayerManager?.startPlayer()
                exoPlayerManager?.isPlaying()

            }
            .setOnCoverMapImage { view: ImageView ->
                if (videopic.isNotEmpty()) {
                    // Loads the cover from videopic, which getM3u8Url filled from video_pic. An
                    // empty value leaves the cover view as the library set it.
                    Glide.with(mContext!!).load(videopic).fitCenter().into(view)
                }
            }.create()
        // setShowBack is called again after create(), so the back control stays hidden even if
        // building the player changed it.
        findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
    }

    /**
     * Delivered on the main thread. The activity closes only when the event carries true, and a
     * false event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: VideoFinishAskActivityEvent) {
        if (event.isFinish()) {
            finish()
        }
    }

    /**
     * Downloads the master playlist off the main thread. getM3u8Url must set getUrl before
     * execute() is called.
     */
    private inner class ParserThread :
        AsyncTask<Void, Void, Map<String, Int>?>() {
        internal lateinit var url: URL
        protected override fun doInBackground(vararg voids: Void): Map<String, Int>? {
            try {
                url = URL(getUrl)
                val connection =
                    FirebasePerfUrlConnection.instrument(
                        url.openConnection()
                    ) as HttpURLConnection
                // 10-second connect and read timeouts. A timeout or any other IOException ends in
                // a null result and nothing is played.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.requestMethod = "GET"
                connection.connect()
                // Parsing runs on the background thread, so videoUrlList and videoNameList are
                // filled there before the handler message reaches the main thread.
                return parseHLSMetadata(
                    connection.inputStream,
                    url
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Map<String, Int>?) {
            super.onPostExecute(aVoid)
            // parseHLSMetadata always returns null, so this callback never gets past the null
            // check. Its results travel through the lists and the handler.
            if (aVoid == null) return
            Log.d("M3U8Task", "aVoid : $aVoid")
        }
    }

    /**
     * Reads the playlist line by line. Each stream entry yields a label and a full URI, both
     * appended to the shared lists, and then message 3 is sent to start playback if any was found.
     */
    private fun parseHLSMetadata(inputStream: InputStream, url: URL): HashMap<String, Int>? {
        try {
            val reader =
                BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var line: String? = null
            // Matches stream-info lines only when BANDWIDTH comes before RESOLUTION. Group 1
            // captures the bandwidth digits and group 2 a resolution such as "1280x720".
            val regExpattern =
                "^#EXT-X-STREAM-INF:.*BANDWIDTH=(\\d+).*RESOLUTION=([\\dx]+).*"
            val pattern = Pattern.compile(regExpattern)
            while (reader.readLine().also { line = it } != null) {
                Log.d("M3U8Parser", "BufferedReader : $line")
                // A line never matches when only one of the two attributes is present, or when
                // they appear in the other order.
                val matcher = pattern.matcher(line!!)
                if (matcher.matches()) {
                    Log.d("M3U8Parser", "Output 1: " + matcher.group())
                    Log.d("M3U8Parser", "Output 2: " + matcher.group(1))
                    Log.d("M3U8Parser", "Output 3: " + matcher.group(2).split("x".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0])
                    // the line after a stream entry holds its playlist path
                    val urlString = reader.readLine()
                    Log.d("M3U8Parser", "Output 4: $urlString")
                    Log.d(
                        "M3U8Parser",
                        "Output 5: " + url.host + "--" + url.protocol
                    )
                    // Splitting "1280x720" on "x" gives ["1280", "720"]. The second part plus "P"
                    // gives the label "720P".
                    videoNameList.add(
                        matcher.group(2).split("x".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1] +
                                "P"
                    )
                    val videoUrlDataBean = VideoUrlDataBean()
                    // An absolute variant URL is used as is. A relative path is joined to the
                    // master playlist's directory. With getUrl "a/b/master.m3u8" and path
                    // "720.m3u8", the result is "a/b/720.m3u8".
                    videoUrlDataBean.uri = if (urlString?.startsWith("http://") == true || urlString?.startsWith("https://") == true) urlString else getUrl.subSequence(
                        0,
                        getUrl.lastIndexOf("/")
                    ).toString() +
                            "/" +
                            urlString
                    videoUrlList.add(videoUrlDataBean)
                    // chunkURL is only logged. An absolute path parses directly, and a relative
                    // one is joined to the host instead.
                    var chunkURL: URL? = null
                    try {
                        chunkURL = URL(urlString)
                    } catch (e: MalformedURLException) {
                        chunkURL = URL(url.protocol + "://" + url.host + "/" + urlString)
                    }
                    Log.d("M3U8Parser", "Output 6:$chunkURL")
                }
            }
            reader.close()
            // Sent after the whole playlist has been read, if it held a stream entry. Handler
            // case 3 then runs playVideo on the main thread.
            val message = Message()
            message.what = 3
            message.arg1 = 3
            if (videoUrlList.isNotEmpty()) {
                handler.sendMessage(message)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Always returns null. A read error is only printed, and in that case no playback message
        // is sent.
        return null
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread. Background network callbacks use it to reach the views.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Case 1 is upload progress. arg1 is progressValue, and 100 means the completion
                // step has answered.
                1 -> {
                    // 100 arrives only from loadDataUploadComplete's delayed message. It shows the
                    // submit button and hides delete and upload.
                    if (msg.arg1 == 100) {
                        exoPlayerManager?.showControllerView(false)
                        findViewById<ProgressBar>(R.id.post_progress)?.progress = 100
                        findViewById<TextView>(R.id.tv_prog)?.text = ("上傳完成，請提交!")
                        findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.GONE
                        findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.GONE
                        // The success report is skipped if the screen is already closing.
                        if (!this@VideoPlayActivityNew.isFinishing) {
                            uploadAction("3", "1", "0")
                        }
                    } else {
                        // Progress is redrawn only while the network is up. Without a connection,
                        // the errcode "10007" report is sent and the views keep their last value.
                        if (NetWorkType.isNetworkConnected(mContext)) {
                            findViewById<ProgressBar>(R.id.post_progress)?.progress = msg.arg1
                            findViewById<TextView>(R.id.tv_prog)?.text = ("上傳中，已完成" + msg.arg1 + "%")
                            findViewById<TextView>(R.id.tv_video_upload)?.text = "取消上傳"
                            findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
                        }  else {
                            uploadAction("3", "0", "10007")
                        }
                    }
                }
                // Closes the submit confirmation dialog stored by backComit.
                2 -> exitDialog?.cancel()
                3 -> if (!isFinishing) playVideo()
                // Chunk failure. The views are reset only if the user has not already chosen to
                // leave. resultTag goes back to true so a retry through loadData can start chunk
                // 0.
                4 -> if (!isBack) {
                    findViewById<TextView>(R.id.tv_prog)
                        ?.text = " 本次影片上傳失敗"
                    findViewById<TextView>(R.id.tv_upload_again)
                        .visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_video_upload)
                        .visibility = View.GONE
                    findViewById<TextView>(R.id.tv_video_comit)
                        .visibility = View.GONE
                    progressValue = 0
                    resultTag = true
                }
                // Resets the bar to 0.
                5 -> findViewById<ProgressBar>(R.id.post_progress)?.progress = 0
                // Sent by loadDataUploadComplete just before its 4-second wait, so the bar shows
                // 90% until the final case 1 message arrives.
                6 -> {
                    findViewById<ProgressBar>(R.id.post_progress)?.progress = 90
                    findViewById<TextView>(R.id.tv_prog)?.text = ("上傳中，已完成90%")
                    findViewById<TextView>(R.id.tv_video_upload)?.text = "取消上傳"
                    findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The buttons change meaning with the upload state, so each branch reads the current
     * visibility, label text, tag and from values rather than keeping a separate state field.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Delete only opens the confirmation dialog. What happens on confirm depends on tag
            // and from.
            R.id.tv_delete_video -> {
                if (from == "xiugai") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "修改",
                        "刪除影片"
                    )
                }
                comitDelete()
            }
            // Three outcomes: no network shows a toast; after a failed upload the same file is
            // re-sent; otherwise the gallery opens so the user can pick a new video.
            R.id.tv_upload_again -> if (!NetWorkType.isNetworkConnected(mContext)) {
                ToastUtil.showBaseToast(
                    mContext, "無網絡連接，請檢查網絡設置"
                )
            } else if (uploadFailed) {
                if (from == "kandeng") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "刊登",
                        "重試"
                    )
                } else if (from == "xiugai") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "修改",
                        "重試"
                    )
                }
                // The retry path repeats the fresh-upload setup used by the upload button below:
                // pause, reset the views, recompute part, call loadData.
                exoPlayerManager?.setStartOrPause(false)
                findViewById<ProgressBar>(R.id.post_progress)?.progress = 0
                findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.GONE
                findViewById<ProgressBar>(R.id.post_progress)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_prog)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_video_upload)?.text = "取消上傳"
                findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_prog)?.text = "上傳中,已完成0%"
                try {
                    val f = File(url)
                    FileSize = getFileSize(f)
                    // Ceiling division. For a 12,582,912-byte file, 12,582,912 % 5,242,880 =
                    // 2,097,152, which is not zero, so part = 2 + 1 = 3.
                    part = if (FileSize % CHUNK_SIZE != 0) {
                        FileSize / CHUNK_SIZE + 1
                    } else{
                        FileSize / CHUNK_SIZE
                    }
                    loadData()
                } catch (e: Exception) {
                }
            } else {
                // The report goes out once per screen instance, however many times the button is
                // pressed.
                if (tagByAgainUpload == 0) {
                    uploadAction("4", "0", "10010")
                    tagByAgainUpload++
                }

                if (from == "kandeng") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "刊登",
                        "重新上傳"
                    )
                } else if (from == "xiugai") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "修改",
                        "重新上傳"
                    )
                }
                // Opens VideoGalleryActivity with tag "0" and isagain true. This screen stays open
                // underneath and is closed later through VideoFinishAskActivityEvent.
                val intent = Intent(mContext, VideoGalleryActivity::class.java)
                val bundle = Bundle()
                bundle.putString("post_id", post_id)
                bundle.putString("tag", "0")
                bundle.putString("from", from)
                bundle.putInt("postion", postion)
                bundle.putString("type", mType)
                bundle.putBoolean("isagain", true)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Same decision as onBackPressed, and the two must stay in step. A visible submit
            // button means the upload finished but was not submitted; a cancel label means an
            // upload is running.
            R.id.iv_back -> {
                if (findViewById<TextView>(R.id.tv_video_comit).visibility == View.VISIBLE) {
                    giveUpBack()
                } else if (findViewById<TextView>(R.id.tv_video_upload).visibility == View.VISIBLE) {
                    // The cancel label is the text that the upload branches and handler cases 1
                    // and 6 set while an upload runs. Comparing with it tells a running upload
                    // apart from an idle upload button.
                    if (findViewById<TextView>(R.id.tv_video_upload)?.text == "取消上傳") {
                        cancelUpload()
                    } else {
                        if (isagain) {
                            EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                        }
                        uploadAction("2", "0", "10001")
                        finish()
                    }
                } else {
                    finish()
                }
            }
            // Submits the uploaded video. The result event is posted first, and then tag and from
            // decide whether the server is told directly or only the confirmation dialog is shown.
            R.id.tv_video_comit -> {
                if (from == "kandeng") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "刊登",
                        "提交"
                    )
                } else if (from == "xiugai") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋",
                        "修改",
                        "提交"
                    )
                }
                // throws NumberFormatException when tag is not numeric
                tag.toString().toInt()
                // Carries cover_pic and id from the completion response, the local url and
                // post_id, with the first flag false.
                EventBus.getDefault()
                    .post(ComitVideoInfoActivityEvent(false, cover_pic, id, url, post_id, from))
                // tag "3" always registers the file through setVideoUrl. backComitUrl shows the
                // dialog only after the server answers with status 1.
                if (tag == "3") {
                    backComitUrl()
                } else if (tag == "0") {
                    // "guanliye" without isagain also posts DeleteVideoInfoActivityEvent with "3"
                    // and the current file_id.
                    if (from == "guanliye" && !isagain) {
                        EventBus.getDefault().post(DeleteVideoInfoActivityEvent(true, postion, "3", file_id))
                        // The double-click guard only suppresses a second dialog. The delayed
                        // finish thread below still starts on every press.
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            backComit()
                        }
                        // Leaves the confirmation dialog up for three seconds, then closes the
                        // screen.
                        object : Thread() {
                            override fun run() {
                                super.run()
                                sleep(3000)
                                if (isagain) {
                                    EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                                }
                                finish()
                            }
                        }.start()
                    } else if (from == "kandeng" || from == "xiugai") {
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            backComit()
                        }
                        object : Thread() {
                            override fun run() {
                                super.run()
                                sleep(3000)
                                if (isagain) {
                                    EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                                }
                                finish()
                            }
                        }.start()
                    } else {
                        // Any other from value with tag "0" goes through the server call in
                        // backComitUrl.
                        backComitUrl()
                    }
                } else {
                    // Tags other than "0" and "3" only show the confirmation dialog and leave the
                    // screen open.
                    if (!CheckDoubleClick.isFastDoubleClick()) {
                        backComit()
                    }
                }
            }
            // Doubles as start and cancel. The label text decides which action runs.
            R.id.tv_video_upload -> {
                if (findViewById<TextView>(R.id.tv_video_upload)?.text == "取消上傳") {
                    cancelUpload()
                    if (from == "kandeng") {
                        NewGaUtils.doSendEvent(
                            mContext,
                            "线上赏屋",
                            "刊登",
                            "取消上傳"
                        )
                    }
                } else {
                    if (from == "kandeng") {
                        NewGaUtils.doSendEvent(
                            mContext,
                            "线上赏屋",
                            "刊登",
                            "上傳"
                        )
                    }
                    // Pauses playback and hides the controls before the upload starts, so the
                    // progress views are not covered.
                    exoPlayerManager?.setStartOrPause(false)
                    exoPlayerManager?.hideControllerView(false)
                    exoPlayerManager?.showControllerView(false)
                    findViewById<ProgressBar>(R.id.post_progress)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_prog)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_video_upload)?.text = "取消上傳"
                    findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_prog)?.text = "上傳中,已完成0%"
                    try {
                        val f = File(url)
                        FileSize = getFileSize(f)
                        part = if (FileSize % CHUNK_SIZE != 0) {
                            FileSize / CHUNK_SIZE + 1
                        } else {
                            FileSize / CHUNK_SIZE
                        }
                        loadData()
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
            }
        }
    }

    /**
     * Must match the iv_back branch in onClick: give-up dialog, cancel dialog, or report and
     * finish.
     */
    override fun onBackPressed() {
        if (findViewById<TextView>(R.id.tv_video_comit).visibility == View.VISIBLE) {
            giveUpBack()
        } else if (findViewById<TextView>(R.id.tv_video_upload).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.tv_video_upload)?.text == "取消上傳") {
                cancelUpload()
            } else {
                if (isagain) {
                    EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                }
                uploadAction("2", "0", "10001")
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Shows a delete confirmation. Only tag "1" with from "kandeng" or "xiugai", or tag "3", do
     * anything on confirm; other cases just close the dialog.
     */
    fun comitDelete() {
        val deleteCustomDialog1 =
            CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog_other)
        deleteCustomDialog1.setCancelable(true)
        deleteCustomDialog1.showDialog()
        deleteCustomDialog1.titleTv.text = "確定删除影片嗎?"
        deleteCustomDialog1.messageTv.text =
            "根據ListingHub大數據統計，上傳房屋影片，可讓您的房屋獲客效果快速提升2倍唷"
        deleteCustomDialog1.cancelBtn.text = "取消"
        deleteCustomDialog1.confirmBtn.text = "確定"
        deleteCustomDialog1.cancelBtn.setOnClickListener { v: View? ->
            deleteCustomDialog1.cancel()
        }
        deleteCustomDialog1.confirmBtn.setOnClickListener { v: View? ->
            deleteCustomDialog1.cancel()
            // For a video not yet sent to the server, deleting only tells listeners through the
            // event's first flag and closes the screen.
            if (tag == "1" && from == "kandeng") {
                EventBus.getDefault().post(ComitVideoInfoActivityEvent(true, "", "", "", "", from))
                finish()
            } else if (tag == "1" && from == "xiugai") {
                EventBus.getDefault().post(ComitVideoInfoActivityEvent(true, "", "", "", "", from))
                finish()
            } else if (tag == "3") {
                // tag "3" clears the video on the server by calling setVideoUrl with an empty url
                // and file_id "0".
                try {
                    val headers: MutableMap<String, String> =
                        HashMap()
                    headers["post_id"] = post_id
                    headers["type"] = mType
                    headers["url"] = ""
                    headers["file_id"] = "0"
                    headers["module"] = "house"
                    headers["action"] = "setVideoUrl"
                    headers["device"] = "android"
                    HttpHelper.postUrlCommon(
                        this@VideoPlayActivityNew,
                        "https://www.listings.example/index.php",
                        headers,
                        object : CommonResultCallBack() {
                            override fun onSuccess(result: String) {
                                super.onSuccess(result)
                                try {
                                    val context = JSONAnalyze.getJSONObject(result)
                                    if (JSONAnalyze.getJSONValue(context, "status").isNotEmpty() &&
                                        JSONAnalyze.getJSONValue(context, "status") == "1"
                                    ) {
                                        // The screen closes only after status "1". A non-1 status,
                                        // a parse error or a network failure leaves it open with
                                        // no message.
                                        if (from == "guanliye") {
                                            EventBus.getDefault()
                                                .post(
                                                    DeleteVideoInfoActivityEvent(
                                                        true,
                                                        postion,
                                                        "0",
                                                        file_id
                                                    )
                                                )
                                        }
                                        finish()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onFailed() {
                                super.onFailed()
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends the submit report and shows the confirmation dialog. It does not close the screen;
     * callers schedule that separately.
     */
    fun backComit() {

        uploadAction("4", "1", "0")
        val deleteCustomDialog =
            CustomDialog(this, R.style.wyq_dialog_style, R.layout.video_upload_comit_dialog)
        // Kept in exitDialog so that onDestroy and handler case 2 can dismiss it.
        exitDialog = deleteCustomDialog
        exitDialog!!.setCancelable(true)
        deleteCustomDialog.showDialog()
        deleteCustomDialog.messageTv?.text = "影片提交成功，通過審核後才會在物件詳情頁顯示，審核時間預計一個工作日"
    }

    /**
     * Registers file_id on the post with an empty url. It does nothing unless tag is "3" or "0".
     */
    fun backComitUrl() {
        if (tag == "3" || tag == "0") {
            try {
                val headers: MutableMap<String, String> =
                    HashMap()
                headers["post_id"] = post_id
                headers["type"] = mType
                headers["url"] = ""
                // After an upload, file_id holds the id returned by loadData. Without an upload it
                // is the intent's value.
                headers["file_id"] = file_id
                headers["module"] = "house"
                headers["action"] = "setVideoUrl"
                headers["device"] = "android"
                HttpHelper.postUrlCommon(
                    this,
                    "https://www.listings.example/index.php",
                    headers,
                    object : CommonResultCallBack() {
                        override fun onSuccess(result: String) {
                            super.onSuccess(result)
                            try {
                                val context = JSONAnalyze.getJSONObject(result)
                                val status = JSONAnalyze.getJSONValue(context, "status")
                                val msg = JSONAnalyze.getJSONValue(context, "msg")
                                val data = JSONAnalyze.getJSONObject(context, "data")
                                val errcode = JSONAnalyze.getJSONValue(data, "errcode")
                                if (status.isNotEmpty() &&
                                    status == "1"
                                ) {
                                    // On status 1: show the confirmation, post
                                    // DeleteVideoInfoActivityEvent with "3", then close after
                                    // three seconds.
                                    if (!CheckDoubleClick.isFastDoubleClick()) {
                                        backComit()
                                    }
                                    EventBus.getDefault()
                                        .post(
                                            DeleteVideoInfoActivityEvent(
                                                true,
                                                postion,
                                                "3",
                                                file_id
                                            )
                                        )
                                    object : Thread() {
                                        override fun run() {
                                            super.run()
                                            sleep(3000)
                                            if (isagain) {
                                                EventBus.getDefault()
                                                    .post(VideoFinishAskActivityEvent(true))
                                            }
                                            finish()
                                        }
                                    }.start()
                                } else {

                                    // Any other status reports the server's errcode and shows its
                                    // msg as a toast. The screen stays open.
                                    uploadAction("4", "0", errcode)

                                    ToastUtil.showBaseToast(mContext, msg)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onFailed() {
                            super.onFailed()
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks before abandoning a running upload. Confirming reports errcode "10008", posts an empty
     * ComitVideoInfoActivityEvent, cancels the current client's calls and closes.
     */
    fun cancelUpload() {
        val deleteCustomDialog1 =
            CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog_other)
        deleteCustomDialog1.setCancelable(true)
        deleteCustomDialog1.showDialog()
        deleteCustomDialog1.titleTv.text = "確定放棄上傳影片嗎?"
        deleteCustomDialog1.messageTv.text = "影片正在上傳中，系統將不會儲存您所做的變更。"
        deleteCustomDialog1.confirmBtn.text = "確定"
        deleteCustomDialog1.cancelBtn.text = "取消"
        deleteCustomDialog1.confirmBtn.setOnClickListener {
            // Set before cancelling, so the failure callback that cancelAll triggers does not
            // redraw the failure views.
            isBack = true
            uploadAction("3", "0", "10008")
            deleteCustomDialog1.cancel()
            EventBus.getDefault().post(ComitVideoInfoActivityEvent(false, "", "", "", "", from))
            // Only the latest client exists here, because generateRequest replaces it for each
            // chunk.
            if (client != null) {
                client?.dispatcher()?.cancelAll()
            }
            if (isagain) {
                EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
            }
            finish()
        }
        // Declining resets isBack so later chunk failures update the views again.
        deleteCustomDialog1.cancelBtn.setOnClickListener { v: View? ->
            isBack = false
            deleteCustomDialog1.cancel()
        }
    }

    /**
     * Shown when the upload finished but was not submitted. Confirming reports "4" with errcode
     * "10001", cancels pending calls and closes without submitting.
     */
    fun giveUpBack() {
        val giveUpDialog =
            CustomDialog(this, R.style.wyq_dialog_style, R.layout.custom_dialog_other)
        giveUpDialog.setCancelable(true)
        giveUpDialog.showDialog()
        giveUpDialog.titleTv.text = "確定放棄上傳影片嗎?"
        giveUpDialog.messageTv.text = "還差最後一步，點擊【提交】影片即可存儲成功唷"
        giveUpDialog.cancelBtn.text = "取消"
        giveUpDialog.confirmBtn.text = "確定"
        giveUpDialog.confirmBtn.setOnClickListener {
            giveUpDialog.cancel()
            uploadAction("4", "0", "10001")
            isBack = true
            if (client != null) {
                client?.dispatcher()?.cancelAll()
            }
            if (isagain) {
                EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
            }
            finish()
        }
        giveUpDialog.cancelBtn.setOnClickListener { v: View? ->
            isBack = false
            giveUpDialog.cancel()
        }
    }

    /**
     * Reads the extras, records alert_id, wires the buttons and starts playback in a layout chosen
     * by tag. With no extras, every field keeps its default and no player is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarSpecial.applyStatusBarStyle(this)
        setContentView(R.layout.activity_video_play_layout)
        StatusBarSpecial.applyViewTop(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mContext = this;
        val bundle = intent.extras
        if (bundle != null) {
            url = bundle.getString("url")
            tag = bundle.getString("tag")
            // Calling toString on a missing extra yields the text "null", not an empty string, for
            // file_id, post_id, from, videopic and mType.
            file_id = bundle.getString("file_id").toString()
            post_id = bundle.getString("post_id").toString()
            postion = bundle.getInt("postion")
            from = bundle.getString("from").toString()
            videopic = bundle.getString("videopic").toString()
            isagain = bundle.getBoolean("isagain")
            mType = bundle.getString("type").toString()
            // mType "1" hides the title bar and also turns every uploadAction call into a no-op.
            if (mType == "1") {
                findViewById<LinearLayout>(R.id.ly_title).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ly_title).visibility = View.VISIBLE
            }
            // Keeps a comma-joined history of alert ids in SharedPreferences. With "a1" stored and
            // "b2" arriving, the stored value becomes "a1,b2".
            if (bundle.getString("alert_id") == null) {
                alert_id = ""
            } else {
                alert_id = bundle.getString("alert_id").toString()
                val sp: SharedPreferencesUtil =
                    SharedPreferencesUtil("alert_id", mContext)
                val alertId: String = sp.getString("alert_id")
                if (alertId.length == 0) {
                    sp.setString("alert_id", alert_id)
                } else {
                    if (alertId != alert_id) {
                        // The containment test compares whole ids in the joined text, so an id
                        // that is already stored is not added again.
                        if (!alertId.split(",").contains(alert_id)){
                            val tempId = "$alertId,$alert_id";
                            sp.setString("alert_id", tempId)
                        }
                    }
                }
            }
            if (bundle.getString("select_id") == null) {
                select_id = ""
            } else {
                select_id = bundle.getString("select_id").toString()
            }

            // The opening report is sent only when an alert_id was supplied.
            if (alert_id!="") {
                uploadAction("2", "1", "0")
            }
        }
        // Hides the player's fullscreen button in every mode.
        findViewById<VideoPlayerView>(R.id.exo_play_context_id).exoFullscreen.visibility = View.GONE
        findViewById<TextView>(R.id.tv_delete_video)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_upload_again)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_video_upload)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_prog)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_video_comit)?.setOnClickListener(this)
        // tag "1" plays the local file right away with its cover and offers re-upload and delete.
        if (tag == "1") {
            findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.GONE
            exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id).setDataSource(Data2SourceOther(this)).setPlayUri(url.toString()).setVerticalFullScreen(false)
                .addOnWindowListener { _, _ -> }
                .setOnCoverMapImage(object : OnCoverMapImageListener {
                    override fun onCoverMap(view: ImageView) {
                        if (videopic.isNotEmpty()) {
                            Glide.with(view.context).load(videopic).fitCenter().into(view)
                        }
                    }
                }).create()
            ALog.e("startPlayer121212")
            exoPlayerManager?.startPlayer()
            exoPlayerManager?.isPlaying()
            findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
        } else if (tag == "0") {
            findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.GONE
            exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id).setDataSource( Data2SourceOther(this)).setPlayUri(url.toString()).setVerticalFullScreen(false)
                .addOnWindowListener { _, _ -> }
                .setOnCoverMapImage(OnCoverMapImageListener { })
                .create()
            ALog.e("startPlayer2232323")
            exoPlayerManager?.startPlayer()
            exoPlayerManager?.isPlaying()
            findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
        } else if (tag == "3") {

            // tag "3" with an empty url asks the server for the processed playlist. A non-empty or
            // null url is passed straight to the player.
            if (url != null && url!!.isEmpty()) {
                getM3u8Url()
            } else {

                exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id).setDataSource( Data2SourceOther(this)).setPlayUri(url.toString()).setVerticalFullScreen(false)
                    .addOnWindowListener { _, _ -> }
                    .setOnCoverMapImage(OnCoverMapImageListener { })
                    .create()
                ALog.e("startPlayer45434")
                exoPlayerManager?.startPlayer()
                exoPlayerManager?.isPlaying()
                findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
            }
        }
    }

    /**
     * Returns the byte count as an Int. A missing file is reported as 0 bytes.
     */
    @Throws(Exception::class)
    fun getFileSize(f: File): Int {
        var size = 0
        if (f.exists()) {
            // available() on a freshly opened FileInputStream is used as the file's total length.
            size = FileInputStream(f).use { it.available() }
        }
        return size
    }

    /**
     * Uploads chunk tag, then from its response starts the next one, so chunks go out strictly one
     * at a time. After the last chunk, loadDataUploadComplete runs.
     */
    fun generateRequest(offset: Long, path: String?, tag: Int) {
        var size = 0
        // The last chunk takes what remains. For the 3-part, 12,582,912-byte example, chunk 2
        // starts at 10,485,760 and is 2,097,152 bytes long.
        if (tag == part - 1) {
            size = FileSize - offset.toInt()
        } else {
            size = CHUNK_SIZE
        }
        val block = getBlock(offset, File(path), size)
        // The chunk's MD5 is appended to number at the same index as the chunk, and later sent as
        // its ETag.
        val strFileMd5 = md5(block)
        if (strFileMd5 != null) {
            number.add(strFileMd5)
        }
        // Cleared before the request, so a loadData call made while this chunk is in flight does
        // not start a second chain.
        resultTag = false
        ALog.e("===" + offset + "===" + size + "==" + strFileMd5)
        val requestBody = MDProgressRequestBody(block!!, "video/mp4",
            object : FileProgressRequestBody.ProgressListener {
                override fun transferred(num: Long) {
                    // Integer step. With part = 3 the step is 33, so the bar goes to 33 and then
                    // 66, and completion sets 100. With part = 1 no step is sent.
                    val sTotal = 100 / part
                    if (progCount != part - 1) {
                        progCount++
                        progressValue += sTotal
                        val message = handler.obtainMessage()
                        message.what = 1
                        message.arg1 = progressValue
                        handler.sendMessage(message)
                    }
                }
            })
        // Sends the chunk as a PUT to the URL the server returned for this index.
        val request = Request.Builder()
            .url(list[tag]!!)
            .put(requestBody)
            .build()
        // A fresh client per chunk, stored in the shared field so the dialogs can cancel it.
        client = OkHttpClient()
        val fsize = size
        FirebasePerfOkHttpClient.enqueue(
            client!!.newCall(request),
            object : Callback {
                // Runs on an OkHttp thread. It clears the part URLs, the MD5s and the chunk
                // counter, so any retry starts again from loadData, and it posts failure message 4
                // to the main thread.
                override fun onFailure(call: Call, e: IOException) {
                    ALog.e("===", e.toString())
                    number.clear()
                    list.clear()
                    progCount = 0
                    uploadFailed = true
                    val message = Message()
                    message.what = 4
                    message.arg1 = 4
                    handler.sendMessage(message)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // An HTTP error code is handled like a network failure. Only a successful
                    // response counts as an uploaded chunk.
                    response.close()
                    if (!response.isSuccessful) {
                        onFailure(call, IOException("chunk upload failed"))
                        return
                    }
                    resultTag = true
                    if (tag == part - 1) {
                        ALog.e("===tag$tag==$part")
                        loadDataUploadComplete()
                    } else if (tag < part) {
                        ALog.e("===tag$tag==$part")
                        // The next offset is this chunk's length times the next index. Non-last
                        // chunks are CHUNK_SIZE long, so chunk 1 starts at 5,242,880 and chunk 2
                        // at 10,485,760.
                        generateRequest(fsize.toLong() * (tag + 1), path, tag + 1)
                    }
                }
            })
    }

    /**
     * Turns bytes into lowercase hex with two digits per byte. An empty array returns null instead
     * of an empty string.
     */
    fun bytesToHexString(src: ByteArray): String? {
        val stringBuilder = StringBuilder("")
        if (src.size <= 0) {
            return null
        }
        for (i in src.indices) {
            // Masking with 0xFF maps a signed byte into 0..255. For example, -1 becomes 255, which
            // is written as "ff".
            val v: Int = src[i].toInt() and 0xFF
            val hv = Integer.toHexString(v)
            // Single-digit values get a leading zero, so 0x0a is written as "0a", not "a".
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes. It returns an empty string, never
     * null, if the MD5 algorithm is unavailable.
     */
    fun md5(by: ByteArray?): String? {
        //生成实现指定摘要算法的 MessageDigest 对象。
        var md5Str = ""
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            //使用指定的字节更新摘要。
            val md5Bytes: ByteArray = md.digest(by)
            for (md5Byte in md5Bytes) {
                val intMd5: Int = md5Byte.toInt() and 0xFF
                var hexMd5Str = Integer.toHexString(intMd5)
                // Pads single hex digits, so byte 5 adds "05" and every byte contributes two
                // characters.
                if (hexMd5Str.length == 1) {
                    hexMd5Str = "0$hexMd5Str"
                }
                md5Str += hexMd5Str
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return md5Str
    }

    /**
     * Announces a new upload and gets one URL per part. On success it stores key, upload_id,
     * file_id and the URLs, then starts chunk 0 through generateRequest.
     */
    fun loadData() {
        try {
            val size = getFileSize(File(this.url))
            FileSize = size
            val headers: MutableMap<String, String> =
                HashMap()
            // The filename is the text after the last "/". For "/sdcard/v/a.mp4" it sends "a.mp4".
            val lastIndexOf = url!!.lastIndexOf("/") + 1
            val substring = url!!.substring(lastIndexOf)
            headers["filename"] = substring
            headers["part"] = part.toString()
            headers["category"] = "video"
            headers["size"] = size.toString() + ""
            ALog.e("====size" + size + "==" + url)
            // The type is "video/" plus the extension, so the same path gives "video/mp4".
            headers["type"] = "video/" + url!!.substring(url!!.lastIndexOf(".") + 1)
            HttpHelper.postUrlCommon(
                this,
                "https://www.listings.example/home/file/uploadPartUrl",
                headers,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        try {
                            val context = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(context, "status")
                            val msg = JSONAnalyze.getJSONValue(context, "msg")
                            val data = JSONAnalyze.getJSONObject(context, "data")
                            val errcode = JSONAnalyze.getJSONValue(data, "errcode")
                            if (status.isNotEmpty() &&
                                status == "1"
                            ) {
                                val context1 = JSONAnalyze.getJSONObject(context, "data")
                                key = JSONAnalyze.getJSONValue(context1, "key")
                                upload_id = JSONAnalyze.getJSONValue(context1, "upload_id")
                                file_id = JSONAnalyze.getJSONValue(context1, "file_id")
                                val array = JSONAnalyze.getJSONArray(context1, "parts")
                                // Part URLs are appended in array order, and chunk i is sent to
                                // the i-th one.
                                for (i in 0 until array.length()) {
                                    list.add(
                                        JSONAnalyze.getJSONValue(
                                            JSONAnalyze.getJSONObject(
                                                array,
                                                i
                                            ), "url"
                                        )
                                    )
                                }
                            } else {

                                // A rejected request reports the server's errcode and shows its
                                // msg.
                                uploadAction("3", "0", errcode)

                                ToastUtil.showBaseToast(mContext, msg)
                                uploadFailed = true
                                handler.sendEmptyMessage(4)
                            }
                            // Chunk 0 is started only when the server accepted the upload and no
                            // chunk is in flight.
                            if (status == "1" && resultTag) {
                                generateRequest(CHUNK_SIZE * 0L, url, 0)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed() {
                        super.onFailed()
                        uploadFailed = true
                        handler.sendEmptyMessage(4)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the server whether the uploaded video has been converted to HLS. When it has, it stores
     * the playlist and cover addresses and starts ParserThread.
     */
    fun getM3u8Url() {
        try {
            val headers: MutableMap<String, String> =
                HashMap()
            headers["category"] = "video"
            headers["file_id"] = file_id
            HttpHelper.getUrlCommon(
                this,
                "https://www.listings.example/home/file/m3u8Status",
                headers,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        try {
                            val context = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(context, "status")
                            if (status.isNotEmpty() &&
                                status == "1"
                            ) {
                                val data = JSONAnalyze.getJSONObject(context, "data")
                                getUrl = JSONAnalyze.getJSONValue(data, "video_url")
                                videopic = JSONAnalyze.getJSONValue(data, "video_pic")
                                // Only m3u8_status "2" leads to parsing and playback. Any other
                                // value shows a wait notice and offers re-upload and delete.
                                if (JSONAnalyze.getJSONValue(data, "m3u8_status").equals("2")) {
                                    ParserThread().execute()
                                } else {
                                    ToastUtil.showBaseToast(
                                        mContext,
                                        "影片處理中，預計3分鐘後才可支持預覽"
                                    )
                                    findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed() {
                        super.onFailed()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads up to blockSize bytes from offset with a single read call. It returns null at end of
     * file or on an IOException.
     */
    fun getBlock(offset: Long, file: File?, blockSize: Int): ByteArray? {
        val result = ByteArray(blockSize)
        var accessFile: RandomAccessFile? = null
        try {
            accessFile = RandomAccessFile(file, "r")
            accessFile.seek(offset)
            val readSize = accessFile.read(result)
            // A short read is trimmed with Arrays.copyOf, so the array length always equals the
            // bytes actually read.
            return if (readSize == -1) {
                null
            } else if (readSize != blockSize) {
                Arrays.copyOf(result, readSize)
            } else {
                result
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                accessFile?.close()
            } catch (e: IOException) {
            }
        }
        return null
    }

    /**
     * Sends upload_id, key, file_id and the part list to finish the multipart upload. On status
     * "1" it then drives the bar to 90% and, four seconds later, to progressValue through the
     * handler; otherwise it shows the failure views.
     */
    fun loadDataUploadComplete() {

        try {
            // IdentityHashMap compares keys by reference. Each literal key here is distinct, so
            // every entry is kept.
            val headers: MutableMap<String, String> =
                IdentityHashMap()
            headers["upload_id"] = upload_id
            headers["key"] = key
            headers["category"] = "video"
            headers["file_id"] = file_id
            headers["nocheck"] = "1"

            // With a single part, two entries are sent, PartNumber "0" and "1", and both carry the
            // MD5 of the whole file from getFileMD5.
            if (part == 1) {
                val mJsonArray = JSONArray()
                for (i in 0..1) {
                    val json = JSONObject()
                    json.put("PartNumber", i.toString() + "")
                    json.put("ETag", getFileMD5(File(url)))
                    mJsonArray.put(json)
                }
                headers["parts"] = mJsonArray.toString() + ""
            } else {
                val mJsonArray = JSONArray()
                // Otherwise PartNumber i pairs with number[i], the MD5 of chunk i in send order.
                for (i in 0..part - 1) {
                    val json = JSONObject()
                    json.put("PartNumber", i.toString() + "")
                    json.put("ETag", number[i])
                    mJsonArray.put(json)
                }
                headers["parts"] = mJsonArray.toString() + ""
            }
            HttpHelper.postUrlCommon(
                this,
                "https://www.listings.example/home/file/uploadComplete",
                headers,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        try {
                            val context = JSONAnalyze.getJSONObject(result)
                            ALog.e("===请求$context")
                            val status = JSONAnalyze.getJSONValue(context, "status")
                            var msg = JSONAnalyze.getJSONValue(context, "msg")
                            val data = JSONAnalyze.getJSONObject(context, "data")
                            val errcode = JSONAnalyze.getJSONValue(data, "errcode")
                            if (status.isNotEmpty() &&
                                status == "1"
                            ) {
                                val context1 = JSONAnalyze.getJSONObject(context, "data")
                                // cover_pic and id are filled only on status "1". Status "0"
                                // leaves them as they were, hides submit and sets uploadFailed.
                                cover_pic = JSONAnalyze.getJSONValue(context1, "cover_pic")
                                id = JSONAnalyze.getJSONValue(context1, "file_id")
                                uploadFailed = false
                            } else if (status.isNotEmpty() &&
                                status == "0"
                            ) {
                                msg = JSONAnalyze.getJSONValue(context, "msg")
                                ToastUtil.showBaseToast(mContext, msg)
                                findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.GONE
                                uploadFailed = true
                                uploadAction("3", "0", errcode)

                                ToastUtil.showBaseToast(mContext, msg)
                            }
                            // Any status other than "1" clears the part state so a retry starts
                            // afresh, and shows the failure views through message 4.
                            if (status != "1") {
                                number.clear()
                                list.clear()
                                progCount = 0
                                uploadFailed = true
                                handler.sendEmptyMessage(4)
                                return
                            }
                            // Set to 100 only on success, so the delayed case 1 message takes the
                            // completion branch.
                            progressValue = 100
                            // The sleep runs on its own thread, and both messages go through
                            // handler so the views change on the main thread.
                            object : Thread() {
                                override fun run() {
                                    super.run()
                                    val message = handler.obtainMessage()
                                    message.what = 6
                                    message.arg1 = 90
                                    handler.sendMessage(message)
                                    sleep(4000)
                                    val message1 = handler.obtainMessage()
                                    message1.what = 1
                                    message1.arg1 = progressValue
                                    handler.sendMessage(message1)
                                }
                            }.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed() {
                        super.onFailed()
                        number.clear()
                        list.clear()
                        progCount = 0
                        uploadFailed = true
                        handler.sendEmptyMessage(4)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards orientation and size changes to the player when one exists.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (exoPlayerManager != null) {
            exoPlayerManager!!.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Pauses the player with the activity. onResume below resumes it.
     */
    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        if (exoPlayerManager != null) {
            exoPlayerManager!!.onPause()
        }
    }

    /**
     * Releases the player and dismisses the submit dialog if it is still showing, so it is not
     * left attached to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (exoPlayerManager != null) {
            exoPlayerManager!!.onDestroy()
            Log.d(TAG, "onDestroy")
        }
        if (exitDialog != null && exitDialog!!.isShowing()) {
            exitDialog!!.dismiss()
        }
    }

    /**
     * Resumes the player paused in onPause.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        if (exoPlayerManager != null) {
            exoPlayerManager!!.onResume()
        }
    }

    /**
     * 获取文件的MD5
     */
    fun getFileMD5(file: File): String? {
        // Hashes the file in 1024-byte reads. A path that is not a regular file, or any read
        // error, returns null.
        if (!file.isFile()) {
            return null;
        }
        var digest:MessageDigest
        var inputStream: FileInputStream
        var len :Int
        val buffer = ByteArray(1024);

        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = FileInputStream(file)
            while (true) {
                // Only the len bytes actually read are added to the digest, so the final short
                // read is counted correctly.
                len = inputStream.read(buffer,0,1024)
                if (len == -1) {
                    break
                }
                digest.update(buffer,0,len);
            }
            inputStream.close()

            // Hex-encodes the 16-byte digest with bytesToHexString, giving 32 characters.
            return bytesToHexString(digest.digest())
        } catch (e:Exception) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 请求体
     */
    class MDProgressRequestBody(val content: ByteArray, contentType: String?,
                                listener: FileProgressRequestBody.ProgressListener) : FileProgressRequestBody() {
        // 获取内容类型
        override fun contentType(): MediaType? {
            // fieldName is set to the content type in init, "video/mp4" for every chunk, and is
            // parsed into a MediaType here.
            return fieldName?.let { MediaType.parse(it) }
        }

        // 获取待上传的内容长度
        override fun contentLength(): Long {
            // The length is the whole chunk array, for example 5,242,880 bytes for a full chunk.
            return content.size.toLong()
        }

        /**
         * Called once per writeTo. generateRequest uses it to advance the progress bar by one
         * chunk step.
         */
        private val mListener: FileProgressRequestBody.ProgressListener
        /**
         * Writes the whole chunk into the sink's buffer at once, so progress is reported per
         * chunk, not per byte.
         */
        override fun writeTo(sink: BufferedSink) {
            val buf = sink.buffer()
            buf.write(content) // 写入内容
            buf.flush()
            mListener.transferred(content.size.toLong()) // 回调已上传长度
        }

        /**
         * Runs after the property declarations above, so mListener and fieldName are set before
         * OkHttp calls any override.
         */
        init {
            mListener = listener // 监听器
            fieldName = contentType // 文件上传的内容类型
        }
    }

    /**
     * alert_id and select_id come from the intent, with "" when absent, and are sent with every
     * uploadAction report.
     */
    private var alert_id = ""
    private var select_id = ""
    /**
     * The type extra. It is sent to setVideoUrl and the gallery, and the value "1" turns off
     * reporting.
     */
    private var mType: String = ""

    /**
     * Posts one report of action, status and errcode together with alert_id and select_id. The
     * reply is only logged, and nothing waits on it or retries it.
     */
    fun uploadAction(action: String, status: String, errcode: String) {
        if (mType != "1") {
        val headers: MutableMap<String, String> = HashMap()
        headers["alert_id"] = alert_id
        headers["select_id"] = select_id
        headers["action"] = action
        headers["status"] = status
        headers["errcode"] = errcode
        HttpHelper.postUrlCommon(
            mContext,
            "https://www.listings.example/home/data/uploadAction",
            headers,
            object : CommonResultCallBack() {

                override fun onSuccess(result: String) {
                    ALog.e("+====", result)
                    ALog.e("===", "上传操作行为记录C:$alert_id=$select_id=$action=$status=$errcode")

                }
            }
        )
    }
    }
}
