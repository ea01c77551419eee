/*
 * Keeps a per-event counter of ad events in the ad_count table through a single shared instance.
 * getInstance creates that instance once, and creating it initializes DatabaseManager with the
 * DatabaseHelper built from the application context. Every data method then opens the database
 * through DatabaseManager.getInstance(). addEventNum increments or creates a row, queryEventNum
 * and queryAllEvent read rows back, and deleteAllEvent wipes them. All four data methods are
 * synchronized on the one instance, so the read-then-write in addEventNum cannot interleave with
 * the other calls made through it.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvavio.android.baselib.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告统计
 *
 */
public class AdCountDBHelper {
    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile AdCountDBHelper mInstance;
    /**
     * Holds the application context, because getInstance passes context.getApplicationContext() to
     * the constructor.
     */
    public  Context  mContext;

    private AdCountDBHelper(Context context) {
        this.mContext = context;
        // This runs before any method here calls DatabaseManager.getInstance(), because methods
        // can only be reached through an instance built by this constructor.
        DatabaseManager.initializeInstance(DatabaseHelper.getInstance(context.getApplicationContext()));
    }

    /**
     * 單例模式
     *
     * @param context
     * @return
     */
    public static AdCountDBHelper getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each building one.
        if (mInstance == null) {
            synchronized (AdCountDBHelper.class) {
                if (mInstance == null) {
                    // Only the first caller's context is used. Later calls ignore their context
                    // argument and return the instance already built.
                    mInstance = new AdCountDBHelper(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }


    /**
     * 增加一個广告事件
     *
     * @param event 广告事件
     */
    public synchronized void addEventNum(String event) {
        Cursor cursor = null;
        try {
            // Any exception from opening, querying, updating or inserting falls into the empty
            // catch, so a failed increment is dropped and the caller gets no signal.
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            // 查询条件
            cursor = database.query(Database.AdTable.TABLE_NAME,
                    new String[]{Database.AdTable.AD_NUM},
                    Database.AdTable.AD_EVENT + "=?",
                    new String[]{event}, null, null, null);
            // Only the first matching row is read. For example, if ad_event "banner" has ad_num 3,
            // the update sets every row with that event to 4. If no row matches, a new row with
            // count 1 is inserted instead.
            if (cursor != null && cursor.moveToNext()) {
                // The column is looked up by name rather than by index. The projection has a
                // single column, so the lookup would resolve to index 0.
                int num = cursor.getInt(cursor.getColumnIndex(Database.AdTable.AD_NUM));
                ContentValues updateValues = new ContentValues();
                updateValues.put(Database.AdTable.AD_NUM, num + 1);
                database.update(Database.AdTable.TABLE_NAME, updateValues,
                        Database.AdTable.AD_EVENT + "=?", new String[]{event});
            } else {
                ContentValues values = new ContentValues();
                values.put(Database.AdTable.AD_EVENT, event);
                values.put(Database.AdTable.AD_NUM, 1);
                // The three reserved columns are written as empty strings rather than left unset.
                values.put(Database.AdTable.AD_TEMP1, "");
                values.put(Database.AdTable.AD_TEMP2, "");
                values.put(Database.AdTable.AD_TEMP3, "");
                // ad_time is stored as the decimal string of epoch milliseconds. It is set only
                // when the row is first inserted, and later increments leave it unchanged.
                values.put(Database.AdTable.AD_TIME, System.currentTimeMillis() + "");
                database.insert(Database.AdTable.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 查询所有的广告事件
     *
     * @return
     */
    public synchronized List<Map<String, String>> queryAllEvent() {
        Cursor cursor = null;
        // The list is created before the try, so a failed query or an empty table yields an empty
        // list rather than null.
        List<Map<String, String>> list = new ArrayList<>();
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            // 查询条件
            cursor = database.query(Database.AdTable.TABLE_NAME,
                    new String[]{
                            Database.AdTable.AD_EVENT,
                            Database.AdTable.AD_NUM,
                            Database.AdTable.AD_TEMP1,
                            Database.AdTable.AD_TEMP2,
                            Database.AdTable.AD_TEMP3,
                            Database.AdTable.AD_TIME
                    },
                    null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<>();
                    // Positional indices 0 to 5 follow the order of the projection above.
                    // Reordering that array without changing these indices would put values under
                    // the wrong keys.
                    map.put(Database.AdTable.AD_EVENT, cursor.getString(0));
                    // ad_num is read as an int and turned into a string, so every map value is a
                    // String.
                    map.put(Database.AdTable.AD_NUM, cursor.getInt(1) + "");
                    map.put(Database.AdTable.AD_TEMP1, cursor.getString(2));
                    map.put(Database.AdTable.AD_TEMP2, cursor.getString(3));
                    map.put(Database.AdTable.AD_TEMP3, cursor.getString(4));
                    map.put(Database.AdTable.AD_TIME, cursor.getString(5));
                    list.add(map);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 删除所有的统计数据
     */
    public synchronized void deleteAllEvent() {
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            // A null where clause deletes every row in ad_count. Errors are swallowed, the same as
            // in the other methods.
            database.delete(Database.AdTable.TABLE_NAME, null, null);
        } catch (Exception e) {
        }
    }


    /**
     * 查询单个事件的统计数
     *
     * @param event 事件
     * @return 统计数
     */
    public synchronized int queryEventNum(String event) {
        Cursor cursor = null;
        // Defaults to 0. An event with no row and a query that threw both return 0, so callers
        // cannot tell them apart.
        int num = 0;
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            // 查询条件
            cursor = database.query(Database.AdTable.TABLE_NAME,
                    new String[]{Database.AdTable.AD_NUM},
                    Database.AdTable.AD_EVENT + "=?",
                    new String[]{event}, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                // Index 0 is ad_num, the only projected column. Only the first matching row
                // counts.
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return num;
    }

}
