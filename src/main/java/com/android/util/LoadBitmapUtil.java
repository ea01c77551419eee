/*
 * Shows one image from a url in one ImageView, backed by a file cache in the app's external cache
 * directory. displayImage checks its inputs, then decodes the cached file named after the url's
 * hashCode, downsampling by file size. If that file is missing or won't decode and the network
 * state allows it, networkingGetImage downloads on a pool thread, stores the result in
 * currentBitmap, writes it to the same cache path and sends message 200 so handler can set it in
 * the view. currentBitmap is shared by the calling thread, the download thread and handler, and
 * recycleBitmap clears it so a later displayImage loads again.
 */
package com.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 获取网络图片工具，通过该工具实现了本地存储、自定义图片显示方式
 */
public class LoadBitmapUtil {

    // 获取状态：已有图片或上下文为空
    public static final int STATUS_0 = 1;
    // 获取状态：已有图片或上下文为空
    public static final int STATUS_1 = 1;
    // 获取状态：无网络环境下，没有合适的本地缓存图片
    public static final int STATUS_2 = 2;
    // 获取状态：显示图片控件为空
    public static final int STATUS_3 = 3;
    // 获取状态：图片地址无效
    public static final int STATUS_4 = 4;
    // 获取状态：从本地缓存加载图片成功
    public static final int STATUS_5 = 5;
    // 获取状态：本地缓存无效，从网络重新获取图片
    public static final int STATUS_6 = 6;
    // 获取状态：无本地缓存，从网络加载图片
    public static final int STATUS_7 = 7;

    /**
     * 图片地址
     */
    private String mUrl;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 显示图片控件
     */
    private ImageView mImageView;
    /**
     * 保存当前的图片对像
     */
    private Bitmap currentBitmap;

    /**
     * 图片下载完成后在主线程显示图片
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 同步控制
            synchronized (msg) {
                // Only what 200 is acted on; the download thread sends it after the bitmap is
                // decoded and the cache file written.
                switch (msg.what) {
                    // 图片下载完成
                    case 200:
                        // The recycled check skips the update if recycleBitmap ran between the
                        // download finishing and this message being handled, so the view is never
                        // given a recycled bitmap.
                        if (currentBitmap != null && !currentBitmap.isRecycled()) {
                            // 显示图片
                            mImageView.setImageBitmap(currentBitmap);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 构造
     *
     * @param context   上下文，不能为空
     * @param imageView 显示图片控件，不能为空
     * @param url       图片地址：不能为null，或者""
     */
    public LoadBitmapUtil(Context context, ImageView imageView, String url) {
        // Nothing is validated here; displayImage reports a null context, null view or empty url
        // through its status codes instead of throwing.
        this.mUrl = url;
        this.mContext = context;
        this.mImageView = imageView;
        this.currentBitmap = null;
    }

