package com.lanvavio.android.house591.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvavio.android.house591.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 開屏影片廣告的預先下載（SplashActivity 在 Wi-Fi 下啟動）：把 extra "videourl" 下載到
 * Movies/591tw/&lt;網址最後一段&gt;，下次開屏時 SplashActivity.playVideo 就播本機檔。已有同名檔時
 * 不重下；先寫到 .tmp，完整下載後才改名，免得播到半個檔。Android 8 起以前台服務啟動，所以
 * 下載期間顯示一則低優先度通知。
 */
public class VideoDownloadService extends IntentService {

    public static final String ACTION_DOWNLOAD = "com.lanvavio.android.house591.action.splash.video.download";
    private static final String CHANNEL_ID = "splash_video_download";
    private static final int NOTIFICATION_ID = 5910;

    public VideoDownloadService() {
        super("VideoDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "廣告影片下載",
                        NotificationManager.IMPORTANCE_MIN));
            }
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_notification_591)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("正在下載廣告影片")
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Object extra = intent.getExtras().getSerializable("videourl");
        String videoUrl = extra == null ? null : extra.toString();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        String name = Uri.parse(videoUrl).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "591tw");
        File target = new File(dir, name);
        if (target.exists() && target.length() > 0) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        download(videoUrl, target);
    }

    private void download(String videoUrl, File target) {
        File temp = new File(target.getPath() + ".tmp");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            response = client.newCall(new Request.Builder().url(videoUrl).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            in = response.body().byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            out = null;
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (Exception e) {
            temp.delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            if (response != null) {
                response.close();
            }
        }
    }
}
