package com.lanvavio.android.house591.task;

import android.app.Application;

import com.alibaba.android.alpha.Task;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 應用啟動時在後台線程執行的初始化 (由 BaseApplication 交給 AlphaManager 執行):
 * 圖片加載器 (舊頁面的 ImageLoader.displayImage 需要先 init) 和 WebView 緩存攔截器 (各網頁頁面通過它 loadUrl).
 */
public class ApplicationTask extends Task {
    private final Application mApplication;

    public ApplicationTask(Application application) {
        super("ApplicationTask");
        mApplication = application;
    }

    @Override
    public void run() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mApplication));
        }
        WebViewCacheInterceptorInst.getInstance().init(new WebViewCacheInterceptor.Builder(mApplication));
    }
}
