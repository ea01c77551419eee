/*
 * Plays one video and drives its upload, submission and deletion for a house listing, with the
 * mode chosen by the tag extra. For a local file, the upload button sets part and FileSize, then
 * loadData asks the server for one URL per 5 MiB chunk. generateRequest PUTs the chunks one after
 * another from OkHttp callbacks, recording each chunk's MD5, and loadDataUploadComplete sends
 * those hashes to close the upload. Progress, failure and playback-ready signals reach the views
 * only through handler messages posted from background threads. Submission and deletion use
 * setVideoUrl requests plus EventBus events, and uploadAction reports each user step to a tracking
 * endpoint.
 */
package com.lanvavio.android.video

import android.annotation.SuppressLint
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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat

import drarilix.ycj.videolibrary.listener.OnCoverMapImageListener
import drarilix.ycj.videolibrary.listener.VideoWindowListener
import drarilix.ycj.videolibrary.video.ExoUserPlayer
import drarilix.ycj.videolibrary.video.VideoPlayerManager
import drarilix.ycj.videolibrary.widget.VideoPlayerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.event.ComitVideoInfoActivityEvent
import com.lanvavio.android.house591.event.DeleteVideoInfoActivityEvent
import com.lanvavio.android.house591.event.VideoFinishAskActivityEvent
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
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
import com.bumptech.glide.Glide
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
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
 * Handles its own button clicks in onClick. Nearly all state sits in mutable fields that the
 * network callbacks, helper threads and the handler read and write, so the members below assume
 * one instance lives through one upload.
 */
