/*
 * Records which houses the user has opened and answers whether a house was already read, using
 * have_read_table. The constructor takes a writable database from the NewHouseDatabase singleton
 * and keeps it in a field; each method reopens it if it is null or was closed by closeDB.
 */
package com.lanvavio.android.newhouse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class HaveReadDbHelper {
	private Context mContext;
	private SQLiteDatabase db;

	public HaveReadDbHelper(Context context) {
		mContext = context;
		db = NewHouseDatabase.getInstance(mContext).getWritableDatabase();
	}

	/**
	 * 添加已读记录
	 * 
	 * @param houseId
	 */
	public synchronized void addHaveRead(String houseId) {
		Cursor c = null;
		try {
			if (!TextUtils.isEmpty(houseId)) {
				if (db == null || !db.isOpen())
					db = NewHouseDatabase.getInstance(mContext).getWritableDatabase();
				c = db.query(DatabaseTable.ListHaveReadTable.HaveReadTable, new String[] { DatabaseTable.ListHaveReadTable.HOUSE_ID }, DatabaseTable.ListHaveReadTable.HOUSE_ID + "=?", new String[] { houseId }, null, null, null);
				// Inserts only when the id is absent, so each house id keeps one row; ADD_TIME is
				// the current time in milliseconds.
				if (c.getCount() <= 0) {
					ContentValues value = new ContentValues();
					value.put(DatabaseTable.ListHaveReadTable.HOUSE_ID, houseId);
					value.put(DatabaseTable.ListHaveReadTable.ADD_TIME, System.currentTimeMillis());
					db.insert(DatabaseTable.ListHaveReadTable.HaveReadTable, null, value);
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Closes the held database handle; later calls to addHaveRead or isHaveRead fetch it again.
	 */
	public void closeDB(){
		if(db!=null&&db.isOpen()){
			db.close();
		}
	}

	/**
	 * 判断是否看过
	 * 
	 * @param houseId
	 */
	public synchronized boolean isHaveRead(String houseId) {
		Cursor c = null;
		try {
			if (!TextUtils.isEmpty(houseId)) {
				if (db == null || !db.isOpen())
					db = NewHouseDatabase.getInstance(mContext).getWritableDatabase();
				c = db.query(DatabaseTable.ListHaveReadTable.HaveReadTable, new String[] { DatabaseTable.ListHaveReadTable.HOUSE_ID }, DatabaseTable.ListHaveReadTable.HOUSE_ID + "=?", new String[] { houseId }, null, null, null);
				// Any matching row means read; an empty id or an error returns false.
				if (c.getCount() > 0) {
					return true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

}
