/*
 * Shows the house listings that match one saved subscription and lets the user sort them. onCreate
 * reads the subscription index from the intent, and applyFilters turns that stored filter group
 * into query parameters and a summary line. A LoadListTask then fetches a page on a background
 * thread and hands the JSON to handleResponse on the UI thread. Each sort button rebuilds listUrl
 * from baseUrl, sets pageNumber back to 1 and starts a new task. handleResponse uses the task's
 * own page value to decide whether rows are replaced, prepended or appended. houseList,
 * houseAdapter, listUrl and pageNumber are the state these steps share.
 */
package com.lanvavio.android.house591.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseListAdapter2;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.config.ChannelConfig;
import com.lanvavio.android.house591.event.FinishEvent;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.house591.widget.MessageDialog;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for the back button, the right title button and the three
 * sort buttons. As animation listener, only the end callback does anything: it clears animating.
 */
public class SubscribeListActivity extends BaseActivity implements View.OnClickListener,
        Animation.AnimationListener {

    private Context context;
    /**
     * -1 means no subscription is selected, and applyFilters then builds nothing. onCreate
     * overwrites it with the intent's "position" extra.
     */
    int initialPosition = -1; // 第幾個訂閱項
    /**
     * 第幾頁
     */
    int pageNumber = 1;
    int pageSize;
    /**
     * Parsed from the response's records field; it is 0 when that field is missing or empty.
     */
    private int totalRecords;

    /**
     * Static reference assigned in onCreate to the most recently created instance of this
     * activity.
     */
    public static SubscribeListActivity instance;
    private TitleBar topBar;

    /**
     * Header above the list; initViews attaches a GlobalLayoutListener to it.
     */
    View headLayout;
    private TextView infoText;
    PullToRefreshListView listView;
    private View loadingLayout;
    private View emptyLayout;
    HouseListAdapter2 houseAdapter;
    /** 用來接收服務器傳來的數據對象 */
    private List<House> houseList = new ArrayList<House>();
    /**
     * Inflated once in initViews without a parent. handleResponse adds it to the list or removes
     * it, depending on whether more records remain on the server.
     */
    RelativeLayout footerView;

    /**
     * Read from the first filter map. It picks the channel title and the type parameter, and it is
     * passed to every HouseListAdapter2 this activity creates.
     */
    private String channelId; // 租售類型
    /**
     * URL the next LoadListTask fetches; the page parameter is added per request in requestPage.
     */
    String listUrl; // 列表URL
    /**
     * Filter URL without any sort parameters. Each sort toggle builds listUrl from it, so sort
     * options never pile up across presses.
     */
    private String baseUrl;
    /**
     * Every saved subscription, each one a list of filter maps; only the entry at initialPosition
     * is used.
     */
    private List<List<Map<String, String>>> filterGroups;
    HouseHelper subscribeManager;
    /**
     * Per-button sort state. 1 means the next press sorts descending and 2 means it sorts
     * ascending; 0 (never pressed) is treated as 1.
     */
    private int areaSortState = 0, priceSortState = 0, timeSortState = 0; // 排序狀態
    private Button areaButton, priceButton, timeButton;

    /**
     * Shared by all three sort buttons, so an accepted press on any one of them blocks presses on
     * the others for one second. It starts at 0, so the first press always passes.
     */
    private long lastClickTime; // 上次點擊時間

    int retryCount, selectedIndex;
    /**
     * Cleared in onAnimationEnd.
     */
    boolean animating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明狀態列
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status bar flag is requested before setContentView, and only on
            // KitKat and later, the API level that introduced it.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_subscribe_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The tint is set up after setContentView, under the same API check as the translucent
            // flag. It paints the status bar area with head_layout_bg.
            StatusBarTint mStatusBarTint = new StatusBarTint(this);
            mStatusBarTint.setStatusBarTintEnabled(true);
            mStatusBarTint.setNavigationBarTintEnabled(false);
            mStatusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            mStatusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        context = this;
        instance = this;
        // EventBus rejects registering the same subscriber twice, so registration is guarded. Once
        // registered, onEvent receives FinishEvent posts.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        subscribeManager = new HouseHelper(this);
        // getIntExtra returns 0 when the extra is absent, so an intent without "position" shows
        // the first saved subscription.
        Intent intent = getIntent();
        if (intent != null) {
            initialPosition = intent.getIntExtra("position", 0);
        }
        // The views must exist before applyFilters runs, because it writes infoText and the title
        // bar and attaches listeners to listView.
        initViews();
        applyFilters();
        // The first load uses task page 0, which makes handleResponse show the result-count dialog
        // and attach a fresh adapter. The request itself uses the activity's pageNumber, which is
        // 1 at this point.
        new LoadListTask(0, true).execute(listUrl);
        // Started after the list request; the check runs on a plain thread and only when a
        // connection is present.
        loadNetworkData();
    }

    /**
     * Looks up the views and wires the listeners. The right title button gets wrap-content width
     * and full height, aligned to the parent's right edge.
     */
    private void initViews() {
        topBar = new TitleBar(this);
        topBar.backButton.setOnClickListener(this);
        RelativeLayout.LayoutParams rbLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rbLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        topBar.rightButton.setLayoutParams(rbLayout);
        topBar.setTitle("修改訂閱");
        headLayout = findViewById(R.id.ll_subscribe_list_head);
        infoText = (TextView) findViewById(R.id.tv_subscribe_list_info);
        listView = (PullToRefreshListView) findViewById(R.id.house_list);
        priceButton = (Button) findViewById(R.id.btn_order_price); //價格排序
        areaButton = (Button) findViewById(R.id.btn_order_area); //坪數排序
        timeButton = (Button) findViewById(R.id.btn_order_time); //時間排序
        footerView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.pull_to_refresh_footer, null, false);
        loadingLayout = findViewById(R.id.body_loading_layout);
        emptyLayout = findViewById(R.id.body_empty_layout);
        // The listener is given the activity itself and fires whenever the view tree lays out.
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutListener(this));
        topBar.rightButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
    };

    /**
     * Builds listUrl, baseUrl and the summary line from the saved subscription at initialPosition.
     * The first map supplies channel_id, the title text and section_id. Each map that has neither
     * an id nor a new_row key adds one or more query parameters.
     */
    private void applyFilters() {
        if (initialPosition != -1) {
            filterGroups = SubscribeStore.getSubscribes(this);
            // With no saved subscriptions nothing is built, so listUrl, baseUrl and houseAdapter
            // keep their earlier values.
            if (filterGroups != null && filterGroups.size() > 0) {
                List<Map<String, String>> filters = filterGroups
                        .get(initialPosition); // 一組訂閱條件
                StringBuilder buffer = new StringBuilder();
                StringBuilder rawUrl = new StringBuilder();
                // The first map carries the channel-wide values. It still goes through the loop
                // below like every other map, but it is left out of the summary part.
                channelId = filters.get(0).get("channel_id");
                topBar.setChannelTitle(ChannelConfig.CHANNEL_NAMES.get(channelId));
                rawUrl.append("&type=").append(
                        ChannelConfig.CHANNEL_TYPES.get(channelId)); // 租售參數
                String titleString = filters.get(0).get("filter_text");
                // The title "不限" is shown as 全台灣 instead; any other title is shown as it is.
                if (titleString.equals("不限")){
                    buffer.append("全台灣");
                }else{
                    buffer.append(titleString);
                }

                for (int j = 0; j < filters.size(); j++) {
                    Map<String, String> filter = filters.get(j);
                    // Maps that hold an id or new_row key add nothing to the URL or to the
                    // summary.
                    if (!filter.containsKey("id")
                            && !filter.containsKey("new_row")) {
                        // valueKey is the parameter name for this map and stays empty when the map
                        // has no filter_key.
                        String valueKey = "";
                        if (filter.containsKey("filter_key")) {
                            valueKey = filter.get("filter_key");
                        }
                        // A region_id is checked before filter_key, so a region map never goes
                        // through the price or area parsing.
                        if (filter.containsKey("region_id")) {
                            String val = filter.get("region_id");
                            rawUrl.append("&").append(valueKey).append("=")
                                    .append(val);
                        } else if (filter.containsKey("filter_key")) {
                            String key = filter.get("filter_key");
                            // filter_text is normalised to "min,max": 5000-10000元 becomes
                            // 5000,10000, 不限 becomes 0,0, 5000元以下 becomes 0,5000, and 40000元以上
                            // becomes 40000,0. 元 and 萬 are stripped before these checks, so 以下 or
                            // 以上 is the trailing text that gets cut.
                            if (key.equals("price")) {
                                String priceText = (filter
                                        .containsKey("filter_text") ? filter
                                        .get("filter_text") : "0");
                                priceText = priceText.replace("-", ",")
                                        .replace("元", "").replace("萬", "");
                                if (priceText.equals("不限")) {
                                    priceText = "0,0";
                                } else if (priceText.contains("以下")) {
                                    priceText = "0,"
                                            + priceText.substring(
                                                    0,
                                                    priceText
                                                            .lastIndexOf("以下"));
                                } else if (priceText.contains("以上")) {
                                    priceText = priceText.substring(
                                            0,
                                            priceText.lastIndexOf("以上"))
                                            + ",0";
                                }
                                // A value without a comma leaves maxprice at 0. With several
                                // commas, maxprice takes the last piece, so 1,2,3 gives min 1 and
                                // max 3.
                                String priceArray[] = priceText.split(",");
                                String minprice = "0";
                                String maxprice = "0";
                                for (int i = 0; i < priceArray.length; i++) {
                                    if (i == 0) {
                                        minprice = priceArray[i];
                                    } else {
                                        maxprice = priceArray[i];
                                    }
                                }
                                rawUrl.append("&").append("minprice")
                                        .append("=").append(minprice);
                                rawUrl.append("&").append("maxprice")
                                        .append("=").append(maxprice);
                                // The price key itself works as a flag: 0 when both bounds are 0,
                                // otherwise 99. Example: 40000,0 sends minprice=40000, maxprice=0
                                // and price=99.
                                if (minprice.equals("0")
                                        && maxprice.equals("0")) {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("0");
                                } else {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("99");
                                }
                            } else if (key.equals("storeprice")) {
                                // Same parsing as for price, but the bounds are sent as
                                // minstoreprice and maxstoreprice.
                                String priceText = (filter
                                        .containsKey("filter_text") ? filter
                                        .get("filter_text") : "0");
                                priceText = priceText.replace("-", ",")
                                        .replace("元", "").replace("萬", "");
                                if (priceText.equals("不限")) {
                                    priceText = "0,0";
                                } else if (priceText.contains("以下")) {
                                    priceText = "0,"
                                            + priceText.substring(
                                                    0,
                                                    priceText
                                                            .lastIndexOf("以下"));
                                } else if (priceText.contains("以上")) {
                                    priceText = priceText.substring(
                                            0,
                                            priceText.lastIndexOf("以上"))
                                            + ",0";
                                }
                                String priceArray[] = priceText.split(",");
                                String minprice = "0";
                                String maxprice = "0";
                                for (int i = 0; i < priceArray.length; i++) {
                                    if (i == 0) {
                                        minprice = priceArray[i];
                                    } else {
                                        maxprice = priceArray[i];
                                    }
                                }
                                rawUrl.append("&").append("minstoreprice")
                                        .append("=").append(minprice);
                                rawUrl.append("&").append("maxstoreprice")
                                        .append("=").append(maxprice);
                                if (minprice.equals("0")
                                        && maxprice.equals("0")) {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("0");
                                } else {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("99");
                                }
                            } else if (key.equals("area")) {
                                // For area the key is appended twice: once from filter_val (0 when
                                // that is "0", else 99), and again below from the parsed range.
                                String val = filter.containsKey("filter_val") ? filter
                                        .get("filter_val") : "";
                                if (val.equals("0")) {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("0");
                                } else {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("99");
                                }
                                String areaText = (filter
                                        .containsKey("filter_text") ? filter
                                        .get("filter_text") : "0");
                                // 坪 is stripped and - becomes a comma, so 10-20坪 gives minarea=10
                                // and maxarea=20, and the area flag is 99.
                                areaText = areaText.replace("-", ",").replace(
                                        "坪", "");
                                if (areaText.equals("不限")) {
                                    areaText = "0,0";
                                } else if (areaText.contains("以下")) {
                                    areaText = "0,"
                                            + areaText.substring(
                                                    0,
                                                    areaText
                                                            .lastIndexOf("以下"));
                                } else if (areaText.contains("以上")) {
                                    areaText = areaText.substring(
                                            0,
                                            areaText.lastIndexOf("以上"))
                                            + ",0";
                                }
                                String areaArray[] = areaText.split(",");
                                String minarea = "0";
                                String maxarea = "0";
                                for (int i = 0; i < areaArray.length; i++) {
                                    if (i == 0) {
                                        minarea = areaArray[i];
                                    } else {
                                        maxarea = areaArray[i];
                                    }
                                }
                                rawUrl.append("&").append("minarea")
                                        .append("=").append(minarea);
                                rawUrl.append("&").append("maxarea")
                                        .append("=").append(maxarea);
                                if (minarea.equals("0") && maxarea.equals("0")) {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("0");
                                } else {
                                    rawUrl.append("&").append(valueKey)
                                            .append("=").append("99");
                                }
                            } else {
                                // Any other key is sent with its filter_val, or with an empty
                                // value when filter_val is missing.
                                String val = filter.containsKey("filter_val") ? filter
                                        .get("filter_val") : "";
                                rawUrl.append("&").append(valueKey).append("=")
                                        .append(val);
                            }
                        }

                        // The first map's text is already the title. Later texts are added after a
                        // slash unless they are 不限, empty, or contain the title. Example: title
                        // 台北市 then 中山區 gives 台北市/中山區.
                        if (j != 0) {
                            String text = filter.containsKey("filter_text") ? filter
                                    .get("filter_text") : "";
                            if (!text.equals("不限")
                                    && !TextUtils.isEmpty(text)
                                    && !text.contains(titleString)
                                    && !text.equals("")) {
                                buffer.append("/" + text);
                            }
                        }
                    }
                }
                infoText.setText(buffer.toString());
                // section_id is always taken from the first map and appended at the end of the
                // parameters.
                String sectionId = filters.get(0).get("section_id");
                rawUrl.append("&section_id=").append(sectionId);
                String params = rawUrl.toString();
                listUrl = ApiUrls.HOUSE_LIST + params; // 取得列表URL
                // The renames apply to every occurrence in the whole URL string, so the region_id
                // and section_id parameters are sent as regionid and sectionid.
                listUrl = listUrl.replace("region_id", "regionid").replace(
                        "section_id", "sectionid");
                // Kept as the unsorted base that every sort toggle extends.
                baseUrl = listUrl;
                // This adapter is not passed to listView.setAdapter here; handleResponse attaches
                // one when a page arrives.
                houseAdapter = new HouseListAdapter2(this, channelId);
                houseAdapter.setListView(listView);
                listView.setOnItemClickListener(new HouseItemClickListener(this));
                listView.setOnScrollListener(new ScrollListener(this));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_price: { // 按金額
                togglePriceOrder();
                break;
            }
            case R.id.btn_order_area: { // 按坪數
                toggleAreaOrder();
                break;
            }
            case R.id.btn_order_time: {
                toggleTimeOrder();
                break;
            }
            // Back closes the screen, and the right title button opens the edit page for this
            // subscription.
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_right:
                openModifyPage();
                break;
        }
    }

    /**
     * Alternates the time sort between newest first and oldest first, starting with newest first.
     * An accepted press clears the loaded rows and starts a task with page 1, whose result
     * replaces the adapter's items.
     */
    private void toggleTimeOrder() {
        if (!isIntervalElapsed(lastClickTime)) { // 避免重複點擊按鈕
            return;
        }
        // All three buttons go back to their plain look before the pressed one is highlighted. The
        // other buttons keep their own sort state, so returning to one of them continues its own
        // cycle.
        resetOrderButtons();
        // 0 is promoted to 1 so that the first press falls into the descending branch.
        if (timeSortState == 0)
            timeSortState = 1;
        pageNumber = 1;
        if (timeSortState == 1) {
            timeButton.setTextColor(getResources()
                    .getColor(R.color.head_layout_bg));
            timeButton.setBackgroundResource(R.drawable.bg_order_down);
            ToastUtil.show(context, "刊登時間從新到舊排序");
            listUrl = baseUrl + "&orderType=desc&orderField=posttime";
            // Without an adapter, no rows are cleared and the loading overlay is left for
            // onPreExecute to decide.
            if (houseAdapter != null) {
                houseList.clear();
                houseAdapter.clearItems();
                loadingLayout.setVisibility(View.VISIBLE);
            }
            new LoadListTask(pageNumber, true).execute(listUrl);
            // Set after the task starts, so the next accepted press takes the ascending branch.
            timeSortState = 2;
        } else if (timeSortState == 2) {
            timeButton.setTextColor(getResources()
                    .getColor(R.color.head_layout_bg));
            timeButton.setBackgroundResource(R.drawable.bg_order_up); //時間升序
            ToastUtil.show(context, "刊登時間從舊到新排序");
            listUrl = baseUrl + "&orderType=asc&orderField=posttime";
            if (houseAdapter != null) {
                houseList.clear();
                houseAdapter.clearItems();
                loadingLayout.setVisibility(View.VISIBLE);
            }
            new LoadListTask(pageNumber, true).execute(listUrl);
            timeSortState = 1;
        }
        // Updated only for accepted presses, so presses during the one-second lock do not extend
        // it.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Same cycle for price. The order is chosen with the o parameter: 12 goes with the high-to-low
     * toast and 11 with the low-to-high toast, each with an empty keywords parameter.
     */
    private void togglePriceOrder() {
        if (!isIntervalElapsed(lastClickTime)) { // 避免重複點擊按鈕
            return;
        }
        resetOrderButtons();
        if (priceSortState == 0)
            priceSortState = 1;
        pageNumber = 1;
        if (priceSortState == 1) {
            priceButton.setTextColor(getResources().getColor(
                    R.color.head_layout_bg));
            priceButton.setBackgroundResource(R.drawable.bg_order_down);
            ToastUtil.show(context, "金額從大到小排序");
            listUrl = baseUrl + "&o=12&keywords=";
            if (houseAdapter != null) {
                houseList.clear();
                houseAdapter.clearItems();
                loadingLayout.setVisibility(View.VISIBLE);
            }
            new LoadListTask(pageNumber, true).execute(listUrl);
            priceSortState = 2;
        } else if (priceSortState == 2) {
            priceButton.setTextColor(getResources().getColor(
                    R.color.head_layout_bg));
            priceButton.setBackgroundResource(R.drawable.bg_order_up);
            ToastUtil.show(context, "金額從小到大排序");
            listUrl = baseUrl + "&o=11&keywords=";
            if (houseAdapter != null) {
                houseList.clear();
                houseAdapter.clearItems();
                loadingLayout.setVisibility(View.VISIBLE);
            }
            new LoadListTask(pageNumber, true).execute(listUrl);
            priceSortState = 1;
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Same cycle for area, using orderType desc or asc with orderField=area.
     */
    private void toggleAreaOrder() {
        if (!isIntervalElapsed(lastClickTime)) { // 避免重複點擊按鈕
            return;
        }
        resetOrderButtons();
        if (areaSortState == 0)
            areaSortState = 1;
        pageNumber = 1;
        if (areaSortState == 1) {
            areaButton.setTextColor(getResources().getColor(
                    R.color.head_layout_bg));
            areaButton.setBackgroundResource(R.drawable.bg_order_down);
            ToastUtil.show(context, "坪數從大到小排序");
            listUrl = baseUrl + "&orderType=desc&orderField=area";
            if (houseAdapter != null) {
                houseList.clear();
                houseAdapter.clearItems();
                loadingLayout.setVisibility(View.VISIBLE);
            }
            new LoadListTask(pageNumber, true).execute(listUrl);
            areaSortState = 2;
        } else if (areaSortState == 2) {
            areaButton.setTextColor(getResources().getColor(
                    R.color.head_layout_bg));
            areaButton.setBackgroundResource(R.drawable.bg_order_up);
            ToastUtil.show(context, "坪數從小到大排序");
            listUrl = baseUrl + "&orderType=asc&orderField=area";
            if (houseAdapter != null) {
                houseList.clear();
                houseAdapter.clearItems();
                loadingLayout.setVisibility(View.VISIBLE);
            }
            new LoadListTask(pageNumber, true).execute(listUrl);
            areaSortState = 1;
        }
        lastClickTime = System.currentTimeMillis();
    }

    /***
     * 距上次點擊是否已超過一秒
     */
    private boolean isIntervalElapsed(long lastTimeMillis) {
        long currentTimeMillis = System.currentTimeMillis();
        // The test is strictly greater than 1000 ms, so a press exactly one second later is
        // rejected. With lastTimeMillis at 0 the difference is the current epoch time, so the
        // result is true.
        if ((currentTimeMillis - lastTimeMillis) > 1000) {
            return true;
        }
        return false;
    }

    /**
     * Restores the unselected text color and background on all three buttons; the price button
     * uses its own background drawable.
     */
    private void resetOrderButtons() {
        priceButton.setTextColor(getResources().getColor(R.color.black));
        areaButton.setTextColor(getResources().getColor(R.color.black));
        timeButton.setTextColor(getResources().getColor(R.color.black));
        priceButton.setBackgroundResource(R.drawable.ic_order_left_right);
        areaButton.setBackgroundResource(R.drawable.ic_order_mid);
        timeButton.setBackgroundResource(R.drawable.ic_order_mid);
    }

    /**
     * Passes the same subscription index on and finishes, so this list is not kept behind the edit
     * page.
     */
    private void openModifyPage() {
        Intent intent = new Intent(this, ModifySubscribeActivity.class);
        intent.putExtra("position", initialPosition);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // topBar is released only if initViews created it; EventBus unregistration matches the
        // registration in onCreate.
        super.onDestroy();
        if (topBar != null)
            topBar.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(FinishEvent event) {
        // Compares the sender by class identity, so a FinishEvent from any other sender is
        // ignored.
        if (event.getSenderClass() == ModifySubscribeActivity.class) {
            finish();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start and repeat are required by AnimationListener and do nothing here.
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Estimates the scroll offset in pixels by assuming every row is as tall as the first visible
     * child. Example: first visible position 3, row height 200 and child top -50 give 3*200+50 =
     * 650. Returns 0 when the list has no children.
     */
    public int getScrollPosition(){
        int distance = 0;
        View childView = listView.getChildAt(0);
        if (childView != null) {
            int firstPosition = listView.getFirstVisiblePosition();
            int firstTop = -childView.getTop(); // 第一個可見條目被捲出頂部的像素
            distance = firstPosition * childView.getHeight() + firstTop; // 像素位置
        }
        return distance;
    }

    private void loadNetworkData() {
        // NetworkCheckRunnable is given this activity and started only when NetworkUtil reports a
        // connection.
        boolean isNetworkConnected = NetworkUtil.isConnected(this);
        if (isNetworkConnected) {
            Thread thread = new Thread(new NetworkCheckRunnable(this));
            thread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the list's data as invalid on each return to the activity, so the rows are
        // rebuilt.
        if (houseAdapter != null) {
            houseAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Fetches one page in doInBackground and processes it in onPostExecute on the UI thread. The
     * task's pageNumber selects a mode: 0 is the first load, 1 a sort reload, -1 a prepend, and
     * any other value an append. showLoading picks between the full overlay and the footer
     * indicator.
     */
    class LoadListTask extends
            AsyncTask<String, Object, Object> {
        /**
         * Shadows the activity's pageNumber inside this class; requestPage names the outer field
         * explicitly.
         */
        int pageNumber = 0;
        boolean showLoading = true;

        @Override
        protected Object doInBackground(String... params) {
            // Runs on a worker thread and only performs the HTTP request; all view work happens in
            // handleResponse.
            return requestPage(params);
        }

        @Override
        protected void onPostExecute(Object response) {
            // The cast assumes requestPage returned a String, and JsonUtils.mapperJson then receives
            // whatever HttpUtil.get produced, including a failed request.
            handleResponse((String) response);
        }

        public LoadListTask(int pageNumber, boolean showLoading) {
            this.pageNumber = pageNumber;
            this.showLoading = showLoading;
        }

        @Override
        protected void onPreExecute() {
            // The full loading overlay appears only while the list reports no rows, so later loads
            // leave the existing rows visible.
            if (SubscribeListActivity.this.listView.getCount() == 0) {
                SubscribeListActivity.this.loadingLayout.setVisibility(View.VISIBLE);
            }
            // A load without showLoading shows the footer label and progress bar instead.
            if (!showLoading) {
                TextView msg = (TextView) SubscribeListActivity.this.findViewById(R.id.tvFooterMore);
                msg.setText(R.string.pull_to_refresh_refreshing_label);
                msg.setVisibility(View.VISIBLE);
                ProgressBar progress = (ProgressBar) SubscribeListActivity.this.findViewById(R.id.list_footer_progress);
                progress.setVisibility(View.VISIBLE);
            }
        }

        protected String requestPage(String... params) {
            // The page parameter comes from the activity's pageNumber, not from this task's, so
            // both the first load and sort reloads request p=1.
            return HttpUtil.get(params[0] + "&p=" + SubscribeListActivity.this.pageNumber);
        }

        protected void handleResponse(String response) {
            // The overlay is hidden first, whatever the outcome.
            SubscribeListActivity.this.loadingLayout.setVisibility(View.GONE);
            HashMap<String, Object> jsonMap = JsonUtils.mapperJson(response);
            // A null parse result skips to the offline check in the else branch.
            if (jsonMap != null && !jsonMap.equals("null") && !jsonMap.equals("")) {
                if (jsonMap.containsKey("status")) {
                    String status = (String) jsonMap.get("status");
                    // Only status "1" carries data; status "0" and any other value change nothing
                    // on screen.
                    if (status.equals("1")) {
                        HashMap<String, Object> map = (HashMap<String, Object>) jsonMap
                                .get("data");
                        List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) map
                                .get("items");
                        // records arrives as a string; null or empty gives 0, and a non-numeric
                        // value makes parseInt throw.
                        String records = (String) map.get("records");
                        if (records == null || records.equals("")) {
                            totalRecords = 0;
                        } else {
                            totalRecords = Integer.parseInt(records);
                        }
                        // The adapter turns the raw item maps into House objects, so houseAdapter
                        // must already exist at this point.
                        List<House> list = houseAdapter.parseHouses(items);
                        String totalResult = totalRecords + "";
                        // The footer is shown while the rows loaded so far plus this page are
                        // fewer than the total, and removed once the earlier rows alone reach it.
                        // Example: 20 loaded, 20 new and a total of 50 give 40 < 50, so the footer
                        // stays. In the cases between these two it is left unchanged.
                        if (houseList.size() + list.size() < Integer
                                .parseInt(totalResult)) {
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                        } else if (houseList.size() >= Integer
                                .parseInt(totalResult)) {
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footerView);
                            }
                        }
                        if (Integer.parseInt(totalResult) <= 8) {

                        }
                        int size = list.size();
                        // Only a non-empty page changes the rows; an empty page goes to the else
                        // branch.
                        if (list != null && size != 0) {
                            // Page -1 puts the new rows in front of the existing ones.
                            if (pageNumber == -1) {
                                houseAdapter.prependItems(list);
                            } else if (pageNumber == 0) {
                                // The dialog shows the total record count formatted into
                                // houselist_result_text.
                                MessageDialog.create(context, getString(R.string.houselist_result_text, totalResult)).show();
                                // houseList is replaced by this page's list rather than added to,
                                // so after the first load it holds the latest first page and the
                                // pages appended after it.
                                houseList = list;
                                // A new adapter is built on this activity and attached,
                                // replacing the one from applyFilters, so the first page always
                                // starts from an empty adapter.
                                houseAdapter = new HouseListAdapter2(SubscribeListActivity.this, channelId);
                                houseAdapter.setListView(listView);
                                listView.setAdapter(houseAdapter);
                                houseAdapter.addItems(houseList);
                            } else if (pageNumber == 1) {
                                // A sort reload replaces the adapter's items with this page. A new
                                // adapter is built only when the current one or its item list is
                                // null, and any exception during the swap is caught and ignored.
                                try {
                                    houseList = list;
                                    if (houseAdapter != null
                                            && houseAdapter.getItems() != null) {
                                        houseAdapter.clearItems();
                                        houseAdapter.addItems(houseList);
                                    } else {
                                        if (list != null) {
                                            houseAdapter = new HouseListAdapter2(SubscribeListActivity.this, channelId);
                                            houseAdapter.setListView(listView);
                                            listView.setAdapter(houseAdapter);
                                            houseAdapter.addItems(houseList);
                                        }
                                    }
                                } catch (Exception e) {}
                            } else {
                                // Any other page value appends the rows to both houseList and the
                                // adapter.
                                houseList.addAll(list);
                                houseAdapter.addItems(list);
                            }
                            // On success, onRefreshComplete is called only for loads with
                            // showLoading, while the empty branch below calls it in every case.
                            if (showLoading) {
                                listView.onRefreshComplete();
                            }
                        } else {
                            // Only the first load (page 0) shows the toast and the no-result
                            // placeholder; for other pages an empty result only ends the refresh.
                            switch (pageNumber){
                                case 0:
                                    ToastUtil.show(context, getString(R.string.sys_empty_house));
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    ImageView emptyImageView = (ImageView) emptyLayout.findViewById(R.id.iv_empty_holder);
                                    TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.tv_empty_holder);
                                    emptyImageView.setImageResource(R.drawable.ic_empty_no_result);
                                    emptyTextView.setText(getText(R.string.empty_message_no_result));
                            }
                            listView.onRefreshComplete();
                        }
                    } else if (status.equals("0")) {

                    }
                }
            } else{
                // With no parsed response, the no-network placeholder appears only when the device
                // is offline; when online, nothing beyond hiding the overlay happens.
                boolean isNetworkConnected = NetworkUtil.isConnected(context);
                if(!isNetworkConnected){
                    ToastUtil.show(context, getString(R.string.sys_network_error));
                    emptyLayout.setVisibility(View.VISIBLE);
                    ImageView emptyImageView = (ImageView) emptyLayout.findViewById(R.id.iv_empty_holder);
                    TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.tv_empty_holder);
                    emptyImageView.setImageResource(R.drawable.ic_empty_no_network);
                    emptyTextView.setText(getText(R.string.empty_message_no_network));
                }
            }
        }
    }
}
