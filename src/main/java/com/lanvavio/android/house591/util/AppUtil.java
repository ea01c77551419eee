package com.lanvavio.android.house591.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.lanvavio.android.house591.base.BaseApplication;

/**
 * App 相關工具: 安裝檢查, 通知開關, 系統設置頁跳轉, 前後台判斷.
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * 通知欄權限是否開啟
     */
    public static boolean checkNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 是否安裝了某個 App
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 某個已安裝 App 的版本號, 未安裝返回 0
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 打開 Google Play 上該 App 的頁面 (沒有 Play 商店時用瀏覽器打開), from 為來源頁面名稱
     */
    public static void findAppFromGooglePlay(Context context, String packageName, String from) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * App 是否有頁面在前台 (已 onStart 未 onStop 的 Activity 數量大於 0)
     */
    public static boolean isForeground(Context context) {
        BaseApplication app = BaseApplication.getInstance();
        return app != null && app.getAppCount() > 0;
    }

    /**
     * 打開系統定位設置
     */
    public static void jumpGpsSetting(Context context) {
        startSafely(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * 打開本 App 的通知設置
     */
    public static void jumpNotifiSetting(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        startSafely(context, intent, appDetails(context));
    }

    /**
     * 打開本 App 的詳情設置頁 (自啟動/後台運行在此設置)
     */
    public static void jumpStartInterface(Context context) {
        startSafely(context, appDetails(context), new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * 從 Context (可能是包裝過的) 找到所屬 Activity, 找不到返回 null
     */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }

    private static Intent appDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    private static void startSafely(Context context, Intent intent, Intent fallback) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                context.startActivity(fallback);
            } catch (Exception ignored) {
            }
        }
    }
}
