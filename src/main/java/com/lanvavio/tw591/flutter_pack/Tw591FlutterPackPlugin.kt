package com.lanvavio.tw591.flutter_pack

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class Tw591FlutterPackPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tw591_flutter_pack")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.method == "getMainBundlePath") {
      result.success("hot/lib/libapp.so")
    } else if (call.method == "flutterAppBundleDataIfDownload") {
      val onlineAssets = mutableMapOf("id" to "0")
      result.success(onlineAssets)
    } else if (call.method == "supportedABI") {
      var list = "[";
      for (abi in Build.SUPPORTED_ABIS) {
        if (Build.SUPPORTED_ABIS.indexOf(abi) == (Build.SUPPORTED_ABIS.size) - 1) {
          list = "${list}\"${abi}\"]"
        } else {
          list = "${list}\"${abi}\","
        }
      }
      result.success(list)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
