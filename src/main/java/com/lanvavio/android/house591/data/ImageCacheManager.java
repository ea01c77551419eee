package com.lanvavio.android.house591.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lanvavio.android.house591.base.BaseApplication;

/**
 * 列表圖片的 Volley 載入與記憶體快取：一個 RequestQueue、一個以 LruCache（可用記憶體的 1/8）
 * 為快取的 ImageLoader。loadImage 返回 ImageContainer，列表項被重用時可 cancelRequest。
 */
public class ImageCacheManager {

    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;

    private ImageCacheManager() {
    }

    private static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            sRequestQueue = Volley.newRequestQueue(BaseApplication.getInstance().getApplicationContext());
            sImageLoader = new ImageLoader(sRequestQueue, new BitmapLruCache());
        }
        return sImageLoader;
    }

    /**
     * 載入 url 的圖片（縮到不超過 maxWidth x maxHeight），結果交給 listener。
     */
    public static ImageLoader.ImageContainer loadImage(String requestUrl, ImageLoader.ImageListener imageListener,
                                                       int maxWidth, int maxHeight) {
        return getImageLoader().get(requestUrl, imageListener, maxWidth, maxHeight);
    }

    /**
     * 載入中顯示 defaultImageDrawable，成功顯示圖片，失敗顯示 errorImageDrawable。
     */
    public static ImageLoader.ImageListener getImageListener(final ImageView view,
                                                             final Drawable defaultImageDrawable,
                                                             final Drawable errorImageDrawable) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageDrawable != null) {
                    view.setImageDrawable(errorImageDrawable);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageDrawable != null) {
                    view.setImageDrawable(defaultImageDrawable);
                }
            }
        };
    }

    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
