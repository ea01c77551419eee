/*
 * Creates and upgrades a SQLite database holding four tables of house listing records that share
 * one column list. onCreate builds all four tables inside a single transaction. onUpgrade adds
 * text columns one at a time through updateAddColumn. updateAddColumn first asks checkColumnExist,
 * which reads column names from an empty query, so a column that already exists is skipped.
 * Exceptions in these steps are caught and ignored, so failures leave no trace beyond the schema
 * itself.
 */
package com.lanvavio.android.house591.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/******************************************************************************************************
 * 資料庫
 ******************************************************************************************************/
public class FavDatabase extends SQLiteOpenHelper {

	// 資料庫版本
	private static final int version = 4;

	/**
	 * 
	 * @param context
	 *            Context or null
	 */
	public FavDatabase(Context context) {
		// The stored version is compared with 4 here; a new file triggers onCreate, an older
		// stored version triggers onUpgrade.
		super(context, "FavDatabase.db", null, version);

	}

	/** 檢查資料庫表的欄位名稱是否存在 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		// A null database reports the column as absent.
		if (db == null) {
			return false;
		}
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names,
			// which is all getColumnIndex needs. The table name is concatenated into the SQL, and
			// every caller passes a literal name.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			// getColumnIndex returns -1 for an unknown column, so result is true only when the
			// column is present.
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
		} finally {
			// The cursor is closed in finally, so it is released even when the query throws.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Stays false when the query fails, for example because the table does not exist.
		return result;
	}

	/** @param tableName 表名稱
	 * @param columnName 欄位名稱 */
	private void updateAddColumn(SQLiteDatabase db, String tableName,
			String columnName) {
		// Errors are swallowed per call, so one failed column does not stop the calls that follow
		// it in onUpgrade.
		try {
			if (db != null) {
				// 欄位名稱不存在, 加欄位
				if (!checkColumnExist(db, tableName, columnName)) {
					// The new column is typed text like the rest, and existing rows get NULL in
					// it. The existence check above lets this run repeatedly without a
					// duplicate-column error.
					String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " text;";
					db.execSQL(sql);
				}
			}
		} catch (Exception e) {
		}
	}

