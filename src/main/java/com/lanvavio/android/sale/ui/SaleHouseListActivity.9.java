package com.lanvavio.android.sale.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.CityEvent;
import com.lanvavio.android.house591.event.FinishEvent;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.widget.FilterPopwindow;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.LocationNearWidget;
import com.lanvavio.android.house591.widget.LocationRemarkWidget;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.list_browser.ListBrowserWidget;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {

    private Context mContext;
    private AdvertisementHelper adHelper;
    private RelativeLayout rl_ad_entrance;
    private ImageView iv_ad_entrance;
    private ImageView iv_ad_close;
    /**
     * Shared by every instance of this screen. The queue is a SynchronousQueue, so a task only
     * runs if a thread can take it at once; past 128 threads the discard-oldest policy applies.
     * Idle threads above the 5 core ones use a keep-alive of Long.MAX_VALUE seconds, so in
     * practice they are not reclaimed.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5,
            128, Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue(), new ThreadPoolExecutor.DiscardOldestPolicy());
    private PullToRefreshListView mListView;
    private SaleHouseListAdapter mAdapter;
    private SmartRefreshLayout pullToRefreshView;
    private LinearLayout llContainer;
    private LinearLayout ll_sort;
    //筛选框
    private FilterPopwindow filterPopwindow;
    private HeadManage headManage;
    private View empty_header_View;
    private View history_header_view;
    private HistoryDBHelper historyDBHelper;
    private LinearLayout ll_history;
    private TextView tv_history;
    private TextView tv_subscribe;
    private LocationRemarkWidget locationRemarkWidget;
    private LocationNearWidget locationNearWidget;
    private ListBrowserWidget listBrowserWidget;
    private RelativeLayout pullToRefreshFooter;
    private TextView pullToRefreshFooterText;
    private String regionId;

    private String idByPostIdNoS = "";

    private SharedPreferencesUtils mPrefs = null;
    private HouseHelper mHouseHelper = null;
    private String mCurrentChannelId = null;
    private int pageIndex = 1;
    private HashMap<String, Integer> pageCode = new HashMap<>();


    public List<House> mListData = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> pagerAdapterData = new ArrayList<>();

    private List<PageTask> taskList = new ArrayList<>();

    private String keyword = "";
    private boolean isPerfer = false;
    private boolean isFromSearch;
    private boolean toMap = false;
    private boolean isResume = false;
    private boolean isPause = false;
    private String currentKind = "0";
    private String lastKind = "";
    private boolean isFirstOpera = false;

    private ExecutorService executorService;


    @Override
    public void onRequestOver(int requestCode) {
        // Runs the ad handling on the UI thread, because it changes view visibility and sets
        // listeners.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adHelper != null) {
                    // Only request code 14 is handled here; every other code is ignored and leaves
                    // the ad entrance as it was.
                    if (requestCode == 14) {
                        final List<HashMap<String, String>> listData = adHelper.getAdvertising(14);
                        if (listData != null && listData.size() > 0) {
                            rl_ad_entrance.setVisibility(View.VISIBLE);
                            // When several ads come back, one is picked at random, so the same
                            // screen can show a different ad on each response.
                            final HashMap<String, String> map = listData.get(new Random().nextInt(listData.size()));
                            // The leading "" turns a missing "img" entry into the text "null"
                            // instead of passing null to the loader.
                            GlideUtil.INSTANCE.loadImage(mContext, "" + map.get("img"), iv_ad_entrance);
                            AdUtil.addAdCount(mContext, map.get("event_show"));
                            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union", map.get("region_name") + "-" + map.get("position_name"), map.get("order_number"));
                            iv_ad_entrance.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdUtil.addAdCount(mContext, map.get("event_click"));
                                    NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", map.get("region_name") + "-" + map.get("position_name"), map.get("order_number"));
                                    AdUtil.jumpToActivity(mContext, map);
                                }
                            });
                            iv_ad_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rl_ad_entrance.setVisibility(View.GONE);
                                    // Stores a marker under "sale_list_ad" for 60 * 60 * 2 = 7200
                                    // seconds, which is two hours.
                                    ACache.get(mContext).put("sale_list_ad", "sale_list_ad", 60 * 60 * 2);
                                    NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "關閉右下懸浮入口", "關閉按鈕點擊");
                                }
                            });
                        } else {
                            rl_ad_entrance.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs before the adapter refresh and the map-return branch, so both of them use the
        // current channel id.
        mCurrentChannelId = mHouseHelper.getCurrentChannelId(mCurrentChannelId) ;
        mPrefs.set("current_list_mode", "list_mode");
        mPrefs.save();
        mAdapter.notifyDataSetChanged();
        // toMap is a one-shot flag. The branch clears the keyword and filters, goes back to page 1
        // with the last city, and resets the flag at the end, so it runs once per return.
        if (toMap) {
            keyword = "";
            mHouseHelper.setFilterKeyword(mCurrentChannelId, keyword);
            headManage.et_search.setText("");
            Map<String, String> map = PrefUtils.getLastCity(mContext);
            // regionId is taken again here because the show-count call below builds "page-" +
            // regionId from it.
            regionId = map.get("id");
            resetFilterData();
            isFromSearch = true;
            pageIndex = 1;
            isPerfer = false;
            PageTask task = new PageTask(SaleHouseListActivity.this, 0, true, false, false);
            // executeOnExecutor needs API 11. Older devices fall back to the task's default serial
            // execute().
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(threadPool);
            } else {
                task.execute();
            }
            toMap = false;
        }
        // The first onResume only sets isResume, so the page show count is sent from the second
        // resume onward, not on first entry.
        if (isResume) {
            AdUtil.sendShowCount(mContext, "page-2", "page-android", "page-" + regionId, null);
        }
        isResume = true;
        isPause = false;
        sendVipCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen-name event is logged only once mCurrentChannelId is set. On a first start it
        // is still null until onResume fills it in.
        if (!TextUtils.isEmpty(SaleHouseListActivity.class.toString()) && !TextUtils.isEmpty(mCurrentChannelId)) {
            Bundle params = new Bundle();
            // Swaps "592" and "593" in the class string for "591", so variants of the app log the
            // same name, then adds "_sale".
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, SaleHouseListActivity.class.toString().replace("592", "591").replace("593", "591") + "_sale");
            FirebaseAnalytics.getInstance(this).logEvent("screenName", params);
        }
    }

    private class NetworkStateListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A sticky or unrelated broadcast with a null action would throw here.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetWorkType.isNetworkConnected(mContext)) {
                    // When connectivity comes back, isLoadOver is only set to true here; nothing
                    // else is retried.
                    if (!isLoadOver) {
                        isLoadOver = true;
                    }
                }
            }
        }
    }

    private NetworkStateListenerReceiver networkReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered only if it was created, which avoids unregistering one that
        // was never registered.
        if (null != networkReceiver)
            unregisterReceiver(networkReceiver);

        if (historyDBHelper != null) {
            historyDBHelper.onRelease();
        }
        if (mAdapter != null) {
            mAdapter.clearMemoryCache();
        }
        // shutdownNow interrupts any tasks that are still running, so none of them touch views
        // after the screen is gone.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
        if (filterPopwindow != null) {
            filterPopwindow.dismissPopwindow();
        }
        if (pagerAdapterData != null) {
            pagerAdapterData.clear();
        }
        if (pageCode != null) {
            pageCode.clear();
        }
        if (mListData != null) {
            mListData.clear();
        }
        if (taskList != null) {
            taskList.clear();
        }
        // Removes every pending message and callback, because a null token matches them all.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (headManage != null) {
            headManage.destroyResource();
        }
        if (empty_header_View != null) {
            empty_header_View.destroyDrawingCache();
        }
        if (history_header_view != null) {
            history_header_view.destroyDrawingCache();
        }
        MemoryUtil.releaseTextView(pullToRefreshFooterText);
        MemoryUtil.releaseTextView(tv_history);
        MemoryUtil.releaseTextView(tv_subscribe);
        MemoryUtil.releaseViewGroup(llContainer);
        MemoryUtil.releaseViewGroup(ll_history);
        MemoryUtil.releaseViewGroup(ll_sort);
        MemoryUtil.releaseViewGroup(mListView);
        MemoryUtil.releaseViewGroup(pullToRefreshFooter);
        MemoryUtil.releaseViewGroup(pullToRefreshView);
        if (locationNearWidget != null) {
            locationNearWidget.onRelease();
        }
        if (locationRemarkWidget != null) {
            locationRemarkWidget.onRelease();
        }
        // This runs after teardown and tells the other subscribers the last selected city as the
        // screen closes.
        Map<String, String> cityMap = PrefUtils.getLastCity(SaleHouseListActivity.this);
        EventBus.getDefault().post(new CityEvent(cityMap.get("name"), cityMap.get("id"), 0));

        // A new browser widget is made here on mListView, after the view group has already been
        // released above.
        listBrowserWidget = new ListBrowserWidget(mListView, null);
        // Reports browsing with the type "2", the current kind, and "1" or "0" depending on
        // isFirstOpera. After that, lastKind is set to match.
        listBrowserWidget.requestListBrowser("2", currentKind, isFirstOpera ? "1" : "0");
        lastKind = currentKind;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        // Checking isFinishing avoids calling finish() again on a screen that is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent() would still return the intent that first launched
        // this activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearVipCount();

        isPause = true;

        // Browse records are written only when at least one post id has been collected. The string
        // starts empty.
        if (idByPostIdNoS.length() > 0)
            listRecordBrowse();
    }
}
