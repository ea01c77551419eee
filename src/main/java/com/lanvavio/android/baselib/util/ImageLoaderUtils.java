package com.lanvavio.android.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，内存里以软引用缓存
 */
public class ImageLoaderUtils {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private static final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoaderUtils(Context context) {
		mContext = context;
	}

	/**
	 * 已缓存时直接返回图片，否则返回 null，下载完成后在主线程回调
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable cached = getCached(imageUrl);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		});
		return null;
	}

	/**
	 * 把图片显示到 imageView 上；列表复用时只显示仍属于该 imageView 的图片
	 */
	public void loadImage(final String imageUrl, final ImageView imageView) {
		if (imageUrl == null || imageView == null) {
			return;
		}
		imageView.setTag(imageUrl);
		Drawable drawable = loadDrawable(imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String url) {
				if (url.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	private Drawable getCached(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			return ref == null ? null : ref.get();
		}
	}

	private Drawable loadImageFromUrl(String imageUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				InputStream is = conn.getInputStream();
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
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
}
