/*
 * Wraps one private SharedPreferences file per name and caches a single wrapper per name in a
 * companion map, so repeated getInstance calls share the same preferences and editor. Each typed
 * put skips empty keys, writes through the shared editor and commits straight away. Each typed
 * getter returns the caller's default when the key is empty or absent, or when reading it throws.
 * Preferences are opened from IMApp's context at construction, so that context must be available
 * before the first getInstance call for a name.
 */
package com.lanvavio.im.util

import android.content.Context
import android.content.SharedPreferences
import com.lanvavio.im.app.IMApp

class SPUtil private constructor(name: String) {
    private val preferences: SharedPreferences =
        IMApp.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * One editor is created per instance and reused for every write. Each mutating method commits
     * it before returning.
     */
    private val editor: SharedPreferences.Editor = preferences.edit()

    companion object {
        // Keyed by preference file name. Entries are never removed, so each wrapper is kept for as
        // long as the class is loaded.
        private val spUtilMap = HashMap<String, SPUtil?>()

        @Suppress("SameParameterValue")
        @JvmStatic
        fun getInstance(spName: String): SPUtil {
            var pref = spUtilMap[spName]
            if (pref == null) {
                pref = SPUtil(spName)
                spUtilMap[spName] = pref
            }
            return pref
        }
    }

    fun put(key: String, value: String) {
        if (!key.isNullOrEmpty()) {
            if (preferences.contains(key)) editor.remove(key)
            editor.putString(key, value)
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            editor.commit()
        }
    }

    @JvmOverloads
    fun getString(key: String, dv: String = ""): String {
        var r = dv
        if (!key.isNullOrEmpty() && preferences.contains(key)) {
            try {
                // The try catches the exception thrown when key holds another type, such as an
                // Int, leaving dv. The elvis covers a null from getString.
                r = preferences.getString(key, r) ?: r
            } catch (ignore: Exception) {
            }
        }
        return r
    }

    fun put(key: String, value: Int) {
        if (!key.isNullOrEmpty()) {
            if (preferences.contains(key)) editor.remove(key)
            editor.putInt(key, value)
            editor.commit()
        }
    }

    @JvmOverloads
    fun getInt(key: String, dv: Int = -1): Int {
        var r = dv
        if (!key.isNullOrEmpty() && preferences.contains(key)) {
            try {
                r = preferences.getInt(key, r)
            } catch (ignore: Exception) {
            }
        }
        return r
    }

    fun put(key: String, value: Boolean) {
        if (!key.isNullOrEmpty()) {
            if (preferences.contains(key)) editor.remove(key)
            editor.putBoolean(key, value)
            editor.commit()
        }
    }

    @JvmOverloads
    fun getBoolean(key: String, dv: Boolean = false): Boolean {
        var r = dv
        if (!key.isNullOrEmpty() && preferences.contains(key)) {
            try {
                r = preferences.getBoolean(key, r)
            } catch (ignore: Exception) {
            }
        }
        return r
    }

    fun put(key: String, value: Float) {
        if (!key.isNullOrEmpty()) {
            if (preferences.contains(key)) editor.remove(key)
            editor.putFloat(key, value)
            editor.commit()
        }
    }

    @JvmOverloads
    fun getFloat(key: String, dv: Float = -1f): Float {
        var r = dv
        if (!key.isNullOrEmpty() && preferences.contains(key)) {
            try {
                r = preferences.getFloat(key, r)
            } catch (ignore: Exception) {
            }
        }
        return r
    }

    fun put(key: String, value: Long) {
        if (!key.isNullOrEmpty()) {
            if (preferences.contains(key)) editor.remove(key)
            editor.putLong(key, value)
            editor.commit()
        }
    }

    @JvmOverloads
    fun getLong(key: String, dv: Long = -1L): Long {
        var r = dv
        if (!key.isNullOrEmpty() && preferences.contains(key)) {
            try {
                r = preferences.getLong(key, r)
            } catch (ignore: Exception) {
            }
        }
        return r
    }

    fun put(key: String, value: Set<String>) {
        if (!key.isNullOrEmpty()) {
            if (preferences.contains(key)) editor.remove(key)
            editor.putStringSet(key, value)
            editor.commit()
        }
    }

    @JvmOverloads
    fun getStringSet(key: String, dv: Set<String>? = null): Set<String>? {
        var r = dv
        if (!key.isNullOrEmpty() && preferences.contains(key)) {
            try {
                r = preferences.getStringSet(key, r)
            } catch (ignore: Exception) {
            }
        }
        return r
    }

    /**
     * Returns every stored entry in this file, whatever its type.
     */
    val all: Map<String, *>
        get() = preferences.all

    /**
     * Unlike put, remove does not check for an empty key. A key that is not present causes no
     * commit.
     */
    fun remove(key: String) {
        if (preferences.contains(key)) {
            editor.remove(key)
            editor.commit()
        }
    }

    /**
     * Wipes every key in this named file and commits at once.
     */
    fun clear() {
        editor.clear()
        editor.commit()
    }
}
