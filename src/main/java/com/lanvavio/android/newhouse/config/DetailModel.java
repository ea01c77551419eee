package com.lanvavio.android.newhouse.config;

import com.lanvavio.android.newhouse.model.DetailDataList;
import com.lanvavio.android.newhouse.view.presenter.DetailView;

/**
 * 旧版详情页的资料模型: 把详情接口的资料交给 DetailView 显示 (与新版详情页的 DetailDataList 相同)
 */
public class DetailModel extends DetailDataList {

    public DetailModel(DetailView detailView) {
        super(detailView);
    }
}
