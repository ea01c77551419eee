package com.android.util;

import taobe.tec.jcc.JChineseConvertor;

public class LanguageConversionUtil {


    /*
簡體轉繁體
參數：changetext
*/
    public static String simplifiedToTraditional(String changeText) {
        try {
            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
            changeText = jChineseConvertor.s2t(changeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changeText;
    }

    /*
繁體轉簡體
參數：changetext
*/
    public static String traditionalToSimplified(String changeText) {
        try {
            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
            changeText = jChineseConvertor.t2s(changeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changeText;
    }
}
