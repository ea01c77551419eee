/*
 * Connects the video host API to the Flutter engine. On attach it builds the implementation and
 * registers it on the binary messenger through `TW591VideoPlayHostApi.setUp`, and on detach it
 * shuts the implementation's proxy down.
 */
package com.lanvavio.tw591.tw591_video_play

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel


class Tw591VideoPlayPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {

  private lateinit var hostApi: Tw591VideoPlayPluginHostApiImplementation
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    hostApi = Tw591VideoPlayPluginHostApiImplementation(flutterPluginBinding)
    TW591VideoPlayHostApi.setUp(flutterPluginBinding.binaryMessenger,hostApi)
  }



  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // This relies on `onAttachedToEngine` having set `hostApi` first.
    hostApi.shutdown()
  }
}
