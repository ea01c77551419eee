/*
 * Opens or creates the renthouselist.db database at version 1. On first creation it builds the
 * renthouselists table, whose autoincrement id gives insertion order and whose name column holds
 * the stored text.
 */
package com.lanvavio.android.rent.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RentHouseListSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade for databases created at a lower
     * version.
     */
    private static Integer version = 1;
    private static String name = "renthouselist.db";

    public RentHouseListSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //SQLite 只有5种数据类型：null、integer、real、text、blob
        String createTableSQL = "create table renthouselists("
                + "id integer primary key autoincrement,"
                + "name varchar(200)"
                + ")";
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so
        // changing this statement has no effect on a database that is already installed.
        sqLiteDatabase.execSQL(createTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
