package com.fenbetec.widget.view;

/**
 * 轮子项点击处理程序接口
 *
 */
public interface OnWheelClickedListener {
    /**
     * 已单击滚轮项
     *
     * @param wheel              滚轮视图
     * @param itemIndex 已单击的项目索引（0-的数量-1）
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
