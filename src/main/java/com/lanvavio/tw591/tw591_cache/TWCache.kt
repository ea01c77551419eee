/*
 * Stores strings, ints and booleans in two ACache stores, one under the app's files directory and
 * an older one under its cache directory. Every write goes to both stores, and reads try the newer
 * store first and fall back to the older one. Failed or missing reads return a default value. The
 * companion `init` must run before any instance first touches either store, because both stores
 * get their Context from the provider it sets.
 */
package com.lanvavio.tw591.tw591_cache

import android.content.Context
import com.lanvavio.android.house591.util.ACache

class TWCache {
    companion object {
        /**
         * 315360000 seconds is 3650 days (315360000 / 86400).
         */
        const val DEFAULT_VALID_SECONDS = 315360000
        const val TIME_HOUR = 3600
        const val TIME_DAY = TIME_HOUR * 24

        /**
         * Reading this before `init` runs throws, so the first cache access on any instance
         * depends on `init` having been called.
         */
        private lateinit var contextProvider: () -> Context
        fun init(contextBuilder: () -> Context) {
            contextProvider = contextBuilder
        }
    }

    //新的cache
    private val mCache: ACache by lazy {
        // This is built lazily, so `contextProvider` is read on first use and not when the
        // instance is constructed.
        ACache.get(contextProvider().filesDir)
    }

    //舊的cache，為了向下相容，把預設路徑放到cacheDir
    private val mDeprecatedCache: ACache by lazy {
        ACache.get(contextProvider().cacheDir)
    }

    @JvmOverloads
    fun setString(key: String, value: String, validSeconds: Int = DEFAULT_VALID_SECONDS) {
        mCache.put(key, value, validSeconds)
        mDeprecatedCache.put(key, value, validSeconds)
    }

    fun getString(key: String): String {
        return try {
            // A key missing from both stores, or any exception, gives the empty string.
            mCache.getAsString(key) ?: mDeprecatedCache.getAsString(key) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmOverloads
    fun setInt(key: String, value: Int, validSeconds: Int = DEFAULT_VALID_SECONDS) {
        mCache.put(key, value, validSeconds)
        mDeprecatedCache.put(key, value, validSeconds)
    }

    fun getInt(key: String): Int {
        return try {
            // A key missing from both stores makes `null as Int` throw, so it lands in the catch
            // and returns -1, as a non-Int value does.
            return (mCache.getAsObject(key) ?: mDeprecatedCache.getAsObject(key)) as Int
        } catch (e: Exception) {
            -1
        }
    }

    @JvmOverloads
    fun setBool(key: String, value: Boolean, validSeconds: Int = DEFAULT_VALID_SECONDS) {
        // Booleans are stored as the text "true" or "false", which `getBool` compares against.
        mCache.put(key, if (value) "true" else "false", validSeconds)
        mDeprecatedCache.put(key, if (value) "true" else "false", validSeconds)
    }

    fun getBool(key: String): Boolean {

        // Each store is checked as an object and then as a string. A String matches only "true",
        // and null or any other type gives false. There is no try/catch here, unlike `getString`
        // and `getInt`.
        return when (val value = (mCache.getAsObject(key) ?: mCache.getAsString(key)
                ?: mDeprecatedCache.getAsObject(key) ?: mDeprecatedCache.getAsString(key))) {
            is String -> value == "true"
            is Boolean -> value
            else -> false
        }


    }

    fun clear() {
        mCache.clear()
        mDeprecatedCache.clear()
    }

}
