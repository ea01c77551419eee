/*
 * Opens the SQLite file for favorite remarks at version 1 and, on first open, creates its single
 * table with house_id, remarks and add_time text columns.
 */
package com.lanvavio.android.house591.favorite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavRemarksDatabase extends SQLiteOpenHelper {

    private final static int version = 1;

    public FavRemarksDatabase(Context context) {
        super(context, "FavRemarksDatabase.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // execSQL runs inside a transaction that is marked successful only after it returns, so
        // endTransaction either commits the new table or rolls back if creation threw.
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE FavRemarksTable (_id INTEGER PRIMARY KEY AUTOINCREMENT,house_id text"
                    + ",remarks text" + ",add_time text " + ");");
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empty, so raising the version would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
