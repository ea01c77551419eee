/*
 * Creates the version 1 schema of community_pk.db: one market_pk table with an auto-increment
 * market_id key, the stored market_pk_id string, and three spare text columns. All text columns
 * are non-null with empty defaults.
 */
package com.lanvavio.android.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CommunityPKSQLiteOpenHelper extends SQLiteOpenHelper {
    private static String name = "community_pk.db";
    private static Integer version = 1;

    public CommunityPKSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String communityPK = "CREATE TABLE market_pk ("+
                "market_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "market_pk_id VARCHAR(255) NOT NULL DEFAULT '',"+
        "market_temp1 VARCHAR(255) NOT NULL DEFAULT '',"+
        "market_temp2 VARCHAR(255) NOT NULL DEFAULT '',"+
        "market_temp3 VARCHAR(255) NOT NULL DEFAULT '');";

        sqLiteDatabase.execSQL(communityPK);
    }

    /**
     * Called only when the version above exceeds an existing file's version; as it does nothing,
     * raising the version alone would leave the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
