package com.lanvavio.android.house591.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 物件詳情中的地址: 有完整地址時用它, 否則由縣市, 鄉鎮和街道拼成.
 */
public class AddressUtil {

    private AddressUtil() {
    }

    public static String getAddress(JSONObject data) {
        if (data == null) {
            return "";
        }
        String address = JsonUtil.getValueByKey(data, "address");
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"region", "section", "street"}) {
            String value = JsonUtil.getValueByKey(data, key);
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
