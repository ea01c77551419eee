/*
 * Reports whether a package is installed by asking PackageManager for its PackageInfo. The
 * constants are package names that callers can pass in.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PkgUtils {
	private PkgUtils() {
	}

	public static final String PKG_591_DESIGN = "com.lanvavio.android.design591";
	public static final String PKG_8891_NEW_CAR = "com.lanvavio.newcar8891";
	public static final String PKG_518_FIND_WORK = "tw.com.bank518";
	public static final String PKG_518_FIND_JOBS = "tw.com.part518";

	/**
	 * Flags 0 requests no extra package details. A missing package makes getPackageInfo throw
	 * NameNotFoundException, which is caught and printed, leaving packageInfo null so the method
	 * returns false.
	 */
	public static boolean isAppAvailable(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

}
