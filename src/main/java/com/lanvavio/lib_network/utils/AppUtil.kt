package com.lanvavio.lib_network.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

/**
 * 网络库持有的 Application Context（ApiClient.Builder 时记下），以及提示消息
 */
@SuppressLint("StaticFieldLeak")
object AppUtil {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context {
        return context ?: throw IllegalStateException("ApiClient.Builder(context) has not been created")
    }

    /**
     * 在主线程显示 Toast，空消息不显示
     */
    @JvmStatic
    fun showMsg(msg: String?) {
        val ctx = context ?: return
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
