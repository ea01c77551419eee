package com.lanvavio.android.newhouse.view.presenter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.NameValueBean;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.newhouse.callback.FilterCallback;
import com.lanvavio.android.newhouse.callback.ListNavigationListener;
import com.lanvavio.android.newhouse.manager.NewHouseSessionManager;
import com.lanvavio.android.newhouse.model.MockNewHouseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版新建案列表的条件栏: 点 [區域] [單價] [總價] [更多] 在条件栏下方弹出选项列表,
 * 选中后以 "key=value&" 回调 FilterCallback.onConditionSelected; "更多" 里的捷運宅、明星學區进入专区列表.
 * 各栏的选择保存在 NewHouseSessionManager, 列表与专区页之间共用.
 */
public class FilterPanelController {
    public static final int TAB_AREA = 0;
    public static final int TAB_UNIT_PRICE = 1;
    public static final int TAB_TOTAL_PRICE = 2;
    public static final int TAB_MORE = 3;

    /**
     * "更多" 中的专区入口 (专区 id, 名称)
     */
    private static final String[][] PREFECTURES = {{"subway_residence", "捷運宅"}, {"star_school", "明星學區"}};

    private final Activity activity;
    private final FilterCallback callback;
    private PopupWindow popupWindow;
    private String regionName = "";
    private String areaName = "";
    private boolean subwayResidence;
    private boolean starSchool;

    public FilterPanelController(Activity activity, FilterCallback callback) {
        this.activity = activity;
        this.callback = callback;
        bindTab(R.id.ll_area, TAB_AREA);
        bindTab(R.id.ll_unit_price, TAB_UNIT_PRICE);
        bindTab(R.id.ll_total_price, TAB_TOTAL_PRICE);
        bindTab(R.id.ll_more, TAB_MORE);
    }

    private void bindTab(int viewId, final int tab) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(v -> show(tab));
        }
    }

    /**
     * 目前的城市 (决定区域选项) 和区域名称
     */
    public void setRegion(String regionName, String areaName) {
        this.regionName = regionName == null ? "" : regionName;
        this.areaName = areaName == null ? "" : areaName;
    }

    /**
     * "更多" 中捷運宅、明星學區的选中状态
     */
    public void setOptions(boolean subwayResidence, boolean starSchool) {
        this.subwayResidence = subwayResidence;
        this.starSchool = starSchool;
    }

    /**
     * 所有栏回到不限
     */
    public void reset() {
        for (int tab = TAB_AREA; tab <= TAB_MORE; tab++) {
            NewHouseSessionManager.saveFilterSelection(tab, 0);
        }
        subwayResidence = false;
        starSchool = false;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void show(final int tab) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        final List<String> names = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        buildOptions(tab, names, values);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(activity.getResources().getColor(R.color.baise));
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int selected = NewHouseSessionManager.getFilterSelection(tab);
        // 区域栏没有选过时, 标出传入的区域
        if (tab == TAB_AREA && selected == 0 && names.indexOf(areaName) > 0) {
            selected = names.indexOf(areaName);
        }
        if (selected < names.size()) {
            listView.setItemChecked(selected, true);
        }
        if (tab == TAB_MORE) {
            int base = names.size() - PREFECTURES.length;
            listView.setItemChecked(base, subwayResidence);
            listView.setItemChecked(base + 1, starSchool);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            String value = values.get(position);
            if (value.startsWith("division:")) {
                // 专区入口
                if (callback instanceof ListNavigationListener) {
                    ((ListNavigationListener) callback).openPrefectureList(value.substring("division:".length()), names.get(position));
                }
                return;
            }
            NewHouseSessionManager.saveFilterSelection(tab, position);
            if (callback != null) {
                callback.onConditionSelected(tab, names.get(position), value, position == 0);
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        View anchor = activity.findViewById(R.id.ll_condition);
        if (anchor != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 各栏的选项: 第 0 项为不限; 值为 "key=value&" 形式的请求参数
     */
    private void buildOptions(int tab, List<String> names, List<String> values) {
        switch (tab) {
            case TAB_AREA:
                FirstEntity region = findRegion();
                String regionId = region != null ? region.getValue() : "";
                if (region != null && region.getSecondEntityList() != null) {
                    for (SecondEntity section : region.getSecondEntityList()) {
                        names.add(section.getName());
                        String sectionId = "0".equals(section.getValue()) ? "" : section.getValue();
                        values.add("searchtype=1&regionid=" + regionId + "&sectionid=" + sectionId + "&");
                    }
                } else {
                    names.add("不限");
                    values.add("searchtype=1&regionid=" + regionId + "&sectionid=&");
                }
                break;
            case TAB_UNIT_PRICE:
                addBeans(MockNewHouseData.INSTANCE.mockNormalPriceData(), "unitprice", names, values);
                break;
            case TAB_TOTAL_PRICE:
                addBeans(MockNewHouseData.INSTANCE.mockNormalTotalPriceData(), "price", names, values);
                break;
            case TAB_MORE:
                addBeans(MockNewHouseData.INSTANCE.mockRoomData(), "room", names, values);
                for (String[] prefecture : PREFECTURES) {
                    names.add(prefecture[1]);
                    values.add("division:" + prefecture[0]);
                }
                break;
        }
    }

    private void addBeans(List<NameValueBean> beans, String key, List<String> names, List<String> values) {
        for (NameValueBean bean : beans) {
            names.add(bean.getName());
            // 不限 (id "0") 时送空值
            values.add(key + "=" + ("0".equals(bean.getId()) ? "" : bean.getId()) + "&");
        }
    }

    /**
     * 以城市名称找到该城市的区域列表, 找不到时用第一个城市
     */
    private FirstEntity findRegion() {
        try {
            TopEntity location = new NewhouseXMLPraser().parserLocation(activity);
            FirstEntity first = null;
            for (FirstEntity entity : location.getFirstEntity()) {
                if ("0".equals(entity.getValue())) {
                    continue;
                }
                if (first == null) {
                    first = entity;
                }
                if (!TextUtils.isEmpty(regionName) && regionName.equals(entity.getName())) {
                    return entity;
                }
            }
            return first;
        } catch (Exception e) {
            return null;
        }
    }
}
