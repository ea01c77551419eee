/*
 * Keeps a local set of market ids in the market_pk table of community_pk.db, reached through
 * CommunityPKSQLiteOpenHelper. getInstance hands out one shared helper built on the application
 * context. Add, query, count and delete methods run SQL against that table and swallow every
 * exception, so a failure shows up only as a default result: zero, false or an empty list. Most
 * methods are synchronized on the instance.
 */
package com.lanvavio.android.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvavio.android.baselib.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class CommunityPKDBHelper {
    private SQLiteDatabase db;
    private CommunityPKSQLiteOpenHelper helper;
    private Context context;
    private static CommunityPKDBHelper mInstance;

    public CommunityPKDBHelper(Context mContext) {
        context = mContext;
        init();
    }

    /**
     * The method is static synchronized, so creation is already serialized; once mInstance is set,
     * the nested check always finds it non-null and the existing instance is returned.
     */
    public static synchronized CommunityPKDBHelper getInstance(Context mContext) {
        if (mInstance != null) {
            synchronized (mInstance) {
                if (mInstance != null) {
                } else {
                    mInstance = new CommunityPKDBHelper(mContext.getApplicationContext());
                }
            }
        } else {
            mInstance = new CommunityPKDBHelper(mContext.getApplicationContext());
        }
        return mInstance;
    }

    private void init() {
        helper = new CommunityPKSQLiteOpenHelper(context);
    }


    /**
     * If a row with this id already exists, it is rewritten with the same id, so adding "12" twice
     * still leaves one row for "12".
     */
    public synchronized void addCommunityPK(String marketId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();

            cursor = db.query("market_pk", null,
                    "market_pk_id=?",
                    new String[]{marketId}, null, null, null);


            ContentValues values = new ContentValues();
            values.put("market_pk_id", marketId);

            if (cursor.getCount() <= 0) {
                db.insert("market_pk", null, values);
            } else {
                db.update("market_pk", values,
                        "market_pk_id=?", new String[]{marketId});
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 清除数据缓存
     */
    public void clearMarketCountData() {
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from market_pk");
        } catch (Exception e) {
        }
    }

    /**
     * idList is pasted verbatim into IN(...), so it must already be a valid SQL value list such as
     * '12','15'. An empty or null value returns before touching the database.
     */
    public synchronized void deleteCommunityPK(String idList) {
        if (TextUtils.isEmpty(idList)) return;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String query = "DELETE FROM market_pk WHERE market_pk_id IN(" + idList + ")";
            db.execSQL(query);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {


        }
    }

    /**
     * AUTOINCREMENT ids never decrease, so the row with the smallest market_id is the oldest
     * insert still present, and only that row is deleted.
     */
    public synchronized void deleteFirstCommunity() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String query = "DELETE FROM  market_pk  where  market_id in (SELECT market_id FROM market_pk order by market_id  limit 1)";
            db.execSQL(query);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }

    public synchronized int getCommunityPKCount() {
        int count = 0;
        Cursor c = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // count(*) always returns exactly one row, so moveToFirst then getInt(0) reads the
            // total. An error leaves the result at 0.
            String sql = "select count(*) from market_pk";
            c = db.rawQuery(sql, null);
            if (c != null) {
                c.moveToFirst();
                count = c.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) c.close();
        }
        return count;
    }

    /**
     * Returns true as soon as one matching row exists; any query error reports false.
     */
    public synchronized boolean isCommunityPK(String marketId) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("market_pk", new String[]{"market_pk_id"},
                    "market_pk_id=?", new String[]{marketId}, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                exist = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) cursor.close();
        }
        return exist;
    }

    public synchronized List<String> queryAllCommunityPK() {
        Cursor cursor = null;
        List<String> dataList = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // There is no ORDER BY, so ids come back in whatever order SQLite returns them.
            cursor = db.query("market_pk",
                    new String[]{"market_pk_id"},
                    null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dataList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }
}
