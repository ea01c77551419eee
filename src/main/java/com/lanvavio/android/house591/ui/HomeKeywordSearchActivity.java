/*
 * Runs a keyword search screen that switches between five listing channels, keyed by the ids in
 * mPopDataMap, and sends the chosen keyword either to a channel list screen or to one of two
 * helper widgets. Channels 8 and 10 hand suggestions and searching to ListKeywordView and
 * CommunityMarketSearchWidget. The other channels share a local flow: typing fetches match
 * suggestions into popupWindowMatch, and submitting appends the keyword to a per-channel history
 * string in SharedPreferences, then starts the list screen through searchToList. currentId is the
 * state every handler branches on, and keyword and size cache the current channel's history so
 * search can cap it. onCreate must call initView before initData and initTypePopWindow, because
 * both write to the views it binds.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvavio.android.community.tag.FlowTagLayout;
import com.lanvavio.android.community.tag.OnTagClickListener;
import com.lanvavio.android.community.util.KeyboardUtils;
import com.lanvavio.android.community.widget.CommunityMarketSearchWidget;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.PopupListAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.newhouse.view.manager.ListKeywordView;
import com.lanvavio.android.sale.adapter.SaleTagAdapterBySearch;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements View.OnClickListener itself, so initView can route the clear, search, type and
 * clear-history buttons through the single onClick switch.
 */
