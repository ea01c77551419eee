/*
 * Stores a list of name strings in the commercialrealestates table, opened through a
 * CommercialrealSQLiteOpenHelper created per instance. Callers can insert a name, check whether an
 * exact name exists, delete one name or all rows, and run a substring search returning the newest
 * 20 names. insertData does not deduplicate, so a caller wanting unique entries has to check
 * hasData first. Every method catches and discards exceptions, so failures show up only as false,
 * an empty list, or no change.
 */
package com.lanvavio.android.house591.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录的数据库
 */

public class CommercialRealEstateDBHelper {
    private Context context;
    /**
     * Only deleteData and insertData assign this field. hasData and queryData use a local of the
     * same name instead.
     */
    private SQLiteDatabase db;
    private CommercialrealSQLiteOpenHelper helper;

    public CommercialRealEstateDBHelper(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Builds the open helper only. No database is opened until the first getWritableDatabase
        // or getReadableDatabase call.
        helper = new CommercialrealSQLiteOpenHelper(this.context);
    }

    /**
     * 刪除指定数据
     *
     * @param data
     */
    public void delete(String data) {
        try {
            // Removes every row whose name equals data exactly, so duplicates inserted earlier all
            // go together.
            helper.getWritableDatabase().delete("commercialrealestates", " name=?", new String[]{data});
        } catch (Exception e) {
        }
    }

    /**
     * 刪除所有数据
     */
    public void deleteData() {
        try {
            db = helper.getWritableDatabase();
            // A delete with no where clause empties the table.
            db.execSQL("delete from commercialrealestates");
        } catch (Exception e) {
        }
    }

    /**
     * 查询指定数据是否 存在
     *
     * @param data
     */
    public boolean hasData(String data) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Only whether a first row exists matters. The id column is aliased to _id, but
            // neither column is read here.
            cursor = db.rawQuery("select id as _id,name from commercialrealestates"
                    + " where name =?", new String[]{data});
            if (cursor.moveToNext()) {
                flag = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return flag;

    }

    /**
     * 插入数据
     */
    public void insertData(String name) {
        try {
            db = helper.getWritableDatabase();
            // The name is passed as a bound argument rather than concatenated into the SQL.
            // Repeated inserts of the same name each add a row.
            db.execSQL("insert into commercialrealestates(name) values(?)", new Object[]{name});
        } catch (Exception e) {
        }
    }

    /**
     * 模糊搜索从数据库中查询数据
     *
     * @param name
     * @return
     */
    public List<String> queryData(String name) {
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The input is wrapped in % for a substring match. For example, "台北" becomes "%台北%". A
            // null name becomes "%null%" through string concatenation, and an empty one becomes
            // "%%", matching every non-null name. Any % or _ typed by the user also acts as a LIKE
            // wildcard. Rows come newest first by id, capped at 20.
            cursor = db.rawQuery("select id as _id,name from "
                    + "commercialrealestates where name like ?"
                    + " order by id desc limit 20", new String[]{"%" + name + "%"});
            while (cursor.moveToNext()) {
                String name1 = cursor.getString(cursor.getColumnIndex("name"));
                result.add(name1);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
}
