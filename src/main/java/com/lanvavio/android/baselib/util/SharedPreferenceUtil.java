package com.lanvavio.android.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 功能：SharedPreferences簡化應用類
 * 描述：SharedPreference使用輔助類
 */
public class SharedPreferenceUtil {
    /**
     * SharedPreferences
     */
    private SharedPreferences sharedPref;
    /**
     * Shared preferences editor object
     */
    private SharedPreferences.Editor editor;
    /**
     * DEFAULT Code
     */
    private final static int DEFAULT_CODE = -1;

    /**
     * 功能：根據Key值和Context值構造Sp操作物件
     *
     * @param name     設定文件名字
     * @param theapcon context值
     */
    public SharedPreferenceUtil(String name, Context theapcon) {
        sharedPref = theapcon.getSharedPreferences(name, Context.MODE_PRIVATE);
        // One editor is shared by every call; each setter commits right away, synchronously, on
        // the calling thread.
        editor = sharedPref.edit();
    }

    /**
     * 功能：清空SharedPreference檔案
     */
    public void clear() {
        // Clears the whole file, not just keys set through this instance.
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 功能：需要取一個當前shared preference檔案裡面所有的key-value鍵值對,獲取Map<String, ?>集合
     */
    public Map<String, ?> getAll() {
        return sharedPref.getAll();
    }

    /**
     * 功能：根據Key獲取Boolean
     *
     * @param key Key
     * @return Boolean
     */
    public boolean getBoolean(String key) {
        if (sharedPref.contains(key))
            return sharedPref.getBoolean(key, false);
        else
            return false;
    }

    /**
     * 功能：根據Key獲取Float
     *
     * @param key Key
     * @return Float
     */
    public float getFloat(String key) {
        // Missing keys return -1, the same as a stored -1, so callers cannot tell them apart.
        if (sharedPref.contains(key))
            return sharedPref.getFloat(key, DEFAULT_CODE);
        else
            return DEFAULT_CODE;
    }

    /**
     * 功能：根據Key獲取Int整型
     *
     * @param key Key
     * @return Int
     */
    public int getInt(String key) {
        if (sharedPref.contains(key))
            return sharedPref.getInt(key, DEFAULT_CODE);
        else
            return DEFAULT_CODE;
    }

    /**
     * 功能：根據Key獲取Long
     *
     * @param key Key
     * @return Long
     */
    public long getLong(String key) {
        if (sharedPref.contains(key))
            return sharedPref.getLong(key, DEFAULT_CODE);
        else
            return DEFAULT_CODE;
    }

    /**
     * 功能：根據Key獲取string
     *
     * @param key Key
     * @return String
     */
    public String getString(String key) {
        // Missing keys return an empty string, never null.
        if (sharedPref.contains(key))
            return sharedPref.getString(key, "");
        else
            return "";
    }

    /**
     * 功能：根據key移除一個key值
     *
     * @param key Key
     */
    public void remove(String key) {
        if (sharedPref.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * 功能：根據Key和Boolean值設定一個boolean值
     *
     * @param key Key
     * @param b   Boolean值
     */
    public void setBoolean(String key, boolean b) {
        // The remove before put does nothing more, because put already replaces the value; a value
        // of a different type is overwritten as well.
        if (sharedPref.contains(key))
            editor.remove(key);
        editor.putBoolean(key, b);
        editor.commit();
    }

    /**
     * 功能：根據Key和Float值設定一個float值
     *
     * @param key Key
     * @param pi  Float值
     */
    public void setFloat(String key, float pi) {
        if (sharedPref.contains(key))
            editor.remove(key);
        editor.putFloat(key, pi);
        editor.commit();
    }

    /**
     * 功能：根據Key和Int值設定一個int值
     *
     * @param key Key
     * @param i   Int值
     */
    public void setInt(String key, int i) {
        if (sharedPref.contains(key))
            editor.remove(key);
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * 功能：根據Key和Long值設定一個long值
     *
     * @param key  Key
     * @param long1 Long值
     */
    public void setLong(String key, long long1) {
        if (sharedPref.contains(key))
            editor.remove(key);
        editor.putLong(key, long1);
        editor.commit();
    }

    /**
     * 功能：根據Key和string值設定一個string值
     *
     * @param key       Key
     * @param stringstr String值
     */
    public void setString(String key, String stringstr) {
        if (sharedPref.contains(key))
            editor.remove(key);
        editor.putString(key, stringstr);
        editor.commit();
    }
}
