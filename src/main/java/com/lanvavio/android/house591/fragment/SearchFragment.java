/*
 * Runs a custom property-search screen. It offers a channel chooser popup with keys "1", "2", "6"
 * and "8", a city/subway radio toggle, a list of filter rows that each open a filter activity for
 * a result, a keyword box, and a search button that launches a list or map activity and saves
 * history. Picks returned in onActivityResult update both the fragment's select* fields and the
 * filters held by HouseHelper. The search button reads those fields, plus region and subway values
 * from the "HouseFilterSection" preferences, to build the launch extras and history rows.
 * onCreateViewLazy must run first, because initView creates the helpers, preference wrappers and
 * views that every other callback uses. onLazyPause re-reads the channel, re-applies the region
 * choice, resets price filters when the chosen region or line group changes, and redraws the list.
 */
package com.lanvavio.android.house591.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.PopupListAdapter;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.SearchDbHelper;
import com.lanvavio.android.house591.entity.Search;
import com.lanvavio.android.house591.event.FilterEvent;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.HouseFilterCommonActivity;
import com.lanvavio.android.house591.ui.HouseFilterRegionActivity;
import com.lanvavio.android.house591.ui.HouseFilterSubwayActivity;
import com.lanvavio.android.house591.ui.HouseListActivity;
import com.lanvavio.android.house591.ui.HouseMapActivity;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.view.NewHouseHomeListActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.rent.ui.RentHouseMapActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseMapActivity;
import com.lanvavio.log.ALog;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义搜索，新版UI，下拉菜单样式
 */