	/** 建立資料表 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 開始交易
		db.beginTransaction();
		// All four CREATE statements share one transaction. If any statement throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back every table created so
		// far.
		try {
			// _id is the auto-increment key. All other columns are text, including numeric-looking
			// ones such as price_value and area_value, so any sorting or comparison on them works
			// on strings.
			String rentTable = "CREATE TABLE rent_table (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "house_id text," + "title text," + "address text," + "price text," + "price_value text,"
					+ "area text," + "build_type text," + "photo_src text," + "kind text," + "layout text,"
					+ "room text," + "area_value text," + "publish_time text," + "open_sales text,"
					+ "browse_number text," + "dial_number text," + "is_mvip text," + "fav_state text,"
					+ "is_expired text,"
					+ "tags text," + "is_full text," + "remarks text," + "kindStr text," + "area_str text,"
					+ "layoutStr text," + "other_desc text," + "other_icon text," + "priceUnit_price text,"
					+ "priceUnit_unit text," + "social_house text," + "rentTag text," + "is_mvip2 text,"
					+ "preferred text,"
					+ "user_id text," + "user_name text," + "add_time text" + " );";
			// Same column list as rent_table. A new column has to be added to all four definitions
			// and to the matching onUpgrade branches.
			String saleTable = "CREATE TABLE sale_table (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "house_id text," + "title text," + "address text," + "price text," + "price_value text,"
					+ "area text," + "build_type text," + "photo_src text," + "kind text," + "layout text,"
					+ "room text," + "area_value text," + "publish_time text," + "open_sales text,"
					+ "browse_number text," + "dial_number text," + "is_mvip text," + "fav_state text,"
					+ "is_expired text,"
					+ "tags text," + "is_full text," + "remarks text," + "kindStr text," + "area_str text,"
					+ "layoutStr text," + "other_desc text," + "other_icon text," + "priceUnit_price text,"
					+ "priceUnit_unit text," + "social_house text," + "rentTag text," + "is_mvip2 text,"
					+ "preferred text,"
					+ "user_id text," + "user_name text," + "add_time text" + " );";
			// Identical column list again, kept in step with the other three tables.
			String dingTable = "CREATE TABLE ding_table (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "house_id text," + "title text," + "address text," + "price text," + "price_value text,"
					+ "area text," + "build_type text," + "photo_src text," + "kind text," + "layout text,"
					+ "room text," + "area_value text," + "publish_time text," + "open_sales text,"
					+ "browse_number text," + "dial_number text," + "is_mvip text," + "fav_state text,"
					+ "is_expired text,"
					+ "tags text," + "is_full text," + "remarks text," + "kindStr text," + "area_str text,"
					+ "layoutStr text," + "other_desc text," + "other_icon text," + "priceUnit_price text,"
					+ "priceUnit_unit text," + "social_house text," + "rentTag text," + "is_mvip2 text,"
					+ "preferred text,"
					+ "user_id text," + "user_name text," + "add_time text" + " );";
			// Fourth copy of the column list. onUpgrade touches these same four table names.
			String housingTable = "CREATE TABLE housing_table (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "house_id text," + "title text," + "address text," + "price text," + "price_value text,"
					+ "area text," + "build_type text," + "photo_src text," + "kind text," + "layout text,"
					+ "room text," + "area_value text," + "publish_time text," + "open_sales text,"
					+ "browse_number text," + "dial_number text," + "is_mvip text," + "fav_state text,"
					+ "is_expired text,"
					+ "tags text," + "is_full text," + "remarks text," + "kindStr text," + "area_str text,"
					+ "layoutStr text," + "other_desc text," + "other_icon text," + "priceUnit_price text,"
					+ "priceUnit_unit text," + "social_house text," + "rentTag text," + "is_mvip2 text,"
					+ "preferred text,"
					+ "user_id text," + "user_name text," + "add_time text" + " );";

			// 建立資料表
			db.execSQL(rentTable);
			// The order only matters within the transaction; none of the tables reference each
			// other.
			db.execSQL(saleTable);
			db.execSQL(dingTable);
			db.execSQL(housingTable);

			// 設定交易成功
			db.setTransactionSuccessful();

		} catch (Exception e) {
		} finally {
			// 結束交易
			db.endTransaction();
		}
	}

	/** 資料庫版本升級時呼叫，依舊版本補上缺少的欄位 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 更新資料庫
		if (newVersion > oldVersion) {
			// The branch is picked by the exact old version, and each branch is a complete list
			// for that starting point rather than a step onto the next one. Version 1 adds is_full
			// and remarks plus everything version 2 adds. Version 2 adds kindStr through
			// preferred. Version 3 adds only preferred.
			if (oldVersion == 1) {
				// updateAddColumn already catches its own errors, so this outer try only guards
				// the calls themselves.
				try {
					updateAddColumn(db, "rent_table", "is_full");
					updateAddColumn(db, "sale_table", "is_full");
					updateAddColumn(db, "ding_table", "is_full");
					updateAddColumn(db, "housing_table", "is_full");
					updateAddColumn(db, "rent_table", "remarks");
					updateAddColumn(db, "sale_table", "remarks");
					updateAddColumn(db, "ding_table", "remarks");
					updateAddColumn(db, "housing_table", "remarks");
					updateAddColumn(db, "rent_table", "kindStr");
					updateAddColumn(db, "sale_table", "kindStr");
					updateAddColumn(db, "ding_table", "kindStr");
					updateAddColumn(db, "housing_table", "kindStr");
					updateAddColumn(db, "rent_table", "area_str");
					updateAddColumn(db, "sale_table", "area_str");
					updateAddColumn(db, "ding_table", "area_str");
					updateAddColumn(db, "housing_table", "area_str");
					updateAddColumn(db, "rent_table", "layoutStr");
					updateAddColumn(db, "sale_table", "layoutStr");
					updateAddColumn(db, "ding_table", "layoutStr");
					updateAddColumn(db, "housing_table", "layoutStr");
					updateAddColumn(db, "rent_table", "other_desc");
					updateAddColumn(db, "sale_table", "other_desc");
					updateAddColumn(db, "ding_table", "other_desc");
					updateAddColumn(db, "housing_table", "other_desc");
					updateAddColumn(db, "rent_table", "other_icon");
					updateAddColumn(db, "sale_table", "other_icon");
					updateAddColumn(db, "ding_table", "other_icon");
					updateAddColumn(db, "housing_table", "other_icon");
					updateAddColumn(db, "rent_table", "priceUnit_price");
					updateAddColumn(db, "sale_table", "priceUnit_price");
					updateAddColumn(db, "ding_table", "priceUnit_price");
					updateAddColumn(db, "housing_table", "priceUnit_price");
					updateAddColumn(db, "rent_table", "priceUnit_unit");
					updateAddColumn(db, "sale_table", "priceUnit_unit");
					updateAddColumn(db, "ding_table", "priceUnit_unit");
					updateAddColumn(db, "housing_table", "priceUnit_unit");
					updateAddColumn(db, "rent_table", "social_house");
					updateAddColumn(db, "sale_table", "social_house");
					updateAddColumn(db, "ding_table", "social_house");
					updateAddColumn(db, "housing_table", "social_house");
					updateAddColumn(db, "rent_table", "rentTag");
					updateAddColumn(db, "sale_table", "rentTag");
					updateAddColumn(db, "ding_table", "rentTag");
					updateAddColumn(db, "housing_table", "rentTag");
					updateAddColumn(db, "rent_table", "is_mvip2");
					updateAddColumn(db, "sale_table", "is_mvip2");
					updateAddColumn(db, "ding_table", "is_mvip2");
					updateAddColumn(db, "housing_table", "is_mvip2");
					updateAddColumn(db, "rent_table", "preferred");
					updateAddColumn(db, "sale_table", "preferred");
					updateAddColumn(db, "ding_table", "preferred");
					updateAddColumn(db, "housing_table", "preferred");
				} catch (Exception e) {
				}

			} else if (oldVersion == 2) {
				// Starts at kindStr because is_full and remarks are expected to exist already in a
				// version 2 database.
				updateAddColumn(db, "rent_table", "kindStr");
				updateAddColumn(db, "sale_table", "kindStr");
				updateAddColumn(db, "ding_table", "kindStr");
				updateAddColumn(db, "housing_table", "kindStr");
				updateAddColumn(db, "rent_table", "area_str");
				updateAddColumn(db, "sale_table", "area_str");
				updateAddColumn(db, "ding_table", "area_str");
				updateAddColumn(db, "housing_table", "area_str");
				updateAddColumn(db, "rent_table", "layoutStr");
				updateAddColumn(db, "sale_table", "layoutStr");
				updateAddColumn(db, "ding_table", "layoutStr");
				updateAddColumn(db, "housing_table", "layoutStr");
				updateAddColumn(db, "rent_table", "other_desc");
				updateAddColumn(db, "sale_table", "other_desc");
				updateAddColumn(db, "ding_table", "other_desc");
				updateAddColumn(db, "housing_table", "other_desc");
				updateAddColumn(db, "rent_table", "other_icon");
				updateAddColumn(db, "sale_table", "other_icon");
				updateAddColumn(db, "ding_table", "other_icon");
				updateAddColumn(db, "housing_table", "other_icon");
				updateAddColumn(db, "rent_table", "priceUnit_price");
				updateAddColumn(db, "sale_table", "priceUnit_price");
				updateAddColumn(db, "ding_table", "priceUnit_price");
				updateAddColumn(db, "housing_table", "priceUnit_price");
				updateAddColumn(db, "rent_table", "priceUnit_unit");
				updateAddColumn(db, "sale_table", "priceUnit_unit");
				updateAddColumn(db, "ding_table", "priceUnit_unit");
				updateAddColumn(db, "housing_table", "priceUnit_unit");
				updateAddColumn(db, "rent_table", "social_house");
				updateAddColumn(db, "sale_table", "social_house");
				updateAddColumn(db, "ding_table", "social_house");
				updateAddColumn(db, "housing_table", "social_house");
				updateAddColumn(db, "rent_table", "rentTag");
				updateAddColumn(db, "sale_table", "rentTag");
				updateAddColumn(db, "ding_table", "rentTag");
				updateAddColumn(db, "housing_table", "rentTag");
				// is_mvip2
				updateAddColumn(db, "rent_table", "is_mvip2");
				// Each column is added to all four tables in the same order as the other branches.
				updateAddColumn(db, "sale_table", "is_mvip2");
				updateAddColumn(db, "ding_table", "is_mvip2");
				updateAddColumn(db, "housing_table", "is_mvip2");
				updateAddColumn(db, "rent_table", "preferred");
				updateAddColumn(db, "sale_table", "preferred");
				updateAddColumn(db, "ding_table", "preferred");
				updateAddColumn(db, "housing_table", "preferred");

			} else if (oldVersion == 3) {
				// A version 3 database lacks only the preferred column in each of the four tables.
				updateAddColumn(db, "rent_table", "preferred");
				updateAddColumn(db, "sale_table", "preferred");
				updateAddColumn(db, "ding_table", "preferred");
				updateAddColumn(db, "housing_table", "preferred");
			}
		}
	}

}
