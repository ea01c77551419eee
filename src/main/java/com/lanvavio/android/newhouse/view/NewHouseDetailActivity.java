/*
 * Shows one new-house listing and reports how the user reached and used it. onCreate reads the
 * launch extras, sets up DetailDataRequest with the source and ad flags, and passes it a
 * DetailDataList built on the DetailWidgetManger, which then drives the widgets. It also starts
 * the feature, recommendation, market comparison and location work, and sends source statistics.
 * onResume and onStop start and stop the view flipper and phone-call polling. sendNewPushBehavior
 * runs from onStop and onDestroy, posts browse time and interaction counts on the shared static
 * pool, and restarts the timer once the post succeeds. onBackPressed picks the next screen from
 * the entry extras.
 */
package com.lanvavio.android.newhouse.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lanvavio.android.baselib.util.StatisticsDeviceUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.LocationUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.newhouse.database.NewHouseDatabase;
import com.lanvavio.android.newhouse.model.DetailDataList;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.plus.detail.ui.widget.FeatureWidget;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.request.DetailDataRequest;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.manager.DetailWidgetManger;
import com.lanvavio.android.newhouse.view.manager.NewHouseDetailMarketPKWidget;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MobileUtil;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Route(path = "/newhouse/housingdetail")
public class NewHouseDetailActivity extends BaseActivity {

    public static final String HOUSE_ID = "post_id";
    /**
     * Static pool shared by every instance of this screen. The SynchronousQueue holds no tasks, so
     * each report starts a new thread while fewer than 128 are busy. Beyond that,
     * DiscardPolicy drops the new task, so a report can be lost rather than
     * blocking the UI.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            5, 128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardPolicy());
    @Autowired(name = "post_id")
    String postId;
    @Autowired(name = "from")
    String entryFrom;
    @Autowired(name = "act_device_type")
    String actDeviceType;
    @Autowired(name = "act_device_category")
    String actDeviceCategory;
    private DetailDataRequest mDataRequest;
    private DetailWidgetManger mWidgetManger;
    private NewHouseDetail mHouse;
    private LocationUtil locationUtil;
    /**
     * Holds the value of the "backUrl" extra. The back handling compares that value with the
     * literal "backUrl".
     */
    private String feedback = "";
    private String detail_from = "";
    /**
     * Stays false until the first onResume has run, so the ad show count in onResume skips the
     * first display and counts only later returns.
     */
    private boolean isResume = false;
    /**
     * Start of the current browse period in milliseconds. onCreate sets it, onResume resets it
     * after a background stay, and a successful behavior report resets it again.
     */
    private long startTime;
    private String whereFrom;
    private NewHouseDetailMarketPKWidget pkWidget;

