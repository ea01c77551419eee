package com.lanvavio.android.house591.module;

import com.lanvavio.android.house591.config.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 刊登頁選擇對話框的選項: 每一項為 {id 選項值, key 對應的刊登欄位, name 顯示名稱}.
 * 與 Constants 中同名欄位的選項相同的, 直接取 Constants 的數據.
 */
public class PostData {

    private PostData() {
    }

    /**
     * 法定用途
     */
    public static List<Map<String, String>> getKindData() {
        return build("legal_kind", new String[]{"1", "2", "3", "4", "5", "6"},
                new String[]{"住家用", "商業用", "辦公用", "工業用", "住商用", "其他"});
    }

    /**
     * 住宅型態
     */
    public static List<Map<String, String>> getShapeData() {
        return build("shape", new String[]{"1", "2", "3", "4"},
                new String[]{"公寓", "電梯大樓", "透天厝", "別墅"});
    }

    /**
     * 商用型態
     */
    public static List<Map<String, String>> getShapeComData() {
        return build("shape", new String[]{"5", "6", "7", "8"},
                new String[]{"店面", "辦公商業大樓", "住辦大樓", "廠辦"});
    }

    /**
     * 廠房型態
     */
    public static List<Map<String, String>> getFactoryShapeData() {
        return build("shape", new String[]{"9", "10", "8"},
                new String[]{"一般廠房", "標準廠房", "廠辦"});
    }

    /**
     * 隔間材料
     */
    public static List<Map<String, String>> getMaterialData() {
        return build("spacematerial", new String[]{"1", "2", "3", "4"},
                new String[]{"水泥牆", "木板", "鐵皮", "其他"});
    }

    /**
     * 格局: 房 (第一項為開放式格局), 廳, 衛, 陽台
     */
    public static List<Map<String, String>> getLayouRoomData() {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(item("99", "room", "開放式格局"));
        list.addAll(counts("room", 1, 10, "房"));
        return list;
    }

    public static List<Map<String, String>> getLayouHallData() {
        return counts("hall", 0, 5, "廳");
    }

    public static List<Map<String, String>> getLayouToiletData() {
        return counts("toilet", 0, 5, "衛");
    }

    public static List<Map<String, String>> getLayouBalconyData() {
        return counts("balcony", 0, 5, "陽台");
    }

    /**
     * 車位種類 / 車位類型 / 土地類型 / 押金 / 最短租期 / 帶租約 / 裝潢程度 / 面積是否含車位
     */
    public static List<Map<String, String>> getParkSpeciesData() {
        return fromConstants("carttype");
    }

    public static List<Map<String, String>> getParkTypeData() {
        return fromConstants("cartmodel");
    }

    public static List<Map<String, String>> getGroundTypeData() {
        return fromConstants("groundtype");
    }

    public static List<Map<String, String>> getDepositData() {
        return fromConstants("deposit_type");
    }

    public static List<Map<String, String>> getRentDateData() {
        return fromConstants("leasetype");
    }

    public static List<Map<String, String>> getRentingData() {
        return fromConstants("isrenting");
    }

    public static List<Map<String, String>> getFitmentData() {
        return fromConstants("fitment");
    }

    public static List<Map<String, String>> getAreaParkData() {
        return build("carport", new String[]{"1", "0"}, new String[]{"面積含車位", "面積不含車位"});
    }

    /**
     * 售金是否含車位: 11 含平面車位, 12 含機械車位, 0 不含
     */
    public static List<Map<String, String>> getSaleParkData() {
        return build("hasCarport", new String[]{"11", "12", "0"},
                new String[]{"售金含平面車位", "售金含機械車位", "售金不含車位"});
    }

    /**
     * 建物朝向, 值與更多資訊對話框的朝向一致
     */
    public static List<Map<String, String>> getDirectionData() {
        return build("direction", new String[]{"1", "2", "3", "4", "5", "6", "7", "8"},
                new String[]{"朝西", "朝東", "朝北", "朝南", "朝西北", "朝東北", "朝東南", "朝西南"});
    }

    /**
     * 電話區號
     */
    public static List<Map<String, String>> getAreaCodeData() {
        String[] codes = {"02", "03", "037", "04", "049", "05", "06", "07", "08", "089", "082", "0826", "0836"};
        return build("area_code", codes, codes);
    }

    /**
     * 樓層: 第一項為提示 (出租樓層 / 出售樓層), 之後是地下樓層, 1-99 樓; 出售的透天厝等可選整棟
     */
    public static List<Map<String, String>> getFloorData(String type, String kindId) {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(item("", "floor", "sale".equals(type) ? "出售樓層" : "出租樓層"));
        if ("sale".equals(type)) {
            list.add(item("0", "floor", "整棟"));
        }
        list.add(item("-3", "floor", "地下三層"));
        list.add(item("-2", "floor", "地下二層"));
        list.add(item("-1", "floor", "地下一層"));
        list.addAll(counts("floor", 1, 99, ""));
        return list;
    }

    /**
     * 總樓層: 第一項為提示, 之後是 1-99
     */
    public static List<Map<String, String>> getTotalFloorData() {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(item("", "allfloor", "總樓層"));
        list.addAll(counts("allfloor", 1, 99, ""));
        return list;
    }

    /**
     * 部分出租的出租樓層: 第一項為提示, 之後是 1-99
     */
    public static List<Map<String, String>> getFloorRentData(String kindId) {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(item("", "floor", "出租樓層"));
        list.addAll(counts("floor", 1, 99, ""));
        return list;
    }

    /**
     * 樓之幾: 0 為無
     */
    public static List<Map<String, String>> getOfRentFloorData() {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(item("0", "floor_of", "無"));
        for (int i = 1; i <= 10; i++) {
            list.add(item(String.valueOf(i), "floor_of", "之" + i));
        }
        return list;
    }

    private static List<Map<String, String>> fromConstants(String key) {
        return build(key, Constants.POST_KEY_ID_ARRAY.get(key), Constants.POST_KEY_NAME_ARRAY.get(key));
    }

    private static List<Map<String, String>> counts(String key, int from, int to, String unit) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(item(String.valueOf(i), key, i + unit));
        }
        return list;
    }

    private static List<Map<String, String>> build(String key, String[] ids, String[] names) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ids.length && i < names.length; i++) {
            list.add(item(ids[i], key, names[i]));
        }
        return list;
    }

    private static Map<String, String> item(String id, String key, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("key", key);
        map.put("name", name);
        return map;
    }
}
