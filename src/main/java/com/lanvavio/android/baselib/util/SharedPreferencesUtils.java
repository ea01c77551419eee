/*
 * Wraps one named private SharedPreferences file for string values, using "preferences" unless
 * another name is given. set only stages a value in the shared editor and save commits everything
 * staged, so save must follow set calls. With a null context every call does nothing and get
 * returns "".
 */
package com.lanvavio.android.baselib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesUtils {
    static public final String DEFAULT_NAME = "preferences";
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor = null;

    public SharedPreferencesUtils(Context context) {
        this.init(context, DEFAULT_NAME);
    }

    private void init(Context context, String name) {
        if (context != null) {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }

    public SharedPreferencesUtils(Context context, String name) {
        this.init(context, name);
    }

    public String get(String key, String defaultValue) {
        if (sp == null) return "";
        return sp.getString(key, defaultValue);
    }

    public void save() {
        if (editor == null) return;
        editor.commit();
    }

    public void set(String key, String value) {
        if (editor == null) return;
        editor.putString(key, value);
    }
}
