/*
 * Reads and writes one remark per house in FavRemarksTable, opening a fresh FavRemarksDatabase and
 * closing the database on every call.
 */
package com.lanvavio.android.house591.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

//收藏备注数据库操作类
public class FavRemarksDbHelper {

    private Context mContext;

    public FavRemarksDbHelper(Context mContext) {
        // Keeps only the application context, so holding this helper does not hold the calling
        // activity.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * Upserts by house_id: with no matching row a new one is inserted, otherwise every matching
     * row gets the new remarks and add_time; a null remarks value writes nothing.
     */
    public void addRemarks(String houseId, String remarks) {
        if (remarks != null) {
            FavRemarksDatabase helper = new FavRemarksDatabase(mContext);
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor c = db.query("FavRemarksTable", null, "house_id=?", new String[]{"" + houseId}, null, null, null);
            try {
                ContentValues values = new ContentValues();
                values.put("remarks", remarks);
                // add_time is stored as milliseconds since the epoch, in text form.
                values.put("add_time", System.currentTimeMillis() + "");
                if (c.getCount() > 0) {
                    db.update("FavRemarksTable", values, "house_id=?", new String[]{"" + houseId});
                } else {
                    values.put("house_id", houseId);
                    db.insert("FavRemarksTable", null, values);
                }
            } catch (Exception e) {
            } finally {
                c.close();
                db.close();
            }
        }
    }

    /**
     * Returns the remarks of the first matching row, or "" for an empty id, no row, or a read
     * error.
     */
    public String getRemarks(String houseId) {
        String remarks = "";

        if (!TextUtils.isEmpty(houseId)) {
            FavRemarksDatabase helper = new FavRemarksDatabase(mContext);
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor c = db.query("FavRemarksTable", new String[]{"remarks"}, "house_id=?", new String[]{houseId}, null, null, null);
            try {
                if (c.moveToNext()) {
                    remarks = "" + c.getString(c.getColumnIndex("remarks"));
                }
            } catch (Exception e) {
            } finally {
                c.close();
                db.close();
            }
        }
        return remarks;
    }
}
