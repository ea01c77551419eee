package com.valtavik.fast.interfaces.permission;

/**
 * Description:权限申请结果
 */
public interface OnPermissionListener {

    /**
     * 申请的权限全部已授予
     */
    void onPermissionGranted(int requestCode, String[] permissions);

    /**
     * 有权限被拒绝；always 为 true 表示其中有权限被选了“不再询问”
     */
    void onPermissionDenied(int requestCode, String[] deniedPermissions, boolean always);
}
