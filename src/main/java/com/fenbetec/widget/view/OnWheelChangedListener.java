package com.fenbetec.widget.view;

/**
 * 项变化时事件处理程序接口
 *
 */
public interface OnWheelChangedListener {
    /**
     * 项目变化时的回调方法
     *
     * @param wheel    滚轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
