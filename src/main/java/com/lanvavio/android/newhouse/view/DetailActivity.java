/*
 * Shows one new-house listing. onCreate wires DetailView, DetailModel and DetailPresenter
 * together, copies the intent extras into them, starts a battery-saving location lookup that feeds
 * the view, and fires the detail HTTP request. The entry time is kept so browse reports can
 * include how long the page stayed open. reportBrowse builds one query string from that time, the
 * feedback tag, the view's call and fav values and the house id, then sends it to two visit-log
 * URLs. It runs on stop when detail_active is "background", and again on destroy before the rest
 * of teardown.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.ui.community.CommunityTypeHouseActivity;
import com.lanvavio.android.newhouse.manager.NewHouseSessionManager;
import com.lanvavio.android.newhouse.config.DetailModel;
import com.lanvavio.android.newhouse.config.HouseDetailParams;
import com.lanvavio.android.newhouse.config.HouseListType;
import com.lanvavio.android.newhouse.data.DetailPresenter;
import com.lanvavio.android.newhouse.data.HttpRequestTask;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.view.presenter.DetailView;
import com.umeng.analytics.MobclickAgent;
import com.android.util.TextUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Map;

public class DetailActivity extends BaseActivity {
    private DetailPresenter presenter;
    DetailView detailView;
    private HouseDetailParams houseParams;


    /** 地图 -- Start */
    private LocationClient locationClient;
    /** 地图 -- End */

    private long enterTime;

    /**
     * Return target for onBackPressed. "backUrl" or "backSale" opens HouseListActivity, and any
     * other value just finishes.
     */
    private String backUrl = "";

    /**
     * Appended to browse reports only when not empty.
     */
    private String feedbackTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_detail);
        // The view is built first because the model takes the view and the presenter takes the
        // model.
        detailView = new DetailView(this);
        DetailModel model = new DetailModel(detailView);
        presenter = new DetailPresenter(this, model);

        houseParams = new HouseDetailParams();
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing here runs: houseParams is not handed to the presenter, and
        // backUrl and feedbackTag keep "". A present key yields getString's value and an absent
        // key yields "".
        if (bundle != null) {
            houseParams.setHouseId(bundle.containsKey("house_id") ? bundle.getString("house_id") : "");
            presenter.setDetailSource(bundle.containsKey("detail_source") ? bundle.getString("detail_source") : "");
            String divisionId = bundle.containsKey("division_id") ? bundle.getString("division_id") : "";
            presenter.setDivisionId(divisionId);
            presenter.setHouseParams(houseParams);
            backUrl = bundle.containsKey("backUrl") ? bundle.getString("backUrl") : "";
            feedbackTag = bundle.containsKey("feedback_tag") ? bundle.getString("feedback_tag") : "";
        }
        // Start of the stay that reportBrowse measures and that onDestroy logs. It is never reset
        // afterwards.
        enterTime = System.currentTimeMillis();

        /** 地图 -- Start */
        locationClient = new LocationClient(this);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClient.setLocOption(locationClientOption);
        // The listener is registered before start() and requestLocation(), so the first fix
        // already has somewhere to go.
        locationClient.registerLocationListener(new LocationListener());
        locationClient.start();
        locationClient.requestLocation();
        /** 地图 -- End */
        MobclickAgent.onEvent(this, "NH_DetailVisit", "come_in");

        /* HTTP REQUEST */
        Map<String, String> map = new HashMap<>();
        // The request carries the house id plus the fixed values shown, and its reply goes to
        // DetailRequestCallback.
        map.put("hid", "" + (houseParams.getHouseId()));
        map.put("kind", "0");
        map.put("year", "1");
        HttpRequestTask mHttpRequestTask = new HttpRequestTask(HouseListType.DETAIL, map, new DetailRequestCallback(this));
        mHttpRequestTask.execute();

        detailView.setHouseId(houseParams.getHouseId());
    }

    private void reportBrowse() {
        PrefStore preferance =  new PrefStore(DetailActivity.this, "house591");
        String token = preferance.getString("APP_GCM_ID", "");

        // 停留時間紀錄
        String rate = "";
        long stayTime = System.currentTimeMillis() - enterTime;
        // A stay longer than 5000 ms counts as a browse. For example, 7200 ms gives
        // "&browse=1&browse_time=7200" and 3000 ms gives "&browse=0&browse_time=3000".
        if (stayTime > 5000) {
            rate = "&browse=" + 1 + "&browse_time=" + stayTime;
        }else {
            rate = "&browse=" + 0 + "&browse_time=" + stayTime;
        }

        // Feedback
        if (!TextUtils.isEmpty(feedbackTag)){
            rate += "&feedback_tag=" + feedbackTag;
        }

        // Rate
        String[] rating = detailView.getCallAndFav().split(",");
        // Sent only when getCallAndFav splits into exactly two parts. For example, "1,0" adds
        // "&call=1&fav=0", and any other shape adds nothing.
        if (rating.length == 2) {
            rate += "&call=" + rating[0] + "&fav=" + rating[1];
        }

        String houseId = "";
        if (houseParams != null) {
            houseId = houseParams.getHouseId();
            rate += "&post_id=" + houseId;
        }

        // 瀏覽紀錄
        String stat =  ApiUrls.VISIT_LOG_URL + "device=android&type=8&token=" + token;
        stat += rate;

        HttpRequestTask statTask = new HttpRequestTask(stat);
        statTask.execute();

        String stat2 = ApiUrls.VISIT_LOG_URL_ALT +"device=android&type=8&token=" + token;
        stat2 += rate;
        HttpRequestTask statTask2 = new HttpRequestTask(stat2);

        statTask2.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the keyboard stays hidden each time the page comes back to
        // the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reports only when detail_active is "background". onDestroy reports again without this
        // check, and each report counts from the original enterTime.
        if (detail_active.equals("background")) {
            reportBrowse();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Only house id and source are re-read before the view reloads. Division id, backUrl,
        // feedbackTag and enterTime keep their earlier values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            houseParams.setHouseId(bundle.containsKey("house_id") ? bundle.getString("house_id") : "");
            presenter.setDetailSource(bundle.containsKey("detail_source") ? bundle.getString("detail_source") : "");
            detailView.reload();
            presenter.setHouseParams(houseParams);
        }
    }

    @Override
    public void onBackPressed() {
        // backUrl is compared against literal markers, each of which opens the list with a
        // different "from" extra.
        if (TextUtil.isNotNull(backUrl) && backUrl.equals("backUrl")) {
            Intent intent = new Intent(DetailActivity.this, HouseListActivity.class);
            intent.putExtra("from","from_push");
            startActivity(intent);
            this.finish();
        } else if(backUrl.equals("backSale")) {
            Intent intent = new Intent(DetailActivity.this, HouseListActivity.class);
            intent.putExtra("from", "from_sale");
            startActivity(intent);
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // pv
        int exitType = detailView.getExitType();
        if (exitType == 1) {
            EventTracker.logVisitEvent(CommunityTypeHouseActivity.instance, "物件详情页（访问次数）","详情页-新房屋", "访问深度-特色说明");
        } else if (exitType == 2) {
            EventTracker.logVisitEvent(CommunityTypeHouseActivity.instance, "物件详情页（访问次数）","详情页-新房屋", "访问深度-建案规划");
        } else if (exitType == 3) {
            EventTracker.logVisitEvent(CommunityTypeHouseActivity.instance, "物件详情页（访问次数）","详情页-新房屋", "访问深度-成交行情");
        } else if (exitType == 4) {
            EventTracker.logVisitEvent(CommunityTypeHouseActivity.instance, "物件详情页（访问次数）","详情页-新房屋", "访问深度-周边房价");
        } else if (exitType == 5) {
            EventTracker.logVisitEvent(CommunityTypeHouseActivity.instance, "物件详情页（访问次数）","详情页-新房屋", "访问深度-建案位置");
        }

        // Runs before detailView.release(), so getCallAndFav still reads the view before it is
        // released.
        reportBrowse();

        if (presenter != null) {
            // The tab index and scroll position are read from the view and saved before the
            // presenter is released.
            presenter.saveState(detailView.getTabIndex(), detailView.getScrollPosition());
            presenter.release();
        }

        // 地图清除 start
        if (locationClient != null) {
            locationClient.stop();
        }
        // 地图清除 end
        if (detailView != null){
            detailView.release();
        }

        NewHouseSessionManager.clear();
        MobclickAgent.onEvent(this, "NH_DetailVisit", "get_out");
        // Measured from enterTime, so it spans the activity's whole life, including any time in
        // the background.
        long duration = System.currentTimeMillis() - enterTime;
        EventTracker.logEvent(this, "新房屋详细页", duration, "用户停留时间");
    }

    /**
     * Copies each fix into the view as latitude and longitude. A null fix or a missing view is
     * ignored.
     */
    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || detailView == null) {
                return;
            }
            double mLat = bdLocation.getLatitude();
            double mLng = bdLocation.getLongitude();
            detailView.setLatitude(mLat);
            detailView.setLongitude(mLng);
        }
    }
}
