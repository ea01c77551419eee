/*
 * Shows a keyword search screen for house listings: an edit box with live suggestions fetched from
 * a remote endpoint, and a tag cloud of past keywords kept per filter id in SharedPreferences as
 * one "&"-joined string. Typing drives the TextWatcher, which throttles through CheckDoubleClick,
 * sends the trimmed text with channel and city, and shows the parsed name/count pairs in a
 * drop-down PopupWindow under the header. A search from the keyboard, the right header button or a
 * suggestion row goes through search(), which appends the word to the history (trimming it when
 * exactly ten entries were loaded) before goBack(); tapping a history tag calls goBack() directly
 * without touching history. goBack() stores the keyword in HouseHelper, starts a background task
 * and finishes with a result intent carrying the keyword. The fields keyword and size are loaded
 * once in initData() and must match the stored string, which the clear-history button resets.
 */
package com.lanvavio.android.rent.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.community.tag.FlowTagLayout;
import com.lanvavio.android.community.tag.OnTagClickListener;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.sale.adapter.SaleTagAdapterBySearch;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.lanvavio.log.ALog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 关键词新页面.
 */
public class RentHouseListNewKeywordSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same object as the activity; set in onCreate and again in initData, and used by goBack, the
     * HTTP call and the adapter's inflater.
     */
    private Context mContext;
    private HeadManage headManage;
    private TextView bt_clear_search_record;
    /**
     * Raw history string read from the preference key "keyword" + currentId, e.g. "&a&b". New
     * words are appended at the end, so the newest is last, and search() builds the new stored
     * value from this field.
     */
    private String keyword = "";
    private FlowTagLayout ftl_history;
    /**
     * History entries newest first with blank pieces removed; the history click listener indexes
     * it by tag position. It stays null when no history was stored.
     */
    private List<String> mList;
    SaleTagAdapterBySearch searchTagAdapter;
    /**
     * Filter id from the "id" extra; it suffixes the preference key, goes to
     * HouseHelper.setFilterKeyword and is the argument of AddSearchTask. A missing extra makes the
     * key "keywordnull" by string concatenation.
     */
    private String currentId;
    /**
     * The "type" extra: "rent" picks a rent list class in goBack, while null or any other value
     * leads to SaleHouseListActivity; it also keys Constants.CHANNEL_KEY_MAP for suggestions and
     * the analytics suffix in onStart.
     */
    private String type;
    private HouseHelper mHouseHelper = null;
    private SharedPreferencesUtil spUtil;
    /**
     * Count of history entries at load time; search() compares it with exactly 10 to decide
     * whether to drop the oldest entry. search() does not raise it, since it always ends the
     * screen through goBack().
     */
    private int size;
    /**
     * Suggestion drop-down; null until the first non-empty suggestion list arrives, and rebuilt
     * only when a list arrives while none is showing.
     */
    private PopupWindow popupWindowMatch;
    private ListView lv_match;
    private View emptyView;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private MatchAdapter matchAdapter;
    /**
     * From the "isSubway" extra, false if absent; only forwarded to HouseHelper.search2db.
     */
    private boolean isSubway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // Hide the window title
        // Resizes the layout for the keyboard and opens the keyboard at start so the user can type
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_house_list_new_keyword_search);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        headManage = new HeadManage(this);
        currentId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        isSubway = getIntent().getBooleanExtra("isSubway", false);
        // All history strings live in the "HouseFilterKeyword" preferences file, one entry per
        // filter id.
        spUtil = new SharedPreferencesUtil("HouseFilterKeyword", this);
        mHouseHelper = new HouseHelper(this);
        // initView must run first, because initData uses ftl_history, emptyView and the other
        // views it finds.
        initView();
        initData();
        // A tapped past keyword is reused as is; the stored history string is left untouched, so
        // its order does not change.
        ftl_history.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                NewGaUtils.doSendEvent(view);
                String keyword_tmp = mList.get(position);
                mHouseHelper.setFilterKeyword(currentId, keyword_tmp + "");
                goBack(keyword_tmp, true);
                RentHouseListNewKeywordSearchActivity.this.finish();
            }
        });
    }

    /**
     * Ends the screen with the chosen word; word is "" on cancel, so the HouseHelper filter
     * keyword is then set to an empty string. The intent is only handed back through setResult,
     * and nothing here starts its target class.
     */
    private void goBack(String word, boolean flag) {
        if (!RentHouseListNewKeywordSearchActivity.this.isFinishing()) {
            if (popupWindowMatch != null && popupWindowMatch.isShowing()) {
                popupWindowMatch.dismiss();
            }
        }
        mHouseHelper.setFilterKeyword(currentId, word + "");
        // Runs off the main thread and receives the filter id, not the word.
        new AddSearchTask().execute(currentId);
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(type) && type.equals("rent")) {
            ACache mCache = ACache.get(mContext);
            // market_name comes from the ACache store; a missing value is treated as "0", which
            // matches neither city name.
            String mode = mCache.getAsString("market_name");
            if (mode == null) {
                mode = "0";
            }
            String rent_list_new_ui = mCache.getAsString("rent_list_new_ui");
            // rent_list_new_ui "1" forces NewRentHouseActivity; any other value, or none, falls to
            // the same city rule. E.g. market_name "台北市" with rent_list_new_ui "0" gives
            // NewRentHouseActivity, while nothing cached at all gives mode "0" and
            // RentHouseListActivity.
            if (!TextUtils.isEmpty(rent_list_new_ui)) {
                if (rent_list_new_ui.equals("1")) {
                    intent.setClass(mContext, NewRentHouseActivity.class);
                } else {
                    if (mode.equals("台北市")
                            || mode.equals("新北市")) {
                        intent.setClass(mContext, NewRentHouseActivity.class);
                    } else {
                        intent.setClass(mContext, RentHouseListActivity.class);
                    }
                }
            } else {
                if (mode.equals("台北市")
                        || mode.equals("新北市")) {
                    intent.setClass(mContext, NewRentHouseActivity.class);
                } else {
                    intent.setClass(mContext, RentHouseListActivity.class);
                }
            }
        } else {
            intent.setClass(mContext, SaleHouseListActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_search", true);
        bundle.putString("keyword", word);
        intent.putExtras(bundle);
        // 0 is the value of Activity.RESULT_CANCELED; cancel and search return the same code and
        // differ only in the keyword extra.
        setResult(0, intent);
        finish();
    }

    /**
     * Fills the header from the "keyword" extra and the history cloud from preferences, then wires
     * the text watcher and editor listener.
     */
    private void initData() {
        mContext = this;
        keyword = spUtil.getString("keyword" + currentId);

        String passData = getIntent().getStringExtra("keyword");
        // A passed keyword fills the box, puts the cursor at its end and switches the right button
        // to search; otherwise the clear button stays hidden.
        if (passData == null || passData.equals("")) {
            headManage.bt_clear.setVisibility(View.GONE);
        } else {
            headManage.setEdittext(passData, false);
            headManage.et_search.setSelection(passData.length());
            headManage.setRightText("搜尋");
            headManage.bt_clear.setVisibility(View.VISIBLE);
        }

        // No stored history: the empty placeholder replaces the tag cloud, mList stays null and
        // size stays 0.
        if (TextUtils.isEmpty(keyword)) {
            bt_clear_search_record.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ivEmpty.setImageResource(R.drawable.ic_empty_search);
            tvEmpty.setText(getText(R.string.no_search_record));
            ftl_history.setVisibility(View.GONE);
        } else {
            ftl_history.setVisibility(View.VISIBLE);
            bt_clear_search_record.setVisibility(View.VISIBLE);
            // Example: "&a&b&c" splits to "", "a", "b", "c" (split drops trailing empties but
            // keeps a leading one); reversed that is c, b, a, "", and the blank is removed below,
            // leaving newest first.
            String[] list = keyword.split("&");
            mList = new ArrayList<>();
            mList.clear();
            for (int i = 0; i < list.length; i++) {
                mList.add(list[list.length - i - 1]);
            }
            for (int i = 0; i < list.length; i++) {
            }
            // The i-- after remove re-checks the element that slid into slot i, so adjacent blanks
            // are all removed.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals("")) {
                    mList.remove(i);
                    i--;
                }
            }

            // Must equal the entry count search() sees when it re-splits keyword.
            size = mList.size();

            searchTagAdapter = new SaleTagAdapterBySearch(this);
            ftl_history.setAdapter(searchTagAdapter);
            searchTagAdapter.onlyAddAll(mList);
        }

        headManage.et_search.addTextChangedListener(new TextWatcher() {
            // Runs this watcher again for the text in the box, after a change it put off.
            private final Runnable lateTextChange = new Runnable() {
                @Override
                public void run() {
                    afterTextChanged(headManage.et_search.getText());
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The right button doubles as cancel: search() compares its text with
                // R.string.price_filter_cancel to choose between cancelling and searching.
                if (s.toString().trim().length() > 0) {
                    headManage.setRightText("搜尋");
                    headManage.bt_clear.setVisibility(View.VISIBLE);
                } else {
                    headManage.setRightText("取消");
                    headManage.bt_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Rapid successive edits put off the suggestion request until the burst has
                // passed, so the last text of a burst still triggers a network call.
                headManage.et_search.removeCallbacks(lateTextChange);
                // Returning here skips the request for this change; the posted runnable later
                // calls afterTextChanged with the box's text at that moment, not with s.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    headManage.et_search.postDelayed(lateTextChange, CheckDoubleClick.MIN_INTERVAL);
                    return;
                }

                // 搜尋
                String current_home_act = Constants.CHANNEL_KEY_MAP.get(type);
                // Suggestions are scoped to the last chosen city id and the channel key for type;
                // a type missing from CHANNEL_KEY_MAP sends "null" as t, since null + "" is
                // "null".
                String cityID = PrefUtils.getLastCity(mContext).get("id");
                String text = s.toString().trim();
                Map<String, String> map = new HashMap<String, String>();
                map.put("device", "android");
                map.put("f", "1");
                map.put("t", current_home_act + "");
                map.put("r", cityID);
                map.put("q", text);

                // The request goes out even for empty text; that case is handled by dismissing the
                // popup both below and in the callback.
                if (NetWorkType.isNetworkConnected(getApplicationContext())) {
                    HttpHelper.getUrlCommon(mContext, "https://www.house-listings.example/include/zero/zero.php?", map, new CommonResultCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                ALog.e("========", "rent");
                                // An empty response body closes any open popup.
                                if (TextUtils.isEmpty(result)) {
                                    if (!RentHouseListNewKeywordSearchActivity.this.isFinishing()) {
                                        if (popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                            popupWindowMatch.dismiss();
                                        }
                                    }
                                } else {
                                    JSONArray jsonArray = new JSONArray(result);
                                    List<HashMap<String, HashMap<String, String>>> listNew = new ArrayList<>();
                                    // The array holds pairs: element i has "name" and element i+1
                                    // has "num". Each pair becomes one row whose single map key is
                                    // i as text, so rows carry keys "0", "2", "4"; MatchAdapter
                                    // depends on this by looking up position*2. An odd length
                                    // makes getJSONObject(i+1) throw, and the empty catch drops
                                    // the whole response.
                                    for (int i = 0; i < jsonArray.length(); i = i + 2) {
                                        Map<String, HashMap<String, String>> map = new HashMap<>();
                                        HashMap<String, String> map1 = new HashMap<>();
                                        String name = jsonArray.getJSONObject(i).getString("name");
                                        String value = jsonArray.getJSONObject(i + 1).getString("num");
                                        map1.put("name", name + "");
                                        map1.put("value", value + "");
                                        map.put(i + "", map1);
                                        // The cast holds because map was created as a HashMap.
                                        listNew.add((HashMap<String, HashMap<String, String>>) map);
                                    }

                                    // s is the live Editable, so this checks the box as it is when
                                    // the response arrives; an answer for older text is still
                                    // shown if the box is non-empty.
                                    if (s.toString().trim().length() > 0) {
                                        // An open popup gets a new adapter in place and is closed
                                        // for an empty result; with no open popup a new one is
                                        // built, but only for a non-empty list.
                                        if (!RentHouseListNewKeywordSearchActivity.this.isFinishing()
                                                && popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                            if (listNew.size() != 0) {
                                                matchAdapter = new MatchAdapter(listNew);
                                                matchAdapter.notifyDataSetChanged();
                                                lv_match.setAdapter(matchAdapter);

                                            } else {
                                                if (!RentHouseListNewKeywordSearchActivity.this.isFinishing()) {
                                                    if (popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                                        popupWindowMatch.dismiss();
                                                    }
                                                }
                                            }
                                        } else {
                                            if (listNew.size() > 0) {
                                                showMatchPopwindow(listNew);
                                            }
                                        }
                                    } else {
                                        if (!RentHouseListNewKeywordSearchActivity.this.isFinishing()) {
                                            if (popupWindowMatch != null && popupWindowMatch.isShowing()) {
                                                popupWindowMatch.dismiss();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    // Offline there is no request, only a toast; an open popup stays unless the
                    // text is empty.
                    ToastUtil.showBaseToast(getApplicationContext(), "網絡請求失敗！");
                }
                // Empty text closes the popup at once without waiting for the response.
                if (text.length() == 0) {
                    if (!RentHouseListNewKeywordSearchActivity.this.isFinishing()) {
                        if (popupWindowMatch != null && popupWindowMatch.isShowing()) {
                            popupWindowMatch.dismiss();
                        }
                    }
                }
            }
        });
        // Returning true consumes the action so the IME does not handle it further.
        headManage.et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String word = headManage.et_search.getText().toString().trim();
                    search(word);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Finds the views and sets the header to its idle state: cancel label, no back button and the
     * placeholder text in the box.
     */
    private void initView() {
        headManage.setRightText("取消");
        // The search box is 28dp tall, fills the width left of the right button divider and has a
        // 12dp left margin.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenSize.dipToPx(this, 28));
        params2.setMargins(ScreenSize.dipToPx(this, 12), 0, 0, 0);
        params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.LEFT_OF, R.id.head_right_btn_line);
        headManage.et_search.setLayoutParams(params2);
        headManage.ib_back.setVisibility(View.GONE);
        headManage.setEdittext("請輸入社區、街道、商圈、編號", true);
        ftl_history = (FlowTagLayout) findViewById(R.id.search_flyout);
        bt_clear_search_record = (TextView) findViewById(R.id.bt_clear_search_record);
        headManage.bt_clear.setOnClickListener(this);
        headManage.bt_right.setOnClickListener(this);
        bt_clear_search_record.setOnClickListener(this);
        emptyView = findViewById(R.id.container_empty);
        ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty_holder);
        tvEmpty = (TextView) emptyView.findViewById(R.id.tv_hint);
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to NewGaUtils before it is acted on.
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.bt_clear:// 清空输入框
                headManage.setEdittext("請輸入社區、街道、商圈、編號", true);
                break;
            // Writing "" and resetting keyword and size keeps the fields in step with storage, so
            // the next search() starts the string over as "&word".
            case R.id.bt_clear_search_record:  // 清空搜索记录
                bt_clear_search_record.setVisibility(View.GONE);
                ftl_history.setVisibility(View.GONE);
                spUtil.setString("keyword" + currentId, "");
                keyword = "";
                size = 0;
                emptyView.setVisibility(View.VISIBLE);
                ivEmpty.setImageResource(R.drawable.ic_empty_search);
                tvEmpty.setText(getText(R.string.no_search_record));
                break;
            // search() decides between cancel and search from the button label.
            case R.id.bt_right:  // 搜尋／取消
                String word = headManage.et_search.getText().toString().trim();
                search(word);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard, then either cancels or records the word in history and returns it.
     * Duplicates are not filtered, so searching the same word twice stores it twice.
     */
    private void search(String word) {
        // getCurrentFocus() can return null; the exception that follows is swallowed so the search
        // still proceeds.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
        } catch (Exception e) {
        }

        // The button label, not the box text, decides cancel; goBack("") then returns an empty
        // keyword.
        String operate_str = headManage.bt_right.getText().toString();
        if (TextUtil.isNotNull(operate_str) && operate_str.equals(getString(R.string.price_filter_cancel))) {
            goBack("", false);
        } else {
            // Newlines become spaces because history is one string split only on "&"; an "&"
            // inside the word would come back as two entries.
            String keyword_tmp = word.replaceAll("\n", " ");
            // Trim only when exactly ten entries were loaded: drop the oldest and append the new
            // word. Example: "&a&b&…&j" splits to "", a…j; the blank is removed, remove(0) drops
            // a, and the rebuilt value is "&b&…&j&new", still ten entries.
            if (size == 10) {
                String[] list = keyword.split("&");
                List<String> listTmp = new ArrayList<>();
                listTmp.clear();
                for (String s : list) {
                    listTmp.add(s);
                }
                for (int i = 0; i < listTmp.size(); i++) {
                    if (listTmp.get(i).equals("")) {
                        listTmp.remove(i);
                    }
                }
                // Index 0 is the oldest entry because words are appended at the end.
                listTmp.remove(0);
                StringBuilder s = new StringBuilder("");
                for (String st : listTmp) {
                    s.append("&").append(st);
                }
                String add = s.append("&").append(keyword_tmp)
                        .toString().trim().replaceAll("\n", " ");
                spUtil.setString("keyword" + currentId, add);
            } else {
                // Below ten the word is appended to the raw string; an empty history gives
                // "&word", whose leading blank initData removes.
                String add = new StringBuilder(keyword)
                        .append("&").append(keyword_tmp).toString().trim().replaceAll("\n", " ");
                spUtil.setString("keyword" + currentId, add);
            }
            // Returns the cleaned word, not the stored history string.
            goBack(keyword_tmp, false);
        }
    }

    /**
     * Builds and shows the suggestion drop-down under the header; it is called only while none is
     * showing and overwrites popupWindowMatch, lv_match and matchAdapter.
     */
    private void showMatchPopwindow(List<HashMap<String, HashMap<String, String>>> listNew) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_sort_select, null);
        lv_match = (ListView) view.findViewById(R.id.lv_sort);
        View v_zhezhao = view.findViewById(R.id.v_zhezhao);
        v_zhezhao.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lv_match.setLayoutParams(layoutParams);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_popup_guide);
        // The sort dialog layout is reused, with its overlay view shown and its bottom guide
        // hidden.
        ll_bottom.setVisibility(View.GONE);
        matchAdapter = new MatchAdapter(listNew);
        lv_match.setAdapter(matchAdapter);

        // Scrolling or flinging the list hides the keyboard; a null focus view makes that throw,
        // and the exception is ignored.
        lv_match.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // Created focusable, then made non-focusable, so the edit box keeps focus and typing
        // continues while it is open; INPUT_METHOD_NEEDED lets it sit alongside the keyboard.
        popupWindowMatch = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowMatch.setTouchable(true);
        popupWindowMatch.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowMatch.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindowMatch.setFocusable(false);
        // Returning false lets every touch reach the popup's own views.
        popupWindowMatch.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The next call replaces this drawable, so the popup ends with an empty BitmapDrawable as
        // background.
        popupWindowMatch.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.actionsheet_top_normal));
        popupWindowMatch.setBackgroundDrawable(new BitmapDrawable());
        popupWindowMatch.setAnimationStyle(com.lanvavio.log.R.style.popupwindow_animation);
        if (!RentHouseListNewKeywordSearchActivity.this.isFinishing()) {
            popupWindowMatch.showAsDropDown(headManage.head_layout);
        }
    }

    /**
     * Hands its first argument and isSubway to HouseHelper.search2db on a background thread;
     * nothing is returned or done afterwards. It may still be running after the activity has
     * finished.
     */
    private class AddSearchTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... content) {
            final String str = content[0];
            // 插入本地搜索数据库
            mHouseHelper.search2db(str, isSubway);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Each row is a one-entry map keyed by twice its position as text, as built from the response
     * pairs; position 1 is read from key "2".
     */
    private class MatchAdapter extends BaseAdapter {
        protected LayoutInflater inflater;
        private List<HashMap<String, HashMap<String, String>>> matchData;

        private int selectedPosition = -1;// 选中的位置

        public MatchAdapter(List<HashMap<String, HashMap<String, String>>> matchData) {
            super();
            this.matchData = matchData;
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
            View view;
            // Recycled rows reuse the Holder kept in the view tag instead of repeating
            // findViewById.
            if (convertView == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.item_match, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.tv_match_name);
                holder.numberView = (TextView) view.findViewById(R.id.tv_match_number);
                holder.matchLayout = (RelativeLayout) view.findViewById(R.id.rl_match);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            // A missing key throws a NullPointerException in the chained get, which is ignored;
            // the row then keeps its recycled or layout text.
            try {
                holder.nameView.setText((matchData.get(position).get((position * 2) + "")).get("name"));
                holder.numberView.setText((matchData.get(position).get((position * 2) + "")).get("value"));
                // A tap runs the suggestion name through search(), so it is stored in history like
                // a typed word.
                holder.matchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        search((matchData.get(position).get((position * 2) + "")).get("name"));
                    }
                });
            } catch (Exception e) {
            }
            return view;
        }

        private class Holder {
            TextView nameView;
            TextView numberView;
            RelativeLayout matchLayout;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headManage != null) {
            headManage.destroyResource();
        }
        // The popup is dismissed here whenever it is still showing.
        if (popupWindowMatch != null && popupWindowMatch.isShowing()) {
            popupWindowMatch.dismiss();
        }
        // mList is null when there was no stored history.
        if (mList != null) {
            mList.clear();
        }
        if (emptyView != null) {
            emptyView.destroyDrawingCache();
        }
        MemoryUtil.releaseViewGroup(ftl_history);
        MemoryUtil.releaseTextView(bt_clear_search_record);
        MemoryUtil.releaseTextView(tvEmpty);
        MemoryUtil.releaseImageView(ivEmpty);
        MemoryUtil.releaseViewGroup(lv_match);
    }

    /**
     * Logs a "screenName" Firebase event on every start, suffixed _rent or _sale from type; any
     * other type logs nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(RentHouseListNewKeywordSearchActivity.class.toString()) && !TextUtils.isEmpty(type)) {
            if (type.equals("rent")) {
                Bundle params = new Bundle();
                // Class.toString() yields "class " plus the full name, so this sends "class
                // com.lanvavio.android.rent.ui.RentHouseListNewKeywordSearchActivity_rent"; the
                // replacements turn any "592" or "593" in it into "591".
                params.putString("screen_name", RentHouseListNewKeywordSearchActivity.class.toString().replace("592", "591").replace("593", "591") + "_rent");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", params);
            } else if (type.equals("sale")) {
                Bundle params = new Bundle();
                params.putString("screen_name", RentHouseListNewKeywordSearchActivity.class.toString().replace("592", "591").replace("593", "591") + "_sale");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", params);
            }
        }
    }
}
