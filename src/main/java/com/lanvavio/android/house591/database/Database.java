/*
 * Holds only string constants naming SQLite tables and their columns, grouped into one nested
 * static final class per table. No class here has methods or mutable state. Code that builds SQL
 * refers to these constants rather than literals, as AdCountDBHelper does with AdTable. The same
 * column string can appear in several tables, for example "posttime", "post_id", "is_del" and
 * "user_id", which is harmless because each string is only meaningful within its own table.
 */
package com.lanvavio.android.house591.database;

/**
 * Changing one of these values changes every statement built from it. Tables already created on a
 * device keep the column names they were created with, so a renamed constant would then point at a
 * column those tables lack.
 */
public class Database {
    /**
     * 历史记录表
     */
    public static final class HistoryTable {
        /**
         * 表名-买卖
         */
        public static final String TABLE_SALE_NAME = "history_sale";
        /**
         * 表名-出租
         */
        public static final String TABLE_RENT_NAME = "history_rent";
        /**
         * 历史记录ID
         */
        public static final String HISTORY_ID = "history_id";
        /**
         * 名称(region+houseage+kind+area+role)
         */
        public static final String NAME = "name";
        /**
         * 区域名
         */
        public static final String REGION = "region";
        /**
         * 屋龄
         */
        public static final String HOUSEAGE = "houseage";
        /**
         * 款型
         */
        public static final String KIND = "kind";
        /**
         * 面积
         */
        public static final String AREA = "area";
        /**
         * 地铁房 1.是 2.不是
         */
        public static final String ISSUBWAY = "issubway";
        /**
         * 限男女生房 1.是 2.不是
         */
        public static final String ROLE = "role";
        /**
         * 售价
         */
        public static final String PRICE = "price";
        /**
         * 厨房
         */
        public static final String COOK = "cook";
        /**
         * 阳台 1.有 2.无
         */
        public static final String BALCONY = "balcony";
        /**
         * 楼层 1.高 2.中 3.低
         */
        public static final String FLOOR = "floor";
        /**
         * 房间数
         */
        public static final String ROOM = "room";
        /**
         * 是否带车位
         */
        public static final String CARTPLACE = "cartplace";
        /**
         * 是否可养宠物
         */
        public static final String PET = "pet";
        /**
         * 形式 1.整租 2.独立套房 3.分租套房
         */
        public static final String SHAPE = "shape";
        /**
         * 是否新上
         */
        public static final String NEW = "new";

    }

    /**
     * 搜索信息表
     */
    public static final class HouseSearchTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "house_search";

        /**
         * A second table name grouped under the same column constants as TABLE_NAME. Nothing here
         * ties any column to one of the two tables.
         */
        public static final String TABLE_SUBWAY_NAME = "house_search_subway";

