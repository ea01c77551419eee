package com.lanvavio.android.house591.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 舊版推播消息記錄 (push_house 物件推薦, push_link 連結消息等), 以 JSON 陣列存在 "push_badge" 偏好設定中,
 * 用於消息列表和桌面角標數量.
 */
public class PushBadgeStore {
    private static final String PREF_NAME = "push_badge";
    private static final String KEY_RECORDS = "records";
    private static final int MAX_RECORDS = 200;
    private static PushBadgeStore sInstance;

    private final SharedPreferences mPrefs;

    private PushBadgeStore(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PushBadgeStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushBadgeStore(context);
        }
        return sInstance;
    }

    /**
     * 保存一條消息 (push_type, title, message, link, house_id, photo, isread, time, feedback_tag)
     */
    public synchronized void saveRecord(Map<String, String> record) {
        List<Map<String, String>> records = load();
        records.add(0, new HashMap<>(record));
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        store(records);
    }

    /**
     * 某類型未讀消息的數量
     */
    public synchronized int getCount(String pushType) {
        int count = 0;
        for (Map<String, String> record : load()) {
            if (pushType.equals(record.get("push_type")) && !"1".equals(record.get("isread"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * 刪除內容為 message 的消息 (用戶已點開)
     */
    public synchronized void remove(String message) {
        List<Map<String, String>> records = load();
        Iterator<Map<String, String>> it = records.iterator();
        while (it.hasNext()) {
            Map<String, String> record = it.next();
            if (message != null && message.equals(record.get("message"))) {
                it.remove();
            }
        }
        store(records);
    }

    /**
     * 某類型的消息, 新的在前; pushType 為 null 時返回全部
     */
    public synchronized List<Map<String, String>> getRecords(String pushType) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> record : load()) {
            if (pushType == null || pushType.equals(record.get("push_type"))) {
                result.add(record);
            }
        }
        return result;
    }

    private List<Map<String, String>> load() {
        List<Map<String, String>> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mPrefs.getString(KEY_RECORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> record = new HashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    record.put(key, object.optString(key));
                }
                records.add(record);
            }
        } catch (Exception ignored) {
        }
        return records;
    }

    private void store(List<Map<String, String>> records) {
        JSONArray array = new JSONArray();
        for (Map<String, String> record : records) {
            array.put(new JSONObject(record));
        }
        mPrefs.edit().putString(KEY_RECORDS, array.toString()).apply();
    }
}
