/*
 * Shows a paged, pull-to-refresh list of communities fetched from the server, narrowed by four
 * filter tabs (region, house age, shape, price), a keyword from a separate search screen and a
 * sort dialog. A request starts in loadHouses, which runs a HouseListTask; fetchHouses builds the
 * URL from the page number, sort fields, keyword and filter strings, and handleResponse parses the
 * JSON reply through parseHouses into the adapter. mPage, requesting, the tasks list and the
 * keywordParam and filterParams strings are shared by the activity, its task and its listeners. A
 * clean load resets to page 1 and cancels running tasks, while a load-more moves to the next page,
 * which a failed reply gives back.
 */
package com.lanvavio.android.house591.ui.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.CommunityHouseAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.entity.CommunityHouse;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.FilterPopupWindow;
import com.lanvavio.android.house591.widget.MessageDialog;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.android.util.ChatSession;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;
import com.android.util.ViewRecycler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社區找房
 *
 */

public class CommunityHouseActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    private TitleBar mTitleBar;
    /**
     * Cleared by onAnimationEnd; the activity itself implements the animation callbacks.
     */
    protected boolean animating;
    private ImageView mCivRegion;
    private ImageView mCivSection;
    private ImageView mCivAge;
    private ImageView mCivShape;
    private LinearLayout mLlRegion;
    private LinearLayout mLlSection;
    private LinearLayout mLlAge;
    private LinearLayout mLlShape;
    private LinearLayout mLlSort;
    private FilterPopupWindow mFilterPopMenu;
    Context context;
    LinearLayout container;
    private PullToRefreshListView listView;
    CommunityHouseAdapter adapter;
    List<CommunityHouse> houses = null;
    /**
     * False from the moment a HouseListTask is constructed until its reply is handled or it is
     * cancelled; also set true when a load is refused for lack of network or connectivity returns.
     */
    boolean requesting;
    private View mEmptyLayout;
    private LinearLayout mLoadingLayout;
    private RelativeLayout mNoNetLayout;


    int loadState;

    /**
     * One-based page of the last request; raised before a load-more is sent and rolled back if
     * that page fails.
     */
    private int mPage = 1;
    /**
     * Total row count reported by the server in "records"; compared with the list size to decide
     * whether the load-more footer is attached.
     */
    private int mRecords = 0;
    /**
     * Either empty or the ready-to-append "&keywords=" query fragment built in onActivityResult,
     * not the raw text.
     */
    String keywordParam = "";
    /**
     * Raw, unencoded search text; passed back to the search screen so it opens with the current
     * keyword.
     */
    private String mKeyWord = "";
    /**
     * Either empty or the "&region=...&price=..." fragment produced by buildQuery, appended
     * verbatim to the request URL.
     */
    String filterParams = "";

    /**
     * "default" in either this or orderType leaves the order parameters out of the URL entirely.
     */
    String orderField = "default";
    String orderType = "default";
    private String mTabType = "";


    /**
     * The sort dialog highlights whichever entry of the sort_community array equals this text.
     */
    String sortDefault = "默認排序";

    Dialog dialogSort;

    /**
     * Which filter popup was opened last: -1 none, 1 region, 2 house age, 3 shape, 4 price; used
     * by onClick to close the popup when its own tab is tapped again.
     */
    int selectedFilter = -1;


    /**
     * Current filter values, all "0" until changed; they are sent as-is in the query and also
     * handed to the popup on every bindFilter call.
     */
    String mRegion = "0";
    String mSection = "0";
    String mAge = "0";
    String mShape = "0";
    /**
     * Either a single value sent as "price", or a "min~max" range that buildQuery turns into
     * minprice and maxprice.
     */
    String mPrice = "0";

    /**
     * The title feature must be requested before setContentView, and views must exist before
     * initAdapter attaches the adapter and before the first loadHouses, which reads houses and the
     * layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_community_house);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }

        context = this;
        mFilterPopMenu = new FilterPopupWindow(this);
        mFilterPopMenu.setOnFilterSelectListener(new FilterPopupListener(this));
        initViews();
        initAdapter();
        loadHouses(true, keywordParam, filterParams);
        registerNetworkReceiver();
        trackEntrance(getClass().getSimpleName());



    }
    /**
     * Hides the keyboard for the focused view; if nothing has focus, getCurrentFocus returns null
     * and the resulting exception is swallowed by the catch.
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ex) {

            }
        }
    }
    private NetworkChangeReceiver mNetworkReceiver;

    /**
     * Listens for connectivity changes; once the network is back it reloads page 1 only when no
     * rows are shown, so an existing list is not replaced.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isConnected(CommunityHouseActivity.this.context)) {
                    requesting = true;

                    // houses is null only before initAdapter has run, so the check also keeps a
                    // broadcast arriving that early from reloading.
                    if (null != houses && houses.size() == 0) {
                        loadHouses(true, keywordParam, filterParams);
                    }

                    mNoNetLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    private void registerNetworkReceiver() {
        mNetworkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
    }

    // Sends the entrance event at most once a day
    private void trackEntrance(String name) {
        ChatSession chatSession = new ChatSession("house591", this);
        long lastTrackingTime = chatSession.getLong(name);
        long now = System.currentTimeMillis();

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, well within int range; the stamp is keyed by the
        // class's simple name in the "house591" ChatSession.
        boolean canStartAppTracking = now - lastTrackingTime > 24 * 60 * 60 * 1000;
        if (canStartAppTracking) {
            String entrance_bigtext = "CommunityHouseEntrance";
            MobclickAgent.onEvent(context, entrance_bigtext, "社区找房入口");
            chatSession.putLong(name, now);
        }
    }

    /**
     * Tasks started by loadHouses; guarded by synchronizing on the list itself, and emptied by
     * clean loads, finish and onDestroy.
     */
    private List<HouseListTask> tasks = new ArrayList<HouseListTask>();

    /**
     * Turns the five filter fields into filterParams and reloads page 1. For mPrice "500~1000" it
     * sends "&price=99&minprice=500&maxprice=1000"; for "500~" split drops the trailing empty
     * piece, so only "&minprice=500" follows; for "~1000" it sends an empty minprice and
     * "&maxprice=1000".
     */
    final void buildQuery() {
        StringBuffer stringBuffer = new StringBuffer();

        if (mPrice.contains("~")) {
            String[] temp = mPrice.split("~");
            stringBuffer.append("&region=" + mRegion + "&section=" + mSection + "&houseage=" + mAge + "&shape=" + mShape + "&price=99");
            if (temp.length == 2) {
                stringBuffer.append("&minprice=" + temp[0] + "&maxprice=" + temp[1]);
            } else if (temp.length == 1) {
                stringBuffer.append("&minprice=" + temp[0]);
            }
        } else {
            stringBuffer.append("&region=" + mRegion + "&section=" + mSection + "&houseage=" + mAge + "&shape=" + mShape + "&price=" + mPrice);
        }
        // The buffer is a fresh non-null object and always has text at this point, so this
        // condition always holds.
        if (null != stringBuffer && stringBuffer.length() > 0) {
            filterParams = stringBuffer.toString();
        }

        // The buffer always starts with "&region=", so filterParams is never empty here and every
        // call reloads.
        if (StringUtil.isNotEmpty(filterParams)) {
            loadHouses(true, keywordParam, filterParams);
        }

    }

    private RelativeLayout mFooterView;



    /**
     * Binds the title bar, filter tabs, list and status layouts, then wires listeners;
     * initListeners must follow the list lookup because it calls methods on listView.
     */
    private void initViews() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setSearchHint("請輸入社區或街道名", true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_sizey21dp));

        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_sizey3dp), 0, (int) getResources().getDimension(R.dimen.margin_sizey9dp), 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ib_back);
        mTitleBar.searchEdit.setLayoutParams(layoutParams);

        findViewById(R.id.head_right_btn_line).setVisibility(View.INVISIBLE);

        mEmptyLayout = findViewById(R.id.body_empty_layout);
        mNoNetLayout = (RelativeLayout) findViewById(R.id.body_empty_no_net_layout);

        mNoNetLayout.setVisibility(View.GONE);

        container = (LinearLayout) findViewById(R.id.ll_container);
        mLlSort = (LinearLayout) findViewById(R.id.ll_sort);
        listView = (PullToRefreshListView) findViewById(R.id.community_house_list);
        mLoadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);

        mLlAge = (LinearLayout) findViewById(R.id.ll_houseage);
        mLlRegion = (LinearLayout) findViewById(R.id.ll_region);
        // The section-named fields are bound to the price-filter ids, and onClick's ll_price case
        // passes them to the popup.
        mLlSection = (LinearLayout) findViewById(R.id.ll_price);
        mLlShape = (LinearLayout) findViewById(R.id.ll_shape);

        mTvAge = (TextView) findViewById(R.id.tv_houseage);
        mTvSection = (TextView) findViewById(R.id.tv_price);
        mTvRegion = (TextView) findViewById(R.id.tv_region);
        mTvShape = (TextView) findViewById(R.id.tv_shape);

        mCivAge = (ImageView) findViewById(R.id.iv_houseage);
        mCivSection = (ImageView) findViewById(R.id.iv_price);
        mCivRegion = (ImageView) findViewById(R.id.iv_region);
        mCivShape = (ImageView) findViewById(R.id.iv_shape);

        // With no key listener and no focus the search box cannot be typed into, so a tap reaches
        // onClick's et_search case and opens the keyword search screen instead.
        mTitleBar.searchEdit.setKeyListener(null);
        mTitleBar.searchEdit.setFocusable(false);

        mTitleBar.searchEdit.setOnClickListener(this);

        initListeners();

        mTitleBar.backButton.setOnClickListener(this);

        mLlAge.setOnClickListener(this);
        mLlSection.setOnClickListener(this);
        mLlRegion.setOnClickListener(this);
        mLlShape.setOnClickListener(this);
        mLlSort.setOnClickListener(this);

        // The footer is inflated once here and only attached or detached later by handleResponse
        // as rows are loaded.
        mFooterView = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pull_to_refresh_footer, null, false);
        TextView textView = (TextView) mFooterView.findViewById(R.id.tvFooterMore);
        textView.setText(R.string.pull_to_refresh_refreshing_label);
        textView.setVisibility(View.VISIBLE);

        ProgressBar progress = (ProgressBar) mFooterView.findViewById(R.id.list_footer_progress);
        progress.setVisibility(View.VISIBLE);


    }

    /**
     * Creates the row list and adapter before any load; handleResponse later clears houses and
     * checks its size.
     */
    private void initAdapter() {
        context = this;
        requesting = true;
        houses = new ArrayList<CommunityHouse>();
        // mTabType is only ever the empty string in this class, so this argument is false.
        adapter = new CommunityHouseAdapter(context, houses, mTabType.equals("rent"), 0);
        if (null != listView) {
            listView.setAdapter(adapter);
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new HouseRefreshListener(this));
        listView.setOnScrollListener(new HouseScrollListener(this));
        listView.setOnItemClickListener(new HouseItemClickListener(this));
    }

    /**
     * Starts a request for the first page when clean is true, otherwise for the next page.
     * Offline, it only toasts and shows the no-network layout if the list is empty, leaving mPage
     * unchanged.
     */
    final void loadHouses(boolean clean, String param, String filterParams) {

        if (!NetworkUtil.isConnected(context)) {
            requesting = true;
            ToastUtil.show(context, getString(R.string.sys_network_error));
            if (null != houses) {
                mNoNetLayout.setVisibility(houses.size() > 0 ? View.GONE : View.VISIBLE);
            }
            return;
        }
        if (clean) {
            // Example: with mPage at 3, a load-more sends page 4; a clean load always sends page
            // 1.
            mPage = 1;
        } else {
            mPage += 1;
        }
        if (tasks != null) {
            synchronized (tasks) {
                // A clean load cancels every running task first, so a stale reply from an older
                // query cannot be appended to the new results.
                if (clean) {
                    for (int i = 0; i < tasks.size(); i++) {
                        HouseListTask task = tasks.get(i);
                        if (task != null) {
                            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                                task.cancel(true);
                            }
                        }
                    }
                    tasks.clear();
                }
                HouseListTask task = new HouseListTask(mPage, clean, param, filterParams);
                // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
                // executor is chosen to let requests run concurrently.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
                tasks.add(task);
            }
        }


    }

    /**
     * One list request; page, clean flag, keyword and filter fragments are captured at creation,
     * so later changes to the activity's fields do not alter a request already under way.
     */
    private class HouseListTask extends AsyncTask<String, Void, String> {

        private int page;
        private String keyword;
        private String filterParams;
        private boolean clean;

        public HouseListTask(int page, boolean clean, String param, String filterParams) {
            this.page = page;
            this.keyword = param;
            this.filterParams = filterParams;
            this.clean = clean;
            // The constructor runs on the UI thread inside loadHouses, so requesting turns false
            // before the task is queued.
            requesting = false;
        }

        @Override
        protected void onPreExecute() {
            // The full-screen loading layout appears only for a fresh or first-page load;
            // load-more relies on the list footer instead.
            if (page == 1 || clean) {
                if (null != mLoadingLayout) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchHouses(params);
        }

        /**
         * Runs on the background thread. Order fields are read here rather than captured, so a
         * sort change made while the task waits is picked up. Example: page 2 with orderField
         * "price" and orderType "desc" gives COMMUNITY_LIST + "2&order=price&orderType=desc"
         * followed by the keyword and filter fragments.
         */
        protected String fetchHouses(String... params) {
            String orderParam = "";
            if (!orderField.equals("default") && !orderType.equals("default")) {
                orderParam = "&order=" + orderField + "&orderType=" + orderType;
            }
            String url = ApiUrls.COMMUNITY_LIST + page + orderParam + keyword + filterParams;
            return HttpUtil.get(url);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        /**
         * Runs on the UI thread. A "status" of "1" means success: the rows are added, the total
         * count is read, and the header dialog, empty layout and footer are updated. Any other
         * status rolls back the page and toasts the server's "msg".
         */
        protected void handleResponse(String result) {

            requesting = true;
            if (null != mLoadingLayout) {
                mLoadingLayout.setVisibility(View.GONE);
            }

            // On an empty reply the list, footer and empty layout are left as they were; only the
            // loading layout is hidden and a later page's number is given back.
            if (StringUtil.isEmpty(result)) {
                // Only a load-more whose page is still the current one rolls back, so a reply for
                // an older page cannot undo a newer request; example: mPage 4 fails, becomes 3,
                // and the next load-more asks for 4 again.
                if (!clean && page == mPage) {
                    mPage = page - 1;
                }
                return;
            }

            try {
                HashMap<String, Object> map = JsonUtils.mapperJson(result);
                // A reply without "status" changes nothing beyond hiding the loading layout and
                // resetting requesting; mPage is not rolled back.
                if (map.containsKey("status")) {

                    String status = map.containsKey("status") ? (String) map.get("status") : "";
                    if (status.equals("1")) {

                        // The old rows are cleared only after a successful reply, so a failed
                        // refresh keeps the previous list on screen.
                        if (clean) {
                            houses.clear();
                            listView.requestLayout();
                            adapter.notifyDataSetChanged();
                        }
                        HashMap<String, Object> data = map.containsKey("data") ? (HashMap<String, Object>) map.get("data") : null;
                        if (null != data) {
                            try {
                                // A malformed "items" value is swallowed by the inner catch so
                                // that "records" is still read below.
                                List<HashMap<String, String>> items = data.containsKey("items") ? (List<HashMap<String, String>>) data.get("items") : null;
                                if (null != items) {
                                    listView.requestLayout();
                                    adapter.addCommunityHouseList(parseHouses(items), clean);
                                }
                            } catch (Exception ex) {
                            }

                            String records = data.containsKey("records") ? (String) data.get("records") : "";
                            // A non-numeric "records" makes parseInt throw, which the outer catch
                            // absorbs, skipping the dialog, empty-state and footer updates for
                            // this reply.
                            mRecords = (TextUtils.isEmpty(records) || records.equals("")) ? 0 : Integer.parseInt(records);
                        }

                        // Only a fresh result moves to the top and shows the total-count dialog;
                        // load-more pages append silently.
                        if (page == 1 || clean) {

                            listView.setSelection(0);
                            MessageDialog.create(context, getString(R.string.houselist_result_text, mRecords + "")).show();

                            if (houses.size() <= 0) {
                                mLlSort.setVisibility(View.GONE);
                                mEmptyLayout.setVisibility(View.VISIBLE);
                                ImageView emptyHolderImg = (ImageView) mEmptyLayout.findViewById(R.id.iv_empty_holder);
                                TextView emptyHolderTv = (TextView) mEmptyLayout.findViewById(R.id.tv_empty_holder);
                                // The qualified name reaches the activity's filterParams, since
                                // the task has its own field of that name; either a keyword or a
                                // filter being set switches to the no-search-result message.
                                if (StringUtil.isNotEmpty(keywordParam) || StringUtil.isNotEmpty(CommunityHouseActivity.this.filterParams)) {
                                    emptyHolderImg.setImageResource(R.drawable.ic_empty_search);
                                    emptyHolderTv.setText(getText(R.string.empty_message_no_search_result));
                                } else {
                                    emptyHolderImg.setImageResource(R.drawable.ic_empty_no_result);
                                    emptyHolderTv.setText(getText(R.string.empty_message_no_result));
                                }
                            } else {
                                mEmptyLayout.setVisibility(View.GONE);
                                mLlSort.setVisibility(View.VISIBLE);
                            }

                        }
                        // Example: with 45 records and 20 rows loaded the footer is attached; once
                        // all 45 are shown it is removed. getFooterViewsCount prevents adding it
                        // twice.
                        if (houses.size() < mRecords && listView.getFooterViewsCount() == 0) {

                            listView.addFooterView(mFooterView);
                        } else if (houses.size() >= mRecords && listView.getFooterViewsCount() > 0) {

                            listView.removeFooterView(mFooterView);
                        }

                    } else {
                        if (!clean && page == mPage) {
                            mPage = page - 1;
                        }
                        String msg = map.containsKey("msg") ? (String) map.get("msg") : "";
                        if (StringUtil.isNotEmpty(msg))
                            ToastUtil.show(context, msg);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        /**
         * Cancellation from loadHouses or finish resets the flag, since handleResponse will not
         * run for this task.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            requesting = true;
        }
    }

    /**
     * Converts the raw item maps into CommunityHouse objects; a missing key becomes an empty
     * string, or "0" for the rent and sale counts. Null or empty input yields an empty list.
     */
    private List<CommunityHouse> parseHouses(List<HashMap<String, String>> items) {
        List<CommunityHouse> list = new ArrayList();
        if (null != items && items.size() > 0) {
            for (int n = 0; n < items.size(); n++) {
                HashMap<String, String> item = items.get(n);
                CommunityHouse communityItem = new CommunityHouse();
                communityItem.setCid(item.containsKey("cid") ? item.get("cid") : "");
                communityItem.setAddress(item.containsKey("address") ? item.get("address") : "");
                communityItem.setName(item.containsKey("name") ? item.get("name") : "");
                communityItem.setPrice(item.containsKey("price") ? item.get("price") : "");
                communityItem.setPrice_rate(item.containsKey("price_rate") ? item.get("price_rate") : "");
                communityItem.setCover_img(item.containsKey("cover_img") ? item.get("cover_img") : "");
                communityItem.setFinish_year(item.containsKey("finish_year") ? item.get("finish_year") : "");
                communityItem.setRentnum(item.containsKey("rent_num") ? item.get("rent_num") : "0");
                communityItem.setSalenum(item.containsKey("sale_num") ? item.get("sale_num") : "0");
                // A community-list row: the adapter is built with fromWhere 0 for these.
                list.add(communityItem);
            }
        }
        return list;
    }

    /**
     * The four filter tabs share one popup: tapping the tab whose popup was opened last closes it,
     * tapping another closes the current popup and rebinds it with that tab's key, views and all
     * five current filter values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_region:
                if (selectedFilter == 1) {
                    mFilterPopMenu.dismiss();
                    return;
                }
                mFilterPopMenu.dismiss();   //关闭之前的PopMenu
                mFilterPopMenu.bindFilter("com_city", mLlRegion, mTvRegion, mCivRegion, mRegion, mSection, mAge, mShape, mPrice);
                mFilterPopMenu.show(); //打开新的PopMenu

                selectedFilter = 1;
                break;

            case R.id.ll_houseage:
                if (selectedFilter == 2) {
                    mFilterPopMenu.dismiss();
                    return;
                }
                mFilterPopMenu.dismiss();   //关闭之前的PopMenu
                mFilterPopMenu.bindFilter("com_houseage", mLlAge, mTvAge, mCivAge, mRegion, mSection, mAge, mShape, mPrice);
                mFilterPopMenu.show(); //打开新的PopMenu
                selectedFilter = 2;
                break;

            case R.id.ll_shape:
                if (selectedFilter == 3) {
                    mFilterPopMenu.dismiss();
                    return;
                }
                mFilterPopMenu.dismiss();   //关闭之前的PopMenu
                mFilterPopMenu.bindFilter("com_shape", mLlShape, mTvShape, mCivShape, mRegion, mSection, mAge, mShape, mPrice);
                mFilterPopMenu.show(); //打开新的PopMenu
                selectedFilter = 3;
                break;

            case R.id.ll_price:
                if (selectedFilter == 4) {
                    mFilterPopMenu.dismiss();
                    return;
                }
                mFilterPopMenu.dismiss();   //关闭之前的PopMenu
                mFilterPopMenu.bindFilter("com_price", mLlSection, mTvSection, mCivSection, mRegion, mSection, mAge, mShape, mPrice);
                mFilterPopMenu.show(); //打开新的PopMenu
                selectedFilter = 4;
                break;

            case R.id.ll_sort:
                showSortDialog();
                break;

            case R.id.et_search:
                if (null != mFilterPopMenu) {
                    mFilterPopMenu.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("keyword", mKeyWord);
                intent.setClass(this, CommunityHouseKeywordsSearchActivity.class);
                // Request code 200 is matched in onActivityResult, which reads the chosen text
                // from "search_text".
                startActivityForResult(intent, 200);

                break;
            case R.id.ib_back:
                if (null != mFilterPopMenu) {
                    mFilterPopMenu.dismiss();
                }
                finish();
                break;
        }
    }

    /**
     * Builds a new bottom-sheet dialog on each call; the entry equal to sortDefault is scrolled to
     * and highlighted. Taps on entries are handled by SortItemClickListener.
     */
    private void showSortDialog() {
        dialogSort = new Dialog(this.context, R.style.ActionSheet);
        dialogSort.setContentView(R.layout.dialog_sort_select);

        ListView listView = (ListView) dialogSort.findViewById(R.id.lv_sort);
        LinearLayout ll_popup_guide = (LinearLayout) dialogSort.findViewById(R.id.ll_popup_guide);
        ll_popup_guide.setVisibility(View.GONE);

        String[] sort = getResources().getStringArray(R.array.sort_community);
        if (null != sort) {
            SortAdapter mAdapter = new SortAdapter(context, sort, "sort");
            listView.setAdapter(mAdapter);
            for (int i = 0; i < sort.length; i++) {
                if (sortDefault.equals(sort[i])) {
                    listView.setAdapter(mAdapter);
                    listView.setSelection(i);
                    mAdapter.setSelectedIndex(i);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }


        Window window = dialogSort.getWindow();
        // Full width with a fixed height, anchored to the bottom with its own enter and exit
        // animation.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_sizey210dp));
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.dialog_animation;
        dialogSort.show();

    }


    /**
     * Lists the sort labels; the row at selectedIndex is drawn in the base color and every other
     * row in black.
     */
    class SortAdapter extends BaseAdapter {

        /**
         * -1 means no row is highlighted, which happens when no label matches sortDefault.
         */
        private int selectedIndex = -1;
        private String[] items;
        String sort;
        protected LayoutInflater inflater;

        private SortAdapter(Context mContext, String[] items, String sort) {
            this.items = items;
            this.sort = sort;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        /**
         * Reuses the row's ViewHolder when convertView is recycled; the color is reset on every
         * bind because a recycled row may have been the highlighted one.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dialog_listview, parent, false);
                viewHolder.label = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            if (selectedIndex == position) {
                viewHolder.label.setTextColor(getResources().getColor(R.color.base_color));
            } else {
                viewHolder.label.setTextColor(getResources().getColor(R.color.black));
            }
            viewHolder.label.setText(items[position]);

            // The listener is attached to the label, not the row, and a new one is created on
            // every bind.
            viewHolder.label.setOnClickListener(new SortItemClickListener(this));


            return convertView;
        }

    }

    class ViewHolder {
        TextView label;
    }

    /**
     * Handles only request 200 with RESULT_OK and a non-empty bundle; the new keyword is combined
     * with the existing filterParams, so filters survive a search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (null == bundle) {
            return;
        }
        switch (requestCode) {
            case 200:
                // The raw text is kept in mKeyWord and shown in the search box, and only the
                // encoded "&keywords=" form goes into the request; an absent key still sends "&keywords="
                // with an empty value.
                keywordParam = bundle.containsKey("search_text") ? bundle.getString("search_text") : "";
                mKeyWord = keywordParam;
                mTitleBar.searchEdit.setText(keywordParam);
                try {
                    keywordParam = "&keywords=" + URLEncoder.encode(keywordParam, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    keywordParam = "&keywords=" + keywordParam;
                }
                loadHouses(true, keywordParam, filterParams);
                break;
        }
    }



    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * super.finish runs first, then running tasks are cancelled so their replies are not handled
     * after the screen closes; any failure while cancelling is ignored.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (tasks != null) {
                synchronized (tasks) {
                    for (int i = 0; i < tasks.size(); i++) {
                        HouseListTask task = tasks.get(i);
                        if (task != null) {
                            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                                task.cancel(true);
                            }
                        }
                    }
                    tasks.clear();
                }
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Unregisters the receiver registered in onCreate and empties the task list; running tasks
     * were already cancelled in finish when the screen closed that way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(null != mTitleBar){
            mTitleBar.release();
        }

        if (null != mNetworkReceiver) {
            unregisterReceiver(mNetworkReceiver);
        }

        if (null != mFilterPopMenu) {
            mFilterPopMenu.dismiss();
        }
        if (null != tasks) {
            tasks.clear();
        }



        ViewRecycler.recycle(mCivAge);
        ViewRecycler.recycle(mCivSection);
        ViewRecycler.recycle(mCivRegion);
        ViewRecycler.recycle(mCivShape);
        ViewRecycler.recycle(mTvAge);
        ViewRecycler.recycle(mTvSection);
        ViewRecycler.recycle(mTvRegion);
        ViewRecycler.recycle(mTvShape);
        ViewRecycler.recycle(mLoadingLayout);
        ViewRecycler.recycle(mNoNetLayout);
        ViewRecycler.recycle(container);
        ViewRecycler.recycle(mLlAge);
        ViewRecycler.recycle(mLlSection);
        ViewRecycler.recycle(mLlRegion);
        ViewRecycler.recycle(mLlShape);
        ViewRecycler.recycle(mLlSort);
        ViewRecycler.recycle(listView);
        ViewRecycler.recycle(mFooterView);

    }
    /**
     * Labels of the filter tabs, bound in initViews and passed to the popup by bindFilter.
     */
    private TextView mTvAge;
    private TextView mTvSection;
    private TextView mTvRegion;
    private TextView mTvShape;
}
