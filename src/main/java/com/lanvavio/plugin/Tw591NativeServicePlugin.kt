/*
 * Connects native services to the Dart side of a Flutter app. When the engine attaches, it
 * registers the device-info and exit handlers on the binary messenger. When an activity attaches,
 * it gives that activity to the exit service and the share service. The exit service holds the
 * activity only while attached: detaching, including for a configuration change, clears it, and
 * reattaching runs the full attach path again. Activity results are passed on to the Facebook
 * callback manager that TWShareService creates.
 */
package com.lanvavio.plugin

import android.content.Intent

import com.lanvavio.plugin.device_info.TWDeviceInfoServiceSetup
import com.lanvavio.plugin.device_info.TWNativeDeviceInfoServicePlugin
import com.lanvavio.plugin.exit.TWExitServiceSetup
import com.lanvavio.plugin.exit.TWNativeExitServicePlugin
import com.lanvavio.plugin.share.TWShareService

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class Tw591NativeServicePlugin : FlutterPlugin, ActivityAware {

    private var deviceInfoPlugin: TWNativeDeviceInfoServicePlugin? = null
    private var exitPlugin: TWNativeExitServicePlugin? = null

    //当返回时，转交给 Facebook 回调
    private fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        TWShareService.fbCallbackManager?.onActivityResult(requestCode, resultCode, data)
        // Returning false leaves the result unconsumed, so other listeners on the activity still
        // receive it.
        return false
    }

    /*
    连接到Activity时 执行
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Depends on onAttachedToEngine having created exitPlugin; if it is still null, the safe
        // call skips attaching.
        exitPlugin?.attachActivity(binding.activity)
        TWShareService.init(binding.activity)

        binding.addActivityResultListener { requestCode, resultCode, data ->
            onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val deviceInfo = TWNativeDeviceInfoServicePlugin()
        deviceInfoPlugin = deviceInfo
        TWDeviceInfoServiceSetup.setUpDeviceInfoHandlers(flutterPluginBinding.binaryMessenger, deviceInfo)
        exitPlugin = TWNativeExitServicePlugin().apply {
            TWExitServiceSetup.setUpExitHandler(flutterPluginBinding.binaryMessenger, this)
        }


    }

    override fun onDetachedFromActivity() {
        exitPlugin?.attachActivity(null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

}
