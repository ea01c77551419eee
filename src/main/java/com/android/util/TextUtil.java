package com.android.util;

import android.text.TextUtils;

/**
 * 验证
 */
public class TextUtil {

    /**
     * 验证字符串后判断是否不为空
     *
     * @param str
     */
    public static boolean isNotNull(String str) {
        return !TextUtils.isEmpty(str) && !str.equals("null") && !str.equals("");
    }

    /**
     * 验证字符串后判断是否为空
     *
     * @param str
     */
    public static boolean isNull(String str) {
        return TextUtils.isEmpty(str) || str.equals("null") || str.equals("");
    }

    /**
     * 验证字符串后判断是否不为空且不等于str2
     *
     * @param str
     * @param str2
     */
    public static boolean isNotNull(String str, String str2) {
        // Also false when str equals str2, so a placeholder value can count as empty.
        return !TextUtils.isEmpty(str) && !str.equals("null") && !str.equals("") && !str.equals(str2);
    }
}
