package com.lanvavio.android.house591.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

/**
 * 運行時權限: 按下標申請 ARRAY_PERMISSION 中的一個權限, 請求碼即下標,
 * 頁面在 onRequestPermissionsResult 中按請求碼處理結果.
 */
public class UserPermissionsUtil {

    /**
     * 0 相機, 1 錄音, 2 精確定位, 3 粗略定位, 4 電話狀態, 5 讀取相冊, 6 寫入存儲, 7 撥打電話
     */
    public static final String[] ARRAY_PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };

    private UserPermissionsUtil() {
    }

    /**
     * 申請 ARRAY_PERMISSION[index], 請求碼為 index
     */
    public static void requestUserPermissions(Activity activity, int index) {
        if (activity == null || index < 0 || index >= ARRAY_PERMISSION.length) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{ARRAY_PERMISSION[index]}, index);
    }

    /**
     * 用戶拒絕並選了不再提醒: 提示到系統設置中開啟權限
     */
    public static void showDeniedDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("權限未開啟")
                .setMessage("此功能需要的權限已被拒絕, 請到「設定」中開啟權限後再試一次")
                .setNegativeButton("取消", null)
                .setPositiveButton("去設定", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    try {
                        activity.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                })
                .show();
    }
}
