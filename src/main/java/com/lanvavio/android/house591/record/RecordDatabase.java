/*
 * Creates the local SQLite store for house records: four tables with identical columns, each keyed
 * by an autoincrement _id, with every other field stored as text. The file name is supplied by the
 * caller.
 */
package com.lanvavio.android.house591.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDatabase extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the file's version is lower.
     */
    private static final int version = 1;

    /**
     * Passing the name through lets the same schema be opened under different database files.
     */
    protected RecordDatabase(Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The four CREATE statements run in one transaction. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back all the tables, so
        // none of them is created partially.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE " + "rent_table" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "house_id" + " text,title text,address text,price text,price_value text,area text,build_type text,photo_src text,kind text,layout text,room text,area_value text,publish_time text,open_sales text,browse_number text,dial_number text,record_state text,is_expired text,tags text,add_time text " + ");"); // 建立資料表
            db.execSQL("CREATE TABLE " + "sale_table" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "house_id" + " text,title text,address text,price text,price_value text,area text,build_type text,photo_src text,kind text,layout text,room text,area_value text,publish_time text,open_sales text,browse_number text,dial_number text,record_state text,is_expired text,tags text,add_time text " + ");");
            db.execSQL("CREATE TABLE " + "ding_table" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "house_id" + " text,title text,address text,price text,price_value text,area text,build_type text,photo_src text,kind text,layout text,room text,area_value text,publish_time text,open_sales text,browse_number text,dial_number text,record_state text,is_expired text,tags text,add_time text " + ");");
            db.execSQL("CREATE TABLE " + "housing_table" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "house_id" + " text,title text,address text,price text,price_value text,area text,build_type text,photo_src text,kind text,layout text,room text,area_value text,publish_time text,open_sales text,browse_number text,dial_number text,record_state text,is_expired text,tags text,add_time text " + ");");
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
