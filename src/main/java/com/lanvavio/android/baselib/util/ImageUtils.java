package com.lanvavio.android.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理：读取、缩放、旋转、保存、下载
 */
public class ImageUtils {

	/**
	 * 压缩后的最大边长
	 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 读取图片文件，按 width × height 计算采样率（至少 sampleSize）
	 */
	public static Bitmap getBitmapFromSD(File file, int sampleSize, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int inSampleSize = Math.max(1, sampleSize);
		if (width > 0 && height > 0) {
			while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * 读取图片，宽高都不超过 MAX_SIZE（调用方 HousePostActivity / NotePostActivity 按 IOException 处理读取失败）
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while ((options.outWidth + inSampleSize - 1) / inSampleSize > MAX_SIZE
				|| (options.outHeight + inSampleSize - 1) / inSampleSize > MAX_SIZE) {
			inSampleSize *= 2;
		}
		return getBitmapFromSD(new File(path), inSampleSize, 0, 0);
	}

	/**
	 * 读取资源图片（RGB_565 省内存）
	 */
	public static Bitmap revitionImageSize(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	/**
	 * 读取照片的旋转角度（EXIF）
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 以 JPEG 保存到 path/fileName
	 */
	public static void saveBitmapToSDCard(Bitmap bitmap, String path, String fileName) {
		if (bitmap == null) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			if (!ok) {
				throw new IOException("compress failed");
			}
		} catch (IOException e) {
			e.printStackTrace();
			new File(dir, fileName).delete();
		}
	}

	/**
	 * 下载网络图片，失败返回 null（需在子线程调用）
	 */
	public static Bitmap getBitmapFromNetUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				InputStream is = conn.getInputStream();
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					return bitmap;
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 在子线程下载图片保存到相册，完成后提示
	 */
	public static void downloadImage(final Context context, final String url) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFromNetUrl(url);
				boolean saved = false;
				if (bitmap != null) {
					File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					if (dir == null) {
						dir = appContext.getFilesDir();
					}
					String fileName = System.currentTimeMillis() + ".jpg";
					saveBitmapToSDCard(bitmap, dir.getAbsolutePath(), fileName);
					try {
						MediaStore.Images.Media.insertImage(appContext.getContentResolver(), bitmap, fileName, null);
					} catch (Exception e) {
						// 相册不可用时仅保存在应用目录
					}
					saved = new File(dir, fileName).exists();
				}
				final boolean result = saved;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (context instanceof Activity && ((Activity) context).isFinishing()) {
							return;
						}
						Toast.makeText(appContext, result ? "圖片已保存" : "圖片保存失敗", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
