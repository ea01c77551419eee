package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;

import org.json.JSONObject;

/**
 * 瀏覽紀錄（addBrowseLogBeforePush）上傳的回應：伺服器收下後清掉已上傳的紀錄，避免重複上傳。
 */
public class BrowseLogCallback extends CommonResultCallBack {
    private final HouseDetailNewActivity activity;

    public BrowseLogCallback(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            if ("1".equals(new JSONObject(result).optString("status"))) {
                activity.pushPrefs.putString("push_user", "");
                activity.pushUserInfo = "";
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFailed() {
    }
}
