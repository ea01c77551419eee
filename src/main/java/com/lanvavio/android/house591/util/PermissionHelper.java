package com.lanvavio.android.house591.util;

import android.app.Activity;

/**
 * 舊版頁面使用的權限申請名稱, 與 UserPermissionsUtil 相同: 下標即請求碼.
 */
public class PermissionHelper {
    public static final String[] permissions = UserPermissionsUtil.ARRAY_PERMISSION;

    private PermissionHelper() {
    }

    public static void requestPermission(Activity activity, int index) {
        UserPermissionsUtil.requestUserPermissions(activity, index);
    }

    public static void request(Activity activity, int index) {
        UserPermissionsUtil.requestUserPermissions(activity, index);
    }
}
