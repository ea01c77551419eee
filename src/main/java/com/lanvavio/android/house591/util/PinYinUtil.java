package com.lanvavio.android.house591.util;

import android.os.Build;

/**
 * 漢字轉拼音（小寫、不帶聲調、不留空格），用來把中文排序名稱等拼成統計事件的標籤，例如
 * "價格低到高" → "jiagedidaogao"。非漢字原樣保留。用系統 ICU 的 Han-Latin 轉換（Android 10 起）；
 * 更舊的系統沒有它，返回原字串。
 */
public class PinYinUtil {

    private static Object sTransliterator;

    public static String getPingYin(String inputString) {
        if (inputString == null || inputString.length() == 0) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return inputString;
        }
        try {
            if (sTransliterator == null) {
                sTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            String latin = ((android.icu.text.Transliterator) sTransliterator).transliterate(inputString);
            return latin.replaceAll("\\s+", "");
        } catch (Throwable e) {
            return inputString;
        }
    }
}
