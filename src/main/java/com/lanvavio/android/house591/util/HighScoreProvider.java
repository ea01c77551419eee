/*
 * Acts as a Google Tag Manager custom tag whose execute callback calls getData. It exposes a
 * shared static string map that setDataList replaces with the caller's own map object.
 */
package com.lanvavio.android.house591.util;

import androidx.annotation.Keep;

import com.google.android.gms.tagmanager.CustomTagProvider;

import java.util.HashMap;
import java.util.Map;

@Keep
public class HighScoreProvider implements CustomTagProvider {

    /**
     * Shared by all instances and readable from anywhere, because setDataList swaps in the
     * caller's map instead of copying its entries.
     */
    public static Map<String, String> resultData = new HashMap<>();

    public static void setDataList(Map<String, String> dataList) {
        HighScoreProvider.resultData = dataList;
    }


    @Override
    public void execute(Map<String, Object> parameters) {
        getData();
    }

    private void getData() {
    }
}
