/*
 * Caches house detail text in SQLite, in one banner table and one content table, both opened
 * through the NewHouseDatabase singleton. A write upserts by house id, a read returns the stored
 * text or an empty string, and a check tells whether a usable cached row exists. Every method is
 * synchronized on the helper and swallows exceptions, so a failure shows only as a missing write,
 * an empty string or false.
 */
package com.lanvavio.android.newhouse.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.util.TextUtil;

public class DetailDbHelper {

	private Activity mContext;

	public DetailDbHelper(Activity context) {
		mContext = context;
	}

	/**
	 * 保存详情缓存，已存在则更新
	 * 
	 * @param house_id
	 * @param content
	 * @param isBanner
	 */
	public synchronized void addHouseDetailContent(String house_id, String content, boolean isBanner) {
		Cursor c = null;
		try {
			SQLiteDatabase db = NewHouseDatabase.getInstance(mContext).getWritableDatabase();
			// Looks up existing rows for the id to choose between insert and update; the same
			// isBanner choice is repeated in the insert and update calls below.
			c = db.query(isBanner ? DatabaseTable.DeatilTable.detailTableBanner : DatabaseTable.DeatilTable.detailTableContent, null, DatabaseTable.DeatilTable.HOUSE_ID + "=?", new String[]{String.valueOf(house_id)}, null, null, null);
			ContentValues value = new ContentValues();
			value.put(DatabaseTable.DeatilTable.HOUSE_ID, house_id);
			// The current time in milliseconds is stored as a decimal string, which fits the text
			// column type.
			value.put(DatabaseTable.DeatilTable.ADD_TIME, System.currentTimeMillis() + "");
			value.put(DatabaseTable.DeatilTable.HOUSE_CONTENT, content);
			if (c.getCount() <= 0) {
				db.insert(isBanner ? DatabaseTable.DeatilTable.detailTableBanner : DatabaseTable.DeatilTable.detailTableContent, null, value);
			} else {
				// Overwrites content and timestamp of every row with this id, so repeated saves do
				// not add rows.
				db.update(isBanner ? DatabaseTable.DeatilTable.detailTableBanner : DatabaseTable.DeatilTable.detailTableContent, value, DatabaseTable.DeatilTable.HOUSE_ID + "=?", new String[]{String.valueOf(house_id)});
			}
			// Closing and nulling here keeps the finally block from closing the cursor a second
			// time.
			c.close();
			c = null;
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * isBanner== true 取banner 否则取house_content
	 *
	 * @param house_id
	 * @return
	 */
	public synchronized String getHouseDetailContent(String house_id, boolean isBanner) {
		Cursor c = null;
		String content = "";
		try {
			SQLiteDatabase db = NewHouseDatabase.getInstance(mContext).getReadableDatabase();
			c = db.query(isBanner ? DatabaseTable.DeatilTable.detailTableBanner : DatabaseTable.DeatilTable.detailTableContent, new String[]{DatabaseTable.DeatilTable.HOUSE_CONTENT}, DatabaseTable.DeatilTable.HOUSE_ID + "=?", new String[]{String.valueOf(house_id)}, null, null, null);
			// Only the first matching row is read; with no row, or on any error, the initial empty
			// string is returned.
			if (c.moveToNext()) {
				content = c.getString(c.getColumnIndex(DatabaseTable.DeatilTable.HOUSE_CONTENT));
			}
			c.close();
			c = null;
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return content;
	}

	/**
	 * 判断有无缓存
	 *
	 * @param house_id
	 * @param isBanner
	 */
	public synchronized boolean isHaveCache(String house_id, boolean isBanner) {
		Cursor c = null;
		String content = "";
		try {
			SQLiteDatabase db = NewHouseDatabase.getInstance(mContext).getReadableDatabase();
			c = db.query(isBanner ? DatabaseTable.DeatilTable.detailTableBanner : DatabaseTable.DeatilTable.detailTableContent, new String[]{DatabaseTable.DeatilTable.ADD_TIME, DatabaseTable.DeatilTable.HOUSE_CONTENT}, DatabaseTable.DeatilTable.HOUSE_ID + "=?", new String[]{String.valueOf(house_id)}, null, null, null);
			if (c.moveToNext()) {
				String addTime = c.getString(c.getColumnIndex(DatabaseTable.DeatilTable.ADD_TIME));
				content = c.getString(c.getColumnIndex(DatabaseTable.DeatilTable.HOUSE_CONTENT));
				// Both time and content must pass TextUtil.isNotNull; a row holding only one of
				// them counts as no cache.
				if (TextUtil.isNotNull(addTime) && TextUtil.isNotNull(content)) {
					// The cursor is closed in finally.
					return true;
				}
			}
			c.close();
			c = null;
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

}