    /**
     * 根据不同的网络状况取出图片
     * 1.如果图片保存在本地缓存中，读取缓存图片；缓存图片无效时，有网络则删除缓存并从网上重新获取，无网络则不获取
     * 2.如果图片没有保存在本地缓存中，有网络时从网络上获取图片
     * 从网络获取了图片后将图片保存在本地缓存中，并显示图片
     *
     * @return 返回加载结果，状态静态常量STATUS_*
     */
    public synchronized int displayImage() {

        // Starts at 1, the value of STATUS_1; every branch below overwrites it.
        int result = 1;

        // Any bitmap already held, from an earlier cache read or a finished download,
        // short-circuits the load, so nothing reloads until recycleBitmap sets it back to null.
        if (currentBitmap != null) {
            result = STATUS_1;
        } else if (mContext == null) {
            result = STATUS_1;
        } else if (mImageView == null) {
            result = STATUS_3;
        } else if (TextUtils.isEmpty(mUrl) || mUrl.equals("")) {
            // TextUtils.isEmpty is true for both null and an empty string, so a null url ends here
            // instead of reaching hashCode.
            result = STATUS_4;
        } else {
            // 获取当前的网络状态
            int networkStatu = NetWorkType.getNetworkState((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            // 根据图片的url获取hash值
            String hash = String.valueOf(mUrl.hashCode());
            // 本地图片
            File file = new File(mContext.getExternalCacheDir(), "image" + File.separator + hash);
            // The cache file is image/<url.hashCode()> under the external cache directory, the
            // same path the download writes to, so urls with equal hashes share one file. Network
            // states 0 and 1 lead to STATUS_2 in both branches below.
            if (file.exists()) {
                // 获取本地缓存的图片
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 图片文件的字节数
                    int size = inputStream.available();
                    // available() on a file stream gives the bytes left, here the whole file size.
                    // Integer division picks the step: 200000 bytes gives 200000 / 150000 = 1,
                    // plus 1 = 2, decoding at half the width and height; 100000 bytes gives 1;
                    // from 300000 bytes on neither branch runs and inSampleSize keeps its Options
                    // default.
                    if (size < 150000) {
                        // 小于150000字节的图片全部进行加载
                        options.inSampleSize = 1;
                    } else if (size < 300000) {
                        // 150000字节及以上、小于300000字节的图片进行压缩显示
                        options.inSampleSize = (int) Math.floor(size / 150000) + 1;
                    }
                    // RGB_565 stores two bytes per pixel and no alpha, half the memory of
                    // ARGB_8888, so any transparency in the image is drawn opaque.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    if (inputStream != null) {
                        // decodeStream returns null when the file is not a decodable image; that
                        // null, like a read error caught below, leaves currentBitmap empty and
                        // sends control to the delete-and-download branch.
                        currentBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    }
                    // 保存当前图片后关闭文件流
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(inputStream);
                }
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    // 显示图片
                    mImageView.setImageBitmap(currentBitmap);
                    result = STATUS_5;
                } else {
                    // 本地图片缓存数据不正确，删除本地缓存，并且重新加载网络图片
                    if (networkStatu != 0 && networkStatu != 1) {
                        // 删除旧的缓存
                        file.delete();
                        // 联网加载
                        networkingGetImage(true);
                        // STATUS_6 and STATUS_7 only mean a download was started; it ends later on
                        // another thread, and its failures are never reported back to the caller.
                        result = STATUS_6;
                    } else {
                        // 无网络的情况下
                        result = STATUS_2;
                    }
                }
            } else {
                // 无本地图片时
                if (networkStatu != 0 && networkStatu != 1) {
                    // 联网下载
                    networkingGetImage(true);
                    result = STATUS_7;
                } else {
                    // 无网络的情况下
                    result = STATUS_2;
                }
            }
        }
        return result;
    }

    /**
     * 在后台线程从网络下载图片，保存到本地缓存并显示
     *
     * @param againLoad 是否再次加载图片
     */
    protected synchronized void networkingGetImage(boolean againLoad) {
        // 是否再次加载图片
        if (againLoad) {
            ExecutorService es = Executors.newCachedThreadPool();
            // 获取图片的线程
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    HttpURLConnection httpConn = null;
                    InputStream inStream = null;
                    FileOutputStream output = null;
                    try {
                        // Runs on a pool thread and reads mUrl and mContext from there; a
                        // malformed url or any I/O error falls into the catch below and ends the
                        // task silently.
                        URL downUrl = new URL(mUrl);
                        httpConn = (HttpURLConnection) downUrl.openConnection();
                        httpConn.setRequestMethod("GET");
                        httpConn.setRequestProperty(
                                "Accept",
                                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                        httpConn.setRequestProperty("Accept-Language", "zh-CN");
                        httpConn.setRequestProperty("Referer", downUrl.toString());
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty(
                                "User-Agent",
                                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                        httpConn.setRequestProperty("Connection", "Keep-Alive");
                        httpConn.connect();
                        if (httpConn.getResponseCode() == 200) {
                            inStream = httpConn.getInputStream();
                            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            // 读取图片的流
                            while ((len = inStream.read(buffer)) != -1) {
                                // The whole response body is gathered in memory first, because the
                                // same bytes are decoded twice below.
                                outSteam.write(buffer, 0, len);
                            }
                            // 使用完成后需要flush
                            outSteam.flush();
                            outSteam.close();
                            // 关闭输入流
                            inStream.close();
                            byte[] byteStream = outSteam.toByteArray();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, the first decode only fills outWidth
                            // and outHeight and returns no pixels.
                            options.inJustDecodeBounds = true;
                            Bitmap bitmapOne = BitmapFactory.decodeByteArray(byteStream, 0, byteStream.length, options);
                            int picWidth = options.outWidth;
                            int inSampleSize = 1;
                            if (picWidth <= 320) {
                                // 320像素及其以下的图片全部加载
                                inSampleSize = 1;
                            } else {
                                // 大于320像素的图片同样不压缩
                                inSampleSize = 1;
                            }
                            if (bitmapOne != null && !bitmapOne.isRecycled()) {
                                // 清除bitmapOne
                                bitmapOne.recycle();
                            }
                            // inSampleSize is 1 on every path above, so a download is always
                            // decoded at full size; only cache reads in displayImage are
                            // downsampled.
                            options.inSampleSize = inSampleSize;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            // 不再只解析位图的边界
                            options.inJustDecodeBounds = false;
                            // 将下载的数据解码为当前图片
                            synchronized (LoadBitmapUtil.this) {
                            currentBitmap = BitmapFactory.decodeByteArray(byteStream, 0, byteStream.length, options);
                            // The cache file is written only when decoding succeeds, so a response
                            // that is not an image leaves no file and currentBitmap null.
                            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                                File file = new File(mContext.getExternalCacheDir(), "image");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String hash = String.valueOf(mUrl.hashCode());
                                File fileImg = new File(file, hash);
                                output = new FileOutputStream(fileImg);
                                // 图片保存为JPEG格式，质量100
                                currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                                output.flush();
                                output.close();
                                // 获取到完成的图片后，发送消息到handler里处理
                                handler.sendEmptyMessage(200);
                            }
                            }
                        } else {
                            // networkingGetImage(false) skips its whole body, so a non-200
                            // response ends the attempt with no retry and no message to handler.
                            networkingGetImage(false);
                        }
                        // 下载完成后需要关闭连接
                        httpConn.disconnect();
                    } catch (Exception e) {
                        return;
                    } finally {
                        closeQuietly(inStream);
                        closeQuietly(output);
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                        Thread.currentThread().interrupt();
                    }
                }
            });
            // The Thread is used only as a Runnable: the executor calls its run method on a pool
            // thread, and the Thread itself is never started.
            es.execute(thread);
        }
    }

    /**
     * 释放图片资源
     */
    public synchronized void recycleBitmap() {
        if (currentBitmap != null) {
            if (!currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            // Clearing the field lets the next displayImage read the cache file or network again
            // instead of returning STATUS_1.
            currentBitmap = null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得位图对象占用的字节数
     *
     * @param bm 位图
     * @return 字节数
     */
    protected int getSizeOf(Bitmap bm) {
        int size = 0;
        // getByteCount exists from API level 12; before that, bytes per row times rows gives the
        // same count, e.g. a 100 by 50 RGB_565 bitmap has 200-byte rows, so 200 × 50 = 10000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            size = bm.getRowBytes() * bm.getHeight();
        } else {
            size = bm.getByteCount();
        }
        return size;
    }
}
