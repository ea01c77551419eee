/*
 * Shows a paged, sortable list of listings for channel "6", which the static map marks as 頂讓, and
 * opens a listing's detail screen when a row is tapped. onCreate sets up preferences and the
 * HouseHelper, builds the views and sort listeners in initViews, then starts a PageTask for page
 * 0. Each PageTask fetches one page in the background and, on the UI thread, either replaces or
 * extends the list, records which page each row came from in pageCode, and adds or removes the
 * load-more footer. The shared flag isLoadOver and the synchronized taskList make sure only one
 * page load runs at a time, and let a re-sort or finish() cancel any load still in progress.
 * Scrolling starts the next page load near the end of the list and hides or shows the floating
 * header container.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseListAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.HouseDetailSQLHelper;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements AnimationListener only so that onAnimationEnd can clear isAnimating once the header
 * show or hide animation finishes.
 */
public class HouseListActivity extends BaseActivity implements Animation.AnimationListener {

    private Context mContext = null;

    /**
     * Scroll offset from the previous onScroll call, as computed by getScrollY; its difference
     * from the current offset gives the scroll direction.
     */
    protected int lastScrollY;
    /**
     * True while a header animation runs; onScroll starts no new animation until onAnimationEnd
     * resets it.
     */
    protected boolean isAnimating;
    /**
     * Height of llContainer, measured once in onGlobalLayout; it is used as the list's top padding
     * and as the scroll distance before the header may hide.
     */
    private int containerHeight;

    private NetworkStateListenerReceiver networkReceiver;

    private SharedPreferencesUtils mPrefs = null;
    /**
     * @category api helper
     */
    private HouseHelper mHouseHelper = null;
    /**
     * Always set to "6" in onCreate and again in onResume, and used as the key into ORDER_NAME_MAP
     * and for the HouseHelper order calls.
     */
    private String mCurrentChannelId = null;/**页码控制*/
    /**
     * Page number of the most recently loaded page; the sort buttons reset it to 1 and each
     * successful load-more PageTask advances it to its own page.
     */
    private int pageIndex = 1;
    /**
     * Next list position to record in pageCode; it grows by one for every house that any page
     * returns.
     */
    private int codeIndex = 0;
    /**
     * Maps a row position, as a string, to the page that row came from, so a tap sends the right
     * page number to the detail screen. For example, if the first load returns 20 rows, keys "0"
     * to "19" map to 1, and the next page maps "20" to "39" to 2.
     */
    private HashMap<String, Integer> pageCode = new HashMap<>();
    /**
     * Total record count reported by the server in data.records; it is 0 when the field is missing
     * or empty.
     */
    private int mItemTotal = 0;
    public List<House> mListData = new ArrayList<>();

    /**点击屏蔽*/
    private long currentClickTime; // 触摸的那一次的时间
    /**
     * Shared by all three sort buttons, so a click on any of them within leastDiffTime of the last
     * accepted click is ignored.
     */
    private long lastClickTime; // 上一次触摸的时间
    /**
     * Minimum gap in milliseconds between accepted sort clicks. For example, after a click
     * accepted at 5000 ms, a click at 5600 ms is dropped because the gap of 600 is below 1000,
     * while a click at 6100 ms is accepted.
     */
    private long leastDiffTime = 1000;// 最小时间间隔

    private ArrayList<HashMap<String, Object>> pagerAdapterData = new ArrayList<>();

    private String from_where;
    /**
     * Read from the "is_from_search" extra; it chooses the filtered or the normal list request and
     * is the only case in which sendGaDimension sends anything.
     */
    private boolean isFromSearch;
    private boolean isSubwayMode = false;
    private String type = "";
    /**
     * False from the moment a PageTask is constructed until it posts a result, or until it is
     * cancelled with no newer task pending;
     * load-more only starts while this is true, so only one page request is in flight at a time.
     */
    private boolean isLoadOver = true;
    /**
     * Counts page loads while the "list_request" preference is "1"; once it passes 10, the detail
     * prefetch executor is replaced.
     */
    private int count = 0;
    /**
     * Every PageTask started, guarded by synchronizing on the list itself, so that reloadTask and
     * finish can cancel the ones still running.
     */
    private List<PageTask> taskList = new ArrayList<>();
    private PullToRefreshListView mListView;
    private HouseListAdapter mAdapter;
    private RadioGroup mRadioGroup;
    private RelativeLayout pullToRefreshFooter;
    private TextView pullToRefreshFooterText;
    private LinearLayout loadingLayout;
    private Button orderPriceBtn, orderAreaBtn, orderPosttimeBtn;
    private TextView headTitle, tvArea, tvMap;
    private ImageView imgArea, imgMap;
    private ExecutorService executorService;
    private HouseDetailSQLHelper sqlHelper;
    private  TextView headTitleText;
    private LinearLayout ll_bottom, llContainer;
    private TextView bottom_gap;
    /**
     * Index of roughly the last visible row, computed in onScroll and compared against the adapter
     * count to decide when to load the next page.
     */
    private int lastItem;
    /**
     * Labels for the price, area and post-time sort buttons, keyed by channel id. initViews
     * indexes the array for mCurrentChannelId directly, so that channel must have an entry with
     * three names.
     */
    public static final Map<String, String[]> ORDER_NAME_MAP = new HashMap<String, String[]>();
    private View emptyView;
    /**
     * Makes sendGaDimension send at most once per activity instance; it is cleared on the first
     * send.
     */
    private boolean isSendGa = true;

