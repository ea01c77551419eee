/*
 * Keeps a per-community favourite state in CommunityCollect.db, table community_collect_table.
 * updateCommunityFav inserts a row for a community id the first time and updates it afterwards.
 * isCommunityFav reads one id's state, and getFavCount counts rows whose state is "1". Every data
 * method takes a dbHelper argument and works on that helper's database rather than on this, while
 * synchronization is on this instance. Exceptions are caught and discarded, so failures surface
 * only as false, 0 or no change.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.android.util.TextUtil;

public class CommunityCollectSQLHelper extends SQLiteOpenHelper {
    private static final String ID = BaseColumns._ID;
    private static final String CommunityTable = "community_collect_table";
    /**
     * All three data columns are declared as text, so the id, time and state are stored as
     * strings.
     */
    private static final String Community_ID = "community_fid";//社区Id
    private static final String Community_Add_Time = "add_time";//添加收藏的时间
    private static final String Community_STATE = "fav_state";//社区的收藏状态
    private static final int VERSION = 1;


    public CommunityCollectSQLHelper(Context context) {
        super(context, "CommunityCollect.db", null, VERSION);
    }

    /**
     * Creates the table on first open only. VERSION is 1 and onUpgrade is empty, so a schema
     * change here would not reach existing installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据表
        db.execSQL("CREATE TABLE " + CommunityTable + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + Community_ID + " text," + Community_Add_Time + " text," + Community_STATE + " text" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 清除社区收藏数据
     */
    public synchronized void clearAllData(CommunityCollectSQLHelper dbHelper) {
        try {
            // A null where clause deletes every row of the table in dbHelper's database.
            dbHelper.getWritableDatabase().delete(CommunityTable, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * 判断当前社区是否是收藏的
     */
    public synchronized boolean isCommunityFav(CommunityCollectSQLHelper dbHelper, String fid) {
        // Stays false when no row matches or the query fails.
        boolean ishas = false;
        Cursor cursor = null;

        try {
            cursor = dbHelper.getReadableDatabase().query(CommunityTable,
                    new String[]{
                            Community_STATE
                    },
                    Community_ID + "=?",
                    new String[]{String.valueOf(fid)}, null, null, null);

            if (cursor.moveToNext()) {
                String fav_State = cursor
                        .getString(cursor.getColumnIndex(Community_STATE));
                // True only when the first matching row's state is exactly "1". A null state
                // throws inside equals, the catch returns false, and the finally block still
                // closes the cursor.
                ishas = fav_State.equals("1");
            }
        } catch (Exception e) {
            return ishas;

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ishas;
    }

    /**
     * 更新收藏(取消收藏)社区的收藏状态
     */
    public synchronized void updateCommunityFav(CommunityCollectSQLHelper dbHelper, String id, String isFvo) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // This query serves only to test whether the id already has a row. Its columns are
            // never read.
            cursor = db.query(CommunityTable, null, Community_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
            // 确定插入数据
            ContentValues values = new ContentValues();

            values.put(Community_ID, id);
            // The time is refreshed on every call, including when the state is set to something
            // other than "1". For example, updateCommunityFav(h, "123", "0") on an existing row
            // stores "0" with the current time.
            values.put(Community_Add_Time, System.currentTimeMillis() + "");
            // 关于收藏状态
            values.put(Community_STATE, isFvo);

            // No row means an insert. Otherwise every row with that id is updated, so the id's
            // rows keep the same state afterwards.
            if (cursor.getCount() <= 0) {
                db.insert(CommunityTable, null, values);
            } else {
                db.update(CommunityTable, values, Community_ID + "=?", new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    public synchronized int getFavCount(CommunityCollectSQLHelper dbHelper) {
        int favCount = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(CommunityTable, new String[]{
                    Community_STATE
            }, null, null, null, null, null);

            while (cursor.moveToNext()) {
                String temp = cursor.getString(cursor.getColumnIndex(Community_STATE));
                // Rows for which TextUtil.isNotNull returns false are skipped before the
                // comparison, so equals is never reached for them.
                if (!TextUtil.isNotNull(temp))
                    continue;
                // Each row with state "1" adds one. If an id somehow had two such rows, it would
                // count twice.
                if (temp.equals("1")) {
                    favCount++;
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return favCount;
    }
}
