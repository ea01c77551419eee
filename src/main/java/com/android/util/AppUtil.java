package com.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtil {
	public static final String KEY_APP_ICON = "appIcon";
	public static final String KEY_APP_NAME = "appName";
	public static final String KEY_APP_PACKAGE_NAME = "appPackageName";
	public static final String KEY_APP_CLASS_NAME = "appClassName";
	public static final String KEY_APP_VERSION_NAME = "appVersionName";
	public static final String KEY_APP_VERSION_CODE = "appVersionCode";
	public static final String KEY_APP_SIZE = "appSize";
	public static final String KEY_APP_SELECT = "select";

	/**
	 * 获取所有已经安装的第三方应用（不包含系统自带app）
	 * 
	 * @param context
	 * @return
	 */
	public static List<Map<String, Object>> getInstalledApps(Context context, List<String> packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = getPackageInfoList(context);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Drawable appIcon;
		String appName;
		String appPackageName;
		String appClassName;
		String appVersionName;
		int appVersionCode;
		String appSize;

		if (packages != null) {

			for (int i = 0; i < packages.size(); i++) {

				// A new map is made per package though only third-party entries that pass the
				// filters are added.
				Map<String, Object> map = new HashMap<String, Object>();

				PackageInfo packageInfo = packages.get(i);
				// Skips apps carrying FLAG_SYSTEM; updated system apps still carry it and are left
				// out.
				if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {// 排除系统自带的应用
					appIcon = packageInfo.applicationInfo.loadIcon(packageManager).getCurrent();
					appName = packageInfo.applicationInfo.loadLabel(packageManager).toString() + "";
					appPackageName = packageInfo.packageName + "";
					appClassName = "";
					try {
						// Activities may be null or empty, for example when the package declares
						// none; the catch leaves the class name empty.
						appClassName = packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES).activities[0].name + "";// 获取该应用的classname
					} catch (Exception e) {
					}
					if (packageName.contains(appPackageName) || appPackageName.equals("com.appmarket")) {
						continue;
					}
					appVersionName = packageInfo.versionName; // 版本
					appVersionCode = packageInfo.versionCode;
					String apkPath = packageInfo.applicationInfo.sourceDir;
					File apkFile = new File(apkPath);
					long apkSizeLong = apkFile.length();
					// The size is cast to int, so files over 2 GB wrap to a negative number before
					// formatting.
					int apkSizeInt = (int) apkSizeLong;
					Integer apkSizeInteger = Integer.valueOf(apkSizeInt);
					appSize = Formatter.formatFileSize(context, apkSizeInteger);

					if (!appPackageName.equals("")) {
						map.put(KEY_APP_ICON, appIcon);
						map.put(KEY_APP_NAME, appName);
						map.put(KEY_APP_PACKAGE_NAME, appPackageName);
						map.put(KEY_APP_CLASS_NAME, appClassName);
						map.put(KEY_APP_VERSION_NAME, appVersionName);
						map.put(KEY_APP_VERSION_CODE, appVersionCode);
						map.put(KEY_APP_SIZE, appSize);
						map.put(KEY_APP_SELECT, true);
						data.add(map);
					}
				}
			}
			return data;
		} else {
			return data;
		}

	}

	/**
	 * Labels of non-system apps, in package-list order; duplicates are kept.
	 */
	public static List<String> getAppNameList(Context context) {
		List<String> appNameList = new ArrayList<String>();
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = getPackageInfoList(context);
		String appName;

		if (packages != null) {
			for (int i = 0, n = packages.size(); i < n; i++) {
				PackageInfo packageInfo = packages.get(i);
				if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {// 排除系统自带的应用
					appName = packageInfo.applicationInfo.loadLabel(packageManager).toString() + "";
					appNameList.add(appName);
				}
			}
			return appNameList;
		} else {
			return appNameList;
		}

	}

	/**
	 * 获取所有已经安装的第三方应用（不包含系统自带app）
	 * 
	 * @param context
	 * @return
	 */
	public static List<Map<String, Object>> getInstalledApps(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = getPackageInfoList(context);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Drawable appIcon;
		String appName;
		String appPackageName;
		String appClassName;
		String appVersionName;
		int appVersionCode;
		String appSize;
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				PackageInfo packageInfo = packages.get(i);
				if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {// 排除系统自带的应用
					appIcon = packageInfo.applicationInfo.loadIcon(packageManager).getCurrent();
					appName = packageInfo.applicationInfo.loadLabel(packageManager).toString() + "";
					appPackageName = packageInfo.packageName + "";
					appClassName = "";
					try {
						appClassName = packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES).activities[0].name + "";// 获取该应用的classname
					} catch (Exception e) {
					}
					appVersionName = packageInfo.versionName; // 版本
					appVersionCode = packageInfo.versionCode;
					String apkPath = packageInfo.applicationInfo.sourceDir;
					File apkFile = new File(apkPath);
					long apkSizeLong = apkFile.length();
					int apkSizeInt = (int) apkSizeLong;
					Integer apkSizeInteger = Integer.valueOf(apkSizeInt);
					appSize = Formatter.formatFileSize(context, apkSizeInteger);
					// Entries with an empty package name and the one named package are dropped.
					if (!(appPackageName.equals("") || appPackageName.equals("com.appmarket"))) {// 过滤掉一个自己内部的app
						map.put(KEY_APP_ICON, appIcon);
						map.put(KEY_APP_NAME, appName);
						map.put(KEY_APP_PACKAGE_NAME, appPackageName);
						map.put(KEY_APP_CLASS_NAME, appClassName);
						map.put(KEY_APP_VERSION_NAME, appVersionName);
						map.put(KEY_APP_VERSION_CODE, appVersionCode);
						map.put(KEY_APP_SIZE, appSize);
						map.put(KEY_APP_SELECT, true);
						data.add(map);
					}
				}
			}
			return data;
		} else {
			return data;
		}
	}

	/**
	 * 获取所有已经安装的应用包名（包含系统自带app）
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getAllPackageName(Context context) {
		List<String> packageNames = new ArrayList<String>();
		List<PackageInfo> packages = getPackageInfoList(context);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				String packageName = packageInfo.packageName;
				packageNames.add(packageName);
			}
			return packageNames;
		} else {
			return packageNames;
		}
	}

	/**
	 * 检查是否安装指定package的app
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstallAppPackageName(Context context, String packageName) {
		List<String> allPackageNames = getAllPackageName(context);
		if (allPackageNames.contains(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取所有已经安装的第三方应用包名
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getTheThirdPartyPackageName(Context context) {
		List<String> packageNameList = new ArrayList<String>();
		List<PackageInfo> packages = getPackageInfoList(context);
		String packageName;
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {// 排除系统自带的应用
					packageName = packageInfo.packageName;
					packageNameList.add(packageName);
				}
			}
			return packageNameList;
		} else {
			return packageNameList;
		}
	}

	/**
	 * 根据packagename获得app的version code
	 * 
	 * @param packagename
	 * @return
	 */
	public static int getAppVersionCode(Context context, String packagename) {
		int versionCode = 0;
		String appPackageName;
		List<PackageInfo> packages = getPackageInfoList(context);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {
					appPackageName = packageInfo.packageName + "";
					if (packagename.equals(appPackageName)) {
						versionCode = packageInfo.versionCode;
						break;
					}
				}

			}
		}
		return versionCode;
	}

	/**
	 * 根据apk路径，获得那个目录下所有apk文件名
	 * 
	 * @param apkPath
	 */
	public static List<String> getApkFileName(String apkPath) {
		File file = new File(apkPath);
		File[] files = file.listFiles();
		List<String> apkNameList = new ArrayList<String>();
		String fileName;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					fileName = files[i].getName();
					// Matches ".apk" anywhere in the name, so a name such as "a.apk.bak" is listed
					// too.
					if (fileName.contains(".apk")) {
						apkNameList.add(fileName);
					}
				}
			}
			return apkNameList;
		} else {
			return apkNameList;
		}
	}

	/**
	 * 判断Apk文件是否已经在本机上安装过
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static boolean isApkAlreadyInstalled(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		// 这里的filePath为apk的绝对路径，在本机上是已经存在的
		PackageInfo info = pm.getPackageArchiveInfo(filePath, 1);
		List<Map<String, Object>> installApps = getInstalledApps(context);
		if (info != null) {

			ApplicationInfo appInfo = info.applicationInfo;
			String packageName = appInfo.packageName;
			boolean isInstalled = false;
			for (int i = 0; i < installApps.size(); i++) {
				Map<String, Object> map = installApps.get(i);
				String packagenameItem = map.get(KEY_APP_PACKAGE_NAME).toString();
				if (packageName.equalsIgnoreCase(packagenameItem)) {
					isInstalled = true;
					break;
				}
			}
			return isInstalled;
		}
		return false;
	}

	/**
	 * 判断Apk文件是否已经在本机上安装过
	 * 
	 * @param context
	 * @param filePath
	 * @return PackageName
	 */
	public static String getApkAlreadyInstalledPackage(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		// 这里的filePath为apk的绝对路径，在本机上是已经存在的
		PackageInfo info = pm.getPackageArchiveInfo(filePath, 1);
		List<Map<String, Object>> installApps = getInstalledApps(context);
		if (info != null) {

			ApplicationInfo appInfo = info.applicationInfo;
			String packageName = appInfo.packageName;
			for (int i = 0; i < installApps.size(); i++) {
				Map<String, Object> map = installApps.get(i);
				String packagenameItem = map.get(KEY_APP_PACKAGE_NAME).toString();
				if (packageName.equalsIgnoreCase(packagenameItem)) {
					return packageName;
				}
			}
		}
		return "";
	}

	/**
	 * 获取系统安装信息
	 * 
	 * @param context
	 * @return
	 */
	private static List<PackageInfo> getPackageInfoList(Context context) {
		List<PackageInfo> packages = null;
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				// If the permission query throws, it is retried once with no flags.
				packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			} catch (Exception e) {
				try {
					packages = packageManager.getInstalledPackages(0);
				} catch (Exception e1) {
				}
			}
		}
		return packages;
	}

	public static final class Constants {
		public static final String PACKAGE_NAME_GOOGLE_MAP = "com.google.android.apps.maps";
	}
}
