package com.lanvavio.android.house591.util;

import android.util.Base64;

/**
 * 編碼工具：把位元組做 Base64 編碼成字串（不換行），用於請求裡的 userAgent、sysinfo 參數和簽名。
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * Base64 編碼，null 或空陣列得到 ""。
     */
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
