package com.android.util;

import android.app.Activity;

/**
 * 状态栏着色，用法同 SystemBarTintManager
 */
public class StatusBarTint extends SystemBarTintManager {

	public StatusBarTint(Activity activity) {
		super(activity);
	}
}
