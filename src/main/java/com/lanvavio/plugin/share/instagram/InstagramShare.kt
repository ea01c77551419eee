package com.lanvavio.plugin.share.instagram

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * 分享網路圖片到 Instagram：先下載圖片（loading → loadResult），存進相簿後
 * 以 ACTION_SEND 開啟 Instagram（openShareResult：是否成功開啟）
 */
class InstagramShare private constructor() {

    companion object {
        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private val instance = InstagramShare()

        fun get(): InstagramShare = instance
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * @param quality     存成 JPEG 的品質（0-100）
     * @param requestCode 開啟 Instagram 的 requestCode
     */
    fun shareNetwork(activity: Activity, imageUrl: String, imageLoadStatus: ImageLoadStatus, quality: Int, requestCode: Int) {
        imageLoadStatus.loading()
        loadNetworkImage(imageUrl, object : ImageNetworkLoadResult {
            override fun callBack(bitmap: Bitmap?) {
                if (bitmap == null || activity.isFinishing) {
                    imageLoadStatus.loadResult(false)
                    return
                }
                imageLoadStatus.loadResult(true)
                imageLoadStatus.openShareResult(openInstagram(activity, bitmap, quality, requestCode))
            }
        })
    }

    /**
     * 在背景下載圖片，結果回到主執行緒；失敗為 null
     */
    fun loadNetworkImage(imageUrl: String, result: ImageNetworkLoadResult) {
        executor.execute {
            var bitmap: Bitmap? = null
            var connection: HttpURLConnection? = null
            try {
                connection = URL(imageUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream.use { bitmap = BitmapFactory.decodeStream(it) }
                }
            } catch (e: Exception) {
                Log.e("InstagramShare", "load image fail: $imageUrl", e)
            } finally {
                connection?.disconnect()
            }
            val loaded = bitmap
            mainHandler.post { result.callBack(loaded) }
        }
    }

    private fun openInstagram(activity: Activity, bitmap: Bitmap, quality: Int, requestCode: Int): Boolean {
        if (!isInstagramInstalled(activity)) {
            return false
        }
        val uri = saveToGallery(activity, bitmap, quality) ?: return false
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setPackage(INSTAGRAM_PACKAGE)
        return try {
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    private fun isInstagramInstalled(activity: Activity): Boolean {
        return try {
            activity.packageManager.getPackageInfo(INSTAGRAM_PACKAGE, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun saveToGallery(activity: Activity, bitmap: Bitmap, quality: Int): Uri? {
        return try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".jpg")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            activity.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            uri
        } catch (e: Exception) {
            Log.e("InstagramShare", "save image fail", e)
            null
        }
    }
}
