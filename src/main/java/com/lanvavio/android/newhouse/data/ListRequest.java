package com.lanvavio.android.newhouse.data;

import android.app.Activity;
import android.text.TextUtils;

import com.android.util.ChatSession;
import com.android.util.MobileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版新建案列表的基本请求参数: 所在城市 (本地设定 "region" 存为 "id#名称")、列表种类、专区 id 和装置资讯.
 * 由 init 生成参数表, HouseListController 在此基础上加上筛选条件和页码.
 */
public class ListRequest {
    private final Activity activity;
    /**
     * true: 一般列表; false: 专区等子列表
     */
    private final boolean isList;
    private final boolean isPrefecture;
    private int type;
    private String divisionId = "";
    private final Map<String, String> params = new HashMap<>();

    public ListRequest(Activity activity, boolean isList, boolean isPrefecture) {
        this.activity = activity;
        this.isList = isList;
        this.isPrefecture = isPrefecture;
    }

    /**
     * 列表种类 (请求参数 "type")
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId == null ? "" : divisionId;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public boolean isPrefecture() {
        return isPrefecture;
    }

    public boolean isList() {
        return isList;
    }

    /**
     * 重新生成参数表
     */
    public void init() {
        params.clear();
        params.put("device", "android");
        params.put("mobile_id", MobileUtil.getSoleId(activity));
        params.put("type", String.valueOf(type));
        String region = new ChatSession("region", activity).getValue("region");
        if (!TextUtils.isEmpty(region)) {
            String[] regionConfig = region.split("#");
            if (regionConfig.length >= 1 && !TextUtils.isEmpty(regionConfig[0])) {
                params.put("regionid", regionConfig[0]);
            }
        }
        if (isPrefecture && !TextUtils.isEmpty(divisionId)) {
            params.put("division_id", divisionId);
        }
    }

    /**
     * @return 参数表的副本
     */
    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
