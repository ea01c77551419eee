/*
 * Keeps the history of search keywords in keyword_table through the NewHouseDatabase singleton:
 * adding stores a trimmed keyword once, clearing deletes all rows, and listing returns the newest
 * entries as Keyword objects. All methods are synchronized and swallow exceptions.
 */
package com.lanvavio.android.newhouse.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvavio.android.newhouse.model.Keyword;

import java.util.ArrayList;

public class ListKeywordDbHelper {

	private Activity mContext;
	 public ListKeywordDbHelper(Activity context) {
		mContext = context;
	}

	/**
	 * 添加一个keyword
	 * 
	 * @param keyword
	 */
	public synchronized void addFilterKeyword(String keyword) {
		Cursor c = null;
		try {
			// Skips null, empty or blank input and anything over 12 characters, counted before
			// trimming; for example "  abc " has length 6 and is stored as "abc".
			if (TextUtils.isEmpty(keyword) || keyword.trim().equals("") || keyword.length() > 12)
				return;
			SQLiteDatabase db = NewHouseDatabase.getInstance(mContext).getWritableDatabase();
			c = db.query(DatabaseTable.KeywordHistoryTable.KeywordTable, new String[] { DatabaseTable.KeywordHistoryTable.Keyword }, DatabaseTable.KeywordHistoryTable.Keyword + "=?", new String[] { keyword.trim() }, null, null, null);
			if (c.getCount() <= 0) {
				ContentValues value = new ContentValues();
				value.put(DatabaseTable.KeywordHistoryTable.Keyword, keyword.trim());
				db.insert(DatabaseTable.KeywordHistoryTable.KeywordTable, null, value);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 清空历史
	 */
	public synchronized void clearFilterKeyword() {
		try {
			SQLiteDatabase db = NewHouseDatabase.getInstance(mContext).getWritableDatabase();
			db.delete(DatabaseTable.KeywordHistoryTable.KeywordTable, null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取历史关键字
	 * 
	 */
	public synchronized ArrayList<Keyword> getFilterKeywordList(int num) {
		ArrayList<Keyword> list = new ArrayList<Keyword>();
		Cursor c = null;
		try {
			SQLiteDatabase db = NewHouseDatabase.getInstance(mContext).getWritableDatabase();
			// Orders by _id descending, so the most recently added keyword comes first.
			c = db.query(DatabaseTable.KeywordHistoryTable.KeywordTable, null, null, null, null, null, DatabaseTable.KeywordHistoryTable.ID + " DESC");
			// Stops once num entries are collected; a num of zero or less yields an empty list.
			while (c.moveToNext() && list.size() < num) {
				String name = c.getString(c.getColumnIndex(DatabaseTable.KeywordHistoryTable.Keyword));
				if (!TextUtils.isEmpty(name)&&!list.contains(name)) {
					Keyword keyworks = new Keyword();
					keyworks.setBuild_name(name);
					// Every history entry gets jump action "2"; the contains check below relies on
					// Keyword.equals to skip duplicates.
					keyworks.setJump_action("2");
					if(!list.contains(keyworks))
						list.add(keyworks);
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

}
