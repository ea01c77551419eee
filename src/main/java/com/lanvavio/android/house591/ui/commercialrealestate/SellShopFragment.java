/*
 * Shows a paged list of commercial listings fetched from the server, filtered by the kind and type
 * passed in and by the last chosen city, with pull-to-refresh and load-more. Refresh resets
 * pageIndex to 1, and load-more increments it before calling loadData, which steps it back again
 * when a request fails. Scrolling fills idByPostId and idByPostIdNoS with the ids of listings
 * shown on screen. listRecordBrowse posts that buffer to a statistics service once it passes 30
 * ids, before a tapped listing opens, and in onDestroy. The browse flags control which of these
 * triggers fire.
 */
package com.lanvavio.android.house591.ui.commercialrealestate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseFragment;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.commercialrealestate.adapter.RealEstateListPageAdapter;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.RecycleViewDivider;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellShopFragment extends BaseFragment implements OnLoadMoreListener {


    /**
     * Set to 1 after a successful statistics post and back to 0 whenever scrolling stops;
     * onDestroy sends leftover ids only while it is 0.
     */
    private int backTag = 0;
    /**
     * While 0, every onScrolled call collects visible ids; once scrolling first stops or a post
     * succeeds it becomes 1, and ids are then collected only when scrolling goes idle.
     */
    private int recordbrowseTag = 0;
    private int visibleCount = 0;
    /**
     * mFirstVisibleItem and mItemLength are filled in by onScrolled: the first visible adapter
     * position and one past the last visible one.
     */
    private int mItemLength = 0;
    private int mFirstVisibleItem = 0;
    /**
     * idByPostId holds collected ids with a leading comma, such as ",123,456"; idByPostIdNoS is
     * the same text without it, "123,456", and is what gets sent as post_id.
     */
    private String idByPostIdNoS = "";
    private String idByPostId = "";
    /**
     * Keeps a second statistics post from starting while one is still in flight.
     */
    private boolean isRecordBrowsing = false;
    private String resultKind = "";
    private String resultType = "";
    /**
     * One-based page number sent as the "page" parameter.
     */
    private int pageIndex = 1;
    private boolean isRefresh = true;

    private RealEstateListPageAdapter realEstateHomePageAdapter;
    /**
     * Handed to the adapter as its initial data list.
     */
    private List list = new ArrayList();
    private LinearLayoutManager layoutManage;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView house_list;
    private LinearLayout loading,lv_null;

    public SellShopFragment() {

    }

    /**
     * kind and type are sent unchanged as the "kind" and "type" request parameters. They travel in
     * the arguments, which onCreate reads back, so the fragment the system re-creates with the
     * no-argument constructor keeps them.
     */
    public SellShopFragment(String kind, String type) {
        Bundle args = new Bundle();
        args.putString("kind", kind);
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to empty strings, so the request then sends empty kind and type
        // values.
        Bundle args = getArguments();
        if (args != null) {
            resultKind = args.getString("kind", "");
            resultType = args.getString("type", "");
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_rent_shop);
        house_list = findViewById(R.id.house_list);
        layoutManage = new LinearLayoutManager(getLifecycleActivity());
        layoutManage.setOrientation(RecyclerView.VERTICAL);
        house_list.setLayoutManager(layoutManage);
        loading = findViewById(R.id.ll_first_load);
        lv_null = findViewById(R.id.ll_no_data);
        refreshLayout = findViewById(R.id.refresh);
        realEstateHomePageAdapter = new RealEstateListPageAdapter(R.layout.item_real_estate_home_page_list, list, getLifecycleActivity());
        house_list.setAdapter(realEstateHomePageAdapter);
        house_list.addItemDecoration(new RecycleViewDivider(getLifecycleActivity(), LinearLayoutManager.VERTICAL, 1, R.color.c));
        // Reaching the list end calls this fragment's onLoadMore.
        realEstateHomePageAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull resets to the first page; loadData(true) then replaces the adapter's rows
                // with that page.
                isRefresh = true;
                pageIndex = 1;
                loadData(true);
            }
        });
        // The first page is requested as soon as the views are set up.
        loadData(true);
        realEstateHomePageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<HashMap<String, String>> dataList = adapter.getData();
                ACache aCache = ACache.get(getLifecycleActivity());
                // Stores the tapped listing's houseid in the ACache under its own key with the
                // value "1".
                if (aCache != null) {
                    aCache.put(dataList.get(position).get("houseid") + "", "1");
                }
                // Buffered ids are posted before leaving the list, so views gathered so far are
                // reported even below the 30-id threshold.
                if (idByPostIdNoS.length() > 0) {
                    listRecordBrowse();
                }
                Intent intent = new Intent(getLifecycleActivity(), SaleHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen gets a House that carries only the listing's houseid as its
                // code.
                House house = new House();
                house.setHouseCode(dataList.get(position).get("houseid"));
                bundle.putSerializable("house", house);
                bundle.putInt("isbuness", 1);
                bundle.putInt("resource", 22);
                intent.putExtras(bundle);
                getLifecycleActivity().startActivity(intent);
            }
        });
        house_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, the current window is collected and collection switches to
                // idle-only mode. Resetting backTag lets onDestroy send ids gathered after an
                // earlier successful post.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slidingStatistics();
                    recordbrowseTag = 1;
                    backTag = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) house_list.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                mFirstVisibleItem = firstVisibleItemPosition;
                // For example, if position 5 is the first visible and 6 rows are attached,
                // mItemLength is 11 and positions 5 through 10 are scanned.
                mItemLength = mFirstVisibleItem + visibleItemCount;
                visibleCount = visibleItemCount;
                if (recordbrowseTag == 0) {
                    slidingStatistics();
                }

            }
        });
    }

    private void loadData(boolean isrefresh) {
        // With no connection, a load-more retries the same page later because this undoes
        // onLoadMore's increment. A refresh instead shows the empty view in place of the list.
        if (!NetWorkType.isNetworkConnected(getLifecycleActivity())) {
            ToastUtil.showBaseToast(getLifecycleActivity(), getString(R.string.sys_network_error));
            pageIndex--;
            if (isrefresh) {
                lv_null.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
            }
            return;
        }
        // A refresh shows the first-load spinner and always requests page 1.
        if (isrefresh) {
            loading.setVisibility(View.VISIBLE);
            pageIndex = 1;
        }
        Map<String, String> map = new HashMap();
        map.put("module", "iphone");
        map.put("action", "businessList");
        map.put("kind", resultKind);
        map.put("type", resultType);
        map.put("page", pageIndex + "");
        // region_id is the id of the last city saved in preferences.
        map.put("region_id", PrefUtils.getLastCity(getLifecycleActivity()).get("id") + "");
        HttpHelper.getUrlCommon(getLifecycleActivity(), Urls.URL_BASE_ADDR, map, new CommonResultCallBack() {
            @Override
            public void onFailed() {
                super.onFailed();
                loading.setVisibility(View.GONE);
                // A failed refresh only stops the pull spinner. A failed load-more steps the page
                // back and marks the load as failed, so the adapter can retry it.
                if (isrefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    pageIndex--;
                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    loading.setVisibility(View.GONE);
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // Only a status of "1" updates the list; any other value, or none, leaves the
                    // rows as they are with the spinner hidden.
                    if (!status.isEmpty()) {
                        if (status.equals("1")) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            lv_null.setVisibility(View.GONE);
                            JSONObject dataObject = JSONAnalyze.getJSONObject(jsonObject, "data");
                            JSONArray jsonItems = JSONAnalyze.getJSONArray(dataObject, "items");
                            if (jsonItems != null && jsonItems.length() > 0) {
                                if (pageIndex == 1) {
                                    // On the first page the total "records" count from the
                                    // response is shown in a toast, with the number colored
                                    // through Html.
                                    String houseHolderNum =  "共<font color='#FFA244'>" + JSONAnalyze.getJSONValue(dataObject, "records") + "</font>個物件";
                                    ToastUtil.showBaseToast(getLifecycleActivity(), Html.fromHtml(houseHolderNum));
                                }
                                List<HashMap<String, String>> mapList = new ArrayList<>();
                                for (int i = 0; i < jsonItems.length(); i++) {
                                    JSONObject json = JSONAnalyze.getJSONObject(jsonItems, i);
                                    HashMap<String, String> map = new HashMap<>();
                                    // Each item becomes a map of string fields read by the
                                    // adapter. Of the labels array, only its first entry is kept.
                                    map.put("houseid", JSONAnalyze.getJSONValue(json, "houseid"));
                                    map.put("price", JSONAnalyze.getJSONValue(json, "price"));
                                    map.put("area_str", JSONAnalyze.getJSONValue(json, "area_str"));
                                    map.put("address", JSONAnalyze.getJSONValue(json, "address"));
                                    map.put("title", JSONAnalyze.getJSONValue(json, "title"));
                                    JSONArray jsonLabels = JSONAnalyze.getJSONArray(json, "labels");
                                    if (jsonLabels.length() > 0)
                                        map.put("labels", jsonLabels.getString(0));
                                    map.put("photo_src", JSONAnalyze.getJSONValue(json, "photo_src"));
                                    map.put("is_mvip", JSONAnalyze.getJSONValue(json, "is_mvip"));
                                    map.put("ownerid", JSONAnalyze.getJSONValue(json, "ownerid"));
                                    map.put("im_online", JSONAnalyze.getJSONValue(json, "im_online"));
                                    map.put("commu_recom", JSONAnalyze.getJSONValue(json, "commu_recom"));
                                    map.put("social_house", JSONAnalyze.getJSONValue(json, "social_house"));
                                    // Rows are appended one by one here and also gathered into
                                    // mapList. On a refresh, setNewData then replaces all data
                                    // with just mapList, so earlier pages are dropped.
                                    realEstateHomePageAdapter.addData(map);
                                    mapList.add(map);
                                }
                                if (isrefresh) {
                                    refreshLayout.finishRefresh();
                                    realEstateHomePageAdapter.setNewData(mapList);
                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                    // After a refresh, page 1 is shown from the top.
                                    if (pageIndex == 1)
                                        house_list.scrollToPosition(0);
                                } else {
                                    realEstateHomePageAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                            } else {
                                // An empty first page swaps the list for the empty view, while any
                                // empty page ends load-more so no further pages are requested.
                                if (pageIndex == 1) {
                                    lv_null.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                                realEstateHomePageAdapter.getLoadMoreModule().loadMoreEnd(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or filling rows is handled like a failed
                    // request, except that pageIndex is not stepped back.
                    loading.setVisibility(View.GONE);
                    if (isrefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        realEstateHomePageAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }
            }
        });
    }

    // Collects the ids of visible listings and reports them once more than 30 are gathered
    private void slidingStatistics() {
        // Collects the ids of visible listings whose houseid contains "S", dropping the first
        // character, and appends each as ",<id>" to idByPostId. For example, "S123" then "S456"
        // gives ",123,456". An id is skipped when idByPostId already contains it as an entry.
        if (realEstateHomePageAdapter != null && realEstateHomePageAdapter.getData() != null && realEstateHomePageAdapter.getData().size() > 0) {
            int i = 0;
            // Away from the top, every visible position from mFirstVisibleItem to mItemLength - 1
            // is scanned. Positions beyond the adapter's data are skipped.
            if (mFirstVisibleItem > 0) {
                for (i = mFirstVisibleItem; i < mItemLength; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i) {
                        HashMap<String, String> hashMap = realEstateHomePageAdapter.getData().get(i);
                        if (hashMap.get("houseid") != null && hashMap.get("houseid").contains("S")) {
                            if (!(idByPostId + ",").contains("," + hashMap.get("houseid").substring(1, hashMap.get("houseid").length()) + ","))
                                idByPostId += "," + hashMap.get("houseid").substring(1, hashMap.get("houseid").length());
                        }
                    }
                }
            } else if (mFirstVisibleItem == 0) {
                // At the top the scan stops one position early: with 6 rows visible from 0, it
                // covers positions 0 through 4.
                for (i = mFirstVisibleItem; i < mItemLength - 1; i++) {
                    if (realEstateHomePageAdapter.getData().size() > i && realEstateHomePageAdapter.getData().size() > i) {
                        HashMap<String, String> hashMap = realEstateHomePageAdapter.getData().get(i);
                        if (hashMap.get("houseid") != null && hashMap.get("houseid").contains("S")
                                && !(idByPostId + ",").contains("," + hashMap.get("houseid").substring(1, hashMap.get("houseid").length()) + ","))
                            idByPostId += "," + hashMap.get("houseid").substring(1, hashMap.get("houseid").length());
                    }
                }
            } else {
                // A negative first position, such as RecyclerView.NO_POSITION when no row is
                // visible, collects nothing.
                return;
            }
            // When nothing has been collected, idByPostIdNoS keeps its current value; otherwise it
            // becomes idByPostId without the leading comma.
            if (idByPostId.equals(""))
                idByPostId = "";
            else {
                idByPostIdNoS = idByPostId.substring(1, idByPostId.length());
            }
            List<String> houseIds = new ArrayList<>();
            final String[] split = idByPostIdNoS.split(",");
            for (String key : split) {
                houseIds.add(key);
            }
            // Splitting on commas counts the buffered ids, so the post fires at 31 or more; for
            // example, "1,2,...,31" gives 31 entries.
            if (houseIds.size() > 30) {
                listRecordBrowse();
            }
        }
    }


    public void listRecordBrowse() {
        if (isRecordBrowsing) {
            return;
        }
        isRecordBrowsing = true;
        // The sent ids are captured now because scrolling can append to both buffers while the
        // post is in flight. On success, only this prefix is removed.
        final String sentIds = idByPostIdNoS;
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("mobil_id", MobileUtil.getSoleId(getLifecycleActivity()));
        // The device is identified by MobileUtil.getSoleId, and the record type is fixed at "2".
        params.put("type", "2");
        params.put("post_id", sentIds);
        HttpHelper.postUrlCommon(getLifecycleActivity(), "https://statis.house-listing.example/data/listRecordBrowse", params, new CommonResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // Removes the sent ids from both buffers only after the server accepts them, so a
                // failed post keeps the ids for a later attempt. backTag = 1 stops onDestroy from
                // resending.
                isRecordBrowsing = false;
                // For example, if idByPostId is ",1,2,3" and sentIds is "1,2" (length 3),
                // substring(4) leaves ",3", and idByPostIdNoS becomes "3".
                idByPostId = sentIds.isEmpty() ? idByPostId : idByPostId.substring(sentIds.length() + 1);
                idByPostIdNoS = idByPostId.isEmpty() ? "" : idByPostId.substring(1);
                recordbrowseTag = 1;
                backTag = 1;
            }

            @Override
            public void onFailed() {
                super.onFailed();
                // A failed post only clears the in-flight flag, so the next trigger resends the
                // same ids along with any new ones.
                isRecordBrowsing = false;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Requests the following page; loadData steps pageIndex back if that request fails.
        isRefresh = false;
        pageIndex++;
        loadData(false);
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Rebinds every row when the page becomes visible again.
        if (realEstateHomePageAdapter != null) {
            realEstateHomePageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leftover ids are sent on teardown unless the last successful post came after the most
        // recent time scrolling stopped.
        if (idByPostIdNoS.length() > 0) {
            if (backTag == 0) {
                listRecordBrowse();
            }


        }
    }
}
