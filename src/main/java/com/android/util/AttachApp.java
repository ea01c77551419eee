package com.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 附属的App管理
 */
public class AttachApp {
	/**
	 * Evaluated once at class load from the external storage path.
	 */
	public static final String APK_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "apk";

	/**
	 * Launches className when a non-system app with packageName exists; otherwise copies
	 * apk/apkName from assets to APK_PATH and opens the installer. Nothing happens when storage is
	 * not mounted.
	 */
	public static void installApp(Context mContext, String packageName, String className, String apkName) {
		if (isInstallApp(mContext, packageName)) {
			Intent intent = new Intent();
			intent.setClassName(packageName, className);
			mContext.startActivity(intent);
		} else {
			String sdCardStatus = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
				File fp = new File(APK_PATH);
				if (!fp.exists()) {// 若文件路径不存在则创建文件夹路径
					fp.mkdirs();
				}

				AssetManager assetManager = mContext.getAssets();
				File file = new File(APK_PATH + File.separator + apkName);
				boolean copyOk = true;
				try {
					InputStream in = assetManager.open("apk" + File.separator + apkName);
					// An existing file is never overwritten; a failed copy is removed so a later
					// call copies it again.
					if (!file.exists()) {// 复制前先判断是否存在,不存在的时候才复制
						file.createNewFile();
						writeStreamToFile(in, file);
					} else {
						in.close();
					}

				} catch (Exception e) {
					copyOk = false;
					e.printStackTrace();
				} finally {
					try {
						if (copyOk && file.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						if (file.exists()) {
							file.delete();
						}
					}

				}
			}

		}
	}

	/**
	 * Always closes mInput. If the output cannot be opened or the copy fails, the error is printed
	 * and the partial file is removed.
	 */
	public static void writeStreamToFile(InputStream mInput, File file) {
		OutputStream mOutput = null;
		try {
			try {
				mOutput = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				try {
					byte[] buffer = new byte[1024];
					int size = 0;
					while ((size = mInput.read(buffer)) != -1) {
						mOutput.write(buffer, 0, size);
					}
					mOutput.flush();
				} finally {
					mOutput.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (file.exists()) {
					file.delete();
				}
			}
		} finally {
			try {
				mInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否安装外部App
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	private static boolean isInstallApp(Context context, String packagename) {
		List<PackageInfo> pInfo = null;
		boolean isInstall = false;
		PackageManager packageManager = context.getPackageManager();
		try {
			pInfo = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		} catch (Exception e) {
			// This retry is not caught; it throws when the second query also fails.
			pInfo = packageManager.getInstalledPackages(0);
		}
		for (int i = 0; i < pInfo.size(); i++) {
			PackageInfo packageInfo = pInfo.get(i);
			if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {// 排除系统自带的应用
				if (packageInfo.packageName.equals(packagename)) {
					isInstall = true;
					break;
				}
			}
		}
		return isInstall;
	}
}
