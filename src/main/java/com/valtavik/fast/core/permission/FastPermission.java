package com.valtavik.fast.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtavik.fast.interfaces.permission.OnPermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:运行时权限申请。
 * requestCodeTemp：本次申请用的请求码；requestCodeAlways：权限被永久拒绝（不再询问）时打开应用设置页用的请求码；
 * reason：被永久拒绝时提示用户去设置页开启的理由，为空则不提示
 */
public class FastPermission {
    private final Activity mActivity;
    private String mReason;
    private int mRequestCodeTemp = 0x100;
    private int mRequestCodeAlways = 0x101;

    public FastPermission(Activity activity) {
        mActivity = activity;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public void setRequestCodeTemp(int requestCode) {
        mRequestCodeTemp = requestCode;
    }

    public void setRequestCodeAlways(int requestCode) {
        mRequestCodeAlways = requestCode;
    }

    /**
     * 只申请尚未授予的权限；全部已授予时直接按授予结果回调 Activity
     */
    public void requestPermission(@NonNull String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            mActivity.onRequestPermissionsResult(mRequestCodeTemp, permissions, grantResults);
            return;
        }
        ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), mRequestCodeTemp);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                           OnPermissionListener listener) {
        if (requestCode != mRequestCodeTemp || listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean always = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                    always = true;
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted(requestCode, permissions);
            return;
        }
        if (always && !TextUtils.isEmpty(mReason)) {
            showSettingDialog();
        }
        listener.onPermissionDenied(requestCode, denied.toArray(new String[0]), always);
    }

    // 永久拒绝后引导去应用设置页开启
    private void showSettingDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(mReason)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivityForResult(intent, mRequestCodeAlways);
                })
                .show();
    }
}
