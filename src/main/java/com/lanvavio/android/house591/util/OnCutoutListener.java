package com.lanvavio.android.house591.util;

/**
 * Full Screen Cutout 異型螢幕回呼
 */
public interface OnCutoutListener {

    /**
     * 回呼是否異型螢幕
     *
     * @param isHasCutout 是否
     */
    void isHasCutout(boolean isHasCutout);
}
