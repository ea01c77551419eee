package com.lanvavio.android.newhouse.view.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;

/**
 * 详情页行情区块的"订阅成交"按钮: 尚未订阅时点击即订阅该社区的成交 (由 DetailWidgetManger.checkMarketCollect 请求并更新按钮样式)
 */
public class MarketFollowClickListener implements View.OnClickListener {
    private final DetailWidgetManger widgetManger;
    private final String followStatus;
    private final TextView tvCollect;
    private final NewHouseDetailMarketBean marketBean;
    private final LinearLayout llCollect;
    private final ImageView ivCollect;

    public MarketFollowClickListener(DetailWidgetManger widgetManger, String followStatus, TextView tvCollect,
                                     NewHouseDetailMarketBean marketBean, LinearLayout llCollect, ImageView ivCollect) {
        this.widgetManger = widgetManger;
        this.followStatus = followStatus;
        this.tvCollect = tvCollect;
        this.marketBean = marketBean;
        this.llCollect = llCollect;
        this.ivCollect = ivCollect;
    }

    @Override
    public void onClick(View v) {
        // 没有订阅状态时当作未订阅 ("0")
        String status = TextUtils.isEmpty(followStatus) ? "0" : followStatus;
        widgetManger.checkMarketCollect(status, tvCollect, marketBean, llCollect, ivCollect, v);
    }
}
