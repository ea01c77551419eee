package com.lanvavio.android.sale.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.view.ExpandTabViewOtherByBusiness;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.KeywordsCountUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.NewhouseXMLPraser;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.widget.FilterPopwindow;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.LocationRemarkWidget;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;
import com.lanvavio.log.ALog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.SharedPreferencesUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 中古屋页面 - 中古屋搜寻结果Activity
 */

@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener {

    /**
     * Shared by every instance of this screen. The SynchronousQueue holds no tasks, so each
     * submission goes straight to an idle or new thread, up to 128. Past that, the oldest queued
     * task is meant to be dropped, but with an empty queue the task is handed again and may still
     * be refused. Idle threads above the core of 5 never time out because keep-alive is
     * Long.MAX_VALUE seconds.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128,
            Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());

    private Context mContext;

    // 地區顯示與捷運站顯示
    private boolean isArea = true;

    private String from_where = "";
    private boolean toMap = false;

    private boolean isResume = false;
    private boolean isPause = false;

    private PullToRefreshListView mListView;
    private SaleHouseListAdapter mAdapter;

    private LinearLayout ly_all;


    private LocationRemarkWidget locationRemarkWidget;

    private ImageView iv_ad_close;
    private ImageView iv_ad_entrance;

    private TextView tv_select_title;

    private SharedPreferencesUtil spUtil1;
    private HistoryDBHelper historyDBHelper;

    private HeadManage headManage;
    private SharedPreferencesUtil spLatlng;
    private ExpandTabViewOtherByBusiness mEtvRent;
    private TextView mTvMustHouse;
    private LinearLayout llContainer;
    private FilterPopwindow filterPopwindow;

    private int selectCityinit = 0;

    private int lastSelectType = 0;

    // 条件选择0：没有选择，1：有选择的
    private int conditionSelect = 0;
    private int backTag = 0;
    private int recordbrowseTag = 0;

    private SharedPreferencesUtil sharePrefUtil;

    // 滑动长度,滑动的第一个项目
    private int mItemLength = 0;
    private int mFirstVisibleItem = 0;
    private LinearLayout ll_sort;

    private RelativeLayout pullToRefreshFooter;

    private String mCurrentChannelId = null;
    /**
     * One-based page number of the last page requested. A pull-to-refresh sets it back to 1, and
     * each load-more adds 1 before the task starts.
     */
    private int pageIndex = 1;
    /**
     * Maps a list position, as a decimal string, to the page that item came from. An item click
     * uses it, and falls back to pageIndex when the position is absent.
     */
    private HashMap<String, Integer> pageCode = new HashMap<String, Integer>();

    private int mItemTotal = 0;

    public List<House> mListData = new ArrayList<House>();

    private RelativeLayout rl_root;
    private RelativeLayout rl_ad_entrance;

    // 选择的城市
    private String curCity = "";

    private SmartRefreshLayout pullToRefreshView;

    @Autowired(name = "type")
    String listType = "";
    /**
     * Both isLoadOver and isMore must be true before onScroll starts another page. That stops
     * overlapping load-more requests and stops paging once no more data is available.
     */
    private boolean isLoadOver = true;
    private boolean isMore = true;

    /**
     * Every PageTask started here. Pull-to-refresh cancels the running ones and clears the list.
     * Access is guarded by synchronizing on the list itself, so keep that lock on every add and
     * clear.
     */
    private List<PageTask> taskList = new ArrayList<PageTask>();

    private boolean isFromSearch;
    private boolean isFilterCheck = true;

    private void initMarkWidget() {

        // The remark widget appears only for these entry sources. from_where starts as "" and must
        // stay non-null, or contains() throws.
        if ("applink_detail".equals(from_where)
                || "ad".equals(from_where)
                || from_where.contains("push")
                || "splash".equals(from_where)) {
            locationRemarkWidget = new LocationRemarkWidget(SaleHouseListActivity.this, mEtvRent);
            ALog.v("snamon", "从子页面进入到了行情页，调用locationRemarkWidget 逻辑.");
            // Returns false, so touches on the root still reach their normal handlers after the
            // dialog closes.
            rl_root.setOnTouchListener((v, event) -> {
                locationRemarkWidget.closeRemarkDialog();
                return false;
            });
            locationRemarkWidget.handleLocationRemark();
        }
    }

    private void initView() {
        spLatlng = new SharedPreferencesUtil("latlng", this);
        mEtvRent = (ExpandTabViewOtherByBusiness) findViewById(R.id.etv_rent);
    }

    private void initViews() {
        rl_ad_entrance = findViewById(R.id.rl_ad_entrance);
        iv_ad_close = findViewById(R.id.iv_ad_close);
        iv_ad_entrance = findViewById(R.id.iv_ad_entrance);

        pullToRefreshView = (SmartRefreshLayout) findViewById(R.id.pullToRefreshView);
        rl_root = (RelativeLayout) findViewById(com.lanvavio.im.R.id.container);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        ll_sort.setOnClickListener(this);

        // With no key listener the search box cannot be typed into. Tapping it fires this
        // activity's onClick instead.
        headManage.et_search.setKeyListener(null);
        headManage.et_search.setOnClickListener(this);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        // Runs once. The listener removes itself on the first layout pass. Below API 16 only the
        // older, misspelled remove method exists.
        llContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        ViewTreeObserver viewTreeObserver = llContainer
                                .getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= 16) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = (PullToRefreshListView) findViewById(R.id.house_list);
        mAdapter = new SaleHouseListAdapter(this);
        mAdapter.setListView(mListView);
        // Inflated with a null parent, so the footer gets no layout params from a container. The
        // item click handler compares against this same instance to ignore footer taps.
        pullToRefreshFooter = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);
        showLoading(pullToRefreshView);
        // 返回按钮
        headManage.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ga 返回按钮
                NewGaUtils.doSendEvent(v);
                if (filterPopwindow != null) {
                    filterPopwindow.dismissPopwindow();
                }
                // Entries from a push or an app link may have no screen beneath them, so
                // MainActivity is started before finishing. Otherwise back simply finishes. The
                // filter reset runs after finish() in every branch.
                if (from_where != null && from_where.equals("push_detail")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    resetFilterData();
                } else if (from_where != null && from_where.equals("applink_detail")) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    resetFilterData();
                } else {
                    finish();
                    resetFilterData();
                }

            }
        });

        headManage.setRightText("地圖");
        headManage.bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ga 地圖按鈕
                String curCityId = (String) PrefUtils.getLastCity(mContext).get("id");
                // These city ids choose the "liudu" map mode. Every other city chooses "sale". The
                // map screen reads this preference key. getLastCity must return a non-null "id"
                // here, or equals() throws.
                if (curCityId.equals("1") || curCityId.equals("3") || curCityId.equals("6") || curCityId.equals("15") || curCityId.equals("8") || curCityId.equals("17")) {
                    sharePrefUtil.setString("selectcar_or_liudu", "liudu");
                } else {
                    sharePrefUtil.setString("selectcar_or_liudu", "sale");
                }
                selectCityinit = 0;
                lastSelectType = 0;
                if (listType.equals("sale")) {
                    MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "souxun_ditu");
                    NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "搜尋", "地圖");
                }

                if (filterPopwindow != null) {
                    filterPopwindow.dismissPopwindow();
                }

                Intent intent = new Intent();
                intent.setClass(SaleHouseListActivity.this, SaleHouseMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", listType);
                bundle.putBoolean("is_subway", !isArea);
                bundle.putBoolean("is_from_search", isFromSearch);
                intent.putExtras(bundle);
                startActivity(intent);
                // Set once the map opens. isResume is cleared so the return to this screen counts
                // as a fresh resume.
                toMap = true;
                isResume = false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mItemLength = mFirstVisibleItem + visibleItemCount;

                // Next page starts when the last visible row is within the final three rows, e.g.
                // count 20 means last visible position 17 or more. onScroll fires often, so
                // isLoadOver and isMore are the only guards against duplicates.
                if (mListView.getLastVisiblePosition() > mListView.getCount() - 4 && isLoadOver && isMore) {
                    isFilterCheck = true;
                    pageIndex = pageIndex + 1;
                    PageTask task = new PageTask(SaleHouseListActivity.this, pageIndex, false, true, false);
                    // executeOnExecutor exists only from API 11. The shared pool lets pages load
                    // in parallel instead of on AsyncTask's serial executor.
                    if (Build.VERSION.SDK_INT >= 11) {
                        task.executeOnExecutor(threadPool);
                    } else {
                        task.execute();
                    }
                    // The task is added to taskList only after it has started. A refresh in that
                    // gap will not see it and so cannot cancel it.
                    if (taskList != null) {
                        synchronized (taskList) {
                            taskList.add(task);
                        }
                    }
                }
                // These counters send on every scroll callback, not once per scroll.
                if (!isPause) {
                    sendVipCount();
                }
                sendNewsCount();
                sendPVUVCount();
                // recordbrowseTag stays 0 until the first time scrolling stops, so browse
                // statistics go out on every scroll before then.
                if (recordbrowseTag == 0) {
                    ALog.e("=====", "recordbrowseTag=0000");
                    slidingStatistics();
                }
                // Sends one statistics report after a filter change, then clears the flag so later
                // scrolls skip this branch.
                if (conditionSelect == 1) {
                    ALog.e("=====", "conditionSelect=1111");
                    slidingStatistics();
                    conditionSelect = 0;// 没有选择
                    backTag = 0;

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当停止滚动并且手指离开的时候的状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Image loads are paused while a finger drags the list and resumed here
                        // when it stops. Fling leaves the current state as it is.
                        Glide.with(getApplicationContext()).resumeRequests();

                        if (filterPopwindow != null) {
                            filterPopwindow.sendGaDimension();
                        }
                        ALog.e("====", "aaaa");


                        slidingStatistics();
                        recordbrowseTag = 1;
                        backTag = 0;
                        break;
                    // 正在滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 当正在滚动时，停止图片加载
                        Glide.with(getApplicationContext()).pauseRequests();
                        break;
                    // 当用户由于之前划动屏幕并抬起手指，屏幕仍在滑动的状态
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ga 房源
                NewGaUtils.doSendEvent(parent);

                // 如果是自己添加的itemview，return
                if (position == 0 || view == pullToRefreshFooter) {
                    return;
                }

                int pos = position - 1;
                final House house = (House) mAdapter.getList().get(pos);
                if (house == null) {
                    return;
                }


                // Only the first rows log click keywords: 7 when header views exist, else 6. The
                // logged index is pos with a header and the raw position without.
                int listviewLength = (mListView.getHeaderViewsCount() > 0) ? 7 : 6;

                if (position < listviewLength) {
                    // 点击事件统计
                    KeywordsCountUtil.INSTANCE.addkeywordsCount(mContext, mCurrentChannelId, "click", mListView.getHeaderViewsCount() > 0 ? pos : position);
                }

                // View type "1" opens the new-house detail page, "3" opens house.getAddress() as a
                // URL in an external viewer, and anything else opens the sale detail page.
                // getViewType() must not be null.
                if (house.getViewType().equals("1")) {
                    try {
                        String strGaActionName = "";
                        // Native ads must count their click and report it to GA before the detail
                        // page opens.
                        if (house.getIs_native() != null && house.getIs_native().equals("1")) {
                            AdUtil.addAdCount(mContext, house.getEvent_click());
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", house.getPosition_name(), house.getNative_orderno());
                        }

                        if (house != null && house.getViewType().equals("1")) {
                            if (!house.getIsShowBuild().equals("1")) {
                                if (position == 0) {
                                    strGaActionName = "版位A-" + curCity + "-H" + house.getHousePostId();
                                } else if (position > 0) {
                                    strGaActionName = "版位B-" + curCity + "-H" + house.getHousePostId();
                                }
                            }
                        }

                        Intent intent = new Intent();
                        // Needed because the activity is started through mContext rather than this
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(mContext, NewHouseDetailPlusActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("where_from", "sale_list");
                        bundle.putString("ga_action_name", strGaActionName);
                        bundle.putString("backUrl", "backSale");
                        bundle.putSerializable("house", house);
                        bundle.putString("post_id", house.getHouseCode());
                        bundle.putString("detail_source", "sale");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        BannerTracking.setBannerId(mContext, "3194");
                    } catch (Exception e) {
                        // 跳转失败时忽略
                    }

                } else if (house.getViewType().equals("3")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(house.getAddress());
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        // 跳转失败时忽略
                    }
                } else {
                    // Uses the page this item was loaded from when known. Otherwise it takes the
                    // latest page.
                    int tempPageNo = pageIndex;
                    if (pageCode.containsKey(pos + "")) {
                        tempPageNo = pageCode.get(pos + "");
                    }

                    toDetailActivity(view, house, isFromSearch, !isArea, mCurrentChannelId, tempPageNo, pos);

                    if (filterPopwindow != null) {
                        filterPopwindow.sendGaDimension();
                    }

                    // GA自訂義事件-中古屋
                    NewGaUtils.doSendEvent(mContext, "中古屋列表頁", "中古屋詳情頁", "點擊量");
                    MobclickAgent.onEvent(mContext, "zhongguwuliebiaoye", "zhongguwuxiangqingye_dianjiliang");
                }
            }
        });

        // 下拉刷新
        pullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (taskList != null) {
                    // Already on the UI thread, so this Runnable runs inline. The lock makes
                    // cancel, clear and re-add one step against concurrent load-more adds.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            synchronized (taskList) {
                                for (int i = 0; i < taskList.size(); i++) {
                                    PageTask task = taskList.get(i);
                                    // Only RUNNING tasks are cancelled. Tasks still PENDING are
                                    // cleared from the list but may still run later.
                                    if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                                        task.cancel(true);
                                    }
                                }
                                taskList.clear();
                                // Page 0 with the refresh flag set. State is reset before execute
                                // so the new results start from an empty list.
                                PageTask myTask = new PageTask(SaleHouseListActivity.this, 0, true, false, false);
                                mItemTotal = 0;
                                pageIndex = 1;
                                isFilterCheck = true;
                                mListData.clear();
                                if (Build.VERSION.SDK_INT >= 11) {
                                    myTask.executeOnExecutor(threadPool);
                                } else {
                                    myTask.execute();
                                }
                                taskList.add(myTask);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Type 100 reads new-house search history. Types 200, 300 and 400 read old-house history. Any
     * other type posts null. The query runs off the UI thread, and mHandler gets the result with
     * what = type.
     */
    private void loadHistory(final int type) {
        new Thread() {
            @Override
            public void run() {
                List theSearchData = null;
                if (type == 100) {
                    theSearchData = historyDBHelper.queryNewSearch(false);
                } else if (type == 200 || type == 300 || type == 400) {
                    theSearchData = historyDBHelper.queryOldSearch(false);
                }

                Message msg = mHandler.obtainMessage();
                msg.what = type;
                msg.obj = theSearchData;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Returns null if parsing fails. Callers must handle a null list.
     */
    private List<TopEntity> mockCitys() {
        NewhouseXMLPraser newhouseXMLPraser = new NewhouseXMLPraser();
        List<TopEntity> areaList = null;
        try {
            areaList = newhouseXMLPraser.parser2(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaList;
    }

    private void notifyUpdatVrHouseWidget() {
        // 根据is_good_house更新文字颜色和背景
        if (spUtil1.getString("is_good_house").equals("1")) {
            mTvMustHouse.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_654922));
            mTvMustHouse.setBackgroundResource(R.drawable.bg_conner_vr_dfbb80);
        } else {
            mTvMustHouse.setTextColor(ContextCompat.getColor(this, com.lanvavio.log.R.color.color_333333));
            mTvMustHouse.setBackgroundResource(R.drawable.bg_conner_vr_gray);
        }
    }

    private void notifyUpdateMustHouseWidget() {
        // 筛选按钮文字和背景改变
        if (spUtil1.getString("is_good_house").equals("1")) {
            tv_select_title.setText("取消已選");
            ly_all.setBackground(getResources().getDrawable(
                    R.drawable.button_shape_onclick));
        } else {
            tv_select_title.setText("點擊篩選");
            ly_all.setBackground(getResources().getDrawable(
                    R.drawable.button_shape));
        }
    }
}
