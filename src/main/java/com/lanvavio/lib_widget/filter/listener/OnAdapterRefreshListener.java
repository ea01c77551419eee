package com.lanvavio.lib_widget.filter.listener;

import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;

/**
 * 列表选中项改变后通知弹窗刷新
 */
public interface OnAdapterRefreshListener {

    void onRefresh(BaseFilterBean bean);
}