        /**
         * 添加时间
         */
        public static final String ADD_TIME = "posttime";
        /**
         * 该记录最后修改时间，格式为“YYYY-MM-DD HH:II:SS”
         */
        public static final String LAST_TIME = "lasttime";
        /**
         * 名称
         */
        public static final String NAME = "name";
        /**
         * 关键字
         */
        public static final String KEYWORD = "keyword";
        /**
         * 搜索条件唯一 id，来自网络-591服务器
         */
        public static final String SEARCH_ID = "search_id";
        /**
         * 大分类的 ID
         */
        public static final String CHANNEL_ID = "channel_id";
        /**
         * 撈選搜尋自訂義
         */
        public static final String FILTER = "filter";
        /**
         * 搜索条件（格式为 json）
         */
        public static final String CUSTOM = "custom";
        /**
         * 0本地新增,1网络
         */
        public static final String SOURCE = "source";
        /**
         * 是否需要向服务器同步
         */
        public static final String IS_SYNC = "is_sync";
        /**
         * 删除摽示,1为在服务器中删除
         */
        public static final String IS_DEL = "is_del";
        /**
         * 用户id，未登入时写1，以票供检索用户数据
         */
        public static final String USER_ID = "user_id";
    }

    /**
     * 备忘录信息表
     */
    public static final class HouseNoteTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "house_note";
        /**
         * 添加时间
         */
        public static final String ADD_TIME = "posttime";
        /**
         * 该记录最后修改时间，格式为“YYYY-MM-DD HH:II:SS”
         */
        public static final String LAST_TIME = "lasttime";
        /**
         * 备忘录唯一的 ID
         */
        public static final String NOTE_ID = "note_id";
        /**
         * 备忘录标题
         */
        public static final String TITLE = "title";
        /**
         * 房源预算
         */
        public static final String PRICE = "price";

        /**
         * REMARK sits between the price and photo columns. Its only meaning in this class is the
         * column string "remark".
         */
        public static final String REMARK = "remark";
        /**
         * 房屋状态图片
         */
        public static final String PHOTO_SRC = "photo_src";
        /**
         * 联系人
         */
        public static final String LINKNAM = "linkman";
        /**
         * 联系人手机号码
         */
        public static final String MOBILE = "mobile";
        /**
         * 房屋地址，多个欄位复合
         */
        public static final String REGION_ID = "regionid";
        /**
         * SECTION_ID and STREET_ID continue the address group begun by REGION_ID. Each is a
         * separate column, so the address is spread across all three.
         */
        public static final String SECTION_ID = "sectionid";
        /**
         * The last of the three address columns. Code that reads or writes a full address needs
         * REGION_ID, SECTION_ID and this one together.
         */
        public static final String STREET_ID = "streetid";
        /**
         * 格局-房
         */
        public static final String ROOM = "room";
        /**
         * 格局-厅
         */
        public static final String HALL = "hall";
        /**
         * 格局-卫
         */
        public static final String TOILET = "toilet";

        /**
         * The floor of the unit, stored separately from ALL_FLOOR.
         */
        public static final String FLOOR = "floor";

        /**
         * Pairs with FLOOR in the same table but is its own column, "allfloor".
         */
        public static final String ALL_FLOOR = "allfloor";
        /**
         * 坪数
         */
        public static final String AREA = "area";
        /**
         * 0本地新增,1网络
         */
        public static final String SOURCE = "source";
        /**
         * 是否需要向服务器同步
         */
        public static final String IS_SYNC = "is_sync";
        /**
         * 删除摽示,1为在服务器中删除
         */
        public static final String IS_DEL = "is_del";
        /**
         * 用户id，未登入时写1，以票供检索用户数据
         */
        public static final String USER_ID = "user_id";
    }

    /**
     * 房屋详情表
     */
    public static final class HouseDetailTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "house_detail";
        /**
         * 主键ID
         */
        public static final String DETAIL_ID = "detail_id";
        /**
         * 房屋ID
         */
        public static final String POST_ID = "post_id";
        /**
         * 标题
         */
        public static final String TITLE = "title";
        /**
         * 0：标题；1：图片
         */
        public static final String TYPE = "type";
        /**
         * 内容 type为0时，内容为字符串，type为1时，内容为 json数据，包含图片UrL，图片序号
         */
        public static final String CONTENT = "content";
        /**
         * 添加时间
         */
        public static final String ADD_TIME = "posttime";
    }

    /**
     * 房屋列表数据統計存取
     */
    public static final class HouseListTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "house_list";
        /**
         * 主键ID
         */
        public static final String LIST_ID = "list_id";
        /**
         * 房屋ID
         */
        public static final String POST_ID = "post_id";
        /**
         * 房源類型 1.置頂 2.樓盤 3.屋主 4.仲介 5 推薦
         */
        public static final String TYPE = "type";
        /**
         * 標題
         */
        public static final String TITLE = "title";
        /**
         * 面積
         */
        public static final String AREA = "area";
        /**
         * 圖片URL
         */
        public static final String PHOTO_SRC = "photoSrc";
        /**
         * 格局
         */
        public static final String BUILD_TYPE = "build_type";
        /**
         * 地址
         */
        public static final String ADDRESS = "address";
        /**
         * 售價
         */
        public static final String PRICE = "price";
        /**
         * 添加時間
         */
        public static final String ADD_TIME = "posttime";
    }

    /**
     * 同屋主通話用戶新增统计表
     */
    public static final class HouseCallTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "house_call";
        /**
         * 自增主键ID
         */
        public static final String CALL_ID = "call_id";
        /**
         * 房屋ID
         */
        public static final String POST_ID = "post_id";
        /**
         * 房屋檔型 1.置頂 2.樓盤 3.屋主 4.仲介 5 推薦
         */
        public static final String TYPE = "type";
        /**
         * 添加時間
         */
        public static final String ADD_TIME = "posttime";
        /**
         * 刪除標示
         */
        public static final String IS_DEL = "is_del";
        /**
         * 用戶ID，未登入時寫1，以便供檢索用戶數據
         */
        public static final String USER_ID = "user_id";
    }

    /**
     * 瀏覽歷史表
     */
    public static final class HouseHistoryTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "house_history";
        /**
         * 自增主键ID
         */
        public static final String HISTORY_ID = "history_id";
        /**
         * 房屋ID
         */
        public static final String POST_ID = "post_id";
        /**
         * 房屋檔型 1.置頂 2.樓盤 3.屋主 4.仲介 5 推薦
         */
        public static final String TYPE = "type";
        /**
         * 添加時間
         */
        public static final String ADD_TIME = "posttime";
        /**
         * 刪除標示
         */
        public static final String IS_DEL = "is_del";
        /**
         * 用戶ID，未登入時寫1，以便供檢索用戶數據
         */
        public static final String USER_ID = "user_id";
    }

    /**
     * 收藏表
     */
    public static final class HouseFavTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "house_fav";
        /**
         * 自增主键ID
         */
        public static final String FAV_ID = "fav_id";
        /**
         * 房屋ID
         */
        public static final String POST_ID = "post_id";
        /**
         * 房屋檔型 1.置頂 2.樓盤 3.屋主 4.仲介 5 推薦
         */
        public static final String TYPE = "type";
        /**
         * 添加時間
         */
        public static final String ADD_TIME = "posttime";
        /**
         * 刪除標示
         */
        public static final String IS_DEL = "is_del";
        /**
         * 用戶ID，未登入時寫1，以便供檢索用戶數據
         */
        public static final String USER_ID = "user_id";
        /**
         * 0本地新增,1网络
         */
        public static final String SOURCE = "source";
        /**
         * 是否需要向服务器同步
         */
        public static final String IS_SYNC = "is_sync";

    }

    /**
     * 设置数据工具表
     */
    public static final class ConfigTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "config";
        /**
         * 键
         */
        public static final String KEY = "key";
        /**
         * 值
         */
        public static final String VALUE = "value";
        /**
         * 状态
         */
        public static final String STATUS = "status";
    }

    /**
     * 推送信息表
     */
    public static final class PushTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "push_list";
        /**
         * 标题
         */
        public static final String TITLE = "title";
        /**
         * 内容
         */
        public static final String BODY = "body";
        /**
         * 图片
         */
        public static final String IMAGE = "image";
        /**
         * 推播id
         */
        public static final String PUSH_ID = "push_id";
        /**
         * 输入txt的自动id
         */
        public static final String PUSH_AUTO_ID = "push_auto_id";
        /**
         * 链接到后台
         */
        public static final String LINK_URL = "link_url";
        /**
         * 开启客户端
         */
        public static final String APP_OPEN_URL = "app_open_url";
        /**
         * 类别
         */
        public static final String CATE = "cate";
        /**
         * 渠道
         */
        public static final String TYPE = "type";
        /**
         * 收到推送的时间
         */
        public static final String TIME = "time";
        /**
         * 房屋ID
         */
        public static final String POST_ID = "post_id";
        /**
         * 有无读取
         */
        public static final String ISREAD = "isread";
        /**
         * 发送单id
         */
        public static final String RECORD_ID = "record_id";

    }

    /**
     * 广告统计表
     */
    public static final class AdTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "ad_count";
        /**
         * 主键ID
         */
        public static final String AD_ID = "ad_id";
        /**
         * 事件
         */
        public static final String AD_EVENT = "ad_event";
        /**
         * 次数
         */
        public static final String AD_NUM = "ad_num";
        /**
         * 預留欄位1
         */
        public static final String AD_TEMP1 = "ad_temp1";
        /**
         * 預留欄位2
         */
        public static final String AD_TEMP2 = "ad_temp2";
        /**
         * 預留欄位3
         */
        public static final String AD_TEMP3 = "ad_temp3";
        /**
         * 添加時間
         */
        public static final String AD_TIME = "ad_time";
    }

    /**
     * 房贷搜索数据（注册前）
     */
    public static final class MarketCountTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "market_count";
        /**
         * 主键ID
         */
        public static final String MARKET_ID = "market_id";
        /**
         * 历史记录点击
         */
        public static final String MARKET_HISTORY = "history";
        /**
         * 常用搜索点击
         */
        public static final String MARKET_SW_HISTORY = "sw_history";
        /**
         * 区域定位点击
         */
        public static final String MARKET_SW_LOCATION = "sw_location";
        /**
         * 热门社区点击
         */
        public static final String MARKET_EFFECTIVE_COMMUNITY = "effective_community";
        /**
         * 热门搜索点击
         */
        public static final String MARKET_HISTORY_HOT = "search_history_hot";
        /**
         * 地址定位点击
         */
        public static final String MARKET_LOCATION = "location";
        /**
         * 关键字点击
         */
        public static final String MARKET_SUGGEST = "across_region";
        /**
         * 对话框关键字点击
         */
        public static final String MARKET_SEARCH = "conv_search";
        /**
         * 搜索按钮点击
         */
        public static final String MARKET_BUTTON = "search_button";
        /**
         * 输入框
         */
        public static final String MARKET_WORD = "search_word";
        /**
         * 关键字
         */
        public static final String MARKET_KEY = "market_key";
        /**
         * 地址检索-成功
         */
        public static final String MARKET_SUCCESS_AREA = "success_area";
        /**
         * 社区检索-成功
         */
        public static final String MARKET_SUCCESS_COMMUNITY = "success_community";
        /**
         * 全屏检索-成功
         */
        public static final String MARKET_SUCCESS_FULL_SCREEN = "success_full_screen";
        /**
         * 错误
         */
        public static final String MARKET_ERROR = "market_temp1";
        /**
         * 预留字段2
         */
        public static final String MARKET_TEMP2 = "market_temp2";
        /**
         * 预留字段3
         */
        public static final String MARKET_TEMP3 = "market_temp3";
    }

    /**
     * 房贷搜索列表数据（注册前）
     */
    public static final class MarketPKTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "market_pk";
        /**
         * 主键ID
         */
        public static final String MARKET_PK_ID = "market_pk_id";
        /**
         * 关键字
         */
        public static final String MARKET_ID = "market_id";
        /**
         * 关键字
         */
        public static final String MARKET_PK_TEMP1 = "market_temp1";
        /**
         * 预留字段2
         */
        public static final String MARKET_PK_TEMP2 = "market_temp2";
        /**
         * 预留字段3
         */
        public static final String MARKET_PK_TEMP3 = "market_temp3";
    }

    /**
     * 新房搜索数据
     */
    public static final class NewHouseCountTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "newhouse_count";
        /**
         * 主键ID
         */
        public static final String NEWHOUSE_ID = "newhouse_id";
        /**
         * 热门棟
         */
        public static final String NEWHOUSE_TYPE = "newhouse_type";
        /**
         * 區域id
         */
        public static final String NEWHOUSE_REGIONID = "newhouse_regonid";
        /**
         * 熱搜詞id
         */
        public static final String NEWHOUSE_HID = "newhouse_hid";
        /**
         * 次数
         */
        public static final String NEWHOUSE_NUM = "newhouse_num";
        /**
         * 預留欄位1
         */
        public static final String NEWHOUSE_TEMP1 = "newhouse_temp1";
        /**
         * 預留欄位2
         */
        public static final String NEWHOUSE_TEMP2 = "newhouse_temp2";
        /**
         * 預留欄位3
         */
        public static final String NEWHOUSE_TEMP3 = "newhouse_temp3";
    }


    /**
     * 全屏关键字搜索数据
     */
    public static final class KeywordCountTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "keywords_count";
        /**
         * 主键ID
         */
        public static final String KEYWORDS_ID = "keywords_id";
        /**
         * 关键字的名称
         */
        public static final String KEYWORDS_KEYWORD = "keywords_keyword";
        /**
         * 区域(入口 1.住宅 2.地址 3.敢情 4.租房)
         */
        public static final String KEYWORDS_TEMP1 = "keywords_temp1";
        /**
         * 关键字(1.智能搜索 2.地址选择 3.历史记录 4.历史关键字 5.推荐关键字)
         */
        public static final String KEYWORDS_TEMP2 = "keywords_temp2";
        /**
         * 预留字段3
         */
        public static final String KEYWORDS_TEMP3 = "keywords_temp3";
    }
}
