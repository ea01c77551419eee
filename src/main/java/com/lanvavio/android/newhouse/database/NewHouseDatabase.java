/*
 * Owns the newhouse591.db SQLite file as a process-wide SQLiteOpenHelper singleton that every
 * helper in this package opens through getInstance. onCreate builds all five tables for a fresh
 * install at version 3, and onUpgrade adds the tables older installs lack. Both run their
 * statements inside one transaction and swallow exceptions, so a failing statement rolls back all
 * of that step's tables without reporting an error.
 */
package com.lanvavio.android.newhouse.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewHouseDatabase extends SQLiteOpenHelper {

	private NewHouseDatabase(Context context) {
		// The version passed here makes onUpgrade run when an existing file has a lower version.
		super(context, "newhouse591.db", null, version);
	}

	private static NewHouseDatabase mInstance = null;
	
	/**数据库版本 3：新增列表已读过**/
	private static final int version = 3;

	/**
	 * Closes the helper and clears the singleton so that the next getInstance creates a new one.
	 */
	public static synchronized void destoryInstance() {
		if (mInstance != null) {
			synchronized (mInstance) {
				if (mInstance != null) {
					mInstance.close();
					mInstance = null;
				}
			}
		}

	}

	/**
	 * Synchronized on the class together with destoryInstance, so only one instance is created at
	 * start-up.
	 */
	public static synchronized NewHouseDatabase getInstance(Context context) {

		// An existing instance is returned as is, and the given context is then ignored.
		if (mInstance != null) {
			synchronized (mInstance) {
				if (mInstance != null) {
					return mInstance;
				}
				mInstance = new NewHouseDatabase(context.getApplicationContext());
			}
		} else {
			// The application context is used so the singleton does not hold on to the caller's
			// Activity.
			mInstance = new NewHouseDatabase(
					context.getApplicationContext());
		}

		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// These five CREATE TABLE statements must stay in step with the upgrade path, so a
			// fresh install and an upgraded one end with the same schema.
			String detailBannerSql= "CREATE TABLE "
					+ DatabaseTable.DeatilTable.detailTableBanner
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DatabaseTable.DeatilTable.HOUSE_ID + " text,"
					+ DatabaseTable.DeatilTable.ADD_TIME + " text,"
					+ DatabaseTable.DeatilTable.HOUSE_CONTENT + " text );";
			db.execSQL(detailBannerSql);
			String detailContentSql= "CREATE TABLE "
					+ DatabaseTable.DeatilTable.detailTableContent
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DatabaseTable.DeatilTable.HOUSE_ID + " text,"
					+ DatabaseTable.DeatilTable.ADD_TIME + " text,"
					+ DatabaseTable.DeatilTable.HOUSE_CONTENT + " text );";
			db.execSQL(detailContentSql);
			String keyWordsSql= "CREATE TABLE "
					+ DatabaseTable.KeywordHistoryTable.KeywordTable
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DatabaseTable.KeywordHistoryTable.Keyword + " text);";
			db.execSQL(keyWordsSql);
			String exposureSql= "CREATE TABLE "
					+ DatabaseTable.ListExposureTable.ExposureTable
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DatabaseTable.ListExposureTable.PID + " text,"
					+ DatabaseTable.ListExposureTable.STAT_STR + " text,"
					+ DatabaseTable.ListExposureTable.CATE + " text,"
					+ DatabaseTable.ListExposureTable.ADD_TIME + " text );";
			db.execSQL(exposureSql);
			String haveReadSql= "CREATE TABLE "
					+ DatabaseTable.ListHaveReadTable.HaveReadTable
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DatabaseTable.ListHaveReadTable.HOUSE_ID + " text,"
					+ DatabaseTable.ListHaveReadTable.ADD_TIME + " text );";
			db.execSQL(haveReadSql);
			// Reached only if every statement succeeded; otherwise endTransaction rolls all of
			// them back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			if (newVersion > oldVersion) {
				// Branches on the target version: from 1 to 3 creates the exposure and have-read
				// tables, from 2 to 3 only the have-read table, and a move to 2 creates the
				// exposure table.
				switch (newVersion) {
				case 2:
					String sql_version2 = "CREATE TABLE "
							+ DatabaseTable.ListExposureTable.ExposureTable
							+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ DatabaseTable.ListExposureTable.PID + " text,"
							+ DatabaseTable.ListExposureTable.STAT_STR + " text,"
							+ DatabaseTable.ListExposureTable.CATE + " text,"
							+ DatabaseTable.ListExposureTable.ADD_TIME + " text );";
					db.execSQL(sql_version2);
					break;
				case 3:
					if (oldVersion == 1) {
						String sql_version3_from1 = "CREATE TABLE "
								+ DatabaseTable.ListExposureTable.ExposureTable
								+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ DatabaseTable.ListExposureTable.PID + " text,"
								+ DatabaseTable.ListExposureTable.STAT_STR + " text,"
								+ DatabaseTable.ListExposureTable.CATE + " text,"
								+ DatabaseTable.ListExposureTable.ADD_TIME + " text );";
						db.execSQL(sql_version3_from1);
					}
					String sql_version3 = "CREATE TABLE "
							+ DatabaseTable.ListHaveReadTable.HaveReadTable
							+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ DatabaseTable.ListHaveReadTable.HOUSE_ID + " text,"
							+ DatabaseTable.ListHaveReadTable.ADD_TIME + " text );";
					db.execSQL(sql_version3);
					break;
				default:
					break;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}
}
