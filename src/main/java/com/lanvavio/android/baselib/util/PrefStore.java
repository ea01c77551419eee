package com.lanvavio.android.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：putString 后需 commit（同步）或 apply（异步）保存
 */
public class PrefStore {

	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PrefStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public PrefStore putString(String key, String value) {
		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putString(key, value);
		return this;
	}

	public boolean commit() {
		if (editor == null) {
			return true;
		}
		boolean result = editor.commit();
		editor = null;
		return result;
	}

	public void apply() {
		if (editor != null) {
			editor.apply();
			editor = null;
		}
	}
}
