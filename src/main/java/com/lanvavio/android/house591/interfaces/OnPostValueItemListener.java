package com.lanvavio.android.house591.interfaces;

import java.util.Map;

/**
 * 刊登頁選擇對話框的結果回調.
 */
public interface OnPostValueItemListener {

    /**
     * 聯動選擇 (最多四列), 沒有的列傳 null
     */
    void onPostValue(Map<String, String> value1, Map<String, String> value2, Map<String, String> value3, Map<String, String> value4);

    /**
     * 家具設備: 名稱和 id 都以逗號分隔
     */
    void onFurnitureEquipment(String furnitureName, String equipmentName, String fixture, String hometools);

    /**
     * 更多資訊: 欄位 -> {id, key}
     */
    void onMoreInfo(Map<String, Map<String, String>> values);
}
