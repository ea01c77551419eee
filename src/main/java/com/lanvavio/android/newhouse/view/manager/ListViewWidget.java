/*
 * Drives the new-house listing screen's XListView. The constructor binds the activity's loading
 * view, empty view and list, adds a hint header hidden by negative padding, and sets click and
 * scroll listeners; the host then feeds results through doLoadOver, doNoDataReturn and
 * doNoNetwork. Every scroll callback may ask ListActionListener for the next page and runs three
 * exposure trackers (sendVipCount, sendNewsCount, collect720Count). These trackers share the
 * stored first-visible and visible-count values and each item's is_visible flag, so an impression
 * is sent once each time an item enters its screen band. doLoadOver also turns the query map into
 * filter labels, which drive the subscribe icon, footer, hint header and the subscribe and
 * unsubscribe requests.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.ViewUtil;
import com.lanvavio.android.house591.view.XListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.adapter.NewHouseListAdapter;
import com.lanvavio.android.newhouse.interfaces.ListActionListener;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.ListAdBean;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.news.util.NewsUtil;
import com.android.dialog.CustomDialog;
import com.android.dialog.MyToast;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;
import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewWidget {

    private Activity mActivity;
    private XListView mListView;
    private NewHouseListAdapter mAdapter;
    /**
     * Added as the list's only header in the constructor and kept hidden by a top padding of minus
     * the screen height until doLoadOver reveals it for news-only results.
     */
    private View mHintRecommendView;//暫無結果，查看推薦建案
    private View mExposureBannerView;//曝光專區
    /**
     * Holds two alternative blocks, ll_subscribe_head and ll_more, and doLoadOver and
     * doNoDataReturn choose which one is visible.
     */
    private View mPullToRefreshFooter;//上拉點擊查看搜索結果
    /**
     * Set to true by doFirstLoad and doRefreshLoad, and cleared by the first onScroll that reports
     * at least one item.
     */
    private boolean isFirst = true;
    /**
     * Raw values from the last onScroll, so header rows are counted in them. sendVipCount,
     * sendNewsCount and clearVipCount compute their item windows from these two values.
     */
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount = 0;
    /**
     * Receives onListScrollToBottom whenever the scroll listener finds the last visible row near
     * the end and isLoadover is false.
     */
    private ListActionListener mListActionListener;

    /**
     * Preferences file "isRent". A list click writes "housing" under the key isRent here, but only
     * when isSelectParameter is set.
     */
    private SharedPreferencesUtil spLike;
    /**
     * Preferences file "BuildCache". It holds the comma-separated list of recently opened build
     * ids under build_id, plus one entry per filter key written by saveRaceKey.
     */
    private SharedPreferencesUtil spBuild;
    /**
     * When true, the scroll listener stops requesting further pages. doLoadOver and doNoDataReturn
     * set it once the list is complete, and doLoadOver clears it when more rows can follow.
     */
    private boolean isLoadover = false;
    private boolean isFirstSub = true;
    private LinearLayout ll_first_load, ll_list_empty;
    private LinearLayout ll_more, ll_subscribe_head;
    private TextView tvEmpty;
    private ImageView iv_subscribe;
    private ImageView ivEmpty;
    /**
     * isSubscribe chooses the subscribe icon and the button texts. subscribeId is the id that
     * deleteSubscribe sends. Both are replaced from doLoadOver's arguments and later updated by
     * the request callbacks.
     */
    private boolean isSubscribe = false;
    private String subscribeId = "";
    /**
     * Incremented once per item click that reaches the handler.
     */
    private int click = 0;
    /**
     * Filter labels built by subscribeFilter for the current query. It is null when the query has
     * no region or region "0", and every check on it guards for that case.
     */
    private List<String> subList = new ArrayList<String>();
    /**
     * House ids that have been seen but not yet reported. It holds no duplicates, is flushed as
     * one comma-joined batch by send720Count, and is cleared after each send.
     */
    private List<String> exposureList = new ArrayList<>();
    /**
     * Analytics dimension bundle. The constructor seeds its label defaults, getGaBundle exposes it
     * to the host, and it is sent once per isSendGa arming.
     */
    private Bundle mParams = new Bundle();
    /**
     * One-shot flag: the first item click or the first idle scroll away from the top sends mParams
     * and then resets it.
     */
    private boolean isSendGa = false;
    /**
     * Filter map supplied through setBuildMap. saveRaceParameter copies selected keys from it into
     * spBuild on each click.
     */
    private Map<String, String> buildMap = null;
    private boolean isSelectParameter = false;
    /**
     * Copied from the launching intent's extras. They remain null when the intent has no extras
     * bundle.
     */
    private String where_from, ga_action_name;

    /**
     * The activity's content view must already contain every id looked up here. A missing view
     * such as ll_newhouse_list_empty fails with a NullPointerException on its first use.
     */
    public ListViewWidget(Activity activity, ListActionListener listActionListener) {
        mActivity = activity;
        mListActionListener = listActionListener;
        // Default label for each filter dimension. The host can overwrite these through
        // getGaBundle before the next send.
        mParams.putString("label_area", "不限");
        mParams.putString("label_area_city", "area_");
        mParams.putString("label_unit_price", "不限");
        mParams.putString("label_total_price", "不限");
        mParams.putString("label_more_build_status", "不限");
        mParams.putString("label_more_pattern", "不限");
        mParams.putString("label_more_form", "不限");
        mParams.putString("label_more_purpose", "不限");
        mParams.putString("label_more_tag", "不限");
        spLike = new SharedPreferencesUtil("isRent", mActivity);
        spBuild = new SharedPreferencesUtil("BuildCache", mActivity);
        mAdapter = new NewHouseListAdapter(activity);
        ll_first_load = (LinearLayout) activity.findViewById(R.id.ll_first_load);
        ll_list_empty = (LinearLayout) activity.findViewById(R.id.ll_newhouse_list_empty);
        // Start state: the loading view is shown and the empty view is hidden until the first
        // result arrives through doLoadOver, doNoDataReturn or doNoNetwork.
        ll_list_empty.setVisibility(View.GONE);
        ll_first_load.setVisibility(View.VISIBLE);
        // Setting any click listener makes the empty view clickable, so taps on it are consumed
        // and don't reach the views behind it, even though the body does nothing.
        ll_list_empty.setOnClickListener(new View.OnClickListener() {

                                          @Override
                                          public void onClick(View v) {
                                          }
                                      }
        );
        iv_subscribe = (ImageView) activity.findViewById(R.id.iv_subscribe);
        ivEmpty = (ImageView) activity.findViewById(R.id.iv_newhouse_flag);
        tvEmpty = (TextView) activity.findViewById(R.id.tv_newhouse_description);
        // ScreenSize.height must be set before it is read for the header padding below.
        ScreenSize.initScreenSize(activity.getWindowManager());
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent so the views can later be attached to the list as header or
        // footer rows.
        mHintRecommendView = mInflater
                .inflate(R.layout.item_newhouse_hint_no_result, null,
                        false);
        mExposureBannerView = mInflater
                .inflate(R.layout.item_newhouse_exposure_banner, null,
                        false);
        mPullToRefreshFooter = mInflater
                .inflate(R.layout.item_newhouse_refresh_footer, null,
                        false);
        ll_subscribe_head = (LinearLayout) mPullToRefreshFooter.findViewById(R.id.ll_subscribe);
        ll_more = (LinearLayout) mPullToRefreshFooter.findViewById(R.id.ll_more);
        // A top padding of minus the screen height pushes the content fully out of view. The
        // header keeps its slot in the list, which keeps header counts and position offsets stable
        // while it looks hidden.
        mExposureBannerView.setPadding(0, -ScreenSize.height, 0, 0);
        mHintRecommendView.setPadding(0, -ScreenSize.height, 0, 0);
        mListView = (XListView) mActivity.findViewById(R.id.house_list);
        // The header is added before setAdapter because older ListView versions throw when
        // addHeaderView follows setAdapter.
        mListView.addHeaderView(mHintRecommendView);
        mListView.setAdapter(mAdapter);

        // Both extras fall back to an empty string when the key is missing. They are forwarded to
        // the detail screen unless a VIP click overrides them.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                where_from = bundle.containsKey("where_from") ? bundle.getString("where_from") : "";
                ga_action_name = bundle.containsKey("ga_action_name") ? bundle.getString("ga_action_name") : "";
            }
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The click only marks the listing type as new-house when the user selected
                    // filter parameters.
                    if (spLike != null) {
                        //將類型寫為新建案
                        if (isSelectParameter) {
                            spLike.setString("isRent", "housing");
                        }
                    }
                    click += 1;
                    NewGaUtils.doSendEvent(mListView);
                    // The row position counts header rows, so subtracting the header count gives
                    // the index into the adapter list. For example, with one header a tap at
                    // position 3 reads list item 2.
                    if (mListView.getHeaderViewsCount() > 0) {
                        position -= mListView.getHeaderViewsCount();
                    }
                    List<NewHouseList> list = mAdapter.getList();
                    // A tap on a header gives a negative index and a tap on the footer gives an
                    // index past the end; both return without opening anything.
                    if (list == null || list.size() <= position || position < 0) {
                        return;
                    }
                    NewHouseList nhList = list.get(position);
                    // The recent-id list and the filter snapshot are saved before the detail
                    // activity starts.
                    saveBuildId(nhList);
                    saveRaceParameter();
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    //vip廣告
                    if (!TextUtils.isEmpty(nhList.getIsVip()) && nhList.getIsVip().equals("1")) {
                        if (!TextUtils.isEmpty(nhList.getNative_orderno())) {
                            AdUtil.addAdCount(mActivity, nhList.getEvent_click());
                            NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", nhList.getRegionName() + "-列表頁VIP置頂", nhList.getNative_orderno());
                        }
                    }

                    //築優廣告sendcount
                    if (!TextUtils.isEmpty(nhList.getIs_bid()) && nhList.getIs_bid().equals("1")) {
                        AdUtil.addAdCount(mActivity, nhList.getEvent_click());
                        NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", nhList.getRegionName() + "-位置" + nhList.getBid_position(), "H" + nhList.getHouseid());
                    }

                    // The same one-shot dimension send is also made from the idle-scroll branch,
                    // and whichever runs first consumes the flag.
                    if (isSendGa) {
                        isSendGa = false;
                        mParams.putString("screen_name", mActivity.getClass().toString() + ".ConditionSearch");
                        GtmUtils.doSendDimension(mActivity, mParams, "EventMarket");
                    }

                    NewHouseCountUtil.INSTANCE.send720Count(mActivity, "detail_click", nhList.getHouseid());

                    intent.setClass(mActivity, NewHouseDetailActivity.class);
                    mBundle.putString("post_id", nhList.getHouseid());
                    mBundle.putString("detail_source", "housing");
                    String is_vip = nhList.getIsVip();
                    String address = nhList.getAddress();
                    // A VIP item overrides the where_from and ga_action_name that came from the
                    // launching intent for this click only; the fields keep the intent values.
                    String detailWhereFrom = where_from;
                    String detailGaActionName = ga_action_name;
                    if ("1".equals(is_vip)) {
                        String area = "";
                        // The area is the address up to and including its first 市. For example, an
                        // address starting 台北市信義區 with house id 123 gives the ga action 台北市-H123,
                        // while an address without 市 gives -H123.
                        if (address.contains("市")) {
                            area = address.substring(0, address.indexOf("市")) + "市";
                        }
                        detailWhereFrom = "new_house_list_vip";
                        detailGaActionName = area + "-H" + nhList.getHouseid();
                    }
                    // Empty values are left out of the bundle, so the detail screen then sees no
                    // such extra.
                    if (!TextUtils.isEmpty(detailWhereFrom)) {
                        mBundle.putString("where_from", detailWhereFrom);
                    }
                    if (!TextUtils.isEmpty(detailGaActionName)) {
                        mBundle.putString("ga_action_name", detailGaActionName);
                    }
                    mBundle.putString("from", "hHousingList");
                    intent.putExtras(mBundle);
                    mActivity.startActivity(intent);
                    //寫入已讀
                    mAdapter.addHaveRead(nhList.getHouseid());

                } catch (Exception e) {
                    // Any failure while handling the click is swallowed; the tap then simply does
                    // nothing more.
                    e.printStackTrace();
                }
            }

        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops, image requests resume. The pending analytics dimension
                    // is sent only if the list is no longer at its first row.
                    case SCROLL_STATE_IDLE: {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            Glide.with(mActivity.getApplicationContext()).resumeRequests();
                        }
                        if (mFirstVisibleItem > 0 && isSendGa) {
                            isSendGa = false;
                            mParams.putString("screen_name", mActivity.getClass().toString() + ".ConditionSearch");
                            GtmUtils.doSendDimension(mActivity, mParams, "EventMarket");
                        }

                    }
                    break;
                    // A finger drag keeps images loading, and only a fling pauses Glide. The next
                    // state change resumes loading, so a paused fling never leaves loading
                    // stopped.
                    case SCROLL_STATE_TOUCH_SCROLL: {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            Glide.with(mActivity.getApplicationContext()).resumeRequests();
                            if (isFirstSub && subList != null && subList.size() > 0) {
                                isFirstSub = false;
                            }

                        }

                    }
                    break;
                    case SCROLL_STATE_FLING: {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            Glide.with(mActivity.getApplicationContext()).pauseRequests();
                        }
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
                // The count includes header and footer rows. With 20 rows, a last visible position
                // of 17 is greater than 16 and asks for the next page. Lists of 4 rows or fewer
                // never trigger paging, and isLoadover suppresses repeats once the data is
                // complete.
                if (mListView.getLastVisiblePosition() > mListView.getCount() - 4 && mListView.getCount() > 4 && !isLoadover) {
                    mListActionListener.onListScrollToBottom();
                }

                // These run on every scroll callback, including repeated ones for the same
                // position. They rely on is_visible and the pending id list to avoid double
                // reporting.
                sendVipCount();
                sendNewsCount();
                collect720Count();

                if (isFirst && totalItemCount > 0) {
                    isFirst = false;
                }
            }

        });
    }

    //曝光埋點
    public synchronized void collect720Count() {

        // Nothing is collected while the adapter list is empty.
        if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            return;
        }

        if (exposureList == null) {
            exposureList = new ArrayList<>();
        }
        // The visible list positions are used directly as data indices, without a header shift.
        // With first 3 and last 9, lastPosition becomes 8 and indices 3 to 7 are checked.
        int firstPosition = mListView.getFirstVisiblePosition();
        int lastPosition = mListView.getLastVisiblePosition() - 1;

        for (int i = firstPosition; i < lastPosition; i++) {
            if (mAdapter.getList().size() <= i) {
                continue;
            }
            NewHouseList nhList = mAdapter.getList().get(i);
            if (nhList != null && !TextUtils.isEmpty(nhList.getHouseid())) {
                String houseId = nhList.getHouseid();
                // Only ids not already pending are added. After a flush clears the list, the same
                // id can be collected and reported again.
                if (!exposureList.contains(houseId)) {
                    exposureList.add(houseId);
                    // A full batch of 30 distinct ids is sent at once. Ids below that count wait
                    // until the host calls send720Count.
                    if (exposureList.size() >= 30) {
                        send720Count();
                    }
                }
            }
        }
    }

    public synchronized void send720Count() {
        if (exposureList == null || exposureList.size() <= 0) {
            return;
        }
        // List.toString gives "[12, 34]". Stripping the brackets and spaces yields "12,34", the
        // comma-joined form sent with list_exposure.
        String houseIdList = exposureList.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
        NewHouseCountUtil.INSTANCE.send720Count(mActivity, "list_exposure", houseIdList);
        exposureList.clear();
    }

    /**
     * 發送新聞曝光
     */
    public synchronized void sendNewsCount() {
        // Returns early on an empty list. Otherwise news exposure is checked only while the first
        // visible row is between 1 and 29 inclusive; at the very top or further down nothing is
        // sent.
        if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            return;
        }
        if (mFirstVisibleItem > 0 && mFirstVisibleItem < 30) {
            // The window runs from two rows before the first visible one to first plus count
            // inclusive, and indices outside the list are skipped. With first 5 and count 6,
            // indices 3 to 11 are examined.
            for (int i = mFirstVisibleItem - 2; i <= mFirstVisibleItem + mVisibleItemCount; i++) {
                if (mAdapter.getList().size() <= i || i < 0) {
                    continue;
                }
                NewHouseList nhList = mAdapter.getList().get(i);
                if (nhList != null && nhList.getNewsList() != null && nhList.getNewsList().size() > 0) {

                    // The data index is shifted by 2 to find the row view, and the row's top edge
                    // is then read in screen coordinates.
                    View mView = ViewUtil.getViewByPosition(i + 2, mListView);
                    int[] location = new int[2];
                    mView.getLocationOnScreen(location);

                    DisplayMetrics metric = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int height = metric.heightPixels;   // 屏幕高度

                    int estateHeight = ScreenSize.dipToPx(mActivity, 150);//下面廣告區的高
                    // A news unit counts when its top edge lies below the 150dp margin and above
                    // the screen bottom. The flag allows one send per entry, and leaving the band
                    // clears it so the next entry counts again.
                    if (location[1] > estateHeight && location[1] < height) {
                        if (!nhList.is_visible()) {
                            nhList.setIs_visible(true);
                            try {
                                //發送曝光記錄
                                NewsUtil.INSTANCE.sendNewsEntranceCount(mActivity, "build_list-news", "_exposure");
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        nhList.setIs_visible(false);
                    }
                }
            }
        }

    }

    //VIP廣告曝光
    public synchronized void sendVipCount() {
        // Empty lists are skipped. The first branch below handles a scrolled list (first visible
        // row 1 to 59), and the second handles a list at its top row.
        if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            return;
        }

        //第一頁
        if (mFirstVisibleItem > 0 && mFirstVisibleItem < 60) {
            //滑動
            for (int i = mFirstVisibleItem - 2; i <= mFirstVisibleItem + mVisibleItemCount; i++) {
                // The same window as sendNewsCount, from first minus 2 to first plus count, with
                // out-of-range indices skipped.
                if (mAdapter.getList().size() <= i || i < 0) {
                    continue;
                }
                // All five ad checks on an item share its single is_visible flag. Once one check
                // marks the item visible, the others skip their send until some check resets the
                // flag.
                NewHouseList nhList = mAdapter.getList().get(i);
                //vip
                if (!TextUtils.isEmpty(nhList.getIsVip()) && nhList.getIsVip().equals("1")) {
                    if (!TextUtils.isEmpty(nhList.getNative_orderno())) {
                        // Row lookup uses the data index plus 2, as in sendNewsCount.
                        View mView = ViewUtil.getViewByPosition(i + 2, mListView);
                        int[] location = new int[2];
                        mView.getLocationOnScreen(location);

                        DisplayMetrics metric = new DisplayMetrics();
                        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                        int height = metric.heightPixels;   // 屏幕高度

                        int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                        // The ad counts only while its top edge lies in a central band that trims
                        // half the margin from each end. If dipToPx returns 220 on a 1920-pixel
                        // screen, the band is y greater than 110 and less than 1810.
                        if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                            if (!TextUtils.isEmpty(nhList.getIsVip()) && nhList.getIsVip().equals("1")) {
                                if (!TextUtils.isEmpty(nhList.getNative_orderno())) {
                                    if (!nhList.is_visible()) {
                                        nhList.setIs_visible(true);
                                        // The VIP impression is charged by its show event and sent
                                        // to analytics under the order number.
                                        AdUtil.addAdCount(mActivity, nhList.getEvent_show());
                                        NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", nhList.getRegionName() + "-列表頁VIP置頂", nhList.getNative_orderno());
                                    }
                                }
                            }
                        } else {
                            nhList.setIs_visible(false);
                        }
                    }
                }

                // Bid ads use the same 110dp band and report their bid position and house id.
                if (!TextUtils.isEmpty(nhList.getIs_bid()) && nhList.getIs_bid().equals("1")) {
                    View mView = ViewUtil.getViewByPosition(i + 2, mListView);
                    int[] location = new int[2];
                    mView.getLocationOnScreen(location);

                    DisplayMetrics metric = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int height = metric.heightPixels;   // 屏幕高度

                    int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                    if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                        if (!TextUtils.isEmpty(nhList.getIs_bid()) && nhList.getIs_bid().equals("1")) {
                            if (!nhList.is_visible()) {
                                nhList.setIs_visible(true);
                                AdUtil.addAdCount(mActivity, nhList.getEvent_show());
                                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", nhList.getRegionName() + "-位置" + nhList.getBid_position(), "H" + nhList.getHouseid());
                            }
                        }
                    } else {
                        nhList.setIs_visible(false);
                    }
                }
                //房仲廣告
                if (nhList != null && nhList.getHouseList() != null && nhList.getHouseList().size() > 0) {

                    // Agent house units report through the adapter, which counts the cells in the
                    // unit starting at the position recorded for this data index.
                    View mView = ViewUtil.getViewByPosition(i + 2, mListView);
                    int[] location = new int[2];
                    mView.getLocationOnScreen(location);

                    DisplayMetrics metric = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int height = metric.heightPixels;   // 屏幕高度

                    int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                    if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                        if (!nhList.is_visible()) {
                            nhList.setIs_visible(true);
                            try {
                                // getHousePosition is keyed by the data index as a string, and a
                                // missing entry falls back to position 0. Exceptions are swallowed
                                // so a counting failure can't break scrolling.
                                Integer pos = mAdapter.getHousePosition().get(i + "");

                                if (pos == null) {
                                    pos = 0;
                                }
                                mAdapter.sendHouseCount(pos, nhList.getHouseList());
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        //重置該單元下的所有cell 狀態
                        mAdapter.resetHouseVisible(nhList.getHouseList());
                        // Clearing both the cell flags and the unit flag lets the whole unit be
                        // counted again on its next entry.
                        nhList.setIs_visible(false);
                    }
                }

                //其他廣告
                if (nhList != null && nhList.getAdList() != null && nhList.getAdList().size() > 0) {

                    View mView = ViewUtil.getViewByPosition(i + 2, mListView);
                    int[] location = new int[2];
                    mView.getLocationOnScreen(location);

                    DisplayMetrics metric = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int height = metric.heightPixels;   // 屏幕高度

                    int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                    // A unit holding exactly one ad uses a 175dp margin instead of 110dp, which
                    // narrows its band.
                    if (nhList.getAdList().size() == 1) {
                        estateHeight = ScreenSize.dipToPx(mActivity, 175);//下面廣告區的高
                    }
                    // Only the first ad of the unit is reported, using its show event, region,
                    // position name and order number.
                    ListAdBean mListAd = nhList.getAdList().get(0);
                    if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                        if (!nhList.is_visible()) {
                            nhList.setIs_visible(true);
                            AdUtil.addAdCount(mActivity, mListAd.getEvent_show());
                            NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mListAd.getRegion_name() + "-" + mListAd.getPosition_name(), mListAd.getOrder_number());
                        }
                    } else {
                        nhList.setIs_visible(false);
                    }


                }

                //百喚廣告
                if (nhList != null && nhList.getBateAdList() != null && nhList.getBateAdList().size() > 0) {

                    View mView = ViewUtil.getViewByPosition(i + 2, mListView);
                    int[] location = new int[2];
                    mView.getLocationOnScreen(location);

                    DisplayMetrics metric = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                    int height = metric.heightPixels;   // 屏幕高度

                    // Bate ad units use a 180dp margin. When their first ad has region id 8 and
                    // type 1, the margin widens to 260dp.
                    int estateHeight = ScreenSize.dipToPx(mActivity, 180);//下面廣告區的高
                    //市場百喚廣告
                    if ("8".equals(nhList.getBateAdList().get(0).getRegion_id()) && "1".equals(nhList.getBateAdList().get(0).getType())) {
                        estateHeight = ScreenSize.dipToPx(mActivity, 260);//下面廣告區的高
                    }
                    ListAdBean mListAd = nhList.getBateAdList().get(0);
                    if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                        if (!nhList.is_visible()) {
                            nhList.setIs_visible(true);
                            AdUtil.addAdCount(mActivity, mListAd.getEvent_show());
                            NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mListAd.getRegion_name() + "-" + mListAd.getPosition_name(), mListAd.getOrder_number());
                        }
                    } else {
                        nhList.setIs_visible(false);
                    }
                }

            }
        } else if (mFirstVisibleItem == 0) {
            // At the top of the list, indices run from 0 to the visible count inclusive, and each
            // index is bounds-checked against the list size.
            for (int i = mFirstVisibleItem; i <= mFirstVisibleItem + mVisibleItemCount; i++) {
                if (mAdapter.getList().size() > i) {

                    // When the list has exactly one item, each ad kind on it is counted on sight,
                    // without a screen-position check; only the flag stops repeat sends.
                    if (mAdapter.getList().size() == 1) {
                        NewHouseList nhList = mAdapter.getList().get(0);
                        if (!TextUtils.isEmpty(nhList.getIsVip()) && nhList.getIsVip().equals("1")) {
                            if (!TextUtils.isEmpty(nhList.getNative_orderno())) {
                                if (!nhList.is_visible()) {
                                    nhList.setIs_visible(true);
                                    AdUtil.addAdCount(mActivity, nhList.getEvent_show());
                                    NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", nhList.getRegionName() + "-列表頁VIP置頂", nhList.getNative_orderno());
                                }

                            }
                        }

                        if (!TextUtils.isEmpty(nhList.getIs_bid()) && nhList.getIs_bid().equals("1")) {

                            if (!nhList.is_visible()) {
                                nhList.setIs_visible(true);
                                AdUtil.addAdCount(mActivity, nhList.getEvent_show());
                                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", nhList.getRegionName() + "-位置" + nhList.getBid_position(), "H" + nhList.getHouseid());
                            }
                        }
                        //房仲廣告
                        if (nhList != null && nhList.getHouseList() != null && nhList.getHouseList().size() > 0) {

                            if (!nhList.is_visible()) {
                                nhList.setIs_visible(true);
                                try {
                                    // The same house-position lookup as in the scrolled branch,
                                    // with a fallback to 0 and swallowed failures.
                                    Integer pos = mAdapter.getHousePosition().get(i + "");

                                    if (pos == null) {
                                        pos = 0;
                                    }
                                    mAdapter.sendHouseCount(pos, nhList.getHouseList());
                                } catch (Exception e) {

                                }
                            }
                        }
                        //其他廣告
                        if (nhList != null && nhList.getAdList() != null && nhList.getAdList().size() > 0) {
                            ListAdBean mListAd = nhList.getAdList().get(0);
                            if (!nhList.is_visible()) {
                                nhList.setIs_visible(true);
                                AdUtil.addAdCount(mActivity, mListAd.getEvent_show());
                                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mListAd.getRegion_name() + "-" + mListAd.getPosition_name(), mListAd.getOrder_number());
                            }
                        }
                        //百喚廣告
                        if (nhList != null && nhList.getBateAdList() != null && nhList.getBateAdList().size() > 0) {
                            ListAdBean mListAd = nhList.getBateAdList().get(0);
                            if (!nhList.is_visible()) {
                                nhList.setIs_visible(true);
                                AdUtil.addAdCount(mActivity, mListAd.getEvent_show());
                                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mListAd.getRegion_name() + "-" + mListAd.getPosition_name(), mListAd.getOrder_number());
                            }
                        }
                    }
                    // This branch checks the same ad kinds with position bands but looks up rows
                    // at the data index plus 1, where the scrolled branch uses plus 2.
                    if (mAdapter.getList().size() >= i + 1) {
                        NewHouseList nhList = mAdapter.getList().get(i);
                        if (!TextUtils.isEmpty(nhList.getIsVip()) && nhList.getIsVip().equals("1")) {
                            if (!TextUtils.isEmpty(nhList.getNative_orderno())) {
                                // Same VIP band test as in the scrolled branch, with a 110dp
                                // margin.
                                View mView = ViewUtil.getViewByPosition(i + 1, mListView);
                                int[] location = new int[2];
                                mView.getLocationOnScreen(location);

                                DisplayMetrics metric = new DisplayMetrics();
                                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                                int height = metric.heightPixels;   // 屏幕高度

                                int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                                if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                                    if (!TextUtils.isEmpty(nhList.getIsVip()) && nhList.getIsVip().equals("1")) {
                                        if (!TextUtils.isEmpty(nhList.getNative_orderno())) {
                                            if (!nhList.is_visible()) {
                                                nhList.setIs_visible(true);
                                                AdUtil.addAdCount(mActivity, nhList.getEvent_show());
                                                NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", nhList.getRegionName() + "-列表頁VIP置頂", nhList.getNative_orderno());
                                            }
                                        }
                                    }
                                } else {
                                    nhList.setIs_visible(false);
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(nhList.getIs_bid()) && nhList.getIs_bid().equals("1")) {
                            // Same bid band test as in the scrolled branch.
                            View mView = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            mView.getLocationOnScreen(location);

                            DisplayMetrics metric = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                            int height = metric.heightPixels;   // 屏幕高度

                            int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                            if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                                if (!TextUtils.isEmpty(nhList.getIs_bid()) && nhList.getIs_bid().equals("1")) {
                                    if (!nhList.is_visible()) {
                                        nhList.setIs_visible(true);
                                        AdUtil.addAdCount(mActivity, nhList.getEvent_show());
                                        NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", nhList.getRegionName() + "-位置" + nhList.getBid_position(), "H" + nhList.getHouseid());
                                    }
                                }
                            } else {
                                nhList.setIs_visible(false);
                            }
                        }
                        //房仲廣告
                        if (nhList != null && nhList.getHouseList() != null && nhList.getHouseList().size() > 0) {
                            // Agent units at the top reset their cell flags when they leave the
                            // band, as they do while scrolled.
                            View mView = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            mView.getLocationOnScreen(location);

                            DisplayMetrics metric = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                            int height = metric.heightPixels;   // 屏幕高度

                            int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                            if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                                if (!nhList.is_visible()) {
                                    nhList.setIs_visible(true);
                                    try {
                                        Integer pos = mAdapter.getHousePosition().get(i + "");

                                        if (pos == null) {
                                            pos = 0;
                                        }
                                        mAdapter.sendHouseCount(pos, nhList.getHouseList());
                                    } catch (Exception e) {

                                    }
                                }
                            } else {
                                //重置該單元下的所有cell 狀態
                                mAdapter.resetHouseVisible(nhList.getHouseList());
                                nhList.setIs_visible(false);
                            }
                        }
                        //其他廣告
                        if (nhList != null && nhList.getAdList() != null && nhList.getAdList().size() > 0) {

                            // A single-ad unit again widens its margin to 175dp.
                            View mView = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            mView.getLocationOnScreen(location);

                            DisplayMetrics metric = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                            int height = metric.heightPixels;   // 屏幕高度

                            int estateHeight = ScreenSize.dipToPx(mActivity, 110);//下面廣告區的高
                            if (nhList.getAdList().size() == 1) {
                                estateHeight = ScreenSize.dipToPx(mActivity, 175);//下面廣告區的高
                            }
                            ListAdBean mListAd = nhList.getAdList().get(0);
                            if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                                if (!nhList.is_visible()) {
                                    nhList.setIs_visible(true);
                                    AdUtil.addAdCount(mActivity, mListAd.getEvent_show());
                                    NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mListAd.getRegion_name() + "-" + mListAd.getPosition_name(), mListAd.getOrder_number());
                                }
                            } else {
                                nhList.setIs_visible(false);
                            }

                        }
                        //百喚廣告
                        if (nhList != null && nhList.getBateAdList() != null && nhList.getBateAdList().size() > 0) {

                            // Bate ads at the top use the same 180dp and 260dp margins as in the
                            // scrolled branch.
                            View mView = ViewUtil.getViewByPosition(i + 1, mListView);
                            int[] location = new int[2];
                            mView.getLocationOnScreen(location);

                            DisplayMetrics metric = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                            int height = metric.heightPixels;   // 屏幕高度

                            int estateHeight = ScreenSize.dipToPx(mActivity, 180);//下面廣告區的高
                            //市場百喚廣告
                            if ("8".equals(nhList.getBateAdList().get(0).getRegion_id()) && "1".equals(nhList.getBateAdList().get(0).getType())) {
                                estateHeight = ScreenSize.dipToPx(mActivity, 260);//下面廣告區的高
                            }
                            ListAdBean mListAd = nhList.getBateAdList().get(0);
                            if (location[1] > estateHeight / 2 && location[1] < height - estateHeight / 2) {
                                if (!nhList.is_visible()) {
                                    nhList.setIs_visible(true);
                                    AdUtil.addAdCount(mActivity, mListAd.getEvent_show());
                                    NewGaUtils.doSendEvent(mActivity, "廣告瀏覽-Union", mListAd.getRegion_name() + "-" + mListAd.getPosition_name(), mListAd.getOrder_number());
                                }
                            } else {
                                nhList.setIs_visible(false);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Clears is_visible on the items in the current window, so the next tracker pass reports them
     * again. While scrolled it covers indices first minus 1 up to first plus count minus 1; at the
     * top it covers 0 up to count minus 1.
     */
    public void clearVipCount() {

        if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
            return;
        }

        //第一頁
        if (mFirstVisibleItem > 0 && mFirstVisibleItem < 60) {
            //滑動
            for (int i = mFirstVisibleItem - 1; i < mFirstVisibleItem + mVisibleItemCount; i++) {
                if (mAdapter.getList().size() > i) {
                    NewHouseList nhList = mAdapter.getList().get(i);
                    nhList.setIs_visible(false);
                }
            }
        } else if (mFirstVisibleItem == 0) {
            for (int i = mFirstVisibleItem; i < mFirstVisibleItem + mVisibleItemCount; i++) {
                if (mAdapter.getList().size() > i) {
                    NewHouseList nhList = mAdapter.getList().get(i);
                    nhList.setIs_visible(false);
                }
            }
        }
    }

    //保存最近瀏覽的建案ID
    private void saveBuildId(NewHouseList list) {
        // Keeps up to five recent ids, comma-joined, with the oldest first. For "1,2" and a new id
        // 3 it stores "1,2,3". For "1,2,3,4,5" and id 6 it drops the first entry and stores
        // "2,3,4,5,6". An id already present leaves the stored value unchanged, and any exception
        // is swallowed.
        try {
            if (spBuild != null && list != null) {
                String id = list.getHouseid();
                if (!TextUtils.isEmpty(id)) {
                    String build_id = spBuild.getString("build_id");
                    if (TextUtils.isEmpty(build_id)) {
                        spBuild.setString("build_id", id);
                    } else {
                        String build_id_ary[] = build_id.split(",");
                        if (build_id_ary.length < 5) {
                            boolean exit = false;
                            //確認id是否存在
                            for (int i = 0; i < build_id_ary.length; i++) {
                                if (build_id_ary[i].equals(id)) {
                                    // Setting the index to the array length ends the scan at the
                                    // first match.
                                    i = build_id_ary.length;
                                    exit = true;
                                }
                            }
                            if (!exit) {
                                spBuild.setString("build_id", build_id + "," + id);
                            }
                        } else {
                            StringBuffer sb = new StringBuffer();
                            boolean exit = false;
                            for (int i = 0; i < build_id_ary.length; i++) {
                                if (build_id_ary[i].equals(id)) {
                                    i = build_id_ary.length;
                                    exit = true;
                                }
                                // Index 0 is never copied, which is how the oldest id falls off
                                // when the list is full.
                                if (i > 0) {
                                    if (i == 1) {
                                        sb.append(build_id_ary[i]);
                                    } else {
                                        sb.append("," + build_id_ary[i]);
                                    }
                                }
                            }
                            if (!exit) {
                                spBuild.setString("build_id", sb.toString() + "," + id);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    //保存篩選條件
    private void saveRaceParameter() {
        // Runs only when filters were selected. It writes 18 keys from buildMap into BuildCache
        // and stores an empty string for any key the map lacks.
        if (spBuild != null && isSelectParameter) {
            saveRaceKey("buildstatus");
            saveRaceKey("regionid");
            saveRaceKey("sectionid");
            saveRaceKey("subway_id");
            saveRaceKey("subway_line");
            saveRaceKey("price");
            saveRaceKey("maxprice");
            saveRaceKey("minprice");
            saveRaceKey("unitmaxprice");
            saveRaceKey("unitminprice");
            saveRaceKey("unitprice");
            saveRaceKey("purpose");
            saveRaceKey("room");
            saveRaceKey("searchtype");
            saveRaceKey("shape");
            saveRaceKey("tag");
            saveRaceKey("o");
            saveRaceKey("keywords");
        }
    }

    private void saveRaceKey(String key) {
        // Does nothing until setBuildMap has supplied a map.
        if (spBuild != null && buildMap != null && !TextUtils.isEmpty(key)) {
            String value = buildMap.containsKey(key) ? buildMap.get(key) : "";
            spBuild.setString(key, value);
        }
    }

    /**
     * The map is kept by reference, so later changes to it show up in values saved on later
     * clicks.
     */
    public void setBuildMap(Map<String, String> buildMap) {
        this.buildMap = buildMap;
    }

    //列表底部footer
    private View getPullToRefreshView() {
        // The constructor already inflates the footer, so this normally returns that same view. It
        // inflates a new one only if the field is null.
        if (mPullToRefreshFooter == null) {
            LayoutInflater mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPullToRefreshFooter = mInflater
                    .inflate(R.layout.item_newhouse_refresh_footer, null,
                            false);
        }
        return mPullToRefreshFooter;
    }


    /**
     * 首次加載
     */
    public void doFirstLoad() {
        // Hides the empty view and re-arms isFirst before a new first page loads.
        isFirst = true;
        ll_list_empty.setVisibility(View.GONE);
    }

    /**
     * 刷新
     */
    public void doRefreshLoad() {
        // Invalidating the adapter makes the list drop its current rows' views before the
        // refreshed data arrives.
        isFirst = true;
        mAdapter.notifyDataSetInvalidated();
        ll_list_empty.setVisibility(View.GONE);
    }

    public void updateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * add listData
     *
     * @param loadType //0:普通刷新,1:刷新
     */
    public synchronized void doLoadOver(List<NewHouseList> list, String total, boolean isOnlyNews, boolean isClear,
                                        Map<String, String> map, int loadType, String status, String subscribeId) {
        // Both load types 0 and 1 clear the list and reset the house positions; any other value
        // appends to the current list.
        if (loadType == 0 || loadType == 1) {
            mAdapter.getList().clear(); // 釋放列表
            mAdapter.resetHousePosition();
            //刷新
            mAdapter.setRefresh();
        }
        try {
            // On a type-1 load with rows, the hint header is shown by zero padding when the
            // results are news-only, and hidden again otherwise.
            if (loadType == 1 && mHintRecommendView != null) {
                // 顯示提示
                if (list.size() > 0) {

                    if (isOnlyNews) {
                        mHintRecommendView.setPadding(0, 0, 0, 0);
                    } else {
                        mHintRecommendView.setPadding(0, -ScreenSize.height, 0, 0);
                    }
                }

            }
        } catch (Exception e) {
        }

        // The map must not be null, because subscribeFilter reads it directly. Status "1" marks
        // the current query as already subscribed.
        subList = subscribeFilter(map);
        isSubscribe = !TextUtils.isEmpty(status) && status.equals("1") ? true : false;
        this.subscribeId = subscribeId;
        int totalNum = 0;
        try {
            // A null or non-numeric total leaves totalNum at 0, which keeps the subscribe icon
            // hidden.
            totalNum = Integer.parseInt(total);
        } catch (Exception e) {
        }
        //訂閱
        if (subList != null && subList.size() > 0 && totalNum >= 20) {
            iv_subscribe.setVisibility(View.VISIBLE);
            iv_subscribe.setBackgroundResource(isSubscribe ? R.drawable.ic_newhouse_subed : R.drawable.ic_newhouse_sub);
            iv_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSubscribe) {
                        showCancelSubDialog(map, subList);
                    } else {
                        showSubDialog(map, subList);
                    }
                }
            });
        } else {
            iv_subscribe.setVisibility(View.GONE);
        }
        // 過濾重複的數據
        if (list != null && list.size() > 0 && !mAdapter.getList().containsAll(list)) {

            //小於8筆
            if (loadType == 1 && list.size() < 8 && subList != null && subList.size() > 0) {
                // Removing the footer before adding it keeps at most one copy attached. Removing a
                // footer that isn't attached has no effect.
                mListView.removeFooterView(mPullToRefreshFooter);
                mListView.addFooterView(getPullToRefreshView());
                ll_more.setVisibility(View.GONE);
                ll_subscribe_head.setVisibility(View.VISIBLE);
                updateLessSubacribe(mPullToRefreshFooter, map, subList);

            }

            // With isClear the current rows are dropped first, so the new page replaces them
            // instead of extending them.
            if (isClear) {//清空再加
                mAdapter.getList().clear();
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.getList().addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        ll_first_load.setVisibility(View.GONE);
        ll_list_empty.setVisibility(View.GONE);

        //總數與列表數量小於等於, 表示最後一筆
        try {
            if (mListView != null) {
                // Compares the loaded rows with the total set through setItemTotal. For example,
                // 20 rows against a total of 50 shows the more block and keeps paging on. Five
                // rows on a type-1 load ends paging and shows the subscribe block.
                if (mAdapter.getList().size() <= mAdapter.getItemTotal()) {
                    if (mAdapter.getList().size() < 8 && loadType == 1) {
                        isLoadover = true;
                        mListView.removeFooterView(mPullToRefreshFooter);
                        mListView.addFooterView(getPullToRefreshView());
                        ll_more.setVisibility(View.GONE);
                        ll_subscribe_head.setVisibility(View.VISIBLE);
                        updateLessSubacribe(mPullToRefreshFooter, map, subList);
                    } else {
                        mListView.removeFooterView(mPullToRefreshFooter);
                        mListView.addFooterView(getPullToRefreshView());
                        ll_subscribe_head.setVisibility(View.GONE);
                        ll_more.setVisibility(View.VISIBLE);
                        isLoadover = false;
                    }
                } else if (mAdapter.getList().size() > mAdapter.getItemTotal()
                        && mPullToRefreshFooter != null && subList != null && subList.size() > 0) {
                    // More rows than the total means the data is complete. The footer is added if
                    // none is attached, removed for news-only results, and otherwise shows the
                    // subscribe block when the total is below 20.
                    isLoadover = true;
                    if (mListView.getFooterViewsCount() <= 0) {
                        mListView.addFooterView(getPullToRefreshView());
                    }
                    if (isOnlyNews) {
                        mListView.removeFooterView(mPullToRefreshFooter);
                    } else {
                        ll_more.setVisibility(View.GONE);
                        if (totalNum < 20) {
                            ll_subscribe_head.setVisibility(View.VISIBLE);
                            updateLessSubacribe(mPullToRefreshFooter, map, subList);
                        }
                    }
                } else {
                    // The remaining case, more rows than the total but no labels, drops the footer
                    // while leaving paging enabled.
                    mListView.removeFooterView(mPullToRefreshFooter);
                    isLoadover = false;
                    ll_subscribe_head.setVisibility(View.GONE);
                    ll_more.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {

        }


        //暫無結果
        if (isOnlyNews) {
            // The scroll to the top is posted so it runs after the list has laid out the new rows.
            if (loadType == 1) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
            }

            // The hint header's subscribe block follows the labels: it is shown and bound when
            // labels exist, hidden otherwise.
            RelativeLayout rl_subscribe = (RelativeLayout) mHintRecommendView.findViewById(R.id.rl_subscribe);
            //訂閱
            if (subList != null && subList.size() > 0) {
                rl_subscribe.setVisibility(View.VISIBLE);
                updateEmptySubacribe(mHintRecommendView, map, subList);
            } else {
                rl_subscribe.setVisibility(View.GONE);
            }
        }
    }

    //訂閱
    private void showSubDialog(Map<String, String> map, List<String> list) {
        // A modal dialog lists the labels joined by slashes. For ["台北市", "預售屋"], toString and the
        // replacements give 已選：台北市/預售屋. The dialog can't be dismissed by the back key, only by its
        // buttons, and it isn't shown while the activity is finishing.
        Dialog dialog = new Dialog(mActivity, R.style.Action_dialog);
        dialog.setContentView(R.layout.dialog_newhouse_subscribe);
        TextView tv_condition = (TextView) dialog.findViewById(R.id.tv_condition);
        TextView tv_do_subscribe = (TextView) dialog.findViewById(R.id.tv_do_subscribe);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        tv_condition.setText("已選：" + list.toString().replace("[", "").replace("]", "").replace(",", "/").replace(" ", ""));
        tv_do_subscribe.setOnClickListener(v -> {
            doSubscribe(map, list);
            dialog.dismiss();
        });
        iv_close.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Asks for confirmation before unsubscribing. Only the confirm button sends deleteSubscribe;
     * cancel or back just closes the dialog.
     */
    private void showCancelSubDialog(Map<String, String> map, List<String> list) {
        CustomDialog dialog = new CustomDialog(mActivity, R.style.wyq_dialog_style, R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.showDialog();
        dialog.getTitleTv().setText("確認不再訂閱？");
        dialog.getMessageTv().setText("取消訂閱後將無法收到最新通知");
        dialog.getCancelBtn().setText("取消");
        dialog.getConfirmBtn().setText("確認");
        dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSubscribe(map, list);
                dialog.cancel();
            }
        });
    }

    /**
     * Binds the hint header's subscribe block. The reset button casts the host to
     * NewHouseListActivity, so this view must only be used inside that activity.
     */
    private void updateEmptySubacribe(View view, Map<String, String> map, List<String> list) {
        TextView tv_condition = (TextView) view.findViewById(R.id.tv_condition);
        tv_condition.setText("已選：" + list.toString().replace("[", "").replace("]", "").replace(",", "/").replace(" ", ""));
        TextView tv_reset_condition = (TextView) view.findViewById(R.id.tv_reset_condition);
        tv_reset_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHouseListActivity) mActivity).resetCondition(true, true);
            }
        });
        TextView tv_do_subscribe = (TextView) view.findViewById(R.id.tv_do_subscribe);
        // The text and color reflect isSubscribe, and a tap while already subscribed does nothing
        // here.
        tv_do_subscribe.setText(isSubscribe ? "已訂閱" : "免費訂閱通知");
        tv_do_subscribe.setTextColor(isSubscribe ? mActivity.getResources().getColor(R.color.color_83bfff) : mActivity.getResources().getColor(R.color.new_house_theme_color));
        tv_do_subscribe.setOnClickListener(v -> {
            if (!isSubscribe) {
                doSubscribe(map, list);
            }
        });
    }

    /**
     * Binds the footer's subscribe block. A tap unsubscribes through the confirmation dialog when
     * subscribed, and subscribes directly otherwise. A null label list leaves the footer
     * untouched.
     */
    private void updateLessSubacribe(View view, Map<String, String> map, List<String> list) {
        if (list != null) {
            TextView tv_condition = (TextView) view.findViewById(R.id.tv_condition);
            tv_condition.setText("已選：" + list.toString().replace("[", "").replace("]", "").replace(",", "/").replace(" ", ""));
            TextView tv_do_subscribe = (TextView) view.findViewById(R.id.tv_do_subscribe);
            tv_do_subscribe.setText(isSubscribe ? "已訂閱" : "訂閱");
            tv_do_subscribe.setOnClickListener(v -> {
                if (isSubscribe) {
                    showCancelSubDialog(map, list);
                } else {
                    doSubscribe(map, list);
                }
            });
        }
    }

    /**
     * A null map sends nothing. Otherwise the query map is mapped to request parameters, analytics
     * are sent, and the request goes out.
     */
    private void doSubscribe(Map<String, String> map, List<String> list) {
        if (map != null) {

            Map<String, String> params = new HashMap<>();
            String regionid = TextUtils.isEmpty(map.get("regionid")) ? "" : map.get("regionid");
            String sectionid = TextUtils.isEmpty(map.get("sectionid")) ? "" : map.get("sectionid");
            String price = TextUtils.isEmpty(map.get("price")) ? "" : map.get("price");
            String unit_price = TextUtils.isEmpty(map.get("unitprice")) ? "" : map.get("unitprice");
            String shape = TextUtils.isEmpty(map.get("shape")) ? "" : map.get("shape");
            String purpose = TextUtils.isEmpty(map.get("purpose")) ? "" : map.get("purpose");
            String buildstatus = TextUtils.isEmpty(map.get("buildstatus")) ? "" : map.get("buildstatus");

            //城市
            if (!TextUtils.isEmpty(regionid)) {
                // A missing region, or region "0", is sent as "1", and a missing section is sent
                // as "0".
                regionid = regionid.equals("0") ? "1" : regionid;
                params.put("regionid", regionid);
            } else {
                params.put("regionid", "1");
            }
            //區域
            if (!TextUtils.isEmpty(sectionid)) {
                params.put("sectionid", sectionid);
            } else {
                params.put("sectionid", "0");
            }

            // Shape "9" is omitted from the request, the same value subscribeFilter skips when
            // building labels.
            if (!TextUtils.isEmpty(shape) && !shape.equals("9")) {
                params.put("shape", shape);
            }

            if (!TextUtils.isEmpty(purpose)) {
                params.put("purpose", purpose);
            }

            if (!TextUtils.isEmpty(buildstatus)) {
                params.put("buildstatus", buildstatus);
            }


            // Price "99" sends the explicit min and max bounds along with it; any other value is
            // sent as a single price code. Unit price follows the same rule.
            if (!TextUtils.isEmpty(price)) {
                if (price.equals("99")) {
                    params.put("price", "99");
                    params.put("maxprice", "" + map.get("maxprice"));
                    params.put("minprice", "" + map.get("minprice"));
                } else {
                    params.put("price", price);
                }
            }

            if (!TextUtils.isEmpty(unit_price)) {
                if (unit_price.equals("99")) {
                    params.put("unitprice", "99");
                    params.put("unitmaxprice", "" + map.get("unitmaxprice"));
                    params.put("unitminprice", "" + map.get("unitminprice"));
                } else {
                    params.put("unitprice", unit_price);
                }
            }
            params.put("device", "android");
            params.put("type", "housing");
            params.put("fcm_token", "" + FirebaseInstanceId.getInstance().getToken());
            params.put("source", "3");
            MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "dingyue_dianjiliang");
            NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "訂閱", "點擊量");
            // A reply with status 1 and data carrying an id marks the query subscribed, refreshes
            // both subscribe blocks and the icon, and clears the cached list. Other statuses show
            // the server message, with a literal \n turned into a line break, or a generic failure
            // text. JSON errors are ignored.
            HttpHelper.getUrlCommon(mActivity, Urls.URL_ADD_SUBSCRIBE, params, new CommonResultCallBack() {

                @Override
                public void onSuccess(String responseInfo) {
                    JSONObject json;
                    try {
                        json = new JSONObject(responseInfo);
                        Integer status = (Integer) json.get("status");
                        String msg_garbled = !json.isNull("msg") ? json.getString("msg") : null;
                        if (status == 1) {
                            String data = !json.isNull("data") ? json.getString("data") : null;
                            if (TextUtil.isNotNull(data)) {
                                JSONObject object = new JSONObject(data);
                                String id = JSONAnalyze.getJSONValue(object, "id");
                                if (!TextUtils.isEmpty(id)) {
                                    isSubscribe = true;
                                    subscribeId = id;
                                    ToastUtil.showBaseToast(mActivity, "訂閱成功", R.drawable.ic_toast_yes);
                                    updateLessSubacribe(mPullToRefreshFooter, map, list);
                                    updateEmptySubacribe(mHintRecommendView, map, list);
                                    iv_subscribe.setBackgroundResource(isSubscribe ? R.drawable.ic_newhouse_subed : R.drawable.ic_newhouse_sub);
                                    //添加訂閱時清除cache
                                    ACache.get(mActivity).put("newhouseList", "");
                                }
                            }
                        } else if (msg_garbled != null && !"".equals(msg_garbled)) {
                            String msg = msg_garbled.replace("\\n", "\n");
                            ToastUtil.showBaseToast(mActivity, msg);
                        } else {
                            ToastUtil.showBaseToast(mActivity, "訂閱失敗");
                        }
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    /**
     * Unsubscribes using the current subscribeId, adding the user id when a user is logged in. On
     * status 1 it resets the subscription state, refreshes the blocks and icon, and clears the
     * cached list. Other replies change nothing.
     */
    private void deleteSubscribe(Map<String, String> map, List<String> list) {
        Map<String, String> params = new HashMap<>();
        params.put("fcm_token", "" + FirebaseInstanceId.getInstance().getToken());
        params.put("id", subscribeId);
        params.put("type", "8");
        if (BaseApplication.getInstance().isHouseUserLogin()) {
            params.put("user_id", BaseApplication.getInstance().getHouseUserInfo().getUserId());
        }
        HttpHelper.getUrlCommon(mActivity, Urls.URL_DEL_SUBSCRIBE, params, new CommonResultCallBack() {

            @Override
            public void onSuccess(String responseInfo) {
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo);
                    Integer status = (Integer) json.get("status");
                    if (status == 1) {
                        ToastUtil.showBaseToast(mActivity, "已取消訂閱");
                        isSubscribe = false;
                        subscribeId = "";
                        updateLessSubacribe(mPullToRefreshFooter, map, list);
                        updateEmptySubacribe(mHintRecommendView, map, list);
                        iv_subscribe.setBackgroundResource(isSubscribe ? R.drawable.ic_newhouse_subed : R.drawable.ic_newhouse_sub);
                        //取消訂閱時清除cache
                        ACache.get(mActivity).put("newhouseList", "");
                    }

                } catch (JSONException e) {
                }
            }

        });

    }

    /**
     * Builds display labels in this order: city, sections, build status, unit price, total price,
     * shape, purpose. It returns null when the region is empty or "0", so the city label computed
     * first is then discarded. The map must not be null.
     */
    private List<String> subscribeFilter(Map<String, String> map) {
        List<Map<String, String>> cityListData;
        Map<String, String> areaMap = new HashMap<String, String>();
        List<String> cantains = new ArrayList<String>();
        String regionid = TextUtils.isEmpty(map.get("regionid")) ? "" : map.get("regionid");
        String sectionid = TextUtils.isEmpty(map.get("sectionid")) ? "" : map.get("sectionid");

        cityListData = getCityListData();
        for (int i = 0; i < cityListData.size(); i++) {
            // The city name is found by matching the region id against the ordered city list.
            if (regionid.equals(cityListData.get(i).get("filter_val"))) {
                cantains.add(cityListData.get(i).get("filter_name"));
            }
        }

        //區域
        if (TextUtils.isEmpty(regionid) || regionid.equals("0")) {
        } else {
            if (!TextUtils.isEmpty(regionid) && !regionid.equals("0")) {
                areaMap = new HashMap<String, String>();
                areaMap.put("regionId", regionid);
                for (int i = 0; i < cityListData.size(); i++) {
                    if (regionid.equals(cityListData.get(i).get("filter_val"))) {
                        areaMap.put("regionName", cityListData.get(i).get("filter_name"));
                    }
                }
                List<Map<String, String>> childData;
                childData = getSectionListData((HashMap<String, String>) areaMap);
                // Section ids are comma-separated, and each is matched against the region's
                // sections. For example, "12,15" can yield two labels.
                List areaList1 = Arrays.asList(sectionid.split(","));
                if (areaList1 != null && areaList1.size() > 0) {
                    for (int j = 0; j < areaList1.size(); j++) {
                        String str_child = (String) areaList1.get(j);
                        for (int i = 0; i < childData.size(); i++) {
                            if (str_child.equals(childData.get(i).get("filter_val"))) {
                                cantains.add(childData.get(i).get("filter_name"));
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < childData.size(); i++) {
                        if (sectionid.equals(childData.get(i).get("filter_val"))) {
                            cantains.add(childData.get(i).get("filter_name"));
                        }
                    }
                }
            }

            String buildstatus = TextUtils.isEmpty(map.get("buildstatus")) ? "" : map.get("buildstatus");
            if (!TextUtils.isEmpty(buildstatus)) {
                // Build status codes 1, 2 and 4 each map to a fixed label, and other codes add
                // nothing.
                if (buildstatus.equals("1")) {
                    cantains.add("預售屋");
                } else if (buildstatus.equals("2")) {
                    cantains.add("新成屋");
                } else if ("4".equals(buildstatus)) {
                    cantains.add("預推案");
                }
            }

            // The price label arrays default to the general ones and are replaced by
            // region-specific arrays for regions "1", "0" and "3".
            String[] priceUnit = mActivity.getResources().getStringArray(R.array.unitprice_value);
            String[] totalPrice = mActivity.getResources().getStringArray(R.array.totalprice_value);
            //區域判斷
            switch (regionid) {
                case "1":
                case "0":
                    priceUnit = mActivity.getResources().getStringArray(R.array.unitprice_taipei_value);
                    totalPrice = mActivity.getResources().getStringArray(R.array.totalprice_taipei_value);
                    break;
                case "3":
                    priceUnit = mActivity.getResources().getStringArray(R.array.unitprice_xinbei_value);
                    totalPrice = mActivity.getResources().getStringArray(R.array.totalprice_xinbei_value);
                    break;
            }

            String unit_price = TextUtils.isEmpty(map.get("unitprice")) ? "" : map.get("unitprice");
            // The unit price code indexes the label array, so "2" gives priceUnit[2]; a
            // non-numeric or out-of-range code adds no label. Code "99" builds a range label from
            // the bounds, such as 50-80萬/坪.
            if (!TextUtils.isEmpty(unit_price) && !unit_price.equals("0") && !unit_price.equals("99")) {
                try {
                    cantains.add(priceUnit[Integer.valueOf(unit_price)]);
                } catch (Exception ex) {
                }
            } else if (!TextUtils.isEmpty(unit_price) && unit_price.equals("99")) {
                String unitmaxprice = map.get("unitmaxprice");
                cantains.add("" + map.get("unitminprice") + "-" + unitmaxprice + "萬/坪");
            }

            String price = TextUtils.isEmpty(map.get("price")) ? "" : map.get("price");
            // Total price follows the same rule as unit price; a "99" range with bounds 1000 and
            // 2000 gives 1000-2000萬.
            if (!TextUtils.isEmpty(price) && !price.equals("0") && !price.equals("99")) {
                try {
                    cantains.add(totalPrice[Integer.valueOf(price)]);
                } catch (Exception e) {
                }
            } else if (!TextUtils.isEmpty(price) && price.equals("99")) {
                String maxprice = map.get("maxprice");
                cantains.add("" + map.get("minprice") + "-" + maxprice + "萬");
            }

            String shape = TextUtils.isEmpty(map.get("shape")) ? "" : map.get("shape");
            String[] shape_key = mActivity.getResources().getStringArray(R.array.filter_type_newhouse);
            String[] shape_value = mActivity.getResources().getStringArray(R.array.filter_type_newhouse_num);
            // The shape code is found in the value array, and the label at the same index of the
            // key array is added.
            if (!TextUtils.isEmpty(shape) && !shape.equals("0") && !shape.equals("9")) {
                try {
                    for (int i = 0; i < shape_value.length; i++) {
                        if (shape.equals(shape_value[i])) {
                            cantains.add(shape_key[i]);
                        }
                    }
                } catch (Exception e) {

                }
            }

            String purpose = TextUtils.isEmpty(map.get("purpose")) ? "" : map.get("purpose");
            String[] purposes = mActivity.getResources().getStringArray(R.array.filter_use_newhouse);
            // The purpose code indexes the purpose label array directly, and failures add nothing.
            if (!TextUtils.isEmpty(purpose) && !purpose.equals("0")) {
                try {
                    cantains.add(purposes[Integer.valueOf(purpose)]);
                } catch (Exception e) {

                }
            }

            return cantains;
        }
        return null;
    }

    //獲取縣市數據
    private ArrayList<Map<String, String>> getCityListData() {
        // Returns one entry per region, in display order. Entry i takes its region id from order
        // map "0" under key i+1 and its name from the region map. For example, order
        // {"1":"1","2":"3"} puts region 1 first and region 3 second.
        String region_id;
        String region_name;
        Map<String, String> map = null;
        Map<String, String> regionMap = new HashMap<>();
        ArrayList<Map<String, String>> arrayListData = new ArrayList<>();
        HouseAreaHelper ahh = HouseAreaHelper.getHouseAreaHelper(mActivity);
        regionMap = ahh.getRegionData();    //region map
        map = ahh.getOrderData().get("0");    //order city map
        int length = regionMap.size();      //縣市數量
        //各縣市
        for (int i = 0; i < length; i++) {
            Map<String, String> hashMap = new HashMap<>();
            region_id = map.get(String.valueOf(i + 1));
            region_name = regionMap.get(region_id);
            hashMap.put("filter_val", region_id);
            hashMap.put("filter_name", region_name);
            arrayListData.add(hashMap);
        }
        return arrayListData;
    }

    //獲取區域數據
    private ArrayList<Map<String, String>> getSectionListData(HashMap<String, String> urlMap) {
        // Returns the region's sections in display order, using that region's order map. Missing
        // ids or names become empty strings, and a region without an order map gives an empty
        // list.
        String section_id;
        String section_name;
        ArrayList<Map<String, String>> arrayListData = new ArrayList<>();
        Map<String, String> sectionMap = new HashMap<>();
        Map<String, String> map = null;
        HouseAreaHelper ahh = HouseAreaHelper.getHouseAreaHelper(mActivity);
        sectionMap = ahh.getSectionData(urlMap.get("regionId"));  //section map
        map = ahh.getOrderData().get(urlMap.get("regionId"));  //order section map
        int length = 0;
        if (map != null) {
            length = map.size();      //區域數量
        }
        new HouseHelper(mActivity).getFilter("section_id");
        for (int i = 0; i < length; i++) {
            Map<String, String> hashMap = new HashMap<String, String>();
            section_id = "";
            section_id = (map.containsKey(String.valueOf(i + 1))) ? map.get(String.valueOf(i + 1)) : "";
            section_name = "";
            section_name = sectionMap.containsKey(section_id) ? sectionMap.get(section_id) : "";
            hashMap.put("filter_val", section_id);
            hashMap.put("filter_name", section_name);
            arrayListData.add(hashMap);
        }
        return arrayListData;
    }


    /**
     * 請求無數據返回
     *
     * @param type 0:推薦 1:篩選無結果 2:關鍵字無結果
     */
    public void doNoDataReturn(int pageNumber, int type, Map<String, String> map) {
        // If the first load was still pending, the loader is hidden and any attached footer is
        // detached.
        if (ll_first_load.getVisibility() == View.VISIBLE) {
            ll_first_load.setVisibility(View.GONE);
            if (mListView.getFooterViewsCount() > 0 && mPullToRefreshFooter != null) {
                try {
                    mListView.removeFooterView(mPullToRefreshFooter);
                } catch (Exception ex) {
                }
            }
        }
        // An empty adapter or a first page shows the no-result empty view. A later empty page
        // instead ends paging and shows the footer, with the subscribe block when fewer than 20
        // rows are loaded.
        if (mAdapter.getCount() <= 0 || pageNumber == 1) {
            ll_list_empty.setVisibility(View.VISIBLE);
            ivEmpty.setImageResource(R.drawable.ic_empty_search);
            tvEmpty.setText(mActivity.getResources().getString(R.string.empty_message_no_search_result));
        } else {
            if (pageNumber > 1) {
                isLoadover = true;
                mListView.removeFooterView(mPullToRefreshFooter);
                mListView.addFooterView(getPullToRefreshView());
                ll_more.setVisibility(View.GONE);
                if (mAdapter.getCount() < 20) {
                    ll_subscribe_head.setVisibility(View.VISIBLE);
                    updateLessSubacribe(mPullToRefreshFooter, map, subList);
                }
            }
            ll_list_empty.setVisibility(View.GONE);
        }
        // Reports which kind of empty result occurred; any other type value sends nothing.
        switch (type) {
            case 0:
                MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "souxun_shaixuanwujieguo");
                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "搜尋", "無結果推薦建案");
                break;
            case 1:
                MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "souxun_shaixuanwujieguo");
                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "搜尋", "篩選無結果");
                break;
            case 2:
                MobclickAgent.onEvent(mActivity, "xinjiananliebiaoye", "souxun_wujieguotuijianjianan");
                NewGaUtils.doSendEvent(mActivity, "新建案列表頁", "搜尋", "關鍵字搜索無結果");
                break;
        }
    }

    /**
     * 網路連接錯誤
     */
    public void doNoNetwork() {
        // With no rows, the network-error empty view is shown. With rows already loaded they stay
        // visible, and only a short toast is shown.
        if (mAdapter.getCount() <= 0) {
            ll_list_empty.setVisibility(View.VISIBLE);
            ivEmpty.setImageResource(R.drawable.ic_empty_no_network);
            tvEmpty.setText(mActivity.getResources().getString(R.string.empty_message_no_network));
        } else {
            ll_list_empty.setVisibility(View.GONE);
            MyToast.showToastShort(mActivity, mActivity.getResources().getString(
                    R.string.sys_network_error), 2);
        }
    }

    /**
     * This total is what doLoadOver compares the loaded row count against when it decides whether
     * paging is over.
     */
    public void setItemTotal(int itemTotal) {
        if (mAdapter != null) {
            mAdapter.setItemTotal(itemTotal);
        }
    }

    /**
     * Enables the click-time writes of the listing type and the filter snapshot.
     */
    public void setSelectParameter(boolean selectParameter) {
        isSelectParameter = selectParameter;
    }

    /**
     * Returns the live bundle, so the caller's edits go into the next dimension send.
     */
    public Bundle getGaBundle() {
        return mParams;
    }

    /**
     * Arms the one-shot dimension send for the next item click or the next idle scroll away from
     * the top.
     */
    public void setIsSendGa(boolean sendGa) {
        isSendGa = sendGa;
    }

    /**
     * The 100 ms delay lets the pending layout finish before the selection is applied.
     */
    public void setSelected(final int position) {
        mListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.setSelection(position);
            }
        }, 100);
    }

    /**
     * Closes the adapter's database and passes the bound views to MemoryUtil for release.
     */
    public void onRelease() {
        if (mAdapter != null) {
            mAdapter.closeDB();
        }
        MemoryUtil.releaseTextView(tvEmpty);
        MemoryUtil.releaseImageView(ivEmpty);
        MemoryUtil.releaseViewGroup(ll_first_load);
        MemoryUtil.releaseViewGroup(ll_list_empty);
        MemoryUtil.releaseViewGroup(mListView);
    }
}
