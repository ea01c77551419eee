/*
 * Keeps a running count for each combination of type, region id and hId in the newhouse_count
 * table, reached through the shared DatabaseManager that the constructor sets up with
 * DatabaseHelper. addEventNum raises the count for one combination, creating the row at 1 when it
 * is first seen. queryAll returns every row as a map of strings, and deleteAll empties the table.
 * The instance methods are synchronized on the single getInstance object, so the read-then-write
 * inside addEventNum is not interleaved with other calls through it. Exceptions are swallowed in
 * every method.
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

public class NewHouseCountDBHelper {
    public Context mContext;
    private static NewHouseCountDBHelper mInstance = null;

    public NewHouseCountDBHelper(Context context) {
        mContext = context;
        // This must run before the methods below, because each one calls
        // DatabaseManager.getInstance().
        DatabaseHelper helper = DatabaseHelper.getInstance(mContext.getApplicationContext());
        DatabaseManager.initializeInstance(helper);
    }

    /**
     * This has the same lazy-singleton shape as KeywordsCountDBHelper, but the whole method holds
     * the class lock, so only one instance is ever built.
     */
    public static synchronized NewHouseCountDBHelper getInstance(Context context) {
        // Once an instance exists, the nested block returns it. The first call builds it in the
        // outer else branch.
        if (mInstance != null) {
            synchronized (mInstance) {
                if (mInstance != null) {
                    return mInstance;
                } else {
                    mInstance = new NewHouseCountDBHelper(context.getApplicationContext());
                }
            }
        } else {
            mInstance = new NewHouseCountDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public synchronized void addEventNum(String type, String regionId, String hId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // The three arguments are bound as strings. A null argument makes the bind throw, and
            // the catch below drops the event.
            cursor = db.query("newhouse_count", new String[]{"newhouse_num"},
                    "newhouse_type=? and newhouse_regonid=? and newhouse_hid=?", new String[]{type, regionId, hId}, null, null, null);
            // An existing row is incremented from its stored value, for example 3 becomes 4.
            if (cursor != null && cursor.moveToNext()) {
                int totalEventNum = cursor.getInt(cursor.getColumnIndex("newhouse_num"));
                ContentValues values = new ContentValues();
                values.put("newhouse_num", totalEventNum + 1);
                // The update uses the same three-way condition, so any duplicate rows all receive
                // the first row's count plus one.
                db.update("newhouse_count", values, "newhouse_type=? and newhouse_regonid=? and newhouse_hid=?",
                        new String[]{type, regionId, hId});
            } else {
                ContentValues values = new ContentValues();
                values.put("newhouse_type", type);
                values.put("newhouse_regonid", regionId);
                values.put("newhouse_hid", hId);
                // A combination seen for the first time starts at 1, and its temp columns are set
                // to empty strings.
                values.put("newhouse_num", 1);
                values.put("newhouse_temp1", "");
                values.put("newhouse_temp2", "");
                values.put("newhouse_temp3", "");
                db.insert("newhouse_count", null, values);
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            // There is no finally block, so the cursor is closed on both the normal path above and
            // this error path.
            if (cursor != null) cursor.close();
        }
    }

    public synchronized void deleteAll() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.delete("newhouse_count", null, null);
        } catch (Exception e) {

        }
    }

    public synchronized List<Map<String, String>> queryAll() {
        Cursor cursor = null;
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            cursor = db.query("newhouse_count",
                    new String[]{"newhouse_type", "newhouse_regonid", "newhouse_hid", "newhouse_num",
                            "newhouse_temp1", "newhouse_temp2", "newhouse_temp3"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("newhouse_type", cursor.getString(0));
                    map.put("newhouse_regonid", cursor.getString(1));
                    map.put("newhouse_hid", cursor.getString(2));
                    // The count is turned into text so every map value is a String. For example, 4
                    // becomes "4".
                    map.put("newhouse_num", cursor.getInt(3) + "");
                    map.put("newhouse_temp1", cursor.getString(4));
                    map.put("newhouse_temp2", cursor.getString(5));
                    map.put("newhouse_temp3", cursor.getString(6));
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
