/*
 * Keeps search keywords as rows of the keywords_count table, reached through the shared
 * DatabaseManager that the constructor sets up with DatabaseHelper. addKeyword adds one row per
 * call, getKeywordsCount counts rows whose keyword is non-empty, queryAllKeywords returns every
 * row as a map of column name to value, and deleteAllEvent empties the table. The instance methods
 * are synchronized on the single object handed out by getInstance, so they run one at a time
 * through it. Failures inside these methods are swallowed: writes then do nothing, and reads
 * return 0 or an empty list.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvavio.android.baselib.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeywordsCountDBHelper {
    public Context mContext;
    private static KeywordsCountDBHelper mInstance = null;

    public KeywordsCountDBHelper(Context context) {
        mContext = context;
        // This must run before any method below, because each one calls
        // DatabaseManager.getInstance().
        DatabaseHelper helper = DatabaseHelper.getInstance(mContext.getApplicationContext());
        DatabaseManager.initializeInstance(helper);
    }

    /**
     * The whole method holds the class lock, so two first calls cannot each build an instance.
     */
    public static synchronized KeywordsCountDBHelper getInstance(Context context) {
        // Once an instance exists, the nested block returns it. The first call reaches the else
        // branch below and builds it.
        if (mInstance != null) {
            synchronized (mInstance) {
                if (mInstance != null) {
                    return mInstance;
                } else {
                    mInstance = new KeywordsCountDBHelper(context.getApplicationContext());
                }
            }
        } else {
            mInstance = new KeywordsCountDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public synchronized void addKeyword(String keyword) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            // Each call inserts a new row, so adding the same keyword twice gives two rows and a
            // count of 2. The three temp columns are set to empty strings.
            values.put("keywords_keyword", keyword);
            values.put("keywords_temp1", "");
            values.put("keywords_temp2", "");
            values.put("keywords_temp3", "");
            // A failed insert returns -1, which is not checked.
            db.insert("keywords_count", null, values);
        } catch (Exception e) {
        }
    }

    public synchronized void deleteAllEvent() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // A null where clause deletes every row.
            db.delete("keywords_count", null, null);
        } catch (Exception e) {
        }
    }

    public synchronized int getKeywordsCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Rows are counted here in Java instead of with COUNT(*), so blank keywords are
            // skipped. For example, the rows "a", "" and "b" give 2.
            cursor = db.query("keywords_count",
                    new String[]{"keywords_keyword", "keywords_temp1", "keywords_temp2", "keywords_temp3"},
                    null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Index 0 is keywords_keyword, by the order of the projection above.
                    String keywords = cursor.getString(0);
                    if (!TextUtils.isEmpty(keywords)) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * The list is created before the query, so a failure returns an empty list, never null. There
     * is no ORDER BY, so row order is whatever SQLite returns.
     */
    public synchronized List<Map<String, String>> queryAllKeywords() {
        Cursor cursor = null;
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query("keywords_count",
                    new String[]{"keywords_keyword", "keywords_temp1", "keywords_temp2", "keywords_temp3"},
                    null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The map keys repeat the column names, so callers read values by column name.
                    map.put("keywords_keyword", cursor.getString(0));
                    map.put("keywords_temp1", cursor.getString(1));
                    map.put("keywords_temp2", cursor.getString(2));
                    map.put("keywords_temp3", cursor.getString(3));
                    mapList.add(map);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mapList;
    }
}
