package com.lanvavio.android.baselib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * Uri 转 File：file:// 直接取路径，content:// 复制到 cache 目录，失败返回 null
	 */
	public static File uri2File(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath() == null ? null : new File(uri.getPath());
		}
		String name = uri.getLastPathSegment();
		if (name == null || name.contains("/")) {
			name = String.valueOf(System.currentTimeMillis());
		}
		File file = new File(context.getCacheDir(), name);
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in == null) {
				return null;
			}
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
