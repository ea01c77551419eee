package com.lanvavio.lib_widget.filter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选弹窗确认后回传给 FilterTabView 的结果
 */
public class FilterResultBean implements Serializable {
    private int popupIndex;     //弹窗在筛选栏中的位置
    private int popupType;      //弹窗类型
    private int itemId;         //选中项 id（二级时为二级 id）
    private int childId;        //选中的子级 id
    private int parentIndex;    //选中的一级位置
    private String name;        //显示在筛选栏上的名称
    private String parentName;  //上级名称
    private String selectId;    //提交给接口的值
    private List<BaseFilterBean> selectList; //选中了“不限”时该级全部子项

    public int getPopupIndex() {
        return popupIndex;
    }

    public void setPopupIndex(int popupIndex) {
        this.popupIndex = popupIndex;
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public List<BaseFilterBean> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<BaseFilterBean> selectList) {
        this.selectList = selectList;
    }
}
