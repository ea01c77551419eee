/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every getter checks
 * contains first, so a missing key yields a fixed fallback (-1, false or "") or the caller's
 * default. A single editor made in the constructor is reused by every write, and each write
 * commits synchronously. Any other object is stored as Java-serialized bytes, encoded in Base64
 * under a string key.
 */
package com.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {

    /**
     * Fallback returned by the no-default int, long and float getters when a key is absent.
     */
    private static final int DEFAULT_CODE = -1;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    /**
     * context是本实例所管理的所有数据所属的上下文，本类对象被垃圾回收不代表数据被清除
     * 
     * @param PREFS_FILE
     *            持有数据的文件名
     * @param context
     */
    public SharedPreferencesUtil(final String PREFS_FILE, Context context) {
        sharedPref = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        // Shared by every writer; each commit flushes whatever the editor holds at that moment,
        // including edits queued by another method.
        editor = sharedPref.edit();
    }

    /**
     * 清除本对象所有数据
     */
    public void clear() {
        // Removes every key in this file, not only the keys written through this instance.
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 获取本实例管理的数据
     */
    public Map<String, ?> getAll() {
        // Returns the file's current entries, including those written through other instances
        // opened on the same file name.
        return sharedPref.getAll();
    }

    /**
     * @param key
     * @return key存在返回其值，否则返回false
     */
    public boolean getBoolean(final String key) {
        // SharedPreferences throws ClassCastException if the key holds a different type; the
        // contains check guards only against a missing key.
        if (sharedPref.contains(key)) {
            return sharedPref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public boolean getBoolean(final String key, boolean defaultValue) {
        if (sharedPref.contains(key)) {
            return sharedPref.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * @param key
     * @return key存在返回其值，否则返回-1
     */
    public float getFloat(final String key) {
        if (sharedPref.contains(key)) {
            return sharedPref.getFloat(key, (float) DEFAULT_CODE);
        } else {
            return DEFAULT_CODE;
        }
    }

    /**
     * @param key
     * @return key存在返回其值，否则返回-1
     */
    public int getInt(final String key) {
        if (sharedPref.contains(key)) {
            return sharedPref.getInt(key, DEFAULT_CODE);
        } else {
            return DEFAULT_CODE;
        }
    }

    /**
     * The default applies only when the key is absent; a present key returns its stored int.
     */
    public int getInt(final String key, int defalt) {
        if (sharedPref.contains(key)) {
            return sharedPref.getInt(key, DEFAULT_CODE);
        } else {
            return defalt;
        }
    }

    /**
     * @param key
     * @return key存在返回其值，否则返回-1
     */
    public long getLong(final String key) {
        if (sharedPref.contains(key)) {
            return sharedPref.getLong(key, (long) DEFAULT_CODE);
        } else {
            return DEFAULT_CODE;
        }
    }

    public long getLong(final String key, long defaultValue) {
        if (sharedPref.contains(key)) {
            return sharedPref.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * @param key
     * @return key值为object的本地串行化文件转换的Object或null
     */
    public Object getObject(final String key) {
        try {
            // A missing key gives "", which decodes to no bytes; ObjectInputStream then fails to
            // read its stream header, and null is returned.
            String base64Str = sharedPref.getString(key, "");
            byte[] base64 = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object reObj = ois.readObject();
            ois.close();
            return reObj;
        } catch (Exception e) {
            // Any failure, including a stored class that cannot be found or a corrupt string,
            // yields null.
            return null;
        }
    }

    /**
     * @param key
     * @return key存在返回其值，否则将返回""
     */
    public String getString(final String key) {
        if (sharedPref.contains(key)) {
            return sharedPref.getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * 删除某一键值对
     * 
     * @param key
     */
    public void remove(final String key) {
        // An absent key causes no commit.
        if (sharedPref.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * @param key
     * @param value
     */
    public void setBoolean(final String key, final boolean value) {
        // The remove and the put are queued on one editor and written by one commit, so the key
        // ends up holding value.
        if (sharedPref.contains(key)) {
            editor.remove(key);
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * @param key
     * @param value
     */
    public void setFloat(final String key, final float value) {
        if (sharedPref.contains(key)) {
            editor.remove(key);
        }
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * @param key
     * @param value
     */
    public void setInt(final String key, final int value) {
        if (sharedPref.contains(key)) {
            editor.remove(key);
        }
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * @param key
     * @param value
     */
    public void setLong(final String key, final long value) {
        if (sharedPref.contains(key)) {
            editor.remove(key);
        }
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 将对象串行化后以Base64字符串保存
     * 
     * @param obj
     * @param key
     */
    public void setObject(Object obj, final String key) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // obj must be Serializable; otherwise writeObject throws, the exception is swallowed,
            // and the previous value stays.
            oos.writeObject(obj);
            // Base64.DEFAULT inserts line breaks; getObject decodes with the same flag, which
            // accepts them.
            String objectVal = new String(
                    Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            if (sharedPref.contains(key)) {
                editor.remove(key);
            }
            editor.putString(key, objectVal);
            editor.commit();
            oos.close();
        } catch (Exception e) {
        }
    }

    /**
     * @param key
     * @param value
     */
    public void setString(String key, String value) {
        if (sharedPref.contains(key)) {
            editor.remove(key);
        }
        // Android treats putString with a null value as removing the key.
        editor.putString(key, value);
        editor.commit();
    }

}
