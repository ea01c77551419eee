package com.lanvavio.android.newhouse.data;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.widget.PullToRefreshView;
import com.lanvavio.android.newhouse.config.HouseListType;
import com.lanvavio.android.newhouse.manager.NewHouseSessionManager;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.view.presenter.HouseListAdapter;
import com.android.util.NetWorkType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版新建案列表的资料载入: 用当前条件 (getParams) 向列表种类对应的接口分页请求 (参数 "p"),
 * 把结果交给 HouseListAdapter 显示; 列表滑到底时载入下一页, 下拉刷新时结束刷新状态.
 */
public class HouseListController {
    /**
     * 列表模式: -1 排序, 1 条件筛选, 2 关键字搜索, 0 一般
     */
    private int listMode = 0;
    private final Activity activity;
    private final HouseListAdapter listAdapter;
    private final HouseListType listType;
    private final PullToRefreshView refreshView;
    private Map<String, String> params;
    private int pageIndex = 1;
    private int totalRows = 0;
    private boolean isLoading = false;
    private boolean isReleased = false;

    public HouseListController(Activity activity, HouseListAdapter listAdapter, HouseListType listType, PullToRefreshView refreshView) {
        this.activity = activity;
        this.listAdapter = listAdapter;
        this.listType = listType;
        this.refreshView = refreshView;
        ListRequest request = listAdapter != null ? listAdapter.getRequest() : null;
        params = request != null ? request.getParams() : new HashMap<String, String>();
        if (listAdapter != null) {
            listAdapter.setOnLoadMoreListener(this::loadMore);
        }
    }

    /**
     * @return 当前的条件表 (可直接修改)
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 以新的条件表取代当前条件
     */
    public void setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    /**
     * 设定列表模式, 下次 loadData 从第一页开始
     */
    public void setListMode(int mode, boolean showLoading) {
        listMode = mode;
        pageIndex = 1;
        if (showLoading && listAdapter != null) {
            listAdapter.showLoading();
        }
    }

    /**
     * 载入第一页
     *
     * @param isRefresh 是否为下拉刷新
     */
    public void loadData(boolean isRefresh) {
        pageIndex = 1;
        totalRows = 0;
        request(isRefresh);
    }

    /**
     * 还有下一页时载入下一页
     */
    public void loadMore() {
        if (isLoading || listAdapter == null || listAdapter.getDataSource().getItems().size() >= totalRows) {
            return;
        }
        pageIndex++;
        request(false);
    }

    private void request(final boolean isRefresh) {
        if (isReleased) {
            return;
        }
        if (!NetWorkType.isNetworkConnected(activity)) {
            onRequestDone();
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (listAdapter != null) {
                listAdapter.showMessage("網路連線失敗，請檢查網路設定");
            }
            return;
        }
        isLoading = true;
        final int page = pageIndex;
        Map<String, String> map = new HashMap<>(params);
        map.put("p", String.valueOf(page));
        NewHouseSessionManager.saveSearchParams(params);
        HttpHelper.postUrlCommon(activity, listType.getUrl(), map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                if (isReleased) {
                    return;
                }
                onRequestDone();
                parse(result, page);
            }

            @Override
            public void onFailed() {
                if (isReleased) {
                    return;
                }
                onRequestDone();
                if (page > 1) {
                    pageIndex--;
                }
                if (listAdapter != null) {
                    listAdapter.showMessage("載入失敗，請稍後再試");
                }
            }
        });
    }

    private void onRequestDone() {
        isLoading = false;
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    private void parse(String result, int page) {
        JSONObject root = JSONAnalyze.getJSONObject(result);
        if (root == null || !"1".equals(JSONAnalyze.getJSONValue(root, "status"))) {
            String info = root != null ? JSONAnalyze.getJSONValue(root, "info") : "";
            if (page == 1 && listAdapter != null) {
                listAdapter.setItems(new ArrayList<NewHouseList>(), 0);
                listAdapter.showMessage(TextUtils.isEmpty(info) ? emptyMessage() : info);
            }
            return;
        }
        List<NewHouseList> items = new ArrayList<>();
        JSONArray data = JSONAnalyze.getJSONArray(root, "data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = JSONAnalyze.getJSONObject(data, i);
                if (item != null && !TextUtils.isEmpty(JSONAnalyze.getJSONValue(item, "hid"))) {
                    items.add(toHouse(item));
                }
            }
        }
        // totalRows 可能带千分位, 例如 "1,234"
        try {
            totalRows = Integer.parseInt(JSONAnalyze.getJSONValue(root, "totalRows").replace(",", ""));
        } catch (NumberFormatException e) {
            totalRows = page == 1 ? items.size() : totalRows;
        }
        if (listAdapter == null) {
            return;
        }
        if (page == 1) {
            listAdapter.setItems(items, totalRows);
            if (items.isEmpty()) {
                listAdapter.showMessage(emptyMessage());
            }
        } else {
            listAdapter.addItems(items);
        }
    }

    private String emptyMessage() {
        return listMode == 2 ? "沒有找到相關建案，請換個關鍵字試試" : "沒有符合條件的建案";
    }

    private NewHouseList toHouse(JSONObject item) {
        NewHouseList house = new NewHouseList();
        house.setHouseid(JSONAnalyze.getJSONValue(item, "hid"));
        house.setBuild_name(JSONAnalyze.getJSONValue(item, "build_name"));
        house.setBuild_type_name(JSONAnalyze.getJSONValue(item, "build_type"));
        house.setArea(JSONAnalyze.getJSONValue(item, "area"));
        house.setRoom(JSONAnalyze.getJSONValue(item, "room"));
        house.setPhoto_src(JSONAnalyze.getJSONValue(item, "photo_src"));
        house.setPrice(JSONAnalyze.getJSONValue(item, "price"));
        house.setPrice_unit(JSONAnalyze.getJSONValue(item, "price_unit"));
        house.setTel_num(JSONAnalyze.getJSONValue(item, "tel_num"));
        house.setAddress(JSONAnalyze.getJSONValue(item, "address"));
        house.setIsVip(JSONAnalyze.getJSONValue(item, "is_vip"));
        house.setIs_article(JSONAnalyze.getJSONValue(item, "is_article"));
        house.setIs_full(JSONAnalyze.getJSONValue(item, "is_full_720"));
        house.setIs_full_sky(JSONAnalyze.getJSONValue(item, "is_full_sky"));
        house.setIs_video(JSONAnalyze.getJSONValue(item, "is_video"));
        house.setRegionid(JSONAnalyze.getJSONValue(item, "regionid"));
        house.setRegionName(JSONAnalyze.getJSONValue(item, "region"));
        house.setStatus(JSONAnalyze.getJSONValue(item, "status"));
        List<String> tags = new ArrayList<>();
        JSONArray tagArray = JSONAnalyze.getJSONArray(item, "tag");
        if (tagArray != null) {
            for (int j = 0; j < tagArray.length(); j++) {
                String tag = JSONAnalyze.getJSONValue(tagArray, j);
                if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        house.setTags(tags);
        return house;
    }

    public void release() {
        isReleased = true;
    }
}