public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * 线程池
     **/
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * City/subway mode toggle; this fragment is its listener, so any change runs onCheckedChanged
     * and resets the current selections.
     */
    private RadioGroup mRadioGroup;
    private Button headLeftBtn;
    private Button headRightBtn;
    /**
     * Shown only while the keyword box holds text, driven by the text watcher set up in initView.
     */
    private Button searchClearBtn;

    /**
     * Tapping it opens the channel popup through showChannelPopup, which also resets the current
     * channel's conditions.
     */
    private View btnChangeChannel;
    private ImageView ivArrow;
    /**
     * "More / pack up" toggle; initChannelBtnAndList shows it for the rent and sale channels and
     * hides it for the others.
     */
    private View btnMore;
    private TextView tvFilterType;
    /**
     * Its text doubles as state: onClick and onLazyPause compare it with main_tab_more_text to
     * tell whether the short six-row list is on screen.
     */
    private TextView moreTag;
    private ImageView moreIcon;
    private EditText filterKeyword;
    /**
     * Focus sink: unFocusFilterKeyword moves focus here so the keyword box loses it before the
     * keyboard is hidden.
     */
    private LinearLayout filterKeywordFix;

    private PopupListAdapter mPopAdapter;
    /**
     * Channel chooser, built once in initPopupWindow; each item click switches mCurrentChannelId
     * and redraws the list.
     */
    private PopupWindow mPopWindow;

    /**
     * Custom size bounds, filled only when a channel "1" filter returns value "99" with a
     * "min,max" name; the rent search sends them only when selectAreaId is "99".
     */
    private String maxSize = "";
    private String minSize = "";

    // 自定义搜索参数变量
    private String selectKindId = "";
    /**
     * Display name of the kind picked at filter position 1; sent to the rent list as "kindName".
     */
    private String selectKindName = "";
    private String selectRoomId = "";
    private String selectAreaId = "";
    private String selectSizeId = "";
    private String selectShapeId = "";
    private String selectRoleId = "";
    /**
     * Values from filter positions 7 to 10, passed straight into the rent bundle; every reset path
     * sets them back to empty.
     */
    private String cartplace = "",
            balcony = "",
            pet = "",
            cook = "";
    // 出租
    private String selectPriceId = "";
    private String selectPriceName = "";
    /**
     * 0 for city mode and 1 for subway mode; the search button uses it to choose which rent bundle
     * to build.
     */
    private int isSelectCityOrSubWay = 0;

    // 出租交易区
    private String selectRegionId = "";
    // 列表页顶部显示的价格
    private String tagPriceDingYue = "";
    /**
     * Region and area display names go into the list bundles; intentFilter2list clears them after
     * each launch.
     */
    private String selectRegionName = "";
    private String selectAreaName = "";
    // 出售地区
    private String selectCityId = "";
    /**
     * Wrapper over the "HouseFilterSection" preferences; regionId, regionName, sectionId,
     * sectionName, subwayName, the kind/price keys with suffixes 1 and 2, and price8 are read from
     * here.
     */
    private SharedPreferencesUtil spUtil;

    // 捷运搜索参数
    private String selectLineName = "";
    private String selectLineId = "";
    private String selectStationName = "";
    private String selectStationId = "";
    /**
     * Backs both history loading and history deletion; obtained once through getInstance in
     * initView.
     */
    private SearchDbHelper mSearchDbHelper;
    /**
     * Last history-loading task, kept so a later request can cancel it while it is still running.
     */
    private SearchFragment.searchChannelRecordTask recordTask;
    private Context mContext;

    private final String ITEM_PREFIX_TAG = "custom_";
    private SharedPreferencesUtils mPrefs = null;
    private HouseHelper mHouseHelper = null;
    private HistoryDBHelper historyDBHelper;
    /**
     * Channel key that drives every branch; the popup sets it to one of "1", "2", "6", "8", and
     * onLazyPause reloads it from the fragment arguments.
     */
    private String mCurrentChannelId = null;

    private ListView listView = null;
    private ListView mListView2 = null;
    /**
     * Rows behind listView; a row's index is the filterPosition sent to filter activities, and
     * onActivityResult uses it to look up the row's filter key.
     */
    private List<Map<String, Object>> listData = null;

    /**
     * Rows of the history list; each holds a search id and the display text built by
     * searchChannelRecordTask.
     */
    private List<Map<String, String>> mList2 = null;
    private SimpleAdapter adapter = null;

    private SimpleAdapter mAdapter2 = null;
    private ScrollView scrollView;
    private List<Map<String, String>> mPopData = new ArrayList<>();
    /**
     * Wrapper over the "listselect" preferences, which holds sale_type and selectcar_or_liudu;
     * sputil is a second wrapper over the same file name.
     */
    private SharedPreferencesUtil sp = null;
    // 自定义搜索是否捷运模式
    private boolean isSubwayMode = false;

    // 是否显示精简列表（显示“更多”）
    private boolean bRentCityShowMore = true;
    /**
     * Together with bRentCityShowMore and bSaleCityShowMore: true means the six-row short list is
     * shown for that channel and mode; showFullList flips them and showLessOrMore reads them.
     */
    private boolean bRentSubwayShowMore = true;
    private boolean bSaleCityShowMore = true;
    private boolean bSaleSubwayShowMore = true;
    //判断是否是重置。
    private boolean isReSelect = false;

    /**
     * Built in onCreateViewLazy with the application context; the selectSubWay and king ints
     * written here are reset after each list launch.
     */
    private SharedPreferencesUtil sputil;
    private RadioButton mRdCity;
    /**
     * Last region or line group seen by onLazyPause, used to detect a switch that should clear the
     * price filter; onItemClick also sends them as "region_id" to filter activities.
     */
    private String newhousePriceTag = "",
            salehousePriceTag = "",
            salehouseCarTag = "",
            newhousePriceSubwayTag = "",
            salehousePriceSubwayTag = "",
            salehouseCarSubwayTag = "";

    /**
     * Keeps the context used to create helpers and preferences; onAttach runs before the lazy view
     * creation, so mContext is set before initView needs it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    public SearchFragment() {
        super();
    }

    /**
     * Only the more/pack-up button registers this fragment as click listener, so the branch on
     * ll_filter_more is the one path.
     */
    @Override
    public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        int id = v.getId();
        if (id == R.id.ll_filter_more) {
            // A "more" label means the short list is showing, so false is passed to expand it; any
            // other label collapses back to six rows.
            if (moreTag.getText().equals(getString(R.string.main_tab_more_text))) {
                showFullList(false);
            } else {
                showFullList(true);
            }
        }
    }

    /**
     * Loads saved searches for one channel off the main thread and rebinds the history list; the
     * channel is fixed when the task is created, while isSubwayMode is read when the task runs.
     */
    private class searchChannelRecordTask extends AsyncTask<String, Integer, Map<String, Object>> {

        private String channelId = "";

        public searchChannelRecordTask(String channelId) {
            this.channelId = channelId;
        }

        /**
         * Runs on a pool thread; the subway flag is read at that moment, so a mode switch made
         * just before execution decides which records are loaded.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            return mSearchDbHelper.loadHouseSearch(channelId, isSubwayMode);
        }

        /**
         * Runs on the main thread; a cancelled task does not reach here under AsyncTask's rules,
         * so only the latest request rebinds the list.
         */
        @Override
        protected void onPostExecute(Map<String, Object> result) {

            LinearLayout searchHisLayout = (LinearLayout) findViewById(R.id.search_history_layout);

            // A null result stands for no stored record for this channel and mode.
            if (result == null) {
                // 查询条件不存在也要清空
                searchHisLayout.setVisibility(View.GONE);
                return;
            }

            Map<String, String> item = null;
            List<Map<String, String>> itemList = new ArrayList<>();
            // Expected shape: result "data" holds a map whose "items" entry is the List of Search;
            // a missing key throws here.
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            final List<Search> searchList = (List<Search>) data.get("items");

            int size = searchList.size();
            for (int i = 0; i < size; i++) {
                Search search = searchList.get(i);
                String searchId = search.getSearchId();
                String keywords = search.getKeyword();

                // Builds the row text from the stored filters and appends the keyword after a
                // comma with newlines turned into spaces, e.g. filter text "A" and keyword "x\ny"
                // give "A,x y".
                String filterName = mHouseHelper.buildFilterName(search, isSubwayMode);
                if (keywords != null && !keywords.equals("")) {
                    keywords = keywords.replaceAll("\n", " ");
                    if (filterName != null && !filterName.equals("")) {
                        filterName += "," + keywords;
                    } else {
                        filterName = keywords;
                    }
                } // end if

                // A search with neither filters nor keyword is shown as "不限".
                if (filterName == null || filterName.equals("")) {
                    filterName = "不限";
                }

                // Only filter_name is bound to the row layout; filter_val keeps the search id
                // alongside it.
                item = new HashMap();
                item.put("filter_val", searchId);
                item.put("filter_name", filterName);

                itemList.add(item);
            } // end for

            mList2 = itemList;
            mAdapter2 = new SimpleAdapter(getApplicationContext(), mList2, R.layout.item_house_filter_history,
                    new String[]{"filter_name"}, new int[]{R.id.filter_item_text});

            mListView2.setAdapter(mAdapter2);
            // searchList is captured final, so a row position maps straight to its Search; the
            // click copies the saved conditions into preferences before launching with the saved
            // keyword.
            mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Search search = searchList.get(position);
                    mHouseHelper.search2prefs(search, isSubwayMode);

                    intentFilter2list(search.getKeyword() == null ? "" : search.getKeyword());
                }
            });

            // For 0 to 5 rows the height comes from Constants.LIST_VIEW_HEIGHT indexed by the row
            // count, e.g. 3 rows use entry 3; with more rows the current height is kept.
            ViewGroup.LayoutParams params = mListView2.getLayoutParams();
            if (mList2.size() <= 5) {
                params.height = CommonUtils.dip2px(mContext, Constants.LIST_VIEW_HEIGHT[mList2.size()]);
            }
            mListView2.setLayoutParams(params); // 重新设置ListView的大小

            if (searchHisLayout != null) {

                if (mList2.size() > 0) {
                    // 不显示搜索历史项目
                    searchHisLayout.setVisibility(View.GONE);
                } else {
                    searchHisLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Persists the current channel's conditions through HouseHelper.search2db on a background
     * thread; nothing happens on completion.
     */
    private class AddSearchTask extends AsyncTask<String, Integer, String> {

        /**
         * params[0] is the channel id; the subway flag is read when the task runs, not when it is
         * queued.
         */
        @Override
        protected String doInBackground(String... params) {

            String channelId = params[0];
            mHouseHelper.search2db(channelId, isSubwayMode);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Deletes every stored search for a channel in the current mode, then reloads the history
     * list.
     */
    private class deleteChannelRecordTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String channelId = params[0];
            mSearchDbHelper.delAllSearch(channelId, isSubwayMode);
            return null;
        }

        /**
         * The isAdded check matters because getString and the toast need an attached fragment; if
         * detached, the reload is skipped too.
         */
        @Override
        protected void onPostExecute(String result) {

            if (isAdded()) {
                ToastUtil.showBaseToast(mContext, getString(R.string.clear_search_success));
                doSearchChannelRecordTask();
            }
        }
    }

    /**
     * Clears the box and the keyword HouseHelper stores for the current channel, so a later
     * search2db does not save the old keyword.
     */
    private void clearFilterKeyword() {
        filterKeyword.setText("");
        searchClearBtn.setVisibility(View.GONE);
        // The keyword is cleared per channel; other channels keep theirs.
        mHouseHelper.setFilterKeyword(mCurrentChannelId, "");
    }

    /**
     * Single entry point for refreshing history; synchronized so two callers cannot both replace
     * recordTask at once.
     */
    private synchronized void doSearchChannelRecordTask() {
        LinearLayout searchHisLayout = (LinearLayout) findViewById(R.id.search_history_layout);

        // Channel "8" has no history and the layout may be absent, so both cases stop here with
        // the block hidden.
        if ("8".equals(mCurrentChannelId) || searchHisLayout == null) {
            // 新建房屋无搜索条件记录，没有历史布局时也不查询
            if (searchHisLayout != null) {
                searchHisLayout.setVisibility(View.GONE);
            }

            return;
        }

        searchHisLayout.setVisibility(View.GONE);

        // 取消正在执行的查询
        if (recordTask != null && recordTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) interrupts the running query and prevents its onPostExecute, so an
            // older channel's rows cannot overwrite newer ones.
            recordTask.cancel(true);
            recordTask = null;
        }

        // Runs on the shared pool of up to 128 threads with a SynchronousQueue and DiscardPolicy;
        // if every thread is busy the task is silently dropped and the history is not refreshed.
        recordTask = new searchChannelRecordTask(mCurrentChannelId);
        recordTask.executeOnExecutor(threadPool);
    }

    /**
     * Groups sale region ids into "1" (ids "1", "3", "6", "8", "15", "17") or "0" (anything else,
     * including empty); onLazyPause clears the price filter only when the group changes, e.g.
     * "1"→"3" keeps it and "1"→"2" clears it. A null argument throws in the switch.
     */
    private String getSaleCityTag(String pricetag) {
        String tagInt;
        switch (pricetag) {
            case "1":
                tagInt = "1";
                break;
            case "3":
                tagInt = "1";
                break;
            case "15":
                tagInt = "1";
                break;
            case "17":
                tagInt = "1";
                break;
            case "8":
                tagInt = "1";
                break;
            case "6":
                tagInt = "1";
                break;
            default:
                tagInt = "0";
                break;
        }
        return tagInt;
    }

    /**
     * Groups a subway line name into "1" for the seven listed lines, "3" for 淡海輕軌 and "99" for
     * anything else; it never returns empty, and onLazyPause compares these groups to decide on
     * price resets.
     */
    private String getNewhousePriceTag(String priceTag) {
        String subwayPriceTag;
        switch (priceTag) {
            case "文湖線":
                subwayPriceTag = "1";
                break;
            case "淡水信義線":
                subwayPriceTag = "1";
                break;
            case "新北投支線":
                subwayPriceTag = "1";
                break;
            case "松山新店線":
                subwayPriceTag = "1";
                break;
            case "小碧潭支線":
                subwayPriceTag = "1";
                break;
            case "中和新蘆線":
                subwayPriceTag = "1";
                break;
            case "板南線":
                subwayPriceTag = "1";
                break;
            case "淡海輕軌":
                subwayPriceTag = "3";
                break;
            default:
                subwayPriceTag = "99";
                break;
        }
        return subwayPriceTag;
    }

    /**
     * Central refresh: stores the channel in HouseHelper and redraws the filter list for the
     * current mode and short/full state; an id outside the four channel keys changes nothing
     * except focus and scroll.
     */
    private void initChannelBtnAndList(String channelId) {

        // For rent only showLessOrMore draws the list; for the other channels showFilterList runs
        // first and showLessOrMore then replaces the adapter again with its own choice.
        if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            mCurrentChannelId = Constants.CHANNEL_KEY_MAP.get("rent");
            mHouseHelper.setChannelId(mCurrentChannelId);
            showLessOrMore(channelId);
            btnMore.setVisibility(View.VISIBLE);
        } else if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            mCurrentChannelId = Constants.CHANNEL_KEY_MAP.get("sale");
            mHouseHelper.setChannelId(mCurrentChannelId);
            showFilterList(mCurrentChannelId);
            showLessOrMore(channelId);
            btnMore.setVisibility(View.VISIBLE);

        } else if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("ding"))) {
            mCurrentChannelId = Constants.CHANNEL_KEY_MAP.get("ding");
            mHouseHelper.setChannelId(mCurrentChannelId);
            showFilterList(mCurrentChannelId);
            showLessOrMore(channelId);
            btnMore.setVisibility(View.GONE);

        } else if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            mCurrentChannelId = Constants.CHANNEL_KEY_MAP.get("housing");
            mHouseHelper.setChannelId(mCurrentChannelId);
            showFilterList(mCurrentChannelId);
            showLessOrMore(channelId);
            btnMore.setVisibility(View.GONE);
        }

        // Every redraw also hides the keyboard and scrolls back to the top, so the first filter
        // row is in view.
        unFocusFilterKeyword();
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Builds the channel popup once; its four items are keyed "1", "2", "6", "8" in that order, so
     * a click position maps to a key by index.
     */
    private void initPopupWindow() {

        View contentView = getLayoutInflater().inflate(R.layout.layout_filter_popmenu, null);
        ListView list = (ListView) contentView.findViewById(R.id.list_layout_filter_popmenu);
        // 113dp wide and wrap-content high; not focusable at construction, though
        // setFocusable(true) is applied below.
        mPopWindow = new PopupWindow(contentView, ScreenSize.dipToPx(mContext, 113), ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // Each item starts unchecked; showChannelPopup sets "checked" to "1" on the current
        // channel before showing.
        String[] keys = new String[]{"1", "2", "6", "8"};
        for (String key : keys) {
            String name = Constants.FILTER_NAME_MAP.get(key);
            Map<String, String> item = new HashMap<>();
            item.put("key", key);
            item.put("name", name);
            item.put("checked", "0");
            mPopData.add(item);
        }

        mPopAdapter = new PopupListAdapter(mContext, mPopData, R.layout.item_filter_poplist);
        list.setAdapter(mPopAdapter);
        // Positions 0, 1 and 3 (channels "1", "2", "8") clear stored filters and the region/price
        // tags; position 2 (channel "6") keeps its filters.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 1) {
                    mHouseHelper.cleanSelectFilter("2");
                    tagPriceDingYue = "";
                    selectRegionName = "";
                    selectAreaName = "";
                } else if (position == 0) {
                    mHouseHelper.cleanSelectFilter("1");
                    tagPriceDingYue = "";
                    selectRegionName = "";
                    selectAreaName = "";
                } else if (position == 3) {
                    mHouseHelper.cleanSelectFilter("8");
                    mHouseHelper.cleanSelectSubwayFilter("8");
                    tagPriceDingYue = "";
                    selectRegionName = "";
                    selectAreaName = "";
                }

                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }

                // The new channel is taken from the item's key, so it stays correct if the popup
                // order changes.
                mCurrentChannelId = mPopData.get(position).get("key");
                mHouseHelper.setChannelId(mCurrentChannelId);
                tvFilterType.setText(Constants.FILTER_NAME_MAP.get(mCurrentChannelId));
                // Checking the city button fires onCheckedChanged only when it was not already
                // checked; in that case all selections reset and city mode is entered before the
                // redraw below.
                mRdCity.setChecked(true);

                initChannelBtnAndList(mCurrentChannelId);

                // 更新历史搜索
                doSearchChannelRecordTask();
            }
        });

        // A non-null background, outside-touchable and focusable let a tap outside or the back key
        // dismiss the popup; the dismiss listener turns the arrow back down.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivArrow.setImageResource(R.drawable.ic_filter_arrow_down);
            }
        });
    }

    /**
     * One-time setup after setContentView: status-bar spacer, helpers, preference wrappers,
     * channel, views, listeners, and the first list draw.
     */
    private void initView() {
        //透明状态栏及4.4以下不显示状态栏View
        View statusBar = findViewById(R.id.status_fix_view);
        // From KitKat on, the spacer view takes the status-bar height so content sits below a
        // translucent bar; a zero or negative height keeps the layout's own size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            int height = StatusBarSpecial.getStatusHeight(mContext);
            if (height > 0) {
                statusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            }
        } else {
            statusBar.setVisibility(View.GONE);
        }

        // Helpers are created here, before any listener can fire, because every click path relies
        // on them.
        historyDBHelper = HistoryDBHelper.getInstance(mContext);
        // Each view creation resets kind1, kind2 and price1, which the search button later copies
        // into history records.
        spUtil = new SharedPreferencesUtil("HouseFilterSection",mContext);//定义名字为HouseFilterSection的SP工具类
        spUtil.setString("kind1","");
        spUtil.setString("kind2","");
        spUtil.setString("price1","不限");
        sp = new SharedPreferencesUtil("listselect", mContext);
        mPrefs = new SharedPreferencesUtils(mContext, "house591");
        mHouseHelper = new HouseHelper(mContext);
        // 第一次加载的时候，强制重置自定义搜索条件
        mHouseHelper.cleanSelectFilter("2");
        mHouseHelper.cleanSelectFilter("1");
        mSearchDbHelper = SearchDbHelper.getInstance(mContext);
        // The starting channel comes from the "channelId" argument; onLazyPause reads it again the
        // same way.
        mCurrentChannelId = mHouseHelper.getCurrentChannelId(getArguments(), "channelId");

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_filter);
        mRdCity = (RadioButton) findViewById(R.id.rd_mode_city);
        // The listener is attached before mRdCity.setChecked at the end of initView, so that call
        // can run the mode-reset logic.
        mRadioGroup.setOnCheckedChangeListener(this);
        tvFilterType = (TextView) findViewById(R.id.tv_filter_type);
        btnChangeChannel = findViewById(R.id.btn_filter_change_type);
        ivArrow = (ImageView) findViewById(R.id.iv_filter_arrow);

        btnMore = findViewById(R.id.ll_filter_more);
        moreTag = (TextView) findViewById(R.id.ll_filter_more_tag);
        moreIcon = (ImageView) findViewById(R.id.ll_filter_more_icon);
        btnMore.setOnClickListener(this);

        // The popup must exist before btnChangeChannel's listener can call showChannelPopup.
        initPopupWindow();

        // Opening the popup through this button also resets the current channel's filters and
        // keyword, even if no new channel is chosen.
        btnChangeChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                showChannelPopup();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        headLeftBtn = (Button) findViewById(R.id.head_left_btn);
        // Reset button: clears HouseHelper filters for the current mode only, redraws, clears the
        // keyword, and empties every select* field; isSubwayMode and the spUtil region values are
        // kept.
        headLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Only the active mode's filters are cleared; the other mode's stored filters stay
                // for when the user switches back.
                if (isSubwayMode) {
                    mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
                } else {
                    mHouseHelper.cleanSelectFilter(mCurrentChannelId);
                }
                initChannelBtnAndList(mCurrentChannelId);

                clearFilterKeyword();
                unFocusFilterKeyword();
                //过滤参数重置；
                selectRegionId = "";
                // selectCityId holds the section id from the region picker; it is sent as
                // "selectAreaId" in the rent area bundle.
                selectCityId = "";
                selectKindName = "";
                selectKindId = "";
                selectPriceId = "";
                tagPriceDingYue = "";
                selectRegionName = "";
                selectAreaName = "";
                selectLineName = "";
                selectLineId = "";
                selectStationName = "";
                selectStationId = "";
                selectKindName = "";
                selectKindId = "";
                selectPriceId = "";
                selectRoomId = "";
                selectSizeId = "";
                selectAreaId = "";
                selectShapeId = "";
                selectRoomId = "";
                filterKeyword.setText("");
                selectRoleId = "";
                cartplace = "";
                balcony = "";
                pet = "";
                cook = "";

            }
        });

        headRightBtn = (Button) findViewById(R.id.head_right_btn);
        // Search button: records subway flags, stores the keyword, saves the search, launches the
        // list for the channel, then writes a history row for rent or sale.
        headRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks in "HouseFilterSection" that the list is opened from search rather than
                // from the home list.
                spUtil.setInt("ishomeList",-1);
                NewGaUtils.doSendEvent(v);
                String regionId = spUtil.getString("regionId");
                String regionName = spUtil.getString("regionName");
                String sectionId = spUtil.getString("sectionId");
                String sectionName = spUtil.getString("sectionName");
                // A comma-joined section list such as "12,13" collapses to id "0" and name "不限",
                // so the history row stores a single section.
                if(sectionId.contains(",")){
                    sectionId = "0";
                    sectionName = "不限";
                }
                String subwayName = spUtil.getString("subwayName");
                if (regionId.equals("0")) {
                    spUtil.setString("regionId", "0");
                }

                // A non-empty saved subway value marks subway search in both preference files; an
                // empty one marks city search.
                if (subwayName.length() > 0){
                    sp.setInt("select_search_subway",1);
                    spUtil.setInt("stationName",1);
                }else{
                    sp.setInt("select_search_subway",-1);
                    spUtil.setInt("stationName",0);
                }
                // The saved subway value is '#'-separated. Only more than four parts fill the line
                // and station fields: [1] is the line name, [2] the station name, [4] the station
                // id and [5], when present, the line id.
                String[] subwayArray = subwayName.split("#");
                if(subwayArray.length > 4){
                    selectRegionName = subwayArray[1];
                    selectAreaName =  subwayArray[2];
                    selectLineName = subwayArray[1];
                    selectStationName = subwayArray[2];
                    selectStationId = subwayArray[4];
                    selectLineId =  subwayArray.length > 5 ? subwayArray[5] : "";
                }

                // 更新过滤关键字
                mHouseHelper.setFilterKeyword(mCurrentChannelId, "" + filterKeyword.getText().toString().replaceAll("\n", "").trim());
                // 保存关键字
                AddSearchTask task = new AddSearchTask();
                // Queued before the list launch; the background task reads HouseHelper's state,
                // which was updated just above.
                task.execute(mCurrentChannelId);
                // Every channel except "1" launches through intentFilter2list; rent builds its own
                // intent below from the select* fields.
                if (!mCurrentChannelId.equals("1")) {
                    intentFilter2list("");
                }
                // 出租数据处理逻辑
                if ("1".equals(mCurrentChannelId)) {
                    // Subway rent search: line and station fields come from the split subwayName,
                    // and "isSubWay" is sent as "1".
                    if (isSelectCityOrSubWay == 1) {
                        Intent intent = new Intent();
                        // A missing "market_name" becomes "0", which counts as outside 台北市 and
                        // 新北市.
                        ACache aCache = ACache.get(mContext);
                        String marketName = aCache.getAsString("market_name");
                        if (marketName == null) {
                            marketName = "0";
                        }
                        // 新租屋列表页开关
                        String isUseNewUI = aCache.getAsString("rent_list_new_ui");
                        // The "rent_list_new_ui" flag "1" always picks NewRentHouseActivity;
                        // without it, markets other than 台北市 and 新北市 get RentHouseListActivity,
                        // e.g. "台中市" gives RentHouseListActivity and "台北市" gives
                        // NewRentHouseActivity.
                        if (!TextUtils.isEmpty(isUseNewUI) && isUseNewUI.equals("1")) {
                            intent.setClass(mContext, NewRentHouseActivity.class);
                        } else if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                            intent.setClass(mContext, RentHouseListActivity.class);
                        } else {
                            intent.setClass(mContext, NewRentHouseActivity.class);
                        }

                        // The Bundle is named saleBundle but carries rent extras; "is_from_search"
                        // tells the list it was opened from this screen.
                        Bundle saleBundle = new Bundle();
                        saleBundle.putBoolean("is_from_search", true);
                        saleBundle.putString("isSubWay", "1");
                        saleBundle.putString("selectLineName", selectLineName);
                        saleBundle.putString("selectLineId", selectLineId);
                        saleBundle.putString("selectStationName", selectStationName);
                        saleBundle.putString("selectStationId", selectStationId);
                        saleBundle.putString("kindName", selectKindName);
                        saleBundle.putString("kindId", selectKindId);
                        saleBundle.putString("priceId", selectPriceId);
                        // selectPriceId becomes a range string and a label, e.g. "2" gives price
                        // "5000_10000" and priceName "5000-10000元"; tagPriceDingYue is added only
                        // outside 台北市 and 新北市. Ids other than "", "0" to "6" add no price keys.
                        if (selectPriceId.equals("0") || selectPriceId.equals("")) {
                            saleBundle.putString("price", "");
                            saleBundle.putString("priceid", "0");
                            saleBundle.putString("priceName", "不限");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "不限");
                            }
                        } else if (selectPriceId.equals("1")) {
                            saleBundle.putString("price", "0_5000");
                            saleBundle.putString("priceid", "1");
                            saleBundle.putString("priceName", "5000元以下");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "5000元以下");
                            }
                        } else if (selectPriceId.equals("2")) {
                            saleBundle.putString("price", "5000_10000");
                            saleBundle.putString("priceid", "2");
                            saleBundle.putString("priceName", "5000-10000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "5000-10000元");
                            }
                        } else if (selectPriceId.equals("3")) {
                            saleBundle.putString("price", "10000_15000");
                            saleBundle.putString("priceid", "3");
                            saleBundle.putString("priceName", "10000-15000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "10000-15000元");
                            }
                        } else if (selectPriceId.equals("4")) {
                            saleBundle.putString("price", "15000_20000");
                            saleBundle.putString("priceid", "4");
                            saleBundle.putString("priceName", "15000-20000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "15000-20000元");
                            }
                        } else if (selectPriceId.equals("5")) {
                            saleBundle.putString("price", "20000_40000");
                            saleBundle.putString("priceid", "5");
                            saleBundle.putString("priceName", "20000-40000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "20000-40000元");
                            }
                        } else if (selectPriceId.equals("6")) {
                            saleBundle.putString("price", "40000_");
                            saleBundle.putString("priceid", "6");
                            saleBundle.putString("priceName", "40000元以上");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "40000元以上");
                            }
                        }
                        // end if
                        saleBundle.putString("roomid", selectRoomId);
                        // "areaid" carries the size choice; the custom bounds are sent only for
                        // the custom value "99".
                        saleBundle.putString("areaid", selectAreaId);
                        if (selectAreaId.equals("99")) {
                            saleBundle.putString("minsize", minSize);
                            saleBundle.putString("maxsize", maxSize);
                        }
                        saleBundle.putString("shapeid", selectShapeId);

                        // 房屋过滤关键字
                        String filterKeywordVal = filterKeyword.getText().toString();
                        saleBundle.putString("filterKeyword", filterKeywordVal);

                        saleBundle.putString("roleid", selectRoleId);
                        saleBundle.putString("cartplace", cartplace);
                        saleBundle.putString("balcony", balcony);
                        saleBundle.putString("pet", pet);
                        saleBundle.putString("cook", cook);

                        intent.putExtras(saleBundle);
                        // 跳转到租屋列表页
                        startActivity(intent);

                        // Resetting to "0" makes the next search fall into the 不限 price branch
                        // unless a new price is picked.
                        selectPriceId = "0";
                    }  // end if
                    // 区域模式
                    else {
                        // City-mode rent search: same activity choice, but with region and section
                        // names and ids instead of line and station, and "isSubWay" "0".
                        Intent intent = new Intent();
                        ACache aCache = ACache.get(mContext);
                        String marketName = aCache.getAsString("market_name");
                        if (marketName == null) {
                            marketName = "0";
                        }
                        // 新租屋列表页开关
                        String isUseNewUI = aCache.getAsString("rent_list_new_ui");
                        if (!TextUtils.isEmpty(isUseNewUI) && isUseNewUI.equals("1")) {
                            intent.setClass(mContext, NewRentHouseActivity.class);
                        } else if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                            intent.setClass(mContext, RentHouseListActivity.class);
                        } else {
                            intent.setClass(mContext, NewRentHouseActivity.class);
                        }

                        Bundle saleBundle = new Bundle();
                        saleBundle.putBoolean("is_from_search", true);
                        saleBundle.putString("isSubWay", "0");
                        // Region and section names come from onActivityResult; selectRegionName
                        // may also have been overwritten from the subway string above.
                        saleBundle.putString("selectRegionName", selectRegionName);
                        saleBundle.putString("selectAreaName", selectAreaName);

                        saleBundle.putString("selectRegionId", selectRegionId);
                        // The section id is sent under "selectAreaId", separate from "areaid",
                        // which holds the size choice.
                        saleBundle.putString("selectAreaId", selectCityId);

                        saleBundle.putString("kindName", selectKindName);
                        saleBundle.putString("kindId", selectKindId);
                        saleBundle.putString("priceId", selectPriceId);
                        // Same price mapping as the subway branch, e.g. "6" gives price "40000_"
                        // with an open upper end.
                        if (selectPriceId.equals("0") || selectPriceId.equals("")) {
                            saleBundle.putString("price", "");
                            saleBundle.putString("priceid", "0");
                            saleBundle.putString("priceName", "不限");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "不限");
                            }
                        } else if (selectPriceId.equals("1")) {
                            saleBundle.putString("price", "0_5000");
                            saleBundle.putString("priceid", "1");
                            saleBundle.putString("priceName", "5000元以下");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "5000元以下");
                            }
                        } else if (selectPriceId.equals("2")) {
                            saleBundle.putString("price", "5000_10000");
                            saleBundle.putString("priceid", "2");
                            saleBundle.putString("priceName", "5000-10000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "5000-10000元");
                            }
                        } else if (selectPriceId.equals("3")) {
                            saleBundle.putString("price", "10000_15000");
                            saleBundle.putString("priceid", "3");
                            saleBundle.putString("priceName", "10000-15000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "10000-15000元");
                            }
                        } else if (selectPriceId.equals("4")) {
                            saleBundle.putString("price", "15000_20000");
                            saleBundle.putString("priceid", "4");
                            saleBundle.putString("priceName", "15000-20000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "15000-20000元");
                            }
                        } else if (selectPriceId.equals("5")) {
                            saleBundle.putString("price", "20000_40000");
                            saleBundle.putString("priceid", "5");
                            saleBundle.putString("priceName", "20000-40000元");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "20000-40000元");
                            }
                        } else if (selectPriceId.equals("6")) {
                            saleBundle.putString("price", "40000_");
                            saleBundle.putString("priceid", "6");
                            saleBundle.putString("priceName", "40000元以上");
                            if (!marketName.equals("台北市") && !marketName.equals("新北市")) {
                                saleBundle.putString("tagPriceDingYue", "40000元以上");
                            }
                        }
                        // end if

                        saleBundle.putString("roomid", selectRoomId);
                        saleBundle.putString("areaid", selectAreaId);
                        // Custom size bounds are added only when the size choice is "99".
                        if (selectAreaId.equals("99")) {
                            saleBundle.putString("minsize", minSize);
                            saleBundle.putString("maxsize", maxSize);
                        }
                        saleBundle.putString("shapeid", selectShapeId);

                        saleBundle.putString("roleid", selectRoleId);
                        saleBundle.putString("cartplace", cartplace);
                        saleBundle.putString("balcony", balcony);

                        // 房屋过滤关键字
                        String filterKeywordVal = filterKeyword.getText().toString();
                        saleBundle.putString("filterKeyword", filterKeywordVal);

                        saleBundle.putString("pet", pet);
                        saleBundle.putString("cook", cook);
                        intent.putExtras(saleBundle);
                        // 跳转出租列表页
                        startActivity(intent);

                        // As in the subway branch, the price is reset after launch so it does not
                        // carry into the next search.
                        selectPriceId = "0";
                    }  // end if
                }  // end if

                // History rows are written only for rent ("1") and sale ("2"); their filter texts
                // come from spUtil keys ending in 1 or 2.
                if (mCurrentChannelId.equals("1")) {
                    /** 保存历史搜索记录 */
                    //出租存历史条件
                    String rentCustomKind1 = spUtil.getString("kind1");
                    // price1 was set to "不限" in initView and after each launch, so it is never
                    // stored empty unless something else writes an empty value.
                    String rentCustomPrice1 = spUtil.getString("price1");
                    String rentCustomRoom1 = spUtil.getString("room1");
                    String rentCustomArea1 = spUtil.getString("area1");
                    String rentCustomShape1 = spUtil.getString("shape1");
                    String rentCustomRole1 = spUtil.getString("role1");
                    String rentCustomCarplace1 = spUtil.getString("cartplace1");
                    String rentCustomBalcony1 = spUtil.getString("balcony1");
                    String rentCustomPet1 = spUtil.getString("pet1");
                    String rentCustomCook1 = spUtil.getString("cook1");

                    // Subway rows store the raw subwayName as "name"; city rows build it from
                    // region and section.
                    if (isSubwayMode) {
                        // A region label is taken only when subwayName splits into exactly five
                        // parts, using part [2]; other lengths store an empty region.
                        String subwayRegion = subwayArray.length == 5 ? subwayArray[2] : "";
                        // The 15 keys pair with vals by index, so both arrays must keep the same
                        // order; rent fills houseage and floor with "不限".
                        String[] keys = new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"};
                        String[] vals = new String[]{subwayRegion, subwayName, rentCustomKind1, rentCustomPrice1, rentCustomRoom1,
                                rentCustomArea1, rentCustomShape1, rentCustomRole1, "不限", rentCustomCarplace1,
                                rentCustomBalcony1, rentCustomPet1, rentCustomCook1, "不限", "1"};

                        // The last argument is true for rent rows and false for sale rows.
                        historyDBHelper.addNewSearch(keys, vals, true);
                    } else {
                        HistoryDBHelper historyDB = historyDBHelper;
                        String[] key = new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"};
                        // Region label is the section name unless the section id is "0", e.g.
                        // regionId "1", regionName "台北市", sections "3,5" give region "台北市" and
                        // name "1#台北市#0#不限#0".
                        String[] val = new String[]{("0".equals(sectionId) ? regionName : sectionName), regionId + "#" + regionName + "#" + sectionId + "#" + sectionName + "#0", rentCustomKind1, rentCustomPrice1, rentCustomRoom1,
                                rentCustomArea1, rentCustomShape1, rentCustomRole1, "不限", rentCustomCarplace1,
                                rentCustomBalcony1, rentCustomPet1, rentCustomCook1, "不限", "0"};
                        historyDB.addNewSearch(key, val, true);
                    }

                } else if (mCurrentChannelId.equals("2")) {
                    //出售存历史条件
                    String saleCustomKind2 = spUtil.getString("kind2");
                    String saleCustomPrice2 = spUtil.getString("price2");
                    String saleCustomRoom2 = spUtil.getString("room2");
                    String saleCustomArea2 = spUtil.getString("area2");
                    String saleCustomShape2 = spUtil.getString("shape2");
                    String saleCustomRole2 = spUtil.getString("role2");
                    String saleCustomHouseAge2 = spUtil.getString("houseage2");
                    String saleCustomCartplace2 = spUtil.getString("cartplace2");
                    String saleCustomBalcony2 = spUtil.getString("balcony2");
                    // Sale clears sale_type and the four sale tags, so the next onLazyPause
                    // compares against empty values.
                    sp.setString("sale_type","");
                    salehouseCarSubwayTag = "";
                    salehouseCarTag = "";
                    salehousePriceSubwayTag = "";
                    salehousePriceTag = "";

                    // Sale rows store their own houseage value and fix pet, cook and floor as
                    // "不限".
                    if (isSubwayMode) {
                        /** 保存历史搜索记录，捷运 */
                        String subwayRegion = subwayArray.length == 5 ? subwayArray[2] : "";
                        String[] keys = new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"};
                        String[] vals = new String[]{subwayRegion, subwayName, saleCustomKind2, saleCustomPrice2, saleCustomRoom2,
                                saleCustomArea2, saleCustomShape2, saleCustomRole2, saleCustomHouseAge2, saleCustomCartplace2,
                                saleCustomBalcony2, "不限", "不限", "不限", "1"};
                        historyDBHelper.addNewSearch(keys, vals, false);
                    } else {
                        /** 保存历史搜索记录，区域 */
                        String[] keys = new String[]{"region", "name", "kind", "price", "room", "area", "shape", "role", "houseage", "cartplace", "balcony", "pet", "cook", "floor", "issubway"};
                        String[] vals = new String[]{("0".equals(sectionId) ? regionName : sectionName), regionId + "#" + regionName + "#" + sectionId + "#" + sectionName + "#0", saleCustomKind2, saleCustomPrice2, saleCustomRoom2,
                                saleCustomArea2, saleCustomShape2, saleCustomRole2, saleCustomHouseAge2, saleCustomCartplace2,
                                saleCustomBalcony2, "不限", "不限", "不限", "0"};
                        // Sale city rows use the same region-label and name rules as rent city
                        // rows.
                        historyDBHelper.addNewSearch(keys, vals, false);
                    }
                }
            }
        });

        // listView shows filter rows and mListView2 shows history; both are filled later by the
        // show* methods and the history task.
        listView = (ListView) findViewById(R.id.list_view);
        mListView2 = (ListView) findViewById(R.id.list_view2);
        searchClearBtn = (Button) findViewById(R.id.search_clear_btn);

        // The soft keyboard is kept hidden when the window first shows; it opens only when the box
        // is tapped.
        filterKeyword = (EditText) findViewById(R.id.filter_keyword);
        filterKeywordFix = (LinearLayout) findViewById(R.id.filter_keyword_fix);
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The Done action only hides the keyboard; returning false lets the default editor
        // handling continue.
        filterKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    unFocusFilterKeyword();
                }
                return false;
            }
        });
        // Only onTextChanged acts: it shows the clear button for any non-empty text, including
        // text set by code.
        filterKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A length above zero shows the button; clearing the box, by hand or through
                // setText(""), hides it again.
                if (s.length() > 0) {
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The clear button resets the keyword both in the box and in HouseHelper.
        searchClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                clearFilterKeyword();
            }
        });

        // Deletes this channel's stored searches for the current mode; the task reloads the
        // history list when it finishes.
        Button clearSearchRecordBtn = (Button) findViewById(R.id.clear_search_record);
        clearSearchRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                deleteChannelRecordTask task = new deleteChannelRecordTask();
                task.execute(mCurrentChannelId);
            }
        });

        // First draw of the filter list, using the channel from the arguments and the default
        // short/full flags.
        initChannelBtnAndList(mCurrentChannelId);

        // Runs the city-mode reset in onCheckedChanged only if the city button was not already
        // checked.
        mRdCity.setChecked(true);
    }

    /**
     * Launches the list or map activity for the current channel, with extras for that channel and
     * the keyword, then clears the one-shot search fields.
     */
    private void intentFilter2list(String keyword) {
        Intent intent = new Intent();

        // The "current_list_mode" preference, default "list_mode", picks map or list; any channel
        // outside the four keys falls back to the rent activity in either mode.
        if (mPrefs.get("current_list_mode", "list_mode").equals("map_mode")) {
            if (mCurrentChannelId.equals("1")) {
                intent.setClass(mContext, RentHouseMapActivity.class);
            } else if (mCurrentChannelId.equals("2")) {
                intent.setClass(mContext, SaleHouseMapActivity.class);
            } else if (mCurrentChannelId.equals("6")) {
                intent.setClass(mContext, HouseMapActivity.class);
                Bundle map = new Bundle();
                map.putString("type", "ding");
                map.putBoolean("is_subway", isSubwayMode);
                map.putBoolean("is_from_search", true);
                intent.putExtras(map);
            } else if (mCurrentChannelId.equals("8")) {
                intent.setClass(mContext, HouseMapActivity.class);
            } else {
                intent.setClass(mContext, RentHouseMapActivity.class);
            }
        } else {
            if (mCurrentChannelId.equals("1")) {
                intent.setClass(mContext, NewRentHouseActivity.class);
            } else if (mCurrentChannelId.equals("2")) {
                intent.setClass(mContext, SaleHouseListActivity.class);
            } else if (mCurrentChannelId.equals("6")) {
                intent.setClass(mContext, HouseListActivity.class);
            } else if (mCurrentChannelId.equals("8")) {
                // 新建房屋列表页
                intent.setClass(mContext, NewHouseListActivity.class);
            } else {
                intent.setClass(mContext, NewRentHouseActivity.class);
            }
        }

        // Channels other than rent and sale also reset "current_is_near_mode" to "0" and save it
        // at once.
        if (!mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("rent")) && !mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            mPrefs.set("current_is_near_mode", "0");
            mPrefs.save();
        }

        // Common extras: the list is told it was opened from search and whether subway mode was
        // active.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_search", true);
        bundle.putBoolean("is_subway", isSubwayMode);

        if (mCurrentChannelId.equals("1")) { // 出租
            bundle.putString("type", "rent");

            // For rent, region and area names are sent only when the last city is "全台灣"; the price
            // tag is always sent, empty becoming "不限".
            Map<?, ?> lastCity = PrefUtils.getLastCity(mContext);

            // The cast assumes the "name" entry of getLastCity is a non-null String; otherwise
            // this line throws.
            if (((String) lastCity.get("name")).equals("全台灣")) {
                bundle.putString("selectRegionName", selectRegionName);
                bundle.putString("selectAreaName", selectAreaName);
                if (tagPriceDingYue.equals("")) {
                    bundle.putString("tagPriceDingYue", "不限");
                } else {
                    bundle.putString("tagPriceDingYue", tagPriceDingYue);
                }
            } else {
                if (tagPriceDingYue.equals("")) {
                    bundle.putString("tagPriceDingYue", "不限");
                } else {
                    bundle.putString("tagPriceDingYue", tagPriceDingYue);
                }
            }
            // end if
        } else if (mCurrentChannelId.equals("2")) { // 出售
            bundle.putString("selectRegionName", selectRegionName);
            bundle.putString("selectAreaName", selectAreaName);
            if (tagPriceDingYue.equals("")) {
                bundle.putString("tagPriceDingYue", "不限");
            } else {
                bundle.putString("tagPriceDingYue", tagPriceDingYue);
            } // end if

            bundle.putString("type", "sale");
            Map<?, ?> lastCity = PrefUtils.getLastCity(mContext);
            if (((String) lastCity.get("name")).equals("全台灣")) {
                bundle.putString("selectRegionName", selectRegionName);
                bundle.putString("selectAreaName", selectAreaName);
            }
        } else if (mCurrentChannelId.equals("6")) {
            bundle.putString("type", "ding");
        } else if (mCurrentChannelId.equals("8")) { // 新建房屋
            bundle.putString("type", "housing");

            // Channel "8" subway search uses searchtype "2" with line and station ids; city search
            // uses searchtype "1" with region and section ids.
            if (isSubwayMode) {
                intent.setClass(mContext, NewHouseListActivity.class);
                // The subway string read here is not placed in the bundle; only the ids from
                // selectLineId and selectStationId are sent.
                String subwayName = spUtil.getString("subwayName");
                bundle.putString("searchtype", "2");
                bundle.putString("subway_line", selectLineId);
                bundle.putString("subway_id", selectStationId);
            } else {
                //区域搜索参数
                bundle.putString("searchtype", "1");
                // "sectionid" carries selectCityId, the section chosen in the region picker.
                bundle.putString("regionid", selectRegionId);
                bundle.putString("sectionid", selectCityId);
                try {
                    // 缓存中指定的地区使用新房首页列表
                    ACache aCache = ACache.get(mContext);
                    // The cached comma list defaults to "8" when missing; with cache "8,3" and
                    // region "3", the list opens NewHouseHomeListActivity instead.
                    String sCity = !TextUtils.isEmpty(aCache.getAsString("housing_index_region")) ? aCache.getAsString("housing_index_region") : "8";
                    String[] mCityArray = sCity.split(",");
                    ArrayList<String> mCityLists = new ArrayList<>(Arrays.asList(mCityArray));
                    // Any exception while reading the cache is swallowed, leaving
                    // NewHouseListActivity as the target.
                    if (mCityLists.contains(selectRegionId)) {
                        intent.setClass(mContext, NewHouseHomeListActivity.class);
                    }
                } catch (Exception e) {
                }
            }
            // The price sent for channel "8" is the value stored under price8_value, not the
            // helper's price filter.
            bundle.putString("unitprice", spUtil.getString("price8_value"));
            bundle.putString("from", "have_condition"); // 有过滤条件
        }

        intent.putExtras(bundle);
        // 输入框为空时使用传入的关键字
        String inputKeyword = filterKeyword.getText().toString().trim();

        // A box holding only spaces trims to empty and so uses the passed keyword; in both cases
        // newlines become spaces.
        if (null != inputKeyword && inputKeyword.equals("")) {
            intent.putExtra("keyword", "" + keyword.replaceAll("\n", " "));
        } else {
            intent.putExtra("keyword", inputKeyword.replaceAll("\n", " "));
        }
        startActivity(intent);
        // 跳转列表页之后重置对应参数
        selectRegionName = "";
        // After launch the display tags, keyword box and spUtil kind/price keys return to their
        // initial values, and the listselect flags go back to 0.
        selectAreaName = "";
        tagPriceDingYue = "";
        filterKeyword.setText("");
        spUtil.setString("kind1","");
        spUtil.setString("kind2","");
        spUtil.setString("price1","不限");

        // sputil is created in onCreateViewLazy, so this reset assumes that method has already
        // run.
        sputil.setInt("selectSubWay",0);
        sputil.setInt("king",0);
    }

    /**
     * 设置房屋过滤条件参数
     *
     * @param regionId    行政区ID
     * @param regionName  行政区名称
     * @param sectionId   交易区ID
     * @param sectionName 交易区名称
     */
    private void setHouseFilterSection(String regionId, String regionName, String sectionId, String sectionName) {

        // Section is stored before region, and each pair is stored only when both its id and its
        // name pass TextUtil.isNotNull.
        if (TextUtil.isNotNull(sectionId) && TextUtil.isNotNull(sectionName)) {
            mHouseHelper.setFilter("section_id", sectionId, sectionName);
        }

        // A region name of "不限" is shown as "全台灣"; the region id and name are passed to
        // HouseHelper unchanged.
        if (TextUtil.isNotNull(regionId) && TextUtil.isNotNull(regionName)) {
            mHouseHelper.setFilter("region_id", regionId, regionName);
            // 区域筛选
            Map<String, String> region = new HashMap<>();
            String displayRegionName = "不限".equals(regionName) ? "全台灣" : regionName;
            region.put("id", regionId);
            region.put("name", displayRegionName);
        }
    }

    /**
     * Short city list: rows come from the channel's filter keys and names in order, with texts
     * from the helper's text map, capped at six.
     */
    private void showFilterLessList(String channelId) {
        Map<String, Object> mapData = mHouseHelper.getFilterListData(mCurrentChannelId);
        String[] filterKeyArr = (String[]) mapData.get("filterKeyArray");
        String[] filterNameArr = (String[]) mapData.get("filterNameArray");
        Map<String, String> mapFilterText = mHouseHelper.getFilterTextMap(channelId); // 当前频道的值
        listData = new ArrayList<>();

        // With nine keys only the first six rows are built; with four keys all four are.
        int MAX_NUM = 6; // 显示6项
        int listNum = MAX_NUM;
        if (filterKeyArr.length < MAX_NUM) {
            listNum = filterKeyArr.length;
        }

        for (int i = 0; i < listNum; i++) {
            String filterKey = filterKeyArr[i];
            String filterName = filterNameArr[i];
            String filterText = mapFilterText.get(filterKey);

            // 第一项为搜索表单的入口，使用特定的Intent
            Class inter = ((i == 0) ? HouseFilterRegionActivity.class : HouseFilterCommonActivity.class);

            // Each row map holds the key, label, current text and the activity class; only
            // filter_name and filter_text are bound to the layout.
            Map<String, Object> map = new HashMap<>();
            map.put("filter_key", filterKey);
            map.put("filter_name", filterName);
            map.put("filter_text", filterText);
            map.put("filter_inter", inter);

            listData.add(map);
        }

        // 将所有内容显示在里列表上
        adapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"}, new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text}) {
            // Tagging each row "custom_" plus its position lets onActivityResult find the visible
            // row and update its text without a redraw.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setTag("custom_" + position);

                TextView vAdapter = (TextView) view.findViewById(R.id.filter_item_val_text);
                if (vAdapter != null) {
                    String name = vAdapter.getText().toString().trim();
                    // "不限" is drawn grey and any chosen value dark; the text is trimmed first, so
                    // padded "不限" counts too.
                    if ("不限".equals(name)) {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_999999));
                    } else {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_222222));
                    }
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Full city list: every filter row of the channel; unlike the short list it also resizes the
     * list for the channel.
     */
    private void showFilterList(String channelId) {
        Map<String, Object> mapData = mHouseHelper.getFilterListData(mCurrentChannelId);
        String[] filterKeyArr = (String[]) mapData.get("filterKeyArray");
        String[] filterNameArr = (String[]) mapData.get("filterNameArray");
        Map<String, String> mapFilterText = mHouseHelper.getFilterTextMap(channelId); // 当前频道的值

        listData = new ArrayList<>();

        for (int i = 0; i < filterKeyArr.length; i++) {
            String filterKey = filterKeyArr[i];
            String filterName = filterNameArr[i];
            String filterText = mapFilterText.get(filterKey);

            // 第一项为搜索表单的入口，使用特定的Intent
            Class inter = ((i == 0) ? HouseFilterRegionActivity.class : HouseFilterCommonActivity.class);
            Map<String, Object> map = new HashMap<>();

            // Channel "8" price shows the price8 preference, or "不限" when empty, instead of the
            // helper's text.
            if ("8".equals(channelId) && "price".equals(filterKey)) {
                // 新建房屋价格单独处理
                map.put("filter_key", filterKey);
                map.put("filter_name", filterName);
                String price8 = TextUtils.isEmpty(spUtil.getString("price8")) ? "不限" : spUtil.getString("price8");
                map.put("filter_text", "" + price8);
                map.put("filter_inter", inter);
            } else {
                map.put("filter_key", filterKey);
                map.put("filter_name", filterName);
                map.put("filter_text", filterText);
                map.put("filter_inter", inter);
            } // end if
            listData.add(map);
        }

        // 将所有内容显示在里列表上
        adapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"}, new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setTag("custom_" + position);

                TextView vAdapter = (TextView) view.findViewById(R.id.filter_item_val_text);
                if (vAdapter != null) {
                    String name = vAdapter.getText().toString().trim();
                    if ("不限".equals(name)) {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_999999));
                    } else {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_222222));
                    }
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Sets the list height for the channel after the adapter is set.
        reSetListViewHeight(channelId);
    }

    /**
     * isLess true brings back the six-row list; only the rent and sale flags exist, so other
     * channels just redraw.
     */
    private void showFullList(boolean isLess) {
        // The flag changed depends on both channel and mode, so rent city and rent subway remember
        // their states separately.
        if (mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            if (isSubwayMode) {
                bRentSubwayShowMore = isLess;
            } else {
                bRentCityShowMore = isLess;
            }
        } else if (mCurrentChannelId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            if (isSubwayMode) {
                bSaleSubwayShowMore = isLess;
            } else {
                bSaleCityShowMore = isLess;
            }
        }

        initChannelBtnAndList(mCurrentChannelId);
    }

    /**
     * Picks short or full list by channel, mode and flag, and updates the toggle's label and icon
     * to match.
     */
    private void showLessOrMore(String channelId) {

        // getString needs an attached fragment, so nothing is drawn while detached.
        if (!isAdded()) {
            return;
        }

        // Rent and sale follow their flags; channels "6" and "8" always draw the full list with
        // the "pack up" label.
        if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            if (isSubwayMode) {
                if (bRentSubwayShowMore) {
                    showSubwayLessList(channelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.main_tab_more_text));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_more);
                } else {
                    showSubwayList(channelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.pack_up));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_up);
                }
            } else {
                if (bRentCityShowMore) {
                    showFilterLessList(mCurrentChannelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.main_tab_more_text));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_more);
                } else {
                    showFilterList(mCurrentChannelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.pack_up));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_up);
                }
            }
        } else if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            if (isSubwayMode) {
                if (bSaleSubwayShowMore) {
                    showSubwayLessList(channelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.main_tab_more_text));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_more);
                } else {
                    showSubwayList(channelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.pack_up));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_up);
                }
            } else {
                if (bSaleCityShowMore) {
                    showFilterLessList(mCurrentChannelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.main_tab_more_text));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_more);
                } else {
                    showFilterList(mCurrentChannelId);
                    if (isAdded()) {
                        moreTag.setText(getString(R.string.pack_up));
                    }
                    moreIcon.setImageResource(R.drawable.ic_filter_up);
                }
            }
        } else if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("ding"))) {
            // The more button is hidden for these channels, so the label set here is never
            // clicked, though onLazyPause still reads it.
            if (isSubwayMode) {
                showSubwayList(mCurrentChannelId);
                if (isAdded()) {
                    moreTag.setText(getString(R.string.pack_up));
                }
                moreIcon.setImageResource(R.drawable.ic_filter_up);
            } else {
                showFilterList(mCurrentChannelId);
                if (isAdded()) {
                    moreTag.setText(getString(R.string.pack_up));
                }
                moreIcon.setImageResource(R.drawable.ic_filter_up);
            }
        } else if (channelId.equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            if (isSubwayMode) {
                showSubwayList(mCurrentChannelId);
                if (isAdded()) {
                    moreTag.setText(getString(R.string.pack_up));
                }
                moreIcon.setImageResource(R.drawable.ic_filter_up);
            } else {
                showFilterList(mCurrentChannelId);
                if (isAdded()) {
                    moreTag.setText(getString(R.string.pack_up));
                }
                moreIcon.setImageResource(R.drawable.ic_filter_up);
            }
        }
    }

    /**
     * Short subway list: same six-row cap and row format as the city version, but keys and texts
     * come from HouseHelper's subway data.
     */
    private void showSubwayLessList(String channelId) {
        Map<String, Object> mapData = mHouseHelper.getFilterSubwayListData(mCurrentChannelId);
        String[] filterKeyArr = (String[]) mapData.get("filterKeyArray");
        String[] filterNameArr = (String[]) mapData.get("filterNameArray");
        Map<String, String> mapFilterText = mHouseHelper.getFilterSubwayTextMap(channelId); // 当前频道的值

        listData = new ArrayList<>();

        int MAX_NUM = 6; // 显示6项
        int listNum = MAX_NUM;
        if (filterKeyArr.length < MAX_NUM) {
            listNum = filterKeyArr.length;
        }

        for (int i = 0; i < listNum; i++) {
            String filterKey = filterKeyArr[i];
            String filterName = filterNameArr[i];
            String filterText = mapFilterText.get(filterKey);

            // 第一项为搜索表单的入口，使用特定的Intent
            Class<?> inter;
            // The class stored in the row is not what opens the picker; onItemClick chooses
            // HouseFilterSubwayActivity for row 0 in subway mode.
            if (i == 0) {
                inter = HouseFilterRegionActivity.class;
            } else {
                inter = HouseFilterCommonActivity.class;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("filter_key", filterKey);
            map.put("filter_name", filterName);
            map.put("filter_text", filterText);
            map.put("filter_inter", inter);

            listData.add(map);
        }

        // 将所有内容显示在里列表上
        adapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"}, new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setTag("custom_" + position);

                TextView vAdapter = (TextView) view.findViewById(R.id.filter_item_val_text);
                if (vAdapter != null) {
                    String name = vAdapter.getText().toString().trim();
                    if ("不限".equals(name)) {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_999999));
                    } else {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_222222));
                    }
                }

                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Full subway list: all subway filter rows, with the same channel "8" price override as the
     * city list; it does not resize the list.
     */
    private void showSubwayList(String channelId) {

        Map<String, Object> mapData = mHouseHelper.getFilterSubwayListData(mCurrentChannelId);
        String[] filterKeyArr = (String[]) mapData.get("filterKeyArray");
        String[] filterNameArr = (String[]) mapData.get("filterNameArray");
        Map<String, String> mapFilterText = mHouseHelper.getFilterSubwayTextMap(channelId); // 当前频道的值

        listData = new ArrayList<>();

        for (int i = 0; i < filterKeyArr.length; i++) {
            String filterKey = filterKeyArr[i];
            String filterName = filterNameArr[i];
            String filterText = mapFilterText.get(filterKey);

            // 第一项为搜索表单的入口，使用特定的Intent
            Class<?> inter;
            if (i == 0) {
                inter = HouseFilterRegionActivity.class;
            } else {
                inter = HouseFilterCommonActivity.class;
            }
            Map<String, Object> map = new HashMap<>();

            // Channel "8" price again shows the price8 preference, or "不限", so both modes show the
            // same price text.
            if ("8".equals(channelId) && "price".equals(filterKey)) {
                // 新建房屋价格单独处理
                map.put("filter_key", filterKey);
                map.put("filter_name", filterName);
                String price8 = TextUtils.isEmpty(spUtil.getString("price8")) ? "不限" : spUtil.getString("price8");
                map.put("filter_text", "" + price8);
                map.put("filter_inter", inter);
            } else {
                map.put("filter_key", filterKey);
                map.put("filter_name", filterName);
                map.put("filter_text", filterText);
                map.put("filter_inter", inter);
            } // end if

            listData.add(map);
        }

        // 将所有内容显示在里列表上
        adapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"}, new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setTag("custom_" + position);

                TextView vAdapter = (TextView) view.findViewById(R.id.filter_item_val_text);
                if (vAdapter != null) {
                    String name = vAdapter.getText().toString().trim();
                    if ("不限".equals(name)) {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_999999));
                    } else {
                        vAdapter.setTextColor(SearchFragment.this.getResources().getColor(R.color.color_222222));
                    }
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Moves focus off the keyword box, then hides the keyboard if the input method is active.
     */
    private void unFocusFilterKeyword() {

        // Focus is moved first so the box does not keep focus after the keyboard closes.
        filterKeywordFix.requestFocus();
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focus sink view, which is in the same window as the
        // keyword box.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(filterKeywordFix.getWindowToken(), 0);
        }
    }

    /**
     * Marks the current channel in the popup and shows it; it also switches to list mode and
     * clears the current mode's filters and keyword, even if no new channel is picked.
     */
    protected void showChannelPopup() {
        // If the current channel matches no key, position 1 (channel "2") is marked; e.g. channel
        // "6" marks position 2.
        int checkedPos = 1;
        for (int i = 0; i < mPopData.size(); i++) {
            Map<String, String> item = mPopData.get(i);
            item.put("checked", "0");
            String key = item.get("key");
            if (mCurrentChannelId.equals(key)) {
                checkedPos = i;
            }
        }
        // All items were set to "0" in the loop, so exactly one item ends up checked.
        mPopData.get(checkedPos).put("checked", "1");
        mPopAdapter.notifyDataSetChanged();
        // Shown under the channel button, shifted 20dp left and 20 pixels up; the arrow points up
        // until dismiss.
        mPopWindow.showAsDropDown(btnChangeChannel, CommonUtils.dip2px(mContext, -20), -20);
        ivArrow.setImageResource(R.drawable.ic_filter_arrow_up);

        // 进入自定搜索，置为列表
        mPrefs.set("current_list_mode", "list_mode");
        // Saved at once, so intentFilter2list reads "list_mode" on the next search and opens a
        // list rather than a map.
        mPrefs.save();
        // 强制重置自定义搜索条件
        if (isSubwayMode) {
            mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
        } else {
            mHouseHelper.cleanSelectFilter(mCurrentChannelId);
        }
        initChannelBtnAndList(mCurrentChannelId);

        clearFilterKeyword();
        unFocusFilterKeyword();
    }

    /**
     * Runs when the lazy fragment pauses: it re-applies or clears the area choice, reloads the
     * channel, checks region or line changes that require a price reset, redraws the list, and
     * refreshes the title and history.
     */
    @Override
    protected void onLazyPause() {
        super.onLazyPause();

        // 重置 or 按已选地区设置过滤条件
        if(null != spUtil){
            // isReSelect true clears the channel's filters; otherwise the region and section saved
            // in spUtil are pushed into HouseHelper.
            if(isReSelect){
                mHouseHelper.cleanSelectFilter(mCurrentChannelId);
            }else {
                setHouseFilterSection(spUtil.getString("regionId"), spUtil.getString("regionName"), spUtil.getString("sectionId"), spUtil.getString("sectionName"));
            }
        }

        // The channel returns to the one in the fragment arguments, replacing any popup choice.
        mCurrentChannelId = mHouseHelper.getCurrentChannelId(getArguments(), "channelId");
        // Subway mode branches on the toggle label: "more" means the short list, which leads to
        // the sale checks; otherwise the full list, with the channel "8" line check.
        if (isSubwayMode) {
            if (moreTag.getText().equals(getString(R.string.main_tab_more_text))) {//捷运模式：控制价格区间
                // Sale subway: a change of sale_type since the last pause clears the price filter,
                // and any exception in that comparison is swallowed.
                if ("2".equals(mCurrentChannelId)) {//切换到出售捷运时
                    sputil.setInt("selectSubWay", 1);//设置为捷运模式
                    //判断出售捷运的切换。（切换车位隐藏，不切换不隐藏）
                    String sale_car_or_liudu = sp.getString("sale_type");
                    try {
                        if (!sale_car_or_liudu.equals(salehouseCarSubwayTag)) {
                            //重置价格过滤。
                            mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                        }
                    } catch (Exception e) {
                    }
                    salehouseCarSubwayTag = sale_car_or_liudu;
                    //判断出售捷运的切换。
                    String priceTag = spUtil.getString("subwayName");
                    // Any saved subway value becomes group "1", so the tag only records whether a
                    // station is chosen; e.g. first pause after choosing one compares "1" with ""
                    // and clears the price, unless sale_type is 車位.
                    if (!TextUtils.isEmpty(priceTag)) {
                        priceTag = "1";
                    }
                    // The price is kept when sale_type is 車位, because parking prices do not depend
                    // on the line group.
                    if ((TextUtils.isEmpty(sale_car_or_liudu) || !("車位".equals(sale_car_or_liudu))) && !priceTag.equals(salehousePriceSubwayTag)) {
                        //重置价格过滤。
                        mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                    }
                    salehousePriceSubwayTag = priceTag;
                    // selectcar_or_liudu becomes "car" for 車位, "sale" with no station, and "liudu"
                    // otherwise.
                    if (!TextUtils.isEmpty(sale_car_or_liudu) && "車位".equals(sale_car_or_liudu)) {
                        sp.setString("selectcar_or_liudu", "car");
                    } else if (TextUtils.isEmpty(priceTag)) {
                        sp.setString("selectcar_or_liudu", "sale");
                    } else {
                        sp.setString("selectcar_or_liudu", "liudu");
                    }
                }
                // The normal redraw runs first, then the six-row subway list replaces it for every
                // channel.
                initChannelBtnAndList(mCurrentChannelId);
                showSubwayLessList(mCurrentChannelId);
            } else {
                // Full subway list: only channel "8" checks for a line change.
                if ("8".equals(mCurrentChannelId)) {
                    //判断新建房屋的捷运切换。
                    String subwayNameForPrice = spUtil.getString("subwayName");
                    // Only a subwayName of exactly five '#' parts counts as a chosen line; its
                    // part [1] is the line name.
                    String[] subwayArray = subwayNameForPrice.split("#");
                    if (subwayArray.length == 5) {
                        //说明有选定值。
                        String priceTag = getNewhousePriceTag(subwayArray[1]);
                        // getNewhousePriceTag never returns empty, so this check always passes.
                        if (!TextUtils.isEmpty(priceTag)) {
                            // A change to group "1" or "3" always clears the price; a change to
                            // "99" clears it only when coming from "1" or "3", e.g. "1"→"99"
                            // clears but ""→"99" does not.
                            if (!priceTag.equals(newhousePriceSubwayTag)) {
                                //捷运发生切换之后，重置价格过滤。
                                switch (priceTag) {
                                    // Switching into either listed group clears the price,
                                    // whatever the previous group.
                                    case "1":
                                        mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                                        break;
                                    case "3":
                                        mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                                        break;
                                    // Leaving a listed group for an unlisted line also clears the
                                    // price, since the old ranges no longer apply.
                                    default:
                                        if (!TextUtils.isEmpty(newhousePriceSubwayTag)) {
                                            if (newhousePriceSubwayTag.equals("1") || newhousePriceSubwayTag.equals("3")) {
                                                mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                        //记录选中的捷运线路。
                        newhousePriceSubwayTag = priceTag;
                    }
                }
                initChannelBtnAndList(mCurrentChannelId);
                showSubwayList(mCurrentChannelId);
            }
            // end if
        } else {
            // City mode: channel "8" and channel "2" each check for a region change before the
            // redraw.
            if ("8".equals(mCurrentChannelId)) {
                //判断新建房屋的区域切换。
                String priceTag = spUtil.getString("regionId");
                // When no region is saved, the last city's id is used, so the first pause still
                // has a value to compare.
                if (TextUtils.isEmpty(priceTag)) {
                    priceTag = PrefUtils.getLastCity(mContext).get("id");
                }
                // Switching into "1", "0" or "3" clears the price, and so does leaving them; e.g.
                // "1"→"5" clears, "5"→"7" keeps it.
                if (!TextUtils.isEmpty(priceTag)) {
                    if (!priceTag.equals(newhousePriceTag)) {
                        //区域发生切换之后，重置价格过滤。
                        switch (priceTag) {
                            case "1":
                                mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                                break;
                            case "0":
                                mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                                break;
                            case "3":
                                mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                                break;
                            default:
                                if (!TextUtils.isEmpty(newhousePriceTag)) {
                                    if (newhousePriceTag.equals("1") || newhousePriceTag.equals("3") || newhousePriceTag.equals("0")) {
                                        mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                                    }
                                }
                                break;
                        }
                    }
                }
                // Recorded even when empty, so the next pause compares against it.
                newhousePriceTag = priceTag;
            } else if ("2".equals(mCurrentChannelId)) {
                //判断出售区域的切换。
                sputil.setInt("selectSubWay", 0);//由捷运切换到区域---设置为区域
                //判断区域切换排除车位。
                String sale_car_or_liudu = sp.getString("sale_type");
                // Any change of sale_type since the last pause clears the price, and exceptions in
                // the comparison are swallowed.
                try {
                    if (!sale_car_or_liudu.equals(salehouseCarTag)) {
                        //重置价格过滤。
                        mHouseHelper.cleanPriceFilter(mCurrentChannelId);
                    }
                } catch (Exception e) {
                }
                // The sale_type just read is kept for the next pause's comparison.
                salehouseCarTag = sale_car_or_liudu;

                //判断区域切换。
                String priceTag = spUtil.getString("regionId");
                // As for channel "8", a missing region falls back to the last city's id.
                if (TextUtils.isEmpty(priceTag)) {
                    priceTag = PrefUtils.getLastCity(mContext).get("id");
                }
                // Clears the price when the region group from getSaleCityTag changes, unless
                // sale_type is 車位; e.g. "" to "1" moves from "0" to "1" and clears, "1" to "3"
                // keeps it.
                if ((TextUtils.isEmpty(sale_car_or_liudu) || !("車位".equals(sale_car_or_liudu))) && !TextUtils.isEmpty(priceTag) && !getSaleCityTag(priceTag).equals(getSaleCityTag(salehousePriceTag))) {
                    //重置价格过滤。
                    mHouseHelper.cleanPriceFilter(mCurrentChannelId);

                }
                // The raw region id is kept; onItemClick also sends it as "region_id" to the sale
                // filter pickers.
                salehousePriceTag = priceTag;
                //判断各区域显示不同条件框。
                if (!TextUtils.isEmpty(sale_car_or_liudu) && "車位".equals(sale_car_or_liudu)) {
                    // 車位 gives "car"; the other sale_type rules apply only when it is not 車位.
                    sp.setString("selectcar_or_liudu", "car");
                } else if (!TextUtils.isEmpty(sale_car_or_liudu) && "1".equals(getSaleCityTag(priceTag)) && ("住宅".equals(sale_car_or_liudu) || "套房".equals(sale_car_or_liudu) || "不限".equals(sale_car_or_liudu) || "法拍屋".equals(sale_car_or_liudu) || "其他".equals(sale_car_or_liudu))) {
                    // Group "1" with one of the five listed sale types gives "suite_one", e.g.
                    // region "1" with "住宅".
                    sp.setString("selectcar_or_liudu", "suite_one");
                } else if (!TextUtils.isEmpty(sale_car_or_liudu) && (("3".equals(getSaleCityTag(priceTag)) || "4".equals(getSaleCityTag(priceTag)) || "5".equals(getSaleCityTag(priceTag)) || "6".equals(getSaleCityTag(priceTag)) || "8".equals(getSaleCityTag(priceTag))) && ("住宅".equals(sale_car_or_liudu) || "套房".equals(sale_car_or_liudu) || "不限".equals(sale_car_or_liudu) || "法拍屋".equals(sale_car_or_liudu) || "其他".equals(sale_car_or_liudu)))) {
                    sp.setString("selectcar_or_liudu", "suite_two");
                } else if (!TextUtils.isEmpty(sale_car_or_liudu) && (!("3".equals(getSaleCityTag(priceTag)) || "4".equals(getSaleCityTag(priceTag)) || "5".equals(getSaleCityTag(priceTag)) || "1".equals(getSaleCityTag(priceTag)) || "6".equals(getSaleCityTag(priceTag)) || "8".equals(getSaleCityTag(priceTag)))) && ("住宅".equals(sale_car_or_liudu) || "套房".equals(sale_car_or_liudu) || "不限".equals(sale_car_or_liudu) || "法拍屋".equals(sale_car_or_liudu) || "其他".equals(sale_car_or_liudu))) {
                    // A listed sale type in group "0" ends here as "suite_three", e.g. region "2"
                    // with "套房".
                    sp.setString("selectcar_or_liudu", "suite_three");
                } else if ("1".equals(getSaleCityTag(priceTag))) {
                    // With an empty or unlisted sale_type, group "1" gives "liudu" and any other
                    // region gives "sale".
                    sp.setString("selectcar_or_liudu", "liudu");
                } else {
                    sp.setString("selectcar_or_liudu", "sale");
                }
            }
            initChannelBtnAndList(mCurrentChannelId);
        }
        // The title follows the channel reloaded from the arguments.
        tvFilterType.setText(Constants.FILTER_NAME_MAP.get(mCurrentChannelId));
        // History is reloaded last, after the channel and mode are final, so it matches what is on
        // screen.
        doSearchChannelRecordTask();
    }

    /**
     * Creates the view lazily; the order matters, because initView looks views up in the layout
     * set here and the later search code uses sputil.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Must come before initView, whose findViewById calls need this layout.
        setContentView(R.layout.activity_house_filter);

        // Uses the application context, so this wrapper does not hold on to the activity; it
        // resets selectSubWay and king to 0 for a fresh screen.
        sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());//定义名字为listselect的SP工具类
        sputil.setInt("selectSubWay", 0);
        sputil.setInt("king", 0);
        // Builds the whole screen and draws the first filter list.
        initView();
    }

    /**
     * When lazy loading starts, any sticky FilterEvent left on the default EventBus is removed, so
     * later subscribers do not receive it.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Only the sticky copy is removed; events already delivered are not affected.
        EventBus.getDefault().removeStickyEvent(FilterEvent.class);
    }

    /**
     * Handles results from filter pickers started by onItemClick with request code 0; other
     * request codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled; onItemClick always uses that code.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                Bundle bundle = data.getExtras();
                //不是重置。
                isReSelect = false;
                // filterPosition 0 is the region picker; any other position is a common filter
                // row.
                if (null != bundle) {

                    // A missing key gives 0 and is treated as a region result.
                    int filterPosition = bundle.getInt("filterPosition");
                    // Region result: ids and names default to empty when absent.
                    if (filterPosition == 0) {
                        String regionId = (bundle.containsKey("regionId") ? bundle.getString("regionId") : "");
                        String regionName = (bundle.containsKey("regionName") ? bundle.getString("regionName") : "");
                        // Choosing "不限" clears the price tag, since the old price label no longer
                        // applies.
                        if (regionName.equals("不限")) {
                            tagPriceDingYue = "";
                        }
                        // Moving from the set "1","3","6","8","15","17" to an id outside it clears
                        // the price tag, e.g. "1"→"2" clears and "1"→"3" keeps it.
                        if (!regionId.equals("1") && !regionId.equals("3") && !regionId.equals("6") && !regionId.equals("8") && !regionId.equals("15") && !regionId.equals("17")) {
                            if (selectRegionId.equals("1") || selectRegionId.equals("3") || selectRegionId.equals("6") || selectRegionId.equals("8") || selectRegionId.equals("15") || selectRegionId.equals("17")) {
                                tagPriceDingYue = "";
                            }
                        }
                        // The reverse move, from outside the set into it, also clears the tag.
                        if (regionId.equals("1") || regionId.equals("3") || regionId.equals("6") || regionId.equals("8") || regionId.equals("15") || regionId.equals("17")) {
                            if (!selectRegionId.equals("1") && !selectRegionId.equals("3") && !selectRegionId.equals("6") && !selectRegionId.equals("8") && !selectRegionId.equals("15") && !selectRegionId.equals("17")) {
                                tagPriceDingYue = "";
                            }
                        }

                        // The new region is stored only after the comparisons, which need the
                        // previous selectRegionId.
                        selectRegionName = regionName;
                        selectRegionId = regionId;
                        // end

                        String sectionId = (bundle.containsKey("sectionId") ? bundle.getString("sectionId") : "");
                        String sectionName = (bundle.containsKey("sectionName") ? bundle.getString("sectionName") : "");
                        // 租售地区
                        selectCityId = sectionId;
                        selectAreaName = sectionName;

                        // The section and region are pushed to HouseHelper so the rows and later
                        // searches use them.
                        setHouseFilterSection(regionId, regionName, sectionId, sectionName);
                    } else {
                        // Everything for common rows runs in one try, so any exception, such as a
                        // missing "filter_val", stops the rest of the update without an error.
                        try {
                            // Maps positions 1 to 10 onto the fields read by the rent search:
                            // kind, price, room, size, shape, role, then the four yes/no options.
                            int pos = bundle.getInt("filterPosition", 0);
                            if (pos == 1) {
                                selectKindId = bundle.getString("filter_val");
                                selectKindName = bundle.getString("filter_name");
                            } else if (pos == 2) {
                                // Price labels become ids 0 to 7; rent and sale labels share ids,
                                // e.g. "15000-20000元" and "2000萬-3000萬" both give "4". An unlisted
                                // label leaves selectPriceId unchanged.
                                if (bundle.getString("filter_name").equals("不限")) {
                                    selectPriceId = "0";
                                    selectPriceName = bundle.getString("租金");
                                } else if (bundle.getString("filter_name").equals("5000以下")) {
                                    selectPriceId = "1";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("5000-10000元")) {
                                    selectPriceId = "2";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("10000-15000元")) {
                                    selectPriceId = "3";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("15000-20000元")) {
                                    selectPriceId = "4";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("20000-40000元")) {
                                    selectPriceId = "5";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("40000以上")) {
                                    selectPriceId = "6";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("1000以下")) {
                                    selectPriceId = "1";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("1000萬-1500萬")) {
                                    selectPriceId = "2";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("1500萬-2000萬")) {
                                    selectPriceId = "3";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("2000萬-3000萬")) {
                                    selectPriceId = "4";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("3000萬-4000萬")) {
                                    selectPriceId = "5";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("4000萬-5000萬")) {
                                    selectPriceId = "6";
                                    selectPriceName = bundle.getString("filter_name");
                                } else if (bundle.getString("filter_name").equals("5000萬以上")) {
                                    selectPriceId = "7";
                                    selectPriceName = bundle.getString("filter_name");
                                } // end if
                            } else if (pos == 3) {
                                selectRoomId = bundle.getString("filter_val");
                            } else if (pos == 4) {
                                selectAreaId = bundle.getString("filter_val");
                            } else if (pos == 5) {
                                selectShapeId = bundle.getString("filter_val");
                            } else if (pos == 6) {
                                selectRoleId = bundle.getString("filter_val");
                            } else if (pos == 7) {
                                cartplace = bundle.getString("filter_val");
                            } else if (pos == 8) {
                                balcony = bundle.getString("filter_val");
                            } else if (pos == 9) {
                                pet = bundle.getString("filter_val");
                            } else if (pos == 10) {
                                cook = bundle.getString("filter_val");
                            }

                            // 过滤项显示值
                            String filterVal = bundle.getString("filter_val");
                            // Value and display name for the generic update below.
                            String filterName = bundle.getString("filter_name");
                            // Rent custom size "99" expects "min,max", e.g. "10,20" gives min "10"
                            // and max "20"; a name without a comma throws and is caught, skipping
                            // the row update.
                            if (filterVal.equals("99") && "1".equals(mCurrentChannelId) && filterName != null) {
                                String[] result = filterName.split(",");
                                minSize = result[0];
                                maxSize = result[1];
                            }

                            // Updates the visible row in place; the row is found by the "custom_"
                            // tag set in getView and may not be found if it is not on screen.
                            RelativeLayout item = (RelativeLayout) listView.findViewWithTag("custom_" + filterPosition);
                            if (item != null) {
                                TextView itemText = (TextView) item.findViewById(R.id.filter_item_val_text);
                                if (itemText != null) {
                                    itemText.setText(filterName);
                                }
                            }

                            // filterPosition indexes listData; past its end the helper is not
                            // updated.
                            if (listData.size() > filterPosition) {
                                String key = (String) listData.get(filterPosition).get("filter_key");
                                // update house helper
                                mHouseHelper.setFilter(key, filterVal, filterName);

                                // Sale price labels are mapped to a code, then to a stored
                                // "min_max" range where 0 means open-ended, plus a
                                // selectcar_or_liudu value; e.g. "800萬-1200萬" gives code "3",
                                // range "800_1200" and "sale".
                                if ("2".equals(mCurrentChannelId) && "price".equals(key) && !TextUtils.isEmpty(filterName)) {
                                    tagPriceDingYue = filterName;
                                    String priceCode;
                                    // An unknown label gives code "", which matches no case below,
                                    // so the value stored at the generic setFilter call above
                                    // stays.
                                    switch (filterName) {
                                        case "200萬以下":
                                            priceCode = "0";
                                            break;
                                        case "200萬-400萬":
                                            priceCode = "1";
                                            break;
                                        case "400萬-800萬":
                                            priceCode = "2";
                                            break;
                                        case "800萬-1200萬":
                                            priceCode = "3";
                                            break;
                                        case "1200萬-2000萬":
                                            priceCode = "4";
                                            break;
                                        case "2000萬以上":
                                            priceCode = "5";
                                            break;
                                        case "100萬以下":
                                            priceCode = "6";
                                            break;
                                        case "100萬-150萬":
                                            priceCode = "7";
                                            break;
                                        case "150萬-200萬":
                                            priceCode = "8";
                                            break;
                                        case "200萬以上":
                                            priceCode = "9";
                                            break;
                                        case "1000萬以下":
                                            priceCode = "10";
                                            break;
                                        case "1000萬-1500萬":
                                            priceCode = "11";
                                            break;
                                        case "1500萬-2000萬":
                                            priceCode = "12";
                                            break;
                                        case "2000萬-2500萬":
                                            priceCode = "13";
                                            break;
                                        case "2500萬-3000萬":
                                            priceCode = "14";
                                            break;
                                        case "3000萬-4000萬":
                                            priceCode = "15";
                                            break;
                                        case "4000萬以上":
                                            priceCode = "16";
                                            break;
                                        case "5000萬以上":
                                            priceCode = "17";
                                            break;
                                        case "4000萬-5000萬":
                                            priceCode = "18";
                                            break;
                                        case "2000萬-3000萬":
                                            priceCode = "19";
                                            break;
                                        default:
                                            priceCode = "";
                                            break;
                                    }

                                    // Each case rewrites the range stored for the key and picks
                                    // the sale_type view group read by other screens.
                                    switch (priceCode) {
                                        case "2":
                                            mHouseHelper.setFilter(key, "400_800", filterName);
                                            sp.setString("selectcar_or_liudu", "sale");
                                            break;
                                        case "3":
                                            mHouseHelper.setFilter(key, "800_1200", filterName);
                                            sp.setString("selectcar_or_liudu", "sale");
                                            break;
                                        case "4":
                                            mHouseHelper.setFilter(key, "1200_2000", filterName);
                                            sp.setString("selectcar_or_liudu", "sale");
                                            break;
                                        case "5":
                                            // "2000萬以上" keeps the range "2000_0" but gives
                                            // "suite_three" for 住宅 and 套房 and "sale" for other
                                            // types.
                                            String sale_car_or_liudu = sp.getString("sale_type");
                                            if (sale_car_or_liudu.equals("住宅") || sale_car_or_liudu.equals("套房")) {
                                                mHouseHelper.setFilter(key, "2000_0", filterName);
                                                sp.setString("selectcar_or_liudu", "suite_three");
                                            } else {
                                                mHouseHelper.setFilter(key, "2000_0", filterName);
                                                sp.setString("selectcar_or_liudu", "sale");
                                            }
                                            break;
                                        case "6":
                                            // Parking ranges (codes 6 to 9) all set "car", e.g.
                                            // "100萬-150萬" gives "100_150".
                                            mHouseHelper.setFilter(key, "0_100", filterName);
                                            sp.setString("selectcar_or_liudu", "car");
                                            break;
                                        case "7":
                                            mHouseHelper.setFilter(key, "100_150", filterName);
                                            sp.setString("selectcar_or_liudu", "car");
                                            break;
                                        case "8":
                                            mHouseHelper.setFilter(key, "150_200", filterName);
                                            sp.setString("selectcar_or_liudu", "car");
                                            break;
                                        case "9":
                                            mHouseHelper.setFilter(key, "200_0", filterName);
                                            sp.setString("selectcar_or_liudu", "car");
                                            break;
                                        case "10":
                                            mHouseHelper.setFilter(key, "0_1000", filterName);
                                            sp.setString("selectcar_or_liudu", "liudu");
                                            break;
                                        case "11":
                                            String sale_car_or_liudu_liudu = sp.getString("sale_type");
                                            if (sale_car_or_liudu_liudu.equals("住宅") || sale_car_or_liudu_liudu.equals("套房")) {
                                                mHouseHelper.setFilter(key, "1000_1500", filterName);
                                                sp.setString("selectcar_or_liudu", "suite_one");
                                            } else {
                                                mHouseHelper.setFilter(key, "1000_1500", filterName);
                                                sp.setString("selectcar_or_liudu", "liudu");
                                            }
                                            break;
                                        case "12":
                                            String sale_car_or_liudu_liudus = sp.getString("sale_type");
                                            if (sale_car_or_liudu_liudus.equals("住宅") || sale_car_or_liudu_liudus.equals("套房")) {
                                                mHouseHelper.setFilter(key, "1500_2000", filterName);
                                                sp.setString("selectcar_or_liudu", "suite_one");
                                            } else {
                                                mHouseHelper.setFilter(key, "1500_2000", filterName);
                                                sp.setString("selectcar_or_liudu", "liudu");
                                            }
                                            break;
                                        case "13":
                                            mHouseHelper.setFilter(key, "2000_2500", filterName);
                                            sp.setString("selectcar_or_liudu", "liudu");
                                            break;
                                        case "14":
                                            mHouseHelper.setFilter(key, "2500_3000", filterName);
                                            sp.setString("selectcar_or_liudu", "liudu");
                                            break;
                                        case "15":
                                            String sale_car_or_liudu_liudus23 = sp.getString("sale_type");
                                            if (sale_car_or_liudu_liudus23.equals("住宅") || sale_car_or_liudu_liudus23.equals("套房")) {
                                                mHouseHelper.setFilter(key, "3000_4000", filterName);
                                                sp.setString("selectcar_or_liudu", "suite_one");
                                            } else {
                                                mHouseHelper.setFilter(key, "3000_4000", filterName);
                                                sp.setString("selectcar_or_liudu", "liudu");
                                            }
                                            break;
                                        case "16":
                                            mHouseHelper.setFilter(key, "4000_0", filterName);
                                            sp.setString("selectcar_or_liudu", "liudu");
                                            break;
                                        case "17":
                                            mHouseHelper.setFilter(key, "5000_0", filterName);
                                            sp.setString("selectcar_or_liudu", "suite_one");
                                            break;
                                        case "18":
                                            mHouseHelper.setFilter(key, "4000_5000", filterName);
                                            sp.setString("selectcar_or_liudu", "suite_one");
                                            break;
                                        case "19":
                                            mHouseHelper.setFilter(key, "2000_3000", filterName);
                                            sp.setString("selectcar_or_liudu", "suite_one");
                                            break;
                                        case "0":
                                            mHouseHelper.setFilter(key, "0_200", filterName);
                                            sp.setString("selectcar_or_liudu", "sale");
                                            break;
                                        case "1":
                                            mHouseHelper.setFilter(key, "200_400", filterName);
                                            sp.setString("selectcar_or_liudu", "sale");
                                            break;
                                    }
                                } else {
                                    // Rent price: a custom "a,b" value becomes the label "a-b" for
                                    // the list's price tag; preset labels are used as they are.
                                    if ("1".equals(mCurrentChannelId) && "price".equals(key)) {
                                        // Only "99" values are rewritten; preset labels keep their
                                        // text.
                                        if (filterVal.equals("99") && filterName.contains(",")) {
                                            filterName = filterName.replace(",", "-");
                                        }
                                        tagPriceDingYue = filterName;
                                    }

                                    // Channel "6" derives an extra "<key>search" value from the
                                    // label for storeprice and price; a null label skips both.
                                    if ("6".equals(mCurrentChannelId)) {
                                        if (filterName != null) {
                                            // 更新价格 search值：一逗号分隔 二区间值 三 xxx元空 -空 四后缀加search
                                            if ("storeprice".equals(key)) {
                                                // "0" is kept when the label neither contains "元"
                                                // nor splits into exactly two comma parts.
                                                String searchVal = "0";
                                                // Text before "元" is parsed: "5000-10000元" gives
                                                // "5000_10000", "40000元以上" gives "40000_", and
                                                // "3000元以下" gives "0_3000".
                                                int charEnd = filterName.indexOf("元");
                                                if (charEnd != -1) {
                                                    String country = filterName.substring(0, charEnd);
                                                    ALog.v("SearchFragment","itemText = " + country);
                                                    String[] result = country.split("-");
                                                    // One part means an open bound: labels with "上" are
                                                    // open above, all others run from 0.
                                                    if(result.length == 1){
                                                        if(filterName.contains("上")){
                                                            searchVal = "" + country + "_" ;
                                                        } else {
                                                            searchVal = "" + 0 + "_" + country ;
                                                        }
                                                    }else{
                                                        searchVal = "" + result[0] + "_" + result[1];
                                                    }

                                                } else {
                                                    // Without "元", a custom "a,b" label gives "a_b"; any
                                                    // other form keeps "0".
                                                    String[] result = filterName.split(",");
                                                    if (result.length == 2) {
                                                        searchVal = "" + result[0] + "_" + result[1];
                                                    } // end if
                                                }

                                                // Saved under the key plus "search", so the
                                                // label-based filter for storeprice stays as stored
                                                // above.
                                                mHouseHelper.setFilter(key + "search", searchVal, filterName);
                                            }

                                            // Price works the same way but cuts at "萬元", e.g.
                                            // "1000-2000萬元" gives "1000_2000".
                                            if ("price".equals(key)) {
                                                // Searching for "萬元" rather than "元" keeps the unit
                                                // out of the parsed numbers.
                                                int charEnd = filterName.indexOf("萬元");
                                                String searchVal = "0";
                                                if (charEnd != -1) {
                                                    String country = filterName.substring(0, charEnd);
                                                    ALog.v("SearchFragment","itemText = " + country);
                                                    String[] result = country.split("-");
                                                    if(result.length == 1){
                                                        if(filterName.contains("上")){
                                                            searchVal = "" + country + "_" ;
                                                        } else {
                                                            searchVal = "" + 0 + "_" + country ;
                                                        }
                                                    }else{
                                                        searchVal = "" + result[0] + "_" + result[1];
                                                    }
                                                } else {
                                                    String[] result = filterName.split(",");
                                                    if (result.length == 2) {
                                                        searchVal = "" + result[0] + "_" + result[1];
                                                    } // end if
                                                }
                                                // Stored as "pricesearch"; the plain price filter
                                                // keeps the value from the picker.
                                                mHouseHelper.setFilter(key + "search", searchVal, filterName);
                                            }

                                        } // endif
                                    }
                                }
                            } // end if
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the picker for a tapped filter row; the result comes back through onActivityResult
     * with request code 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden first so it does not cover the picker.
        unFocusFilterKeyword();
        Intent intent = new Intent();

        Class<?> inter;
        Bundle bundle = new Bundle();
        // Row 0 opens the subway picker in subway mode and the region picker in city mode; every
        // other row opens the common picker.
        if (isSubwayMode) {

            // The subway picker replaces the region picker only for row 0.
            if (position == 0) {
                inter = HouseFilterSubwayActivity.class;
            } else {
                inter = HouseFilterCommonActivity.class;
            }
            // 捷运过滤父ID
            if ("2".equals(mCurrentChannelId)) {
                // Sale pickers get the last region or line tag from onLazyPause as "region_id",
                // plus the mode flag, so they can offer the right ranges.
                if (position > 0) {
                    bundle.putString("region_id", salehousePriceSubwayTag);
                    bundle.putBoolean("isSubwayMode", isSubwayMode);
                    ALog.e("=======salehousePriceSubwayTag",""+salehousePriceSubwayTag+"====");
                }
            } else if ("8".equals(mCurrentChannelId)) {
                // Channel "8" sends only the tag, without the mode flag.
                if (position > 0) {
                    bundle.putString("region_id", newhousePriceSubwayTag);
                }
            }

        } else {
            // City mode always opens the region picker for row 0.
            if (position == 0) {
                inter = HouseFilterRegionActivity.class;
            } else {
                inter = HouseFilterCommonActivity.class;
            }
            // 区域过滤父ID
            if ("2".equals(mCurrentChannelId)) {
                // Sale city mode sends the raw region id last recorded in onLazyPause.
                if (position > 0) {
                    bundle.putString("region_id", salehousePriceTag);
                    bundle.putBoolean("isSubwayMode", isSubwayMode);
                    ALog.e("=======salehousePriceTag",""+salehousePriceTag+"====");
                }
            } else if ("8".equals(mCurrentChannelId)) {
                if (position > 0) {
                    bundle.putString("region_id", newhousePriceTag);
                }
            }
        }
        // If row 0 is tapped in a channel other than "2" or "8", the bundle carries only position
        // and label.
        intent.setClass(mContext, inter);
        // The position becomes filterPosition in the result and must still index listData when the
        // result arrives.
        bundle.putInt("filterPosition", position);
        bundle.putString("filterName", listData.get(position).get("filter_name").toString());
        intent.putExtras(bundle);
        // Request code 0 is the only code onActivityResult handles.
        startActivityForResult(intent, 0);
    }

    /**
     * On a city/subway switch, resets price or mode-specific state for channels "8" and "2",
     * resets every selection, flips isSubwayMode, redraws, and reloads history.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the mode radio group is handled; other groups are ignored.
        if (group == mRadioGroup) {

            // Channel "8" always clears its price filter on a mode switch, because the price
            // ranges depend on the area or line chosen.
            if ("8".equals(mCurrentChannelId)) {
                //新建房屋切换需要重置条件。
                mHouseHelper.cleanPriceFilter(mCurrentChannelId);//重置价格过滤。
                //切换到捷运时，记录选中捷运对应的价格标记。
                if(checkedId == R.id.rd_mode_subway){
                    // When moving into subway mode, a five-part saved subway value gives the line
                    // group used later by onLazyPause and onItemClick.
                    String subwayNameForPrice = spUtil.getString("subwayName");
                    if(!TextUtils.isEmpty(subwayNameForPrice)){
                        String[] subwayArray = subwayNameForPrice.split("#");
                        // Other lengths leave the previous line tag in place.
                        if(subwayArray.length == 5){
                            newhousePriceSubwayTag = getNewhousePriceTag(subwayArray[1]);
                        }
                    }
                }
            }
            // Sale: isSubwayMode still holds the old mode here, so the mode being left has its
            // filters and tags cleared.
            if ("2".equals(mCurrentChannelId)) {
                // 出售切换模式时重置条件
                sp.setString("sale_type","");
                // Leaving subway for city clears the city filters and tags; leaving city clears
                // the subway ones.
                if(isSubwayMode){
                    mHouseHelper.cleanSelectFilter(mCurrentChannelId);
                    salehouseCarTag = "" ;
                    salehousePriceTag = "" ;
                }else{
                    mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
                    salehouseCarSubwayTag = "" ;
                    salehousePriceSubwayTag = "" ;
                }
                // Redraws with the old mode still active; the mode-specific branch below redraws
                // again after the flag flips.
                initChannelBtnAndList(mCurrentChannelId); // 刷新列表
            }
            // 地区
            if (checkedId == R.id.rd_mode_city) {
                // City mode: every select* field and display tag returns to empty, some fields
                // more than once, so nothing from the previous mode reaches the rent bundle.
                selectPriceId = "";

                selectKindName = "";
                selectKindId = "";

                // 租售地区
                selectRegionId = "";
                selectCityId = "";
                selectKindName = "";
                selectKindId = "";

                selectPriceId = "";
                tagPriceDingYue = "";
                selectRegionName = "";
                selectAreaName = "";

                // 捷运线路
                selectLineName = "";
                selectLineId = "";
                selectStationName = "";
                selectStationId = "";

                // 租金类型和租金
                selectKindName = "";
                selectKindId = "";
                selectPriceId = "";

                // 房型
                selectRoomId = "";

                // 坪数
                selectSizeId = "";
                // 面積
                selectAreaId = "";

                // 格局
                selectShapeId = "";

                selectRoomId = "";

                filterKeyword.setText("");

                selectRoleId = "";
                cartplace = "";
                balcony = "";
                pet = "";
                cook = "";

                // 重新加载列表页
                if (isSubwayMode) {
                    // These clears still use the old isSubwayMode, so they affect the mode being
                    // left.
                    mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
                } else {
                    mHouseHelper.cleanSelectFilter(mCurrentChannelId);
                }

                // Redraw with the old mode, before the flag is set below.
                initChannelBtnAndList(mCurrentChannelId);

                clearFilterKeyword();
                unFocusFilterKeyword();

                tagPriceDingYue = "";
                selectRegionName = "";
                selectAreaName = "";
                /** 记录是地址还是捷运 */
                isSelectCityOrSubWay = 0;


                // A separate helper clears channel "1" city filters, whatever the current channel.
                HouseHelper helper = new HouseHelper(mContext);
                helper.cleanSelectFilter("1");
                // Empties the list the current adapter holds; the redraw below creates a new one.
                listData.clear();

                // 代表地址模式
                selectLineName = "";
                selectLineId = "";
                selectStationName = "";
                selectStationId = "";

                tagPriceDingYue = "";
                selectRegionName = "";
                selectAreaName = "";

                // The shared flag tells list screens that city search is active.
                sputil.setInt("selectSubWay", 0);
                // The flag flips only now, after the cleanup that needed the old mode.
                isSubwayMode = false;
                // Final redraw in city mode, with the flags for that channel.
                initChannelBtnAndList(mCurrentChannelId);

            }

            // 捷运
            else if (checkedId == R.id.rd_mode_subway) {
                // 租金类型和租金
                selectKindName = "";
                // Subway mode: the same resets as city mode, then the flag becomes true.
                selectKindId = "";
                selectPriceId = "";

                // 重新加载列表页
                if (isSubwayMode) {
                    // These clears still use the old mode, so they affect the mode being left.
                    mHouseHelper.cleanSelectSubwayFilter(mCurrentChannelId);
                } else {
                    mHouseHelper.cleanSelectFilter(mCurrentChannelId);
                }

                // Redraw before the flag changes; the lists drawn below replace it.
                initChannelBtnAndList(mCurrentChannelId);

                clearFilterKeyword();
                unFocusFilterKeyword();

                selectRegionId = "";// 租售地区
                selectCityId = "";

                selectKindName = "";
                selectKindId = "";
                selectPriceId = "";
                tagPriceDingYue = "";
                selectRegionName = "";
                selectAreaName = "";

                // 捷运线路
                selectLineName = "";
                selectLineId = "";
                selectStationName = "";
                selectStationId = "";

                // 租金类型和租金
                selectKindName = "";
                selectKindId = "";
                selectPriceId = "";

                // 房型
                selectRoomId = "";

                // 坪数
                selectSizeId = "";

                // 格局
                selectShapeId = "";

                // 面積
                selectAreaId = "";
                // 房型
                selectRoomId = "";

                filterKeyword.setText("");

                selectRoleId = "";
                cartplace = "";
                balcony = "";
                pet = "";
                cook = "";
                //标记切换到捷运
                tagPriceDingYue = "";
                selectRegionName = "";
                selectAreaName = "";

                /** 记录是地址还是捷运 */
                isSelectCityOrSubWay = 1;

                // A separate helper clears channel "1" subway filters, whatever the current
                // channel.
                HouseHelper helper = new HouseHelper(mContext);
                helper.cleanSelectSubwayFilter("1");
                // Empties the current adapter's list before the subway lists are built.
                listData.clear();

                tagPriceDingYue = "";
                selectRegionName = "";
                selectAreaName = "";

                // The shared flag marks subway mode for list screens.
                sputil.setInt("selectSubWay", 1);
                // From here on, history loading and rendering use subway data.
                isSubwayMode = true;
                // Draws the full subway list first; showLessOrMore then replaces it with the short
                // list when that channel's subway flag asks for it.
                showSubwayList(mCurrentChannelId);
                // For rent and sale this keeps the short/full state each remembers for subway
                // mode.
                showLessOrMore(mCurrentChannelId);
            }

            // 刷新历史搜索记录
            doSearchChannelRecordTask();
        }
    }

    /**
     * Sets a fixed list height per channel so the list fits inside the ScrollView; channels
     * outside the four keys keep their current height.
     */
    public void reSetListViewHeight(String channelyid) {
        // The same LayoutParams object is changed and then set back, which triggers a new layout.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 租屋过滤条件
        if (channelyid == Constants.CHANNEL_KEY_MAP.get("rent")) {
            // The rent list ends at 565dp, since the second assignment replaces the first.
            params.height = CommonUtils.dip2px(mContext, 463);
            params.height = CommonUtils.dip2px(mContext, 565);
        } else if (channelyid == Constants.CHANNEL_KEY_MAP.get("sale")) {
            // 售屋过滤条件
            params.height = CommonUtils.dip2px(mContext, 514);
        } else if (channelyid == Constants.CHANNEL_KEY_MAP.get("ding")) {
            params.height = CommonUtils.dip2px(mContext, 309);
        } else if (channelyid == Constants.CHANNEL_KEY_MAP.get("housing")) {
            params.height = CommonUtils.dip2px(mContext, 155);
        }
        // Setting the params back makes the new height take effect.
        listView.setLayoutParams(params); // 重新设置ListView的大小
    }
}
