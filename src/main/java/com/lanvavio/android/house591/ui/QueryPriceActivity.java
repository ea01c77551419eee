/*
 * Shows a paged list of price query results that can be narrowed by region, type, room, shape, a
 * keyword and a sort choice. onCreate builds the views, then restores the region of the last saved
 * search from SubscribeStore and highlights its label. It then calls search, which builds the URL
 * from the filter fields and mPageIndex and passes it to loadData, which sends it through
 * HttpClient with a LoadCallback. The helper listeners created here (FilterSelectListener,
 * ListScrollListener, LoadCallback, GlobalLayoutListener, ItemClickListener) each get this
 * activity or its adapter, and share its filter fields, page index and flags. One
 * FilterPopupWindow serves all four filter bars, and clickFilter records which bar opened it last.
 */
package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.PriceListAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.util.CityXmlPraser;
import com.lanvavio.android.house591.util.HttpClient;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.widget.FilterPopupWindow;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryPriceActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {
    public static final String TAG = "QueryPriceActivity";
    /**
     * Set in onCreate to the most recently created instance so other classes can reach the live
     * screen.
     */
    public static QueryPriceActivity qpActivity;

    Context mContext;
    PriceListAdapter adapter;

    LinearLayout llContainer, ll_sort;

    View emptyLayout;

    PullToRefreshListView mListView;

    /**
     * The same list object is handed to PriceListAdapter in initData.
     */
    List<Map<String, String>> mDataList = new ArrayList<>();

    LinearLayout loadingLayout;

    /**
     * Sent as the p parameter; reset to 1 for a new keyword search and decremented by loadData
     * when no request is sent.
     */
    int mPageIndex = 1;
    /**
     * loadData sets isPreFinished to true when it gives up for lack of network.
     */
    boolean isPreFinished, isOrderMode, canLoadMore;

    private TitleBar headManage;

    /**
     * Prefix of every query; search appends "&name=value" pairs to it.
     */
    private String defaultUrl = ApiUrls.QUERY_PRICE_URL;
    private PrefStore mPrefs = null;
    Dialog sortDialog;
    /**
     * sortDialog highlights the option whose text equals this label.
     */
    String sortText = "默認排序";
    private LinearLayout ll_type, ll_room, ll_region, ll_shape;
    private TextView tv_type, tv_room, tv_region, tv_shape;
    private ImageView iv_type, iv_room, iv_region, iv_shape;
    /**
     * Filter whose popup was opened last: 1 region, 2 type, 3 room, 4 shape, -1 before any was
     * opened.
     */
    int clickFilter = -1;
    /**
     * Current filter values sent in the query. "0" is the value of the 不限 entry that
     * getCityListData puts first.
     */
    String regionId = "0", sectionId = "0", type = "0", room = "0", shape = "0";
    private FilterPopupWindow cpFilterPopwindow;
    private String keyword = "";
    RelativeLayout pullToRefreshFooter;
    TextView pullToRefreshFooterText;
    /**
     * Appended raw by search, so an empty string adds no sort parameter.
     */
    String sort = "";
    int containerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and up the status bar is made translucent so SystemBarTintManager can color
        // the area behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_query_price);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 不激活导航栏
            tintManager.setNavigationBarTintEnabled(false);
            // 设置着色颜色
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));// 通知栏所需颜色
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        mContext = this;
        qpActivity = this;
        mPrefs = new PrefStore(this, "house591");
        // A single popup is created once and rebound to whichever filter bar is tapped.
        cpFilterPopwindow = new FilterPopupWindow(this);
        initViews();
        initData();
        // The listener is given this activity.
        cpFilterPopwindow.setOnFilterSelectListener(new FilterSelectListener(this));

        // Replaces the default region with the "id" of the last saved search. The label is only
        // updated for a non-empty id other than "0".
        regionId = SubscribeStore.getLastSearch(mContext).get("id");
        if (!TextUtils.isEmpty(regionId)) {
            if (!regionId.equals("0")) {
                // For example, a stored id of "3" matches the entry with filter_val "3". Its name
                // replaces the region label, which turns base_color with the pressed arrow. The
                // loop does not stop at a match, so a later entry with the same value would win.
                ArrayList<Map<String, String>> mapList = getCityListData();
                for (int i = 0; i < mapList.size(); i++) {
                    if (mapList.get(i).get("filter_val").equals(regionId)) {
                        tv_region.setText(mapList.get(i).get("filter_name"));
                        tv_region.setTextColor(mContext.getResources().getColor(R.color.base_color));
                        iv_region.setBackgroundResource(R.drawable.arrow_down_presssed);
                    }
                }
            }
        }
        // First load of page 1 with the loading view shown.
        search(true, false);
    }

    /**
     * Builds the query from the current filter fields and mPageIndex. Keyword is URL-encoded,
     * sort is appended as is and must carry its own leading "&". Example: regionid=3, all else
     * default, page 2 gives "...&regionid=3&sectionid=0&kind=0&room=0&shape=0&keywords=&p=2".
     */
    final void search(boolean showLoading, boolean loadNext) {
        String url = defaultUrl + "&regionid=" + regionId + "&sectionid=" + sectionId + "&kind=" + type
                + "&room=" + room + "&shape=" + shape + "&keywords=" + Uri.encode(keyword) + sort;
        // The page is appended last, after any sort string.
        url += "&p=" + mPageIndex;
        loadData(url, showLoading, loadNext);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // The title bar's searchText, backButton and rightButton are wired to onClick below.
        headManage = new TitleBar(this);
        headManage.setRightButtonText("地圖");
        headManage.setSearchHint("請輸入街道名、路名", true);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        mListView = (PullToRefreshListView) findViewById(R.id.house_list);
        loadingLayout = (LinearLayout) findViewById(R.id.body_loading_layout);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);

        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_region = (LinearLayout) findViewById(R.id.ll_region);
        ll_room = (LinearLayout) findViewById(R.id.ll_room);
        ll_shape = (LinearLayout) findViewById(R.id.ll_shape);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_shape = (TextView) findViewById(R.id.tv_shape);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_room = (ImageView) findViewById(R.id.iv_room);
        iv_region = (ImageView) findViewById(R.id.iv_region);
        iv_shape = (ImageView) findViewById(R.id.iv_shape);
        emptyLayout = findViewById(R.id.body_empty_layout);
        emptyLayout.setVisibility(View.GONE);

        ll_sort.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_room.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        ll_shape.setOnClickListener(this);
        headManage.searchText.setOnClickListener(this);
        headManage.backButton.setOnClickListener(this);
        headManage.rightButton.setOnClickListener(this);

        // Without a key listener or focus the search field cannot be typed into. A tap only
        // reaches onClick, which opens the keyword search screen.
        headManage.searchText.setKeyListener(null);
        headManage.searchText.setFocusable(false);
        headManage.searchText.setOnClickListener(this);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and not attached to any view here.
        pullToRefreshFooter = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null, false);
        // The layout listener is given this activity.
        llContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    private void initData() {
        // The scroll listener is given this activity.
        mListView.setOnScrollListener(new ListScrollListener(this));
        adapter = new PriceListAdapter(mContext, mDataList);
        mListView.setAdapter(adapter);
    }

    /**
     * Without network this shows a toast, rolls back the page index, and marks the previous load
     * as finished so scrolling can trigger another try. The loading view is shown only when a
     * request is sent and showLoading is true.
     */
    private void loadData(String url, final boolean showLoading, final boolean loadNext) {
        // Connectivity is checked before any request is built.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(mContext, getString(R.string.sys_network_error));
            // When the first page is requested offline, mPageIndex drops from 1 to 0.
            mPageIndex--;
            isPreFinished = true;
        } else {
            // The callback gets loadNext and showLoading. The loading view is shown right after
            // the request is handed off.
            HttpClient.request(mContext, url, null, new LoadCallback(this, loadNext, showLoading));
            if (showLoading) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new bottom dialog is built on every tap of the sort bar.
     */
    private void sortDialog() {
        sortDialog = new Dialog(mContext, R.style.ActionSheet);
        sortDialog.setContentView(R.layout.dialog_sort_select);
        ListView lv_sort = (ListView) sortDialog.findViewById(R.id.lv_sort);
        LinearLayout ll_popup_guide = (LinearLayout) sortDialog.findViewById(R.id.ll_popup_guide);
        ll_popup_guide.setVisibility(View.GONE);
        String[] sortOptions = getResources().getStringArray(R.array.sort_queryprice);
        // For each option equal to sortText, that row is scrolled to and highlighted. With the
        // default "默認排序", the matching row of sort_queryprice is marked if the array contains it.
        if (sortOptions != null) {
            SortAdapter sortAdapter = new SortAdapter(mContext, sortOptions, "sort");
            lv_sort.setAdapter(sortAdapter);
            for (int i = 0; i < sortOptions.length; i++) {
                if (sortText.equals(sortOptions[i])) {
                    lv_sort.setAdapter(sortAdapter);
                    lv_sort.setSelection(i);
                    sortAdapter.setSelectedPosition(i);
                    sortAdapter.notifyDataSetChanged();
                }
            }
        }

        Window window = sortDialog.getWindow();
        // Full width, with a height taken from a dimension resource. Gravity and the window
        // animation are then set on the window attributes before showing.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_sizey210dp));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.dialog_animation;
        sortDialog.show();
    }

    /**
     * Lists the sort options, with the selected row in base_color and all others in black. Each
     * row's text gets an ItemClickListener bound to this adapter.
     */
    class SortAdapter extends BaseAdapter {
        protected LayoutInflater inflater;
        private String[] items;
        String sortKey;
        /**
         * -1 means no row is highlighted.
         */
        private int selectedPosition = -1;

        private SortAdapter(Context context, String[] items, String sortKey) {
            this.items = items;
            this.sortKey = sortKey;
            inflater = (LayoutInflater) QueryPriceActivity.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row is inflated only when there is no view to reuse. The
            // TextView is then read back from the tag.
            ItemViewHolder holder = null;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_dialog_listview, parent, false);
                holder.itemText = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            if (selectedPosition == position) {
                holder.itemText.setTextColor(getResources().getColor(R.color.base_color));
            } else {
                holder.itemText.setTextColor(getResources().getColor(R.color.black));
            }
            holder.itemText.setText(items[position]);
            // A new listener is attached on every bind, so recycled rows always point at this
            // adapter.
            holder.itemText.setOnClickListener(new ItemClickListener(this));
            return convertView;
        }
    }

    class ItemViewHolder {
        TextView itemText;
    }

    /**
     * Builds the region options: first "不限" with value "0", then one entry per region of
     * R.raw.location, in its order there (CityXmlPraser.parserCityMapLocation, whose own first
     * entry is that "不限").
     */
    private ArrayList<Map<String, String>> getCityListData() {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        List<Map<String, String>> regions = new CityXmlPraser().parserCityMapLocation(mContext);
        Map<String, String> section = new HashMap<>();
        Map<String, String> anyFilter = new HashMap<>();
        anyFilter.put("filter_val", "0");
        anyFilter.put("filter_name", "不限");
        list.add(anyFilter);
        // Index 0 of the parser result is skipped because anyFilter stands in for it. For example,
        // 5 parsed entries give a list of 5: 不限 plus 4 regions.
        for (int index = 1, size = regions.size(); index < size; index++) {
            Map<String, String> fc = new HashMap<>();
            String code = regions.get(index).get("value");
            String cityName = regions.get(index).get("name");
            fc.put("filter_val", code);
            fc.put("filter_name", cityName);
            list.add(fc);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_region:
                // A tap on the bar whose popup was opened last only dismisses the popup.
                if (clickFilter == 1) {
                    cpFilterPopwindow.dismiss();
                } else {
                    // Any open popup is dismissed first. It is then rebound to this bar with its
                    // label, its arrow and all current filter values, and shown.
                    cpFilterPopwindow.dismiss();
                    cpFilterPopwindow.bindFilter("price_city", ll_region, tv_region, iv_region, regionId, sectionId, type, room, shape);
                    cpFilterPopwindow.show();
                    clickFilter = 1;
                }
                break;
            case R.id.ll_sort:
                sortDialog();
                break;
            case R.id.ll_type:
                if (clickFilter == 2) {
                    cpFilterPopwindow.dismiss();
                } else {
                    cpFilterPopwindow.dismiss();
                    cpFilterPopwindow.bindFilter("price_kind", ll_type, tv_type, iv_type, regionId, sectionId, type, room, shape);
                    cpFilterPopwindow.show();
                    clickFilter = 2;
                }
                break;
            case R.id.ll_room:
                if (clickFilter == 3) {
                    cpFilterPopwindow.dismiss();
                } else {
                    cpFilterPopwindow.dismiss();
                    cpFilterPopwindow.bindFilter("price_room", ll_room, tv_room, iv_room, regionId, sectionId, type, room, shape);
                    cpFilterPopwindow.show();
                    clickFilter = 3;
                }
                break;
            case R.id.ll_shape:
                if (clickFilter == 4) {
                    cpFilterPopwindow.dismiss();
                } else {
                    cpFilterPopwindow.dismiss();
                    cpFilterPopwindow.bindFilter("price_shape", ll_shape, tv_shape, iv_shape, regionId, sectionId, type, room, shape);
                    cpFilterPopwindow.show();
                    clickFilter = 4;
                }
                break;
            // Opens keyword search with the current keyword. Request code 100 is the one handled
            // in onActivityResult.
            case R.id.et_search:
                if (cpFilterPopwindow != null) {
                    cpFilterPopwindow.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("keyword", keyword);
                intent.putExtra("from", "list");
                intent.setClass(this, PriceFilterKeywordSearchActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.ib_back:
                if (cpFilterPopwindow != null) {
                    cpFilterPopwindow.dismiss();
                }
                // Back returns to MainActivity with is_post false and closes this screen.
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("is_post", false);
                startActivity(mainIntent);
                finish();
                break;
            case R.id.bt_right:
                if (cpFilterPopwindow != null) {
                    cpFilterPopwindow.dismiss();
                }
                // The map button replaces this screen with PriceMapActivity.
                Intent mapIntent = new Intent();
                mapIntent.setClass(this, PriceMapActivity.class);
                startActivity(mapIntent);
                finish();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results with no extras leave the keyword and list unchanged.
        if (data != null && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            switch (requestCode) {
                case 100:
                    // Cleared first, so a result without search_text leaves an empty keyword and
                    // an empty search field.
                    keyword = "";
                    if (bundle.containsKey("search_text")) {
                        keyword = bundle.getString("search_text");
                    }
                    headManage.searchText.setText(keyword);
                    // This reloads with the loading view from the first page.
                    mPageIndex = 1;
                    search(true, false);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, current_list_mode is recorded as "list_mode" and committed.
        mPrefs.putString("current_list_mode", "list_mode");
        mPrefs.commit();
    }

    /**
     * Cleared when an animation ends.
     */
    protected boolean mIgnore;
    protected int preScrollY;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mIgnore = false;
    }

    /**
     * Estimates the list's scroll offset from the first visible child, assuming all rows share its
     * height. For example, first visible position 3, a row height of 100 and a top of -40 give 40
     * + 300 = 340. It returns 0 when the list has no children.
     */
    public int getScrollY() {
        int ys = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            ys = -c.getTop() + firstVisiblePosition * c.getHeight();
        }

        return ys;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headManage != null) {
            // Releases the title bar and dismisses the popup so they do not outlive the activity.
            headManage.release();
        }
        if (cpFilterPopwindow != null) {
            cpFilterPopwindow.dismiss();
        }
    }
}
