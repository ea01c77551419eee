package com.lanvavio.android.newhouse.data;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvavio.android.newhouse.config.DetailModel;
import com.lanvavio.android.newhouse.config.HouseDetailParams;
import com.lanvavio.android.newhouse.manager.NewHouseSessionManager;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.request.DetailDataRequest;

/**
 * 旧版详情页的资料请求: 收到建案参数后用 DetailDataRequest 请求详情 (先显示缓存), 交给 DetailModel 显示
 */
public class DetailPresenter {
    private final DetailDataRequest dataRequest;
    private HouseDetailParams houseParams;
    private String divisionId = "";

    public DetailPresenter(Activity activity, DetailModel model) {
        dataRequest = new DetailDataRequest(activity, model);
    }

    /**
     * 进入详情的来源 (detail_source)
     */
    public void setDetailSource(String detailSource) {
        dataRequest.setmFromType(detailSource);
    }

    /**
     * 从专区列表进入时的专区 id
     */
    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId == null ? "" : divisionId;
        dataRequest.setmFrom(TextUtils.isEmpty(this.divisionId) ? "" : "division");
    }

    /**
     * 设定建案并开始请求详情
     */
    public void setHouseParams(HouseDetailParams houseParams) {
        this.houseParams = houseParams;
        if (houseParams == null || TextUtils.isEmpty(houseParams.getHouseId())) {
            return;
        }
        NewHouseDetail house = new NewHouseDetail();
        house.setHouseCode(houseParams.getHouseId());
        dataRequest.requestDetailData(house);
    }

    /**
     * 保存离开时的页签与滚动位置
     */
    public void saveState(int tabIndex, int scrollPosition) {
        if (houseParams != null && !TextUtils.isEmpty(houseParams.getHouseId())) {
            NewHouseSessionManager.saveDetailState(houseParams.getHouseId(), tabIndex, scrollPosition);
        }
    }

    public void release() {
        dataRequest.cancelTask();
    }
}
