package com.lanvavio.android.rent.housenew.bean;

import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;

import java.util.List;

/**
 * 單一篩選選項（類型、租金、排序，及「更多」各組裡的選項）。
 * tid 為選項代碼，selectId 為送給接口的值（如 "5000_10000"），selecteStatus / selected 為 1 表示選中。
 */
public class FilterSelectedEntity extends BaseFilterBean {

    /**
     * 選項代碼
     */
    private int tid;
    /**
     * 選項名稱
     */
    private String name = "";
    /**
     * 送給接口的值
     */
    private String selectId = "";
    /**
     * 篩選視窗裡的選中狀態
     */
    private int selecteStatus;
    /**
     * 預設選中（排序、租金「不限」）
     */
    private int selected;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public int getId() {
        return tid;
    }

    @Override
    public String getSelectId() {
        return selectId;
    }

    @Override
    public int getSelecteStatus() {
        return selecteStatus;
    }

    @Override
    public void setSelecteStatus(int selecteStatus) {
        this.selecteStatus = selecteStatus;
    }

    @Override
    public List<BaseFilterBean> getChildList() {
        return null;
    }

    @Override
    public String getSortTitle() {
        return "";
    }

    @Override
    public String getSortKey() {
        return "";
    }

    public boolean isCanMulSelect() {
        return false;
    }
}
