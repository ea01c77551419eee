package com.example.native_cookie_jar

import android.webkit.CookieManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class NativeCookieJarPlugin: FlutterPlugin {

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    MethodChannel(binding.binaryMessenger, "native_cookie_jar").setMethodCallHandler {
        call, result ->
      when (call.method) {
        "saveFromResponse" -> {
          val args = call.arguments as? Map<*, *>
          val urlStr = args?.get("url") as? String
          // Each entry goes to setCookie as one header value. A missing url or list skips the save
          // but still reports true.
          val setCookies = args?.get("Set-Cookie") as? List<String>
          if (urlStr != null && setCookies != null) {
            setCookies.forEach { cookie ->
              CookieManager.getInstance().setCookie(urlStr, cookie)
            }
          }
          result.success(true)
        }
        "loadForRequest" -> {
          val urlStr = call.arguments as? String
          if (urlStr != null) {
            val raw = CookieManager.getInstance().getCookie(urlStr)
            // getCookie returns null when nothing matches, which gives an empty list. The parts
            // keep their leading space after splitting on ";".
            val list = raw?.split(";") ?: emptyList()
            result.success(list)
          } else result.success(emptyList<String>())
        }
        "deleteAll" -> {
          // A null callback means nobody waits for the removal to finish, so true is sent back
          // right away.
          CookieManager.getInstance().removeAllCookies(null)
          result.success(true)
        }
        "delete" -> {
          val map = call.arguments as? Map<*, *>
          val url = map?.get("url") as? String
          val name = map?.get("name") as? String
          val domain = map?.get("domain") as? String
          val path = map?.get("path") as? String
          // Expires the cookie by writing an empty value with Max-Age=0. The name must match, and
          // Domain and Path must match the stored cookie, or nothing is removed. A missing url
          // falls back to domain, and a missing domain leaves out Domain (a host-only cookie).
          CookieManager.getInstance().setCookie(url ?: domain, "${name ?: ""}=; ${if (domain != null) "Domain=$domain; " else ""}Path=${path ?: "/"}; Max-Age=0")
          result.success(true)
        }
        else -> result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Nothing to do
  }
}
