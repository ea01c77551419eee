/*
 * Keeps a per-community follow state in CommunityAttention.db, table community_table, in the same
 * structure used for favourites but in a separate file. updateCommunityFav creates a row for a
 * community id on first use and updates it after that. isCommunityFav and getFavCount read the
 * state, and "1" is the only value treated as followed. Each data method works on the database of
 * its dbHelper argument, not necessarily this, and all of them swallow exceptions.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.android.util.TextUtil;

public class CommunitySQLHelper extends SQLiteOpenHelper {
    private static final String ID = BaseColumns._ID;
    private static final String CommunityTable = "community_table";
    /**
     * The column is named community_id here, while the favourites helper uses community_fid. The
     * two schemas differ in that column name.
     */
    private static final String Community_ID = "community_id";//社区Id
    private static final String Community_Add_Time = "add_time";//添加关注的时间
    private static final String Community_STATE = "fav_state";//社区的关注状态
    private static final int VERSION = 1;


    public CommunitySQLHelper(Context context) {
        super(context, "CommunityAttention.db", null, VERSION);
    }

    /**
     * Runs only when the file is first created. Because onUpgrade is empty at VERSION 1, editing
     * this statement affects new installs only.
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
     * 清除社区关注数据
     */
    public synchronized void clearAllData(CommunitySQLHelper dbHelper) {
        try {
            // A null where clause removes every follow record in dbHelper's database.
            dbHelper.getWritableDatabase().delete(CommunityTable, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * 判断当前社区是否是关注的
     */
    public synchronized boolean isCommunityFav(CommunitySQLHelper dbHelper, String fid) {
        // Returned unchanged when no row matches or an exception is caught.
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
                // Only the first matching row is examined, and only the exact string "1" yields
                // true. A null state raises an exception, and the catch turns it into false.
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
     * 更新关注(取消关注)社区的关注状态
     */
    public synchronized void updateCommunityFav(CommunitySQLHelper dbHelper, String id, String isFvo) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The result is used only through getCount to choose between insert and update.
            cursor = db.query(CommunityTable, null, Community_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
            // 确定插入数据
            ContentValues values = new ContentValues();

            values.put(Community_ID, id);
            // The stored time is reset on each call, whether the new state follows or unfollows.
            values.put(Community_Add_Time, System.currentTimeMillis() + "");
            // 关于关注状态
            values.put(Community_STATE, isFvo);

            // With no row for the id a new one is inserted. Otherwise all rows matching the id
            // receive the new id, time and state.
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


    public synchronized int getFavCount(CommunitySQLHelper dbHelper) {
        int favCount = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(CommunityTable, new String[]{
                    Community_STATE
            }, null, null, null, null, null);

            while (cursor.moveToNext()) {
                String temp = cursor.getString(cursor.getColumnIndex(Community_STATE));
                // Rows rejected by TextUtil.isNotNull are skipped, which keeps equals from being
                // called on them.
                if (!TextUtil.isNotNull(temp))
                    continue;
                // Counts rows, not distinct ids. For example, three rows with state "1", "0" and
                // "1" give 2.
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
