/*
 * Drives the keyword search panel of a new-house search screen, using views already in the host
 * activity's layout. The panel has three areas: history chips read from a local database, a hint
 * list filled by KeywordRequest callbacks, and a hot-search area filled either from ad slot 13 or
 * from a keyword request. Typing goes through requestKeywordHint and then onKeywordHintResult,
 * which switch between the hint list and the keyword body. Every tap ends in toSpecifyActivity,
 * which saves the keyword to history, starts the target activity and logs analytics. The host must
 * call getKeywordHotSearch and updateKeywordHistory itself; the constructor does neither.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.community.util.KeyboardUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.AdvertisementHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.adapter.KeywordHintAdapter;
import com.lanvavio.android.newhouse.database.ListKeywordDbHelper;
import com.lanvavio.android.newhouse.interfaces.KeywordListener;
import com.lanvavio.android.newhouse.model.Keyword;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.request.KeywordRequest;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.newhouse.view.NewHouseSecondListActivity;
import com.lanvavio.android.newhouse.view.view.LayoutGap;
import com.android.util.ScreenSize;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives hint and hot-search results through KeywordListener and ad-load completion through
 * OnRequestListener, so KeywordRequest and AdvertisementHelper both call back into this object.
 */
public class ListKeywordView implements View.OnClickListener, KeywordListener, OnRequestListener {

    /**
     * 搜索词
     */
    public final static String TYPE_SEARCH_KEYWORD = "1";
    /**
     * 历史记录
     */
    public final static String TYPE_SEARCH_HISTORY = "2";
    /**
     * 提示语
     */
    public final static String TYPE_HINT_KEYWORD = "3";
    /**
     * 热搜词
     */
    public final static String TYPE_HOT_SEARCH = "4";
    /**
     * Matches one character in the range U+4E00 to U+9FA5, which holds the common CJK ideographs;
     * getCharCount tests one character at a time against it.
     */
    private static Pattern FIND_PATTERN = Pattern.compile("[\u4e00-\u9fa5]");
    private Activity mActivity;
    private KeywordRequest mKeywordRequest;
    private int mScreenWidth;
    private LinearLayout llKeywordBody;

    private ListKeywordDbHelper mKeywordHelper;
    private LinearLayout llHistory;
    private LinearLayout llHistoryBody;

    private ListView mHintListView;
    private KeywordHintAdapter mAdapter;

    private LinearLayout llHotSearch;
    private LinearLayout llHotSearchBody;
    private AdvertisementHelper adHelper;
    /**
     * Ad entries from slot 13, kept so that sendAdExposure can report the same items that
     * addAdViewToLayout draws.
     */
    private List<HashMap<String, String>> listHotText = new ArrayList<HashMap<String, String>>();//文字热搜
    /**
     * Source screen tag; it picks the ad-or-request path for hot search and the list activity that
     * a keyword search opens.
     */
    private String from;

    public ListKeywordView(Activity activity, String from) {
        this.mActivity = activity;
        this.from = from;
        adHelper = new AdvertisementHelper(mActivity);


        // Screen width in pixels is the budget addViewToLayout and addAdViewToLayout use to wrap
        // chips into rows.
        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;

        mKeywordRequest = new KeywordRequest(activity, this);

        // The keyword body and the hint list are shown one at a time; the hint and result methods
        // always flip both together.
        llKeywordBody = (LinearLayout) activity.findViewById(R.id.ll_keyword_body);

        initKeywordHint();
        initKeywordHistory();

        llHotSearch = (LinearLayout) activity.findViewById(R.id.ll_keyword_hot_search);
        // Hot search stays hidden until a result or an ad list with at least one entry arrives.
        llHotSearch.setVisibility(View.GONE);
        llHotSearchBody = (LinearLayout) activity.findViewById(R.id.ll_keyword_hot_search_body);
    }

