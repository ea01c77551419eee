/*
 * Holds the table and column names that NewHouseDatabase uses to build its schema and that the
 * helper classes use in their queries, so both sides must change together. Each nested class
 * describes one table, and each ID value matches the _id autoincrement primary key declared in
 * those CREATE TABLE statements.
 */
package com.lanvavio.android.newhouse.database;

public class DatabaseTable {

	public static final class KeywordHistoryTable {
		public static final String KeywordTable = "keyword_table";
		public static final String Keyword = "keyword";
		public static final String ID = "_id";
	}

	/**
	 * Covers two tables with the same columns; DetailDbHelper picks one of them by its isBanner
	 * flag and keys rows by HOUSE_ID.
	 */
	public static final class DeatilTable {
		public static final String detailTableBanner = "detail_banner_table";
		public static final String detailTableContent = "detail_content_table";
		public static final String HOUSE_ID = "house_id";
		public static final String ADD_TIME = "add_time";
		public static final String HOUSE_CONTENT = "house_content";
		public static final String ID = "_id";
	}

	// 列表曝光
	public static final class ListExposureTable {
		public static final String ExposureTable = "exposure_table";
		public static final String PID = "pid";
		public static final String STAT_STR = "stat_str";
		public static final String ADD_TIME = "add_time";
		public static final String CATE = "cate";
		public static final String ID = "_id";
	}
	
	// 列表已读过
	public static final class ListHaveReadTable {
		public static final String HaveReadTable = "have_read_table";
		public static final String HOUSE_ID = "house_id";
		public static final String ADD_TIME = "add_time";
		public static final String ID = "_id";
	}
}
