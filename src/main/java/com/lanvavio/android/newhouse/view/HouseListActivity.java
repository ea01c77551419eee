/*
 * Shows a pull-to-refresh list of new-house listings filtered through four condition slots (area,
 * unit price, total price, more), each kept as an index in three parallel arrays: a query
 * fragment, a label view and an arrow icon. Conditions come from the launching intent's extras,
 * from the filter panel through onConditionSelected, or from onNewIntent when the map, prefecture
 * or keyword screens come back. Each path merges the slot fragments into the loader's parameter
 * map and reloads. The same extras keys are written when opening the map and prefecture screens,
 * so filter state round-trips between them. onDestroy releases every controller and clears the
 * shared filter, search and session stores.
 */
package com.lanvavio.android.newhouse.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.widget.PullToRefreshView;
import com.lanvavio.android.newhouse.callback.FilterCallback;
import com.lanvavio.android.newhouse.callback.ListNavigationListener;
import com.lanvavio.android.newhouse.config.FilterStateStore;
import com.lanvavio.android.newhouse.config.HouseListType;
import com.lanvavio.android.newhouse.config.SearchCacheCleaner;
import com.lanvavio.android.newhouse.config.SessionCleaner;
import com.lanvavio.android.newhouse.data.HouseListController;
import com.lanvavio.android.newhouse.data.ListRequest;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.view.presenter.FilterPanelController;
import com.lanvavio.android.newhouse.view.presenter.HouseListAdapter;
import com.lanvavio.android.newhouse.view.presenter.SortPanelController;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ChatSession;
import com.android.util.NetworkUtil;
import com.android.util.ViewRecycler;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HouseListActivity extends BaseActivity implements View.OnClickListener, FilterCallback, ListNavigationListener {
    private Activity activity;
    private EditText searchEditText;
    /**
     * Label views for slots 0..3 (area, unit price, total price, more); indexes match
     * conditionIcons and conditionValues.
     */
    private TextView[] conditionTexts;
    private ImageView[] conditionIcons;
    /**
     * Query fragment per slot in "key=value&" form; an empty string means the slot adds nothing
     * when merged.
     */
    private String[] conditionValues;
    private HouseListAdapter listDataController;
    private PullToRefreshView refreshView;
    /**
     * Owns the request parameter map and loading; it must exist before restoreConditions runs
     * because that method reads and reloads through it.
     */
    HouseListController houseListLoader;
    /**
     * "from_sale" restyles the header in onCreate and "from_push" makes back navigation open
     * MainActivity; it may be null when the extra is absent.
     */
    private String fromSource = "";
    /**
     * true means the "more" slot shows its default look (down icon, normal color); false
     * highlights it. Sent to and read back from other screens as "is_default_more".
     */
    private boolean defaultMore = true;
    /**
     * Last keyword returned by the keyword screen, passed back to it so the search can be edited.
     */
    private String keyword = "";
    private LinearLayout headLayout;
    private ListRequest requestParams;
    private SortPanelController sortPanelController;
    private FilterPanelController filterPanelController;
    private ConnectivityReceiver connectivityReceiver;

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity changes are handled; the filter registered in onCreate asks for
            // nothing else.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A broadcast can still arrive while the activity is closing, when a toast or
                // reload would be wasted.
                if (isFinishing())
                    return;

                int status = NetworkUtil.getNetworkType((ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE));
                // Types 0 and 1 show a network error, types 2 and 3 reload an empty list
                switch (status) {
                case 0:
                case 1:
                    ToastUtil.show(activity, activity.getString(R.string.sys_network_error));
                    break;
                case 2:
                case 3:
                    // Reload only when the adapter holds no items, so a list already on screen is
                    // not replaced just because the network changed.
                    if (listDataController != null && houseListLoader != null
                            && (listDataController.getDataSource().getItems().size() <= 0)) {
                        houseListLoader.loadData(false);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_newhouse_list);
        activity = this;
        refreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        View listTop = findViewById(R.id.view_list_top);
        // The top spacer view is shown only on API 19 and above and removed from layout below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listTop.setVisibility(View.VISIBLE);
        } else {
            listTop.setVisibility(View.GONE);
        }

        // The request is configured with type 2 before init(), and the adapter built next shares
        // this same request object.
        requestParams = new ListRequest(this, true, false);
        requestParams.setType(2);
        requestParams.init();
        listDataController = new HouseListAdapter(this, this, requestParams, false);
        Bundle b = getIntent().getExtras();
        HouseHelper channelExtractor = new HouseHelper(this);
        channelExtractor.getCurrentChannelId(b, "channelId");

        searchEditText = (EditText) findViewById(R.id.et_search_text);
        searchEditText.setOnClickListener(this);
        View mapButton = findViewById(R.id.btn_list_map);
        mapButton.setOnClickListener(this);
        View backButton = findViewById(R.id.ib_list_back);
        backButton.setOnClickListener(this);
        headLayout = (LinearLayout) findViewById(R.id.ll_list_head);

        findViewById(R.id.ll_newhouse_sort).setOnClickListener(this);

        fromSource = getIntent().getStringExtra("from");
        sortPanelController = new SortPanelController(this, this);
        filterPanelController = new FilterPanelController(this, this);
        // The filter panel starts from a clean state; the region chosen below is applied to it
        // afterwards.
        filterPanelController.reset();
        conditionTexts = new TextView[4];
        conditionTexts[0] = (TextView) findViewById(R.id.tv_area);
        conditionTexts[1] = (TextView) findViewById(R.id.tv_unit_price);
        conditionTexts[2] = (TextView) findViewById(R.id.tv_total_price);
        conditionTexts[3] = (TextView) findViewById(R.id.tv_more);
        conditionIcons = new ImageView[4];
        conditionIcons[0] = (ImageView) findViewById(R.id.iv_area);
        conditionIcons[1] = (ImageView) findViewById(R.id.iv_unit_price);
        conditionIcons[2] = (ImageView) findViewById(R.id.iv_total_price);
        conditionIcons[3] = (ImageView) findViewById(R.id.iv_more);
        // All slots start empty so that a merge before any condition is chosen adds no keys.
        conditionValues = new String[4];
        conditionValues[0] = "";
        conditionValues[1] = "";
        conditionValues[2] = "";
        conditionValues[3] = "";
        // Built after the adapter and refresh view it wraps, and before restoreConditions, which
        // calls applyConditionsToLoader and loadData on it.
        houseListLoader = new HouseListController(this, listDataController, HouseListType.NEW_HOUSE_LIST, refreshView);
        // When the extras carry all three slot labels this already triggers one load; the load at
        // the end of onCreate runs regardless.
        restoreConditions(b);
        String regionName = "";
        String areaName = "";
        if (b != null) {
            if (b.containsKey("name_region")) {
                regionName = b.getString("name_region");
            }
            if (b.containsKey("name_area")) {
                areaName = b.getString("name_area");
            }
        }

        // Fallback region name from the stored "region" setting split on "#": only a two-part
        // value is used, taking the second part, so "a#b" gives "b" while "a" or "a#b#c" leave it
        // empty.
        if (TextUtils.isEmpty(regionName)) {
            ChatSession config = new ChatSession("region", activity);
            String param = config.getString("region");
            String[] regionConfig = param.split("#");
            if (regionConfig.length == 2) regionName = regionConfig[1];
        }

        EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-访问次数", "访问次数");
        MobclickAgent.onEvent(this, "NH_ListClick", "come_in");

        // The "from_sale" entry swaps the search box and map button for a plain title on a
        // different header color.
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("from_sale")) {
            headLayout.setBackgroundColor(getResources().getColor(R.color.head_layout_bg));
            searchEditText.setVisibility(View.GONE);
            findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_list_map).setVisibility(View.GONE);
        }
        filterPanelController.setRegion(regionName, areaName);
        // Registered here and unregistered in onDestroy; the receiver reads listDataController and
        // houseListLoader, which are set above.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Initial load with false; pull-to-refresh below uses true for the same call.
        houseListLoader.loadData(false);

        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                houseListLoader.loadData(true);
            }
        });
    }

    /**
     * Rebuilds slot state from extras written by openPrefectureList or the map button, using ""
     * for any missing key. Labels and a reload happen only when all three of the area, unit price
     * and total price names are non-empty. A label equal to its slot's default text gets the
     * normal color and down icon; any other label is highlighted with the up icon. For example,
     * name_area "區域" keeps slot 0 plain, while any chosen district name highlights it.
     */
    private void restoreConditions(Bundle b) {
        if (b != null) {
            conditionValues[0] = b.containsKey("value_area") ? b.getString("value_area") : "";
            conditionValues[1] = b.containsKey("value_unit_price") ? b.getString("value_unit_price") : "";
            conditionValues[2] = b.containsKey("value_total_price") ? b.getString("value_total_price") : "";
            conditionValues[3] = b.containsKey("value_more") ? b.getString("value_more") : "";
            String areaName = b.containsKey("name_area") ? b.getString("name_area") : "";
            String unitPriceName = b.containsKey("name_unit_price") ? b.getString("name_unit_price") : "";
            String totalPriceName = b.containsKey("name_total_price") ? b.getString("name_total_price") : "";
            if (!TextUtils.isEmpty(areaName) && !TextUtils.isEmpty(unitPriceName) && !TextUtils.isEmpty(totalPriceName)) {
                conditionTexts[0].setText(areaName);
                conditionTexts[1].setText(unitPriceName);
                conditionTexts[2].setText(totalPriceName);
                if (areaName.equals("區域")) {
                    conditionTexts[0].setTextColor(getResources().getColor(R.color.item_name_color));
                    conditionIcons[0].setBackgroundResource(R.drawable.icon_list_down);
                } else {
                    conditionTexts[0].setTextColor(getResources().getColor(R.color.new_house_theme_color));
                    conditionIcons[0].setBackgroundResource(R.drawable.icon_list_up);
                }
                if (unitPriceName.equals("單價")) {
                    conditionTexts[1].setTextColor(getResources().getColor(R.color.item_name_color));
                    conditionIcons[1].setBackgroundResource(R.drawable.icon_list_down);
                } else {
                    conditionTexts[1].setTextColor(getResources().getColor(R.color.new_house_theme_color));
                    conditionIcons[1].setBackgroundResource(R.drawable.icon_list_up);
                }
                if (totalPriceName.equals("總價")) {
                    conditionTexts[2].setTextColor(getResources().getColor(R.color.item_name_color));
                    conditionIcons[2].setBackgroundResource(R.drawable.icon_list_down);
                } else {
                    conditionTexts[2].setTextColor(getResources().getColor(R.color.new_house_theme_color));
                    conditionIcons[2].setBackgroundResource(R.drawable.icon_list_up);
                }

                // Fragments are merged and the list reloaded only inside this branch, so extras
                // without all three names change the stored values but trigger no load here.
                applyConditionsToLoader();
                houseListLoader.setListMode(1, false);
                houseListLoader.loadData(false);
            }

            // A missing "is_default_more" keeps the current value rather than resetting it to
            // true.
            defaultMore = b.containsKey("is_default_more") ? b.getBoolean("is_default_more") : defaultMore;

            if (defaultMore) {
                conditionTexts[3].setTextColor(getResources().getColor(R.color.item_name_color));
                conditionIcons[3].setBackgroundResource(R.drawable.icon_list_down);
            } else {
                conditionTexts[3].setTextColor(getResources().getColor(R.color.new_house_theme_color));
                conditionIcons[3].setBackgroundResource(R.drawable.icon_list_up);
            }
            // Both option flags default to false when absent and are always passed on to the
            // filter panel, even if the labels above were not applied.
            boolean select_subway_residence = b.containsKey("is_select_subway_residence") ? b
                    .getBoolean("is_select_subway_residence") : false;
            boolean select_star_school = b.containsKey("is_select_star_school") ? b
                    .getBoolean("is_select_star_school") : false;
            filterPanelController.setOptions(select_subway_residence, select_star_school);
        }
    }

    /**
     * Dismisses the filter panel first so it does not stay open behind the keyword screen; the
     * result comes back through onNewIntent with type "list_keyword".
     */
    private void openKeywordSearch() {
        if (filterPanelController != null) {
            filterPanelController.dismiss();
        }

        Intent intent = new Intent();
        intent.setClass(HouseListActivity.this, ListKeywordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        intent.putExtras(bundle);
        HouseListActivity.this.startActivity(intent);
    }

    // Merges the "key=value&..." condition strings into the request parameters
    private void applyConditionsToLoader() {
        // The fragments are joined with no separator, so each non-empty fragment must end with "&"
        // to keep pairs apart. For example, "regionid=1&" + "price=2&" splits into "regionid=1"
        // and "price=2", while "regionid=1" + "price=2" would yield key "regionid" with value
        // "1price=2". Each pair splits at its first "=", so values may contain "=", and pieces
        // without "=" are skipped. Keys already in the loader's map are only added to or
        // overwritten here.
        Map<String, String> params = houseListLoader.getParams();
        StringBuffer fields = new StringBuffer();
        for (int i = 0; i < conditionValues.length; i++) {
            fields.append(conditionValues[i]);
        }

        String[] data = fields.toString().split("&");
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                String temp = data[i];
                if (!TextUtils.isEmpty(temp) && temp.contains("=")) {
                    params.put(temp.substring(0, temp.indexOf("=")),
                            temp.substring(temp.indexOf("=") + 1, temp.length()));
                }
            }

            // searchtype "1" drops the subway keys and "2" drops the region keys, so only one kind
            // of location filter stays in the map; any other value removes nothing.
            String searchtype = params.containsKey("searchtype") ? params.get("searchtype") : "";
            if (searchtype.equals("1")) {
                params.remove("subway_line");
                params.remove("subway_id");
            } else if (searchtype.equals("2")) {
                params.remove("regionid");
                params.remove("sectionid");
            }
            houseListLoader.setParams(params);
        }
    }

    @Override
    public void onOrderChanged(String orderType) {
        if (houseListLoader != null) {
            Map<String, String> orderField = houseListLoader.getParams();
            orderField.put("o", orderType);
            houseListLoader.setParams(orderField);
            houseListLoader.setListMode(-1, false);
            houseListLoader.loadData(false);
        }
    }

    @Override
    public void onConditionSelected(int filterType, String conditionName, String conditionValue, boolean isDown) {
        if (conditionTexts != null && filterType < conditionTexts.length && conditionIcons != null
                && filterType < conditionIcons.length && filterType >= 0 && !TextUtils.isEmpty(conditionValue)) {
            conditionValues[filterType] = conditionValue;
            applyConditionsToLoader();
            houseListLoader.setListMode(1, false);
            houseListLoader.loadData(false);
            if (isDown) {
                conditionIcons[filterType].setBackgroundResource(R.drawable.icon_list_down);
                conditionTexts[filterType].setTextColor(activity.getResources().getColor(R.color.item_name_color));
            } else {
                conditionIcons[filterType].setBackgroundResource(R.drawable.icon_list_up);
                conditionTexts[filterType].setTextColor(activity.getResources().getColor(R.color.new_house_theme_color));
            }

            switch (filterType) {
            case 0:
                // Choosing "不限" puts the slot's default label back; any other choice shows its own
                // name.
                conditionTexts[filterType].setText(conditionName.equals("不限") ? "區域" : conditionName);
                // searchtype is read after the merge above, so the analytics event follows the
                // location mode just chosen; an empty or other searchtype logs nothing.
                String searchtype = houseListLoader.getParams().containsKey("searchtype") ? houseListLoader.getParams()
                        .get("searchtype") : "";
                if (searchtype.equals("1")) {
                    MobclickAgent.onEvent(this, "NH_ListClick", "click_area");
                    EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-區域", "區域");
                } else if (searchtype.equals("2")) {
                    MobclickAgent.onEvent(this, "NH_ListClick", "click_jy");
                    EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-捷運站", "捷運站");
                }
                break;
            case 1:
                conditionTexts[filterType].setText(conditionName.equals("不限") ? "單價" : conditionName);
                MobclickAgent.onEvent(this, "NH_ListClick", "click_unit_price");
                EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-單價", "單價");
                break;
            case 2:
                conditionTexts[filterType].setText(conditionName.equals("不限") ? "總價" : conditionName);
                MobclickAgent.onEvent(this, "NH_ListClick", "click_pirce");
                EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-總價", "總價");
                break;
            case 3:
                // Slot 3 keeps the fixed label "更多" whatever was picked; only defaultMore records
                // whether it is in its default state.
                defaultMore = isDown;
                conditionTexts[filterType].setText("更多");
                MobclickAgent.onEvent(this, "NH_ListClick", "click_more");
                EventTracker.trackEvent(this, "新房屋列表頁", "列表頁-更多", "更多");
                break;
            }
        }
    }

    @Override
    public void openPrefectureList(String divisionId, String title) {
        if (filterPanelController != null) {
            filterPanelController.dismiss();
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(HouseListActivity.this, HouseListPrefectureActivity.class);
        bundle.putString("value_area", conditionValues[0]);
        bundle.putString("value_unit_price", conditionValues[1]);
        bundle.putString("value_total_price", conditionValues[2]);
        bundle.putString("value_more", conditionValues[3]);
        bundle.putString("name_area", conditionTexts[0].getText().toString());
        bundle.putString("name_unit_price", conditionTexts[1].getText().toString());
        bundle.putString("name_total_price", conditionTexts[2].getText().toString());
        bundle.putString("name_more", conditionTexts[3].getText().toString());
        bundle.putBoolean("is_default_more", defaultMore);
        bundle.putString("division_id", divisionId);
        bundle.putString("division_title", title);
        intent.putExtras(bundle);
        HouseListActivity.this.startActivity(intent);
        // Uses the "remain" animation for both directions when the next screen opens.
        overridePendingTransition(R.anim.remain, R.anim.remain);
    }

    @Override
    public void dismissFilterPanel() {
        if (filterPanelController != null) {
            filterPanelController.dismiss();
        }
    }

    @Override
    public void refreshListData() {
        if (houseListLoader != null) houseListLoader.loadData(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Opens the map screen with the same state bundle as openPrefectureList, minus the
        // division fields, after closing the filter panel.
        case R.id.btn_list_map:
            if (filterPanelController != null) {
                filterPanelController.dismiss();
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(HouseListActivity.this, HouseMapActivity.class);
            bundle.putString("value_area", conditionValues[0]);
            bundle.putString("value_unit_price", conditionValues[1]);
            bundle.putString("value_total_price", conditionValues[2]);
            bundle.putString("value_more", conditionValues[3]);
            bundle.putString("name_area", conditionTexts[0].getText().toString());
            bundle.putString("name_unit_price", conditionTexts[1].getText().toString());
            bundle.putString("name_total_price", conditionTexts[2].getText().toString());
            bundle.putString("name_more", conditionTexts[3].getText().toString());
            bundle.putBoolean("is_default_more", defaultMore);
            intent.putExtras(bundle);
            HouseListActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.remain, R.anim.remain);
            
            MobclickAgent.onEvent(this, "NH_ListClick", "click_map");
            EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-列表頁地圖", "列表頁地圖");
            break;
        case R.id.et_search_text:
            openKeywordSearch();
            MobclickAgent.onEvent(this, "NH_ListClick", "click_search_keyword");
            EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-列表頁搜尋框", "列表頁搜寻框");
            break;
        case R.id.ib_list_back:
            if (filterPanelController != null) {
                filterPanelController.dismiss();
            }
            // Same exit rule as onBackPressed: a push entry opens MainActivity before finishing,
            // so the user does not leave the app with nothing behind.
            if (fromSource != null && fromSource.equals("from_push")) {
                Intent home = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(home);
                finish();
            } else {
                finish();
            }
            break;
        case R.id.ll_newhouse_sort:
            sortPanelController.show();
            MobclickAgent.onEvent(this, "NH_ListClick", "click_sort");
            EventTracker.trackEvent(activity, "新房屋列表頁", "列表頁-排序", "排序");
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The soft keyboard is kept hidden on every resume; the search field only opens the
        // keyword screen on click.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String listType = bundle.containsKey("type") ? bundle.getString("type") : "";
            if (!listType.equals("house_map") && !listType.equals("house_list_prefecture")) {
                if (!listType.equals("list_keyword")) return;
                keyword = bundle.containsKey("keyword") ? bundle.getString("keyword") : "";
                searchEditText.setText(keyword);
                // A keyword search clears every filter: the panel, the three location and price
                // labels, and all four slot values and looks. The "more" label keeps its fixed
                // text.
                filterPanelController.reset();

                conditionTexts[0].setText("區域");
                conditionTexts[1].setText("單價");
                conditionTexts[2].setText("總價");
                for (int i = 0; i < conditionValues.length; i++) {
                    conditionValues[i] = "";
                    conditionTexts[i].setTextColor(getResources().getColor(R.color.item_name_color));
                    conditionIcons[i].setBackgroundResource(R.drawable.icon_list_down);
                }
                houseListLoader.setListMode(2, false);
                // A fresh map replaces the loader's parameters, so earlier filters and the sort
                // key "o" are dropped and only the keyword is sent. The single-argument
                // URLEncoder.encode uses the platform default charset.
                Map<String, String> params = new HashMap<String, String>();
                params.put("keywords", URLEncoder.encode(keyword));
                houseListLoader.setParams(params);
                houseListLoader.loadData(false);
            } else {
                restoreConditions(bundle);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Entry from a push opens MainActivity before finishing, so back leads into the app
        // instead of out of it.
        if (fromSource != null && fromSource.equals("from_push")) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        } else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (conditionTexts != null) {
            for (int i = 0; i < conditionTexts.length; i++) {
                ViewRecycler.recycle(conditionTexts[i]);
            }
            conditionTexts = null;
        }
        if (conditionIcons != null) {
            for (int j = 0; j < conditionIcons.length; j++) {
                ViewRecycler.recycle(conditionIcons[j]);
            }
            conditionIcons = null;
        }
        if (conditionValues != null) {
            for (int i = 0; i < conditionValues.length; i++) {
                conditionValues[i] = null;
            }
            conditionValues = null;
        }
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        if (filterPanelController != null) {
            filterPanelController.dismiss();
            filterPanelController.reset();
        }
        if (sortPanelController != null) {
            sortPanelController.release();
        }

        if (houseListLoader != null) houseListLoader.release();
        if (listDataController != null) listDataController.release();
        // These static clears drop filter, search and session state shared beyond this activity,
        // so the next list screen starts fresh.
        FilterStateStore.clear();
        SearchCacheCleaner.clear();
        SessionCleaner.clear();
    }
}
