/*
 * Keeps a list of name strings in the renthouselists SQLite table and reads it back. It can insert
 * a name, delete one name, clear the table, test whether a name exists exactly, and find names
 * containing a substring. Every database handle comes from the open helper built in the
 * constructor. Each method swallows exceptions, so a failure shows up only as nothing changing, as
 * false, or as an empty list.
 */
package com.lanvavio.android.rent.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RentHouseListDBHelper {

    private RentHouseListSQLiteOpenHelper helper;
    private SQLiteDatabase db;
    private Context context;

    public RentHouseListDBHelper(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        helper = new RentHouseListSQLiteOpenHelper(context);
    }

    /**
     * 删除一条数据
     */
    public void delete(String name) {
        try {
            // The match is exact, and it removes every row with that name, duplicates included.
            helper.getWritableDatabase().delete("renthouselists", " name=?", new String[]{name});
        } catch (Exception e) {
        }
    }

    /**
     * 清空数据
     */
    public void deleteData() {
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from renthouselists");
        } catch (Exception e) {
        }
    }

    /**
     * 是否存在数据
     */
    public boolean hasData(String text) {
        boolean hasData = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("select id as _id"
                    + ",name from renthouselists where name =?", new String[]{text});
            // The first row is enough to decide, and moveToNext is true only when at least one row
            // matched.
            hasData = cursor.moveToNext();
        } catch (Exception e) {
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return hasData;
    }

    /**
     * 插入数据
     */
    public void insertData(String text) {
        try {
            db = helper.getWritableDatabase();
            // The schema sets no uniqueness on name, so inserting the same text twice stores two
            // rows; hasData can check for the name first.
            db.execSQL("insert into renthouselists(name) values(?)", new Object[]{text});
        } catch (Exception e) {
        }
    }

    /**
     * 查询数据
     */
    public List<String> queryData(String text) {
        List<String> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The text is wrapped in % so any name containing it matches: "ab" finds "cab" and
            // "abc". Any % or _ inside the text also acts as a LIKE wildcard. Rows come newest id
            // first, and at most ten are returned.
            cursor = db.rawQuery("select id as _id"
                    + ",name from renthouselists where name like ? order by "
                    + "id desc limit 10", new String[]{"%" + text + "%"});
            while (cursor.moveToNext()) {
                // The column is looked up by name, so the _id alias in the select does not shift
                // which value is read.
                data.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return data;
    }
}
