/*
 * Uploads one chosen photo for MortgageSalesmanJobAuthenticateActivity and shows the progress and
 * outcome in that activity's views. run builds the form parameters and posts the file to the loan
 * image-upload URL through UploadUtil, which returns a JSON string; progress and failure callbacks
 * arrive while the upload runs. type picks the target: 1 drives the job photo views and id, any
 * other value drives the portrait views, and only 2 stores the portrait id. A response with status
 * "1" and a data object writes the returned pid into the activity and calls checkButtonStatus. Any
 * other response, or an exception while parsing, shows the failure text.
 */
package com.lanvavio.android.mortgage.ui.salesman

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.UploadResultCallBack
import com.lanvavio.android.house591.util.DebugUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.UploadUtil

import java.io.File

/**
 * activity is held for the whole upload and supplies the context, the views and the result fields.
 * path is both the file that is read and the "file" form value.
 */
internal class UploadPhotoTask(
    private var activity: MortgageSalesmanJobAuthenticateActivity,
    private var path: String,
    private var type: Int
) :
    Runnable {
    override fun run() {
        val file = File(path)
        val params = HashMap<String, String>()
        params["file"] = path
        // The token is read through safe calls from the current user info. toString turns the
        // nullable result into the String the map needs.
        params["access_token"] = BaseApplication.getInstance()?.houseUserInfo?.accessToken.toString()

        // The address actually posted to is whatever DebugUtil.changeDebug returns for the
        // activity and the base URL.
        val uRL_POST_LOAN_UPLOADIMAGE = DebugUtil.changeDebug(activity, Urls.URL_POST_LOAN_UPLOADIMAGE)

        // uploadFile's return value is used as the response body, so the parsing below only starts
        // after this call has returned.
        val json = UploadUtil.uploadFile(activity.mContext, uRL_POST_LOAN_UPLOADIMAGE, file, params, object : UploadResultCallBack() {
            override fun onUploading(percent: Int) {
                // View changes go through runOnUiThread, so they run on the main thread whatever
                // thread delivers the callback.
                activity.runOnUiThread {
                    // Only values below 100 are shown. For example, 42 makes the upload row
                    // visible with "42%". At 100 the views keep their last text until the response
                    // is handled.
                    if (percent < 100) {
                        if (type == 1) {
                            val llUploadTextJob = activity.findViewById<LinearLayout>(R.id.ll_upload_text_job)
                            llUploadTextJob?.setVisibility(View.VISIBLE)

                            val tvUploadingJob = activity.findViewById<TextView>(R.id.tv_uploading_job)
                            tvUploadingJob?.text =  "正在上傳"

                            val tvProgressJob = activity.findViewById<TextView>(R.id.tv_progress_job)
                            tvProgressJob?.text =  "" +percent + "%"
                        } else {
                            val llUploadTextPortrait = activity.findViewById<LinearLayout>(R.id.ll_upload_text_portrait)
                            llUploadTextPortrait?.setVisibility(View.VISIBLE)

                            val tvUploadingPortrait = activity.findViewById<TextView>(R.id.tv_uploading_portrait)
                            tvUploadingPortrait?.text =  "正在上傳"

                            val tvProgressPortrait = activity.findViewById<TextView>(R.id.tv_progress_portrait)
                            tvProgressPortrait?.text =  "" + percent + "%"
                        }
                    }
                }
            }

            // Failure text replaces the uploading text. Only the portrait branch also makes its
            // row visible here.
            override fun onFailed(errorType: Int) {
                activity.runOnUiThread {
                    if (type == 1) {
                        val tvUploadingJob = activity.findViewById<TextView>(R.id.tv_uploading_job)
                        tvUploadingJob?.text =  "上傳失敗"

                        val tvProgressJob = activity.findViewById<TextView>(R.id.tv_progress_job)
                        tvProgressJob?.text =  "請重試"
                    } else {
                        val llUploadTextPortrait = activity.findViewById<LinearLayout>(R.id.ll_upload_text_portrait)
                        llUploadTextPortrait?.setVisibility(View.VISIBLE)

                        val tvUploadingPortrait = activity.findViewById<TextView>(R.id.tv_uploading_portrait)
                        tvUploadingPortrait?.text =  "上傳失敗"

                        val tvProgressPortrait = activity.findViewById<TextView>(R.id.tv_progress_portrait)
                        tvProgressPortrait?.text =  "請重試"
                    }
                }
            }
        })

        // Any exception from parsing the response lands in the catch below and shows the same
        // failure text as a bad status.
        try {
            val jsonObject = JSONAnalyze.getJSONObject(json)
            val status = JSONAnalyze.getJSONValue(jsonObject, "status")
            val data = JSONAnalyze.getJSONObject(jsonObject, "data")

            // Success needs status to be exactly "1" and a data object to be present. For example,
            // status "0" or a missing data object goes to the else branch.
            if (status == "1" && data != null) {
                // On success the progress row is hidden again for whichever photo was uploaded.
                activity.runOnUiThread {
                    if (type == 1){
                        val llUploadTextJob = activity.findViewById<LinearLayout>(R.id.ll_upload_text_job)
                        llUploadTextJob?.setVisibility(View.GONE)
                    }
                    else
                    {
                        val llUploadTextPortrait = activity.findViewById<LinearLayout>(R.id.ll_upload_text_portrait)
                        llUploadTextPortrait?.setVisibility(View.GONE)
                    }
                }

                // pid is read from data and stored according to type. A type other than 1 or 2
                // stores nothing.
                val pid = JSONAnalyze.getJSONValue(data, "pid")

                if (type == 1) {
                    activity.jobPhotoId = pid
                } else if (type == 2) {
                    activity.portraitPhotoId = pid

                    // After a successful upload only the portrait (type 2) file is deleted. The
                    // job photo file is left in place.
                    if (file.exists()) {
                        file.delete()
                    }
                }

                // checkButtonStatus is posted after the pid has been written, so it runs with the
                // new id already set.
                activity.runOnUiThread{
                    activity.checkButtonStatus()
                }
            } else {
                // A status other than "1" or a missing data object shows the failure text on the
                // matching photo's views.
                activity.runOnUiThread {
                    if (type == 1) {
                        val tvUploadingJob = activity.findViewById<TextView>(R.id.tv_uploading_job)
                        tvUploadingJob?.text =  "上傳失敗"

                        val tvProgressJob = activity.findViewById<TextView>(R.id.tv_progress_job)
                        tvProgressJob?.text = "請重試"
                    } else {
                        val tvUploadingPortrait = activity.findViewById<TextView>(R.id.tv_uploading_portrait)
                        tvUploadingPortrait?.text =  "上傳失敗"

                        val tvProgressPortrait = activity.findViewById<TextView>(R.id.tv_progress_portrait)
                        tvProgressPortrait?.text = "請重試"
                    }
                }
            }
        } catch (e: Exception) {

            activity.runOnUiThread {
                if (type == 1) {
                    val tvUploadingJob = activity.findViewById<TextView>(R.id.tv_uploading_job)
                    tvUploadingJob?.text =  "上傳失敗"

                    val tvProgressJob = activity.findViewById<TextView>(R.id.tv_progress_job)
                    tvProgressJob?.text = "請重試"
                } else {
                    val tvUploadingPortrait = activity.findViewById<TextView>(R.id.tv_uploading_portrait)
                    tvUploadingPortrait?.text =  "上傳失敗"

                    val tvProgressPortrait = activity.findViewById<TextView>(R.id.tv_progress_portrait)
                    tvProgressPortrait?.text = "請重試"
                }
            }
        }
    }
}
