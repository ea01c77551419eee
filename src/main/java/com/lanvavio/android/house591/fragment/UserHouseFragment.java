package com.lanvavio.android.house591.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.adapter.HouseManageAdapter;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Plan;
import com.lanvavio.android.house591.event.SaleUserHouseDataEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.HouseCallBackListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.ui.UserHouseActivity;
import com.lanvavio.android.house591.util.HttpHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物件管理的一頁: listId 為 11 開啟中 / 12 關閉中 / 13 已成交, indexId 為頁籤 (開啟中和已成交: 0 出租, 1 出售,
 * 2 頂讓, 3 新建案; 關閉中: 0 未開啟, 1 已過期, 2 暫時關閉). 分頁加載用戶的物件,
 * 物件上的按鈕交給 UserHouseActivity.fragCallBackAction 處理, 點擊物件打開詳情.
 */
public class UserHouseFragment extends BaseFragment implements HouseCallBackListener {
    private static final String ARG_LIST_ID = "listId";
    private static final String ARG_INDEX_ID = "indexId";
    private static final String ARG_VIDEO_ACTIVE = "videoActive";

    public String mCurrentListId = "11";
    public String mCurrentIndexId = "0";
    public String mVideoActive = "";

    private ListView mListView;
    private TextView mEmptyView;
    private ProgressBar mLoadingView;
    private HouseManageAdapter mAdapter;
    private Plan mPlan;
    private int mPage = 1;
    private boolean mLoading = false;
    private boolean mHasMore = true;
    private int mRequestSeq = 0;

    /**
     * 點擊物件
     */
    public interface OnUserHouseItemClick {
        void onItemClick(House house, View view);
    }

    public static UserHouseFragment newInstance(String listId, String indexId, String videoActive) {
        UserHouseFragment fragment = new UserHouseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LIST_ID, listId);
        args.putString(ARG_INDEX_ID, indexId);
        args.putString(ARG_VIDEO_ACTIVE, videoActive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCurrentListId = args.getString(ARG_LIST_ID, mCurrentListId);
            mCurrentIndexId = args.getString(ARG_INDEX_ID, mCurrentIndexId);
            mVideoActive = args.getString(ARG_VIDEO_ACTIVE, "");
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        FrameLayout root = new FrameLayout(getApplicationContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mListView = new ListView(getApplicationContext());
        root.addView(mListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mEmptyView = new TextView(getApplicationContext());
        mEmptyView.setText("目前沒有物件");
        mEmptyView.setTextColor(0xFF999999);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        root.addView(mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mLoadingView = new ProgressBar(getApplicationContext());
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        root.addView(mLoadingView, loadingParams);
        setContentView(root);

        mAdapter = new HouseManageAdapter(getLifecycleActivity(), this, new OnUserHouseItemClick() {
            @Override
            public void onItemClick(House house, View view) {
                if (house != null && getLifecycleActivity() != null) {
                    new HouseHelper(getLifecycleActivity()).redirectDetailActivity(house, false);
                }
            }
        });
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mHasMore && !mLoading) {
                    loadPage(mPage + 1);
                }
            }
        });
        loadPage(1);
    }

    /**
     * 物件上的按鈕: 交給頁面處理
     */
    @Override
    public void callBackAction(View view, View container, int position) {
        Activity activity = getLifecycleActivity();
        if (activity instanceof UserHouseActivity) {
            ((UserHouseActivity) activity).fragCallBackAction(view, container, position, mPlan);
        }
    }

    /**
     * 重新加載列表 (tag 說明原因, 例如 updatetag, opentag)
     */
    public void updateListView(String tag) {
        if (mListView != null) {
            loadPage(1);
        }
    }

    /**
     * 購買置頂後刷新列表
     */
    public void updateListViewItemTextView(int position) {
        updateListView("updatetag");
    }

    /**
     * 租屋購買置頂後更新該物件的加值標籤和購買狀態
     */
    public void updateRentListViewItem(int position, String tag, int buyStatus) {
        House house = houseAt(position);
        if (house != null) {
            house.setTag(tag);
            house.setBuy_status(String.valueOf(buyStatus));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 影片被刪除或更改後更新該物件的影片狀態
     */
    public void updataUi(int position, String videoSource, String fileId) {
        House house = houseAt(position);
        if (house != null) {
            house.setVideoSource(videoSource);
            house.setVideoFileld(fileId);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void removeHouse(House house) {
        if (mAdapter == null || house == null) {
            return;
        }
        List<House> list = mAdapter.getList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getHouseCode(), house.getHouseCode())) {
                list.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
        showEmptyIfNeeded();
    }

    private House houseAt(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return null;
        }
        return mAdapter.getItem(position);
    }

    private void loadPage(final int page) {
        if (getLifecycleActivity() == null || (mLoading && page != 1)) {
            return;
        }
        mLoading = true;
        final int seq = ++mRequestSeq;
        if (page == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        boolean rentOpen = "11".equals(mCurrentListId) && "0".equals(mCurrentIndexId);
        String url = rentOpen ? Urls.URL_USER_HOUSE_RENT_LIST : Urls.URL_USER_HOUSE_LIST;
        Map<String, String> params = new HashMap<>();
        BaseApplication app = BaseApplication.getInstance();
        params.put("access_token", app == null ? "" : app.getHouseUserInfo().getAccessToken());
        params.put("list_id", mCurrentListId);
        params.put("index", mCurrentIndexId);
        params.put("video_active", mVideoActive == null ? "" : mVideoActive);
        params.put("p", String.valueOf(page));
        HttpHelper.getUrlCommon(getLifecycleActivity(), url, params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                if (!isAdded() || mAdapter == null) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                List<House> houses = parse(result);
                if (page == 1) {
                    mAdapter.setList(houses);
                } else {
                    mAdapter.addList(houses);
                }
                mPage = page;
                mHasMore = !houses.isEmpty();
                showEmptyIfNeeded();
                if (page == 1) {
                    EventBus.getDefault().post(new SaleUserHouseDataEvent(houses.isEmpty()));
                }
            }

            @Override
            public void onFailed() {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                if (!isAdded() || mAdapter == null) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                showEmptyIfNeeded();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<House> parse(String result) {
        List<HashMap<String, Object>> items = new ArrayList<>();
        HashMap<String, Object> json = JsonUtils.mapperJson(result);
        if (json != null && json.get("data") instanceof Map) {
            Map<String, Object> data = (Map<String, Object>) json.get("data");
            Object list = data.get("items");
            if (list instanceof List) {
                for (Object item : (List<Object>) list) {
                    if (item instanceof HashMap) {
                        items.add((HashMap<String, Object>) item);
                    }
                }
            }
            if (data.get("plan") instanceof Map) {
                Map<String, Object> plan = (Map<String, Object>) data.get("plan");
                mPlan = new Plan();
                mPlan.setIsPlan(String.valueOf(plan.get("is_plan")));
                mPlan.setPlanName(String.valueOf(plan.get("plan_name")));
                mPlan.setLaveDate(String.valueOf(plan.get("lave_date")));
                mPlan.setHouseNumber(String.valueOf(plan.get("house_number")));
            }
        }
        return mAdapter.mapperItems(items);
    }

    private void showEmptyIfNeeded() {
        if (mEmptyView != null && mAdapter != null) {
            mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