public class HomeKeywordSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw history string for currentId as read from spUtil: an '&'-joined list such as "&a&b" with
     * the newest entry last. It is reset to empty when history is cleared.
     */
    private String keyword = "";
    private SharedPreferencesUtil spUtil;
    private Context mContext;
    private List<String> mList;
    private FlowTagLayout ftl_history;
    private Button btnClear, btnSearch;
    private EditText etInput;
    private SaleTagAdapterBySearch mHistoryTagAdapter;
    /**
     * Number of non-empty history entries, computed in setHistoryList. search trims the oldest
     * entry only when this equals 10.
     */
    private int size;
    private HouseHelper mHouseHelper = null;
    /**
     * Channel id that selects hint text, visible panels, suggestion source and target screen. It
     * is set in onCreate from the launch extras and changed afterwards only by the type menu.
     */
    private String currentId;
    private TextView tv_type;

    private LinearLayout ll_type;

    private View emptyView;
    private ImageView ivEmpty;
    private TextView tvEmpty, bt_clear_search_record;
    private ListView lv_match;
    private LinearLayout rl_market;
    private RelativeLayout relativeLayout1, rl_history;
    private PopupWindow mPopWindow;
    /**
     * Suggestion popup for channels other than 8 and 10. showMatchPopwindow creates it on first
     * use and it is reused while it stays showing, so it is null until the first non-empty reply.
     */
    private PopupWindow popupWindowMatch;
    private MatchAdapter matchAdapter;
    private PopupListAdapter mPopAdapter;
    /**
     * Rows of the channel menu, each a map with key, name and checked ('0' or '1').
     * initTypePopWindow fills it once, in the fixed order 2, 1, 8, 6, 10.
     */
    private List<Map<String, String>> mPopData = new ArrayList<>();
    /**
     * Maps channel id to display label. Both tv_type and the menu rows read labels from here, so a
     * new channel needs an entry here and in the keys array of initTypePopWindow.
     */
    private Map<String, String> mPopDataMap = new HashMap<>();

    private RelativeLayout rlNewhouseKeyword;
    private ListKeywordView mListKeywordView;
    /**
     * Ad fields passed in the 'ad_map' extra. It stays an empty map when the extra is absent, so
     * the get calls on it return null rather than failing.
     */
    private HashMap<String, String> ad_map = new HashMap<>();
    private CommunityMarketSearchWidget marketSearchWidget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_home_keyword_search);
        StatusBarSpecial.applyViewTop(this);

        mContext = this;
        // History strings are kept in the 'HouseFilterKeyword' preferences under keys 'keyword' +
        // channel id, so each channel has its own history.
        spUtil = new SharedPreferencesUtil("HouseFilterKeyword", this);
        mHouseHelper = new HouseHelper(this);
        mListKeywordView = new ListKeywordView(this, "home");
        marketSearchWidget = new CommunityMarketSearchWidget(this, "home", false);


        rlNewhouseKeyword = findViewById(R.id.rl_newhouse_keyword);
        // The channel comes from the 'channelId' extra through HouseHelper, and every later branch
        // compares this string against the ids below.
        currentId = mHouseHelper.getCurrentChannelId(getIntent().getExtras(), "channelId");
        mPopDataMap = new HashMap<>();
        mPopDataMap.put("2", "中古屋");
        mPopDataMap.put("1", "租屋");
        mPopDataMap.put("8", "新建案");
        mPopDataMap.put("6", "頂讓");
        mPopDataMap.put("10", "實價登錄");
        // initView binds the views that initData, initTypePopWindow and showOrHintHousing write
        // to, so it runs first. showOrHintHousing runs last because it reads the keyword that
        // setHistoryList loads inside initData.
        initView();
        initData();
        initTypePopWindow();
        showOrHintHousing();
        etInput.requestFocus();
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        // Message 100 is handled by mHandler, which opens the keyboard half a second later, after
        // the focus requests above have taken effect.
        mHandler.sendEmptyMessageDelayed(100, 500);
    }

    @Override
    protected void onResume() {
        // Refreshes the new-build keyword history each time the screen returns. For channel 8 with
        // an empty field it also counts an ad impression, because the ad's hint text is the one on
        // show.
        super.onResume();
        if (mListKeywordView != null) {
            mListKeywordView.updateKeywordHistory();
        }
        if ("8".equals(currentId) && TextUtils.isEmpty(etInput.getText())) {
            AdUtil.addAdCount(mContext, ad_map.get("event_show"));
            NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union",
                    ad_map.get("region_name") + "-" + ad_map.get("position_name"), ad_map.get("order_number"));
            if (mListKeywordView != null) {
                mListKeywordView.sendAdExposure();
            }
        }
    }

    /**
     * Reads the launch extras, sets the channel-specific hint and data loading, shows history, and
     * installs the tag, text and editor listeners. The listeners read currentId when an event
     * fires, so they follow later menu changes.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ad_map"))
                ad_map = (HashMap<String, String>) bundle.getSerializable("ad_map");
            else
                ad_map = new HashMap<>();
        }
        mContext = this;
        if ("8".equals(currentId)) {
            // For channel 8 the hint comes from the ad's 'txt' field when that field is present,
            // otherwise from a fixed prompt.
            etInput.setHint(TextUtils.isEmpty(ad_map.get("txt")) ? "請輸入建案名、位置或區域範圍" : ad_map.get("txt"));
            mListKeywordView.getKeywordHotSearch();
        } else if ("10".equals(currentId)) {
            etInput.setHint("請輸入社區名或街道");
            marketSearchWidget.initData();
        } else {
            etInput.setHint("請輸入社區、街道、商圈、編號");
        }
        tv_type.setText(mPopDataMap.get(currentId));
        // Loads this channel's history and may prefill the field from the 'keyword' launch extra.
        setHistoryList(currentId);
        // 标签点击监听
        ftl_history.setOnTagClickListener(new OnTagClickListener() {

            // Tag positions index mList, which setHistoryList fills newest first, so position 0 is
            // the most recent search.
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                try {
                    // getCurrentFocus can return null, and then getWindowToken throws. The empty
                    // catch lets the click go on without hiding the keyboard.
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }

                String clickKey = mList.get(position);
                mHouseHelper.setFilterKeyword(currentId, "" + clickKey);
                // 进入房源列表
                searchToList(clickKey, true);
                finish();
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            // Runs this watcher again for the text in the box, after a change it put off.
            private final Runnable lateTextChange = new Runnable() {
                @Override
                public void run() {
                    afterTextChanged(etInput.getText());
                }
            };

            // Switches the right button between search and cancel labels. search and the
            // channel-10 branch of onClick read this label back, so it acts as state and not only
            // as display.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    btnSearch.setText("搜尋");
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnSearch.setText("取消");
                    btnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // When CheckDoubleClick reports a rapid repeat, this change sends no suggestion
                // request now; it is handled again once the burst has passed, unless a later
                // change sends one first.
                etInput.removeCallbacks(lateTextChange);
                if (CheckDoubleClick.isFastDoubleClick()) {
                    etInput.postDelayed(lateTextChange, CheckDoubleClick.MIN_INTERVAL);
                    return;
                }
                final String key = s.toString().trim();
                // Channels 8 and 10 pass the text to their widgets, and every other channel
                // fetches suggestions here.
                if ("8".equals(currentId)) {
                    if (mListKeywordView != null) {
                        mListKeywordView.requestKeywordHint(key);
                    }
                } else if ("10".equals(currentId)) {
                    if (marketSearchWidget != null) {
                        marketSearchWidget.search(key);
                    }
                } else {
                    // Maps the channel id to the 't' request value: 1 gives rent, 2 gives sale, 6
                    // gives ding, and any other id keeps the rent default.
                    String type = "rent";
                    switch (currentId) {
                        case "1":
                            type = "rent";
                            break;
                        case "2":
                            type = "sale";
                            break;
                        case "6":
                            type = "ding";
                            break;
                    }
                    // The region is the 'id' entry of the last chosen city. The cast assumes that
                    // map stores it as a String.
                    String rid = PrefUtils.getLastCity(mContext).get("id");
                    Map<String, String> requestMap = new HashMap<>();
                    requestMap.put("device", "android");
                    requestMap.put("f", "1");
                    requestMap.put("t", type);
                    requestMap.put("r", rid);
                    requestMap.put("q", key);
                    // The reply arrives asynchronously, so each branch checks isFinishing and the
                    // current text again before touching the popup.
                    HttpHelper.getUrlCommon(mContext, "https://www.listings.example/include/zero/zero.php?", requestMap, new CommonResultCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // An empty body closes any open popup instead of showing an empty
                                // list.
                                if (TextUtils.isEmpty(response)) {
                                    if (!isFinishing() && popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                        popupWindowMatch.dismiss();
                                    }
                                } else {
                                    JSONArray jsonArray = new JSONArray(response);
                                    List<HashMap<String, HashMap<String, String>>> allList = new ArrayList<>();
                                    // Entries come in pairs: element i holds 'name' and element
                                    // i+1 holds 'num'. For [{name:A},{num:3},{name:B},{num:5}] the
                                    // list gets two rows, keyed '0' and '2'. An odd-length array
                                    // throws at i+1, and the catch discards the whole reply.
                                    for (int i = 0; i < jsonArray.length(); i += 2) {
                                        HashMap<String, HashMap<String, String>> maptMap = new HashMap<>();
                                        HashMap<String, String> map = new HashMap<>();
                                        String name = jsonArray.getJSONObject(i).getString("name");
                                        String value = jsonArray.getJSONObject(i + 1).getString("num");
                                        map.put("name", "" + name);
                                        map.put("value", "" + value);
                                        // The key is the JSON index i, which is twice the row
                                        // position. MatchAdapter relies on this when it looks rows
                                        // up by position * 2.
                                        maptMap.put("" + i, map);
                                        allList.add(maptMap);
                                    }
                                    // Reads the live Editable rather than key, so if the field was
                                    // cleared while the request was in flight, the popup is closed
                                    // instead of filled.
                                    if (s.toString().trim().length() > 0) {
                                        // An open popup is refilled with a fresh adapter, while a
                                        // closed one is created only when there are rows to show.
                                        if (!isFinishing() && popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                            if (allList.size() != 0) {
                                                matchAdapter = new MatchAdapter(allList);
                                                matchAdapter.notifyDataSetChanged();
                                                lv_match.setAdapter(matchAdapter);
                                            } else {
                                                if (!isFinishing() && popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                                    popupWindowMatch.dismiss();
                                                }
                                            }
                                        } else {
                                            if (allList.size() > 0)
                                                showMatchPopwindow(allList);
                                        }
                                    } else {
                                        if (!isFinishing() && popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                            popupWindowMatch.dismiss();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Runs right after the request is queued, so an emptied field closes the popup
                    // at once without waiting for the reply.
                    if (key.length() == 0) {
                        // 输入框为空的时候不显示
                        if (!isFinishing() && popupWindowMatch != null && popupWindowMatch.isShowing()) {
                            popupWindowMatch.dismiss();
                        }
                    }
                }
            }
        });
        // Handles the keyboard's search action or an Enter key event. Returning true consumes the
        // event, and any other action returns false and passes through.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String input = etInput.getText().toString().trim();

                    if ("8".equals(currentId)) {
                        // With an ad link and nothing typed, the search action opens the ad and
                        // counts a click instead of searching.
                        if (!TextUtils.isEmpty(ad_map.get("app_open_url")) && TextUtils.isEmpty(input)) {
                            AdUtil.jumpToActivity(mContext, ad_map);
                            AdUtil.addAdCount(mContext, ad_map.get("event_click"));
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union",
                                    ad_map.get("region_name") + "-" + ad_map.get("position_name"), ad_map.get("order_number"));
                        } else if (mListKeywordView != null) {
                            // In every other case the typed text, which may be empty, goes to
                            // ListKeywordView.
                            mListKeywordView.toSpecifyActivity(input, "1", "");
                        }
                    } else if ("10".equals(currentId)) {
                        if (marketSearchWidget != null) {
                            try {
                                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                            }
                            marketSearchWidget.searchKeywords(input);
                        }
                    } else {
                        // search
                        search(input, true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the channel menu once, with its row order fixed by keys. Each click switches
     * currentId, resets input and history when the channel changes, and reapplies the channel's
     * hint and panels.
     */
    private void initTypePopWindow() {
        View view = getLayoutInflater().inflate(R.layout.layout_filter_popmenu, null);
        ListView lv = view.findViewById(R.id.list_layout_filter_popmenu);
        // 80dp wide, with a height that wraps the rows. setFocusable(true) below makes it take
        // focus when shown.
        mPopWindow = new PopupWindow(view, ScreenSize.dipToPx(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        String[] keys = new String[]{"2", "1", "8", "6", "10"};
        for (String key : keys) {
            String name = mPopDataMap.get(key);
            Map<String, String> map = new HashMap<>();
            map.put("key", key);
            map.put("name", name);
            map.put("checked", "0");
            mPopData.add(map);
        }

        mPopAdapter = new PopupListAdapter(mContext, mPopData, R.layout.item_filter_poplist);
        lv.setAdapter(mPopAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGaUtils.doSendEvent(parent);
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                String key = mPopData.get(position).get("key");

                // Entering channel 8 from another channel loads hot searches, and counts an ad
                // impression if the field is empty.
                if ("8".equals(key) && !"8".equals(currentId)) {
                    mListKeywordView.getKeywordHotSearch();
                    if (TextUtils.isEmpty(etInput.getText())) {
                        AdUtil.addAdCount(mContext, ad_map.get("event_show"));
                        NewGaUtils.doSendEvent(mContext, "廣告瀏覽-Union",
                                ad_map.get("region_name") + "-" + ad_map.get("position_name"), ad_map.get("order_number"));
                    }
                }

                // Only a real change clears the text and reloads history. setHistoryList is given
                // the new key because currentId is still the old one here, and it reapplies any
                // 'keyword' launch extra, so the field may be refilled right after being cleared.
                if (!currentId.equals(key)) {
                    etInput.setText("");
                    setHistoryList(key);
                }

                currentId = key;
                tv_type.setText(mPopDataMap.get(currentId));

                if ("8".equals(currentId)) {
                    etInput.setHint(TextUtils.isEmpty(ad_map.get("txt")) ? "請輸入建案名、位置或區域範圍" : ad_map.get("txt"));
                    mListKeywordView.getKeywordHotSearch();
                } else if ("10".equals(currentId)) {
                    etInput.setHint("請輸入社區名或街道");
                    marketSearchWidget.initData();
                } else {
                    etInput.setHint("請輸入社區、街道、商圈、編號");
                }
                // Must follow setHistoryList and the currentId update, because it picks panels
                // from both.
                showOrHintHousing();
            }
        });
        // A background drawable together with outside-touchable lets a tap outside the menu
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
    }

    /**
     * Binds the views and routes four buttons to onClick. The right button starts with the
     * price_filter_cancel label, which search treats as cancel mode.
     */
    private void initView() {
        btnClear = findViewById(R.id.clear_btn);
        btnSearch = findViewById(R.id.head_right_btn);
        btnSearch.setText(getString(R.string.price_filter_cancel));
        etInput = findViewById(R.id.search_text);
        ftl_history = findViewById(R.id.search_flyout);
        rl_history = findViewById(R.id.rl_history);
        rl_market = findViewById(R.id.rl_market);
        relativeLayout1 = findViewById(R.id.relativeLayout1);
        ll_type = findViewById(R.id.ll_type);
        tv_type = findViewById(R.id.tv_type);
        bt_clear_search_record = findViewById(R.id.bt_clear_search_record);

        btnClear.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        bt_clear_search_record.setOnClickListener(this);

        // The empty-state placeholder is reused as the 'no search record' view for every channel
        // that shows history.
        emptyView = findViewById(R.id.recycler_view_empty_container);
        ivEmpty = emptyView.findViewById(R.id.iv_empty_holder);
        tvEmpty = emptyView.findViewById(R.id.tv_empty_holder);
    }

    @Override
    public void onClick(View v) {
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            // Clearing history blanks only the current channel's key and resets keyword and size,
            // so the next search starts a new list.
            case R.id.bt_clear_search_record:
                bt_clear_search_record.setVisibility(View.GONE);
                rl_history.setVisibility(View.GONE);
                spUtil.setString("keyword" + currentId, "");
                keyword = "";
                size = 0;
                emptyView.setVisibility(View.VISIBLE);
                ivEmpty.setImageResource(R.drawable.ic_empty_search);
                tvEmpty.setText(getText(R.string.no_search_record));
                break;
            case R.id.head_right_btn:
                // The text is read first. Hiding the keyboard can fail when nothing has focus, and
                // that failure is ignored.
                String textNew = etInput.getText().toString().trim();
                try {
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Channel 10 closes on an empty cancel tap and otherwise searches through the
                // widget. It never records history here.
                if ("10".equals(currentId) && marketSearchWidget != null) {
                    if (TextUtils.isEmpty(textNew) && "取消".equals(btnSearch.getText().toString())) {
                        finish();
                        return;
                    }
                    marketSearchWidget.searchKeywords(textNew);
                } else
                    search(textNew, false);
                break;
            case R.id.ll_type:
                showTypeMenu();
                break;
            case R.id.clear_btn:
                etInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the trimmed field text in ACache under 'market_keywords'.
     */
    public void saveKeywords() {
        String query = etInput.getText().toString().trim();
        ACache.get(this).put("market_keywords", query);
    }

    /**
     * Marks exactly one row as checked: every row is reset to '0', then the row whose key equals
     * currentId is set to '1'. select starts at 1, so if no key matched, row 1 (key '1') would be
     * checked.
     */
    protected void showTypeMenu() {
        int select = 1;
        for (int i = 0; i < mPopData.size(); i++) {
            Map<String, String> item = mPopData.get(i);
            item.put("checked", "0");
            if (currentId.equals(item.get("key"))) {
                select = i;
            }
        }
        mPopData.get(select).put("checked", "1");
        mPopAdapter.notifyDataSetChanged();

        // Shown below the type selector and shifted 20px up.
        mPopWindow.showAsDropDown(ll_type, 0, -20);
    }

    /**
     * Has two modes, chosen by the right button label. In cancel mode (the label equals
     * price_filter_cancel) history is skipped and the screen either opens the list (toList) or
     * just finishes. Otherwise the keyword is appended to this channel's history and the list
     * opens.
     */
    private void search(String key, boolean toList) {
        try {
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        String header2Btn = btnSearch.getText().toString();
        if (TextUtil.isNotNull(header2Btn) && header2Btn.equals(getString(R.string.price_filter_cancel))) {
            if (toList) {
                // 进入房源列表
                searchToList(key.replaceAll("\n", " "), false);
                finish();
            } else {
                finish();
            }
        } else {
            // At 10 entries the oldest one is dropped before appending, so the history stays at
            // 10. Example: '&k1&...&k10' splits to '', k1..k10. The empty head is removed, then
            // k1, and '&k2...&k10&new' is saved.
            if (size == 10) {
                String[] keywords = keyword.split("&");
                List<String> list = new ArrayList<String>();
                list.clear();
                for (String str : keywords) {
                    list.add(str);
                }
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals("")) {
                        list.remove(i);
                    }
                }
                if (list.size() > 0) {
                    list.remove(0);
                }
                StringBuilder builder = new StringBuilder("");
                for (String string : list) {
                    builder.append("&");
                    builder.append(string);
                }
                // Newlines become spaces so a multi-line keyword stays a single-line entry. A
                // keyword that contains '&' is read back later as two entries.
                String history = builder.append("&").append(key).toString().trim().replaceAll("\n", " ");
                // 最多保存10个
                spUtil.setString("keyword" + currentId, history);
            } else {
                // Below 10 entries the new keyword is simply appended, so '&a' plus 'b' gives
                // '&a&b' and an empty history gives '&b'. Repeating a search adds it again.
                String history = new StringBuilder(keyword).append("&").append(key).toString().trim().replaceAll("\n", " ");
                spUtil.setString("keyword" + currentId, history);
            }
            // 进入房源列表
            searchToList(key.replaceAll("\n", " "), false);
        }
    }

    /**
     * Reloads keyword for the given channel and rebuilds the tag list newest first. Each time it
     * runs it also prefills the field from the 'keyword' launch extra, not only at startup.
     */
    private void setHistoryList(String id) {
        keyword = spUtil.getString("keyword" + id);
        String hitKeyword = getIntent().getStringExtra("keyword");
        if (hitKeyword != null && !hitKeyword.equals("")) {
            etInput.setText(hitKeyword);
            etInput.setSelection(hitKeyword.length());
            btnSearch.setText("搜尋");
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnClear.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(keyword)) {
            bt_clear_search_record.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ivEmpty.setImageResource(R.drawable.ic_empty_search);
            tvEmpty.setText(getText(R.string.no_search_record));
            rl_history.setVisibility(View.GONE);
        } else {
            rl_history.setVisibility(View.VISIBLE);
            bt_clear_search_record.setVisibility(View.VISIBLE);
            // '&a&b&c' splits to ['', 'a', 'b', 'c'], and reversing gives ['c', 'b', 'a', '']. The
            // newest search becomes the first tag, and the empty piece from the leading '&' ends
            // up last, where the loop below removes it.
            String[] keywords = keyword.split("&");
            mList = new ArrayList<>();
            mList.clear();
            for (int i = 0; i < keywords.length; i++) {
                mList.add(keywords[keywords.length - i - 1]);
            }
            for (int i = 0; i < keywords.length; i++) {
            }
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals("")) {
                    mList.remove(i);
                    i--;
                }
            }
            // size counts the displayed entries and drives the 10-entry cap in search.
            size = mList.size();
            // A new adapter is built on every reload, and onlyAddAll feeds it the same list that
            // tag clicks index into.
            mHistoryTagAdapter = new SaleTagAdapterBySearch(this);
            ftl_history.setAdapter(mHistoryTagAdapter);
            mHistoryTagAdapter.onlyAddAll(mList);
        }
    }

    /**
     * Handles only message 100, calling showSoftInput with SHOW_FORCED to open the keyboard on
     * etInput. Other message codes do nothing beyond the default dispatch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 100) {
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (m != null)
                    m.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
            }
        }
    };

    /**
     * Runs HouseHelper.search2db for the channel id in params[0] off the main thread. It returns
     * nothing, and onPostExecute has no work.
     */
    private class AddSearchTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected String doInBackground(String... params) {
            String type = params[0];
            mHouseHelper.search2db(type, false);
            return null;
        }
    }

    /**
     * Closes the suggestion popup, stores the filter keyword for the channel and records the
     * search in the background. It then starts the channel's list screen with the is_from_search
     * and keyword extras and finishes this screen.
     */
    private void searchToList(String keyword, boolean isFromSearch) {
        if (!isFinishing() && popupWindowMatch != null && popupWindowMatch.isShowing()) {
            popupWindowMatch.dismiss();
        }
        mHouseHelper.setFilterKeyword(currentId, "" + keyword);
        // 添加到数据；
        new AddSearchTask().execute(new String[]{currentId});

        Bundle bundle;
        Intent mIntent = new Intent();
        bundle = new Bundle();
        // Rent opens the newer screen when the cached 'rent_list_new_ui' flag is '1' or the cached
        // market name is one of the two listed cities. A missing market name becomes '0', so
        // equals never sees null.
        if ("1".equals(currentId)) {
            bundle.putString("channelId", "1");
            ACache mCache = ACache.get(this);
            String rent_market = mCache.getAsString("market_name");
            if (rent_market == null) {
                rent_market = "0";
            }
            String rent_list_new_ui = mCache.getAsString("rent_list_new_ui");
            if (!TextUtils.isEmpty(rent_list_new_ui) && rent_list_new_ui.equals("1")) {
                mIntent.setClass(this, NewRentHouseActivity.class);
            } else if (rent_market.equals("台北市") || rent_market.equals("新北市")) {
                mIntent.setClass(this, NewRentHouseActivity.class);
            } else {
                mIntent.setClass(this, RentHouseListActivity.class);
            }
            bundle.putString("type", "rent");
        } else if ("2".equals(currentId)) {
            mIntent.setClass(mContext, SaleHouseListActivity.class);
            bundle.putString("channelId", "2");
            bundle.putString("type", "sale");
        } else if ("6".equals(currentId)) {
            mIntent.setClass(mContext, HouseListActivity.class);
            bundle.putString("channelId", "6");
            bundle.putString("type", "ding");
        } else if ("8".equals(currentId)) {
            mIntent.setClass(mContext, NewHouseListActivity.class);
            bundle.putString("type", "list_keyword");
            bundle.putString("channelId", "8");
            // Channel 8 also records a banner id through BannerTracking before opening its list.
            BannerTracking.setBannerId(mContext, "3186");
        }
        // These extras are added for every channel, after the branch above has chosen the target
        // class.
        bundle.putBoolean("is_from_search", true);
        bundle.putString("keyword", keyword);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        finish();
    }

    /**
     * Lists suggestion rows. Each row is a single-entry map from the JSON index to a name/value
     * map, so the adapter looks rows up by position * 2 to match the keys built in
     * afterTextChanged. Example: row 1 reads key '2', the pair at JSON elements 2 and 3.
     */
    private class MatchAdapter extends BaseAdapter {
        private List<HashMap<String, HashMap<String, String>>> matchData;
        protected LayoutInflater inflater;

        public MatchAdapter(List<HashMap<String, HashMap<String, String>>> matchData) {
            this.matchData = matchData;
            // 初始化列表样式工具
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return matchData.size();
        }

        @Override
        public Object getItem(int position) {
            return matchData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row view is inflated once and its three child views are cached in its tag.
            // Recycled views reuse them.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_match, parent, false);
                holder.nameView = convertView.findViewById(R.id.tv_match_name);
                holder.numberView = convertView.findViewById(R.id.tv_match_number);
                holder.rowLayout = convertView.findViewById(R.id.rl_match);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            try {
                holder.nameView.setText(matchData.get(position).get("" + (position * 2)).get("name"));
                holder.numberView.setText(matchData.get(position).get("" + (position * 2)).get("value"));
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        // A tap searches with the row's name in non-list mode. While the button
                        // shows the search label, that saves the name to history and opens the
                        // list.
                        search(matchData.get(position).get("" + (position * 2)).get("name"), false);
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }

    }

    /**
     * Cached child views of one suggestion row.
     */
    class Holder {
        TextView nameView, numberView;
        RelativeLayout rowLayout;
    }

    /**
     * Returns the trimmed current input.
     */
    public String getText() {
        return etInput.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 3 carries a chosen keyword in the 'result' extra.
        // setText also fires the text watcher, then the cursor moves to the end and the channel-10
        // widget search runs.
        if (requestCode == 1 && resultCode == 3) {
            String marketFilterKeyword = data.getStringExtra("result");
            etInput.setText(marketFilterKeyword);
            etInput.setSelection(etInput.getText().toString().length());
            marketSearchWidget.search(marketFilterKeyword);
        }
    }

    /**
     * Inflates the shared sort-dialog layout, hides its guide and fills its list with suggestions.
     * lv_match is kept so that later replies can swap adapters while the popup stays open.
     */
    private void showMatchPopwindow(List<HashMap<String, HashMap<String, String>>> allList) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sort_select, null);
        lv_match = view.findViewById(R.id.lv_sort);
        View v_zhezhao = view.findViewById(R.id.v_zhezhao);
        v_zhezhao.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv_match.setLayoutParams(layoutParams);
        LinearLayout ll_guide = view.findViewById(R.id.ll_popup_guide);
        ll_guide.setVisibility(View.GONE);
        matchAdapter = new MatchAdapter(allList);
        lv_match.setAdapter(matchAdapter);
        // Starting a drag or a fling hides the keyboard, and the idle state is ignored.
        lv_match.setOnScrollListener(new AbsListView.OnScrollListener() {
            //隐藏键盘
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        try {
                            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        // Built focusable, then set non-focusable so the text field keeps focus and typing goes on
        // while the popup is open. INPUT_METHOD_NEEDED lets the keyboard stay usable alongside it.
        popupWindowMatch = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowMatch.setTouchable(true);
        popupWindowMatch.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowMatch.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindowMatch.setFocusable(false);
        // Returns false, so every touch passes on to the popup's own views.
        popupWindowMatch.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindowMatch.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionsheet_top_normal));
        popupWindowMatch.setBackgroundDrawable(new BitmapDrawable());
        popupWindowMatch.setAnimationStyle(R.style.popupwindow_animation);
        // Skipped while finishing, because the activity window may already be going away.
        if (!isFinishing()) {
            popupWindowMatch.showAsDropDown(relativeLayout1);
        }
    }

    /**
     * Picks which panel shows. Channel 8 shows the new-build keyword panel and channel 10 the
     * market panel. The rest show history or the empty placeholder, depending on keyword, so call
     * it after keyword is loaded.
     */
    private void showOrHintHousing() {
        if ("8".equals(currentId)) {
            // 新建案
            rlNewhouseKeyword.setVisibility(View.VISIBLE);
            rl_history.setVisibility(View.GONE);
            rl_market.setVisibility(View.GONE);
            bt_clear_search_record.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if ("10".equals(currentId)) {
            // 實價登錄
            rlNewhouseKeyword.setVisibility(View.GONE);
            rl_history.setVisibility(View.GONE);
            rl_market.setVisibility(View.VISIBLE);
            bt_clear_search_record.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            rlNewhouseKeyword.setVisibility(View.GONE);
            rl_market.setVisibility(View.GONE);
            if (TextUtils.isEmpty(keyword)) {
                emptyView.setVisibility(View.VISIBLE);
                bt_clear_search_record.setVisibility(View.GONE);
                rl_history.setVisibility(View.GONE);
            } else {
                rl_history.setVisibility(View.VISIBLE);
                bt_clear_search_record.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only channel 10 reacts. A non-empty 'keyword' extra fills the field and reruns the
        // widget search, and a null bundle throws inside the try and is ignored. getIntent is not
        // replaced, so setHistoryList still reads the launch extras.
        if ("10".equals(currentId)) {
            try {
                Bundle bundle = intent.getExtras();
                String hitKeyword = bundle.getString("keyword");
                if (hitKeyword != null && !hitKeyword.equals("")) {
                    etInput.setText(hitKeyword);
                    etInput.setSelection(hitKeyword.length());
                    marketSearchWidget.search(hitKeyword);
                    btnSearch.setText("搜尋");
                    btnClear.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the suggestion popup, clears the menu rows, closes the keyboard and hands the
        // bound views to MemoryUtil for release.
        if (popupWindowMatch != null && popupWindowMatch.isShowing()) {
            popupWindowMatch.dismiss();
        }
        if (mPopData != null) {
            mPopData.clear();
        }
        // 关闭软键盘
        KeyboardUtils.closeKeyboard(etInput, this);
        MemoryUtil.releaseTextView(tv_type);
        MemoryUtil.releaseTextView(tvEmpty);
        MemoryUtil.releaseTextView(etInput);
        MemoryUtil.releaseImageView(ivEmpty);
        MemoryUtil.releaseTextView(bt_clear_search_record);
        MemoryUtil.releaseButton(btnClear);
        MemoryUtil.releaseButton(btnSearch);
        MemoryUtil.releaseViewGroup(ll_type);
        MemoryUtil.releaseViewGroup(rlNewhouseKeyword);
        MemoryUtil.releaseViewGroup(relativeLayout1);
        MemoryUtil.releaseViewGroup(lv_match);
    }
}
