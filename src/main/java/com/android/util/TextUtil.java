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
     * 验证字符串后判断是否不为空且不等于placeholder
     *
     * @param str
     * @param placeholder
     */
    public static boolean isNotNull(String str, String placeholder) {
        // Also false when str equals placeholder, so that value also counts as empty.
        return !TextUtils.isEmpty(str) && !str.equals("null") && !str.equals("") && !str.equals(placeholder);
    }
}
