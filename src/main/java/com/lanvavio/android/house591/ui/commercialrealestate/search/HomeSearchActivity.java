/*
 * Runs the commercial real estate search screen: a category taken from the intent extras or a
 * popup menu, plus a keyword box whose accepted edits ask the server for matching keywords and
 * list them. Submitting from the keyboard, tapping a suggestion or tapping a history tag stores
 * the keyword through the history helper and opens one of four list screens picked by the kind
 * string, with type "1" or "2" sent as isRentOrSale 0 or 1. History is read on a worker thread and
 * handed to mHandler, which fills mSearchListDB and the tag layout. onCreate must read the extras
 * and call initView before starting that thread.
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
import android.view.WindowManager;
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
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByFactoryListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateByLandListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.CommercialRealEstateListActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.list.TopLettingActivity;
import com.lanvavio.android.house591.ui.commercialrealestate.view.PopupMenu;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.model.JSONAnalyze;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the current category title and opens the category popup when tapped; its text is kept
     * in step with catSelectedIsTrueTitle.
     */
    private TextView tv_select_tag;
    /**
     * Current category title, type and kind, first taken from the intent extras in onCreate and
     * later replaced by the popup. Kind picks the destination list screen and the query parameter
     * k; type picks isRentOrSale and the parameter t. Every search and navigation reads these at
     * the moment it runs, so a popup change affects the next one.
     */
    private String catSelectedIsTrueTitle, catSelectedIsTrueType, catSelectedIsTrueKind;
    /**
     * Built in initView; every history read and write in this screen goes through it, including
     * the worker-thread query started in onCreate.
     */
    private CommercialRealEstateDBHelper mCommercialRealEstateDBHelper;//数据库操作对象
    /**
     * Feeds ftl_history; tag clicks look up the keyword by position in mSearchListDB, so the tags
     * are expected to follow that list's order.
     */
    private TagAdapterBySearch mHistoryTagAdapter;
    private FlowTagLayout ftl_history;//历史搜索标签FlowLayout
    /**
     * Recreated on each response that has items, from that response's list and query.
     */
    private SearchListByBusinessViewAdapter mSearchListViewAdapter;//搜索结果的AdapterSearchListByBusinessViewAdapter
    private TextView mTvCancel;//取消
    /**
     * Only ever hidden, in the exception handler of the search callback.
     */
    private LinearLayout loading;//加载框
    private EditText mEditTextSearchContent;//搜索文字,输入文字
    /**
     * Suggestion list; its visibility is set both by afterTextChanged, by whether the box has
     * text, and by the search callback, by whether results came back.
     */
    private ListView mListViewSearchResult;//搜索列表
    private ImageView mIvClear;//清除内容
    private LinearLayoutManager layoutManage;
    /**
     * History block; shown when mSearchListDB has entries and no suggestions are listed, swapped
     * with mLyNoData otherwise.
     */
    private LinearLayout mLyHisSearchList;//历史搜索栏LinearLayout
    private LinearLayout mLyNoData;//无数据
    private TextView mTvClearShareP;//清除历史记录
    /**
     * Passed unchanged from the incoming intent to every list screen opened from here; false when
     * the extra is absent.
     */
    private boolean show_feedback;
    /**
     * Overwritten in onCreate from the intent, so the empty defaults hold only until then; an
     * absent extra gives null. Both are forwarded to every list screen, while the server query
     * takes its city id from PrefUtils instead.
     */
    private String cityName = "";
    private String cityId = "";
    /**
     * Text of the latest search call; a response is applied only if its own query still equals
     * this, so a slow reply to older text cannot overwrite newer results.
     */
    private String searchContent;
    private int selectKind = 0;
    //分类菜单各项对应的 kind
    private String[] kind = {"5", "5", "612", "612", "11", "11", "7", "7", ""};
    //分类菜单各项对应的 type
    private String[] type = {"1", "2", "1", "2", "1", "2", "1", "2", "6"};
    /**
     * Read by onTextChanged: while it is 1, a change that empties the box resets it to 0, and it
     * is one of the three conditions for suppressing a search.
     */
    int hasTextInput = 0;
    /**
     * Set by onTextChanged before afterTextChanged runs for the same edit; when 1,
     * afterTextChanged skips the server search but still updates the list visibility.
     */
    int suppressSearch = 0;
    /**
     * Kept in a field so lateTextChange can call afterTextChanged again directly.
     */
    private TextWatcher textWatcher;
    /** Runs the text watcher again for the text in the box, after a change it put off. */
    private final Runnable lateTextChange = new Runnable() {
        @Override
        public void run() {
            // Passes the box's live text, so the search uses whatever the box holds when the delay
            // ends, not the text of the change that was put off.
            textWatcher.afterTextChanged(mEditTextSearchContent.getText());
        }
    };
    private String receiverType = "";//携带进来的type
    /**
     * Only chooses which analytics label the search callback sends; it is not read for navigation
     * or the request.
     */
    private String receiverKind = "";//携带进来的kind
    private String receiverContent = "";
    /**
     * History keywords in tag order. Replaced by the handler's message, reloaded after a
     * suggestion click and cleared by the clear button; its size decides whether an empty response
     * shows history or the no-data view.
     */
    private List<String> mSearchListDB = new ArrayList<>();
    private RelativeLayout mRyResult;
    /**
     * Suggestions from the latest applied response, indexed by list position. Each response gets a
     * new list object that is also handed to the new adapter, so item clicks read the same list
     * the rows were built from.
     */
    private List<SearchByBusinessBean> mUserList = new ArrayList<>();//搜索列表bean

    /**
     * Installs the watcher; initView calls it after finding every view the watcher touches.
     * Android calls onTextChanged before afterTextChanged for each edit, which is why
     * suppressSearch can be decided in the first and read in the second.
     */
    private void edItTextChange() {
        //内容搜索监听器
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {//输入框内容改变后，检查搜索内容是否为空
                // Skipped only when onTextChanged has just set suppressSearch to 1; the visibility
                // update below runs either way.
                if (suppressSearch != 1) {
                    // A fast repeat returns from the whole method and is handled again once the
                    // burst has passed, so the final text still gets its search and the
                    // visibility update below.
                    mHandler.removeCallbacks(lateTextChange);
                    // Any pending late run was cancelled just above, so only the last change of a
                    // burst is replayed: three fast changes in a row leave a single post,
                    // scheduled MIN_INTERVAL after the third.
                    if (CheckDoubleClick.isFastDoubleClick()) {//快速点击
                        mHandler.postDelayed(lateTextChange, CheckDoubleClick.MIN_INTERVAL);
                        return;
                    }
                    // Sends the current text to the server; the result arrives later in the
                    // callback inside search.
                    search();
                }

                // Reads the box rather than s; an empty box hides the list at once, even though a
                // request for the empty text may already be in flight and will update the views
                // when it returns.
                if (mEditTextSearchContent.getText().toString().isEmpty()) {
                    mListViewSearchResult.setVisibility(View.GONE);
                } else {
                    //搜索关键字
                    mListViewSearchResult.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only acts while hasTextInput is 1: an emptied box sets it to 0, any other text
                // leaves it at 1.
                if (hasTextInput == 1) {
                    //若搜索内容被全部删除将 hasTextInput 设为0
                    if (s.toString().length() == 0) {
                        hasTextInput = 0;
                    } else {
                        hasTextInput = 1;
                    }
                }
                //满足条件时将抑制搜索标志位 suppressSearch 置为1
                if ((start == 0) & (before == 0) & (hasTextInput == 1)) {
                    suppressSearch = 1;
                } else {
                    suppressSearch = 0;
                }
                // Every edit, including clearing the box, makes the result container visible.
                mRyResult.setVisibility(View.VISIBLE);
                // The clear icon tracks whether the box holds text; onCreate sets it the same way
                // for the initial text.
                if (mEditTextSearchContent.getText().toString().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        };
        mEditTextSearchContent.addTextChangedListener(textWatcher);
    }

    /**
     * Handles the keyboard's submit actions; it must run after initView, since it uses the box and
     * the history helper created there.
     */
    private void initEvent() {
        //当键盘出现，按下搜索按钮，或者回车按钮，做相关操作
        mEditTextSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!TextUtils.isEmpty(mEditTextSearchContent.getText())) {//选择搜索条，键盘搜索 如果文本框不为空 让光标移至最后
                    mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().length());
                }
                //键盘搜索，或回车搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {//search 放大镜 | send 发送 | done 完成 | enter 回车键
                    //当输入框内容不为空
                    if (mEditTextSearchContent.getText().toString().length() > 0) {
                        //如果数据库内没有这条搜索记录
                        if (!mCommercialRealEstateDBHelper.hasData(mEditTextSearchContent.getText().toString())) {
                            //插入数据库
                            mCommercialRealEstateDBHelper.insertData(mEditTextSearchContent.getText().toString());
                        } else {
                            //数据库操作，删除数据，重新排列顺序。
                            mCommercialRealEstateDBHelper.delete(mEditTextSearchContent.getText().toString());
                            //插入数据库
                            mCommercialRealEstateDBHelper.insertData(mEditTextSearchContent.getText().toString());
                        }
                    }
                    // Destination by kind: "5" and "612" share the general list screen, "11" and
                    // "7" each have their own, and "" opens TopLettingActivity; any other kind
                    // opens nothing. Navigation happens even when the box is empty, because only
                    // the history update above checks for text, so keyWord is then the empty
                    // string.
                    if (catSelectedIsTrueKind.equals("612") || catSelectedIsTrueKind.equals("5")) {
                        Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateListActivity.class);
                        Bundle bundle = new Bundle();
                        // Type "1" sends isRentOrSale 0 and "2" sends 1; for any other type the
                        // bundle stays empty and the screen opens with no extras. The keyword is
                        // trimmed here, while history stores it untrimmed.
                        if (catSelectedIsTrueType.equals("1")) {
                            bundle.putInt("isRentOrSale", 0);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mEditTextSearchContent.getText().toString().trim());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        } else if (catSelectedIsTrueType.equals("2")) {
                            bundle.putInt("isRentOrSale", 1);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mEditTextSearchContent.getText().toString().trim());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (catSelectedIsTrueKind.equals("11")) {
                        // Land listings get their own screen with the same set of extras.
                        Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateByLandListActivity.class);
                        Bundle bundle = new Bundle();
                        if (catSelectedIsTrueType.equals("1")) {
                            bundle.putInt("isRentOrSale", 0);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mEditTextSearchContent.getText().toString().trim());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        } else if (catSelectedIsTrueType.equals("2")) {
                            bundle.putInt("isRentOrSale", 1);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mEditTextSearchContent.getText().toString().trim());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (catSelectedIsTrueKind.equals("7")) {
                        // Factory listings likewise get their own screen with the same extras.
                        Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateByFactoryListActivity.class);
                        Bundle bundle = new Bundle();
                        if (catSelectedIsTrueType.equals("1")) {
                            bundle.putInt("isRentOrSale", 0);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mEditTextSearchContent.getText().toString().trim());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        } else if (catSelectedIsTrueType.equals("2")) {
                            bundle.putInt("isRentOrSale", 1);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mEditTextSearchContent.getText().toString().trim());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (catSelectedIsTrueKind.equals("")) {
                        Intent intent = new Intent(HomeSearchActivity.this, TopLettingActivity.class);
                        Bundle bundle = new Bundle();
                        // This category has no type split: isRentOrSale is always 0 and kind is
                        // sent as the empty string.
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mEditTextSearchContent.getText().toString().trim());
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                // Returns true for every action, including ones not matched above, so the action
                // always counts as handled by this listener.
                return true;
            }
        });
    }

    /**
     * Finds the views, wires click listeners, creates the history helper and tag adapter, then
     * attaches the list listeners, text watcher and tag listener. It must run after the intent
     * extras are read, because it shows catSelectedIsTrueTitle.
     */
    private void initView() {
        tv_select_tag = (TextView) findViewById(R.id.tv_select_tag);
        tv_select_tag.setOnClickListener(this);
        tv_select_tag.setText(catSelectedIsTrueTitle);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(this);
        mLyNoData = (LinearLayout) findViewById(R.id.ly_nodata);
        mCommercialRealEstateDBHelper = new CommercialRealEstateDBHelper(HomeSearchActivity.this);//初始化SQLite操作对象
        mLyHisSearchList = (LinearLayout) findViewById(R.id.ly_his_search_list);
        mTvClearShareP = (TextView) findViewById(R.id.tv_clear_sharep);
        mTvClearShareP.setOnClickListener(this);
        layoutManage = new LinearLayoutManager(this);
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        ftl_history = (FlowTagLayout) findViewById(R.id.fl_his);
        mRyResult = (RelativeLayout) findViewById(R.id.rl_result);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mHistoryTagAdapter = new TagAdapterBySearch(this);//初始化 历史搜索列表
        // The adapter starts empty; mHandler fills it when the worker thread's history query
        // finishes.
        ftl_history.setAdapter(mHistoryTagAdapter);
        loading = (LinearLayout) findViewById(R.id.ll_first_load);
        mEditTextSearchContent = (EditText) findViewById(R.id.et_search_content);
        mEditTextSearchContent.setOnClickListener(this);
        mListViewSearchResult = (ListView) findViewById(R.id.search_listView_search_result);
        //列表滑动监听，滑动时关闭键盘
        mListViewSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll started by touch closes the keyboard; flings and the idle state
                // leave it open.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//滚动时关闭输入法
                    KeyboardUtils.closeKeyboard(mEditTextSearchContent, HomeSearchActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        //搜索列表点击事件，点击到搜索结果 进行相应跳转
        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics event is sent before the text check, so it is logged even when the
                // click ends in the toast.
                NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u9996\u9801", "\u9802\u90e8\u641c\u7d22\u6846", "\u63d0\u793a\u8a5e");
                //当未输入文字时不跳转，提示输入内容
                if (mEditTextSearchContent.getText().toString().trim().length() != 0) {
                    //数据库操作，检测数据库中是否存在当前搜索关键词
                    if (!mCommercialRealEstateDBHelper.hasData(mUserList.get(position).getTitle())) {
                        //插入数据库
                        mCommercialRealEstateDBHelper.insertData(mUserList.get(position).getTitle());
                    } else {
                        //数据库操作，删除数据，重新排列顺序。
                        mCommercialRealEstateDBHelper.delete(mUserList.get(position).getTitle());
                        //插入数据库
                        mCommercialRealEstateDBHelper.insertData(mUserList.get(position).getTitle());
                    }
                    // Reload history and the tags with it, so later tag clicks index the updated
                    // order.
                    mSearchListDB = mCommercialRealEstateDBHelper.queryData("");//更新查询
                    mHistoryTagAdapter.clearAndAddAll(mSearchListDB);
                    // Same routing as the keyboard path, except keyWord is the tapped suggestion's
                    // title rather than the typed text; typing a partial word and tapping a longer
                    // suggestion sends the suggestion.
                    if (catSelectedIsTrueKind.equals("612") || catSelectedIsTrueKind.equals("5")) {
                        Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateListActivity.class);
                        Bundle bundle = new Bundle();
                        if (catSelectedIsTrueType.equals("1")) {
                            bundle.putInt("isRentOrSale", 0);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mUserList.get(position).getTitle());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        } else if (catSelectedIsTrueType.equals("2")) {
                            bundle.putInt("isRentOrSale", 1);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mUserList.get(position).getTitle());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (catSelectedIsTrueKind.equals("11")) {
                        Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateByLandListActivity.class);
                        Bundle bundle = new Bundle();
                        if (catSelectedIsTrueType.equals("1")) {
                            bundle.putInt("isRentOrSale", 0);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mUserList.get(position).getTitle());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        } else if (catSelectedIsTrueType.equals("2")) {
                            bundle.putInt("isRentOrSale", 1);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mUserList.get(position).getTitle());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (catSelectedIsTrueKind.equals("7")) {
                        Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateByFactoryListActivity.class);
                        Bundle bundle = new Bundle();
                        if (catSelectedIsTrueType.equals("1")) {
                            bundle.putInt("isRentOrSale", 0);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mUserList.get(position).getTitle());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        } else if (catSelectedIsTrueType.equals("2")) {
                            bundle.putInt("isRentOrSale", 1);
                            bundle.putString("kind", catSelectedIsTrueKind);
                            bundle.putString("keyWord", mUserList.get(position).getTitle());
                            bundle.putString("cityName", cityName);
                            bundle.putString("cityId", cityId);
                            bundle.putBoolean("show_feedback", show_feedback);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (catSelectedIsTrueKind.equals("")) {
                        Intent intent = new Intent(HomeSearchActivity.this, TopLettingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mUserList.get(position).getTitle());
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // Reached when the trimmed box is empty, such as only spaces; nothing is
                    // stored and no screen opens.
                    Toast.makeText(HomeSearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEditTextSearchContent.setOnClickListener(this);
        // Attaches the text watcher only now, after every view it reads has been found.
        edItTextChange();
        // Tag clicks take the keyword from mSearchListDB by position, so that list must match the
        // adapter's order. There is no hasData check here: the keyword is deleted and inserted
        // again so its place in the history order is refreshed.
        ftl_history.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                //历史搜索记录点击事件
                //数据库操作，删除数据，重新排列顺序。
                mCommercialRealEstateDBHelper.delete(mSearchListDB.get(position));
                //插入数据库
                mCommercialRealEstateDBHelper.insertData(mSearchListDB.get(position));
                NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u9996\u9801", "\u9802\u90e8\u641c\u7d22\u6846", "\u6b77\u53f2\u8a18\u9304");
                // Routing matches the other two paths, with the history keyword as keyWord.
                if (catSelectedIsTrueKind.equals("612") || catSelectedIsTrueKind.equals("5")) {
                    Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateListActivity.class);
                    Bundle bundle = new Bundle();
                    if (catSelectedIsTrueType.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mSearchListDB.get(position));
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                    } else if (catSelectedIsTrueType.equals("2")) {
                        bundle.putInt("isRentOrSale", 1);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mSearchListDB.get(position));
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (catSelectedIsTrueKind.equals("11")) {
                    Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateByLandListActivity.class);
                    Bundle bundle = new Bundle();
                    if (catSelectedIsTrueType.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mSearchListDB.get(position));
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                    } else if (catSelectedIsTrueType.equals("2")) {
                        bundle.putInt("isRentOrSale", 1);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mSearchListDB.get(position));
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (catSelectedIsTrueKind.equals("7")) {
                    Intent intent = new Intent(HomeSearchActivity.this, CommercialRealEstateByFactoryListActivity.class);
                    Bundle bundle = new Bundle();
                    if (catSelectedIsTrueType.equals("1")) {
                        bundle.putInt("isRentOrSale", 0);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mSearchListDB.get(position));
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                    } else if (catSelectedIsTrueType.equals("2")) {
                        bundle.putInt("isRentOrSale", 1);
                        bundle.putString("kind", catSelectedIsTrueKind);
                        bundle.putString("keyWord", mSearchListDB.get(position));
                        bundle.putString("cityName", cityName);
                        bundle.putString("cityId", cityId);
                        bundle.putBoolean("show_feedback", show_feedback);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (catSelectedIsTrueKind.equals("")) {
                    Intent intent = new Intent(HomeSearchActivity.this, TopLettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("isRentOrSale", 0);
                    bundle.putString("kind", catSelectedIsTrueKind);
                    bundle.putString("keyWord", mSearchListDB.get(position));
                    bundle.putString("cityName", cityName);
                    bundle.putString("cityId", cityId);
                    bundle.putBoolean("show_feedback", show_feedback);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 实现搜索功能
     */
    private void search() {
        // Records the text as the latest request before sending; query keeps this call's own copy
        // for the staleness check in onSuccess.
        searchContent = mEditTextSearchContent.getText().toString();
        final String query = searchContent;
        Map<String, String> map = new HashMap<String, String>();
        // Request parameters: k is the kind, r the id of the last city from PrefUtils, q the raw
        // untrimmed text, t the type. The city comes from preferences here, while list screens
        // receive the intent's cityId.
        map.put("k", catSelectedIsTrueKind);
        map.put("r", "" + PrefUtils.getLastCity(this).get("id"));//城市
        map.put("q", searchContent);
        map.put("t", catSelectedIsTrueType);
        // Asynchronous; no earlier request is cancelled, so several may be outstanding while
        // typing, and the check below keeps only the reply for the current text.
        HttpHelper.getUrlCommon(this, Urls.URL_GET_KEY_WORDS_MATCH, map, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Drops stale replies: after typing "ab" then "abc", a late reply for "ab" finds
                // searchContent equal to "abc" and returns without touching the views.
                if (!query.equals(searchContent)) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // Only status "1" counts as success. With status "1" but an empty or missing
                    // "data" array, the earlier list is hidden.
                    if (!status.isEmpty() && status.equals("1")) {
                        JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, "data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // receiverKind, not the current category, chooses the analytics label;
                            // any value other than the four listed falls to the last one.
                            if (receiverKind.equals("5")) {
                                NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u5e97\u9762\u641c\u5c0b", "\u6709\u7d50\u679c");
                            } else if (receiverKind.equals("612")) {
                                NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u5546\u8fa6\u641c\u5c0b", "\u6709\u7d50\u679c");
                            } else if (receiverKind.equals("11")) {
                                NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u571f\u5730\u641c\u5c0b", "\u6709\u7d50\u679c");
                            } else if (receiverKind.equals("7")) {
                                NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u5ee0\u623f\u641c\u5c0b", "\u6709\u7d50\u679c");
                            } else {
                                NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u9802\u8b93\u641c\u5c0b", "\u6709\u7d50\u679c");
                            }
                            // Results replace the history block with the suggestion list.
                            mListViewSearchResult.setVisibility(View.VISIBLE);
                            mLyHisSearchList.setVisibility(View.GONE);
                            // A fresh list instead of clearing the old one, so the previous
                            // adapter keeps its own items until it is replaced below.
                            mUserList = new ArrayList<SearchByBusinessBean>();
                            // Entries keep the server's order, which is the position item clicks
                            // use; each field is copied as JSONAnalyze.getJSONValue returns it.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = JSONAnalyze.getJSONObject(jsonArray, i);
                                SearchByBusinessBean searchByBusinessBean = new SearchByBusinessBean();
                                searchByBusinessBean.setTitle(JSONAnalyze.getJSONValue(jsonObject2, "title"));
                                searchByBusinessBean.setTips(JSONAnalyze.getJSONValue(jsonObject2, "tips"));
                                searchByBusinessBean.setNum(JSONAnalyze.getJSONValue(jsonObject2, "num"));
                                searchByBusinessBean.setKind(JSONAnalyze.getJSONValue(jsonObject2, "kind"));
                                mUserList.add(searchByBusinessBean);
                            }
                            // A new adapter per response, built from this response's list and the
                            // query that produced it.
                            mSearchListViewAdapter = new SearchListByBusinessViewAdapter(HomeSearchActivity.this, mUserList, query);
                            mListViewSearchResult.setAdapter(mSearchListViewAdapter);
                        } else {
                            // No items: history is shown if any was loaded, otherwise the no-data
                            // view; either way the suggestion list is hidden.
                            if (mSearchListDB.size() > 0) {
                                mLyNoData.setVisibility(View.GONE);
                                mLyHisSearchList.setVisibility(View.VISIBLE);
                            } else {
                                mLyNoData.setVisibility(View.VISIBLE);
                                mLyHisSearchList.setVisibility(View.GONE);
                            }
                            mListViewSearchResult.setVisibility(View.GONE);
                        }
                    } else {
                        // Same label choice as the success branch, with the no-result action
                        // instead.
                        if (receiverKind.equals("5")) {
                            NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u5e97\u9762\u641c\u5c0b", "\u7121\u7d50\u679c");
                        } else if (receiverKind.equals("612")) {
                            NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u5546\u8fa6\u641c\u5c0b", "\u7121\u7d50\u679c");
                        } else if (receiverKind.equals("11")) {
                            NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u571f\u5730\u641c\u5c0b", "\u7121\u7d50\u679c");
                        } else if (receiverKind.equals("7")) {
                            NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u5ee0\u623f\u641c\u5c0b", "\u7121\u7d50\u679c");
                        } else {
                            NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u5217\u8868", "\u9802\u8b93\u641c\u5c0b", "\u7121\u7d50\u679c");
                        }
                        // Same fallback as an empty data array: history if any, else the no-data
                        // view.
                        if (mSearchListDB.size() > 0) {
                            mLyNoData.setVisibility(View.GONE);
                            mLyHisSearchList.setVisibility(View.VISIBLE);
                        } else {
                            mLyNoData.setVisibility(View.VISIBLE);
                            mLyHisSearchList.setVisibility(View.GONE);
                        }
                        mListViewSearchResult.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parsing exception only hides the loading view; the list and history
                    // visibility stay as they were before this response.
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //携带搜索内容返回时填入并搜索
        if (requestCode == 1 && resultCode == 3) {
            String result = data.getStringExtra("result");
            mEditTextSearchContent.setText(result);
            mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().toString().length());
            search();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search_content://搜索内容 编辑框 点击监听
                // Tapping the box shows the result container and gives the box focus.
                mRyResult.setVisibility(View.VISIBLE);
                mEditTextSearchContent.setFocusable(true);
                mEditTextSearchContent.setFocusableInTouchMode(true);
                mEditTextSearchContent.requestFocus();
                break;
            case R.id.iv_clear://清除 输入框内容按钮 点击监听
                // Clearing goes through the text watcher like an edit, so the list is hidden and a
                // request for the empty text may be sent.
                mEditTextSearchContent.setText("");
                break;
            case R.id.tv_cancel://取消按钮 点击监听
                // Closes the screen and replaces the default transition with these two animations.
                finish();
                overridePendingTransition(R.anim.community_c, R.anim.community_b);
                break;
            case R.id.tv_clear_sharep://清除 历史搜索记录 点击监听
                // Deletes the stored history and empties the in-memory list, then shows the
                // no-data view.
                mCommercialRealEstateDBHelper.deleteData();
                mSearchListDB.clear();
                mLyHisSearchList.setVisibility(View.GONE);
                mLyNoData.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_select_tag:
                // Labels in menu order; the label at array index n pairs with kind[n] and type[n].
                String arr[] = {"租店面", "買店面", "租商辦", "買商辦", "租土地", "買土地", "租廠房", "買廠房", "頂讓"};
                PopupMenu p_m = new PopupMenu(HomeSearchActivity.this, HomeSearchActivity.this, arr, catSelectedIsTrueTitle);
                int[] location = new int[2];
                v.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标
                // Shown at the fixed offset 50, 200 with gravity 0, not at the coordinates read
                // just above.
                p_m.showAtLocation(tv_select_tag, 0, 50, 200);
                p_m.showLocation(R.id.tv_select_tag);
                p_m.setOnItemClickListener(new PopupMenu.OnItemClickListener() {

                    @Override
                    public void onClick(int index, String content) {
                        NewGaUtils.doSendEvent(HomeSearchActivity.this, "\u5546\u7528\u9996\u9801", "\u9802\u90e8\u641c\u7d22\u6846", "\u5206\u985e\u5207\u63db");
                        // The index is treated as 1-based: index 1, the first label, gives kind
                        // "5" and type "1"; index 9 gives kind "" and type "6". Only the stored
                        // category changes; no search is sent, so the next edit or submit uses it.
                        catSelectedIsTrueKind = kind[index - 1];
                        catSelectedIsTrueType = type[index - 1];
                        tv_select_tag.setText(content);
                        catSelectedIsTrueTitle = content;
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commercial_real_home_search_page);
        StatusBarSpecial.applyStatusBarStyle(this);//适配透明状态栏
        StatusBarSpecial.applyViewTop(this);//适配头视图数据
        // The light status bar flag exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Intent intent = getIntent();
        // These category values drive every search and navigation until the popup changes them.
        catSelectedIsTrueTitle = intent.getStringExtra("title");
        catSelectedIsTrueType = intent.getStringExtra("type");
        catSelectedIsTrueKind = intent.getStringExtra("kind");
        show_feedback = intent.getBooleanExtra("show_feedback", false);
        cityName = intent.getStringExtra("cityName");
        cityId = intent.getStringExtra("cityId");
        initView();
        //开启一条线程来查询数据库
        new Thread() {
            @Override
            public void run() {
                List<String> list = mCommercialRealEstateDBHelper.queryData("");
                Message m = mHandler.obtainMessage();
                m.what = 100;
                m.obj = list;
                mHandler.sendMessage(m);
            }
        }.start();
        initEvent();
        // The text watcher is already attached, so this setText runs through it like typed text.
        mEditTextSearchContent.setText(receiverContent);//传入内容
        // Focuses the box and asks for the keyboard to be shown as the screen opens.
        showSoftInputFromWindow(mEditTextSearchContent);
        if (!TextUtils.isEmpty(mEditTextSearchContent.getText())) {//如果文本框不为空 让光标移至最后
            mEditTextSearchContent.setSelection(mEditTextSearchContent.getText().length());
            mIvClear.setVisibility(View.VISIBLE);
        } else {
            mIvClear.setVisibility(View.GONE);
        }
    }

    /**
     * 更新界面数据 handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100, sent by the history thread in onCreate, is handled; other messages
            // go straight to the superclass.
            if (msg.what == 100) {
                List<String> list = (List<String>) msg.obj;
                // Empty history shows the no-data view instead of the tag block.
                if (list.size() > 0) {
                    mLyNoData.setVisibility(View.GONE);
                    mLyHisSearchList.setVisibility(View.VISIBLE);
                } else {
                    //列表暂时为空
                    mLyNoData.setVisibility(View.VISIBLE);
                    mLyHisSearchList.setVisibility(View.GONE);
                }
                // mSearchListDB is set to the same list handed to the adapter, which tag clicks
                // index by position.
                mHistoryTagAdapter.onlyAddAll(list);
                mSearchListDB = list;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Makes the box focusable and focused, then sets the window's soft input mode to always
     * visible so the keyboard appears with the window.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
