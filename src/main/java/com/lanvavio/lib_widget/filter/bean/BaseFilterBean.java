package com.lanvavio.lib_widget.filter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选项的基类：弹窗和适配器只通过这些方法读写筛选数据，
 * 选中状态 selecteStatus 为 1 选中、0 未选；子级列表用于多级（区域）或分类（更多）筛选
 */
public abstract class BaseFilterBean implements Serializable {

    /**
     * 显示的名称
     */
    public abstract String getItemName();

    /**
     * 项的 id
     */
    public abstract int getId();

    /**
     * 提交给接口的值（如价格区间 "5000_10000"）
     */
    public abstract String getSelectId();

    public abstract int getSelecteStatus();

    public abstract void setSelecteStatus(int selecteStatus);

    /**
     * 子级列表，没有时为 null 或空
     */
    public abstract List<BaseFilterBean> getChildList();

    /**
     * 分类标题（“更多”筛选中每一组的标题，"" 为不显示）
     */
    public abstract String getSortTitle();

    /**
     * 分类的 key（“更多”筛选中每一组的参数名）
     */
    public abstract String getSortKey();

    /**
     * 该分类的子项能否多选（“更多”筛选）
     */
    public abstract boolean isCanMulSelect();
}
