/*
 * Creates and opens the userIm.db file, whose single table stores the time and both user ids as
 * varchar text; the table is created only when the file does not yet exist.
 */
package com.lanvavio.android.house591.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class UserImSQLiteOpenHelper extends SQLiteOpenHelper {

    private static String name = "userIm.db";
    private static Integer version = 1;

    public UserImSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column autoincrements, while time is kept as text, which is why UserImDBHelper
        // converts it on write.
        db.execSQL("create table userImTable(id integer primary key autoincrement, time varchar(200),send_userimid varchar(200)" +
                "  ,receive_userimid varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
