package com.lanvavio.android.house591.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 頻道, 物件類型, 刊登選項和篩選條件等常量.
 * 頻道 id: 1 租屋(rent), 2 中古屋(sale), 6 頂讓(ding), 8 新建案(housing).
 */
public class Constants {

    /**
     * 自定義提示的顯示位置 (MyToast 的 duration 參數)
     */
    public static final int TOAST_LOCATION = 0;

    /**
     * 搜尋頁下拉列表按行數 (0-5 行) 對應的高度, 單位 dp, 每行 44dp
     */
    public static final float[] LIST_VIEW_HEIGHT = {0F, 44F, 88F, 132F, 176F, 220F};

    /**
     * 請求方式: 1 加密 GET, 2 加密 POST, 3 不加密 GET, 4 不加密 POST, 5 JSON POST
     */
    @IntDef({1, 2, 3, 4, 5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestWay {
    }

    /**
     * 頻道名稱和頻道 id 雙向對應: "rent" <-> "1"
     */
    public static final Map<String, String> CHANNEL_KEY_MAP = new HashMap<>();
    /**
     * 物件編號前綴和頻道 id 雙向對應: "R" <-> "1"
     */
    public static final Map<String, String> HOUSE_PRE_MAP = new HashMap<>();
    /**
     * 頻道 id -> 刊登類型名稱
     */
    public static final Map<String, String> CHANNEL_NAME_MAP = new HashMap<>();
    /**
     * 頻道 id -> 搜尋頻道名稱
     */
    public static final Map<String, String> FILTER_NAME_MAP = new HashMap<>();

    /**
     * 物件類型 id -> 名稱
     */
    public static final Map<String, String> KIND_NAME_ARRAY = new HashMap<>();
    /**
     * 刊登類型 (1 出租, 2 出售) -> 可選的物件類型 id
     */
    public static final Map<String, String[]> KIND_TYPE_ID_ARRAY = new HashMap<>();

    /**
     * 刊登單選項: 欄位 -> 選項 id / 選項名稱 (同一下標一一對應)
     */
    public static final Map<String, String[]> POST_KEY_ID_ARRAY = new HashMap<>();
    public static final Map<String, String[]> POST_KEY_NAME_ARRAY = new HashMap<>();

    /**
     * 開啟物件的費用 (元), 按頻道 id: {普通方案, VIP方案}
     */
    public static final Map<String, String[]> HOUSE_MONEY_MAP = new HashMap<>();
    /**
     * 行動版本置頂 價格 (元) 和 天數
     */
    public static final Map<String, String> HOUSE_MVIP_PRICE_MAP = new HashMap<>();
    public static final Map<String, String> HOUSE_MVIP_DAYS_MAP = new HashMap<>();
    /**
     * 精選推薦區 / 加急標籤 / 定時更新 的價格 (元)
     */
    public static final Map<String, String> HOUSE_ADDITION_MAP = new HashMap<>();
    public static final Map<String, String> HOUSE_FASTER_MAP = new HashMap<>();
    public static final Map<String, String> HOUSE_REFRESH_MAP = new HashMap<>();

    /**
     * 捷運系統名稱, 下標即 subway_id (0-4), 與 HouseFilterSubwayListActivity 的捷運資料檔案順序一致
     */
    public static final String[] FILETER_SUBWAY_TYPE_NAME = {"台北捷運", "高雄捷運", "桃園捷運", "新北捷運", "台中捷運"};

    /**
     * 各頻道的篩選條件 key 和名稱 (同一下標一一對應), key 即 HouseHelper.setFilter 的 key,
     * 第一項為地區 (鄉鎮 section_id 另存), 順序即搜尋頁條件列表的順序
     */
    public static final String[] RENT_FILTER_KEY_ARRAY_NEW = {"region_id", "kind", "price", "room", "area", "shape", "role", "cartplace", "balcony", "pet", "cook", "newfloor"};
    public static final String[] RENT_FILTER_NAME_ARRAY_NEW = {"地區", "類型", "租金", "格局", "坪數", "型態", "身份", "車位", "陽台", "寵物", "開伙", "樓層"};
    public static final String[] SALE_FILTER_KEY_ARRAY_NEW = {"region_id", "kind", "price", "room", "area", "shape", "role", "houseage", "cartplace", "newfloor", "saletype"};
    public static final String[] SALE_FILTER_NAME_ARRAY_NEW = {"地區", "類型", "總價", "格局", "坪數", "型態", "身份", "屋齡", "車位", "樓層", "出售方式"};
    public static final String[] DING_FILTER_KEY_ARRAY = {"region_id", "kind", "price", "area"};
    public static final String[] DING_FILTER_NAME_ARRAY = {"地區", "類型", "頂讓費", "坪數"};
    public static final String[] HOUSING_FILTER_KEY_ARRAY = {"region_id", "price", "shape", "room"};
    public static final String[] HOUSING_FILTER_NAME_ARRAY = {"地區", "單價", "型態", "格局"};
    /**
     * 實價登錄篩選: 第 0 行為地區, 1 類型, 2 格局, 3 型態
     */
    public static final String[] PRICE_FILTER_KEY_ARRAY = {"region", "kind", "room", "shape"};
    public static final String[] PRICE_FILTER_NAME_ARRAY = {"地區", "類型", "格局", "型態"};

    static {
        putBoth(CHANNEL_KEY_MAP, "rent", "1");
        putBoth(CHANNEL_KEY_MAP, "sale", "2");
        putBoth(CHANNEL_KEY_MAP, "ding", "6");
        putBoth(CHANNEL_KEY_MAP, "housing", "8");

        putBoth(HOUSE_PRE_MAP, "R", "1");
        putBoth(HOUSE_PRE_MAP, "S", "2");
        putBoth(HOUSE_PRE_MAP, "D", "6");
        putBoth(HOUSE_PRE_MAP, "H", "8");

        CHANNEL_NAME_MAP.put("1", "出租");
        CHANNEL_NAME_MAP.put("2", "出售");
        CHANNEL_NAME_MAP.put("6", "頂讓");
        CHANNEL_NAME_MAP.put("8", "新建案");

        FILTER_NAME_MAP.put("1", "租屋");
        FILTER_NAME_MAP.put("2", "中古屋");
        FILTER_NAME_MAP.put("6", "頂讓");
        FILTER_NAME_MAP.put("8", "新建案");

        KIND_NAME_ARRAY.put("1", "整層住家");
        KIND_NAME_ARRAY.put("2", "獨立套房");
        KIND_NAME_ARRAY.put("3", "分租套房");
        KIND_NAME_ARRAY.put("4", "雅房");
        KIND_NAME_ARRAY.put("5", "店面");
        KIND_NAME_ARRAY.put("6", "辦公");
        KIND_NAME_ARRAY.put("7", "廠房");
        KIND_NAME_ARRAY.put("8", "車位");
        KIND_NAME_ARRAY.put("9", "住宅");
        KIND_NAME_ARRAY.put("10", "套房");
        KIND_NAME_ARRAY.put("11", "土地");
        KIND_NAME_ARRAY.put("12", "住辦");
        KIND_NAME_ARRAY.put("24", "其他");

        KIND_TYPE_ID_ARRAY.put("1", new String[]{"1", "2", "3", "4", "5", "6", "12", "7", "8", "11", "24"});
        KIND_TYPE_ID_ARRAY.put("2", new String[]{"9", "10", "5", "6", "12", "7", "8", "11", "24"});

        // 出租
        POST_KEY_ID_ARRAY.put("deposit_type", new String[]{"1", "2", "3", "4", "5"});
        POST_KEY_NAME_ARRAY.put("deposit_type", new String[]{"面議", "一個月", "二個月", "三個月", "其他"});
        POST_KEY_ID_ARRAY.put("leasetype", new String[]{"1", "2", "3", "4"});
        POST_KEY_NAME_ARRAY.put("leasetype", new String[]{"半年", "一年", "不限", "其他"});
        POST_KEY_ID_ARRAY.put("cartplace", new String[]{"1", "11", "12", "13", "14"});
        POST_KEY_NAME_ARRAY.put("cartplace", new String[]{"無", "平面式(含租金)", "平面式(另計)", "機械式(含租金)", "機械式(另計)"});
        // 車位
        POST_KEY_ID_ARRAY.put("carttype", new String[]{"1", "2"});
        POST_KEY_NAME_ARRAY.put("carttype", new String[]{"平面式", "機械式"});
        POST_KEY_ID_ARRAY.put("cartmodel", new String[]{"1", "2", "3"});
        POST_KEY_NAME_ARRAY.put("cartmodel", new String[]{"汽車", "機車", "汽機車"});
        // 土地
        POST_KEY_ID_ARRAY.put("groundtype", new String[]{"1", "2", "3", "4", "5"});
        POST_KEY_NAME_ARRAY.put("groundtype", new String[]{"建地", "農地", "工業用地", "商業用地", "其他"});
        // 出售
        POST_KEY_ID_ARRAY.put("isrenting", new String[]{"1", "0"});
        POST_KEY_NAME_ARRAY.put("isrenting", new String[]{"是", "否"});
        POST_KEY_ID_ARRAY.put("hasCarport", new String[]{"1", "0"});
        POST_KEY_NAME_ARRAY.put("hasCarport", new String[]{"有", "無"});
        POST_KEY_ID_ARRAY.put("carport", new String[]{"1", "0"});
        POST_KEY_NAME_ARRAY.put("carport", new String[]{"含車位價", "不含車位價"});
        POST_KEY_ID_ARRAY.put("fitment", new String[]{"1", "2", "3", "4"});
        POST_KEY_NAME_ARRAY.put("fitment", new String[]{"未裝潢", "簡易裝潢", "中檔裝潢", "高檔裝潢"});
        // 室內設計需求
        POST_KEY_ID_ARRAY.put("nature", new String[]{"1", "2", "3"});
        POST_KEY_NAME_ARRAY.put("nature", new String[]{"新屋裝修", "舊屋翻新", "局部改造"});
        POST_KEY_ID_ARRAY.put("housetype", new String[]{"1", "2", "3", "4", "5"});
        POST_KEY_NAME_ARRAY.put("housetype", new String[]{"公寓", "電梯大樓", "透天厝", "別墅", "其他"});
        POST_KEY_ID_ARRAY.put("houseshape", new String[]{"1", "2", "3", "4", "5"});
        POST_KEY_NAME_ARRAY.put("houseshape", new String[]{"1房", "2房", "3房", "4房", "5房以上"});
        POST_KEY_ID_ARRAY.put("expectstart", new String[]{"1", "2", "3", "4"});
        POST_KEY_NAME_ARRAY.put("expectstart", new String[]{"一個月內", "三個月內", "半年內", "一年內"});

        String[] channels = {"1", "2", "6", "8"};
        for (String channel : channels) {
            HOUSE_MONEY_MAP.put(channel, new String[]{"300", "800"});
            HOUSE_MVIP_PRICE_MAP.put(channel, "200");
            HOUSE_MVIP_DAYS_MAP.put(channel, "7");
            HOUSE_ADDITION_MAP.put(channel, "300");
            HOUSE_FASTER_MAP.put(channel, "100");
            HOUSE_REFRESH_MAP.put(channel, "100");
        }
    }

    private static void putBoth(Map<String, String> map, String a, String b) {
        map.put(a, b);
        map.put(b, a);
    }
}