    /**
     * Binds the hint list to its adapter and hides it until hints exist.
     */
    private void initKeywordHint() {
        mHintListView = (ListView) mActivity.findViewById(R.id.lv_keyword_hint);
        mAdapter = new KeywordHintAdapter(mActivity);
        mHintListView.setAdapter(mAdapter);
        mHintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                try {
                    // The bounds check guards against a click on a row that a newer result has
                    // removed; any exception, including a null jump action, is swallowed.
                    if (mAdapter.getListData() != null && mAdapter.getListData().size() > position) {
                        Keyword keyword = mAdapter.getListData().get(position);
                        if (keyword != null) {
                            toSpecifyActivity(keyword.getBuild_name(), keyword.getJump_action(), keyword.getHouseCode());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Any touch on the hint list closes the soft keyboard.
        mHintListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.hideKeyboard(mActivity);
                // Returning false leaves the event unconsumed, so scrolling and item clicks still
                // work.
                return false;
            }
        });

        mHintListView.setVisibility(View.GONE);
    }

    /**
     * History chips come from ListKeywordDbHelper; the clear icon routes to onClick.
     */
    private void initKeywordHistory() {
        mKeywordHelper = new ListKeywordDbHelper(mActivity);

        llHistory = (LinearLayout) mActivity.findViewById(R.id.ll_keyword_history);
        llHistoryBody = (LinearLayout) mActivity.findViewById(R.id.ll_keyword_history_body);

        ((ImageView) mActivity.findViewById(R.id.iv_keyword_clear_history)).setOnClickListener(this);
    }

    /**
     * From the "home" screen the ad slot is tried first, and onRequestOver falls back to the
     * keyword request when no ads come back; all other screens request hot keywords directly.
     */
    public void getKeywordHotSearch() {
        //广告管理
        if ("home".equals(from) && adHelper != null) {
            adHelper.requestAdvertising(13, this);
        } else {
            mKeywordRequest.requestKeywordHotSearch();
        }
    }

