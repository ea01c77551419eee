/*
 * Runs a search page for commercial listings: as the user types it asks a server for matching
 * keywords, and it also offers past searches kept in a local database. The keyword the user picks
 * goes back to the calling screen with result code 3, and the page then closes. onCreate builds
 * the views and loads the history on a background thread, which passes it to the main thread
 * through mHandler as message 100. It then fills the box from the "content" extra. The text
 * watcher uses hasPrefilledText and skipSearch so that this first fill sends no request, while
 * later edits call search(). search() sends k, r, q and t and only acts on a reply whose query
 * still matches the box.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvavio.android.community.tag.FlowTagLayout;
import com.lanvavio.android.community.tag.OnTagClickListener;
import com.lanvavio.android.community.tag.TagAdapterBySearch;
import com.lanvavio.android.community.util.KeyboardUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.CommercialRealEstateDBHelper;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.SearchListByBusinessViewAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.SearchByBusinessBean;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商业地产搜索页
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate sets this to 1 when the caller passes non-empty content. The watcher only moves it
     * from 1 to 0, once the box is emptied, and never sets it from 0 back to 1.
     */
    int hasPrefilledText = 0;   // 1:有内容,0:无内容
    /**
     * When this is 1, afterTextChanged sends no request for that change. onTextChanged works it
     * out again on every change.
     */
    int skipSearch = 0;

    private LinearLayout mLyHisSearchList;
    private RelativeLayout mRyResult;
    /**
     * Filters copied from the launching intent in onCreate and sent as t, k and r by search().
     * receiverKind and receiverType also choose the analytics label when a search finds nothing.
     */
    private String receiverType = "";
    private String receiverKind = "";
    private String receiverContent = "";
    private String cityId = "";

    private ListView mListViewSearchResult;
    /**
     * History shown as tags. Tag clicks index into it by position, so it must be the same list, in
     * the same order, as the one given to mHistoryTagAdapter.
     */
    private List<String> mSearchListDB = new ArrayList<>();
    /**
     * Suggestions from the last accepted reply. Result-list clicks index into it by position, so
     * it is only replaced together with the adapter that shows it.
     */
    private List<SearchByBusinessBean> mUserList = new ArrayList<>();
    private CommercialRealEstateDBHelper mCommercialRealEstateDBHelper;
    private SearchListByBusinessViewAdapter mSearchListViewAdapter;
    private EditText mEditTextSearchContent;
    private TagAdapterBySearch mHistoryTagAdapter;
    private LinearLayout mLyNoData;
    private TextView mTvClearShareP;
    private TextView mTvCancel;
    private LinearLayoutManager layoutManage;
    private FlowTagLayout ftl_history;
    private ImageView mIvClear;
    private LinearLayout loading;
    /**
     * Text of the most recent request. A reply whose own captured query differs from this is
     * dropped.
     */
    private String searchContent;

    private TextWatcher textWatcher;

    /** Runs the text watcher again for the text in the box, after a change it put off. */
    private final Runnable lateTextChange = new Runnable() {
        @Override
        public void run() {
            textWatcher.afterTextChanged(mEditTextSearchContent.getText());
        }
    };


    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity, the main
     * thread. This lets the loader thread in onCreate hand over the history before any view is
     * touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 100 is the only message sent, by the loader thread in onCreate.
            if (msg.what == 100) {
                List<String> list = (List<String>) msg.obj;
                // An empty history shows the no-data view in place of the tag area.
                if (list.size() > 0) {
                    mLyNoData.setVisibility(View.GONE);
                    mLyHisSearchList.setVisibility(View.VISIBLE);
                } else {
                    mLyNoData.setVisibility(View.VISIBLE);
                    mLyHisSearchList.setVisibility(View.GONE);
                }
                // The tags and mSearchListDB take the same list, so a tag's position matches its
                // index in mSearchListDB.
                mHistoryTagAdapter.onlyAddAll(list);
                mSearchListDB = list;
            }
            super.handleMessage(msg);
        }
    };


    // 搜索框监听输入內容
    private void edItTextChange() {

        // Kept in a field so lateTextChange can call afterTextChanged again later with the text in
        // the box at that time.
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // hasPrefilledText -> 1:有内容,0:无内容
                if (hasPrefilledText == 1) {
                    if (s.toString().length() == 0) {
                        hasPrefilledText = 0;
                    } else {
                        hasPrefilledText = 1;
                    }
                }

                // Example: onCreate sets hasPrefilledText to 1 and then calls setText("shop") on
                // the empty box, so start is 0 and before is 0, giving true and skipSearch 1. A
                // character typed next at start 4 gives false. After the box has been emptied,
                // hasPrefilledText is 0, so typing at position 0 searches again.
                boolean prefilledSearch = (start == 0) & (before == 0) & (hasPrefilledText == 1);  // 本次非输入

                if (prefilledSearch) {
                    skipSearch = 1;
                } else {
                    skipSearch = 0;
                }
                // The result area is shown on any change, including the first fill from onCreate.
                mRyResult.setVisibility(View.VISIBLE);
                if (mEditTextSearchContent.getText().toString().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (skipSearch != 1) {
                    // A change arriving too soon after the previous one returns here and is
                    // handled again once the burst has passed, so the final text still gets its
                    // request and the list visibility update below.
                    mHandler.removeCallbacks(lateTextChange);
                    // An early return here also skips the list visibility update below. The
                    // delayed replay runs that update later.
                    if (CheckDoubleClick.isFastDoubleClick()) {
                        mHandler.postDelayed(lateTextChange, CheckDoubleClick.MIN_INTERVAL);
                        return;
                    }
                    search();
                }

                // Visibility follows the box, not the reply, so emptying the box hides the
                // suggestions at once.
                if (mEditTextSearchContent.getText().toString().isEmpty()) {
                    mListViewSearchResult.setVisibility(View.GONE);
                } else {
                    mListViewSearchResult.setVisibility(View.VISIBLE);
                }

            }
        };

        mEditTextSearchContent.addTextChangedListener(textWatcher);
    }


    /**
     * Handles the keyboard's submit action. Saving and returning the text happen together here.
     */
    private void initEvent() {
        mEditTextSearchContent.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moves the cursor to the end of any existing text before the action is checked.
                if (!TextUtils.isEmpty(mEditTextSearchContent.getText())) {
                    mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().length());
                }
                // Search, Done, Send and a hardware Enter key-down all submit. Any other action
                // falls through without submitting.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 搜索
                    if (mEditTextSearchContent.getText().toString().length() > 0) {
                        // 保存搜索记录
                        if (!mCommercialRealEstateDBHelper.hasData(mEditTextSearchContent.getText().toString())) {
                            // A new keyword is inserted. A keyword already in history is deleted
                            // and inserted again, so it is stored once as a fresh entry.
                            mCommercialRealEstateDBHelper.insertData(mEditTextSearchContent.getText().toString());
                        } else {
                            mCommercialRealEstateDBHelper.delete(mEditTextSearchContent.getText().toString());
                            mCommercialRealEstateDBHelper.insertData(mEditTextSearchContent.getText().toString());
                        }
                    }

                    // Returned even when the box is empty, in which case the caller receives an
                    // empty string.
                    Intent intent = new Intent();
                    intent.putExtra("result", mEditTextSearchContent.getText().toString());
                    // Result code 3 is used by all three ways of picking a keyword, and it is the
                    // code onActivityResult checks for.
                    setResult(3, intent);
                    finish();
                }
                // Returning true for every action marks the event as consumed, so the editor's
                // default handling does not run.
                return true;
            }
        });

    }


    /**
     * Finds and wires the views. It must run before edItTextChange is attached and before onCreate
     * calls setText, because the watcher uses mRyResult, mIvClear and mListViewSearchResult.
     */
    private void initView() {
        mIvClear = findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(this);
        mLyNoData = findViewById(R.id.ly_nodata);
        // Created here so the loader thread started in onCreate can use it.
        mCommercialRealEstateDBHelper = new CommercialRealEstateDBHelper(this);
        mLyHisSearchList = findViewById(R.id.ly_his_search_list);
        mTvClearShareP = findViewById(R.id.tv_clear_sharep);
        mTvClearShareP.setOnClickListener(this);
        layoutManage = new LinearLayoutManager(this);
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        ftl_history = findViewById(R.id.fl_his);
        mRyResult = findViewById(R.id.rl_result);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mHistoryTagAdapter = new TagAdapterBySearch(this);
        ftl_history.setAdapter(mHistoryTagAdapter);
        loading = findViewById(R.id.ll_first_load);
        mEditTextSearchContent = findViewById(R.id.et_content);
        mEditTextSearchContent.setOnClickListener(this);
        mListViewSearchResult = findViewById(R.id.search_listView_search_result);
        // Touch-scrolling the suggestions closes the keyboard. Other scroll states are ignored.
        mListViewSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //触摸滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //滑动时关闭键盘
                        KeyboardUtils.closeKeyboard(mEditTextSearchContent, SearchActivity.this);
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion is accepted only while the trimmed text is non-empty. If the box
                // holds only spaces, a toast appears and the page stays open.
                if (mEditTextSearchContent.getText().toString().trim().length() != 0) {
                    // The title is moved into history by the same delete-then-insert rule as the
                    // keyboard submit.
                    if (!mCommercialRealEstateDBHelper.hasData(mUserList.get(position).getTitle())) {
                        mCommercialRealEstateDBHelper.insertData(mUserList.get(position).getTitle());
                    } else {
                        // 重复内容删除再插入
                        mCommercialRealEstateDBHelper.delete(mUserList.get(position).getTitle());
                        // 加入头
                        mCommercialRealEstateDBHelper.insertData(mUserList.get(position).getTitle());
                    }
                    // History is reloaded here on the main thread just before the page finishes.
                    mSearchListDB = mCommercialRealEstateDBHelper.queryData("");
                    Intent intent = new Intent();
                    intent.putExtra("result", mUserList.get(position).getTitle());
                    setResult(3, intent);
                    finish();
                } else {
                    //输入框为空的情况
                    Toast.makeText(SearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }

            }
        });

        edItTextChange();

        // A tagged keyword is already in history, so it is always deleted and inserted again,
        // without a hasData check.
        ftl_history.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // 重复内容删除再插入
                mCommercialRealEstateDBHelper.delete(mSearchListDB.get(position));
                // 加入头
                mCommercialRealEstateDBHelper.insertData(mSearchListDB.get(position));
                Intent intent = new Intent();
                intent.putExtra("result", mSearchListDB.get(position));
                setResult(3, intent);
                finish();
            }
        });
    }

    // 搜索
    private void search() {

        new SharedPreferencesUtil("business_city", this);
        searchContent = mEditTextSearchContent.getText().toString();
        // Captured for each request so onSuccess can compare it with searchContent. Example:
        // typing "ab" then "abc" sends two requests, and the reply for "ab" is dropped once
        // searchContent has become "abc".
        final String query = searchContent;
        // k is the kind, r the city, q the typed text and t the type, all taken from fields filled
        // in onCreate.
        Map<String, String> params = new HashMap<>();
        params.put("k", receiverKind);
        params.put("r", cityId);
        params.put("q", searchContent);
        params.put("t", receiverType);

        HttpHelper.getUrlCommon(this, Urls.URL_GET_KEY_WORDS_MATCH, params, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String result) {

                super.onSuccess(result);
                if (!query.equals(searchContent)) {
                    return;
                }
                try {
                    JSONObject GsonObject = JSONAnalyze.getJSONObject(result);
                    String mStatus = JSONAnalyze.getJSONValue(GsonObject, "status");
                    // An empty status or any value other than "1" counts as no result. An
                    // analytics event is logged, and then history is shown.
                    if (mStatus.isEmpty() || !mStatus.equals("1")) {

                        // Kinds "5", "612", "11" and "7" each have a pair of labels. Type "1"
                        // picks the 租 (rent) label and any other type the 售 (sale) label. Any
                        // other kind sends no event.
                        if (receiverKind.equals("5")) {

                            if (receiverType.equals("1")) {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "租店面列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");
                            } else {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "售店面列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");
                            }

                        } else if (receiverKind.equals("612")) {

                            if (receiverType.equals("1")) {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "租商辦列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");

                            } else {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "售商辦列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");
                            }

                        } else if (receiverKind.equals("11")) {

                            if (receiverType.equals("1")) {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "租土地列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");
                            } else {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "售土地列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");
                            }

                        } else if (receiverKind.equals("7")) {

                            if (receiverType.equals("1")) {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "租廠房列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");

                            } else {
                                NewGaUtils.doSendEvent(SearchActivity.this
                                        , "售廠房列表頁"
                                        , "搜尋框"
                                        , "搜尋無結果");
                            }

                        }

                        // With no results, the history area or the no-data view is chosen from the
                        // current mSearchListDB.
                        if (mSearchListDB.size() > 0) {
                            mLyNoData.setVisibility(View.GONE);
                            mLyHisSearchList.setVisibility(View.VISIBLE);

                        } else {
                            mLyNoData.setVisibility(View.VISIBLE);
                            mLyHisSearchList.setVisibility(View.GONE);
                        }
                        mListViewSearchResult.setVisibility(View.GONE);

                    } else {
                        JSONArray mArray = JSONAnalyze.getJSONArray(GsonObject, "data");
                        // An empty or missing data array hides the previous suggestions.
                        if (mArray != null && mArray.length() > 0) {
                            mListViewSearchResult.setVisibility(View.VISIBLE);
                            mLyHisSearchList.setVisibility(View.GONE);

                            // A new list is built for each accepted reply, and a new adapter is
                            // given both the list and the query that produced it.
                            mUserList = new ArrayList<>();
                            for (int i = 0; i < mArray.length(); i++) {
                                // Each entry's title, tips, num and kind are read as strings by
                                // those field names.
                                JSONObject object = JSONAnalyze.getJSONObject(mArray, i);
                                SearchByBusinessBean bean = new SearchByBusinessBean();
                                bean.setTitle(JSONAnalyze.getJSONValue(object, "title"));
                                bean.setTips(JSONAnalyze.getJSONValue(object, "tips"));
                                bean.setNum(JSONAnalyze.getJSONValue(object, "num"));
                                bean.setKind(JSONAnalyze.getJSONValue(object, "kind"));
                                mUserList.add(bean);
                            }
                            mSearchListViewAdapter = new SearchListByBusinessViewAdapter(SearchActivity.this, mUserList, query);
                            mListViewSearchResult.setAdapter(mSearchListViewAdapter);
                        } else {
                            if (mSearchListDB.size() > 0) {
                                mLyNoData.setVisibility(View.GONE);
                                mLyHisSearchList.setVisibility(View.VISIBLE);
                            } else {
                                mLyNoData.setVisibility(View.VISIBLE);
                                mLyHisSearchList.setVisibility(View.GONE);
                            }
                            mListViewSearchResult.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply only hides the loading view and leaves
                    // the lists as they were.
                    loading.setVisibility(View.GONE);
                }


            }

        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 3) {
            // A local variable, so the receiverContent field keeps the value from the launching
            // intent.
            String receiverContent = data.getStringExtra("result");
            mEditTextSearchContent.setText(receiverContent);
            mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().toString().length());
            search();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches the clicks for the four views registered in initView.
        switch (v.getId()) {
            case R.id.tv_clear_sharep:
                // Clears both the database and the in-memory list. The tag area is hidden rather
                // than emptied.
                mCommercialRealEstateDBHelper.deleteData();
                mSearchListDB.clear();
                mLyHisSearchList.setVisibility(View.GONE);
                mLyNoData.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_clear:
                // Setting empty text fires the watcher like any edit, which hides the clear icon
                // and the suggestion list.
                mEditTextSearchContent.setText("");
                break;
            case R.id.et_content:
                mRyResult.setVisibility(View.VISIBLE);
                // Focus is made available on tap, so the box can take input once the user touches
                // it.
                mEditTextSearchContent.setFocusable(true);
                mEditTextSearchContent.setFocusableInTouchMode(true);
                mEditTextSearchContent.requestFocus();
                break;
            case R.id.tv_cancel:
                finish();
                // A custom exit animation replaces the default after finish.
                overridePendingTransition(R.anim.community_c, R.anim.community_b);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commercial_real_search_page);
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        // The light status bar flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Runs before the loader thread and the setText below, since both rely on the helper and
        // the views set up there.
        initView();

        // Reads the history off the main thread and posts it to mHandler as message 100.
        new Thread() {

            @Override
            public void run() {
                List<String> mSearchList = mCommercialRealEstateDBHelper.queryData("");
                Message msg = mHandler.obtainMessage();
                msg.what = 100;
                msg.obj = mSearchList;
                mHandler.sendMessage(msg);
            }

        }.start();

        initEvent();

        Intent intent = getIntent();
        // These extras fill the fields that search() sends and that select the analytics labels.
        receiverType = intent.getStringExtra("t");
        receiverKind = intent.getStringExtra("k");
        receiverContent = intent.getStringExtra("content");
        cityId = intent.getStringExtra("cityId");
        // Non-empty content sets both flags to 1, so the setText below fills the box without
        // sending a request.
        if (receiverContent.length() > 0) {
            skipSearch = 1;
            hasPrefilledText = 1;
        } else {
            skipSearch = 0;
            hasPrefilledText = 0;
        }
        // This fires the watcher. onTextChanged shows the result area and the clear icon, and
        // afterTextChanged, with skipSearch at 1, only updates the list visibility.
        mEditTextSearchContent.setText(receiverContent);

        // Puts the cursor after the prefilled text and sets the clear icon to match.
        if (!TextUtils.isEmpty(mEditTextSearchContent.getText())) {
            mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().length());
            mIvClear.setVisibility(View.VISIBLE);
        } else {
            mIvClear.setVisibility(View.GONE);
        }

    }
}
