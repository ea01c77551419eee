/*
 * Turns video URLs into local proxy URLs served by an `HttpProxyCacheServer` from the danikula
 * video cache library. A plain server is created lazily on first use. `setup` shuts that server
 * down and swaps in one that adds request headers for each URL, so callers should run it before
 * converting URLs.
 */
package com.lanvavio.tw591.tw591_video_play

import com.danikula.videocache.HttpProxyCacheServer

import io.flutter.embedding.engine.plugins.FlutterPlugin


class Tw591VideoPlayPluginHostApiImplementation(private val flutterPluginBinding:FlutterPlugin.FlutterPluginBinding) :TW591VideoPlayHostApi{
    private var _proxy : HttpProxyCacheServer? = null
    /**
     * The getter builds a server with no header injection whenever `_proxy` is null, so any access
     * works even before `setup`.
     */
    private var proxy : HttpProxyCacheServer
        get() {
            if(_proxy == null) {
                _proxy = HttpProxyCacheServer.Builder(flutterPluginBinding.applicationContext).build()
            }
            return _proxy!!
        }
        set(value) {_proxy = value}

    override fun convertToCacheProxyUrl(url: String): String {
        // The `false` argument asks for a proxy URL even when the file is already fully cached.
        return proxy.getProxyUrl(url,false)
    }

    override fun setup(defaultHeaders: Map<String, String>?, urlHeaders: Map<String, Map<String, String>>?) {
        val _defaultHeaders = defaultHeaders ?: emptyMap()
        val _urlHeaders = urlHeaders ?: emptyMap()
        // Replaces any existing proxy and shuts it down; URLs from convertToCacheProxyUrl
        // before this point used the old server.
        _proxy?.shutdown()
        _proxy = HttpProxyCacheServer.Builder(flutterPluginBinding.applicationContext).headerInjector { url ->
            val headers = _urlHeaders[url ?: ""]
            if(headers != null) {
                return@headerInjector headers.toMutableMap()
            } else {
                return@headerInjector _defaultHeaders.toMutableMap()
            }
        }.build()
    }

    fun shutdown() {
        // This goes through the getter, so if no server exists yet, one is built and then shut
        // down.
        proxy.shutdown()
    }

}