class VideoPlayActivity : BaseActivity(), View.OnClickListener {
    private var exoPlayerManager: ExoUserPlayer? = null
    /**
     * Filled from the upload-complete response; carried in the submit event together with id_2.
     */
    private var cover_pic = ""
    /**
     * Either a local file path or a playable URI. getFileSize, getBlock and getFileMD5 treat it as
     * a file path, so it must name a readable file whenever an upload starts.
     */
    private var url: String? = null
    private var id_2 = ""
    /**
     * Mode from the intent. "0" offers upload of a new file, "1" shows an existing video with
     * delete and re-upload, and "3" plays a server video, fetching its HLS playlist when url is
     * empty.
     */
    private var tag: String? = null
    /**
     * Index received from the intent, handed back in DeleteVideoInfoActivityEvent and forwarded to
     * the gallery screen unchanged.
     */
    private var postion = 0
    /**
     * Number of chunks, set by the upload buttons before loadData runs; the last chunk index is
     * part - 1.
     */
    private var part = 0
    /**
     * Whole file length in bytes from getFileSize; an Int, so all offset and chunk arithmetic
     * below stays in Int before widening.
     */
    private var FileSize: Int = 0
    /**
     * Variant stream URIs taken from the HLS playlist in playlist order; playVideo plays entry 0.
     */
    private val videoUrlList = ArrayList<VideoUrlDataBean>()
    private var mContext: Context? = null
    /**
     * Height labels such as 720P, filled in the same order as videoUrlList.
     */
    private val videoNameList = ArrayList<String>()
    /**
     * Master playlist URL from the m3u8 status response; its directory is the base for variant
     * URIs.
     */
    private var getUrl = ""
    private val TAG = "MainDetailedActivity"
    /**
     * True while no chunk request is in flight. generateRequest clears it, and a chunk response or
     * handler message 4 sets it again. loadData starts chunk 0 only while it is true.
     */
    private var resultTag = true
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes per chunk.
     */
    private val CHUNK_SIZE = 5 * 1024 * 1024
    /**
     * Upload URL for each chunk, indexed by chunk number, filled by loadData and cleared on any
     * chunk failure.
     */
    private val list = ArrayList<String>()
    /**
     * MD5 hex of each chunk in send order, used as the ETag list when completing the upload.
     */
    private val number = ArrayList<String>()
    /**
     * key and upload_id come from the part-URL response and are echoed back to the completion
     * call. file_id may arrive in the intent and is overwritten by that response.
     */
    private var key = ""
    private var upload_id = ""
    private var file_id = ""
    private var post_id = ""
    /**
     * Compared against kandeng, guanliye and xiugai to pick analytics categories, the submit path
     * and the delete path.
     */
    private var from = ""
    /**
     * Cover image URL; the cover callbacks load it with Glide only when it is non-empty.
     */
    private var videopic = ""
    /**
     * Only backComit stores its dialog here. The other dialogs are locals, so onDestroy and
     * handler message 2 reach just this one.
     */
    private var exitDialog: CustomDialog? = null
    /**
     * alert_id and select_id travel with every uploadAction report; each is an empty string when
     * the intent lacks it.
     */
    private var alert_id = ""
    private var select_id = ""
    /**
     * When true, each leaving path posts VideoFinishAskActivityEvent(true), which
     * onEventMainThread answers by finishing. tv_upload_again opens the gallery with this flag
     * set.
     */
    private var isagain = false
    /**
     * Reads the extras, wires the buttons and builds the player for the chosen tag; no upload
     * starts here.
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
        // Kept as the Context for toasts, network checks, analytics and the tracking request made
        // from callbacks.
        mContext = this
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            url = bundle.getString("url")
            tag = bundle.getString("tag")
            // Calling toString on a missing extra yields the text "null", so file_id, post_id,
            // from and videopic are never Kotlin null. alert_id and select_id below map a missing
            // value to an empty string instead.
            file_id = bundle.getString("file_id").toString()
            post_id = bundle.getString("post_id").toString()
            postion = bundle.getInt("postion")
            from = bundle.getString("from").toString()
            videopic = bundle.getString("videopic").toString()
            isagain = bundle.getBoolean("isagain")
            alert_id = if (bundle.getString("alert_id") == null) {
                ""
            } else {
                bundle.getString("alert_id").toString()
            }
            select_id = if (bundle.getString("select_id") == null) {
                ""
            } else {
                bundle.getString("select_id").toString()
            }
            // Reports the screen opening only when an alert_id was passed.
            if (alert_id != ""){
                uploadAction("2","1","0")
            }
        }

        // The fullscreen control is hidden in every mode.
        findViewById<VideoPlayerView>(R.id.exo_play_context_id).exoFullscreen.visibility = View.GONE

        val viewById = findViewById<TextView>(R.id.tv_delete_video)
        viewById?.setOnClickListener(this)

        val viewById2 = findViewById<TextView>(R.id.tv_upload_again)
        viewById2?.setOnClickListener(this)

        val viewById3 = findViewById<TextView>(R.id.tv_video_upload)
        viewById3?.setOnClickListener(this)

        val viewById4 = findViewById<TextView>(R.id.tv_prog)
        // The progress text stays hidden until an upload starts.
        viewById4?.visibility = View.INVISIBLE

        val viewById5 = findViewById<ImageView>(R.id.iv_back)
        viewById5?.setOnClickListener(this)

        val viewById6 = findViewById<TextView>(R.id.tv_video_comit)
        viewById6?.setOnClickListener(this)
        // Tag 1 shows an existing video with re-upload and delete. Its cover callback loads
        // videopic into the player's cover image.
        if (tag == "1") {
            findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.GONE
            exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id)
                .setDataSource(Data2SourceOther(this))
                .setPlayUri(url.toString())
                .setVerticalFullScreen(false)
                .addOnWindowListener(EmptyVideoWindowListener)
                .setOnCoverMapImage(object : OnCoverMapImageListener {
                    override fun onCoverMap(mapImage: ImageView) {
                        if (videopic.length > 0) {
                            Glide.with(mapImage.context).load(videopic).fitCenter()
                                .into(mapImage)
                        }
                    }
                }).create()
            ALog.e("startPlayer121212")
            // When from is kandeng, the player is built but not started, so playback waits for the
            // user.
            if (from != "kandeng") {
                exoPlayerManager?.startPlayer()
                exoPlayerManager?.isPlaying
            }
            findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
        } else if (tag == "0") {
            findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.GONE
            exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id)
                .setDataSource(Data2SourceOther(this))
                .setPlayUri(url.toString())
                .setVerticalFullScreen(false)
                .addOnWindowListener(EmptyVideoWindowListener)
                .setOnCoverMapImage(EmptyCoverMapImageListener).create()
            ALog.e("startPlayer2232323")
            exoPlayerManager?.startPlayer()
            exoPlayerManager?.isPlaying
            findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
        } else if (tag == "3") {
            if (url?.length == 0) {
                getM3u8Url()
            } else {
                exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id)
                    .setDataSource(Data2SourceOther(this))
                    .setPlayUri(url.toString())
                    .setVerticalFullScreen(false)
                    .addOnWindowListener(EmptyVideoWindowListener)
                    .setOnCoverMapImage(EmptyCoverMapImageListener).create()
                ALog.e("startPlayer45434")
                exoPlayerManager?.startPlayer()
                exoPlayerManager?.isPlaying
                findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        // Lifecycle calls are forwarded only when a player exists; in tag 3 it may not exist until
        // the playlist has been parsed.
        if (exoPlayerManager != null) {
            exoPlayerManager?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        if (exoPlayerManager != null) {
            exoPlayerManager?.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (exoPlayerManager != null) {
            exoPlayerManager?.onDestroy()
            Log.d(TAG, "onDestroy")
        }
        // Only the submit dialog held in the field is dismissed here.
        if (exitDialog != null) {
            if (exitDialog?.isShowing!!) {
                exitDialog?.dismiss()
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (exoPlayerManager != null) {
            // Lets the player adapt its layout; the activity itself keeps its views across the
            // change.
            exoPlayerManager?.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Back is routed to the player manager, and the activity finishes only when the manager
     * returns true. With no player, the default back handling runs.
     */
    override fun onBackPressed() {
        if (exoPlayerManager != null) {
            if (exoPlayerManager?.onBackPressed()!!) {
                Log.d(TAG, "onBackPressed")
                ActivityCompat.finishAfterTransition(this)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Asks the server for the chunk upload URLs of the file at url, using the part count the
     * caller set, then starts the chunk chain from its success callback.
     */
    fun loadData() {
        try {
            FileSize = getFileSize(File(url))
            val params = HashMap<String, String>()
            // A path ending in /clip.mp4 gives filename clip.mp4 here and type video/mp4 below.
            params["filename"] = url!!.substring(url!!.lastIndexOf("/") + 1)
            params["part"] = part.toString() + ""
            params["category"] = "video"
            params["size"] = FileSize.toString()
            ALog.e("====size" + FileSize.toString() + "==" + url)
            params["type"] = "video/" + url!!.substring(url!!.lastIndexOf(".") + 1)
            HttpHelper.postUrlCommon(
                this,
                "https://www.rental.example/home/file/uploadPartUrl",
                params,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        try {
                            val mJOSNAnalyze = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(mJOSNAnalyze, "status")
                            val msg = JSONAnalyze.getJSONValue(mJOSNAnalyze, "msg")
                            val mJOSNAnalyzes = JSONAnalyze.getJSONObject(mJOSNAnalyze, "data")
                            val errcode = JSONAnalyze.getJSONValue(mJOSNAnalyzes, "errcode")
                            // On status 1, the data object supplies key, upload_id, file_id and
                            // one url per parts entry. These are appended in order, so list[i] is
                            // the target for chunk i.
                            if (status.isNotEmpty() && status == "1") {
                                val mJSONObject =
                                    JSONAnalyze.getJSONObject(mJOSNAnalyze, "data")
                                key = JSONAnalyze.getJSONValue(mJSONObject, "key")
                                upload_id = JSONAnalyze.getJSONValue(mJSONObject, "upload_id")
                                file_id = JSONAnalyze.getJSONValue(mJSONObject, "file_id")
                                val mPartsArray = JSONAnalyze.getJSONArray(mJSONObject, "parts")
                                for (i in 0 until mPartsArray.length()) {
                                    val mJSONObjects = JSONAnalyze.getJSONObject(mPartsArray, i)
                                    val partJson = JSONAnalyze.getJSONValue(mJSONObjects, "url")
                                    list.add(partJson)
                                }
                            } else {
                                // On any other status, the failure is reported as action 3 with
                                // the server errcode, and msg is shown.
                                uploadAction("3","0",errcode)
                                ToastUtil.showBaseToast(mContext, msg)
                                uploadFailed = true
                                handler.sendEmptyMessage(4)
                            }

                            // Starts chunk 0 at offset 0 only on status 1 and while no chunk is in
                            // flight, so a repeated callback cannot start a second chain.
                            if (resultTag && status == "1") {
                                generateRequest(0 * CHUNK_SIZE.toLong(), url, 0)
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
     * Reads up to blockSize bytes from offset. It returns null at end of file or on an IO error,
     * and a shorter copy when fewer bytes come back: 1,514,240 bytes left with a 5,242,880 request
     * gives a 1,514,240-byte array.
     */
    fun getBlock(offset: Long, inFile: File?, blockSize: Int): ByteArray? {
        val block = ByteArray(blockSize)
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(inFile, "r")
            raf!!.seek(offset)
            val len = raf!!.read(block)
            if (len == -1) {
                return null
            }
            if (len == blockSize) {
                return block
            }
            return Arrays.copyOf(block, len)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // The file handle is closed on every path, including the early returns.
            if (raf != null) {
                try {
                    raf!!.close()
                } catch (e: IOException) {
                }

            }
        }
    }

    /**
     * A new OkHttpClient replaces this for each chunk, so dispatcher().cancelAll() in the leaving
     * dialogs reaches the chunk currently being sent.
     */
    var client: OkHttpClient? = null
    /**
     * progCount counts chunks already reported as written; progressValue is the percentage sent to
     * the handler.
     */
    private var progCount = 0
    private var progressValue = 0
    /**
     * Sends chunk number tag starting at offset. Its response then sends chunk tag + 1, or calls
     * loadDataUploadComplete after the last chunk, so chunks go strictly one at a time.
     */
    fun generateRequest(offset: Long, path: String?, tag: Int) {
        val total = FileSize
        val currentSize: Int
        // The last chunk takes what remains. FileSize 12,000,000 gives part 3, offset 10,485,760
        // for chunk 2, and currentSize 1,514,240; every other chunk is 5,242,880 bytes.
        if (tag == part - 1) {
            currentSize = total - offset.toInt()
        } else {
            currentSize = CHUNK_SIZE
        }
        val bytes = getBlock(offset, File(path), currentSize)
        // Appended in send order, so number[i] matches chunk i at completion.
        var md5 = md5(bytes)
        if (md5 != null) {
            number.add(md5)
        }
        // Marks a chunk as in flight before the request is queued.
        resultTag = false
        ALog.e("===" + offset + "===" + currentSize + "==" + md5)
        val body = MDProgressRequestBody(
            bytes!!,
            "video/mp4",
            object : FileProgressRequestBody.ProgressListener {
                // Called once per chunk after its bytes are written. Each earlier chunk adds 100 /
                // part percent, so part 3 gives 33 and then 66. The last chunk only sets 100; the
                // successful completion response sends the message that switches the views to
                // the submit state.
                override fun transferred(currentSize: Long) {
                    var currentPer = 100 / part
                    if (progCount != part - 1) {
                        progCount++
                        progressValue += currentPer
                        val msg = handler.obtainMessage()
                        msg.what = 1
                        msg.arg1 = progressValue
                        handler.sendMessage(msg)
                    } else if (progCount == part - 1) {
                        progressValue = 100
                    }
                }
            })
        // A PUT of the raw chunk bytes to the URL the server gave for this chunk index.
        val build = Request.Builder()
            .url(list[tag])
            .put(body)
            .build()
        client = OkHttpClient()
        val call = client!!.newCall(build)
        // Enqueued through Firebase Performance instrumentation. Both callbacks run off the main
        // thread, so views change only through handler messages.
        FirebasePerfOkHttpClient.enqueue(call, object : Callback {
            // Resets the chain: URLs and hashes are dropped, progCount returns to 0 and
            // uploadFailed is set, so tv_upload_again retries through loadData. Cancelling from
            // the leaving dialogs also lands here, and isBack then stops message 4 from touching
            // the views.
            override fun onFailure(call: Call, e: IOException) {
                ALog.e("===", e.toString())
                number.clear()
                list.clear()
                NetWorkType.isNetworkConnected(mContext)
                progCount = 0
                uploadFailed = true
                val msg = Message()
                msg.what = 4
                msg.arg1 = 4
                handler.sendMessage(msg)
            }

            // The response body is not read; an error code takes the failure path, otherwise the
            // next step is chosen only from tag.
            override fun onResponse(call: Call, response: Response) {
                response.close()
                if (!response.isSuccessful) {
                    onFailure(call, IOException("HTTP " + response.code()))
                    return
                }
                resultTag = true
                if (tag == part - 1) {
                    ALog.e("===tag" + tag + "==" + part)
                    //1.上传片段最后一个请求 2.完成合并文件请求
                    loadDataUploadComplete()
                } else if (tag < part) {
                    ALog.e("===tag" + tag + "==" + part)
                    //分片请求
                    generateRequest((tag + 1) * currentSize.toLong(), path, tag + 1)
                }

            }
        })
    }

    /**
     * Tells the server the upload is done, sending upload_id, key, file_id and a parts array of
     * PartNumber and ETag pairs.
     */
    fun loadDataUploadComplete() {
        try {
            // IdentityHashMap compares keys by reference; each key literal here is put once, so
            // each parameter appears once.
            val params = IdentityHashMap<String, String>()
            params["upload_id"] = upload_id
            params["key"] = key
            params["category"] = "video"
            params["file_id"] = file_id
            params["nocheck"] = "1"
            // For a single chunk, the loop runs for i = 0 and 1. This gives two entries whose ETag
            // is the MD5 of the whole file, read again from disk.
            if (part == 1) {
                val jsonArray = JSONArray()
                var jsonobject: JSONObject
                for (i in 0..1) {
                    jsonobject = JSONObject()
                    jsonobject.put("PartNumber", i.toString() + "")
                    jsonobject.put("ETag", getFileMD5(File(url)))
                    jsonArray.put(jsonobject)
                }
                params["parts"] = jsonArray.toString()
            } else {
                // Otherwise there is one entry per chunk, with a zero-based PartNumber and
                // number[i] as the ETag; number must hold exactly part hashes in order.
                val jsonArray = JSONArray()
                var jsonobject: JSONObject
                for (i in 0..part - 1) {
                    jsonobject = JSONObject()
                    jsonobject.put("PartNumber", i.toString() + "")
                    jsonobject.put("ETag", number[i])
                    jsonArray.put(jsonobject)
                }
                params["parts"] = jsonArray.toString()
            }
            HttpHelper.postUrlCommon(
                this,
                "https://www.rental.example/home/file/uploadComplete",
                params,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        try {
                            val mJOSNAnalyze = JSONAnalyze.getJSONObject(result)
                            ALog.e("===请求" + mJOSNAnalyze)
                            val status = JSONAnalyze.getJSONValue(mJOSNAnalyze, "status")
                            val msg = JSONAnalyze.getJSONValue(mJOSNAnalyze, "msg")
                            val mJOSNAnalyzes = JSONAnalyze.getJSONObject(mJOSNAnalyze, "data")
                            val errcode = JSONAnalyze.getJSONValue(mJOSNAnalyzes, "errcode")
                            // Status 1 stores cover_pic, plus the returned file_id as id_2, for
                            // the submit event, and clears uploadFailed.
                            if (status.isNotEmpty() && status == "1") {
                                val mJSONObject =
                                    JSONAnalyze.getJSONObject(mJOSNAnalyze, "data")
                                cover_pic = JSONAnalyze.getJSONValue(mJSONObject, "cover_pic")
                                id_2 = JSONAnalyze.getJSONValue(mJSONObject, "file_id")
                                uploadFailed = false
                                val doneMsg = handler.obtainMessage()
                                doneMsg.what = 1
                                doneMsg.arg1 = 100
                                handler.sendMessage(doneMsg)
                            } else if (status.isNotEmpty() && status == "0") {
                                val msg = JSONAnalyze.getJSONValue(mJOSNAnalyze, "msg")
                                ToastUtil.showBaseToast(mContext, msg)
                                findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.GONE
                                uploadFailed = true
                                uploadAction("3","0",errcode)
                                ToastUtil.showBaseToast(mContext, msg)
                                handler.sendEmptyMessage(4)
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
     * 取得檔案 md5
     */
    fun getFileMD5(file: File): String? {
        // Returns null for a path that is not a regular file, or on any read error. Otherwise it
        // feeds the file into MD5 in 1,024-byte reads and returns 32 lowercase hex characters
        // through bytesToHexString.
        if (!file.isFile) {
            return null
        }
        var digest: MessageDigest? = null
        var `in`: FileInputStream? = null
        val buffer = ByteArray(1024)
        var len: Int
        try {
            digest = MessageDigest.getInstance("MD5")
            `in` = FileInputStream(file)
            while (true) {
                len = `in`!!.read(buffer, 0, 1024)
                if (len == -1) break
                digest!!.update(buffer, 0, len)
            }
            `in`!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        val bytes = digest!!.digest()
        return bytesToHexString(bytes)

    }

    /**
     * Each byte is masked to 0..255 and padded to two hex digits, so 0x0A becomes 0a. An empty
     * array gives null rather than an empty string.
     */
    fun bytesToHexString(src: ByteArray): String? {
        val stringBuilder = StringBuilder("")
        if (src.size <= 0) {
            return null
        }
        for (i in src.indices) {
            val v = src[i].toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    /**
     * 取得檔案大小
     */
    @Throws(Exception::class)
    fun getFileSize(f: File): Int {
        // A missing file is reported as size 0. An existing one is sized by available() on a
        // freshly opened stream.
        var size = 0
        if (f.exists()) {
            var fis: FileInputStream? = null
            fis = FileInputStream(f)
            try {
                size = fis.available()
            } finally {
                fis.close()
            }
        }
        return size
    }

    /**
     * 计算md5的值
     *
     * @param by 字节
     */
    fun md5(by: ByteArray?): String? {
        // Hashes one chunk and hex-encodes it with two digits per byte; it returns an empty string
        // only if MD5 is unavailable.
        val md5: MessageDigest
        try {
            md5 = MessageDigest.getInstance("MD5")
            val bs = md5.digest(by)
            var result = ""
            for (b in bs) {
                // The byte as an Int masked with 0xff gives the unsigned value 0..255.
                var temp = Integer.toHexString(b.toInt() and 0xff)
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                result += temp
            }
            return result
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Set when the user confirms leaving. Handler message 4 then leaves the views alone, since
     * cancelling the in-flight request also triggers onFailure.
     */
    private var isBack = false
    /**
     * Shown on back once all chunks are sent but not yet submitted. Confirming reports action 1
     * with errcode 10001, cancels queued requests, posts the finish event when isagain is set, and
     * closes.
     */
    private fun giveUpBack() {

        // A local dialog, so it shadows the exitDialog field and is not dismissed by onDestroy.
        var exitDialog = CustomDialog(
            this@VideoPlayActivity,
            R.style.wyq_dialog_style, R.layout.custom_dialog_other
        )
        exitDialog.setCancelable(true)
        exitDialog.showDialog()
        val titlte = exitDialog.titleTv
        titlte.text = ("確定放棄上傳影片嗎?")
        exitDialog.messageTv.text = ("還差最後一步，點擊【提交】影片即可存儲成功唷")
        val cancel = exitDialog.cancelBtn
        cancel.text = ("取消")
        val confirm = exitDialog.confirmBtn
        confirm.text = ("確定")
        exitDialog.confirmBtn.setOnClickListener {
            exitDialog.cancel()
            uploadAction("1","0","10001")
            isBack = true
            if (client != null) {
                client?.dispatcher()?.cancelAll()
            }
            if (isagain){
                EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
            }
            finish()

        }
        exitDialog.cancelBtn.setOnClickListener {
            isBack = false
            exitDialog.cancel()
        }

    }

    /**
     * The same leave flow used while chunks are still sending. It also posts
     * ComitVideoInfoActivityEvent with false, empty values and from before cancelling requests and
     * closing.
     */
    fun cancelUpload() {
        var exitDialog = CustomDialog(this@VideoPlayActivity, R.style.wyq_dialog_style, R.layout.custom_dialog_other)
        exitDialog.setCancelable(true)
        exitDialog.showDialog()
        val titlte = exitDialog.titleTv
        titlte.text = ("確定放棄上傳影片嗎?")
        exitDialog.messageTv.text = ("影片正在上傳中，系統將不會儲存您所做的變更。")
        val confirm = exitDialog.confirmBtn
        confirm.text = ("確定")
        val cancel = exitDialog.cancelBtn
        cancel.text = ("取消")
        exitDialog.confirmBtn.setOnClickListener {
            isBack = true
            uploadAction("1","0","10001")
            exitDialog.cancel()
            EventBus.getDefault().post(
                ComitVideoInfoActivityEvent(
                    false,
                    "",
                    "",
                    "",
                    "",
                    from
                )
            )
            if (client != null) {
                client?.dispatcher()?.cancelAll()
            }
            if (isagain){
                EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
            }
            finish()
        }
        exitDialog.cancelBtn.setOnClickListener {
            isBack = false
            exitDialog.cancel()
        }
    }

    /**
     * Set after a chunk or completion failure, cleared by a successful completion; it decides
     * whether tv_upload_again retries in place or opens the gallery.
     */
    private var uploadFailed = false
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // Routing follows which buttons are visible. Visible submit means sent but
                // unsubmitted; the upload button labelled for cancel means sending; any other
                // visible upload button means nothing sent yet; otherwise the screen just closes.
                val tvVideoComit = findViewById<TextView>(R.id.tv_video_comit)
                if (tvVideoComit.visibility == View.VISIBLE) {
                    giveUpBack()
                } else {
                    val tvVideoUpload = findViewById<TextView>(R.id.tv_video_upload)
                    if (tvVideoUpload.visibility == View.VISIBLE) {
                        if (findViewById<TextView>(R.id.tv_video_upload)?.text == "取消上傳") {
                            cancelUpload()
                            NewGaUtils.doSendEvent(
                                mContext,
                                "线上赏屋", "刊登",
                                "取消上傳"
                            )
                        } else {
                            if (isagain){
                                EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                            }
                            uploadAction("1","0","10001")
                            finish()
                        }
                    } else {
                        finish()
                    }
                }

            }
            R.id.tv_delete_video -> {
                NewGaUtils.doSendEvent(
                    mContext,
                    "线上赏屋", "修改",
                    "刪除影片"
                )
                comitDelete()
            }
            R.id.tv_upload_again -> {//重新上传
                // Needs a network connection. With uploadFailed set, it resets the progress views
                // and reruns the upload from chunk 0. Otherwise it opens VideoGalleryActivity with
                // tag 0 and isagain true so another video can be chosen.
                if (NetWorkType.isNetworkConnected(mContext)) {
                    if (uploadFailed) {
                        if (from == "kandeng") {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "线上赏屋", "刊登",
                                "重試"
                            )
                        } else {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "线上赏屋", "修改",
                                "重試"
                            )
                        }
                        exoPlayerManager?.setStartOrPause(false)
                        findViewById<ProgressBar>(R.id.post_progress)?.progress = 0
                        findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.GONE
                        findViewById<ProgressBar>(R.id.post_progress)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_prog)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_video_upload)?.text = "取消上傳"
                        findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_prog)?.text = "上傳中,已完成0%"
                        list.clear()
                        number.clear()
                        progCount = 0
                        progressValue = 0
                        try {
                            FileSize = getFileSize(File(url))
                            // part is the ceiling of FileSize / CHUNK_SIZE: 10,485,760 bytes gives
                            // 2, and 10,485,761 gives 3.
                            if (FileSize % CHUNK_SIZE != 0) {
                                part = FileSize / CHUNK_SIZE + 1
                            } else {
                                part = FileSize / CHUNK_SIZE
                            }
                            loadData()
                        } catch (e: Exception) {
                        }

                    } else {
                        if (from == "kandeng") {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "线上赏屋", "刊登",
                                "重新上傳"
                            )
                        } else {
                            NewGaUtils.doSendEvent(
                                mContext,
                                "线上赏屋", "修改",
                                "重新上傳"
                            )
                        }
                        var intent = Intent(mContext, VideoGalleryActivity::class.java)
                        var bundle = Bundle()
                        bundle.putString("post_id", post_id)
                        bundle.putString("tag", "0")
                        bundle.putString("from", from)
                        bundle.putInt("postion", postion)
                        bundle.putBoolean("isagain", true)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                } else {
                    ToastUtil.showBaseToast(
                        mContext,
                        "無網絡連接，請檢查網絡設置"
                    )
                }


            }
            R.id.tv_video_comit -> {//提交
                if (from == "kandeng") {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋", "刊登",
                        "提交"
                    )
                } else {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋", "修改",
                        "提交"
                    )
                }
                // tag.toString().toInt() throws for a missing or non-numeric tag. Both branches
                // then run the same steps: post the submit event with cover_pic and id_2, and
                // route by tag and from.
                if (tag.toString().toInt() == 1) {
                    EventBus.getDefault().post(ComitVideoInfoActivityEvent(false, cover_pic, id_2, url, post_id, from))
                    // Tag 3 saves the server URL through backComitUrl. Tag 0 from guanliye without
                    // isagain, or from kandeng, shows the success dialog and closes after 3
                    // seconds, and guanliye also posts a delete event with 3. Other tag 0 sources
                    // use backComitUrl, and any other tag only shows the dialog.
                    if (tag == "3") {
                        backComitUrl()
                    } else if (tag == "0") {
                        if (from == "guanliye" && isagain == false) {
                            EventBus.getDefault().post(DeleteVideoInfoActivityEvent(true, postion, "3", file_id))
                            backComit()
                            object : Thread() {
                                override fun run() {
                                    super.run()
                                    sleep(3000)
                                    if (isagain){
                                        EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                                    }
                                    finish()
                                }
                            }.start()
                        } else {
                            if (from == "kandeng") {
                                backComit()
                                object : Thread() {
                                    override fun run() {
                                        super.run()
                                        sleep(3000)
                                        if (isagain){
                                            EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                                        }
                                        finish()
                                    }
                                }.start()
                            } else {
                                backComitUrl()
                            }
                        }
                    } else {
                        backComit()
                    }
                } else {
                    EventBus.getDefault().post(ComitVideoInfoActivityEvent(false, cover_pic, id_2, url, post_id, from))
                    if (tag == "3") {
                        backComitUrl()
                    } else if (tag == "0") {
                        if (from == "guanliye" && isagain == false) {
                            EventBus.getDefault().post(DeleteVideoInfoActivityEvent(true, postion, "3", file_id))
                            backComit()
                            object : Thread() {
                                override fun run() {
                                    super.run()
                                    sleep(3000)
                                    if (isagain){
                                        EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                                    }
                                    finish()
                                }
                            }.start()
                        } else {
                            if (from == "kandeng") {
                                backComit()
                                object : Thread() {
                                    override fun run() {
                                        super.run()
                                        sleep(3000)
                                        if (isagain){
                                            EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                                        }
                                        finish()
                                    }
                                }.start()
                            } else {
                                backComitUrl()
                            }
                        }
                    } else {
                        backComit()
                    }
                }


            }
            R.id.tv_video_upload -> {
                // Uses the same label check as the back button. While sending, it asks to cancel;
                // otherwise it pauses the player, shows the progress views and starts the upload.
                if (findViewById<TextView>(R.id.tv_video_upload)?.text == "取消上傳") {
                    cancelUpload()
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋", "刊登",
                        "取消上傳"
                    )
                } else {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋", "刊登",
                        "上傳"
                    )
                    exoPlayerManager?.setStartOrPause(false)
                    exoPlayerManager?.hideControllerView(false)
                    exoPlayerManager?.showControllerView(false)
                    findViewById<ProgressBar>(R.id.post_progress)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_prog)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_video_upload)?.text = "取消上傳"
                    findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_prog)?.text = "上傳中,已完成0%"
                    try {
                        FileSize = getFileSize(File(url))
                        // With FileSize 12,000,000, the remainder is nonzero, so part = 2 + 1 = 3.
                        if (FileSize % CHUNK_SIZE != 0) {
                            part = FileSize / CHUNK_SIZE + 1
                        } else {
                            part = FileSize / CHUNK_SIZE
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
     * Fetches processing status for file_id. A response whose status is not 1 changes nothing.
     */
    fun getM3u8Url() {
        try {
            val params = HashMap<String, String>()
            params["category"] = "video"
            params["file_id"] = file_id
            HttpHelper.getUrlCommon(
                this,
                "https://www.rental.example/home/file/m3u8Status",
                params,
                object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        super.onSuccess(result)
                        try {
                            val mJOSNAnalyze = JSONAnalyze.getJSONObject(result)
                            val status = JSONAnalyze.getJSONValue(mJOSNAnalyze, "status")
                            if (status.isNotEmpty() && status == "1") {
                                val mJSONObject =
                                    JSONAnalyze.getJSONObject(mJOSNAnalyze, "data")
                                getUrl = JSONAnalyze.getJSONValue(mJSONObject, "video_url")
                                videopic = JSONAnalyze.getJSONValue(mJSONObject, "video_pic")
                                val m3u8Status = JSONAnalyze.getJSONValue(mJSONObject, "m3u8_status")
                                // When m3u8_status is 2, the playlist at video_url is parsed in
                                // the background. Any other value shows a wait toast plus the
                                // re-upload and delete buttons, and builds no player.
                                if (m3u8Status == "2") {
                                    var parserThread = ParserThread()
                                    parserThread.execute()
                                } else {
                                    ToastUtil.showBaseToast(mContext, "影片處理中，預計3分鐘後才可支持預覽")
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
     * Downloads the playlist at getUrl with 10-second timeouts on a background thread and hands
     * the stream to parseHLSMetadata. Player setup happens through the handler message that method
     * sends, not in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ParserThread : AsyncTask<Void, Void, Map<String, Int>?>() {
        internal lateinit var url: URL

        override fun doInBackground(vararg voids: Void): Map<String, Int>? {
            try {
                url = URL(getUrl)
                val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                urlConnection.connectTimeout = 10000
                urlConnection.readTimeout = 10000
                urlConnection.requestMethod = "GET"
                urlConnection.connect()
                return parseHLSMetadata(urlConnection.inputStream, url)
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

        /**
         * Logs the returned map only when one is returned; a null map ends here.
         */
        override fun onPostExecute(map: Map<String, Int>?) {
            super.onPostExecute(map)
            if (map == null) {
                return
            }
            Log.d("Rowan", "aVoid : $map")
        }
    }

    /**
     * A request body over one in-memory chunk. The listener fires once, after the whole array is
     * written, so progress moves per chunk and not per byte.
     */
    class MDProgressRequestBody(
        val content: ByteArray, contentType: String?,
        private val mListener: FileProgressRequestBody.ProgressListener
    ) : FileProgressRequestBody() {
        init {
            // Stores the text type in the parent class's fieldName, which contentType() converts
            // to a MediaType.
            this.fieldName = contentType
        }

        override fun contentType(): MediaType? {
            return fieldName?.let { MediaType.parse(it) }
        }

        /**
         * A known length lets OkHttp send a Content-Length header with the PUT.
         */
        override fun contentLength(): Long {
            return content.size.toLong()
        }

        override fun writeTo(sink: BufferedSink) {
            // 封装进度条
            sink.buffer().write(content)
            sink.buffer().flush()
            mListener.transferred(content.size.toLong())
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so background callbacks use it to reach the views. what 1 is progress, 2 dismisses
     * the stored dialog, 3 builds the player, 4 shows failure and 5 resets the bar.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // 100 switches to the submit state and reports action 3 with status 1; smaller
                    // values update the bar and the percentage text.
                    if (msg.arg1 == 100) {
                        exoPlayerManager?.showControllerView(false)
                        findViewById<ProgressBar>(R.id.post_progress)?.progress = 100
                        findViewById<TextView>(R.id.tv_prog)?.text = "上傳完成，請提交!"
                        findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_video_comit)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.GONE
                        findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.GONE
                        uploadAction("3","1","0")
                    } else {
                        //找到ProgressBar对象
                        findViewById<ProgressBar>(R.id.post_progress)?.progress = msg.arg1
                        findViewById<TextView>(R.id.tv_prog)?.text = "上傳中，已完成" + msg.arg1 + "%"
                        //找到Button对象按钮
                        findViewById<TextView>(R.id.tv_video_upload)?.text = "取消上傳"
                        findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.VISIBLE
                    }

                }
                2 -> {
                    exitDialog?.cancel()

                }
                3 -> {//播放视频

                    if (!isFinishing) playVideo()

                }
                4 -> {
                    // Skipped once the user confirmed leaving. Otherwise it shows the failure text
                    // and offers retry, then resets progressValue and resultTag so the next
                    // loadData can start at chunk 0.
                    if (isBack == false) {
                        findViewById<TextView>(R.id.tv_prog)?.text = (" 本次影片上傳失敗")
                        findViewById<TextView>(R.id.tv_upload_again).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_video_upload).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_video_comit).visibility = View.GONE
                        progressValue = 0
                        resultTag = true
                    }
                }
                5 -> {
                    findViewById<ProgressBar>(R.id.post_progress)?.progress = 0
                }
            }
        }
    }

    /**
     * Asks before deleting. Only the confirm button acts, and what it does depends on tag and
     * from.
     */
    fun comitDelete() {
        val exitDialog = CustomDialog(
            this@VideoPlayActivity,
            R.style.wyq_dialog_style, R.layout.custom_dialog_other
        )
        exitDialog.setCancelable(true)
        exitDialog.showDialog()
        val titlte = exitDialog.titleTv
        titlte.text = ("確定删除影片嗎?")
        exitDialog.messageTv.text = (
            "根據Rental大數據統計，上傳房屋影片，可讓您的房屋獲客效果快速提升2倍唷"
            )
        val cancel = exitDialog.cancelBtn
        cancel.text = ("取消")
        val confirm = exitDialog.confirmBtn
        confirm.text = ("確定")

        exitDialog.cancelBtn.setOnClickListener(CancelClickListener(exitDialog))

        exitDialog.confirmBtn.setOnClickListener {
            exitDialog.cancel()
            // Tag 1 from kandeng or xiugai posts ComitVideoInfoActivityEvent with true and closes,
            // with no server call. Tag 3 clears the listing video on the server and closes on
            // status 1, first posting a delete event with 0 when from is guanliye. Other
            // combinations only close the dialog.
            if (tag == "1" && from == "kandeng") {
                EventBus.getDefault().post(ComitVideoInfoActivityEvent(true, "", "", "", "", from))
                finish()
            } else if (tag == "1" && from == "xiugai") {
                EventBus.getDefault().post(ComitVideoInfoActivityEvent(true, "", "", "", "", from))
                finish()
            } else if (tag == "3") {
                try {
                    val params = HashMap<String, String>()
                    params.put("post_id", post_id)
                    params.put("type", "2")
                    params.put("url", "")
                    params.put("file_id", "0")
                    params.put("module", "house")
                    params.put("action", "setVideoUrl")
                    params.put("device", "android")
                    HttpHelper.postUrlCommon(
                        this,
                        "https://www.rental.example/index.php",
                        params,
                        object : CommonResultCallBack() {
                            override fun onSuccess(result: String) {
                                super.onSuccess(result)
                                try {
                                    ALog.e("====" + result.toString())
                                    val mJOSNAnalyze = JSONAnalyze.getJSONObject(result)
                                    val status = JSONAnalyze.getJSONValue(mJOSNAnalyze, "status")
                                    if (status.isNotEmpty() && status == "1") {
                                        if (from == "guanliye") {
                                            EventBus.getDefault().post(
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
     * Reports action 4 with status 1 and shows the submission dialog, kept in exitDialog so
     * onDestroy can dismiss it. It does not close the activity itself.
     */
    fun backComit() {
        uploadAction("4","1","0")
        exitDialog = CustomDialog(this@VideoPlayActivity, R.style.wyq_dialog_style, R.layout.video_upload_comit_dialog)
        if (exitDialog != null) {
            exitDialog?.setCancelable(true)
        }
        exitDialog?.showDialog()
        exitDialog?.messageTv?.text = (
            "影片提交成功，通過審核後才會在物件詳情頁顯示，審核時間預計一個工作日"
            )


    }

    /**
     * Runs only for tag 3 or 0 and saves file_id to the listing through setVideoUrl. On status 1
     * it shows the dialog (which also reports 4/1/0), reports 4/0/0, posts a delete event with 3
     * and closes after 3 seconds. Otherwise it reports 4/0 with the server errcode and shows msg.
     */
    fun backComitUrl() {
        if (tag == "3" || tag == "0") {
            try {
                val params = HashMap<String, String>()
                params.put("post_id", post_id)
                params.put("type", "2")
                params.put("url", "")
                params.put("file_id", file_id)
                params.put("module", "house")
                params.put("action", "setVideoUrl")
                params.put("device", "android")

                HttpHelper.postUrlCommon(
                    this,
                    "https://www.rental.example/index.php",
                    params,
                    object : CommonResultCallBack() {
                        override fun onSuccess(result: String) {
                            super.onSuccess(result)
                            try {
                                val mJOSNAnalyze = JSONAnalyze.getJSONObject(result)
                                val status = JSONAnalyze.getJSONValue(mJOSNAnalyze, "status")
                                val msg = JSONAnalyze.getJSONValue(mJOSNAnalyze, "msg")
                                val errcode = JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(mJOSNAnalyze,
                                    "data"
                                ), "errcode")
                                ALog.e("====" + result.toString())
                                if (status.isNotEmpty() && status == "1") {
                                    backComit()
                                    uploadAction("4","0","0")
                                    EventBus.getDefault().post(DeleteVideoInfoActivityEvent(true, postion, "3", file_id))
                                    object : Thread() {
                                        override fun run() {
                                            super.run()
                                            sleep(3000)
                                            if (isagain){
                                                EventBus.getDefault().post(VideoFinishAskActivityEvent(true))
                                            }
                                            finish()
                                        }
                                    }.start()
                                } else {
                                    uploadAction("4","0",errcode)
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
     * Scans the master playlist line by line. For each stream line that matches, the following
     * line is read as that variant's URI.
     */
    private fun parseHLSMetadata(i: InputStream, url: URL): HashMap<String, Int>? {
        try {
            val reader = BufferedReader(InputStreamReader(i, "UTF-8"))
            var line: String?
            var resultMap: HashMap<String, Int>? = null
            // The line #EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=1280x720 matches, with group
            // 1 = 1280000 and group 2 = 1280x720; RESOLUTION must come after BANDWIDTH on the
            // line.
            val pattern = Pattern.compile("^#EXT-X-STREAM-INF:.*BANDWIDTH=(\\d+).*RESOLUTION=([\\dx]+).*")
            while (true) {
                line = reader.readLine()
                if (line == null) break
                Log.d("M3U8Parser", "BufferedReader : $line")
                val m = pattern.matcher(line)
                if (m.matches()) {
                    Log.d("M3U8Parser", "Output 1: " + m.group())
                    Log.d("M3U8Parser", "Output 2: " + m.group(1))
                    Log.d("M3U8Parser", "Output 3: " + m.group(2).split("x").dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0])
                    line = reader.readLine()
                    //获取视频流地址
                    Log.d("M3U8Parser", "Output 4: $line")
                    Log.d("M3U8Parser", "Output 5: " + url.host + "--" + url.protocol)
                    // The label is the height plus P, so 1280x720 gives 720P.
                    videoNameList.add(m.group(2).split("x").dropLastWhile { it.isEmpty() }.toTypedArray()[1] + "P")
                    var videoUrlData = VideoUrlDataBean()
                    // An absolute variant URL is used as is; a relative one is joined to the
                    // master playlist's directory.
                    videoUrlData.setUri(if (line?.startsWith("http://") == true || line?.startsWith("https://") == true) line else getUrl.subSequence(0, getUrl.lastIndexOf("/")).toString() + "/" + line)
                    videoUrlList.add(videoUrlData)
                    var playUrl: URL?
                    try {
                        playUrl = URL(line)
                    } catch (e: MalformedURLException) {
                        playUrl = URL(url.protocol + "://" + url.host + "/" + line)
                    }

                    Log.d("M3U8Parser", "Output 6:" + playUrl!!.toString())

                }
            }
            reader.close()
            // Message 3 is sent after the whole stream is read, only when a variant matched, so
            // playVideo runs on the main thread.
            val message = Message()
            message.what = 3
            message.arg1 = 3
            if (videoUrlList.isNotEmpty()) {
                handler.sendMessage(message)
            }
            return resultMap
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Builds the player for videoUrlList[0], so at least one variant must have been parsed.
     * Playback starts only when the play control is clicked, and that click also sends an
     * analytics event.
     */
    private fun playVideo() {
        ALog.e("startPlayer44444")
        findViewById<TextView>(R.id.tv_upload_again)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete_video)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_video_upload)?.visibility = View.GONE
        findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
        exoPlayerManager = VideoPlayerManager.Builder(this, 1, R.id.exo_play_context_id)
            .setDataSource(Data2SourceOther(this))
            .setPlayUri(videoUrlList.get(0).getUri())
            .setVerticalFullScreen(false)
            .addOnWindowListener(EmptyVideoWindowListener)
            .setOnPlayClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NewGaUtils.doSendEvent(
                        mContext,
                        "线上赏屋", "修改",
                        "播放"
                    )
                    exoPlayerManager?.startPlayer()
                    exoPlayerManager?.isPlaying
                }
            })
            .setOnCoverMapImage(object : OnCoverMapImageListener {
                override fun onCoverMap(mapImage: ImageView) {
                    if (videopic.length > 0) {
                        // Glide is tied to mContext here, which onCreate always sets before this
                        // can run.
                        Glide.with(mContext!!).load(videopic).fitCenter()
                            .into(mapImage)
                    }
                }
            })
            .create()

        findViewById<VideoPlayerView>(R.id.exo_play_context_id)?.setShowBack(false)
    }

    /**
     * Closes this screen when a VideoFinishAskActivityEvent with isFinish true is delivered on the
     * main thread. This instance's own leaving paths post the same event when isagain is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(finishAskEvent: VideoFinishAskActivityEvent) {
        if (finishAskEvent.isFinish) {
            finish()
        }
    }

    /**
     * Posts one tracking record of alert_id, select_id, action, status and errcode. The result is
     * only logged and no failure handling is given, so callers never wait on it.
     */
    fun uploadAction(actionId: String, statusId: String, errcodeId: String) {
        var params = HashMap<String, String>()
        params.put("alert_id", alert_id)
        params.put("select_id", select_id)
        params.put("action", actionId)
        params.put("status", statusId)
        params.put("errcode", errcodeId)
        HttpHelper.postUrlCommon(
            mContext,
            "https://www.debug.rental.example/home/data/uploadAction",
            params,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    ALog.e("+====", "$result")
                    ALog.e("===", "上传操作行为记录C:$alert_id=$select_id=$actionId=$statusId=$errcodeId")

                }
            })
    }
}
