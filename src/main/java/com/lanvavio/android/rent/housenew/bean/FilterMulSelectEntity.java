package com.lanvavio.android.rent.housenew.bean;

import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 「更多」篩選的一組（格局、型態、坪數、樓層、設備、須知、來源）：sortname 為組名，sortkey 為參數名，
 * sortdata 為這組的選項；isCan 為 1 時這組可多選。
 */
public class FilterMulSelectEntity extends BaseFilterBean {

    private String sortname = "";
    private String sortkey = "";
    private int isCan;
    private int selecteStatus;
    private List<FilterSelectedEntity> sortdata = new ArrayList<>();

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public int getIsCan() {
        return isCan;
    }

    public void setIsCan(int isCan) {
        this.isCan = isCan;
    }

    public List<FilterSelectedEntity> getSortdata() {
        return sortdata;
    }

    public void setSortdata(List<FilterSelectedEntity> sortdata) {
        this.sortdata = sortdata;
    }

    @Override
    public String getItemName() {
        return sortname;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getSelectId() {
        return sortkey;
    }

    @Override
    public int getSelecteStatus() {
        return selecteStatus;
    }

    @Override
    public void setSelecteStatus(int selecteStatus) {
        this.selecteStatus = selecteStatus;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<BaseFilterBean> getChildList() {
        return (List<BaseFilterBean>) (List<?>) sortdata;
    }

    @Override
    public String getSortTitle() {
        return sortname;
    }

    @Override
    public String getSortKey() {
        return sortkey;
    }

    public boolean isCanMulSelect() {
        return isCan == 1;
    }
}
