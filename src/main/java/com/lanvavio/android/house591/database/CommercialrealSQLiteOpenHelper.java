/*
 * Opens commercialrealestate.db at version 1 and, on first creation, builds the
 * commercialrealestates table with an autoincrement id and a name column of up to 200 characters.
 * onUpgrade does nothing.
 */
package com.lanvavio.android.house591.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史的数据库助建类
 */

public class CommercialrealSQLiteOpenHelper extends SQLiteOpenHelper {
    private static String name = "commercialrealestate.db";

    private static Integer version = 1;

    public CommercialrealSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. Changing this SQL does not alter
        // tables already created on a device.
        db.execSQL("create table commercialrealestates(id integer primary key autoincrement,"
                + "name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
