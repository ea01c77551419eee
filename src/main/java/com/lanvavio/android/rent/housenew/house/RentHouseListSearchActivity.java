/*
 * Runs a keyword search screen for a rental listing: the user types a query, picks a live
 * suggestion, or taps a history or hot tag, and the chosen text is returned to the caller through
 * setResult before the screen finishes. onCreate wires the views, starts a background read of
 * saved history that reaches mHandler, and prefills the box from the "content" extra. A
 * TextWatcher calls search() on edits, and search() fills mUserList for the suggestion list. The
 * hisData, hotData and findData flags decide which panel is shown when the box is empty, and
 * whether the no-data panel appears.
 */
package com.lanvavio.android.rent.housenew.house;

import android.content.Context;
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
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.SearchListByBusinessViewAdapter;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.SearchByBusinessBean;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.rent.db.RentHouseListDBHelper;
import com.lanvavio.log.ALog;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentHouseListSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read by the discovery tag click handler with the tapped position as index, so it must hold
     * an id for every tag at the same positions.
     */
    List<String> findTagIds = new ArrayList<>();
    private RelativeLayout mRyResult;
    private TextView mTvCancel, mTvClearSharepHis;
    private LinearLayout loading;
    private EditText mEditTextSearchContent;
    private String searchContent;
    private ImageView mIvClear;
    private TagAdapterBySearch mHotagAdapter, mFindagAdapter;
    private TagAdapterBySearch mHistoryTagAdapter;
    private FlowTagLayout ftl_history;
    private FlowTagLayout ftl_Hot;
    private FlowTagLayout ftl_Find;
    private SearchListByBusinessViewAdapter mSearchListViewAdapter;
    private ListView mListViewSearchResult;
    private RentHouseListDBHelper mCommercialRealEstateDBHelper;
    private LinearLayout mLyNoData;//无历史记录，搜索结果
    private LinearLayout mLyHisSearchList, mLyHotSearchList, mLyFindSearchList;
    /**
     * Each is 1 when its section (history, hot, discovery) has content; the no-data panel is shown
     * only when all three are 0.
     */
    private int hisData = 0;
    private int hotData = 0;
    private int findData = 0;
    private LinearLayoutManager layoutManage;
    private String lat = "";
    private String lng = "";
    private SharedPreferencesUtil spLatlng;
    /**
     * Stays 1 only while the box keeps prefilled text; once the text is emptied, onTextChanged
     * sets it to 0, and nothing in this code sets it back to 1.
     */
    int hasSearchText = 0;//记录上次是否有搜索框值
    /**
     * 1 means afterTextChanged does not call search() for the current edit; onTextChanged
     * recomputes it on every edit.
     */
    int skipSearch = 0;//下次搜索 跳过
    private String receiverType = "";
    private String receiverKind = "";
    private String receiverContent = "";
    private String cityId = "";
    private String kind = "0";
    private Context mContext;
    private TextWatcher textWatcher;
    private String mRegionid = "";
    private List<String> mSearchListDB = new ArrayList<>();
    private List<SearchByBusinessBean> mUserList = new ArrayList<SearchByBusinessBean>();
    /**
     * Receives the history list read off the main thread in onCreate, so that all view and adapter
     * updates happen on the thread that owns the Handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // msg.what 100 is the only code sent, and its obj is the List<String> returned by
                // queryData("").
                List<String> dataList = (List) msg.obj;
                //初始化数据
                if (dataList.size() > 0) {
                    mLyNoData.setVisibility(View.GONE);
                    mLyHisSearchList.setVisibility(View.VISIBLE);
                    hisData = 1;
                } else {
                    hisData = 0;
                    mLyHisSearchList.setVisibility(View.GONE);
                    // The no-data panel appears only if the hot and discovery flags are also 0;
                    // when hot tags arrived first, it stays hidden.
                    if (hotData == 0 && findData == 0 && hisData == 0) {
                        mLyNoData.setVisibility(View.VISIBLE);
                    } else {
                        mLyNoData.setVisibility(View.GONE);
                    }
                }
                // mSearchListDB is replaced with the same list the history adapter shows, because
                // the history tag click handler indexes mSearchListDB by tag position.
                mHistoryTagAdapter.onlyAddAll(dataList);
                mSearchListDB = dataList;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 输入搜索框内容
     */
    private void edItTextChange() {
        // onTextChanged first updates the skip and clear-icon state, then afterTextChanged decides
        // whether to search and which panels to show.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag can only go from 1 to 0 here: a value of 1 becomes 0 once the text is
                // empty, and a value of 0 stays 0.
                if (hasSearchText == 1) {
                    if (s.toString().length() == 0) {
                        hasSearchText = 0;
                    } else {
                        hasSearchText = 1;
                    }
                }
                //从开头写入且未替换字符、此前已有搜索内容时，跳过下次搜索
                if (start == 0 & before == 0 & hasSearchText == 1) {
                    skipSearch = 1;
                } else {
                    skipSearch = 0;
                }
                mRyResult.setVisibility(View.VISIBLE);
                if (mEditTextSearchContent.getText().toString().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (skipSearch != 1) {
                    // A true result returns at once, so the panel visibility below is not updated
                    // for that edit.
                    if (CheckDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    // An empty box never sends a request, so clearing the text shows the history,
                    // hot and discovery panels without a network call.
                    if (mEditTextSearchContent.getText().toString().length() > 0) {
                        search();
                    }
                }
                // With empty text the suggestion list is hidden and each section comes back only
                // if its flag is 1.
                if (mEditTextSearchContent.getText().toString().isEmpty()) {
                    mListViewSearchResult.setVisibility(View.GONE);
                    if (hisData == 1) {
                        mLyHisSearchList.setVisibility(View.VISIBLE);
                    } else {
                        mLyHisSearchList.setVisibility(View.GONE);
                    }
                    if (hotData == 1) {
                        mLyHotSearchList.setVisibility(View.VISIBLE);
                    } else {
                        mLyHotSearchList.setVisibility(View.GONE);
                    }
                    if (findData == 1) {
                        mLyFindSearchList.setVisibility(View.VISIBLE);
                    } else {
                        mLyFindSearchList.setVisibility(View.GONE);
                    }
                } else {
                    mListViewSearchResult.setVisibility(View.VISIBLE);
                }
            }
        };
        mEditTextSearchContent.addTextChangedListener(textWatcher);
    }

    private void getHotData() {
        HashMap<String, String> mMaps = new HashMap<>();
        String latLng = spLatlng.getString("latlng");
        // The stored value is split on commas, and only an exact two-part result sets the fields.
        // For example, "25.03,121.56" gives lat "25.03" and lng "121.56". Any other shape leaves
        // lat and lng as they were, empty strings at first.
        String[] list = latLng.split(",");
        if (list.length == 2) {
            lat = list[0];
            lng = list[1];
        }
        mMaps.put("lat", lat);
        mMaps.put("lng", lng);
        HttpHelper.getUrlCommon(this, "https://api.housing.example/api/search/nearBusinessCommunity", mMaps, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                try {
                    List<String> list = new ArrayList<>();
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(body);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // Only status "1" counts as success. Any other status hides the hot section
                    // and re-checks whether all three sections are empty.
                    if (!status.isEmpty() && status.equals("1")) {
                        JSONObject jsonObjectData = JSONAnalyze.getJSONObject(jsonObject, "data");
                        JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObjectData, "tagList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mLyHotSearchList.setVisibility(View.VISIBLE);
                            mLyNoData.setVisibility(View.GONE);
                            hotData = 1;
                            // Each tag object contributes its "name" value, in array order, so the
                            // adapter positions match the tag click handler's lookup through
                            // mHotagAdapter.getData().
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectHot = JSONAnalyze.getJSONObject(jsonArray, i);
                                JSONAnalyze.getJSONValue(jsonObjectHot, "name");
                                list.add(JSONAnalyze.getJSONValue(jsonObjectHot, "name"));
                            }
                            mHotagAdapter.onlyAddAll(list);
                        } else {
                            mLyHotSearchList.setVisibility(View.GONE);
                        }
                    } else {
                        hotData = 0;
                        mLyHotSearchList.setVisibility(View.GONE);
                        if (hotData == 0 && findData == 0 && hisData == 0) {
                            mLyNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLyNoData.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // A parsing failure only hides the loading view; the hot section keeps its
                    // earlier visibility.
                    loading.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initEvent() {
        // Handles the IME action and the hardware Enter key as a direct keyword search that
        // bypasses the suggestion list.
        mEditTextSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moves the cursor to the end of any text before the action is checked.
                if (!TextUtils.isEmpty(mEditTextSearchContent.getText())) {
                    mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().length());
                }
                // && binds tighter than ||, so the ACTION_DOWN check applies only to the Enter key
                // case; the search, send and done actions pass on their own.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||

                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) &&
                                (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // An empty query is not stored in history, but the event is still sent and the
                    // screen still returns an empty result.
                    if (mEditTextSearchContent.getText().toString().length() > 0) {
                        // Existing text is deleted and inserted again, and new text is only
                        // inserted, so each query is written once per submit.
                        if (!mCommercialRealEstateDBHelper.hasData(mEditTextSearchContent.getText().toString())) {
                            mCommercialRealEstateDBHelper.insertData(mEditTextSearchContent.getText().toString());
                        } else {
                            mCommercialRealEstateDBHelper.delete(mEditTextSearchContent.getText().toString());
                            mCommercialRealEstateDBHelper.insertData(mEditTextSearchContent.getText().toString());
                        }
                    }
                    NewGaUtils.doSendEvent(mContext, "新版租屋列表頁", "搜尋", "關鍵詞搜尋");
                    ALog.e("GA:==", "新租务列表-搜尋-關鍵詞搜尋");
                    Intent intent = new Intent();
                    intent.putExtra("result", mEditTextSearchContent.getText().toString());
                    // Result code 3 with a "result" extra is the keyword return used by every text
                    // path here; the discovery tags use 133 instead.
                    setResult(3, intent);
                    finish();
                }
                // Returning true for every action marks all editor actions as handled, including
                // those that do not match the condition.
                return true;
            }
        });
    }

    private void initView() {
        mIvClear = findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(this);
        mLyNoData = findViewById(R.id.ly_nodata);
        mCommercialRealEstateDBHelper = new RentHouseListDBHelper(this);
        mLyHisSearchList = findViewById(R.id.ly_his_search_list);
        mLyHotSearchList = findViewById(R.id.ly_hot_search_list);
        mLyFindSearchList = findViewById(R.id.ly_find_search_list);
        mTvClearSharepHis = findViewById(R.id.tv_clear_sharep_his);
        mTvClearSharepHis.setOnClickListener(this);
        layoutManage = new LinearLayoutManager(this);
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        ftl_history = findViewById(R.id.fl_his);
        ftl_Hot = findViewById(R.id.fl_hot);
        ftl_Find = findViewById(R.id.fl_find);
        // The request is asynchronous, so its callback runs after the adapters and views below are
        // assigned.
        getHotData();
        mRyResult = findViewById(R.id.rl_result);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mHistoryTagAdapter = new TagAdapterBySearch(this);
        ftl_history.setAdapter(mHistoryTagAdapter);

        mHotagAdapter = new TagAdapterBySearch(this);
        ftl_Hot.setAdapter(mHotagAdapter);

        mFindagAdapter = new TagAdapterBySearch(this);
        ftl_Find.setAdapter(mFindagAdapter);
        loading = findViewById(R.id.ll_first_load);
        mEditTextSearchContent = findViewById(R.id.et_content);
        mEditTextSearchContent.setOnClickListener(this);
        mListViewSearchResult = findViewById(R.id.search_listView_search_result);
        //滑动发生监听
        mListViewSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch-driven scroll hides the keyboard; fling and idle states leave it as
                // is.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    KeyboardUtils.closeKeyboard(mEditTextSearchContent, RentHouseListSearchActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion can be chosen only while the box holds non-blank text; otherwise a
                // toast asks for input.
                if (mEditTextSearchContent.getText().toString().trim().length() != 0) {
                    // position indexes mUserList, which search() builds in the same order as the
                    // adapter it creates from it.
                    if (!mCommercialRealEstateDBHelper.hasData(mUserList.get(position).getTitle())) {
                        mCommercialRealEstateDBHelper.insertData(mUserList.get(position).getTitle());
                    } else {
                        mCommercialRealEstateDBHelper.delete(mUserList.get(position).getTitle());
                        mCommercialRealEstateDBHelper.insertData(mUserList.get(position).getTitle());
                    }
                    // History is re-read here only to refresh mSearchListDB before the screen
                    // finishes; the history tags on screen are not updated.
                    mSearchListDB = mCommercialRealEstateDBHelper.queryData("");
                    Intent intent = new Intent();
                    intent.putExtra("result", mUserList.get(position).getTitle());
                    setResult(3, intent);
                    finish();
                    NewGaUtils.doSendEvent(mContext, "新版租屋列表頁", "搜尋", "關鍵詞搜尋");
                    ALog.e("GA:==", "新租务列表-搜尋-關鍵詞搜尋");
                } else {
                    Toast.makeText(RentHouseListSearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        edItTextChange();
        ftl_history.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {


                NewGaUtils.doSendEvent(mContext, "新版租屋列表頁", "搜尋", "搜尋歷史關鍵詞");

                ALog.e("GA:==", "新租务列表-搜尋-搜尋歷史關鍵詞");
                // Deleting and inserting the tapped history entry writes it again before it is
                // returned as the result.
                mCommercialRealEstateDBHelper.delete(mSearchListDB.get(position));
                mCommercialRealEstateDBHelper.insertData(mSearchListDB.get(position));
                Intent intent = new Intent();
                intent.putExtra("result", mSearchListDB.get(position));
                setResult(3, intent);
                finish();
            }
        });
        ftl_Hot.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                NewGaUtils.doSendEvent(mContext, "新版租屋列表頁", "搜尋", "熱門搜尋關鍵詞");
                ALog.e("GA:==", "新租务列表-搜尋-熱門搜尋關鍵詞");
                // A hot tag is written to history the same way (delete, then insert), so tapping
                // it later also shows it under history.
                mCommercialRealEstateDBHelper.delete(mHotagAdapter.getData().get(position));
                mCommercialRealEstateDBHelper.insertData(mHotagAdapter.getData().get(position));
                Intent intent = new Intent();
                intent.putExtra("result", mHotagAdapter.getData().get(position));
                setResult(3, intent);
                finish();
            }
        });
        ftl_Find.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                NewGaUtils.doSendEvent(mContext, "新版租屋列表頁", "搜尋", "搜尋發現標籤");
                ALog.e("GA:==", "新租务列表-搜尋-搜尋發現標籤");
                Intent intent = new Intent();
                // The result carries the 1-based tag position as text. For example, the third tag
                // sends "3", along with the kind from the intent and the tag id at the same index
                // in findTagIds.
                intent.putExtra("result", (position + 1) + "");
                intent.putExtra("kind", kind);
                intent.putExtra("tagId", findTagIds.get(position));
                setResult(133, intent);
                finish();
            }
        });
    }

    //请求网络
    private void search() {
        new SharedPreferencesUtil("business_city", this);
        searchContent = mEditTextSearchContent.getText().toString();
        // The query is copied into a final local so that the callback can compare it with
        // searchContent, which each later call overwrites.
        final String query = searchContent;
        HashMap<String, String> mhashMap = new HashMap<>();
        // Request parameters: an empty "k", the region from the intent as "r", the typed text as
        // "q", and "t" fixed at "1".
        mhashMap.put("k", "");
        mhashMap.put("r", mRegionid);
        mhashMap.put("q", searchContent);
        mhashMap.put("t", "1");
        HttpHelper.getUrlCommon(this, Urls.URL_GET_KEY_WORDS_MATCH, mhashMap, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                // Drops stale responses. If "ab" is sent and then "abc", the reply for "ab" finds
                // searchContent equal to "abc" and returns without touching the views.
                if (!query.equals(searchContent)) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(body);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // A missing or non-"1" status, like an empty data array, hides the suggestion
                    // list and falls back to the history panel when history exists.
                    if (!status.isEmpty() && status.equals("1")) {
                        JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, "data");
                        // A success with an empty data array hides the previous suggestions.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mListViewSearchResult.setVisibility(View.VISIBLE);
                            mLyHisSearchList.setVisibility(View.GONE);
                            mLyHotSearchList.setVisibility(View.GONE);
                            mLyFindSearchList.setVisibility(View.GONE);
                            // mUserList gets a new list instead of being cleared, so the adapter
                            // built below holds the list that item clicks index.
                            mUserList = new ArrayList<SearchByBusinessBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectSug = JSONAnalyze.getJSONObject(jsonArray, i);
                                SearchByBusinessBean mSearchByBusinessBean = new SearchByBusinessBean();
                                mSearchByBusinessBean.setTitle(JSONAnalyze.getJSONValue(jsonObjectSug, "title"));
                                mSearchByBusinessBean.setTips(JSONAnalyze.getJSONValue(jsonObjectSug, "tips"));
                                mSearchByBusinessBean.setNum(JSONAnalyze.getJSONValue(jsonObjectSug, "num"));    //搜索结果统计
                                mSearchByBusinessBean.setKind(JSONAnalyze.getJSONValue(jsonObjectSug, "kind"));
                                mUserList.add(mSearchByBusinessBean);
                            }
                            // The query is passed to the adapter together with the rows, which are
                            // built from each item's "title", "tips", "num" and "kind" values.
                            mSearchListViewAdapter = new SearchListByBusinessViewAdapter(RentHouseListSearchActivity.this, mUserList, query);
                            mListViewSearchResult.setAdapter(mSearchListViewAdapter);
                        } else {
                            if (mSearchListDB.size() > 0) {
                                mLyNoData.setVisibility(View.GONE);
                                mLyHisSearchList.setVisibility(View.VISIBLE);
                            } else {
                                mLyHisSearchList.setVisibility(View.GONE);
                            }
                            mListViewSearchResult.setVisibility(View.GONE);
                        }
                    } else {
                        if (mSearchListDB.size() > 0) {
                            mLyNoData.setVisibility(View.GONE);
                            mLyHisSearchList.setVisibility(View.VISIBLE);
                        } else {
                            mLyHisSearchList.setVisibility(View.GONE);
                        }
                        mListViewSearchResult.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // On a parse failure only the loading view is hidden; the suggestion list
                    // keeps its earlier content.
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 1 with the keyword result code 3; other results are ignored, and
        // data is read without a null check.
        if (requestCode == 1 && resultCode == 3) {
            String depName = data.getStringExtra("result");
            // setText also fires the TextWatcher, and the explicit search() call below then sends
            // a request for the same text.
            mEditTextSearchContent.setText(depName);
            mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().toString().length());
            if (mEditTextSearchContent.getText().toString().length() > 0) {
                search();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                // The transition is set right after finish() so that it replaces the default exit
                // animation.
                overridePendingTransition(R.anim.community_c, R.anim.community_b);
                break;
            case R.id.tv_clear_sharep_his:
                // Clears the stored history and the in-memory list, then hides the section by
                // setting its flag to 0.
                mCommercialRealEstateDBHelper.deleteData();
                mSearchListDB.clear();
                hisData = 0;
                mLyHisSearchList.setVisibility(View.GONE);
                break;
            case R.id.iv_clear:
                // Clearing the text goes through the TextWatcher, which restores the panels for an
                // empty box.
                mEditTextSearchContent.setText("");
                break;
            case R.id.et_content:
                mRyResult.setVisibility(View.VISIBLE);
                mEditTextSearchContent.setFocusable(true);
                mEditTextSearchContent.setFocusableInTouchMode(true);
                mEditTextSearchContent.requestFocus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rent_house_list_search_keyword);
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so these flags are applied only on
        // Marshmallow and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        spLatlng = new SharedPreferencesUtil("latlng", this);
        Intent intent = getIntent();
        // The "t", "k" and "cityId" extras are stored, but only "kind" and "region" are read
        // elsewhere in this class.
        receiverType = intent.getStringExtra("t");
        receiverKind = intent.getStringExtra("k");
        receiverContent = intent.getStringExtra("content");
        cityId = intent.getStringExtra("cityId");
        kind = intent.getStringExtra("kind");
        mRegionid = intent.getStringExtra("region");
        // initView must run before the thread below, which reads through the DB helper created
        // there, and before the handler fills mHistoryTagAdapter.
        initView();
        // History is read on a worker thread, and the result is posted to mHandler as what 100 to
        // update the views.
        new Thread() {
            @Override
            public void run() {
                List<String> datas = mCommercialRealEstateDBHelper.queryData("");
                Message msg = mHandler.obtainMessage();
                msg.what = 100;
                msg.obj = datas;
                mHandler.sendMessage(msg);
            }
        }.start();

        initEvent();
        // The flags are set before setText so that the TextWatcher attached in initView skips
        // searching the prefilled text (see onTextChanged).
        if (receiverContent.length() > 0) {
            skipSearch = 1;
            hasSearchText = 1;
        } else {
            skipSearch = 0;
            hasSearchText = 0;
        }
        // Setting the text fires the watcher, which shows the result area and the clear icon. The
        // branch below sets the cursor and icon again directly.
        mEditTextSearchContent.setText(receiverContent);
        if (!TextUtils.isEmpty(mEditTextSearchContent.getText())) {
            mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().length());
            mIvClear.setVisibility(View.VISIBLE);
        } else {
            mIvClear.setVisibility(View.GONE);
        }
    }
}
