package com.lanvavio.lib_widget.filter.listener;

import com.lanvavio.lib_widget.filter.bean.FilterResultBean;

import java.util.List;

/**
 * 筛选弹窗把选择结果回传给筛选栏
 */
public interface OnFilterToViewListener {

    /**
     * 单个结果
     *
     * @param tabPosition 筛选栏中 tab 的位置
     */
    void onFilterToView(FilterResultBean resultBean, int tabPosition);

    /**
     * 多个结果（区域多选）
     */
    void onFilterListToView(List<FilterResultBean> resultBeans, int tabPosition);
}
