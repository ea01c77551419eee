/*
 * Sets up the app process: MultiDex is installed first, then onCreate starts the cache, Firebase,
 * Umeng analytics, a Google Analytics tracker and the Facebook SDK, in that fixed order. Each
 * setup step is a private helper called once from onCreate, and only the Facebook step swallows
 * its exceptions.
 */
package com.lanvavio.android.house591

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.lanvavio.tw591.tw591_cache.TWCache
import com.dartnative.dart_native.DartNativePlugin
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.FirebaseApp
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so that secondary dex files are loaded before onCreate or any
        // SDK class needs them.
        MultiDex.install(this)
    }

    init {
        DartNativePlugin.setSoPath("")
    }

    override fun onCreate() {
        super.onCreate()
        TWCache.init { this }
        FirebaseApp.initializeApp(this)
        initUmeng()
        initTracker()
        initFacebook()
    }

    private fun initFacebook() {
        try {
            FacebookSdk.setAutoInitEnabled(true)
            // Any exception from Facebook setup is caught and dropped, so the rest of startup goes
            // on without it.
            AppEventsLogger.activateApp(this)
        } catch (ignored: Exception) {
        }

    }

    private fun initTracker() {
        val tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.grobal)
        tracker.enableExceptionReporting(true)
        tracker.enableAdvertisingIdCollection(true)
        tracker.enableAutoActivityTracking(true)
    }

    private fun initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "google_play", UMConfigure.DEVICE_TYPE_PHONE,
                null)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        MobclickAgent.setCatchUncaughtExceptions(true)

        UMConfigure.setLogEnabled(false)// 关闭友盟的日志模式
    }

}
