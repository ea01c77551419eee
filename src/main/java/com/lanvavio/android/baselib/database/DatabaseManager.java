package com.lanvavio.android.baselib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多处共用同一个 SQLiteOpenHelper 时的数据库管理：
 * openDatabase / closeDatabase 成对调用，最后一个使用者关闭时才真正关闭数据库
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private static SQLiteOpenHelper mDatabaseHelper;

	private final AtomicInteger mOpenCounter = new AtomicInteger();
	private SQLiteDatabase mDatabase;

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		if (mDatabaseHelper != helper) {
			// 换了 helper（如新的 Application），之前打开的数据库不再使用
			mDatabaseHelper = helper;
			instance.mOpenCounter.set(0);
			instance.mDatabase = null;
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1 || mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		if (mOpenCounter.get() > 0 && mOpenCounter.decrementAndGet() == 0 && mDatabase != null) {
			mDatabase.close();
		}
	}
}
