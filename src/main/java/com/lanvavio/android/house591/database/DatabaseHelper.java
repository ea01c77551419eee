/*
 * Builds and migrates the app's local SQLite database through one shared SQLiteOpenHelper.
 * getInstance hands out a single helper bound to the application context, and the framework calls
 * onCreate on an empty file or onUpgrade when the file's stored version is lower than DB_VERSION.
 * onCreate builds every table in one pass. onUpgrade picks one chain method for the stored
 * version. Each chain calls single-step methods in ascending version order inside one transaction,
 * and commits only when every step reports true. Each single step creates, renames or rebuilds
 * tables for one version jump.
 */
package com.lanvavio.android.house591.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DatabaseHelper Extends SQLiteOpenHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Schema version written into the database file; when it is higher than the stored value,
	 * SQLiteOpenHelper calls onUpgrade with the stored value as oldVersion, so raising it needs a
	 * new step method plus a branch for the previous value in onUpgrade.
	 */
	private final static int DB_VERSION = 13;
	/**
	 * Name of the database file; SQLiteOpenHelper resolves it in the app's database directory, so
	 * changing it would open a new, empty file instead of migrating the existing one.
	 */
	private final static String DB_NAME = "house591.db";
	/**
	 * The one helper shared by getInstance and destoryInstance; it stays null until the first
	 * getInstance call.
	 */
	private static DatabaseHelper mInstance;
	
	/**
	 * synchronized so two threads calling at the same moment cannot each build a helper and
	 * overwrite the other's instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		// The first call builds the helper; later calls return that same helper.
		if (mInstance == null) {
			// The application context lives as long as the process, so the long-lived shared
			// helper holds on to no Activity or other short-lived context.
			mInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * 销毁单例对象
	 */
	public static void destoryInstance() {
		// This closes the shared helper kept by getInstance. getInstance must
		// have run first, or mInstance is null here.
		mInstance.close();
	}

	/**
	 * protected, so subclasses and classes in this package can still build their own helper on the
	 * same file; only getInstance shares a single one.
	 */
	protected DatabaseHelper(Context context) {
		// A null cursor factory selects the default cursors; SQLiteOpenHelper opens the file
		// lazily on the first getReadableDatabase or getWritableDatabase call, and only then runs
		// onCreate or onUpgrade as the stored version requires.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Builds all fifteen tables at version 13 in one pass. No upgrade step runs on a new install,
	 * so a table added here also needs a matching step in the upgrade chains, and a table added by
	 * a new step also needs its CREATE here. The config table has no primary key or unique column,
	 * so the schema does not prevent duplicate keys.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//房屋收藏表
		db.execSQL("CREATE TABLE house_fav " + "("
				+ "fav_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "source VARCHAR(255) NOT NULL DEFAULT 'android',"
				+ "is_sync INTEGER NOT NULL DEFAULT (0)," 
				+ "is_del INTEGER NOT NULL DEFAULT (0),"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//房屋历史表
		db.execSQL("CREATE TABLE house_history " + "("
				+ "history_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "is_del INTEGER NOT NULL DEFAULT (0),"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//已打电话表（目前只记录房屋）
		db.execSQL("CREATE TABLE house_call " + "("
				+ "call_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "is_del INTEGER NOT NULL DEFAULT (0),"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//列表缓存表
		db.execSQL("CREATE TABLE house_list " + "("
				+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "title TEXT NOT NULL DEFAULT '',"
				+ "price TEXT NOT NULL DEFAULT '',"
				+ "area TEXT NOT NULL DEFAULT '',"
				+ "address TEXT NOT NULL DEFAULT '',"
				+ "build_type TEXT NOT NULL DEFAULT '',"
				+ "photoSrc TEXT NOT NULL DEFAULT '',"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//详情页缓存表
		db.execSQL("CREATE TABLE house_detail " + "("
				+ "detail_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "title TEXT NOT NULL DEFAULT '',"
				+ "content TEXT NOT NULL DEFAULT '',"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//家居本表
		db.execSQL("CREATE TABLE house_note " + "("
				+ "note_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "title TEXT NOT NULL DEFAULT '',"
				+ "regionid INTEGER NOT NULL DEFAULT (0),"
				+ "sectionid INTEGER NOT NULL DEFAULT (0),"
				+ "streetid INTEGER NOT NULL DEFAULT (0),"
				+ "price VARCHAR(255) NOT NULL DEFAULT '',"
				+ "area VARCHAR(255) NOT NULL DEFAULT '',"
				+ "floor VARCHAR(255) NOT NULL DEFAULT '',"
				+ "allfloor VARCHAR(255) NOT NULL DEFAULT '',"
				+ "room VARCHAR(255) NOT NULL DEFAULT '',"
				+ "hall VARCHAR(255) NOT NULL DEFAULT '',"
				+ "toilet VARCHAR(255) NOT NULL DEFAULT '',"
				+ "linkman VARCHAR(255) NOT NULL DEFAULT '',"
				+ "mobile VARCHAR(255) NOT NULL DEFAULT '',"
				+ "remark TEXT NOT NULL DEFAULT '',"
				+ "photo_src TEXT NOT NULL DEFAULT '',"
				+ "source VARCHAR(255) NOT NULL DEFAULT 'android',"
				+ "is_sync INTEGER NOT NULL DEFAULT (0),"
                + "is_del INTEGER NOT NULL DEFAULT (0),"
                + "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + "lasttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//筛选条件搜索历史
		db.execSQL("CREATE TABLE house_search " + "("
				+ "search_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "channel_id INTEGER NOT NULL DEFAULT (0),"
				+ "filter TEXT NOT NULL DEFAULT '',"
				+ "custom TEXT NOT NULL DEFAULT '',"
				+ "keyword TEXT NOT NULL DEFAULT '',"
				+ "name TEXT NOT NULL DEFAULT '',"
				+ "source VARCHAR(255) NOT NULL DEFAULT 'android',"
                + "is_sync INTEGER NOT NULL DEFAULT (0),"
                + "is_del INTEGER NOT NULL DEFAULT (0),"
                + "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + "lasttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//捷运地图搜索历史
		db.execSQL("CREATE TABLE house_search_subway " + "("
				+ "search_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "channel_id INTEGER NOT NULL DEFAULT (0),"
				+ "filter TEXT NOT NULL DEFAULT '',"
				+ "custom TEXT NOT NULL DEFAULT '',"
				+ "keyword TEXT NOT NULL DEFAULT '',"
				+ "name TEXT NOT NULL DEFAULT '',"
				+ "source VARCHAR(255) NOT NULL DEFAULT 'android',"
                + "is_sync INTEGER NOT NULL DEFAULT (0),"
                + "is_del INTEGER NOT NULL DEFAULT (0),"
                + "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + "lasttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		//设置表
		db.execSQL("CREATE TABLE config " + "("
				+ "key VARCHAR(255) NOT NULL DEFAULT '',"
				+ "value VARCHAR(255) NOT NULL DEFAULT '',"
				+ "status INTEGER NOT NULL DEFAULT (0));");
		
		//租屋筛选历史纪录表
		db.execSQL("CREATE TABLE history_rent " +  "("
				+ "history_id INTEGER PRIMARY KEY AUTOINCREMENT,"		  //自增长id	
				+ "new VARCHAR(255) NOT NULL DEFAULT '',"                //新增还是更改:new=1表示新增，其他是更改
				+ "issubway VARCHAR(255) NOT NULL DEFAULT '0',"           //是否是捷运地图查询
				+ "region VARCHAR(255) NOT NULL DEFAULT '',"              //区域(region)和地段(section)
				+ "name VARCHAR(255) NOT NULL DEFAULT '0#不限#0#不限#0',"  //筛选条件生成的搜索条件名称
				+ "kind VARCHAR(255) NOT NULL DEFAULT '不限',"             //型态,(多值,逗号隔开)
				+ "price VARCHAR(255) NOT NULL DEFAULT '不限',"            //总价(1-6),数字对应区间值
				+ "room VARCHAR(255) NOT NULL DEFAULT '不限',"             //格局(总房数+客厅+卫浴)
				+ "area VARCHAR(255) NOT NULL DEFAULT '不限',"             //坪数
				+ "shape VARCHAR(255) NOT NULL DEFAULT '不限',"            //屋型(一房,单间)
				+ "role VARCHAR(255) NOT NULL DEFAULT '不限',"              //出租者
				+ "houseage VARCHAR(255) NOT NULL DEFAULT '不限',"          //屋龄,数字对应区间值
				+ "cartplace VARCHAR(255) NOT NULL DEFAULT '不限',"			//车位,数字对应区间值，区间值信息未定
				+ "balcony VARCHAR(255) NOT NULL DEFAULT '不限',"           //是否包含阳台
				+ "pet VARCHAR(255) NOT NULL DEFAULT '不限',"               //可否饲养宠物
				+ "cook VARCHAR(255) NOT NULL DEFAULT '不限',"              //是否可以开伙
				+ "floor VARCHAR(255) NOT NULL DEFAULT '');");              //楼层
		
		//卖屋筛选历史纪录表
		db.execSQL("CREATE TABLE history_sale " +  "("
				+ "history_id INTEGER PRIMARY KEY AUTOINCREMENT,"		  //自增长id	
				+ "new VARCHAR(255) NOT NULL DEFAULT '',"                //新增还是更改:new=1表示新增，其他是更改
				+ "issubway VARCHAR(255) NOT NULL DEFAULT '0',"           //是否是捷运地图查询
				+ "region VARCHAR(255) NOT NULL DEFAULT '',"              //区域(region)和地段(section)
				+ "name VARCHAR(255) NOT NULL DEFAULT '0#不限#0#不限#0',"  //筛选条件生成的搜索条件名称
				+ "kind VARCHAR(255) NOT NULL DEFAULT '不限',"             //型态,(多值,逗号隔开)
				+ "price VARCHAR(255) NOT NULL DEFAULT '不限',"            //总价(1-6),数字对应区间值
				+ "room VARCHAR(255) NOT NULL DEFAULT '不限',"             //格局(总房数+客厅+卫浴)
				+ "area VARCHAR(255) NOT NULL DEFAULT '不限',"             //坪数
				+ "shape VARCHAR(255) NOT NULL DEFAULT '不限',"            //屋型(一房,单间)
				+ "role VARCHAR(255) NOT NULL DEFAULT '不限',"              //出租者
				+ "houseage VARCHAR(255) NOT NULL DEFAULT '不限',"          //屋龄,数字对应区间值
				+ "cartplace VARCHAR(255) NOT NULL DEFAULT '不限',"			//车位,数字对应区间值，区间值信息未定
				+ "balcony VARCHAR(255) NOT NULL DEFAULT '不限',"           //是否包含阳台
				+ "pet VARCHAR(255) NOT NULL DEFAULT '不限',"               //可否饲养宠物
				+ "cook VARCHAR(255) NOT NULL DEFAULT '不限',"              //是否可以开伙
				+ "floor VARCHAR(255) NOT NULL DEFAULT '');");              //楼层

		//广告table
		db.execSQL("CREATE TABLE ad_count " + "("
				+ "ad_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ad_event VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_num INTEGER NOT NULL DEFAULT (0),"
				+ "ad_temp1 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_temp2 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_temp3 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_time VARCHAR(255) NOT NULL DEFAULT '');");
		
		//push message table
		db.execSQL("CREATE TABLE push_list " + "("
				+ "push_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cate VARCHAR(255) NOT NULL DEFAULT '',"
				+ "title VARCHAR(255) NOT NULL DEFAULT '591房屋交易',"
				+ "type VARCHAR(255) NOT NULL DEFAULT '',"
				+ "link_url VARCHAR(255) NOT NULL DEFAULT '',"
				+ "post_id VARCHAR(255) NOT NULL DEFAULT '',"
				+ "image VARCHAR(255) NOT NULL DEFAULT '',"
				+ "body VARCHAR(255) NOT NULL DEFAULT '',"
				+ "push_id VARCHAR(255) NOT NULL DEFAULT '',"
				+ "record_id VARCHAR(255) NOT NULL DEFAULT '',"
				+ "app_open_url VARCHAR(255) NOT NULL DEFAULT '',"
				+ "time VARCHAR(255) NOT NULL DEFAULT '',"
				+ "isread VARCHAR(255) NOT NULL DEFAULT '0');");
		
		//搜索关键词次数table
		db.execSQL("CREATE TABLE keywords_count " + "("
				+ "keywords_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "keywords_keyword VARCHAR(255) NOT NULL DEFAULT '',"
				+ "keywords_temp1 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "keywords_temp2 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "keywords_temp3 VARCHAR(255) NOT NULL DEFAULT '');");
		
		//新房搜索历史table
		db.execSQL("CREATE TABLE newhouse_count " + "("
				+ "newhouse_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "newhouse_type VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_regonid VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_hid VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_num INTEGER NOT NULL DEFAULT (0),"
				+ "newhouse_temp1 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_temp2 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_temp3 VARCHAR(255) NOT NULL DEFAULT '');");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
        
	/**
	 * Dispatches on the stored version. Each old version from 1 to 12 has one chain that ends at
	 * 13, and 7, 8 and 9 share the chain that starts by adding ad_count. Example: a version-4 file
	 * runs _upgrade4To13, which calls 4To5, 5To6, 6To7, 9To10, 10To11, 11To12 and 12To13 in that
	 * order. An oldVersion outside 1 to 12 matches no branch, so _return stays false and the empty
	 * transaction ends without a commit.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		boolean _return = false;
		// SQLiteOpenHelper passes the version stored in the file as oldVersion and DB_VERSION as
		// newVersion.
		if (newVersion > oldVersion) {
			// All steps of the chosen chain share this one transaction, so their table changes are
			// committed together or not at all.
			db.beginTransaction();
			if (oldVersion == 1) {
				_return = _upgrade1To13(db);
			} else if (oldVersion == 2) {
				_return = _upgrade2To13(db);
			} else if (oldVersion == 3) {
				_return = _upgrade3To13(db);
			} else if (oldVersion == 4) {
				_return = _upgrade4To13(db);
			} else if (oldVersion == 5) {
				_return = _upgrade5To13(db);
			} else if (oldVersion == 6) {
				_return = _upgrade6To13(db);
			} else if (oldVersion == 7) {
				_return = _upgrade9To13(db);
			} else if (oldVersion == 8) {
				_return = _upgrade9To13(db);
			} else if (oldVersion == 9) {
				_return = _upgrade9To13(db);
			} else if (oldVersion == 10) {
				_return = _upgrade10To13(db);
			} else if (oldVersion == 11) {
				_return = _upgrade11To13(db);
			} else if (oldVersion == 12) {
				_return = _upgrade12To13(db);
			}
			// Every step returns true, so any matched branch marks the transaction successful; a
			// false result would leave it unmarked, and endTransaction would then roll back every
			// change of the chain.
			if (_return) {
				db.setTransactionSuccessful();
			}
			// Commits if the transaction was marked successful and rolls back otherwise; it pairs
			// with the beginTransaction above.
			db.endTransaction();
		} else {
			// Reached only when newVersion is not above oldVersion; it runs the full set of CREATE
			// statements against the existing file.
			onCreate(db);
		}
	}
	
	/*	升级10到13
	 * 
	 */
	private boolean _upgrade10To13(SQLiteDatabase db) {
		// Adds push_list, then keywords_count, then newhouse_count, which are the three tables a
		// version-10 file still lacks in this chain.
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		// Each step's result is stored before they are combined, so all three steps run even if an
		// earlier one returned false; the && only decides the value reported to onUpgrade.
		return _return11 && _return12 && _return13;
	}
	
	/*	升级11到13
	 * 
	 */
	private boolean _upgrade11To13(SQLiteDatabase db) {
		// Same tail as _upgrade10To13, minus the push_list step.
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		return _return12 && _return13;
	}
	
	/*	升级12到13
	 * 
	 */
	private boolean _upgrade12To13(SQLiteDatabase db) {
		// Plain CREATE TABLE without IF NOT EXISTS, so execSQL throws if newhouse_count is already
		// there; this step must run only on files below version 13. The column list matches the
		// one in onCreate.
		db.execSQL("CREATE TABLE newhouse_count " + "("
				+ "newhouse_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "newhouse_type VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_regonid VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_hid VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_num INTEGER NOT NULL DEFAULT (0),"
				+ "newhouse_temp1 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_temp2 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "newhouse_temp3 VARCHAR(255) NOT NULL DEFAULT '');");
		// Constant true: a failed statement surfaces as an exception from execSQL, not as a false
		// result.
		return true;
	}
	
	/*	升级11到12
	 * 
	 */
	private boolean _upgrade11To12(SQLiteDatabase db) {
		// Same columns as keywords_count in onCreate; like the other single steps, it throws if
		// the table already exists.
		db.execSQL("CREATE TABLE keywords_count " + "("
				+ "keywords_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "keywords_keyword VARCHAR(255) NOT NULL DEFAULT '',"
				+ "keywords_temp1 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "keywords_temp2 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "keywords_temp3 VARCHAR(255) NOT NULL DEFAULT '');");
		return true;
	}
	
	/*	升级10到11
	 * 
	 */
	private boolean _upgrade10To11(SQLiteDatabase db) {
		// The title column defaults to a fixed app title, so a row inserted without a title still
		// holds display text; isread starts as the text '0'.
		db.execSQL("CREATE TABLE push_list " + "("
				+ "push_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cate VARCHAR(255) NOT NULL DEFAULT '',"
				+ "title VARCHAR(255) NOT NULL DEFAULT '591房屋交易',"
				+ "type VARCHAR(255) NOT NULL DEFAULT '',"
				+ "link_url VARCHAR(255) NOT NULL DEFAULT '',"
				+ "post_id VARCHAR(255) NOT NULL DEFAULT '',"
				+ "image VARCHAR(255) NOT NULL DEFAULT '',"
				+ "body VARCHAR(255) NOT NULL DEFAULT '',"
				+ "push_id VARCHAR(255) NOT NULL DEFAULT '',"
				+ "record_id VARCHAR(255) NOT NULL DEFAULT '',"
				+ "app_open_url VARCHAR(255) NOT NULL DEFAULT '',"
				+ "time VARCHAR(255) NOT NULL DEFAULT '',"
				+ "isread VARCHAR(255) NOT NULL DEFAULT '0');");
		return true;
	}
	
	/*	升级9到10
	 * 
	 */
	private boolean _upgrade9To10(SQLiteDatabase db){
		// Every chain for versions 1 to 9 reaches this step. The older chains jump here straight
		// after _upgrade6To7, and versions 7, 8 and 9 start here.
		db.execSQL("CREATE TABLE ad_count " + "("
				+ "ad_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ad_event VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_num INTEGER NOT NULL DEFAULT (0),"
				+ "ad_temp1 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_temp2 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_temp3 VARCHAR(255) NOT NULL DEFAULT '',"
				+ "ad_time VARCHAR(255) NOT NULL DEFAULT '');");
		return true;
	}
	
	/*	升级9到13
	 * 
	 */
	private boolean _upgrade9To13(SQLiteDatabase db){
		// Serves oldVersion 7, 8 and 9 alike, adding ad_count, push_list, keywords_count and
		// newhouse_count in that order.
		boolean _return10 = _upgrade9To10(db);
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		// The operands of && are in a different order from the calls, which has no effect because
		// every result is already computed. With all steps returning true, the chain returns true.
		return _return11 && _return10 && _return12 && _return13;
	}
	
	/*	升级6到13
	 * 
	 */
	private boolean _upgrade6To13(SQLiteDatabase db) {
		// Adds the two filter-history tables first, then runs the same four steps as
		// _upgrade9To13.
		boolean _return7 = _upgrade6To7(db);
		boolean _return10 = _upgrade9To10(db);
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		return _return7 && _return10 && _return11 && _return12 && _return13;
	}
	
	/*	升级6到7	新增两个历史筛选记录纪录表
	 * 
	 */
	private boolean _upgrade6To7(SQLiteDatabase db){
		// Same columns and defaults as history_rent in onCreate. Filter fields default to the text
		// 不限, and name starts as a '#'-joined default, so a row inserted with only some fields set
		// still has a value in every column.
		db.execSQL("CREATE TABLE history_rent " +  "("
				+ "history_id INTEGER PRIMARY KEY AUTOINCREMENT,"		  //自增长id	
				+ "new VARCHAR(255) NOT NULL DEFAULT '',"                //新增还是更改:new=1表示新增，其他是更改
				+ "issubway VARCHAR(255) NOT NULL DEFAULT '0',"           //是否是捷运地图查询
				+ "region VARCHAR(255) NOT NULL DEFAULT '',"              //区域(region)和地段(section)
				+ "name VARCHAR(255) NOT NULL DEFAULT '0#不限#0#不限#0',"  //筛选条件生成的搜索条件名称
				+ "kind VARCHAR(255) NOT NULL DEFAULT '不限',"             //型态,(多值,逗号隔开)
				+ "price VARCHAR(255) NOT NULL DEFAULT '不限',"            //总价(1-6),数字对应区间值
				+ "room VARCHAR(255) NOT NULL DEFAULT '不限',"             //格局(总房数+客厅+卫浴)
				+ "area VARCHAR(255) NOT NULL DEFAULT '不限',"             //坪数
				+ "shape VARCHAR(255) NOT NULL DEFAULT '不限',"            //屋型(一房,单间)
				+ "role VARCHAR(255) NOT NULL DEFAULT '不限',"              //出租者
				+ "houseage VARCHAR(255) NOT NULL DEFAULT '不限',"          //屋龄,数字对应区间值
				+ "cartplace VARCHAR(255) NOT NULL DEFAULT '不限',"			//车位,数字对应区间值，区间值信息未定
				+ "balcony VARCHAR(255) NOT NULL DEFAULT '不限',"           //是否包含阳台
				+ "pet VARCHAR(255) NOT NULL DEFAULT '不限',"               //可否饲养宠物
				+ "cook VARCHAR(255) NOT NULL DEFAULT '不限',"              //是否可以开伙
				+ "floor VARCHAR(255) NOT NULL DEFAULT '');");              //楼层
		
		// Identical columns and defaults to history_rent; sale filters are kept in their own
		// table, apart from rent filters.
		db.execSQL("CREATE TABLE history_sale " +  "("
				+ "history_id INTEGER PRIMARY KEY AUTOINCREMENT,"		  //自增长id	
				+ "new VARCHAR(255) NOT NULL DEFAULT '',"                //新增还是更改:new=1表示新增，其他是更改
				+ "issubway VARCHAR(255) NOT NULL DEFAULT '0',"           //是否是捷运地图查询
				+ "region VARCHAR(255) NOT NULL DEFAULT '',"              //区域(region)和地段(section)
				+ "name VARCHAR(255) NOT NULL DEFAULT '0#不限#0#不限#0',"  //筛选条件生成的搜索条件名称
				+ "kind VARCHAR(255) NOT NULL DEFAULT '不限',"             //型态,(多值,逗号隔开)
				+ "price VARCHAR(255) NOT NULL DEFAULT '不限',"            //总价(1-6),数字对应区间值
				+ "room VARCHAR(255) NOT NULL DEFAULT '不限',"             //格局(总房数+客厅+卫浴)
				+ "area VARCHAR(255) NOT NULL DEFAULT '不限',"             //坪数
				+ "shape VARCHAR(255) NOT NULL DEFAULT '不限',"            //屋型(一房,单间)
				+ "role VARCHAR(255) NOT NULL DEFAULT '不限',"              //出租者
				+ "houseage VARCHAR(255) NOT NULL DEFAULT '不限',"          //屋龄,数字对应区间值
				+ "cartplace VARCHAR(255) NOT NULL DEFAULT '不限',"			//车位,数字对应区间值，区间值信息未定
				+ "balcony VARCHAR(255) NOT NULL DEFAULT '不限',"           //是否包含阳台
				+ "pet VARCHAR(255) NOT NULL DEFAULT '不限',"               //可否饲养宠物
				+ "cook VARCHAR(255) NOT NULL DEFAULT '不限',"              //是否可以开伙
				+ "floor VARCHAR(255) NOT NULL DEFAULT '');");              //楼层
		// Reached only if both CREATE statements succeeded; otherwise execSQL has already thrown.
		return true;
	}
	
	/*	升级5到13
	 * 
	 */
	private boolean _upgrade5To13(SQLiteDatabase db) {
		// Adds house_search_subway, then continues exactly as _upgrade6To13.
		boolean _return6 = _upgrade5To6(db);
		boolean _return7 = _upgrade6To7(db);
		boolean _return10 = _upgrade9To10(db);
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		return _return6 && _return7 && _return10 && _return11 && _return12 && _return13;
	}
	
	/*	升级5到6	新增捷运地图搜索历史表
	 * 
	 */
	private boolean _upgrade5To6(SQLiteDatabase db){
		//捷运地图搜索历史
		db.execSQL("CREATE TABLE house_search_subway " + "("
				+ "search_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "channel_id INTEGER NOT NULL DEFAULT (0),"
				+ "filter TEXT NOT NULL DEFAULT '',"
				+ "custom TEXT NOT NULL DEFAULT '',"
				+ "keyword TEXT NOT NULL DEFAULT '',"
				+ "name TEXT NOT NULL DEFAULT '',"
				+ "source VARCHAR(255) NOT NULL DEFAULT 'android',"
                + "is_sync INTEGER NOT NULL DEFAULT (0),"
                + "is_del INTEGER NOT NULL DEFAULT (0),"
                + "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + "lasttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		// Same columns as house_search_subway in onCreate.
		return true;
	}
	
	/*	升级4到13
	 * 
	 */
	private boolean _upgrade4To13(SQLiteDatabase db) {
		// Rebuilds house_list first, then continues exactly as _upgrade5To13.
		boolean _return5 = _upgrade4To5(db);
		boolean _return6 = _upgrade5To6(db);
		boolean _return7 = _upgrade6To7(db);
		boolean _return10 = _upgrade9To10(db);
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		return _return5 && _return6 && _return7 && _return10 && _return11 && _return12 && _return13;
	}
	
	/*	升级4到5 重建列表缓存表，删除type为8的缓存和记录
	 * 
	 */
	private boolean _upgrade4To5(SQLiteDatabase db) {
		//house_list交换方法
		db.execSQL("ALTER TABLE house_list RENAME TO house_list_tmp;");
		
		//列表缓存表
		db.execSQL("CREATE TABLE house_list " + "("
				+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "title TEXT NOT NULL DEFAULT '',"
				+ "price TEXT NOT NULL DEFAULT '',"
				+ "area TEXT NOT NULL DEFAULT '',"
				+ "address TEXT NOT NULL DEFAULT '',"
				+ "build_type TEXT NOT NULL DEFAULT '',"
				+ "photoSrc TEXT NOT NULL DEFAULT '',"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		
		// The old table was renamed aside so the new house_list, which has the build_type column,
		// could take its name. WHERE 1 is always true, so every row is copied, with its list_id
		// kept. SQLite's AUTOINCREMENT then continues above the highest copied id. build_type is
		// not selected, so it takes the default '' in every copied row. Example: a row with
		// list_id 5 and type 2 comes back as list_id 5, type 2, build_type ''.
		db.execSQL("INSERT INTO house_list"
				+ "(list_id,type,post_id,title,price,area,address,photoSrc,posttime) "
				+ "SELECT list_id,type,post_id,title,price,area," 
				+ "address,photoSrc,posttime FROM house_list_tmp WHERE 1;");
		
		// Dropped only after the copy, because after the rename this table held the only copy of
		// the old rows.
		db.execSQL("DROP TABLE house_list_tmp;");
		
		//删除type为8的全部记录
		db.delete("house_list", "type=?", new String[] { "8" });
		// The type-8 filter also removes favourites and browsing history, not just list cache
		// rows. house_history must already exist in the file, because no step in this class
		// creates it.
		db.delete("house_fav", "type=?", new String[] { "8" });
		db.delete("house_history", "type=?", new String[] { "8" });
		return true;
	}
	
	/*	升级3到13
	 * 
	 */
	private boolean _upgrade3To13(SQLiteDatabase db) {
		// Adds house_search, then continues exactly as _upgrade4To13.
		boolean _return4 = _upgrade3To4(db);
		boolean _return5 = _upgrade4To5(db);
		boolean _return6 = _upgrade5To6(db);
		boolean _return7 = _upgrade6To7(db);
		boolean _return10 = _upgrade9To10(db);
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		return _return4 && _return5 && _return6 && _return7 && _return10 && _return11 && _return12 && _return13;
	}
	
	/*	升级3到4
	 * 
	 */
	private boolean _upgrade3To4(SQLiteDatabase db) {
		//筛选条件搜索历史
		db.execSQL("CREATE TABLE house_search " + "("
				+ "search_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "channel_id INTEGER NOT NULL DEFAULT (0),"
				+ "filter TEXT NOT NULL DEFAULT '',"
				+ "custom TEXT NOT NULL DEFAULT '',"
				+ "keyword TEXT NOT NULL DEFAULT '',"
				+ "name TEXT NOT NULL DEFAULT '',"
				+ "source VARCHAR(255) NOT NULL DEFAULT 'android',"
                + "is_sync INTEGER NOT NULL DEFAULT (0),"
                + "is_del INTEGER NOT NULL DEFAULT (0),"
                + "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + "lasttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		// Same columns as house_search in onCreate.
		return true;
	}
	
	/*	升级2到13
	 * 
	 */
	private boolean _upgrade2To13(SQLiteDatabase db) {
		// Adds house_note, then continues exactly as _upgrade3To13.
		boolean _return3 = _upgrade2To3(db);
		boolean _return4 = _upgrade3To4(db);
		boolean _return5 = _upgrade4To5(db);
		boolean _return6 = _upgrade5To6(db);
		boolean _return7 = _upgrade6To7(db);
		boolean _return10 = _upgrade9To10(db);
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		return _return3 && _return4 && _return5 && _return6 && _return7 && _return10 && _return11 && _return12 && _return13;
	}

	/*	升级2到3
	 * 
	 */
	private boolean _upgrade2To3(SQLiteDatabase db) {
		//家居本表
		db.execSQL("CREATE TABLE house_note " + "("
				+ "note_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "title TEXT NOT NULL DEFAULT '',"
				+ "regionid INTEGER NOT NULL DEFAULT (0),"
				+ "sectionid INTEGER NOT NULL DEFAULT (0),"
				+ "streetid INTEGER NOT NULL DEFAULT (0),"
				+ "price VARCHAR(255) NOT NULL DEFAULT '',"
				+ "area VARCHAR(255) NOT NULL DEFAULT '',"
				+ "floor VARCHAR(255) NOT NULL DEFAULT '',"
				+ "allfloor VARCHAR(255) NOT NULL DEFAULT '',"
				+ "room VARCHAR(255) NOT NULL DEFAULT '',"
				+ "hall VARCHAR(255) NOT NULL DEFAULT '',"
				+ "toilet VARCHAR(255) NOT NULL DEFAULT '',"
				+ "linkman VARCHAR(255) NOT NULL DEFAULT '',"
				+ "mobile VARCHAR(255) NOT NULL DEFAULT '',"
				+ "remark TEXT NOT NULL DEFAULT '',"
				+ "photo_src TEXT NOT NULL DEFAULT '',"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
				+ "lasttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		return true;
	}

	/*	升级1到13
	 * 
	 */
	private boolean _upgrade1To13(SQLiteDatabase db) {
		// The longest chain, with ten steps. _upgrade1To2 must run first because _upgrade4To5
		// renames house_list, and in a version-1 file that table only exists once _upgrade1To2 has
		// renamed list_cache.
		boolean _return2 = _upgrade1To2(db);
		boolean _return3 = _upgrade2To3(db);
		boolean _return4 = _upgrade3To4(db);
		boolean _return5 = _upgrade4To5(db);
		boolean _return6 = _upgrade5To6(db);
		boolean _return7 = _upgrade6To7(db);
		boolean _return10 = _upgrade9To10(db);
		boolean _return11 = _upgrade10To11(db);
		boolean _return12 = _upgrade11To12(db);
		boolean _return13 = _upgrade12To13(db);
		return _return2 && _return3 && _return4 && _return5 
				&& _return6 && _return7 && _return10 && _return11 && _return12 && _return13;
	}

	/*	升级1到2
	 * 
	 */
	private boolean _upgrade1To2(SQLiteDatabase db) {
		// Rebuild by rename: the old house_fav is moved aside so the new table with user_id,
		// source, is_sync and is_del can take its name. A version-1 file must hold house_fav, or
		// execSQL throws.
		db.execSQL("ALTER TABLE house_fav RENAME TO house_fav_backup;");
		//收藏表
		db.execSQL("CREATE TABLE house_fav " + "("
				+ "fav_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "source VARCHAR(255) NOT NULL DEFAULT 'android',"
				+ "is_sync INTEGER NOT NULL DEFAULT (0)," 
				+ "is_del INTEGER NOT NULL DEFAULT (0),"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		// Only type, post_id and posttime are carried over. AUTOINCREMENT gives fav_id fresh
		// values, and user_id, source, is_sync and is_del take their defaults. Example: an old row
		// with type 3 and post_id 100 becomes a row with a new fav_id, user_id 0, source
		// 'android', is_sync 0 and is_del 0.
		db.execSQL("INSERT INTO house_fav(type,post_id,posttime) SELECT type,post_id,posttime FROM house_fav_backup WHERE 1;");
		// Dropped only after the INSERT above has read all its rows.
		db.execSQL("DROP TABLE house_fav_backup;");
		// Renaming keeps the cached rows and their columns unchanged. A version-1 file must hold
		// list_cache and detail_cache, or execSQL throws here.
		db.execSQL("ALTER TABLE list_cache RENAME TO house_list;");
		db.execSQL("ALTER TABLE detail_cache RENAME TO house_detail;");
		//已打电话表（目前只记录房屋）
		db.execSQL("CREATE TABLE house_call " + "("
				+ "call_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER NOT NULL DEFAULT (0),"
				+ "type INTEGER NOT NULL DEFAULT (0),"
				+ "post_id INTEGER NOT NULL DEFAULT (0),"
				+ "is_del INTEGER NOT NULL DEFAULT (0),"
				+ "posttime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
		//设置表
		db.execSQL("CREATE TABLE config " + "("
				+ "key VARCHAR(255) NOT NULL DEFAULT '',"
				+ "value VARCHAR(255) NOT NULL DEFAULT '',"
				+ "status INTEGER NOT NULL DEFAULT (0));");
		// house_call and config start empty; no earlier rows are carried into them.
		return true;
	}
}
