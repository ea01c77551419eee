package com.lanvavio.android.house591.util;

import android.os.Looper;

import com.lanvavio.android.house591.base.BaseApplication;
import com.bumptech.glide.Glide;

/**
 * Provides a lazily created single instance that clears Glide's disk and memory caches for the
 * application. It runs each call on the thread Glide requires: disk clearing off the main thread,
 * memory clearing only on it.
 */
public class GlideCatchUtil {

    public static GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    private static GlideCatchUtil instance;


    /***
     * 清除磁盘缓存
     *
     */
    public boolean clearCacheDisk() {
        // true means the clear ran or was started without throwing. On the main thread it returns
        // before the background clear finishes, and errors there are not reported.
        try {
            //在主线程时另开线程执行清理
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseApplication.getInstance() != null) {
                            Glide.get(BaseApplication.getInstance()).clearDiskCache();
                        }
                    }
                }).start();
            } else {
                if (BaseApplication.getInstance() != null) {
                    Glide.get(BaseApplication.getInstance()).clearDiskCache();
                }
            }
            return true;
        } catch (Exception ignored) {

        }
        return false;
    }

    /***
     * 清除内存缓存
     */
    public boolean clearCacheMemory() {
        // Returns false when called off the main thread or when there is no application instance,
        // and nothing is cleared in that case.
        try {
            //只有在主线程时才清理
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (BaseApplication.getInstance() != null) {
                    Glide.get(BaseApplication.getInstance()).clearMemory();
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