    private Bundle mParams = new Bundle();

    static {
        ORDER_NAME_MAP.put("1", new String[]{"金額", "坪數", "刊登時間"});
        ORDER_NAME_MAP.put("2", new String[]{"金額", "坪數", "刊登時間"});
        // 頂讓
        ORDER_NAME_MAP.put("6", new String[]{"金額", "坪數", "刊登時間"});
        ORDER_NAME_MAP.put("8", new String[]{"單價", "瀏覽人數", "刊登時間"});
    }

    /**
     * Registers for connectivity changes so that a load interrupted while offline cannot leave
     * isLoadOver stuck at false; onDestroy unregisters the receiver.
     */
    private void addNetworkListener() {
        networkReceiver = new NetworkStateListenerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 初始化 GA 需要上传的数据
     */
    private void initGaData() {
        // Starts a fresh Bundle of default filter labels, so that sendGaDimension later sends
        // these defaults together with the screen name; the city label is built from the id of the
        // last chosen city.
        mParams = new Bundle();
        mParams.putString("label_area_city", "area_" + PrefUtils.getLastCity(this).get("id"));
        mParams.putString("label_area", "不限");
        mParams.putString("label_ding_price", "ding_price_0");
        mParams.putString("label_rent_price", "不限");
        mParams.putString("label_square", "rs_square_0");
        mParams.putString("label_ding_type", "ding_type_0");
        mParams.putString("label_ding_way", "ding_way_0");
    }

    /**
     * Must run after mPrefs, mHouseHelper and mCurrentChannelId are set in onCreate, because it
     * reads the order labels, creates the adapter and registers listeners that use all three.
     */
    private void initViews(){

        emptyView = findViewById(R.id.view_empty_container);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        // The header container sits over the list, so its real height is only known after layout;
        // this listener measures it once and pads the list top by that amount so the first row is
        // not hidden.
        llContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        containerHeight = llContainer.getHeight();
                        mListView.setPadding(0, containerHeight, 0, 0);
                        ViewTreeObserver obs = llContainer.getViewTreeObserver();
                        // removeOnGlobalLayoutListener exists only from API 16; older versions use
                        // the deprecated name. Removing the listener keeps later layouts from
                        // resetting the padding while the header is hidden.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            obs.removeOnGlobalLayoutListener(this);
                        } else {
                            obs.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRadioGroup = (RadioGroup) findViewById(R.id.group_head);
        // Colors the checked button and every other button white; if the checked button's text is
        // the map label, the screen hands off to HouseMapActivity with the subway flag and closes
        // itself.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                NewGaUtils.doSendEvent(group, String.valueOf(checkedId));
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) group.getChildAt(i);
                    if (btn.isChecked()) {
                        btn.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        if (btn.getText().equals(getResources().getString(R.string.head_radiogroup_map))) {
                            Intent intent = new Intent();
                            intent.setClass(HouseListActivity.this, HouseMapActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_subway", isSubwayMode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.remain, R.anim.remain);
                        }
                    } else {
                        btn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        // The listener is already attached, so checking the first child here runs it once, which
        // also sends its analytics event.
        if (mRadioGroup.getChildCount() > 0) {
            RadioButton modeBtn = (RadioButton) mRadioGroup.getChildAt(0);
            modeBtn.setChecked(true);
        }
        mListView = ((PullToRefreshListView) findViewById(R.id.house_list));
        // Creates a first adapter so mAdapter is never null for onScrollStateChanged and onResume;
        // the page-0 result later replaces it with a new one.
        mAdapter = new HouseListAdapter(this, mCurrentChannelId);
        mAdapter.setListView(mListView);

        // Inflated without a parent and only attached as a list footer by PageTask.onPostExecute,
        // when more records remain than are loaded.
        pullToRefreshFooter = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);
        loadingLayout = (LinearLayout) findViewById(R.id.llLoadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        headTitleText = (TextView) findViewById(R.id.head_title_text);
        headTitleText.setText("列表");
        mPrefs.get("current_is_near_mode", "0");
        // 临时将顶级父节点的点击事件屏蔽掉
        headTitleText.setOnClickListener(null);
        headTitleText.setCompoundDrawables(null, null, null, null);
        headTitleText.setText("列表");

        ImageButton headMenuBtn = (ImageButton) findViewById(R.id.head_left_btn);
        headMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // When the screen was opened with from = "applink_detail", leaving it reopens
                // MainActivity, so the user does not exit the app.
                if (from_where != null && from_where.equals("applink_detail")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();

                }else {
                    finish();
                }
            }
        });
        // Fails with a NullPointerException if mCurrentChannelId has no entry in ORDER_NAME_MAP.
        final String[] orderNames = ORDER_NAME_MAP.get(mCurrentChannelId);
        orderPriceBtn = (Button) findViewById(R.id.order_price_btn);
        orderPriceBtn.setText(orderNames[0]);
        orderAreaBtn = (Button) findViewById(R.id.order_area_btn);
        orderAreaBtn.setText(orderNames[1]);
        orderPosttimeBtn = (Button) findViewById(R.id.order_posttime_btn);
        orderPosttimeBtn.setText(orderNames[2]);
        // Toggles price order between "11" (low to high, up arrow) and "12" (high to low, down
        // arrow); any other current value, such as the "90" set in onCreate, becomes "11". The
        // other two buttons go back to their neutral look, the list is cleared, and page 1 is
        // reloaded.
        orderPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                currentClickTime = System.currentTimeMillis();
                // Click rejected by the debounce; lastClickTime is left unchanged, so the window
                // is still measured from the last accepted click.
                if ((currentClickTime - lastClickTime) < leastDiffTime) {
                } else {
                    lastClickTime = currentClickTime;
                    if (mHouseHelper.getOrderBy(mCurrentChannelId).equals("11")) {
                        mHouseHelper.setOrderBy(mCurrentChannelId, "12");
                        orderPriceBtn.setBackgroundResource(R.drawable.bg_order_down);
                        orderPriceBtn.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        ToastUtil.showBaseToast(mContext, orderNames[0] + "從高到低排序");
                    } else {
                        mHouseHelper.setOrderBy(mCurrentChannelId, "11");
                        orderPriceBtn.setBackgroundResource(R.drawable.bg_order_up);
                        orderPriceBtn.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        ToastUtil.showBaseToast(mContext, orderNames[0] + "從低到高排序");
                    }
                    orderAreaBtn.setBackgroundResource(R.drawable.ic_order_mid);
                    orderAreaBtn.setTextColor(getResources().getColor(R.color.black));
                    orderPosttimeBtn.setBackgroundResource(R.drawable.ic_order_left_right);
                    orderPosttimeBtn.setTextColor(getResources().getColor(R.color.black));
                    // Clears the data before reloadTask so that the page-1 result replaces the
                    // list instead of being shown after the old rows.
                    if (mAdapter != null) {
                        mListData.clear();
                        mAdapter.clearData();
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    // Resets the load-more counter so the next scroll-triggered load asks for page
                    // 2 of the new order.
                    pageIndex = 1;
                    reloadTask();
                }
            }
        });
        // Toggles area order: a current "22" becomes "21" (small to large), and anything else
        // becomes "22" (large to small), so the first press sorts descending.
        orderAreaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) < leastDiffTime) {
                } else {
                    lastClickTime = currentClickTime;
                    if (mHouseHelper.getOrderBy(mCurrentChannelId).equals("22")) {
                        mHouseHelper.setOrderBy(mCurrentChannelId, "21");
                        orderAreaBtn.setBackgroundResource(R.drawable.bg_order_up);
                        orderAreaBtn.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        ToastUtil.showBaseToast(mContext, orderNames[1] + "從小到大排序");
                    } else {
                        mHouseHelper.setOrderBy(mCurrentChannelId, "22");
                        orderAreaBtn.setBackgroundResource(R.drawable.bg_order_down);
                        orderAreaBtn.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        ToastUtil.showBaseToast(mContext, orderNames[1] + "從大到小排序");
                    }
                    orderPriceBtn.setBackgroundResource(R.drawable.ic_order_left_right);
                    orderPriceBtn.setTextColor(getResources().getColor(R.color.black));
                    orderPosttimeBtn.setBackgroundResource(R.drawable.ic_order_left_right);
                    orderPosttimeBtn.setTextColor(getResources().getColor(R.color.black));
                    if (mAdapter != null) {
                        mListData.clear();
                        mAdapter.clearData();
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    pageIndex = 1;
                    reloadTask();
                }
            }
        });
        // Toggles post-time order: a current "32" becomes "31" (old to new), and anything else
        // becomes "32" (new to old), so the first press shows the newest first.
        orderPosttimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) < leastDiffTime) {
                } else {
                    lastClickTime = currentClickTime;
                    if (mHouseHelper.getOrderBy(mCurrentChannelId).equals("32")) {
                        mHouseHelper.setOrderBy(mCurrentChannelId, "31");
                        orderPosttimeBtn.setBackgroundResource(R.drawable.bg_order_up);
                        orderPosttimeBtn.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        ToastUtil.showBaseToast(mContext, orderNames[2] + "從舊到新排序");
                    } else {
                        mHouseHelper.setOrderBy(mCurrentChannelId, "32");
                        orderPosttimeBtn.setBackgroundResource(R.drawable.bg_order_down);
                        orderPosttimeBtn.setTextColor(getResources().getColor(R.color.head_layout_bg));
                        ToastUtil.showBaseToast(mContext, orderNames[2] + "從新到舊排序");
                    }
                    orderPriceBtn.setBackgroundResource(R.drawable.ic_order_left_right);
                    orderPriceBtn.setTextColor(getResources().getColor(R.color.black));
                    orderAreaBtn.setBackgroundResource(R.drawable.ic_order_mid);
                    orderAreaBtn.setTextColor(getResources().getColor(R.color.black));
                    if (mAdapter != null) {
                        mListData.clear();
                        mAdapter.clearData();
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    pageIndex = 1;
                    reloadTask();
                }
            }
        });

        ImageButton headFilterBtn = (ImageButton) findViewById(R.id.head_right_btn);
        // Sends the user to MainActivity with entrance "search" to change the filter, and closes
        // this list.
        headFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mContext, MainActivity.class);
                bundle.putString("entrance", "search");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                finish();
            }
        });
        // 给ListView绑定监听器
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Approximate index of the last visible row. For example, firstVisibleItem 10 and
                // visibleItemCount 6 give 14; the subtracted 2 allows for the refresh header and
                // footer.
                lastItem = firstVisibleItem - 2 + visibleItemCount;

                final int scrollY = getScrollY();
                final int diff = scrollY - lastScrollY;

                // The header only hides or shows after the list has scrolled further than the
                // header's own height, so it stays put near the top.
                if (getScrollY() > containerHeight) {
                    if (isAnimating) {
                        return;
                    }
                    // A positive diff means the content moved up as the user scrolled down, so the
                    // header hides and the top padding is removed so rows fill the gap.
                    if (diff > 0) {
                        if (llContainer.getVisibility() == View.VISIBLE) {
                            Animation animation = AnimationUtils.loadAnimation(
                                    HouseListActivity.this,
                                    R.anim.floating_action_button_hide);
                            animation.setAnimationListener(HouseListActivity.this);

                            llContainer.setVisibility(View.GONE);
                            // Padding changes immediately, while the animation only plays on the
                            // now-gone container for visual effect.
                            mListView.setPadding(0, 0, 0, 0);
                            llContainer.startAnimation(animation);
                            isAnimating = true;
                        }
                    } else if (diff < 0) {
                        if (llContainer.getVisibility() == View.GONE) {
                            Animation animation = AnimationUtils.loadAnimation(
                                    HouseListActivity.this,
                                    R.anim.floating_action_button_show);
                            animation.setAnimationListener(HouseListActivity.this);

                            llContainer.setVisibility(View.VISIBLE);
                            mListView.setPadding(0, containerHeight, 0, 0);
                            llContainer.startAnimation(animation);
                            isAnimating = true;
                        }
                    }
                }
                // Updated on every callback, even during an animation, so the next diff is
                // measured from the current position.
                lastScrollY = scrollY;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // pager加载更多数据
                if (lastItem > mAdapter.getCount() - 4 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoadOver) {
                    PageTask task = new PageTask(pageIndex + 1, false);
                    // executeOnExecutor exists only from API 11; older versions use execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        task.execute();
                    }
                    if (taskList != null) {
                        synchronized (taskList) {
                            taskList.add(task);
                        }
                    }
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 滑动中
                        Glide.with(getApplicationContext()).pauseRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停止滑动
                        Glide.with(getApplicationContext()).resumeRequests();
                        sendGaDimension();
                        break;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGaUtils.doSendEvent(parent);
                // Position 0 is the pull-to-refresh header, and the footer is not a listing, so
                // neither opens a detail screen.
                if (position == 0 || view == pullToRefreshFooter) {
                    return;
                }
                TextView txtCode = (TextView) view.findViewById(R.id.title);
                // The adapter stores each row's House as the tag of its title view; rows without
                // one are ignored.
                House house = (House) txtCode.getTag();
                if (house == null) {
                    return;
                }
                // View type "3" rows carry a link in the address field, which is opened with
                // ACTION_VIEW; errors such as a missing handler are swallowed.
                if (house.getViewType().equals("3")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(house.getAddress()));
                        startActivity(intent);
                    } catch (Exception ee) {
                    }
                } else {
                    // Subtracts one for the header row so the index matches the pageCode keys; if
                    // the position was never recorded, the latest pageIndex is sent instead.
                    int position1 = position - 1;
                    int code = pageIndex;
                    code = (pageCode.containsKey("" + position1)) ? pageCode.get("" + position1) : code;
                    toDetailActivity(view, house, isFromSearch, isSubwayMode, mCurrentChannelId, code, position1);

                }
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        ll_bottom = (LinearLayout) findViewById(R.id.house_bottom_layout);
        bottom_gap = (TextView) findViewById(R.id.house_bottom_gap);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvMap = (TextView) findViewById(R.id.tv_map);
        imgArea = (ImageView) findViewById(R.id.img_area);
        imgMap = (ImageView) findViewById(R.id.img_map);
    }

    /**
     * Cancels every running page task, then starts one refresh task for page 1, all while holding
     * the taskList lock, so a scroll-triggered load cannot slip in between. Exceptions are
     * swallowed, so a failure leaves no new task running.
     */
    private void reloadTask() {
        try {
            if (taskList != null) {
                /* 加锁 */
                synchronized (taskList) {
                    for (int i = 0; i < taskList.size(); i++) {
                        PageTask task = taskList.get(i);
                        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                            // Cancelling with interrupt makes the task's onPostExecute not run and
                            // onCancelled run instead; isLoadOver stays false until the new task ends.
                            task.cancel(true);
                        }
                    }
                    taskList.clear();
                    PageTask task = new PageTask(1, true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        task.execute();
                    }
                    taskList.add(task);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets both bottom tabs to their unselected text color and icon before one is highlighted
     * again.
     */
    private void restoreBg() {
        tvArea.setTextColor(Color.BLACK);
        tvMap.setTextColor(Color.BLACK);
        imgMap.setImageResource(R.drawable.bottom_house_map001);
        imgArea.setImageResource(R.drawable.bottom_house_area001);
    }

    /**
     * Sends the search-filter dimensions once per activity, and only when the list came from a
     * search; it is called when scrolling stops and after opening a detail screen.
     */
    private void sendGaDimension() {
        if (mParams != null && isSendGa && isFromSearch) {
            isSendGa = false;
            // The screen name is the context's class string with a fixed suffix appended.
            mParams.putString("screen_name", mContext.getClass().toString() + ".ConditionSearch_ding");
            GtmUtils.doSendDimension(mContext, mParams, "GaDingSearch");
        }
    }

    /**
     * 顶让显示的控件
     */
    private void showOrHideView(){
        // Shows the bottom tab bar and a plain title in place of the mode radio group, with the
        // area tab marked as selected.
        bottom_gap.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
        headTitle.setVisibility(View.VISIBLE);
        mRadioGroup.setVisibility(View.GONE);
        headTitle.setText("頂讓");
        restoreBg();
        tvArea.setTextColor(Color.parseColor("#ff6600"));
        imgArea.setImageResource(R.drawable.bottom_house_area002);
    }

    /**
     * 到详情
     * @param view
     * @param house
     * @param isSearch
     * @param isSubway
     * @param channelID
     * @param pageCode
     * @param code
     */
    private void toDetailActivity(View view, House house, boolean isSearch, boolean isSubway, String channelID, int pageCode, int code) {
        // Within this class, type is only ever "" or the "ding" set in onCreate, so the target is
        // HouseDetailActivity and the rent, sale and housing branches below do not add extras.
        Intent intent = new Intent();
        intent.setClass(mContext, type.equals("housing") ? NewHouseDetailPlusActivity.class : HouseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromSearch", isSearch);
        bundle.putBoolean("isSubwayMode", isSubway);
        bundle.putString("detail_from", "list");
        bundle.putString("mCurrentChannelId", channelID);
        // The pageCode parameter carries the page number and the code parameter carries the
        // zero-based row index, which is why they go to "pageIndex" and "position" respectively.
        bundle.putInt("pageIndex", pageCode);
        bundle.putInt("position", code);
        if (type.equals("rent") || type.equals("sale")) {
            bundle.putBoolean("is_community", true);
            bundle.putString("type", type);
            bundle.putString("title", house.getTitle());
            if (type.equals("sale")) {
                // Strips units and separators from the price text. For example, "1,200萬" becomes
                // "1200".
                bundle.putString("sale_price", house.getPrice().replace("萬", "").replace("元", "").replace(",", ""));
            }
        } else if (type.equals("housing")) {
            bundle.putString("post_id", house.getHouseCode());
        }
        // The whole House is passed as a Serializable extra.
        bundle.putSerializable("house", house);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        sendGaDimension();
    }

    /**
     * Cancels any page task still running after the activity is closing, so that none posts
     * results into a finished screen. The same cleanup happens however finish is reached.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (taskList != null) {
                /* 加锁 */
                synchronized (taskList) {
                    for (int i = 0; i < taskList.size(); i++) {
                        PageTask task = taskList.get(i);
                        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                            task.cancel(true);
                        }
                    }
                    taskList.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Estimates the list's scroll offset in pixels, assuming every row is as tall as the first
     * visible one. For example, position 3 first visible, rows 200 px high and a top of -50 give
     * 50 + 600 = 650. It returns 0 when no row is laid out.
     */
    public int getScrollY() {
        final View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        final int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + (firstVisiblePosition * c.getHeight());
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Clearing this flag lets the next qualifying scroll start a new header animation.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 监听网络状态变化
     */
    private class NetworkStateListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetWorkType.isNetworkConnected(mContext)) {
                    if (!isLoadOver) {
                        isLoadOver = true;
                    }
                }
            }
        }

    }

    /**
     * 网络异步加载
     */
    private class PageTask extends AsyncTask<String, Integer, String> {
        /**
         * Page to load: 0 is the first load from onCreate, 1 is a reload after a sort change, and
         * higher values are load-more pages. A page of 0 is requested from the server as page 1.
         */
        int page = 0;
        /**
         * True for the first load and for reloads, which end the pull-to-refresh state; false for
         * load-more, which shows the footer progress instead.
         */
        boolean isRefresh = true;

        /**
         * The constructor runs on the UI thread where the task is built, so isLoadOver is already
         * false before the scroll listener can check it again.
         */
        public PageTask(int pageIndex, boolean isRefresh) {
            isLoadOver = false;
            this.page = pageIndex;
            this.isRefresh = isRefresh;
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns null when offline, so no request is made.
            if (!NetWorkType.isNetworkConnected(mContext)) {
                return null;
            }
            int requestPage = page > 0 ? page : 1;
            // From a search, the request depends on subway mode and goes to the subway or the area
            // filter; otherwise the unfiltered list request is used.
            String response = isFromSearch ? (isSubwayMode ? mHouseHelper.httpHouseSuwayFilter(mCurrentChannelId, String.valueOf(requestPage), false) : mHouseHelper.httpHouseListFilter(mCurrentChannelId, String.valueOf(requestPage), false)) : mHouseHelper.httpHouseListFilterNormal(mCurrentChannelId, String.valueOf(requestPage), false);
            // A task cancelled during the request returns "", and onPostExecute does not run for a
            // cancelled task.
            return isCancelled() ? "" : response;
        }

        @Override
        protected void onPostExecute(final String s) { // 在这里显示加载内容列表
            // Set first so that any early return below still allows the next load.
            isLoadOver = true;
            boolean network = NetWorkType.isNetworkConnected(mContext);
            loadingLayout.setVisibility(View.GONE);
            // Connectivity is checked again, because the response may arrive after the connection
            // has dropped; in that case, or when the task found no network, the empty view shows
            // the no-network image and message.
            if (!network || s == null) {
                ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
                emptyView.setVisibility(View.VISIBLE);
                ImageView ivErrorHolder = (ImageView) emptyView.findViewById(R.id.iv_empty_holder);
                TextView tvErrorMessage = (TextView) emptyView.findViewById(R.id.tv_empty_message);
                ivErrorHolder.setImageResource(R.drawable.ic_empty_no_network);
                tvErrorMessage.setText(getText(R.string.empty_message_no_network));
                return;
            }
            if (TextUtil.isNull(s))
                return;
            HashMap<String, Object> map = null;
            try {
                // Parse failures leave map null, and the response is then ignored.
                map = JsonUtils.mapperJson(s);
            } catch (Exception e) {
            }
            if (map != null && !map.equals("null") && !map.equals("") && map.containsKey("status")) {
                String status = (String) map.get("status");
                // Only status "1" is handled; the listings are in data.items and the total count
                // is the string data.records.
                if (status.equals("1")) {

                    HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
                    List<HashMap<String, Object>> mapList = (List<HashMap<String, Object>>) data.get("items");
                    String records = (String) data.get("records");
                    mItemTotal = records != null && !records.equals("") ? Integer.parseInt(records) : 0;

                    final List<House> houses = mAdapter.mapperItems(mapList);

                     // When the "list_request" preference is "1", prefetches details for this
                     // page's listings on the single-thread executor so that detail screens can
                     // load them from the local cache.
                     if (mPrefs.get("list_request", "0").equals("1")) {
                     count += 1;
                     // On the 11th counted load, count returns to 0 and the executor is replaced.
                     // shutdown lets already-queued prefetches finish, and the new executor
                     // silently discards tasks it rejects.
                     if (count > 10) {
                     count = 0;
                     if (executorService != null && !executorService.isShutdown()) {
                     executorService.shutdown();
                     }
                     executorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
                     }
                     if (!executorService.isShutdown()) {
                     executorService.execute(new Runnable() {
                     @Override
                     public void run() {
                     if (houses != null && houses.size() > 0) {
                     try {
                     StringBuffer houseCodes = new StringBuffer();
                     // Collects only codes not yet cached, each followed by a comma. For example,
                     // uncached "A1" and "B2" give "A1,B2,", which is appended to the details URL.
                     for (int i = 0; i < houses.size(); i++) {
                     House house = houses.get(i);
                     boolean result = sqlHelper.isHaveCache(sqlHelper, house.getHouseCode());
                     if (!result) {
                     houseCodes.append(house.getHouseCode() + ",");
                     }
                     }
                     String urlHouses = Urls.URL_HOUSE_DETAILS_ACTION + houseCodes.toString();
                     HashMap<String, Object> maps = JsonUtils.mapperBigJson(HttpUtils.GetContentFromUrl(mContext, urlHouses));
                     if (maps != null && !maps.equals("null") && !maps.equals("") && maps.containsKey("status")) {
                     String status = (String) maps.get("status");
                     if (status.equals("1")) {
                     HashMap<String, Object> data = (HashMap<String, Object>) maps.get("data");
                     List<HashMap<String, Object>> lists = (List<HashMap<String, Object>>) data.get("items");
                     if (lists != null && lists.size() > 0) {
                     for (int i = 0; i < lists.size(); i++) {
                     HashMap<String, Object> houseMap = lists.get(i);
                     String houseid = "";
                     Object details = null;
                     if (houseMap.containsKey("houseid")) {
                     houseid = (String) houseMap.get("houseid");
                     }
                     if (houseMap.containsKey("details")) {
                     details = houseMap.get("details");
                     }
                     // Each item with details is stored as its JSON string under its houseid on a
                     // separate thread; items without details are skipped, and any exception ends
                     // the prefetch quietly.
                     if (details != null) {
                     final String finalId = houseid;
                     final Object finalDetails = details;
                     new Thread(new Runnable() {
                    @Override
                    public void run() {
                    sqlHelper.setHouseDetailJson(sqlHelper, finalId, finalDetails.toString());
                    }
                    }).start();
                     }
                     }
                     }
                     }
                     }
                     } catch (Exception e) {
                     }
                     }
                     }
                     });
                     }
                     }


                    // Records the source page for each new row position; page 0 is stored as 1
                    // because it fetched page 1.
                    for (int i = 0; i < houses.size(); i++) {
                        pageCode.put(codeIndex + "", page > 0 ? page : 1);
                        codeIndex++;
                    }
                    String itemTotalStr = mItemTotal + "";
                    // mListData still holds the rows from earlier pages here. For example, with 45
                    // records, 20 rows already loaded and 20 new rows, 40 < 45, so the footer is
                    // added; it is removed once the loaded count reaches the total.
                    if (mListData.size() + houses.size() < Integer.parseInt(itemTotalStr) && mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(pullToRefreshFooter);
                    } else if (mListData.size() + houses.size() >= Integer.parseInt(itemTotalStr) && mListView.getFooterViewsCount() > 0) {
                        mListView.removeFooterView(pullToRefreshFooter);
                    }
                    Integer.parseInt(itemTotalStr);
                    int cursize = houses.size();
                    if (houses == null || cursize == 0) {
                        // Only an empty first load shows the empty view, with a search image and
                        // message when the list came from a search. An empty later page just ends
                        // the refresh.
                        if (page == 0) {
                            ToastUtil.showBaseToast(mContext, mContext.getResources().getString(R.string.sys_empty_house));
                            emptyView.setVisibility(View.VISIBLE);
                            ImageView ivErrorHolder = (ImageView) emptyView.findViewById(R.id.iv_empty_holder);
                            TextView tvErrorMessage = (TextView) emptyView.findViewById(R.id.tv_empty_message);
                            if (isFromSearch) {
                                ivErrorHolder.setImageResource(R.drawable.ic_empty_search);
                                tvErrorMessage.setText(getText(R.string.empty_message_no_search_result));
                            } else {
                                ivErrorHolder.setImageResource(R.drawable.ic_empty_no_result);
                                tvErrorMessage.setText(getText(R.string.empty_message_no_result));
                            }
                        }
                        mListView.onRefreshComplete();
                        return;
                    }
                    // Only page values 0, 1 and above are ever created in this class.
                    if (page == -1)
                        mAdapter.insertList(houses);
                    else if (page == 0) {
                        // First load: reports the total count in a toast and installs a fresh
                        // adapter. The adapter must be attached to the list with setListView
                        // before rows are added.
                        String result = getString(R.string.houselist_result_text, itemTotalStr);
                        ToastUtil.showBaseToast(mContext, result);
                        mListData = houses;
                        mAdapter = new HouseListAdapter(HouseListActivity.this, mCurrentChannelId);
                        mAdapter.setListView(mListView);
                        mListView.setAdapter(mAdapter);
                        // 外部进行ListAdapter初始化后，再进行数据加载(注：新建新的ListAdapter后需要重新调用setListView更新所有数据)
                        mAdapter.addList(mListData);
                    } else if (page == 1) {
                        // Reload after a sort change: the existing adapter's rows are replaced
                        // with this page; if the adapter has no list, a new adapter is built
                        // instead.
                        try {
                            mListData = houses;
                            if (mAdapter != null && mAdapter.getList() != null) {
                                mAdapter.clearData();
                                mAdapter.addList(mListData);
                            } else {
                                if (houses != null) {
                                    mAdapter = new HouseListAdapter(HouseListActivity.this, mCurrentChannelId);
                                    mAdapter.setListView(mListView);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.addList(mListData);
                                }

                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Load-more: appends to the adapter and to mListData, and records this
                        // page as the latest one loaded.
                        mAdapter.addList(houses);
                        mListData = new ArrayList<>(mListData);
                        mListData.addAll(houses);
                        pageIndex = page;
                    }
                    // Ends the pull-to-refresh indicator only for the first load and reloads.
                    if (isRefresh)
                        mListView.onRefreshComplete();

                } else if (status.equals("0")) {
                }
            }

        }

        /**
         * Runs instead of onPostExecute when reloadTask or finish cancels the task, releasing the
         * one-load-at-a-time guard unless a newer task is pending.
         */
        @Override
        protected void onCancelled() { // 任务被取消了
            super.onCancelled();
            synchronized (taskList) {
                if (taskList.isEmpty()) {
                    isLoadOver = true;
                }
            }
        }

        @Override
        protected void onPreExecute() { // java 该方法将在执行实际的后台操作前被UI线程调用

            // Shows the full-screen loading view only while the list has no rows at all.
            if (mListView.getCount() == 0) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            // For load-more, switches the footer to its refreshing label and progress bar. The
            // lookups are wrapped in a try block because the footer views can only be found while
            // the footer is attached.
            if (!isRefresh) {
                try {
                    pullToRefreshFooterText = (TextView) findViewById(R.id.tvFooterMore);
                    pullToRefreshFooterText.setText(R.string.pull_to_refresh_refreshing_label);
                    pullToRefreshFooterText.setVisibility(View.VISIBLE);
                    ProgressBar pullToRefreshFooterProgress = (ProgressBar) findViewById(R.id.list_footer_progress);
                    pullToRefreshFooterProgress.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For an app-link entry, MainActivity is opened and the screen finishes, and the default
        // back handling then still runs.
        if (from_where != null && from_where.equals("applink_detail")) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Takes the clicked view. The area tab only changes the highlight, while the map tab opens
     * HouseMapActivity with type "ding", the subway flag and the search flag, then closes this
     * list.
     */
    public void onBottomLayoutClick(View v) {
        switch (v.getId()) {
            case R.id.house_bottom_area:
                restoreBg();
                tvArea.setTextColor(Color.parseColor("#ff6600"));
                imgArea.setImageResource(R.drawable.bottom_house_area002);
                break;
            case R.id.house_bottom_map:
                restoreBg();
                tvMap.setTextColor(Color.parseColor("#ff6600"));
                imgMap.setImageResource(R.drawable.bottom_house_map002);
                Intent intent = new Intent();
                intent.setClass(this, HouseMapActivity.class);
                // 传递搜索筛选条件数据到地图控件
                Bundle bundle = new Bundle();
                bundle.putString("type", "ding");
                bundle.putBoolean("is_subway", isSubwayMode);
                bundle.putBoolean("is_from_search", isFromSearch);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.remain, R.anim.remain);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_list);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        mPrefs = new SharedPreferencesUtils(this, "house591");
        mHouseHelper = new HouseHelper(this);
        // The channel and its order must be set before initViews, which reads the channel's sort
        // labels. "90" is the order used for the first load, and none of the sort buttons shows as
        // selected for it.
        mCurrentChannelId = "6";
        mHouseHelper.setOrderBy("6", "90");

        Bundle bundle = getIntent().getExtras();
        // Missing extras leave the search and subway flags false and from_where null.
        if (bundle != null) {
            isFromSearch = bundle.containsKey("is_from_search") ? bundle.getBoolean("is_from_search") : false;
            isSubwayMode = bundle.containsKey("is_subway") ? bundle.getBoolean("is_subway") : false;
            from_where = bundle.containsKey("from") ? bundle.getString("from") : "";
        }
        type = "ding";

        initGaData();
        initViews();
        showOrHideView();
        addNetworkListener();
        // A single worker thread with an unbounded queue runs the detail prefetches one at a time;
        // tasks rejected after shutdown are silently dropped.
        executorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        sqlHelper = HouseDetailSQLHelper.getInstance(mContext);
        // Page 0 marks the first load, which installs a new adapter and shows the total count.
        PageTask task = new PageTask(0, true);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (taskList != null) {
            synchronized (taskList) {
                taskList.add(task);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and stops the prefetch executor with shutdownNow, interrupting
        // any prefetch in progress, before clearing the collections and releasing views.
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (mAdapter != null) {
            mAdapter.clearMemoryCache();
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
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
        if (emptyView != null) {
            emptyView.destroyDrawingCache();
        }
        // 释放描述
        MemoryUtil.releaseButton(orderAreaBtn);
        MemoryUtil.releaseButton(orderPosttimeBtn);
        MemoryUtil.releaseButton(orderPriceBtn);
        MemoryUtil.releaseImageView(imgArea);
        MemoryUtil.releaseImageView(imgMap);
        MemoryUtil.releaseTextView(bottom_gap);
        MemoryUtil.releaseTextView(headTitle);
        MemoryUtil.releaseTextView(headTitleText);
        MemoryUtil.releaseTextView(pullToRefreshFooterText);
        MemoryUtil.releaseTextView(tvArea);
        MemoryUtil.releaseTextView(tvMap);
        MemoryUtil.releaseViewGroup(loadingLayout);
        MemoryUtil.releaseViewGroup(llContainer);
        MemoryUtil.releaseViewGroup(ll_bottom);
        MemoryUtil.releaseViewGroup(mListView);
        MemoryUtil.releaseViewGroup(mRadioGroup);
        MemoryUtil.releaseViewGroup(pullToRefreshFooter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, but the extras are only read in onCreate, so a new intent
        // does not change the flags of this instance.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the channel id and records the list mode in preferences, then redraws rows, for
        // example after a detail screen was viewed, and hides any empty-state view.
        mCurrentChannelId = "6";
        mPrefs.set("current_list_mode", "list_mode");
        mPrefs.save();
        mAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String s = HouseListActivity.class.toString();
        if (!TextUtils.isEmpty(s)) {
            Bundle bundle = new Bundle();
            // Logs a "screenName" event to Firebase Analytics, using the class name string with
            // "592" and "593" replaced by "591" and "_ding" appended.
            bundle.putString("screen_name", HouseListActivity.class.toString().replace("592", "591").replace("593", "591") + "_ding");
            FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
        }
    }
}