    /**
     * Empty or null keywords are not stored.
     */
    private void addKeywordHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            mKeywordHelper.addFilterKeyword(keyword);
        }
    }

    /**
     * Rebuilds the history chips from at most five stored keywords, or hides the section when none
     * are stored. Old chips are removed first so repeated calls do not stack rows.
     */
    public void updateKeywordHistory() {
        if (mKeywordHelper != null) {
            List<Keyword> list = mKeywordHelper.getFilterKeywordList(5);

            if (list != null && list.size() > 0) {
                llHistory.setVisibility(View.VISIBLE);
                llHistoryBody.removeAllViews();
                addViewToLayout(mActivity, mScreenWidth, llHistoryBody, list);
            } else {
                llHistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 动态添加view到布局上
     *
     * @param context
     * @param screenWidth
     */
    private void addViewToLayout(Activity context, int screenWidth, LinearLayout parentLayout, List<Keyword> list) {
        // The container is the screen width less 10dp, and a row wraps once its running width
        // passes that.
        int containerWidth = screenWidth - ScreenSize.dipToPx(context, 10);
        LinearLayout linear = null;

        // starts above the container width so the first item always opens a new row
        int tempWidth = screenWidth;
        for (int i = 0; i < list.size(); i++) {
            Keyword keyword = list.get(i);
            final String txt = keyword.getBuild_name();

            int ZnChartNum = getCharCount(txt);
            int EnCharNum = txt.length() - ZnChartNum;
            // Counts a CJK character as one full width and other characters as half width, with an
            // odd count rounded down. For "ab新" that is 1 + 2/2 = 2 units.
            int charWidth = ZnChartNum + (EnCharNum / 2);
            // Chip width is 14sp times the width units plus 26dp. At a density of 3 with a
            // 3px-per-sp scale that is 42 × 2 + 78 = 162px for "ab新".
            int textViewWidth = ScreenSize.spToPx(mActivity, 14) * charWidth + ScreenSize.dipToPx(context, 26);
            // Each chip also uses the 10dp gap after it. For example, with a screen width of
            // 1080px and 10dp = 30px, the container is 1050. A first 300px chip gives 1080 + 330 >
            // 1050, so a new row starts with tempWidth = 300. A second chip gives 630 and a third
            // gives 960, both on that row. A fourth gives 1290 and wraps.
            tempWidth += textViewWidth + ScreenSize.dipToPx(context, 10);
            if (tempWidth > containerWidth) {
                parentLayout.addView(LayoutGap.getViewGapHieght(context, ScreenSize.dipToPx(context, 10)));
                linear = new LinearLayout(context);
                linear.setGravity(Gravity.LEFT);
                linear.setOrientation(LinearLayout.HORIZONTAL);
                parentLayout.addView(linear);
                // The new row's running width restarts at this chip's width alone, without its
                // trailing gap.
                tempWidth = textViewWidth;
            }

            TextView textView = new TextView(context);
            // The Keyword is stored as the tag so the shared click handler can read its name, jump
            // action and house code.
            textView.setTag(keyword);
            textView.setText(txt);
            textView.setTextSize(14);
            textView.setSingleLine(true);
            textView.setBackgroundResource(R.drawable.shape_keyword_history_bg);
            textView.setTextColor(context.getResources().getColor(R.color.color_title));
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setWidth(textViewWidth);
            textView.setHeight(ScreenSize.dipToPx(context, 30));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Keyword keyword1 = (Keyword) view.getTag();
                        toSpecifyActivity(keyword1.getBuild_name(), keyword1.getJump_action(), keyword1.getHouseCode());
                    } catch (Exception e) {
                    }
                }
            });
            // linear is always set by this point, because the first pass through the loop always
            // creates a row.
            linear.addView(textView);
            linear.addView(LayoutGap.getViewGapWidth(context, ScreenSize.dipToPx(context, 10)));
        }
    }

    /**
     * Lays out ad entries the same way as addViewToLayout, but each chip is inflated from
     * item_search_hot. The width budget subtracts 20dp from the screen and each chip counts two
     * 10dp gaps, so these rows wrap sooner.
     */
    private void addAdViewToLayout(final Activity context, int screenWidth, LinearLayout parentLayout, List<HashMap<String, String>> list) {
        int containerWidth = screenWidth - ScreenSize.dipToPx(context, 10) * 2;
        LinearLayout linear = null;

        // starts above the container width so the first item always opens a new row
        int tempWidth = screenWidth;
        for (int i = 0; i < list.size(); i++) {
            final HashMap<String, String> item = list.get(i);
            // Concatenating with "" turns a missing "txt" value into the text "null" instead of
            // throwing.
            final String txt = "" + item.get("txt");

            int ZnChartNum = getCharCount(txt);
            int EnCharNum = txt.length() - ZnChartNum;
            int charWidth = ZnChartNum + (EnCharNum / 2);
            int textViewWidth = ScreenSize.spToPx(mActivity, 14) * charWidth + ScreenSize.dipToPx(context, 26);
            tempWidth += textViewWidth + ScreenSize.dipToPx(context, 10) + ScreenSize.dipToPx(context, 10);
            if (tempWidth > containerWidth) {
                parentLayout.addView(LayoutGap.getViewGapHieght(context, ScreenSize.dipToPx(context, 10)));
                linear = new LinearLayout(context);
                linear.setGravity(Gravity.LEFT);
                linear.setOrientation(LinearLayout.HORIZONTAL);
                parentLayout.addView(linear);
                tempWidth = textViewWidth;
            }
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View itemView = inflater.inflate(R.layout.item_search_hot, null);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_text);
            textView.setText(txt);
            textView.setTextSize(14);
            textView.setSingleLine(true);
            textView.setPadding(0, 0, 0, 0);
            textView.setWidth(textViewWidth);
            textView.setHeight(ScreenSize.dipToPx(context, 30));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click opens the ad's target, reports the click to the URL in
                    // "event_click", and sends a click event labelled with region, position and
                    // order number.
                    AdUtil.jumpToActivity(mActivity, item);
                    AdUtil.addAdCount(mActivity, item.get("event_click"));
                    //统计
                    //广告埋点
                    NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", item.get("region_name") + "-" +
                            item.get("position_name"), item.get("order_number"));
                    // Sets banner id "3186" only when the ad's open URL contains
                    // "newhouse/housing".
                    if (item != null && !TextUtils.isEmpty(item.get("app_open_url"))) {
                        if (item.get("app_open_url").contains("newhouse/housing")) {
                            //带上广告埋点
                            BannerTracking.setBannerId(mActivity, "3186");
                        }
                    }
                }
            });

            linear.addView(itemView);
            linear.addView(LayoutGap.getViewGapWidth(context, ScreenSize.dipToPx(context, 10)));
        }
    }

    /**
     * Returns how many characters of text fall in FIND_PATTERN's range. For "ab新" it returns 1;
     * for an empty string it returns 0.
     */
    private int getCharCount(String text) {//获取中文字符个数
        int charCount = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each character is tested as a one-character string, so a supplementary character
            // stored as two UTF-16 units never matches.
            String character = text.substring(i, i + 1);
            Matcher match = FIND_PATTERN.matcher(character);
            if (match.matches()) {
                charCount++;
            }
        }
        return charCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the stored history and hides the section right away instead of calling
            // updateKeywordHistory.
            case R.id.iv_keyword_clear_history:     //清除历史搜索记录
                mKeywordHelper.clearFilterKeyword();
                llHistoryBody.removeAllViews();
                llHistory.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取提示热词
     *
     * @param keyword
     */
    public void requestKeywordHint(String keyword) {
        // Visibility here reflects the hints already in the adapter, because the new hints arrive
        // later through onKeywordHintResult.
        if (!TextUtils.isEmpty(keyword) && !keyword.trim().equals("")) {
            if (mAdapter.getCount() > 0) {
                mHintListView.setVisibility(View.VISIBLE);
                llKeywordBody.setVisibility(View.GONE);
            } else {
                mHintListView.setVisibility(View.GONE);
                llKeywordBody.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty or blank keyword drops the old hints so stale rows do not show up on the
            // next keystroke.
            mAdapter.clearListData();
            mAdapter.notifyDataSetChanged();

            mHintListView.setVisibility(View.GONE);
            llKeywordBody.setVisibility(View.VISIBLE);
        }

        // The request is sent even for an empty keyword; its result replaces the adapter's
        // contents.
        if (mKeywordRequest != null) {
            mKeywordRequest.requestKeywordHint(keyword);
        }
    }

    /**
     * 前往特定页面
     *
     * @param keyword 搜索关键字
     * @param type    搜索类型 1搜索词语，2历史记录，3提示词，4热搜词
     * @param houseID 楼盘ID, type=3,4时跳转至楼盘详情
     */
    public void toSpecifyActivity(String keyword, String type, String houseID) {
        // type must not be null, because type.equals is called on it. Values "1" and "2" open a
        // list search, "3" and "4" open the detail page for houseID, and any other value only
        // saves the keyword and applies the transition.
        KeyboardUtils.hideKeyboard(mActivity);
        // The keyword is saved before routing, so it is stored for every type, including hints and
        // hot-search taps.
        addKeywordHistory(keyword);
        Intent it = new Intent();
        Bundle b = new Bundle();
        if (type.equals(TYPE_SEARCH_KEYWORD) || type.equals(TYPE_SEARCH_HISTORY)) {
            b.putString("type", "list_keyword");
            b.putString("from", "keyword_search");
            // Line breaks in the keyword become spaces and the ends are trimmed before the keyword
            // is passed on.
            b.putString("keyword", keyword.replaceAll("\n", " ").trim());
            if ("second_list".equals(from)) {//二级页面进去二级页面
                it.setClass(mActivity, NewHouseSecondListActivity.class);
            } else if ("home_list".equals(from)) {//进入二级页面，并关闭当前页面
                it.setClass(mActivity, NewHouseSecondListActivity.class);
            } else if ("home".equals(from)) {//首页进入列表页面，根据首页选择城市显示二级页面还是列表页面
                // From "home", the last city's id is looked up in the cached comma-separated
                // "housing_index_region" list. A match opens the second-level list, and anything
                // else opens the main list.
                String id = PrefUtils.getLastCity(mActivity).get("id");

                ACache mCache = ACache.get(mActivity);
                String housingRegion = mCache.getAsString("housing_index_region");
                // When the cache has no value, "8" is used as the only region.
                if (TextUtils.isEmpty(housingRegion)) {
                    housingRegion = "8";
                }
                String regionArray[] = housingRegion.split(",");
                List<String> regionArry = new ArrayList<String>(Arrays.asList(regionArray));
                if (regionArry.contains(id)) {
                    it.setClass(mActivity, NewHouseSecondListActivity.class);
                } else {
                    it.setClass(mActivity, NewHouseListActivity.class);
                }
            } else {
                it.setClass(mActivity, NewHouseListActivity.class);
            }
            it.putExtras(b);
            mActivity.startActivity(it);
            // From "home_list" the current activity is finished after the new one starts, so back
            // does not return here.
            if ("home_list".equals(from)) {
                mActivity.finish();
            }
            if (type.equals(TYPE_SEARCH_KEYWORD)) {
                MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "souxun_zhengchangsouxun");
                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "搜尋", "正常搜尋");
            } else if (type.equals(TYPE_SEARCH_HISTORY)) {
                MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "souxun_lishijilu");
                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "搜尋", "歷史記錄");
            }
            BannerTracking.setBannerId(mActivity, "3186");
        } else if (type.equals(TYPE_HINT_KEYWORD) || type.equals(TYPE_HOT_SEARCH)) {
            b.putString("post_id", houseID);
            b.putString("detail_source", "list_keyword");
            b.putString("where_from", "list_keyword");

            it.setClass(mActivity, NewHouseDetailPlusActivity.class);
            // Records count type "7" before the detail screen opens.
            NewHouseCountUtil.INSTANCE.addNewHouseCount(mActivity, "7", "", "");
            it.putExtras(b);
            mActivity.startActivity(it);

            if (type.equals(TYPE_HINT_KEYWORD)) {
                MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "souxun_tishici");
                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "搜尋", "提示詞");
            } else if (type.equals(TYPE_HOT_SEARCH)) {
                MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "souxun_resouci");
                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "搜尋", "熱搜詞");
            }
            BannerTracking.setBannerId(mActivity, "3186");
        }
        // The transition applies to every branch, including a type that matched neither branch.
        mActivity.overridePendingTransition(R.anim.remain, R.anim.push_right_out);
    }

    @Override
    public void onKeywordHintResult(List<Keyword> list) {
        // The adapter is cleared first, so a null list leaves it empty instead of keeping the old
        // hints.
        mAdapter.clearListData();
        if (list != null) {
            mAdapter.addListData(list);
        }
        mAdapter.notifyDataSetChanged();

        // The hint list is shown only when there are hints, and it always takes the keyword body's
        // place.
        if (mAdapter.getCount() > 0) {
            mHintListView.setVisibility(View.VISIBLE);
            llKeywordBody.setVisibility(View.GONE);
        } else {
            mHintListView.setVisibility(View.GONE);
            llKeywordBody.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeywordHotSearchResult(List<Keyword> list) {
        // The hot-search area is rebuilt from scratch on each non-empty result and hidden on an
        // empty or null one.
        if (list != null && list.size() > 0) {
            llHotSearch.setVisibility(View.VISIBLE);
            llHotSearchBody.removeAllViews();
            addViewToLayout(mActivity, mScreenWidth, llHotSearchBody, list);
        } else {
            llHotSearch.setVisibility(View.GONE);
        }
    }

    //广告管理上报
    @Override
    public void onRequestOver(final int adType) {
        // Work is posted to the UI thread so that views are only touched on the main thread,
        // whatever thread makes this callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A callback for any other ad type, or an empty slot-13 list, falls back to the
                // plain hot-search request.
                if (adHelper != null && adType == 13) {
                    listHotText = adHelper.getAdvertising(13);

                    if (listHotText != null && listHotText.size() > 0) {
                        llHotSearch.setVisibility(View.VISIBLE);
                        llHotSearchBody.removeAllViews();
                        sendAdExposure();
                        addAdViewToLayout(mActivity, mScreenWidth, llHotSearchBody, listHotText);
                    } else {//调用http接口
                        mKeywordRequest.requestKeywordHotSearch();
                    }
                } else {//调用http接口
                    mKeywordRequest.requestKeywordHotSearch();
                }

            }
        });
    }

    /**
     * Reports an exposure for each stored ad by calling its "event_show" URL and sending a view
     * event. It runs just before the ads are drawn.
     */
    public void sendAdExposure() {
        //广告曝光
        if (listHotText != null && listHotText.size() > 0) {
            for (int i = 0; i < listHotText.size(); i++) {
                HashMap<String, String> map = listHotText.get(i);
                AdUtil.addAdCount(mActivity, map.get("event_show"));
                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", map.get("region_name") + "-" + map.get("position_name"), map.get("order_number"));
            }
        }
    }
}
