/*
 * Stores reply strings in ACache under a key made of the url plus the params map's toString, and
 * replays them as an Observable. saveCache writes only for requests whose class carries the Cache
 * annotation, using that annotation's maxAge. getCache reads the entry and either emits it once
 * and completes, or completes without emitting.
 */
package com.lanvavio.lib_network.rx

import android.text.TextUtils
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.lib_network.annotation.Cache
import com.lanvavio.lib_network.request.BaseRequest
import com.lanvavio.lib_network.utils.AppUtil
import com.lanvavio.lib_network.utils.Logger
import io.reactivex.Observable

class RxCache {

    private fun getCacheKey(url: String, params: Map<String, String>): String {
        // The key depends on the map's iteration order, so the same params held in a map with a
        // different order produce a different key and miss the cache.
        return url + params.toString()
    }

    fun getCache(url: String, params: Map<String, String>, cache: Cache): Observable<String> {
        return getCache(getCacheKey(url, params), cache)
    }

    fun getCacheAnnotation(obj: Any): Cache? {
        return obj.javaClass.getAnnotation(Cache::class.java)
    }

    /**
     * 保存
     */
    fun saveCache(baseRequest: BaseRequest, json: String) {
        val cache = getCacheAnnotation(baseRequest)
        if (cache != null) {
            Logger.v("保存缓存：json =  $json")
            ACache.get(AppUtil.getContext()).put(getCacheKey(baseRequest.url, baseRequest.params), json, cache.maxAge)
        }
    }

    /**
     * 读取缓存，无缓存时直接结束
     *
     * @param cacheKey
     * @param cache
     * @return
     */
    fun getCache(cacheKey: String, cache: Cache): Observable<String> {
        // On a hit the emitter sends the value and then completes.
        return Observable.create { emitter ->
            val json = ACache.get(AppUtil.getContext()).getAsString(cacheKey)
            // A missing or empty entry ends the stream without emitting anything, so a cache miss
            // gives an empty stream rather than an error.
            if (TextUtils.isEmpty(json)) {
                Logger.v("该请求暂无缓存")
                emitter.onComplete()
            } else {
                Logger.v("该请求存在缓存---  ，缓存数据：$json")
                emitter.onNext(json)
                emitter.onComplete()
            }
        }
    }
}
