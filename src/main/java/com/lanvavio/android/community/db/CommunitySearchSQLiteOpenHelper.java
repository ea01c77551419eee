/*
 * Creates and migrates a local SQLite database of three tables through Android's SQLiteOpenHelper,
 * which opens the file, compares its stored version with the one passed to the constructor, and
 * then calls onCreate for a new file or onUpgrade for an older one. A fresh install builds all
 * three tables at once, while an install at version 1 or 2 reaches the same layout by running the
 * missing table creations step by step inside one transaction. The table statements are written
 * twice, once in onCreate and once in the upgrade steps, so both copies must change together.
 */
package com.lanvavio.android.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CommunitySearchSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * File name of the database inside the app's private database directory; changing it makes the
     * helper open a new, empty file instead of the existing one.
     */
    private static String name = "community.db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it triggers onUpgrade on devices holding
     * an older file, so each increase needs a matching step in onUpgrade.
     */
    private static Integer version = 3;

    public CommunitySearchSQLiteOpenHelper(
            Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table communitytates(id integer primary key autoincrement, name varchar(200),search_type varchar(200),mid varchar(200),regionid varchar(200),sectionid varchar(200),address varchar(200))");
        db.execSQL(
                "create table search_record(id integer primary key autoincrement, search_word varchar(200),search_regionid integer, regionid integer,count_type integer,click_word varchar(200))");
        db.execSQL("CREATE TABLE market_count (market_id INTEGER PRIMARY KEY AUTOINCREMENT,market_key VARCHAR(255) NOT NULL DEFAULT " +
                "'',conv_search INTEGER NOT NULL DEFAULT (0),search_button INTEGER NOT NULL DEFAULT " +
                "(0),search_history_hot INTEGER NOT NULL DEFAULT (0),search_word INTEGER NOT NULL DEFAULT " +
                "(0),success_community INTEGER NOT NULL DEFAULT (0),success_area INTEGER NOT NULL DEFAULT " +
                "(0),success_full_screen INTEGER NOT NULL DEFAULT (0),effective_community INTEGER NOT NULL DEFAULT " +
                "(0),across_region INTEGER NOT NULL DEFAULT (0),location INTEGER NOT NULL DEFAULT " +
                "(0),sw_location INTEGER NOT NULL DEFAULT (0),history INTEGER NOT NULL DEFAULT " +
                "(0),sw_history INTEGER NOT NULL DEFAULT (0),market_temp1 INTEGER NOT NULL DEFAULT " +
                "(0),market_temp2 INTEGER NOT NULL DEFAULT (0),market_temp3 INTEGER NOT NULL DEFAULT " +
                "(0));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion <= oldVersion) {
            onCreate(db);
        } else {
            db.beginTransaction();
            boolean isUpgradeSuccess = false;
            // Starting from 1 runs both steps, and starting from 2 runs only the market_count
            // step; any other old version leaves the flag false, so endTransaction rolls back and
            // nothing is committed.
            if (oldVersion == 1) {
                isUpgradeSuccess = _upgrade1To3(db);
            } else if (oldVersion == 2) {
                isUpgradeSuccess = _upgrade2To3(db);
            }
            // Without this mark, endTransaction discards every statement run since
            // beginTransaction.
            if (isUpgradeSuccess) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }

    private boolean _upgrade1To2(SQLiteDatabase db) {
        db.execSQL(
                "create table search_record(id integer primary key autoincrement, search_word varchar(200),search_regionid integer, regionid integer,count_type integer,click_word varchar(200))");
        return true;
    }

    private boolean _upgrade1To3(SQLiteDatabase db) {
        boolean is12Success = _upgrade1To2(db);
        boolean is23Success = _upgrade2To3(db);
        return is12Success && is23Success;
    }

    private boolean _upgrade2To3(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE market_count (market_id INTEGER PRIMARY KEY AUTOINCREMENT,market_key VARCHAR(255) NOT NULL DEFAULT " +
                "'',conv_search INTEGER NOT NULL DEFAULT (0),search_button INTEGER NOT NULL DEFAULT " +
                "(0),search_history_hot INTEGER NOT NULL DEFAULT (0),search_word INTEGER NOT NULL DEFAULT " +
                "(0),success_community INTEGER NOT NULL DEFAULT (0),success_area INTEGER NOT NULL DEFAULT " +
                "(0),success_full_screen INTEGER NOT NULL DEFAULT (0),effective_community INTEGER NOT NULL DEFAULT " +
                "(0),across_region INTEGER NOT NULL DEFAULT (0),location INTEGER NOT NULL DEFAULT " +
                "(0),sw_location INTEGER NOT NULL DEFAULT (0),history INTEGER NOT NULL DEFAULT " +
                "(0),sw_history INTEGER NOT NULL DEFAULT (0),market_temp1 INTEGER NOT NULL DEFAULT " +
                "(0),market_temp2 INTEGER NOT NULL DEFAULT (0),market_temp3 INTEGER NOT NULL DEFAULT " +
                "(0));");
        return true;
    }
}