    /**
     * 依來源上報統計行為
     */
    private void sendStatisticsBehavior() {

        // Only the first matching source in this else-if chain is reported. Some sources are read
        // from whereFrom and others from entryFrom, so the two fields are not interchangeable.
        if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("splash"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hOpenScreen");

        else if (TextUtil.isNotNull(entryFrom) && entryFrom.equals("hHousingList"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hHousingList");

        else if (TextUtil.isNotNull(entryFrom) && entryFrom.equals("hMapLookRoom"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hMapLookRoom");

        else if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("prefecture"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hHousingPrefecture");

        else if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("hNewsPrefecture"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hNewsPrefecture");

        else if (TextUtil.isNotNull(entryFrom) && entryFrom.equals("hGuessingInterest"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hGuessingInterest");

        else if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("sale_list"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hSaleList");

        else if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("sale_detail"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hSaleDetails");

        else if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("hBrowseNews"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hBrowseNews");

        else if (TextUtil.isNotNull(whereFrom) && whereFrom.equals("hNewsOther"))
            StatisticsDeviceUtils.statisticsDevice(this, "housing_hNewsOther");

        // Reported in addition to the source event, and only when both parts are present. For
        // example, type "a" and category "b" send "a_b".
        if (TextUtil.isNotNull(actDeviceType) && TextUtil.isNotNull(actDeviceCategory)) {
            String mAct = actDeviceType + "_" + actDeviceCategory;
            StatisticsDeviceUtils.statisticsDevice(this, mAct);
        }
    }

    public DetailWidgetManger getmWidgetManger() {
        return mWidgetManger;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {  //回到頂部
                if (mWidgetManger != null && intent.getExtras() != null) {
                    mWidgetManger.onScrollUp();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hangs up an active free-phone call, for dialog codes 3 or 7, before leaving, whichever
        // branch below runs.
        if (mWidgetManger != null && mWidgetManger.freePhoneDialog != null) {
            if (mWidgetManger.freePhoneDialog.code == 3 ||
                    mWidgetManger.freePhoneDialog.code == 7)
                mWidgetManger.freePhoneDialog.handUp();
        }

        // 判断是否是推送过来的 ，如果是返回列表
        if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
            Intent intent = new Intent(NewHouseDetailActivity.this, NewHouseListActivity.class);
            intent.putExtra("from", "from_push");
            startActivity(intent);
            finish();
        } else if (detail_from != null && detail_from.equals("applink_detail")) {
            Intent intent = new Intent(NewHouseDetailActivity.this, NewHouseListActivity.class);
            intent.putExtra("channelId", "8");
            intent.putExtra("type", "housing");
            intent.putExtra("from", "applink_detail");
            startActivity(intent);
            finish();
        } else if (TextUtil.isNotNull(entryFrom) && (entryFrom.equals("splash"))) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_detail);
        StatusBarSpecial.applyViewTop(this);

        // The widget manager is built first because DetailDataList needs it to pass loaded data on
        // to the widgets.
        mWidgetManger = new DetailWidgetManger(this);
        DetailDataList dataList = new DetailDataList(mWidgetManger);
        mDataRequest = new DetailDataRequest(this, dataList);
        mHouse = new NewHouseDetail();
        String from720 = "";
        String is_ad = "";
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Each missing key becomes "" and not null, which replaces any value already in these
            // fields.
            postId = extra.containsKey(HOUSE_ID) ? extra.getString(HOUSE_ID) : "";
            entryFrom = extra.containsKey("from") ? extra.getString("from") : "";
            from720 = extra.containsKey("jump_720") ? extra.getString("jump_720") : "";
            whereFrom = extra.containsKey("where_from") ? extra.getString("where_from") : "";
            actDeviceType = extra.containsKey("act_device_type") ? extra.getString("act_device_type") : "";
            actDeviceCategory = extra.containsKey("act_device_category") ? extra.getString("act_device_category") : "";
            // The house code must be set before requestDetailData below, which receives mHouse.
            mHouse.setHouseCode(postId);

            mDataRequest.setmFromType((extra.containsKey("detail_source") ? extra.getString("detail_source") : ""));

            is_ad = extra.containsKey("is_ad") ? extra.getString("is_ad") : "";
            mDataRequest.setIs_ad(is_ad);
            // The clue flag is "1" only for whereFrom "clue_ad", and "" otherwise.
            mDataRequest.setClue("clue_ad".equals(whereFrom) ? "1" : "");

            detail_from = extra.containsKey("detail_from") ? extra.getString("detail_from") : "";

            mDataRequest.setmFrom(entryFrom);

            // Only the exact string "1" turns on the 720 jump; any other value leaves the
            // request's default.
            if (!TextUtils.isEmpty(from720) && "1".equals(from720))
                mDataRequest.setIsJump720(true);

            mDataRequest.requestDetailData(mHouse);

            feedback = extra.containsKey("backUrl") ? extra.getString("backUrl") : "";

            mWidgetManger.setWidgetFromWhere(entryFrom);

            RelativeLayout generalLayout = (RelativeLayout) findViewById(R.id.layout_newhouse_detail_feature);
            FeatureWidget featureWidget = new FeatureWidget(NewHouseDetailActivity.this, generalLayout, "新建案詳情頁");
            featureWidget.requestFeature(mHouse.getHousePostId(), mLiftcycle);
        }

        startTime = System.currentTimeMillis();
        // 获取位置
        locationUtil = new LocationUtil(this);
        locationUtil.startLocationUpdatesWithoutGpsPermission(); //获取位置信息
        // The listener is attached after updates start. The first non-null fix sends its
        // coordinates to the widget manager and stops updates, so only one location is used. A
        // failure is ignored.
        locationUtil.setOnGoogleLocationListener(new LocationUtil.OnLocationListener() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    if (mWidgetManger != null) {
                        double mLatitude = location.getLatitude();
                        double mLongitude = location.getLongitude();
                        mWidgetManger.setmLatitude(mLatitude);
                        mWidgetManger.setmLongitude(mLongitude);
                    }
                    locationUtil.stopLocationUpdates();
                }
            }

            @Override
            public void onFail() {
            }
        });

        // Unlike the block above, these calls also run when the intent has no extras, using
        // whatever id mHouse and postId hold.
        mWidgetManger.updateUI_recommend(mHouse.getHousePostId());
        mWidgetManger.getPhoneServiceTime(mHouse.getHousePostId());

        // 上報來源統計
        sendStatisticsBehavior();

        // Counted once per creation, not on onNewIntent.
        NewHouseCountUtil.INSTANCE.addNewHouseCount(this, "1", "", "");

        pkWidget = new NewHouseDetailMarketPKWidget(this, postId);
        pkWidget.setMartketPKData(mLiftcycle);

        NewGaUtils.doSendEvent(this, "新建案",
                "新建案詳情頁",
                "展開"
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The final report is sent before the widget manager is released, because
        // sendNewPushBehavior reads its push params.
        sendNewPushBehavior();
        if (mWidgetManger != null) {
            mWidgetManger.onRelease();
            if (mWidgetManger.freePhoneDialog != null)
                mWidgetManger.freePhoneDialog.StopPolling();
        }
        // Cancels the pending detail request so it does not deliver into a destroyed screen.
        if (mDataRequest != null)
            mDataRequest.cancelTask();
        if (locationUtil != null)
            locationUtil.onRelease();
        NewHouseDatabase.destoryInstance();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // The postId field and the market comparison widget follow the new intent, and the
            // detail data is reloaded for it.
            postId = extra.containsKey(HOUSE_ID) ? extra.getString(HOUSE_ID) : "";
            // Only the id and detail source are refreshed. entryFrom, whereFrom, the ad flags and
            // the back-navigation extras keep their values from onCreate.
            mHouse.setHouseCode(postId);
            String mFrom = (extra.containsKey("detail_source") ? extra.getString("detail_source") : "");
            mDataRequest.setmFromType(mFrom);

            // The loading state is shown before the new request so old content is not displayed as
            // the new house.
            mWidgetManger.showLoadState();
            mDataRequest.requestDetailData(mHouse);

            pkWidget = new NewHouseDetailMarketPKWidget(this, postId);
            pkWidget.setMartketPKData(mLiftcycle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, matches neither branch and does
        // nothing.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //允许
            switch (requestCode) {
                case 7:  // -------------------执行拨号操作（电话）
                    if (mWidgetManger != null) {
                        mWidgetManger.doCallPhone(); //执行拨号操作
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } else if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED) { //拒绝
            // A denial marked "don't ask again" can no longer bring up the system prompt, so the
            // app's own dialog is shown.
            if (!this.shouldShowRequestPermissionRationale(permissions[0])) { //拒绝后再也不提示
                UserPermissionsUtil.showDeniedDialog(this); //提示用户授权
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad tag is reset and visibility is checked again on every return to the screen.
        mWidgetManger.reSetShowAdTag();
        mWidgetManger.checkIsVisible();
        mWidgetManger.startViewFlipping();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //避免软键盘自动弹起

        // Polling is restarted only when the connect dialog is still on screen, matching a call
        // left in progress.
        if (mWidgetManger != null && mWidgetManger.freePhoneDialog != null) {
            if (mWidgetManger.freePhoneDialog.mConnectDialog != null &&
                    mWidgetManger.freePhoneDialog.mConnectDialog.isShowing())
                mWidgetManger.freePhoneDialog.StartPolling();
        }
        // detail_active is inherited from BaseActivity. When it is "background", the browse timer
        // restarts so time spent away is not counted.
        if (detail_active.equals("background")) {
            startTime = System.currentTimeMillis();
        }

        if (!TextUtils.isEmpty(mWidgetManger.getRegionId()) && isResume)
            AdUtil.sendShowCount(NewHouseDetailActivity.this, "page-6", "page-android", "page-" + mWidgetManger.getRegionId(), null);

        // Set after the ad check above, so the first onResume never sends a show count.
        isResume = true;
        // Refreshes the comparison count each time the screen comes back.
        if (1 != 0 && pkWidget != null) {
            pkWidget.updatePkNum();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startViewFlipping in onResume.
        mWidgetManger.stopViewFlipping();
        // A report is sent on each stop into the background. Together with the timer reset in
        // onResume, each foreground stay is measured on its own.
        if (detail_active.equals("background")) {
            sendNewPushBehavior();
        }
    }

    public void sendNewPushBehavior() {
        if (mHouse != null) {
            // The push params are read as comma-separated counts. An empty string splits into one
            // element, so the counts are sent only when there are exactly six.
            String[] params = mWidgetManger.getPushParams().split(",");
            // Milliseconds since startTime. For example, a start at 10000 and now at 25000 gives
            // browse_time 15000.
            long browseTime = System.currentTimeMillis() - startTime;
            Map<String, String> map = new HashMap<String, String>();
            map.put("device", "android");
            map.put("mobile_id", MobileUtil.getSoleId(this));
            map.put("browse_time", "" + browseTime);
            if (params.length == 6) {
                // The order is fixed: "2,0,5,1,0,3" gives call 2, fav 0, image 5, address 1, share
                // 0 and deep 3.
                map.put("call", params[0]);
                map.put("fav", params[1]);
                map.put("image", params[2]);
                map.put("address", params[3]);
                map.put("share", params[4]);
                map.put("deep", params[5]);
            }
            map.put("type", "8");
            map.put("post_id", "" + mHouse.getHousePostId());
            new ApiRequest(NewHouseDetailActivity.this, Urls.URL_COLLECT_BEHAVIOR,
                    map, new ApiRequest.OnResultListener() {

                @Override
                public void onResult(String result) {
                    // Only a delivered result clears the counts and restarts the timer. If the
                    // pool discards the task, the counts carry over into the next report.
                    mWidgetManger.clearPushParams();
                    startTime = System.currentTimeMillis();
                }
            }).executeOnExecutor(threadPool);
        }
    }
}
