/*
 * Keeps a local SQLite table of article ids that have been read, so callers can mark an article
 * once and later ask whether it was read. Both methods open the database through the helper passed
 * in, query by article id, and close the cursor and database before returning. Any exception is
 * swallowed, so a failed lookup reports "not read" and a failed insert is silent.
 */
package com.lanvavio.android.house591.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.android.util.TextUtil;

/** 已讀取資料庫 */
public class ArticleReadSQLHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final String ReadTable = "read_table";
	private static final String ArticleID = "article_id";
	private static final String ID = BaseColumns._ID;

	public ArticleReadSQLHelper(Context context) {
		// Database file ArticleRead.db at schema version 1; raising VERSION makes the framework
		// call onUpgrade, which is empty.
		super(context, "ArticleRead.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table holds an autoincrement _id and the article id as text; article_id has no
		// unique constraint, so addReadRecord checks for the id before inserting.
		String query = "CREATE TABLE "
				+ ReadTable
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ArticleID + " text);";
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 *  確認資料庫中是否有資料
	 * @param helper  
	 * @param iarticle_id  新聞 article_id 
	 * @return true: 已經存在過該筆資料 、  false: 不存在該筆資料
	 */
	public boolean isAlreadyRead(ArticleReadSQLHelper helper, String iarticle_id) {
		boolean isExist = false;
		try {
			// Ids that TextUtil.isNotNull rejects return false without opening the database.
			if (TextUtil.isNotNull(iarticle_id)) {
				SQLiteDatabase db = helper.getWritableDatabase();
				Cursor cursor = db.query(ReadTable,
						new String[] { ArticleID }, ArticleID + "=?",
						new String[] { iarticle_id }, null, null, null);
				if (cursor.getCount() > 0) {
					isExist = true;
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
		}
		return isExist;
	}

	/**
	 * 新增已讀取記錄
	 * @param helper SQLiteOpenHelper
	 * @param iarticle_id 新聞 article_id
	 */
	public void addReadRecord(ArticleReadSQLHelper helper, String iarticle_id) {
		try {
			if (TextUtil.isNotNull(iarticle_id)) {
				
				SQLiteDatabase db = helper.getWritableDatabase();
				/* 查詢是否已有資料，沒有就寫入 */
				Cursor cursor = db.query(ReadTable,
						new String[] { ArticleID }, ArticleID + "=?",
						new String[] { iarticle_id }, null, null, null);
				// Inserts only when no row has this id, so repeated calls keep one row per
				// article.
				if (cursor.getCount() <= 0) {
					ContentValues values = new ContentValues();
					values.put(ArticleID, iarticle_id);
					db.insert(ReadTable, null, values);
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
		}

	}

}
