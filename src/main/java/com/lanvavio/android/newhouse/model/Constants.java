/*
 * Collects the string keys and one int value that the new-house screens share as static finals.
 * Top-level constants name JSON fields of detail responses, several of which DetailDataList reads
 * when it builds banner maps, so changing a value here changes which field is read. The nested
 * FilterConstants class groups filter query parameter names, custom price fragments such as
 * "&price=99", and keys named for saved custom price bounds and list positions.
 */
package com.lanvavio.android.newhouse.model;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	// toast
	public final static int TOAST_LOCATION = 2;
	// 视频播放次数
	public final static String KEY_VIDEO_PLAY_COUNT = "video_play_count";
	public final static String MOBILE_ID = "mobile_id";
	/**
	 * Names the object inside a detail response from which DetailDataList.updateBannerList reads
	 * one photo array per category key.
	 */
	public static final String KEY_DATA = "data";
	public static final String KEY_INFO = "info";
	public static final String KEY_STATUS = "status";

    public final static String KEY_MAP_NUMBER = "number";

    /**
     * Holds the same "status" string as KEY_STATUS, so both constants read the same JSON field.
     */
    public final static String KEY_MAP_STATUS= "status";

    public final static String KEY_MAP_PRICE = "price";

    public final static String KEY_MAP_INTVAL= "intval";

    /**
     * 周边地图
     */
    public final static String KEY_MAP_SURVEY = "map_survey_follow";

	/* 图片 */
	public static final String KEY_PHTOT = "photo";// 缩略图
	public static final String KEY_PHTOT_MAXPHTOT = "maxphoto";// 大图
	/**
	 * At the top level this field holds the comma-separated photo category keys, for example
	 * "sky,video" split into two keys; inside each photo entry the same field is copied into the
	 * banner map unchanged.
	 */
	public static final String KEY_PHTOT_PHOTOALT = "photoalt";
	/**
	 * Copied from each photo entry into the banner map next to photo and maxphoto.
	 */
	public static final String KEY_PHTOT_SMALLPHTOT = "smallphoto";

	/**
	 * Read from each photo entry and stored in the banner map under the same key.
	 */
	public static final String KEY_PHTOT_NAME = "name";// 图片名称

	// 是否为全景
	public static final String KEY_IS_FULL_NAME = "is_full";
	// 是否为天空下
	public static final String KEY_IS_SKY_NAME = "is_sky";
	// 是否为视频
	public static final String KEY_IS_VIDEO_NAME = "is_video";
	// 视频URL
	public static final String KEY_IS_VIDEO_URL = "video";

	// 视频类型
	public static final String KEY_IS_VIDEO_SOURCE = "source";

	// 图片广告
	public static final String KEY_DIVSION_AD = "is_ad";

	// =======================楼盘详情数据字段====================//
	// 来源平台
	public static final String KEY_DETAIL_SOURCE = "detail_source";

	/**
	 * Nested static holder, usable without a Constants instance, that groups filter parameter
	 * names with keys for remembered filter state.
	 */
	public static final class FilterConstants {

		/**
		 * final pins only the reference: the list starts empty and its contents stay changeable by
		 * any code that reaches it.
		 */
		public static final List<String> FILTER_MORE_LIST = new ArrayList<String>();

		/**
		 * Distinct from FILTER_CACHE_NEWHOUSE_SECOND below, which only shares this text as its
		 * prefix.
		 */
		public static final String FILTER_CACHE = "newhouse_filter_cache";

		/**
		 * Paired with KEY_FILTER_VALUE as the name and value fields of one filter entry.
		 */
		public static final String KEY_FILTER_NAME = "filter_name";

		public static final String KEY_FILTER_VALUE = "filter_val";

		// 地铁站
		public static final String FILTER_SUBWAY_STATION_ID = "subway_id";
		// 地铁线路
		public static final String FILTER_SUBWAY_LINE_ID = "subway_line";
		// 板块
		public static final String FILTER_SECTION_ID = "sectionid";
		// 区域
		public static final String FILTER_REGION_ID = "regionid";
		// 总价
		public static final String FILTER_TOTAL_PRICE = "price";
		// 单价
		public static final String FILTER_UNIT_PRICE = "unitprice";
		// 最低总价
		public static final String FILTER_MIN_TOTAL_PRICE = "minprice";
		// 最高总价
		public static final String FILTER_MAX_TOTAL_PRICE = "maxprice";
		// 面积type		
		public static final String FILTER_AREA_TYPE = "searchtype";		
		// 最低单价
		public static final String FILTER_MIN_UNIT_PRICE = "unitminprice";
		// 最高单价
		public static final String FILTER_MAX_UNIT_PRICE = "unitmaxprice";
		// 建筑状态
		public static final String FILTER_MORE_BUILD_STATE = "buildstatus";
		// 建筑标签
		public static final String FILTER_MORE_BUILD_LABEL = "tag";
		// 开盘时间
		public static final String FILTER_MORE_BUILD_TIME = "open_sell_time";
		// 主要用途
		public static final String FILTER_MORE_MAIN_PURPOSE = "purpose";
		// 房间数
		public static final String FILTER_MORE_ROOM = "room";
		// 建筑形状
		public static final String FILTER_MORE_SHAPE = "shape";

		// * 排序 *//
		public static final String FILTER_SORT = "o";

		// *自定义总价 *//
		public static final String CUSTOM_TOTAL_PRICE = "&price=99";

		// * 自定义单价 *//
		public static final String CUSTOM_UNIT_PRICE = "&unitprice=99";

		// * 是否自定义总价 *//
		public static final String FILTER_TOTAL_PRICE_IS_CUSTOM = "newhouse_total_price_is_custom";

		// * 是否自定义单价 *//
		public static final String FILTER_UNIT_PRICE_IS_CUSTOM = "newhouse_unit_price_is_custom";

		// * 自定单价CUSTOM最大值 *//
		public static final String FILTER_UNIT_PRICE_CUSTOM_MAX = "newhouse_unit_price_custom_max";

		// * 自定单价CUSTOM 最小值 *//
		public static final String FILTER_UNIT_PRICE_CUSTOM_MIN = "newhouse_unit_price_custom_min";

		// * 自定总价CUSTOM最大值 *//
		public static final String FILTER_TOTAL_PRICE_CUSTOM_MAX = "newhouse_total_price_custom_max";

		// * 自定义总价 CUSTOM 最小值 *//
		public static final String FILTER_TOTAL_PRICE_CUSTOM_MIN = "newhouse_total_price_custom_min";

		// * 总价 Position *//
		public static final String FILTER_TOTAL_PRICE_POSITION = "newhouse_total_price_position";

		// * 单价 Position *//
		public static final String FILTER_UNIT_PRICE_POSITION = "newhouse_unit_price_position";

		// * 区域第三层 Position *//
		public static final String FILTER_THIRD_POSITION = "newhouse_area_third_position";

		// * 区域第一层 Position *//
		public static final String FILTER_FIRST_POSITION = "newhouse_area_first_position";

		// * 区域第二层 Position *//
		public static final String FILTER_SECOND_POSITION = "newhouse_area_second_position";

		public static final String FILTER_CACHE_NEWHOUSE_SECOND = "newhouse_filter_cache_newhouse_second";
	}

}
